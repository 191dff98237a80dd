package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The BluetoothDeviceMusicFolderEntity class is a data entity class
 * of saving folder of music data class
 * This class has been implemented {@link Serializable}
 * @see Serializable
 * @see BluzManagerData.FolderEntry
 */
public class BluetoothDeviceMusicFolderEntity implements Serializable {
    /**
     * Changing this value makes previously serialized instances of this class fail to deserialize.
     */
    private static final long serialVersionUID = -7103929395273386859L;

    private int value;

    private int modeCommand;

    private String name;

    /**
     * @param value the value of this item
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * @param modeCommand the mode command of this item
     */
    public void setModeCommand(int modeCommand) {
        this.modeCommand = modeCommand;
    }

    /**
     * @param name the name of this item
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return value
     */
    public int getValue() {
        return value;
    }

    /**
     * @return the mode command of this item
     */
    public int getModeCommand() {
        return modeCommand;
    }

    /**
     * @return the name of this item String
     */
    public String getName() {
        return name;
    }

    /**
     * converts a list of <code>Model</code> folder entries
     *
     * @param folderEntries a list of {@link BluzManagerData.FolderEntry} items
     * @return a list of {@link BluetoothDeviceMusicFolderEntity} items, or null if the list is null
     */
    public static List<BluetoothDeviceMusicFolderEntity> from(List<BluzManagerData.FolderEntry> folderEntries) {
        // Built before the null check but returned only for a non-null input; an empty input gives
        // an empty list, a null input gives null.
        List<BluetoothDeviceMusicFolderEntity> list = new ArrayList<BluetoothDeviceMusicFolderEntity>();
        BluetoothDeviceMusicFolderEntity bluetoothDeviceMusicFolderEntity;
        if (folderEntries != null) {
            for (int i = 0; i < folderEntries.size(); i++) {
                // A null element in the input list throws NullPointerException on the field reads
                // below.
                bluetoothDeviceMusicFolderEntity = new BluetoothDeviceMusicFolderEntity();
                bluetoothDeviceMusicFolderEntity.setValue(folderEntries.get(i).value);
                bluetoothDeviceMusicFolderEntity.setModeCommand(folderEntries.get(i).modeCommand);
                bluetoothDeviceMusicFolderEntity.setName(folderEntries.get(i).name);
                // Output order matches input order, one entity per FolderEntry.
                list.add(bluetoothDeviceMusicFolderEntity);
            }
            return list;
        }
        return null;
    }
}
