package com.app.huiyicheng.taohong.model;

/**
 * One plan type a business can choose.
 */
public class BusinessplanTypeModel {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
