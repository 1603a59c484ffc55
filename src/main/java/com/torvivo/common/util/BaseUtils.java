/*
 * Builds a fresh JsonTool for every call, so callers share no serializer instance.
 */
package com.torvivo.common.util;

import com.torvivo.common.velocity.tools.JsonTool;

/**
 * 公共工具类
 */
public class BaseUtils {

	/**
	 * 把对象(Map或JavaBean)转成JSON字符串, 由JsonTool序列化
	 * @param object
	 * @return
	 */
	public static String toJsonFromObject(Object object) {
		return new JsonTool().serialize(object);
	}
}
