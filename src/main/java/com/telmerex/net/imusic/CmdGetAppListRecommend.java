/*
 * Describes a paged get_app_list_recommend call; beside the apps list, the response carries a text
 * string, a separate advertise list of App entries, and currentPage with totalPage.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.App;

import java.util.List;

public class CmdGetAppListRecommend {
    public static final String cmdId = "get_app_list_recommend";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int page;
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        public String text;
        public List<App> apps;
        public List<App> advertise;
        public int currentPage;
        public int totalPage;
    }
}
