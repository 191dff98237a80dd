/*
 * Holds the get_advise_title call, which sends only the request header and gets back a list of
 * FeedbackList entries in firstLvlTitle.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.FeedbackList;

import java.util.List;

public class CmdGetAdviseTitle {
    public static final String cmdId = "get_advise_title";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader {
        public List<FeedbackList> firstLvlTitle;
    }
}
