/*
 * Receives FFmpeg execution callbacks for a RecordPlayerFragment. Each progress line is scanned
 * for its time= value, converted to seconds and shown in the owner's render dialog as a percentage
 * of the owner's durationSeconds. When execution finishes, the owner's shareAudio runs and then
 * the dialog is cancelled.
 */
package com.renvelor.callbunny1.googlelite;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import java.util.Scanner;
import java.util.regex.Pattern;

class FfmpegProgressHandler extends ExecuteBinaryResponseHandler {
    final RecordPlayerFragment owner;

    FfmpegProgressHandler(RecordPlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
    }

    @Override
    public void onProgress(String s) {
        super.onProgress(s);

        // parse the "time=hh:mm:ss.xx" progress value
        Pattern pattern = Pattern.compile("(?<=time=)[\\d:.]*");
        // Horizon 0 searches the whole line; the result is null when the line has no time= value.
        String match = new Scanner(s).findWithinHorizon(pattern, 0);

        if (match != null) {
            String[] matchSplit = match.split(":");
            // Skipping a zero duration avoids dividing by zero, which would give an infinite or
            // NaN percentage.
            if (this.owner.durationSeconds != 0) {
                // Example: time=00:01:30.50 gives 0*3600 + 1*60 + 30.5 = 90.5 seconds; with
                // durationSeconds 181 that is 50%.
                float seconds = Integer.parseInt(matchSplit[0]) * 3600 + Integer.parseInt(matchSplit[1]) * 60 + Float.parseFloat(matchSplit[2]);
                float percentage = (seconds / this.owner.durationSeconds) * 100.0F;
                this.owner.progressPercentText = String.format("%.0f", percentage);
                this.owner.renderDialog.setMessage("Rendering..  " + this.owner.progressPercentText + "%");
            }
        }
    }

    @Override
    public void onFailure(String s) {
        super.onFailure(s);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        this.owner.shareAudio();

        this.owner.renderDialog.cancel();
    }
}
