/*
 * Describes the get_catalog_more_list call; the request starts at page 1 with size 10 and selfType
 * "0", catalogId at 0 and the other strings at null, and the response returns CatalogBean items.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.CatalogBean;

import java.util.List;

public class CmdGetCatalogMoreList {
    public static final String cmdId = "get_catalog_more_list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int page = 1;
        public int size = 10;
        public int catalogId;
        public String parentPath;
        public String selfType = "0";
        public String channelCode;
    }

    public static class Response extends ResponseHeader {
        public List<CatalogBean> catalogBeanList;
    }
}
