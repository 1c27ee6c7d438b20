/*
 * Callbacks the game implements to hear how a login ends, plus logout.
 */
package com.mividex.sdk.listener;

public interface ChiliOnLoginListener {
	void OnLoginSuccess(String userMsg);

	void OnLoginFail(String errorMsg);

	void OnLoginCancel();

	void OnLogOut();
}
