// Stand-in for the ffmpeg runner's exception (obfuscated outside code): no ffmpeg can run here.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
