/*
 * Under "search_diy", sends a keyword with page number and page size, and receives one page of
 * DiyProduct entries plus totalPage and totalRows counts.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DiyProduct;

import java.util.List;

public class CmdSearchDiy {
	public static final String cmdId = "search_diy";
	
	public Request request;
	public Response response;
	
	public CmdSearchDiy(){
		this.request = new Request();
		this.response = new Response();
	}
	public static class Response extends ResponseHeader {
		public List<DiyProduct> list; //产品信息
		public int totalPage;
		public int totalRows;
		public int pageNum;// 页号
	}
	
	public static class Request extends RequestHeader {
		public String keyword;
		public int pageNum;// 页号
		public int maxRows;// 每页条数
	}
}
