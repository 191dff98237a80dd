/*
 * Constants for the flow-alert recommendation feature: request and display intervals in
 * milliseconds, trigger and display type strings, and preference keys for stored times, JSON and
 * location.
 */
package com.mivatec.flowAlert;

public class FlowAlertConstant {
	//处理流量告警问题所需要的常量

	//Recommend产品推荐相关常量
	public static final long RECOMMEND_REQUEST_INTERVAL = 2*60*60*1000;	//请求间隔
	/**
	 * Twelve hours: 12*60*60*1000 = 43,200,000 ms. The product is computed in int, which it fits,
	 * before widening to long.
	 */
	public static final long RECOMMEND_SHOW_INTERVAL = 12*60*60*1000;		//弹框间隔

	public static final String RECOMMEND_TYPE_UPRUSH = "uprush";	//触发条件 流量异常、流量超标
	public static final String RECOMMEND_TYPE_ROAM = "roam";		//触发条件 国内漫游
	public static final String RECOMMEND_TYPE_HOME = "home";		//触发条件 返回归属地
	public static final String RECOMMEND_TYPE_IDLE = "idle";		//触发条件 流量闲置
	public static final String RECOMMEND_TYPE_TIMEOUTSEQUENCE = "not_enough";	//触发条件 流量不足
	public static final String RECOMMEND_TYPE_UNDEFINED = "undefined";			//触发条件 触发"流量告急"
	public static final String RECOMMEND_SHOWTYPE_POPDLG = "popDlg";
	public static final String RECOMMEND_SHOWTYPE_NOTICE = "notice";
	
	/**
	 * FlowAlertApi reads this key as a long and sends it as lastShowTime only when it is positive.
	 */
	public static final String SP_KEY_RECOMMEND_LAST_SHOW_TIME = "sp_key_recommend_last_show_time";		//最近一次弹框或通知的时间
	/**
	 * FlowAlertApi writes the unmodified server reply here after a recommendation that has a
	 * product.
	 */
	public static final String SP_KEY_RECOMMEND_JSON_DATA = "sp_key_recommend_json_data";				//最近一次获得的产品推荐JSON原始数据
	/**
	 * Holds the response that FlowAlertApi re-serializes with Gson after filling in a default
	 * expiry.
	 */
	public static final String SP_KEY_RECOMMEND_JSON_DATA_TMP = "sp_key_recommend_json_data_TMP";
	public static final String SP_KEY_RECOMMEND_REQUEST_TIME = "zt_sp_key_recommend_request_time";		//最近一次接口请求的时间
	public static final String SP_KEY_RECOMMEND_SHOW_TIME = "zt_sp_key_recommend_show_time";		//最近一次根据产品推荐策略进行弹框或通知的时间

	/**
	 * FlowAlertApi stores the cached total flow here as a double alongside a successful
	 * recommendation.
	 */
	public static final String SP_KEY_RECOMMEND_CURRENT_FLOW_TOTALS = "sp_key_recommend_current_flow_totals";
	/* 位置变化相关常量 */
	public static final String SP_KEY_LAST_PROVINCE = "sp_key_last_province";		//用户上次所在省份
	public static final String SP_KEY_LAST_SID = "sp_key_last_sid";					//用户上次所在区域ID
}
