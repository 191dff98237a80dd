/*
 * Binds one Album into a clickable list row with a cover, title, intro, play count and episode
 * count. The constructor finds the child views once and installs a click handler. That handler
 * passes the index saved by the latest bindData to any listener set through setOnClickListener. A
 * null album hides the row; otherwise each field is set only when its value is present.
 */
package com.telmerex.imusic.controller.sound.subviewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.ximalaya.ting.android.opensdk.model.album.Album;

//专辑 列表
public class XimalayaLinearAlbumItemViewHolder {

    public View itemView;

    public IMSimpleDraweeView picSdv;
    public TextView playTimesTextView;
    public TextView titleTextView;
    private TextView introTextView;
    private TextView countTextView;

    /**
     * Set by bindData and read on click; it is 0 before the first bind.
     */
    protected int indexInController;

    private XimalayaLinearAlbumItemViewHolder.OnClickListener itemClickListener;

    public XimalayaLinearAlbumItemViewHolder(View view) {
        itemView = view;

        picSdv = (IMSimpleDraweeView)view.findViewById(R.id.sound_linear_album_item_pic);
        playTimesTextView = (TextView)view.findViewById(R.id.sound_linear_listen_count);
        titleTextView = (TextView)view.findViewById(R.id.sound_linear_album_item_title);
        introTextView = (TextView)view.findViewById(R.id.sound_linear_album_item_desc);
        countTextView = (TextView)view.findViewById(R.id.sound_linear_album_count);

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
            // The album is kept as the row's tag so a listener can read it back from the view it
            // is handed.
            itemView.setTag(data);
            indexInController = index;
            Context mContext = picSdv.getContext();

            String title = data.getAlbumTitle();
            if (title != null && !TextUtils.isEmpty(title)) {
                titleTextView.setText(data.getAlbumTitle());
            }
            String url = null;
            // The cover URL is taken from the large, then middle, then small field, each passed
            // through AppUtils.setUrlDomainProxy; url stays null if all three are empty.
            if (!TextUtils.isEmpty(data.getCoverUrlLarge())) {
                url = AppUtils.setUrlDomainProxy(data.getCoverUrlLarge());
            } else if (!TextUtils.isEmpty(data.getCoverUrlMiddle())) {
                url = AppUtils.setUrlDomainProxy(data.getCoverUrlMiddle());
            } else if (!TextUtils.isEmpty(data.getCoverUrlSmall())) {
                url = AppUtils.setUrlDomainProxy(data.getCoverUrlSmall());
            }
            ImageLoaderUtils.load(mContext, picSdv, url);

            long play_count = data.getPlayCount();

            // Above 10000 the count is divided by 10000 and truncated, so 123456 shows 12万.
            // Exactly 10000 shows as 10000, and zero or less sets nothing.
            if (play_count > 0) {
                if (play_count > 10000) {
                    play_count = play_count / 10000;
                    playTimesTextView.setText(play_count + "万");
                } else {
                    playTimesTextView.setText(play_count +"");
                }
            }
            String intro = data.getAlbumIntro();
            // A missing intro leaves the view's earlier text, as the title check above does.
            if (intro != null && !TextUtils.isEmpty(intro)) {
                introTextView.setText(data.getAlbumIntro());
            }
            long count = data.getIncludeTrackCount();

            // The track count gets the 集 suffix, so 45 shows 45集; zero or less sets nothing.
            if (count > 0) {
                countTextView.setText(count+"集");
            }

        } else {
            itemView.setVisibility(View.GONE);
        }

    }


    public void setOnClickListener(XimalayaLinearAlbumItemViewHolder.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnClickListener {
        void onItemClick(int index, View v);
    }
}
