/*
 * Contract for turning raw lyric text into a list of timed rows.
 */
package com.telmerex.imusic.controller.playerpage.lrcview;

import com.telmerex.imusic.controller.diy.lrc.LrcRowEntity;

import java.util.List;

public interface ILrcBuilder {
    List<LrcRowEntity> getLrcRows(String rawLrc);
}
