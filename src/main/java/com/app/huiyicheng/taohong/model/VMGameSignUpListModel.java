package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of match sign-ups, in rank order.
 */
public class VMGameSignUpListModel {

	private List<GameSignUpUserModel> match_sign_up;
	private String totalPage;

	public List<GameSignUpUserModel> getMatch_sign_up() {
		return match_sign_up;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
