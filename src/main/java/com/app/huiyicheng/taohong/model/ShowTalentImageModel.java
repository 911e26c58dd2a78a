/*
 * Serializable group of ShowTelentModel entries that share one creation date string, held in the
 * url list.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;
import java.util.List;

public class ShowTalentImageModel implements Serializable {

	/**
	 * Same numeric serialVersionUID as ShowTalenListModel; the value matters only for this class's
	 * own stream compatibility.
	 */
	private static final long serialVersionUID = 6438754682343L;

	private String create_date;
	
	private List <ShowTelentModel> url;
	

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public List<ShowTelentModel> getUrl() {
		return url;
	}

	public void setUrl(List<ShowTelentModel> url) {
		this.url = url;
	}
	
	
}
