/*
 * Checks JsonTool output for strings, numbers, booleans, null, arrays and beans.
 */
package com.torvivo.common.velocity.tools;

import static org.junit.Assert.assertEquals;

import com.torvivo.common.dto.JsonResponseResult;

import org.junit.Test;

public class JsonToolTest {

	@Test
	public void serializesEachKindOfValue() {
		JsonTool jsonTool = new JsonTool();
		// An embedded quote is escaped with a backslash.
		assertEquals("\"象棋\\\"\"", jsonTool.serialize("象棋\""));
		assertEquals("12", jsonTool.serialize(12));
		assertEquals("1.5", jsonTool.serialize(1.5d));
		assertEquals("true", jsonTool.serialize(Boolean.TRUE));
		// Null is written as the literal null.
		assertEquals("null", jsonTool.serialize(null));
		assertEquals("[1,\"a\"]", jsonTool.serialize(new Object[] { 1, "a" }));
		JsonResponseResult<Object> bean = new JsonResponseResult<Object>();
		bean.setCode(0);
		bean.setMsg("ok");
		// A bean becomes an object of its properties, with code before msg.
		assertEquals("{\"code\":0,\"msg\":\"ok\"}", jsonTool.serialize(bean));
	}
}
