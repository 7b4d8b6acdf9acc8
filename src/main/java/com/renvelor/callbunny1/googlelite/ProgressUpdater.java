/*
 * Copies the host player's position in milliseconds into the progress bar, then reposts itself
 * every 100 ms on the host's handler.
 */
package com.renvelor.callbunny1.googlelite;

class  ProgressUpdater implements Runnable {
    final RecordPlayerFragment host;
    ProgressUpdater(RecordPlayerFragment recordPlayerFragment) {
        host = recordPlayerFragment;
    }
    @Override
    public void run() {
        long currentDuration = host.player.getCurrentPosition();
        host.progressBar.setProgress((int) currentDuration);
        host.handler.postDelayed(this, 100);
    }
}
