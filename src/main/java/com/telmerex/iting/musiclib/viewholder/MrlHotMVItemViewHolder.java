/*
 * Binds a hot MV to a card with a picture and a title, and reports taps to a listener.
 * updateByItem stores the position and puts the data object in the view's tag. The click handler
 * set up in the constructor reads both back, so a tap reports the most recent binding. Only MVInfo
 * objects fill the title and the picture URL.
 */
package com.telmerex.iting.musiclib.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.imusic.element.MVInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

public class MrlHotMVItemViewHolder {
    public static final String TAG = "MrlHotMVItemViewHolder";
    public View itemView;
    private IMSimpleDraweeView picSdv;
    private TextView titleTextView;

    private OnClickListener clickListener;
    protected int indexInController;

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public MrlHotMVItemViewHolder(View itemView) {
        this.itemView = itemView;
        this.picSdv = (IMSimpleDraweeView) itemView.findViewById(R.id.mrl_mv_item_pic);
        this.titleTextView = (TextView) itemView.findViewById(R.id.mrl_mv_item_title);
        // The listener field is read at click time, so setOnClickListener can be called before or
        // after binding; while none is set, taps are ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(indexInController, v.getTag());
                }
            }
        });
    }

    public void updateByItem(int indexInController, Object object) {
        this.indexInController = indexInController;
        itemView.setTag(object);

        String picUrl = null;
        // Any other object leaves the title from the previous bind and passes a null URL to the
        // loader.
        if(object instanceof MVInfo) {
            MVInfo info = (MVInfo) object;
            titleTextView.setText(info.title);
            picUrl = info.pic_url;
        }

        Context context = picSdv.getContext();
        int screenWidth = ViewUtil.getScreenWidth(context);
        int paddingPx = ViewUtil.dimenId2Px(context, R.dimen.mrl_left_right_padding);
        int targetWidth = 0;
        if (screenWidth > 0) {
            // Two cards share a row with three paddings. For a 1080 px screen and 30 px padding,
            // (1080 - 90) / 2 = 495 px wide, and the height below is 495 / 1.5 rounded, which is
            // 330 px.
            targetWidth = (screenWidth - paddingPx*3) / 2;
        }

        if(picSdv != null) {
            ImageLoaderUtils.load(picSdv.getContext(), picSdv, picUrl, targetWidth, (int)((float)targetWidth / 1.5f + 0.5f));
        }
    }

    public interface OnClickListener {
        public void onPlayIconClick(int position, Object object);

        public void onItemClick(int position, Object object);
    }
}
