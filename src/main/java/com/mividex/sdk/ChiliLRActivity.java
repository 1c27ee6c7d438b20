/*
 * Shared helpers for the account screens, which extend this class. Every helper goes through
 * mContent, so a subclass must set it in onCreate before any toast or string lookup.
 * ShowToastInThread lets worker threads show toasts by posting them to the main looper.
 */
package com.mividex.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.mividex.sdk.utils.ChiliResource;

/**
 * Base of the login and register screens: toasts (also from worker threads), keyboard, closing
 * and the checks of an account name and password.
 */
public class ChiliLRActivity extends Activity {
	public enum HandlerType {
		tipid, tipstr
	}

	Context mContent;
	Handler uiHandler = new Handler(Looper.getMainLooper());

	void ShowToast(String text) {
		Toast.makeText(mContent, text, Toast.LENGTH_SHORT).show();
	}

	void ShowToastInThread(HandlerType type, int tipID) {
		ShowToastInThread(type, GetString(tipID));
	}

	void ShowToastInThread(HandlerType type, final String tip) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				ShowToast(tip);
			}
		});
	}

	String GetString(int id) {
		return mContent.getString(id);
	}

	void HideInput(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	void Close() {
		finish();
	}

	/**
	 * 4 to 16 letters or digits.
	 */
	boolean IsLegalName(String name) {
		// For example "ab12" passes, while "ab1" (too short) and "ab_12" (underscore) fail and
		// show the illegal-name tip.
		return IsLegal(name != null && name.matches("[A-Za-z0-9]{4,16}"), "chili_tip_illegal_name");
	}

	/**
	 * 6 to 16 characters.
	 */
	boolean IsLegalPsw(String psw) {
		return IsLegal(psw != null && psw.length() >= 6 && psw.length() <= 16, "chili_tip_illegal_psw");
	}

	/**
	 * The tip is a string resource name: ChiliResource.GetString turns it into an id and GetString
	 * turns that into text. The toast only appears when the check fails.
	 */
	boolean IsLegal(boolean legal, String tip) {
		if (!legal) {
			ShowToast(GetString(ChiliResource.GetString(mContent, tip)));
		}
		return legal;
	}
}
