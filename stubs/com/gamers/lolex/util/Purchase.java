package com.gamers.lolex.util;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the in-app billing helper's Purchase: one paid order of a sku. */
public class Purchase {
	final String sku;
	final String developerPayload;
	final String orderId = "GPA." + UUID.randomUUID();
	final String token = UUID.randomUUID().toString();

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getToken() {
		return token;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		try {
			return new JSONObject().put("orderId", orderId).put("productId", sku).put("purchaseToken", token)
					.put("developerPayload", developerPayload).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Not a real signature: the stand-in store signs nothing. */
	public String getSignature() {
		return Integer.toHexString(getOriginalJson().hashCode());
	}
}
