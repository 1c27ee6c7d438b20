/*
 * Keeps an in-memory list of saved accounts and mirrors it to SharedPreferences as one JSON array
 * of alternating names and passwords. The lazy singleton reads that array once. AddAccount only
 * changes the list, while RemoveAccount and Save write it back, so a caller must call Save after
 * adding to keep the change. The last login lives in two separate keys.
 */
package com.mividex.sdk.record;

import android.content.Context;
import android.content.SharedPreferences;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The saved accounts and the last login, kept in the game's SharedPreferences.
 */
public class ChiliRecordMgr {
	static final String PREFS = "chili_record";
	static final String ACCOUNTS = "accounts";
	static final String LAST_NAME = "last_name";
	static final String LAST_PSW = "last_psw";

	static ChiliRecordMgr instance;
	SharedPreferences prefs;
	List<ChiliRecordData> records = new ArrayList<ChiliRecordData>();
	int deleteImage;

	/**
	 * ChiliMgr.context must be set before the first call, because the constructor reads it.
	 */
	public static ChiliRecordMgr GetInstance() {
		if (instance == null) {
			instance = new ChiliRecordMgr();
		}
		return instance;
	}

	ChiliRecordMgr() {
		prefs = ChiliMgr.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		deleteImage = ChiliResource.GetImage(ChiliMgr.context, "chili_delete");
		try {
			JSONArray saved = new JSONArray(prefs.getString(ACCOUNTS, "[]"));
			// Pairs are read two at a time: ["a","p1","b","p2"] gives two records. With a length
			// of 5 the loop stops at i = 4 because 5 < 5 fails, which drops the lone last name.
			for (int i = 0; i + 1 < saved.length(); i += 2) {
				records.add(new ChiliRecordData(saved.getString(i), saved.getString(i + 1), deleteImage));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A name already saved gets the new password instead of a second row.
	 */
	public void AddAccount(String name, String psw) {
		for (ChiliRecordData record : records) {
			if (record.GetAccount().equals(name)) {
				record.put(ChiliRecordData.PSW, psw);
				return;
			}
		}
		records.add(new ChiliRecordData(name, psw, deleteImage));
	}

	public void RemoveAccount(int index) {
		if (index >= 0 && index < records.size()) {
			records.remove(index);
			Save();
		}
	}

	public ChiliRecordData GetAccount(int index) {
		return index >= 0 && index < records.size() ? records.get(index) : null;
	}

	public int AccountsSize() {
		return records.size();
	}

	/**
	 * Returns the live list, so an adapter built on it sees later adds and removes.
	 */
	public List<? extends Map<String, Object>> GetRecords() {
		return records;
	}

	/**
	 * Each entry is null when no login has been saved.
	 */
	public String[] GetLastLogin() {
		return new String[] { prefs.getString(LAST_NAME, null), prefs.getString(LAST_PSW, null) };
	}

	public void SetLastLogin(String name, String psw) {
		prefs.edit().putString(LAST_NAME, name).putString(LAST_PSW, psw).apply();
	}

	public void Save() {
		JSONArray saved = new JSONArray();
		for (ChiliRecordData record : records) {
			saved.put(record.GetAccount()).put(record.GetPSW());
		}
		prefs.edit().putString(ACCOUNTS, saved.toString()).apply();
	}
}
