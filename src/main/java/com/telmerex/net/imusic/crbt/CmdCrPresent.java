/*
 * Holds the cr_present command: the request carries a message, nick name, phone number, parent id
 * and a boxed resource id, and the response adds no fields to the header.
 */
package com.telmerex.net.imusic.crbt;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdCrPresent {
    public static final String cmdId = "cr_present";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String message;
        public String nickName;
        public long parentId;
        public String phone;
        public Long resId;
    }

    public static class Response extends ResponseHeader {
    }
}
