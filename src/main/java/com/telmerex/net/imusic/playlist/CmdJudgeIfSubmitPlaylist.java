/*
 * Defines judge_if_submit_playlist: the request names a playlist in resId, a boxed Long that stays
 * null unless set, and the response reports submitBefore.
 */
package com.telmerex.net.imusic.playlist;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 判断歌单是否曾提交
 */
public class CmdJudgeIfSubmitPlaylist {
    public static final String cmdId = "judge_if_submit_playlist";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Long resId;
    }

    public static class Response extends ResponseHeader {
        public boolean submitBefore;
    }
}
