/*
 * Contract for storing a file's content and fetching it back by its MD5 key.
 */
package com.torvivo.common.base.file.service;

import com.torvivo.common.base.file.dto.FileInfo;

import java.io.IOException;

public interface FileService {
	
	public String saveFile(FileInfo fileInfo) throws IOException;
	
	public FileInfo getFile(String fileMD5);
}
