/*
 * Plays back one saved call recording and can render it into a shareable video. onCreateView loads
 * the record's file path, title, chronometer text, seconds and share name from AlarmScheduler,
 * prepares a MediaPlayer, wires the buttons to RecordPlayerClickListener and loads the ffmpeg
 * binary. togglePlayback uses isPaused and isIdle to switch between playAudio, which reloads the
 * file each time, and stopping. Rendering checks storage permissions, copies the icon asset, shows
 * a progress dialog and runs ffmpeg through FfmpegProgressHandler. A title edit updates the
 * recordTitle column for this file.
 */
package com.renvelor.callbunny1.googlelite;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.renvelor.callbunny1.googlelite.Alarm.AlarmScheduler;
import com.renvelor.callbunny1.googlelite.Alarm.RecordDatabaseHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordPlayerFragment extends BaseFragment {
    static String logTag = "F12_ListViewFragment";
    ImageButton backButton, shareButton, playButton, stopButton, editButton;
    MediaPlayer player;
    SeekBar progressBar;
    TextView parentsText;
    String titleText, audioPath = null, parentsName = null, videoPath = null, durationText, nameText,
            durationSecondsString = null, audioFileNameBase = null, audioFileName;
    Handler handler = new Handler();
    /**
     * isPaused true means the play button is showing; isIdle is true only until the first play.
     * When wasBackgrounded is set, the next onResume stops the player.
     */
    boolean isPaused = false, isIdle = true, wasBackgrounded = false;
    int durationSeconds;

    String fileBaseName, recordDirPath;
    FFmpeg ffmpegRunner;
    ProgressDialog renderDialog;
    EditText titleInput;

    long startTime;
    Date startDate;
    SimpleDateFormat fileNameFormat;
    int screenWidthDp;
    /**
     * Case label for the storage permission result in onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 101;
    MediaRecorder recorder;
    String progressPercentText;

    /**
     * The start time taken here becomes fileBaseName in onCreateView.
     */
    public RecordPlayerFragment() {
        startTime = System.currentTimeMillis();
        startDate = new Date(startTime);
    }


    /**
     * Input 0 is the icon image and input 1 is the recording. The two -map options take the video
     * from the first and the audio from the second. -n makes ffmpeg refuse to overwrite an
     * existing output.
     */
    private void renderVideo() {
        // -t adds "00:" for hours to the chronometer text, so "01:15" becomes "00:01:15" and the
        // video is cut to the call length. The output goes into the app's external Downloads
        // folder, named by the share name.
        String[] params = {"-n", "-i", getString(R.string.icon_file_path), "-i", audioPath, "-strict", "experimental",
                "-s", "520x520", "-r", "24", "-b", "2000k", "-t", "00:" + durationText, "-vcodec", "mpeg4",
                "-ab", "48000", "-ac", "2", "-ar", "22050", "-map", "0:v:0", "-map", "1:a:0",
                getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/" + audioFileNameBase};

        runFfmpeg(params);
    }

    /**
     * The icon file must exist before ffmpeg reads it. A copy failure is only logged, and
     * rendering still goes ahead.
     */
    private void ensureIconFile() {
        try {
            File iconFile = new File(getString(R.string.icon_file_path));
            copyIconFile(iconFile);
        } catch (IOException e) {
            Log.e("#@#", "IOException - " + e.getMessage());
        }
    }

    /**
     * The binary load runs through FfmpegTaskHandler. An unsupported device is silently ignored
     * here.
     */
    private void initFfmpeg() {
        ffmpegRunner = FFmpeg.getInstance(getContext());
        try {
            ffmpegRunner.loadBinary(new FfmpegTaskHandler(this));
        } catch (FFmpegNotSupportedException e) {
        }
    }

    /**
     * If a command is already running, the exception is printed and this render is dropped.
     */
    private void runFfmpeg(String[] params) {
        try {
            ffmpegRunner.execute(params, new FfmpegProgressHandler(this));
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an indeterminate dialog titled "Rendering..", which stays up while ffmpeg works.
     */
    private void showRenderProgress() {
        renderDialog = ProgressDialog.show(getContext(), "", "Rendering..", true);
        renderDialog.show();
    }

    /**
     * Hands the share name to DialogSelectShare, which takes care of the sharing.
     */
    final void shareAudio() {
        Intent intent = new Intent(getContext(), DialogSelectShare.class);
        intent.putExtra("AUDIO_FILE_NAME", audioFileName);
        startActivity(intent);
    }

    /**
     * Removes the progress updater before the player is released, so no pending update touches a
     * released player. The recorder made in onCreateView is released here too.
     */
    @Override
    public void onDestroy() {
        Log.e(logTag, "onDestroy");
        super.onDestroy();
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (recorder != null) {
            recorder.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(logTag, "onResume");
        if (wasBackgrounded) {
            Log.e(logTag, "Return to App");
            wasBackgrounded = false;
            if (player != null) {
                try {
                    player.stop();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Both storage permissions are needed. Every path that proceeds runs the same three steps in
     * order: copy the icon, show the dialog, render.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void startRender() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int rc = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int rc2 = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

            if (rc == PackageManager.PERMISSION_GRANTED && rc2 == PackageManager.PERMISSION_GRANTED) {
                ensureIconFile();
                showRenderProgress();
                renderVideo();
            } else {
                requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        permissionRequestCode);
            }
        } else {
            ensureIconFile();
            showRenderProgress();
            renderVideo();
        }

    }

    /**
     * The results follow the request order, so have[0] is READ and have[1] is WRITE. Anything
     * other than two grants opens DialogAlert with ALERT_NUM 2.
     */
    @Override
    public void onRequestPermissionsResult(int rc, String[] perms, int[] have) {

        switch (rc) {
            case permissionRequestCode:
                if (have.length > 0 && have[0] == PackageManager.PERMISSION_GRANTED && have[1] == PackageManager.PERMISSION_GRANTED) {
                    ensureIconFile();
                    showRenderProgress();
                    renderVideo();
                } else {
                    Intent intent = new Intent(getContext(), DialogAlert.class);
                    intent.putExtra("ALERT_NUM", 2);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Posted on handler while playback runs and removed in onDestroy.
     */
    Runnable progressUpdater = new ProgressUpdater(this);

    /**
     * Opens MainActivity at page 10.
     */
    Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            Intent listIntent = new Intent(getContext(), MainActivity.class);
            listIntent.putExtra("PAGE_NUMBER", 10);
            startActivity(listIntent);
        }
    };

    /**
     * Prefills the title field with the edited title, or with the stored title if none was edited.
     * The default "Untitled" is cleared so the user starts with an empty field.
     */
    void showTitleDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        alert.setTitle("Change Title");
        alert.setMessage("Input your title");

        titleInput = new EditText(getContext());
        if (titleText == null) {
            titleInput.setText(parentsName);
        } else {
            titleInput.setText(titleText);
        }
        if (titleInput.getText().toString().equals("Untitled")) {
            titleInput.setText("");
        }
        // Single line, cursor at the end, and at most 15 characters through a LengthFilter.
        titleInput.setSingleLine();
        titleInput.setSelection(titleInput.getText().length());
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(15);

        titleInput.setFilters(filterArray);


        alert.setView(titleInput);

        alert.setPositiveButton("Ok", new TitleSaveListener(this));

        alert.setNegativeButton("Cancel", new CancelDialogListener(this));
        alert.show();
    }

    /**
     * Both isIdle branches behave alike, except that the first play also clears isIdle. When
     * paused, a tap plays from the start and shows stop; otherwise a tap stops, seeks to 0 and
     * shows play. For example, right after onCreateView isPaused and isIdle are both true, so the
     * first tap plays and sets isIdle to false.
     */
    void togglePlayback() {
        if (isIdle) {
            if (isPaused) {
                isPaused = false;
                isIdle = false;
                playButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                playAudio(rootView);
            } else {
                isPaused = true;
                playButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                player.stop();
                player.seekTo(0);
            }
        } else {
            if (isPaused) {
                isPaused = false;
                playButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                playAudio(rootView);
            } else {
                isPaused = true;
                playButton.setVisibility(View.VISIBLE);
                stopButton.setVisibility(View.GONE);
                player.stop();
                player.seekTo(0);
            }
        }
    }

    View.OnClickListener clickListener = new RecordPlayerClickListener(this);

    /**
     * Inflates with no parent and records page 12 in NavigationState.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(
                R.layout.f12_listviewfragment, null);
        NavigationState.getInstance().setPage(12);

        nameText = AlarmScheduler.getRecordFile(getContext());
        durationText = AlarmScheduler.getRecordChronometer(getContext());
        audioPath = AlarmScheduler.getRecordFile(getContext());
        parentsName = AlarmScheduler.getRecordTitle(getContext());
        videoPath = AlarmScheduler.getRecordChronometer(getContext());
        durationSecondsString = AlarmScheduler.getRecordSec(getContext());
        audioFileNameBase = AlarmScheduler.getShareFileName(getContext());
        // Integer.parseInt throws NumberFormatException when the stored seconds string is null or
        // not a number, so those record values must be stored before this fragment opens.
        durationSeconds = Integer.parseInt(durationSecondsString);
        audioFileName = audioFileNameBase;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        fileBaseName = fileNameFormat.format(startDate);

        parentsText = (TextView) rootView.findViewById(R.id.text_parents_text);
        parentsText.setText(parentsName);
        backButton = (ImageButton) rootView.findViewById(R.id.btn_parentslist_back);
        backButton.setOnClickListener(clickListener);
        shareButton = (ImageButton) rootView.findViewById(R.id.btn_share_parents);
        shareButton.setOnClickListener(clickListener);
        playButton = (ImageButton) rootView.findViewById(R.id.btn_play_parents);
        playButton.setOnClickListener(clickListener);
        stopButton = (ImageButton) rootView.findViewById(R.id.btn_stop_parents);
        stopButton.setOnClickListener(clickListener);
        editButton = (ImageButton) rootView.findViewById(R.id.btn_edit_parents);
        editButton.setOnClickListener(clickListener);

        progressBar = (SeekBar) rootView.findViewById(R.id.video_seekbar);
        // The seek bar only shows progress; the user cannot drag it.
        progressBar.setEnabled(false);

        // The smallest screen width in dp, taken from the system configuration.
        screenWidthDp = Resources.getSystem().getConfiguration().smallestScreenWidthDp;

        recorder = new MediaRecorder();

        recordDirPath = AlarmScheduler.getShareFileName(getContext());

        // Starts stopped with play shown; the player has no source yet, so it is not stopped.
        isPaused = true;

        initFfmpeg();


        return rootView;
    }

    /**
     * The view argument is not read. Each call reloads the file into the player from the
     * beginning, so playback always restarts at 0.
     */
    public void playAudio(View v) {
        String audioFilePath = audioPath;

        File file = new File(audioFilePath);
        FileInputStream fis = null;
        try {
            // A stopped player must be reset before it takes its data source again, and the
            // listeners go on before prepare, which calls the prepared one.
            player.reset();
            player.setOnInfoListener(new MediaInfoListener(this));
            player.setOnPreparedListener(new MediaPreparedListener(this));
            player.setOnCompletionListener(new PlaybackCompletionListener(this));
            fis = new FileInputStream(file);
            FileDescriptor fd = fis.getFD();
            player.setDataSource(fd);
            // The player takes the descriptor inside setDataSource, so the stream can be closed
            // before prepare. The close in finally on the already-closed stream changes nothing.
            fis.close();
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) try { fis.close(); } catch (IOException e) { }
        }
    }

    /**
     * Copies the asset only when the file is missing. With a 1 KB buffer, a 2,500-byte asset is
     * written as 1024, 1024 and 452 bytes, and the loop ends when read returns -1.
     */
    public void copyIconFile(File file) throws IOException {
        if (!file.exists()) {
            AssetManager assetManager = getActivity().getAssets();
            InputStream in = assetManager.open("f12_icon.png");
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[1024];
                    for (int len = in.read(buf); len > 0; len = in.read(buf))
                        out.write(buf, 0, len);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    /**
     * The title and file name are bound as arguments, so a quote in the title stays part of the
     * value. Every row with this recordFile gets the new title.
     */
    void updateRecordTitle(String recordFileName, String updatedValue) {
        RecordDatabaseHelper mHelper = new RecordDatabaseHelper(getContext());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.execSQL("UPDATE record SET recordTitle = ? WHERE recordFile = ?;",
                new Object[]{updatedValue, recordFileName});
        mHelper.close();
    }


}
