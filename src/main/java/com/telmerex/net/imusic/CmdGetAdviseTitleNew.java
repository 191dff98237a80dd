/*
 * Holds the get_advise_title_new call, which sends only the request header and gets back AdviseNew
 * entries in adviceNewList.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.AdviseNew;

import java.util.List;

public class CmdGetAdviseTitleNew {
    public static final String cmdId = "get_advise_title_new";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader {
        public List<AdviseNew> adviceNewList;
    }
}
