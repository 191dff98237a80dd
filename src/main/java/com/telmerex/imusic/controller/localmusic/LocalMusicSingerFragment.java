/*
 * Shows local music grouped by artist, as a list of artist names with song counts beside a pinyin
 * side navigator built from the same names. Artist data arrives asynchronously: loadArtists asks
 * MusicInfoManager for the list and passes the fragment's handler, and the handler stores the
 * list, installs a fresh adapter and rebuilds the navigator. A load is started when the view is
 * created, on the first visible hint, and whenever musicDataChanged is called. Tapping a row opens
 * a song-list fragment for that artist through the hosting activity.
 */
package com.telmerex.imusic.controller.localmusic;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.ILocalFragmentBase;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.view.PinyinNavigate;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicSingerFragment extends BaseSkinFragment implements ILocalFragmentBase {
	
	private ListView listView;
	private PinyinNavigate pinyinNavigate;
	private List<MusicInfoManager.Artist> artists;
	private Context context;
	private ArtistListAdapter adapter;
	/**
	 * Receives the artist list as msg.obj and ignores a message without one. If the view is not
	 * built yet, only the list is kept, and rows appear after a later load.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj == null) return;
			artists = (List<MusicInfoManager.Artist>) msg.obj;
			if(listView != null) {
				adapter = new ArtistListAdapter(getActivity(), artists);
				listView.setAdapter(adapter);
				refreshPinyinNavigate();
			}
		}
	};
	/**
	 * Only the first visible hint starts a load. Loads from view creation or data changes do not
	 * set this flag.
	 */
	private boolean dataLoaded = false;

	@Override
	public void musicDataChanged() {
		loadArtists();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View rootView = inflater.inflate(R.layout.local_music_singer, null) ;
		initViews(rootView);
		loadArtists();
		setItemClickListener();
		return rootView;
	}
	
	private void initViews(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.local_song_listview);
		pinyinNavigate = (PinyinNavigate) rootView.findViewById(R.id.pinyin_nav);
		// A fully transparent drawable hides the default highlight on pressed rows.
		listView.setSelector(new ColorDrawable(0));
	}

	/**
	 * Builds one spelling per artist row, using an empty spelling for a null entry, so the
	 * pinyin list stays as long as the list view.
	 */
	private void refreshPinyinNavigate() {
		List<String> pinyins = new ArrayList<String>();
		
		if(artists != null) {
			for(MusicInfoManager.Artist artist: artists) {
				pinyins.add(artist != null ? Pinyin4JUtil.converterToSpell(artist.name) : "");
			}
			if(pinyinNavigate != null && listView != null)
			pinyinNavigate.setListViewAndPinyin(listView, pinyins);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Exceptions from the superclass or the load are printed rather than thrown out of the
		// visibility callback.
		try {
			super.setUserVisibleHint(isVisibleToUser);
			if(isVisibleToUser) {
				//data init
				if(!dataLoaded) {
					loadArtists();
					dataLoaded = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					LocalMusicOtherSongFragment markListFragment = new LocalMusicOtherSongFragment();
					// The position indexes the same list the handler gave the adapter, so each row
					// maps to its artist. A null entry or stale index ends in the catch below.
					MusicInfoManager.Artist artist = artists.get(position);
					markListFragment.setName(artist.name);
					markListFragment.setList(artist.musicInfoList);
					((BaseActivity) context).addFragment(markListFragment);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	void loadArtists() {
		MusicInfoManager.getArtistList(getActivity(), false, handler);
	}
	
	class ArtistListAdapter extends BaseAdapter {
		private Context context;
		private List<MusicInfoManager.Artist> artists;

		public ArtistListAdapter(Context c, List<MusicInfoManager.Artist> arts) {
			context = c;
			artists = arts;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows instead of throwing.
			return artists == null ? 0 : artists.size();
		}

		@Override
		public Object getItem(int position) {
			return artists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			MusicInfoManager.Artist artist = artists.get(position);
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.singer_item, null);
				holder = new ViewHolder();
				initHolder(view, holder);
				// The holder is kept in the view's tag so that a recycled convertView skips the
				// findViewById lookups.
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			// Both texts are cleared for a null entry so that a recycled row does not keep the
			// previous artist's text.
			if(artist != null) {
				holder.nameView.setText(artist.name);
				// The count is the size of the artist's song list, so an artist with 12 songs
				// shows "12首".
				holder.numView.setText(artist.musicInfoList.size() + "首");
			} else {
				holder.nameView.setText("");
				holder.numView.setText("");
			}

			return view;
		}
		
		void initHolder(View view, ViewHolder holder) {
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.numView = (TextView) view.findViewById(R.id.num);
		}
	}
	
	class ViewHolder {
		TextView nameView;
		TextView numView;
	}

}
