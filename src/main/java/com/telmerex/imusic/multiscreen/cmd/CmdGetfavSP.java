/*
 * Holders for the get_fav_sp query, built in the constructor so neither is null. The request
 * carries resource type, the required province and paging values, and the response gives a page of
 * MultiScreenResBase items plus a sum count.
 */
package com.telmerex.imusic.multiscreen.cmd;

import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

public class CmdGetfavSP {
    public static final String cmdId = "get_fav_sp";

    public CmdGetfavSP.Request request = null;
    public CmdGetfavSP.Response response = null;

    public CmdGetfavSP() {
        request = new CmdGetfavSP.Request();
        response = new CmdGetfavSP.Response();
    }

    public static class Request extends RequestHeader {
        /**
         * 1 song; 10 video; 20 mv; 40 ringtone; 80 program
         */
        public int resType;
        /** 设备所在的省份 必填 */
        public String province;
        /** 当前页 */
        public int pageNum;
        /** 每页的记录数 */
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        /**
         * 资源列表
         */
        public List<MultiScreenResBase> resList;
        /**
         * 记录条数
         */
        public int sum;
    }
}
