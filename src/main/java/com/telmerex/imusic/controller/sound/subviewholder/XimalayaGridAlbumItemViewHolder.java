/*
 * Binds one Album into a clickable grid tile with a cover, a title and a shortened play count. The
 * constructor finds the child views and hides the play icon and subtitle, which bindData never
 * fills. Clicks pass the index saved by the latest bindData to the listener. A null album hides
 * the tile.
 */
package com.telmerex.imusic.controller.sound.subviewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.ximalaya.ting.android.opensdk.model.album.Album;

public class XimalayaGridAlbumItemViewHolder {

    public View itemView;

    public IMSimpleDraweeView picSdv;
    public TextView playTimesTextView;
    public TextView titleTextView;
    private TextView subtitleTextView;
    private ImageView playIconView;


    /**
     * This is the caller's index for the bound album. It is passed to the listener on click and is
     * 0 until the first bind.
     */
    protected int indexInController;

    private XimalayaGridAlbumItemViewHolder.OnClickListener itemClickListener;

    public XimalayaGridAlbumItemViewHolder(View view) {
        itemView = view;

        picSdv = (IMSimpleDraweeView)view.findViewById(R.id.mrl_radio_item_pic_sdv);
        playTimesTextView = (TextView)view.findViewById(R.id.mrl_radio_item_play_times_tv);
        titleTextView = (TextView)view.findViewById(R.id.mrl_radio_item_title_textview);
        playIconView = (ImageView)view.findViewById(R.id.mrl_radio_item_play_iv);
        playIconView.setVisibility(View.GONE);
        subtitleTextView = (TextView)view.findViewById(R.id.mrl_radio_item_subtitle_textview);
        subtitleTextView.setVisibility(View.GONE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(indexInController, v);
                }
            }
        });
    }

    public void bindData(int index, Album data) {
        if(data != null) {
            itemView.setVisibility(View.VISIBLE);
            // The album is kept as the tag so a listener can read it back from the view it
            // receives.
            itemView.setTag(data);
            indexInController = index;
            Context mContext = picSdv.getContext();

            String title = data.getAlbumTitle();
            // An empty title leaves the earlier text in place on a reused tile.
            if (title != null && !TextUtils.isEmpty(title)) {
                titleTextView.setText(data.getAlbumTitle());
            }
            String url = null;
            // The cover URL is taken from the large, then middle, then small field, each passed
            // through AppUtils.setUrlDomainProxy; url stays null when all are empty.
            if (!TextUtils.isEmpty(data.getCoverUrlLarge())) {
                url = AppUtils.setUrlDomainProxy(data.getCoverUrlLarge());
            } else if (!TextUtils.isEmpty(data.getCoverUrlMiddle())) {
                url = AppUtils.setUrlDomainProxy(data.getCoverUrlMiddle());
            } else if (!TextUtils.isEmpty(data.getCoverUrlSmall())) {
                url = AppUtils.setUrlDomainProxy(data.getCoverUrlSmall());
            }
            ImageLoaderUtils.load(mContext, picSdv, url);
            long play_count = data.getPlayCount();

            // Counts of zero or less set no text. Above 10000 the count is shown in units of 万
            // using integer division, so 25000 shows 2万 and 19999 shows 1万. Exactly 10000 is shown
            // as 10000.
            if (play_count > 0) {
                if (play_count > 10000) {
                    play_count = play_count / 10000;
                    playTimesTextView.setText(play_count + "万");
                } else {
                    playTimesTextView.setText(play_count +"");
                }
            }
        } else {
            itemView.setVisibility(View.GONE);
        }

    }


    public void setOnClickListener(XimalayaGridAlbumItemViewHolder.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnClickListener {
        void onItemClick(int index, View v);
    }
}
