/*
 * Tests logins through Facebook and Google Plus, from the login screen's icons and through ChiliFB
 * directly. Each test signs an account in on the device with Session.SetDeviceUser or
 * Plus.SetDeviceAccount, or leaves none, then lets the started activity run on the main looper,
 * hands its result back to the login screen and checks what the Recorder got. resetStatics clears
 * these device accounts, so a test that restarts must sign the account in again.
 */
package com.mividex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;
import com.mividex.sdk.demo.DemoMainActivity;
import com.mividex.sdk.third.ChiliFB;
import com.mividex.sdk.third.GooglePlusPlatform;
import com.mividex.sdk.third.PracticeFBActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ThirdLoginTest extends SdkTest {
	ChiliLoginActivity loginScreen(int iconId) {
		DemoMainActivity demo = Robolectric.buildActivity(DemoMainActivity.class).setup().get();
		ChiliSDK.Instance().Login(new Recorder());
		// Login starts ChiliLoginActivity from the demo; clicking an icon on it starts the
		// platform's screen that the caller then opens.
		ChiliLoginActivity login = open(demo, ChiliLoginActivity.class);
		login.findViewById(iconId).performClick();
		return login;
	}

	@Test
	public void facebookLoginFromTheLoginScreen() throws Exception {
		Session.SetDeviceUser("fb1001", "Fay Book", "fay@mail.example");
		ChiliLoginActivity login = loginScreen(R.id.chili_login_fb);
		PracticeFBActivity fb = open(login, PracticeFBActivity.class);
		// The Facebook screen finishes only after the session and Graph answers posted to the main
		// looper have run.
		waitFor(fb::isFinishing);
		assertEquals(222, shadowOf(fb).getResultCode());
		handBack(fb, login);
		// A success such as "success:0,17": the digits are the id the SDK gives this user.
		assertTrue(events.toString(), events.get(0).matches("success:0,\\d+"));
		assertTrue(login.isFinishing());

		// The same Facebook user gets the same id again, after a restart.
		resetStatics();
		// The restart also cleared the device user, so it is signed in again.
		Session.SetDeviceUser("fb1001", "Fay Book", "fay@mail.example");
		login = loginScreen(R.id.chili_login_fb);
		fb = open(login, PracticeFBActivity.class);
		waitFor(fb::isFinishing);
		handBack(fb, login);
		// Equal events mean equal ids for the same Facebook user.
		assertEquals(events.get(0), events.get(1));
	}

	@Test
	public void facebookWithNoAccountReportsNothing() throws Exception {
		ChiliLoginActivity login = loginScreen(R.id.chili_login_fb);
		PracticeFBActivity fb = open(login, PracticeFBActivity.class);
		// With no device user the session never opens and posts nothing, so one idle is enough to
		// show nothing happens.
		waitFor(() -> true);
		assertFalse(fb.isFinishing());
		assertTrue(events.isEmpty());
		assertFalse(login.isFinishing());
	}

	@Test
	public void googlePlusLoginFromTheLoginScreen() throws Exception {
		Plus.SetDeviceAccount("gp2002", "Gee Plus", "gee@mail.example");
		ChiliLoginActivity login = loginScreen(R.id.chili_login_google);
		GooglePlusPlatform gp = open(login, GooglePlusPlatform.class);
		waitFor(gp::isFinishing);
		handBack(gp, login);
		assertTrue(events.toString(), events.get(0).matches("success:GP,\\d+"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void googlePlusWithoutAccountAsksForSignIn() throws Exception {
		ChiliLoginActivity login = loginScreen(R.id.chili_login_google);
		GooglePlusPlatform gp = open(login, GooglePlusPlatform.class);
		// peekNextStartedActivity leaves the sign-in intent in place for getNextStartedActivity
		// below.
		waitFor(() -> shadowOf(gp).peekNextStartedActivity() != null);
		Intent signIn = shadowOf(gp).getNextStartedActivity();
		assertEquals(ConnectionResult.ACTION_SIGN_IN, signIn.getAction());

		shadowOf(gp).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		// A cancelled sign-in only shows a toast; the screen stays open to try again.
		assertEquals("目前尚未登入", ShadowToast.getTextOfLatestToast());
		assertFalse(gp.isFinishing());

		// Signed in before the OK result arrives, so the retried connection finds the account.
		Plus.SetDeviceAccount("gp2003", "Gee Two", "gee2@mail.example");
		shadowOf(gp).receiveResult(signIn, Activity.RESULT_OK, null);
		waitFor(gp::isFinishing);
		handBack(gp, login);
		assertTrue(events.toString(), events.get(0).matches("success:GP,\\d+"));
	}

	@Test
	public void chiliFBLoginAndLogout() throws Exception {
		Session.SetDeviceUser("fb3003", "Fay Three", "fay3@mail.example");
		DemoMainActivity demo = Robolectric.buildActivity(DemoMainActivity.class).setup().get();
		ChiliFB.Instance().Login(new Recorder(), demo);
		waitFor(() -> events.size() == 1);
		// The event carries the user id, the access token the session makes from it
		// ("token-fb3003"), the email and token_for_business, which Request derives as "tfb" plus
		// a hex hash.
		assertTrue(events.get(0), events.get(0).matches("success:0,fb3003,token-fb3003,fay3@mail.example,tfb[0-9a-f]+"));
		assertTrue(ChiliFB.Instance().isLogin());
		ChiliFB.Instance().ActivityResult(1, Activity.RESULT_OK, null);

		// The logout event arrives through the main looper, hence the wait.
		ChiliFB.Instance().Logout();
		waitFor(() -> events.size() == 2);
		assertEquals("logout", events.get(1));
		assertFalse(ChiliFB.Instance().isLogin());

		// The session closes before the token and the user come: a failure, no crash.
		ChiliFB.Instance().Login(new Recorder(), demo);
		// Runs only the posted OPENED callback, so the follow-up Graph requests are queued but not
		// answered.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// Those requests now find the session closed and answer with an error, which ChiliFB
		// reports as "fail:-1".
		Session.getActiveSession().closeAndClearTokenInformation();
		waitFor(() -> events.contains("fail:-1"));
		assertFalse(ChiliFB.Instance().isLogin());
	}

	@Test
	public void facebookRequestsFailingLeaveTheLoginScreen() throws Exception {
		Session.SetDeviceUser("fb4004", "Fay Four", "fay4@mail.example");
		ChiliLoginActivity login = loginScreen(R.id.chili_login_fb);
		// Built with create() alone, unlike open(), so the test decides when the queued session
		// work runs.
		PracticeFBActivity fb = Robolectric.buildActivity(PracticeFBActivity.class,
				shadowOf(login).getNextStartedActivity()).create().get();
		shadowOf(Looper.getMainLooper()).runOneTask(); // opened: the token and the user are asked for
		Session.getActiveSession().closeAndClearTokenInformation();
		waitFor(fb::isFinishing);
		handBack(fb, login);
		// The same failure that ChiliFB reports as "fail:-1" reaches no listener from the login
		// screen, and that screen stays open.
		assertTrue(events.toString(), events.isEmpty());
		assertFalse(login.isFinishing());
	}
}
