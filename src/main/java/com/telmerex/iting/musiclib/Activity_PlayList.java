package com.telmerex.iting.musiclib;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.telmerex.imusic.controller.playlist.PlayListHead;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.mv.VideoIjkPlayerActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.NoTouchableListView;
import com.telmerex.iting.musiclib.cmd.cmd_get_album_songs;
import com.telmerex.iting.musiclib.cmd.cmd_getgedan_detail;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.MVInfo;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONException;
import org.json.JSONObject;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.iting.musiclib.cmd.cmd_GetMusicTopSong;
import com.telmerex.iting.musiclib.cmd.cmd_get_catalog_songs;
import com.telmerex.iting.musiclib.cmd.cmd_get_more_new_songs;
import com.telmerex.iting.musiclib.cmd.cmd_getrecommendsongs;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetAlbum;
import com.telmerex.net.imusic.CmdGetCatalog;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import android.util.TypedValue;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.Log;
import com.telmerex.net.imusic.CmdGetResCommentCount;
import com.telmerex.net.imusic.playlist.CmdPlayListRecommandList;
import com.meituan.robust.PatchProxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.meituan.robust.PatchProxyResult;
import it.carlom.stikkyheader.core.StikkyHeaderBuilder;
import it.carlom.stikkyheader.core.StikkyHeaderListView;
import it.carlom.stikkyheader.core.animator.AnimatorBuilder;
import it.carlom.stikkyheader.core.animator.HeaderStikkyAnimator;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v13.compat.permissons.PermissionUtil;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.iting.musiclib.cmd.CmdGetSoundRadioSongs;
import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageButton;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.base.MenuDataItem;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.more.resComment.ResourcesComment;
import com.telmerex.imusic.controller.search.singer.SelectBatchSongsFragment;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.UserInfo;
import com.umeng.analytics.MobclickAgent;
import java.util.Calendar;
import android.widget.AdapterView;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.iting.musiclib.model.QQlist;
import com.telmerex.net.imusic.CmdCheckDownloadFlag;
import com.telmerex.net.imusic.CmdCheckDownloadRole;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.view.IMSimpleDraweeView;
import java.util.Collections;
import java.util.Comparator;
import android.graphics.Color;

/**
 * 歌单列表.
 */
public class Activity_PlayList extends PlaylistBuild implements
		Handler.Callback {
	/**
	 * When a handler is set here, each method below returns its result instead of running its own
	 * body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	protected static final int UPDATE_MUSIC_LIST = 12;

	protected static final int UI_ADD_LIST_FOOTER = 13;

	protected static final int UI_REMOVE_LIST_FOOTER = 14;

	protected static final int UI_FIRST_ADD_LIST_FOOTER = 15;

	protected static final int UI_INIT_FOOTER_VIEW = 16;

	public static final String EXTRA_KEY_DESC = "desc";
	public static final String EXTRA_KEY_NAME = "name";
	public static final String EXTRA_KEY_TYPE = "type";
	public static final String EXTRA_KEY_PIC = "pic";
	public static final String EXTRA_KEY_RESID = "resid";
	public static final String EXTRA_KEY_PARENT_PATH = "parentPath";
	public static final String EXTRA_KEY_FROM_SINGER = "fromsinger";
	public static final int MIN_CLICK_DELAY_TIME = 3000;
	public static final int PAGE_MAX_ROWS = 30;
	public static final String SORT_KEY_PRE = "sort_";
	
	private String sortDialogId;
	// sort order saved for this list: 1 = default, 2 = by song name, 3 = by singer name
	private int sortType;
	private ArrayList<MySong> cachedSongs;

	int mode = 0;
	long resId = 0;

	private PlayListHead playListHead;

	/**
	 * User id of the playlist owner from the playlist detail; -1 until a detail has arrived.
	 */
	int ownerUserId = -1;

	Context context;

	int page = 1;

	/**
	 * isLoadingNextPage blocks overlapping page loads. isEmpty makes the end-of-list toast show only
	 * once.
	 */
	boolean hasMore = false;

	boolean isLoadingNextPage = false;

	boolean isEmpty = false;

	String blackListFlag = null;

	/**
	 * 列表来源类型，决定统计来源和下载的资源类型: the "type" argument, 4 when none is given.
	 * Read by isPlaylistMode (4 or 5) and isFullMode (4 only).
	 * Chooses the row style in MusicAdapter.getView: 2 shows singer thumbnails, 5 shows coloured
	 * rank numbers, 11 shows play counts and episode numbers. Any other value, including the
	 * default 4, uses the plain layout.
	 */
	int listType2 = 4;

	/**
	 * 猜你喜欢
	 */
	Guessyoulike guessYouLike = new Guessyoulike();

	Album album = new Album();

	boolean fromSinger = false;

	TextView titleView;

	TextView songCountView;

	TextView subtitleView;

	String ownerName;

	String ownerFaceUrl;

	String ownerMemberId;

	private boolean favChanged = false;

	private String parentPath = "";

	private int downloadQuality = 0;
	/**
	 * Last comment total received from the server; it is set only when the total is above 0.
	 */
	private int commentTotal;
	private int favCount;

	private View contentView;
	private TextView nameTextView;
	private TextView descTextView;

	private View footerView;

	private String currentBgUrl = null;
	private boolean isLoading;

	ProgressBar loadingProgressBar;

	TextView loadingTextView;

	private ImageView headCoverImageView;
	private ImageView headBgImageView;

	private MusicAdapter adapter;

	private boolean isSortChanged = false;
	private boolean isRefreshing = false;
	private boolean isFooterAdded = false;
	private long lastClickTime = 0;
	private String coverUrl = null;
	private String description;
	private boolean isFirstLoad = true;

	ArrayList<MySong> songList;

	LinearLayout headerLayout;

	NoTouchableListView listView;

	private cmd_getgedan_detail gedanDetailCmd = null;
	private cmd_get_album_songs albumSongsCmd = null;

	boolean isLoadingMore = false;

	List<MySong> mySongs = null;

	List<PlayModel> playModels = null;

	Handler handler = null;

	private String sortKey = "";
	private String sortName = "";
	private String sortValue = "";
	private String sortOrder = "desc";
	private String sortField = "";
	private boolean isScheduledScanMusic = false;

	String picUrl = null;

	MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
		@Override
		public void playModelChange(PlayModel playModel) {
			// The listener may be called off the main thread. Posting through a main-looper
			// handler keeps the adapter update on the UI thread.
			new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					if (adapter != null)
						adapter.updateListData();
					super.handleMessage(msg);
				}
			}.sendEmptyMessage(0);

		}
	};

	View.OnClickListener playAllClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MySong song = (MySong) v.getTag();
			playAllMusic(song);
		}

	};

	View.OnClickListener mvClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MVInfo mv = (MVInfo) v.getTag();
			// Opens the player only when the MV has at least one URL. The first entry supplies the
			// path and the type.
			if (mv != null && mv.mv_url_list != null && mv.mv_url_list.size() != 0) {
				Intent intent = new Intent(context, VideoIjkPlayerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("resId", mv.resId);
				bundle.putString("mvName", mv.title);
				bundle.putString("mvSinger", mv.singer_name);
				bundle.putString("mvPath", mv.mv_url_list.get(0).mv_url);
				bundle.putInt("type", mv.mv_url_list.get(0).type);
				intent.putExtras(bundle);
				Umeng.source = "弹出层MV";
				context.startActivity(intent);
			}
		}
	};

	private MusicInfoManager.MusicDataChangeListener musicDataChangeListener = new MusicInfoManager.MusicDataChangeListener() {
		@Override
		public void musicDataChange() {
			// Goes through the handler as UPDATE_MUSIC_LIST so the list is rebuilt in
			// handleMessage rather than on the caller's thread.
			handler.sendEmptyMessage(UPDATE_MUSIC_LIST);
		}
	};
	private boolean isSelectMode = false;
	private cmd_getgedan_detail detailCmd = null;
	private cmd_get_album_songs albumCmd = null;
	boolean isDataReady = false;
	List<MySong> songs = null;
    LinearLayout bodyLayout;
    private boolean isRequesting = false;
    private ImageView coverImageView;

    TextView emptyTextView;
    ProgressBar progressBar;
    private ImageView backImage;
    private boolean isLocked = false;
    /**
     * Appended to the SharedPreferences key that stores the reverse-order flag, so each radio
     * keeps its own sort direction.
     */
    private String radioKeySuffix = "";
    private String singerText = "";


    private String shareText="";/**
 * When reverse order is off, this must parse as an int. It is the number given to the first
 * row, and each later row counts down from it.
 */
//正序asc 逆叙desc
    private String tagText = "";

    String footerText = null;	
	ArrayList<MySong> songs2;
    private boolean isReversed;

    private String lastBgUrl = null;
    private boolean bgLoaded = false;

    private String downloadDialogId = null;
    TextView countView;

	private void refreshSongList() {
		try{
		// The footer is removed before the adapter is refreshed, so a finished list shows no
		// loading row.
		listView.removeFooterView(footerView);
		if (adapter != null)
			adapter.updateListData();
		
		if(songCountView!=null&&getActivity()!=null){
			// The count shown is read from the adapter after updateListData, so it matches what is
			// displayed.
			songCountView.setText(String.format(getActivity().getResources().getString(R.string.song_number), adapter.getCount()));
		}
		// Re-registers the play model listener on every refresh.
		MusicPlayManager.getInstance(getActivity()).addPlayModelChangeListener(playModelChangeListener);
		// 批量 and download-all take the songs loaded
		songs2 = new ArrayList<MySong>(songs);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void dispatchSongList(List<MySong> ss) {
		// Sorts only once, on the first load in full mode. Sort type 2 sorts by song name pinyin
		// and type 3 by singer pinyin. Any other type leaves isFirstLoad set.
		if (isFullMode() && isFirstLoad && ss!=null) {
			if(sortType == 2){
				sortByNamePinyin(ss);
				updateSongList(ss);
				isFirstLoad = false;
			}else if(sortType == 3){
				sortBySingerPinyin(ss);
				updateSongList(ss);
				isFirstLoad = false;
			}
		}
	}
	
	private void refreshAdapter() {
		try{
		if (adapter != null)
			adapter.updateListData();
		songs2 = new ArrayList<MySong>(songs);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Plays the loaded list. A null song means "play all from the top"; a non-null song starts
	 * playback at the song whose resID matches it. Does nothing when playModels is null, and only
	 * shows a toast when it is empty.
	 */
	public void playAllMusic(MySong o) {
		try{
		if (playModels != null && playModels.size() == 0) {
			AppUtils.showToast(context, "没有可播放的歌曲");
		} else if (playModels != null && playModels.size() > 0) {
			AppUtils.setLastPlayer(context, 100);
			if (o == null) {
				playModels.get(0).isPlaying = true;
				int playable = 0;
				StringBuffer sbuffer = new StringBuffer();
				List<PlayModel> models = new ArrayList<PlayModel>();
				for (int i = 0; i < playModels.size(); i++) {
					PlayModel model = playModels.get(i);
					// The playable count needs a non-null flag and a passing price check. The id
					// list below still takes every model, whether it counted or not.
					if(model.flag != null && model.priceResCheck()){
						playable++;
					}
						// Builds a comma-separated list of ids with no trailing comma, for example
						// "11,12,13" for three models.
						if (i == playModels.size() - 1) {
							sbuffer.append(model.resID);
						} else {
							sbuffer.append(model.resID + ",");
						}
						Flag f = null;
						if (!TextUtils.isEmpty(model.flag)) {
							try {
								f = new Flag();
								JSONObject jsonObject = new JSONObject(model.flag);
								f.fromJSON(jsonObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// A model is queued only when its flag parsed into a Flag and overdueFlag
						// is not 1. Models with an empty flag are left out. So are those whose
						// flag fails to parse, because f stays null when the Flag constructor
						// throws.
						if(f != null){
							if(f.overdueFlag != 1){
								models.add(model);
							}
						}
				}
				MusicPlayManager.getInstance(getActivity()).setPlayOperateSource(3);
				//全为试听和付费资源
				if(playable == playModels.size()){
					checkResRoleAndPlay(sbuffer.toString(),playable);
				}else{
					MusicPlayManager.getInstance(getActivity()).playAndUpdatePlayListIdAndType(models,resId,listType2);
				}
			} else {
				List<PlayModel> rs = new ArrayList<PlayModel>();
				for (PlayModel model : playModels) {
					// Marks only the tapped song as playing. Every other model is reset to not
					// playing.
					model.isPlaying = model.resID == o.resId;
					Flag f = null;
					if (!TextUtils.isEmpty(model.flag)) {
						try {
							f = new Flag();
							JSONObject jsonObject = new JSONObject(model.flag);
							f.fromJSON(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(f != null){
						if(f.overdueFlag != 1){
							rs.add(model);
						}
					}
				}
				MusicPlayManager.getInstance(getActivity()).setPlayOperateSource(4);
				MusicPlayManager.getInstance(getActivity()).playAndUpdatePlayListIdAndType(rs,resId,listType2);

				try{
					// Throws when rs is empty, for example when every model was overdue. The inner
					// catch keeps that from skipping the page save below.
					CountlyAgent.onEvent(getActivity(), "activity_source_online", rs.get(0).resID + "_" + title_textView.getText() + "_" + 0);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			// Saves the current page only for list type 4 with a positive resource id.
			if (listType2 == 4 && resId > 0) {
				SharedPreferencesUtil.setConfig(getActivity(), "imusic",
						"playlistsong_page", page);
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Asks the service about the ids in resIds while a progress dialog is shown. The dialog id is
	 * passed on in an AtomicReference so the purchase flow can close it later.
	 */
	private void checkResRoleAndPlay(final String resIds,final int playable) {
		if(TextUtils.isEmpty(resIds)){
			return;
		}
		final AtomicReference<String> dialogId = new AtomicReference<String>();
		dialogId.set(DialogManager.showProgressDialog(context,"正在请求数据,请您稍等...",null));
		ServiceManager.getInstance().checkResRole(context, resIds, false,new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try{
				switch (msg.what) {
				case 0:
					// When every playable song comes back in the result, the purchase-to-listen
					// flow starts from the first model and keeps the dialog open. Otherwise the
					// dialog is closed and the whole list plays as is.
					List res = (List) msg.obj;
					/*
					 * 查到资源只为试听
					 */
					if(res != null && res.size() > 0 && res.size() == playable){
						if(playModels != null && playModels.size() > 0){
							ServiceManager.getInstance().purchaseListenResource(context,playModels.get(0),5,1,false,dialogId);
						}
					}else{
						DialogManager.closeDialog(dialogId.get());
						List<PlayModel> rs = new ArrayList<PlayModel>();
						rs.addAll(playModels);
						MusicPlayManager.getInstance(getActivity()).play(rs);
					}
					break;
				case 1:
					DialogManager.closeDialog(dialogId.get());
					List<PlayModel> rs = new ArrayList<PlayModel>();
					rs.addAll(playModels);
					MusicPlayManager.getInstance(getActivity()).play(rs);
					break;
				case 2:
					DialogManager.closeDialog(dialogId.get());
					break;
				}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each msg.what expects a matching command object in msg.obj (1 recommend, 2 new songs, 3
	 * album, 4 playlist detail, 5 top songs, 7 and 8 catalog). A mismatched type throws inside the
	 * try block and the message is dropped.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 1:
					cmd_getrecommendsongs getRecommendCmd = (cmd_getrecommendsongs) msg.obj;
					parentPath = getRecommendCmd.response.parentPath;
					final ArrayList<MySong> songList = getRecommendCmd.response.songs;
					// On an empty result the list is replaced by a fresh empty one, so songs
					// already shown are no longer in songs.
					if (songList == null || songList.size() == 0) {
						songs = new ArrayList<MySong>();
						hasMore = true;
						// An empty page steps the page number back so the next load-more asks for
						// the same page again. It never goes below 1.
						if (page > 1) {
							page = page - 1;
						}
						AppUtils.showToast(context, "没有更多了");
						listView.removeFooterView(footerView);
					} else {
						songs.addAll(songList);
						refreshSongList();
						// The rows are added to the player list and dispatched 50 ms later, after
						// refreshSongList has run. Case 7 does the same work at once and refreshes
						// afterwards.
						runDelayed(new Runnable() {
							@Override
							public void run() {
								for (MySong song : songList) {
									addPlayModel(song);
								}
								dispatchSongList(songList);
							}
						}, 50);
					}
					if (page == 1) {
						final String name = getArguments().getString("name");
						final String desc = getArguments().getString("desc");
						final String pic = getArguments().getString("pic");
						runDelayed(new Runnable() {
							@Override
							public void run() {
								applyHeader(name, desc, pic, true);
							}
						}, 50);
					}
					break;
				case 2:
					cmd_get_more_new_songs getNewSongsCmd = (cmd_get_more_new_songs) msg.obj;
					parentPath = getNewSongsCmd.response.parentPath;
					final ArrayList<MySong> newSongs = getNewSongsCmd.response.songs;
					if (newSongs == null || newSongs.size() == 0) {
						hasMore = true;
						if (page > 1) {
							page = page - 1;
						}
						AppUtils.showToast(context, "没有更多了");
						listView.removeFooterView(footerView);
						refreshAdapter();
					} else {
						// The first page resets the song counter and the play models, so a reload
						// does not stack onto an earlier result.
						if (page == 1) {
							mode = 0;
							playModels.clear();
						}
						songs.addAll(newSongs);
						refreshSongList();
						runDelayed(new Runnable() {
							@Override
							public void run() {
								for (MySong song : newSongs) {
									addPlayModel(song);
								}
								dispatchSongList(newSongs);
							}
						}, 50);
					}
					// 更新头部
					if (page == 1 && newSongs != null && newSongs.size() > 1) {
						String name = getArguments().getString("name", "");
						String avatar = newSongs.get(0).singer_pic_url;
						final String finalAvatar = avatar;
						runDelayed(new Runnable() {
							@Override
							public void run() {
								applyHeader(name, "", finalAvatar, true);
							}
						}, 50);
					}
					break;
				case 7:
					cmd_get_catalog_songs catalogCmd = (cmd_get_catalog_songs) msg.obj;
					parentPath = catalogCmd.response.parentPath;
					final ArrayList<MySong> cataSongList = catalogCmd.response.songs;
					if (cataSongList == null || cataSongList.size() == 0) {
						hasMore = true;
						if (page > 1) {
							page = page - 1;
						}
						AppUtils.showToast(context, "没有更多了");
						listView.removeFooterView(footerView);
						refreshAdapter();
					} else {
						if (page == 1) {
							mode = 0;
							playModels.clear();
						}
						songs.addAll(cataSongList);
						for (MySong song : cataSongList) {
							addPlayModel(song);
						}
						dispatchSongList(cataSongList);
						refreshSongList();
					}
					break;
				case 3:
					cmd_get_album_songs getAlbumSongsCmd = (cmd_get_album_songs) msg.obj;
					// Only the first page's command is kept. Later pages only append songs.
					if (page == 1) {
						albumCmd = getAlbumSongsCmd;
					}
					parentPath = getAlbumSongsCmd.response.parentPath;

					FavoriteManager favoriteManager = FavoriteManager.getInstance(context);
					// Favourite state is checked against the album's own resId here, while cases
					// 4, 5 and 8 check the screen's resId.
					if (album != null && favoriteManager.hasOnlineFavourite(album.resId)) {
						album.isFavOnline = true;
						playListHead.favImg.setImageResource(R.drawable.player_fav_selected);
					}

					final ArrayList<MySong> albumSongList = getAlbumSongsCmd.response.songs;
					if (albumSongList != null && albumSongList.size() > 0) {
						if (songs == null) {
							songs = new ArrayList<MySong>();
						}
						songs.addAll(albumSongList);
						refreshSongList();
						runDelayed(new Runnable() {
							@Override
							public void run() {
								for (MySong song : albumSongList) {
									addPlayModel(song);
								}
								dispatchSongList(albumSongList);
							}
						}, 50);
					} else {
						songs = new ArrayList<MySong>();

						hasMore = true;
						if (page > 1) {
							page = page - 1;
						}
						AppUtils.showToast(context, "没有更多了");
						listView.removeFooterView(footerView);
						refreshAdapter();
					}

					// 更新头部
					if (page == 1 && getAlbumSongsCmd != null) {
						final String title = getAlbumSongsCmd.response.title;
						String desc = "";
						if (TextUtils.isEmpty(getAlbumSongsCmd.response.desc)) {
							desc = getArguments().getString("desc", "");
						} else {
							desc = getAlbumSongsCmd.response.desc;
						}
						final String description = desc;
						final String picUrl = getAlbumSongsCmd.response.pic_url;

						// 专辑的发布时间要显示在heaer里的userName空间上
						if (playListHead != null && playListHead.userName != null && !TextUtils.isEmpty(getAlbumSongsCmd.response.public_time)) {
							playListHead.userName.setText(getAlbumSongsCmd.response.public_time);
						}

						runDelayed(new Runnable() {
							@Override
							public void run() {
								applyHeader(title, description, picUrl, true);

								// Album details are requested separately only when the local album
								// and this response both have no title, description or picture. A
								// null result or a network error leaves the header as it is.
								if (TextUtils.isEmpty(album.resName) && TextUtils.isEmpty(album.resDesc) && TextUtils.isEmpty(album.pic_url)) {
									// 网络请求他的数据
									if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description) && TextUtils.isEmpty(picUrl)) {
										CmdGetAlbum requestCmd = new CmdGetAlbum();
										requestCmd.request.resId = resId;
										NetworkManager.getInstance().connector(context, requestCmd, new QuietHandler(context) {
											@Override
											public void networkEnd(Object data) {
												if (data == null) {
													return;
												}
												if (data instanceof CmdGetAlbum) {
													CmdGetAlbum cmd = (CmdGetAlbum) data;
													Album album_ = cmd.response.result;
													album.resName = album_.resName;
													album.singer = album_.singer;
													album.pic_url = album_.pic_url;
													album.resDesc = album_.resDesc;
													album.publishTime = album_.publishTime;
													bindHeader(album.resName, album.resDesc, album.pic_url);
												}
											}

											@Override
											public void networkError(Object data, String code, String message) {
											}
										});
									}
								}
							}
						}, 50);
					}
					break;
				case 4:
					cmd_getgedan_detail getgedan_detailCmd = (cmd_getgedan_detail) msg.obj;
					parentPath = getgedan_detailCmd.response.parentPath;
					guessYouLike = getgedan_detailCmd.response.Playlist;
					if (guessYouLike != null) {
						if (page == 1) {
							detailCmd = getgedan_detailCmd;
						}
						favCount = guessYouLike.fav_count;
						PlayList fav = new PlayList();
						fav.resId = guessYouLike.resId;
						FavoriteManager favoriteManager1 = FavoriteManager.getInstance(context);
						if (favoriteManager1.hasOnlineFavourite(resId)) {
							guessYouLike.isFavOnline = true;
							playListHead.favImg.setImageResource(R.drawable.player_fav_selected);
						}
						//用户ID
						ownerUserId = getgedan_detailCmd.response.userid;
						ownerMemberId = getgedan_detailCmd.response.memberId;
						blackListFlag = getgedan_detailCmd.response.isBlackList;
						String username = getgedan_detailCmd.response.username;
						if (TextUtils.isEmpty(username)) {
							// An empty username is shown as "匿名". ownerName is then read back from
							// the view, so it holds whichever text was set.
							playListHead.userName.setText("匿名");
						}else {
							playListHead.userName.setText(username);
						}
						ownerName = playListHead.userName.getText().toString();
						int listenCount = guessYouLike.listen_count;
						if (listenCount > 0) {
							if (listenCount > 10000) {
								// Counts above 10000 are shown in whole units of 万, rounded
								// down. For example, 25000 gives 25000/10000 = 2, shown as
								// "2万". Exactly 10000 is not above the limit and is shown as
								// "10000".
								int newNumber = ((listenCount / 10000));
								playListHead.listenCount.setText(newNumber + "万");
							} else {
								playListHead.listenCount.setText("" + listenCount);
							}
							playListHead.listenCount.setVisibility(View.VISIBLE);
						}

						String userface = getgedan_detailCmd.response.faceurl;
						if (!TextUtils.isEmpty(userface)) {
							ImageLoaderUtils.load(this, playListHead.userPhoto, userface);
							ownerFaceUrl = userface;
						}
						// The event is posted 500 ms later with a key of the form resId_name.
						postDelayedEvent("page_list_info", this.resId + "_"
								+ this.guessYouLike.name, 500);
					}

					final ArrayList<MySong> songlist = getgedan_detailCmd.response.songs;
					if (songlist != null && songlist.size() > 0) {
						if (songs == null) {
							songs = new ArrayList<MySong>();
						}
						// 网络不可用
						if (!NetworkUtil.isNetworkConnectivity(context)) {
							if (songs != null && songs.size() > 0) {
								page++;
							}
						}
						// In full mode every page is also kept in cachedSongs.
						if (isFullMode()) {
							if (cachedSongs == null) {
								cachedSongs = new ArrayList<MySong>();
							}
							cachedSongs.addAll(songlist);
						}
						fillPinyin((List) songlist);
						songs.addAll(songlist);
						refreshSongList();
						runDelayed(new Runnable() {
							@Override
							public void run() {
								for (MySong song : songlist) {
									addPlayModel(song);
								}
								dispatchSongList(songlist);
							}
						}, 50);

						// A page shorter than 30 songs loads the recommendation list once, unless
						// isDataReady is already set. The empty branch applies the same rule.
						if (songlist.size() < 30 && !isDataReady) {
							loadRecommendList();
						}
					} else {
						hasMore = true;
						if (page > 1) {
							page = page - 1;
						}
						AppUtils.showToast(context, "没有更多了");
						listView.removeFooterView(footerView);
						if ((songlist == null || songlist.size() < 30) && !isDataReady) {
							loadRecommendList();
						}
						if (adapter != null) {
							adapter.updateListData();
						}
					}
					// 更新头部
					if (guessYouLike != null && page == 1) {
						String name = guessYouLike.name;
						String desc = guessYouLike.desc;
						String pic = guessYouLike.pic_url;
						runDelayed(new Runnable() {
							@Override
							public void run() {
								applyHeader(name, desc, pic, true);
							}
						}, 50);
					}
					break;
				case 5:
					cmd_GetMusicTopSong cmd_topsong = (cmd_GetMusicTopSong) msg.obj;
					// Nothing in this case runs before the adapter exists, not even the header.
					if (adapter != null) {
						guessYouLike = new Guessyoulike();
						guessYouLike.resId = this.resId;
						guessYouLike.resType = 32;
						guessYouLike.pic_url = getArguments().getString("pic");
						guessYouLike.name = getArguments().getString("name");
						guessYouLike.desc = getArguments().getString("desc");
						parentPath = cmd_topsong.response.parentPath;
						List<MySong> tmp_songlist = cmd_topsong.response.songlist;
						if (tmp_songlist != null) {
							// The cast assumes the response list is an ArrayList. Any other List
							// type throws and the message is dropped.
							final ArrayList<MySong> topSongs = (ArrayList<MySong>) tmp_songlist;
							if (topSongs != null) {
								FavoriteManager favoriteManager2 = FavoriteManager
										.getInstance(context);
								if (favoriteManager2.hasOnlineFavourite(resId)) {
									guessYouLike.isFavOnline = true;
									playListHead.favImg.setImageResource(R.drawable.player_fav_selected);
								}
							}
							if (topSongs == null || topSongs.size() <= 0) {
								songs = new ArrayList<MySong>();
								hasMore = true;
								if (page > 1) {
									page = page - 1;
								}
								AppUtils.showToast(context, "没有更多了");
							} else {
								if (!NetworkUtil.isNetworkConnectivity(context)) {
									if (songs != null && songs.size() > 0) {
										page++;
									}
								}
								for (MySong song : topSongs) {
									// Each top song's resId is copied from song_id and its resType
									// is set to 5. mode counts the added songs and feeds the
									// song-count text.
									song.resId = song.song_id;
									song.resType = 5;
									songs.add(song);
									mode++;
								}
								runDelayed(new Runnable() {
									@Override
									public void run() {
										for (MySong song : topSongs) {
											addPlayModel(song);
										}
										dispatchSongList(topSongs);
									}
								}, 50);

								if (playModelChangeListener != null) {
									MusicPlayManager.getInstance(getActivity()).addPlayModelChangeListener(playModelChangeListener);
								}
								if (this.songCountView != null && getActivity() != null) {
									this.songCountView.setText(String.format(getActivity().getResources().getString(R.string.song_number), mode));
								}
							}
							// 去掉底部加载更多
							listView.removeFooterView(footerView);
							refreshAdapter();
						}
						// 更新头部
						if (page == 1 && guessYouLike != null && handler != null) {
							String name = guessYouLike.name;
							String desc = guessYouLike.desc;
							String pic = guessYouLike.pic_url;
							runDelayed(new Runnable() {
								@Override
								public void run() {
									applyHeader(name, desc, pic, true);
								}
							}, 50);
						}
					}
					break;
				case 8:
					CmdGetCatalog cmd_catalog = (CmdGetCatalog) msg.obj;
					parentPath = cmd_catalog.response.parentPath;

					FavoriteManager favoriteManager2 = FavoriteManager.getInstance(context);
					if (album != null && favoriteManager2.hasOnlineFavourite(resId)) {
						album.isFavOnline = true;
						playListHead.favImg.setImageResource(R.drawable.player_fav_selected);
					}

					List<ResBase> resList = cmd_catalog.response.resList;
					if (resList != null && resList.size() > 0) {
						for (ResBase resBase : cmd_catalog.response.resList) {
							if (resBase instanceof Ring) {
								Ring ring = (Ring) resBase;
								MySong mySong = new MySong();
								// song_id is an int, so a resId outside the int range keeps only
								// its low 32 bits.
								mySong.song_id = (int) ring.resId;
								mySong.song_name = ring.resName;
								mySong.singer_name = ring.singer;
								mySong.resId = ring.resId;
								mySong.resType = ring.resType;
								mySong.parentId = ring.parentId;
								mySong.parentPath = parentPath;
								// The quality and subscription tags are copied only when the ring
								// carries a flag object. Otherwise they keep MySong's defaults.
								if (ring.flag != null) {
									mySong.mv_tag = ring.flag.mvFlag;
									mySong.hq_tag = ring.flag.hqFlag;
									mySong.surpass_tag = ring.flag.surpassFlag;
									mySong.sq_tag = ring.flag.sqFlag;
									mySong.overdueFlag = ring.flag.overdueFlag;
									mySong.subscribe_tag = ring.flag.subscribe_tag;
									mySong.listen_subscribe_tag = ring.flag.listen_subscribe_tag;
									mySong.crFlag = ring.flag.crFlag;
								}
								songs.add(mySong);
								addRingPlayModel(ring);
							}
							// mode is incremented for every resource, including ones that are not
							// a Ring, so the shown count can exceed the number of rows added.
							mode++;
						}
						refreshSongList();
						if (playModelChangeListener != null) {
							MusicPlayManager.getInstance(getActivity()).addPlayModelChangeListener(playModelChangeListener);
						}
						if (this.songCountView != null && getActivity() != null) {
							this.songCountView.setText(String.format(getActivity().getResources().getString(R.string.song_number), mode));
						}
					} else {
						songs = new ArrayList<MySong>();
						hasMore = true;
						if (page > 1) {
							page = page - 1;
						}
						AppUtils.showToast(context, "没有更多了");
						listView.removeFooterView(footerView);
						refreshAdapter();
					}
					break;
				case UPDATE_MUSIC_LIST:
					// List types 8 and 6 skip this refresh.
					if (listType2 != 8 && listType2 != 6) {
						refreshAdapter();
					}
					break;
				case UI_ADD_LIST_FOOTER:
					listView.addFooterView(footerView);
					refreshAdapter();
					break;
				case UI_REMOVE_LIST_FOOTER:
					listView.removeFooterView(footerView);
					refreshAdapter();
					break;
				case UI_FIRST_ADD_LIST_FOOTER:
					listView.addFooterView(footerView);
					refreshAdapter();
					break;
				case UI_INIT_FOOTER_VIEW:
					// A new footer view is built and select mode is switched on. The new footer is
					// not attached here. UI_ADD_LIST_FOOTER and UI_FIRST_ADD_LIST_FOOTER attach it
					// later.
					footerView = creatLoadMoreView(null, true);
					isSelectMode = true;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 20107, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // A missing "type" argument gives 0, which replaces the field's initial value of 4.
        listType2=getArguments().getInt("type",0);
        if(listType2!=4 && listType2!=5){
        }
    }
    private void loadRecommendList() {  //加载歌单、专辑详情下面的推荐列表
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20101, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // isDataReady is set as soon as the request is sent, not when the reply arrives.
        isDataReady=true;
        final CmdPlayListRecommandList cmd=new CmdPlayListRecommandList();
        cmd.request.pageNum=1;
        // Only the first page of up to 5 related playlists is requested for resId.
        cmd.request.maxRows=5;
        cmd.request.resId=resId;
        NetworkManager.getInstance().connector(context,cmd,new QuietHandler(context) {

            @Override
            public void networkEnd(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20155, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                isLoading = false;
                // A null result or a result of another command type is ignored; isLoading has
                // already been cleared above either way.
                if (result != null && result instanceof CmdPlayListRecommandList) {
                    List<PlayList> playListList = ((CmdPlayListRecommandList) result).response.resList;
                    // The adapter may not exist yet when the reply comes back; in that case, or
                    // when the list is empty, the recommendations are dropped.
                    if (playListList != null && playListList.size() > 0 && adapter!=null) {
                        adapter.setPlayList(playListList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void networkError(Object result, String resultCode, String msg) {
            }
        });
    }
    void toggleFavSong(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20102, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // isFavOnline decides whether to add or remove, so it must match the server state; it is
        // flipped only inside onSuccessed, and a failed request leaves it unchanged.
        if(guessYouLike==null)return;
        if(guessYouLike.isFavOnline==false){ //收藏
            // The handler runs on the main looper because its callbacks update header views and
            // show toasts.
            FavoriteManager.getInstance(context).favoriteOnline(guessYouLike, new ServiceResultHandler(Looper.getMainLooper()){

                @Override
                public void onStart() {}

                @Override
                public void onSuccessed(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20156, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The header views may be gone by the time the reply arrives; any exception
                    // here is only printed.
                    try {
                        favChanged=true;
                        AppUtils.showToast(context,msg);
                        playListHead.favImg.setImageResource(R.drawable.player_fav_selected);
                        guessYouLike.isFavOnline=true;

                        favCount++;
                        // Nothing is written when favCount is 0 or less, so the label keeps
                        // whatever text it had before.
                        if(playListHead.favCount!=null && favCount>0){
                            if(favCount>10000){
                                // Counts above 10000 are shown in units of 万 (ten thousand),
                                // rounded down: 12345 gives 12345/10000 = 1万, and exactly
                                // 20000 gives 2万. Counts of 10000 or fewer are shown as the plain
                                // number.
                                playListHead.favCount.setText((favCount/10000)+"万");
                            }else {
                                playListHead.favCount.setText(""+favCount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20157, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    AppUtils.showToast(context,msg);
                }

            });

            // The analytics event is sent right after the request is started, before the result is
            // known, so it is recorded even if the favorite later fails.
            try {
                CountlyAgent.onEvent(context, "activity_list_collect",guessYouLike.resId+"_"+guessYouLike.name+"_"+playListHead.userName.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            FavoriteManager.getInstance(context).delOnlineFavourite(guessYouLike, new ServiceResultHandler(Looper.getMainLooper()) {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessed(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20158, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        favChanged=true;
                        AppUtils.showToast(context,msg);
                        guessYouLike.isFavOnline=false;
                        playListHead.favImg.setImageResource(R.drawable.player_fav_pressed);
                        favCount--;
                        // favCount is decremented without a floor, so it can go below 0; when it
                        // reaches 0 or less the label is left unchanged instead of being cleared.
                        if (playListHead.favCount != null && favCount > 0) {
                            if (favCount > 10000) {
                                // Same 万 formatting as when adding a favorite: integer division,
                                // so 10001 shows as 1万.
                                playListHead.favCount.setText((favCount / 10000) + "万");
                            } else {
                                playListHead.favCount.setText("" + favCount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20159, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    AppUtils.showToast(context,msg);
                }
            });

            try {
                CountlyAgent.onEvent(context, "activity_list_collect_cancel",guessYouLike.resId+"_"+guessYouLike.name+"_"+playListHead.userName.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Album version of toggleFavSong: it shares the same favCount and header views, but does not
     * set favChanged and sends no analytics event.
     */
    private void toggleFavAlbum(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20103, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if(album==null)return;
        if(album.isFavOnline==false){
            FavoriteManager.getInstance(context).favoriteOnline(album, new ServiceResultHandler(Looper.getMainLooper()){

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessed(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20160, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        playListHead.favImg.setImageResource(R.drawable.player_fav_selected);
                        album.isFavOnline=true;
                        AppUtils.showToast(context,msg);
                        favCount++;
                        if(playListHead.favCount!=null && favCount>0){
                            if(favCount>10000){
                                playListHead.favCount.setText((favCount/10000)+"万");
                            }else {
                                playListHead.favCount.setText(""+favCount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20161, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    AppUtils.showToast(context,msg);
                }
            });
        }
        else {
            FavoriteManager.getInstance(context).delOnlineFavourite(album, new ServiceResultHandler(Looper.getMainLooper()) {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessed(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20162, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        album.isFavOnline=false;
                        playListHead.favImg.setImageResource(R.drawable.player_fav_pressed);
                        AppUtils.showToast(context,msg);
                        favCount--;
                        if (playListHead.favCount != null && favCount > 0) {
                            if (favCount > 10000) {
                                playListHead.favCount.setText((favCount / 10000) + "万");
                            } else {
                                playListHead.favCount.setText("" + favCount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20163, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    AppUtils.showToast(context,msg);
                }
            });
        }
    }

    /**
     * A null argument is ignored. When there is no list yet, the passed list itself becomes
     * songList, so changes the caller makes to it afterwards show up here too.
     */
    void appendSongs(ArrayList<MySong> songs){
        if (PatchProxy.proxy(new Object[]{songs}, this, changeQuickRedirect, false, 20108, new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            return;
        }
        if(songs==null)return;
        if(songList!=null)songList.addAll(songs);
        else songList=songs;
    }
    /**
     * Dispatches on listType2, which createView reads from the "type" argument (4 when missing).
     * Types without a branch here load nothing, and isLoading stays true for them.
     */
    private void loadListData(boolean clearListData){
        if (PatchProxy.proxy(new Object[]{new Byte(clearListData ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 20104, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        isLoading=true;
        if(listType2==4){
            /**歌单详情页*/
            Umeng.source="歌单页";
            GetPlayListData(clearListData);
        }else if(listType2==3){
            Umeng.source="专辑页";
            /**专辑详情页*/
            GetAlbumData(clearListData);
        }else if(listType2==5){
            /**歌曲排行榜*/
            Umeng.source = "歌曲排行榜";
            GetSongOrderData(clearListData);
        }else if(listType2==8){
            GetCatalogData(clearListData);
        }else if(listType2==10){
            Umeng.source="从活动页进入";
            // Only the type 10 entry clears bodyLayout before loading catalog data.
            bodyLayout.removeAllViews();
            GetCatalogData(clearListData);
        }else if(listType2==1){
            Umeng.source="今日推荐";
            loadRecommendPage();
            // The page-view event is delayed by 2000 ms.
            postDelayedEvent("page_list_info",resId+"_今日推荐歌单",2000L);
        }else if(listType2==2){
            Umeng.source="新歌速递";
            loadNewSongs();
        }else if(listType2==7){
            Umeng.source="首页栏目";
            loadCatalogSongs();
        }else if(listType2==11){
            // Only the sound radio loader is wrapped, so a failure there is printed and the method
            // goes on.
            try {
                GetSoundRadioData(clearListData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void loadCatalogSongs(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20105, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String picurl=getArguments().getString("pic");
        if(!TextUtils.isEmpty(picurl)){
            try {
                ImageLoaderUtils.load(this,playListHead.topBg,picurl);
                ImageLoaderUtils.load(this,playListHead.topBackgroundImg,picurl,true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(getArguments().getString("title"))){
            setTitle(getArguments().getString("title"));
            try {
                CountlyAgent.onEvent(context, "page_list_info",resId+"_"+getArguments().getString("title"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The header shows today's date in place of a user name, with the user photo hidden.
        String dateStr=new SimpleDateFormat("yyyy年MM月dd日 ").format(new Date(System.currentTimeMillis()));
        playListHead.userPhoto.setVisibility(View.GONE);
        playListHead.userName.setText(dateStr);
        playListHead.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
        final cmd_get_catalog_songs cmd=new cmd_get_catalog_songs();
        cmd.request.page=page;
        // Pages are requested 30 songs at a time, using the current page counter.
        cmd.request.size=30;
        cmd.request.catalogId=resId;
        cmd.request.parentPath=this.parentPath;
        NetworkManager.getInstance().connector(context,cmd,new QuietHandler(context) {

            @Override
            public void networkEnd(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20164, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The refresh message is sent before isLoading is cleared and before the result is
                // handed to the handler as message 7.
                sendRefreshMessage();
                isLoading=false;
                isLoadingNextPage=false;
                // A null result, or no handler, means nothing is posted, although loading is still
                // marked finished.
                if (handler != null && result!=null) {
                    Message message = new Message();
                    message.what = 7;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void networkError(Object result, String resultCode, String msg) {
                if (PatchProxy.proxy(new Object[]{result, resultCode, msg}, this, changeQuickRedirect, false, 20165, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                sendRefreshMessage();
                if (handler != null) {
                    // UI_REMOVE_LIST_FOOTER reports a load failure to the handler; a null msg falls
                    // back to a default failure text.
                    handler.sendEmptyMessage(UI_REMOVE_LIST_FOOTER);
                }
                isLoading=false;
                isLoadingNextPage=false;
                AppUtils.showToast(context, msg==null?"加载失败":msg);
            }

        });
    }

    private void loadNewSongs(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20106, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String picurl=getArguments().getString("pic","");
        bindHeader(getArguments().getString("name",""),"",picurl);
        postDelayedEvent("page_list_info",resId+"_新歌速递",2000L);
        String dateStr=new SimpleDateFormat("yyyy年MM月dd日 ").format(new Date(System.currentTimeMillis()));
        playListHead.userPhoto.setVisibility(View.GONE);
        playListHead.userName.setText(dateStr);
        playListHead.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
        final cmd_get_more_new_songs cmd=new cmd_get_more_new_songs();
        cmd.request.page=page;
        cmd.request.size=30;
        cmd.request.parentPath=this.parentPath;
        NetworkManager.getInstance().connector(context,cmd,new QuietHandler(context) {

            // The cached result is ignored on purpose, so only the network reply fills the list.
            @Override
            public void networkCache(Object result) {

            }

            @Override
            public void networkEnd(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20167, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                sendRefreshMessage();
                isLoading=false;
                isLoadingNextPage=false;
                if (handler != null && result!=null) {
                    Message message = new Message();
                    // New song results are handed to the handler as message 2, while catalog songs
                    // use 7.
                    message.what = 2;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void networkError(Object result, String resultCode, String msg) {
                if (PatchProxy.proxy(new Object[]{result, resultCode, msg}, this, changeQuickRedirect, false, 20168, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                sendRefreshMessage();
                // Only an error whose result is this command type clears isLoading and reports
                // failure. For any other error isLoading stays true, which can block further
                // loads.
                if(result!=null && result instanceof cmd_get_more_new_songs) {
                    if (handler != null) {
                        handler.sendEmptyMessage(UI_REMOVE_LIST_FOOTER);
                    }
                    isLoading = false;
                    isLoadingNextPage = false;
                    AppUtils.showToast(context, msg==null?"加载失败":msg);
                }
            }

        });
    }
    private void loadCommentCount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20109, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if(!isShowCommentIcon()) return;
        // Comment counts are only fetched for playlist, album and song chart pages; every other
        // list type returns with no request.
        if(listType2==4 ||listType2==3 || listType2==5){
            try{
                final CmdGetResCommentCount cmd = new CmdGetResCommentCount();
                cmd.request.resId = resId;
                // Albums (type 3) take resType from album; playlists (4) and song charts (5) take
                // it from guessYouLike, so that object must be filled before this is called.
                cmd.request.resType = listType2==3 ? album.resType:guessYouLike.resType;
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

                    @Override
                    public void networkEnd(Object result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20170, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (result != null && result instanceof CmdGetResCommentCount) {
                            CmdGetResCommentCount resp = (CmdGetResCommentCount) result;
                            if (resp.response != null && resp.response.totalRows!=null && resp.response.totalRows.intValue() > 0) {
                                Log.debug("cmd.response.totalRows " + resp.response.totalRows);
                                try{
                                    if(playListHead!=null){
                                        commentTotal=resp.response.totalRows;
                                        if(commentTotal>0){
                                            // Totals above 999 are capped on screen as "999+"; the
                                            // exact value is still kept in commentTotal.
                                            if(commentTotal>999){
                                                playListHead.commentCount.setText("999+");
                                            }else {
                                                playListHead.commentCount.setText(""+commentTotal);
                                            }
                                            playListHead.commentCount.setVisibility(View.VISIBLE);
                                            playListHead.commentImg.setImageResource(R.drawable.comment_big_icon_badge);
                                        }
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                            else{
                                // This branch runs when the response or totalRows is null or the
                                // total is 0 or less. It resets the badge to the plain icon, and
                                // unlike the branch above it does not check playListHead for null.
                                playListHead.commentCount.setVisibility(View.GONE);
                                playListHead.commentImg.setImageResource(R.drawable.comment_big_icon_white);
                            }
                        }
                    }

                });

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 20110, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        } else {
            EventBus.getDefault().register(this);
            this.songs = new ArrayList();
            this.playModels = new ArrayList();
            this.context = this.getActivity();
            this.handler = new Handler(this);
            // A missing or zero "type" is turned into 4 below, so 4 is the real default, not 0.
            this.listType2 = this.getArguments().getInt("type", 0);
            this.resId = this.getArguments().getLong("resid");
            this.parentPath = this.getArguments().getString("parentPath");
            this.fromSinger = this.getArguments().getBoolean("fromsinger");
            // The sort order is saved per list under the key "sort_" + resId, so each list keeps
            // its own order. It falls back to 0 when nothing is saved.
            this.sortType = SharedPreferencesUtil.getIntConfig(this.context, "imusic", "sort_" + this.resId, 0);
            if (this.listType2 == 0) {
                this.listType2 = 4;
            }

            // The base view must be built before the list view and header ids are looked up in it.
            this.contentView = super.createView(inflater, container, savedInstanceState);
            this.listView = (NoTouchableListView)this.contentView.findViewById(R.id.listview);
            // Called before the sticky header wraps the list, so over-scroll is off from the
            // start.
            disableScrollMode(this.listView);
            float barHeight = this.getResources().getDimension(R.dimen.status_bar_height);
            float statusBarHeight = 0.0F;
            // Only API 19 and up draw under the status bar, so below that no status bar height is
            // added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statusBarHeight = (float)AppUtils.getStatusBarHeight(this.context);
            }

            // The header can collapse to the status bar plus two bar heights. With a 24 px status
            // bar and a 48 px bar that is 24 + 96 = 120 px. Each float is cast to int on its own,
            // so fractions are dropped before adding.
            int minHeight = (int)statusBarHeight + (int)barHeight * 2;
            StikkyHeaderBuilder.stickTo(this.listView).setHeader(R.id.header, this.contentView).animator(new Activity_PlayList.ParallaxStikkyAnimator()).minHeightHeader(minHeight).build().setOnBorderListener(new StikkyHeaderListView.OnBorderListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onTop() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20171, new Class[0], Void.TYPE).isSupported) {
                        android.util.Log.d("onTop", "onTop is ok");
                    }
                }

                @Override
                public void onBottom() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20172, new Class[0], Void.TYPE).isSupported) {
                        try {
                            // Nothing happens while a page is loading or the device is offline.
                            if (!Activity_PlayList.this.isLoadingNextPage && NetworkUtil.isNetworkConnectivity(Activity_PlayList.this.context)) {
                                if (!Activity_PlayList.this.hasMore) {
                                    // A next page is only asked for once at least 30 songs are
                                    // shown.
                                    if (Activity_PlayList.this.songs.size() >= 30) {
                                        if (Activity_PlayList.this.handler != null) {
                                            Activity_PlayList.this.handler.sendEmptyMessage(UI_ADD_LIST_FOOTER);
                                        }

                                        // page is advanced before loadListData, so the request
                                        // reads the new page number.
                                        ++Activity_PlayList.this.page;
                                        Activity_PlayList.this.isLoadingNextPage = true;
                                        if (Activity_PlayList.this.listType2 == 11) {
                                            // For list type 11 the isRequesting guard is cleared
                                            // so the next request is not blocked.
                                            Activity_PlayList.this.isRequesting = false;
                                        }

                                        // The saved sort is reset to 0 for appended pages.
                                        Activity_PlayList.this.sortType = 0;
                                        Activity_PlayList.this.loadListData(true);
                                    }
                                } else if (!Activity_PlayList.this.isEmpty) {
                                    AppUtils.showToast(Activity_PlayList.this.context, "没有更多了");
                                    Activity_PlayList.this.isEmpty = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            // A transparent selector hides the pressed highlight on rows.
            this.listView.setSelector(new ColorDrawable(0));
            // The divider colour is only replaced for the night skin. Other skins keep the theme
            // divider.
            if (SkinManager.getInstance().isNightNodeSkin()) {
                this.listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));
            }

            this.listView.setHeaderDividersEnabled(false);
            this.listView.setFooterDividersEnabled(false);
            // Removed again in onDestroy. Leaving it registered would keep this fragment reachable
            // after it is gone.
            MusicInfoManager.addMusicDataChangeListeners(this.musicDataChangeListener);
            this.setupListView();
            // The first page loads with isLoadMore false, so the header is bound from the
            // arguments.
            this.loadListData(false);
            if (this.handler != null) {
                // UI_INIT_FOOTER_VIEW and UI_FIRST_ADD_LIST_FOOTER are queued here and cleared in
                // onDestroy if they are still pending.
                this.handler.sendEmptyMessage(UI_INIT_FOOTER_VIEW);
                this.handler.sendEmptyMessage(UI_FIRST_ADD_LIST_FOOTER);
            }

            return this.contentView;
        }
    }

    /**
     * Turns off over-scroll through reflection. The method is looked up on AbsListView and the
     * constant is read from the view's own class. Any reflection failure is only printed, and the
     * view keeps its default mode.
     */
    public static void disableScrollMode(View inScrollView) {
        if (!PatchProxy.proxy(new Object[]{inScrollView}, (Object)null, changeQuickRedirect, true, 20111, new Class[]{View.class}, Void.TYPE).isSupported) {
            try {
                Method method = AbsListView.class.getMethod("setOverScrollMode", new Class[]{Integer.TYPE});
                Field field = inScrollView.getClass().getField("OVER_SCROLL_NEVER");
                int value = ((Integer)field.get(inScrollView)).intValue();
                method.invoke(inScrollView, new Object[]{Integer.valueOf(value)});
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTopInfoLayout(LinearLayout bodyLayout) {
        this.bodyLayout = bodyLayout;
    }

    @Override
    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20112, new Class[0], Void.TYPE).isSupported) {
            super.onDestroyView();
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because loadCommentCount touches views. A null event is ignored.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(UpdateEvent event) {
        if (!PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 20113, new Class[]{UpdateEvent.class}, Void.TYPE).isSupported && event != null) {
            try {
                this.loadCommentCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Releases the listeners and drops references.
     */
    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20114, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();

            try {
                if (this.playModelChangeListener != null) {
                    MusicPlayManager.getInstance(this.getActivity()).removePlayModelChangeListener(this.playModelChangeListener);
                }

                if (this.musicDataChangeListener != null) {
                    MusicInfoManager.removeMusicDataChangeListeners(this.musicDataChangeListener);
                }

                // The handler is set to null so that network callbacks arriving after this point
                // check it and post nothing.
                if (this.handler != null) {
                    this.handler.removeMessages(UI_INIT_FOOTER_VIEW);
                    this.handler.removeMessages(UI_FIRST_ADD_LIST_FOOTER);
                    this.handler = null;
                }

                if (this.adapter != null) {
                    this.adapter = null;
                }

                if (this.songs != null) {
                    this.songs.clear();
                    this.songs = null;
                }

                if (this.detailCmd != null) {
                    this.detailCmd = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads one page of a playlist (gedan). The header is only bound on the first page.
     */
    public void GetPlayListData(final boolean isLoadMore) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(isLoadMore ? (byte)1 : 0)}, this, changeQuickRedirect, false, 20115, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            if (!isLoadMore && this.getArguments() != null) {
                this.bindHeader(this.getArguments().getString("name", ""), this.getArguments().getString("desc", ""), this.getArguments().getString("pic", ""));
            }

            cmd_getgedan_detail gedanCmd = new cmd_getgedan_detail();
            // resId is a long but the request field takes an int, so it is narrowed here.
            gedanCmd.request.resid = (int)this.resId;
            gedanCmd.request.page = this.page;
            // Pages hold 90 songs.
            gedanCmd.request.size = 90;
            gedanCmd.request.parentPath = this.parentPath;
            NetworkManager.getInstance().connector(this.context, gedanCmd, new QuietHandler(this.context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object result) {
                    if (!PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20173, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        // Both outcomes end the refresh and release isLoadingNextPage before posting, so
                        // a later scroll can load again.
                        Activity_PlayList.this.sendRefreshMessage();
                        Activity_PlayList.this.isLoadingNextPage = false;
                        if (Activity_PlayList.this.handler != null && result != null) {
                            android.os.Message m = new android.os.Message();
                            // Message 4 carries the playlist command to handleMessage.
                            m.what = 4;
                            m.obj = result;
                            Activity_PlayList.this.handler.sendMessage(m);
                        }

                    }
                }

                @Override
                public void networkError(Object result, String responseCode, String errorMsg) {
                    if (!PatchProxy.proxy(new Object[]{result, responseCode, errorMsg}, this, changeQuickRedirect, false, 20174, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        super.networkError(result, responseCode, errorMsg);
                        Activity_PlayList.this.sendRefreshMessage();
                        // isLoadingNextPage is only cleared and UI_REMOVE_LIST_FOOTER only sent when the
                        // failed command is a playlist command. A null errorMsg is shown as a
                        // generic failure text.
                        if (result != null && result instanceof cmd_getgedan_detail) {
                            Activity_PlayList.this.isLoadingNextPage = false;
                            if (Activity_PlayList.this.handler != null) {
                                Activity_PlayList.this.handler.sendEmptyMessage(UI_REMOVE_LIST_FOOTER);
                            }

                            AppUtils.showToast(context, errorMsg == null?"加载失败":errorMsg);
                        }

                    }
                }
            });
        }
    }

    /**
     * Loads one page of an album. On the first page the album record is rebuilt from the arguments
     * and the header is filled from it.
     */
    public void GetAlbumData(final boolean isLoadMore) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(isLoadMore ? (byte)1 : 0)}, this, changeQuickRedirect, false, 20116, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            if (!isLoadMore) {
                this.album = new Album();
                this.album.resId = this.resId;
                // The resource type is set to 44 for albums.
                this.album.resType = 44;
                this.album.resName = this.getArguments().getString("name");
                this.album.singer = this.getArguments().getString("singer");
                this.album.pic_url = this.getArguments().getString("picurl");
                this.album.resDesc = this.getArguments().getString("desc");
                this.album.publishTime = this.getArguments().getString("public_time");
                // The user row shows the publish time instead of a user.
                this.playListHead.userPhoto.setVisibility(View.GONE);
                this.playListHead.userName.setText(this.album.publishTime);
                this.playListHead.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                this.bindHeader(this.album.resName, this.album.resDesc, this.album.pic_url);
                // The page-info event is posted 2 s later, keyed as resId_name.
                this.postDelayedEvent("page_list_info", this.resId + "_" + this.album.resName, 2000L);
            }

            cmd_get_album_songs albumSongsCmdRequest = new cmd_get_album_songs();
            albumSongsCmdRequest.request.resid = this.getArguments().getLong("resid", 0L);
            albumSongsCmdRequest.request.page = this.page;
            albumSongsCmdRequest.request.size = 90;
            albumSongsCmdRequest.request.parentPath = this.parentPath;
            NetworkManager.getInstance().connector(this.context, albumSongsCmdRequest, new QuietHandler(this.context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object result) {
                    if (!PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20175, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        Activity_PlayList.this.sendRefreshMessage();
                        Activity_PlayList.this.isLoadingNextPage = false;
                        if (Activity_PlayList.this.handler != null && result != null) {
                            android.os.Message m = new android.os.Message();
                            // Message 3 carries the album command.
                            m.what = 3;
                            m.obj = result;
                            Activity_PlayList.this.handler.sendMessage(m);
                        }

                    }
                }

                @Override
                public void networkError(Object result, String responseCode, String errorMsg) {
                    if (!PatchProxy.proxy(new Object[]{result, responseCode, errorMsg}, this, changeQuickRedirect, false, 20176, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        super.networkError(result, responseCode, errorMsg);
                        Activity_PlayList.this.sendRefreshMessage();
                        // Unlike the playlist path, isLoadingNextPage is cleared for any error here.
                        Activity_PlayList.this.isLoadingNextPage = false;
                        if (result != null && result instanceof cmd_get_album_songs) {
                            if (Activity_PlayList.this.handler != null) {
                                Activity_PlayList.this.handler.sendEmptyMessage(UI_REMOVE_LIST_FOOTER);
                            }

                            AppUtils.showToast(context, errorMsg == null?"加载失败":errorMsg);
                        }

                    }
                }
            });
        }
    }

    /**
     * Loads one page of a ranking list, 100 songs per page. The header shows today's date.
     */
    public void GetSongOrderData(final boolean isLoadMore) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf(isLoadMore ? (byte)1 : 0)}, this, changeQuickRedirect, false, 20117, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            if (!isLoadMore) {
                String pic = this.getArguments().getString("pic", "");
                String name = this.getArguments().getString("name", "");
                this.bindHeader(name, this.getArguments().getString("desc", ""), pic);
                // The pattern ends in a space, so the shown date ends with a trailing space.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 ");
                String date = dateFormat.format(new Date(System.currentTimeMillis()));
                this.playListHead.userPhoto.setVisibility(View.GONE);
                this.playListHead.userName.setText(date);
                this.playListHead.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                this.postDelayedEvent("page_list_info", this.resId + "_" + name, 2000L);
            }

            SongManager.getSongRankingListDetail(this.context, this.parentPath, (int)this.resId, this.page, 100, false, new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(android.os.Message msg) {
                    if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20177, new Class[]{android.os.Message.class}, Void.TYPE).isSupported) {
                        try {
                            super.handleMessage(msg);
                            Activity_PlayList.this.sendRefreshMessage();
                            Activity_PlayList.this.isLoadingNextPage = false;
                            // what 0 means success with a cmd_GetMusicTopSong result. what -1
                            // means failure, with an optional message string in obj.
                            if (msg.what == 0) {
                                cmd_GetMusicTopSong topSongCmd = (cmd_GetMusicTopSong)msg.obj;
                                // The returned parentPath replaces the current one and is sent
                                // with the next page request.
                                Activity_PlayList.this.parentPath = topSongCmd.response.parentPath;
                                // Message 5 is only posted when the response has a song list and
                                // the fragment has not been destroyed.
                                if (topSongCmd.response.songlist != null && Activity_PlayList.this.handler != null) {
                                    android.os.Message m = new android.os.Message();
                                    m.what = 5;
                                    m.obj = msg.obj;
                                    Activity_PlayList.this.handler.sendMessage(m);
                                }
                            } else if (msg.what == -1 && msg.obj != null) {
                                AppUtils.showToast(Activity_PlayList.this.context, TextUtils.isEmpty((String)msg.obj)?"加载失败":(String)msg.obj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }

    /**
     * Makes the gedan header layout move with vertical parallax while the sticky header collapses.
     */
    private class ParallaxStikkyAnimator extends HeaderStikkyAnimator {
        public static ChangeQuickRedirect changeQuickRedirect;

        ParallaxStikkyAnimator() {
        }

        @Override
        public AnimatorBuilder getAnimatorBuilder() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20225, new Class[0], AnimatorBuilder.class);
            if (proxyResult.isSupported) {
                return (AnimatorBuilder)proxyResult.result;
            } else {
                View headerLayout = this.getHeader().findViewById(R.id.header_gedan_layout);
                return AnimatorBuilder.create().applyVerticalParallax(headerLayout);
            }
        }
    }





    /**
     *
     *
     * 获取节目单数据
     */
    public void GetSoundRadioData(final boolean refresh) {
        if (!refresh) {
            radioKeySuffix = getArguments().getString("tagid");
            singerText = getArguments().getString("tagname");
            String tagType = getArguments().getString("tagtype");
            tagText = getArguments().getString("quantity");
            String tagNote = getArguments().getString("tagnote");
            shareText = getArguments().getString("pic");
            String isRaidoReverse = getArguments().getString("listencount");

            bindHeader(singerText, tagNote, shareText);

            // The page-view event is posted with a 2000 ms delay and keyed as "tagid_tagname", so
            // with tagid 12 and name "abc" it sends "12_abc".
            postDelayedEvent("page_list_info", radioKeySuffix + "_" + singerText, 2000L);

            playListHead.listenCount.setText(isRaidoReverse);
            playListHead.userPhoto.setVisibility(View.GONE);
            playListHead.userName.setVisibility(View.GONE);
            playListHead.tagTitle.setVisibility(View.VISIBLE);

            subtitleView.setVisibility(View.GONE);
            songCountView.setVisibility(View.INVISIBLE);
            nameTextView.setVisibility(View.VISIBLE);
            descTextView.setVisibility(View.VISIBLE);
            coverImageView.setVisibility(View.GONE);
            backImage.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(tagType)) {
                playListHead.tagTitle.setTags(tagType);
            }
            if (!TextUtils.isEmpty(tagText)) {
                nameTextView.setText("共"+tagText+"期");
            }

            SharedPreferences sp_soundRadio = context.getSharedPreferences("mSoundRadio", context.MODE_PRIVATE);
            isLoading = sp_soundRadio.getBoolean("isSoundRaidoReverse" + radioKeySuffix, false);
            if (isLoading) {
                Drawable soundRadioReverseIcon = SkinManager.getInstance().getDrawable(R.drawable.playlist_reverse_up);
                descTextView.setCompoundDrawablesWithIntrinsicBounds( soundRadioReverseIcon, null, null, null);
            } else {
                Drawable soundRadioReverseIcon = SkinManager.getInstance().getDrawable(R.drawable.playlist_reverse_down);
                descTextView.setCompoundDrawablesWithIntrinsicBounds(soundRadioReverseIcon, null, null, null);
            }
        }
        // Reread even on first load so a refresh picks up a sort direction toggled since the
        // header was built; a missing key defaults to false, which means "desc".
        SharedPreferences sp_soundRadio = context.getSharedPreferences("mSoundRadio", context.MODE_PRIVATE);
        isLoading = sp_soundRadio.getBoolean("isSoundRaidoReverse" + radioKeySuffix, false);
        isReversed = isLoading;
        if (isLoading) {
            sortOrder = "asc";
        } else {
            sortOrder = "desc";
        }
        // Requests a fixed 30 rows per page. The callback runs on the thread that created this
        // Handler, so this method must be called from a thread with a Looper.
        SongManager.getSoundRadioDetail(context,parentPath,radioKeySuffix,singerText,sortOrder,page,30,new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {
                    // The refresh indicator is cleared and the loading flag reset before the
                    // result is checked, so a failed or empty response still ends the spinner.
                    sendRefreshMessage();
                    isLoadingNextPage = false;
                    if (msg.what == 0) {
                        if (adapter != null) {

                            CmdGetSoundRadioSongs cmd = (CmdGetSoundRadioSongs) msg.obj;
                            // parentPath from this response is reused by later page requests and
                            // by every PlayModel built afterwards, so it must be stored before the
                            // songs are converted.
                            parentPath = cmd.response.parentPath;

                            List<MySong> data = cmd.response.songs;
                            if (data != null) {
                                // This cast assumes the response list is an ArrayList; any other
                                // List type throws here, and the outer catch then drops the whole
                                // page.
                                final ArrayList<MySong> songArray = (ArrayList<MySong>) data;
                                // When isRequesting is set, this page replaces the current list
                                // rather than being appended to it; both lists are cleared
                                // together to keep them aligned.
                                if (isRequesting) {
                                    if (songs != null) {
                                        songs.clear();
                                    }
                                    if (playModels != null) {
                                        playModels.clear();
                                    }
                                }
                                if (songArray != null && songArray.size() > 0) {
                                    // 追加数据
                                    for (MySong song : songArray) {
                                        // Each song's resId is taken from song_id and its type
                                        // forced to 81 so its list entry matches the PlayModel
                                        // that addSongPlayModel builds with type 81.
                                        song.resId = song.song_id;
                                        song.resType = 81;
                                        // songs must be non-null here. It is only created in the
                                        // empty-result branch below, so a first page that has data
                                        // relies on it being set elsewhere.
                                        songs.add(song);
                                        mode++;
                                    }
                                    // 添加到播放列表
                                    runDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (MySong song : songArray) {
                                                try {
                                                    addSongPlayModel(song,shareText);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            appendSongs(songArray);
                                        }
                                    }, 50);
                                    if (playModelChangeListener != null) {
                                        MusicPlayManager.getInstance(getActivity()).addPlayModelChangeListener(playModelChangeListener);
                                    }
                                } else {
                                    // songs is replaced with a new empty list, which discards
                                    // anything already shown.
                                    songs = new ArrayList<MySong>();
                                    hasMore = true;
                                    // An empty page undoes the page increment so the next
                                    // load-more retries the same page number, never going below 1.
                                    if (page > 1) {
                                        page--;
                                    }
                                    AppUtils.showToast(context, "没有更多了");
                                }
                                // The adapter is only fed when there is at least one song, so an
                                // empty first page leaves the adapter's old data in place.
                                if (adapter != null && songs != null && songs.size() > 0) {
                                    adapter.setData(songs);
                                    adapter.updateListData();
                                }
                                listView.removeFooterView(footerView);
                                refreshAdapter();
                            }
                            // The header is rebuilt only for the first page, again 50 ms later, so
                            // it runs after the list has been filled.
                            if (page == 1) {

                                final String desc = getArguments().getString("tagnote");

                                // 加载完列表之后再加载头部信息
                                runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyHeader(singerText, desc, shareText,true);
                                    }
                                }, 50);
                            }
                        }
                    } else if (msg.what == 1) {
                        isLoadingNextPage = false;
                    }
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }







    /**
     * 获取分类歌单数据
     */
    public void GetCatalogData(final boolean refresh){
        String listTitle = getArguments().getString("name");
        String image_url = getArguments().getString("picurl");
        // CommonData stores "restype" with putLong; 0 when it is absent, and that 0 is sent as the request's resType.
        int listType = (int) getArguments().getLong("restype");
        if (!refresh) {

            setTitle(listTitle);
            try {
                CountlyAgent.onEvent(context, "page_list_info", resId + "_" +
                        listTitle);
            }catch (Exception e){
                e.printStackTrace();
            }
            titleView.setText(album.resDesc);
            if (URLUtils.isHttpUrl(image_url)) {
                try {
                    ImageLoaderUtils.load(this, playListHead.topBg, image_url);
                    ImageLoaderUtils.load(this, playListHead.topBackgroundImg, image_url, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        CmdGetCatalog cmd = new CmdGetCatalog();
        cmd.request.resId = resId;
        cmd.request.resType = listType;
        cmd.request.maxRows = 30;
        cmd.request.pageNum = page;
        cmd.request.parentPath = parentPath;

        // Success and failure go through `handler` as messages 8 and 14. Nothing is sent if
        // `handler` is null, or on success if the result is null.
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object result) {
                sendRefreshMessage();
                isLoadingNextPage = false;
                if (handler != null && result != null) {
                    Message msg = new Message();
                    msg.what = 8;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void networkError(Object result, String errorCode, String message) {
                super.networkError(result, errorCode, message);
                sendRefreshMessage();
                // Only errors coming from this command reset loading and post
                // UI_REMOVE_LIST_FOOTER; any other result leaves isLoadingNextPage unchanged.
                if (result != null && result instanceof CmdGetCatalog) {
                    isLoadingNextPage = false;
                    if (handler != null) {
                        handler.sendEmptyMessage(UI_REMOVE_LIST_FOOTER);
                    }
                    AppUtils.showToast(context, message == null ? "加载失败" : message);
                }
            }
        });

    }

    /**
     * 为你推荐
     */
    void loadRecommendPage() {
        String title = getArguments().getString("name");
        String imageUrl = getArguments().getString("pic");
        String desc = getArguments().getString("desc");
        // 绑定头部视图
        bindHeader(title, desc, imageUrl);


        // The trailing space in the pattern is part of the text shown; the header shows today's
        // date in place of a user name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 ");
        String userName = format.format(new Date(System.currentTimeMillis()));
        playListHead.userPhoto.setVisibility(View.GONE);
        playListHead.userName.setText(userName);
        playListHead.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        cmd_getrecommendsongs cmd = new cmd_getrecommendsongs();
        cmd.request.page = page;
        cmd.request.size = 30;
        cmd.request.parentPath = parentPath;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object result) {
                sendRefreshMessage();
                isLoadingNextPage = false;
                if (handler != null && result != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void networkError(Object result, String errorCode, String message) {
                sendRefreshMessage();
                isLoadingNextPage = false;
                // Unlike the catalog path, UI_REMOVE_LIST_FOOTER is posted for every error here,
                // while the toast only appears for this command type.
                if (handler != null) {
                    handler.sendEmptyMessage(UI_REMOVE_LIST_FOOTER);
                }
                if (result != null && result instanceof cmd_getrecommendsongs) {
                    AppUtils.showToast(context, message == null ? "加载失败" : message);
                }
            }
        });
    }

    void addPlayModel(MySong song) {
        try {
            PlayModel model = new PlayModel();
            model.resID = song.resId;
            model.parentId = song.parentId;
            model.type = song.resType;
            Flag flag = new Flag();
            flag.mvFlag = song.mv_tag;
            flag.hqFlag = song.hq_tag;
            flag.sqFlag = song.sq_tag;
            flag.surpassFlag = song.surpass_tag;
            flag.subscribe_tag = song.subscribe_tag;
            flag.listen_subscribe_tag = song.listen_subscribe_tag;
            flag.crFlag = song.crFlag;
            flag.overdueFlag = song.overdueFlag;
            // Flags are stored as a JSON string in the PlayModel and passed with the model rather
            // than as separate fields.
            model.flag = flag.toJSON(null).toString();
            model.musicName = song.song_name;
            model.songerName = song.singer_name;
            model.parentPath = parentPath;
            model.singerPic = song.singer_pic_url;
            if (!TextUtils.isEmpty(song.singer_pic_url)) {
                model.picInfos.add(song.singer_pic_url);
            }
            // The song is marked as local (1) only when it is downloaded and storage permission is
            // granted; otherwise it stays 0.
            model.musicType = DownloadManager.getInstance().isDoenload(context, song.song_name, song.singer_name)
                    && PermissionUtil.hasStoragePermission(context) ? 1 : 0;
            // 重新整理音乐资源列表
            SongManager.updatePlayModelUrlAndQuality(context, model, song.m_qqlist);
            model.isPlaying = false;
            playModels.add(model);
            // Header dividers are enabled once, by the first model added; later calls skip this
            // because isLocked stays true.
            if (!isLocked) {
                isLocked = true;
                listView.setHeaderDividersEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void addSongPlayModel(MySong song, String shareText) {
        try {
            PlayModel model = new PlayModel();
            model.resID = song.resId;
            model.parentId = song.parentId;
            model.type = 81;
            Flag flag = new Flag();
            flag.mvFlag = song.mv_tag;
            flag.hqFlag = song.hq_tag;
            flag.sqFlag = song.sq_tag;
            flag.surpassFlag = song.surpass_tag;
            flag.listen_subscribe_tag = song.listen_subscribe_tag;
            flag.crFlag = song.crFlag;
            flag.overdueFlag = song.overdueFlag;
            // A non-numeric isRadioSong throws NumberFormatException; the catch below then skips
            // this song's PlayModel while the song stays in the list.
            flag.soundRaidoFlag = (song.isRadioSong == null) ? 0 : Integer.parseInt(song.isRadioSong);
            model.flag = flag.toJSON(null).toString();
            model.musicName = song.song_name;
            model.songerName = song.singer_name;
            model.parentPath = parentPath;
            // For radio episodes the program cover passed in as shareText is used for both singer
            // and album pictures.
            model.singerPic = shareText;

            model.albumPic = shareText;
            model.picInfos.add(shareText);

            model.musicType = DownloadManager.getInstance().isDoenload(context, song.song_name, song.singer_name) ? 1 : 0;
                SongManager.updatePlayModelUrlAndQuality(context, model, song.m_qqlist);
            //附加播放列表音质处理
            if(listType2 == 11){
                if (song.m_qqlist != null && song.m_qqlist.size() > 0) {
                    model.musicUrl = song.m_qqlist.get(0).url;
                }
            }

            model.isPlaying = false;
            playModels.add(model);
            if (!isLocked) {
                isLocked = true;
                listView.setHeaderDividersEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void addRingPlayModel(Ring ring) {
        PlayModel model = new PlayModel();
        model.resID = ring.resId;
        model.parentId = ring.parentId;
        model.type = ring.resType;
        // No try/catch here: a failure in toJSON propagates to the caller. A missing flag is
        // written as a default Flag.
        model.flag = (ring.flag != null ? ring.flag : new Flag()).toJSON(null).toString();
        model.musicName = ring.resName;
        model.songerName = ring.singer;
        model.parentPath = parentPath;
        model.musicType = 0;
        model.isPlaying = false;
        playModels.add(model);
    }

    @SuppressLint("InflateParams")
    public View creatLoadMoreView(String str, boolean showProgressBar) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.list_load_more_view, null);
        View progress = ((LinearLayout) view)
                .findViewById(R.id.list_load_more_progress);
        if (progress != null) {
            progressBar = (ProgressBar) progress;
            // The progress bar is only switched when its visibility differs from what is
            // requested, so repeated calls do not flip it back and forth.
            if (!showProgressBar
                    && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            } else if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }

        }
        View txt = ((LinearLayout) view)
                .findViewById(R.id.list_load_more_txt);
        if (txt != null) {
            emptyTextView = (TextView) txt;
            // footerText is set to the default message the first time it is null, so later
            // footers reuse that value.
            String text = (footerText == null ? (footerText = "让音乐飞一会儿")
                    : footerText);
            emptyTextView.setText(text);
        }

        return view;

    }

	@Override
	public void onClickListener(View v, int id) {
		// Robust hot-patch hook: when a patch is loaded and supports this method, the patched body
		// runs instead and the code below is skipped.
		if (changeQuickRedirect != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { v, new Integer(id) }, this,
					changeQuickRedirect, false, 20125, new Class[] { View.class, Integer.TYPE }, Void.TYPE);
			if (proxyResult.isSupported) {
				return;
			}
		}
		switch (id) {
		case TYPE_DOWNLOAD_ALL:
			//download all
			android.util.Log.d("BaseFragment", "TYPE_DOWNLOAD_ALL");
			// The fragment may already be detached, so bail out before any call that needs an
			// Activity.
			if(getActivity() == null) return;
			
			if (!NetworkUtil.isNetworkConnectivity(getActivity())){
				AppUtils.showToast(getActivity(), "无可用网络连接");
				break;
			}
			
			long currentTime = Calendar.getInstance().getTimeInMillis();
			// Debounce: a second tap within 3000 ms of the last accepted one is ignored, so a
			// double tap cannot start two bulk downloads. lastClickTime only moves forward when a
			// tap is accepted.
			if (currentTime-lastClickTime>3000) {
				lastClickTime = currentTime;
				// Downloading writes to storage, so downloadAll2 runs only after the permission is
				// granted; denial does nothing.
				new ITingPermissionUtil(getActivity()).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    @Override
                    public void onGranted() {
                        if (changeQuickRedirect != null) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this,
                                    changeQuickRedirect, false, 20186, new Class[0], Void.TYPE);
                            if (proxyResult.isSupported) {
                                return;
                            }
                        }
                        downloadAll2();
                    }

                    @Override
                    public void onDenied() {

                    }});
			}
			
			break;
		case TYPE_PLAY_ALL_BTN:
			//play all
			SharedPreferencesUtil.setConfig(getActivity(), "imusic", "prePlayerMode",
					Integer.valueOf(-1));
			MusicPlayManager.getInstance(getActivity()).setPlayMode(0);
			playAllMusic(null);
			// Analytics failures are swallowed so they never block playback.
			try {
				CountlyAgent.onEvent(getActivity(),"activity_list_online",resId+"_"+guessYouLike.name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE_FAV_BTN:
			//fav icon
			UserInfo user = UserInfoManager.getInstance().getUserInfo();			
			// A missing user, a null account id, or an id of 0 or below all count as logged out.
			if (user == null || user.loginAccountId == null || user.loginAccountId <=0) {
				//not login, jump to login view
				AppUtils.showToast(getActivity(), "您还未登录，请先登录");
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				// Types 4 and 5 toggle the playlist favourite; type 3 toggles the album favourite;
				// any other type does nothing on this button.
				if (listType2 == 5
						||listType2 == 4) {
					if (guessYouLike!=null) {
						MobclickAgent.onEvent(context,"activity_list_collect",guessYouLike.name);
						toggleFavSong();
					}
				} else if (listType2 == 3) {
					if (album != null) {
						MobclickAgent.onEvent(context,"activity_list_collect",album.resName);
						CountlyAgent.onEvent(context,"activity_list_collect",album.resId+"_"+album.resName);
						toggleFavAlbum();
					}
				}

			}
			break;
		case TYPE_COMMENT_BTN:
			//comment icon	
			if (listType2 == 3) {
				ResourcesComment.show(context, resId, album.resType, album.singer);
				try {
					CountlyAgent.onEvent(getActivity(),"activity_list_comment",album.resName+"_"+resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ResourcesComment.show(context, resId, guessYouLike.resType, 
						guessYouLike.name, guessYouLike.desc, currentBgUrl);
				try {
					CountlyAgent.onEvent(getActivity(),"activity_list_comment",guessYouLike.name+"_"+resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
			break;			
		case TYPE_BATCH_BTN:
			//batch operation
			if (songs2 != null && songs2.size() != 0) {
				List<Object> ringList = new ArrayList<Object>();
				for(MySong song:songs2)
				{
					// Each song is converted on its own, so one bad row, such as a non-numeric
					// isRadioSong, drops only that song and not the whole batch.
					try
					{
						Ring ring = new Ring();
						ring.resId = song.song_id;
						ring.resName = song.song_name;
						ring.resType = 5;
						ring.singer = song.singer_name;
						ring.singerId =(long) song.singer_id;
						ring.parentId = 0l;
						Flag flag = new Flag();
						flag.mvFlag = song.mv_tag;
						flag.hqFlag = song.hq_tag;
						flag.sqFlag = song.sq_tag;
						flag.surpassFlag = song.surpass_tag;
						flag.overdueFlag = song.overdueFlag;
						flag.listen_subscribe_tag = song.listen_subscribe_tag;
						flag.crFlag = song.crFlag;
						// isRadioSong arrives as a string; null means not a radio song (0).
						flag.soundRaidoFlag = song.isRadioSong != null ? Integer.parseInt(song.isRadioSong) : 0;
						flag.subscribe_tag = song.subscribe_tag;
						// Sound-radio lists (type 11) use resource type 81 instead of the song
						// type 5 set above.
						if (listType2 == 11) {
							ring.resType = 81;
						}
						ring.flag = flag;
						SongManager.updateRingUrlAndQuality(context, ring, song.m_qqlist);
						ringList.add(ring);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				SelectBatchSongsFragment selectBatchSongsFragment = new SelectBatchSongsFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("resid", resId);
				bundle.putInt("playlist_type", listType2);
				selectBatchSongsFragment.setArguments(bundle);
				try {
		    		// These are static fields, so the most recently opened batch screen overwrites
		    		// the values of any earlier one.
		    		SelectBatchSongsFragment.tittleName = title_textView.getText().toString();
		    		SelectBatchSongsFragment.songFormID = resId+"";
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				selectBatchSongsFragment.setDatas(ringList);
				// The host may be either activity base class; any other context type would fail
				// the BaseActivity cast.
				if (context instanceof MainBaseActivity) {
					((MainBaseActivity) context).addFragment(selectBatchSongsFragment);
				} else {
					((BaseActivity) context).addFragment(selectBatchSongsFragment);
				}
				try {
					CountlyAgent.onEvent(getActivity(),"activity_list_batch",guessYouLike.name+"_"+resId);
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
			break;
			
		case TYPE_SESC_INFO:
			//cover image
			if (listType2 == 4) {
				if (guessYouLike != null) {
					BaseFragment fragment = new Activity_GedanInfo();
					Bundle bundle = new Bundle();
					bundle.putParcelable("playlist", guessYouLike);
					fragment.setArguments(bundle);
					if (context instanceof MainBaseActivity) {
						((MainBaseActivity) context).addFragment(fragment);
					} else {
						((BaseActivity) context).addFragment(fragment);
					}
				
					try {
						CountlyAgent.onEvent(getActivity(),"activity_list_photo",guessYouLike.name+"_"+resId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break; 
			
		case TYPE_USER_PHOTO_BTN: 
			//user home page
			CommonData.RunToUserHome(context,ownerMemberId);
			break;
		case TYPE_PLAY_ALL_CONTAINER:
			// Scroll to top only when there is something to scroll.
			if (songs!=null&&songs.size()>0) {
				if (listView!=null) {
					//返回顶部
					listView.smoothScrollToPosition(0);
				}
			}
			break;
		case TYPE_REVERSE_BTN:
			//reverse the sound radio list
			try {
				// Taps arriving within 700 ms of the previous one are dropped, and reversing only
				// applies to sound-radio lists (type 11).
				if (!EventHelper.isRubbish(context, "reverse_btn_click", 700) && listType2 == 11) {
					if (!isReversed) {
						isReversed = true;
						// The order flag is saved per radio through radioKeySuffix, so each radio
						// keeps its own direction across sessions. commit() writes synchronously
						// so the reload below sees the new value.
						SharedPreferences mSoundRaido = context.getSharedPreferences("mSoundRadio", Activity.MODE_PRIVATE);
						SharedPreferences.Editor edit = mSoundRaido.edit();
						edit.putBoolean("isSoundRaidoReverse" + radioKeySuffix, true);
						edit.commit();
						Drawable drawableTop = context.getResources().getDrawable(R.drawable.playlist_reverse_up);
						descTextView.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
					} else {
						isReversed = false;
						SharedPreferences mSoundRaido = context.getSharedPreferences("mSoundRadio", Activity.MODE_PRIVATE);
						SharedPreferences.Editor edit = mSoundRaido.edit();
						edit.putBoolean("isSoundRaidoReverse" + radioKeySuffix, false);
						edit.commit();
						Drawable drawableTop = context.getResources().getDrawable(R.drawable.playlist_reverse_down);
						descTextView.setCompoundDrawablesWithIntrinsicBounds(drawableTop, null, null, null);
					}
					
					// Reversing changes the order from the first item, so paging restarts at page
					// 1 and the old songs and play models are cleared before reloading.
					if (songs != null) {
						songs.clear();
						page = 1;
						hasMore = false;
						isLoading = false;
						if (adapter != null) {
							adapter.updateListData();
						}
						if (playModels != null) {
							playModels.clear();
						}
						isRequesting = true;
						// The footer is removed and added again so it ends up last in the emptied
						// list and shows the loading state on a transparent background.
						listView.removeFooterView(footerView);
						footerView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
						listView.addFooterView(footerView);
						loadListData(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}


	@Override
	public void onCreateBodyLayout(LinearLayout bodyLayout) {	
		
	}

	@Override
	public void onTopInfo(PlayListHead info) {
		playListHead = info;
	}

	@Override
	public void onDescView(TextView view) {
		titleView = view;
	}



	@Override
	public void onPlayAndBactLayout(TextView tvSongCount, ImageView bgImageView,
									ImageView coverView) {
		if (changeQuickRedirect != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { tvSongCount, bgImageView, coverView },
					this, changeQuickRedirect, false, 20126, new Class[] { TextView.class, ImageView.class, ImageView.class },
					Void.TYPE);
			if (proxyResult.isSupported) {
				return;
			}
		}
		// Field names do not match their roles: the background view is kept as coverImageView and
		// the cover view as backImage.
		songCountView = tvSongCount; 
		coverImageView = bgImageView;
		backImage = coverView;

		// Type 10 lists hide both the background and the cover image.
		if (listType2 == 10 ) {
			bgImageView.setVisibility(View.INVISIBLE);
			coverView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPlayAndBactLayout(TextView tvSongCount,
									ImageView bgImageView, ImageView coverView, TextView nameTextView,
									TextView descTextView, TextView favTextView, TextView batchTextView,
									LinearLayout bottomBtn) {
		if (changeQuickRedirect != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { tvSongCount, bgImageView, coverView, nameTextView, descTextView, favTextView, batchTextView, bottomBtn },
					this, changeQuickRedirect, false, 20127, new Class[] { TextView.class, ImageView.class, ImageView.class,
					TextView.class, TextView.class, TextView.class, TextView.class, LinearLayout.class }, Void.TYPE);
			if (proxyResult.isSupported) {
				return;
			}
		}
		// Runs the shorter overload first so the type-10 hiding rule also applies here.
		onPlayAndBactLayout(tvSongCount, bgImageView, coverView);
		subtitleView = nameTextView;
		// The nameTextView field actually holds the favourite view; the reverse icon is kept on
		// descTextView.
		this.nameTextView = favTextView;
		this.descTextView = descTextView;
	}




	/**
	 * Returns true only when the share dialog was shown; it returns false when there is no
	 * playlist data or when showing throws.
	 */
	private boolean showShareDialog() {
		PatchProxyResult proxyResult;
		if (changeQuickRedirect != null) {
			proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
					false, 20128, new Class[]{}, Boolean.TYPE);
			if (proxyResult.isSupported) {
				return ((Boolean) proxyResult.result).booleanValue();
			}
		}
		if (guessYouLike==null) return false;
		try {
			// Types 3 and 5 share with kind 1; every other type shares with kind 3.
			if (listType2 != 5 && listType2 != 3) {
				ShareManager.showShareAlbumDialog(context, resId, 3, guessYouLike.name, guessYouLike.name);
			} else {
				ShareManager.showShareAlbumDialog(context, resId, 1, guessYouLike.name, guessYouLike.name);
			}
			MobclickAgent.onEvent(context,"activity_list_share",guessYouLike.name);
			CountlyAgent.onEvent(context,"activity_list_share",guessYouLike.resId+"_"+guessYouLike.name);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	public void setMoreButton(ImageButton imageBtn) {
		if (changeQuickRedirect != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { imageBtn },
					this, changeQuickRedirect, false, 20129, new Class[] { ImageButton.class },
					Void.TYPE);
			if (proxyResult.isSupported) {
				return;
			}
		}
		if (isPlaylistMode()) {
			imageBtn.setImageResource(R.drawable.local_more);
			imageBtn.setOnClickListener(new View.OnClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;
				private DialogManager.PopupDialog popupDialog;
				private int statusBarHeight;

				@Override
				public void onClick(View view) {
					if (changeQuickRedirect != null) {
						PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { view },
								this, changeQuickRedirect, false, 20187, new Class[] { View.class },
								Void.TYPE);
						if (proxyResult.isSupported) {
							return;
						}
					}
					List<MenuDataItem> menuItems = new ArrayList<MenuDataItem>();

					// Searching or sorting needs at least two songs; with fewer, only Share is
					// offered.
					boolean hasAtLeastTwoSongs = songs != null && songs.size() > 1;
					if (hasAtLeastTwoSongs) {
						String title = listType2 == 5 ? "搜索榜单内歌曲" : "搜索歌单内歌曲";
						menuItems.add(new MenuDataItem(R.drawable.songlist_detail_ic_search, title, 1));
						if (isFullMode()) {
							menuItems.add(new MenuDataItem(R.drawable.songlist_detail_ic_sort, "调整歌曲顺序", 2));
						}
					}
					menuItems.add(new MenuDataItem(R.drawable.songlist_detail_ic_share, "分享", 3));

					popupDialog = DialogManager.getPopuDialog((BaseActivity)getActivity(), true, menuItems, new DialogManager.IPopuClickListener() {
						public static ChangeQuickRedirect changeQuickRedirect;

						@Override
						public boolean click(int item, View view) {
							if (changeQuickRedirect != null) {
								PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { item, view },
										this, changeQuickRedirect, false, 20188, new Class[] { Integer.TYPE, View.class },
										Boolean.TYPE);
								if (proxyResult.isSupported) {
									return ((Boolean) proxyResult.result).booleanValue();
								}
							}
							// Menu callbacks pass a position into menuItems; each item is then
							// matched by its id (1 search, 2 sort, 3 share), so ids stay correct
							// even when search and sort are left out.
							if (menuItems != null && item >= 0 && item < menuItems.size()) {
								if (menuItems.get(item).id == 1) {
									PlaylistSongSearchResultFragment fragment = new PlaylistSongSearchResultFragment();
									fragment.setData(songs);
									((BaseActivity)context).addFragment(fragment);
									
									return true;
								}
								
								if (menuItems.get(item).id == 2) {
									//排序
									showAlterSongOrderDialog();
									return true;
								}
								
								if (menuItems.get(item).id == 3) {
									return showShareDialog();
								}
							}
							return false;
						}
					});
					// The status bar height is looked up once per listener and cached, so the
					// popup opens just below the status bar.
					if (statusBarHeight == 0) {
						statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
					}
					popupDialog.setCanceledOnTouchOutside(true);
					popupDialog.show(Gravity.TOP | Gravity.RIGHT, 0, statusBarHeight);
				}
			});

		} else {
			// Outside playlist mode the button goes straight to sharing with no menu.
			imageBtn.setOnClickListener(new View.OnClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onClick(View view) {
					if (changeQuickRedirect != null) {
						PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { view },
								this, changeQuickRedirect, false, 20189, new Class[] { View.class },
								Void.TYPE);
						if (proxyResult.isSupported) {
							return;
						}
					}
					showShareDialog();
				}
			});
		}
	}
	@Override
	public boolean isShowMenuIcon() {
		// Radio, and types 1, 2, 7 and 10, show neither the menu nor the favourite icon.
		return listType2 != 11 &&
				listType2 != 1 &&
				listType2 != 10 &&
				listType2 != 2 &&
				listType2 != 7;
	}
	@Override
	public boolean isShowFavIcon() {
		return listType2 != 11 &&
				listType2 != 1 &&
				listType2 != 10 &&
				listType2 != 2 &&
				listType2 != 7;
	}
	@Override
	public boolean isShowCommentIcon() {
		if (changeQuickRedirect != null) {
			PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],
					this, changeQuickRedirect, false, 20130, new Class[0],
					Boolean.TYPE);
			if (proxyResult.isSupported) {
				return ((Boolean) proxyResult.result).booleanValue();
			}
		}
		// Comments are hidden unless the server config isBlackList is exactly "0"; when the key is
		// absent it defaults to "0".
		if (!"0".equals(NetConfig.getStringConfig("isBlackList", "0")))
			return false;
		
		return listType2 != 11 &&
				listType2 != 1 &&
				listType2 != 10 &&
				listType2 != 2 &&
				listType2 != 7;
	}

	@Override
	public boolean isShowUserPhoto() {
		return listType2 == 4;
	}


    private void setupListView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20131, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        adapter = new MusicAdapter(getActivity(), songs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 20191, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                final int finalPosition = position;
                try {

                    // Position 0 is taken by the list header, so adapter indexes are one lower
                    // than list positions. Umeng.position records the adapter index.
                    final Object item = adapter.getItem(finalPosition - 1);
                    Umeng.position = finalPosition - 1;
                    if (null != item) {


                        if (item instanceof MySong) {

                            final MySong song = (MySong) item;
                            // Songs that have been taken down only show a toast and never start
                            // playback.
                            if (song.overdueFlag == 1) {
                                AppUtils.showToast(getContext(), "因版权方要求，该资源暂时下架");
                                return;
                            } else {
                                // Playback and the list refresh are posted to the main looper so
                                // that they run after the click callback has returned.
                                new Handler(Looper.getMainLooper()) {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    public void handleMessage(Message msg) {

                                        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20192, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        try {
                                            if (null != song) {
                                                playAllMusic(song);
                                                if (null != adapter) {
                                                    adapter.updateListData();
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }.sendEmptyMessage(0);

                            }
                        } else if (item instanceof PlayList) {
                            new Handler(Looper.getMainLooper()) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                public void handleMessage(Message msg) {

                                    if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20193, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    try {
                                        PlayList playList = (PlayList) item;
                                        // This fragment is removed and popped before the new
                                        // playlist opens, so the back stack does not keep the old
                                        // list underneath it.
                                        getFragmentManager().beginTransaction().remove(Activity_PlayList.this).commit();
                                        getFragmentManager().popBackStack();
                                        String artId = null;
                                        // The first picture's large image is used as the cover;
                                        // with no pictures, null is passed.
                                        if (null != playList.picture && playList.picture.size() > 0) {
                                            artId = playList.picture.get(0).bigImage;
                                        }
                                        CommonData.runToPlayList(context, playList.resId, playList.resName, playList.resDesc, artId, playList.parentPath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }.sendEmptyMessage(0);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindHeader(String titleName, String subtitle, String thumbImageUrl) {
        if (!PatchProxy.proxy(new Object[]{titleName, subtitle, thumbImageUrl}, this, changeQuickRedirect, false, 20132, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            applyHeader(titleName, subtitle, thumbImageUrl, true);
        }
    }
    private void applyHeader(String titleName, String subtitle, String thumbImageUrl, boolean withBackgroundImage) {
            if (PatchProxy.proxy(new Object[]{titleName, subtitle, thumbImageUrl, new Byte(withBackgroundImage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20133, new Class[]{String.class, String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            currentBgUrl = thumbImageUrl;
            if (URLUtils.isHttpUrl(thumbImageUrl) && playListHead != null) {
                try {
                    // The small top image reloads only when the URL changes, so repeated header
                    // binds with the same URL do not reload it.
                    if (!TextUtils.equals(lastBgUrl, thumbImageUrl) && playListHead.topBg != null) {
                        ImageLoaderUtils.load(this, playListHead.topBg, thumbImageUrl);
                    }
                    // The blurred background loads on the first bind or when the URL changes, and
                    // only when the caller asks for it.
                    if ((!bgLoaded || !TextUtils.equals(lastBgUrl, thumbImageUrl)) && withBackgroundImage && playListHead.topBackgroundImg != null) {
                        ImageLoaderUtils.load(this, playListHead.topBackgroundImg, thumbImageUrl, true);
                        bgLoaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // lastBgUrl is updated only for http URLs, so a non-http URL never clears the
                // remembered one.
                lastBgUrl = thumbImageUrl;
            }
            // Null or empty titles and subtitles are shown as empty text rather than passed on as
            // null.
            if (TextUtils.isEmpty(titleName)) {
                titleName = "";
            }
            if (title_textView != null) {
                setTitle(titleName);
            }
            if (TextUtils.isEmpty(subtitle)) {
                subtitle = "";
            }
            if (titleView != null) {
                titleView.setText(subtitle);
            }
            // The comment count is reloaded on every header bind.
            loadCommentCount();
        }

    private void sendRefreshMessage() {
        // No refresh is sent while in select mode. Pending UI_FIRST_ADD_LIST_FOOTER and
        // UI_INIT_FOOTER_VIEW are removed first, so a burst of calls leaves only one refresh
        // queued.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20134, new Class[0], Void.TYPE).isSupported && handler != null && !isSelectMode) {
            handler.removeMessages(UI_FIRST_ADD_LIST_FOOTER);
            handler.removeMessages(UI_INIT_FOOTER_VIEW);
            handler.sendEmptyMessage(UI_INIT_FOOTER_VIEW);
        }
    }

    private void postDelayedEvent(final String event, final String source, long delayMills) {
        // The event is dropped when there is no handler, or when event or source is empty.
        if (!PatchProxy.proxy(new Object[]{event, source, new Long(delayMills)}, this, changeQuickRedirect, false, 20135, new Class[]{String.class, String.class, Long.TYPE}, Void.TYPE).isSupported
                && handler != null && !TextUtils.isEmpty(event) && !TextUtils.isEmpty(source)) {
            handler.postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {

                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20194, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        CountlyAgent.onEvent(context, event, source);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, delayMills);
        }
    }

    private void runDelayed(Runnable runnable, long delayMills) {
        if (!PatchProxy.proxy(new Object[]{runnable, new Long(delayMills)}, this, changeQuickRedirect, false, 20136, new Class[]{Runnable.class, Long.TYPE}, Void.TYPE).isSupported && handler != null && runnable != null) {
            handler.postDelayed(runnable, delayMills);
        }
    }

    private void setUmengSource() {//设置来源
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20137, new Class[0], Void.TYPE).isSupported) {
            String dataName = null;
            if (getArguments() != null) {
                dataName = getArguments().getString("name");
            }
            // Type 4 lists opened from the "200_guessyoulike" path are counted as recommended
            // lists. Every other type not listed here falls back to the generic list-page source.
            if (listType2 == 4) {
                if ("200_guessyoulike".equals(parentPath)) {
                    Umeng.source = "推荐歌单_" + dataName;
                } else {
                    Umeng.source = "歌单_" + dataName;
                }
            } else if (listType2 == 3) {
                Umeng.source = "专辑页";
            } else if (listType2 == 5) {
                Umeng.source = "排行榜_" + dataName;
            } else if (listType2 == 10) {
                Umeng.source = "从活动页进入";
            } else if (listType2 == 1) {//今日推荐
                Umeng.source = "今日推荐";
            } else if (listType2 == 2) {//新歌速递
                Umeng.source = "新歌速递";
            } else if (listType2 == 7) {//首页栏目
                Umeng.source = "首页栏目";
            } else {
                Umeng.source = "歌单页";
            }
        }


    }

    private void downloadAll2() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20138, new Class[0], Void.TYPE).isSupported) {
            android.util.Log.d("BaseFragment", "downloadAll()");
            // Nothing happens for a null or empty list, apart from a log line.
            if (songs2 != null && songs2.size() != 0) {
                if (getActivity() == null) {
                    android.util.Log.d("BaseFragment", "getActivity() == null");
                } else if (PhoneUtil.isExternalDiskFull(getActivity())) {
                    AppUtils.showToast(getActivity(), "存储卡内存不足");
                } else {
                    downloadQuality = SettingManager.getInstance().getDownloadSoundQuality(getActivity());
                    android.util.Log.d("BaseFragment", "downLoadBit" + downloadQuality);

                    List<Object> subcribePlayIds = new ArrayList<Object>();
                    final List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
                    final List<MySong> songlists = new ArrayList<MySong>();
                    for (MySong mySong : songs2) {
                        try {
                            // A song already downloaded in lossless quality is always skipped,
                            // whatever quality is currently configured.
                            if (DownloadManager.getInstance().exist640BitDownLoadInfo(getActivity(),
                                    mySong.resId)) {
                                android.util.Log.d("BaseFragment", "本地已存在无损" + mySong.song_name + mySong.singer_name);
                                continue;
                            }
                            // 非无损品质时，本地已有其他码率则跳过
                            if (downloadQuality >= 0 && downloadQuality < 5
                                    && DownloadManager.getInstance().existOtherBitDownLoadInfo(
                                    getActivity(),
                                    mySong.resId)) {
                                android.util.Log.d("BaseFragment", "本地已存在标准或超清" + mySong.song_name + mySong.singer_name);
                                continue;
                            }
                            // A song with surpass_tag 0 has no higher tier, so an existing
                            // lower-bitrate copy is also enough to skip it at quality 5.
                            if (mySong.surpass_tag == 0) {
                                if (DownloadManager.getInstance().existOtherBitDownLoadInfo(
                                        getActivity(),
                                        mySong.resId)) {
                                    android.util.Log.d("BaseFragment", "本地已存在标准或超清" + mySong.song_name + mySong.singer_name);
                                    continue;
                                }
                            }
                            // Songs that have been taken down are left out before any request is
                            // sent.
                            if (mySong.overdueFlag == 1) {
                                android.util.Log.d("BaseFragment", "已下架:" + mySong.song_name);
                                continue;
                            }
                            Ring myRing = new Ring();
                            myRing.resId = mySong.song_id;
                            myRing.resName = mySong.song_name;
                            myRing.singer = mySong.singer_name;
                            myRing.resType = 5;
                            myRing.singerId = (long) mySong.singer_id;
                            myRing.parentId = 0;
                            Flag flag = new Flag();
                            flag.mvFlag = mySong.mv_tag;
                            flag.hqFlag = mySong.hq_tag;
                            flag.sqFlag = mySong.sq_tag;
                            flag.surpassFlag = mySong.surpass_tag;
                            flag.overdueFlag = mySong.overdueFlag;
                            flag.listen_subscribe_tag = mySong.listen_subscribe_tag;
                            flag.crFlag = mySong.crFlag;
                            // isRadioSong must be a numeric string when present. A parse failure
                            // is caught below, and only that song is skipped.
                            flag.soundRaidoFlag = mySong.isRadioSong != null ? Integer.parseInt(mySong.isRadioSong) : 0;
                            flag.subscribe_tag = mySong.subscribe_tag;
                            // Lists of type 11 are downloaded as resource type 81 instead of 5.
                            if (listType2 == 11) {
                                myRing.resType = 81;
                            }
                            myRing.flag = flag;
                            if (myRing.flag.subscribe_tag == 1) {
                                subcribePlayIds.add(Long.valueOf(myRing.resId));
                            }
                            downloadInfos.add(DataConverter.ringToDownLoadInfo(myRing));
                            songlists.add(mySong);
                        } catch (Exception e) {
                            android.util.Log.d("BaseFragment", String.valueOf(e));
                            e.printStackTrace();
                        }
                    }
                    final List<Object> flaglist = new ArrayList<Object>();
                    CmdCheckDownloadFlag getLrsRequest = new CmdCheckDownloadFlag();
                    for (DownloadInfo downloadInfo : downloadInfos) {
                        flaglist.add(Long.valueOf(downloadInfo.resID));
                    }
                    StringBuffer getLrsRequestIds = new StringBuffer();
                    // The ids are comma-joined without a trailing comma, for example 11,22,33. An
                    // empty list sends an empty string.
                    for (int i = 0; i < flaglist.size(); i++) {
                        if (i == flaglist.size() - 1) {
                            getLrsRequestIds.append(flaglist.get(i));
                        } else {
                            getLrsRequestIds.append(flaglist.get(i) + ",");
                        }
                    }
                    getLrsRequest.request.ids = getLrsRequestIds.toString();
                    // The progress dialog id is held in an AtomicReference so that the nested
                    // network callbacks can close it.
                    final AtomicReference<String> progressId = new AtomicReference<String>();
                    progressId.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等..."));
                    NetworkManager.getInstance().connector(context, getLrsRequest, new QuietHandler(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void networkEnd(Object message) {

                            if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 20195, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                if (message instanceof CmdCheckDownloadFlag) {
                                    CmdCheckDownloadFlag rs = (CmdCheckDownloadFlag) message;
                                    if (rs != null && rs.response != null) {
                                        List<Long> ids = rs.response.ids;
                                        if (ids != null && ids.size() > 0) {
                                            for (int i = 0; i < ids.size(); i++) {
                                                Long id = ids.get(i);
                                                // downloadInfos and songlists were filled together
                                                // in the same loop iteration, so index j refers to
                                                // the same song in both lists. Removing from both
                                                // keeps them aligned for the size sum and the
                                                // dialog.
                                                for (int j = 0; j < downloadInfos.size(); j++) {
                                                    if (id != null && downloadInfos.get(j).resID == id.longValue()) {
                                                        android.util.Log.d("NetworkHandler", "不支持下载的歌曲：" + downloadInfos.get(j).musicName + downloadInfos.get(j).artist);
                                                        downloadInfos.remove(j);
                                                        songlists.remove(j);
                                                        // Each returned id removes at most one matching
                                                        // entry.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // The total size is summed only after the songs the server
                                        // refuses are removed, so the dialog shows the size of
                                        // what will actually be queued.
                                        if (downloadInfos.size() > 0) {
                                            double songSizeall = 0.0;
                                            for (MySong s : songlists) {
                                                double currentsize = getSongSizeMb(s);
                                                android.util.Log.d("NetworkHandler", "songSize:" + currentsize + "M");
                                                songSizeall += currentsize;
                                            }
                                            // The role check runs only when at least one song had
                                            // subscribe_tag 1. Otherwise the dialog opens at once
                                            // with the sizes already computed.
                                            if (subcribePlayIds != null && subcribePlayIds.size() > 0) {
                                                CmdCheckDownloadRole getLrsRequest = new CmdCheckDownloadRole();
                                                StringBuffer getLrsRequestIds = new StringBuffer();
                                                for (int j = 0; j < subcribePlayIds.size(); j++) {
                                                    if (j == subcribePlayIds.size() - 1) {
                                                        getLrsRequestIds.append(subcribePlayIds.get(j));
                                                    } else {
                                                        getLrsRequestIds.append(subcribePlayIds.get(j) + ",");
                                                    }
                                                }
                                                getLrsRequest.request.ids = getLrsRequestIds.toString();
                                                // This is copied into a final local because the
                                                // anonymous handler below needs it after this
                                                // method's frame has moved on.
                                                final double finalSongSizeall = songSizeall;
                                                NetworkManager.getInstance().connector(Activity_PlayList.this.context, getLrsRequest, new QuietHandler(Activity_PlayList.this.context) {
                                                    public static ChangeQuickRedirect changeQuickRedirect;

                                                    public void networkEnd(Object message) {
                                                        if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 20197, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                                            try {
                                                                // The progress dialog is closed before the response
                                                                // is inspected, so it is closed even when the
                                                                // response is unusable.
                                                                DialogManager.closeDialog(progressId.get());
                                                                if (message instanceof CmdCheckDownloadRole) {
                                                                    CmdCheckDownloadRole rs = (CmdCheckDownloadRole) message;
                                                                    if (rs != null && rs.response != null && getActivity() != null) {
                                                                        List<Long> ids = rs.response.ids;
                                                                        if (ids != null && ids.size() > 0) {
                                                                            for (int i = 0; i < ids.size(); i++) {
                                                                                Long id = ids.get(i);
                                                                                for (int j = 0; j < downloadInfos.size(); j++) {
                                                                                    if (id != null && downloadInfos.get(j).resID == id.longValue()) {
                                                                                        android.util.Log.d("NetworkHandler", "付费歌曲:" + downloadInfos.get(j).musicName);
                                                                                        // Songs that need a subscription are still offered
                                                                                        // in the dialog, marked by needSubscribe 1 and state
                                                                                        // 4, rather than being dropped like the unsupported
                                                                                        // ones.
                                                                                        downloadInfos.get(j).needSubscribe = 1;
                                                                                        downloadInfos.get(j).state = 4;
                                                                                        break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                        showDownloadDialog(downloadInfos, finalSongSizeall);
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                    public void networkError(Object message, String errorCode, final String errorMsg) {

                                                        if (PatchProxy.proxy(new Object[]{message, errorCode, errorMsg}, this, changeQuickRedirect, false, 20198, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                                            return;
                                                        }
                                                        try {
                                                            DialogManager.closeDialog(progressId.get());
                                                            AppUtils.showToast(context, errorMsg);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                });
                                            } else {
                                                DialogManager.closeDialog(progressId.get());
                                                showDownloadDialog(downloadInfos, songSizeall);
                                            }
                                        } else {
                                            DialogManager.closeDialog(progressId.get());
                                            AppUtils.showToast(getActivity(), "抱歉，当前暂无符合条件的歌曲可下载!");
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        public void networkError(Object message, String errorCode, final String errorMsg) {
                            if (PatchProxy.proxy(new Object[]{message, errorCode, errorMsg}, this, changeQuickRedirect, false, 20196, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                DialogManager.closeDialog(progressId.get());
                                AppUtils.showToast(context, errorMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    });
                }
            } else {
                android.util.Log.d("BaseFragment", "batchsongs == null || batchsongs.size() == 0");
            }
        }
    }

    /**
     * 按当前下载品质估算单首歌曲的大小（M）
     */
    private double getSongSizeMb(MySong mySong) {
        // When a hot patch handles this call, its result is returned and the size estimate below
        // is skipped.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mySong}, this, changeQuickRedirect, false, 20139, new Class[]{MySong.class}, Double.TYPE);
        if (result.isSupported) {
            return (Double) result.result;
        } else {
            // Quality 0 or any unlisted value falls back to 128; 2 maps to 320 and 5 maps to 640,
            // so the estimate and the server-size lookup both use this ceiling.
            int bitrate = 128;
            if (downloadQuality == 0) {
                bitrate = 128;
            } else if (downloadQuality == 2) {
                bitrate = 320;
            } else if (downloadQuality == 5) {
                bitrate = 640;
            }
            // 取第一个码率不高于当前配置、且以M计的服务器返回大小
            for (int j = 0; mySong.m_qqlist != null && j < mySong.m_qqlist.size(); j++) {
                QQlist qQlist = mySong.m_qqlist.get(j);
                if (qQlist.bitrate <= bitrate) {
                    if (qQlist.size != null && qQlist.size.contains("M"))
                        return Double.parseDouble(qQlist.size.split("M")[0]);
                }
            }
            // 没有可用的服务器大小时，按240秒时长估算
            double musicsize = bitrate * 240 / 8 / 1024.0;
            return musicsize;
        }
    }

    /**
     * Shows a confirm dialog for a batch download. sum is the estimated size in MB and is shown
     * truncated to an int, so 12.9 shows as "约 12M". Any download dialog already open is closed
     * first.
     */
    private void showDownloadDialog(final List<DownloadInfo> downloads, double sum) {
        if (PatchProxy.proxy(new Object[]{downloads, new Double(sum)}, this, changeQuickRedirect, false, 20140, new Class[]{List.class, double.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(downloadDialogId)) {
            DialogManager.closeDialog(downloadDialogId);
        }
        View view = View.inflate(getActivity(), R.layout.remove_musicinfo_dialog, null);

        CheckBox cb = (CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        cb.setVisibility(View.GONE);

        TextView tv = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_content);
        // With an empty list the dialog explains that nothing can be downloaded, and confirming
        // does nothing.
        if (downloads.size() == 0) {
            tv.setText("抱歉，当前暂无符合条件的歌曲可下载！");
        } else {
            tv.setText("将下载" + downloads.size() + "首歌曲，约 " + (int) sum + "M");
        }
        TextView desc = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
        desc.setVisibility(View.GONE);
        downloadDialogId = DialogManager.showDialog(getActivity(),
                "提示", view,
                "确定", new DialogManager.IClickListener() {

                    @Override
                    public boolean click(Dialog dialog,
                                         View widget) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, widget}, this, changeQuickRedirect, false, 20199, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }
                        if (downloads.size() == 0) {
                            return true;
                        }
                        // The quality chosen in downloadQuality is written onto each item when the
                        // user confirms, not when the dialog is built, so the value at click time
                        // is the one used.
                        for (int i = 0; i < downloads.size(); i++) {
                            downloads.get(i).bit = downloadQuality;
                        }
                        // Returning true from either button lets DialogManager close the dialog.
                        DownloadManager.getInstance().downloadAll(getActivity(), downloads);
                        AppUtils.showToast(getActivity(),
                                "歌曲下载已开始");
                        return true;
                    }
                }, "取消", new DialogManager.IClickListener() {

                    @Override
                    public boolean click(Dialog dialog,
                                         View widget) {
                        return true;
                    }
                }, null);
    }

    public void showAlterSongOrderDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20141, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Closes any sort dialog still open before building a new one, so only one is shown at a
        // time.
        DialogManager.closeDialog(sortDialogId);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        String sortNames[] = new String[]{"默认排序", "按歌曲名排序", "按歌手名排序"};
        final List<ImageView> checkIcons = new ArrayList<ImageView>();
        final int size = sortNames.length;
        for (int i = 0; i < size; i++) {
            LinearLayout itemLayout = new LinearLayout(context);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            itemLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_item_selector));
            itemLayout.setTag(i);
            // Each row's tag holds its index. A click shows only the matching check icon, so
            // exactly one icon is visible, and the confirm handler reads the choice from that.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20200, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    int index = (Integer) v.getTag();
                    int listSize = checkIcons.size();
                    for (int i = 0; i < listSize; i++) {
                        if (i == index) {
                            checkIcons.get(i).setVisibility(View.VISIBLE);
                        } else {
                            checkIcons.get(i).setVisibility(View.INVISIBLE);
                        }
                    }

                }
            });
            TextView leftTv = new TextView(context);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            leftTv.setLayoutParams(lParams);
            leftTv.setText(sortNames[i]);
            leftTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            leftTv.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            leftTv.setPadding(0, ViewUtil.dip2px(context, 12), 0, ViewUtil.dip2px(context, 12));
            ImageView checkIcon = new ImageView(context);
            checkIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.user_info_gou));
            checkIcon.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // The dialog always opens with the first option ticked, whatever the current sortType
            // is.
            if (i == 0) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }
            checkIcons.add(checkIcon);
            itemLayout.addView(leftTv);
            itemLayout.addView(checkIcon);
            layout.addView(itemLayout);
            // A one-pixel divider goes between rows only, so three options get two dividers.
            if (i < size - 1) {
                View view = new View(context);
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_d0));
                layout.addView(view);
            }
        }
        // On confirm, the first visible check icon picks the order. Index 0 is default, 1 is song
        // name and 2 is singer name, matching sortType 1, 2 and 3. Nothing is redone or saved if
        // that order is already active. The choice is stored under "sort_" plus resId, so each
        // list remembers its own order. Choosing the default removes the stored value instead of
        // saving 1.
        sortDialogId = DialogManager.showDialog(context,
                "调整歌曲排序", layout,
                "确定", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View widget) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, widget}, this, changeQuickRedirect, false, 20202, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }
                        int listSize = checkIcons.size();
                        int i = 0;
                        while (true) {
                            if (i >= listSize) {
                                break;
                            } else if (checkIcons.get(i).getVisibility() == View.VISIBLE) {
                                if (i == 0) {
                                    if (sortType != 1) {
                                        restoreDefaultOrder();
                                        SharedPreferencesUtil.removeConfig(context, "imusic", "sort_" + resId);
                                    }
                                } else if (i == 1) {
                                    if (sortType != 2) {
                                        sortBySongNameTask();
                                        SharedPreferencesUtil.setConfig(context, "imusic", "sort_" + resId, Integer.valueOf(2));
                                    }
                                } else if (i == 2) {
                                    if (sortType != 3) {
                                        sortBySingerNameTask();
                                        SharedPreferencesUtil.setConfig(context, "imusic", "sort_" + resId, Integer.valueOf(3));
                                    }
                                }
                                break;
                            } else {
                                i++;
                            }
                        }
                        return true;
                    }
                }, "取消", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View widget) {
                        return true;
                    }
                }, null);

    }


    private void sortByNamePinyin(final List<MySong> songs) {
        if (PatchProxy.proxy(new Object[]{songs}, this, changeQuickRedirect, false, 20142, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        fillPinyin(songs);
        // Songs with an empty pinyin key sort after every song that has one, and keep their
        // relative order because Collections.sort is stable. For example, keys "b", "", "a" come
        // out as "a", "b", "". Keys are compared ignoring case.
        Collections.sort(songs, new Comparator<MySong>() {
            @Override
            public int compare(MySong lhs, MySong rhs) {
                int result;
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lhs, rhs}, this, changeQuickRedirect, false, 20203, new Class[]{MySong.class, MySong.class}, Integer.TYPE);
                if (proxyResult.isSupported) {
                    result = (Integer) proxyResult.result;
                } else {
                    boolean lhsEmpty = TextUtils.isEmpty(lhs.songNamePinYin);
                    boolean rhsEmpty = TextUtils.isEmpty(rhs.songNamePinYin);
                    if (lhsEmpty && rhsEmpty) {
                        result = 0;
                    } else if (lhsEmpty && !rhsEmpty) {
                        result = 1;
                    } else if (!lhsEmpty && rhsEmpty) {
                        result = -1;
                    } else {
                        result = lhs.songNamePinYin.compareToIgnoreCase(rhs.songNamePinYin);
                    }
                }
                return result;
            }
        });
    }

    public void sortBySongNameTask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20143, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The sort works on a copy, and this.songs stays untouched until onPostExecute hands the
        // result to updateSongList. A null songs gives an empty copy, which then empties the
        // visible list.
        final List<MySong> songs = new ArrayList<MySong>();
        if (this.songs != null) {
            songs.addAll(this.songs);
        }
        new AsyncTask<List<MySong>, Void, List<MySong>>() {

            @Override
            protected void onPreExecute() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20204, new Class[0], Void.TYPE).isSupported) {
                    super.onPreExecute();
                }
            }

            @Override
            protected List<MySong> doInBackground(List<MySong>... params) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 20205, new Class[]{List[].class}, List.class);
                if (proxyResult.isSupported) {
                    return (List) proxyResult.result;
                }
                // Runs on a background thread. Pinyin conversion and sorting happen here, off the
                // main thread.
                sortByNamePinyin(params[0]);
                return params[0];
            }

            @Override
            protected void onPostExecute(List<MySong> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20206, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onPostExecute(result);
                updateSongList(result);
                // sortType changes only after the new order has been applied, so the dialog's
                // check against sortType sees the order that is currently on screen.
                sortType = 2;
            }
        }.execute(songs);
    }

    private void sortBySingerPinyin(final List<MySong> songs) {
        if (PatchProxy.proxy(new Object[]{songs}, this, changeQuickRedirect, false, 20144, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        fillPinyin(songs);
        // Uses the same rule as the song-name comparator, but on singerNamePinYin. Songs with no
        // singer key go last, and the rest are ordered by their keys ignoring case.
        Collections.sort(songs, new Comparator<MySong>() {
            @Override
            public int compare(MySong lhs, MySong rhs) {
                int result;
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lhs, rhs}, this, changeQuickRedirect, false, 20207, new Class[]{MySong.class, MySong.class}, Integer.TYPE);
                if (proxyResult.isSupported) {
                    result = (Integer) proxyResult.result;
                } else {
                    boolean lhsEmpty = TextUtils.isEmpty(lhs.singerNamePinYin);
                    boolean rhsEmpty = TextUtils.isEmpty(rhs.singerNamePinYin);
                    if (lhsEmpty && rhsEmpty) {
                        result = 0;
                    } else if (lhsEmpty && !rhsEmpty) {
                        result = 1;
                    } else if (!lhsEmpty && rhsEmpty) {
                        result = -1;
                    } else {
                        result = lhs.singerNamePinYin.compareToIgnoreCase(rhs.singerNamePinYin);
                    }
                }
                return result;
            }
        });
    }

    private void sortBySingerNameTask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20145, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Works the same way as sortBySongNameTask, except that it sorts by singer pinyin and
        // finally sets sortType to 3.
        final List<MySong> songs = new ArrayList<MySong>();
        if (this.songs != null) {
            songs.addAll(this.songs);
        }
        new AsyncTask<List<MySong>, Void, List<MySong>>() {

            @Override
            protected void onPreExecute() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20208, new Class[0], Void.TYPE).isSupported) {
                    super.onPreExecute();
                }
            }

            @Override
            protected List<MySong> doInBackground(List<MySong>... params) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 20209, new Class[]{List[].class}, List.class);
                if (proxyResult.isSupported) {
                    return (List) proxyResult.result;
                }
                sortBySingerPinyin(params[0]);
                return params[0];
            }

            @Override
            protected void onPostExecute(List<MySong> result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20210, new Class[]{List.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onPostExecute(result);
                updateSongList(result);
                sortType = 3;
            }
        }.execute(songs);
    }

    /**
     * Puts back the order saved in cachedSongs. If cachedSongs is null, nothing changes and
     * sortType keeps its old value.
     */
    private void restoreDefaultOrder() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20146, new Class[0], Void.TYPE).isSupported || this.cachedSongs == null) {
            return;
        }
        updateSongList(this.cachedSongs);
        sortType = 1;
    }

    /**
     * Fills in only the keys that are still empty, so a second sort reuses the keys already stored
     * on each MySong. It does nothing for a null or empty list. The song objects themselves are
     * changed here, so the keys also appear in any other list that holds the same objects.
     */
    private void fillPinyin(List<MySong> songs) {
        if (!PatchProxy.proxy(new Object[]{songs}, this, changeQuickRedirect, false, 20147, new Class[]{List.class}, Void.TYPE).isSupported && songs != null && songs.size() > 0) {
            for (int i = 0, size = songs.size(); i < size; i++) {
                MySong song = songs.get(i);
                if (TextUtils.isEmpty(song.songNamePinYin)) {
                    String songNamePinyin = Pinyin4JUtil.converterToSpell(song.song_name);
                    song.songNamePinYin = songNamePinyin;
                }
                if (TextUtils.isEmpty(song.singerNamePinYin)) {
                    String songSingerPinyin = Pinyin4JUtil.converterToSpell(song.singer_name);
                    song.singerNamePinYin = songSingerPinyin;
                }
            }
        }
    }

    /**
     * Replaces the contents of songs and songs2 in place rather than assigning new lists, so the
     * adapter and any other holder of these list objects see the new order. It runs on the main
     * thread: the sort tasks call it from onPostExecute and restoreDefaultOrder is called from a
     * dialog click. Passing cachedSongs or a sorting copy is fine because songList is only read.
     */
    private void updateSongList(final List<MySong> songList) {
        if (PatchProxy.proxy(new Object[]{songList}, this, changeQuickRedirect, false, 20148, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (this.songs != null) {
            this.songs.clear();
        } else {
            this.songs = new ArrayList<MySong>();
        }
        this.songs.addAll(songList);
        adapter.notifyDataSetChanged();
        if (this.songs2 != null) {
            this.songs2.clear();
        } else {
            this.songs2 = new ArrayList<MySong>();
        }
        this.songs2.addAll(songList);
        // playModels is cleared at once, but the loop that refills it runs about 50 ms later.
        // During that gap playModels is empty while songs already holds the new order.
        if (playModels == null) {
            playModels = new ArrayList<PlayModel>();
        } else {
            playModels.clear();
        }
        // The Runnable keeps a reference to songList and rebuilds one PlayModel per song in the
        // same order that songs now has.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20211, new Class[0], Void.TYPE).isSupported) {
                    for (MySong picSong : songList) {
                        addPlayModel(picSong);
                    }
                }
            }
        }, 50L);
    }

    /**
     * Caches the child views of one inflated row so recycled rows skip findViewById. Song rows and
     * playlist rows share this holder, so every visibility that one kind sets must be set back by
     * the other.
     */
    public static class ViewHolder {
        public LinearLayout playplist_item;
        public RelativeLayout relcon;
        public IMSimpleDraweeView cover_image;
        public TextView book_name;
        public TextView announcer;
        public TextView txt_song_time;
        public IMSimpleDraweeView mini_singer_img;
        public TextView txt_play_count;
        public TextView playlist_desc;
        public TextView tittle_playlist_tv;
        public ImageView iv_mark;
        public IMSimpleDraweeView userImgA;
        public TextView userNameA;
        public TextView txtorder;
        public TextView txtsong;
        public TextView txtsinger;
        public ImageView playlist_item_hq_img;
        public ImageView playlist_item_down_icon;
        public ImageView playlist_item_mv_img;
        TextView nameView;
        public TextView tv_num;
        public ImageView imgmore;

        View dividerView;
    }

    /**
     * Shows one list in which all songs come first and the playlists follow. Row index i maps to
     * mySongs[i] while i < mySongs.size(), and to playLists[i - mySongs.size()] after that.
     */
    public class MusicAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Activity activity;
        private List<MySong> mySongs;
        private List<PlayList> playLists;
        private PlayModel currentPlayModel = null;


        public MusicAdapter(Activity activity, List<MySong> mySongs) {
            this.activity = activity;
            this.mySongs = mySongs;
        }


        public void setPlayList(List<PlayList> playLists) {
            this.playLists = playLists;
        }


        /**
         * Opens the item menu for the song at the position stored in the view's tag. Any exception
         * is caught and printed, so a bad tag or a bad song field never reaches the caller.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20223, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    final MySong s = (MySong) getItem((Integer) v.getTag());
                    if (s != null) {
                        // Songs with overdueFlag 1 only get a notice and no menu.
                        if (s.overdueFlag == 1) {
                            AppUtils.showToast(Activity_PlayList.this.getContext(), "因版权方要求，该资源暂时下架");
                        } else {
                            // Failures while setting the analytics source or position are logged
                            // and ignored, so the menu still opens.
                            try{
                                setUmengSource();
                                Umeng.position = ((Integer) v.getTag());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            Umeng.addDownPull(context, s.resId + "_" + Umeng.source + "_" + Umeng.position);
                            final PlayModel playModel = new PlayModel();
                            playModel.resID = s.resId;
                            playModel.parentId = s.parentId;
                            playModel.type = s.resType;
                            Flag flag = new Flag();
                            flag.mvFlag = s.mv_tag;
                            flag.hqFlag = s.hq_tag;
                            flag.sqFlag = s.sq_tag;
                            flag.surpassFlag = s.surpass_tag;
                            flag.subscribe_tag = s.subscribe_tag;
                            flag.listen_subscribe_tag = s.listen_subscribe_tag;
                            flag.crFlag = s.crFlag;
                            flag.overdueFlag = s.overdueFlag;
                            // isRadioSong holds a number as text. Null maps to 0, and text that is
                            // not a number throws, which the outer catch absorbs.
                            flag.soundRaidoFlag = s.isRadioSong != null ? Integer.parseInt(s.isRadioSong) : 0;
                            // The flag fields travel as JSON text inside playModel.flag, and the
                            // whole song goes in jsonRes.
                            playModel.flag = flag.toJSON(null).toString();
                            playModel.musicName = s.song_name;
                            playModel.songerName = s.singer_name;
                            SongManager.updatePlayModelUrlAndQuality(context, playModel, s.m_qqlist);
                            playModel.musicType = 0;
                            playModel.isPlaying = false;
                            playModel.jsonRes = s.toJSON(null).toString();
                            new MenuItemView(context) {
                                @Override
                                public MenuAttribute initAttribute() {
                                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20224, new Class[0], MenuAttribute.class);
                                    if (proxyResult.isSupported) {
                                        return (MenuAttribute) proxyResult.result;
                                    }
                                    return MenuConverter.getMenuAttribute(playModel);
                                }
                            }.showMenu(false, null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        @Override
        public int getCount() {
            // With 3 songs and 2 playlists the count is 5. If there are playlists but mySongs is
            // null, the count stays 0, because playlists are only ever placed after the songs.
            int count = 0;
            if (playLists != null && playLists.size() > 0) {
                if (mySongs != null) {
                    count = mySongs.size() + playLists.size();
                }
            } else if (mySongs != null) {
                count = mySongs.size();

            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object data = null;
            // Positions are split at mySongs.size(). With 3 songs, position 4 gives offset 1 and
            // returns playLists.get(1).
            if (playLists != null && playLists.size() > 0) {
                if (mySongs != null && position >= 0) {
                    if (position < mySongs.size()) {
                        if (mySongs != null && mySongs.size() > 0) {
                            data = mySongs.get(position);
                        }
                    } else {
                        int offset = position - mySongs.size();
                        if (playLists != null && playLists.size() > 0) {
                            data = playLists.get(offset);
                        }


                    }
                }
            } else {
                // In songs-only mode an out-of-range position returns null instead of throwing,
                // and getView skips a null song.
                if (mySongs != null && mySongs.size() != 0) {
                    if (position >= 0 && position < mySongs.size()) {
                        if (mySongs != null && mySongs.size() > 0) {
                            data = mySongs.get(position);
                        }

                    }
                }
            }
            return data;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across data changes.
            return position;
        }

        /**
         * A null list keeps the songs already held, but the adapter still refreshes so the
         * now-playing marker stays current.
         */
        public void setData(List<MySong> d) {
            try {
                if (d != null) {
                    mySongs = d;
                }
                updateListData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Takes a snapshot of the current PlayModel before notifying. getView compares each row's
         * resId against this snapshot, so call this whenever playback changes or the marker will
         * go stale.
         */
        public void updateListData() {
            currentPlayModel = MusicPlayManager.getInstance(Activity_PlayList.this.getActivity()).getPlayModel();

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            View view = convertView;
            ViewHolder holder = null;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                // Inflated with a null parent, so the root layout params from the XML are not
                // applied.
                view = LayoutInflater.from(activity).inflate(R.layout.music_item_playlist, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.txtsong);
                holder.imgmore= (ImageView) view.findViewById(R.id.imgmore);
                holder.txtsong= (TextView) view.findViewById(R.id.txtsong);
                holder.txtsinger= (TextView) view.findViewById(R.id.txtsinger);
                holder.txtorder= (TextView) view.findViewById(R.id.txtorder);
                holder.relcon = (RelativeLayout) view.findViewById(R.id.relcon);
                holder.dividerView = view.findViewById(R.id.local_playing_view);
                // The now-playing bar takes the theme's primary colour only when the row is
                // inflated. Recycled rows keep the colour from that moment.
                holder.dividerView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.mini_singer_img = (IMSimpleDraweeView)view.findViewById(R.id.singer_img);
                holder.playlist_item_hq_img = (ImageView) view.findViewById(R.id.playlist_item_hq_img);
                holder.playlist_item_mv_img = (ImageView) view.findViewById(R.id.playlist_item_mv_img);
                holder.playlist_item_down_icon = (ImageView) view.findViewById(R.id.local_down_icon);
                holder.txt_song_time = (TextView) view.findViewById(R.id.txt_song_time);
                holder.txt_play_count = (TextView) view.findViewById(R.id.txt_play_count);
                holder.playplist_item = (LinearLayout) view.findViewById(R.id.playplist_item);
                holder.cover_image = (IMSimpleDraweeView) view.findViewById(R.id.cover_image);
                holder.userImgA = (IMSimpleDraweeView) view.findViewById(R.id.userImgA);
                holder.book_name = (TextView) view.findViewById(R.id.book_name);
                holder.playlist_desc = (TextView) view.findViewById(R.id.playlist_desc);
                holder.announcer = (TextView) view.findViewById(R.id.announcer);
                holder.userNameA = (TextView) view.findViewById(R.id.userNameA);
                holder.tittle_playlist_tv = (TextView) view.findViewById(R.id.tittle_playlist_tv);
                holder.iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
                holder.tv_num = (TextView) view.findViewById(R.id.tv_num);


                view.setTag(holder);
            }

            // Rows at or after mySongs.size() are playlist rows. Only the first of them shows the
            // section title above it.
            if (mySongs != null && position >= mySongs.size()) {
                if (position == mySongs.size()) {
                    holder.tittle_playlist_tv.setVisibility(View.VISIBLE);
                } else {
                    holder.tittle_playlist_tv.setVisibility(View.GONE);
                }
                // The row swaps between two layouts: playplist_item for a playlist and relcon for
                // a song.
                holder.playplist_item.setVisibility(View.VISIBLE);
                holder.relcon.setVisibility(View.GONE);
                try {
                    PlayList playlist = (PlayList) getItem(position);
                    if(playlist!=null) {
                        if(playlist.picture!=null&&playlist.picture.size()>0&&playlist.picture.get(0)!=null){
                            ImageLoaderUtils.load(Activity_PlayList.this, holder.cover_image,playlist.picture.get(0).bigImage);
                        }
                        ImageLoaderUtils.load(Activity_PlayList.this, holder.userImgA,playlist.creatorImage);
                        // Concatenating with "" turns a null field into the text "null" instead of
                        // passing null to setText.
                        holder.book_name.setText(""+playlist.resName);
                        holder.playlist_desc.setText(playlist.resDesc);
                        holder.announcer.setText(""+playlist.faviorCount);
                        holder.userNameA.setText(""+playlist.creator);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                holder.relcon.setVisibility(View.VISIBLE);
                holder.playplist_item.setVisibility(View.GONE);
                final MySong mySong = (MySong) getItem(position);
                if (mySong != null) {
                    holder.imgmore.setOnClickListener(clickListener);
                    holder.imgmore.setTag(position);
                    holder.nameView.setText(mySong.song_name);
                    String subsinger = mySong.singer_name;
                    // Singer names longer than 16 characters are cut to their first 15 characters
                    // plus "...". A 20-character name is shown as 18 characters.
                    if (mySong.singer_name.length() > 16) {
                        subsinger = mySong.singer_name.substring(0, 15) + "...";
                    }
                    holder.txtsinger.setText(subsinger);
                    boolean overdueUing = false;
                    // An overdueFlag of 1 marks the song as overdue. Overdue rows are greyed out,
                    // their badges are dimmed in night skin, and they hide the download and
                    // now-playing markers.
                    overdueUing  = mySong.overdueFlag == 1?true:false;
                    if (overdueUing) {
                        if (SkinManager.getInstance().isNightNodeSkin()) {
                            holder.txtsinger.setTextColor(getResources().getColor(R.color.gray_5d));
                            holder.nameView.setTextColor(getResources().getColor(R.color.gray_5d));
                        } else {
                            holder.txtsinger.setTextColor(getResources().getColor(R.color.over_gray_color));
                            holder.nameView.setTextColor(getResources().getColor(R.color.over_gray_color));
                        }

                    } else {
                        holder.nameView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                        holder.txtsinger.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                    }
                    // Every branch of this check must set mini_singer_img's visibility. Otherwise
                    // a recycled row keeps the thumbnail from a different list type.
                    if(listType2==2){
                        if(!TextUtils.isEmpty(mySong.singer_pic_url)){
                            holder.mini_singer_img.setVisibility(View.VISIBLE);
                            ImageLoaderUtils.load(Activity_PlayList.this, holder.mini_singer_img,mySong.singer_pic_url);
                        }else{
                            holder.mini_singer_img.setVisibility(View.GONE);
                        }
                    }else{
                        if(listType2==5){
                            holder.txtorder.setVisibility(View.VISIBLE);
                            holder.txtorder.setText(String.valueOf(position+1));
                            // Positions 0 to 2 are the top three ranks, shown in orange. All other
                            // ranks are grey.
                            if(position<=2){
                                holder.txtorder.setTextColor(Color.rgb(255, 156, 90));
                            }else{
                                holder.txtorder.setTextColor(Color.GRAY);
                            }
                        }else if(listType2==11){
                            try {
                                // These views start hidden, and only the ones that apply are shown
                                // again below.
                                holder.txt_song_time.setVisibility(View.GONE);
                                holder.imgmore.setVisibility(View.GONE);
                                holder.txt_play_count.setVisibility(View.GONE);

                                if (mySong.listen_count > 0) {
                                    holder.txt_play_count.setVisibility(View.VISIBLE);
                                    int icount = mySong.listen_count;
                                    // Counts of 10000 or more are shown in units of ten thousand
                                    // using integer division, so 25300 is shown as 2 with the 万
                                    // suffix.
                                    if (icount >= 10000) {
                                        icount = icount / 10000;
                                        holder.txt_play_count.setText(icount + "万次播放");
                                    } else {
                                        holder.txt_play_count.setText(icount + "次播放");
                                    }
                                } else {
                                    holder.txt_play_count.setVisibility(View.GONE);
                                }

                                // The preference key is "isSoundRaidoReverse" plus radioKeySuffix,
                                // and the value defaults to false. When it is true, rows are
                                // numbered upward from 1.
                                boolean isReverse = context.getSharedPreferences("mSoundRadio", Context.MODE_PRIVATE).getBoolean("isSoundRaidoReverse"+radioKeySuffix,false);
                                if (isReverse) {
                                    holder.txtorder.setVisibility(View.VISIBLE);
                                    holder.txtorder.setText(String.valueOf((position+1)));
                                    holder.txtorder.setTextColor(Color.GRAY);
                                } else {
                                    if (!TextUtils.isEmpty(tagText)) {
                                        holder.txtorder.setVisibility(View.VISIBLE);
                                        // Rows count down from tagText. With tagText "50",
                                        // position 0 shows 50 and position 3 shows 47. A value
                                        // that does not parse lands in the catch below.
                                        holder.txtorder.setText(String.valueOf(((Integer.parseInt(tagText))-position)));
                                        holder.txtorder.setTextColor(Color.GRAY);
                                    }
                                }


                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        holder.mini_singer_img.setVisibility(View.GONE);
                    }

                    if(overdueUing){
                        if (SkinManager.getInstance().isNightNodeSkin()) {
                            holder.playlist_item_mv_img.setAlpha(0.2f);
                            holder.playlist_item_hq_img.setAlpha(0.2f);
                        } else {
                            holder.playlist_item_mv_img.setAlpha(1.0f);
                            holder.playlist_item_hq_img.setAlpha(1.0f);
                        }
                    }else{
                        holder.playlist_item_mv_img.setAlpha(1.0f);
                        holder.playlist_item_hq_img.setAlpha(1.0f);
                    }

                    // An mv_tag of 1 shows the MV badge. Overdue songs take the skin's "over"
                    // drawable instead.
                    if (mySong.mv_tag == 1) {
                        holder.playlist_item_mv_img.setVisibility(View.VISIBLE);
                        if(overdueUing){
                            holder.playlist_item_mv_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.mv_over_icon));
                        }else{
                            holder.playlist_item_mv_img.setImageResource(R.drawable.mv_icon);
                        }
                    } else {
                        holder.playlist_item_mv_img.setVisibility(View.GONE);
                    }
                    // Only one quality badge is shown, in this order of precedence: surpass, then
                    // sq, then hq.
                    if (mySong.surpass_tag == 1) {
                        holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
                        if(overdueUing){
                            holder.playlist_item_hq_img.setImageResource(R.drawable.lossless_over_icon);
                        }else{
                            holder.playlist_item_hq_img.setImageResource(R.drawable.lossless_icon);
                        }
                    } else if(mySong.sq_tag == 1){
                        holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
                        if(overdueUing){
                            holder.playlist_item_hq_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.sq_over_icon));
                        }else{
                            holder.playlist_item_hq_img.setImageResource(R.drawable.sq_icon);
                        }
                    }else if (mySong.hq_tag == 1) {
                        holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
                        if(overdueUing){
                            holder.playlist_item_hq_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.hq_over_icon));
                        }else{
                            holder.playlist_item_hq_img.setImageResource(R.drawable.hq_icon);
                        }
                    } else {
                        holder.playlist_item_hq_img.setVisibility(View.GONE);
                    }
                    boolean isDown = false;
                    // The download mark is looked up by song name and singer name rather than by
                    // resId.
                    isDown = DownloadManager.getInstance().isDoenload(context,mySong.song_name,mySong.singer_name);
                    if (isDown) {
                        if(overdueUing){
                            holder.playlist_item_down_icon.setVisibility(View.GONE);
                        }else{
                            holder.playlist_item_down_icon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.playlist_item_down_icon.setVisibility(View.GONE);
                    }

                    // The now-playing bar shows only for the row whose resId matches the snapshot
                    // taken in updateListData. Other rows use INVISIBLE rather than GONE, so every
                    // row keeps the same width.
                    if (currentPlayModel != null && currentPlayModel.resID == mySong.resId) {
                        if (overdueUing) {
                            holder.dividerView.setVisibility(View.GONE);
                        } else {
                            holder.dividerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.dividerView.setVisibility(View.INVISIBLE);
                    }

                    // popular is a rank-change marker. "new" shows a green NEW label, a value
                    // containing "-" shows a down arrow with the number minus its sign, "0" shows
                    // the unchanged mark, and any other value shows an up arrow with the number.
                    if(!TextUtils.isEmpty(mySong.popular)){
                        if("new".equals(mySong.popular)){
                            holder.iv_mark.setVisibility(View.GONE);
                            holder.tv_num.setVisibility(View.VISIBLE);
                            holder.tv_num.setText("NEW");
                            holder.tv_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
                            holder.tv_num.setTextColor(Color.parseColor("#1eaf34"));
                        }else{
                            try{
                                if(mySong.popular.contains("-")) {
                                    holder.iv_mark.setImageResource(R.drawable.dowm);
                                    holder.tv_num.setText(mySong.popular.replace("-",""));
                                    holder.tv_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
                                    if (SkinManager.getInstance().isNightNodeSkin()) {
                                        holder.tv_num.setTextColor(getResources().getColor(R.color.v6_light_gray_color));
                                    } else {
                                        holder.tv_num.setTextColor(Color.parseColor("#33000000"));
                                    }
                                    holder.iv_mark.setVisibility(View.VISIBLE);
                                    holder.tv_num.setVisibility(View.VISIBLE);
                                }else if(mySong.popular.equals("0")){
                                    holder.iv_mark.setImageResource(R.drawable.stay);
                                    holder.iv_mark.setVisibility(View.VISIBLE);
                                    holder.tv_num.setVisibility(View.GONE);
                                }
                                else{
                                    holder.iv_mark.setImageResource(R.drawable.up);
                                    holder.tv_num.setText(mySong.popular);
                                    holder.tv_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
                                    if (SkinManager.getInstance().isNightNodeSkin()) {
                                        holder.tv_num.setTextColor(getResources().getColor(R.color.v6_light_gray_color));
                                    } else {
                                        holder.tv_num.setTextColor(Color.parseColor("#33000000"));
                                    }
                                    holder.iv_mark.setVisibility(View.VISIBLE);
                                    holder.tv_num.setVisibility(View.VISIBLE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else {
                        holder.iv_mark.setVisibility(View.GONE);
                        holder.tv_num.setVisibility(View.GONE);
                    }

                }
                }

            return view;
        }

    }

    /**
     * True when listType2 is 4 or 5.
     */
    private boolean isPlaylistMode() {
        return listType2 == 5
                || listType2 == 4;
    }

    private boolean isFullMode() {
        return listType2 == 4;
    }

}
