package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

/**
 * A reply under a comment: its author and the user it answers.
 */
public class DynamicReplyModel implements Serializable {

	private String user_name;
	private String mobile;
	private String reply_user_name;
	private String reply_mobile;
	private String content;

	public String getUser_name() {
		return user_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getReply_user_name() {
		return reply_user_name;
	}

	public String getReply_mobile() {
		return reply_mobile;
	}

	public String getContent() {
		return content;
	}
}
