/*
 * Declares the "get_ksong_home" command, with the same shape as the favourites command. The
 * Request pages through one memberId's home data by pageNum and maxRows. The Response exposes the
 * result as a list of KSong. No parsing code is added here beyond what ResponseHeader provides.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.KSong;

import java.util.List;

/**
 * 获取K歌作品首页
 */
public class CmdKsongHome {
    public final static String cmdId = "get_ksong_home";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String memberId; // 用户id
        public int pageNum; // 当前页
        public int maxRows; // 每页大小
    }

    public static class Response extends ResponseHeader {
        public List<KSong> ksongList;

    }
}
