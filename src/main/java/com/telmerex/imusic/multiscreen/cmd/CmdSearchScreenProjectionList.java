/*
 * Holders for a keyword search, with both created in the constructor. The request adds key and a
 * responseType string to the usual province and paging fields. The response holds the matching
 * resources, a Singer, totals for pages and rows, and the current page number.
 */
package com.telmerex.imusic.multiscreen.cmd;

import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.net.imusic.RequestHeader;
import com.telmerex.net.imusic.ResponseHeader;
import com.telmerex.net.imusic.element.Singer;

import java.util.List;

public class CmdSearchScreenProjectionList {
    public static final String cmdId = "search_screen_projection_list";
    public CmdSearchScreenProjectionList.Request request = null;
    public CmdSearchScreenProjectionList.Response response = null;
    public CmdSearchScreenProjectionList() {
        request = new CmdSearchScreenProjectionList.Request();
        response = new CmdSearchScreenProjectionList.Response();
    }
    public static class Request extends RequestHeader {
        /** 设备所在的省份 必填 */
        public String province;
        /** 当前页 */
        public int pageNum;
        /** 每页的记录数 */
        public int maxRows;
        /** GWJSON格式转换,Request的responsType */
        public String responseType;
        /**
         * 搜查关键词
         */
        public String key;
    }

    /**
     * resList has the same element type as the lists taken by MultiScreenResBaseAdapter.addAll and
     * MultiScreenLoadMoreListView.loadingMoreEnd.
     */
    public static class Response extends ResponseHeader {
        /**
         * 资源列表
         */
        public List<MultiScreenResBase> resList;
        /**
         * 歌手
         */
        public Singer singer;
        /**
         * 总页数
         */
        public int totalPage;
        /**
         * 总记录条数
         */
        public int totalRows;
        /**
         * 当前第几页
         */
        public int pageNum;

    }
}
