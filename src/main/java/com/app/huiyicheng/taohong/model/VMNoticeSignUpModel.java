package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of the users signed up for a notice.
 */
public class VMNoticeSignUpModel {

	private List<NoticeSignUpUserModel> sign_up_user;
	private String totalPage;

	public List<NoticeSignUpUserModel> getSign_up_user() {
		return sign_up_user;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
