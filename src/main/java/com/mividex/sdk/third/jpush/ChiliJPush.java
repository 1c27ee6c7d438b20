/*
 * A lazy singleton: Init must run once ChiliMgr.context is set, and after that QueryRegistrationID
 * returns the stored id. ScheduleNotification waits on the main looper and then posts a local
 * notification on one shared channel. The lifecycle hooks only log, and only in debug builds.
 */
package com.mividex.sdk.third.jpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliLog;

import java.util.UUID;

/**
 * The device's registration id and the game's local notifications. The push service itself is
 * not in this build: the registration id is made here once and kept in SharedPreferences.
 */
public class ChiliJPush {
	static final String PREFS = "chili_jpush";
	static final String CHANNEL = "chili";
	static ChiliJPush _ins;
	String registrationID;

	public static ChiliJPush Instance() {
		if (_ins == null) {
			_ins = new ChiliJPush();
		}
		return _ins;
	}

	public void Init() {
		SharedPreferences prefs = ChiliMgr.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		registrationID = prefs.getString("registration_id", null);
		if (registrationID == null) {
			// A random UUID without its four dashes, i.e. 32 hex characters, stored so that later
			// runs get the same id.
			registrationID = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registration_id", registrationID).apply();
		}
		ChiliLog.Info("JPush registration id " + registrationID);
	}

	public String QueryRegistrationID() {
		return registrationID;
	}

	/**
	 * Shows the notification with that id, title, text and icon once the delay has passed.
	 */
	public void ScheduleNotification(String delayMills, final String notiID, final String title,
			final String message, final int iconID) {
		final Context context = ChiliMgr.context;
		// delayMills is parsed before posting, so a non-numeric delay throws in the caller, while
		// notiID is parsed only when the runnable runs on the main thread. The delay is in
		// milliseconds, e.g. "60000" shows the notification a minute later. A pending runnable is
		// lost if the process ends first.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// NotificationChannel needs API 26 or later. Creating a channel whose id already
				// exists does not add a second one, so calling this on every notification is fine.
				nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
				Notification notification = new Notification.Builder(context, CHANNEL).setSmallIcon(iconID)
						.setContentTitle(title).setContentText(message).setAutoCancel(true).build();
				nm.notify(Integer.parseInt(notiID), notification);
			}
		}, Long.parseLong(delayMills));
	}

	public void OnPause() {
		ChiliLog.Info("JPush OnPause");
	}

	public void OnResume() {
		ChiliLog.Info("JPush OnResume");
	}

	public void OnDestroy() {
		ChiliLog.Info("JPush OnDestroy");
	}
}
