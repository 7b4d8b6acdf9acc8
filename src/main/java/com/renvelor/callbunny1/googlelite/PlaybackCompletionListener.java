package com.renvelor.callbunny1.googlelite;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

/**
 * Leaves the page stopped, as togglePlayback's stop does, and rewinds the player when a clip finishes.
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final RecordPlayerFragment host;
    PlaybackCompletionListener(RecordPlayerFragment recordPlayerFragment) {
        host = recordPlayerFragment;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Logged at error level even though this is a normal end of playback.
        Log.e(RecordPlayerFragment.logTag, "Sound End");
        host.playButton.setBackgroundResource(R.drawable.f11_playbutton);
        host.isPaused = true;
        host.playButton.setVisibility(View.VISIBLE);
        host.stopButton.setVisibility(View.GONE);
        // Rewinds before stopping so the position is back at the start; after stop() the player
        // must be prepared again before it can play.
        host.player.seekTo(0);
        host.player.stop();

    }
}
