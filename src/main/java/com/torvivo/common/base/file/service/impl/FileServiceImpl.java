/*
 * Stores and fetches files by sending form posts to a separate file module over HTTP, with Jsoup
 * as the client. The host is read from ConfigService on every call rather than held in a field.
 * saveFile returns the module's raw reply text, while getFile parses the JSON reply into a
 * FileInfo or returns null.
 */
package com.torvivo.common.base.file.service.impl;

import com.torvivo.common.base.file.dto.FileInfo;
import com.torvivo.common.base.file.service.FileService;
import com.torvivo.common.config.ConfigService;
import com.torvivo.common.dto.ResultConstant;

import java.io.IOException;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.springframework.stereotype.Service;

@Service("fileService")
public class FileServiceImpl implements FileService{

	Logger logger = Logger.getLogger(FileServiceImpl.class);
	
	@Resource(name="configService")
	ConfigService readProperties;
	
	/**
	 * 获取文件模块域名
	 * @return
	 */
	private String getFileModuleHost(){
		return readProperties.getFileModuleHost();
	}
	
	@Override
	public String saveFile(FileInfo fileInfo) throws IOException{
		// Sends the four FileInfo fields as form data. ignoreContentType lets Jsoup accept a reply
		// that is not HTML, and any network failure reaches the caller as IOException.
		Document document = Jsoup.connect("http://"+this.getFileModuleHost()+"/commonFile/upload.do")
				.data("base64String",fileInfo.getBase64String())
				.data("contentType",fileInfo.getContentType())
				.data("fileName",fileInfo.getFileName())
				.data("suffix", fileInfo.getSuffix())
				.ignoreContentType(true).post();
		String result = document.body().text();
		return result;
	}
	
	@Override
	public FileInfo getFile(String fileMD5) {
		try {
			Document document = Jsoup.connect("http://"+this.getFileModuleHost()+"/commonFile/getFile.do")
					.data("fileMD5",fileMD5).ignoreContentType(true).post();
			String result = document.body().text();
			JSONObject jsonObject = JSONObject.fromObject(result);
			
			// A non-success code returns null straight away. A reply that is not JSON, or one
			// missing a field, throws, is caught below, and also ends in null.
			Integer code = jsonObject.getInt("code");
			logger.info("code:"+code);
			if(!ResultConstant.SUCCESS.equals(code)){
				// 返回错误
				return null;
			}else{//成功
				FileInfo fileInfo = new FileInfo();
				JSONObject jsonResponse = jsonObject.getJSONObject("response");
				fileInfo.setFileMD5(jsonResponse.getString("fileMD5"));
				fileInfo.setBase64String(jsonResponse.getString("base64String"));
				fileInfo.setContentType(jsonResponse.getString("contentType"));
				fileInfo.setFileName(jsonResponse.getString("fileName"));
				fileInfo.setSuffix(jsonResponse.getString("suffix"));
				
				return fileInfo;
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return null;
	}
	
}
