/*
 * Shows a recommended playlist as a grid cell on top of MusicBasePlayListItemViewHolder. It fills
 * the inherited image, title and play-count helpers from a Guessyoulike item. It also gives fixed
 * player-type and playlist-type codes, and derives the playlist id from the bound item.
 */
package com.telmerex.iting.musiclib.music.subviewholder;

import android.view.View;
import android.widget.TextView;

import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MusicPlayListItemViewHolder extends MusicBasePlayListItemViewHolder<Guessyoulike> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MusicPlayListItemViewHolder(View view) throws NullPointerException {
        super(view);
    }

    @Override
    public void initStyle(TextView titleTextView, TextView subTitleTextView, TextView playTimesTextView) {
        if(PatchProxy.proxy(new Object[]{titleTextView, subTitleTextView, playTimesTextView}, this, changeQuickRedirect, false, 20741, new Class[]{TextView.class, TextView.class, TextView.class}, Void.TYPE).isSupported) return;
        // Titles may wrap to two lines; the subtitle is hidden for this cell style.
        titleTextView.setMaxLines(2);
        subTitleTextView.setVisibility(View.GONE);
    }

    @Override
    public void bindData(Guessyoulike guessyoulike) {
        if(PatchProxy.proxy(new Object[]{guessyoulike}, this, changeQuickRedirect, false, 20742, new Class[]{Guessyoulike.class}, Void.TYPE).isSupported) return;
        setImageUrl(guessyoulike.pic_url);
        setTitle(guessyoulike.name);
        // Uses strictly greater than, so a count of 10000 shows as "10000" and 10001 shows as 1
        // with the 万 suffix.
        if(guessyoulike.listen_count > 10000) {
            setPlayTimes(guessyoulike.listen_count / 10000 + "万");
        } else {
            setPlayTimes(guessyoulike.listen_count + "");
        }
    }

    @Override
    public int getDependPlayerType() {
        return 100;
    }

    @Override
    public int getPlayListType() {
        return 4;
    }

    @Override
    public long getPlayListId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 20743, new Class[]{}, Long.TYPE);
        if(result.isSupported) return ((Long)result.result).longValue();
        // Returns 0 when no item has been bound, otherwise the item's resId.
        return getItem() == null ? 0 : getItem().resId;
    }
}
