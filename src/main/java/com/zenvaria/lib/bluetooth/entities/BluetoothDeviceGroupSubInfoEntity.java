/*
 * Serializable holder for a child count, a group flag and a name; the single constructor sets all
 * three at once, and setters can change any of them later.
 */
package com.zenvaria.lib.bluetooth.entities;

import java.io.Serializable;

public class BluetoothDeviceGroupSubInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * These initial values never survive construction, because the constructor always overwrites
     * them, so a null name passed in stays null.
     */
    private int subChildNumber = 0;
    private boolean isGroupSub = false; // 是否是群组下的子设备
    private String name = "";

    public BluetoothDeviceGroupSubInfoEntity(int subChildNumber, boolean isGroupSub, String name) {
        this.subChildNumber = subChildNumber;
        this.isGroupSub = isGroupSub;
        this.name = name;
    }

    public int getSubChildNumber() {
        return subChildNumber;
    }

    public void setSubChildNumber(int subChildNumber) {
        this.subChildNumber = subChildNumber;
    }

    public boolean isGroupSub() {
        return isGroupSub;
    }

    public void setGroupSub(boolean isGroupSub) {
        this.isGroupSub = isGroupSub;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Static accessor for the fixed serialization version 1; instances never read it.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }


}
