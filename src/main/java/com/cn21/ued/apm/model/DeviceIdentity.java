/*
 * Holds four device and SIM identifiers as plain strings, each null until its setter runs; no
 * check or formatting is applied to any of them.
 */
package com.cn21.ued.apm.model;

public class DeviceIdentity {

	//Mac地址
	private String macAddress;
	//国际移动用户识别码
	private String imsi;
	//手机系统中的每个硬件模块唯一序列号
	private String imei;
	//Iccid
	private String iccid;

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getIccid() {
		return iccid;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}


}
