package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The BluetoothDeviceAlarmFolderEntity class is a data entity class
 * of saving a folder of alarm data class
 * This class has been implemented {@link Serializable}
 * @see Serializable
 * @see BluzManagerData.FolderEntry
 */
public class BluetoothDeviceAlarmFolderEntity implements Serializable {
    /**
     * Changing this value makes previously serialized instances of this class fail to deserialize.
     */
    private static final long serialVersionUID = -2579133753692773601L;

    private int value;

    private int modeCommand;

    private String name;

    /**
     * @return the value of this folder
     */
    public int getValue() {
        return value;
    }

    /**
     * @return the mode command of this folder
     */
    public int getModeCommand() {
        return modeCommand;
    }

    /**
     * @return the name string of this folder
     */
    public String getName() {
        return name;
    }

    /**
     * @param value used for setting value for this item
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * @param modeCommand used for setting mode command for this item
     */
    public void setModeCommand(int modeCommand) {
        this.modeCommand = modeCommand;
    }

    /**
     * @param name used for setting name for this item
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * from the adapter class we got a {@link BluzManagerData.FolderEntry},
     * if it's not null we will make an instance of {@link BluetoothDeviceAlarmFolderEntity}
     * and convert to {@link BluetoothDeviceAlarmFolderEntity} for our use
     *
     * @param folderEntry the model data of a folder
     * @return {@link com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmFolderEntity},
     * or null if the entry is null
     */
    public static BluetoothDeviceAlarmFolderEntity from(BluzManagerData.FolderEntry folderEntry) {
        // Stays null when the entry is null, so callers must check the result before use.
        BluetoothDeviceAlarmFolderEntity bluetoothDeviceMusicFolderEntity = null;
        if (folderEntry != null) {
            bluetoothDeviceMusicFolderEntity = new BluetoothDeviceAlarmFolderEntity();
            bluetoothDeviceMusicFolderEntity.setModeCommand(folderEntry.modeCommand);
            bluetoothDeviceMusicFolderEntity.setName(folderEntry.name);
            bluetoothDeviceMusicFolderEntity.setValue(folderEntry.value);
        }
        return bluetoothDeviceMusicFolderEntity;
    }

    /**
     * converts a list of <code>Model</code> folder entries
     *
     * @param folderEntryList a list of {@link BluzManagerData.FolderEntry} items
     * @return a list of {@link BluetoothDeviceAlarmFolderEntity} items, or null if the list is null
     */
    public static List<BluetoothDeviceAlarmFolderEntity> from(List<BluzManagerData.FolderEntry> folderEntryList) {
        // Built before the null check but returned only for a non-null input; an empty input gives
        // an empty list, a null input gives null.
        List<BluetoothDeviceAlarmFolderEntity> bluetoothDeviceMusicFolderEntityList = new ArrayList<BluetoothDeviceAlarmFolderEntity>();
        BluetoothDeviceAlarmFolderEntity bluetoothDeviceMusicFolderEntity;
        if (folderEntryList != null) {
            for (int i = 0; i < folderEntryList.size(); i++) {
                // A null element in the input list throws NullPointerException on the field reads
                // below.
                bluetoothDeviceMusicFolderEntity = new BluetoothDeviceAlarmFolderEntity();
                bluetoothDeviceMusicFolderEntity.setModeCommand(folderEntryList.get(i).modeCommand);
                bluetoothDeviceMusicFolderEntity.setName(folderEntryList.get(i).name);
                bluetoothDeviceMusicFolderEntity.setValue(folderEntryList.get(i).value);
                // Output order matches input order, one entity per FolderEntry.
                bluetoothDeviceMusicFolderEntityList.add(bluetoothDeviceMusicFolderEntity);
            }
            return bluetoothDeviceMusicFolderEntityList;
        }
        return null;
    }
}
