package com.mividex.sdk.third;

import android.app.Activity;

import com.mividex.sdk.utils.ChiliLog;

/**
 * Stand-in for the Chartboost ad wrapper: the ad service is not in this build, so no ad is shown
 * and each call only logs what it was given.
 */
public class ChiliChartboost {
	static ChiliChartboost _ins;

	public static ChiliChartboost Instance() {
		if (_ins == null) {
			_ins = new ChiliChartboost();
		}
		return _ins;
	}

	public void onCreate() {
		ChiliLog.Info("Chartboost onCreate");
	}

	public void onStart(Activity activity) {
		ChiliLog.Info("Chartboost onStart " + activity);
	}

	public void onStop(Activity activity) {
		ChiliLog.Info("Chartboost onStop " + activity);
	}

	public void onDestroy(Activity activity) {
		ChiliLog.Info("Chartboost onDestroy " + activity);
	}

	/** No ad is showing, so Back is never used here. */
	public boolean onBackPressed() {
		ChiliLog.Info("Chartboost onBackPressed");
		return false;
	}
}
