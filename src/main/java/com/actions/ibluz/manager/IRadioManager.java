package com.actions.ibluz.manager;

import java.util.List;

/**
 * The speaker's FM radio.
 */
public interface IRadioManager {
    void setOnRadioUIChangedListener(BluzManagerData.OnRadioUIChangedListener listener);

    void setOnScanCompletionListener(BluzManagerData.OnScanCompletionListener listener);

    List<BluzManagerData.RadioEntry> getList();

    int getCurrentChannel();

    void select(int channel);

    void setBand(int band);

    void scan();

    void cancelScan();

    void switchMute();
}
