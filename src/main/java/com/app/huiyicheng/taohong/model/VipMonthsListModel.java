package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * Wrapper for the VIP periods.
 */
public class VipMonthsListModel {

	private List<VipMonthModel> annual_type;

	public List<VipMonthModel> getAnnual_type() {
		return annual_type;
	}
}
