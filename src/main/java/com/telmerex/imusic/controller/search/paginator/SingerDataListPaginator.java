/*
 * Pages through a singer's resources with CmdGetSingerInfo, 20 rows per page, for a given resource
 * id and request type. It reads the total page count and the item list back from each reply.
 */
package com.telmerex.imusic.controller.search.paginator;

import android.content.Context;

import com.telmerex.net.imusic.CmdGetSingerInfo;

import java.util.List;

//网络请求数据器
public class SingerDataListPaginator extends PaginatorNoCache {

    private int type;
    private Long resId;

    public SingerDataListPaginator(Context context, List<Object> list, Long resId, int type) {
        super(context, list, 20);
        this.resId = resId;
        this.type = type;
    }

    @Override
    public Object getCmdObject(int pageNum) {
        CmdGetSingerInfo cmd = new CmdGetSingerInfo();
        // Callers count pages from 0 while the request counts from 1, so page 0 asks for pageNum
        // 1.
        cmd.request.pageNum = pageNum + 1;
        cmd.request.maxRows = pageSize;
        cmd.request.type = type;
        cmd.request.resId = resId;
        return cmd;
    }

    @Override
    public int getTotalPage(Object cmdObject) {
        if (cmdObject instanceof CmdGetSingerInfo) {
            CmdGetSingerInfo cmd = (CmdGetSingerInfo) cmdObject;
            return cmd.response.totalPage.intValue();
        }
        // A reply of another command type gives 0 pages here and a null list below.
        return 0;
    }

    @Override
    public List<?> getResponseList(Object cmdObject) {
        if (cmdObject instanceof CmdGetSingerInfo) {
            CmdGetSingerInfo cmd = (CmdGetSingerInfo) cmdObject;
            return cmd.response.resList;
        }
        return null;
    }
}
