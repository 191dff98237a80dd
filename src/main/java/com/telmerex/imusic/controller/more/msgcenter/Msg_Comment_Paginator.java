package com.telmerex.imusic.controller.more.msgcenter;

import android.content.Context;

import com.telmerex.imusic.controller.search.paginator.PaginatorNoCache;
import com.telmerex.net.imusic.CmdGet_commentreply_like_notifies;

import java.util.List;

/** Pages of the replies to and likes of a member's comments. */
public class Msg_Comment_Paginator extends PaginatorNoCache {
    private final String memberId;

    public Msg_Comment_Paginator(Context context, List<Object> list, String memberId) {
        super(context, list, 20);
        this.memberId = memberId;
    }

    public Msg_Comment_Paginator(Context context, List<Object> list, long memberId) {
        this(context, list, String.valueOf(memberId));
    }

    @Override
    public Object getCmdObject(int page) {
        CmdGet_commentreply_like_notifies cmd = new CmdGet_commentreply_like_notifies();
        cmd.request.memberId = memberId;
        cmd.request.pageNum = page + 1;
        cmd.request.maxRows = pageSize;
        return cmd;
    }

    @Override
    public int getTotalPage(Object obj) {
        return obj instanceof CmdGet_commentreply_like_notifies ? ((CmdGet_commentreply_like_notifies) obj).response.totalPage : 0;
    }

    @Override
    public List<?> getResponseList(Object obj) {
        return obj instanceof CmdGet_commentreply_like_notifies ? ((CmdGet_commentreply_like_notifies) obj).response.list : null;
    }
}
