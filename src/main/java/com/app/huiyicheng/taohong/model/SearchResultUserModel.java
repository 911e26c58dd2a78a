/*
 * Serializable holder for one user in search results: id, city, image URLs, nickname, vip marker,
 * mobile and a list of UserShowRangeModel specialties. Accessors read and write fields directly,
 * without checks or copying.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

public class SearchResultUserModel implements Serializable {

	// 用户ID
	private int id;

	private String city_name;

	private String thumbnail_img_url;

	private String nickname;

	private String head_portrait_url;

	/**
	 * Kept as a string, like the other markers in these models; nothing here interprets its value.
	 */
	private String vip;

	/**
	 * Null until set; the getter hands back the stored list reference, so callers share it with
	 * this object.
	 */
	private List<UserShowRangeModel> specialty;

	private String mobile;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<UserShowRangeModel> getSpecialty() {
		return specialty;
	}

	public void setSpecialty(List<UserShowRangeModel> specialty) {
		this.specialty = specialty;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
