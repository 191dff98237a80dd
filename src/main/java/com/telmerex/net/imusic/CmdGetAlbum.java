/*
 * Describes the get_album call, which fetches one Album either by resId or by parentId together
 * with albumName.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Album;

public class CmdGetAlbum {
    public final static String cmdId = "get_album";

    public Request request = new Request();
    public Response response = new Response();

    public static class Request extends RequestHeader {
        public Long resId; //有设置这个参数后 parentId和albumNmae都将无效
        /**
         * Primitive, so it holds 0 when unset, unlike the nullable resId above it.
         */
        public long parentId;
        public String albumName;
    }

    public static class Response extends ResponseHeader {
        public Album result;
    }
}
