/*
 * Runs a local JDK HTTP server whose handler merges query-string and body parameters into one map,
 * with body values replacing query values of the same key. Holding the class lock, it routes the
 * request path to answer. answer reads and changes in-memory users, dictionary rows seeded from
 * SEED at startup, uploaded files keyed by their MD5, pending mobile codes and email activation
 * tokens. Replies are built by ok or fail and serialized by json. Codes from sendMobileCode are
 * removed by createUser, bindingMobile and findPassword, and tokens from sendActivateEmail are
 * removed by activateEmail. Paths outside the first switch need a userId that matches an existing
 * user.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * 替身(stand-in): 网站的用户模块(含字典接口)和文件模块的小型可运行替代品, 数据只存在内存中.
 * 只用JDK, 启动: java stubs/ModuleStub.java 8091
 * 应答均为JSON {"code":0或1,"msg":"...","response":...}.
 * 短信和邮件不真正发送: 打印到标准输出, 并按收件地址留在 SENT 中.
 */
public class ModuleStub {

	/** 收件地址(手机号或邮箱) -> 最后一条消息 */
	public static final Map<String, String> SENT = new HashMap<String, String>();
	/** 最后一个请求的地址(含查询串) */
	public static String lastUri;

	private static final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> dictionaries = new ArrayList<Map<String, Object>>();
	private static final Map<String, Map<String, Object>> files = new HashMap<String, Map<String, Object>>();
	private static final Map<String, String> mobileCodes = new HashMap<String, String>();
	private static final Map<String, Map<String, Object>> activateTokens = new HashMap<String, Map<String, Object>>();
	private static final Random random = new Random();

	// 字典种子: typeCode,level,parentCode,code,value
	private static final String[] SEED = { "city,1,0,110000,北京市", "city,2,110000,110100,北京城区",
			"city,3,110100,110101,东城区", "city,3,110100,110102,西城区", "city,1,0,320000,江苏省",
			"city,2,320000,320100,南京市", "city,3,320100,320102,玄武区", "city,3,320100,320104,秦淮区",
			"nation,1,0,01,汉族", "nation,1,0,02,蒙古族", "nation,1,0,03,回族", "nation,1,0,04,藏族",
			"xiangqi_chess_play_level,1,0,1,一级棋士", "xiangqi_chess_play_level,1,0,2,二级棋士",
			"xiangqi_athlete_level,1,0,1,一级运动员", "xiangqi_coach_level,1,0,1,一级教练员",
			"xiangqi_referee_level,1,0,1,一级裁判员", "guoxiang_chess_play_level,1,0,1,一级棋士",
			"guoxiang_athlete_level,1,0,1,一级运动员", "guoxiang_chess_master_code,1,0,GM,特级大师",
			"guoxiang_chess_master_code,1,0,IM,国际大师", "guoxiang_coach_level,1,0,1,一级教练员",
			"weiqi_rank_code,1,0,1D,业余1段", "weiqi_rank_code,1,0,1P,职业初段", "weiqi_referee_level,1,0,1,一级裁判员" };

	public static void main(String[] args) throws Exception {
		for (String row : SEED) {
			String[] f = row.split(",");
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("id", dictionaries.size() + 1);
			d.put("typeCode", f[0]);
			d.put("level", Integer.parseInt(f[1]));
			d.put("parentCode", f[2]);
			d.put("code", f[3]);
			d.put("value", f[4]);
			dictionaries.add(d);
		}
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", ModuleStub::handle);
		server.start();
		System.out.println("ModuleStub listening on localhost:" + port);
	}

	private static void handle(HttpExchange exchange) {
		try {
			Map<String, String> p = new HashMap<String, String>();
			lastUri = exchange.getRequestURI().toString();
			parse(exchange.getRequestURI().getRawQuery(), p);
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
			String path = exchange.getRequestURI().getPath();
			Object reply;
			synchronized (ModuleStub.class) {
				reply = answer(path, p);
			}
			byte[] bytes = json(reply).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private static void parse(String query, Map<String, String> p) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static Object answer(String path, Map<String, String> p) throws Exception {
		Map<String, Object> user = find(users, "id", p.get("userId"));
		String mobile = value(p, "mobile");
		String email = value(p, "email");
		switch (path) {
		case "/user/checkEmail.do":
			return free("email", email, "邮箱");
		case "/user/checkMobile.do":
			return free("mobile", mobile, "手机号");
		case "/user/checkUserName.do":
			return free("username", value(p, "username"), "用户名");
		case "/user/sendMobileCode.do":
			if (mobile.isEmpty()) {
				return fail("手机号不能为空");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			mobileCodes.put(mobile, code);
			send(mobile, "【棋协】您的验证码: " + code);
			return ok(null);
		case "/user/checkMobileCode.do":
			return codeMatches(p) ? ok(null) : fail("手机验证码错误");
		case "/user/createUser.do":
			if (!codeMatches(p)) {
				return fail("手机验证码错误");
			}
			if (find(users, "mobile", mobile) != null) {
				return fail("手机号已被注册");
			}
			user = new LinkedHashMap<String, Object>();
			for (String key : new String[] { "username", "email", "realname", "idNumber", "nation", "nationName",
					"province", "provinceName", "city", "cityName", "county", "countyName" }) {
				user.put(key, "");
			}
			user.put("id", users.size() + 1);
			user.put("mobile", mobile);
			user.put("password", value(p, "password"));
			user.put("nickname", value(p, "nickname"));
			user.put("emailActivate", false);
			user.put("status", 0);
			user.put("statusName", "未实名");
			user.put("createTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			users.add(user);
			mobileCodes.remove(mobile);
			return ok(view(user));
		case "/user/login.do":
			String loginName = value(p, "loginName");
			for (Map<String, Object> u : users) {
				boolean named = !loginName.isEmpty() && (loginName.equals(u.get("mobile"))
						|| loginName.equals(u.get("username")) || loginName.equals(u.get("email")));
				if (named && u.get("password").equals(value(p, "password"))) {
					return ok(view(u));
				}
			}
			return fail("用户名或密码错误");
		case "/user/getUserInfo.do":
			return user == null ? fail("用户不存在") : ok(view(user));
		case "/user/getUserInfoByIdNumber.do":
			user = find(users, "idNumber", value(p, "idNumber"));
			return user == null || value(p, "idNumber").isEmpty() ? fail("用户不存在") : ok(view(user));
		case "/user/getUserIdsByRealName.do":
			String ids = "";
			for (Map<String, Object> u : users) {
				if (u.get("realname").equals(value(p, "realname"))) {
					ids += (ids.isEmpty() ? "" : ",") + u.get("id");
				}
			}
			return ok(ids);
		case "/user/findPassword.do":
			user = find(users, "mobile", mobile);
			if (user == null || !codeMatches(p)) {
				return fail("手机验证码错误");
			}
			user.put("password", value(p, "password"));
			mobileCodes.remove(mobile);
			return ok(null);
		case "/user/activateEmail.do":
			user = activateTokens.remove(value(p, "activateToken"));
			if (user == null) {
				return fail("激活链接无效");
			}
			user.put("emailActivate", true);
			return ok(null);
		case "/user/sendSMSNoticePass.do":
		case "/user/sendSMSNoticeReject.do":
		case "/user/sendEmailNoticePass.do":
		case "/user/sendEmailNoticeReject.do":
			String to = path.contains("SMS") ? mobile : email;
			if (to.isEmpty()) {
				return fail("接收地址不能为空");
			}
			String field = path.contains("SMS") ? value(p, "smsField") : value(p, "emailField");
			send(to, "【棋协】您的" + field + (path.contains("Pass") ? "审核已通过" : "审核未通过"));
			return ok(null);
		case "/dictionary/getDictionaryList.do":
		case "/dictionary/getCityDictionaryList.do":
		case "/dictionary/getDictionaryByCode.do":
			return dictionary(path, p);
		case "/commonFile/upload.do":
			byte[] content;
			try {
				content = Base64.getDecoder().decode(value(p, "base64String"));
			} catch (IllegalArgumentException e) {
				content = new byte[0];
			}
			if (content.length == 0) {
				return fail("文件内容为空或无法解码");
			}
			String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
			Map<String, Object> file = new LinkedHashMap<String, Object>();
			file.put("fileMD5", md5);
			for (String key : new String[] { "base64String", "contentType", "fileName", "suffix" }) {
				file.put(key, value(p, key));
			}
			files.put(md5, file);
			Map<String, Object> saved = new LinkedHashMap<String, Object>();
			saved.put("fileMD5", md5);
			return ok(saved);
		case "/commonFile/getFile.do":
			file = files.get(value(p, "fileMD5"));
			return file == null ? fail("文件不存在") : ok(file);
		}
		// 以下接口需要用户存在
		if (!path.startsWith("/user/") || user == null) {
			return fail(user == null ? "用户不存在" : "接口不存在");
		}
		switch (path) {
		case "/user/bindingMobile.do":
			if (!codeMatches(p)) {
				return fail("手机验证码错误");
			}
			if (find(users, "mobile", mobile) != null) {
				return fail("手机号已被注册");
			}
			user.put("mobile", mobile);
			mobileCodes.remove(mobile);
			return ok(null);
		case "/user/modifyPassword.do":
			if (!user.get("password").equals(value(p, "oldPassword"))) {
				return fail("原密码错误");
			}
			if (!value(p, "checkCode").isEmpty() && !codeMatches(p)) {
				return fail("手机验证码错误");
			}
			user.put("password", value(p, "newPassword"));
			return ok(null);
		case "/user/updateNickname.do":
			user.put("nickname", value(p, "nickname"));
			return ok(null);
		case "/user/activateUser.do":
			if (value(p, "realName").isEmpty() || value(p, "idNumber").isEmpty()) {
				return fail("姓名和身份证号不能为空");
			}
			Map<String, Object> holder = find(users, "idNumber", value(p, "idNumber"));
			if (holder != null && holder != user) {
				return fail("身份证号已被使用");
			}
			user.put("realname", value(p, "realName"));
			user.put("idNumber", value(p, "idNumber"));
			user.put("status", 1);
			user.put("statusName", "已实名");
			return ok(null);
		case "/user/updateUserInfo.do":
			Map<String, Object> nation = entry("nation", value(p, "nation"));
			Map<String, Object> county = entry("city", value(p, "countyCode"));
			Map<String, Object> city = county == null ? null : entry("city", (String) county.get("parentCode"));
			Map<String, Object> province = city == null ? null : entry("city", (String) city.get("parentCode"));
			if (nation == null || province == null) {
				return fail("民族或区县编码不存在");
			}
			user.put("nation", nation.get("code"));
			user.put("nationName", nation.get("value"));
			if (!user.get("email").equals(email)) {
				user.put("email", email);
				user.put("emailActivate", false);
			}
			user.put("province", province.get("code"));
			user.put("provinceName", province.get("value"));
			user.put("city", city.get("code"));
			user.put("cityName", city.get("value"));
			user.put("county", county.get("code"));
			user.put("countyName", county.get("value"));
			return ok(null);
		case "/user/sendActivateEmail.do":
			if (user.get("email").equals("")) {
				return fail("请先填写邮箱");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			activateTokens.put(token, user);
			send((String) user.get("email"), "【棋协】请点击链接激活邮箱, activateToken=" + token);
			return ok(null);
		}
		return fail("接口不存在");
	}

	private static Object dictionary(String path, Map<String, String> p) {
		String typeCode = value(p, "typeCode");
		if (typeCode.isEmpty()) {
			return fail("字典类型不能为空");
		}
		if (path.equals("/dictionary/getDictionaryByCode.do")) {
			Map<String, Object> d = entry(typeCode, value(p, "code"));
			return d == null ? fail("字典不存在") : ok(d);
		}
		String parentCode = value(p, "parentCode");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : dictionaries) {
			boolean under = parentCode.isEmpty() ? d.get("level").equals(1) : parentCode.equals(d.get("parentCode"));
			if (d.get("typeCode").equals(typeCode) && (path.equals("/dictionary/getDictionaryList.do") || under)) {
				list.add(d);
			}
		}
		return ok(list);
	}

	private static Map<String, Object> entry(String typeCode, String code) {
		for (Map<String, Object> d : dictionaries) {
			if (d.get("typeCode").equals(typeCode) && d.get("code").equals(code)) {
				return d;
			}
		}
		return null;
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String key, String val) {
		for (Map<String, Object> m : list) {
			if (String.valueOf(m.get(key)).equals(val)) {
				return m;
			}
		}
		return null;
	}

	private static Object free(String key, String val, String label) {
		if (val.isEmpty()) {
			return fail(label + "不能为空");
		}
		return find(users, key, val) == null ? ok(null) : fail(label + "已被使用");
	}

	private static boolean codeMatches(Map<String, String> p) {
		String code = mobileCodes.get(value(p, "mobile"));
		return code != null && code.equals(value(p, "checkCode"));
	}

	private static void send(String to, String message) {
		SENT.put(to, message);
		System.out.println("[send to " + to + "] " + message);
	}

	private static String value(Map<String, String> p, String key) {
		return p.containsKey(key) ? p.get(key).trim() : "";
	}

	private static Map<String, Object> view(Map<String, Object> user) {
		Map<String, Object> copy = new LinkedHashMap<String, Object>(user);
		copy.remove("password");
		return copy;
	}

	private static Map<String, Object> ok(Object response) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", 0);
		reply.put("msg", "成功");
		reply.put("response", response == null ? "" : response);
		return reply;
	}

	private static Map<String, Object> fail(String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("code", 1);
		reply.put("msg", msg);
		return reply;
	}

	private static String json(Object o) {
		if (o instanceof Map) {
			String s = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				s += (s.isEmpty() ? "" : ",") + json(e.getKey()) + ":" + json(e.getValue());
			}
			return "{" + s + "}";
		}
		if (o instanceof Collection) {
			String s = "";
			for (Object item : (Collection<?>) o) {
				s += (s.isEmpty() ? "" : ",") + json(item);
			}
			return "[" + s + "]";
		}
		if (o instanceof Number || o instanceof Boolean) {
			return String.valueOf(o);
		}
		StringBuilder s = new StringBuilder("\"");
		for (char c : String.valueOf(o).toCharArray()) {
			s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return s.append('"').toString();
	}
}
