/*
 * Runs when the host fragment's player is prepared. It shows the clip length as minutes and
 * seconds, sets the progress bar's range to the duration in milliseconds starting from zero, and
 * starts progress polling.
 */
package com.renvelor.callbunny1.googlelite;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
    final RecordPlayerFragment host;
    MediaPreparedListener(RecordPlayerFragment recordPlayerFragment) {
        host = recordPlayerFragment;
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        long updatedTime = host.player.getDuration();
        Log.e(RecordPlayerFragment.logTag, "duration - " + host.player.getDuration());
        TextView videoText = (TextView)host.rootView.findViewById(R.id.video_time_text);
        // Seconds are the remainder after whole minutes: 125000 ms gives 2 minutes and 125 − 120 =
        // 5 seconds, shown as 02:05. Minutes are not capped at 59.
        String timeDisplay = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(updatedTime),
                                         TimeUnit.MILLISECONDS.toSeconds(updatedTime) -
                                                 TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime)));
        videoText.setText(timeDisplay);
        if(updatedTime < 10) {
            host.progressBar.setMax((int)updatedTime);
        }
        else {
            host.progressBar.setMax((int)updatedTime);
        }
        host.progressBar.setProgress(0);
        // Starts the host's progressUpdater after 100 ms on the host's handler.
        host.handler.postDelayed(host.progressUpdater, 100);
    }
}
