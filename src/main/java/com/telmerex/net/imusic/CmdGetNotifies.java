/*
 * Describes the get_notifies command. A paged Request asks for the message list. The Response
 * carries the page position, the notifications and the unread counters. Neither class adds any
 * JSON code beyond its header superclass.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Notification;

import java.util.List;

/**
 * get_notifies 获取消息列表
 */
public class CmdGetNotifies {
    public final static String cmdId = "get_notifies";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        /**
         * Boxed Integer fields start as null until they are set.
         */
        public Integer pageNum;
        public Integer maxRows;
    }

    public static class Response extends ResponseHeader {
        public Integer pageNum;
        public Integer totalPage;
        public String nickName;
        public List<Notification> notifies;
        public Integer unreadCount;
        public Integer newUnreadCount;
        public String memberId;
    }
}
