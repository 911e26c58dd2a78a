package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

/**
 * One talent image; checked is the client's selection mark and is not sent by the server.
 */
public class ShowTelentModel implements Serializable {

	private String id;
	private String talent_url;
	private String thumbnail_img_url;
	private boolean checked;

	public String getId() {
		return id;
	}

	public String getTalent_url() {
		return talent_url;
	}

	public String getThumbnail_img_url() {
		return thumbnail_img_url;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
