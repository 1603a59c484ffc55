/*
 * Tests how NoCheckUrlsUtils joins and prints the URL lists, and the result-name lookup in
 * ResultConstant.
 */
package com.torvivo.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvivo.common.dto.ResultConstant;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class NoCheckUrlsUtilsTest {

	@Test
	public void joinsUrlsWithSemicolons() {
		// Joins with semicolons and leaves no trailing separator.
		assertEquals("/a.do;/b.do;/c.do", NoCheckUrlsUtils.arrayToString(Arrays.asList("/a.do", "/b.do", "/c.do")));
		assertEquals("/a.do", NoCheckUrlsUtils.arrayToString(Arrays.asList("/a.do")));
		// An empty list and null both give an empty string.
		assertEquals("", NoCheckUrlsUtils.arrayToString(new ArrayList<String>()));
		assertEquals("", NoCheckUrlsUtils.arrayToString(null));
	}

	@Test
	public void mainPrintsBothLists() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so the printed lists are
		// captured and the redirect does not leak into other tests.
		System.setOut(new PrintStream(printed));
		try {
			NoCheckUrlsUtils.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// main prints the toString of each generated list.
		assertTrue(printed.toString().contains(NoCheckUrlsUtils.GenerateAdminNoCheckUrls().toString()));
		assertTrue(printed.toString().contains(NoCheckUrlsUtils.GenerateClientNoCheckUrls().toString()));
	}

	@Test
	public void resultNames() {
		assertEquals("成功", ResultConstant.getResultName(ResultConstant.SUCCESS));
		assertEquals("失败", ResultConstant.getResultName(ResultConstant.ERROR));
		// An unknown result code gives an empty name, not null.
		assertEquals("", ResultConstant.getResultName(5));
	}
}
