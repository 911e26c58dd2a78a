/*
 * Carries one match for its detail screen: title, cover, time span, text, the sign-up count and
 * whether the viewer has signed up, all as strings.
 */
package com.app.huiyicheng.taohong.model;

/**
 * A match's detail, as MatchDetailActivity shows it; already_sign_up is "1" once the viewer signed up.
 */
public class VMGameDetailModel {
	private String id;
	private String title;
	private String cover_url;
	private String begin_time;
	private String end_time;
	private String content;
	/**
	 * Sign-up count is text; parse it before comparing or adding to it.
	 */
	private String sign_up_number;
	private String already_sign_up;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover_url() {
		return cover_url;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getContent() {
		return content;
	}

	public String getSign_up_number() {
		return sign_up_number;
	}

	public String getAlready_sign_up() {
		return already_sign_up;
	}
}
