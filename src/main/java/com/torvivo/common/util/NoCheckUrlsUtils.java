/*
 * Supplies the application-relative paths that SpringMVCSessionFilter lets through without a
 * session user, with one list for the admin module and one for the client module, and joins such
 * lists into a semicolon-separated string.
 */
package com.torvivo.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 不会被校验的URL(即无需登录的URL)的生成类
 * 
 *
 */
public class NoCheckUrlsUtils {
	/**
	 * 生成URL数组
	 * @return
	 */
	public static List<String> GenerateAdminNoCheckUrls(){
		// A new list is built on every call, so a caller may change it without affecting later
		// calls.
		List<String> list = new ArrayList<String>();
		list.add("/user/login.do");//用户登录
		list.add("/user/createCaptcha.do");//获取验证码
		list.add("/user/checkCaptcha.do");//校验验证码接口
		list.add("/user/sendMobileCode.do");//发送验证码接口
		list.add("/user/loginIn.do");//登录窗口登陆 
		list.add("/user/findPassword.do");//登录窗口忘记密码-重设密码
		
		list.add("/admin/athlete/getYear.do");//获取老一批的实名认证年限
		list.add("/test/template.do");//测试velocity模板取值
		
		return list;
	} 
	
	/**
	 * 生成URL数组
	 * @return
	 */
	public static List<String> GenerateClientNoCheckUrls(){
		List<String> list = new ArrayList<String>();
		list.add("/user/clientRegisterUserPage.do");//client注册
		list.add("/user/register.do");//用户注册验证
		list.add("/user/login.do");//用户登录
		list.add("/user/sendMobileCode.do");//发送验证码接口
		list.add("/user/createUser.do");//用户注册
		list.add("/user/createCaptcha.do");//获取验证码
		list.add("/user/checkCaptcha.do");//校验验证码接口
		list.add("/user/loginIn.do");//登录窗口登陆 
		list.add("/user/findPassword.do");//登录窗口忘记密码-重设密码
		
		list.add("/user/clientFindPasswordPage.do");//登录窗口忘记密码-页面
		
		// Entries must equal the request path exactly, so each one carries its .do suffix.
		list.add("/athlete/getAthleteList.do");//获取会员列表
		list.add("/test/template.do");//测试velocity模板取值
		
		return list;
	} 
	
	/**
	 * 把列表拼成字符串
	 * @param list
	 * @return
	 */
	public static String arrayToString(List<String> list){
		// Puts ; only between entries, e.g. [/a, /b] gives /a;/b; a null or empty list gives an
		// empty string.
		String str = "";
		if(null != list && list.size() >0){
			for(int i =0;i< list.size();i++){
				
				if(i == 0){
					str += list.get(i);
				}else{
					str += ";" + list.get(i); 
				}
			}
		}
		
		return str;
	}
	
	/**
	 * Prints both lists in their toString form.
	 */
	public static void main(String[] args) {
		System.out.println(GenerateAdminNoCheckUrls());
		System.out.println(GenerateClientNoCheckUrls());
		
	}
}
