/*
 * Tests the parents page and deleting recordings on real data. record makes the call screen save a
 * 2 s row and copies a real sound into the files dir under the saved name, so the list and delete
 * both find a file. openParents types 1234 twice, setting then entering the passcode, and drains
 * queued popups. List rows are tapped and long-pressed through the ListView, and the action mode's
 * delete is reached through its menu. The row count is read back from the record table, and each
 * text link is clicked to collect the addresses it opens.
 */
package com.renvelor.callbunny1.googlelite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvelor.callbunny1.googlelite.Alarm.AlarmScheduler;
import com.renvelor.callbunny1.googlelite.Alarm.RecordDatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** J13 the parents page, J14 deleting recordings. */
@RunWith(RobolectricTestRunner.class)
public class ParentsTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppRun.freshProcess();
    }

    /** A 2 s call saved by the call screen, with a real sound where its recorder would write. */
    static String record(String base) throws IOException {
        // Built directly, without the home page's call flow, just to use its saveRecord.
        F4_CallActivity call = Robolectric.buildActivity(F4_CallActivity.class).setup().get();
        // Moving the clock 2 s ahead keeps the duration consistent with the 00:02 passed below.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        String name = base + call.getString(R.string.video_file_name);
        call.saveRecord(name, call.title, call.dateText, call.timeText, "00:02");
        // Copies the raw sound into the files dir under the saved name, where the list and delete
        // look for it.
        try (InputStream in = AppRun.app().getResources().openRawResource(R.raw.easterbunny);
                OutputStream out = new FileOutputStream(new File(AppRun.app().getFilesDir(), name))) {
            in.transferTo(out);
        }
        return name;
    }

    /** The parents button, then digits: the first four set the passcode, the same four open page 11. */
    static ParentsFragment openParents(MainActivity activity) {
        AppRun.click(activity, R.id.btn_main_parents);
        EditText pad = activity.findViewById(R.id.edit_main_edit);
        // 1 + i % 4 gives 1,2,3,4,1,2,3,4. The loop stops as soon as the page leaves home, after
        // at most eight digits.
        for (int i = 0; i < 8 && AppRun.page(activity) instanceof MainFragment; i++) {
            pad.append(String.valueOf(1 + i % 4));
            AppRun.idle();
        }
        // Empties the start queue so later nextStarted calls only see what the test itself
        // triggers.
        while (AppRun.nextStarted() != null) {
            // popups of the call screen and the start
        }
        return (ParentsFragment) AppRun.page(activity);
    }

    static void tap(ListView list, int position) {
        // Passes the row view, its position and its adapter id, as a real tap would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        AppRun.idle();
    }

    private static void longPress(ListView list, int position) {
        View row = list.getChildAt(position);
        // Touches the middle of the row so the list maps it to that position.
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second covers the long-press timeout between down and up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppRun.idle();
    }

    /** The action mode's delete item, as its bar would press it. */
    private static AlertDialog deleteSelected(ListView list) throws ReflectiveOperationException {
        // The list's action mode is private in AbsListView, so reflection reads it to press the
        // delete menu item.
        Field mode = AbsListView.class.getDeclaredField("mChoiceActionMode");
        mode.setAccessible(true);
        ((ActionMode) mode.get(list)).getMenu().performIdentifierAction(R.id.delete_alarm, 0);
        AppRun.idle();
        // Delete asks first, so the newest alert dialog is the confirmation.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int rows() {
        try (Cursor rows = new RecordDatabaseHelper(AppRun.app()).getReadableDatabase()
                .rawQuery("SELECT * FROM record", null)) {
            return rows.getCount();
        }
    }

    /** Taps each link of a text and returns the addresses they open. */
    private static List<String> openLinks(TextView text) {
        List<String> opened = new ArrayList<>();
        // Each ClickableSpan is clicked in turn. Every click must queue an ACTION_VIEW, whose
        // address is collected.
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            link.onClick(text);
            Intent view = AppRun.nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            opened.add(view.getDataString());
        }
        return opened;
    }

    @Test
    public void parentsPageListsRecordingsAndSettings() throws Exception {
        // Two recordings a day apart. The list shows the later one first.
        record("20240101_100000");
        String newest = record("20240102_100000");
        MainActivity activity = AppRun.launch();
        ParentsFragment parents = openParents(activity);
        assertEquals(2, parents.listView.getCount());
        assertTrue(((RecordItem) parents.listView.getItemAtPosition(0)).getFilePath().endsWith("/" + newest));
        View row = parents.listView.getChildAt(0);
        assertEquals("Untitled", ((TextView) row.findViewById(R.id.list_title)).getText().toString());
        assertEquals("00:02", ((TextView) row.findViewById(R.id.list_chronometter)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.list_date)).getText().toString().isEmpty());

        AppRun.click(activity, R.id.btn_parents_settings);
        // Settings hides the recordings. The switch starts unchecked and turns on record_status.
        assertEquals(View.GONE, parents.recordingsContainer.getVisibility());
        assertFalse(parents.recordSwitch.isChecked());
        AppRun.click(activity, R.id.swc_parents_record);
        assertTrue(activity.getSharedPreferences("record_preference", 0).getBoolean("record_status", false));
        // Turning recording on opens the info Dialog. Its privacy link and the page's own privacy
        // button open the same URL.
        Dialog info = Robolectric.buildActivity(Dialog.class, AppRun.nextStarted()).setup().get();
        String privacy = activity.getString(R.string.dualverse_privacypolicy_url);
        info.findViewById(R.id.url_dualverse_privacy).performClick();
        assertEquals(privacy, AppRun.nextStarted().getDataString());
        info.findViewById(R.id.btn_dialog_close).performClick();
        assertTrue(info.isFinishing());
        AppRun.click(activity, R.id.btn_parents_privacy);
        assertEquals(privacy, AppRun.nextStarted().getDataString());

        AppRun.click(activity, R.id.btn_parents_aboutus);
        AboutFragment about = (AboutFragment) AppRun.page(activity);
        // The about page shows a version line and one link each in its summary and centre text.
        assertEquals("version 1.0", about.versionText.getText().toString());
        assertEquals(1, openLinks(about.summaryText).size());
        assertEquals(1, openLinks(about.centerText).size());
        // Back from about returns to the parents page with settings still open and the switch
        // still on.
        AppRun.click(activity, R.id.btn_aboutus_back);
        parents = (ParentsFragment) AppRun.page(activity);
        assertEquals(View.VISIBLE, parents.settingsContainer.getVisibility());
        assertTrue(parents.recordSwitch.isChecked());

        AppRun.click(activity, R.id.btn_parents_whysafe);
        // The why-safe page has one link. Back from it also keeps settings open.
        assertEquals(List.of("http://publisher.example"), openLinks(((WhySafeFragment) AppRun.page(activity)).safeBottomText));
        activity.onBackPressed();
        AppRun.idle();
        assertEquals(View.VISIBLE, ((ParentsFragment) AppRun.page(activity)).settingsContainer.getVisibility());
        AppRun.click(activity, R.id.btn_parents_back);
        assertTrue(AppRun.page(activity) instanceof MainFragment);
    }

    @Test
    public void dontShowBoxStopsTheRecordPopupUntilUnticked() throws Exception {
        MainActivity activity = AppRun.launch();
        ParentsFragment parents = openParents(activity);
        // No recordings, so the list is hidden.
        assertEquals(View.GONE, parents.listView.getVisibility());
        AppRun.click(activity, R.id.btn_parents_settings);
        AppRun.click(activity, R.id.swc_parents_record);
        Dialog info = Robolectric.buildActivity(Dialog.class, AppRun.nextStarted()).setup().get();
        // Ticks the box in the Dialog that turning recording on opened.
        info.recordCheckBox.performClick();
        // The flag is read back from the preferences by a later process.
        AppRun.freshProcess();
        activity = AppRun.launch();
        openParents(activity);
        AppRun.click(activity, R.id.btn_parents_settings);
        // Two switch clicks put the switch back where it started. With the box ticked, neither
        // opens the Dialog.
        AppRun.click(activity, R.id.swc_parents_record);
        AppRun.click(activity, R.id.swc_parents_record);
        assertNull(AppRun.nextStarted());
        // Unticks the box. After that, only the second of the next two clicks opens the Dialog
        // again.
        info.recordCheckBox.performClick();
        AppRun.click(activity, R.id.swc_parents_record);
        assertNull(AppRun.nextStarted());
        AppRun.click(activity, R.id.swc_parents_record);
        assertEquals(Dialog.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    @Test
    public void longPressSelectsAndDeleteRemovesRowsFilesAndItems() throws Exception {
        // Listed newest first: position 0 is the third recording, position 1 the kept one,
        // position 2 the first.
        record("20240101_100000");
        String kept = record("20240102_100000");
        record("20240103_100000");
        MainActivity activity = AppRun.launch();
        ParentsFragment parents = openParents(activity);
        ListView list = parents.listView;
        // A long press starts selection with row 0. Row 2 is added, and row 1 is tapped twice,
        // which selects it and clears it again.
        longPress(list, 0);
        tap(list, 2);
        tap(list, 1);
        tap(list, 1);
        assertEquals("{0=true, 2=true}", parents.listAdapter.getSelectedItems().toString());
        // The negative button cancels, so all three rows and files remain.
        deleteSelected(list).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle();
        assertEquals(3, list.getCount());
        assertEquals(3, rows());

        longPress(list, 0);
        tap(list, 2);
        AlertDialog ask = deleteSelected(list);
        assertEquals(activity.getString(R.string.delete_alarm_confirm), shadowOf(ask).getMessage());
        // Confirming removes rows 0 and 2 from the list, the table and the files dir, leaving only
        // the kept recording.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(1, list.getCount());
        assertEquals(1, rows());
        assertArrayEquals(new String[] {kept}, activity.getFilesDir().list());
        // The row left opens its own recording, not a deleted one.
        tap(list, 0);
        assertEquals(kept, AlarmScheduler.getShareFileName(activity));
    }
}
