/*
 * Pairs the get_ringbox command id with a Request of two primitive ids and a Response whose result
 * is a RingBox. The constructor creates both, so neither is null on a new instance.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.RingBox;

/**
 * 获取铃声包列表
 */
public class CmdGetRingbox {

    public static final String cmdId = "get_ringbox";

    public Request request;
    public Response response;

    public CmdGetRingbox() {
        request = new Request();
        response = new Response();
    }

    /**
     * 请求参数
     */
    public static class Request extends RequestHeader {

        public long resId;

        public long parentId;
    }

    /**
     * 返回结果
     */
    public static class Response extends ResponseHeader {

        public RingBox result;

    }
}
