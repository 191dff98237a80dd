/*
 * Holds the views of one video row, which also contains the empty-list image, and wires taps on
 * the row's container to an OnLiveItemClickListener. The adapter sets the container's tag to the
 * video before it calls setOnClickListener, and a tap passes that tag on with the row position.
 */
package com.telmerex.imusic.live.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class UserLiveBodyViewHolder extends RecyclerView.ViewHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    public IMSimpleDraweeView sdv_screenshot;
    public TextView tv_duration;
    public TextView tv_title;
    public TextView tv_play_count;
    /**
     * The video content group, hidden when the row serves as the empty placeholder.
     */
    public LinearLayout ll_container;
    public ImageView img_empty;

    public UserLiveBodyViewHolder(View view) {
        super(view);
        sdv_screenshot = (IMSimpleDraweeView) view.findViewById(R.id.sdv_screenshot);
        tv_duration = (TextView) view.findViewById(R.id.tv_duration);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_play_count = (TextView) view.findViewById(R.id.tv_play_count);
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        img_empty = (ImageView) view.findViewById(R.id.img_empty);
    }

    /**
     * Each bind sets a new listener that captures the adapter row position, which includes the
     * header offset, so the first video is reported as position 1.
     */
    public void setOnClickListener(final OnLiveItemClickListener onItemClickListener, final int postion) {
        if (PatchProxy.proxy(new Object[]{onItemClickListener, new Integer(postion)}, this, changeQuickRedirect, false, 15740, new Class[]{OnLiveItemClickListener.class, Integer.TYPE}, Void.TYPE).isSupported)
            return;
        ll_container.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15741, new Class[]{View.class}, Void.TYPE).isSupported)
                    return;
                // instanceof Object is false only for a null tag, so a tap on an untagged row
                // reaches no listener.
                if (onItemClickListener != null && v.getTag() instanceof Object) {
                    onItemClickListener.onItemClick(v.getTag(), postion);
                }
            }
        });
    }
}
