/*
 * An id and name with getters only; DynamicModel and GameSignUpUserModel each hold lists of it.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

/**
 * An occupation type.
 */
public class RoleModel implements Serializable {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
