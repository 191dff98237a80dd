/*
 * Describes the exchange that fetches one author's or announcer's books: a caller fills Request
 * with the person's code and a page window, then reads the status and the person's record,
 * including the books, from Response.
 */
package com.telmerex.imusic.o2ting.cmd;

import com.telmerex.imusic.o2ting.element.AuthorOrAnnouncer;
import com.telmerex.imusic.o2ting.element.O2tingStatus;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 已知主播或作者的请求*/
public class CmdO2GetBooksOfAOA {
    public static String httpUrl = "http://audio-api.example/api/v1/audio/getbooksofaoa.json?";
    public static String cmdId = "getbooksofaoa";
	
    public Request request = new Request();
    public Response response = new Response();
	
    public static class Request extends RequestHeader {
        public String Id;//主播或作者编码
        public int PageIndex;//主播或作者的图书分页索引
        public int PageSize;//主播或作者的图书分页的数量
        //渠道号
        public String pno = "imusic";

    }
	
    @SuppressWarnings("serial")
    public static class Response extends ResponseHeader {
        public O2tingStatus status;
        public AuthorOrAnnouncer authorOrAnnouncer;
    }
}
