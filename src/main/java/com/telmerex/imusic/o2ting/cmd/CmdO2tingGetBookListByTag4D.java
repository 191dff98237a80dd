/*
 * Describes the tag book-list call: a final command id and endpoint, a Request with tag id,
 * paging, sort and screen size, and a Response with a status and paged tag books.
 */
package com.telmerex.imusic.o2ting.cmd;

import com.telmerex.imusic.o2ting.element.O2tingStatus;
import com.telmerex.imusic.o2ting.element.O2tingTagBookList;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 标签书
 */
public class CmdO2tingGetBookListByTag4D {

    public final static String cmdId = "getbooklistbytag4d";
    public final static String httpUrl = "http://audiobooks.example/api/v1/audio/getbooklistbytag4d.json?";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int tagid;
        public int pageindex;
        public int pagesize;
        public int sort;// 排序0是人气，1是更新时间
        /**
         * Screen width and height travel with the request alongside the tag and paging values.
         */
        public int ScreenWidth;
        public int ScreenHeight;
    }

    public static class Response extends ResponseHeader {
        public O2tingStatus status;
        public O2tingTagBookList tagBookList;
    }
}
