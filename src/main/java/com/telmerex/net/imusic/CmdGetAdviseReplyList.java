/*
 * Describes a paged get_advise_reply_list call for the replies to one adviseId; every numeric
 * field is a boxed Integer that stays null until set, and the response returns AdviseReply results
 * with pageNum and totalPage.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.AdviseReply;

import java.util.List;

public class CmdGetAdviseReplyList {
    public static final String cmdId = "get_advise_reply_list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Integer pageNum;
        public Integer maxRows;
        public Integer adviseId;
        public String clientId; // 客户端标识
    }

    public static class Response extends ResponseHeader {
        public List<AdviseReply> results;
        public Integer pageNum;
        public Integer totalPage;
    }
}
