/*
 * Checks the demo screen's five buttons and that Login opens the login screen with its fields and
 * buttons showing.
 */
package com.mividex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.mividex.sdk.demo.DemoMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemoAppTest extends SdkTest {
	@Test
	public void demoShowsFiveButtonsAndLoginOpensTheLoginScreen() {
		DemoMainActivity demo = Robolectric.buildActivity(DemoMainActivity.class).setup().get();
		String labels = "";
		for (int id : new int[] { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 }) {
			Button button = demo.findViewById(id);
			assertTrue(button.isShown());
			// Joining the labels with ";" in id order checks both the texts and their order in one
			// assertion.
			labels += button.getText() + ";";
		}
		assertEquals("Login;Show float;Hide float;Pay;Notify;", labels);

		demo.findViewById(R.id.button1).performClick();
		// The login activity comes from SdkTest's open, as started by the click.
		ChiliLoginActivity login = open(demo, ChiliLoginActivity.class);
		for (int id : new int[] { R.id.chili_login_edittext_name, R.id.chili_login_edittext_psw,
				R.id.chili_login_btn_login, R.id.chili_login_btn_reg }) {
			assertTrue(login.findViewById(id).isShown());
		}
	}
}
