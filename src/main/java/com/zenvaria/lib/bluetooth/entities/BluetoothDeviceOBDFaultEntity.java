/*
 * Serializable pair of strings, times and faultCode, set by the constructor and replaceable
 * through setters.
 */
package com.zenvaria.lib.bluetooth.entities;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing members
 * changes it.
 */
public class BluetoothDeviceOBDFaultEntity implements Serializable{
	
	private String times;  
	public String getTimes() { return times; }
	public void setTimes(String times) { this.times = times;}
	
	private String faultCode;  
	public String getFaultCode() { return faultCode; }
	public void setFaultCode(String faultCode) { this.faultCode = faultCode;}
	
	public BluetoothDeviceOBDFaultEntity(String times, String faultCode){
		this.times = times;
		this.faultCode = faultCode;
	}

}
