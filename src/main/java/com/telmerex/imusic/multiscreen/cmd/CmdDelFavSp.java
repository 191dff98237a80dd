/*
 * Request and response holders for the del_fav_sp command, both created by the constructor so
 * neither is null. The request names a resource type code and a comma-separated list of resource
 * IDs, and the response lists, in screenProjectionIdList, the IDs that succeeded.
 */
package com.telmerex.imusic.multiscreen.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

public class CmdDelFavSp {
    public static final String cmdId = "del_fav_sp";

    public CmdDelFavSp.Request request = null;
    public CmdDelFavSp.Response response = null;

    public CmdDelFavSp() {
        request = new CmdDelFavSp.Request();
        response = new CmdDelFavSp.Response();
    }

    public static class Request extends RequestHeader {
        /** 1 song; 10 video; 20 mv; 40 ringtone; 80 program */
        public int resType;
        /**
          资源ID可以是以下ID（以逗号分割）：
         　     歌曲： 5105_1018619823,5105_1000665061
         　     视频：6101_1014188194
         　     彩铃：640029005,640029012
         */
        public String resList;
    }

    public static class Response extends ResponseHeader {
        /**
         * 成功列表
         */
        public List<String> screenProjectionIdList;
    }
}
