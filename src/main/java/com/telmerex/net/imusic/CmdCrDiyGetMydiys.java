/*
 * Describes the cr_diy_get_diy_home exchange that loads a user's DIY home page: request carries
 * member, user and paging values, and response returns a page of DiyProduct works together with
 * the owner's profile fields, favourite total and an open flag.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DiyProduct;

import java.util.List;

/**
 * 获取用户DIY音乐首页
 *
 *      cmdId	                          cr_diy_get_diy_home
 *      memberId	                      会员ID   
 *      list	                          DIY音乐列表：类型（list）
 *      userId	                          设备号
 *      maxRows	                          每页大小
 *      pageNum	                          页码
 *      totalPage	                      总页数   
 *      totalRows	                      总行数  
 *      totals	                          总收藏量   
 *
 */
public class CmdCrDiyGetMydiys {
	
	public static final String cmdId = "cr_diy_get_diy_home";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public String memberId;
		public String userId;
		public int maxRows;
		public int pageNum;
	}

	/**
	 * totals is the overall favourite count, separate from totalRows, which counts the listed
	 * works; userName, userId and userImg describe the page owner.
	 */
	public static class Response extends ResponseHeader {
		public List<DiyProduct> list;
		public String userName;
		public String userId;
		public String userImg;
		public int totalPage;
		public int totalRows;
		public int pageNum;
		public int totals;
		public boolean openCrDiyFlag;
	}

}
