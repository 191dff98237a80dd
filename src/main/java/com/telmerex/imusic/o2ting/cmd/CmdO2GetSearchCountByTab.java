/*
 * Describes the request that asks for result counts per search tab (books, authors, announcers)
 * for a keyword, without the items themselves; Response pairs the status with the per-tab totals.
 */
package com.telmerex.imusic.o2ting.cmd;

import com.telmerex.imusic.o2ting.element.O2tingStatus;
import com.telmerex.imusic.o2ting.element.SearchTabList;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 获取搜索结果总数
 * 获取 作者:主播/图书名称/作者|讲述人各自结果的总数
 * 获取结果总数，不包括具体数据
 * */
public class CmdO2GetSearchCountByTab {
    public static String httpUrl = "http://audio-api.example/api/v1/audio/getsearchcountbytab.json?";
    public static String cmdId = "getsearchcountbytab";
	
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String SearchKey;//搜索关键字
        /**
         * Plain int here, unlike the String Way fields of the suggest and author search requests.
         */
        public int way;//[0:全 1:图书 2:作者 3:讲述人]
    }
	
    @SuppressWarnings("serial")
    public static class Response extends ResponseHeader {
        public O2tingStatus status;
        public SearchTabList searchTabList;
    }
}
