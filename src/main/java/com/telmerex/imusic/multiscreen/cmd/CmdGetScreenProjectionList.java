/*
 * Paged request for the screens near the device, with both holders created in the constructor. The
 * request sets resource type, the required province, the page number and rows per page; the
 * response returns billboard IDs and a component string.
 */
package com.telmerex.imusic.multiscreen.cmd;

import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

/**
 * 通过地理位置获取我附近的大屏
 */
public class CmdGetScreenProjectionList {
    public static final String cmdId = "get_screen_projection_list";

    public CmdGetScreenProjectionList.Request request = null;
    public CmdGetScreenProjectionList.Response response = null;

    public CmdGetScreenProjectionList() {
        request = new CmdGetScreenProjectionList.Request();
        response = new CmdGetScreenProjectionList.Response();
    }

    /**
     * 获取我附近的大屏
     */
    public static class Request extends RequestHeader {
        /** 1 song; 10 video; 20 mv; 40 ringtone; 80 program */
        public int resType;
        /** 设备所在的省份 必填 */
        public String province;
        /** 当前页 */
        public int pageNum;
        /** 每页的记录数 */
        public int maxRows;
    }

    public static class Response extends ResponseHeader {
        /** 大屏列表 */
        public List<String> billboardIdList;
        /** 组件 */
        public String component;
    }
}
