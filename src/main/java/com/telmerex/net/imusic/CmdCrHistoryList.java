package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.RingHistory;

import java.util.ArrayList;

/**
 * 
 *
 *        CR历史记录
 *        
             $cmd	cr_history_list
             $SimState			手机SIM卡状态
             $NetType			当前上网状态
             $IMEI				SIM卡或上网的IMSI号
             $OSVersion          操作系统版本
             $ApiVersion		接口版本
             $SDKVerison		软件版本号
             $dts				日期时间戳
             ringHistoryList	RingHistory列表
             ringHistory[0].historyId   					历史ID
             ringHistory[0].channelId  						频道ID
             ringHistory[0].ringName  						铃音名称
             ringHistory[0].ringType  						铃音类型
             ringHistory[0].ringId    						铃音ID
             ringHistory[0].ringPrice 						铃音价格
             ringHistory[0].datetime  						时间
             ringHistory[1].historyId   		
             ringHistory[1].channelId  		
             ringHistory[1].ringName  		
             ringName[1].ringType  			
             ringName[1].ringId    			
             ringName[1].ringPrice
             
             status				返回状态
             msg			    返回详细信息
 *
 */

public class CmdCrHistoryList {
	
	/**
	 * Command id for the ring history.
	 */
	public static final String cmdId = "cr_history_list";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
	}

	/**
	 * History entries arrive as an ArrayList of RingHistory.
	 */
	public static class Response extends ResponseHeader {
		public ArrayList<RingHistory> ringHistoryList;
	}

}
