/*
 * Callback for loading the FFmpeg binary for a RecordPlayerFragment; its success handler only
 * calls the library's default.
 */
package com.renvelor.callbunny1.googlelite;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

class FfmpegTaskHandler extends LoadBinaryResponseHandler {
    final RecordPlayerFragment owner;

    FfmpegTaskHandler(RecordPlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
    }
}
