package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google Play services' Plus API. The account signed in on the device is empty
 * until a run's or a test's own call to SetDeviceAccount sets it.
 */
public final class Plus {
	public static final Object API = "Plus.API";
	public static final Object SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	static Person deviceAccount;
	static String deviceEmail;

	/** Signs an account in on the device, or signs it out with a null id. */
	public static void SetDeviceAccount(String id, String displayName, String email) {
		deviceAccount = id == null ? null : new Person(id, displayName);
		deviceEmail = email;
	}

	public static class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			return client.isConnected() ? deviceAccount : null;
		}
	}

	public static class Account {
		public String getAccountName(GoogleApiClient client) {
			return client.isConnected() ? deviceEmail : null;
		}
	}

	public static class PlusOptions {
		public static Builder builder() {
			return new Builder();
		}

		public static class Builder {
			/**
			 * Drops the activity types in this stub, unlike Play services, which keeps them in the
			 * options.
			 */
			public Builder addActivityTypes(String... activityTypes) {
				return this;
			}

			public PlusOptions build() {
				return new PlusOptions();
			}
		}
	}
}
