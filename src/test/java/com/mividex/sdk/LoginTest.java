/*
 * Drives the login and register screens through the demo app and TestActivity against GameServer.
 * It checks what reaches the game's listener, the toasts, the loading dialog and the saved
 * accounts. The helpers chain: loginScreen opens a login screen, and register goes through the
 * register screen until it closes and fills in the login name. login clicks the button and waits
 * for a given number of listener events with the loading dialog hidden.
 */
package com.mividex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.mividex.sdk.demo.DemoMainActivity;
import com.mividex.sdk.record.ChiliRecordMgr;
import com.solvano.gootw.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

public class LoginTest extends SdkTest {
	/**
	 * JUnit makes a new instance for each test method, so this is created once per test and reused
	 * by every loginScreen call.
	 */
	DemoMainActivity demo;

	/** The demo app's Login button, with the test's recorder as the game's listener. */
	ChiliLoginActivity loginScreen() {
		if (demo == null) {
			demo = Robolectric.buildActivity(DemoMainActivity.class).setup().get();
		}
		ChiliSDK.Instance().Login(new Recorder());
		return open(demo, ChiliLoginActivity.class);
	}

	static void fill(ChiliLoginActivity login, String name, String psw) {
		login.textViewUserName.setText(name);
		login.textViewPwd.setText(psw);
	}

	static void register(ChiliLoginActivity login, String name, String psw) throws Exception {
		login.findViewById(R.id.chili_login_btn_reg).performClick();
		final ChiliRegActivity reg = open(login, ChiliRegActivity.class);
		((EditText) reg.findViewById(R.id.chili_reg_edittext_name)).setText(name);
		((EditText) reg.findViewById(R.id.chili_reg_edittext_psw)).setText(psw);
		reg.findViewById(R.id.chili_reg_btn_reg).performClick();
		// Done means both that the register screen is finishing and that the registered name has
		// been copied into the login screen's name field.
		waitFor(() -> reg.isFinishing() && name.equals(login.textViewUserName.getText().toString()));
	}

	void login(ChiliLoginActivity login, int events) throws Exception {
		login.findViewById(R.id.chili_login_btn_login).performClick();
		// Here events is the count parameter, so this.events names the list. The wait ends once
		// that many events exist and no loading dialog is showing.
		waitFor(() -> this.events.size() >= events && loadingHidden());
	}

	/**
	 * Also true with no dialog at all, so it holds when a login never started.
	 */
	static boolean loadingHidden() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing();
	}

	@Test
	public void registerFillsTheLoginScreenAndLoginReportsANewAccount() throws Exception {
		ChiliLoginActivity login = loginScreen();
		register(login, "newbie01", "secret01");
		// After registering, the password is both filled in and saved; GetAccount(0) expects the
		// new account to be the first one saved.
		assertEquals("secret01", login.textViewPwd.getText().toString());
		assertEquals("secret01", ChiliRecordMgr.GetInstance().GetAccount(0).GetPSW());

		login(login, 1);
		// The pattern is "success:zqb,<id>,<name>,<flag>". The last field is true on this first
		// login after registering and false on the later login in the next test.
		assertTrue(events.get(0), events.get(0).matches("success:zqb,\\d+,newbie01,true"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginWithARegisteredAccount() throws Exception {
		register(loginScreen(), "player02", "secret02");
		ChiliLoginActivity login = loginScreen();
		fill(login, "player02", "secret02");
		login(login, 1);
		assertTrue(events.get(0), events.get(0).matches("success:zqb,\\d+,player02,false"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.mividex.sdk.dialog.ChiliLoadingDialog);
		assertEquals("Welcome, player02", ShadowToast.getTextOfLatestToast());
		assertEquals("player02", ChiliRecordMgr.GetInstance().GetLastLogin()[0]);

		// Logged in: a second Login only toasts.
		ChiliSDK.Instance().Login(new Recorder());
		assertEquals("Logined", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(demo).getNextStartedActivity());
	}

	@Test
	public void loginErrors() throws Exception {
		register(loginScreen(), "player03", "secret03");
		ChiliLoginActivity login = loginScreen();
		fill(login, "player03", "wrong-psw");
		// A wrong password gives code -2 and an unknown name gives -1, each with its own tip toast
		// and one more event.
		login(login, 1);
		assertEquals("fail:-2", events.get(0));
		assertEquals(login.getString(R.string.chili_tip_login_login_error_2), ShadowToast.getTextOfLatestToast());

		fill(login, "nobody03", "secret03");
		login(login, 2);
		assertEquals("fail:-1", events.get(1));
		assertEquals(login.getString(R.string.chili_tip_login_login_error_1), ShadowToast.getTextOfLatestToast());

		fill(login, "", "secret03");
		// An empty name fails the local check, so nothing is sent: no event, no wait, and the
		// loading dialog never shows.
		login.findViewById(R.id.chili_login_btn_login).performClick();
		assertEquals(login.getString(R.string.chili_tip_illegal_name), ShadowToast.getTextOfLatestToast());
		assertTrue(loadingHidden());

		// With the server stopped, the request fails to connect: the event count stays at 2 and
		// the screen stays open. finally runs resetStatics even when an assertion here fails.
		GameServer.Stop();
		try {
			fill(login, "player03", "secret03");
			login.findViewById(R.id.chili_login_btn_login).performClick();
			waitFor(() -> login.getString(R.string.chili_http_connect_error).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(2, events.size());
			assertFalse(login.isFinishing());
		} finally {
			resetStatics();
		}
	}

	@Test
	public void savedAccountsDropdown() throws Exception {
		ChiliLoginActivity login = loginScreen();
		register(login, "saved04a", "secret04");
		register(login, "saved04b", "secret04b");
		ChiliSDK.Instance().AddExtraAccount("extra04", "secret04c");

		login = loginScreen();
		// The reopened screen starts with saved04b, the last registered name, and not with the
		// extra account added after it.
		assertEquals("saved04b", login.textViewUserName.getText().toString());
		login.findViewById(R.id.chili_login_btn_show_accounts).performClick();
		assertTrue(login.accountPopupWindow.isShowing());
		// The three rows are saved04a, saved04b and extra04, the last one added straight through
		// the SDK.
		assertEquals(3, login.accountListView.getAdapter().getCount());
		TextView extra = login.myAdapter.getView(2, null, login.accountListView).findViewById(R.id.dk_adapter_item_textview);
		assertEquals("extra04", extra.getText().toString());
		// Clicking a row's text fills in its password and closes the popup.
		extra.performClick();
		assertEquals("secret04c", login.textViewPwd.getText().toString());
		assertFalse(login.accountPopupWindow.isShowing());

		login.myAdapter.getView(0, null, login.accountListView).findViewById(R.id.dK_adaper_item_delete).performClick();
		resetStatics(); // a restart: the saved accounts are read again
		ChiliSDK.Instance().onCreate(demo, 0);
		// Two rows are left with saved04b first, so both the deletion of saved04a and the added
		// extra04 survived the reload from SharedPreferences.
		assertEquals(2, ChiliRecordMgr.GetInstance().AccountsSize());
		assertEquals("saved04b", ChiliRecordMgr.GetInstance().GetAccount(0).GetAccount());
	}

	@Test
	public void showPasswordAndBack() throws Exception {
		ChiliLoginActivity login = loginScreen();
		// Each click of the checkbox switches the password between the visible and hidden input
		// types.
		login.<TextView>findViewById(R.id.chili_login_checkbox_savepsw).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, login.textViewPwd.getInputType());
		login.<TextView>findViewById(R.id.chili_login_checkbox_savepsw).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, login.textViewPwd.getInputType());

		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the login screen reports only a cancel and closes the screen.
		assertEquals("[cancel]", events.toString());
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerScreenBackCancels() throws Exception {
		ChiliLoginActivity login = loginScreen();
		login.findViewById(R.id.chili_login_btn_reg).performClick();
		ChiliRegActivity reg = open(login, ChiliRegActivity.class);
		reg.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(reg.isFinishing());
		// Back on the register screen just closes it; the login name stays empty because nothing
		// was registered.
		assertEquals("", login.textViewUserName.getText().toString());
	}

	@Test
	public void adapterReportsLoginFailureAndCancelToTheGame() throws Exception {
		register(loginScreen(), "adapter07", "secret07");
		resetStatics();
		// TestActivity is the game side here; what it receives through IMainFunc shows up as log
		// lines under the tag "tag".
		TestActivity game = Robolectric.buildActivity(TestActivity.class).setup().get();
		game.findViewById(R.id.button1).performClick();
		ChiliLoginActivity login = open(game, ChiliLoginActivity.class);
		// A failed login reaches the game as no login, not as an id.
		fill(login, "adapter07", "wrong-psw");
		login.findViewById(R.id.chili_login_btn_login).performClick();
		// The wait matches any LoginCallBack; the assertion then requires the empty-argument form
		// that a failed login produces.
		waitFor(() -> ShadowLog.getLogsForTag("tag").toString().contains("LoginCallBack("));
		assertTrue(ShadowLog.getLogsForTag("tag").toString().contains("LoginCallBack()"));

		fill(login, "adapter07", "secret07");
		login.findViewById(R.id.chili_login_btn_login).performClick();
		waitFor(() -> ShadowLog.getLogsForTag("tag").toString().contains("LoginCallBack(zqb,"));

		resetStatics();
		ShadowLog.clear();
		game = Robolectric.buildActivity(TestActivity.class).setup().get();
		game.findViewById(R.id.button1).performClick();
		login = open(game, ChiliLoginActivity.class);
		// After the log is cleared, back on a fresh login screen must also reach the game as
		// LoginCallBack().
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowLog.getLogsForTag("tag").toString().contains("LoginCallBack()"));
	}
}
