/*
 * Read-only order row: order number, time, the notice title, the avatar, mobile and nickname held
 * in the order_ fields, and the amounts and status, all kept as strings.
 */
package com.app.huiyicheng.taohong.model;

/**
 * One order row.
 */
public class OrderModel {

	private String id;
	private String order_number;
	private String create_time;
	private String event_title;
	private String order_head_portrait_url;
	private String order_mobile;
	private String order_nickname;
	/**
	 * total_amount, deposit, balance and paid_amount are separate text fields; nothing here checks
	 * that they add up.
	 */
	private String total_amount;
	private String deposit;
	private String balance;
	private String paid_amount;
	private String status;

	public String getId() {
		return id;
	}

	public String getOrder_number() {
		return order_number;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getEvent_title() {
		return event_title;
	}

	public String getOrder_head_portrait_url() {
		return order_head_portrait_url;
	}

	public String getOrder_mobile() {
		return order_mobile;
	}

	public String getOrder_nickname() {
		return order_nickname;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public String getDeposit() {
		return deposit;
	}

	public String getBalance() {
		return balance;
	}

	public String getPaid_amount() {
		return paid_amount;
	}

	public String getStatus() {
		return status;
	}
}
