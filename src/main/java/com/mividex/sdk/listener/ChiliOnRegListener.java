/*
 * Callbacks for registration: success gives the new id, the name and the password.
 */
package com.mividex.sdk.listener;

public interface ChiliOnRegListener {
	void OnRegSuccess(String userID, String account, String password);

	void OnRegFail(int errorCode);

	void OnRegCancel();
}
