package com.gamers.lolex.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the in-app billing helper's Inventory: the purchases owned and not yet consumed. */
public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public List<String> getAllOwnedSkus() {
		return new ArrayList<String>(purchases.keySet());
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public void erasePurchase(String sku) {
		purchases.remove(sku);
	}
}
