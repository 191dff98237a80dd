/*
 * Defines the get_find_list command: the Request picks a folder, catalog, page and size, and the
 * Response returns the FindBean list.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.FindBean;

import java.util.List;

/**
 * 获取发现页列表
 *
 */
public class CmdGetFindList {
	public static final String cmdId = "get_find_list";
	public Request request = new Request();
	public Response response =new Response();
	
	public static class Request extends RequestHeader {
		public String parentPath; // 父目录ID。“0”表示根目录，一个目录对应一个ID
		public int catalogId; // 查询目录Id
		public int page;
		public int size;
	}
	
	public static class Response  extends ResponseHeader{
		public List<FindBean> findBeanList;
	}
}
