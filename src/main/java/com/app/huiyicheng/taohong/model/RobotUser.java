/*
 * Subclass of the EaseUI EaseUser that only forwards a username to its superclass constructor.
 */
package com.app.huiyicheng.taohong.model;

import com.easemob.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username);
	}

}
