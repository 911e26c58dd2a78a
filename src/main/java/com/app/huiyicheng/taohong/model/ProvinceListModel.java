/*
 * Serializable wrapper around a list of ProvinceModel entries, stored and returned as the same
 * reference.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

public class ProvinceListModel implements Serializable {

	private static final long serialVersionUID = 11524673441774L;

	private List<ProvinceModel> province;

	public List<ProvinceModel> getProvince() {
		return province;
	}

	public void setProvince(List<ProvinceModel> province) {
		this.province = province;
	}
}
