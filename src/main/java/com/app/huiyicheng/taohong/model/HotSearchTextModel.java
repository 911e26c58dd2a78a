package com.app.huiyicheng.taohong.model;

/**
 * A hot search word.
 */
public class HotSearchTextModel {

	private String content;

	public String getContent() {
		return content;
	}
}
