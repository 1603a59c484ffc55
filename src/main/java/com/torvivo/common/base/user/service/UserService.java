/*
 * Declares the user operations the rest of the program calls: account checks, login, mobile codes,
 * password changes, profile updates, email activation and pass or reject notices. Most methods
 * return the raw response text as a String, two return a UserModel built from it, and the notice
 * methods reduce the response to a boolean. Every method except getUserModel may throw
 * IOException.
 */
package com.torvivo.common.base.user.service;

import com.torvivo.common.base.user.model.UserModel;

import java.io.IOException;

public interface UserService {
		
	/**
	 * The check methods each take one candidate value and return whatever text the implementation
	 * produces for it, so callers must parse that text themselves.
	 */
	public String checkEmail(String email) throws IOException;
	public String checkMobile(String mobile) throws IOException;
	public String checkUserName(String username) throws IOException;
	public String login(String loginName,String password) throws IOException;
	public String getUserInfo(Integer userId) throws IOException;
	public String sendMobileCode(Integer userId, String mobile) throws IOException;
	public String checkMobileCode(String mobile, String checkCode) throws IOException;
	public String bindingMobile(Integer userId, String mobile, String checkCode) throws IOException;
	public String modifyPassword(Integer userId, String oldPassword, String newPassword, String mobile, String checkCode) throws IOException;
	public String findPassword(String password, String mobile, String checkCode) throws IOException;
	public String createUser(String mobile, String checkCode, String password, String nickname) throws IOException;
	public String updateNickname(Integer userId, String nickname) throws IOException;
	public String activateUser(Integer userId, String realName, String idNumber) throws IOException;
	
	/**
	 * Unlike its neighbours, getUserModel declares no checked exception, so its implementation
	 * must handle failures itself.
	 */
	public UserModel getUserModel(Integer userId);
	public UserModel getUserInfoByIdNumber(String idNumber) throws IOException;
	public String getUserIdsByRealName(String realname) throws IOException;
	
	public String updateUserInfo(Integer userId, String nation, String email, String countyCode) throws IOException;
	public String sendActivateEmail(Integer userId) throws IOException;
	public String activateEmail(String activateToken) throws IOException;
	
	public boolean sendSMSNoticePass(String mobile, String smsField) throws IOException;
	public boolean sendSMSNoticeReject(String mobile, String smsField) throws IOException;
	public boolean sendEmailNoticePass(String email, String emailField) throws IOException;
	public boolean sendEmailNoticeReject(String email, String emailField) throws IOException;
}
