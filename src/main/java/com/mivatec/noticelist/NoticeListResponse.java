/*
 * Holds a parsed notice-list reply: the base response fields, a time string and a list of notice
 * items, each item a plain set of public fields that NoticeMgr's parser fills in.
 */
package com.mivatec.noticelist;

import com.mivatec.common.base.bean.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class NoticeListResponse extends BaseResponse {
	/**
	 * Starts as an empty list, so a reply with no usable data array leaves an empty list here
	 * rather than null.
	 */
	public List<NoticeResponse> data = new ArrayList<NoticeResponse>();
	
	public String time;
	
	public static class NoticeResponse{
		public String title;
		public String describe;
		public String params;
		public int type;
		public String url;
		public String appCode;
		public int limitType;
		/**图标地址*/
		public String icon;
		/**栏目id*******/
		public int exerciseId;
		public int canShare = 0;
		public String cityId;
		public String cityName;
		public int isHomePage;
		public int isNotice;
		public long startTime;
		public long endTime;
	}
	
}
