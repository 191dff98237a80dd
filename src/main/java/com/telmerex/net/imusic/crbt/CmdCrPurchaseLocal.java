/*
 * Holds the cr_purchase_local command: the request names a parent id and path, a primitive
 * resource id and a source string, and the response returns one DialogElement as its result.
 */
package com.telmerex.net.imusic.crbt;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.DialogElement;

public class CmdCrPurchaseLocal {
    public static final String cmdId = "cr_purchase_local";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long parentId;
        public String parentPath;
        public long resId;
        public String source;
    }

    public static class Response extends ResponseHeader {
        public DialogElement result;
    }
}
