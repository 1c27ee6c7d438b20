/*
 * The game calls these on its platform object. The lifecycle hooks follow the game activity's own
 * callbacks, and the rest start logins, payments, the toolbar, notifications and quitting.
 */
package com.solvano.gootw;

import android.content.Intent;

/**
 * What the game asks of the platform: lifecycle, login, payments, toolbar, notifications.
 */
public interface IPlatFunc {
	/**
	 * none sits beside success, fail and cancel as a fourth value that IMainFunc's pay callbacks
	 * can receive.
	 */
	enum PayResult {
		success, fail, cancel, none
	}

	void onCreate();

	void addExtraAccount(String account, String password);

	void onStart();

	void onPause();

	void onResume();

	void onStop();

	void onDestroy();

	boolean onBackPressed();

	void DoLogin();

	void DoLogOut();

	void doGPPay(String id, String name, String price, String desc, String param);

	void doZQBPay(String productId, int srcId, String srcName, int roleId, String roleName, int serverId,
			String serverName, float price, String extra);

	void doRoleLogin(String param);

	void doRoleCreate(String param);

	void doShowToolBar(boolean show);

	void doSdkQuit();

	void Destroy();

	Boolean ActivityResult(int requestCode, int resultCode, Intent data);

	void LevelUp(int fromLv, int toLv);

	void ScheduleNotification(String delay, String uniqueId, String title, String text);

	String QueryRegistrationID();

	void payway1(String sId, String uId, String gameuid, String ulv, String money, String goodId);
}
