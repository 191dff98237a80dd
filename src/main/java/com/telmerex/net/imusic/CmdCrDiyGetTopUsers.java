/*
 * Describes the cr_diy_get_top_users ranking exchange: paging values go out with the userId, and
 * each page comes back as DiyTopUser entries rather than DiyProduct works.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DiyTopUser;

import java.util.List;

/**
 * 排行榜 用户
 *
 * cmdId	                          cr_diy_get_top_users   
 * userId	                          设备号
 * maxRows	                          每页大小
 * pageNum	                          页码
 * list	                              DIY音乐列表：用户类型（list）
 * totalPage	                      总页数   
 * totalRows	                      总行数  
 * 
 */
public class CmdCrDiyGetTopUsers {
	
	public static final String cmdId = "cr_diy_get_top_users";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public String userId;
		public int maxRows;
		public int pageNum;
	}

	public static class Response extends ResponseHeader {
		/**
		 * Entries are users, so code reading this list must handle DiyTopUser, not DiyProduct.
		 */
		public List<DiyTopUser> list;
		public int totalPage;
		public int totalRows;
		public int pageNum;
	}

}
