package com.google.android.gms.plus.model.people;

/** Stand-in for Google Play services' Person: the signed-in account's id and name. */
public class Person {
	final String id;
	final String displayName;

	/**
	 * A public constructor in this stub, unlike Play services, whose Person is an interface.
	 */
	public Person(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}
}
