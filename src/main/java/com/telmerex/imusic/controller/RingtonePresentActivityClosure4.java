/*
 * Handles network results for RingtonePresentActivity by writing straight into that activity's
 * items, page, loading, parentPath and adapter fields. The activity field must be set before any
 * callback runs, since every method reads it. Unlike the ring screen, it stores the parentPath
 * from the response and appends the paging placeholder only when a full page of 20 or more songs
 * arrives.
 */
package com.telmerex.imusic.controller;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMyRing;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class RingtonePresentActivityClosure4 extends QuietHandler {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Target activity; a null value makes each callback throw inside its try block, so the
     * exception is only printed.
     */
    RingtonePresentActivity activity;

    @Override
    public void networkEnd(Object response) {
        if(PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 6627, new Class[]{Object.class}, Void.TYPE).isSupported){
            return;
        }
        try {
            activity.closePregress();
            // Removes the previous placeholder before appending the new songs.
            if (activity.items.size() > 0)
                activity.items.remove(activity.items.size() - 1);
            CmdGetMyRing cmdResult = (CmdGetMyRing) response;
            // Overwrites the activity's path with the one returned by the server on every
            // successful response.
            activity.parentPath = cmdResult.response.parentPath;
            if (cmdResult.response.songs != null
                    && cmdResult.response.songs.size() > 0) {
                activity.items.addAll(cmdResult.response.songs);
                // A page with fewer than 20 songs adds no placeholder, so the activity's scroll
                // check finds no String at the end and stops requesting.
                if(cmdResult.response.songs.size()>=20){
                    activity.items.add(new String());
                }
                activity.page++;
            } else if (activity.page == 1) {
                activity.showPregress("未获取到数据", false);
            }
            activity.adapter.setData(activity.items);
            activity.loading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkError(Object response, String reason,
                             String hintMsg) {
        if(PatchProxy.proxy(new Object[]{response, reason, hintMsg}, this, changeQuickRedirect, false, 6628, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported){
            return;
        }
        try {
            // Only the first page replaces the progress screen with the empty message, and only
            // when the adapter has no rows.
            if (activity.page == 1) {
                activity.closePregress();
                if (activity.adapter.getCount() <= 0) {
                    activity.showPregress("未获取到数据", false);
                }
            }
            AppUtils.showToast(context, hintMsg);
            // Cleared without advancing page, so the same page can be requested again.
            activity.loading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void networkCache(Object response) {
        if(PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 6629, new Class[]{Object.class}, Void.TYPE).isSupported){
            return;
        }
        try {
            if (response instanceof CmdGetMyRing) {
                CmdGetMyRing cmdResult = (CmdGetMyRing) response;
                if (cmdResult.response.songs != null
                        && cmdResult.response.songs.size() > 0
                        && activity.page == 0) {
                    activity.closePregress();
                    List<Object> rings = new ArrayList<Object>();
                    rings.addAll(cmdResult.response.songs);
                    activity.adapter.setData(rings);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a null context to QuietHandler; the activity is attached through the field instead.
     */
    protected RingtonePresentActivityClosure4() {
        super(null);
    }
}
