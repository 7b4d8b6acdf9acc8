/*
 * Checks the home page's jobs against a freshly launched MainActivity: the exit toast, the
 * passcode pad, sharing the app, the upgrade and premium purchase flows, and the mapping from page
 * numbers to fragments. Digits are typed one at a time with the looper idled after each, so the
 * pad reacts to every digit as a user would. The stored passcode is read from row 1 of the
 * passcode table. Purchases are handed straight to the listeners with a result of 0, since no
 * billing service runs.
 */
package com.renvelor.callbunny1.googlelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;

import com.renvelor.callbunny1.googlelite.billing.BillingResult;
import com.renvelor.callbunny1.googlelite.billing.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J2 exit, J3 passcode, J4 share the app, J5 premium: the home page's jobs and their rules. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity activity;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppRun.freshProcess();
        activity = AppRun.launch();
    }

    private MainFragment home() {
        // The cast fails if the page is no longer the home fragment.
        return (MainFragment) AppRun.page(activity);
    }

    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            // One character per append, then idle, so the pad counts each digit separately.
            home().passcodeEdit.append(String.valueOf(digit));
            AppRun.idle();
        }
    }

    private void enter() {
        // Enter goes to the pad's own key handling, as a keyboard would send it.
        home().passcodeEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppRun.idle();
    }

    private String storedPasscode() {
        try (Cursor cursor = GoogleLiteDatabaseHelper.getInstance(activity).getReadableDatabase()
                .query("passcode", null, "_id=1", null, null, null, null)) {
            cursor.moveToFirst();
            // Column 1 holds the code; column 0 is the _id.
            return cursor.getString(1);
        }
    }

    @Test
    public void firstBackOnHomeShowsExitToast() {
        // A single back press on home only warns. The activity keeps running and stays on home.
        activity.onBackPressed();
        AppRun.idle();

        assertEquals("Press the button again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(AppRun.page(activity) instanceof MainFragment);
    }

    @Test
    public void passcodeIsSetThenOpensParentsPage() {
        AppRun.click(activity, R.id.btn_main_parents);
        assertEquals(View.VISIBLE, home().parentLayout.getVisibility());
        assertEquals(activity.getString(R.string.set_passcode), home().titleText.getText().toString());

        // With no passcode stored, the first four digits save it and the title switches to asking
        // for it.
        type("1234");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", storedPasscode());
        assertEquals(activity.getString(R.string.enter_passcode), home().titleText.getText().toString());

        // The same four digits then open the parents page, page 11.
        type("1234");
        assertTrue(AppRun.page(activity) instanceof ParentsFragment);
        assertEquals(11, NavigationState.getInstance().getPage());
    }

    @Test
    public void passcodePadCountsClearsAndCloses() {
        AppRun.click(activity, R.id.btn_main_parents);
        // Sets 4321 so the next entries are checked against it.
        type("4321");
        // A wrong code shakes the dots and clears them.
        MainFragment home = home();
        // 111 and then 1 make four wrong digits. The dots shake, and both the count and the text
        // return to empty while the pad stays open.
        type("111");
        home.passcodeEdit.append("1");
        assertEquals(home.shakeAnimation, activity.findViewById(R.id.image_main_passcodeImage).getAnimation());
        assertEquals(0, home.enteredCount);
        assertEquals("", home.passcodeEdit.getText().toString());
        assertEquals(View.VISIBLE, home.parentLayout.getVisibility());
        // A backspace takes back one digit.
        type("12");
        // 12 and a backspace leave one digit, so the count is 1 and the text is 1.
        home.passcodeEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        AppRun.idle();
        assertEquals(1, home.enteredCount);
        assertEquals("1", home.passcodeEdit.getText().toString());
        // Enter with fewer than four digits says so and closes the pad.
        enter();
        assertEquals("Please Insert 4 Digits", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.parentLayout.getVisibility());
        assertEquals(0, home.enteredCount);
        // The close button closes it too.
        AppRun.click(activity, R.id.btn_main_parents);
        assertEquals(View.VISIBLE, home.parentLayout.getVisibility());
        AppRun.click(activity, R.id.btn_passcode_close);
        assertEquals(View.GONE, home.parentLayout.getVisibility());
        assertTrue(AppRun.page(activity) instanceof MainFragment);
    }

    @Test
    public void shareOffersChooserWithNameAndUrl() {
        // Drops the start intents queued by the launch, so only share intents are seen.
        shadowOf(AppRun.app()).clearNextStartedActivities();
        // No share target: nothing is offered.
        AppRun.click(activity, R.id.btn_main_share);
        assertNull(AppRun.nextStarted());

        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, target("com.example.gallery"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, target("com.facebook.katana"));
        AppRun.click(activity, R.id.btn_main_share);

        Intent chooser = AppRun.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.app_name), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Intent facebook = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.example.gallery", gallery.getPackage());
        assertEquals("image/*", gallery.getType());
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("text/plain", facebook.getType());
        // Both targets carry the share URL as text and the app name as subject.
        for (Intent target : new Intent[] {gallery, facebook}) {
            assertEquals(activity.getString(R.string.share_url), target.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(activity.getString(R.string.app_name), target.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    private static ResolveInfo target(String packageName) {
        // A minimal resolve entry: a package and an activity name are enough for the package
        // manager to list it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        return info;
    }

    @Test
    public void upgradeStaysUnpaidUntilAPurchaseIsHandedIn() {
        // No billing service answers in the test, so the upgrade button alone leaves the status NO
        // and the button visible.
        AppRun.click(activity, R.id.btn_main_upgrade);
        assertEquals("NO", ConsentManager.getInstance().getPremiumStatus());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_main_upgrade).getVisibility());

        shadowOf(AppRun.app()).clearNextStartedActivities();
        // A result of 0 with the in-app item counts as bought here. The status becomes YES, the
        // button hides and MainActivity is restarted with CLEAR_TOP.
        home().updateListener.onIabPurchaseFinished(new BillingResult(0),
                new Purchase(ConsentManager.getInstance().getInappItem(), ""));
        AppRun.idle();
        assertEquals("YES", ConsentManager.getInstance().getPremiumStatus());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_main_upgrade).getVisibility());
        Intent restart = AppRun.nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void premiumDialogPurchaseStaysUnpaid() {
        AppRun.click(activity, R.id.btn_main_call);
        shadowOf(AppRun.app()).clearNextStartedActivities();
        // Without premium, reserve on the call page opens DialogPremium instead of the editor.
        AppRun.click(activity, R.id.btn_settings_reserve);
        Intent popup = AppRun.nextStarted();
        DialogPremium dialog = Robolectric.buildActivity(DialogPremium.class, popup).setup().get();
        dialog.findViewById(R.id.btn_premium_purchase).performClick();
        AppRun.idle();
        assertEquals("NO", ConsentManager.getInstance().getPremiumStatus());
        assertFalse(dialog.isFinishing());

        // The dialog's own listener records the purchase and closes the dialog.
        dialog.purchaseListener.onIabPurchaseFinished(new BillingResult(0),
                new Purchase(ConsentManager.getInstance().getInappItem(), ""));
        assertEquals("YES", ConsentManager.getInstance().getPremiumStatus());
        assertTrue(dialog.isFinishing());

        // A second dialog from the same intent tests that no-thanks just closes it.
        DialogPremium again = Robolectric.buildActivity(DialogPremium.class, popup).setup().get();
        again.findViewById(R.id.btn_premium_nothanks).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void pagesMapToFragmentsAndBackLeadsByPage() {
        // Back from page 2 or 11 leads home; from About (16) or Why safe (17) to the parents page.
        int[] pages = {2, 11, 16, 17};
        Class<?>[] shown = {AlarmSettingsFragment.class, ParentsFragment.class, AboutFragment.class, WhySafeFragment.class};
        Class<?>[] back = {MainFragment.class, MainFragment.class, ParentsFragment.class, ParentsFragment.class};
        for (int i = 0; i < pages.length; i++) {
            // switchFragment with true shows the page and stores its number. The back press then
            // goes where that number leads.
            AppRun.page(activity).switchFragment(pages[i], true);
            AppRun.idle();
            assertEquals(shown[i], AppRun.page(activity).getClass());
            assertEquals(pages[i], NavigationState.getInstance().getPage());
            activity.onBackPressed();
            AppRun.idle();
            assertEquals(back[i], AppRun.page(activity).getClass());
        }
        // Only the home page's back asks to exit.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
