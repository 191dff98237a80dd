/*
 * Models the user_present_gift command: the request holds a member id, a gift string and a
 * video-chat time, and the response returns a member id and an integer score.
 */
package com.telmerex.imusic.live.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdUserPresentGift {
    public static final String cmdId = "user_present_gift";
    public Request request;
    public Response response;

    public CmdUserPresentGift() {
        request = new Request();
        response = new Response();
    }

    public static class Request extends RequestHeader {
        public String memberId;
        public String giftStr;
        public String videoChatTime;
    }

    public static class Response extends ResponseHeader {
        public String memberId;
        public int score;
    }
}
