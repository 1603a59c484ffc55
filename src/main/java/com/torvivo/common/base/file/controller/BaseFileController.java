/*
 * Receives uploaded files and serves stored ones through FileService, carrying each file as a
 * FileInfo with Base64 content, content type, name and suffix. upload builds a FileInfo from a
 * multipart part, while commonUpload takes one bound from request parameters. Both send back the
 * string that saveFile returns. getFile decodes the stored Base64 and streams the raw bytes,
 * whereas commonGetFile returns the whole FileInfo as JSON.
 */
package com.torvivo.common.base.file.controller;

import com.torvivo.common.base.file.dto.FileInfo;
import com.torvivo.common.base.file.service.FileService;
import com.torvivo.common.controller.BaseController;
import com.torvivo.common.util.BaseUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件控制器
 */
public class BaseFileController extends BaseController {
    Logger logger = Logger.getLogger(BaseFileController.class);
    
    @Autowired
    private FileService fileService;
    
    /**
     * 上传文件
     * 其中"file"为以文件流的方式上传到服务端
     * 用前端h5的formData.append("file", file)"来达到文件流的方式上传“file”
     */
    @RequestMapping("/upload")
    public void upload(@RequestParam(value="file",required=false) MultipartFile uploadFile,
            HttpServletRequest request,HttpServletResponse response) throws IOException{
        // Stays empty when no file part arrives or the part has no content, so the client then
        // receives an empty result rather than an error.
        String result = "";
        if(uploadFile != null && !uploadFile.isEmpty()){
            uploadFile.getInputStream().close();// 获取文件流并关闭
            String contentType =  uploadFile.getContentType();//媒体类型
            // The whole file is read into memory and encoded, so the stored text is about four
            // thirds the size of the file.
            String base64String = Base64.encodeBase64String(uploadFile.getBytes());//获取文件的base64字符串
            String fileName = uploadFile.getOriginalFilename();//上传的文件名
            FileInfo fileInfo = new FileInfo();
            fileInfo.setBase64String(base64String);
            fileInfo.setContentType(contentType);
            // The suffix set next keeps the dot and takes only the last extension, e.g.
            // archive.tar.gz gives .gz.
            fileInfo.setFileName(fileName);
            // 无扩展名时后缀为空
            fileInfo.setSuffix(fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf(".")) : "");
            result = fileService.saveFile(fileInfo);
        }
        
        response(result, response, logger);
    }
    
    /**
     * 获取文件
     */
    @RequestMapping("/getFile")
    public void getFile(String fileMD5,HttpServletRequest request,HttpServletResponse response) throws IOException{
        FileInfo fileInfo = fileService.getFile(fileMD5);
        response.setContentType(fileInfo.getContentType());
        // nosniff makes browsers keep to the stored content type instead of guessing one from the
        // bytes, and the sandbox policy opens the served file in a sandboxed origin.
        response.setHeader("X-Content-Type-Options", "nosniff");
        response.setHeader("Content-Security-Policy", "sandbox");
        // Decoding reverses the Base64 applied on upload, so the client receives the original
        // bytes.
        byte[] bytes = Base64.decodeBase64(fileInfo.getBase64String());//将字文件数据转成二进制数据  
        response.getOutputStream().write(bytes);
        response.getOutputStream().flush();
        response.getOutputStream().close();
    }
    
    @RequestMapping("/commonUpload")
    public void commonUpload(FileInfo fileInfo,HttpServletRequest request,HttpServletResponse response) throws IOException{
        String result = fileService.saveFile(fileInfo);
        response(result, response, logger);
    }
    
    /**
     * 获取文件
     */
    @RequestMapping("/commonGetFile")
    public void commonGetFile(String fileMD5,HttpServletRequest request,HttpServletResponse response) throws IOException{
        FileInfo fileInfo = fileService.getFile(fileMD5);
        response(BaseUtils.toJsonFromObject(fileInfo), response, logger);
    }

    public static void main(String[] args){
        System.out.println(Integer.MAX_VALUE);
        String filename = "123.txt";
        System.out.println(filename.substring(filename.lastIndexOf(".")));
    }
}
