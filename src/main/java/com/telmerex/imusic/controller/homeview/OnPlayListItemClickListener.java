/*
 * Callbacks for taps on a playlist row or its more button, for both the user's own playlists and
 * favourite playlists. Row taps also pass the adapter position.
 */
package com.telmerex.imusic.controller.homeview;

import com.telmerex.net.imusic.element.ResBase;

public interface OnPlayListItemClickListener {
    void onMyPlayListItemClick(ResBase resBase, int position);
    void onMyPlayListItemMoreClick(ResBase resBase);
    void onFavPlayListItemClick(ResBase resBase, int position);
    void onFavPlayListItemMoreClick(ResBase resBase);
}
