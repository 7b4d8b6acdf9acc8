/*
 * Handles the end of a purchase started from MainFragment. It does nothing while the fragment's
 * appConfig is null, and logs and ignores a failure. A success whose SKU equals the fragment's
 * statusText, set by the upgrade button, stores premium status "YES" and unlocks premium on the
 * fragment.
 */
package com.renvelor.callbunny1.googlelite;

import android.util.Log;

import com.renvelor.callbunny1.googlelite.billing.BillingHelper;
import com.renvelor.callbunny1.googlelite.billing.BillingResult;
import com.renvelor.callbunny1.googlelite.billing.Purchase;

class PurchaseFinishedListener implements BillingHelper.BillingListener {
	
	final MainFragment mainFragment;
	
	PurchaseFinishedListener(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}
	
	@Override
	public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
		if (mainFragment.appConfig == null)
			return;
		if (result.isFailure()) {
			
			Log.e(MainFragment.TAG, "OnIabPurchaseFinishedListener Fail");
			return;
		} else if (purchase.getSku().equals(mainFragment.statusText)) {
			// mark the item as bought
			Log.e(MainFragment.TAG, "OnIabPurchaseFinishedListener");
			
			ConsentManager.getInstance().setPremiumStatus("YES");
			mainFragment.onPremiumUnlocked("F1 mPurchaseFinishedListener");
		}
	}
}
