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

/**
 * 歌单列表.
 */
public class Activity_PlayList extends PlaylistBuild implements
		Handler.Callback {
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
	private int listType;
	private ArrayList<MySong> cachedSongs;

	int mode = 0;
	long resId = 0;

	private PlayListHead playListHead;

	int currentPosition = -1;

	Context context;

	int page = 1;

	boolean hasMore = false;

	boolean isLoading2 = false;

	boolean isEmpty = false;

	String blackListFlag = null;

	int listType2 = 4;

	Guessyoulike guessYouLike = new Guessyoulike();

	Album album = new Album();

	boolean fromSinger = false;

	TextView titleView;

	TextView songCountView;

	TextView subtitleView;

	String pageTitle;

	String pageSubtitle;

	String listTitle;

	private boolean favChanged = false;

	private String parentPath = "";

	private int downloadQuality = 0;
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
			MySong o = (MySong) v.getTag();
			playAllMusic(o);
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
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void dispatchSongList(List<MySong> ss) {
		// Sorts only once, on the first load in full mode. List type 2 sorts by song name pinyin
		// and type 3 by singer pinyin. Any other type leaves isFirstLoad set.
		if (isFullMode() && isFirstLoad && ss!=null) {
			if(listType == 2){
				sortByNamePinyin(ss);
				isFirstLoad = false;
			}else if(listType == 3){
				sortBySingerPinyin(ss);
				isFirstLoad = false;
			}
		}
	}
	
	private void refreshAdapter() {
		try{
		if (adapter != null)
			adapter.updateListData();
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

}
