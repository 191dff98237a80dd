/*
 * Describes a paged get_app_list_activity call: the request gives page and maxRows as primitives
 * that start at 0, and the response returns App entries with currentPage and totalPage.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.App;

import java.util.List;

public class CmdGetAppListActivity {
    public static final String cmdId = "get_app_list_activity";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int page;
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        public List<App> apps;
        public int currentPage;
        public int totalPage;
    }
}
