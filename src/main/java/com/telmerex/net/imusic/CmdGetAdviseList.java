/*
 * Describes a paged get_advise_list call for one clientId; the paging values are boxed Integers,
 * so unset ones stay null, and the response returns Advise results with pageNum and totalPage.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Advise;

import java.util.List;

public class CmdGetAdviseList {
    public static final String cmdId = "get_advise_list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Integer pageNum;
        public Integer maxRows;
        public String clientId;
    }

    public static class Response extends ResponseHeader {
        public List<Advise> results;
        public Integer pageNum;
        public Integer totalPage;
    }
}
