/*
 * Describes the advanced-filter request for one page of books under a tag: Request carries the tag
 * id, screen size, page window and sort code, and Response returns the tag's book list with its
 * status.
 */
package com.telmerex.imusic.o2ting.cmd;

import com.telmerex.imusic.o2ting.element.O2tingStatus;
import com.telmerex.imusic.o2ting.element.O2tingTagBookList;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 高级筛选,获取标签下图书列表分页,获取图书列表及图书封面并按分类筛选
 * */
public class CmdO2tingGetBookListByTagNew {
    public static final String httpUrl = "http://audio-api.example/api/v1/audio/getbooklistbytagnew.json?";
    public static final String cmdId = "getbooklistbytagnew";
	
    public Request request = new Request();
    public Response response = new Response();
	
    public static class Request extends RequestHeader {
        public int tagid;//标签id
        /**
         * Screen width and height travel with the request; the class comment ties this call to
         * fetching cover images.
         */
        public int ScreenWidth;//屏幕宽度
        public int ScreenHeight;//屏幕高度
        public int pagesize;//分页数量
        public int pageindex;//分页索引
        public int sort;//排序方式
    }
    
    @SuppressWarnings("serial")
    public static class Response extends ResponseHeader {
        public O2tingTagBookList tagBookList;
        public O2tingStatus status;
    }
}
