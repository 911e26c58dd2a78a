/*
 * Serializable holder for one picture's three URL strings, each with a plain getter and setter.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

public class PicturesModel implements Serializable {

	// 远程地址
	private String url;
	// 小图地址
	private String thumbnail_img_url;
	// 图片地址
	private String picture_url;
	

	public String getUrl() {
		return url;
	}

	/**
	 * Setters store values as given, and no field is derived from another, so all three URLs must
	 * be set on their own.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbnail_img_url() {
		return thumbnail_img_url;
	}

	public void setThumbnail_img_url(String thumbnail_img_url) {
		this.thumbnail_img_url = thumbnail_img_url;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}

	
}
