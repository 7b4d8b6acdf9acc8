package com.renvelor.callbunny1.googlelite;

import android.util.Log;

import com.renvelor.callbunny1.googlelite.billing.BillingHelper;
import com.renvelor.callbunny1.googlelite.billing.BillingResult;
import com.renvelor.callbunny1.googlelite.billing.Purchase;

/**
 * Unlocks the app when a purchase flow ends with an accepted purchase of the in-app item.
 */
class PurchaseListener implements BillingHelper.BillingListener {

	final MainActivity activity;

	PurchaseListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
		if (result.isFailure()) {
			Log.e(MainActivity.TAG, "Purchase failed");
			return;
		}
		if (purchase.getSku().equals(ConsentManager.getInstance().getInappItem())
				&& activity.consumePurchase(purchase)) {
			activity.updateUi("Purchase");
		}
	}
}
