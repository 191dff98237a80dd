package com.cn21.ued.apm.callback;

/**
 * Completion callback with a separate failure path.
 */
public interface ExceptionListener {


    /**
     * on completion
     */
    void onComplete();

    /**
     * Called on failure
     */
    void onException(Exception e);
}
