/*
 * Callback for a tapped list row, given the row's tagged item and position.
 */
package com.telmerex.imusic.live.ui;

public interface OnLiveItemClickListener {
    void onItemClick(Object item, int position);
}
