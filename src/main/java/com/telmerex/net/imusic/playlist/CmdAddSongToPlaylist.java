/*
 * Defines the add_song_to_playlist command: the request carries one songId and the playlist resId,
 * both 0 unless set, and the response returns the affected PlayList in playlist.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.PlayList;

/**
 * 添加歌曲到歌单
 */
public class CmdAddSongToPlaylist {
    public static final String cmdId = "add_song_to_playlist";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long songId;
        public long resId;
    }

    public static class Response extends ResponseHeader {
        public PlayList playlist;
    }
}
