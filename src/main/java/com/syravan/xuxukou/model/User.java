/*
 * Plain data holder for a user account and profile: string identifiers, contact handles and
 * profile details, three Date fields and a token, each behind a getter and setter with no
 * validation or conversion. Height, weight and age are strings, so any numeric use must parse them
 * and handle null or non-numeric text.
 */
package com.syravan.xuxukou.model;

import java.util.Date;

/**
 * 用户信息，字段与t_user表的列一一对应
 */
public class User {
	/**
	 * The id is a String, so comparisons need equals rather than ==.
	 */
	private String id;
	/**
	 * loginName and phone are separate fields; nothing here keeps them in step.
	 */
	private String loginName;
	private String phone;
	/**
	 * Stored and returned exactly as set; nothing in this class changes or masks it.
	 */
	private String password;
	/**
	 * Each contact handle is an independent string, and this class requires none of them.
	 */
	private String qq;
	private String weixin;
	private String weibo;
	private String email;
	private String name;
	private String nickName;
	private String company;
	private String position;
	private String sex;
	/**
	 * Kept as text, so values such as an empty string reach callers unchanged.
	 */
	private String height;
	private String weight;
	private String age;
	private String exerciseFrequency;
	/**
	 * birthday, createTime and modifyTime are mutable java.util.Date objects stored by reference.
	 */
	private Date birthday;
	private String country;
	private String province;
	private String city;
	private String profile;
	private String avatar;
	private String level;
	private Date createTime;
	private Date modifyTime;
	private String title;
	private String titleDesc;
	private String drinkObject;
	/**
	 * registerType and status are free strings; this class defines no allowed values.
	 */
	private String registerType;
	private String status;
	private String token;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getExerciseFrequency() {
		return exerciseFrequency;
	}

	public void setExerciseFrequency(String exerciseFrequency) {
		this.exerciseFrequency = exerciseFrequency;
	}

	public Date getBirthday() {
		// Returns the stored Date itself, so a caller that modifies it changes this user's
		// birthday.
		return birthday;
	}

	public void setBirthday(Date birthday) {
		// Keeps the caller's Date object, so later changes by the caller show up here.
		this.birthday = birthday;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleDesc() {
		return titleDesc;
	}

	public void setTitleDesc(String titleDesc) {
		this.titleDesc = titleDesc;
	}

	public String getDrinkObject() {
		return drinkObject;
	}

	public void setDrinkObject(String drinkObject) {
		this.drinkObject = drinkObject;
	}

	public String getRegisterType() {
		return registerType;
	}

	public void setRegisterType(String registerType) {
		this.registerType = registerType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
