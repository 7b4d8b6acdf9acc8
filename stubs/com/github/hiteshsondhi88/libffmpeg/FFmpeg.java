// Stand-in for the ffmpeg runner (outside code, which ships only
// Android binaries). It runs the ffmpeg program found on PATH (Debian's /usr/bin/ffmpeg)
// off the main thread and posts each callback to the main looper.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final String PROGRAM = "ffmpeg";
    private static FFmpeg instance;

    private Thread worker;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    // Checks that ffmpeg exists and runs; the handler is called back at once.
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        int exitCode;
        try {
            // Unlike the library, which prepares its bundled binary in the background and reports
            // failure through the handler, this blocks until ffmpeg -version exits and throws on
            // any failure.
            Process process = start(Arrays.asList(PROGRAM, "-version"));
            drain(process.getInputStream());
            exitCode = process.waitFor();
        } catch (IOException e) {
            throw new FFmpegNotSupportedException("Cannot run " + PROGRAM + ": " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new FFmpegNotSupportedException("Interrupted while checking " + PROGRAM);
        }
        if (exitCode != 0) {
            throw new FFmpegNotSupportedException(PROGRAM + " -version exited with " + exitCode);
        }
        handler.onSuccess();
        handler.onFinish();
    }

    public synchronized void execute(String[] args, ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (worker != null && worker.isAlive()) {
            throw new FFmpegCommandAlreadyRunningException(PROGRAM + " is already running");
        }
        List<String> command = new ArrayList<>();
        command.add(PROGRAM);
        command.addAll(Arrays.asList(args));
        Handler mainHandler = new Handler(Looper.getMainLooper());
        worker = new Thread(() -> run(command, handler, mainHandler), PROGRAM);
        worker.start();
    }

    // Runs on the worker thread.
    private static void run(List<String> command, ExecuteBinaryResponseHandler handler, Handler mainHandler) {
        mainHandler.post(handler::onStart);
        StringBuilder output = new StringBuilder();
        boolean succeeded = false;
        try {
            Process process = start(command);
            try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                StringBuilder line = new StringBuilder();
                int c;
                while ((c = reader.read()) != -1) {
                    // ffmpeg ends its progress lines with \r, the others with \n.
                    if (c == '\r' || c == '\n') {
                        emitLine(line, output, handler, mainHandler);
                    } else {
                        line.append((char) c);
                    }
                }
                emitLine(line, output, handler, mainHandler);
            }
            succeeded = process.waitFor() == 0;
        } catch (IOException e) {
            output.append(e.getMessage()).append('\n');
        } catch (InterruptedException e) {
            output.append("Interrupted\n");
        }
        String result = output.toString();
        boolean success = succeeded;
        mainHandler.post(() -> {
            if (success) {
                handler.onSuccess(result);
            } else {
                handler.onFailure(result);
            }
            handler.onFinish();
        });
    }

    private static void emitLine(StringBuilder line, StringBuilder output,
            ExecuteBinaryResponseHandler handler, Handler mainHandler) {
        if (line.length() == 0) {
            return;
        }
        String text = line.toString();
        line.setLength(0);
        output.append(text).append('\n');
        mainHandler.post(() -> handler.onProgress(text));
    }

    // Starts the program with stderr merged into stdout and stdin closed, so a question
    // such as "Overwrite? [y/N]" reads end of input instead of waiting.
    private static Process start(List<String> command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().close();
        return process;
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[4096];
        while (in.read(buffer) != -1) {
            // discard
        }
        in.close();
    }
}
