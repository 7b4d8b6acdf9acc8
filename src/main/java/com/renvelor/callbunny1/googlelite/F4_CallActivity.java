/*
 * Runs a pretend incoming call. The screen opens ringing, with a looping ringtone. Answering, once
 * RECORD_AUDIO is granted, swaps to the connected layout, starts the chronometer, may record the
 * microphone to app storage, and plays the bunny sound. Ending the call stops the recorder, stores
 * a row in the record table, silences every player and returns to MainActivity. The
 * ParentalControl record flag is loaded from preferences when ringing starts, and it decides
 * whether the call records and what the speaker button does. Each resume also rebuilds billing and
 * queries the inventory to set the premium status in ConsentManager.
 */
package com.renvelor.callbunny1.googlelite;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvelor.callbunny1.googlelite.Alarm.RecordDatabaseHelper;
import com.renvelor.callbunny1.googlelite.Ndk.NDK_Key;
import com.renvelor.callbunny1.googlelite.ads.AdManager;
import com.renvelor.callbunny1.googlelite.billing.BillingHelper;
import com.renvelor.callbunny1.googlelite.billing.BillingInventory;
import com.renvelor.callbunny1.googlelite.billing.BillingResult;
import com.renvelor.callbunny1.googlelite.billing.Purchase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class F4_CallActivity extends Activity {
    static String logTag = "F4_CallActivity";
    FrameLayout backgroundLayout;
    LinearLayout ringLayout, connectLayout;
    TextView ringNameText, connectNameText;
    ImageButton declineButton, answerButton, endButton, speakerButton;
    AudioManager audioManager;
    MediaPlayer soundPlayer, callPlayer, ringtonePlayer;
    /**
     * recordPrefs holds the boolean "record_status"; callDontShowPrefs holds
     * "call_dontshow_status". Both are read in onCreate, and record_status is read again each time
     * the ringtone starts.
     */
    SharedPreferences recordPrefs, callDontShowPrefs;
    BillingHelper mHelper;
    /**
     * Set in setupBilling; the inventory listener looks up the purchase under this item.
     */
    String inappItem;
    /**
     * Non-null from startRecording until endCall stops and releases it.
     */
    MediaRecorder recorder;
    String recordFilePath;
    public c.a.a.m adController;
    Animation fadeInAnimation;
    /**
     * Captured once, in the constructor, so the file name, date text and time text of a record all
     * describe the same moment.
     */
    Date startDate;
    long startTime;
    String fileBaseName, dateText, timeText, title;

    Typeface mainTypeface;
    Handler progressHandler, handler;
    Runnable timerTask;
    Chronometer callTimer;
    SimpleDateFormat fileNameFormat, dateFormat, timeFormat;
    boolean firstRun;
    /**
     * Used as a case label in onRequestPermissionsResult, which compiles because it is a final
     * field set to a constant.
     */
    public final int requestCode = 100;

    /**
     * The start time is taken here, before onCreate, and the inventory listener is built here so
     * it exists before the first onResume queries with it.
     */
    public F4_CallActivity() {
        startTime = System.currentTimeMillis();
        startDate = new Date(startTime);
        firstRun = true;
        timerTask = new CallTimerTask(this);
        handler = new Handler();
        inventoryListener = new BillingHelper.InventoryFinishedListener() {
            public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
                Log.e(logTag, "inventoryListener onQueryInventoryFinished!!");
                // On failure the premium status keeps whatever setupBilling left, which is "NO"
                // when it was unset.
                if (result.isFailure()) {
                    Log.e(logTag, "inventoryListener result failure!!");
                } else {
                    Log.e(logTag, "inventoryListener result.isSuccess()");
                    Purchase purchase = inventory.getPurchase(inappItem);
                    // handlePurchase returns true for any purchase, so the status becomes "YES"
                    // exactly when the inventory holds a purchase for inappItem, and "NO" when it
                    // is null.
                    ConsentManager.getInstance().setPremiumStatus(purchase != null && handlePurchase(purchase) ? "YES" : "NO");
                    if (ConsentManager.getInstance().getPremiumStatus().equals("YES")) {
                        updateUi("Purchase Yes!!");
                    }
                }
            }
        };
    }

    /**
     * Routes the four call buttons by view id; any other view does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ring_decline:
                    finishCall();
                    break;
                case R.id.btn_ring_answer:
                    // Answering goes through the permission check, and onCallAnswered runs only
                    // when the permission is already held.
                    checkRecordPermission();
                    break;
                case R.id.btn_connect_end:
                    endCall();
                    break;
                case R.id.btn_calling_speaker:
                    // While recording, the speaker button toggles a looping "calling" raw sound
                    // instead of speakerphone routing. The sound's player also marks its on and
                    // off state: null means off.
                    if(ParentalControl.getInstance().isRecordEnabled()) {
                        if (callPlayer != null) {
                            speakerButton.setImageResource(R.drawable.ic_speaker_off);
                            callPlayer.stop();
                            callPlayer.release();
                            callPlayer = null;
                        } else {
                            speakerButton.setImageResource(R.drawable.ic_speaker_on);
                            callPlayer = MediaPlayer.create(F4_CallActivity.this,
                                    getResources().getIdentifier("calling", "raw", getPackageName()));
                            callPlayer.setLooping(true);
                            callPlayer.start();
                            ParentalControl.getInstance().setRecordEnabled(true);
                        }
                    }
                    else{
                        // Without recording, the button flips the speakerphone and shows the
                        // matching icon.
                        if (audioManager.isSpeakerphoneOn()) {
                            audioManager.setSpeakerphoneOn(false);
                            speakerButton.setImageResource(R.drawable.ic_speaker_off);
                        } else {
                            audioManager.setSpeakerphoneOn(true);
                            speakerButton.setImageResource(R.drawable.ic_speaker_on);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Used by decline and at the end of endCall: all sounds stop before the activity finishes and
     * MainActivity opens.
     */
    final void finishCall() {
        stopSounds();
        goToMain();
    }


    private void goToMain() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * The layout swap and the timer start happen only if a ringtone player exists. The ringtone is
     * stopped but not released here; stopSounds releases it later.
     */
    final void onCallAnswered() {

        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringLayout.setVisibility(View.GONE);
            connectLayout.setVisibility(View.VISIBLE);
            endButton.setVisibility(View.VISIBLE);
            // Basing the chronometer on the present elapsed time makes it read 00:00. saveRecord
            // later measures the call length from this same base.
            callTimer.setBase(SystemClock.elapsedRealtime());
            callTimer.start();
        }
        // Recording starts before the bunny sound is scheduled, so that with recording on the
        // sound plays into the recording.
        startRecording();

        // The 2000 ms delay lets the recorder get going first. The post goes on handler, so
        // stopSounds removes it if the call ends within those two seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ParentalControl.getInstance().isRecordEnabled()) {
                    playEasterBunnySound();
                }

            }
        }, 2000);

        // With recording off, the sound plays at once.
        if (!ParentalControl.getInstance().isRecordEnabled()) {
            playEasterBunnySound();
        }
    }

    /**
     * Runs on every resume and builds a new BillingHelper each time. A premium status still unset
     * defaults to "NO", and an existing "YES" is only logged.
     */
    private void setupBilling() {
        inappItem = getString(R.string.InappItem);
        ConsentManager.getInstance().setInappItem(inappItem);
        if (ConsentManager.getInstance().getPremiumStatus() != null) {
            if (ConsentManager.getInstance().getPremiumStatus().equals("YES")) {
                Log.e(logTag, "Inapp Buy YES!!");
            }
        } else {
            ConsentManager.getInstance().setPremiumStatus("NO");
        }

        // The public key comes from NDK_Key and is handed straight to the helper, which
        // ConsentManager also keeps.
        NDK_Key ndk = new NDK_Key();
        String base64EncodedPublicKey = ndk.getPublicKey();
        mHelper = new BillingHelper(this, base64EncodedPublicKey);
        ConsentManager.getInstance().setBillingHelper(mHelper);

        // The setup result is ignored. restoreBillingListener queries only if the helper already
        // reports setup done at that moment.
        mHelper.startSetup(new BillingHelper.SetupListener() {
            public void onIabSetupFinished(BillingResult result) {
            }
        });

    }

    /**
     * Stops the timer task and the chronometer first, so the saved chronometer text is frozen at
     * the end of the call.
     */
    final void endCall() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(timerTask);
            progressHandler = null;
        }
        callTimer.stop();
        if(ParentalControl.getInstance().isRecordEnabled()){
        try {
            // The inner finally releases the recorder even when stop throws, which MediaRecorder
            // does when nothing valid was recorded. The outer catch then takes the exception and
            // skips saveRecord, so that call stores no row.
            if (recorder != null) {
                try {
                    recorder.stop();
                } finally {
                    recorder.release();
                    recorder = null;
                }
            }

                // The row stores only the file name: fileBaseName plus the video_file_name string.
                // startRecording builds the same name under the files directory.
                saveRecord(String.format("%s%s", fileBaseName, getString(R.string.video_file_name)),
                        title, dateText, timeText, callTimer.getText().toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        }
        // finishCall runs stopSounds a second time, and that pass finds every player already null.
        stopSounds();
        finishCall();
    }

    /**
     * Safe to call repeatedly: each player is stopped, released and set to null.
     * removeCallbacksAndMessages(null) clears every pending post on handler, including the delayed
     * bunny sound, and the speakerphone goes back on.
     */
    private void stopSounds() {
        handler.removeCallbacksAndMessages(null);
        audioManager.setSpeakerphoneOn(true);
        if (callPlayer != null) {
            callPlayer.stop();
            callPlayer.release();
            callPlayer = null;
        }
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
            ringtonePlayer = null;
        }

        // soundPlayer may already be null, because its completion listener releases it and clears
        // the field; this check keeps a finished sound from being released twice.
        if (soundPlayer != null) {
            Log.e(logTag, "Pause Sound Player Null");
            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = null;
        }
    }

    /**
     * Builds the ringing state: ring layout shown, connect layout and end button hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f4_callfragment);
        mainTypeface = Typeface.createFromAsset(getAssets(), "font/Muli-Light.ttf");
        recordPrefs = getSharedPreferences(getString(R.string.record_preference), Context.MODE_PRIVATE);
        callDontShowPrefs = getSharedPreferences(getString(R.string.call_dontshow_preference), Context.MODE_PRIVATE);

        // The record dialog opens only when the user has not chosen "don't show" and recording is
        // not already turned on.
        if (!callDontShowPrefs.getBoolean("call_dontshow_status", false)) {
            if (!recordPrefs.getBoolean("record_status", false)) {
                showRecordDialog();
            }
        }

        adController = c.a.a.c_2.a(this);

        ringLayout = (LinearLayout) findViewById(R.id.layout_ring_call);
        ringLayout.setVisibility(View.VISIBLE);
        ringNameText = (TextView) findViewById(R.id.text_ring_name);
        ringNameText.setTypeface(mainTypeface);
        connectLayout = (LinearLayout) findViewById(R.id.layout_connect_call);
        connectLayout.setVisibility(View.GONE);
        connectNameText = (TextView) findViewById(R.id.text_connect_name);
        connectNameText.setTypeface(mainTypeface);

        declineButton = (ImageButton) findViewById(R.id.btn_ring_decline);
        declineButton.setOnClickListener(clickListener);
        answerButton = (ImageButton) findViewById(R.id.btn_ring_answer);
        answerButton.setOnClickListener(clickListener);
        endButton = (ImageButton) findViewById(R.id.btn_connect_end);
        endButton.setOnClickListener(clickListener);
        endButton.setVisibility(View.GONE);
        speakerButton = (ImageButton) findViewById(R.id.btn_calling_speaker);
        speakerButton.setOnClickListener(clickListener);

        title = "Untitled";
        // "yyyyMMdd_HHmmss" gives a 15-character stamp that sorts by time; it is the base of the
        // recording file name.
        fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        fileBaseName = fileNameFormat.format(startDate);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateText = dateFormat.format(startDate);
        // HH is the 24-hour hour, and "a" adds the AM/PM marker after it.
        timeFormat = new SimpleDateFormat("HH:mm a");
        timeText = timeFormat.format(startDate);

        callTimer = (Chronometer) findViewById(R.id.chronometer_calling_time);

        fadeInAnimation = AnimationUtils.
                loadAnimation(getApplicationContext(), R.anim.fade_in);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Communication mode with the speakerphone on routes the sounds like a call through the
        // loudspeaker; onDestroy puts the mode back to normal.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);

        backgroundLayout = (FrameLayout) findViewById(R.id.f4_img_background);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "onDestroy");
        callTimer.stop();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        System.gc();
        finish();
    }

    /**
     * Records page 4 in NavigationState and silences everything, including the ringtone, whenever
     * the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e(logTag, "onPause");
        NavigationState.getInstance().setPage(4);
        stopSounds();
    }

    /**
     * Only a denial of request 100 acts here, by opening DialogAlert with ALERT_NUM 1. A grant
     * does not answer the call by itself; the next tap on answer passes the check and answers.
     */
    @Override
    public void onRequestPermissionsResult(int rc, String[] perms, int[] have) {
        switch (rc) {
            case requestCode:
                if (have.length > 0 && have[0] == PackageManager.PERMISSION_DENIED) {
                    Intent intent = new Intent(getApplicationContext(), DialogAlert.class);
                    intent.putExtra("ALERT_NUM", 1);
                    startActivity(intent);
                }
                break;
            default:
                super.onRequestPermissionsResult(rc, perms, have);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(logTag, "onRestart");
    }

    /**
     * Each resume refreshes ads, rebuilds billing and queries the inventory. The ringtone restarts
     * only while the ring layout is still showing, so a call that was already answered stays
     * quiet.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(logTag, "onResume");

        AdManager.getInstance(getApplicationContext()).refresh();

        setupBilling();
        restoreBillingListener();
        if (ringLayout.getVisibility() == View.VISIBLE) {
            startRingtone();
        }
    }

    /**
     * Queries only when setup is done and no other async billing operation runs; an
     * AsyncInProgressException that slips through is dropped.
     */
    private void restoreBillingListener() {
        if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
            try {
                mHelper.queryInventoryAsync(inventoryListener);
            } catch (BillingHelper.AsyncInProgressException e) {
            }
        }
    }

    /**
     * The record flag is set from preferences here, before any answer, so onCallAnswered, the
     * speaker button and endCall all see the same setting. stopSounds in onPause has already
     * released the previous ringtone before a resume makes a new one.
     */
    private void startRingtone() {

        ParentalControl.getInstance().setRecordEnabled(recordPrefs.getBoolean("record_status", false));
        // The ringtone's raw resource is looked up by the name stored in the ringtone_name string.
        int resID = getResources().getIdentifier(getString(R.string.ringtone_name), "raw", getPackageName());
        ringtonePlayer = MediaPlayer.create(this, resID);
        ringtonePlayer.setLooping(true);
        ringtonePlayer.start();
    }

    /**
     * Opens DialogTurnRecord as a separate activity on top of the call screen.
     */
    private void showRecordDialog() {
        Intent intent = new Intent(this, DialogTurnRecord.class);
        startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the press ends the call, so the release that follows does not save the record twice;
        // other keys go on as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            endCall();
        }
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    /**
     * MediaPlayer.create returns null when the resource cannot be played, and the sound is then
     * skipped.
     */
    void playEasterBunnySound() {
        final String audioFile = "easterbunny";
        Log.e(logTag, "SoundPlay -> " + audioFile);

        int resID = getResources().getIdentifier(audioFile, "raw", getPackageName());

        soundPlayer = MediaPlayer.create(this, resID);
        if (soundPlayer != null) {
            soundPlayer.start();
            // The completion listener releases the player and clears the field, so stopSounds
            // never touches a released player.
            soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.e(logTag, "Sound Complete");
                    mp.release();
                    soundPlayer = null;
                }
            });
        }

    }

    /**
     * Does nothing unless the record flag is on.
     */
    void startRecording() {
        if(ParentalControl.getInstance().isRecordEnabled()) {
            try {
                recorder = new MediaRecorder();

                // Handle file setup.
                recordFilePath = (getFilesDir().toString() + "/");
                recordFilePath += String.format("%s%s", fileBaseName, getString(R.string.video_file_name));

                // MediaRecorder needs this order: source, then output format, then encoder and
                // output file, then prepare and start. Any failure is only logged, and the call
                // goes on without a recording.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

                recorder.setOutputFile(recordFilePath);
                Log.e(logTag, "녹음 시작   " + recordFilePath);
                recorder.prepare();
                recorder.start();
            } catch (Exception e) {
                Log.e(logTag, "Rec Error : " + e.getMessage());
            }
        }
    }

    /**
     * Below Android M the permission is granted at install, so the call is answered straight away.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkRecordPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int rc = checkSelfPermission(Manifest.permission.RECORD_AUDIO);

            if (rc != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.RECORD_AUDIO
                }, requestCode);
            } else {
                onCallAnswered();
            }
        } else {
            onCallAnswered();
        }

    }

    /**
     * The billing helper gets the first chance at every activity result. Only results it does not
     * handle reach super, and nothing is passed on while the helper is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (mHelper == null) {
            Log.e(logTag, "mHelper null");
            return;
        }
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.e(logTag, "! handleActivityResult");
            super.onActivityResult(requestCode, resultCode, data);

        } else {
            Log.e(logTag, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Reads the developer payload without checking it and accepts every purchase.
     */
    boolean handlePurchase(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    BillingHelper.InventoryFinishedListener inventoryListener;

    /**
     * Logs and sets the premium status to "YES" again; no view is changed.
     */
    void updateUi(String msg) {
        Log.e(logTag, "Activity Update UI");
        ConsentManager.getInstance().setPremiumStatus("YES");
    }

    /**
     * Opens its own database helper, inserts one row into the record table and closes the helper
     * again.
     */
    void saveRecord(String recordFile, String recordTitle, String recordDate, String recordTime, String recordChronometer) {
        RecordDatabaseHelper mHelper = new RecordDatabaseHelper(this);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The seconds come from the chronometer base set at answer time. For example, 75,400 ms
        // since the base gives 75, because integer division drops the remainder.
        int secondsValue = (int) ((SystemClock.elapsedRealtime() - callTimer.getBase()) / 1000);
        Log.e(logTag, "ElapsedMillis (" + secondsValue + ")");
        ContentValues recordValues = new ContentValues();
        recordValues.put("recordFile", recordFile);
        recordValues.put("recordTitle", recordTitle);
        recordValues.put("recordDate", recordDate);
        recordValues.put("recordTime", recordTime);
        // The column name is spelled "recordChronometter", and the value must match that spelling.
        recordValues.put("recordChronometter", recordChronometer);
        recordValues.put("recordSec", secondsValue);
        db.insert("record", null, recordValues);
        mHelper.close();
    }

}
