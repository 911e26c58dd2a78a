package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

/**
 * The newest app version; is_mustup 1 forces the update, 0 leaves it to the user. version_code is
 * compared with the app's own version code.
 */
public class VersionModel implements Serializable {

	private int is_mustup;
	private int version_code;
	private String summary;
	private String size;
	private String version;
	private String u_time;
	private String url;

	public int getIs_mustup() {
		return is_mustup;
	}

	public int getVersion_code() {
		return version_code;
	}

	public String getSummary() {
		return summary;
	}

	public String getSize() {
		return size;
	}

	public String getVersion() {
		return version;
	}

	public String getU_time() {
		return u_time;
	}

	public String getUrl() {
		return url;
	}
}
