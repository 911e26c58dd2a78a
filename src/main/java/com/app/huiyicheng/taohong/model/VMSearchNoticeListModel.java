/*
 * Holds one page of notice search results together with the page count, which arrives as text.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of the notice search.
 */
public class VMSearchNoticeListModel {

	private String totalPage;
	private List<SearchResultNoticeModel> announcement;

	public String getTotalPage() {
		return totalPage;
	}

	public List<SearchResultNoticeModel> getAnnouncement() {
		return announcement;
	}
}
