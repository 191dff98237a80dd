/*
 * Describes the save_chat_video_live command: the request carries a chat type, a time string, a
 * gift type and count, and text content, while the response adds nothing to its header.
 */
package com.telmerex.imusic.live.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

public class CmdSaveChatVideoLive {
    public static final String cmdId = "save_chat_video_live";
    public Request request;
    public Response response;

    public CmdSaveChatVideoLive() {
        request = new Request();
        response = new Response();
    }

    public static class Request extends RequestHeader {
        public int chatType;
        public String videoChatTime;
        public int giftType;
        public int giftCount;
        public String content;
    }

    public static class Response extends ResponseHeader {

    }
}
