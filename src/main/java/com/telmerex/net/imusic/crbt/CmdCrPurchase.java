/*
 * Holds the cr_purchase command, which sends a parent id and a boxed resource id that may be null,
 * with a response made of header fields only.
 */
package com.telmerex.net.imusic.crbt;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdCrPurchase {
    public static final String cmdId = "cr_purchase";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long parentId;
        public Long resId;
    }

    public static class Response extends ResponseHeader {
    }
}
