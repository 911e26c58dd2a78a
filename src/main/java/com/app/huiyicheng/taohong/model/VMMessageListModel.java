/*
 * Holds one page of messages together with the page count, which arrives as text.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of messages.
 */
public class VMMessageListModel {

	private List<MessageModel> notice;
	private String totalPage;

	public List<MessageModel> getNotice() {
		return notice;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
