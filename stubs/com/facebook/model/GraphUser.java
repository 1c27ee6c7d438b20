package com.facebook.model;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's GraphUser: the signed-in person as the Graph API describes them. */
public class GraphUser extends GraphObject {
	/**
	 * Facebook's GraphUser is an interface, with no constructor.
	 */
	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return json.optString("id");
	}

	public String getName() {
		return json.optString("name");
	}

	public String getFirstName() {
		return json.optString("first_name");
	}

	public String getLastName() {
		return json.optString("last_name");
	}
}
