package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Session. The sign-in service is not in this build: the account
 * signed in on the device is empty until a run's or a test's own call to SetDeviceUser sets it,
 * and without one no session opens. Callbacks come back on the main looper.
 */
public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	static GraphUser deviceUser;
	static Session activeSession;
	final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	SessionState state = SessionState.OPENING;
	GraphUser user;

	/** Signs an account in on the device, or signs it out with a null id. */
	public static void SetDeviceUser(String id, String name, String email) throws JSONException {
		if (id == null) {
			deviceUser = null;
			return;
		}
		String[] names = name.split(" ", 2);
		deviceUser = new GraphUser(new JSONObject().put("id", id).put("name", name).put("first_name", names[0])
				.put("last_name", names.length > 1 ? names[1] : "").put("email", email));
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
			StatusCallback callback) {
		// activity, allowLoginUI and permissions are ignored here; Facebook's may show its login
		// UI.
		activeSession = new Session();
		activeSession.callbacks.add(callback);
		if (deviceUser != null) {
			activeSession.user = deviceUser;
			activeSession.setState(SessionState.OPENED);
		}
		return activeSession;
	}

	void setState(final SessionState newState) {
		state = newState;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, null);
				}
			});
		}
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return isOpened() ? "token-" + user.getId() : null;
	}

	public Date getExpirationDate() {
		// Always 60 days from now, not the token's real expiry.
		return new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
	}

	public void closeAndClearTokenInformation() {
		user = null;
		setState(SessionState.CLOSED);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Never handles a result here; Facebook's finishes a login flow with it.
		return false;
	}
}
