/*
 * Holds the logged-in user kept in the session under the "user" attribute, and also the result of
 * user lookups made by other modules. Each coded field (nation, province, city, county, status)
 * has a matching name field carrying its display text. The tests expect the user module to fill
 * those names, including province and city names when only a county code was sent. Implementing
 * Serializable lets a servlet container store a session that holds it.
 */
package com.torvivo.common.base.user.model;

import java.io.Serializable;

/**
 * 登录用户信息(存放在session中)
 */
public class UserModel implements Serializable {
	/**
	 * Kept fixed so a serialized session still deserializes after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identifier passed to getUserModel and, in the tests, to the userId06123 request parameter
	 * that refills the session.
	 */
	private Integer id;
	// 用户名
	private String username;
	// 手机号
	private String mobile;
	// 邮箱
	private String email;
	// 邮箱是否已激活
	private Boolean emailActivate;
	// 昵称
	private String nickname;
	// 真实姓名
	private String realname;
	// 身份证号
	private String idNumber;
	// 民族编码
	private String nation;
	/**
	 * Display text for the nation code; in the tests, updateUserInfo rejects a nation code with no
	 * dictionary entry.
	 */
	private String nationName;
	// 省编码
	private String province;
	/**
	 * This and the city and county name fields are output only: updateUserInfo takes a single
	 * county code, and the tests read all three place names back.
	 */
	private String provinceName;
	// 市编码
	private String city;
	private String cityName;
	// 区县编码
	private String county;
	private String countyName;
	// 状态
	private Integer status;
	/**
	 * Text for status; the tests see it change once real-name verification sets status to 1.
	 */
	private String statusName;
	// 创建时间
	private String createTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Boolean getEmailActivate() {
		return emailActivate;
	}

	public void setEmailActivate(Boolean emailActivate) {
		this.emailActivate = emailActivate;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getNationName() {
		return nationName;
	}

	public void setNationName(String nationName) {
		this.nationName = nationName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
