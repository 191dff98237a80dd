/*
 * Defines the get_gift_list command: a request with nothing beyond its header and a response
 * holding a list of Gift items, with both payload objects created in the constructor.
 */
package com.telmerex.imusic.live.cmd;

import com.telmerex.imusic.live.cmd.element.Gift;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

public class CmdGetGiftList {
    public static final String cmdId = "get_gift_list";
    public Request request;
    public Response response;

    public CmdGetGiftList() {
        request = new Request();
        response = new Response();
    }

    public static class Request extends RequestHeader {
    }

    public static class Response extends ResponseHeader {
        public List<Gift> result;
    }
}
