package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * The days a user is booked, as yyyy-MM-dd texts.
 */
public class SchedulListModel {

	private List<String> schedule;

	public List<String> getSchedule() {
		return schedule;
	}

	public void setSchedule(List<String> schedule) {
		this.schedule = schedule;
	}
}
