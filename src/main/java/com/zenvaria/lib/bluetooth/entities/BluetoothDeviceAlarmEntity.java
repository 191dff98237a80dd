package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The BluetoothDeviceAlarmEntity class is a data entity class
 * of saving alarm information data class
 * This class has been implemented {@link Serializable}
 * @see Serializable
 * @see BluzManagerData.AlarmEntry
 */
public class BluetoothDeviceAlarmEntity implements Serializable {

	/**
	 * Changing this value makes previously serialized instances of this class fail to deserialize.
	 */
	private static final long serialVersionUID = 8356420285192339463L;

    private boolean state;

    private int index;

    private String title;

    private int hour;

    private int minute;

    /**
     * Holds seven flags, one per weekday; from and setRepeat replace it with whatever array they
     * are given, so the length is not enforced.
     */
    private boolean repeat[] = new boolean[7];

    private int ringType;

    private int ringId;

    /**
     * @return whether the alarm is on or not
     */
    public boolean isState() {
        return state;
    }

    /**
     * @return the index stored in the Bluetooth Audio Device
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return the title of this alarm
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the hour of this alarm
     */
    public int getHour() {
        return hour;
    }

    /**
     * @return the minute of this alarm
     */
    public int getMinute() {
        return minute;
    }

    /**
     * @return the repeat days of this alarm
     */
    public boolean[] getRepeat() {
        // Returns the stored array itself, so writes through it change this entity and any
        // AlarmEntry that shares the array.
        return repeat;
    }

    /**
     * @return the ring type of this alarm
     */
    public int getRingType() {
        return ringType;
    }

    /**
     * @return the ring id of this alarm
     */
    public int getRingId() {
        return ringId;
    }

    /**
     * @param state whether the alarm is on or off
     */
    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * @param index the specific index of the setting alarm for the Bluetooth Audio Device
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param title the title of the alarm
     * @see String
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param hour hour of the alarm
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * @param minute minute of the alarm
     */
    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * @param repeat which days of the week the alarm repeats on
     */
    public void setRepeat(boolean[] repeat) {
        // Keeps the caller's array by reference and accepts null, which replaces the default
        // seven-slot array.
        this.repeat = repeat;
    }

    /**
     * @param ringType the ring type of the alarm
     */
    public void setRingType(int ringType) {
        this.ringType = ringType;
    }

    /**
     * @param ringId the ring id of the alarm
     */
    public void setRingId(int ringId) {
        this.ringId = ringId;
    }

    /**
     * from the adapter class we got a {@link BluzManagerData.AlarmEntry},
     * if it's not null we will make an instance of {@link BluetoothDeviceAlarmEntity}
     * and convert to {@link BluetoothDeviceAlarmEntity} for our use
     *
     * @param alarmEntry the model data of a alarm
     * @return {@link com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity} data entity,
     * or null if the entry is null
     */
    public static BluetoothDeviceAlarmEntity from(BluzManagerData.AlarmEntry alarmEntry) {
        // Stays null when the entry is null, so callers must check the result before use.
        BluetoothDeviceAlarmEntity bluetoothDeviceAlarmEntity = null;

        if (alarmEntry != null) {
            bluetoothDeviceAlarmEntity = new BluetoothDeviceAlarmEntity();
            bluetoothDeviceAlarmEntity.setHour(alarmEntry.hour);
            bluetoothDeviceAlarmEntity.setIndex(alarmEntry.index);
            bluetoothDeviceAlarmEntity.setMinute(alarmEntry.minute);
            // The entity and the AlarmEntry share the same repeat array after this call.
            bluetoothDeviceAlarmEntity.setRepeat(alarmEntry.repeat);
            bluetoothDeviceAlarmEntity.setRingId(alarmEntry.ringId);
            bluetoothDeviceAlarmEntity.setRingType(alarmEntry.ringType);
            bluetoothDeviceAlarmEntity.setState(alarmEntry.state);
            bluetoothDeviceAlarmEntity.setTitle(alarmEntry.title);
        }
        return bluetoothDeviceAlarmEntity;
    }

    /**
     * converts an alarm item which is an instance of {@link BluetoothDeviceAlarmEntity}
     * to the <code>Model</code> class
     *
     * @param bluetoothDeviceAlarmEntity item waiting for sync with model data
     * @return {@link BluzManagerData.AlarmEntry} to be sent to the bluetooth audio device,
     * or null if the entity is null
     */
    public static BluzManagerData.AlarmEntry to(BluetoothDeviceAlarmEntity bluetoothDeviceAlarmEntity) {
        // Stays null when the entity is null, so the device-side entry is never built from
        // nothing.
        BluzManagerData.AlarmEntry alarmEntry = null;
        if (bluetoothDeviceAlarmEntity != null) {
            alarmEntry = new BluzManagerData.AlarmEntry();
            alarmEntry.hour = bluetoothDeviceAlarmEntity.getHour();
            alarmEntry.index = bluetoothDeviceAlarmEntity.getIndex();
            alarmEntry.minute = bluetoothDeviceAlarmEntity.getMinute();
            // Shares the repeat array with this entity, so later edits to either are seen by both.
            alarmEntry.repeat = bluetoothDeviceAlarmEntity.getRepeat();
            alarmEntry.ringId = bluetoothDeviceAlarmEntity.getRingId();
            alarmEntry.ringType = bluetoothDeviceAlarmEntity.getRingType();
            alarmEntry.state = bluetoothDeviceAlarmEntity.isState();
            alarmEntry.title = bluetoothDeviceAlarmEntity.getTitle();
        }
        return alarmEntry;
    }

    /**
     * converts a list of <code>Model</code> alarm entries
     *
     * @param alarmEntryList a list of {@link BluzManagerData.AlarmEntry} items
     * @return a list of {@link BluetoothDeviceAlarmEntity} items, or null if the list is null
     */
    public static List<BluetoothDeviceAlarmEntity> from(List<BluzManagerData.AlarmEntry> alarmEntryList) {
        // Built before the null check but returned only for a non-null input; an empty input gives
        // an empty list, a null input gives null.
        List<BluetoothDeviceAlarmEntity> bluetoothDeviceAlarmEntityList = new ArrayList<BluetoothDeviceAlarmEntity>();
        BluetoothDeviceAlarmEntity bluetoothDeviceAlarmEntity;
        if (alarmEntryList != null) {
            for (int i = 0; i < alarmEntryList.size(); i++) {
                // A null element in the input list throws NullPointerException on the field reads
                // below.
                bluetoothDeviceAlarmEntity = new BluetoothDeviceAlarmEntity();
                bluetoothDeviceAlarmEntity.setHour(alarmEntryList.get(i).hour);
                bluetoothDeviceAlarmEntity.setIndex(alarmEntryList.get(i).index);
                bluetoothDeviceAlarmEntity.setMinute(alarmEntryList.get(i).minute);
                // Each converted entity shares its repeat array with the source AlarmEntry.
                bluetoothDeviceAlarmEntity.setRepeat(alarmEntryList.get(i).repeat);
                bluetoothDeviceAlarmEntity.setRingId(alarmEntryList.get(i).ringId);
                bluetoothDeviceAlarmEntity.setRingType(alarmEntryList.get(i).ringType);
                bluetoothDeviceAlarmEntity.setState(alarmEntryList.get(i).state);
                bluetoothDeviceAlarmEntity.setTitle(alarmEntryList.get(i).title);
                bluetoothDeviceAlarmEntityList.add(bluetoothDeviceAlarmEntity);
            }
            return bluetoothDeviceAlarmEntityList;
        }
        return null;
    }
}
