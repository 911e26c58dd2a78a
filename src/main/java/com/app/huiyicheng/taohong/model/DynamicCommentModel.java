/*
 * Read-only comment holding its author's name, mobile and avatar URL, its text and time, and the
 * replies under it; every scalar value is a string.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

/**
 * A comment on a dynamic with its replies.
 */
public class DynamicCommentModel implements Serializable {

	private String id;
	private String head_portrait_url;
	private String user_name;
	private String mobile;
	private String content;
	private String create_time;
	/**
	 * Replies are nested directly in the comment, and each DynamicReplyModel names its author and
	 * the user it answers.
	 */
	private List<DynamicReplyModel> replys;

	public String getId() {
		return id;
	}

	public String getHead_portrait_url() {
		return head_portrait_url;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public List<DynamicReplyModel> getReplys() {
		return replys;
	}
}
