/*
 * An id and name with getters only, nested in ProvinceModel's city list.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

/**
 * A city of a province.
 */
public class CityModel implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
