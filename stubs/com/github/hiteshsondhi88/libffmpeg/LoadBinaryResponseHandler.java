// Stand-in for the ffmpeg runner's load callback; the hooks
// are empty for subclasses to override.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    // Success: ffmpeg can run.
    public void onSuccess() {
    }

    // Finish.
    public void onFinish() {
    }
}
