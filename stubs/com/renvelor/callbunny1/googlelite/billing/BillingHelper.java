// Stand-in for the Play billing client (billing service, not here); it answers unpaid:
// setup succeeds, the inventory holds no purchase, every purchase flow fails. It makes
// no key and checks none. Listeners are called back at once, on the caller's thread,
// so no call is ever left in progress.
package com.renvelor.callbunny1.googlelite.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public class BillingHelper {
    // Play billing's "billing unavailable" response code.
    private static final int BILLING_UNAVAILABLE = 3;

    private boolean setupDone;

    public interface SetupListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface InventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    public interface BillingListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public static class AsyncInProgressException extends Exception {
        public AsyncInProgressException(String message) {
            super(message);
        }
    }

    public BillingHelper(Context context, String key) {
    }

    public void startSetup(SetupListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new BillingResult(BillingResult.OK));
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAsyncInProgress() {
        return false;
    }

    public void queryInventoryAsync(InventoryFinishedListener listener) throws AsyncInProgressException {
        listener.onQueryInventoryFinished(new BillingResult(BillingResult.OK),
                new BillingInventory(Collections.<String, Purchase>emptyMap()));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            BillingListener listener, String payload) throws AsyncInProgressException {
        listener.onIabPurchaseFinished(new BillingResult(BILLING_UNAVAILABLE), null);
    }

    // No purchase flow is ever left pending, so no activity result is ours.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
