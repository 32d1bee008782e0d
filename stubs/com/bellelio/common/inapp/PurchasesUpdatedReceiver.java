// Stand-in for the in-app billing helper's receiver of the store's "purchases updated" broadcast:
// each broadcast it gets is passed on to its listener.
package com.bellelio.common.inapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchasesUpdatedReceiver extends BroadcastReceiver {
	public interface Listener {
		void onPurchasesUpdated();
	}

	private final Listener listener;

	public PurchasesUpdatedReceiver(Listener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		listener.onPurchasesUpdated();
	}
}
