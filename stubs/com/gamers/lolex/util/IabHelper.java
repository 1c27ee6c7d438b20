package com.gamers.lolex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the in-app billing helper: Google Play billing is not in this build. Setup
 * succeeds, the inventory holds nothing, and a purchase answers unpaid (a failure result) unless
 * a test's own call to SetPaid(true) makes it pay; then it answers a Purchase for that sku. Like
 * the real helper, setup, inventory and consume answer later, on the main looper.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	static boolean paid;
	int requestCode = -1;
	String sku;
	String payload;
	OnIabPurchaseFinishedListener purchaseListener;

	public static void SetPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * The key is ignored; the real helper checks purchase signatures with it.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * Does nothing here; the real helper turns on its debug logs.
	 */
	public void enableDebugLogging(boolean enable) {
	}

	static void later(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		later(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		later(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."),
				new Inventory()));
	}

	/** Starts the store's purchase screen for result; handleActivityResult answers it. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		this.requestCode = requestCode;
		this.sku = sku;
		this.payload = extraData;
		this.purchaseListener = listener;
		// Starts a plain intent; the real helper starts the store's PendingIntent sender.
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	/**
	 * data is ignored here; the real helper reads the purchase and its signature from it.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode) {
			return false;
		}
		this.requestCode = -1;
		if (resultCode != Activity.RESULT_OK) {
			purchaseListener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (!paid) {
			purchaseListener.onIabPurchaseFinished(new IabResult(6, "The purchase was not paid."), null);
		} else {
			purchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					new Purchase(sku, payload));
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		later(() -> listener.onConsumeFinished(purchase,
				new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed " + purchase.getSku())));
	}
}
