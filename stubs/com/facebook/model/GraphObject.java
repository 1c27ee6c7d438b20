package com.facebook.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's GraphObject: a JSON object answered by the Graph API. */
public class GraphObject {
	final JSONObject json;

	/**
	 * A class here; Facebook's GraphObject is an interface built by its Factory.
	 */
	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	public Object getProperty(String name) {
		return json.opt(name);
	}

	public Map<String, Object> asMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, json.opt(key));
		}
		return map;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
