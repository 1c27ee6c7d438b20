package com.mividex.sdk.third;

import com.mividex.sdk.utils.ChiliLog;

/**
 * Stand-in for the OnlineTeck tracking wrapper: the tracking service is not in this build, so
 * each call only logs what it was given.
 */
public class ChiliOnlineTeck {
	static ChiliOnlineTeck _ins;

	public static ChiliOnlineTeck Instance() {
		if (_ins == null) {
			_ins = new ChiliOnlineTeck();
		}
		return _ins;
	}

	public void Init() {
		ChiliLog.Info("OnlineTeck Init");
	}

	public void LevelUp(int from, int to) {
		ChiliLog.Info("OnlineTeck LevelUp " + from + " -> " + to);
	}
}
