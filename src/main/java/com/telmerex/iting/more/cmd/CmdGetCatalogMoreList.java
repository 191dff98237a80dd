/*
 * Defines the request and response for the command with id get_catalog_more_list. The request
 * carries a catalog id and a parent path, and the response returns a list of CatalogBean entries.
 */
package com.telmerex.iting.more.cmd;

import com.telmerex.imusic.model.CatalogBean;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

public class CmdGetCatalogMoreList {
    public final static String cmdId = "get_catalog_more_list";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader{
        public Long catalogId;
        public String parentPath;
    }

    public static class Response extends ResponseHeader{
        public List<CatalogBean> catalogBeanList ;
    }
}
