/*
 * Wraps a business's basic information as the only field of its home page.
 */
package com.app.huiyicheng.taohong.model;

/**
 * A business's home page.
 */
public class VMBusinessModel {

	private BaseBusinessModel basic_information;

	public BaseBusinessModel getBasic_information() {
		return basic_information;
	}
}
