/*
 * Pay starts a new thread for each call, and PayFunc does all the work there. It reads the key,
 * URL and game id from resources, posts a signed form and builds a JSON string for the listener. A
 * positive msgtype reports success with the order id. Any other code, an unreadable answer or a
 * failed connection falls through to one failure report. ChiliMgr.context and ChiliMgr.onPay must
 * be set first, and the listener is called on the worker thread.
 */
package com.mividex.sdk.third;

import android.content.Context;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliHttpClient;
import com.mividex.sdk.utils.ChiliLog;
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
 * ZQB payment: posts the signed order to the pay server on a worker thread and reports the answer
 * to ChiliMgr.onPay as a JSON string with its result.
 */
public class ChiliTWZQBPay {
	public static void Pay(final int serverID, final String serverName, final int accountID, final String accountName,
			final int roleID, final String roleName, final float amount, final String remark) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayFunc(serverID, serverName, accountID, accountName, roleID, roleName, amount, remark);
			}
		}).start();
	}

	static void PayFunc(int serverID, String serverName, int accountID, String accountName, int roleID,
			String roleName, float amount, String remark) {
		Context context = ChiliMgr.context;
		final String KEY = context.getString(ChiliResource.GetString(context, "zqab_pay_key"));
		final String URL = context.getString(ChiliResource.GetString(context, "zqab_pay_url"));
		final String GAMEID = String.valueOf(context.getResources().getInteger(ChiliResource.GetInt(context, "zqab_pay_gameid")));
		JSONObject json = new JSONObject();
		try {
			String timeStamp = String.format("%d", System.currentTimeMillis() / 1000);
			String strAmount = String.valueOf(amount);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gameid", GAMEID));
			params.add(new BasicNameValuePair("serverid", String.valueOf(serverID)));
			params.add(new BasicNameValuePair("servername", serverName));
			params.add(new BasicNameValuePair("accountid", String.valueOf(accountID)));
			params.add(new BasicNameValuePair("accountname", accountName));
			params.add(new BasicNameValuePair("roleid", String.valueOf(roleID)));
			params.add(new BasicNameValuePair("rolename", roleName));
			params.add(new BasicNameValuePair("amount", strAmount));
			params.add(new BasicNameValuePair("remark", remark));
			params.add(new BasicNameValuePair("unixtime", timeStamp));
			// GAMEID is a String, so the numbers join as text rather than adding up. Game id "7",
			// server 1, account 22, role 3 and amount 6.0f give "712236.0", followed by the time
			// and the key. The server name, account name, role name and remark are not part of the
			// sign.
			String sign = ChiliTools.ToMD5((GAMEID + serverID + accountID + roleID + strAmount + timeStamp + KEY).getBytes());
			params.add(new BasicNameValuePair("sign", sign.toUpperCase(Locale.getDefault())));

			JSONObject result = new JSONObject(ChiliHttpClient.Post(URL, params));
			int type = Integer.parseInt(result.getString("msgtype"));
			if (type > 0) {
				json.put("result", ChiliMgr.PayResult.success.toString());
				json.put("orderId", result.getString("orderid"));
				ChiliMgr.onPay.OnPaySuccess(json.toString());
				return;
			}
			// Only zero or negative codes reach here, and the code goes into the failure JSON next
			// to result, e.g. msgtype -2 with result fail.
			json.put("msgtype", type);
		} catch (JSONException e) {
			ChiliLog.Error("ZQB pay answer: " + e);
		} catch (RuntimeException e) {
			ChiliLog.Error("ZQB pay connect: " + e);
		}
		try {
			// put replaces an existing key. So a success answer that lacks orderid, which has
			// already set result to success, is still reported as fail.
			json.put("result", ChiliMgr.PayResult.fail.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ChiliMgr.onPay.OnPayFail(json.toString());
	}
}
