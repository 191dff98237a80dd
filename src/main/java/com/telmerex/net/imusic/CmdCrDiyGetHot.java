package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DiyProduct;

import java.util.List;

/**
 * 热门DIY
 *
 *      cmdId	                          cr_diy_get_hottest_ring_new   
 *      pageNum	                          页码
 *      maxRows	                          每页大小
 *      list	                          DIY音乐列表：类型（list）
 *      pageNum	                          页码   
 *      totalPage	                      总页数   
 *      totalRows	                      总行数  
 */
public class CmdCrDiyGetHot {
	
	/**
	 * Command id for the hottest DIY ring list.
	 */
	public static final String cmdId = "cr_diy_get_hottest_ring_new";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public int pageNum; // 页码
		public int maxRows; // 每页条数
		/**
		 * userId is sent along with the paging fields; it is left null unless the caller sets it.
		 */
		public String userId;
	}

	/**
	 * Same paging response shape as the newest and finds lists.
	 */
	public static class Response extends ResponseHeader {
		public List<DiyProduct> list; // diy列表
		public int pageNum;// 页码
		public int totalPage;// 总页数
		public int totalRows;// 集数
	}

}
