/*
 * Tests the session filter: which URLs each module name lets through without a login, that a
 * session user passes, that a userId06123 parameter restores the user, and what gets logged.
 */
package com.torvivo.common.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvivo.common.WebTestBase;
import com.torvivo.common.base.user.model.UserModel;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class SpringMVCSessionFilterTest extends WebTestBase {

	private static final String NOT_LOGGED_IN = "{\"code\":-1,\"msg\":\"未登录\"}";

	@Test
	public void letsThroughOnlyTheModulesListedUrls() throws Exception {
		// The dictionary is not open for "client", so the filter answers with NOT_LOGGED_IN.
		assertEquals(NOT_LOGGED_IN, get("client", "/dictionary/getDictionaryList.do?typeCode=nation"));
		// A listed path appended after an unlisted one does not pass, so matching is not a plain
		// suffix or substring test.
		assertEquals(NOT_LOGGED_IN, get("client", "/dictionary/getDictionaryList.do/user/loginIn.do?typeCode=nation"));
		// For "client", createUser reaches the controller, which itself answers with code 1.
		assertEquals(1, code(get("client", "/user/createUser.do?mobile=1&checkCode=x&password=p&nickname=n")));
		assertEquals(NOT_LOGGED_IN, get("admin", "/user/createUser.do?mobile=1&checkCode=x&password=p&nickname=n"));
		assertEquals("{\"valid\":false}", get("admin", "/user/checkCaptcha.do?captcha=x"));
		// An unknown module name opens nothing.
		assertEquals(NOT_LOGGED_IN, get("other", "/user/checkCaptcha.do?captcha=x"));
	}

	@Test
	public void letsThroughASessionWithAUser() throws Exception {
		session.setAttribute("user", new UserModel());
		// Any UserModel in the session is enough, even one with no fields set.
		assertEquals(0, code(get("admin", "/dictionary/getDictionaryList.do?typeCode=nation")));
	}

	@Test
	public void userIdParameterFillsTheSessionUser() throws Exception {
		String mobile = register("pw");
		Integer id = ((UserModel) session.getAttribute("user")).getId();
		get("/user/loginOut.do");
		assertEquals(NOT_LOGGED_IN, get("/user/getUserInfo.do"));
		get("/user/getUserInfo.do?userId06123=" + id);
		// The userId06123 parameter on the previous request, sent while logged out, put that user
		// back into the session, so this call succeeds.
		assertEquals(mobile, userInfo().getString("mobile"));
	}

	@Test
	public void logsEachUrlWithItsParameters() throws Exception {
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		// The appender is attached to the filter's logger and removed in finally, so other tests
		// keep the normal log setup.
		Logger.getLogger(SpringMVCSessionFilter.class).addAppender(appender);
		try {
			get("/user/checkCaptcha.do?captcha=abc");
			get("/user/findPassword.do?password=secret&mobile=1&checkCode=654321");
		} finally {
			Logger.getLogger(SpringMVCSessionFilter.class).removeAppender(appender);
		}
		// The URL is logged together with its query string.
		assertTrue(log.toString(), log.toString().contains("/user/checkCaptcha.do?captcha=abc"));
		// 密码和手机验证码不写入日志
		assertFalse(log.toString(), log.toString().contains("secret") || log.toString().contains("654321"));
	}
}
