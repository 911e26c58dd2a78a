/*
 * Read-only view of a verification application: the name and ID number entered, plus image URLs
 * for both sides of the card, the handheld photo and the business licence.
 */
package com.app.huiyicheng.taohong.model;

/**
 * The verification the user has applied for; status 1 reviewing, 2 verified, 3 failed, 4 not applied.
 */
public class AuthenticationModel {

	/**
	 * Kept as a String, so code checking it compares text such as "2" rather than numbers.
	 */
	private String status;
	private String name;
	private String identity_card;
	private String identity_card_positive_url;
	private String identity_card_negative_url;
	private String identity_card_handheld_url;
	private String business_license_url;

	public String getStatus() {
		return status;
	}

	public String getName() {
		return name;
	}

	public String getIdentity_card() {
		return identity_card;
	}

	public String getIdentity_card_positive_url() {
		return identity_card_positive_url;
	}

	public String getIdentity_card_negative_url() {
		return identity_card_negative_url;
	}

	public String getIdentity_card_handheld_url() {
		return identity_card_handheld_url;
	}

	public String getBusiness_license_url() {
		return business_license_url;
	}
}
