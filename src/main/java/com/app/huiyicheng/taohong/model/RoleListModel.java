/*
 * Serializable wrapper holding one list of RoleModel entries, with a fixed serialVersionUID and
 * plain accessors.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

public class RoleListModel implements Serializable {

	private static final long serialVersionUID = 15632624124534L;
	
	private List<RoleModel> occupation_type;

	public List<RoleModel> getOccupation_type() {
		return occupation_type;
	}

	public void setOccupation_type(List<RoleModel> occupation_type) {
		this.occupation_type = occupation_type;
	}
	
}
