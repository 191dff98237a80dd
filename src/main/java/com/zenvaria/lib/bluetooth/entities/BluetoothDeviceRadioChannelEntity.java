package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One channel the speaker's radio found.
 *
 * @see BluzManagerData.RadioEntry
 */
public class BluetoothDeviceRadioChannelEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int channel;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * A null list gives null.
     */
    public static List<BluetoothDeviceRadioChannelEntity> from(List<BluzManagerData.RadioEntry> radioEntries) {
        if (radioEntries == null) {
            return null;
        }
        List<BluetoothDeviceRadioChannelEntity> list = new ArrayList<BluetoothDeviceRadioChannelEntity>();
        for (BluzManagerData.RadioEntry entry : radioEntries) {
            BluetoothDeviceRadioChannelEntity channelEntity = new BluetoothDeviceRadioChannelEntity();
            channelEntity.setChannel(entry.channel);
            list.add(channelEntity);
        }
        return list;
    }
}
