package com.telmerex.net.imusic;

import java.util.List;

/**
 * "hot_word_query": search words that start like the typed keyword.
 */
public class CmdHotWordQuery {
    public static final String cmdId = "hot_word_query";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String keyword;
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        public List<String> result;
    }
}
