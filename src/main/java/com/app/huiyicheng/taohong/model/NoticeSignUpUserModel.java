/*
 * Serializable record of one sign-up entry: avatar URL, nickname, specialty name, mobile, sign-up
 * time and vip marker, all as plain strings. Accessors read and write fields directly with no
 * validation.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

public class NoticeSignUpUserModel implements Serializable {

	private String head_portrait_url;

	private String nickname;

	private String specialty_name;
	
	private String mobile;

	/**
	 * The time is stored as a string in whatever format it is given; nothing here parses or checks
	 * it.
	 */
	private String sign_up_time;
	
	private String vip;

	public String getSign_up_time() {
		return sign_up_time;
	}

	public void setSign_up_time(String sign_up_time) {
		this.sign_up_time = sign_up_time;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getHead_portrait_url() {
		return head_portrait_url;
	}

	public void setHead_portrait_url(String head_portrait_url) {
		this.head_portrait_url = head_portrait_url;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSpecialty_name() {
		return specialty_name;
	}

	public void setSpecialty_name(String specialty_name) {
		this.specialty_name = specialty_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
}
