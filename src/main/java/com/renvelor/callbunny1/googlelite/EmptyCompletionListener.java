/*
 * Gives a RecordPlayerFragment a MediaPlayer completion callback that takes no action when
 * playback ends.
 */
package com.renvelor.callbunny1.googlelite;

import android.media.MediaPlayer;

class EmptyCompletionListener implements MediaPlayer.OnCompletionListener {
    final RecordPlayerFragment host;
    EmptyCompletionListener(RecordPlayerFragment recordPlayerFragment) {
        host = recordPlayerFragment;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {

    }
}
