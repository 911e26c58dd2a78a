/*
 * Holds one page of followed users together with the page count, which arrives as text.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of followed users.
 */
public class VMMyAttentionListModel {

	private List<BaseUserModel> focus;
	private String totalPage;

	public List<BaseUserModel> getFocus() {
		return focus;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
