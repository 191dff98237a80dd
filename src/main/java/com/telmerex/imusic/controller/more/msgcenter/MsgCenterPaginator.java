package com.telmerex.imusic.controller.more.msgcenter;

import android.content.Context;

import com.telmerex.imusic.controller.search.paginator.PaginatorNoCache;
import com.telmerex.net.imusic.CmdGetNotifies;

import java.util.List;

/** Pages of the system notices. */
public class MsgCenterPaginator extends PaginatorNoCache {
    public MsgCenterPaginator(Context context, List<Object> list) {
        super(context, list, 20);
    }

    @Override
    public Object getCmdObject(int page) {
        CmdGetNotifies cmd = new CmdGetNotifies();
        cmd.request.pageNum = page + 1;
        cmd.request.maxRows = pageSize;
        return cmd;
    }

    @Override
    public int getTotalPage(Object obj) {
        return obj instanceof CmdGetNotifies && ((CmdGetNotifies) obj).response.totalPage != null
                ? ((CmdGetNotifies) obj).response.totalPage : 0;
    }

    @Override
    public List<?> getResponseList(Object obj) {
        return obj instanceof CmdGetNotifies ? ((CmdGetNotifies) obj).response.notifies : null;
    }
}
