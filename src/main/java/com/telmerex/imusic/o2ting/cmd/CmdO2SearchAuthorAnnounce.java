/*
 * Describes the author and announcer search request: Request carries the keyword, scope, view
 * type, sort order and page window, the last two as strings too, and Response holds the status
 * plus the matched authors and announcers.
 */
package com.telmerex.imusic.o2ting.cmd;

import com.telmerex.imusic.o2ting.element.AuthorAnnouncerModel;
import com.telmerex.imusic.o2ting.element.O2tingStatus;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdO2SearchAuthorAnnounce {
	public static String httpUrl = "http://audio-api.example/api/v1/audio/searchauthorannouncer.json?";
	public static String cmdId = "searchauthorannouncer";
	
	/**
	 * Int forms of the 0–3 scope codes; since Way is a String, a caller has to turn one of these
	 * into text before storing it there.
	 */
	public static final int SEARCH_TYPE_ALL = 0;
	public static final int SEARCH_TYPE_BOOKNAME = 1;
	public static final int SEARCH_TYPE_AUTHOR = 2;
	public static final int SEARCH_TYPE_TALKER = 3;		
	
    public Request request = new Request();
    public Response response = new Response();
    
    public static class Request extends RequestHeader {
    	public String Keyword;//搜索关键字
    	public String Way;//搜索类型，0：全 1：图书 2:作者 3:讲述人
    	public String Type;//查看类型
    	public String Sort;//排序方式
    	public String PageIndex;//作者和主播的图书分页索引
    	public String PageSize;//每页条数
    	public int responseType;
    }

  	@SuppressWarnings("serial")
	public static class Response extends ResponseHeader {
  		public O2tingStatus status;
  		public AuthorAnnouncerModel authorAnnouncerList;
  	}
}
