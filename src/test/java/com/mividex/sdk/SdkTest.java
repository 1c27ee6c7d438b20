/*
 * Base class of the SDK tests under Robolectric. Before each test resetStatics clears, by
 * reflection, the static fields that would otherwise carry state from one test into the next, then
 * starts GameServer with keys read from the app's string resources; tests also call it mid-test to
 * act out a restart. Recorder turns every login and pay callback into a string in events, and
 * waitFor, open and handBack drive the main looper and the activities the SDK starts.
 */
package com.mividex.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mividex.sdk.listener.ChiliOnLoginListener;
import com.mividex.sdk.listener.ChiliOnPayListener;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;

/**
 * Clears the statics that outlive a test in Robolectric's shared class loader, and starts the
 * game's server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	/**
	 * Each row is a class name followed by its static fields to clear; the ChiliMgr row clears
	 * four. Every named field must exist and be static, or each test fails in resetStatics.
	 */
	static final String[][] STATICS = { { "com.mividex.sdk.ChiliSDK", "_ins" },
			{ "com.mividex.sdk.listener.ChiliMgr", "context", "onLogin", "onPay", "onReg" },
			{ "com.mividex.sdk.record.ChiliRecordMgr", "instance" }, { "com.mividex.sdk.third.ChiliFB", "_ins" },
			{ "com.mividex.sdk.third.jpush.ChiliJPush", "_ins" }, { "com.mividex.sdk.dialog.ChiliDialogMgr", "d" },
			{ "com.mividex.sdk.third.ChiliGooglePlayPay", "mHelper" }, { "welberix.WelbeRix", "checkCount" },
			{ "com.gamers.lolex.util.IabHelper", "paid" }, { "tw.com.mycard.paymentsdk.MyCardSDK", "paid" },
			{ "com.facebook.Session", "deviceUser", "activeSession" }, { "com.google.android.gms.plus.Plus", "deviceAccount" },
			{ "gameserver.GameServer", "zqbPaid" } };

	/** What the SDK reported, in order: "success:<msg>", "fail:<msg>", "cancel", "logout", "paid:<msg>", "unpaid:<msg>". */
	final List<String> events = new CopyOnWriteArrayList<String>();

	@Before
	public void resetStatics() throws Exception {
		for (String[] statics : STATICS) {
			for (int i = 1; i < statics.length; i++) {
				Field field = Class.forName(statics[0]).getDeclaredField(statics[i]);
				field.setAccessible(true);
				Class<?> type = field.getType();
				// boolean fields get false, int fields 0, all others null; a static of another
				// primitive type, such as long, would make set throw IllegalArgumentException.
				field.set(null, type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null);
			}
		}
		GameServer.Start(RuntimeEnvironment.getApplication().getString(R.string.zqtw_login_key),
				RuntimeEnvironment.getApplication().getString(R.string.zqab_pay_key));
	}

	/** Runs what threads posted to the main looper until the condition holds, for up to 10 s. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Checks about every 20 ms until 10000 ms have passed, some 500 rounds at most.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			// Runs what was posted to the main looper, including what other threads posted since
			// the last round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		// One last check, so a condition that turns true at the deadline still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Builds the activity that the given one started last, as the host would. */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Consumes the start, so a second open sees the next started activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The message is the intent itself ("null" if none started), showing what started instead.
		assertTrue(String.valueOf(intent), intent != null && intent.getComponent().getClassName().equals(cls.getName()));
		// Built from the started intent, so the activity reads the extras the caller put in it.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the result that a finished activity set back to the activity that started it. */
	static void handBack(Activity started, Activity caller) {
		// Only a finished activity's result code and intent are final.
		assertTrue(started.isFinishing());
		// Robolectric finds the request code from the intent the caller started, so the caller's
		// onActivityResult gets the code it used.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
	}

	/**
	 * An inner class: every new Recorder() appends to the events of the test that made it. A
	 * failed payment is recorded as "unpaid:", a failed login as "fail:".
	 */
	class Recorder implements ChiliOnLoginListener, ChiliOnPayListener {
		public void OnLoginSuccess(String userMsg) {
			events.add("success:" + userMsg);
		}

		public void OnLoginFail(String errorMsg) {
			events.add("fail:" + errorMsg);
		}

		public void OnLoginCancel() {
			events.add("cancel");
		}

		public void OnLogOut() {
			events.add("logout");
		}

		public void OnPaySuccess(String msg) {
			events.add("paid:" + msg);
		}

		public void OnPayFail(String msg) {
			events.add("unpaid:" + msg);
		}

		public void OnPayCancel(String msg) {
			events.add("paycancel:" + msg);
		}

		public void OnPayFinish(String msg) {
			events.add("payfinish:" + msg);
		}
	}
}
