package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DiyProduct;

import java.util.List;

/**
 * 	recommend 最新DIY列表
 *
 *      cmdId	                          cr_diy_get_finds
 *      送的参数	                          :
 *      pageNum	                          :	页码
 *      maxRows	                          :	每页条数
 *      得到的参数	                      :
 *      list	                          :	diy列表
 *      pageNum	                          :  页码
 *      totalPage	                      :总页数
 *      totalRows	                      :集数
 *
 */
public class CmdCrDiyGetFinds {
	
	/**
	 * Command id for the newest-DIY recommendation list.
	 */
	public static final String cmdId = "cr_diy_get_finds";
	public Request request = new Request();
	public Response response = new Response();

	/**
	 * Paging is by page number and page size; both are plain ints and default to 0 when left
	 * unset.
	 */
	public static class Request extends RequestHeader {
		public int pageNum; //页码  
		public int maxRows; //每页条数  
	}

	/**
	 * totalPage and totalRows let the caller decide whether another page can be requested.
	 */
	public static class Response extends ResponseHeader {
		public List<DiyProduct> list; //diy列表  
		public int pageNum;//页码  
		public int totalPage;//总页数  
		public int totalRows;//集数  
	}

}
