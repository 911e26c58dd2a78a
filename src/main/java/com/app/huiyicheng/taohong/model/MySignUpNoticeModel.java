/*
 * Read-only row for a notice the user signed up for. It holds the notice's id, title, city and
 * categories, the category and number of the sign-up, and the order's deposit, paid amount, status
 * and id.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * A notice the user signed up for, with the order it led to.
 */
public class MySignUpNoticeModel {

	private String announcement_id;
	private String event_title;
	private String city_name;
	private String create_time;
	/**
	 * Lists every category the notice recruits, while sign_up_specialty holds the one the user
	 * chose.
	 */
	private List<ShowRangeModel> specialty;
	private String sign_up_specialty;
	private String sign_up_number;
	/**
	 * Money values are strings, so any arithmetic needs parsing first.
	 */
	private String deposit;
	private String paid_amount;
	private String status;
	private String order_id;

	public String getAnnouncement_id() {
		return announcement_id;
	}

	public String getEvent_title() {
		return event_title;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public List<ShowRangeModel> getSpecialty() {
		return specialty;
	}

	public String getSign_up_specialty() {
		return sign_up_specialty;
	}

	public String getSign_up_number() {
		return sign_up_number;
	}

	public String getDeposit() {
		return deposit;
	}

	public String getPaid_amount() {
		return paid_amount;
	}

	public String getStatus() {
		return status;
	}

	public String getOrder_id() {
		return order_id;
	}
}
