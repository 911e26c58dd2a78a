/*
 * Holds notice search filters and a changed flag that most setters raise when their field takes a
 * new value. The province, city, sex, time range and ordering setters compare before writing.
 * event_condition, currentPage and specialty_type are written directly and leave the flag alone.
 * Only setChanged can lower the flag, and isChanged reads it here.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

public class NoticeSearchModel implements Serializable {

	private String event_condition;

	private String province;

	private String currentPage;

	private String city;

	private String sex;

	private String begin_time;

	private String end_time;

	private String order_by;

	private List<String> specialty_type;

	/**
	 * Starts false; it stays true after any raising setter until a caller resets it with
	 * setChanged(false).
	 */
	private boolean changed = false;

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public String getEvent_condition() {
		return event_condition;
	}

	public void setEvent_condition(String event_condition) {
		this.event_condition = event_condition;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		if (this.province == null || !this.province.equals(province)) {
			this.province = province;
			changed = true;
		}
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		if (this.city == null || !this.city.equals(city)) {
			this.city = city;
			changed = true;
		}
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		if (this.sex == null || !this.sex.equals(sex)) {
			this.sex = sex;
			changed = true;
		}
	}

	public String getBegin_time() {
		return begin_time;
	}

	public void setBegin_time(String begin_time) {
		// A null stored begin_time counts as a change for any argument, null included, so the
		// first call always raises the flag. Example: with begin_time "A", setBegin_time("A") does
		// nothing, while setBegin_time("B") stores "B" and raises it.
		if (this.begin_time == null || !this.begin_time.equals(begin_time)) {
			this.begin_time = begin_time;
			changed = true;
		}
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		if (this.end_time == null || !this.end_time.equals(end_time)) {
			this.end_time = end_time;
			changed = true;
		}
	}

	public String getOrder_by() {
		return order_by;
	}

	public void setOrder_by(String order_by) {
		if (this.order_by == null || !this.order_by.equals(order_by)) {
			this.order_by = order_by;
			changed = true;
		}
	}

	public List<String> getSpecialty_type() {
		return specialty_type;
	}

	public void setSpecialty_type(List<String> specialty_type) {
		this.specialty_type = specialty_type;
	}

}
