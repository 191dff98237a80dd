/*
 * Pairs the request and response for get_zhiran_video_list: the request pages with pageNum and
 * pageSize, and the response returns the paging totals as longs along with a list of
 * ZhiRanVideoBean items.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.ZhiRanVideoBean;

import java.util.List;

public class CmdGetZhiRanVideoList {
    public static final String cmdId = "get_zhiran_video_list";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int pageNum;
        public int pageSize;
    }

    public static class Response extends ResponseHeader {
        public long totalRows;
        public long pageNum;
        public long maxRows;
        public long totalPage;
        public List<ZhiRanVideoBean> zhiRanVideoBeans;

    }
}
