/*
 * Pairs a VIP subscription command id with a request of priceId, productId and source, and a
 * response whose result is a DialogElement.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

public class CmdSubscribeXimalayaVip {
    public static final String cmdId = "subscribe_ximalaya_vip";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Integer priceId;
        public String productId;
        public String source;
    }

    public static class Response extends ResponseHeader {
        public DialogElement result;
    }
}
