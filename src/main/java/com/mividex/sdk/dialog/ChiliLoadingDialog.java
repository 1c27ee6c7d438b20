/*
 * Loading dialog built from the chili_loading style and the chili_progress layout, with no title
 * and a transparent, vertically centred window. The constructor casts its context to Activity for
 * setOwnerActivity, so it must be given an activity. Stopping the dialog also dismisses it.
 */
package com.mividex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.mividex.sdk.utils.ChiliResource;

public class ChiliLoadingDialog extends Dialog {

	public ChiliLoadingDialog(Context context) {
		super(context, ChiliResource.GetStyle(context, "chili_loading"));
		Init(context);
		setOwnerActivity((Activity) context);
	}

	private void Init(Context context) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(
				ChiliResource.GetLayout(context, "chili_progress"), null);

		// Must run before setContentView, because Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setGravity(Gravity.CENTER_VERTICAL);

	}
	@Override
	protected void onStop() {
		dismiss();
		super.onStop();
	}
}
