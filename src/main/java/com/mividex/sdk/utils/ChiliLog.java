/*
 * Thin wrappers over android.util.Log under one tag. BuildConfig.DEBUG is a compile-time constant,
 * so in release builds the guarded calls do nothing.
 */
package com.mividex.sdk.utils;

import android.util.Log;

import com.mividex.sdk.BuildConfig;

/**
 * Info, Warning and Error log only in debug builds; FInfo and FError always log.
 */
public class ChiliLog {
	static final String TAG = "ChiliSDK";

	public static void Info(String msg) {
		if (BuildConfig.DEBUG)
			Log.i(TAG, msg);
	}

	public static void Warning(String msg) {
		if (BuildConfig.DEBUG)
			Log.w(TAG, msg);
	}

	public static void Error(String msg) {
		if (BuildConfig.DEBUG)
			Log.e(TAG, msg);
	}

	public static void FInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void FError(String msg) {
		Log.e(TAG, msg);
	}
}
