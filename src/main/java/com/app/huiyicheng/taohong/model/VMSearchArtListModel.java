/*
 * Holds one page of user search results together with the page count, which arrives as text.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of the user search.
 */
public class VMSearchArtListModel {

	private String totalPage;
	private List<SearchResultUserModel> user;

	public String getTotalPage() {
		return totalPage;
	}

	public List<SearchResultUserModel> getUser() {
		return user;
	}
}
