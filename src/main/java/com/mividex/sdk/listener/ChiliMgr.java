/*
 * Static fields read by the activities and helpers. The context and whichever listener is used
 * must be set before that code runs, since they start out null.
 */
package com.mividex.sdk.listener;

import android.content.Context;

/**
 * Shared SDK state: the game's context, its screen orientation and the listeners that the
 * activities report back through.
 */
public class ChiliMgr {
	public enum PayResult {
		success, fail
	}

	public static Context context;
	public static int screenOrientation;
	public static ChiliOnLoginListener onLogin;
	public static ChiliOnPayListener onPay;
	public static ChiliOnRegListener onReg;
}
