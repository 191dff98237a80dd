/*
 * Describes the get_diy_fav exchange that lists DIY works a user has favourited: the caller fills
 * request with member, user and paging values before sending, and response is filled with one page
 * of DiyProduct entries plus page totals.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DiyProduct;

import java.util.List;

/**
 * 获取用户收藏的DIY
 *
 *      cmdId	                          get_diy_fav   
 *      memberId	                      会员ID   
 *      list	                          DIY音乐列表：类型（list）
 *      userId	                          用户ID
 *      maxRows	                          每页大小
 *      pageNum	                          页码
 *      totalPage	                      总页数   
 *      totalRows	                      总行数  
 *
 */
public class CmdCrDiyGetDiyFav {
	
	public static final String cmdId = "get_diy_fav";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public String memberId;
		public String userId;
		public int maxRows;
		public int pageNum;
	}

	/**
	 * list holds only the requested page, while totalPage and totalRows describe the whole
	 * favourite set.
	 */
	public static class Response extends ResponseHeader {
		public List<DiyProduct> list;
		public int totalPage;
		public int totalRows;
		public int pageNum;
	}

}
