package com.torvivo.common.base.user.service.impl;

import com.torvivo.common.base.user.model.UserModel;
import com.torvivo.common.base.user.service.UserService;
import com.torvivo.common.config.ConfigService;
import com.torvivo.common.dto.ResultConstant;

import java.io.IOException;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.springframework.stereotype.Service;

@Service("userService")
public class UserServiceImpl implements UserService {

	/**
	 * Shared logger; the JSON-parsing methods log the returned code at info level, and
	 * getUserModel logs any exception at error level.
	 */
	Logger logger = Logger.getLogger(UserServiceImpl.class);
	/**
	 * Spring injects this by the bean name configService, and it must be set before any method
	 * runs, since every request URL reads the host from it.
	 */
	@Resource(name = "configService")
    ConfigService readProperties;
	
	/**
	 * Reads the host afresh on every request rather than caching it, so each call uses whatever
	 * value ConfigService returns at that moment.
	 */
	private String getUserModuleHost(){
		return readProperties.getUserModuleHost();
	}
	@Override
	public String checkEmail(String email) throws IOException {
		// ignoreContentType(true) lets Jsoup accept the non-HTML reply (JSON, as the parsing
		// methods below expect) instead of rejecting it by MIME type. get() sends the data()
		// values as query parameters. It throws an IOException, such as HttpStatusException, when
		// the connection fails or the status is not 2xx.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/checkEmail.do")
				.data("email",email)
				.ignoreContentType(true)
                .get();
		// Jsoup parses the reply as HTML, so text() returns the body's text with whitespace
		// normalised; for a JSON reply that is the JSON string itself.
		String result = document.body().text();
		
		return result;
	}

	@Override
	public String checkMobile(String mobile) throws IOException {
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/checkMobile.do")
				.data("mobile",mobile)
				.ignoreContentType(true)
                .get();
		String result = document.body().text();
		
		return result;
	}

	@Override
	public String checkUserName(String username) throws IOException {
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/checkUserName.do")
				.data("username",username)
				.ignoreContentType(true)
                .get();
		String result = document.body().text();
		
		return result;
	}

	@Override
	public String login(String loginName, String password) throws IOException {
		// Uses post() so the credentials travel as form fields in the request body rather than in
		// the query string.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/login.do")
				.data("loginName",loginName)
				.data("password",password)
				.ignoreContentType(true)
                .post();
		String result = document.body().text();
		
		return result;
	}

	@Override
	public String getUserInfo(Integer userId) throws IOException {
		// Returns the same response that getUserModel parses, but as raw text for the caller to
		// interpret.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/getUserInfo.do")
				.data("userId",String.valueOf(userId))
				.ignoreContentType(true)
                .get();
		String result = document.body().text();
		
		return result;
	}

	@Override
	public String sendMobileCode(Integer userId, String mobile) throws IOException {
		// userId goes through String.valueOf, so a null userId is sent as the literal text "null"
		// rather than being left out.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/sendMobileCode.do")
				.data("userId",String.valueOf(userId))
				.data("mobile",mobile)
				.ignoreContentType(true)
                .get();
		String result = document.body().text();
		
		return result;
	}
	@Override
	public String checkMobileCode(String mobile, String checkCode) throws IOException {
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/checkMobileCode.do")
				.data("mobile",mobile)
				.data("checkCode",checkCode)
				.ignoreContentType(true)
                .get();
		String result = document.body().text();
		
		return result;
	}

	@Override
	public String bindingMobile(Integer userId, String mobile, String checkCode) throws IOException {
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/bindingMobile.do")
				.data("userId",String.valueOf(userId))
				.data("mobile",mobile)
				.data("checkCode",checkCode)
				.ignoreContentType(true)
                .get();
		String result = document.body().text();
		
		return result;
	}

	@Override
	public String modifyPassword(Integer userId, String oldPassword, String newPassword, String mobile,
			String checkCode) throws IOException {
		// All five arguments are posted together in one form; this method does no validation of
		// its own and returns the reply text.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/modifyPassword.do")
				.data("userId",String.valueOf(userId))
				.data("oldPassword",oldPassword)
				.data("newPassword",newPassword)
				.data("mobile",mobile)
				.data("checkCode",checkCode)
				.ignoreContentType(true)
                .post();
		String result = document.body().text();
		
		return result;
	}

	@Override
	public String findPassword(String password, String mobile, String checkCode) throws IOException {
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/findPassword.do")
				.data("password",password)
				.data("mobile",mobile)
				.data("checkCode",checkCode)
				.ignoreContentType(true)
                .post();
		String result = document.body().text();
		
		return result;
	}

	@Override
	public String createUser(String mobile, String checkCode, String password, String nickname) throws IOException {
		// Posts the check code alongside the new account fields in one request; no separate
		// checkMobileCode call is made here.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/createUser.do")
				.data("mobile",mobile)
				.data("checkCode",checkCode)
				.data("password",password)
				.data("nickname",nickname)
				.ignoreContentType(true)
                .post();
		String result = document.body().text();
		
		return result;
	}

	@Override
	public String updateNickname(Integer userId, String nickname) throws IOException {
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/updateNickname.do")
				.data("userId",String.valueOf(userId))
				.data("nickname",nickname)
				.ignoreContentType(true)
                .get();
		String result = document.body().text();
		
		return result;
	}
	@Override
	public String activateUser(Integer userId, String realName, String idNumber) throws IOException {
		// Sent as GET, so realName and idNumber appear as query parameters in the request URL.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/activateUser.do")
				.data("userId",String.valueOf(userId))
				.data("realName",realName)
				.data("idNumber",idNumber)
				.ignoreContentType(true)
                .get();
		String result = document.body().text();
		
		return result;
	}

	@Override
	public UserModel getUserModel(Integer userId) {
		
		// The whole request and parse sit in one try block. Any failure, including IOException, a
		// non-JSON body or a missing field, is logged and turned into null, which is why this
		// method declares no throws clause.
		try{
			Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/getUserInfo.do")
					.data("userId",String.valueOf(userId))
					.ignoreContentType(true)
	                .get();
			String result = document.body().text();
			
			// json-lib's JSONObject.fromObject parses the text; getInt throws if "code" is absent
			// or not numeric, and that lands in the catch below.
			JSONObject jsonObject = JSONObject.fromObject(result);
    		Integer code = jsonObject.getInt("code");
    		logger.info("code:"+code);
    		// Compares the boxed code with ResultConstant.SUCCESS via equals; any other code
    		// yields null rather than an exception.
    		if(ResultConstant.SUCCESS.equals(code)) {
    			UserModel userModel = new UserModel();
    			
    			// Every field is read with a throwing getter, so a single missing key in the
    			// response aborts the whole mapping, and the method returns null through the
    			// catch.
    			JSONObject jsonResponse = jsonObject.getJSONObject("response");
    			
    			userModel.setId(jsonResponse.getInt("id"));
    			userModel.setUsername(jsonResponse.getString("username"));
    			userModel.setMobile(jsonResponse.getString("mobile"));
    			userModel.setEmail(jsonResponse.getString("email"));
    			userModel.setEmailActivate(jsonResponse.getBoolean("emailActivate"));
    			userModel.setNickname(jsonResponse.getString("nickname"));
    			userModel.setRealname(jsonResponse.getString("realname"));
    			userModel.setIdNumber(jsonResponse.getString("idNumber"));
    			userModel.setNation(jsonResponse.getString("nation"));
    			userModel.setNationName(jsonResponse.getString("nationName"));
    			userModel.setProvince(jsonResponse.getString("province"));
    			userModel.setProvinceName(jsonResponse.getString("provinceName"));
    			userModel.setCity(jsonResponse.getString("city"));
    			userModel.setCityName(jsonResponse.getString("cityName"));
    			userModel.setCounty(jsonResponse.getString("county"));
    			userModel.setCountyName(jsonResponse.getString("countyName"));
    			userModel.setStatus(jsonResponse.getInt("status"));
    			userModel.setStatusName(jsonResponse.getString("statusName"));
    			// The createTime property takes the createTimeStr key, kept as a string.
    			userModel.setCreateTime(jsonResponse.getString("createTimeStr"));
    			return userModel;
    		}else {
    			return null;
    		}
		}catch(Exception e) {
			logger.error(e);
			return null;
		}
	}

	@Override
	public UserModel getUserInfoByIdNumber(String idNumber) throws IOException {
		// Follows the same request and mapping steps as getUserModel, keyed by idNumber, but
		// without the try block. I/O and JSON errors propagate to the caller, and only a
		// non-success code returns null.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/getUserInfoByIdNumber.do")
				.data("idNumber",idNumber)
				.ignoreContentType(true)
                .get();
		String result = document.body().text();
		
		JSONObject jsonObject = JSONObject.fromObject(result);
		Integer code = jsonObject.getInt("code");
		logger.info("code:"+code);
		if(ResultConstant.SUCCESS.equals(code)) {
			UserModel userModel = new UserModel();
			
			JSONObject jsonResponse = jsonObject.getJSONObject("response");
			
			userModel.setId(jsonResponse.getInt("id"));
			userModel.setUsername(jsonResponse.getString("username"));
			userModel.setMobile(jsonResponse.getString("mobile"));
			userModel.setEmail(jsonResponse.getString("email"));
			userModel.setEmailActivate(jsonResponse.getBoolean("emailActivate"));
			userModel.setNickname(jsonResponse.getString("nickname"));
			userModel.setRealname(jsonResponse.getString("realname"));
			userModel.setIdNumber(jsonResponse.getString("idNumber"));
			userModel.setNation(jsonResponse.getString("nation"));
			userModel.setNationName(jsonResponse.getString("nationName"));
			userModel.setProvince(jsonResponse.getString("province"));
			userModel.setProvinceName(jsonResponse.getString("provinceName"));
			userModel.setCity(jsonResponse.getString("city"));
			userModel.setCityName(jsonResponse.getString("cityName"));
			userModel.setCounty(jsonResponse.getString("county"));
			userModel.setCountyName(jsonResponse.getString("countyName"));
			userModel.setStatus(jsonResponse.getInt("status"));
			userModel.setStatusName(jsonResponse.getString("statusName"));
			userModel.setCreateTime(jsonResponse.getString("createTimeStr"));
			return userModel;
		}else {
			return null;
		}
	}

	@Override
	public String getUserIdsByRealName(String realname) throws IOException {
		// Starts as the empty string so that a non-success code returns "" rather than null; both
		// branches return this variable.
		String userids = "";
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/getUserIdsByRealName.do")
				.data("realname",realname)
				.ignoreContentType(true)
                .get();
		String result = document.body().text();
		
		JSONObject jsonObject = JSONObject.fromObject(result);
		Integer code = jsonObject.getInt("code");
		logger.info("code:"+code);
		if(ResultConstant.SUCCESS.equals(code)) {
			// The response field is returned as text, whatever form the module uses to list the
			// ids.
			userids = jsonObject.getString("response");
			return userids;
		}else{
			return userids;
		}
	}

	@Override
	public String updateUserInfo(Integer userId, String nation, String email, String countyCode) throws IOException {
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/updateUserInfo.do")
				.data("userId",String.valueOf(userId))
				.data("nation",nation)
				.data("email",email)
				.data("countyCode",countyCode)
				.ignoreContentType(true)
                .post();
		String result = document.body().text();
		
		return result;
	}
	@Override
	public String sendActivateEmail(Integer userId) throws IOException {
		// Only userId is posted, so the address the email goes to is not chosen by this method.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/sendActivateEmail.do")
				.data("userId",String.valueOf(userId))
				.ignoreContentType(true)
                .post();
		String result = document.body().text();
		
		return result;
	}
	@Override
	public String activateEmail(String activateToken) throws IOException {
		// Posts the token alone and returns the reply text without checking its code.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/activateEmail.do")
				.data("activateToken",activateToken)
				.ignoreContentType(true)
                .post();
		String result = document.body().text();
		
		return result;
	}
	@Override
	public boolean sendSMSNoticePass(String mobile, String smsField) throws IOException {
		// The four notice methods share one shape: post the recipient and field, parse the reply,
		// and return true only when the code equals ResultConstant.SUCCESS.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/sendSMSNoticePass.do")
				.data("mobile",mobile)
				.data("smsField",smsField)
				.ignoreContentType(true)
                .post();
		String result = document.body().text();
		
		// Unlike in getUserModel, parse errors here are not caught, so a non-JSON reply or a
		// missing code throws instead of returning false.
		JSONObject jsonObject = JSONObject.fromObject(result);
		Integer code = jsonObject.getInt("code");
		logger.info("code:"+code);
		if(ResultConstant.SUCCESS.equals(code)) {
			return true;
		}else{
			return false;
		}
	}
	@Override
	public boolean sendSMSNoticeReject(String mobile, String smsField) throws IOException {
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/sendSMSNoticeReject.do")
				.data("mobile",mobile)
				.data("smsField",smsField)
				.ignoreContentType(true)
                .post();
		String result = document.body().text();
		
		JSONObject jsonObject = JSONObject.fromObject(result);
		Integer code = jsonObject.getInt("code");
		logger.info("code:"+code);
		if(ResultConstant.SUCCESS.equals(code)) {
			return true;
		}else{
			return false;
		}
	}
	@Override
	public boolean sendEmailNoticePass(String email, String emailField) throws IOException {
		// Same steps as the SMS notices, with email and emailField as the posted parameters.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/sendEmailNoticePass.do")
				.data("email",email)
				.data("emailField",emailField)
				.ignoreContentType(true)
                .post();
		String result = document.body().text();
		
		JSONObject jsonObject = JSONObject.fromObject(result);
		Integer code = jsonObject.getInt("code");
		logger.info("code:"+code);
		if(ResultConstant.SUCCESS.equals(code)) {
			return true;
		}else{
			return false;
		}
	}
	@Override
	public boolean sendEmailNoticeReject(String email, String emailField) throws IOException {
		// Differs from sendEmailNoticePass only in its path, sendEmailNoticeReject.do.
		Document document =  Jsoup.connect("http://"+getUserModuleHost()+"/user/sendEmailNoticeReject.do")
				.data("email",email)
				.data("emailField",emailField)
				.ignoreContentType(true)
                .post();
		String result = document.body().text();
		
		JSONObject jsonObject = JSONObject.fromObject(result);
		Integer code = jsonObject.getInt("code");
		logger.info("code:"+code);
		// A false result means the module answered with a non-success code; transport failures
		// surface as IOException instead.
		if(ResultConstant.SUCCESS.equals(code)) {
			return true;
		}else{
			return false;
		}
	}

}
