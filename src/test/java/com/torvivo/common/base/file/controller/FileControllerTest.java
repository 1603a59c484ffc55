/*
 * Tests the file endpoints against the stub: multipart upload, fetching raw bytes by MD5, the
 * field-based upload and the bare record. Each test registers a user first so the session passes
 * the filter.
 */
package com.torvivo.common.base.file.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.torvivo.common.WebTestBase;

import java.nio.charset.StandardCharsets;

import net.sf.json.JSONObject;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

public class FileControllerTest extends WebTestBase {

	@Before
	public void login() throws Exception {
		register("pw");
	}

	@Test
	public void uploadedFileComesBackWithItsContentType() throws Exception {
		byte[] bytes = "棋谱 record".getBytes(StandardCharsets.UTF_8);
		MockMultipartFile file = new MockMultipartFile("file", "game.pgn", "application/x-chess-pgn", bytes);
		String result = perform("client", MockMvcRequestBuilders.multipart("/file/upload.do").file(file).session(session))
				.getContentAsString();
		String fileMD5 = JSONObject.fromObject(result).getJSONObject("response").getString("fileMD5");
		// The returned key is the hex MD5 of the uploaded bytes, so identical content always maps
		// to the same key.
		assertEquals(DigestUtils.md5Hex(bytes), fileMD5);

		MockHttpServletResponse response = perform("client",
				MockMvcRequestBuilders.get("/file/getFile.do?fileMD5=" + fileMD5).session(session));
		// getFile serves the bytes with the content type recorded at upload.
		assertEquals("application/x-chess-pgn", response.getContentType());
		assertArrayEquals(bytes, response.getContentAsByteArray());

		// commonGetFile returns the record itself, not wrapped in response, so its fields are read
		// at the top level.
		JSONObject record = JSONObject.fromObject(get("/file/commonGetFile.do?fileMD5=" + fileMD5));
		assertEquals("game.pgn", record.getString("fileName"));
		// The suffix is taken from the uploaded file name and includes the dot.
		assertEquals(".pgn", record.getString("suffix"));
	}

	@Test
	public void uploadWithoutAFileGivesAnEmptyBody() throws Exception {
		// A multipart request with no file part gets an empty body, not a JSON error.
		assertEquals("", perform("client", MockMvcRequestBuilders.multipart("/file/upload.do").session(session))
				.getContentAsString());
	}

	@Test
	public void fieldsUploadAndRecord() throws Exception {
		String result = get("/file/commonUpload.do?base64String=aGk=&contentType=text/plain&fileName=hi&suffix=");
		String fileMD5 = JSONObject.fromObject(result).getJSONObject("response").getString("fileMD5");
		JSONObject record = JSONObject.fromObject(get("/file/commonGetFile.do?fileMD5=" + fileMD5));
		assertEquals("aGk=", record.getString("base64String"));
		assertEquals("text/plain", record.getString("contentType"));
		// An empty base64String is rejected with code 1.
		assertEquals(1, code(get("/file/commonUpload.do?base64String=&contentType=text/plain&fileName=e&suffix=")));
	}
}
