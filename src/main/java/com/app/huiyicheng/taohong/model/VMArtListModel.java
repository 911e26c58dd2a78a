/*
 * Holds one page of performers together with the page count, which arrives as text rather than a
 * number.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of performers.
 */
public class VMArtListModel {

	private List<BaseUserModel> user;
	private String totalPage;

	public List<BaseUserModel> getUser() {
		return user;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
