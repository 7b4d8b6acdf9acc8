/*
 * Gives a RecordPlayerFragment's player an info callback that returns false for every event,
 * telling MediaPlayer the event was not handled.
 */
package com.renvelor.callbunny1.googlelite;

import android.media.MediaPlayer;

class MediaInfoListener implements MediaPlayer.OnInfoListener {
    final RecordPlayerFragment host;
    MediaInfoListener(RecordPlayerFragment recordPlayerFragment) {
        host = recordPlayerFragment;
    }
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
