/*
 * Serializes to a two-key object such as {"code":0,"msg":"ok"}, as JsonToolTest checks; the type
 * parameter adds no field.
 */
package com.torvivo.common.dto;

/**
 * 本模块自己的JSON返回结果:code 0 成功, msg 提示信息
 * (远程模块的应答另有response, 由控制器原样转发)
 */
public class JsonResponseResult<T> {
	private Integer code;
	private String msg;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
