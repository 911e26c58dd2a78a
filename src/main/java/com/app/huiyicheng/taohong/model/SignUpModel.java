package com.app.huiyicheng.taohong.model;

/**
 * The session and user a log-in returns.
 */
public class SignUpModel {

	private String session_id;
	private UserModel hyc_user;

	public String getSession_id() {
		return session_id;
	}

	public UserModel getHyc_user() {
		return hyc_user;
	}
}
