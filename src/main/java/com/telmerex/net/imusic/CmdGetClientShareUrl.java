/*
 * Defines the get_client_share_url command: the Request sends a source value, and the Response
 * carries the download URL, title, text, picture and web page URL used for sharing.
 */
package com.telmerex.net.imusic;

/**
 *@Description 获取分享信息
 */
public class CmdGetClientShareUrl {
	public static final String cmdId = "get_client_share_url";
	public Request request = new Request();
	public Response response = new Response();
	
	public static class Request extends RequestHeader{
		public String source; // (客户端传递】        必传参数/分享得积分时需要传递
	}
	
	public static class Response extends ResponseHeader{
		public String shareClientDownUrl;   //【客户端填写下载地址】
		public String shareClientTitle; //【得积分时的分享标题】
		public String shareClientText;  //【得积分时的分享内容】
		public String shareClientPic;   //【得积分时的分享图片】
		public String shareWebUrl; //【分享音悦Hi页面地址】
	}
}
