/*
 * Describes the get_notify_user_first_addvip command, which sends an account id and a mobile
 * number and expects only the standard response header back.
 */
package com.telmerex.net.imusic;

/**
 * 邀请送会员，通知用户首次加入会员专享接口
 */
public class CmdGetNotifyUserFirstAddvip {
    public final static String cmdId = "get_notify_user_first_addvip";
    public Request request = new Request();
    public Response response = new Response();

    /**
     * Request and Response are non-static inner classes, so each instance is tied to an enclosing
     * command object, which the field initializers supply.
     */
    public class Request extends RequestHeader {
        public String loginAccountId;
        public String mobile;
    }

    public class Response extends ResponseHeader {

    }

}
