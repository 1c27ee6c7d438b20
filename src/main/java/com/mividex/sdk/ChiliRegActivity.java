/*
 * Registration screen: onClick reads the two fields and checks them with the base class rules.
 * Only if both pass does it run RegFunc on a new thread, which keeps the network call off the main
 * thread. RegFunc posts a signed form, turns the server's msgtype into a toast and a call on
 * ChiliMgr.onReg, and closes the screen on success. The back key reports a cancel instead.
 * ChiliMgr.onReg must be set before this screen opens.
 */
package com.mividex.sdk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliHttpClient;
import com.mividex.sdk.utils.ChiliResource;
import com.mividex.sdk.utils.ChiliTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers an account on the account server, signed the way the login is, and reports it
 * through ChiliMgr.onReg.
 */
public class ChiliRegActivity extends ChiliLRActivity implements View.OnClickListener {
	EditText editName;
	EditText editPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ChiliMgr.screenOrientation);
		setContentView(ChiliResource.GetLayout(this, "chili_reg"));
		// Must come before any ChiliLRActivity helper runs, since they all read mContent.
		mContent = this;
		TextView title = (TextView) findViewById(ChiliResource.GetID(this, "chili_title_text"));
		title.setText(ChiliResource.GetString(this, "chili_title_reg"));
		editName = (EditText) findViewById(ChiliResource.GetID(this, "chili_reg_edittext_name"));
		editPsw = (EditText) findViewById(ChiliResource.GetID(this, "chili_reg_edittext_psw"));
		findViewById(ChiliResource.GetID(this, "chili_reg_btn_reg")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String name = editName.getText().toString();
		final String psw = editPsw.getText().toString();
		HideInput(v);
		// && stops at the first failing check, so at most one tip is shown.
		if (IsLegalName(name) && IsLegalPsw(psw)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					RegFunc(name, psw);
				}
			}).start();
		}
	}

	void RegFunc(String name, String psw) {
		final String KEY = getString(ChiliResource.GetString(mContent, "zqtw_login_key"));
		final String URL = getString(ChiliResource.GetString(mContent, "zqtw_login_url"));
		final String REG = getString(ChiliResource.GetString(mContent, "zqtw_login_reg"));
		final int GAMEID = getResources().getInteger(ChiliResource.GetInt(mContent, "zqab_pay_gameid"));
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", REG));
			params.add(new BasicNameValuePair("gameid", String.valueOf(GAMEID)));
			params.add(new BasicNameValuePair("username", name));
			params.add(new BasicNameValuePair("password", psw));
			// Whole seconds since the epoch, e.g. 90500 ms gives "90".
			String timeStamp = String.format("%d", System.currentTimeMillis() / 1000);
			params.add(new BasicNameValuePair("unixtime", timeStamp));
			// The sign is the MD5 of the action, name, password, time and key joined with no
			// separator, then upper-cased.
			String sign = ChiliTools.ToMD5((REG + name + psw + timeStamp + KEY).getBytes());
			params.add(new BasicNameValuePair("sign", sign.toUpperCase(Locale.getDefault())));

			JSONObject result = new JSONObject(ChiliHttpClient.Post(URL, params));
			int type = Integer.parseInt(result.getString("msgtype"));
			// -5 and -3 get their own tips and any other negative code gets the generic one; zero
			// or more counts as success and must carry userinfo.id.
			if (type < 0) {
				String tip = type == -5 ? "chili_tip_login_login_error_5"
						: type == -3 ? "chili_tip_login_login_error_3" : "chili_tip_error_none";
				ShowToastInThread(HandlerType.tipid, ChiliResource.GetString(mContent, tip));
				ChiliMgr.onReg.OnRegFail(type);
			} else {
				String uid = result.getJSONObject("userinfo").getString("id");
				ShowToastInThread(HandlerType.tipstr,
						GetString(ChiliResource.GetString(mContent, "chili_tip_reg_register_success")) + name);
				ChiliMgr.onReg.OnRegSuccess(uid, name, psw);
				Close();
			}
		} catch (JSONException e) {
			// Neither catch calls ChiliMgr.onReg, so an answer that can't be read shows only as a
			// toast. A msgtype that is not a number throws NumberFormatException, which is a
			// RuntimeException, so it gets the connection tip below.
			ShowToastInThread(HandlerType.tipid, ChiliResource.GetString(mContent, "chili_tip_error_none"));
		} catch (RuntimeException e) {
			ShowToastInThread(HandlerType.tipid, ChiliResource.GetString(mContent, "chili_http_connect_error"));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 reacts only to the first event of a held key, so OnRegCancel fires once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ChiliMgr.onReg.OnRegCancel();
			Close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
