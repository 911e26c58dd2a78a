package com.app.huiyicheng.taohong.model;

/**
 * A booking's detail: the business, its announcement, the booked range and the amounts; status "0" waits for the
 * performer, "1" agreed, "2" refused.
 */
public class VMAppointmentDetailModel {
	private String id;
	private String nickname;
	private String event_title;
	private String specialty_type_name;
	private String price;
	private String unit;
	private String number;
	private String total_amount;
	private String status;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getEvent_title() {
		return event_title;
	}

	public String getSpecialty_type_name() {
		return specialty_type_name;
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

	public String getStatus() {
		return status;
	}
}
