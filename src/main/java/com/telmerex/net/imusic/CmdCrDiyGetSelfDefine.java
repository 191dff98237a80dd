/*
 * Describes the cr_diy_get_self_define exchange: the request names the user and paging, and the
 * response returns one page of DiyProduct works along with totalPage and totalRows for the full
 * set.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DiyProduct;

import java.util.List;

/**
 * 获取用户DIY音乐首页
 *
 *      cmdId	                          cr_diy_get_self_define   
 *      userId	                          设备号
 *      maxRows	                          每页大小
 *      pageNum	                          页码
 *      list	                          DIY音乐列表：类型（list）
 *      totalPage	                      总页数   
 *      totalRows	                      总行数  
 *
 */
public class CmdCrDiyGetSelfDefine {
	
	public static final String cmdId = "cr_diy_get_self_define";
	public Request request = new Request();
	public Response response = new Response();
	
	/**
	 * userId is documented as a device number, not a member ID; maxRows sets the page size and
	 * pageNum the page.
	 */
	public static class Request extends RequestHeader {
		public String userId;
		public int maxRows;
		public int pageNum;
	}

	public static class Response extends ResponseHeader {
		public List<DiyProduct> list;
		public int totalPage;
		public int totalRows;
		public int pageNum;
	}

}
