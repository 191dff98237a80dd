/*
 * Feeds the PaginatorNoCache base with comment pages for one resource. getCmdObject builds a
 * CmdGetResComments request from the stored id, resource type and comment type. The other two
 * hooks read the total page count and the comment list back out of a finished command. Both
 * readers accept any Object and fall back when it isn't a CmdGetResComments.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;

import com.telmerex.imusic.controller.search.paginator.PaginatorNoCache;
import com.telmerex.net.imusic.CmdGetResComments;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class KsongCommentPaginator extends PaginatorNoCache {

    public static ChangeQuickRedirect changeQuickRedirect;// 补丁

    private Long resId;
    private Integer resType;
    public String commentType;

    public KsongCommentPaginator(Context context, List<Object> objects, Long resId, Integer resType, int pageSize,  String commentType) {
        super(context, objects, pageSize);
        this.resId = resId;
        this.resType = resType;
        this.commentType = commentType;
    }

    @Override
    public Object getCmdObject(int startIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(startIndex)}, this, changeQuickRedirect,
                false, 15095, new Class[]{int.class}, Object.class);
        if (result.isSupported) {// 补丁方法
            return result.result;
        }

        CmdGetResComments cmd =new CmdGetResComments();
        cmd.request.resId = resId;
        cmd.request.resType = resType;
        // The page number is one-based, so startIndex 0 asks for page 1 and startIndex 2 for page
        // 3; maxRows takes the inherited pageSize.
        cmd.request.pageNum = startIndex + 1;
        cmd.request.maxRows = pageSize;
        cmd.request.commentType = commentType;
        return cmd;
    }

    @Override
    public int getTotalPage(Object response) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect,
                false, 15096, new Class[]{Object.class}, int.class);
        if (result.isSupported) {// 补丁方法
            return (Integer) result.result;
        }

        // Stays 0 for any response that isn't a CmdGetResComments, null included.
        int totalPage = 0;
        if (response instanceof CmdGetResComments) {
            totalPage = ((CmdGetResComments) response).response.totalPage;
        }
        return totalPage;
    }

    @Override
    public List<?> getResponseList(Object responseResBase) {
        // Returns null, not an empty list, for a null or non-matching response; otherwise it
        // returns the list held by the response object.
        List list = null;
        if (responseResBase instanceof CmdGetResComments) {
            list = ((CmdGetResComments) responseResBase).response.list;
        }
        return list;
    }
}
