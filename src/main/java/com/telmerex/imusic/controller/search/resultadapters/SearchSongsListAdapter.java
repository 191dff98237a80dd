/*
 * Base adapter for song search results that starts playback when a row is tapped and opens a song
 * menu from the row's menu icon. The constructor registers the adapter with the play manager and
 * the favorite manager singletons, and both callbacks simply redraw the list. removeListeners must
 * be called when the adapter is discarded, or those managers keep a reference to it. Rows are read
 * through getCount and getItem, so a subclass that inserts non-song rows only needs to override
 * those.
 */
package com.telmerex.imusic.controller.search.resultadapters;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.imusic.element.Ring;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchSongsListAdapter extends SearchResultBaseAdapter implements FavoriteManager.OnFavoriteChangeListener,
        MusicPlayManager.PlayModelChangeListener {
    protected FavoriteManager favManager;
    protected DownloadManager dlManager;
    protected MusicPlayManager playManager;
    /**
     * Rebuilt on every row tap; it is read only to check that at least one Ring exists before
     * playing.
     */
    private List<PlayModel> playModels;

    public SearchSongsListAdapter(Context mContext) {
        super(mContext);
        playManager = MusicPlayManager.getInstance(mContext);
        playModels = new ArrayList<>();
        favManager = FavoriteManager.getInstance(mContext);
        dlManager = DownloadManager.getInstance();
        MusicPlayManager.getInstance(mContext).addPlayModelChangeListener(this);
        // The favorite listener is set rather than added.
        FavoriteManager.getInstance(mContext).setOnFavouriteChangeListener(this);
    }

    public void removeListeners() {
        MusicPlayManager.getInstance(context).removePlayModelChangeListener(this);
        FavoriteManager.getInstance(context).removeFavoriteChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // The tag is cast before the id check, so any view wired to this listener must carry a
        // Ring tag or no tag.
        final Ring ring = (Ring) view.getTag();
        if (view.getId() == R.id.show_pop_window_icon) {
            Umeng.source = "搜索";
            new MenuItemView(getContext()) {
                // 自定义属性
                @Override
                public MenuAttribute initAttribute() {
                    return MenuConverter.getMenuAttribute(ring);
                }

                @Override
                public void closeMenu() {
                    super.closeMenu();
                }
            }.showMenu(false,null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        playModels.clear();
        int len = getCount();
        PlayModel tmpModel = null;
        // Walks every row and converts only Ring items, so a singer header or other non-song row
        // is skipped.
        for (int i = 0; i < len; i++) {
            Object obj = getItem(i);
            if (obj instanceof Ring) {
                Ring ring = (Ring) obj;
                boolean flag = false;
                // The clicked row is converted twice: once as tmpModel with the flag forced true,
                // and once into the list with the same flag. If the clicked row is not a Ring,
                // tmpModel stays null.
                if (position == i) {
                    tmpModel = DataConverter.RingToPlayModule(ring, 0, true);
                    flag = true;
                }
                playModels.add(DataConverter.RingToPlayModule(ring, 0, flag));
            }
        }
        // Redrawn before playback starts.
        notifyDataSetChanged();
        if (playModels.size() > 0) {
            // Only the clicked ring is handed to addToPlay, after the play source is set to 4 and
            // the mode is restored from radio.
            playManager.setPlayOperateSource(4);
            playManager.recoverPlayModeFromRadio();
            playManager.addToPlay(tmpModel);
            AppUtils.setLastPlayer(getContext(), 100);
        }
    }

    @Override
    public void playModelChange(PlayModel model) {
        // Redraws so the playing marker moves to the row of the new model.
        notifyDataSetChanged();
    }

    @Override
    public void change() {
        // Redraws after a favorite change so row state reflects it.
        notifyDataSetChanged();
    }
}
