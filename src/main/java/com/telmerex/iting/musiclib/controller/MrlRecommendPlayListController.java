/*
 * Controls the recommended-playlist section, showing up to six Guessyoulike items. Tapping an item
 * opens its playlist page, the play icon starts or pauses that playlist without leaving the
 * section, and the More subtitle opens the song-form fragment with a tab argument; item taps and
 * More are reported as analytics events.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.songForm.SongFormMusicFragment;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.MrlPlayManager;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.fenberen.common.R;

/**
 * 推荐歌单
 */
public class MrlRecommendPlayListController extends MrlRadioBaseController<Guessyoulike> {
    public MrlRecommendPlayListController(Context context) {
        super(context);
    }

    @Override
    public int getMaxItemCount() {
        return 6;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    @Override
    public void onItemClick(int position, Object item) {
        if (item instanceof Guessyoulike) {
            Guessyoulike data = (Guessyoulike) item;
            // Passes the same "200_guessyoulike" source string as onPlayIconClick, so both paths
            // identify themselves alike.
            CommonData.runToPlayList(mContext, data.resId, data.name, data.desc, data.pic_url, "200_guessyoulike");
            CountlyAgent.onEvent(mContext, "page_recommendation_re", (position + 1) + "_" + data.name);
        }
    }

    @Override
    public void onPlayIconClick(int position, Object item) {
        if (item instanceof Guessyoulike) {
            Guessyoulike data = (Guessyoulike) item;
            // Goes through MrlPlayManager with resource type 4 instead of opening the playlist
            // page.
            MrlPlayManager.playOrPause(mContext, data.resId, 4, "200_guessyoulike");
        }
    }

    @Override
    public void onSubTitleClick() {
        Bundle bundle = new Bundle();
        // The fragment receives tabKey "tj" through its arguments bundle, which must be set before
        // the fragment is added.
        bundle.putString("tabKey", "tj");
        // Adding it below needs mContext to be an IMusicMainActivity; any other context throws
        // ClassCastException.
        SongFormMusicFragment suggestListFragment = new SongFormMusicFragment();
        suggestListFragment.setArguments(bundle);
        ((IMusicMainActivity) mContext).addFragment(suggestListFragment);
        CountlyAgent.onEvent(mContext, "page_recommendation_more");
    }

    @Override
    public void configPadding(LinearLayout mrlSuperposedEntryLayout) {
        mrlSuperposedEntryLayout.setPadding(
                ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding), 0,
                ViewUtil.dimenId2Px(mContext, R.dimen.mrl_left_right_padding), ViewUtil.dip2px(mContext, 5));
    }
}
