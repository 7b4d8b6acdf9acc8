package com.renvelor.callbunny1.googlelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J1: the launcher opens the home page; billing answers unpaid; pause and resume set EnablePrefs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Runs before each test, so neither test starts from what the other one left behind.
        AppRun.freshProcess();
    }

    @Test
    public void launcherOpensHomeUnpaid() {
        MainActivity activity = AppRun.launch();

        assertTrue(AppRun.page(activity) instanceof MainFragment);
        assertEquals(1, NavigationState.getInstance().getPage());
        // Each of these four home-page buttons must be shown; a hidden or gone button fails with
        // its visibility value.
        for (int id : new int[] {R.id.btn_main_call, R.id.btn_main_parents, R.id.btn_main_share, R.id.btn_main_upgrade}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertTrue(activity.billingHelper.isSetupDone());
        assertEquals("NO", ConsentManager.getInstance().getPremiumStatus());
    }

    @Test
    public void foregroundFlagFollowsPauseAndResume() {
        // setup() here uses the default intent, not the launcher's, and leaves the activity
        // resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        EnablePrefs prefs = EnablePrefs.getInstance(AppRun.app());
        // The flag is true in the background, as MainActivity.setForeground writes it.
        assertFalse(prefs.isEnabled());
        // Pausing must set the flag and the following resume must clear it again, so the test
        // covers both directions.
        controller.pause();
        assertTrue(prefs.isEnabled());
        controller.resume();
        assertFalse(prefs.isEnabled());
    }
}
