package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * Wrapper for the plan type list.
 */
public class VMBusinessPlanTypeModel {

	private List<BusinessplanTypeModel> plan_type;

	public List<BusinessplanTypeModel> getPlan_type() {
		return plan_type;
	}
}
