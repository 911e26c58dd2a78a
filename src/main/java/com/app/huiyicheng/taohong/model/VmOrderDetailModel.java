/*
 * Carries one order for its detail screen: the business's name, address and portrait, the order
 * number and time, the booked side's portrait, name and phone, the category with price, unit and
 * quantity, and the money figures, all as text.
 */
package com.app.huiyicheng.taohong.model;

/**
 * An order's detail: the business, the booked artist and the amounts.
 */
public class VmOrderDetailModel {

	private String nickname;
	private String detailed_address;
	private String head_portrait_url;
	private String order_number;
	private String create_time;
	private String order_head_portrait_url;
	private String order_nickname;
	private String order_mobile;
	/**
	 * Price, unit and number describe the booked line; this class only stores them and derives
	 * nothing from them.
	 */
	private String specialty_name;
	private String price;
	private String unit;
	private String number;
	/**
	 * Money fields are strings, so a sum such as deposit plus balance has to be parsed first, and
	 * nothing here checks them against total_amount.
	 */
	private String total_amount;
	private String balance;
	private String deposit;
	private String paid_amount;
	private String status;

	public String getNickname() {
		return nickname;
	}

	public String getDetailed_address() {
		return detailed_address;
	}

	public String getHead_portrait_url() {
		return head_portrait_url;
	}

	public String getOrder_number() {
		return order_number;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getOrder_head_portrait_url() {
		return order_head_portrait_url;
	}

	public String getOrder_nickname() {
		return order_nickname;
	}

	public String getOrder_mobile() {
		return order_mobile;
	}

	public String getSpecialty_name() {
		return specialty_name;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getNumber() {
		return number;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public String getBalance() {
		return balance;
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
}
