package com.app.huiyicheng.taohong.model;

/**
 * Wrapper for the user's verification.
 */
public class VMVerifyModel {

	private AuthenticationModel authentication;

	public AuthenticationModel getAuthentication() {
		return authentication;
	}
}
