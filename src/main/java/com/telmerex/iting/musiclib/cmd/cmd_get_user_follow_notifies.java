/*
 * Pairs a paged request with a response holding an unread count, paging totals and a list of
 * UserFollowNotifyBean. The request carries a member id, a page number and a row limit. No parsing
 * code appears here, and each instance owns one Request and one Response.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.UserFollowNotifyBean;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

public class cmd_get_user_follow_notifies {
    public static final String cmdId = "get_user_follow_notifies";
    public Request request = new Request();
    public Response response = new Response();


    public static class Request extends RequestHeader {
        public String memberId;
        public int pageNum;
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        public int unreadCount;
        public int totalRows;
        public int pageNum;
        public int totalPage;
        public List<UserFollowNotifyBean> list;
    }
}
