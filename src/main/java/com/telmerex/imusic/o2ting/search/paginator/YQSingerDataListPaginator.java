/*
 * Pages through one singer's resource lists, sending a CmdGetSingerInfo request for 20 rows at a
 * time through YQPaginatorNoCache.request. The author id and list type given to the constructor
 * stay fixed and go into every request. The page total and the items are read straight from the
 * response, and any other object yields 0 and null.
 */
package com.telmerex.imusic.o2ting.search.paginator;

import android.content.Context;

import com.telmerex.net.imusic.CmdGetSingerInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

/**
 * Description: 歌手数据列表paginator
 */
public class YQSingerDataListPaginator extends YQPaginatorNoCache {
	public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The list type is forwarded unchanged as request.type on every page.
     */
    private int type;
    //作者
    private Long resId;

    public YQSingerDataListPaginator(Context context, List<Object> data, Long authorId, int listType) {
        super(context, data, 20);
        this.resId = authorId;
        this.type = listType;
    }

    @Override
    public Object getCmdObject(int pageIndex) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(pageIndex)}, this, changeQuickRedirect, false, 16706, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return result.result;
        }

        CmdGetSingerInfo albumDetail = new CmdGetSingerInfo();
        // pageNum is 1-based, so pageIndex 0 asks for pageNum 1; maxRows is the page size of 20
        // set in the constructor.
        albumDetail.request.pageNum = pageIndex + 1;
        albumDetail.request.maxRows = this.pageSize;
        albumDetail.request.type = type;
        albumDetail.request.resId = resId;
        return albumDetail;
    }

    @Override
    public int getTotalPage(Object object) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 16707, new Class[]{Object.class}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }

        int totalPage = 0;
        if (object instanceof CmdGetSingerInfo) {
            CmdGetSingerInfo cmdGetDetailByIconId = (CmdGetSingerInfo) object;
            // The page count is taken from the server's totalPage field, not worked out from an
            // item count as YQSearchResultPaginator does.
            totalPage = cmdGetDetailByIconId.response.totalPage;
        }
        return totalPage;
    }

    @Override
    public List<?> getResponseList(Object object) {
        if (object instanceof CmdGetSingerInfo) {
            CmdGetSingerInfo cmdGetDetailByIconId = (CmdGetSingerInfo) object;
            return cmdGetDetailByIconId.response.resList;
        }
        return null;
    }
}
