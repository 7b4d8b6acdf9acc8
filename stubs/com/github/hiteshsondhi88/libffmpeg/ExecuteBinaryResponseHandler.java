// Stand-in for the ffmpeg runner's run callback; the hooks
// are empty for subclasses to override. FFmpeg calls them on the main looper.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    // Start.
    public void onStart() {
    }

    // One line of ffmpeg's output, progress lines included.
    public void onProgress(String line) {
    }

    // Success, with the whole output.
    public void onSuccess(String output) {
    }

    // Failure, with the whole output.
    public void onFailure(String output) {
    }

    // Finish, after success or failure.
    public void onFinish() {
    }
}
