package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DiyProduct;

import java.util.List;

/**
 * 	DIY最新
 *
 *
 *      cmdId   代码是:cr_diy_get_newest_ring_new
 *      pageNum	页码
 *      maxRows	每页总数
 *      list	列表
 *      pageNum	页码  
 *      totalPage	总页数  
 *      totalRows   总行数
 */
public class CmdCrDiyGetNew {
	
	/**
	 * Command id for the newest DIY rings.
	 */
	public static final String cmdId = "cr_diy_get_newest_ring_new";
	public Request request = new Request();
	public Response response = new Response();

	/**
	 * Request order differs from the hot list, but the field names match.
	 */
	public static class Request extends RequestHeader {
		public int maxRows; //每页总数
		public int pageNum; //页码
		public String userId;
	}

	public static class Response extends ResponseHeader {
		public List<DiyProduct> list; //列表
		public int pageNum;//页码
		public int totalPage;//总页数
		public int totalRows;//总行数
	}

}
