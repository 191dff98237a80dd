/*
 * Binds one Category into a clickable tile with an icon and a name. The constructor finds the two
 * child views once and installs a click handler. That handler passes the index saved by the latest
 * bindData to the listener set through setOnClickListener. A null category hides the tile.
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
import com.ximalaya.ting.android.opensdk.model.category.Category;

//子栏目的分类项
public class XimalayaCategoryItemViewHolder {
    public View itemView;
    public IMSimpleDraweeView picSdv;
    public TextView titleTextView;

    protected int mIndex;

    private OnClickListener itemClickListener;

    /**
     * A null view is rejected before any lookup; itemView is assigned first, so it holds null when
     * the exception is thrown.
     */
    public XimalayaCategoryItemViewHolder(View v) throws NullPointerException {
        itemView = v;
        if(v == null) {
            throw new NullPointerException();
        }

        picSdv = (IMSimpleDraweeView)v.findViewById(R.id.sound_category_img);
        titleTextView = (TextView) v.findViewById(R.id.sound_category_name);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set before or after binding;
                // before the first bindData the index reported is 0.
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(mIndex, v);
                }
            }
        });
    }

    public void bindData(int index, Category data) {
        if(data != null) {
            itemView.setVisibility(View.VISIBLE);
            // The category is kept as the view's tag so a listener can read it back from the view
            // it receives.
            itemView.setTag(data);
            mIndex = index;
            Context mContext = picSdv.getContext();

            String title = data.getCategoryName();
            // With a null or empty name neither text nor picture is set, so a reused tile keeps
            // what it showed before.
            if (title != null && !TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
                // These three names are compared exactly and get bundled drawables instead of a
                // loaded cover.
                if (title.equals("氧气听书")) {
                    picSdv.setImageResource(R.drawable.sound_oxygenbook_icon);
                } else if (title.equals("收音机")) {
                    picSdv.setImageResource(R.drawable.sound_radio_icon);
                } else if (title.equals("全部分类")) {
                    picSdv.setImageResource(R.drawable.sound_category_all);
                } else {
                    // The cover URL is taken from the large, then middle, then small field, each
                    // passed through AppUtils.setUrlDomainProxy; if all are empty, url stays null
                    // when handed to the loader.
                    String url = null;
                    if (!TextUtils.isEmpty(data.getCoverUrlLarge())) {
                        url = AppUtils.setUrlDomainProxy(data.getCoverUrlLarge());
                    } else if (!TextUtils.isEmpty(data.getCoverUrlMiddle())) {
                        url = AppUtils.setUrlDomainProxy(data.getCoverUrlMiddle());
                    } else if (!TextUtils.isEmpty(data.getCoverUrlSmall())) {
                        url = AppUtils.setUrlDomainProxy(data.getCoverUrlSmall());
                    }
                    ImageLoaderUtils.load(mContext, picSdv, url);
                }
            }
        } else {
            itemView.setVisibility(View.GONE);
        }

    }


    public void setOnClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnClickListener {
        void onItemClick(int index, View v);
    }
}
