/*
 * Checks the dictionary endpoints and the service's entity methods against data served by the
 * stub. Every test first registers a user, because the filter rejects dictionary URLs from a
 * session without one. list unwraps the response array. Endpoint errors come back as code 1, while
 * entity methods return null.
 */
package com.torvivo.common.base.dictionary.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torvivo.common.WebTestBase;
import com.torvivo.common.base.dictionary.model.CityLevleConstant;
import com.torvivo.common.base.dictionary.model.Dictionary;
import com.torvivo.common.base.dictionary.model.DictionaryTypeConstant;
import com.torvivo.common.base.dictionary.service.DictionaryService;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class DictionaryControllerTest extends WebTestBase {

	@Autowired
	private DictionaryService dictionaryService;

	@Before
	public void login() throws Exception {
		// A new user per test keeps the session logged in for the dictionary calls.
		register("pw");
	}

	private JSONArray list(String url) throws Exception {
		return JSONObject.fromObject(get(url)).getJSONArray("response");
	}

	@Test
	public void listsATypesEntries() throws Exception {
		JSONArray nations = list("/dictionary/getDictionaryList.do?typeCode=" + DictionaryTypeConstant.NATION);
		assertEquals(4, nations.size());
		assertEquals("汉族", nations.getJSONObject(0).getString("value"));
		// An empty type code is answered with code 1, not with an empty list.
		assertEquals(1, code(get("/dictionary/getDictionaryList.do?typeCode=")));
	}

	@Test
	public void cityCascadeGoesLevelByLevel() throws Exception {
		// An empty parentCode asks for the top level; appending a code asks for that entry's
		// children.
		String url = "/dictionary/getCityDictionaryList.do?typeCode=" + DictionaryTypeConstant.CITY + "&parentCode=";
		JSONArray provinces = list(url);
		assertEquals(2, provinces.size());
		assertEquals(CityLevleConstant.CITY_LEVEL_PROVINCE.intValue(), provinces.getJSONObject(1).getInt("level"));
		// The second province's code becomes the parent for the city list.
		JSONArray cities = list(url + provinces.getJSONObject(1).getString("code"));
		assertEquals("南京市", cities.getJSONObject(0).getString("value"));
		// The first city's code becomes the parent for its districts, one level further down.
		JSONArray districts = list(url + cities.getJSONObject(0).getString("code"));
		assertEquals(2, districts.size());
		assertEquals(CityLevleConstant.CITY_LEVEL_DISTRICT.intValue(), districts.getJSONObject(0).getInt("level"));
	}

	@Test
	public void findsOneEntryByCode() throws Exception {
		String result = get("/dictionary/getDictionaryByCode.do?typeCode=city&code=320104");
		assertEquals("秦淮区", JSONObject.fromObject(result).getJSONObject("response").getString("value"));
		// An unknown code gives code 1 rather than an empty response.
		assertEquals(1, code(get("/dictionary/getDictionaryByCode.do?typeCode=city&code=999")));
	}

	@Test
	public void entityCallsGiveNullOnARemoteError() throws Exception {
		List<Dictionary> nations = dictionaryService.getDictionaryListEntity(DictionaryTypeConstant.NATION);
		assertEquals("02", nations.get(1).getCode());
		assertNull(dictionaryService.getDictionaryListEntity(""));

		List<Dictionary> cities = dictionaryService.getCityDictionaryListEntity("city", "110000");
		assertEquals("110100", cities.get(0).getCode());
		assertEquals(Integer.valueOf(2), cities.get(0).getLevel());
		assertNull(dictionaryService.getCityDictionaryListEntity("", "110000"));

		assertEquals("西城区", dictionaryService.getDictionaryByCodeEntity("city", "110102").getValue());
		assertEquals("110100", dictionaryService.getDictionaryByCodeEntity("city", "110102").getParentCode());
		assertNull(dictionaryService.getDictionaryByCodeEntity("city", "999"));

		// getDictionaryValueByCode returns just the value text, and null for an unknown code.
		assertEquals("藏族", dictionaryService.getDictionaryValueByCode("nation", "04"));
		assertNull(dictionaryService.getDictionaryValueByCode("nation", "99"));
	}
}
