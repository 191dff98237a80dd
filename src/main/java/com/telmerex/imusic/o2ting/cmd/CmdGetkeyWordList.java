/*
 * Describes the keyword-list call: a command id and endpoint, a Request with only page index and
 * size, and a Response holding a status and a keyword list.
 */
package com.telmerex.imusic.o2ting.cmd;

import com.telmerex.imusic.o2ting.element.KeywordList;
import com.telmerex.imusic.o2ting.element.O2tingStatus;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdGetkeyWordList {

    public static String cmdId = "getkeywordlist4d";
    public static String httpUrl = "http://audiobooks.example/api/v1/audio/getkeywordlist4d.json?";

    /**
     * Each command instance starts with its own empty request and response.
     */
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader{
        public int PageIndex;
        public int PageSize;
    }
    
    public static class Response extends ResponseHeader{
        public O2tingStatus status;
        public KeywordList keywordList;
    }
}
