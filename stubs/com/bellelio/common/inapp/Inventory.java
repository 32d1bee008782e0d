// Stand-in for the in-app billing helper's inventory: the purchases owned when it was queried.
package com.bellelio.common.inapp;

import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases;

	Inventory(Map<String, Purchase> purchases) {
		this.purchases = purchases;
	}

	/** The owned purchase of this sku, or null. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	@Override
	public String toString() {
		return "Inventory" + purchases.keySet();
	}
}
