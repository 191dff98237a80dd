package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The BluetoothDeviceAlarmRingEntity class is a data entity class
 * of saving ring data class
 * This class has been implemented {@link Serializable}
 * @see Serializable
 * @see BluzManagerData.RingEntry
 */
public class BluetoothDeviceAlarmRingEntity implements Serializable {
    /**
     * Changing this value makes previously serialized instances of this class fail to deserialize.
     */
    private static final long serialVersionUID = 5433542793581018498L;

    private int id;

    private int source;

    private String name;

    /**
     * @return the source of this ring
     */
    public int getSource() {
        return source;
    }

    /**
     * @return the id of this ring
     */
    public int getId() {
        return id;
    }

    /**
     * @return the name of this ring
     */
    public String getName() {
        return name;
    }

    /**
     * @param source the source of the ring
     */
    public void setSource(int source) {
        this.source = source;
    }

    /**
     * @param id the id of the ring
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param name the name of the ring
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * from the adapter class we got a {@link BluzManagerData.RingEntry},
     * if it's not null we will make an instance of {@link BluetoothDeviceAlarmRingEntity}
     * and convert to {@link BluetoothDeviceAlarmRingEntity} for our use
     *
     * @param ringEntry the model data of a ring
     * @return {@link BluetoothDeviceAlarmRingEntity}, or null if the entry is null
     */
    public static BluetoothDeviceAlarmRingEntity from(BluzManagerData.RingEntry ringEntry) {
        // Stays null when the entry is null, so callers must check the result before use.
        BluetoothDeviceAlarmRingEntity bluetoothDeviceAlarmRingEntity = null;
        if (ringEntry != null) {
            bluetoothDeviceAlarmRingEntity = new BluetoothDeviceAlarmRingEntity();
            bluetoothDeviceAlarmRingEntity.setId(ringEntry.id);
            bluetoothDeviceAlarmRingEntity.setName(ringEntry.name);
            bluetoothDeviceAlarmRingEntity.setSource(ringEntry.source);
        }
        return bluetoothDeviceAlarmRingEntity;
    }

    /**
     * converts a list of <code>Model</code> ring entries
     *
     * @param ringEntries a list of {@link BluzManagerData.RingEntry} items
     * @return a list of {@link BluetoothDeviceAlarmRingEntity} items, or null if the list is null
     */
    public static List<BluetoothDeviceAlarmRingEntity> from(List<BluzManagerData.RingEntry> ringEntries) {
        // Built before the null check but returned only for a non-null input; an empty input gives
        // an empty list, a null input gives null.
        List<BluetoothDeviceAlarmRingEntity> list = new ArrayList<BluetoothDeviceAlarmRingEntity>();
        BluetoothDeviceAlarmRingEntity bluetoothDeviceAlarmRingEntity;
        if (ringEntries != null) {
            for (int i = 0; i < ringEntries.size(); i++) {
                // A null element in the input list throws NullPointerException on the field reads
                // below.
                bluetoothDeviceAlarmRingEntity = new BluetoothDeviceAlarmRingEntity();
                bluetoothDeviceAlarmRingEntity.setId(ringEntries.get(i).id);
                bluetoothDeviceAlarmRingEntity.setName(ringEntries.get(i).name);
                bluetoothDeviceAlarmRingEntity.setSource(ringEntries.get(i).source);
                list.add(bluetoothDeviceAlarmRingEntity);
            }
            return list;
        }
        return null;
    }
}
