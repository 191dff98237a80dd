package com.telmerex.imusic.controller.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.cmd.cmd_GetUserCopyrightRecord;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.Flag;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买的歌曲
 */
public class PayMusicFragment extends BaseSkinFragment {

	/**
	 * Holds one PlayModel per fetched song, in fetch order, built by addSongToPlayList. A song
	 * whose conversion throws is skipped, so indexes may not line up with songs. playAllMusic
	 * therefore matches entries by resID, not by position.
	 */
	List<PlayModel> playList = new ArrayList<PlayModel>();
	private View rootView;
	private ListView listView;
	private PayMusicAdapter adapter;
	private RelativeLayout progressLayout;
	private RelativeLayout emptyView;
	private Context context;
	private Handler handler;
	private TextView playAllText;
	/**
	 * One-based page index; incremented when a scroll-to-bottom load starts, rolled back when
	 * that load fails with a network error.
	 */
	private int page=1;
	/**
	 * A page with fewer songs than this is treated as the last one and the load-more footer is
	 * removed. getData requests size 10 directly, so the two values must stay equal.
	 */
	private int pageSize=10;
	/**
	 * The same list instance is given to the adapter, so appending here changes what the adapter
	 * shows once notifyDataSetChanged runs.
	 */
	private List<MySong> songs = new ArrayList<MySong>();
	private boolean canLoadMore = true;
	private View footerView;
	ProgressBar loadMoreProgress;
	TextView loadMoreText;
	private SharedPreferences.Editor prefsEditor = null;
	private SharedPreferences prefs = null;
	private int visibleCount;
	private Handler scrollHandler = new Handler();
	/**
	 * Updated on every onScroll. It is compared with the footer's position to decide when to load
	 * the next page.
	 */
	private int lastVisibleIndex = 0;
	String loadMoreHint = null;
	/**
	 * Set before a delayed load is scheduled and cleared on every callback path, success,
	 * exception or network error, so a failed load never blocks later scrolling.
	 */
	boolean isLoadingMore = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pay_music_fragment, container, false);
		context=getActivity();
		prefs = context.getSharedPreferences("PayChosiceActivity", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Views must exist before listeners are attached to them. initData runs last so the
		// network callback finds every view in place.
		initViews();
		initListeners();
		initHandler();
		initData();
		return rootView;
	}
	
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.listview_pay_music);
		// Stays hidden, with progressLayout showing, until the first non-empty page arrives.
		listView.setVisibility(View.GONE);
		listView.setSelector(new ColorDrawable(0));
		adapter = new PayMusicAdapter((Activity)context,songs);
		// The footer is added before any adapter is set, which older ListView versions require.
		// The adapter itself is attached in getData when page 1 arrives.
		footerView = creatLoadMoreView(null, true);
		listView.addFooterView(footerView);
		progressLayout = (RelativeLayout) rootView.findViewById(R.id.lin_base_progress);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.home_local_nothing);
		playAllText = (TextView) rootView.findViewById(R.id.textview_playall);
		Drawable playAllDrawable=SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
		// SRC_ATOP paints the theme's primary colour only where the icon has pixels, so its shape
		// and transparency are kept.
		playAllDrawable.setColorFilter(new PorterDuffColorFilter(Colorful
				.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
		// setCompoundDrawables uses the drawable's own bounds, so without this call the icon would
		// have zero size and not appear.
		playAllDrawable.setBounds(0, 0, playAllDrawable.getMinimumWidth(),playAllDrawable.getMinimumHeight());
		playAllText.setCompoundDrawables(playAllDrawable, null, null, null);
		playAllText.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
	}
	
	@SuppressLint("InflateParams")
	public View creatLoadMoreView(String text, boolean isLoading) {
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_load_more_view, null);

		View progressView = view.findViewById(R.id.list_load_more_progress);
		if (progressView != null) {
			loadMoreProgress = (ProgressBar) progressView;
			// With isLoading false a visible spinner is hidden; otherwise a spinner that is GONE
			// is made visible.
			if (isLoading == false && loadMoreProgress.getVisibility() == View.VISIBLE) {
				loadMoreProgress.setVisibility(View.GONE);
			} else if (loadMoreProgress.getVisibility() == View.GONE) {
				loadMoreProgress.setVisibility(View.VISIBLE);
			}
		}

		View textView = view.findViewById(R.id.list_load_more_txt);
		if (textView != null) {
			loadMoreText = (TextView) textView;
			String hint = "让音乐飞一会儿";
			// The first call stores the default hint in loadMoreHint, and later calls reuse
			// whatever hint is stored there.
			if (loadMoreHint != null) {
				hint = loadMoreHint;
			} else {
				loadMoreHint = hint;
			}
			loadMoreText.setText(hint);
		}
		return view;
	}

	private void initListeners() {
		playAllText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing null makes playback start at the first list entry.
				playAllMusic(null);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The footer's position lies past the end of songs, so getItem returns null and
				// the tap is ignored.
				MySong mysong= (MySong) adapter.getItem(position);
				if (mysong != null) {
					// Songs with overdueFlag 1 cannot be started; all other songs start playback
					// and refresh the playing marker.
					if(mysong.overdueFlag == 1){
						AppUtils.showToast(getContext(), "歌曲已下线，暂不能播放");
					}else{
						playAllMusic(mysong);	
						if (adapter!=null) {
							adapter.updateListData();
						}
					}
				}
			}
		});
		// Paired with the removal in onDestroy, so the player does not call back into a destroyed
		// fragment.
		if (playModelListener!=null) {
			MusicPlayManager.getInstance(getActivity()).addPlayModelChangeListener(playModelListener);
		}
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println("~~~onScrollStateChanged~~~");
				// Example: with 10 songs the footer sits at position 10, so a load starts when
				// scrolling stops with row 10 as the last visible one. Once the footer is removed
				// the last visible index can reach at most 9, so no further loads start.
				int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引  
 				int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项，加载更多
 				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  
											&& lastVisibleIndex == lastIndex && !isLoadingMore){
					isLoadingMore = true;
					// page is advanced before the request so getData asks for the next page;
					// networkError rolls it back if that request fails.
					page++;
					// page is read when the runnable runs, one second later, not when it is
					// posted.
					scrollHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							getData(page);
						}
					}, 1000);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				System.out.println("~~~onScroll~~~");
				visibleCount = visibleItemCount;
				// 计算最后可见条目的索引
				lastVisibleIndex = firstVisibleItem + visibleCount - 1;
			}
		});
	}
	
	public void initData(){
		getData(page);
	}
	
	/**
	 * Page 1 replaces both lists; later pages append to them. pageIndex is captured so the
	 * callback knows which page it is handling, even if page has changed since.
	 */
	public void getData(final int pageIndex) {
		final cmd_GetUserCopyrightRecord anan = new cmd_GetUserCopyrightRecord();
		anan.request.type=2;
		anan.request.page = pageIndex;
		anan.request.size = 10;
		NetworkManager.getInstance().connector(context, anan,new QuietHandler(context) {
			@SuppressWarnings("unchecked")
			public void networkEnd(Object resultCmd) {
				try {
					// A missing songList makes the size check throw, which the catch below turns
					// into the empty view.
					List<MySong> songList = anan.response.songList;
					emptyView.setVisibility(View.GONE);
					// Clearing here lets a repeated page-1 load replace the list instead of
					// duplicating it.
					if (pageIndex == 1 && songList.size() > 0) {
						progressLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						songs.clear();
						playList.clear();
						// Restores a footer removed by an earlier short result, then scrolls back
						// to the previously visible rows.
						if (listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
							listView.setSelection((lastVisibleIndex - visibleCount + 1));
						}
						// Example: a first page of 7 songs is shorter than 10, so the footer is
						// dropped and no more pages are requested.
						if (songList.size() < pageSize) {
							if (listView.getFooterViewsCount() > 0) {
								listView.removeFooterView(footerView);
							}
						}
						listView.setAdapter(adapter);
					}
					songs.addAll(songList);
					if (pageIndex > 1 && songList.size() < pageSize) {
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(footerView);
						}
					}
					// An empty first page shows the empty view instead of the list.
					if(pageIndex == 1 && songs.size()==0){
						progressLayout.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
					// Only this page's songs are converted, so playList grows in step with the
					// songs appended above.
					for (MySong song : songList) {
						addSongToPlayList(song);
					}
					adapter.setData(songs);
					adapter.notifyDataSetChanged();
					isLoadingMore = false;
					// Passes the response's count to the hosting activity, but only when it is
					// that activity type.
					if (context instanceof PayChosiceAcitivty) {
						((PayChosiceAcitivty)context).initSongNum(anan.response.count);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while applying the response hides the spinner, shows the empty
					// view and clears the loading flag.
					progressLayout.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					isLoadingMore = false;
				}

			}
			@Override
			public void networkError(Object cmd, String errorCode, String errorMsg) {
				super.networkError(cmd, errorCode, errorMsg);
				// Only failures of this request type are handled here.
				if(cmd != null && cmd instanceof cmd_GetUserCopyrightRecord){
					AppUtils.showToast(context, errorMsg==null?"加载失败":errorMsg);
					progressLayout.setVisibility(View.GONE);
					if (songs.isEmpty()) {
						emptyView.setVisibility(View.VISIBLE);
					}
					// Rolls back only if page has not moved since this request. Example: a failed
					// page-3 load with page still 3 sets page to 2, so the next scroll to the end
					// retries page 3.
					if (pageIndex > 1 && page == pageIndex) {
						page--;
					}
					isLoadingMore = false;
				}
				
			}
		});
	}
	
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					break;
				}
			}
		};
	}

	/**
	 * 列表Holder
	 */
	public static class PayMusicHolder {
		public RelativeLayout relcon;
		public TextView txtsong;
		public TextView txtsinger;
		public TextView txtorder;
		public ImageView imgmore;
		public ImageView imageview_isdonwload;
		public ImageView playlist_item_down_icon;
		View localPlayingView;
		public ImageView playlist_item_mv_img;
		public ImageView playlist_item_hq_img;
		public IMSimpleDraweeView mini_singer_img;
		TextView songNameText;
		public TextView txt_song_time;
		public TextView txt_play_count;
	}
	
	MusicPlayManager.PlayModelChangeListener playModelListener = new MusicPlayManager.PlayModelChangeListener() {
		
		@Override
		public void playModelChange(PlayModel arg0) {
			// The callback may arrive on any thread; sending a message to a main-looper handler
			// makes the adapter refresh on the UI thread.
			new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (adapter != null) {
						adapter.updateListData();
					}
					super.handleMessage(msg);
				}
			}.sendEmptyMessage(0);
		}
	};

	/**
	 * Renders rows from the shared songs list. It marks the row whose resId equals the resID of
	 * the play model cached by updateListData.
	 */
	public class PayMusicAdapter extends BaseAdapter{
		private PlayModel playingModel = null;
		private Activity activity;
		private List<MySong> songs;
		
		public PayMusicAdapter(Activity activity ,List<MySong> songs){
			super();
			this.activity=activity;
			this.songs=songs;
		}
		
		@Override
		public int getCount() {
			int count = 0;
			if (songs != null) {
				count = songs.size();
			}
			return count;
		}

		@Override
		public Object getItem(int arg0) {
			// Out-of-range positions, including the footer's, return null instead of throwing.
			if (songs != null && songs.size() != 0 && arg0 >= 0 && arg0 < songs.size()) {
				return songs != null && songs.size() > 0 ? songs.get(arg0) : null;
			}
			return null;
		}
		/**
		 * A null list is ignored and the current one kept. Either way, the playing model is
		 * refreshed and the list redrawn.
		 */
		public void setData(List<MySong> songs){
			try {
				if (songs != null) {
					this.songs = songs;
				}
				updateListData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		/**
		 * Caches the current play model once per refresh, so getView does not query the player for
		 * every row.
		 */
		public void updateListData() {
			playingModel = MusicPlayManager.getInstance(getActivity()).getPlayModel();
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View preview, ViewGroup arg2) {
			PayMusicHolder holder = null;
			// A recycled row carries its holder in its tag, so view lookups happen only when a row
			// is first inflated.
			if (preview != null) {
				holder = (PayMusicHolder) preview.getTag();
			} else {
				preview = LayoutInflater.from(activity).inflate(R.layout.music_item_playlist, null);
				holder = new PayMusicHolder();
				holder.songNameText = (TextView) preview.findViewById(R.id.txtsong);
				holder.imgmore = (ImageView) preview.findViewById(R.id.imgmore);
				holder.txtsong = (TextView) preview.findViewById(R.id.txtsong);
				holder.txtsinger = (TextView) preview.findViewById(R.id.txtsinger);
				holder.txtorder = (TextView) preview.findViewById(R.id.txtorder);
				holder.relcon = (RelativeLayout) preview.findViewById(R.id.relcon);
				holder.localPlayingView = preview.findViewById(R.id.local_playing_view);
				holder.localPlayingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
				holder.mini_singer_img = (IMSimpleDraweeView) preview.findViewById(R.id.singer_img);
				holder.playlist_item_hq_img = (ImageView) preview.findViewById(R.id.playlist_item_hq_img);
				holder.playlist_item_mv_img = (ImageView) preview.findViewById(R.id.playlist_item_mv_img);
				holder.imageview_isdonwload = (ImageView) preview.findViewById(R.id.imageview_isdonwload);
				holder.txt_song_time = (TextView)preview.findViewById(R.id.txt_song_time);
				holder.txt_play_count = (TextView)preview.findViewById(R.id.txt_play_count);
				preview.setTag(holder);
			}
			MySong song = (MySong) getItem(position);
			if (song != null) {
				holder.songNameText.setText(song.song_name);
				String name = song.singer_name;
				// Example: a 20-character singer name shows its first 15 characters plus "...". A
				// name of exactly 16 characters is shown whole.
				if (name.length() > 16) {
					name = name.substring(0, 15) + "...";
				}
				holder.txtsinger.setText(name);
				holder.imgmore.setVisibility(View.GONE);
				holder.mini_singer_img.setVisibility(View.GONE);
				// Offline songs are greyed, with a darker grey under the night skin; other songs
				// use the skin's normal colours.
				if (song.overdueFlag == 1) {
					if (SkinManager.getInstance().isNightNodeSkin()) {
						holder.txtsinger.setTextColor(getResources().getColor(R.color.gray_5d));
						holder.songNameText.setTextColor(getResources().getColor(R.color.gray_5d));
					} else {
						holder.txtsinger.setTextColor(getResources().getColor(R.color.over_gray_color));
						holder.songNameText.setTextColor(getResources().getColor(R.color.over_gray_color));
					}
				} else {
					holder.songNameText.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
					holder.txtsinger.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
				}
				if (song.mv_tag == 1) {
					holder.playlist_item_mv_img.setVisibility(View.VISIBLE);
				} else {
					holder.playlist_item_mv_img.setVisibility(View.GONE);
				}
				// Only one quality badge is shown, chosen in the order surpass, then sq, then hq.
				if (song.surpass_tag == 1) {
					holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
					holder.playlist_item_hq_img.setImageResource(R.drawable.lossless_icon);
				} else if (song.sq_tag == 1) {
					holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
					holder.playlist_item_hq_img.setImageResource(R.drawable.sq_icon);
				} else if (song.hq_tag == 1) {
					holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
					holder.playlist_item_hq_img.setImageResource(R.drawable.hq_icon);
				} else {
					holder.playlist_item_hq_img.setVisibility(View.GONE);
				}

				if(DownloadManager.getInstance().isDoenload(context, song.song_name,song.singer_name)){
					holder.imageview_isdonwload.setVisibility(View.VISIBLE);
				} else {
					holder.imageview_isdonwload.setVisibility(View.GONE);
				}
				// INVISIBLE rather than GONE keeps the marker's space, so rows keep the same
				// layout whether playing or not.
				if (playingModel != null && playingModel.resID == song.resId) {
					holder.localPlayingView.setVisibility(View.VISIBLE);
				} else {
					holder.localPlayingView.setVisibility(View.INVISIBLE);
				}
			}
			return preview;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (playModelListener!=null) {
			MusicPlayManager.getInstance(getActivity()).removePlayModelChangeListener(playModelListener);
		}
	}

	@SuppressWarnings("deprecation")
	void addSongToPlayList(MySong song) {
		try {
			PlayModel playItem = new PlayModel();
			playItem.resID = song.resId;
			playItem.parentId = song.parentId;
			playItem.type = song.resType;
			Flag flag = new Flag();
			flag.mvFlag=song.mv_tag;
			flag.hqFlag=song.hq_tag;
			flag.sqFlag=song.sq_tag;
			flag.surpassFlag=song.surpass_tag;
			flag.subscribe_tag=song.subscribe_tag;
			flag.listen_subscribe_tag=song.listen_subscribe_tag;
			// The song's tag values are stored on the play model as a JSON string.
			playItem.flag = flag.toJSON(null).toString();
			playItem.musicName = song.song_name;
			playItem.songerName = song.singer_name;
			playItem.parentPath = song.parentPath;
			// musicType is 1 when DownloadManager reports the song as downloaded, otherwise 0.
			if(DownloadManager.getInstance().isDoenload(context,song.song_name,song.singer_name)){
				playItem.musicType = 1;
			}else{
				playItem.musicType = 0;
			}
			// SongManager fills the play URL and quality from the song's m_qqlist.
			SongManager.updatePlayModelUrlAndQuality(context, playItem, song.m_qqlist);
			playItem.isPlaying = false;
			playList.add(playItem);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void playAllMusic(MySong mysong){
		try {
			// An empty list shows a toast and stops before anything is handed to the player.
			if (playList != null && playList.size() == 0) {
				AppUtils.showToast(context, "没有可播放的歌曲");
				return;
			}
			if (playList != null && playList.size() > 0) {
				// With no song given, playback starts at the first entry; every other entry is
				// cleared.
				if (mysong == null) {
					for (PlayModel playModel : playList) {
						playModel.isPlaying = false;
					}
					playList.get(0).isPlaying = true;
				} else {
					for (PlayModel playModel : playList) {
						// Every entry whose resID matches is marked as playing; if none matches,
						// no entry is marked.
						if (playModel.resID == mysong.resId) {
							playModel.isPlaying = true;
						} else {
							playModel.isPlaying = false;
						}
					}
				}
			}

			System.out.println("==playList==" + playList.size());
			AppUtils.setLastPlayer(context, 100);
			// A new list is handed to the player, so a later page-1 clear of playList does not
			// change its contents. The PlayModel objects themselves are still shared.
			List<PlayModel> urllist = new ArrayList<PlayModel>();
			urllist.addAll(playList);
			MusicPlayManager.getInstance(getActivity()).play(urllist);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
