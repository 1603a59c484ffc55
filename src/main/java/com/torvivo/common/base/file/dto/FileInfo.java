/*
 * Carries a file between this module and the file module: the content as a base64 string, its MD5,
 * the content type served back with the bytes, and the file name and suffix. The tests use the MD5
 * as the key to fetch the file again.
 */
package com.torvivo.common.base.file.dto;

/**
 * 文件信息
 */
public class FileInfo {
	// 文件内容的MD5
	private String fileMD5;
	// 文件内容的base64字符串
	private String base64String;
	// 媒体类型
	private String contentType;
	// 文件名
	private String fileName;
	// 后缀, 如 .txt
	private String suffix;

	public String getFileMD5() {
		return fileMD5;
	}

	public void setFileMD5(String fileMD5) {
		this.fileMD5 = fileMD5;
	}

	public String getBase64String() {
		return base64String;
	}

	public void setBase64String(String base64String) {
		this.base64String = base64String;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
