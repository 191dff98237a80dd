package com.ximalaya.ting.android.opensdk.httputil;

/** Stand-in for the Ximalaya SDK's error: a code and a message. */
public class XimalayaException extends Exception {
    private final int errorCode;

    public XimalayaException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
