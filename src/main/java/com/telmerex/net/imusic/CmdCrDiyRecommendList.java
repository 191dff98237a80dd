/*
 * Requests a paged recommendation list; the response returns the page as Ring entries in resList
 * and gives totalPage but no row total.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Ring;

import java.util.List;

/**
 * 获取推荐列表
 *
 *      cmdId	                          cr_diy_recommend_list 
 *      pageNum	                          页码 
 *      maxRows	                          最多返回
 *      list	                          推荐列表：类型（resList）
 *      totalPage	                      总页数   
 *       
 */
public class CmdCrDiyRecommendList {

	public static final String cmdId = "cr_diy_recommend_list";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public int pageNum;
		public int maxRows;
	}

	public static class Response extends ResponseHeader {
		public int pageNum;
		public int totalPage;
		/**
		 * The list field here is named resList and holds Ring, unlike the DiyProduct list fields
		 * in the other DIY commands.
		 */
		public List<Ring> resList;
	}
}
