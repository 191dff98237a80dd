/*
 * Holders for fetching the resources bound to one screen, which is named by billBoardId, with both
 * created in the constructor. Besides resource type, province and paging, the request carries a
 * cacheKey used for cached lookups.
 */
package com.telmerex.imusic.multiscreen.cmd;

import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;

import java.util.List;

/**
 * 获取指定大屏绑定的资源
 */
public class CmdGetScreenProjectionRes {
    public static final String cmdId = "get_screen_projection_res";

    public CmdGetScreenProjectionRes.Request request = null;
    public CmdGetScreenProjectionRes.Response response = null;

    public CmdGetScreenProjectionRes() {
        request = new CmdGetScreenProjectionRes.Request();
        response = new CmdGetScreenProjectionRes.Response();
    }

    public static class Request extends RequestHeader {
        public String billBoardId;
        /** 1 song; 10 video; 20 mv; 40 ringtone; 80 program */
        public int resType;
        /** 设备所在的省份 必填 */
        public String province;
        /** 当前页 */
        public int pageNum;
        /** 每页的记录数 */
        public int maxRows;
        /**
         * 用于缓存查询的键
         */
        public String cacheKey;
    }

    /**
     * spCommonResInfo has the same element type as the lists taken by
     * MultiScreenResBaseAdapter.addAll and MultiScreenLoadMoreListView.loadingMoreEnd; pageSum and
     * pageNum come back alongside it.
     */
    public static class Response extends ResponseHeader {
        /**
         * 资源列表（共同响应结构）
         */
        public List<MultiScreenResBase> spCommonResInfo;
        /**
         * 总共记录条数
         */
        public int pageSum;
        /**
         * 当前第几页
         */
        public int pageNum;
    }
}
