// Stand-in for the in-app billing helper: there is no store, so it answers unpaid. Setup
// succeeds, the inventory holds only the purchases put there with addPurchase (tests), and
// consume removes the purchase it is given. No key is checked; no purchase flow is ever started.
package com.bellelio.common.inapp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class BillingHelper {
	public interface SetupFinishedListener {
		void onSetupFinished(BillingResult result);
	}

	public interface InventoryListener {
		void onInventoryQueried(BillingResult result, Inventory inventory);
	}

	public interface ConsumeListener {
		void onConsumed(Purchase purchase, BillingResult result);
	}

	public interface PurchaseListener {
	}

	private static final String TAG = "BillingHelper";

	/** Owned purchases by sku. */
	private final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
	private boolean debugLogging;
	private boolean setupDone;
	private boolean disposed;

	public BillingHelper(Context context, String key) {
	}

	public void setDebugLogging(boolean enabled) {
		debugLogging = enabled;
	}

	public void startSetup(SetupFinishedListener listener) {
		BillingResult result;
		synchronized (this) {
			if (disposed) {
				result = new BillingResult(BillingResult.ERROR, "Billing helper was disposed.");
			} else {
				setupDone = true;
				result = new BillingResult(BillingResult.OK, "Setup successful.");
			}
		}
		log("setup: " + result);
		listener.onSetupFinished(result);
	}

	/** Puts a purchase in the inventory, as if the store reported it owned (tests only). */
	public synchronized void addPurchase(Purchase purchase) {
		owned.put(purchase.getSku(), purchase);
	}

	public void queryInventory(InventoryListener listener) {
		Inventory inventory;
		synchronized (this) {
			checkSetup("queryInventory");
			inventory = new Inventory(new LinkedHashMap<String, Purchase>(owned));
		}
		log("inventory: " + inventory);
		listener.onInventoryQueried(new BillingResult(BillingResult.OK, "Inventory refresh successful."),
				inventory);
	}

	public void consume(Purchase purchase, ConsumeListener listener) {
		BillingResult result;
		synchronized (this) {
			checkSetup("consume");
			if (purchase != null && owned.containsKey(purchase.getSku())) {
				owned.remove(purchase.getSku());
				result = new BillingResult(BillingResult.OK, "Successful consume of sku " + purchase.getSku());
			} else {
				result = new BillingResult(BillingResult.ITEM_NOT_OWNED, "Item not owned: " + purchase);
			}
		}
		log("consume: " + result);
		if (listener != null) {
			listener.onConsumed(purchase, result);
		}
	}

	/** No purchase flow is ever started here, so no activity result is ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public synchronized void dispose() {
		setupDone = false;
		disposed = true;
		owned.clear();
	}

	private void checkSetup(String operation) {
		if (!setupDone) {
			throw new IllegalStateException("Billing helper is not set up. Can't perform operation: "
					+ operation);
		}
	}

	private void log(String message) {
		if (debugLogging) {
			Log.d(TAG, message);
		}
	}
}
