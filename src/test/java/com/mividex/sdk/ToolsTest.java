/*
 * Tests the SDK's tools beyond login and pay: the floating toolbar service and its binding,
 * delayed and immediate notifications, a registration id kept across a restart, tracking calls and
 * the lifecycle calls forwarded to the SDK. Many checks read the "ChiliSDK" log, since tracking
 * and Chartboost calls leave only log lines there. Time is moved on the paused main looper with
 * idleFor, so delays are checked to within a few milliseconds.
 */
package com.mividex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.mividex.sdk.demo.DemoMainActivity;
import com.mividex.sdk.listener.ChiliMgr;
import com.solvano.gootw.PlatFuncImpl;
import com.solvano.gootw.TestActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class ToolsTest extends SdkTest {
	String log() {
		// All "ChiliSDK" log entries joined in one string, for contains checks.
		return ShadowLog.getLogsForTag("ChiliSDK").toString();
	}

	@Test
	public void floatingToolbarFollowsTheButtonsAndTheLifecycle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Registers this service's binder for bindService, so the SDK's bind connects to this
		// instance; without it isBind never turns true.
		ChiliFloatService service = Robolectric.setupService(ChiliFloatService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChiliFloatService.class),
				service.onBind(null));
		ActivityController<DemoMainActivity> controller = Robolectric.buildActivity(DemoMainActivity.class).setup();
		DemoMainActivity demo = controller.get();

		// button2 shows the toolbar, button3 hides it.
		demo.findViewById(R.id.button2).performClick();
		ChiliSDK.Instance().onPause(); // a pause and resume before the service has connected
		ChiliSDK.Instance().onResume();
		waitFor(() -> ChiliSDK.Instance().isBind);
		// A float view with a parent is on screen; none means removed.
		assertNotNull(service.floatView.getParent());
		demo.findViewById(R.id.button3).performClick();
		waitFor(() -> service.floatView.getParent() == null);
		demo.findViewById(R.id.button2).performClick();
		// Already bound, so showing again needs no wait.
		assertNotNull(service.floatView.getParent());

		controller.pause();
		// Pausing the activity hides the toolbar; resuming shows it again at once.
		waitFor(() -> service.floatView.getParent() == null);
		controller.resume();
		assertNotNull(service.floatView.getParent());
		controller.pause().stop().destroy();
		// Destroying the activity unbinds the SDK's connection exactly once.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void notificationsAfterTheirDelay() throws Exception {
		DemoMainActivity demo = Robolectric.buildActivity(DemoMainActivity.class).setup().get();
		NotificationManager nm = (NotificationManager) demo.getSystemService(Context.NOTIFICATION_SERVICE);
		demo.findViewById(R.id.button5).performClick();
		// After 990 ms notification 1002 is not yet out; 20 ms later, at 1010 ms, it is, so its
		// delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
		assertNull(shadowOf(nm).getNotification(1002));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Notification notification = shadowOf(nm).getNotification(1002);
		assertEquals("title", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("text", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());

		// showNotification posts at once, with id 1001.
		demo.showNotification(R.drawable.ic_launcher, "ticker", "shown", "now");
		assertNotNull(shadowOf(nm).getNotification(1001));
	}

	@Test
	public void adapterSchedulesItsNotificationWithTheAppIcon() throws Exception {
		TestActivity game = Robolectric.buildActivity(TestActivity.class).setup().get();
		game.findViewById(R.id.button5).performClick();
		// The adapter's button5 notification is out after 1000 ms of idling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.drawable.ic_launcher, shadowOf(nm).getNotification(1001).getSmallIcon().getResId());
	}

	@Test
	public void registrationIdSurvivesARestart() throws Exception {
		TestActivity game = Robolectric.buildActivity(TestActivity.class).setup().get();
		String id = new PlatFuncImpl(game).QueryRegistrationID();
		assertTrue(id.length() > 0);
		// The id must come back from somewhere resetStatics does not clear, since a new activity
		// after it gets the same one.
		resetStatics();
		game = Robolectric.buildActivity(TestActivity.class).setup().get();
		assertEquals(id, new PlatFuncImpl(game).QueryRegistrationID());
	}

	@Test
	public void trackingHooksGetTheirValues() throws Exception {
		PlatFuncImpl plat = new PlatFuncImpl(Robolectric.buildActivity(TestActivity.class).setup().get());
		plat.doRoleCreate("role-7");
		plat.doRoleLogin("role-8");
		plat.LevelUp(3, 4);
		assertTrue(log(), log().contains("Mat doRoleCreate role-7") && log().contains("Mat doRoleLogin role-8")
				&& log().contains("OnlineTeck LevelUp 3 -> 4"));
	}

	@Test
	public void lifecycleReachesTheSdkAndBackFinishes() throws Exception {
		ActivityController<DemoMainActivity> controller = Robolectric.buildActivity(DemoMainActivity.class).setup();
		// After recreate ChiliMgr.context must be the new activity, not the destroyed one.
		controller.recreate(); // as on rotation: the SDK follows the new activity
		assertSame(controller.get(), ChiliMgr.context);
		assertTrue(log().contains("Chartboost onStart"));
		// Back is forwarded to Chartboost and also finishes the activity.
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		assertTrue(log().contains("Chartboost onBackPressed") && log().contains("Chartboost onStop")
				&& log().contains("Chartboost onDestroy"));

		TestActivity game = Robolectric.buildActivity(TestActivity.class).setup().get();
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}
}
