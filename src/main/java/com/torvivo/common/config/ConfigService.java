/*
 * Exposes two host:port settings, for the user and file modules, which Spring injects from
 * property placeholders when it builds the bean; the getters only read them.
 */
package com.torvivo.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 读取config.properties中的配置
 */
@Service("configService")
public class ConfigService {

	// 用户模块域名(host:port)
	@Value("${userModuleHost}")
	private String userModuleHost;

	// 文件模块域名(host:port)
	@Value("${fileModuleHost}")
	private String fileModuleHost;

	public String getUserModuleHost() {
		return userModuleHost;
	}

	public String getFileModuleHost() {
		return fileModuleHost;
	}
}
