/*
 * Placeholder holder whose initView and bindData do nothing, so a row using it shows its view as
 * inflated and ignores any data model bound to it.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.view.View;

import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 不展示任何数据的空ViewHolder
 */

public class MusicNothingViewHolder extends MusicBaseViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    public MusicNothingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initView(View rootView) {
    }

    @Override
    public void bindData(IMusicDataViewModel dataViewModel) {
    }
}
