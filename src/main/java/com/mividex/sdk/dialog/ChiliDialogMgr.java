/*
 * Keeps at most one loading dialog at a time in static fields, remembering the context it was
 * shown from so HideLoading can close it later.
 */
package com.mividex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class ChiliDialogMgr {
	enum DialogType {
		loading, confirm, confirmCancel
	};

	static final int nowID = 123549678;
	static Dialog d;
	static Context context;

	/**
	 * If a dialog is already up, the call does nothing, and the first context is kept.
	 */
	public static void ShowLoading(Context context) {
		if (d == null) {
			ChiliDialogMgr.context = context;
			d = new ChiliLoadingDialog(context);
			d.show();
		}

		
	}

	/**
	 * The stored context must be an Activity because of the cast.
	 */
	public static void HideLoading() {
		if (d != null) {
			d.dismiss();
			((Activity) context).removeDialog(nowID);
			d = null;
		}
	}

}
