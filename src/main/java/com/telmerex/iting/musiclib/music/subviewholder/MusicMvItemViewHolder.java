/*
 * Binds one MV entry to a list row and reports taps on its cover image. The constructor looks up
 * the cover, title, singer and play-count views once and attaches the cover's click handler.
 * bindData fills those views and stores the position and MV. The click handler later passes those
 * stored values to the registered OnClickListener, and a null MV hides the row instead.
 */
package com.telmerex.iting.musiclib.music.subviewholder;

import android.view.View;
import android.widget.TextView;

import com.telmerex.net.imusic.element.MVInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MusicMvItemViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View itemView;
    private IMSimpleDraweeView picSdv;
    private TextView titleTextView;
    private TextView subTitleTextView;
    private TextView playTimesTextView;

    private int position;
    private MVInfo mvInfo;
    private OnClickListener listener;

    /**
     * The cover view gets its listener right after lookup, so the row layout must contain
     * music_mv_item_sdv; only a null row view is rejected up front.
     */
    public MusicMvItemViewHolder(View itemView) throws NullPointerException {
        this.itemView = itemView;
        if(this.itemView == null) {
            throw new NullPointerException();
        }

        picSdv = (IMSimpleDraweeView)this.itemView.findViewById(R.id.music_mv_item_sdv);
        titleTextView = (TextView)this.itemView.findViewById(R.id.music_mv_item_title_textview);
        subTitleTextView = (TextView)this.itemView.findViewById(R.id.music_mv_item_subtitle_textview);
        playTimesTextView = (TextView)this.itemView.findViewById(R.id.music_mv_item_play_times_tv);

        picSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a Robust patch is installed for this method, PatchProxy runs it and reports
                // isSupported, so the original body is skipped.
                if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20735, new Class[]{View.class}, Void.TYPE).isSupported) return;
                // Taps before a listener is set are ignored; the reported position and MV are
                // those stored by the last non-null bindData.
                if(listener != null) {
                    listener.onClick(position, mvInfo);
                }
            }
        });
    }

    public void bindData(int position, MVInfo mvInfo) {
        if(PatchProxy.proxy(new Object[]{new Integer(position), mvInfo}, this, changeQuickRedirect, false, 20734, new Class[]{Integer.TYPE, MVInfo.class}, Void.TYPE).isSupported) return;
        if(mvInfo != null) {
            itemView.setVisibility(View.VISIBLE);
            if(picSdv != null) {
                ImageLoaderUtils.load(picSdv.getContext(), picSdv, mvInfo.pic_url);
            }
            if(titleTextView != null) {
                titleTextView.setText(mvInfo.title);
            }
            if(subTitleTextView != null) {
                subTitleTextView.setText(mvInfo.singer_name);
            }
            if(playTimesTextView != null) {
                // A count of 10000 or more is divided by 10000 and shown with the 万 (ten-thousand)
                // suffix, so exactly 10000 takes this branch while 9999 is shown as "9999".
                if(mvInfo.play_count >= 10000) {
                    playTimesTextView.setText(mvInfo.play_count / 10000 + "万");
                } else {
                    playTimesTextView.setText(mvInfo.play_count + "");
                }
            }
            // Stored only for a non-null MV, so a row hidden by a later null bind keeps the
            // previous values for the click handler.
            this.position = position;
            this.mvInfo = mvInfo;
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public static interface OnClickListener {
        public void onClick(int index, MVInfo mvInfo);
    }
}
