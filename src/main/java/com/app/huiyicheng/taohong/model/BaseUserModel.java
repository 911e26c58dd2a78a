/*
 * Serializable holder for a user's profile data: a numeric id, counts and names as strings, image
 * URLs, vip and authentication markers, a list of RoleModel entries and a mobile number. Every
 * accessor reads or writes its field directly, with no checks or conversion.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and any change to the
 * fields alters it.
 */
public class BaseUserModel implements Serializable {


	// 用户ID
	private int id;
	/**
	 * Counts are kept as strings, so callers must parse them before doing arithmetic.
	 */
	private String finish_number;
	private String focus_number;
	private String city_name;
	private String thumbnail_img_url;
	private String nickname;
	private String head_portrait_url;
	private String vip;
	// 认证
	private String authentication;
	/**
	 * Null when never set; the getter returns the stored list reference itself, so changes made
	 * through it affect this object.
	 */
	private List<RoleModel> occupation_type;
	// 手机号
	private String mobile;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFinish_number() {
		return finish_number;
	}

	public void setFinish_number(String finish_number) {
		this.finish_number = finish_number;
	}

	public String getFocus_number() {
		return focus_number;
	}

	public void setFocus_number(String focus_number) {
		this.focus_number = focus_number;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getThumbnail_img_url() {
		return thumbnail_img_url;
	}

	public void setThumbnail_img_url(String thumbnail_img_url) {
		this.thumbnail_img_url = thumbnail_img_url;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHead_portrait_url() {
		return head_portrait_url;
	}

	public void setHead_portrait_url(String head_portrait_url) {
		this.head_portrait_url = head_portrait_url;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public List<RoleModel> getOccupation_type() {
		return occupation_type;
	}

	public void setOccupation_type(List<RoleModel> occupation_type) {
		this.occupation_type = occupation_type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
