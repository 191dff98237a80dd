package com.telmerex.analytics;

/** Told the outcome of ClientAgent.update, as one of the UpdateStatus codes. */
public interface TelmerexUpdateListener {
    void onUpdateReturned(int status);
}
