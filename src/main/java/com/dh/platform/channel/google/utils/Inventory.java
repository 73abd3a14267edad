/*
 * Collects purchases keyed by token and returns them in the order they were first added.
 */
package com.dh.platform.channel.google.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases that the user owns.
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	void addPurchase(Purchase purchase) {
		// A purchase whose token is already present replaces the old entry but keeps its position.
		mPurchaseMap.put(purchase.getToken(), purchase);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	@Override
	public String toString() {
		return "Inventory" + mPurchaseMap.keySet();
	}
}
