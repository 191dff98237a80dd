/*
 * Describes the search call: a command id and endpoint, search-type constants, and a Request and
 * Response built together in the constructor. Every Request value is a string except responseType,
 * and the Response can carry matched books as well as author or announcer entries.
 */
package com.telmerex.imusic.o2ting.cmd;

import com.telmerex.imusic.o2ting.element.AuthorAnnouncerModel;
import com.telmerex.imusic.o2ting.element.O2tingStatus;
import com.telmerex.imusic.o2ting.element.SearchModel;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdO2Search {

    public static String cmdId = "search4d";
    public static String httpUrl = "http://audiobooks.example/api/v1/audio/search4d.json?";
    public Request request;
    public Response response;

    /**
     * These are plain int codes, but Request.Type is a String, so a code has to be turned into
     * text before it can be stored there.
     */
    public static final int SEARCH_TYPE_ALL = 0;
    public static final int SEARCH_TYPE_BOOKNAME = 1;
    public static final int SEARCH_TYPE_AUTHOR = 2;
    public static final int SEARCH_TYPE_TALKER = 3;

    public CmdO2Search(){
        request = new Request();
        response = new Response();
    }

    public static class Request extends RequestHeader {
        public String Keyword;  //关键字
        public String Type; //类型
        public String Way;  //展现方式
        public String Sort;
        public String PageIndex;
        public String PageSize;
        public int responseType;  //0，1默认为0，书和主播数据      2，只返回播音员信息     3，只返回书籍信息
    }

    public static class Response extends ResponseHeader {
        public O2tingStatus status;
        public SearchModel bookList;
        public AuthorAnnouncerModel authorAnnouncerList ;
    }

}
