/*
 * Loads a member's video list page by page through CmdGetVideoList and reports each page to an
 * OnDataRespondListener. request() and requestNext() both advance currentPageNum and call the
 * private request(int). That method sends the command unless isLastPage is set; if it is, it
 * reports onNoMoreData with no network call. The first delivered page goes to onDataSet and every
 * later one to onDataAdd, and a short page ends paging. Nothing here resets isLastPage, so once
 * paging ends this instance only reports onNoMoreData.
 */
package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.text.TextUtils;

import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetVideoList;
import com.telmerex.net.imusic.element.VideoEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class LivePaginator {
    public static ChangeQuickRedirect changeQuickRedirect;
    public Context mContext;
    /**
     * The page most recently asked for. It starts at 0, so the first request() asks for page 1; a
     * failed request steps it back.
     */
    public int currentPageNum;
    public String mMemgerId;
    /**
     * Page size used by the two-argument constructor.
     */
    private static final int MAX_PAGE_SIZE = 20;
    /**
     * Set by a short page or by error 9999; after that, request(int) only reports onNoMoreData.
     */
    private boolean isLastPage;
    /**
     * False until the first page is delivered to a listener, so that page goes to onDataSet and
     * later pages go to onDataAdd.
     */
    private boolean isAppend;
    private OnDataRespondListener onDataRespondListener;
    public int mPageSize;

    public LivePaginator(Context context, String memgerId) {
        this(context, memgerId, MAX_PAGE_SIZE);
    }

    public LivePaginator(Context context, String memgerId, int pageSize) {
        mContext = context;
        mMemgerId = memgerId;
        mPageSize = pageSize;
    }

    public void request() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15678, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        currentPageNum++;
        request(currentPageNum);
    }

    public void requestNext() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15679, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        currentPageNum++;
        request(currentPageNum);
    }

    /**
     * Example with pageSize 20: pages 1 and 2 return 20 items each and page 3 returns 7, so
     * isLastPage is set and the next call reports onNoMoreData without sending anything.
     */
    private void request(int pageNum) {
        if (PatchProxy.proxy(new Object[]{new Integer(pageNum)}, this, changeQuickRedirect, false, 15680, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (!isLastPage) {
            CmdGetVideoList cmd = new CmdGetVideoList();
            cmd.request.ownerid = mMemgerId;
            cmd.request.pagenum = pageNum;
            cmd.request.pagesize = mPageSize;
            NetworkManager.getInstance().connector(mContext, cmd, new QuietHandler(mContext) {

                @Override
                public void networkEnd(Object tag) {
                    if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 15681, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    if (tag == null)
                        return;
                    try {
                        if (tag instanceof CmdGetVideoList) {
                            CmdGetVideoList cmd = (CmdGetVideoList) tag;
                            // A page with fewer items than mPageSize is taken as the last page.
                            // A null videoList throws here, and the catch below drops that
                            // response.
                            if (cmd.response.videoList.size() < mPageSize) {
                                isLastPage = true;
                            }
                            if (onDataRespondListener != null) {
                                if (!isAppend) {
                                    onDataRespondListener.onDataSet(cmd.response.videoList);
                                    isAppend = true;
                                } else {
                                    onDataRespondListener.onDataAdd(cmd.response.videoList);
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void networkError(Object tag, String errorId, String message) {
                    if (PatchProxy.proxy(new Object[]{tag, errorId, message}, this, changeQuickRedirect, false, 15682, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Only error id 9999 is treated as no data. It also ends paging, but only
                    // while a listener is set; other errors step the page counter back so the
                    // failed page is asked for again.
                    if (TextUtils.equals(errorId, "9999")) {
                        if (onDataRespondListener != null) {
                            onDataRespondListener.onDataNull();
                            isLastPage = true;
                        }
                    } else {
                        currentPageNum--;
                    }
                }
            });
        } else {
            if (onDataRespondListener != null) {
                onDataRespondListener.onNoMoreData();
            }
        }
    }


    /**
     * Package-private, so only classes in this package can implement it. onDataSet gets the first
     * delivered page, onDataAdd each later page, onNoMoreData every call made after paging ended,
     * and onDataNull an error 9999.
     */
    interface OnDataRespondListener {

        void onDataSet(List<VideoEntry> videoEntries);

        void onDataAdd(List<VideoEntry> videoEntries);

        void onNoMoreData();

        void onDataNull();

    }

    /**
     * Can be set after requests have gone out. A page that arrives while no listener is set is
     * dropped, and isAppend stays false, so the next delivered page still goes to onDataSet.
     */
    public void setOnDataRespondListener(OnDataRespondListener onDataRespondListener) {
        this.onDataRespondListener = onDataRespondListener;
    }


}
