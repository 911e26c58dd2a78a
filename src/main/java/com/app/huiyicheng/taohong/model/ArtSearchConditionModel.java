/*
 * Holds search filters as strings and uses the changed flag to track whether any filter has been
 * set to a new value since the flag was last cleared. Most setters compare the incoming value with
 * the stored one, and only write and raise the flag when they differ. setSpecialty_type,
 * setAuthentication and setCurrentPage write without touching the flag. The flag is lowered only
 * by an explicit setChanged(false), so a caller reading getChanged must clear it itself after
 * acting on it.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

public class ArtSearchConditionModel {
	private String province;

	private List<String> specialty_type;

	private String city;

	private String sex;

	private String height_begin;

	private String height_end;

	private String vip;

	private String authentication;

	private String activity_time_begin;

	private String activity_time_end;

	private String order_by;
	
	/**
	 * Page number kept as a string; setting it does not raise changed, so paging alone never looks
	 * like a new query.
	 */
	private String currentPage;
	
	//查询条件是否有改变
	private boolean changed = false;
	
	
	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean getChanged() {
		return this.changed;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		// A stored null always counts as a change, even when the new value is also null. A
		// non-null stored value compared with null also counts, so setProvince(null) after "X"
		// stores null and raises the flag. Example: calling setProvince("X") twice raises changed
		// on the first call only.
		if (this.province == null || !this.province.equals(province)) {
			this.province = province;
			changed = true;
		}
	}

	public List<String> getSpecialty_type() {
		return specialty_type;
	}

	public void setSpecialty_type(List<String> specialty_type) {
		this.specialty_type = specialty_type;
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

	public String getHeight_begin() {
		return height_begin;
	}

	public void setHeight_begin(String height_begin) {
		if (this.height_begin == null || !this.height_begin.equals(height_begin)) {
			this.height_begin = height_begin;
			changed = true;
		}
	}

	public String getHeight_end() {
		return height_end;
	}

	public void setHeight_end(String height_end) {
		if (this.height_end == null || !this.height_end.equals(height_end)) {
			this.height_end = height_end;
			changed = true;
		}
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		if (this.vip == null || !this.vip.equals(vip)) {
			this.vip = vip;
			changed = true;
		}
	}

	public String getAuthentication() {
		return authentication;
	}

	public void setAuthentication(String authentication) {
		this.authentication = authentication;
	}

	public String getActivity_time_begin() {
		return activity_time_begin;
	}

	public void setActivity_time_begin(String activity_time_begin) {
		if (this.activity_time_begin == null || !this.activity_time_begin.equals(activity_time_begin)) {
			this.activity_time_begin = activity_time_begin;
			changed = true;
		}
	}

	public String getActivity_time_end() {
		return activity_time_end;
	}

	public void setActivity_time_end(String activity_time_end) {
		if (this.activity_time_end == null || !this.activity_time_end.equals(activity_time_end)) {
			this.activity_time_end = activity_time_end;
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

}
