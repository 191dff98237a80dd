/*
 * Handles a CmdGetMyRing response on behalf of the RingHotFragment held in the fragment field,
 * which must be assigned before any callback runs. It follows the same paging rules as the
 * fragment's own handler, but it also takes parentPath from the response and never removes the
 * footer row.
 */
package com.telmerex.imusic.cr;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMyRing;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class RingHotFragmentClosure2 extends QuietHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    RingHotFragment fragment;

    @Override
    public void networkEnd(Object resultObj) {
        if (!PatchProxy.proxy(new Object[]{resultObj}, this, changeQuickRedirect, false, 14122, new Class[]{Object.class},
                void.class).isSupported) {
            try {
                fragment.closePregress();
                CmdGetMyRing ring = (CmdGetMyRing) resultObj;
                // parentPath is replaced before the songs check, so even an empty page changes it.
                fragment.parentPath = ring.response.parentPath;
                if (ring.response.songs != null && ring.response.songs.size() > 0) {
                    fragment.songs.addAll(ring.response.songs);
                    fragment.pageIndex = fragment.pageIndex + 1;
                } else if (fragment.pageIndex == 1) {
                    fragment.showPregress("未获取到数据", false);
                }
                fragment.adapter.setData(fragment.songs);
                fragment.loading = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void networkError(Object resultObj, String errNo, String reason) {
        if (!PatchProxy.proxy(new Object[]{resultObj, errNo, reason}, this, changeQuickRedirect, false, 14123,
                new Class[]{Object.class, String.class, String.class}, void.class).isSupported) {
            try {
                if (fragment.pageIndex == 1) {
                    fragment.closePregress();
                    if (fragment.adapter.getCount() <= 0) {
                        fragment.showPregress("未获取到数据", false);
                    }
                }
                // On a later page an error only shows a toast, and the rings already listed stay.
                AppUtils.showToast(context, reason);
                fragment.loading = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void networkCache(Object resultObj) {
        if (!PatchProxy.proxy(new Object[]{resultObj}, this, changeQuickRedirect, false, 14124, new Class[]{Object.class},
                void.class).isSupported && resultObj != null) {
            try {
                if (resultObj instanceof CmdGetMyRing) {
                    CmdGetMyRing ring = (CmdGetMyRing) resultObj;
                    // Cached data applies only while pageIndex is 0, and it replaces the adapter's
                    // list with a copy.
                    if (ring.response.songs != null && ring.response.songs.size() > 0 && fragment.pageIndex == 0) {
                        fragment.closePregress();
                        List<Object> list = new ArrayList<>();
                        list.addAll(ring.response.songs);
                        fragment.adapter.setData(list);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes null to the QuietHandler constructor. fragment stays null until it is assigned.
     */
    protected RingHotFragmentClosure2() {
        super(null);
    }
}
