package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

/**
 * One notice row of a search result.
 */
public class SearchResultNoticeModel extends BaseNoticeModel {

	private String city_name;
	private List<SpecialtyBean> specialty;

	public String getCity_name() {
		return city_name;
	}

	public List<SpecialtyBean> getSpecialty() {
		return specialty;
	}

	/**
	 * A notice's category as the search lists it: only its name.
	 */
	public static class SpecialtyBean implements Serializable {

		private String specialty_name;

		public String getSpecialty_name() {
			return specialty_name;
		}
	}
}
