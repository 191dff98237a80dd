/*
 * Holds the cr_commend command: the request gives a message, nick name, phone, parent id and path,
 * and a resource id, and the response has only header fields.
 */
package com.telmerex.net.imusic.crbt;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdCrCommend {
    public static final String cmdId = "cr_commend";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String message;
        public String nickName;
        public long parentId;
        public String parentPath;
        public String phone;
        /**
         * resId is a boxed Long, so it can stay null, while parentId defaults to 0.
         */
        public Long resId;
    }

    public static class Response extends ResponseHeader {
    }
}
