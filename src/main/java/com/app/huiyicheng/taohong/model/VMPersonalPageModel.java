/*
 * Gathers an artist's page: basic information, talent pictures, the schedule as plain strings and
 * the newest dynamic.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

/**
 * An artist's home page.
 */
public class VMPersonalPageModel implements Serializable {

	/**
	 * Serializing this page also serializes every nested object, so UserModel, PicturesModel and
	 * DynamicModel must be serializable too.
	 */
	private UserModel basic_information;
	private List<PicturesModel> show_talent;
	private List<String> schedule;
	private DynamicModel new_dynamic;

	public UserModel getBasic_information() {
		return basic_information;
	}

	public List<PicturesModel> getShow_talent() {
		return show_talent;
	}

	public List<String> getSchedule() {
		return schedule;
	}

	public DynamicModel getNew_dynamic() {
		return new_dynamic;
	}
}
