package com.app.huiyicheng.taohong.model;

/**
 * Two ranked users shown side by side; the second may be null.
 */
public class TowHotRankModel {

	private BaseUserModel baseUserModel1;
	private BaseUserModel baseUserModel2;

	public BaseUserModel getBaseUserModel1() {
		return baseUserModel1;
	}

	public void setBaseUserModel1(BaseUserModel baseUserModel1) {
		this.baseUserModel1 = baseUserModel1;
	}

	public BaseUserModel getBaseUserModel2() {
		return baseUserModel2;
	}

	public void setBaseUserModel2(BaseUserModel baseUserModel2) {
		this.baseUserModel2 = baseUserModel2;
	}
}
