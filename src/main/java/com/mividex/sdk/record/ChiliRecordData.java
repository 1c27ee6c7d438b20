/*
 * A HashMap row, so a list adapter can bind it by key. The constructor is package-private, so only
 * this package creates rows, and the getters cast the stored values back.
 */
package com.mividex.sdk.record;

import java.util.HashMap;

/**
 * One saved account, kept as the row that the account list shows (keys user_name, user_delete).
 */
public class ChiliRecordData extends HashMap<String, Object> {
	static final String NAME = "user_name";
	static final String PSW = "user_psw";
	static final String DELETE = "user_delete";

	ChiliRecordData(String name, String psw, int deleteImage) {
		put(NAME, name);
		put(PSW, psw);
		put(DELETE, deleteImage);
	}

	public String GetAccount() {
		return (String) get(NAME);
	}

	public String GetPSW() {
		return (String) get(PSW);
	}
}
