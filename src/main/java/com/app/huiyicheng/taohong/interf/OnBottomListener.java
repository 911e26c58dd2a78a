/*
 * Single no-argument callback interface; what triggers it is left to its callers.
 */
package com.app.huiyicheng.taohong.interf;

public interface OnBottomListener {

	void onBottom();
}
