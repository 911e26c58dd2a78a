package com.app.huiyicheng.taohong.model;

/**
 * A topic as the topic list shows it: the home page topic plus its title, date and issue number.
 */
public class TopicModel extends ArtTopicModel {

	private String title;
	private String create_time;
	private String number;

	public String getTitle() {
		return title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getNumber() {
		return number;
	}
}
