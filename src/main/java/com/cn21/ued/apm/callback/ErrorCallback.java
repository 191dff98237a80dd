package com.cn21.ued.apm.callback;

/**
 * Reports errors either as a message string or as an exception.
 */
public interface ErrorCallback {

    /**
     * Error message
     */
    void onMessage(String errorString);

    /**
     * Error exceptions
     */
    void onError(Exception e);
}
