/*
 * Describes the get_bit_rate_list call: the request locates a resource by resId, resType, parentId
 * and parentPath, its numeric fields being primitives that start at 0, and the response holds one
 * DialogElement.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.DialogElement;

public class CmdGetBitRateList {
    public static final String cmdId = "get_bit_rate_list";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public long resId;
        public int resType;
        public long parentId;
        public String parentPath;
        public int purchaseType;
        public int configBitRate;//列表配置码率  0为默认(链接中带fc参数)  1为自动 其他为码率值(单位是千比特)
    }

    public static class Response extends ResponseHeader {
        public DialogElement result;
    }
}
