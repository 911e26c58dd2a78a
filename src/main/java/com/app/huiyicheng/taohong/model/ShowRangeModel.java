package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

/**
 * A performance category of the specialty dictionary.
 */
public class ShowRangeModel implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
