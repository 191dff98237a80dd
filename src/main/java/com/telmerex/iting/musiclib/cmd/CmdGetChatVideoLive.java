/*
 * Request and response pair for get_chat_video_live. The request sends two time values as strings
 * plus a chatType, and the response returns a serverTime string and a list of Chat items. No JSON
 * parsing is defined in this class.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.iting.musiclib.model.Chat;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

/**
 * File Name: CmdGetChatVideoLive
 * Package Name: com.telmerex.iting.musiclib.cmd
 * <p/>
 * 大厅_特别聊天(手机直播)
 */
public class CmdGetChatVideoLive {
    public static final String cmdId = "get_chat_video_live";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader{
        public String serverTime;
        public String  filterTime;
        public int chatType;
    }

    public static class Response extends ResponseHeader {
        public String  serverTime;
        public List<Chat> chatList;
    }
}
