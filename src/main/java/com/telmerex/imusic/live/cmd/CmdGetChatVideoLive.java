/*
 * Bundles the get_chat_video_live command: the request carries a chat type and two time strings,
 * and the response returns an online count, a server time and a list of Chat items.
 */
package com.telmerex.imusic.live.cmd;

import com.telmerex.imusic.live.cmd.element.Chat;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

public class CmdGetChatVideoLive {
    public static final String cmdId = "get_chat_video_live";
    public Request request;
    public Response response;

    /**
     * Allocates both payloads up front, so callers can set request fields directly.
     */
    public CmdGetChatVideoLive() {
        request = new Request();
        response = new Response();
    }

    public static class Request extends RequestHeader {
        public int chatType;
        public String filterTime;
        public String serverTime;
    }

    public static class Response extends ResponseHeader {
        public long onlineNum;
        public String serverTime;
        public List<Chat> chatList;
    }
}
