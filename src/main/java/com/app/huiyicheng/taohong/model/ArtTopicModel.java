package com.app.huiyicheng.taohong.model;

/**
 * A topic as the home page lists it.
 */
public class ArtTopicModel {

	private String id;
	private String cover_url;
	private String url;

	public String getId() {
		return id;
	}

	public String getCover_url() {
		return cover_url;
	}

	public String getUrl() {
		return url;
	}
}
