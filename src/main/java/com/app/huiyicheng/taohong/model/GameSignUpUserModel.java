/*
 * One entrant of a match. The id, nickname, avatar, mobile and occupation types are read-only,
 * while number and already_voted have setters and can be changed on the held object.
 */
package com.app.huiyicheng.taohong.model;

import java.util.List;

/**
 * A user signed up for a match, with the votes received.
 */
public class GameSignUpUserModel {

	private String id;
	private String nickname;
	private String number;
	private String head_portrait_url;
	/**
	 * Held as text; its values are not interpreted here.
	 */
	private String already_voted;
	private List<RoleModel> occupation_type;
	private String mobile;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getHead_portrait_url() {
		return head_portrait_url;
	}

	public String getAlready_voted() {
		return already_voted;
	}

	public void setAlready_voted(String already_voted) {
		this.already_voted = already_voted;
	}

	public List<RoleModel> getOccupation_type() {
		return occupation_type;
	}

	public String getMobile() {
		return mobile;
	}
}
