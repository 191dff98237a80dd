/*
 * Serializable record pairing a times string with an integer warnCode and value, filled in by the
 * constructor and editable through setters; nothing here checks or parses the values.
 */
package com.zenvaria.lib.bluetooth.entities;

import java.io.Serializable;

public class BluetoothDeviceOBDBehaviorEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String times;
	public String getTimes() { return times; }
	public void setTimes(String times) { this.times = times;}
	
	private int warnCode;
	public int getWarnCode() { return warnCode; }
	public void setWarnCode(int warnCode) { this.warnCode = warnCode;}
	
	private int value;
	public int getValue() { return value; }
	public void setValue(int value) { this.value = value;}
	
	/**
	 * All three fields are stored as given.
	 */
	public BluetoothDeviceOBDBehaviorEntity(String times, int warnCode, int value){
		this.times = times;
		this.warnCode = warnCode;
		this.value = value;
	}

}
