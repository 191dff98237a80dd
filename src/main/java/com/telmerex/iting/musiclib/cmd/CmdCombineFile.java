/*
 * Request and response pair for combine_split_file. The request carries an upload id, an ordered
 * etag string, file details and a video id, and the response returns one url string.
 */
package com.telmerex.iting.musiclib.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

/**
 * 合并文件
 *
 */
public class CmdCombineFile {
    public static final String cmdId = "combine_split_file";
    public Request request = new Request();
    public Response response = new Response();

    /**
     * 将一系列视频块合并到一起
     */
    public static class Request extends RequestHeader {
        public String etagSeq;//视频块的etag串，按顺序
        public String uploadId;//上传ID
        public String fileMD;// 文件的用户端MD5
        public String originalFileName;//文件名
        public String swiftFilename;
        public Long videoId;
        public String mediaType;
    }

    /**
     * 响应
     */
    public class Response extends ResponseHeader {
        public String url;
    }
}
