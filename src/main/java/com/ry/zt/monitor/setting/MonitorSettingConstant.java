/*
 * Holds string keys shared by the monitor setting screens. The two ISSET keys flag how flow was
 * initialized, and saving a manual setting writes the simple one true and the complicated one
 * false together. LASTMOTH stores the year and the unpadded month of the last plan setting as one
 * string.
 */
package com.ry.zt.monitor.setting;

public class MonitorSettingConstant {
	
	//设置SharedPreferences 名称
	public static final String MONITOR_SIMPLE_PREFERENCE_NAME = "MONITOR_SIMPLE_PREFERENCE_NAME";
	
	//用于标志初始化流量的方式
	public static final String MONITOR_ISSET_KEY_SIMPLE = "MONITOR_ISSET_KEY_SIMPLE";
	public static final String MONITOR_ISSET_KEY_COMPLICATED = "MONITOR_ISSET_KEY_COMPLICATED";
	
	//上次设置套餐的月份
	public static final String MONITOR_SET_KEY_LASTMOTH = "MONITOR_SET_KEY_LASTMOTH";
	
	
	//短信流量
	public static final String Monitor_SMS_VERIFY_KEY = "Monitor_SMS_VERIFY_KEY";
	public static final String MONITOR_SETTING_SELECT_CODE = "MONITOR_SETTING_SELECT_CODE";
	public static final String MONITOR_SETTING_SELECT_NAME = "MONITOR_SETTING_SELECT_NAME";
	public static final String MONITOR_SETTING_RESP_CITY_JSON = "MONITOR_SETTING_RESP_CITY_JSON";
	public static final String MONITOR_SETTING_RESP_CITY_TIME = "MONITOR_SETTING_RESP_CITY_TIME";
	public static final String MONITOR_SETTING_SELECT_SMS_TO = "MONITOR_SETTING_SELECT_SMS_TO";
	public static final String MONITOR_SETTING_SELECT_SMS_CONTENT = "MONITOR_SETTING_SELECT_SMS_CONTENT";
	public static final String MONITOR_SETTING_SELECT_SMS_LISTEN = "MONITOR_SETTING_SELECT_SMS_LISTEN";
}
