/*
 * Pairs the "unsubscribe_diy_product" command id with a request holding one product id string and
 * a header-only response.
 */
package com.telmerex.net.imusic;

public class CmdUnsubscribeDiyProduct {
    public static final String cmdId = "unsubscribe_diy_product";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String productId;
    }

    public static class Response extends ResponseHeader {
    }
}
