/*
 * Describes the request made while the user types in the search box: Request holds the partial
 * keyword and the scope code, and Response returns a status together with the suggestions.
 */
package com.telmerex.imusic.o2ting.cmd;

import com.telmerex.imusic.o2ting.element.O2tingStatus;
import com.telmerex.imusic.o2ting.element.SearchSuggest;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 搜索框键入获取搜索建议
 * */
public class CmdO2GetSearchSuggest {
    public static String httpUrl = "http://audio-api.example/api/v1/audio/getsearchsuggest.json?";
    public static String cmdId = "getsearchsuggest";
	
    public Request request = new Request();
    public Response response = new Response();
	
    public static class Request extends RequestHeader {
        public String Keyword;//搜索关键字
        /**
         * Same 0–3 codes as the count-by-tab request, but sent as text.
         */
        public String Way;//搜索类型，0：全 1：图书 2:作者 3:讲述人
    }
	
    @SuppressWarnings("serial")
    public static class Response extends ResponseHeader {
        public O2tingStatus status;
        public SearchSuggest searchSuggest;
    }
}
