/*
 * Request and response holders for the add_fav_sp command, both created by the constructor so
 * callers can fill request fields and read response fields without null checks. The request
 * carries a resource type code and a comma-separated ID list, and the response returns
 * screenProjectionIds that correspond to the requested resources.
 */
package com.telmerex.imusic.multiscreen.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

public class CmdAddFavSp {
    public static final String cmdId = "add_fav_sp";

    public CmdAddFavSp.Request request = null;
    public CmdAddFavSp.Response response = null;

    public CmdAddFavSp() {
        request = new CmdAddFavSp.Request();
        response = new CmdAddFavSp.Response();
    }

    public static class Request extends RequestHeader {
        /** 1 song; 10 video; 20 mv; 40 ringtone; 80 program */
        public int resType;
        /**
         * 资源ID可以是以下ID（以逗号分割）：
        　*      歌曲： 5105_1018619823,5105_1000665061
        　*      视频：6101_1014188194
        　*      彩铃：640029005,640029012
         */
        public String resList;
    }

    public static class Response extends ResponseHeader {
        /**
         * screenProjectionId列表 与请求中的resList对应
         */
        public List<String> screenProjectionIdList;
    }
}
