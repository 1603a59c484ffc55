package com.torvivo.common.base.dictionary.service;

import com.torvivo.common.base.dictionary.model.Dictionary;

import java.io.IOException;
import java.util.List;

/**
 * 字典Service层接口
 * 
 */
public interface DictionaryService {

    /**
     * 通过字典类型代码获取字典列表
     * 
     * @param typeCode
     * @return
     */
    public List<Dictionary> getDictionaryListEntity(String typeCode) throws IOException;

    /**
     * 获取联动字典列表
     * 
     * @param typeCode
     * @param parentCode
     * @return
     */
    public List<Dictionary> getCityDictionaryListEntity(String typeCode, String parentCode) throws IOException;

    /**
     * 根据字典类型代码 和字典编码，获取字典实体
     * 
     * @param typeCode
     * @param code
     * @return
     */
    public Dictionary getDictionaryByCodeEntity(String typeCode, String code) throws IOException;

    /**
     * 根据字典类型代码 和字典编码，获取字典值
     * 
     * @param typeCode
     * @param code
     * @return
     */
    public String getDictionaryValueByCode(String typeCode, String code);

    /**
     * 根据字典类型，获取字典集合
     * 
     * @param typeCode
     * @return
     */
    public String getDictionaryList(String typeCode) throws IOException;

    /**
     * 根据字典类型和父编码，获取联动字典列表
     * 
     * @param typeCode
     * @param parentCode
     * @return
     */
    public String getCityDictionaryList(String typeCode, String parentCode) throws IOException;

    /**
     * 根据字典类型代码 和字典编码，获取字典实体
     * 
     * @param typeCode
     * @param code
     * @return
     */
    public String getDictionaryByCode(String typeCode, String code) throws IOException;

}
