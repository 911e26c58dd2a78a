/*
 * Carries one performance category of a user: its record id, the category number and name, and a
 * price with its unit code and unit name, all read-only through getters.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

/**
 * One of a user's performance categories with its price; unit 0, 1 or 2.
 */
public class UserShowRangeModel implements Serializable {

	private int id;
	private int specialty;
	private String specialty_name;
	/**
	 * Price is kept as text, so callers parse it before any arithmetic.
	 */
	private String price;
	private String unit;
	private String unit_name;

	public int getId() {
		return id;
	}

	public int getSpecialty() {
		return specialty;
	}

	public String getSpecialty_name() {
		return specialty_name;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getUnit_name() {
		return unit_name;
	}
}
