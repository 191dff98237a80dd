/*
 * Requests the popularity ranking of DIY works one page at a time, returning DiyProduct entries
 * with page and row totals.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DiyProduct;

import java.util.List;

/**
 * 音乐汇聚人气-排行榜
 *
 *      cmdId	                          cr_diy_works_ranking   
 *      maxRows	                          每页大小
 *      pageNum	                          页码
 *      list	                          热门列表
 *      pageNum	                          页码
 *      totalPage	                      总页数  
 *      totalRows	                      总行数   
 *      
 */
public class CmdCrDiyWorksRanking {
	
	public static final String cmdId = "cr_diy_works_ranking";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader {
		public int maxRows;
		public int pageNum;
		
	}
	
	public static class Response extends ResponseHeader {
		/**
		 * pageNum is a String and totalRows a long here, unlike the int paging fields in the other
		 * DIY responses, so callers reading them must use those types.
		 */
		public String pageNum;
		public int totalPage;
        public long totalRows;
        public List<DiyProduct> list;
	}

}
