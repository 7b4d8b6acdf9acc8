/*
 * On failure the query result is only logged. Otherwise the purchase under ConsentManager's
 * product id is looked up, and the UI is updated only when MainActivity.consumePurchase accepts
 * it.
 */
package com.renvelor.callbunny1.googlelite;

import android.util.Log;

import com.renvelor.callbunny1.googlelite.billing.BillingHelper;
import com.renvelor.callbunny1.googlelite.billing.BillingInventory;
import com.renvelor.callbunny1.googlelite.billing.BillingResult;
import com.renvelor.callbunny1.googlelite.billing.Purchase;

/**
 * Unlocks the app when the inventory holds an accepted purchase of the in-app item.
 */
class InventoryListener implements BillingHelper.InventoryFinishedListener {

	final MainActivity activity;

	InventoryListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
		if (result.isFailure()) {
			Log.e(MainActivity.TAG, "Query inventory failed");
			return;
		}
		Purchase purchase = inventory.getPurchase(ConsentManager.getInstance().getInappItem());
		// getPurchase gives null when the inventory holds no purchase of that id. The null check
		// short-circuits, so consumePurchase never receives null.
		if (purchase != null && activity.consumePurchase(purchase)) {
			activity.updateUi("Inventory");
		}
	}
}
