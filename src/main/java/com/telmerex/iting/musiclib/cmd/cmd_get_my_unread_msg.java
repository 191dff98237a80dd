/*
 * Pairs a request carrying the reader's member id and an "unread" flag with a response holding
 * PersonalMsg entries. The flag is sent as a string, not a number. No parsing code appears here,
 * and each instance owns one Request and one Response.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.PersonalMsg;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

/**
 * 查询个人未读消息
 */
public class cmd_get_my_unread_msg {
    public static final String cmdId = "get_my_unread_msg";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {

        /**
         * 读取消息人memberId
         */
       public String toMemberId;

        /**
         *  是否查询未读数量，传1是
         */
       public String unread;

    }


    public static class Response extends ResponseHeader {
        public List<PersonalMsg> personalMsgList ;
    }





}
