/*
 * Shows a save, share and close popup for a recording whose file name arrives in the
 * AUDIO_FILE_NAME extra, with all three buttons routed to one ShareClickListener.
 * saveVideoToGallery copies a file into the DCIM Call Bunny folder as an .mp4, asks the media
 * scanner to index it and shows a toast. Touches outside the dialog window are dropped before
 * dispatch.
 */
package com.renvelor.callbunny1.googlelite;

import android.app.Activity;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogSelectShare extends Activity {
    ImageButton saveButton;
    ImageButton shareButton;
    ImageButton closeButton;

    SimpleDateFormat dateFormat;
    /**
     * startTime and date are fixed when the activity object is constructed, so timestamp records
     * that moment rather than when a button is pressed.
     */
    long startTime = System.currentTimeMillis();
    Date date = new Date(startTime);
    String timestamp;
    String audioFileName;

    /**
     * The bytes of the file at audioPath are copied unchanged into fileName plus .mp4; no
     * conversion takes place.
     */
    public void saveVideoToGallery(String audioPath, String videoPath, String fileName) {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Call Bunny");
        // The result of mkdirs is not checked. If the folder cannot be created, opening the output
        // stream throws and the catch handles it.
        file.mkdirs();
        file = new File(file, fileName + ".mp4");
        try (FileInputStream videoInput = new FileInputStream(audioPath);
             FileOutputStream resultVideoOutput = new FileOutputStream(file)) {
            FileChannel videoInputChannel = videoInput.getChannel();
            FileChannel resultVideoChannel = resultVideoOutput.getChannel();
            // transferTo copies from position 0 and leaves the input's position; moving it past
            // what was copied lets the loop below copy only what transferTo left.
            videoInputChannel.position(videoInputChannel.transferTo(0, videoInputChannel.size(), resultVideoChannel));
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(1024);
            // Each pass reads up to 1024 bytes; flip exposes them for the write, and clear readies
            // the buffer for the next read.
            while (videoInputChannel.read(byteBuffer) != -1) {
                byteBuffer.flip();
                resultVideoChannel.write(byteBuffer);
                byteBuffer.clear();
            }
            videoInputChannel.close();
            resultVideoChannel.close();
            videoInput.close();
            resultVideoOutput.flush();
            resultVideoOutput.close();
            // Indexing the new file lets gallery apps list it; the completion callback does
            // nothing.
            MediaScannerConnection.scanFile(this.getApplicationContext(),
                                            new String[]{file.getAbsolutePath()}, null,
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                }
                                            });
            // "Saved." shows only once the copy is done; a failure only prints its stack trace.
            Toast.makeText(getApplicationContext(), "Saved.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The hit rectangle is the decor view's bounds. A touch outside it returns false unhandled
        // and reaches no view in the dialog.
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.galleryshare_popup);

        // The pattern yields 15 characters: eight date digits, an underscore and six time digits.
        dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

        timestamp = dateFormat.format(date);

        saveButton = (ImageButton) findViewById(R.id.btn_save_gallery);
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        closeButton = (ImageButton) findViewById(R.id.btn_share_select_close);
        saveButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        // Null if the starting intent carried no AUDIO_FILE_NAME extra.
        audioFileName = getIntent().getStringExtra("AUDIO_FILE_NAME");
    }

View.OnClickListener clickListener = new ShareClickListener(this);
}
