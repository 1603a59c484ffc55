/*
 * Exposes three HTTP lookups: dictionary entries by type code, linked entries by type and parent
 * code, and one entry by type and entry code. Each forwards its request parameters to the
 * DictionaryService and passes the returned string unchanged to the inherited response helper,
 * together with this class's logger.
 */
package com.torvivo.common.base.dictionary.controller;

import com.torvivo.common.base.dictionary.service.DictionaryService;
import com.torvivo.common.controller.BaseController;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 字典控制器
 */
public class BaseDictionaryController extends BaseController {
    Logger logger = Logger.getLogger(BaseDictionaryController.class);

    @Autowired
    private DictionaryService dictionaryService;

    /**
     * 获取字典列表
     */
    @RequestMapping("/getDictionaryList")
    public void getDictionaryList(String typeCode, HttpServletResponse response) throws IOException {
        String result = dictionaryService.getDictionaryList(typeCode);
        response(result, response, logger);
    }

    /**
     * 获取城市信息字典
     * 
     * @param typeCode 字典类型
     * @param parentCode 城市父编码
     */
    @RequestMapping("/getCityDictionaryList")
    public void getCityDictionaryList(String typeCode, String parentCode, HttpServletResponse response)
            throws IOException {
        // The result is whatever the remote linked-dictionary endpoint replies for this typeCode
        // and parentCode. Neither value is checked here.
        String result = dictionaryService.getCityDictionaryList(typeCode, parentCode);
        response(result, response, logger);
    }

    /**
     * 根据编码获取字典实体
     * 
     */
    @RequestMapping("/getDictionaryByCode")
    public void getDictionaryByCode(String typeCode, String code, HttpServletResponse response) throws IOException {
        String result = dictionaryService.getDictionaryByCode(typeCode, code);
        response(result, response, logger);
    }

}
