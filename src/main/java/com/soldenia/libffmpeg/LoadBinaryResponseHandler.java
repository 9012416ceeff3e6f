package com.soldenia.libffmpeg;

/**
 * Told by FFmpeg.loadBinary whether the binary is ready to run.
 */
public class LoadBinaryResponseHandler {

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
