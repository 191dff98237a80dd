/*
 * Shows Guessyoulike playlists through the base radio controller one page of up to six at a time,
 * and moves to the next page when the subtitle is tapped. setData copies the list and computes a
 * 1-based pageIndex and the page count. onSubTitleClick advances pageIndex, wrapping back to 1.
 * Both hand the slice from getPageItems to super.setData. Item taps open the playlist page and
 * play-icon taps toggle playback, each with a source tag, and item taps and page changes record
 * events through CountlyAgent.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.widget.LinearLayout;

import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.MrlPlayManager;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class MrlGuessYouLikePlayListController extends MrlRadioBaseController<Guessyoulike> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Full copy of the last list passed to setData; pages are sliced from here, not from the
     * caller's list.
     */
    private List<Guessyoulike> items = new ArrayList<Guessyoulike>();
    /**
     * Runs from 1 to pageCount while there is data, and is 0 when there is none.
     */
    private int pageIndex = 0;
    private int pageCount = 0;

    public MrlGuessYouLikePlayListController(Context context) {
        super(context);
        setSubTitle("换一批");
    }

    @Override
    public void setData(List<Guessyoulike> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 14450, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 14450, new Class[]{List.class}, Void.TYPE);
            return;
        }
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        if (items.size() > 0) {
            pageIndex = 1;
            // Rounds up: 14 items at 6 per page gives 14 % 6 = 2, so pageCount = 14 / 6 + 1 = 3.
            if (items.size() % getMaxItemCount() == 0) {
                pageCount = items.size() / getMaxItemCount();
            } else {
                pageCount = (items.size() / getMaxItemCount()) + 1;
            }
        } else {
            pageIndex = 0;
            pageCount = 0;
        }

        // With no items, the original argument, which may be null or empty, goes to the base
        // unchanged.
        if (pageCount == 0) {
            super.setData(list);
        } else {
            super.setData(getPageItems(items, pageIndex, pageCount));
        }

    }

    private List<Guessyoulike> getPageItems(List<Guessyoulike> list, int pageIndex, int pageCount) {
        if (PatchProxy.isSupport(new Object[]{list, Integer.valueOf(pageIndex), Integer.valueOf(pageCount)}, this, changeQuickRedirect, false, 14451, new Class[]{List.class, Integer.TYPE, Integer.TYPE}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{list, Integer.valueOf(pageIndex), Integer.valueOf(pageCount)}, this, changeQuickRedirect, false, 14451, new Class[]{List.class, Integer.TYPE, Integer.TYPE}, List.class);
        }
        List<Guessyoulike> pageItems = new ArrayList<Guessyoulike>();
        // Page 0, a page past the end, or an empty source gives an empty list rather than an
        // out-of-range read.
        if (list == null || list.size() == 0 || pageCount == 0 || pageIndex == 0 || pageIndex > pageCount) {
            return pageItems;
        }
        // Page 3 of 14 items: startIndex = 6 * 2 = 12, and endIndex 18 is clamped to 14, so the
        // page holds two items.
        int startIndex = (getMaxItemCount() * (pageIndex - 1));
        int endIndex = startIndex + getMaxItemCount();
        if (endIndex > list.size()) {
            endIndex = list.size();
        }

        for (int i = startIndex; i < endIndex; i++) {
            pageItems.add(list.get(i));
        }

        return pageItems;
    }

    @Override
    public int getMaxItemCount() {
        return 6;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public void onSubTitleClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14452, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14452, new Class[0], Void.TYPE);
        } else if (pageCount > 1) {
            pageIndex = pageIndex + 1;
            if (pageIndex > pageCount) {
                pageIndex = 1;
            }
            super.setData(getPageItems(items, pageIndex, pageCount));
            CountlyAgent.onEvent(mContext, "page_guess_change");
        }
    }

    @Override
    public void onItemClick(int i, Object object) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(i), object}, this, changeQuickRedirect, false, 14453, new Class[]{Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i), object}, this, changeQuickRedirect, false, 14453, new Class[]{Integer.TYPE, Object.class}, Void.TYPE);
        } else if (object instanceof Guessyoulike) {
            Guessyoulike playlist = (Guessyoulike) object;
            CommonData.runToPlayList(mContext, playlist.resId, playlist.name, playlist.desc, playlist.pic_url, "200_guessyoulike");
            // The event label joins the 1-based cell position and the playlist name, for example
            // 1_name for the first cell.
            CountlyAgent.onEvent(mContext, "page_guess_re", (i + 1) + "_" + playlist.name);
        }
    }

    @Override
    public void onPlayIconClick(int i, Object object) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(i), object}, this, changeQuickRedirect, false, 14454, new Class[]{Integer.TYPE, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i), object}, this, changeQuickRedirect, false, 14454, new Class[]{Integer.TYPE, Object.class}, Void.TYPE);
        } else if (object instanceof Guessyoulike) {
            Guessyoulike playlist = (Guessyoulike) object;
            MrlPlayManager.playOrPause(mContext, playlist.resId, 4, "200_guessyoulike");
        }
    }

    @Override
    public void configPadding(LinearLayout containerLayout) {
        if (PatchProxy.isSupport(new Object[]{containerLayout}, this, changeQuickRedirect, false, 14455, new Class[]{LinearLayout.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{containerLayout}, this, changeQuickRedirect, false, 14455, new Class[]{LinearLayout.class}, Void.TYPE);
            return;
        }
        // Uses the same padding on the left and right, no top padding, and 4 dp at the bottom.
        containerLayout.setPadding(ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding), 0, ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding), ViewUtil.dip2px(mContext, 4));
    }
}
