/*
 * Binds an Album to the shared playlist item layout, with a one-line title, a one-line singer
 * subtitle, the cover image and the publish time, and hides the play-count text. Its player type
 * 100, playlist type 3 and album id feed the base class's playing-state check.
 */
package com.telmerex.iting.musiclib.music.subviewholder;

import android.view.View;
import android.widget.TextView;

import com.telmerex.net.imusic.element.Album;

public class MusicAlbumItemViewHolder extends MusicBasePlayListItemViewHolder<Album> {

    public MusicAlbumItemViewHolder(View itemView) throws NullPointerException {
        super(itemView);
    }

    @Override
    public void initStyle(TextView titleTextView, TextView subtitleTextView, TextView playTimesTextView) {
        playTimesTextView.setVisibility(View.GONE);
        titleTextView.setMaxLines(1);
        subtitleTextView.setMaxLines(1);
    }

    @Override
    public void bindData(Album data) {
        setTitle(data.resName);
        setSubTitle(data.singer);
        setImageUrl(data.pic_url);
        setPublishedTime(data.publishTime);
    }

    @Override
    public int getDependPlayerType() {
        return 100;
    }

    @Override
    public int getPlayListType() {
        return 3;
    }

    @Override
    public long getPlayListId() {
        // Falls back to 0 until an album is bound, because the base class stores an item only for
        // non-null data.
        return getItem() == null ? 0 : getItem().resId;
    }
}
