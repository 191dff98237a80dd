/*
 * Pairs a request naming a sender and a starting message id with a response holding a list of
 * ChatMsg. Both request values are strings. No parsing code appears here, and each instance owns
 * one Request and one Response.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.ChatMsg;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

/**
 * 个人私信查询
 */
public class cmd_get_my_new_msg {
    public static final String cmdId = "get_my_new_msg";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        /**
         * 从哪个发信人那里获取信息
         */
       public String fromMemberId;

        /**
         * 查询该id之后的新消息
         */
       public String msgId;

    }

    public static class Response extends ResponseHeader {
        public List<ChatMsg> chatList;
    }
}
