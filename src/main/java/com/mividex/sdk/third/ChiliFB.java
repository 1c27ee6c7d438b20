/*
 * Wraps Facebook session login as a lazily created singleton. The constructor turns on app event
 * logging and reads an enable flag from resources, and every public call returns early while that
 * flag is off. Login opens the active session with FirstCallBack. Once the session is open, that
 * callback first fetches token_for_business from /me and only then runs the me request, whose
 * result reaches the stored listener as one comma-joined string. SessionStatusCallback reports
 * logout once the session stops being open. The host activity must forward its results through
 * ActivityResult so the session can finish the login dialog.
 */
package com.mividex.sdk.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.listener.ChiliOnLoginListener;
import com.mividex.sdk.utils.ChiliLog;
import com.mividex.sdk.utils.ChiliResource;
import com.facebook.AppEventsLogger;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class ChiliFB {
	/**
	 * The only permission asked for at login, so that the me request can return the user's email.
	 */
	private List<String> permissions = Arrays.asList("email");

	ChiliOnLoginListener loginListener;
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	Activity act;
	boolean isLogin ;
	/**
	 * Static and set only by the constructor, so it reads false until Instance() has run once.
	 */
	static boolean isFBEnable;
	static ChiliFB _ins;
	/**
	 * Filled by the /me fields request in FirstCallBack. It stays null if that request fails, and
	 * string joining then writes "null" in its place in the success string.
	 */
	String  token_for_business;

	/**
	 * Reads ChiliMgr.context, so that context must be set before the first call to Instance().
	 */
	private ChiliFB() {
		AppEventsLogger.activateApp(ChiliMgr.context,
				ChiliMgr.context.getResources().getString(
						ChiliResource.GetString(ChiliMgr.context, "fb_appid")));
		isFBEnable = ChiliMgr.context.getResources().getBoolean(
				ChiliResource.GetBool(ChiliMgr.context, "is_fb_enable"));
	}

	/**
	 * The first call builds the instance, and every later call returns that same object.
	 */
	public static ChiliFB Instance() {
		if (_ins == null)
			_ins = new ChiliFB();
		return _ins;
	}

	public boolean IsEnable() {
		return isFBEnable;
	}

	/**
	 * A null listener is logged and no session is opened. The activity is kept because
	 * ActivityResult passes it to the session. An exception from openActiveSession is only
	 * printed, and the listener is not told.
	 */
	public  void Login(ChiliOnLoginListener loginListener, Activity act) {
		if (!isFBEnable) {
			ChiliLog.Warning("FaceBook is disable");
			return;
		}

		if (loginListener != null) {
			this.loginListener = loginListener;
		} else {
			ChiliLog.FError("FB loginLisener is null");
			return;
		}
		this.act = act;
		try {
			Session.openActiveSession(act, true, permissions, new FirstCallBack());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closing and clearing the token makes the session stop being open, so SessionStatusCallback,
	 * if a login added it, then calls OnLogOut.
	 */
	public void Logout() {
		if (!isFBEnable)
			return;

		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		}
	}

	public boolean isLogin() {
		return isLogin;
	}

	/**
	 * Added only to a session that has opened. Any later call that finds the session not open
	 * counts as a logout and clears isLogin.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (!session.isOpened()) {
				loginListener.OnLogOut();
				isLogin = false;
			}
		}
	}

	/**
	 * Uses the activity stored by Login, so Login must have run before results arrive here.
	 */
	public void ActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if(!isFBEnable)
			return;
		
		ChiliLog.Info("ActivityResult");
		
		if(Session.getActiveSession() == null){
			return ;
		}
		
		Session.getActiveSession().onActivityResult(act, requestCode, resultCode, data);
	}

	/**
	 * Handles the first state changes of the session opened by Login. The open-session branch and
	 * the exception branch are checked separately, so both can run on one call.
	 */
	private class FirstCallBack implements Session.StatusCallback {
		@Override
		public void call(final Session session, SessionState state, Exception exception) {
			ChiliLog.Info("FirstCallBack call");
			if (session.isOpened()) {
				ChiliLog.Info(" ExpirationDate:" + session.getExpirationDate());
				// From here on, a close of this session reaches SessionStatusCallback and becomes
				// a logout.
				session.addCallback(statusCallback);
				Request req = Request.newMeRequest(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						// The error check and the user check are separate, so a response with both
						// an error and a user reports failure and then success.
						if (response.getError() != null) {
							ChiliLog.Error("getError:" + response.getError());
							loginListener.OnLoginFail("-1");
							isLogin = false;
						}
						if (user != null) {
							ChiliLog.Info("id:" + user.getId());
							ChiliLog.Info("name:" + user.getFirstName() + user.getLastName());
							Log.e("FBLogin","my response***:"+token_for_business+","+user.getId()+","+user.getProperty("email"));
							// Example: id 42 with access token T, email e and business token B
							// gives "0,42,T,e,B".
							loginListener.OnLoginSuccess("0" + "," + user.getId() + ","
									+ session.getAccessToken() + ","
									+ user.getProperty("email") + ","
									+ token_for_business );
							isLogin = true;
						}
					}
				});
			Bundle params = new Bundle();
			params.putString("fields","token_for_business");
			// Runs first; its callback starts the me request, so the success string is built only
			// after token_for_business has had a chance to be set.
			Request profileRequest = new Request(session,"/me",params,HttpMethod.GET,new Request.Callback() {
								@Override
								public void onCompleted(Response response) {
						try {
							// A failed request has no graph object, and the token stays unknown.
							if (response.getGraphObject() != null)
								token_for_business = response.getGraphObject().getInnerJSONObject().getString("token_for_business");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The user is asked for once the token has come, so that success carries it.
						req.executeAsync();
								}
				});
			profileRequest.executeAsync();
			}
			// An exception can arrive with or without an open session, and it is reported as a
			// login failure with code "-1".
			if (exception != null) {
				ChiliLog.Error("exception:" + exception.toString());
				loginListener.OnLoginFail("-1");
				isLogin = false;
			}
		}
	}
}
