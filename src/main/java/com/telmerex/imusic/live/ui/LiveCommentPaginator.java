/*
 * Tells PaginatorNoCache how to load live-room comments: it builds one CmdGetResComments per page
 * from the stored resource id, type and comment type. It then reads the page count and the item
 * list back from that command's response.
 */
package com.telmerex.imusic.live.ui;

import android.content.Context;

import com.telmerex.imusic.controller.search.paginator.PaginatorNoCache;
import com.telmerex.net.imusic.CmdGetResComments;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
* 描述：直播间评论分页
*/
public class LiveCommentPaginator extends PaginatorNoCache {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Long resId;
    /**
     * Public and read each time a page command is built, so changing it affects the next page
     * request.
     */
    public String commentType;
    private Integer resType;

    public LiveCommentPaginator(Context context, List<Object> newarrayList, Long resId, Integer resType, int PAGE_SIZE, String commentType) {
        super(context, newarrayList, PAGE_SIZE);
        this.resId = resId;
        this.resType = resType;
        this.commentType = commentType;
    }

    @Override
    public Object getCmdObject(int page) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 15563, new Class[]{Integer.TYPE}, Object.class);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        } else {
            CmdGetResComments cmd = new CmdGetResComments();
            cmd.request.resId = resId;
            cmd.request.resType = resType;
            // The paginator's page index starts at 0 and the request's page number starts at 1:
            // page 0 asks for pageNum 1.
            cmd.request.pageNum = page + 1;
            // pageSize is the field inherited from PaginatorNoCache.
            cmd.request.maxRows = pageSize;
            cmd.request.commentType = commentType;
            return cmd;
        }
    }

    @Override
    public int getTotalPage(Object object) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 15564, new Class[]{Object.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        } else {
            int totalPage = 0;
            // A null response, or one of another type, counts as 0 pages.
            if (object != null && object instanceof CmdGetResComments) {
                CmdGetResComments cmd = (CmdGetResComments) object;
                return cmd.response.totalPage;
            }
            return totalPage;
        }
    }

    @Override
    public List<?> getResponseList(Object object) {
        // Returns null, not an empty list, when the response is missing or of another type, so
        // callers must handle null.
        List list = null;
        if (object != null && object instanceof CmdGetResComments) {
            CmdGetResComments cmd = (CmdGetResComments) object;
            list = cmd.response.list;
        }
        return list;
    }
}
