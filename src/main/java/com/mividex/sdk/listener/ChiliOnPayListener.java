/*
 * Callbacks the game implements for payment outcomes, each given a message string.
 */
package com.mividex.sdk.listener;

public interface ChiliOnPayListener {
	void OnPaySuccess(String msg);

	void OnPayFail(String msg);

	void OnPayCancel(String msg);

	void OnPayFinish(String msg);
}
