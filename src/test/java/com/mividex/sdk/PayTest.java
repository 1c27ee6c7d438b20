/*
 * Tests the SDK's payment paths: ZQB pay and Google Play pay through ChiliSDK, Google Play through
 * the PlatFuncImpl adapter, and MyCard through the adapter's pay chooser. Each path reports to a
 * Recorder, whose events the test parses with result. The paid switches (GameServer.SetZQBPaid,
 * IabHelper.SetPaid, MyCardSDK.SetPaid) are cleared by SdkTest before every test, so each test
 * meets the unpaid answer first and must turn paying on itself.
 */
package com.mividex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.gamers.lolex.util.IabHelper;
import com.mividex.sdk.demo.DemoMainActivity;
import com.solvano.gootw.IPlatFunc;
import com.solvano.gootw.PlatFuncImpl;
import com.solvano.gootw.TestActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;
import tw.com.mycard.paymentsdk.MyCardPayActivity;
import welberix.VirtualUniverseUtil;
import welberix.WelbeRix;

public class PayTest extends SdkTest {
	JSONObject result(int index) throws Exception {
		// Parses the JSON after the first colon: "unpaid:{"result":"fail"}" gives
		// {"result":"fail"}. An event with no colon, such as "cancel", makes indexOf return -1, so
		// the whole string is parsed and a JSONException fails the test.
		return new JSONObject(events.get(index).substring(events.get(index).indexOf(':') + 1));
	}

	@Test
	public void zqbPayUnpaidThenPaid() throws Exception {
		Robolectric.buildActivity(DemoMainActivity.class).setup();
		ChiliSDK.Instance().ZQBPay(new Recorder(), 1, "ServerName", 123456, "accountName", 7, "roleName", 60, "remark");
		// ZQBPay answers later, so the main looper is pumped until the recorder holds one event.
		waitFor(() -> events.size() == 1);
		assertTrue(events.get(0).startsWith("unpaid:"));
		assertEquals("fail", result(0).getString("result"));

		// Only this flag differs between the two calls, so the second call's success comes from
		// the server side alone.
		GameServer.SetZQBPaid(true);
		ChiliSDK.Instance().ZQBPay(new Recorder(), 1, "ServerName", 123456, "accountName", 7, "roleName", 60, "remark");
		waitFor(() -> events.size() == 2);
		assertTrue(events.get(1).startsWith("paid:"));
		assertEquals("success", result(1).getString("result"));
		assertTrue(result(1).getString("orderId").startsWith("ZQB"));
	}

	@Test
	public void googlePlayPayUnpaidThenPaid() throws Exception {
		DemoMainActivity demo = Robolectric.buildActivity(DemoMainActivity.class).setup().get();
		// An always-true condition still idles the main looper once, so work the SDK posted during
		// setup (IabHelper answers setup and inventory there) runs before the purchase starts.
		waitFor(() -> true);
		ChiliSDK.Instance().GooglePlayPay(new Recorder(), "gem100");
		// Consumes the purchase intent that IabHelper.launchPurchaseFlow started, with the sku as
		// its extra.
		Intent purchase = shadowOf(demo).getNextStartedActivityForResult().intent;
		assertEquals("gem100", purchase.getStringExtra("sku"));
		// True shows the SDK started the purchase with request code 10001. The unpaid answer
		// reaches the recorder during this call, so event 0 is read with no wait.
		assertTrue(ChiliSDK.Instance().ActivityResult(10001, Activity.RESULT_OK, null));
		assertEquals("fail", result(0).getString("result"));

		IabHelper.SetPaid(true);
		ChiliSDK.Instance().GooglePlayPay(new Recorder(), "gem100");
		ChiliSDK.Instance().ActivityResult(10001, Activity.RESULT_OK, null);
		// The paid answer, unlike the unpaid one, arrives through work posted to the main looper,
		// so it needs the wait.
		waitFor(() -> events.size() == 2);
		JSONObject paid = result(1);
		assertEquals("success", paid.getString("result"));
		// signData is itself a JSON string, parsed again to reach productId.
		assertEquals("gem100", new JSONObject(paid.getString("signData")).getString("productId"));
		assertTrue(paid.getString("Signature").length() > 0 && paid.getString("orderId").length() > 0);
		assertTrue(ShadowLog.getLogsForTag("ChiliSDK").toString().contains("Mat doMatPayFinish"));
		// A request code the SDK did not start is reported unhandled.
		assertEquals(false, ChiliSDK.Instance().ActivityResult(4001, Activity.RESULT_OK, null));
	}

	@Test
	public void adapterReportsGooglePlayFailure() throws Exception {
		TestActivity game = Robolectric.buildActivity(TestActivity.class).setup().get();
		waitFor(() -> true);
		IPlatFunc plat = new PlatFuncImpl(game);
		plat.doGPPay("gem200", "", "", "", "");
		// A cancelled purchase screen makes IabHelper answer user cancelled, yet the adapter logs
		// it as a fail callback.
		plat.ActivityResult(10001, Activity.RESULT_CANCELED, null);
		assertTrue(ShadowLog.getLogsForTag("tag").toString().contains("PayCallBack(fail,{\"result\":\"fail\"})"));
	}

	/** The chooser's MyCard button, through WelbeRix and the MyCard pay screen; returns WelbeRix's msg. */
	int mycard(int payResultCode) throws Exception {
		TestActivity game = Robolectric.buildActivity(TestActivity.class).setup().get();
		// The first argument becomes WelbeRix's areaId with an "S" in front: "3" gives "S3".
		new PlatFuncImpl(game).payway1("3", "u42", "acc42", "10", "50", "gold1");
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("購買方式", shadowOf(chooser).getTitle().toString());
		chooser.findViewById(R.id.mycardPay).performClick();
		WelbeRix welbe = open(game, WelbeRix.class);
		assertEquals("S3", welbe.getIntent().getStringExtra("areaId"));
		MyCardPayActivity pay = open(welbe, MyCardPayActivity.class);
		// On RESULT_OK the pay screen's own finished result is handed back; other codes are
		// delivered with no result intent, as if the screen closed with nothing set.
		if (payResultCode == Activity.RESULT_OK) {
			handBack(pay, welbe);
		} else {
			shadowOf(welbe).receiveResult(pay.getIntent(), payResultCode, null);
		}
		// WelbeRix finishes with the same result code whatever the outcome; the outcome is only in
		// its "msg" extra, which reads 0 when missing.
		assertEquals(VirtualUniverseUtil.resultCode, shadowOf(welbe).getResultCode());
		return shadowOf(welbe).getResultIntent().getIntExtra("msg", 0);
	}

	@Test
	public void myCardPayPaidUnpaidAndCancelled() throws Exception {
		// Order matters: the first two calls run unpaid, and paying is turned on only for the
		// third.
		assertEquals(VirtualUniverseUtil.TRADE_FAILS, mycard(Activity.RESULT_OK));
		assertEquals(VirtualUniverseUtil.NO_TRADE, mycard(Activity.RESULT_CANCELED));
		// Counted before paying, so the check below sees exactly one server callback, from the
		// paid trade.
		int callbacks = GameServer.mycardCallbacks.size();
		tw.com.mycard.paymentsdk.MyCardSDK.SetPaid(true);
		assertEquals(VirtualUniverseUtil.TRADE_SUCCESS, mycard(Activity.RESULT_OK));
		assertEquals(callbacks + 1, GameServer.mycardCallbacks.size());
	}

	@Test
	public void payChooserGoogleButtonStartsGooglePlay() throws Exception {
		TestActivity game = Robolectric.buildActivity(TestActivity.class).setup().get();
		waitFor(() -> true);
		new PlatFuncImpl(game).payway1("3", "u42", "acc42", "10", "50", "gold1");
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.googlepay).performClick();
		// The chooser's Google button buys the payway1 call's last argument as the sku.
		assertEquals("gold1", shadowOf(game).getNextStartedActivityForResult().intent.getStringExtra("sku"));
	}
}
