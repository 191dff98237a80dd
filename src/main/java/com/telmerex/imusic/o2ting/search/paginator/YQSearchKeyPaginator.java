/*
 * Pages through the keyword list: each page becomes a CmdGetkeyWordList request, and the completed
 * command is read back for its page total and its keywords. Page indexes are 0-based on this side
 * and 1-based in the request. Any object that is not a CmdGetkeyWordList yields a total of 0 and a
 * null list.
 */
package com.telmerex.imusic.o2ting.search.paginator;

import android.content.Context;

import com.telmerex.imusic.o2ting.cmd.CmdGetkeyWordList;
import com.telmerex.imusic.view.Paginator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * 分页加载关键词列表
 */
public class YQSearchKeyPaginator extends Paginator {
    public static ChangeQuickRedirect changeQuickRedirect;
    String parentPath = "";

    public YQSearchKeyPaginator(Context context, List<Object> data, int countPerPage, String parentPath) {
        super(context, data, countPerPage);
        this.parentPath = parentPath;
    }

    @Override
    public Object getCmdObject(int pageIndex) {
        // If a Robust patch covers this method, the patch's result is returned instead of building
        // a command.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(pageIndex)}, this, changeQuickRedirect, false, 16700, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }
        CmdGetkeyWordList cmd = new CmdGetkeyWordList();
        // Index 0 is sent as PageIndex 1 and index 4 as 5; PageSize is the countPerPage given to
        // the constructor.
        cmd.request.PageIndex = pageIndex + 1;
        cmd.request.PageSize = pageSize;
        return cmd;
    }

    @Override
    public int getTotalPage(Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 16701, new Class[]{Object.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        int count = 0;
        if (object instanceof CmdGetkeyWordList) {
            CmdGetkeyWordList cmdGetkeyWordList = (CmdGetkeyWordList) object;
            // The value from the keyword list's getCount() is returned as the page total as it
            // stands, without being divided by pageSize.
            count = cmdGetkeyWordList.response.keywordList.getCount();
        }
        return count;
    }

    @Override
    public List<?> getResponseList(Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 16702, new Class[]{Object.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (object instanceof CmdGetkeyWordList) {
            CmdGetkeyWordList cmdGetkeyWordList = (CmdGetkeyWordList) object;
            return cmdGetkeyWordList.response.keywordList.getKeywords();
        }
        return null;
    }
}
