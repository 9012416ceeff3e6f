package com.soldenia.libffmpeg.exceptions;

/**
 * An exception class for throwing when an FFmpeg command is already running.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {

    /**
     * Explicit serialization ID; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6772450076393566039L;

    /**
     * Constructor with String.
     *
     * @param msg The message of FFmpegCommandAlreadyRunningException.
     */
    public FFmpegCommandAlreadyRunningException(String msg) {
        super(msg);
    }
}
