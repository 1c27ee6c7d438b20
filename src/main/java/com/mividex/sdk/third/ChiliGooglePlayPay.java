/*
 * Runs Google Play in-app billing through IabHelper, using static state only. Init reads the
 * enable flag and public key from resources, creates the helper, starts setup and builds the three
 * listeners. When setup succeeds, the inventory is queried and owned items are consumed one at a
 * time, each consume callback starting the next. Pay launches the purchase flow, and a purchase
 * that goes through is consumed as well, so ChiliMgr.onPay hears of an item only when its
 * consumption ends. The host activity must forward its results through ActivityResult so the
 * purchase flow can return.
 */
package com.mividex.sdk.third;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.mividex.sdk.listener.ChiliMgr;
import com.mividex.sdk.utils.ChiliLog;
import com.mividex.sdk.utils.ChiliResource;
import com.gamers.lolex.util.IabHelper;
import com.gamers.lolex.util.IabResult;
import com.gamers.lolex.util.Inventory;
import com.gamers.lolex.util.Purchase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChiliGooglePlayPay {
	static IabHelper mHelper;

	/**
	 * Inventory from the last query. ConsumeBagItems erases each purchase from it before
	 * consuming, so no sku is consumed twice from this list.
	 */
	static Inventory m_inventory = null;
	static boolean isGoolgePlayPayEnable;
	/**
	 * Request code that launchPurchaseFlow starts the purchase with. handleActivityResult uses it
	 * to recognise the returning result.
	 */
	static final int RC_REQUEST = 10001;

	/**
	 * Must run before Pay and ActivityResult. When the flag is off, mHelper stays null and Pay
	 * returns at once.
	 */
	public static void Init() {
		isGoolgePlayPayEnable = ChiliMgr.context.getResources().getBoolean(
				ChiliResource.GetBool(ChiliMgr.context,
						"is_googleplay_pay_enable"));
		if (!isGoolgePlayPayEnable) {
			ChiliLog.FInfo("Disable googlePlayPay");
			return;
		}
		ChiliLog.Info("InitGoolgePlayPay");
		try {
			String base64EncodedPublicKey = ChiliMgr.context.getString(ChiliResource.GetString(ChiliMgr.context, "googleplay_pay_publickey"));

			// Create the helper, passing it our context and the public key to
			// verify signatures with
			ChiliLog.Info("Creating IAB helper.");
			mHelper = new IabHelper(ChiliMgr.context, base64EncodedPublicKey);

			// enable debug logging (for a production application, you should
			// set this to false).
			mHelper.enableDebugLogging(false);

			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			ChiliLog.Info("Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					ChiliLog.Info("Setup finished.");

					// On failure, a dialog is shown and no inventory query runs, so m_inventory
					// stays null and ConsumeBagItems does nothing.
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						complain("Problem setting up in-app billing: "
								+ result);
						return;
					}

					// IAB is fully set up. Now, let's get an inventory of
					// stuff we own.
					ChiliLog.Info("Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});

			// Assigns the inventory, consume and purchase listeners, which the setup callback and
			// Pay hand to the helper.
			SetupListeners();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Consumes only the first owned sku. The consume callback calls this method again, which walks
	 * the whole list. Example: owned [a, b] consumes a and erases it, the callback comes back for
	 * b, and the now empty list ends the chain.
	 */
	private static void ConsumeBagItems() {
		if (m_inventory == null || !isGoolgePlayPayEnable) {
			return;
		}

		List<String> skulist = m_inventory.getAllOwnedSkus();
		if (skulist == null || skulist.size() == 0) {
			return;
		}

		final String item = skulist.get(0);
		Purchase gasPurchase = m_inventory.getPurchase(item);
		if (gasPurchase != null) {
			// Erased before the asynchronous consume starts, so the callback's next call moves on
			// to a different sku.
			m_inventory.erasePurchase(item);
			mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);
		}
	}

	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

	private static void SetupListeners() {
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				ChiliLog.Info("Query inventory finished.");

				// Is it a failure?
				if (result.isFailure()) {
					complain("Failed to query inventory: " + result);
					return;
				}

				ChiliLog.Info("Query inventory was successful.");

				// Replaces any earlier inventory, and consumption starts again from this list.
				m_inventory = inventory;
				ConsumeBagItems();
			}
		};

		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				ChiliLog.Info("Consumption finished. Purchase: " + purchase
						+ ", result: " + result);

				// On success the listener gets JSON holding the result, the original purchase JSON
				// as signData, the signature and the order id. ChiliMat is told only after onPay.
				if (result.isSuccess()) {
					ChiliLog.Info("Consumption successful. Provisioning.");
					ChiliLog.Info("Consumption successful. Signature:"
							+ purchase.getSignature());
					ChiliLog.Info("Consumption successful. OriginalJson:"
							+ purchase.getOriginalJson());
					ChiliLog.Info("Consumption successful. Token:"
							+ purchase.getToken());
					ChiliLog.Info("Consumption successful. Sku:"
							+ purchase.getSku());
					JSONObject json = new JSONObject();
					try {
						json.put("result", ChiliMgr.PayResult.success.toString());
						json.put("signData", purchase.getOriginalJson());
						json.put("Signature", purchase.getSignature());
						json.put("orderId",purchase.getOrderId());

						ChiliLog.Info("json:" + json.toString());
						ChiliMgr.onPay.OnPaySuccess(json.toString());
						ChiliMat.doMatPayFinish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A failed consume reports JSON that holds only the fail result, and it also
					// shows an error dialog.
					JSONObject json = new JSONObject();
					try {
						json.put("result", ChiliMgr.PayResult.fail.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					complain("Error while consuming: " + result);
					ChiliMgr.onPay.OnPayFail(json.toString());
				}
				ChiliLog.Info("End consumption flow.");

				// Runs after success and after failure alike, so any items left in m_inventory are
				// consumed next. A purchase made through Pay is not in that list, so only items
				// left from the last query follow it.
				ConsumeBagItems();
			}
		};

		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				ChiliLog.Info("Purchase finished: " + result + ", purchase: " + purchase);

				// A failed or cancelled purchase reports JSON that holds only the fail result and
				// shows no dialog.
				if (result.isFailure()) {
					JSONObject json = new JSONObject();
					try {
						json.put("result", ChiliMgr.PayResult.fail.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ChiliMgr.onPay.OnPayFail(json.toString());
					return;
				}
				if (!verifyDeveloperPayload(purchase)) {
					// In this branch, onPay gets no callback; only the dialog is shown.
					complain("Error purchasing. Authenticity verification failed.");
					return;
				}

				ChiliLog.Info("Purchase successful.");
				// The purchase is consumed right away, so success reaches onPay only through
				// mConsumeFinishedListener.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		};
	}

	/**
	 * Returns false when Init created no helper, because billing was disabled or setup threw.
	 * Otherwise it returns whether the helper took the result.
	 */
	public static Boolean ActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper == null)
			return false;

		// Pass on the activity result to the helper for handling
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ChiliMgr.context must be an Activity for the cast to work. IllegalStateException and
	 * NullPointerException from the launch are only logged, so the caller then gets no pay
	 * callback.
	 */
	public static void Pay(String goodid) {
		if (!isGoolgePlayPayEnable)
			return;

		ChiliLog.Info("Upgrade button clicked; launching purchase flow for upgrade.");
		String payload = "";
		try {
			mHelper.launchPurchaseFlow((Activity) ChiliMgr.context ,goodid, RC_REQUEST, mPurchaseFinishedListener, payload);
		} catch (IllegalStateException e) {
			ChiliLog.Error(e.toString());
		} catch (NullPointerException e) {
			ChiliLog.Error(e.toString());
		}
	}

	static boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		/*
		 * TODO: verify that the developer payload of the purchase is correct. It will be the same one that you sent when
		 * initiating the purchase. WARNING: Locally generating a random string when starting a purchase and verifying it
		 * here might seem like a good approach, but this will fail in the case where the user purchases an item on one
		 * device and then uses your app on a different device, because on the other device you will not have access to
		 * the random string you originally generated. So a good developer payload has these characteristics: 1. If two
		 * different users purchase an item, the payload is different between them, so that one user's purchase can't be
		 * replayed to another user. 2. The payload must be such that you can verify it even when the app wasn't the one
		 * who initiated the purchase flow (so that items purchased by the user on one device work on other devices owned
		 * by the user). Using your own server to store and verify developer payloads across app installations is
		 * recommended.
		 */

		return true;
	}

	/**
	 * Logs the message and also shows it to the user in a dialog.
	 */
	static void complain(String message) {
		ChiliLog.Info("**** Lolex Error: " + message);
		alert("Error: " + message);
	}

	static void alert(String message) {
		// Builds the dialog on ChiliMgr.context, so that context has to be able to show dialogs,
		// as an Activity can.
		AlertDialog.Builder bld = new AlertDialog.Builder(ChiliMgr.context);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		ChiliLog.Info("Showing alert dialog: " + message);
		bld.create().show();
	}
}
