/*
 * Models the user_gift_ranking_list command: the request carries pageNum and maxRows, the response
 * returns a list of UserInfo, and the constructor creates both payloads.
 */
package com.telmerex.imusic.live.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.UserInfo;

import java.util.List;

public class CmdUserGiftRankingList {
    public static final String cmdId = "user_gift_ranking_list";
    public Request request;
    public Response response;

    public CmdUserGiftRankingList() {
        request = new Request();
        response = new Response();
    }

    public static class Request extends RequestHeader {
        public int pageNum;
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        public List<UserInfo> result;
    }
}
