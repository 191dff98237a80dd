/*
 * Describes the get_radio_songs command. The Request pages by parent path and tag, and the
 * Response returns Song entries with a total count.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Song;

import java.util.List;

/**
 * get_radio_songs
 */
public class CmdGetRadioSongs {
    public final static String cmdId = "get_radio_songs";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public String parentPath;// 父路径
        public int page;// 当前页
        public String tag_id;// 标签id
        /**
         * reqCount is separate from size, and both are primitive ints that are 0 when unset.
         */
        public int reqCount;
        public int size;// 每页的数量
    }

    public static class Response extends ResponseHeader {
        /**
         * code is a string field of this response, kept apart from the shared header fields.
         */
        public String code;
        public String parentPath;// 父路径
        public int totalCount;
        public List<Song> songlist;// 歌曲
    }
}
