/*
 * Pairs the "subscribe_product_info" command id with a request carrying an int product type and a
 * response returning one Product.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Product;

public class CmdSubscribeProductInfo {
    public static final String cmdId = "subscribe_product_info";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public int productType;
    }

    public static class Response extends ResponseHeader {
        public Product result;
    }
}
