/*
 * Pairs a request that reports one play action on a resource with a response carrying parentPath
 * and mobile. The request includes the user id, play time and a preset source value. No parsing
 * code appears here.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 私人电台喜好上报接口
 */
public class cmd_get_privatefm_notify {

    public static final String cmdId = "get_privatefm_notify";
    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        /**
         * uid, resid and playtime are longs without explicit defaults, so they are sent as 0
         * unless set.
         */
        public long uid;
        public long resid;
        public long playtime;
        public int action;//1：播放  2：暂停  3：跳过  4：喜欢  5：不喜欢.
        public String parentPath;
        public String source = "30200"; //支付入口
    }

    public static class Response extends ResponseHeader {

        public String parentPath;
        public String mobile;

    }
}
