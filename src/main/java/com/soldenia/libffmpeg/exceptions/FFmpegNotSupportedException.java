package com.soldenia.libffmpeg.exceptions;

/**
 * An exception class for throwing when an FFmpeg is not supported.
 */
public class FFmpegNotSupportedException extends Exception {

    /**
     * Fixed serialization ID, so the serialized form does not depend on compiler-generated
     * defaults.
     */
    private static final long serialVersionUID = -441966701595002495L;

    /**
     * Constructor with String message.
     *
     * @param msg The message of FFmpegNotSupportedException.
     */
    public FFmpegNotSupportedException(String msg) {
        super(msg);
    }
}
