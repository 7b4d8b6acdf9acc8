/*
 * Routes taps on the main screen to MainFragment by view id: call, parents, share, close and
 * upgrade. Upgrade copies the product id from ConsentManager into the fragment's statusText, which
 * PurchaseFinishedListener later compares with the purchased SKU. It then starts a purchase with
 * request code 10001.
 */
package com.renvelor.callbunny1.googlelite;

import android.util.Log;
import android.view.View;

import com.renvelor.callbunny1.googlelite.billing.BillingHelper;

class MainButtonListener implements View.OnClickListener {
	
	final MainFragment mainFragment;
	
	MainButtonListener(MainFragment mainFragment) {
		this.mainFragment = mainFragment;
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_main_call:
			mainFragment.openReservePage();
			break;
		
		case R.id.btn_main_parents:
			mainFragment.showPasswordPage();
			break;
		
		case R.id.btn_main_share:
			mainFragment.shareApp();
			break;
		
		case R.id.btn_main_upgrade:
			mainFragment.statusText = ConsentManager.getInstance().getInappItem();
			// All in app billing
			try {
				
				Log.e(MainFragment.TAG, "launchPurchase");
				// Billing errors are only logged, so a failed launch leaves the screen unchanged;
				// NullPointerException covers a null appConfig, for example.
				mainFragment.appConfig.launchPurchaseFlow(mainFragment.getActivity(), mainFragment.statusText, 10001, mainFragment.updateListener, "");
				
			} catch (BillingHelper.AsyncInProgressException e) {
				Log.e("#@#", "Billing : IabAsyncInProgressException " + e.getMessage());
				
			} catch (NullPointerException e2) {
				Log.e("#@#", "Billing : NullPointerException " + e2.getMessage());
				
			} catch (IllegalStateException e2) {
				Log.e("#@#", "Billing : IllegalStateException " + e2.getMessage());
				
			}
			
			break;
		
		case R.id.btn_passcode_close:
			mainFragment.showMainView();
			break;
		}
	}
	
}
