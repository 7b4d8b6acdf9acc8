package com.renvelor.callbunny1.googlelite;

import android.util.Log;
import android.view.View;

import com.renvelor.callbunny1.googlelite.billing.BillingHelper;

class PremiumClickListener implements View.OnClickListener {

	final DialogPremium dialog;

	PremiumClickListener(DialogPremium dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_premium_close:
		case R.id.btn_premium_nothanks:
			dialog.finish();
			break;

		case R.id.btn_premium_purchase:
			// The SKU stored in productId is later matched by PremiumPurchaseListener.
			dialog.productId = ConsentManager.getInstance().getInappItem();
			try {
				// 10001 is the same request code as the home page's upgrade button.
				dialog.premiumManager.launchPurchaseFlow(dialog, dialog.productId, 10001, dialog.purchaseListener, "");
			} catch (BillingHelper.AsyncInProgressException e) {
				Log.e("#@#", "Billing : IabAsyncInProgressException " + e.getMessage());
			}
			break;
		}
	}
}
