package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

/**
 * One category row of a notice: the row a poster fills in and the row the notice detail lists.
 */
public class AddNoticeCategoryModel implements Serializable {

	private int id;
	private String category_id;
	private String specialty_id;
	private String specialty_name;
	private String sex;
	private String number;
	private String price;

	public int getId() {
		return id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getSpecialty_id() {
		return specialty_id;
	}

	public String getSpecialty_name() {
		return specialty_name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
