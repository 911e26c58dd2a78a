package com.app.huiyicheng.taohong.model;

/**
 * A home page carousel item; type WEB opens url, MATCH opens the match relation_id.
 */
public class TopCoverModel {

	private String cover_url;
	private String type;
	private String url;
	private String title;
	private String relation_id;

	public String getCover_url() {
		return cover_url;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getRelation_id() {
		return relation_id;
	}
}
