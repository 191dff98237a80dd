/*
 * Pairs the command id with a paged keyword search request and a response holding a count and a
 * list of Accompaniment.
 */
package com.telmerex.net.imusic.element;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

public class CmdSearchAccompaniment {
    public static final String cmdId = "search_accompaniment";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String keyWord;
        public int page;
        public int size;
    }

    public static class Response extends ResponseHeader {
        public int count;
        public List<Accompaniment> data;
    }
}
