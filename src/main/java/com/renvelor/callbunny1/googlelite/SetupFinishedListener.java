package com.renvelor.callbunny1.googlelite;

import android.util.Log;

import com.renvelor.callbunny1.googlelite.billing.BillingHelper;
import com.renvelor.callbunny1.googlelite.billing.BillingResult;

/**
 * Once billing setup succeeds, asks for the inventory to learn whether the item was bought.
 */
class SetupFinishedListener implements BillingHelper.SetupListener {

	final MainActivity activity;

	SetupFinishedListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIabSetupFinished(BillingResult result) {
		if (result.isFailure()) {
			Log.e(MainActivity.TAG, "Billing setup failed");
			return;
		}
		activity.queryInventoryIfReady();
	}
}
