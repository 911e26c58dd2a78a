/*
 * Holds one page of the notices the user signed up for, together with the page count as text.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of the user's sign-ups.
 */
public class VMMySignUpNoticeListModel {

	private List<MySignUpNoticeModel> announcement;
	private String totalPage;

	public List<MySignUpNoticeModel> getAnnouncement() {
		return announcement;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
