/*
 * Declares a single no-argument callback; when it fires is left to its callers.
 */
package com.app.huiyicheng.taohong.interf;

public interface OnBackgroundListener{
	void  doSpecialStatisticOnBackground();
}
