/*
 * Defines modify_playlist: the request carries resId with the new name, label and describe text
 * and the int fields isPublic and ontop, which stay 0 unless set, and the response returns the
 * updated PlayList.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.PlayList;

/**
 * 修改歌单资料
 */
public class CmdModifyPlayList {
    public static final String cmdId = "modify_playlist";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long resId;
        public String name;
        public int isPublic;
        public String label;
        public String describe;
        public int ontop;
    }

    public static class Response extends ResponseHeader {
        public PlayList playlist;
    }
}
