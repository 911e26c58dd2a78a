/*
 * Extends the basic notice with what its detail screen needs: the publisher's phone, portrait and
 * name, the event time span and deadline, the wanted categories, the place, the content, the
 * promotional pictures and the users who signed up.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * A notice's detail; status 0 open, 1 closed.
 */
public class VMNoticeDetailModel extends BaseNoticeModel {

	private String mobile;
	private String status;
	private String deadline;
	private String head_portrait_url;
	private String nickname;
	private String begin_time;
	private String end_time;
	private List<AddNoticeCategoryModel> specialty;
	private String event_condition;
	/**
	 * The place comes split into province, city and detailed address; the full address is these
	 * three parts together.
	 */
	private String province_name;
	private String city_name;
	private String detailed_address;
	private String event_content;
	private String user_type;
	/**
	 * Lists are returned as held, not copied, so a caller that sorts or trims them changes this
	 * model.
	 */
	private List<PicturesModel> propaganda_chart;
	private List<BaseUserModel> sign_up_user;
	private String already_sign_up;
	/**
	 * already_sign_up and sign_up_number are text like status; compare them as strings or parse
	 * them first.
	 */
	private String sign_up_number;

	public String getMobile() {
		return mobile;
	}

	public String getStatus() {
		return status;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getHead_portrait_url() {
		return head_portrait_url;
	}

	public String getNickname() {
		return nickname;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public List<AddNoticeCategoryModel> getSpecialty() {
		return specialty;
	}

	public String getEvent_condition() {
		return event_condition;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getDetailed_address() {
		return detailed_address;
	}

	public String getEvent_content() {
		return event_content;
	}

	public String getUser_type() {
		return user_type;
	}

	public List<PicturesModel> getPropaganda_chart() {
		return propaganda_chart;
	}

	public List<BaseUserModel> getSign_up_user() {
		return sign_up_user;
	}

	public String getAlready_sign_up() {
		return already_sign_up;
	}

	public String getSign_up_number() {
		return sign_up_number;
	}
}
