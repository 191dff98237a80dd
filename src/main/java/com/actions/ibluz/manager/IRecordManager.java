/*
 * Recording controls (start, pause, stop) plus a UI-change listener.
 */
package com.actions.ibluz.manager;

public interface IRecordManager {
    void setOnRecordUIChangedListener(BluzManagerData.OnRecordUIChangedListener listener);

    void recStart();

    void recStop();

    void recPause();
}
