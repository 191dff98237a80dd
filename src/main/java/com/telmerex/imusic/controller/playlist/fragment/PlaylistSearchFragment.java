/*
 * Lists the user's local playlists plus a synthetic favourites entry as sources for adding songs
 * to the playlist named by PLAYLIST_ID, and opens the chosen source in PlaylistSearchListFragment.
 * createView reads the id, then asks PlayListManager and FavoriteManager for their lists. Both
 * answer through the same Handler, in either order, and it merges them into results and refreshes
 * the adapter made in onCreateBodyLayout. The search box takes no typing, and the search button
 * and bottom bar are hidden. A type-101 click opens PlaylistSearchResultFragment with the same
 * playlist id.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.search.SearchBuild;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加歌曲
 *
 */
public class PlaylistSearchFragment extends SearchBuild implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
	public static final String PLAYLIST_ID = "playlist_id";
	private Context context;
	private PlayListAdapter adapter;
	/**
	 * Rows shown in the list, indexed by the list position in onItemClick; when the favourites
	 * entry is present it sits at index 0.
	 */
	private List<ResBase> results = new ArrayList<ResBase>();
	/**
	 * Stays 0 when the argument is missing, which validateArguments treats as invalid.
	 */
	private long playlistId = 0;
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!NetworkUtil.isNetworkConnectivity(context)) {
				AppUtils.showToastWarn(context, "当前无网络连接");
				return;
			}

			// Codes sent as res_type: 4 for the favourites entry, 1 for a playlist PlayListManager
			// holds locally, 2 for any other playlist, 3 for an album, 5 for resType 32, and 0
			// otherwise.
			int type = 0;
			ResBase resBase = results.get(position);
			if (resBase instanceof PlayList) {
				if (resBase.resId == favoriteId) {
					type = 4;
				}else {
					PlayList playList = (PlayList) resBase;
					if (PlayListManager.getInstacne(context).isExist(playList.resId)) {
						type = 1;
					}else {
						type = 2;
					}
				}
			}else  if (resBase instanceof Album) {
				type = 3;
			}else if (resBase.resType == 32) {
                type =5;
            }

			// The target playlist id travels along so the next page knows which playlist the songs
			// go to.
			PlaylistSearchListFragment fragment = new PlaylistSearchListFragment();
			Bundle bundle = new Bundle();
			bundle.putLong(PLAYLIST_ID, playlistId);
			bundle.putLong("res_id", resBase.resId);
			bundle.putInt("res_type", type);
			fragment.setArguments(bundle);

			FullActivity.startFullActivity(context, fragment);
		}
	};
	private Handler handler = new Handler(){
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PlayListManager.PLAYLIST_ALL: {
				List<ResBase> playListResult = (List<ResBase>) msg.obj;
				// Earlier rows are cleared unless the list holds only the favourites entry, so an
				// earlier favourites reply survives. Example: favourites first gives [fav];
				// playlists A and B then append to [fav, A, B]. If playlists come first,
				// addFavoriteEntry later puts fav in front.
				if (results.size() != 1 || results.get(0).resId != favoriteId) {
					results.clear();
				}
				if (playListResult != null && playListResult.size() > 0) {
					// The playlist being edited is left out, so it isn't offered as a source for
					// itself.
					if (playlistId>0) {
						for (ResBase playList : playListResult) {
							if (playlistId != playList.resId) {
								results.add(playList);
							}
						}
					}else {
						results.addAll(playListResult);
					}
				}
			} break;
			case FavoriteManager.FAV_ONLINE:
				List<ResBase> onlineFavList = (List<ResBase>) msg.obj;
				if (onlineFavList != null && onlineFavList.size() > 0) {
					 // The entry is made only when at least one online favourite exists, and its
					 // count is the list size.
					 addFavoriteEntry(onlineFavList.size());
				}
				break;
			default:
				break;
			}
			// Every message rebinds the adapter, even an unmatched one, so the adapter must
			// already exist.
			adapter.setData(results);
			adapter.notifyDataSetChanged();
			super.handleMessage(msg);
		}
	};

	public PlaylistSearchFragment() {
	}

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		titleBar.setTitle("添加歌曲");
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
						   Bundle savedInstanceState) {
		this.context = getActivity();
		View rootView = super.createView(inflater, container, savedInstanceState);
		validateArguments(rootView);

		loadPlaylists();

		return rootView;
	}

	@Override
	public void onCreateSearchEditText(EditText editText) {
		try {
			editText.setHint("歌曲名/歌手名");
			// Not focusable, so the box takes no typing on this page.
			editText.setFocusable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCreateSearchBtn(TextView searchBtn) {
		searchBtn.setVisibility(View.GONE);
		super.onCreateSearchBtn(searchBtn);
	}

	private void validateArguments(View rootView) {
		// Bundle.getLong returns 0 for a missing key, which the check below catches.
		playlistId = getArguments().getLong(PLAYLIST_ID);
		// On 0 the fragment removes itself and shows a toast, while createView still goes on to
		// loadPlaylists.
		if (playlistId == 0) {
			//非法情况
			((BaseActivity) context).removeFragment(this);
			AppUtils.showToast(context, "出错了");
			return;
		}
	}


	public void onCreateBottomLayout(LinearLayout bottomLayout) {
		bottomLayout.setVisibility(View.GONE);
		super.onCreateBottomLayout(bottomLayout);
	}

	@Override
	public void onCreateBodyLayout(LinearLayout bodyLayout) {
		View listView = LayoutInflater.from(context).inflate(R.layout.list_view_just, null);

		ListView localPlaylistList= (ListView) listView.findViewById(R.id.list_view_just);
		// A transparent selector hides the list's press highlight.
		localPlaylistList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		bodyLayout.removeView(listView);
		bodyLayout.addView(listView);

		localPlaylistList.setPadding(ViewUtil.dip2px(context, 0), 0, 0, 0);
		localPlaylistList.setOnItemClickListener(itemClickListener);
		// The handler dereferences this adapter, so it has to exist before either manager replies.
		adapter = new PlayListAdapter(context, false);
		localPlaylistList.setAdapter(adapter);
	}

	private void loadPlaylists() {
		PlayListManager.getInstacne(context).getAllPlayList(handler);
		FavoriteManager.getInstance(context).getAllOnlineFavList(handler);
	}

	/**
	 * The resId given to the synthetic favourites entry; onItemClick and the handler compare
	 * against it to tell that entry from real playlists.
	 */
	private long favoriteId = -100;

    //添加我的收藏入口
	private void addFavoriteEntry(int size) {
		PlayList favoriteEntry = new PlayList();
		favoriteEntry.resId = favoriteId;
		favoriteEntry.resName = "我的收藏";
		favoriteEntry.childrenCount = size;
		// The entry is inserted at the front only if it isn't there already, so repeated
		// favourites replies don't duplicate it.
		if (results.size() > 0) {
			if (results.get(0).resId != favoriteId) {
				results.add(0, favoriteEntry);
			}
		} else {
			results.add(favoriteEntry);
		}
	}

	@Override
	public void onClickListener(View v, int type) {
		super.onClickListener(v, type);
		switch (type) {
		case 101:	//搜索
			openSearchResult();
			break;
		default:
			break;
		}
	}

	private void openSearchResult() {
		PlaylistSearchResultFragment resultFrag = new PlaylistSearchResultFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(PLAYLIST_ID, playlistId);
		//应用到下个页面
		resultFrag.setArguments(bundle);
		FullActivity.startFullActivity(context, resultFrag);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
