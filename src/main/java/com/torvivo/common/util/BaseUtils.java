package com.torvivo.common.util;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

/**
 * 公共工具类
 */
public class BaseUtils {

	/**
	 * 把对象(Map或JavaBean)转成JSON字符串
	 * @param object
	 * @return
	 */
	public static String toJsonFromObject(Object object) {
		if (object == null) {
			return JSONNull.getInstance().toString();
		}
		return JSONObject.fromObject(object).toString();
	}
}
