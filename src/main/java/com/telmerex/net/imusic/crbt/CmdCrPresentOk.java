/*
 * Holds the cr_present_ok command, with the same request fields as cr_present (message, nick name,
 * phone, parent id and a nullable Long resource id); the response has only header fields.
 */
package com.telmerex.net.imusic.crbt;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdCrPresentOk {
    public static final String cmdId = "cr_present_ok";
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
