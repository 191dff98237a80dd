/*
 * Reuses the today-recommend song controller and overrides only the subtitle click. That click
 * opens Activity_PlayList as a fragment with type 2, parentPath "200", a title and, when one is
 * available, a picture.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.iting.musiclib.Activity_PlayList;

public class MrlNewSingleSongController extends MrlTodayRecommendSongController {
    public MrlNewSingleSongController(Context context) {
        super(context);
    }

    @Override
    public void onSubTitleClick() {
        BaseFragment playList = new Activity_PlayList();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("parentPath","200");
        // Falls back to the literal default title when getTitle() is null or empty.
        bundle.putString("name", TextUtils.isEmpty(getTitle())?"最新单曲":getTitle());
        // The picture comes only from the first list item, and only when its singer_pic_url starts
        // with "http". An empty list or any other value leaves "pic" out of the bundle.
        if(mDataList.size()>0){
            String temp = mDataList.get(0).singer_pic_url;
            if (temp != null && temp.startsWith("http")) {
                bundle.putString("pic",temp);
            }
        }
        playList.setArguments(bundle);
        ((IMusicMainActivity)mContext).addFragment(playList);
        CountlyAgent.onEvent(mContext,"page_newest_more");
    }
}
