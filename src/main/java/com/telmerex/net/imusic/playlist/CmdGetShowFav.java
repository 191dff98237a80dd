/*
 * Defines get_show_fav as a paged query: the request sets pageNum and maxRows, and the response
 * returns pageNum, maxRows, totalRows and that page's ShowModel entries in an ArrayList.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.ShowModel;

import java.util.ArrayList;

/**
 * 获取演出收藏
 */
public class CmdGetShowFav {
    public static final String cmdId = "get_show_fav";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int pageNum;
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        public int pageNum;
        public int maxRows;
        public int totalRows;
        public ArrayList<ShowModel> showFavList;

    }
}
