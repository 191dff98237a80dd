/*
 * Sends page requests for search-style lists over the network, leaving subclasses to build the
 * command for each page through getCmdObject. request drops pages past a known total, clamps a
 * negative index to 0 and signals that a request is starting. It then hands the command to
 * NetworkManager.connectorO2ting along with a PagerHandler for that page, and only then records
 * the page as current.
 */
package com.telmerex.imusic.o2ting.search.paginator;

import android.content.Context;
import android.util.Log;

import com.telmerex.imusic.view.Paginator;
import com.telmerex.net.NetworkManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * <p/>
 * 分页管理器 [不缓存分页数据]
 * <p/>
 */
public abstract class YQPaginatorNoCache extends Paginator {
    public static ChangeQuickRedirect changeQuickRedirect;
    public YQPaginatorNoCache(Context context, List<Object> pageData, int pageSize) {
        super(context, pageData, pageSize);
    }

    /**
     * 请求网络数据(会调用PagerHandler中的方法处理请求结果)
     */
    @Override
    public void request(int pageIndex) {
        // When a Robust patch is installed for this method, the patch runs in its place and the
        // body below is skipped.
        if (PatchProxy.proxy(new Object[]{new Integer(pageIndex)}, this, changeQuickRedirect, false, 16699, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Pages are 0-based, so with totalPage 3 any index of 3 or more is dropped; while
        // totalPage is still 0, no index is rejected.
        if (totalPage > 0 && pageIndex > totalPage - 1) {
            Log.w("Paginator", "all data has fetched,the request page more than the total page,the request will be abandoned");
            return;
        }
        this.isLoading = true;
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        this.notifyOnPageStartRequest();
        reqObj = getCmdObject(pageIndex);
        if (reqObj == null) {
            Log.e("Paginator", "can't send request for page data, the request cmd object is null", new NullPointerException());
            return;
        }
        NetworkManager.getInstance().connectorO2ting(context, 0, reqObj, new PagerHandler(context, pageIndex));
        // currentPage moves only after the command is sent, so a dropped page or a null command
        // leaves it unchanged.
        this.currentPage = pageIndex;

    }

}
