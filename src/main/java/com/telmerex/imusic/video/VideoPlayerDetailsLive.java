/*
 * Live video player that keeps all the behaviour of VideoPlayerStandard and changes only its
 * layout. Both constructors just pass their arguments to the parent.
 */
package com.telmerex.imusic.video;

import android.content.Context;
import android.util.AttributeSet;

import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;

/**
 * 视频直播组件
 */

public class VideoPlayerDetailsLive extends VideoPlayerStandard {
    public static ChangeQuickRedirect changeQuickRedirect;

    public VideoPlayerDetailsLive(Context context) {
        super(context);
    }

    public VideoPlayerDetailsLive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The parent builds its views from whatever layout id this method returns.
     */
    @Override
    public int getLayoutId() {
        return R.layout.video_layout_details_live;
    }
}
