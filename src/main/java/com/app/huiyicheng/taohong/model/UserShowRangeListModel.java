/*
 * Wraps the list of a user's performance categories under the one field specialty, which is read
 * through a single getter.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * A user's performance categories.
 */
public class UserShowRangeListModel {

	private List<UserShowRangeModel> specialty;

	public List<UserShowRangeModel> getSpecialty() {
		return specialty;
	}
}
