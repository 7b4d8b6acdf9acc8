/*
 * Hosts every screen in one fragment container, starting with MainFragment. On Back it maps the
 * current page number from NavigationState to the screen to return to. At creation it also sets up
 * in-app billing: the product id and a BillingHelper are stored in ConsentManager, a missing
 * premium status is defaulted to "NO", and ads load only while the status is "NO". Setup runs
 * asynchronously; after that, queryInventoryIfReady fetches the inventory on start and on resume.
 * Pausing and resuming flip a flag held by EnablePrefs.
 */
package com.renvelor.callbunny1.googlelite;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.renvelor.callbunny1.googlelite.Ndk.NDK_Key;
import com.renvelor.callbunny1.googlelite.ads.AdManager;
import com.renvelor.callbunny1.googlelite.billing.BillingHelper;
import com.renvelor.callbunny1.googlelite.billing.Purchase;

public class MainActivity extends Activity {
    /**
     * The fragment last placed in the container; each navigation replaces it rather than stacking
     * it.
     */
    Fragment currentFragment;
    /**
     * Created in onCreate; onBackPressed depends on it for page 1.
     */
    MainActivity.DoubleBackExit exitHelper;
    // In App BILLING
    BillingHelper billingHelper;
    String productId;
    static String TAG = "MainActivity";

    /**
     * A single listener shared by every inventory query started in queryInventoryIfReady.
     */
    BillingHelper.InventoryFinishedListener inventoryListener = new InventoryListener(this);

    /**
     * Queries only once setup has finished and no other asynchronous billing call is running;
     * otherwise it returns silently, and the query waits for a later call from onStart or
     * onResume.
     */
    void queryInventoryIfReady() {
        // If async purchase in progress, we need to
        // finish that one before trying to query.
        if (!billingHelper.isSetupDone() || billingHelper.isAsyncInProgress()) {
            return;
        }
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (BillingHelper.AsyncInProgressException e) {
            return;
        }
    }

    /**
     * Press Back twice to exit. A press more than 2000 ms after the last recorded press only
     * records the time and shows a toast; a press within 2000 ms exits. Example: presses at t=5000
     * and t=6500 exit, while presses at t=5000 and t=7500 just restart the window.
     */
    class DoubleBackExit {
        private Toast exitToast;
        /**
         * With zero, the first press always falls outside the window, because the current time in
         * milliseconds is far above 2000.
         */
        private long lastBackPressTime = 0;
        private Activity activity;

        public DoubleBackExit(Activity activity) {
            this.activity = activity;
        }

        public void exitOnDoubleBack() {
            if (System.currentTimeMillis() > lastBackPressTime + (2 * 1000)) { // more than 2 seconds since the last press
                lastBackPressTime = System.currentTimeMillis();
                showExitToast();
            } else if (System.currentTimeMillis() <= lastBackPressTime
                            + (2 * 1000)) {
                // Exit order: the EnablePrefs flag is set to true, the task moves to the back, the
                // activity finishes, then System.exit ends the process.
                setForeground(true);
                moveTaskToBack(true);
                activity.finish();
                System.exit(0);
                exitToast.cancel();
            }
        }

        public void showExitToast() {
            exitToast = Toast.makeText(activity,
                    "Press the button again to exit.", Toast.LENGTH_SHORT);
            exitToast.show();
        }
    }

    /**
     * Billing results arrive here. The helper gets the first look, and only results it does not
     * claim reach the default handling. 10001 is the request code MainButtonListener uses to start
     * a purchase.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (billingHelper == null) {
            Log.e(TAG, "mHelper null");
            return;
        }

        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.e(TAG, "! handleActivityResult");
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to
            // in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.e(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Purchase-completion listener bound to this activity.
     */
    BillingHelper.BillingListener purchaseListener = new PurchaseListener(this);

    boolean consumePurchase(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    /**
     * Sets the premium status to "YES" in ConsentManager whatever the argument.
     */
    void updateUi(String data2) {
        Log.e(TAG, "Activity Update UI");
        ConsentManager.getInstance().setPremiumStatus("YES");
    }

    @Override
    public void onBackPressed() {

        // Each fragment writes its page number in onCreateView, for example 16 for AboutFragment
        // and 17 for WhySafeFragment. Page 1 runs the double-back exit; 2 and 11 return to
        // MainFragment; 3 returns to AlarmSettingsFragment; 12, 16, 17 and 18 return to
        // ParentsFragment. Any other page makes Back do nothing, because there is no default
        // branch and super is not called.
        switch (NavigationState.getInstance().currentPage) {
            case 1:
                exitHelper.exitOnDoubleBack();
                break;
            case 2:
                currentFragment = new MainFragment();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Entering from the left and exiting to the right makes the change read as going
                // back.
                transaction.setCustomAnimations(R.anim.enter_from_left,
                        R.anim.exit_to_right);
                transaction.replace(R.id.fragmentContainer, currentFragment);
                transaction.commit();
                break;
            case 3:
                currentFragment = new AlarmSettingsFragment();
                transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_left,
                        R.anim.exit_to_right);
                transaction.replace(R.id.fragmentContainer, currentFragment);
                transaction.commit();
                break;
            case 11:
                currentFragment = new MainFragment();
                transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_left,
                        R.anim.exit_to_right);
                transaction.replace(R.id.fragmentContainer, currentFragment);
                transaction.commit();
                break;
            // Page 12 commits its own transaction and then continues into case 16, so one Back
            // press commits two ParentsFragment replacements.
            case 12:
                currentFragment = new ParentsFragment();
                transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_left,
                        R.anim.exit_to_right);
                transaction.replace(R.id.fragmentContainer, currentFragment);
                transaction.commit();
                // falls through
            case 16:
                // at the about fragment
                currentFragment = new ParentsFragment();
                transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_left,
                        R.anim.exit_to_right);
                transaction.replace(R.id.fragmentContainer, currentFragment);
                transaction.commit();
                break;
            case 17:
                currentFragment = new ParentsFragment();
                transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_left,
                        R.anim.exit_to_right);
                transaction.replace(R.id.fragmentContainer, currentFragment);
                transaction.commit();
                break;
            case 18:
                currentFragment = new ParentsFragment();
                transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_left,
                        R.anim.exit_to_right);
                transaction.replace(R.id.fragmentContainer, currentFragment);
                transaction.commit();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // MainFragment is the first screen; on a recreated activity, replace swaps out whatever
        // the fragment manager restored.
        currentFragment = new MainFragment();
        exitHelper = new DoubleBackExit(this);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, currentFragment);
        transaction.commit();

        // Start inApp billing

        // Put inapp item to consent manager
        productId = getString(R.string.InappItem);
        // MainButtonListener reads this product id from ConsentManager when the upgrade button
        // starts a purchase.
        ConsentManager.getInstance().setInappItem(productId);
        // get status written
        if (ConsentManager.getInstance().getPremiumStatus() != null) {
            if (ConsentManager.getInstance().getPremiumStatus().equals("YES")) {
                Log.e(TAG, "Inapp Buy YES!!");
            }
        } else {
            ConsentManager.getInstance().setPremiumStatus("NO");
        }
        String base64EncodedPublicKey = "";
        // compute your public key and store it in base64EncodedPublicKey
        NDK_Key ndkKey = new NDK_Key();
        // The key handed to BillingHelper is whatever NDK_Key.getPublicKey returns.
        base64EncodedPublicKey = ndkKey.getPublicKey();
        billingHelper = new BillingHelper(this, base64EncodedPublicKey);
        // Stored in ConsentManager so code that holds ConsentManager can reach this same helper.
        ConsentManager.getInstance().setBillingHelper(billingHelper);

        // Ads load only for non-premium users. This reads the stored status now, before the
        // asynchronous billing setup has finished.
        if (ConsentManager.getInstance().getPremiumStatus().equals("NO"))
            AdManager.getInstance(getApplicationContext()).loadAd();
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        billingHelper.startSetup(new SetupFinishedListener(this));
        /// Done Inapp Billing

        // The permission popup shows at start unless its don't-show box was ticked.
        if (!getSharedPreferences("permission_preference", MODE_PRIVATE).getBoolean("permission_dontshow_status", false)) {
            startActivity(new Intent(this, DialogPermission.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing sets the EnablePrefs flag to true and resuming sets it back to false, so the
        // flag is true while this activity is paused.
        setForeground(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Update the UI if we already have the data.
        queryInventoryIfReady();
        setForeground(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Check if we already have the data by now.
        queryInventoryIfReady();
    }

    /**
     * Writes the state to EnablePrefs; true means the activity is in the background, as onPause
     * and the double-back exit pass it.
     */
    private void setForeground(boolean foregroundState) {
        if (foregroundState) {// App is in background
            EnablePrefs.getInstance(getApplicationContext())
                    .setEnabled(foregroundState);
        } else {
            EnablePrefs.getInstance(getApplicationContext())
                    .setEnabled(foregroundState);
        }
    }
}
