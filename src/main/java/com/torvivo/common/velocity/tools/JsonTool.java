/*
 * Turns a value into JSON text with json-lib: null gives the JSON null literal, strings are quoted
 * and escaped, booleans and numbers become plain text, and other values become JSON arrays or
 * objects.
 */
package com.torvivo.common.velocity.tools;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

public class JsonTool {

	public JsonTool() {
		
	}
	
	public String serialize(Object object){
		String str = null;
		JSON json = null;
		
		if(object == null){
			json = JSONNull.getInstance();
		}else if (object instanceof String) {
			str = JSONUtils.valueToString(object);
		}else if (JSONUtils.isBoolean(object)) {
			str = object.toString();
		}else if (JSONUtils.isNumber(object)) {
			str = JSONUtils.numberToString((Number) object);
		}else {
			if (JSONUtils.isArray(object)) {
				json = JSONArray.fromObject(object);
			}else {
				json = JSONObject.fromObject(object);
			}
		}
		
		// str stays null only in the null and array/object branches, where json has been set.
		if(str == null){
			str = json.toString();
		}
		
		return str;
	}
}
