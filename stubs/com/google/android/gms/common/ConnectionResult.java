package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' ConnectionResult. Its resolution starts the sign-in Intent
 * for result; what the host answers decides.
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final String ACTION_SIGN_IN = "com.google.android.gms.SIGN_IN";

	final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// Starts a fixed Intent in this stub, unlike Play services, which sends the result's own
		// PendingIntent.
		activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
	}
}
