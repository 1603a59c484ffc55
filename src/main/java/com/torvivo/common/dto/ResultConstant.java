/*
 * Holds result codes 0 and 1 and maps them to display names; any other code gives an empty string.
 */
package com.torvivo.common.dto;

public class ResultConstant {
	public final static Integer SUCCESS = 0;
	public final static Integer ERROR = 1;
	
	public static String getResultName(Integer result){
		String resultName = "";
		// A null result throws NullPointerException when the switch unboxes it.
		switch (result) {
			case 0:resultName = "成功";break;
			case 1:resultName = "失败";break;
			default:
				break;
		}
		return resultName;
	}
	
	
}
