package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: the app-events service is not in this build,
 * so activating the app only logs it.
 */
public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
		// Facebook's real logger sends an activation event.
		Log.i("AppEventsLogger", "activateApp " + applicationId);
	}
}
