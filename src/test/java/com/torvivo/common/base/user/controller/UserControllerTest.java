/*
 * Exercises the user endpoints through the filter and the stub: captcha, login, registration with
 * a mobile code, availability checks, profile and password changes, real-name and email
 * activation. It also covers the service calls other modules use. The captcha helper fetches an
 * image and reads the expected text from the session attribute captchaToken. sessionUser reads the
 * session's "user" attribute, which shows whether a call logged a user in or changed one.
 */
package com.torvivo.common.base.user.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvivo.common.WebTestBase;
import com.torvivo.common.base.user.model.UserModel;
import com.torvivo.common.base.user.service.UserService;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import stubs.ModuleStub;

public class UserControllerTest extends WebTestBase {

	@Autowired
	private UserService userService;

	/**
	 * Checks that the body really decodes as an image before returning the text stored for it in
	 * the session.
	 */
	private String captcha() throws Exception {
		MockHttpServletResponse response = perform("client",
				MockMvcRequestBuilders.get("/user/createCaptcha.do").session(session));
		assertEquals("image/png", response.getContentType());
		assertNotNull(ImageIO.read(new ByteArrayInputStream(response.getContentAsByteArray())));
		return (String) session.getAttribute("captchaToken");
	}

	private UserModel sessionUser() {
		return (UserModel) session.getAttribute("user");
	}

	@Test
	public void captchaIsCheckedCaseInsensitively() throws Exception {
		String token = captcha();
		// The check ignores case, and an input that is longer or empty fails.
		assertEquals("{\"valid\":true}", get("/user/checkCaptcha.do?captcha=" + token.toUpperCase()));
		assertEquals("{\"valid\":true}", get("/user/checkCaptcha.do?captcha=" + token.toLowerCase()));
		assertEquals("{\"valid\":false}", get("/user/checkCaptcha.do?captcha=" + token + "x"));
		assertEquals("{\"valid\":false}", get("/user/checkCaptcha.do?captcha="));
	}

	@Test
	public void loginNeedsTheCaptchaAndTheRightPassword() throws Exception {
		// Registration logs the user in, so the test logs out first to make the later login
		// meaningful.
		String mobile = register("pw");
		get("/user/loginOut.do");
		String wrongCaptcha = "{\"code\":1,\"msg\":\"验证码错误!\"}";
		// A fresh captcha is issued but an empty one is sent, which fails with the captcha error
		// even though the password is right.
		captcha();
		assertEquals(wrongCaptcha, get("/user/loginIn.do?loginName=" + mobile + "&password=pw&captcha="));
		// 验证码用过一次即失效
		String token = captcha();
		get("/user/loginIn.do?loginName=" + mobile + "&password=pw&captcha=bad");
		assertEquals(wrongCaptcha, get("/user/loginIn.do?loginName=" + mobile + "&password=pw&captcha=" + token));

		// A wrong password with a valid captcha gives code 1 and leaves no user in the session.
		assertEquals(1, code(get("/user/loginIn.do?loginName=" + mobile + "&password=bad&captcha=" + captcha())));
		assertNull(sessionUser());
		String sessionId = session.getId();
		assertEquals(0, code(get("/user/loginIn.do?loginName=" + mobile + "&password=pw&captcha=" + captcha())));
		assertEquals(mobile, sessionUser().getMobile());
		// A successful login issues a new session id, so the id held before login is not reused.
		assertNotEquals(sessionId, session.getId());
		// 密码放在请求体中, 不在地址里
		assertFalse(ModuleStub.lastUri, ModuleStub.lastUri.contains("password"));
	}

	@Test
	public void registrationChecksTheMobileCodeAndLogsIn() throws Exception {
		String mobile = newMobile();
		get("/user/sendMobileCode.do?mobile=" + mobile);
		String code = lastSent(mobile);
		// A wrong mobile code gives code 1 and no session user.
		assertEquals(1, code(get("/user/createUser.do?mobile=" + mobile + "&checkCode=000000x&password=p&nickname=n")));
		assertNull(sessionUser());
		String sessionId = session.getId();
		assertEquals(0, code(get("/user/createUser.do?mobile=" + mobile + "&checkCode=" + code + "&password=p&nickname=n")));
		assertEquals(mobile, sessionUser().getMobile());
		// Successful registration logs the user in under a new session id.
		assertNotEquals(sessionId, session.getId());

		get("/user/sendMobileCode.do?mobile=" + mobile);
		// checkMobileCode rejects a wrong code with 1 and accepts the latest code sent.
		assertEquals(1, code(get("/user/checkMobileCode.do?mobile=" + mobile + "&checkCode=x")));
		assertEquals(0, code(get("/user/checkMobileCode.do?mobile=" + mobile + "&checkCode=" + lastSent(mobile))));
	}

	@Test
	public void checksWhetherMobileEmailAndUserNameAreFree() throws Exception {
		String mobile = register("pw");
		// Code 1 means the mobile is taken; 0 means it is free.
		assertEquals(1, code(get("/user/checkMobile.do?mobile=" + mobile)));
		assertEquals(0, code(get("/user/checkMobile.do?mobile=" + newMobile())));
		assertEquals(0, code(get("/user/checkEmail.do?email=free@example.com")));
		assertEquals(0, code(get("/user/checkUserName.do?username=free")));
	}

	@Test
	public void accountDetailsCanBeChanged() throws Exception {
		register("pw");
		assertEquals(0, code(get("/user/updateNickname.do?nickname=棋手")));
		String mobile = newMobile();
		get("/user/sendMobileCode.do?mobile=" + mobile);
		// Binding a second mobile needs a code sent to that new number.
		assertEquals(0, code(get("/user/bindingMobile.do?mobile=" + mobile + "&checkCode=" + lastSent(mobile))));
		assertEquals(0, code(get("/user/updateUserInfo.do?nation=03&email=a@example.com&countyCode=320104")));
		// An unknown nation code makes updateUserInfo fail with code 1.
		assertEquals(1, code(get("/user/updateUserInfo.do?nation=99&email=a@example.com&countyCode=320104")));

		JSONObject user = userInfo();
		assertEquals("棋手", user.getString("nickname"));
		assertEquals(mobile, user.getString("mobile"));
		assertEquals("回族", user.getString("nationName"));
		// Only the county code was sent, yet the province and city names come back, so the upper
		// levels are resolved from the county.
		assertEquals("江苏省 南京市 秦淮区",
				user.getString("provinceName") + " " + user.getString("cityName") + " " + user.getString("countyName"));
	}

	@Test
	public void realNameActivationUpdatesTheSessionUser() throws Exception {
		register("pw");
		// addRealname updates the session user at once, with no new login, and userInfo then
		// reports status 1.
		assertEquals(0, code(get("/user/addRealname.do?realName=张实名&idNumber=110101199001010011")));
		assertEquals("张实名", sessionUser().getRealname());
		assertEquals("110101199001010011", sessionUser().getIdNumber());
		assertEquals(1, userInfo().getInt("status"));
		// getUserIdsByRealName answers with the bare id text, not JSON.
		assertEquals(String.valueOf(sessionUser().getId()), get("/user/getUserIdsByRealName.do?realname=张实名"));
		// 被拒绝(身份证号已被使用)时session用户不变
		register("pw");
		// A freshly registered second user tries the same id number; the rejection leaves that
		// user's realname empty.
		assertEquals(1, code(get("/user/addRealname.do?realName=李实名&idNumber=110101199001010011")));
		assertEquals("", sessionUser().getRealname());
	}

	@Test
	public void passwordsCanBeChangedAndReset() throws Exception {
		String mobile = register("old");
		// A wrong old password, with no mobile code sent, is rejected with 1.
		assertEquals(1, code(get("/user/modifyPassword.do?oldPassword=bad&newPassword=new&mobile=" + mobile + "&checkCode=")));
		get("/user/sendMobileCode.do?mobile=" + mobile);
		assertEquals(0, code(get("/user/modifyPassword.do?oldPassword=old&newPassword=new&mobile=" + mobile
				+ "&checkCode=" + lastSent(mobile))));
		// Logging in through the service with the new password proves the change took effect.
		assertEquals(0, code(userService.login(mobile, "new")));

		assertEquals("{\"code\":0,\"msg\":\"退出成功!\"}", get("/user/loginOut.do"));
		// After logout the filter answers -1.
		assertEquals(-1, code(get("/user/getUserInfo.do")));
		get("/user/sendMobileCode.do?mobile=" + mobile);
		assertEquals(1, code(get("/user/findPassword.do?password=reset&mobile=" + mobile + "&checkCode=x")));
		// findPassword works while logged out and needs only the mobile code, not the old
		// password.
		assertEquals(0, code(get("/user/findPassword.do?password=reset&mobile=" + mobile + "&checkCode=" + lastSent(mobile))));
		assertEquals(0, code(userService.login(mobile, "reset")));
	}

	@Test
	public void emailIsActivatedByTheSentToken() throws Exception {
		register("pw");
		// Sending fails with 1 while the user has no email set.
		assertEquals(1, code(get("/user/sendActivateEmail.do")));
		get("/user/updateUserInfo.do?nation=01&email=act@example.com&countyCode=110101");
		assertEquals(0, code(get("/user/sendActivateEmail.do")));
		String token = lastSent("act@example.com");
		assertEquals(0, code(get("/user/activateEmail.do?activateToken=" + token)));
		// The token works only once; a second activation fails.
		assertEquals(1, code(get("/user/activateEmail.do?activateToken=" + token)));
		assertTrue(userInfo().getBoolean("emailActivate"));
	}

	@Test
	public void serviceCallsForOtherModules() throws Exception {
		String mobile = register("pw");
		get("/user/addRealname.do?realName=李四&idNumber=320102199001010022");
		// These lookups are the ones other modules call directly; they return null for an unknown
		// id or id number.
		UserModel user = userService.getUserInfoByIdNumber("320102199001010022");
		assertEquals(mobile, user.getMobile());
		assertEquals("已实名", userService.getUserModel(user.getId()).getStatusName());
		assertNull(userService.getUserModel(99999));
		assertNull(userService.getUserInfoByIdNumber("000"));

		// A notice returns true once the stub has recorded the message for that recipient, and
		// false for an empty recipient.
		assertTrue(userService.sendSMSNoticePass(mobile, "会员申请"));
		assertEquals("【棋协】您的会员申请审核已通过", ModuleStub.SENT.get(mobile));
		assertTrue(userService.sendEmailNoticeReject("r@example.com", "会员申请"));
		assertEquals("【棋协】您的会员申请审核未通过", ModuleStub.SENT.get("r@example.com"));
		assertFalse(userService.sendSMSNoticeReject("", "会员申请"));
		assertFalse(userService.sendEmailNoticePass("", "会员申请"));
	}
}
