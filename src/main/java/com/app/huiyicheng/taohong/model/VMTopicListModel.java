/*
 * Holds one page of topics together with the page count, which arrives as text.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of topics.
 */
public class VMTopicListModel {

	private String totalPage;
	private List<TopicModel> acting_topic;

	public String getTotalPage() {
		return totalPage;
	}

	public List<TopicModel> getActing_topic() {
		return acting_topic;
	}
}
