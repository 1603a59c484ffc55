/*
 * Fetches dictionary data over HTTP from a remote user module by GET requests, built with Jsoup,
 * to three .do endpoints. The host comes from the injected ConfigService. The three String methods
 * return the reply body text as it is. The Entity methods and getDictionaryValueByCode parse that
 * same text with json-lib, check its code field against ResultConstant.SUCCESS, and copy id,
 * typeCode, level, parentCode, code and value from its response field into Dictionary objects.
 * Apart from the injected config and the logger, no state is kept between calls.
 */
package com.torvivo.common.base.dictionary.service.impl;

import com.torvivo.common.base.dictionary.model.Dictionary;
import com.torvivo.common.base.dictionary.service.DictionaryService;
import com.torvivo.common.config.ConfigService;
import com.torvivo.common.dto.ResultConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.springframework.stereotype.Service;

@Service(value="dictionaryService")
public class DictionaryServiceImpl implements DictionaryService {

    Logger logger = Logger.getLogger(DictionaryServiceImpl.class);

    @Resource(name = "configService")
    ConfigService readProperties;

    // 获取配置信息
    private String getUserModuleHost() {
        return this.readProperties.getUserModuleHost();
    }

    @Override
    public List<Dictionary> getDictionaryListEntity(String typeCode) throws IOException {
        // 调用远程接口
        // ignoreContentType(true) lets Jsoup accept a JSON reply instead of rejecting a non-HTML
        // content type.
        Document document = Jsoup.connect("http://" + getUserModuleHost() + "/dictionary/getDictionaryList.do")
                .data("typeCode", typeCode).ignoreContentType(true).get();
        // Jsoup parses the reply as HTML, so the JSON is taken back out as the body's text, with
        // runs of whitespace collapsed.
        String result = document.body().text();
        JSONObject jsonObject = JSONObject.fromObject(result);
        // getInt throws a JSONException if the code field is missing or not numeric, and that
        // exception reaches the caller.
        Integer code = jsonObject.getInt("code");
        // A code other than SUCCESS gives null rather than an empty list, so a failed lookup
        // differs from a type with no entries.
        if (ResultConstant.SUCCESS.equals(code)) {
            List<Dictionary> list = new ArrayList<Dictionary>();
            JSONArray jsonArray = jsonObject.getJSONArray("response");
            // Each element of the response array becomes one Dictionary. An empty array gives an
            // empty list, and an element missing any of the six fields makes the whole call throw.
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                Dictionary dictionary = new Dictionary();
                dictionary.setId(jo.getInt("id"));
                dictionary.setTypeCode(jo.getString("typeCode"));
                dictionary.setLevel(jo.getInt("level"));
                dictionary.setParentCode(jo.getString("parentCode"));
                dictionary.setCode(jo.getString("code"));
                dictionary.setValue(jo.getString("value"));
                list.add(dictionary);
            }
            return list;
        } else {
            return null;
        }
    }

    @Override
    public List<Dictionary> getCityDictionaryListEntity(String typeCode, String parentCode) throws IOException {
        // Same fetch and parse as getDictionaryListEntity, against the linked endpoint, with
        // parentCode sent as a second query parameter.
        Document document = Jsoup.connect("http://" + getUserModuleHost() + "/dictionary/getCityDictionaryList.do")
                .data("typeCode", typeCode).data("parentCode", parentCode).ignoreContentType(true).get();
        String result = document.body().text();

        JSONObject jsonObject = JSONObject.fromObject(result);
        Integer code = jsonObject.getInt("code");
        if (ResultConstant.SUCCESS.equals(code)) {
            List<Dictionary> list = new ArrayList<Dictionary>();
            JSONArray jsonArray = jsonObject.getJSONArray("response");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                Dictionary dictionary = new Dictionary();
                dictionary.setId(jo.getInt("id"));
                dictionary.setTypeCode(jo.getString("typeCode"));
                dictionary.setLevel(jo.getInt("level"));
                dictionary.setParentCode(jo.getString("parentCode"));
                dictionary.setCode(jo.getString("code"));
                dictionary.setValue(jo.getString("value"));
                list.add(dictionary);
            }
            return list;
        } else {
            return null;
        }
    }

    @Override
    public Dictionary getDictionaryByCodeEntity(String typeCode, String code) throws IOException {
        Document document = Jsoup.connect("http://" + getUserModuleHost() + "/dictionary/getDictionaryByCode.do")
                .data("typeCode", typeCode).data("code", code).ignoreContentType(true).get();
        String result = document.body().text();
        JSONObject jsonObject = JSONObject.fromObject(result);
        Integer responseCode = jsonObject.getInt("code");
        if (ResultConstant.SUCCESS.equals(responseCode)) {
            // Here response is a single object, not an array; getJSONObject throws if a successful
            // reply has no object under that key.
            JSONObject jo = jsonObject.getJSONObject("response");
            Dictionary dictionary = new Dictionary();
            dictionary.setId(jo.getInt("id"));
            dictionary.setTypeCode(jo.getString("typeCode"));
            dictionary.setLevel(jo.getInt("level"));
            dictionary.setParentCode(jo.getString("parentCode"));
            dictionary.setCode(jo.getString("code"));
            dictionary.setValue(jo.getString("value"));
            return dictionary;
        } else {
            return null;
        }
    }

    @Override
    public String getDictionaryValueByCode(String typeCode, String code) {
        // Every failure, from the network call through parsing to a missing field, is caught and
        // logged here. So this method returns null both on a failed request and on a non-success
        // code.
        try {
            Document document = Jsoup.connect("http://" + getUserModuleHost() + "/dictionary/getDictionaryByCode.do")
                    .data("typeCode", typeCode).data("code", code).ignoreContentType(true).get();
            String result = document.body().text();
            JSONObject jsonObject = JSONObject.fromObject(result);
            Integer responseCode = jsonObject.getInt("code");
            if (!ResultConstant.SUCCESS.equals(responseCode)) {
                return null;
            }
            JSONObject jo = jsonObject.getJSONObject("response");
            // The full Dictionary is built only to read back its value, so a missing id or level
            // field still fails the lookup.
            Dictionary dictionary = new Dictionary();
            dictionary.setId(jo.getInt("id"));
            dictionary.setTypeCode(jo.getString("typeCode"));
            dictionary.setLevel(jo.getInt("level"));
            dictionary.setParentCode(jo.getString("parentCode"));
            dictionary.setCode(jo.getString("code"));
            dictionary.setValue(jo.getString("value"));
            return dictionary.getValue();
        } catch (Exception e) {
            logger.error(e);
            return null;
        }
    }

    @Override
    public String getDictionaryList(String typeCode) throws IOException {
        // The reply text is returned without parsing or checking its code, so a failure reply
        // reaches the caller just like a success.
        Document document = Jsoup.connect("http://" + getUserModuleHost() + "/dictionary/getDictionaryList.do")
                .data("typeCode", typeCode).ignoreContentType(true).get();
        String result = document.body().text();
        return result;
    }

    @Override
    public String getCityDictionaryList(String typeCode, String parentCode) throws IOException {
        Document document = Jsoup.connect("http://" + getUserModuleHost() + "/dictionary/getCityDictionaryList.do")
                .data("typeCode", typeCode).data("parentCode", parentCode).ignoreContentType(true).get();
        String result = document.body().text();
        return result;
    }

    @Override
    public String getDictionaryByCode(String typeCode, String code) throws IOException {
        // Same pass-through for the single-entry endpoint; unlike getDictionaryByCodeEntity, a
        // non-success code is not turned into null.
        Document document = Jsoup.connect("http://" + getUserModuleHost() + "/dictionary/getDictionaryByCode.do")
                .data("typeCode", typeCode).data("code", code).ignoreContentType(true).get();
        String result = document.body().text();
        return result;
    }

}
