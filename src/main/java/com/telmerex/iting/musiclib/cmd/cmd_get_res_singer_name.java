/*
 * Pairs a request naming a resource by id and type with a response holding its name, singer,
 * picture, description and comment count. No parsing code appears here, and each instance owns one
 * Request and one Response.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class cmd_get_res_singer_name {
    public static final String cmdId = "get_res_singer_name";
    public Request request = new Request();
    public Response response = new Response();


    public static class Request extends RequestHeader {
        public long resId;
        public int resType;
    }

    public static class Response extends ResponseHeader {
        public String resName;
        public String singer;
        public String pic;
        public String describe;
        public int commentCount;
    }
}
