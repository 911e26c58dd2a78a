package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

/**
 * A notice named by its id and title.
 */
public class BaseNoticeModel implements Serializable {

	private String id;
	private String event_title;

	public String getId() {
		return id;
	}

	public String getEvent_title() {
		return event_title;
	}
}
