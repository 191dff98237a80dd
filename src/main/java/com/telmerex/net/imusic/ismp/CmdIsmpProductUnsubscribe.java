/*
 * Pairs the ismp_product_unsubscribe command id with a request that names the product in pid and a
 * response holding only the shared header fields.
 */
package com.telmerex.net.imusic.ismp;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 退定套餐
 */
public class CmdIsmpProductUnsubscribe {
    public static final String cmdId = "ismp_product_unsubscribe";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String pid;
    }

    public static class Response extends ResponseHeader {

    }
}
