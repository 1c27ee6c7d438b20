/*
 * Puts one ImageView over every other window as a system overlay and takes it off again. Clients
 * bind to get the service itself through MyBinder and call Show and Hide on it. isShown tracks
 * whether the view is attached, so both calls can be repeated, and onDestroy detaches it.
 */
package com.mividex.sdk;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mividex.sdk.utils.ChiliResource;

/**
 * Keeps the floating toolbar icon over the game; ChiliSDK shows and hides it.
 */
public class ChiliFloatService extends Service {
	public enum AdsorptionType {
		left, right, top, bottom
	}

	public class MyBinder extends Binder {
		public ChiliFloatService getService() {
			return ChiliFloatService.this;
		}
	}

	MyBinder binder = new MyBinder();
	ImageView floatView;
	boolean isShown;

	@Override
	public void onCreate() {
		super.onCreate();
		floatView = new ImageView(this);
		floatView.setImageResource(ChiliResource.GetImage(this, "chili_float"));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		Hide();
		super.onDestroy();
	}

	public void Show() {
		if (!isShown) {
			// TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission, and
			// FLAG_NOT_FOCUSABLE leaves key input with the app underneath. With LEFT|TOP gravity
			// and the default x and y of 0, the icon sits in the top-left corner.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			((WindowManager) getSystemService(WINDOW_SERVICE)).addView(floatView, params);
			isShown = true;
		}
	}

	public void Hide() {
		if (isShown) {
			((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(floatView);
			isShown = false;
		}
	}
}
