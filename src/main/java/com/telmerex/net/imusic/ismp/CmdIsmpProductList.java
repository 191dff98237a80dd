/*
 * Defines the ismp_product_list command: the request adds nothing to the shared header, and the
 * response returns the products as IsmpProduct entries in result.
 */
package com.telmerex.net.imusic.ismp;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

/**
 * 获取套餐信息
 */
public class CmdIsmpProductList {
    public static final String cmdId = "ismp_product_list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader {
        public List<IsmpProduct> result;
    }


}
