/*
 * Declares the "get_ksong_fav" command. The Request asks for one memberId's records page by page,
 * using pageNum and maxRows. The Response holds the result as a list of KSong. This class adds no
 * parsing code, so its Response relies only on what ResponseHeader provides.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.KSong;

import java.util.List;

/**
 * 获取K歌作品收藏（参加）记录
 */
public class CmdKsongFav {
    public final static String cmdId = "get_ksong_fav";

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
