package com.renvelor.callbunny1.googlelite;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Save copies the rendered video (RecordPlayerFragment writes it to the app's external Downloads
 * files dir under AUDIO_FILE_NAME) to the gallery; share offers it through a chooser.
 */
class ShareClickListener implements View.OnClickListener {
    final DialogSelectShare dialog;

    ShareClickListener(DialogSelectShare dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        File video = new File(dialog.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), dialog.audioFileName);
        switch (view.getId()) {
            case R.id.btn_save_gallery:
                dialog.saveVideoToGallery(video.getPath(), video.getPath(), dialog.timestamp);
                break;
            case R.id.btn_share:
                // Android 7 and later refuse file URIs, so the video goes out as a content URI.
                Uri uri = FileProvider.getUriForFile(dialog, dialog.getPackageName() + ".fileprovider", video);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/mp4");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                dialog.startActivity(Intent.createChooser(intent, dialog.getString(R.string.app_name)));
                break;
            case R.id.btn_share_select_close:
                dialog.finish();
                break;
        }
    }
}
