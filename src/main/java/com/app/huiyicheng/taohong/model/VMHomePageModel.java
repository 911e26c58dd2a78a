/*
 * Bundles the five lists the home page shows into one object; each getter returns its list itself
 * rather than a copy, so every caller shares and can change the same list.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * The home page: carousel, new notices, topics, new users and today's searched users.
 */
public class VMHomePageModel {

	private List<TopCoverModel> carousel_figure;
	private List<NoticeModel> new_announcement;
	private List<ArtTopicModel> acting_topic;
	/**
	 * new_user and today_search both hold BaseUserModel, so the same user item handling can serve
	 * both lists.
	 */
	private List<BaseUserModel> new_user;
	private List<BaseUserModel> today_search;

	public List<TopCoverModel> getCarousel_figure() {
		return carousel_figure;
	}

	public List<NoticeModel> getNew_announcement() {
		return new_announcement;
	}

	public List<ArtTopicModel> getActing_topic() {
		return acting_topic;
	}

	public List<BaseUserModel> getNew_user() {
		return new_user;
	}

	public List<BaseUserModel> getToday_search() {
		return today_search;
	}
}
