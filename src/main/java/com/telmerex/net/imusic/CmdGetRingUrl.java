/*
 * Describes the get_ring_url command as two plain data holders. The Request carries the song,
 * singer, album and bitrate used to look up a ringtone. The Response's result is a RingInfo with
 * url, play time and file size. The constructor creates both, so request and response are non-null
 * on a fresh instance.
 */
package com.telmerex.net.imusic;

import com.telmerex.net.imusic.element.Flag;

public class CmdGetRingUrl {

    public static final String cmdId = "get_ring_url";

    public Request request;
    public Response response;

    public CmdGetRingUrl() {
        request = new Request();
        response = new Response();
    }

    /**
     * 请求参数
     */
    public static class Request extends RequestHeader {
        /**
         * 资源ID
         */
        public Long resId;

        /**
         * Primitive, so it starts at 0 and cannot be left null like the boxed ids below.
         */
        public long parentId;

        /**
         * 比特率
         */
        public int kbps;

        /**
         * 歌曲名称
         */
        public String song;

        /**
         * 歌手
         */
        public String singer;

        /**
         * 专辑ID
         */
        public Long albumId;

        /**
         * 歌手ID
         */
        public Long singerId;

        /**
         * 类型
         */
        public Integer type;
    }

    /**
     * 返回结果
     */
    public static class Response extends ResponseHeader {
        /**
         * 铃声播放地址
         */
        public RingInfo result;

        public Flag flag;

        /**
         * 专辑ID
         */
        public Long albumId;

        /**
         * 歌手ID
         */
        public Long singerId;

        /**
         * 歌手
         */
        public String singger;
        /**
         * 歌曲名称
         */
        public String songer;

        /**
         * Boxed here, whereas Request.parentId is a primitive long, so it can stay null.
         */
        public Long parentId;
    }

    public static class RingInfo {
        /**
         * 地址
         */
        public String url;

        /**
         * 时长
         */
        public int playTime;

        /**
         * 文件大小
         */
        public String fileSize;
    }
}
