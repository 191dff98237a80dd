package com.actions.ibluz.manager;

/**
 * Hands out one manager per speaker mode; each reports ready through its listener.
 */
public interface IBluzManager {
    IAlarmManager getAlarmManager(BluzManagerData.OnManagerReadyListener listener);

    IMusicManager getMusicManager(BluzManagerData.OnManagerReadyListener listener);

    IRadioManager getRadioManager(BluzManagerData.OnManagerReadyListener listener);

    IAuxManager getAuxManager(BluzManagerData.OnManagerReadyListener listener);

    IRecordManager getRecordManager(BluzManagerData.OnManagerReadyListener listener);

    IUSoundManager getUSoundManager(BluzManagerData.OnManagerReadyListener listener);

    boolean isFeatureSupport(int feature);

    void release();
}
