package com.app.huiyicheng.taohong.model;

/**
 * A VIP period: name is the number of months, us_annual_price its price.
 */
public class VipMonthModel {

	private String name;
	private String us_annual_price;

	public String getName() {
		return name;
	}

	public String getUs_annual_price() {
		return us_annual_price;
	}
}
