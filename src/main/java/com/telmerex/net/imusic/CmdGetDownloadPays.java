/*
 * Defines the get_download_pays command: the Request names a resource ID as a string plus a
 * purchase type, and the Response returns name, singer, price, pay options and the ID as a long.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.OtherPaysPay;

import java.util.List;

/**
 * 彩铃批量打包下载时，获取支持下载资源列表接口
 */
public class CmdGetDownloadPays {
	public static final String cmdId = "get_download_pays";
	
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader{
		public String resid;
		public int purchaseType;
	}
	
	public static class Response extends ResponseHeader{
		public String resName;
		public String singer;
		public int price;
		public List<OtherPaysPay> pays;
		public long resid; // 返回的资源ID
		public String singerPic;
	}
}
