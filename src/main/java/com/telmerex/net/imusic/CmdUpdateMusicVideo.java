/*
 * Pairs the "update_music_video" command with a request carrying a video id and an isPublic value,
 * alongside Integer constants LOCK (0) and UN_LOCK (1).
 */
package com.telmerex.net.imusic;

public class CmdUpdateMusicVideo {
    public static final String cmdId = "update_music_video";
    public static final Integer LOCK = 0;
    public static final Integer UN_LOCK = 1;

    public static class Request extends RequestHeader {
        public Integer isPublic;
        public Long musicVideoId;
    }

    public static class Response extends ResponseHeader {
    }

    public Request request = new Request();
    public Response response = new Response();
}
