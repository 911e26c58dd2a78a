/*
 * Holds a notice being written and is filled only through setters. Since it has no getters, its
 * values are read only when its fields are serialized, and the field names then become the JSON
 * keys.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * A notice being published; sent whole as JSON, so the field names are the keys the server reads.
 */
public class AddNoticeModel {

	private String event_title;
	private String begin_time;
	private String end_time;
	private String detailed_address;
	private String event_content;
	private String event_condition;
	/**
	 * Each entry is one category row, carrying the sex, number and price set on an
	 * AddNoticeCategoryModel.
	 */
	private List<AddNoticeCategoryModel> category;
	/**
	 * Image entries are plain strings; nothing here gives them a format.
	 */
	private List<String> images;
	private String province;
	private String city;

	public void setEvent_title(String event_title) {
		this.event_title = event_title;
	}

	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setDetailed_address(String detailed_address) {
		this.detailed_address = detailed_address;
	}

	public void setEvent_content(String event_content) {
		this.event_content = event_content;
	}

	public void setEvent_condition(String event_condition) {
		this.event_condition = event_condition;
	}

	public void setCategory(List<AddNoticeCategoryModel> category) {
		this.category = category;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
