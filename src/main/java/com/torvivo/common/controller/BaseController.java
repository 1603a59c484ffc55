/*
 * Gives controllers two response helpers: one writes a JSON string as UTF-8 and logs it, the other
 * marks a PNG response as never cached.
 */
package com.torvivo.common.controller;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 控制器基类
 */
public class BaseController {

	/**
	 * 以UTF-8的JSON输出结果并记录日志
	 * @param result
	 * @param response
	 * @param logger
	 */
	public void response(String result, HttpServletResponse response, Logger logger) {
		logger.info("response:" + result);
		// Set before getWriter is first called, because a servlet writer takes its charset at that
		// moment.
		response.setContentType("application/json;charset=UTF-8");
		try {
			response.getWriter().write(result);
			response.getWriter().flush();
		} catch (IOException e) {
			// A write failure is only logged; the caller is not told, and the response may be
			// partly sent.
			logger.error(e);
		}
	}

	/**
	 * 设置验证码图片的响应头(不缓存)
	 * @param response
	 */
	public void setResponseHeaders(HttpServletResponse response) {
		response.setContentType("image/png");
		// The three headers cover HTTP/1.1 caches, HTTP/1.0 caches and an expiry already past, so
		// each request draws a new image.
		response.setHeader("Cache-Control", "no-store, no-cache");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", 0);
	}
}
