/*
 * Extends BaseUserModel with one flat set of fields that serves both kinds of user. It has
 * personal fields such as sex, age, height, weight and school, and company fields such as logo,
 * company name, founding time, address and contact. Every value is a String. All fields except
 * user_type and cover_url have setters, so an edited profile can be written back into the same
 * object. BaseBusinessModel reuses the class unchanged.
 */
package com.app.huiyicheng.taohong.model;

/**
 * The user record: the logged-in user stored as JSON, and an artist's basic information.
 */
public class UserModel extends BaseUserModel {

	/**
	 * Read-only here; deciding which group of fields applies is left to code that reads this
	 * value.
	 */
	private String user_type;
	private String cover_url;
	private String sex;
	/**
	 * Age, height and weight are held as text, so "170" stays a string and must be parsed before
	 * any numeric comparison.
	 */
	private String age;
	private String height;
	private String weight;
	/**
	 * A single text field that the code does not split into parts.
	 */
	private String three_dimensional;
	private String school;
	private String province_name;
	private String introduce;
	private String alipay_account_number;
	private String logo_url;
	private String company_name;
	private String establish_time;
	private String detailed_address;
	private String contact_information;
	/**
	 * The field keeps the snake_case key while its accessors are named getPlanType and
	 * setPlanType; serialization by field name still uses plan_type.
	 */
	private String plan_type;

	public String getUser_type() {
		return user_type;
	}

	public String getCover_url() {
		return cover_url;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getThree_dimensional() {
		return three_dimensional;
	}

	public void setThree_dimensional(String three_dimensional) {
		this.three_dimensional = three_dimensional;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getAlipay_account_number() {
		return alipay_account_number;
	}

	public void setAlipay_account_number(String alipay_account_number) {
		this.alipay_account_number = alipay_account_number;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getEstablish_time() {
		return establish_time;
	}

	public void setEstablish_time(String establish_time) {
		this.establish_time = establish_time;
	}

	public String getDetailed_address() {
		return detailed_address;
	}

	public void setDetailed_address(String detailed_address) {
		this.detailed_address = detailed_address;
	}

	public String getContact_information() {
		return contact_information;
	}

	public void setContact_information(String contact_information) {
		this.contact_information = contact_information;
	}

	public String getPlanType() {
		return plan_type;
	}

	public void setPlanType(String plan_type) {
		this.plan_type = plan_type;
	}
}
