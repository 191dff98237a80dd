package com.mivatec.datacollector.model;

public class BaseStationInfo {
	public String imsi; // * 用户识别码
	public String mcc; // * 移动国家码
	public String lac; // * 位置区域码
	public String sid; // * 系统识别码
	public String cid; // * 基站ID
					   // 位置区域码（lac）和基站ID（cid）联合查找，可以确定基站唯一
}
