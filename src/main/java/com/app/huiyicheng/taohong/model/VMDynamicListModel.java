/*
 * Holds one page of dynamics together with the page count, which arrives as text.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * One page of dynamics.
 */
public class VMDynamicListModel {

	private List<DynamicModel> dynamic;
	private String totalPage;

	public List<DynamicModel> getDynamic() {
		return dynamic;
	}

	public String getTotalPage() {
		return totalPage;
	}
}
