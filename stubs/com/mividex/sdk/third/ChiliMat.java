package com.mividex.sdk.third;

import com.mividex.sdk.utils.ChiliLog;

/**
 * Stand-in for the MAT tracking wrapper: the tracking service is not in this build, so each call
 * only logs what it was given.
 */
public class ChiliMat {
	public static void Init() {
		ChiliLog.Info("Mat Init");
	}

	public static void onMatResume() {
		ChiliLog.Info("Mat onMatResume");
	}

	public static void doMatPayFinish() {
		ChiliLog.Info("Mat doMatPayFinish");
	}

	public static void doRoleCreate(String uid) {
		ChiliLog.Info("Mat doRoleCreate " + uid);
	}

	public static void doRoleLogin(String uid) {
		ChiliLog.Info("Mat doRoleLogin " + uid);
	}
}
