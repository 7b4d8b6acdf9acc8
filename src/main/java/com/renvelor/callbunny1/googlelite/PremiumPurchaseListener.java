package com.renvelor.callbunny1.googlelite;

import com.renvelor.callbunny1.googlelite.billing.BillingHelper;
import com.renvelor.callbunny1.googlelite.billing.BillingResult;
import com.renvelor.callbunny1.googlelite.billing.Purchase;

/**
 * A successful purchase of the in-app item marks the app paid and closes the popup.
 */
class PremiumPurchaseListener implements BillingHelper.BillingListener {

	final DialogPremium dialog;

	PremiumPurchaseListener(DialogPremium dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
		if (result.isFailure()) {
			return;
		}
		if (purchase.getSku().equals(dialog.productId)) {
			ConsentManager.getInstance().setPremiumStatus("YES");
			dialog.finish();
		}
	}
}
