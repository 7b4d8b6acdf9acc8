/*
 * Drives the call list page of MainActivity under Robolectric. The tests open it, reserve calls
 * behind the premium check and edit a call by tapping its row. They turn calls off and on with the
 * row switch or the long-press menu, delete with confirmation, and check that a fired alarm rings
 * through the receiver activity. Helpers do the UI work: reserve and pick fill the date and time
 * pickers and press save, while list, child, row and menu read and act on rows. Alarms, next and
 * at compare the scheduled alarm with an expected local time, and the premium flag in the
 * ConsentManager singleton is set to YES before any save is expected to go through.
 */
package com.renvelor.callbunny1.googlelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renvelor.callbunny1.googlelite.Alarm.AlarmReceiver;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J6 to J10: the call list, scheduling, editing, switching and deleting calls, and the call ringing. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    // Next year: in the future for the app's clock, within the date picker's range.
    private static final int Y = Calendar.getInstance().get(Calendar.YEAR) + 1;

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppRun.freshProcess();
    }

    @Test
    public void callButtonOpensEmptyListWhoseBackGoesHome() {
        MainActivity activity = AppRun.launch();
        AppRun.click(activity, R.id.btn_main_call);

        assertTrue(AppRun.page(activity) instanceof AlarmSettingsFragment);
        // The navigation singleton records the call list as page 2.
        assertEquals(2, NavigationState.getInstance().getPage());
        assertEquals(0, list(activity).getCount());
        // With no rows the empty-list image shows; once a call is saved it becomes GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_no_list).getVisibility());

        AppRun.click(activity, R.id.btn_settings_back);
        assertTrue(AppRun.page(activity) instanceof MainFragment);
    }

    @Test
    public void reserveAsksPremiumThenSavesAndSchedulesNewCall() {
        MainActivity activity = openList();
        AppRun.click(activity, R.id.btn_settings_reserve);
        // Without premium, the reserve button opens the premium popup and the list page stays in
        // place.
        assertEquals(DialogPremium.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(AppRun.page(activity) instanceof AlarmSettingsFragment);

        ConsentManager.getInstance().setPremiumStatus("YES");
        // Month 4 is May, because months are 0-based here, as in Calendar and DatePicker.
        reserve(activity, Y, 4, 6, 19, 45);

        // The toast shows the month plus one, 5, and shows 19:45 in 12-hour form; the row below
        // shows 7:45 with no AM or PM.
        assertEquals("Call set for " + Y + " - 5 - 6 7:45 PM", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.page(activity) instanceof AlarmSettingsFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.img_no_list).getVisibility());
        assertEquals(1, list(activity).getCount());
        assertEquals("7:45 " + Y + " - 5 - 6 on", row(activity, 0));
        ShadowAlarmManager.ScheduledAlarm next = next();
        // The trigger time is exact to the minute in the default time zone, with seconds and
        // milliseconds at zero, as at builds it.
        assertEquals(at(Y, 4, 6, 19, 45), next.triggerAtTime);
        // The alarm's PendingIntent targets AlarmReceiver, which the ringing test fires.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tappingRowEditsThatCallAndItsSchedule() {
        MainActivity activity = openPaidList();
        reserve(activity, Y, 4, 6, 19, 45);
        ListView list = list(activity);
        // The row id is kept to show that saving an opened row edits that call instead of adding a
        // new one.
        long id = list.getItemIdAtPosition(0);

        list.performItemClick(list.getChildAt(0), 0, id);
        AppRun.idle();
        assertTrue(AppRun.page(activity) instanceof ReserveFragment);
        DatePicker date = activity.findViewById(R.id.reserve_datepicker);
        TimePicker time = activity.findViewById(R.id.reserve_timepicker);
        // The pickers open on the stored values; the DatePicker month stays 0-based, so May reads
        // as 4.
        assertEquals(Y + "-4-6 19:45", date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth()
                + " " + time.getHour() + ":" + time.getMinute());

        // Saving an opened row returns to the list; month 7 is August, shown as 8, and minute 5 is
        // padded to 05.
        pick(activity, Y, 7, 1, 8, 5);
        assertTrue(AppRun.page(activity) instanceof AlarmSettingsFragment);
        list = list(activity);
        assertEquals(1, list.getCount());
        assertEquals(id, list.getItemIdAtPosition(0));
        assertEquals("8:05 " + Y + " - 8 - 1 on", row(activity, 0));
        assertEquals(at(Y, 7, 1, 8, 5), next().triggerAtTime);
        // Only one alarm is pending, so the old time was replaced rather than kept beside the new
        // one.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void switchAndMenuTurnCallOffAndOnAndDeleteAsksFirst() {
        MainActivity activity = openPaidList();
        reserve(activity, Y, 4, 6, 19, 45);

        // Turning the switch off updates the row and cancels the alarm; idling lets the list
        // refresh first.
        child(activity, 0).findViewById(R.id.alarmButton).performClick();
        AppRun.idle();
        assertEquals("7:45 " + Y + " - 5 - 6 off", row(activity, 0));
        assertNull(next());

        // Menu item 0 is a toggle whose title names the opposite of the current state: Enable call
        // on a call that is off, Disable call on one that is on.
        assertEquals("Enable call", menu(activity, 0, 0));
        assertEquals("7:45 " + Y + " - 5 - 6 on", row(activity, 0));
        assertEquals(at(Y, 4, 6, 19, 45), next().triggerAtTime);
        assertEquals("Disable call", menu(activity, 0, 0));
        assertEquals("7:45 " + Y + " - 5 - 6 off", row(activity, 0));
        assertNull(next());
        // The switch turns the call back on after the menu turned it off, so both paths act on the
        // same state.
        child(activity, 0).findViewById(R.id.alarmButton).performClick();
        AppRun.idle();
        assertEquals(at(Y, 4, 6, 19, 45), next().triggerAtTime);

        // Item 1 deletes, but only after the confirm dialog's positive button is pressed; until
        // then the row stays.
        menu(activity, 0, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This will be deleted.", shadowOf(confirm).getMessage().toString());
        assertEquals(1, list(activity).getCount());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(0, list(activity).getCount());
        assertNull(next());
    }

    @Test
    public void scheduledCallRingsThroughReceiverActivityThenTurnsOff() {
        MainActivity activity = openPaidList();
        reserve(activity, Y, 4, 6, 19, 45);

        // Firing the alarm sends its intent to AlarmReceiver, which starts MainReceiverActivity;
        // building that activity starts the call screen and finishes it.
        alarms().fireAlarm(next());
        AppRun.idle();
        Intent started = AppRun.nextStarted();
        assertEquals(MainReceiverActivity.class.getName(), started.getComponent().getClassName());
        MainReceiverActivity receiver = Robolectric.buildActivity(MainReceiverActivity.class, started).setup().get();
        assertEquals(F4_CallActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        assertTrue(receiver.isFinishing());
        // A call that has rung turns itself off, and no alarm is left pending.
        assertEquals("7:45 " + Y + " - 5 - 6 off", row(activity, 0));
        assertNull(next());
    }

    /** One alarm is scheduled: the earliest enabled one still to come; past ones are skipped. */
    @Test
    public void nextCallIsEarliestFutureEnabledOne() {
        MainActivity activity = openPaidList();
        // Three calls, in the order entered: Y+1 on Jan 1, 2020 on Jan 1 (already past), and Y on
        // Dec 31 at 23:59. Rows come out in date order with 2020 first. The past call stays on but
        // is not scheduled, so the next alarm is Dec 31.
        reserve(activity, Y + 1, 0, 1, 9, 0);
        reserve(activity, 2020, 0, 1, 9, 0);
        reserve(activity, Y, 11, 31, 23, 59);
        assertEquals("9:00 2020 - 1 - 1 on", row(activity, 0));
        assertEquals(at(Y, 11, 31, 23, 59), next().triggerAtTime);

        // Row 1 is Dec 31 of Y; switching it off moves the alarm to Jan 1 of Y+1.
        child(activity, 1).findViewById(R.id.alarmButton).performClick();
        AppRun.idle();
        assertEquals(at(Y + 1, 0, 1, 9, 0), next().triggerAtTime);

        // Deleting row 2, the Y+1 call, leaves only the past call and the call that is off, so no
        // alarm is pending.
        menu(activity, 2, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(2, list(activity).getCount());
        assertNull(next());
    }

    /** Save adds a call from the reserve button even after a row was opened and left unsaved. */
    @Test
    public void reserveAfterLeavingAnOpenedRowSavesNewCall() {
        MainActivity activity = openPaidList();
        reserve(activity, Y, 4, 6, 19, 45);
        ListView list = list(activity);
        // Opening a row and leaving it with the page's back button must not keep that row as the
        // one the next save edits.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AppRun.idle();
        AppRun.click(activity, R.id.btn_reserve_back);
        assertTrue(AppRun.page(activity) instanceof AlarmSettingsFragment);
        // The system back leaves an opened row for the list too.
        list(activity).performItemClick(list(activity).getChildAt(0), 0, list(activity).getItemIdAtPosition(0));
        AppRun.idle();
        activity.onBackPressed();
        AppRun.idle();
        assertTrue(AppRun.page(activity) instanceof AlarmSettingsFragment);

        // After this save the rows read March 3 first and May 6 second, which shows that a new
        // call was added and the opened row was not overwritten.
        reserve(activity, Y, 2, 3, 7, 0);
        assertEquals(2, list(activity).getCount());
        assertEquals("7:00 " + Y + " - 3 - 3 on", row(activity, 0));
        assertEquals("7:45 " + Y + " - 5 - 6 on", row(activity, 1));
    }

    private static MainActivity openList() {
        MainActivity activity = AppRun.launch();
        AppRun.click(activity, R.id.btn_main_call);
        return activity;
    }

    private static MainActivity openPaidList() {
        MainActivity activity = openList();
        ConsentManager.getInstance().setPremiumStatus("YES");
        return activity;
    }

    /** Reserve button, then pick and save (month 0-based). */
    private static void reserve(MainActivity activity, int year, int month, int day, int hour, int minute) {
        AppRun.click(activity, R.id.btn_settings_reserve);
        pick(activity, year, month, day, hour, minute);
    }

    /**
     * Sets both pickers, then presses save; the same steps serve a new call and an opened row.
     */
    private static void pick(MainActivity activity, int year, int month, int day, int hour, int minute) {
        ((DatePicker) activity.findViewById(R.id.reserve_datepicker)).updateDate(year, month, day);
        TimePicker time = activity.findViewById(R.id.reserve_timepicker);
        time.setHour(hour);
        time.setMinute(minute);
        AppRun.click(activity, R.id.btn_reserve_save);
    }

    private static ListView list(MainActivity activity) {
        ListView list = activity.findViewById(R.id.alarms_list);
        // populateItems makes Robolectric create row views from the adapter, so getChildAt has
        // rows to return; it runs on each call so the rows reflect every change to the adapter.
        shadowOf(list).populateItems();
        return list;
    }

    private static View child(MainActivity activity, int position) {
        return list(activity).getChildAt(position);
    }

    /** What a row shows: time, date and switch. */
    private static String row(MainActivity activity, int position) {
        View row = child(activity, position);
        // For example 7:45 Y - 5 - 6 on: the time text, the date text with the month 1-based, then
        // the switch state.
        return ((TextView) row.findViewById(R.id.timeDisplay)).getText() + " "
                + ((TextView) row.findViewById(R.id.daysOfWeek)).getText() + " "
                + (((Switch) row.findViewById(R.id.alarmButton)).isChecked() ? "on" : "off");
    }

    /** Long-presses the row and picks a menu item; returns that item's title. */
    private static String menu(MainActivity activity, int position, int item) {
        ListView list = list(activity);
        // The long press must open a menu; it appears as an AlertDialog whose list holds the item
        // titles.
        assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is read before the click, while the menu dialog is still the latest one.
        String title = menu.getListView().getAdapter().getItem(item).toString();
        shadowOf(menu).clickOnItem(item);
        AppRun.idle();
        return title;
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) AppRun.app().getSystemService(Context.ALARM_SERVICE));
    }

    private static ShadowAlarmManager.ScheduledAlarm next() {
        // Returns null when no alarm is pending, which the tests use to check that a call was
        // cancelled.
        return alarms().peekNextScheduledAlarm();
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        // clear zeroes the milliseconds and other fields, so at(Y, 4, 6, 19, 45) is May 6 of Y at
        // 19:45:00.000 in the default time zone, matching the saved call.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute, 0);
        return c.getTimeInMillis();
    }
}
