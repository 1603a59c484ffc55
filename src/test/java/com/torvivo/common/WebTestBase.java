/*
 * Gives web tests a shared harness: the stub starts once per JVM, and each request passes through
 * a freshly configured session filter into MockMvc. The session returned by each request is
 * carried into the next one. Helpers read result codes, make unique mobile numbers, fetch codes
 * the stub recorded and register a new logged-in user. A test usually calls register first and
 * then issues plain get calls.
 */
package com.torvivo.common;

import com.torvivo.common.filter.SpringMVCSessionFilter;

import net.sf.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import stubs.ModuleStub;

/**
 * 测试基类: 加载web.xml所用的Spring配置, 过滤器在前, 一个session贯穿一个流程; 替身在本进程内启动
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("classpath:applicationContext.xml"),
		@ContextConfiguration("classpath:spring-mvc.xml") })
public abstract class WebTestBase {

	// Static, so every test class in one JVM sees it and the stub starts only once.
	private static boolean stubStarted;
	// Static counter shared by all tests in the JVM, so each number from newMobile is unique
	// within a run.
	private static int mobileCount;

	@Autowired
	protected WebApplicationContext wac;

	// JUnit creates a new instance for each test method, so each test starts with an empty,
	// logged-out session.
	protected MockHttpSession session = new MockHttpSession();

	@BeforeClass
	public static synchronized void startStub() throws Exception {
		if (!stubStarted) {
			ModuleStub.main(new String[] { "8091" });
			stubStarted = true;
		}
	}

	protected MockHttpServletResponse perform(String moduleName, RequestBuilder request) throws Exception {
		// The filter is rebuilt for each call so that moduleName decides which URLs pass without a
		// login; the filter tests use "client", "admin" and another name and get different
		// results.
		SpringMVCSessionFilter filter = new SpringMVCSessionFilter();
		MockFilterConfig filterConfig = new MockFilterConfig(wac.getServletContext(), "sessionFilter");
		filterConfig.addInitParameter("moduleName", moduleName);
		filter.init(filterConfig);
		MockMvc mockMvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(filter).build();
		MvcResult result = mockMvc.perform(request).andReturn();
		// 像浏览器一样, 之后的请求带上(退出后新建的)session
		session = (MockHttpSession) result.getRequest().getSession();
		return result.getResponse();
	}

	protected String get(String moduleName, String url) throws Exception {
		return perform(moduleName, MockMvcRequestBuilders.get(url).session(session)).getContentAsString();
	}

	protected String get(String url) throws Exception {
		return get("client", url);
	}

	protected static int code(String json) {
		return JSONObject.fromObject(json).getInt("code");
	}

	protected static String newMobile() {
		// Pads the counter to four digits after a fixed prefix: the first call ends in 0001, the
		// second in 0002, and every number has the same length.
		return String.format("1380000%04d", ++mobileCount);
	}

	/** 替身最后发给该手机号或邮箱的验证码或激活码 */
	protected static String lastSent(String to) {
		String message = ModuleStub.SENT.get(to);
		// Takes the text after the last '=' if the message has one, otherwise after the last
		// space; "a b 42" gives "42" and "x?t=abc" gives "abc". A message must already be recorded
		// for that recipient.
		return message.substring(message.lastIndexOf(message.contains("=") ? '=' : ' ') + 1);
	}

	/** 注册一个新用户(注册成功即登录), 返回其手机号 */
	protected String register(String password) throws Exception {
		String mobile = newMobile();
		get("/user/sendMobileCode.do?mobile=" + mobile);
		String result = get("/user/createUser.do?mobile=" + mobile + "&checkCode=" + lastSent(mobile) + "&password="
				+ password + "&nickname=n");
		// Fails with the server's own body, so a setup failure shows the module's message.
		if (code(result) != 0) {
			throw new IllegalStateException(result);
		}
		return mobile;
	}

	protected JSONObject userInfo() throws Exception {
		return JSONObject.fromObject(get("/user/getUserInfo.do")).getJSONObject("response");
	}
}
