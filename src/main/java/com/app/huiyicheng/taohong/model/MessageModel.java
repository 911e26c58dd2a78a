package com.app.huiyicheng.taohong.model;

/**
 * One message of the message centre; type tells what relation_id points at.
 */
public class MessageModel {

	private String id;
	private String type;
	private String content;
	private String create_time;
	private String relation_id;
	private String url;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getRelation_id() {
		return relation_id;
	}

	public String getUrl() {
		return url;
	}
}
