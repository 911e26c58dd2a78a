/*
 * Holds a list of string ids under talent; unlike the neighbouring models, it is not Serializable.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

public class ShowTalentImageFileidsModel {
	
	private List<String> talent;

	public List<String> getTalent() {
		return talent;
	}

	public void setTalent(List<String> talent) {
		this.talent = talent;
	}
}
