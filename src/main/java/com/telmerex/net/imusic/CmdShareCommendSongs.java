/*
 * Under "share_commend_songs", requests one page of Ring songs for a sharing channel and gets back
 * the list with totalPage and pageNum.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Ring;

import java.util.List;

public class CmdShareCommendSongs {
	public static final String cmdId = "share_commend_songs";
	
	public Request request;
	public Response response;
	
	public CmdShareCommendSongs(){
		this.request = new Request();
		this.response = new Response();
	}
	
	public static class Request extends RequestHeader {
	    /**
	     * Named values for source; the field is a plain String, so nothing here rejects other
	     * values.
	     */
	    public static final String SOURCE_WEIXIN = "Weixin";
	    public static final String SOURCE_WEIBO = "Weibo";
	    public static final String SOURCE_YIXIN = "Yixin";
	    public static final String SOURCE_QQWEIBO = "QQWeibo";

        public String source;// 渠道名
        public int page;// 页号
        public int maxRows;// 每页数量
	}

	public static class Response extends ResponseHeader {
	    public List<Ring> songList;
	    public int totalPage;
	    public int pageNum;
	}
}
