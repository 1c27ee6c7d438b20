/*
 * Runs one app's launcher activity in Robolectric, draws its window into a bitmap, saves it as a
 * PNG and then prints the shown texts. The system property picks the activity: "gootw" opens
 * TestActivity and any other value opens the demo. The value still names the file, so -Dlaunch=foo
 * saves the demo's screen as target/launch-foo.png.
 */
package com.mividex.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mividex.sdk.demo.DemoMainActivity;
import com.solvano.gootw.TestActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import gameserver.GameServer;

/**
 * The start of each app (README): opens the launcher activity named by -Dlaunch=demo or
 * -Dlaunch=gootw with the game's server stand-in running, saves its screen to
 * target/launch-NAME.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void launch() throws Exception {
		String name = System.getProperty("launch", "demo");
		// Both signing keys come from the app's own resources, so GameServer starts with the same
		// keys the SDK signs with.
		GameServer.Start(RuntimeEnvironment.getApplication().getString(R.string.zqtw_login_key),
				RuntimeEnvironment.getApplication().getString(R.string.zqab_pay_key));
		Class<? extends Activity> cls = name.equals("gootw") ? TestActivity.class : DemoMainActivity.class;
		// visible() attaches the window so the decor view has a size; a zero width or height would
		// make createBitmap throw.
		Activity activity = Robolectric.buildActivity(cls).setup().visible().get();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/launch-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(cls.getName() + " shows:");
		printTexts(root);
		System.out.println("screen saved to " + png.getAbsolutePath());
	}

	static void printTexts(View view) {
		// Buttons and EditTexts are TextViews too, so their texts print. Views that are not shown,
		// or that sit inside a hidden parent, are skipped, while the walk still enters every
		// ViewGroup depth-first.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
