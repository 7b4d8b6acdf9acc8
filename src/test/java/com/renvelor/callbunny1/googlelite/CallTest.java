/*
 * Drives the call screen the way a user reaches it: the app is launched, the call button is
 * pressed, then connect. Each test first resets the process state. The call helper sets whether
 * recording is on, then builds F4_CallActivity from the intent the app queued. The screen field
 * keeps that activity's controller so tests can pause, resume or destroy it. The other helpers
 * read view visibility, the speaker icon's source resource and the record table, which each saved
 * call adds a row to.
 */
package com.renvelor.callbunny1.googlelite;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.view.KeyEvent.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageButton;

import com.renvelor.callbunny1.googlelite.Alarm.RecordDatabaseHelper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** J11 call now, J12 the record prompt: from the home page's call button and page 2's connect. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Every media source reports a 3000 ms duration with no preparation delay, so players
        // start at once.
        AppRun.freshProcess();
    }

    /**
     * Builds and returns the activity the app queued, after checking its class.
     */
    static <T extends Activity> T open(Class<T> type) {
        return start(type).get();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type) {
        // Takes one queued start intent off Robolectric's list. The assertion fails if it is for
        // another activity.
        Intent intent = AppRun.nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Current call screen's controller, kept so later steps can run its lifecycle.
     */
    private ActivityController<F4_CallActivity> screen;

    private static SharedPreferences recordPrefs() {
        // Mode 0 is Context.MODE_PRIVATE, the same file the app reads record_status from.
        return AppRun.app().getSharedPreferences(AppRun.app().getString(R.string.record_preference), 0);
    }

    /** Home, call, connect: the call screen page 2 starts. */
    private F4_CallActivity call(boolean recording) {
        // record_status decides both whether the call is recorded and whether the record prompt
        // appears. commit makes it visible before the launch.
        recordPrefs().edit().putBoolean("record_status", recording).commit();
        MainActivity home = AppRun.launch();
        assertNotNull(AppRun.nextStarted()); // DialogPermission: PermissionTest
        AppRun.click(home, R.id.btn_main_call);
        // Connect on the call page starts the call screen, which start then builds.
        AppRun.click(home, R.id.btn_settings_connect);
        screen = start(F4_CallActivity.class);
        return screen.get();
    }

    private static int shown(Activity call, int id) {
        return call.findViewById(id).getVisibility();
    }

    private static void press(F4_CallActivity call, int id) {
        call.findViewById(id).performClick();
        AppRun.idle();
    }

    private static int icon(F4_CallActivity call) {
        // The speaker button's image is compared by the drawable resource it was created from,
        // which tells on from off.
        return shadowOf(((ImageButton) call.findViewById(R.id.btn_calling_speaker)).getDrawable()).getCreatedFromResId();
    }

    private static void assertHome(F4_CallActivity call) {
        // Leaving the call both finishes the screen and queues MainActivity.
        assertTrue(call.isFinishing());
        assertEquals(MainActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
    }

    private static Cursor records() {
        // A cursor over every row of the record table. Its columns are read by index in the order
        // file name, title, date, time, duration text, seconds.
        return new RecordDatabaseHelper(AppRun.app()).getReadableDatabase().rawQuery("SELECT * FROM record", null);
    }

    @Test
    public void ringsAndDeclineGoesHome() {
        F4_CallActivity call = call(true);
        var ringtone = call.ringtonePlayer;
        assertEquals(R.raw.ringtone, shadowOf(ringtone).getSourceResId());
        assertTrue(ringtone.isPlaying());
        assertEquals(VISIBLE, shown(call, R.id.layout_ring_call));
        assertEquals(GONE, shown(call, R.id.layout_connect_call));

        press(call, R.id.btn_ring_decline);
        // END is the player's state after release, so declining frees the ringtone.
        assertEquals(State.END, shadowOf(ringtone).getState());
        assertHome(call);
    }

    @Test
    public void answerConnectsAndBackSavesTheRecording() {
        // With the microphone already granted, answering connects instead of asking.
        shadowOf(AppRun.app()).grantPermissions(RECORD_AUDIO);
        F4_CallActivity call = call(true);
        // Robolectric leaves windows hidden, where a Chronometer does not tick: show it.
        call.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        press(call, R.id.btn_ring_answer);
        assertEquals(GONE, shown(call, R.id.layout_ring_call));
        assertEquals(VISIBLE, shown(call, R.id.layout_connect_call));
        assertEquals(VISIBLE, shown(call, R.id.btn_connect_end));
        assertNull(call.soundPlayer); // while recording, the voice waits 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(R.raw.easterbunny, shadowOf(call.soundPlayer).getSourceResId());
        assertTrue(call.soundPlayer.isPlaying());
        screen.pause().resume(); // no ringing once connected
        assertNull(call.ringtonePlayer);
        // false means no view consumed volume up while connected.
        assertFalse(call.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_VOLUME_UP)));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // 2000 ms before the voice plus 3500 ms gives 5.5 s, which the chronometer shows in whole
        // seconds as 00:05.
        assertEquals("00:05", call.callTimer.getText().toString());
        // A full back press, down then up, ends the call and saves it.
        call.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, KEYCODE_BACK));
        call.dispatchKeyEvent(new KeyEvent(ACTION_UP, KEYCODE_BACK));
        AppRun.idle();

        // One format call yields all three expected strings, split at the bars. For a start time
        // of 10:00:00 on 2 January 2024 that gives 20240102_100000, 2024-01-02 and 10:00 AM.
        String[] when = new SimpleDateFormat("yyyyMMdd_HHmmss|yyyy-MM-dd|HH:mm a").format(new Date(call.startTime)).split("\\|");
        try (Cursor row = records()) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals(when[0] + ".mp4", row.getString(0));
            assertEquals("Untitled", row.getString(1));
            assertEquals(when[1], row.getString(2));
            assertEquals(when[2], row.getString(3));
            assertEquals("00:05", row.getString(4));
            // Seconds as a number matches the 00:05 text.
            assertEquals(5, row.getInt(5));
        }
        assertHome(call);
        screen.destroy();
        // After destroy, the audio mode and speakerphone are back to normal.
        assertEquals(AudioManager.MODE_NORMAL, call.audioManager.getMode());
        assertFalse(call.audioManager.isSpeakerphoneOn());
    }

    @Test
    public void answerWithoutMicrophoneAsksAndRefusalAlerts() {
        // No grant here, so answering requests RECORD_AUDIO and the ring layout stays.
        F4_CallActivity call = call(true);
        press(call, R.id.btn_ring_answer);
        assertEquals(RECORD_AUDIO, shadowOf(call).getLastRequestedPermission().requestedPermissions[0]);
        assertNotNull(AppRun.nextStarted()); // Android's permission prompt
        assertEquals(GONE, shown(call, R.id.layout_connect_call));

        // Answers request 100 with -1, PackageManager.PERMISSION_DENIED. That starts DialogAlert
        // with ALERT_NUM 1.
        call.onRequestPermissionsResult(100, new String[] {RECORD_AUDIO}, new int[] {-1});
        Intent alertIntent = AppRun.nextStarted();
        assertEquals(1, alertIntent.getIntExtra("ALERT_NUM", 0));
        DialogAlert alert = Robolectric.buildActivity(DialogAlert.class, alertIntent).setup().get();
        assertEquals(call.getString(R.string.permission_microphone), alert.messageView.getText().toString());
        alert.findViewById(R.id.permission_settings_btn).performClick();
        Intent settings = AppRun.nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + call.getPackageName()), settings.getData());
        assertTrue(alert.isFinishing());

        // A second alert from the same intent tests the dismiss path, which starts nothing.
        alert = Robolectric.buildActivity(DialogAlert.class, alertIntent).setup().get();
        alert.findViewById(R.id.permission_dismiss_btn).performClick();
        assertTrue(alert.isFinishing());
        assertNull(AppRun.nextStarted());
    }

    @Test
    public void speakerSwitchesCallingSoundWhenRecordingElseSpeakerphone() {
        shadowOf(AppRun.app()).grantPermissions(RECORD_AUDIO);
        F4_CallActivity call = call(true);
        press(call, R.id.btn_ring_answer);
        // Two rounds check that the speaker can be turned on again after off. While recording, it
        // starts and drops a separate calling sound player and leaves the speakerphone alone.
        for (int round = 0; round < 2; round++) {
            press(call, R.id.btn_calling_speaker);
            assertEquals(R.drawable.ic_speaker_on, icon(call));
            assertEquals(R.raw.calling, shadowOf(call.callPlayer).getSourceResId());
            assertTrue(call.callPlayer.isPlaying());
            press(call, R.id.btn_calling_speaker);
            assertEquals(R.drawable.ic_speaker_off, icon(call));
            assertNull(call.callPlayer);
        }
        press(call, R.id.btn_connect_end); // before the voice it queued for 2 s
        assertEquals(1, records().getCount());
        // 2.5 s later the voice still has not started, since the call had already ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(call.soundPlayer);

        // The second call runs in the same test, so the record table still holds the first row.
        call = call(false);
        assertNotNull(AppRun.nextStarted()); // the record prompt
        press(call, R.id.btn_ring_answer);
        // Without recording, each press switches the real speakerphone: first on, then off.
        for (boolean on : new boolean[] {false, true}) {
            press(call, R.id.btn_calling_speaker);
            assertEquals(on ? R.drawable.ic_speaker_on : R.drawable.ic_speaker_off, icon(call));
            assertEquals(on, call.audioManager.isSpeakerphoneOn());
        }
        press(call, R.id.btn_connect_end);
        // Still one row: a call that is not recorded saves nothing.
        assertEquals(1, records().getCount());
    }

    @Test
    public void recordPromptRecordsOrJustClosesAndTheBoxKeepsItAway() {
        // Each prompt button finishes the prompt. Only record turns recording on, both in the
        // preferences and in ParentalControl. call(false) sets it back to false before each round.
        for (int id : new int[] {R.id.btn_turnrecord_close, R.id.btn_turnrecord_nothanks, R.id.btn_turnrecord_record}) {
            call(false);
            DialogTurnRecord prompt = open(DialogTurnRecord.class);
            prompt.findViewById(id).performClick();
            assertTrue(prompt.isFinishing());
            boolean record = id == R.id.btn_turnrecord_record;
            assertEquals(record, recordPrefs().getBoolean("record_status", false));
            assertEquals(record, ParentalControl.getInstance().isRecordEnabled());
        }
        call(false);
        // Ticking the box stores call_dontshow_status, so the next unrecorded call opens no
        // prompt.
        open(DialogTurnRecord.class).recordCheckBox.performClick();
        call(false);
        assertNull(AppRun.nextStarted());
    }
}
