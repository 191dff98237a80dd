/*
 * Contract for a lyric view that takes parsed rows and moves to a playback time. It reports drag
 * seeks and taps on a row through its two nested listener interfaces, which callers register with
 * the two setters.
 */
package com.telmerex.imusic.controller.playerpage.lrcview;

import com.telmerex.imusic.controller.diy.lrc.LrcRowEntity;

import java.util.List;

public interface ILrcView {

    void setLrc(List<LrcRowEntity> lrcRows);

    void seekLrcToTime(long time);

    /**
     * 拖动歌词监听
     */
    public static interface LrcViewListener {
        /**
         * 拖动歌词seek到某个时间
         */
        void onLrcSeeked(int progress, LrcRowEntity current);
    }

    /**
     * 歌词被点击
     */
    public static interface LrcViewPlayListener {
        void onPlayClicked(LrcRowEntity current);

    }

    /**
     * 设置listener
     */
    void setSeekListener(LrcViewListener listener);

    /**
     *播放操作
     */
    void setPlayListener(LrcViewPlayListener playListener);
}
