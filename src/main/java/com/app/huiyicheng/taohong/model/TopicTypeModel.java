/*
 * An id and name with getters only; nothing else is stored.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

/**
 * A topic type.
 */
public class TopicTypeModel implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
