/*
 * Exercises the recording player page reached by tapping the first row of the parents list, with
 * one recording made in setUp. The tests cover playback timing with the main looper advanced by
 * hand, and renaming through an alert dialog whose title is read back from the record table. They
 * also cover sharing: the storage permission, an ffmpeg render checked with the host's ffprobe,
 * then saving and sharing from DialogSelectShare. A last test feeds lines to FfmpegProgressHandler
 * and checks the percent it writes into the render dialog.
 */
package com.renvelor.callbunny1.googlelite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.renvelor.callbunny1.googlelite.Alarm.RecordDatabaseHelper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J15 play, J16 rename, J17 share: from a tap on a recording in the parents page. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    private MainActivity activity;
    private RecordPlayerFragment player;
    /**
     * Name returned by ParentsTest.record; it keys the row in the record table and is also the
     * file name of the rendered video.
     */
    private String file;

    @Before
    public void setUp() throws Exception {
        AppRun.freshProcess();
        file = ParentsTest.record("20240101_100000");
        activity = AppRun.launch();
        ParentsTest.tap(ParentsTest.openParents(activity).listView, 0);
        // The tapped row replaces the page, so the current page is the player fragment.
        player = (RecordPlayerFragment) AppRun.page(activity);
    }

    private void click(int id) {
        AppRun.click(activity, id);
    }

    /**
     * Reads the title from the database instead of the screen, so a test can see that the title
     * was stored; the cursor closes with the try block.
     */
    private String storedTitle() {
        try (Cursor row = new RecordDatabaseHelper(activity).getReadableDatabase()
                .rawQuery("SELECT recordTitle FROM record WHERE recordFile = ?", new String[] {file})) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    /**
     * The edit button opens an alert that holds titleInput; the positive button saves, and idling
     * lets posted work finish before the assertions.
     */
    private void rename(String title) {
        click(R.id.btn_edit_parents);
        player.titleInput.setText(title);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
    }

    @Test
    public void playStopPlayAgainToTheEnd() {
        assertEquals("Untitled", player.parentsText.getText().toString());
        click(R.id.btn_play_parents);
        assertTrue(player.player.isPlaying());
        // The recording plays for 3 s, which also gives the progress bar its maximum of 3000
        // below.
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.video_time_text)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(3000, player.progressBar.getMax());
        // One second of looper time should give about 1000; the lower bound of 900 allows for
        // ticks that land short of it.
        assertTrue(player.progressBar.getProgress() >= 900);
        click(R.id.btn_stop_parents);
        assertFalse(player.player.isPlaying());
        assertEquals(View.VISIBLE, player.playButton.getVisibility());
        click(R.id.btn_play_parents);
        assertTrue(player.player.isPlaying());
        // Four seconds passes the 3 s end, so playback completes and the buttons reset without a
        // tap on stop.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(player.player.isPlaying());
        assertEquals(View.VISIBLE, player.playButton.getVisibility());
        assertEquals(View.GONE, player.stopButton.getVisibility());
        click(R.id.btn_play_parents);
        assertTrue(player.player.isPlaying());
        // Back from page 12 (below 16) shows the recordings tab.
        click(R.id.btn_parentslist_back);
        assertEquals(View.VISIBLE, ((ParentsFragment) AppRun.page(activity)).recordingsContainer.getVisibility());
    }

    @Test
    public void renameSavesTheTitleAndEmptyIsUntitled() {
        // The apostrophe checks that a quote character survives the save and the read back.
        rename("Bob's call");
        assertEquals("Bob's call", player.parentsText.getText().toString());
        assertEquals("Bob's call", storedTitle());
        click(R.id.btn_parentslist_back);
        ParentsFragment parents = (ParentsFragment) AppRun.page(activity);
        // After going back, the list row shows the new title, so the rename reaches the list and
        // not just the player label.
        assertEquals("Bob's call", ((RecordItem) parents.listView.getItemAtPosition(0)).getTitle());
        ParentsTest.tap(parents.listView, 0);
        player = (RecordPlayerFragment) AppRun.page(activity);
        // An empty title is both shown and stored as Untitled.
        rename("");
        assertEquals("Untitled", player.parentsText.getText().toString());
        assertEquals("Untitled", storedTitle());
    }

    @Test
    public void shareRendersTheVideoThenSavesSharesAndCloses() throws Exception {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        click(R.id.btn_share_parents);
        // The permission request goes out as an activity start whose extra lists the permission
        // names asked for, in this order.
        assertArrayEquals(storage, AppRun.nextStarted().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // Both denied, with no rationale flag set, gives the storage alert, ALERT_NUM 2.
        player.onRequestPermissionsResult(player.permissionRequestCode, storage, new int[] {-1, -1});
        Intent alert = AppRun.nextStarted();
        assertEquals(DialogAlert.class.getName(), alert.getComponent().getClassName());
        assertEquals(2, alert.getIntExtra("ALERT_NUM", 0));

        // Granted on the shadow first, so the player's own permission check agrees with the
        // results of 0.
        shadowOf(AppRun.app()).grantPermissions(storage);
        player.onRequestPermissionsResult(player.permissionRequestCode, storage, new int[] {0, 0});
        Intent popup = null;
        // The render runs off the main thread, so the loop sleeps in real time and idles the main
        // looper to run posted callbacks. It stops at the first started activity or after 300
        // rounds of 50 ms, about 15 s.
        for (int i = 0; i < 300 && popup == null; i++) {
            Thread.sleep(50);
            AppRun.idle();
            popup = AppRun.nextStarted();
        }
        // The message ends with two spaces and a whole percent after Rendering..
        assertTrue(shadowOf(player.renderDialog).getMessage().toString().matches("Rendering\\.\\.  \\d+%"));
        // The render dialog is dismissed once the popup has been started.
        assertFalse(player.renderDialog.isShowing());
        assertEquals(file, popup.getStringExtra("AUDIO_FILE_NAME"));
        // The render writes into the app's external Downloads directory, under the recording's
        // file name.
        File video = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), file);
        // The render's arguments: the icon at 520x520 in MPEG-4, the call in stereo at 22050 Hz, 2 s.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_name,width,height,sample_rate,channels:format=duration", "-of", "csv=p=0",
                video.getPath()).start();
        // Needs ffprobe on the host's PATH; the expected text is one CSV line per stream, video
        // then audio, then the format duration.
        assertEquals("mpeg4,520,520\naac,22050,2\n2.000000\n", new String(probe.getInputStream().readAllBytes()));

        DialogSelectShare share = Robolectric.buildActivity(DialogSelectShare.class, popup).setup().get();
        share.findViewById(R.id.btn_save_gallery).performClick();
        assertEquals("Saved.", ShadowToast.getTextOfLatestToast());
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The gallery copy goes to DCIM/Call Bunny and is named by the dialog's timestamp; equal
        // lengths show that the whole file was copied.
        assertEquals(video.length(), new File(dcim, "Call Bunny/" + share.timestamp + ".mp4").length());
        share.findViewById(R.id.btn_share).performClick();
        // Sharing starts a chooser; its EXTRA_INTENT is the send intent, whose stream is a
        // FileProvider content URI under the downloads path.
        Intent send = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://" + activity.getPackageName() + ".fileprovider/downloads/" + file,
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // The toast count is taken before the video is deleted, so a save that fails shows up as
        // no new toast.
        int toasts = ShadowToast.shownToastCount();
        assertTrue(video.delete());
        share.findViewById(R.id.btn_save_gallery).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount()); // no "Saved." for a failed copy
        share.findViewById(R.id.btn_share_select_close).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void progressPercentComesFromTimeLines() {
        // A dialog is shown here directly because no render runs in this test, and onProgress
        // writes into player.renderDialog.
        player.renderDialog = ProgressDialog.show(activity, "", "Rendering..", true);
        FfmpegProgressHandler progress = new FfmpegProgressHandler(player);
        // The 50% expected here fits a durationSeconds of 2: 1 s out of 2 s.
        progress.onProgress("frame=    1 size=   0kB time=00:00:01.00 bitrate=4.3kbits/s");
        assertEquals("Rendering..  50%", shadowOf(player.renderDialog).getMessage().toString());
        // A line without time= leaves the message unchanged.
        progress.onProgress("Stream mapping:");
        // With durationSeconds at 0, the 2 s line below also changes nothing, and the message
        // stays at 50%.
        player.durationSeconds = 0;
        progress.onProgress("time=00:00:02.00");
        assertEquals("Rendering..  50%", shadowOf(player.renderDialog).getMessage().toString());
        player.durationSeconds = 14400;
        // 01:30:00 is 5400 s out of 14400 s, which is 37.5%, shown as 38%. So the hours are
        // counted and the half rounds up.
        progress.onProgress("time=01:30:00.00");
        assertEquals("Rendering..  38%", shadowOf(player.renderDialog).getMessage().toString());
    }
}
