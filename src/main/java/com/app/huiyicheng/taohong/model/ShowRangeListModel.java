/*
 * Serializable wrapper around a list of ShowRangeModel entries, with a fixed serialVersionUID and
 * plain accessors.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

public class ShowRangeListModel implements Serializable {

	private static final long serialVersionUID = 4521573784567L;

	private List<ShowRangeModel> specialty;

	public List<ShowRangeModel> getSpecialty() {
		return specialty;
	}

	public void setSpecialty(List<ShowRangeModel> specialty) {
		this.specialty = specialty;
	}
}
