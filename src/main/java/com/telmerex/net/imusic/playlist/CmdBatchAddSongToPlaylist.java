/*
 * Defines the batch form of adding songs: the request gives the playlist in resId and the songs in
 * the single songList string, and the response returns the affected PlayList.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.PlayList;

/**
 * 批量添加歌曲到歌单
 */
public class CmdBatchAddSongToPlaylist {
    public static final String cmdId = "batch_add_song_to_playlist";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long resId;// 歌单ID
        /**
         * Songs travel as one string, not as a list, so the caller must build that string before
         * sending.
         */
        public String songList;
    }

    public static class Response extends ResponseHeader {
        public PlayList playlist;

    }
}
