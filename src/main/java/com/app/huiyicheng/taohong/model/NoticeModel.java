/*
 * Adds the data a list row needs to BaseNoticeModel's id and title: sign-up count, categories, the
 * poster's nickname, avatar and mobile, creation time, city and a new-notice flag. All of them are
 * read-only.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One notice row of a notice list.
 */
public class NoticeModel extends BaseNoticeModel {

	private String sign_up_number;
	private List<ShowRangeModel> specialty;
	private String nickname;
	private String head_portrait_url;
	private String mobile;
	private String create_time;
	private String city_name;
	/**
	 * A String flag; its values are not interpreted here.
	 */
	private String new_announcement;

	public String getSign_up_number() {
		return sign_up_number;
	}

	public List<ShowRangeModel> getSpecialty() {
		return specialty;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHead_portrait_url() {
		return head_portrait_url;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getNew_announcement() {
		return new_announcement;
	}
}
