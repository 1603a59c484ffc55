/*
 * Servlet filter that runs once per request and passes it on only when a user is in the session or
 * the path is on the no-login list for the configured module. Each request first copies login
 * parameters into the session, which may load the user through the userService bean. It then logs
 * the URI with its parameters and checks the path. A request that fails gets a JSON body with code
 * -1 instead of reaching the chain.
 */
package com.torvivo.common.filter;

import com.torvivo.common.base.user.model.UserModel;
import com.torvivo.common.base.user.service.UserService;
import com.torvivo.common.controller.BaseController;
import com.torvivo.common.dto.JsonResponseResult;
import com.torvivo.common.util.BaseUtils;
import com.torvivo.common.util.NoCheckUrlsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.springframework.web.filter.OncePerRequestFilter;
import org.springframework.web.util.UrlPathHelper;

public class SpringMVCSessionFilter extends OncePerRequestFilter {

	/**
	 * Session attribute that holds the UserModel; putSessionParams writes it, and both the log
	 * line and the login check read it.
	 */
	private String userKey = "user";

	Logger logger = Logger.getLogger(SpringMVCSessionFilter.class);

	protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
			FilterChain filterChain) throws ServletException, IOException {
		HttpSession session = request.getSession();
		FilterConfig filterConfig = this.getFilterConfig();
		// The moduleName init parameter selects the admin or client no-login list; any other
		// value, or none, makes every path need a session user.
		String moduleName = filterConfig.getInitParameter("moduleName");

		// Must run before logging and the session lookup below, so a user loaded from this
		// request's parameters is logged and counts as logged in.
		this.putSessionParams(session, request);
		printUrlParams(request);

		boolean checkBl = this.checkNoLogin(request, moduleName);
		UserModel userModel = (UserModel) session.getAttribute(userKey);
		if (null != userModel) {
			checkBl = true;
		}

		if (checkBl) {
			filterChain.doFilter(request, response);
		} else {
			// The chain is not called; the client gets a JSON result with code -1 written through
			// BaseController.response.
			JsonResponseResult result = new JsonResponseResult();
			result.setCode(-1);
			result.setMsg("未登录");
			BaseController baseController = new BaseController();
			baseController.response(BaseUtils.toJsonFromObject(result), response, logger);

		}
	}

	/**
	 * 往session中存放参数
	 * 
	 * @param session
	 */
	private void putSessionParams(HttpSession session, HttpServletRequest request) {
		String userId = request.getParameter("userId06123");
		String captchaToken = request.getParameter("captchaToken06123");
		// Written even when the parameter is absent; under the servlet API, setting null removes
		// the attribute.
		session.setAttribute("userId", userId);
		if (null != captchaToken) {
			session.setAttribute("captchaToken", captchaToken);
		}

		// A non-numeric userId makes Integer.parseInt throw NumberFormatException, which
		// propagates out of the filter.
		if (null != userId && !"".equals(userId.trim())) {
			WebApplicationContext webApplicationContext = WebApplicationContextUtils
					.getWebApplicationContext(request.getSession().getServletContext());
			UserService userService = (UserService) webApplicationContext.getBean("userService");
			UserModel userModel = userService.getUserModel(Integer.parseInt(userId));
			session.setAttribute(userKey, userModel);
		}

	}

	/**
	 * 打印所有请求的URL
	 */
	private void printUrlParams(HttpServletRequest request) {
		String uri = request.getRequestURI();
		Enumeration params = request.getParameterNames();

		String paramsStr = "";
		// 打印当前登录用户信息
		UserModel userModel = (UserModel) request.getSession().getAttribute(userKey);
		if (null != userModel) {
			paramsStr += "[peopleId = " + userModel.getId() + ",mobile = " + userModel.getMobile() + "]";
		}

		while (params.hasMoreElements()) {

			String paramName = String.valueOf(params.nextElement());
			String paramValue = request.getParameter(paramName);
			// Masks any parameter whose name contains password in any case, and the one named
			// exactly checkCode.
			if (paramName.toLowerCase().contains("password") || "checkCode".equals(paramName)) {
				paramValue = "******";// 密码和手机验证码不写入日志
			}
			paramsStr += "&" + paramName + "=" + paramValue;
		}
		// The first & becomes ?, e.g. /a with p=1 and q=2 logs /a?p=1&q=2; with a session user it
		// logs /a[peopleId = 7,mobile = m]?p=1&q=2.
		paramsStr = paramsStr.replaceFirst("&", "?");

		logger.info(uri + paramsStr);
	}

	/**
	 * 检查请求的URL是否无需登录
	 * 
	 * @param request
	 *            请求对象
	 * @param moduleName
	 * 
	 * @return true or false
	 */
	private boolean checkNoLogin(HttpServletRequest request, String moduleName) {
		// 应用内路径(去掉上下文路径和;参数), 与列出的URL整体比较
		String uri = new UrlPathHelper().getPathWithinApplication(request);
		boolean checkBl = false;

		List<String> noLoginUrls = new ArrayList<String>();

		if ("admin".equals(moduleName)) {
			noLoginUrls = NoCheckUrlsUtils.GenerateAdminNoCheckUrls();

		} else if ("client".equals(moduleName)) {
			noLoginUrls = NoCheckUrlsUtils.GenerateClientNoCheckUrls();
		}

		if (null != noLoginUrls && noLoginUrls.size() > 0) {
			for (int i = 0; i < noLoginUrls.size(); i++) {
				String noLoginUrl = noLoginUrls.get(i);
				if (null != noLoginUrl && !"".equals(noLoginUrl.trim())) {
					// Exact, case-sensitive equality: /user/login.do matches but /user/Login.do
					// does not; blank entries are skipped.
					if (uri.equals(noLoginUrl)) {
						checkBl = true;
					}
				}
			}
		}

		return checkBl;
	}

}
