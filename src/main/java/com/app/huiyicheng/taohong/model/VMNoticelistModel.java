/*
 * Holds one page of notices together with the page count, which arrives as text.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of notices.
 */
public class VMNoticelistModel {

	private List<NoticeModel> announcement;
	private String totalPage;

	public List<NoticeModel> getAnnouncement() {
		return announcement;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
