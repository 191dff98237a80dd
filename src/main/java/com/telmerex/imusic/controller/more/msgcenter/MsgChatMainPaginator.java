package com.telmerex.imusic.controller.more.msgcenter;

import android.content.Context;

import com.telmerex.imusic.controller.search.paginator.PaginatorNoCache;
import com.telmerex.iting.musiclib.cmd.cmd_get_user_follow_notifies;

import java.util.List;

/** Pages of the "followed you" notices shown among the chats. */
public class MsgChatMainPaginator extends PaginatorNoCache {
    private final String memberId;

    public MsgChatMainPaginator(Context context, List<Object> list, String memberId) {
        super(context, list, 20);
        this.memberId = memberId;
    }

    @Override
    public Object getCmdObject(int page) {
        cmd_get_user_follow_notifies cmd = new cmd_get_user_follow_notifies();
        cmd.request.memberId = memberId;
        cmd.request.pageNum = page + 1;
        cmd.request.maxRows = pageSize;
        return cmd;
    }

    @Override
    public int getTotalPage(Object obj) {
        return obj instanceof cmd_get_user_follow_notifies ? ((cmd_get_user_follow_notifies) obj).response.totalPage : 0;
    }

    @Override
    public List<?> getResponseList(Object obj) {
        return obj instanceof cmd_get_user_follow_notifies ? ((cmd_get_user_follow_notifies) obj).response.list : null;
    }
}
