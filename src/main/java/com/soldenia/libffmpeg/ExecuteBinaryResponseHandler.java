package com.soldenia.libffmpeg;

/**
 * Told by FFmpeg.execute, on the UI thread, how a command goes: onStart, each output line to
 * onProgress, the whole output to onSuccess (exit code 0) or onFailure, then onFinish.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String line) {
    }

    public void onSuccess(String output) {
    }

    public void onFailure(String output) {
    }

    public void onFinish() {
    }
}
