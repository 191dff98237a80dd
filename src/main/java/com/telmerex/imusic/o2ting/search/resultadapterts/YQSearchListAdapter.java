/*
 * Base class for search-result adapters that can start playback. Clicking a row turns every Ring
 * item in the adapter into a PlayModel list and hands that list to MusicPlayManager. The
 * constructor takes the shared play, favorite and download managers and registers the adapter as a
 * play-model listener and a favorite listener. Its change() callback redraws the rows, while
 * onClick and playModelChange do nothing here.
 */
package com.telmerex.imusic.o2ting.search.resultadapterts;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.imusic.element.Ring;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 底层搜索列表adapter，已定项目需求实现了接口
 */
public abstract class YQSearchListAdapter extends YQSearchResultBaseAdapter implements FavoriteManager.OnFavoriteChangeListener, MusicPlayManager.PlayModelChangeListener {

	public static ChangeQuickRedirect changeQuickRedirect;
	protected MusicPlayManager playManager;
	protected FavoriteManager favManager;
	protected DownloadManager dlManager;

	/**
	 * One play list is reused, cleared and rebuilt on every item click.
	 */
	private  List<PlayModel> playModel;

	public YQSearchListAdapter(Context context) {
		super(context);
		playManager = MusicPlayManager.getInstance(context);
		playModel = new ArrayList<PlayModel>();
		favManager = FavoriteManager.getInstance(context);
		dlManager = DownloadManager.getInstance();
		MusicPlayManager.getInstance(context).addPlayModelChangeListener(this);
		FavoriteManager.getInstance(context).setOnFavouriteChangeListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (PatchProxy.proxy(new Object[]{parent, v, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 16708, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
			return;
		}
		// Clearing first keeps the entries from an earlier click out of the new list.
		playModel.clear();
		int searchResultCount = getCount();
		for (int i = 0; i < searchResultCount; i++) {
			Object o = getItem(i);
			if (o instanceof Ring) {
				Ring ring = (Ring) o;
				// Only Ring items are added, in adapter order, and the third argument is true just
				// for the clicked position. With Rings at 0, 2 and 3 and a click on 2, the list
				// holds three models and only the second is flagged; a click on a non-Ring row
				// flags none.
				playModel.add(DataConverter.RingToPlayModule(ring, 0, position == i));
			}
		}
		notifyDataSetChanged();
		// If the adapter holds no Ring items, nothing is played and the last-player setting is
		// left as it was.
		if (playModel.size() > 0) {
			playManager.play(playModel);
			AppUtils.setLastPlayer(getContext(), 100);
		}
	}

	@Override
	public void playModelChange(PlayModel playModel) {
	}

	@Override
	public void change() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16709, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		notifyDataSetChanged();
	}
}
