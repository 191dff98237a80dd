/*
 * Deletes a song video by videoId with a header-only response.
 */
package com.telmerex.net.imusic;

/**
 * 删除歌曲视频
 */

public class CmdDeleteMusicVideo {
    public static final String cmdId = "delete_music_video";
    public Request request = new Request();
    public Response response = new Response();

    public static class Response extends ResponseHeader {}

    /**
     * Declared as a non-static inner class, so it can only be created through a
     * CmdDeleteMusicVideo instance, as the request field does.
     */
    public class Request extends RequestHeader {
        public Long videoId;
    }
}
