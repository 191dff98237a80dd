package com.telmerex.imusic.controller.playerpage.lrcview;

import java.util.List;

public interface ILrcBuilder {
    /**
     * Turns raw LRC text into rows in order.
     */
    List<LrcRow> getLrcRows(String rawLrc);
}
