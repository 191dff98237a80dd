/*
 * Shows a paged list of paid-package songs, fetched 20 at a time through one of two network
 * commands depending on AppUtil.isITingApp, and lets the user play a song or open its menu.
 * createView builds the list, requests page 1 and registers a play-model listener that
 * onDestroyView removes. Each response's songs go to the adapter for display and, through addSong,
 * to playModels for playback, in the same order; page 1 clears both first. pageNum is shared by
 * refresh, load-more and the error handlers, which roll it back when a later page fails. The
 * adapter highlights the row whose resID matches the player's current model.
 */
package com.telmerex.imusic.controller.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.listview.QLXListView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.cmd.CmdGetMusicPackageSongs;
import com.telmerex.iting.musiclib.cmd.cmd_get_catalog_songs;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PayMusicPackageSongsFragment extends BaseFragment implements QLXListView.IXListViewListener {
	private QLXListView listView = null;
	
	/**
	 * Page last requested: reset to 1 by onRefresh, raised by onLoadMore and lowered again when
	 * that later page fails.
	 */
	private int pageNum = 1;
	private Context context = null;
	
	private PackageSongAdapter adapter = null;
	/**
	 * One PlayModel per converted song, in load order, so a tapped row (minus the header) indexes
	 * straight into this list.
	 */
	private List<PlayModel> playModels = new ArrayList <PlayModel>();
	/**
	 * Set from each response before its songs are converted, because addSong copies it into every
	 * PlayModel it builds.
	 */
	private String parentPath = null;
	
	/**
	 * Loading indicator, visible while the first request runs and hidden once any request succeeds
	 * or fails.
	 */
	private View progressView = null;

	@Override
	public boolean isShowTitleBar() {
		return true;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		if (titleBar != null) {
			titleBar.setTitle("付费音乐包歌曲");
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View root = inflater.inflate(R.layout.pay_music_package_songs_fragment, container, false);
		// Views must exist before loadSongs, since its callbacks touch adapter, listView and
		// progressView.
		initViews9(root);
		loadSongs(pageNum);
		// Paired with the removal in onDestroyView so play-model changes stop reaching a destroyed
		// view.
		MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelListener);
		return root;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelListener);
	}

	private void initViews9(View v) {
		progressView = v.findViewById(R.id.lin_base_progress);
		progressView.setVisibility(View.VISIBLE);
		listView = (QLXListView)v.findViewById(R.id.listview);
		// Load-more stays off until a response brings a full page of 20 songs.
		listView.setPullLoadEnable(false,false);
		listView.setXListViewListener(this);
		adapter = new PackageSongAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is taken by the list header
				playSongAt(position - 1);
			}
		});
		// Seeds the adapter with the model already playing, so its row is marked before any change
		// event arrives.
		adapter.setPlayModel(MusicPlayManager.getInstance(context).getPlayModel());
	}

	/**
	 * Flags only the chosen entry as playing, then hands the player a separate list holding the
	 * same PlayModel objects, so a later playModels.clear() on refresh does not empty the list
	 * passed to play().
	 */
	private void playSongAt(int pos) {
		// Ignores positions outside the loaded songs, e.g. tapping the header gives 0 - 1 = -1.
		if (pos < 0 || pos >= playModels.size())
			return;
		int size = playModels.size();
		for (int i=0; i<size; i++) {
			if (i == pos)
				playModels.get(i).isPlaying = true;
			else
				playModels.get(i).isPlaying = false;
		}
		AppUtils.setLastPlayer(context, 100);
		List<PlayModel> pms = new ArrayList <PlayModel>();
		pms.addAll(playModels);
		MusicPlayManager.getInstance(getActivity()).setPlayOperateSource(4);
		MusicPlayManager.getInstance(getActivity()).play(pms);
	}
	
	/**
	 * Both branches request the given page with size 20 and treat the response the same way; they
	 * differ only in the command type, and the first branch also sets a fixed catalog id.
	 */
	private void loadSongs(final int page) {
		if (AppUtil.isITingApp(context)) {
			cmd_get_catalog_songs cmdSongs = new cmd_get_catalog_songs();
			cmdSongs.request.catalogId = 90034745L;
			cmdSongs.request.page = page;
			cmdSongs.request.size = 20;
			NetworkManager.getInstance().connector(context, cmdSongs, new QuietHandler(context) {
				@Override
				public void networkEnd(Object cmd) {
					if (!(cmd instanceof cmd_get_catalog_songs)) {
						return;
					}
					cmd_get_catalog_songs cmdSongs = (cmd_get_catalog_songs) cmd;
					// A first-page response replaces the list instead of appending, clearing
					// display and playback data together.
					if (page == 1) {
						adapter.clear();
						playModels.clear();
					}
					parentPath = cmdSongs.response.parentPath;
					if (cmdSongs.response.songs != null) {
						// A short page means nothing follows: 13 songs turn load-more off, while
						// exactly 20 keep it on, and a following empty page (0 < 20) then turns it
						// off.
						if (cmdSongs.response.songs.size() < 20) {
							listView.setPullLoadEnable(false, true);
						} else {
							listView.setPullLoadEnable(true);
						}
						int size = cmdSongs.response.songs.size();
						for (int i=0; i<size; i++) {
							MySong song = cmdSongs.response.songs.get(i);
							// Converts the song for playback before adding it for display, keeping
							// both lists in response order.
							addSong(song);
							adapter.add(song);
						}
						adapter.notifyDataSetChanged();
					} else {
						listView.setPullLoadEnable(false);
					}
					// The empty-list warning is shown only for the first page, not when a later
					// page adds nothing.
					if (page == 1 && adapter.getCount() == 0) {
						AppUtils.showToastWarn(PayMusicPackageSongsFragment.this.context, "没有数据");
					}
					stopLoading();
					progressView.setVisibility(View.GONE);
				}
				
				@Override
				public void networkError(Object cmd, String retCode, String retMsg) {
					super.networkError(cmd, retCode, retMsg);
					AppUtils.showToast(context, retMsg == null ? "加载失败":retMsg);
					// Rolls back only if the failed page is still the latest request: with pageNum
					// 3 failing it becomes 2, so the next load-more asks for page 3 again; page 1
					// is never lowered.
					if (page > 1 && page == pageNum) {
						pageNum--;
					}
					stopLoading();
					progressView.setVisibility(View.GONE);
				}
			});
		} else {
			// Same flow as the branch above, using the package-songs command without a catalog id.
			CmdGetMusicPackageSongs cmdSongs = new CmdGetMusicPackageSongs();
			cmdSongs.request.page = page;
			cmdSongs.request.size = 20;
			NetworkManager.getInstance().connector(context, cmdSongs, new QuietHandler(context) {
				@Override
				public void networkEnd(Object cmd) {
					if (!(cmd instanceof CmdGetMusicPackageSongs)) {
						return;
					}
					CmdGetMusicPackageSongs cmdSongs = (CmdGetMusicPackageSongs) cmd;
					if (page == 1) {
						adapter.clear();
						playModels.clear();
					}
					parentPath = cmdSongs.response.parentPath;
					if (cmdSongs.response.songs != null) {
						if (cmdSongs.response.songs.size() < 20) {
							listView.setPullLoadEnable(false, true);
						} else {
							listView.setPullLoadEnable(true);
						}
						int size = cmdSongs.response.songs.size();
						for (int i=0; i<size; i++) {
							MySong song = cmdSongs.response.songs.get(i);
							addSong(song);
							adapter.add(song);
						}
						adapter.notifyDataSetChanged();
					} else {
						listView.setPullLoadEnable(false);
					}
					if (page == 1 && adapter.getCount() == 0) {
						AppUtils.showToastWarn(PayMusicPackageSongsFragment.this.context, "没有数据");
					}
					stopLoading();
					progressView.setVisibility(View.GONE);
				}
				
				@Override
				public void networkError(Object cmd, String retCode, String retMsg) {
					super.networkError(cmd, retCode, retMsg);
					AppUtils.showToast(context, retMsg == null ? "加载失败":retMsg);
					if (page > 1 && page == pageNum) {
						pageNum--;
					}
					stopLoading();
					progressView.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * Builds a PlayModel from a MySong: tag fields go into a Flag serialized as JSON, musicType is
	 * 1 when DownloadManager finds a download matching song and singer name and 0 otherwise, and
	 * SongManager fills URL and quality from m_qqlist. Null songs add nothing.
	 */
	private void addSong(MySong song) {
		if (song == null)
			return;
		PlayModel pm = new PlayModel();
		pm.resID = song.resId;
        pm.parentId= song.parentId;
		pm.type = song.resType;
		Flag flag = new Flag();
		flag.mvFlag = song.mv_tag;
		flag.hqFlag = song.hq_tag;
		flag.sqFlag = song.sq_tag;
		flag.surpassFlag = song.surpass_tag;
		flag.subscribe_tag = song.subscribe_tag;
		flag.listen_subscribe_tag = song.listen_subscribe_tag;
		flag.crFlag = song.crFlag;
		pm.flag = flag.toJSON(null).toString();
		pm.musicName = song.song_name;
		pm.songerName = song.singer_name;
		pm.parentPath = parentPath;
		boolean isDown = DownloadManager.getInstance().isDoenload(context, song.song_name, song.singer_name);
		pm.musicType = isDown ? 1 : 0;
		SongManager.updatePlayModelUrlAndQuality(context, pm, song.m_qqlist);
		pm.isPlaying = false;
		playModels.add(pm);
	}
	
	/**
	 * Ends both the refresh and load-more indicators, whichever one started the request.
	 */
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		pageNum = 1;
		loadSongs(pageNum);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request, so the error handler's page == pageNum check sees this page
		// as the latest.
		pageNum++;
		loadSongs(pageNum);
	}
	
	/**
	 * Row views looked up once at inflation and kept in the row's tag for reuse.
	 */
	class PackageSongViewHolder {
		View rootView = null;
		IMSimpleDraweeView singerImage = null;
		TextView songNameView = null;
		TextView singerNameView = null;
		ImageView downloadIcon = null;
		ImageView hqIcon = null;
		ImageView mvIcon = null;
		ImageView moreButton = null;
	}
	
	/**
	 * Displays MySong items; playModel is the player's current model, used to mark the playing
	 * row, and setPlayModel redraws all rows.
	 */
	class PackageSongAdapter extends ArrayAdapter<MySong> {
		private PlayModel playModel;
		private LayoutInflater inflater;
		private Context context;
		public PackageSongAdapter(Context context) {
			super(context, 0);
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}
		
		public void setPlayModel(PlayModel playModel) {
			this.playModel = playModel;
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			PackageSongViewHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.music_item, null);
				holder = new PackageSongViewHolder();
				holder.rootView =  view.findViewById(R.id.local_playing_view);
				// The theme colour is applied only when a row is first inflated; recycled rows
				// keep the colour they got then.
				holder.rootView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
				
				holder.singerImage = (IMSimpleDraweeView) view.findViewById(R.id.singer_img);
				holder.songNameView = (TextView) view.findViewById(R.id.txtsong);
				holder.singerNameView = (TextView) view.findViewById(R.id.txtsinger);
				holder.downloadIcon = (ImageView) view.findViewById(R.id.local_down_icon);
				holder.hqIcon =  (ImageView) view.findViewById(R.id.playlist_item_hq_img);
				holder.mvIcon =  (ImageView) view.findViewById(R.id.playlist_item_mv_img);
				holder.moreButton = (ImageView) view.findViewById(R.id.imgmore);
				view.setTag(holder);
			} else {
				holder = (PackageSongViewHolder) view.getTag();
			}

			// Returns the row untouched for positions outside the adapter's items.
			if (position < 0 || position >= getCount())
				return view;
			MySong song =  getItem(position);
			ImageLoaderUtils.load(PayMusicPackageSongsFragment.this, holder.singerImage, song.singer_pic_url);
			if (!TextUtils.isEmpty(song.song_name)) {
				holder.songNameView.setText(song.song_name);
			} else {
				holder.songNameView.setText("");
			}
			if (!TextUtils.isEmpty(song.singer_name)) {
				holder.singerNameView.setText(song.singer_name);
			} else {
				holder.singerNameView.setText("");
			}
			if(song.mv_tag == 1){
                holder.mvIcon.setVisibility(View.VISIBLE);
            }else{
                holder.mvIcon.setVisibility(View.GONE);
            }
            // Only one quality icon is shown, in the order surpass, sq, hq: a song with sq_tag and
            // hq_tag both 1 shows the sq icon.
            if (song.surpass_tag == 1) {
                holder.hqIcon.setVisibility(View.VISIBLE);
                holder.hqIcon.setImageResource(R.drawable.lossless_icon);
            } else if (song.sq_tag == 1) {
                holder.hqIcon.setVisibility(View.VISIBLE);
                holder.hqIcon.setImageResource(R.drawable.sq_icon);
            } else if(song.hq_tag == 1){
                holder.hqIcon.setVisibility(View.VISIBLE);
                holder.hqIcon.setImageResource(R.drawable.hq_icon);
            }else{
                holder.hqIcon.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE keeps the marker's space, so rows keep the same layout
            // whether playing or not.
            if (playModel != null && playModel.resID == song.resId) {
				holder.rootView.setVisibility(View.VISIBLE);
			} else {
				holder.rootView.setVisibility(View.INVISIBLE);
			}
			// Checked on every bind, so the icon follows downloads made while the list is shown.
			if (DownloadManager.getInstance().isDoenload(context, song.song_name, song.singer_name)) {
				holder.downloadIcon.setVisibility(View.VISIBLE);
			} else {
				holder.downloadIcon.setVisibility(View.GONE);
			}
			// The song travels in the button's tag so the listener reads the song of the row
			// currently bound, as rows and buttons are reused.
			holder.moreButton.setTag(song);
			holder.moreButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final MySong song = (MySong) v.getTag();
					if (song == null)
						return;
					// Like addSong, but the URL is the first m_qqlist entry or empty, musicType is
					// always 0, the radio flag and full song JSON are added, and parentPath is not
					// set.
					final PlayModel pm = new PlayModel();
					pm.resID = song.resId;
					pm.parentId = song.parentId;
					pm.type = song.resType;
					Flag flag = new Flag();
					flag.mvFlag = song.mv_tag;
					flag.hqFlag = song.hq_tag;
					flag.sqFlag = song.sq_tag;
					flag.surpassFlag = song.surpass_tag;
					flag.subscribe_tag = song.subscribe_tag;
					flag.listen_subscribe_tag = song.listen_subscribe_tag;
					flag.crFlag = song.crFlag;
					try {
						// A non-numeric isRadioSong throws; the exception is printed and
						// soundRaidoFlag keeps the value Flag already had.
						flag.soundRaidoFlag = song.isRadioSong != null ? Integer.parseInt(song.isRadioSong) : 0;
					} catch (Exception e) {
						e.printStackTrace();
					}
					pm.flag = flag.toJSON(null).toString();
					pm.musicName = song.song_name;
					pm.songerName = song.singer_name;
					pm.musicUrl = song.m_qqlist.size() > 0 ? song.m_qqlist.get(0).url : "";
					pm.musicType = 0;
					pm.isPlaying = false;
					pm.jsonRes = song.toJSON(null).toString();
					new MenuItemView(context) {
						@Override
						public MenuAttribute initAttribute() {
							return MenuConverter.getMenuAttribute(pm);
						}
					}.showMenu(false,null);
				}
			});
			return view;
		}
	}
	
	/**
	 * Passes each new play model to the adapter so the playing-row marker moves; any exception
	 * while doing so is printed and swallowed.
	 */
	private MusicPlayManager.PlayModelChangeListener playModelListener = new MusicPlayManager.PlayModelChangeListener() {
		@Override
		public void playModelChange(PlayModel playModel) {
			try {
				if (adapter != null) {
					adapter.setPlayModel(playModel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
}
