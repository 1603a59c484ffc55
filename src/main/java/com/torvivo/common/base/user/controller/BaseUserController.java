/*
 * Serves the user account HTTP endpoints: image captcha, availability checks, login, registration,
 * profile and password changes, and logout. Most handlers take the id of the UserModel stored in
 * the session under "user" (0 when absent). They pass it with the request parameters to
 * UserService and write the service's string reply back unchanged through BaseController's
 * response helper. The session also holds "captchaToken", which createCaptcha sets and loginIn
 * consumes, so a captcha must be requested before loginIn. Login and registration change the
 * session id and store the UserModel, and logout invalidates the session.
 */
package com.torvivo.common.base.user.controller;

import com.torvivo.common.base.user.model.UserModel;
import com.torvivo.common.base.user.service.UserService;
import com.torvivo.common.controller.BaseController;
import com.torvivo.common.dto.JsonResponseResult;
import com.torvivo.common.dto.ResultConstant;
import com.torvivo.common.util.BaseUtils;
import com.torvivo.common.util.CaptchaUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;

public class BaseUserController extends BaseController {

	Logger logger = Logger.getLogger(BaseUserController.class);
	
	@Autowired
	protected UserService userService;

	/**
	 * 生成验证码
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/createCaptcha")
	public void createCaptcha(final HttpServletRequest request, HttpServletResponse response) throws IOException {
		// 生成验证码
		CaptchaUtils captchaUtils = new CaptchaUtils();

		// Headers are set before the output stream is obtained and written, since the image bytes
		// go straight into the response body.
		setResponseHeaders(response);
		OutputStream os = response.getOutputStream();
		// CaptchaUtils writes the image to the stream and returns its text. Storing that text in
		// the session is what checkCaptcha and loginIn later compare against.
		String  token = captchaUtils.createCaptcha(os);
		System.out.println("captchaToken:"+token);
		// getSession(true) creates a session if none exists, so the token is kept even on a
		// visitor's first request.
		HttpSession session = request.getSession(true);
		session.setAttribute("captchaToken", token);
		os.flush();
		os.close();
	}

	/**
	 * 验证验证码
	 * @param captcha
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/checkCaptcha")
	public void checkCaptcha(final String captcha, final HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Replies with JSON {"valid": true|false}. The token is left in the session, so a live
		// check does not use up the captcha that loginIn still needs.
		Map<String,Object> resultMap = new HashMap<String,Object>();

		HttpSession session = request.getSession();
		String captchaToken = (String)session.getAttribute("captchaToken");
		System.out.println("captchaInput:"+captcha);
		System.out.println("captchaToken:"+captchaToken);
		// A missing or blank input or token counts as invalid, which also covers a session where
		// no captcha was ever created.
		if(captcha == null || "".equals(captcha.trim()) || captchaToken == null || "".equals(captchaToken.trim())){
			resultMap.put("valid", false);
		}else{
			// 转为小写进行校验
			String captchaInput = captcha.toLowerCase();
			captchaToken = captchaToken.toLowerCase();
			// 校验
			if(captchaInput.equals(captchaToken)){
				resultMap.put("valid", true);
			}else{
				resultMap.put("valid", false);
			}
		}// end else
		response(BaseUtils.toJsonFromObject(resultMap), response, logger);
	}

	/**
	 * 校验邮箱是否被注册
	 * @param email
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/checkEmail")
	public void checkEmail(final String email, HttpServletResponse response) throws IOException {
		String result = userService.checkEmail(email);
		response(result, response, logger);
	}

	/**
	 * 检测手机号是否被注册
	 * @param mobile
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/checkMobile")
	public void checkMobile(final String mobile, HttpServletResponse response) throws IOException {
		String result = userService.checkMobile(mobile);
		response(result, response, logger);
	}

	/**
	 * 校验用户名是否可用、合法
	 * @param username
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/checkUserName")
	public void checkUserName(final String username, HttpServletResponse response) throws IOException {
		String result = userService.checkUserName(username);
		response(result, response, logger);
	}

	/**
	 * 登录
	 * @param loginName
	 * @param password
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/loginIn")
	public void loginInDefault(String loginName,String password, String captcha, final HttpServletRequest request, HttpServletResponse response) throws IOException {
		
		// request.getSession() creates a session if none exists, so captchaToken is null here when
		// createCaptcha was never called in this session, and the request falls into the error
		// branch below.
		HttpSession session = request.getSession();
		String captchaToken = (String)session.getAttribute("captchaToken");
		System.out.println("captchaInput:"+captcha);
		System.out.println("captchaToken:"+captchaToken);
		
		JsonResponseResult jsonResponseResult = new JsonResponseResult<>();
		// The token is removed before it is checked, so each captcha allows one login attempt,
		// whether that attempt succeeds or fails. A new captcha must be fetched for a retry.
		session.removeAttribute("captchaToken");
		if(captcha == null || "".equals(captcha.trim()) || captchaToken == null || "".equals(captchaToken.trim())){
			jsonResponseResult.setCode(ResultConstant.ERROR);
			jsonResponseResult.setMsg("验证码错误!");
			response(BaseUtils.toJsonFromObject(jsonResponseResult), response, logger);
		}else{
			// 转为小写进行校验
			captcha = captcha.toLowerCase();
			captchaToken = captchaToken.toLowerCase();
			// 校验
			if(captchaToken.equals(captcha)){
				// Reached only after the captcha matched. The service's JSON reply is parsed just
				// to read code and, on success, the user fields.
				String result = userService.login(loginName, password);

				JSONObject jsonObject = JSONObject.fromObject(result);
				
				Integer code = jsonObject.getInt("code");
				logger.info("code:"+code);
				// On success the fields under "response" are copied into a UserModel that becomes
				// the session's "user", which the other handlers read their user id from.
				if(ResultConstant.SUCCESS.equals(code)){//成功
					UserModel userModel = new UserModel();
					JSONObject jsonResponse = jsonObject.getJSONObject("response");
					userModel.setId(jsonResponse.getInt("id"));
					userModel.setUsername(jsonResponse.getString("username"));
					userModel.setMobile(jsonResponse.getString("mobile"));
					userModel.setEmail(jsonResponse.getString("email"));
					userModel.setNickname(jsonResponse.getString("nickname"));
					userModel.setRealname(jsonResponse.getString("realname"));
					userModel.setIdNumber(jsonResponse.getString("idNumber"));
					userModel.setStatus(jsonResponse.getInt("status"));
					userModel.setStatusName(jsonResponse.getString("statusName"));
					userModel.setNation(jsonResponse.getString("nation"));
					System.out.println("nation"+userModel.getNation());
					// The model's create time is taken from the preformatted createTimeStr string.
					userModel.setCreateTime(jsonResponse.getString("createTimeStr"));
					request.changeSessionId();// 登录后更换session id
					request.getSession().setAttribute("user", userModel);
				}
				// The service reply is sent as-is whether login succeeded or failed, so the client
				// sees the service's own code and message.
				response(result, response, logger);
			}else{
				// A wrong captcha returns ERROR with the same message as a missing one, without
				// calling the login service.
				jsonResponseResult.setCode(ResultConstant.ERROR);
				jsonResponseResult.setMsg("验证码错误!");
				response(BaseUtils.toJsonFromObject(jsonResponseResult), response, logger);
			}
		}// end else
		

		
		

	}

	/**
	 * 获取用户个人信息
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/getUserInfo")
	public void getUserInfo(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// With no "user" in the session the id stays 0 and is still passed on, and UserService
		// decides what a 0 id means. The same pattern repeats in the handlers below.
		Integer userId = 0;
		UserModel userModel = ((UserModel) request.getSession().getAttribute("user"));
		if(userModel != null){
			userId = userModel.getId();
		}
		String result = userService.getUserInfo(userId);
		response(result, response, logger);
	}

	/**
	 * 发送手机验证码
	 * @param mobile
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/sendMobileCode")
	public void sendMobileCode(String mobile,HttpServletRequest request, HttpServletResponse response) throws IOException {
		Integer userId = 0;
		UserModel userModel = ((UserModel) request.getSession().getAttribute("user"));
		if(userModel != null){
			userId = userModel.getId();
		}
		String result = userService.sendMobileCode(userId, mobile);
		response(result, response, logger);
	}
	
	/**
	 *  校验手机验证码
	 * @param mobile
	 * @param checkCode
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/checkMobileCode")
	public void checkMobileCode(String mobile,String checkCode,HttpServletResponse response) throws IOException {
		// Needs no session user: only the mobile number and code are sent to the service.
		String result = userService.checkMobileCode(mobile, checkCode);
		response(result, response, logger);
	}

	/**
	 * 绑定手机号
	 * @param mobile
	 * @param checkCode
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/bindingMobile")
	public void bindingMobile(String mobile,String checkCode,HttpServletRequest request, HttpServletResponse response) throws IOException {
		Integer userId = 0;
		UserModel userModel = ((UserModel) request.getSession().getAttribute("user"));
		if(userModel != null){
			userId = userModel.getId();
		}
		String result = userService.bindingMobile(userId, mobile, checkCode);
		response(result, response, logger);
	}

	/**
	 * 修改密码
	 * @param oldPassword
	 * @param newPassword
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/modifyPassword")
	public void modifyPassword(String oldPassword,String newPassword,String mobile,String checkCode,HttpServletRequest request, HttpServletResponse response) throws IOException {
		Integer userId = 0;
		UserModel userModel = ((UserModel) request.getSession().getAttribute("user"));
		if(userModel != null){
			userId = userModel.getId();
		}
		// Both the old password and a mobile code are forwarded. Which of them UserService
		// requires is decided there.
		String result = userService.modifyPassword(userId, oldPassword, newPassword, mobile, checkCode);
		response(result, response, logger);
	}

	/**
	 * 找回密码
	 * @param password
	 * @param mobile
	 * @param checkCode
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/findPassword")
	public void forgetPassword(String password,String mobile,String checkCode,HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Works without a session user and identifies the account by mobile number and code.
		String result = userService.findPassword(password, mobile, checkCode);
		response(result, response, logger);
	}

	/**
	 * 用户注册
	 * @param nickname
	 * @param mobile
	 * @param checkCode
	 * @param password
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/createUser")
	public void createUser(final String mobile,final String checkCode, final String password, final String nickname, HttpServletRequest request, HttpServletResponse response) throws IOException {
		// A successful registration logs the new user in. The id from the reply is used to load a
		// full UserModel, and the session is set only if that lookup returns one.
		String result = userService.createUser(mobile, checkCode, password, nickname);
		JSONObject jsonObject = JSONObject.fromObject(result);
		
		Integer code = jsonObject.getInt("code");
		logger.info("code:"+code);
		if(ResultConstant.SUCCESS.equals(code)){// 成功
			JSONObject jsonResponse = jsonObject.getJSONObject("response");
			Integer userId = jsonResponse.getInt("id");
			UserModel userModel = userService.getUserModel(userId);
			if(userModel != null){
				request.changeSessionId();// 登录后更换session id
				request.getSession().setAttribute("user", userModel);
			}
		}
		

		// The registration reply goes to the client unchanged even when the session could not be
		// set.
		response(result, response, logger);
	}
	
	/**
	 * 修改昵称
	 * @param nickname
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/updateNickname")
	public void addNickname(final String nickname,HttpServletRequest request, HttpServletResponse response) throws IOException {
		Integer userId = 0;
		UserModel userModel = ((UserModel) request.getSession().getAttribute("user"));
		if(userModel != null){
			userId = userModel.getId();
		}
		String result = userService.updateNickname(userId, nickname);
		response(result, response, logger);
	}

	/**
	 * 激活用户(绑定实名认证信息)
	 * @param realName
	 * @param idNumber
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/addRealname")
	public void addRealname(String realName,String idNumber,HttpServletRequest request, HttpServletResponse response) throws IOException {
		Integer userId = 0;
		UserModel userModel =((UserModel) request.getSession().getAttribute("user"));
		if(userModel != null){
			userId = userModel.getId();
		}
		// The session's cached UserModel is updated in place only on a non-empty SUCCESS reply.
		// Later reads of the session then see the new real name and id number without reloading
		// the user.
		String result = userService.activateUser(userId, realName, idNumber);
		if(userModel != null && !"".equals(result.trim()) && JSONObject.fromObject(result).getInt("code") == ResultConstant.SUCCESS){
			userModel.setRealname(realName);
			userModel.setIdNumber(idNumber);
			request.getSession().setAttribute("user", userModel);
		}
		response(result, response, logger);
	}



	/**
	 * 退出
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/loginOut")
	public void loginOut(HttpServletRequest request, HttpServletResponse response) {
		// Any exception while tearing down the session becomes an ERROR reply rather than
		// propagating, so this handler declares no IOException.
		JsonResponseResult result = new JsonResponseResult<>();
		try {
			// The user is cleared, the whole session is invalidated, and a fresh empty session is
			// created, so the captcha token and any other attributes are dropped too.
			HttpSession session = request.getSession();
			session.setAttribute("user", null);
			session.removeAttribute("user");
			session.invalidate();
			session = request.getSession(true);
			result.setCode(ResultConstant.SUCCESS);
			result.setMsg("退出成功!");
		} catch (Exception e) {
			result.setCode(ResultConstant.ERROR);
			result.setMsg("退出失败!");
		}
		response(BaseUtils.toJsonFromObject(result), response, logger);
	}
	
	/**
	 * 根据真实姓名获取用户ID集合
	 * @param realname
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/getUserIdsByRealName")
	public void getUserIdsByRealName(String realname,HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Needs no session user; the name goes straight to the service.
		String result = userService.getUserIdsByRealName(realname);
		response(result, response, logger);
	}
	
	/**
	 * 更新用户信息
	 * @param nation
	 * @param email
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/updateUserInfo")
	public void updateUserInfo(String nation,String email,String countyCode,HttpServletRequest request, HttpServletResponse response) throws IOException {
		Integer userId = 0;
		UserModel userModel = ((UserModel) request.getSession().getAttribute("user"));
		if(userModel != null){
			userId = userModel.getId();
		}
		// Only the service is updated. The UserModel cached in the session keeps its old nation
		// and email until the next login.
		String result = userService.updateUserInfo(userId,nation,email,countyCode);
		response(result, response, logger);
	}
	
	/**
	 * 发送激活邮件
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/sendActivateEmail")
	public void sendActivateEmail(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Integer userId = 0;
		UserModel userModel = ((UserModel) request.getSession().getAttribute("user"));
		if(userModel != null){
			userId = userModel.getId();
		}
		// Takes nothing beyond the session user; the address used is up to UserService.
		String result = userService.sendActivateEmail(userId);
		response(result, response, logger);
	}
	
	/**
	 * 激活邮箱
	 * @param activateToken
	 * @param response
	 * @throws IOException
	 */
	@RequestMapping(value = "/activateEmail")
	public void activateEmail(String activateToken,HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Needs no session user: the token alone is sent to the service.
		String result = userService.activateEmail(activateToken);
		response(result, response, logger);
	}
}
