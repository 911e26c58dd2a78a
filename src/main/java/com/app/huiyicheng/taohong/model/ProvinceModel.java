/*
 * An id and name with the province's cities nested as CityModel entries; both classes are
 * Serializable, so the whole tree can go through Java serialization.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its cities.
 */
public class ProvinceModel implements Serializable {

	private String id;
	private String name;
	private List<CityModel> city;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<CityModel> getCity() {
		return city;
	}
}
