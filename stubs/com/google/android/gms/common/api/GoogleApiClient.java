package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;

/**
 * Stand-in for Google Play services' GoogleApiClient. The sign-in service is not in this build:
 * connect() reports onConnected on the main looper when an account is signed in on the device
 * (Plus.SetDeviceAccount), and onConnectionFailed with SIGN_IN_REQUIRED when none is.
 */
public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		/**
		 * Ignores the API in this stub, unlike Play services, whose build() throws unless an API
		 * was added.
		 */
		public Builder addApi(Object api, Object options) {
			return this;
		}

		public Builder addScope(Object scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListener = listener;
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	ConnectionCallbacks callbacks;
	OnConnectionFailedListener failedListener;
	boolean connecting;
	boolean connected;

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!connecting) {
					return;
				}
				connecting = false;
				connected = true; // the person is read through a connected client
				if (Plus.PeopleApi.getCurrentPerson(GoogleApiClient.this) != null) {
					callbacks.onConnected(null);
				} else {
					connected = false;
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				}
			}
		});
	}

	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
