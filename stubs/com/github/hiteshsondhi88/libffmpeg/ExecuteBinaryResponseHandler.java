// Stand-in for the ffmpeg runner's run callback (obfuscated outside code); the hooks
// are empty for subclasses to override. FFmpeg calls them on the main looper.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    // Start.
    public void a() {
    }

    // One line of ffmpeg's output, progress lines included.
    public void b(String line) {
    }

    // Success, with the whole output.
    public void a(String output) {
    }

    // Failure, with the whole output.
    public void c(String output) {
    }

    // Finish, after success or failure.
    public void b() {
    }
}
