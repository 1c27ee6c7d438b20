package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API Request: it answers from the session's signed-in
 * user, on the main looper. "/me" with "fields" answers the fields asked; token_for_business is
 * derived from the user's id.
 */
public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	final Session session;
	final Bundle parameters;
	final Callback callback;

	/**
	 * graphPath and httpMethod are ignored here; Facebook's Request sends the call to that path
	 * with that method.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.parameters = parameters;
		this.callback = callback;
	}

	public static Request newMeRequest(final Session session, final GraphUserCallback callback) {
		return new Request(session, "/me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted(response.getError() == null ? session.user : null, response);
			}
		});
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(execute());
			}
		});
	}

	Response execute() {
		if (!session.isOpened()) {
			return new Response(null, new IllegalStateException("Session is not open"));
		}
		if (parameters == null || parameters.getString("fields") == null) {
			return new Response(session.user, null);
		}
		try {
			JSONObject answer = new JSONObject();
			for (String field : parameters.getString("fields").split(",")) {
				answer.put(field, field.equals("token_for_business")
						? "tfb" + Integer.toHexString(("business" + session.user.getId()).hashCode())
						: session.user.getProperty(field));
			}
			return new Response(new GraphObject(answer), null);
		} catch (JSONException e) {
			return new Response(null, e);
		}
	}
}
