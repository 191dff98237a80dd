/*
 * Shows the player's play queue as a list with per-row play and delete actions, a clear-queue
 * button, and a next-page button that loads radio songs in pages of 30. A Handler built in
 * createHandler runs every list refresh: message 1 reloads the rows from
 * MusicPlayManager.getPlayList() and message 2 plays the index in msg.obj. The constructor,
 * onResume, the add-to-next broadcast, row deletion and PlayModelChange all refresh by posting
 * message 1. Which bottom button is visible depends on AppUtils.getLastPlayer being 130, the value
 * getOtherPage stores after a radio page is loaded. onDestroy unregisters the receiver and drops
 * the handler, so later posts are skipped by the handler null checks.
 */
package com.telmerex.imusic.controller.playerpage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.controller.base.PlayerPageBase;
import com.telmerex.imusic.controller.songForm.RadioRecyclerAdapter;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.imusic.CmdGetRadioSongs;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Song;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 播放页左侧页（播放列表）
 */
public class PlayerLeftPageView extends FrameLayout implements View.OnClickListener,PlayerPageBase{
	/**
	 * Every PatchProxy.proxy call below passes this field; when the result reports isSupported,
	 * the method returns at once (or returns the proxy's result) and its own body is skipped.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/** 上下文 */
	private Context context;
	/** ListView控件 */
	private ListView playlistListView;
	/** 清空提示框 */
	private TextView emptyTextView;
	/** 清空播放列表 */
	private TextView clearPlaylistView;
	/** 获取下一页 */
	private TextView getOtherPageView;
	/** 适配器 */
	private PlayListViewAdapter playListAdapter;
	/** handler */
	private Handler handler;
	/** 播放列表数据 */
	private List<PlayModel> playModels;
	/** 当前AlertDialog */
	private String alertDialogId = null;
	/** 播放管理器 */
	private MusicPlayManager musicPlayManager;
	/**
	 * The same string is used for the constructor's IntentFilter and checked again in
	 * nextPlayReceiver, so both must change together.
	 */
	public static final String ACTION_ADD_TO_NEXT_PLAY = "action_add_to_next_play";
	/**
	 * Set by the first message-1 refresh after selectPlayingMusic has scrolled to the current
	 * song; onResume clears it so the next refresh scrolls again, while later refreshes leave the
	 * user's scroll position alone.
	 */
	private boolean initialSelectDone = false;
	/**
	 * True while a radio page request is in flight; getOtherPage returns early while it is set,
	 * and the request's callback clears it whatever the result.
	 */
	private boolean radioRequesting = false;
	
	/**
	 * Views are looked up before createHandler and bindClickListeners, because the listeners and
	 * the message-1 refresh use them; the first refresh goes through the handler instead of being
	 * run inline.
	 */
	public PlayerLeftPageView(Context context) {
		super(context);
		this.context = context;
		musicPlayManager = MusicPlayManager.getInstance(this.context);
		inflate(this.context, R.layout.player_page_left, this);
		this.emptyTextView = (TextView)findViewById(R.id.player_playlist_empty_textview);
		this.clearPlaylistView = (TextView)findViewById(R.id.clear_playlist_tv);
		this.playlistListView = (ListView)findViewById(R.id.player_playlist_listview);
		getOtherPageView = (TextView)findViewById(R.id.get_other_page);
		/**上次播放为电台时显示获取下一页，否则显示清空播放列表*/
		int lastPlayer = AppUtils.getLastPlayer(context);
		// 130 is the last-player value that getOtherPage writes after loading a radio page, so in
		// that case the next-page button replaces the clear button.
		if (lastPlayer == 130) {
			getOtherPageView.setVisibility(View.VISIBLE);
			clearPlaylistView.setVisibility(View.GONE);
		} else {
			getOtherPageView.setVisibility(View.GONE);
			clearPlaylistView.setVisibility(View.VISIBLE);
		}
		createHandler();
		bindClickListeners();
		if(handler != null)handler.sendEmptyMessage(1);
		
		// Only broadcasts sent by holders of the named permission reach the receiver; a failure to
		// register is printed and leaves the view working without next-play refreshes.
		try {
			// 注册播放添加到下一首广播
			context.registerReceiver(nextPlayReceiver, new IntentFilter(ACTION_ADD_TO_NEXT_PLAY), "com.fenberen.iting.permission.NEXT_PLAY", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void createHandler()
	{
		if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11578, new Class[]{}, Void.TYPE).isSupported){
			return;
		}
		// Created once; later calls keep the existing handler, so messages already queued on it
		// stay valid.
		if(handler == null){
			this.handler = new Handler()
			{
				public void handleMessage(android.os.Message msg) {
					
					if (PatchProxy
							.proxy(new Object[] { msg }, this, changeQuickRedirect, false, 11587,
									new Class[] { Message.class }, Void.TYPE).isSupported) {
						return;
					}
					try{
						// Message 1 is the only refresh path: it reloads the rows, scrolls to the
						// playing song once after construction or onResume, then syncs the bottom
						// buttons.
						if(msg.what == 1)
						{
							refreshPlayList();
							
							if(!initialSelectDone){
								selectPlayingMusic();
								initialSelectDone = true;
							}
							setClearOrGetNextPageStatus();
						}
						else if(msg.what == 2)
						{
							// msg.obj must be an Integer row index, as posted by the row click
							// listener; it is passed straight to MusicPlayManager.play.
							int index = (Integer)msg.obj;
							if(musicPlayManager != null)musicPlayManager.play(index);
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				};
			};
		}
	}
	
	/**
	 * Wires the clear-queue and next-page buttons; both need the views the constructor looked up.
	 */
	private void bindClickListeners(){
		if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11579, new Class[]{}, Void.TYPE).isSupported){
			return;
		}
		clearPlaylistView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				if (PatchProxy
						.proxy(new Object[] { v }, this, changeQuickRedirect, false, 11588,
								new Class[] { View.class }, Void.TYPE).isSupported) {
					return;
				}
				try {
					// On an empty or missing queue no dialog is shown, only a toast.
					if (playModels != null && playModels.size() > 0) {
						// Any earlier confirmation dialog is closed first, so at most one dialog
						// id is tracked in alertDialogId.
						if (alertDialogId != null) {
							DialogManager.closeDialog(alertDialogId);
						}

						alertDialogId = DialogManager
								.showAlertDialog(
										context,
										"温馨提示",
										"确定要清空播放队列？ ",
										"确定",
										new DialogManager.IClickListener() {

											public boolean click(Dialog dialog,
													View v) {

												PatchProxyResult result = PatchProxy
														.proxy(
																new Object[] {
																		dialog,
																		v },
																this,
																changeQuickRedirect,
																false,
																11589,
																new Class[] {
																		Dialog.class,
																		View.class },
																Boolean.TYPE);
												if (result.isSupported) {
													return (Boolean) result.result;
												}

												// On confirm: the dialog is closed, the notification
												// hidden, playback stopped, the queue removed, then
												// the player activity finished with the
												// top-to-bottom exit animation; context must be the
												// PlayerActivity for the cast.
												try {
													DialogManager
															.closeDialog(alertDialogId);
													alertDialogId = null;

													/** 取消notification */
													AppUtils.hideNotification(context);
													/** 停止播放 */
													musicPlayManager
															.stopPlayMusic(true);
													/** 删除播放列表 */
													musicPlayManager
															.removePlayList();
													((PlayerActivity)context).finish();
													((PlayerActivity)context).overridePendingTransition(0, R.anim.top_to_bottom_anim);

												} catch (Exception e) {
													e.printStackTrace();
												}

												try {
													((PlayerActivity)context).finish();
													((PlayerActivity)context).overridePendingTransition(0, R.anim.top_to_bottom_anim);
												} catch (Exception e) {
													e.printStackTrace();
												}
												return true;
											}
										}, "取消",
										new DialogManager.IClickListener() {
											public boolean click(Dialog dialog,
													View v) {
												return true;
											}
										});
					} else {
						AppUtils.showToast(context, "暂无歌曲, 去在线音乐找找");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		getOtherPageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (PatchProxy
						.proxy(new Object[] { v }, this, changeQuickRedirect, false, 11590,
								new Class[] { View.class }, Void.TYPE).isSupported) {
					return;
				}
				getOtherPage();
				
			}
		});
	}
	
	/**
	 * Loads the next radio page for the stored tag_id and plays it as the new queue. The page
	 * number is advanced and saved before the request, and the list is emptied at once to show a
	 * loading text until the callback fills the queue and refreshes.
	 */
	void getOtherPage() {
		if (PatchProxy
				.proxy(new Object[] {}, this, changeQuickRedirect, false, 11580, new Class[] {},
						Void.TYPE).isSupported) {
			return;
		}
		if (radioRequesting) {
			return;
		}
		// tag_id, page and totalCount are read from the "imusic" preferences; totalCount defaults
		// to 1, which makes pageMax 1.
		String tagId = SharedPreferencesUtil.getStringConfig(getContext(),
				"imusic", "tag_id", null);
		int page = SharedPreferencesUtil.getIntConfig(getContext(), "imusic", "page", 0);
		int totalCount = SharedPreferencesUtil.getIntConfig(context, "imusic", "totalCount", 1);
		int pageMax;
		// pageMax rounds totalCount up to whole pages of 30, e.g. 65 gives 65/30+1 = 3 and 60
		// gives 2.
		if (totalCount % 30 != 0) {
			pageMax = totalCount / 30 + 1;
		} else {
			pageMax = totalCount / 30;
		}
		// Past the last page the counter wraps: with pageMax 3 a stored page of 3 becomes 0 and
		// then 1 below, so paging restarts at page 1.
		if (page >= pageMax) {
			page = 0;
		}
		page++;
		SharedPreferencesUtil.setConfig(getContext(), "imusic", "page", page);
		if (!TextUtils.isEmpty(tagId)) {
			final List<PlayModel> tmp = new ArrayList<PlayModel>();
			// The flag is set before the request is sent and cleared first thing in its callback,
			// blocking repeated taps until an answer arrives.
			radioRequesting = true;
			SongManager.getRadioDetail(context, "", tagId, page, 30, RadioRecyclerAdapter.reqCount++,
					new Handler() {
						@Override
						public void handleMessage(Message msg) {

							if (PatchProxy
									.proxy(new Object[] { msg }, this, changeQuickRedirect,
											false, 11591, new Class[] { Message.class }, Void.TYPE).isSupported) {
								return;
							}
							radioRequesting = false;
							if (msg.what == 0) {
								try {
									CmdGetRadioSongs info = (CmdGetRadioSongs) msg.obj;
									// A response is used only if its page and tag_id still equal
									// the values now stored, so a reply for a page or tag that has
									// since changed is dropped.
									if (info.request.page == SharedPreferencesUtil
											.getIntConfig(context, "imusic", "page", 0)
											&& TextUtils.equals(
													info.request.tag_id,
													SharedPreferencesUtil.getStringConfig(context,
															"imusic", "tag_id", null))) {
										// The server's totalCount is stored so the next call
										// computes pageMax from it.
										int totalCount = info.response.totalCount;
										SharedPreferencesUtil.setConfig(context, "imusic",
												"totalCount", totalCount);
										List<Song> songlist = info.response.songlist;
										// An empty or missing song list leaves the current queue
										// playing; the view is refreshed from it below.
										if (songlist != null && songlist.size() > 0) {
											for (int i = 0; i < songlist.size(); i++) {
												Song s = songlist.get(i);
												// Each Song becomes a PlayModel with type 5 and
												// musicType 0; its hq, mv, sq and surpass tags are
												// packed into a Flag stored as JSON, and the URL and
												// quality come from updatePlayModelUrlAndQuality.
												PlayModel mm = new PlayModel();
												mm.resID = s.song_id.intValue();
												mm.musicName = s.song_name;
												mm.songerName = s.singer_name;
												mm.musicType = 0;
												mm.parentPath = info.response.parentPath;

												Flag flag = new Flag();
												flag.hqFlag = s.hq_tag;
												flag.mvFlag = s.mv_tag;
												flag.sqFlag = s.sq_tag;
												flag.surpassFlag = s.surpass_tag;
												mm.type = 5;
												mm.flag = flag.toJSON(null).toString();
												mm.size = 0;
												SongManager.updatePlayModelUrlAndQuality(context,
														mm, s.qqInfo);

												tmp.add(mm);
											}

											// Marking the last player as 130 before playing keeps
											// the next-page button and hidden delete buttons on
											// the next status check and bind.
											AppUtils.setLastPlayer(context, 130);
											MusicPlayManager
													.getInstance(
															PlayerLeftPageView.this.context
																	.getApplicationContext()).play(
															tmp);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Runs for every reply, including errors and dropped responses, so the
							// loading state is replaced by whatever queue the manager now holds.
							refreshPlayList();
							super.handleMessage(msg);
						}
					});
			try {
				// tmp is still empty here; the adapter copies it, so songs added to tmp later in
				// the callback reach the list only through refreshPlayList.
				if (this.playListAdapter == null) {
					this.playListAdapter = new PlayListViewAdapter(context, tmp);
					this.playlistListView.setAdapter(playListAdapter);
				} else {
					this.playListAdapter.setData(tmp);
				}
	
				this.playModels = tmp;
	
				/** 判断是否有播放歌曲来显示 */
				if (this.playModels == null || this.playModels.size() == 0) {
					// With the empty tmp this branch is always taken, showing the loading text
					// until the callback refreshes.
					this.emptyTextView.setText("正在加载中");
					this.emptyTextView.setVisibility(View.VISIBLE);
					this.playlistListView.setVisibility(View.GONE);
				} else {
					this.emptyTextView.setVisibility(View.GONE);
					this.playlistListView.setVisibility(View.VISIBLE);
					try {
						this.playlistListView.requestLayout();
						this.playListAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *  刷新播放列表
	 */
	private void refreshPlayList(){
		
		if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11581, new Class[]{}, Void.TYPE).isSupported){
			return;
		}
		
		// Re-reads the queue from the manager on every call; the adapter is created on first use
		// and otherwise given a fresh copy, and playModels keeps the manager's list for selection
		// and deletion.
		try
		{
			/**获取数据源*/
			List<PlayModel> tmp = this.musicPlayManager.getPlayList();
			if(this.playListAdapter == null)
			{
				this.playListAdapter = new PlayListViewAdapter(this.context,tmp);
				this.playlistListView.setAdapter(playListAdapter);
			}
			else{
				this.playListAdapter.setData(tmp);
			}
			
			this.playModels = tmp;
			
			/**判断是否有播放歌曲来显示*/
			if(this.playModels == null || this.playModels.size() == 0)
			{
				this.emptyTextView.setVisibility(View.VISIBLE);
				this.playlistListView.setVisibility(View.GONE);
			}
			else
			{
				this.emptyTextView.setVisibility(View.GONE);
				this.playlistListView.setVisibility(View.VISIBLE);
				try
				{
					this.playlistListView.requestLayout();
					this.playListAdapter.notifyDataSetChanged();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 选中当前播放
	 */
	public void selectPlayingMusic(){
		
		if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11582, new Class[]{}, Void.TYPE).isSupported){
			return;
		}
		
		try
		{
			// Scrolls so the playing song sits a few rows below the top; needs playModels, so it
			// runs after refreshPlayList.
			if(this.playlistListView != null && this.playModels != null)
			{
				//1.当前播放Pos
				int cpos =0;
				// cpos is the first index whose model equals the manager's current one; if none
				// matches, the list scrolls to the top.
				for(int k=0;k<this.playModels.size();k++)
				{
					PlayModel mm = this.playModels.get(k);
					if(mm.equals(this.musicPlayManager.getPlayModel()))
					{
						cpos = k;
						break;
					}
				}
				
				
				// With no children laid out yet, 10 rows are assumed. dd is count/2-2 for even
				// counts and count/2-1 for odd ones: 10 rows give 3, so a song at index 8 scrolls
				// to row 5, and 7 rows give 2.
				int count = playlistListView.getChildCount();
				if(count ==0)count = 10;
				int dd = count%2 == 0? (count /2 - 2) : (count/2 -1);
				int pos = cpos - dd;
				if(pos <0) pos = 0;
				
				this.playlistListView.setSelection(pos);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds its own copy of the queue, so later changes to the caller's list show only after
	 * setData or a new adapter.
	 */
	private class PlayListViewAdapter extends BaseAdapter{
		
		
		public static ChangeQuickRedirect changeQuickRedirect;

		/** 数据 */
		private List<PlayModel> data = new ArrayList<PlayModel>();
		/** 上下文 */
		private Context context;
		
		public PlayListViewAdapter(Context context,List<PlayModel> data){
			this.context = context;
			
			this.data.clear();
			// A null or empty argument leaves the copy empty rather than null, so getCount returns
			// 0.
			if(data != null && data.size() > 0)this.data.addAll(data);
		}
		
		/**
		 * Replaces the copy and redraws; refreshPlayList and getOtherPage call this on every
		 * refresh after the first.
		 */
		public void setData(List<PlayModel> data){
			
			if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 11593, new Class[]{List.class}, Void.TYPE).isSupported){
				return;
			}
			
			try
			{
				this.data.clear();
				if(data != null && data.size() > 0)this.data.addAll(data);
				notifyDataSetChanged();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			
			PatchProxyResult result = PatchProxy
					.proxy(new Object[] {}, this, changeQuickRedirect, false, 11594,
							new Class[] {}, Integer.TYPE);
			if (result.isSupported) {
				return (Integer) result.result;
			}
			
			return this.data == null? 0 : this.data.size();
		}

		@Override
		public Object getItem(int pos) {
			
			PatchProxyResult result = PatchProxy
					.proxy(new Object[] { new Integer(pos) }, this, changeQuickRedirect, false,
							11595, new Class[] { int.class }, Object.class);
			if (result.isSupported) {
				return result.result;
			}
			
			// pos must be within 0..getCount()-1, otherwise List.get throws.
			return this.data == null? null : this.data.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View cView, ViewGroup parent) {
			
			PatchProxyResult result = PatchProxy
					.proxy(new Object[] { new Integer(pos), cView, parent }, this,
							changeQuickRedirect, false, 11596, new Class[] { int.class, View.class,
									ViewGroup.class }, View.class);
			if (result.isSupported) {
				return (View) result.result;
			}
			
			// Reuses the row view through its ViewHolder tag, then sets texts, colours, the price
			// badge and both click listeners for this position on every bind, so a recycled row
			// never keeps another song's state.
			ViewHolder holder = null;
			if (cView == null) {
				cView = LayoutInflater.from(this.context).inflate(R.layout.player_playlist_item,
						null, false);
				holder = new ViewHolder();
				holder.songNameView = (TextView) cView.findViewById(R.id.songname_textview);
				holder.singerNameView = (TextView) cView.findViewById(R.id.singername_textview);
				holder.priceFlagView = (TextView) cView.findViewById(R.id.song_priceflag);
				holder.playingLabelView = cView.findViewById(R.id.playing_label_imageview);
				holder.deleteView = (View) cView.findViewById(R.id.player_delete_img);

				cView.setTag(holder);
			} else {
				holder = (ViewHolder)cView.getTag();
			}
			// Delete buttons are hidden for radio queues; this is checked on every bind, so recycled
			// views follow the current queue.
			holder.deleteView.setVisibility(AppUtils.getLastPlayer(PlayerLeftPageView.this.context) == 130
					? View.GONE : View.VISIBLE);

			// Rows beyond the copied data keep only the delete-button visibility and get no new
			// listeners.
			if (pos < this.data.size()) {
				final PlayModel mm = this.data.get(pos);
				String songName = mm.musicName;
				String singerName = mm.songerName;

				if (TextUtils.isEmpty(songName)) {
					songName = "未知";
				}

				if (TextUtils.isEmpty(singerName)) {
					singerName = "未知";
				}

				holder.songNameView.setText(songName);
				holder.singerNameView.setText(singerName);

				if (PlayerLeftPageView.this.musicPlayManager == null) {
					PlayerLeftPageView.this.musicPlayManager = MusicPlayManager
							.getInstance(PlayerLeftPageView.this.context);
				}
				// A row counts as playing if it equals the manager's current model, or if both
				// have a positive resID and the two match; such rows use the title colour.
				if (PlayerLeftPageView.this.musicPlayManager.getPlayModel() != null
						&& (mm.equals(PlayerLeftPageView.this.musicPlayManager.getPlayModel())
								|| (mm.resID > 0
										&& PlayerLeftPageView.this.musicPlayManager
												.getPlayModel().resID > 0 && mm.resID == PlayerLeftPageView.this.musicPlayManager
										.getPlayModel().resID))) {
					holder.songNameView.setTextColor(getResources().getColor(
							R.color.iting_v2_title_color));
					holder.singerNameView.setTextColor(getResources().getColor(
							R.color.iting_v2_title_color));
				} else {
					holder.songNameView.setTextColor(getResources().getColor(
							R.color.miniplayer_text_color_open));
					holder.singerNameView.setTextColor(getResources().getColor(
							R.color.playlist_split_color));
				}

				// The price badge shows only when flag is set and priceResCheck passes; the
				// current song's badge gets the theme's primary colour, others the mini-player
				// text colour.
				if (mm.flag == null || !mm.priceResCheck()) {
					holder.priceFlagView.setVisibility(View.GONE);
				} else {
					int disVal = ViewUtil.dip2px(getContext(), 2);
					int newSize = ViewUtil.dip2px(getContext(), 2);
					GradientDrawable priceGd = new GradientDrawable();
					priceGd.setCornerRadius(disVal);
					if (mm.equals(PlayerLeftPageView.this.musicPlayManager.getPlayModel())) {
						priceGd.setStroke(2, Colorful.getThemeDelegate().getPrimaryColor()
								.getColorRes());
					} else {
						priceGd.setStroke(2, getContext().getResources().getColor(
								R.color.miniplayer_text_color_open));
					}
					priceGd.setColor(getResources().getColor(R.color.transparent));
					holder.priceFlagView.setVisibility(View.VISIBLE);
					holder.priceFlagView.setPadding(newSize, 0, newSize, 0);
					holder.priceFlagView.setBackgroundDrawable(priceGd);
					if (mm.equals(PlayerLeftPageView.this.musicPlayManager.getPlayModel())) {
						holder.priceFlagView.setTextColor(Colorful.getThemeDelegate()
								.getPrimaryColor().getColorRes());
					} else {
						holder.priceFlagView.setTextColor(getResources().getColor(
								R.color.miniplayer_text_color_open));
					}
				}

				// Clicks are handled only when isRubbish returns false for the
				// "playlist_play_left" key with 700; pos was captured at bind time, so it is
				// checked again against the current data size.
				cView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (PatchProxy
								.proxy(new Object[] { v }, this, changeQuickRedirect, false,
										11598, new Class[] { View.class }, Void.TYPE).isSupported) {
							return;
						}
						if (!EventHelper.isRubbish(PlayerLeftPageView.this.context, "playlist_play_left", 700)) {
							if (PlayerLeftPageView.this.musicPlayManager == null
									|| PlayListViewAdapter.this.data == null
									|| PlayListViewAdapter.this.data.size() <= pos) {
								return;
							}

							try {
								// Songs without a price badge play through handler message 2;
								// priced ones first go through checkRoleAndPlay.
								if (mm.flag == null || !mm.priceResCheck()) {
									if (PlayerLeftPageView.this.handler != null) {
										PlayerLeftPageView.this.handler.obtainMessage(2, pos)
												.sendToTarget();
									}
								} else {
									checkRoleAndPlay(mm, pos);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

				// Delete works like row clicks, with the "playlist_delete" key and 500, and
				// removes the song at the bound position from playModels.
				holder.deleteView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (PatchProxy
								.proxy(new Object[] { v }, this, changeQuickRedirect, false,
										11599, new Class[] { View.class }, Void.TYPE).isSupported) {
							return;
						}
						if (!EventHelper.isRubbish(PlayerLeftPageView.this.context, "playlist_delete", 500)) {
							if (PlayerLeftPageView.this.musicPlayManager == null
									|| PlayListViewAdapter.this.data == null
									|| PlayListViewAdapter.this.data.size() <= pos) {
								return;
							}

							try {
								if (PlayerLeftPageView.this.musicPlayManager == null
										|| PlayerLeftPageView.this.playModels == null) {
									return;
								}
								// Deleting the last remaining song empties everything: the current
								// model is cleared, playback stopped, the queue removed and the
								// activity finished.
								if (PlayerLeftPageView.this.playModels.size() == 1) {
									PlayerLeftPageView.this.musicPlayManager.setCurPlayModelToNull();
									/** 取消notification */
									AppUtils.hideNotification(PlayerLeftPageView.this.context);
									/** 停止播放 */
									PlayerLeftPageView.this.musicPlayManager.stopPlayMusic(true);
									/** 删除播放列表 */
									PlayerLeftPageView.this.musicPlayManager.removePlayList();
									((PlayerActivity) PlayerLeftPageView.this.context).finish();
									((PlayerActivity) PlayerLeftPageView.this.context).overridePendingTransition(0,
											R.anim.top_to_bottom_anim);
								} else {
									PlayerLeftPageView.this.musicPlayManager
											.removePlaySong(PlayerLeftPageView.this.playModels
													.get(pos));
									// Any queued refresh is dropped before one is posted, so quick
									// deletes lead to a single pending refresh.
									if (PlayerLeftPageView.this.handler != null) {
										/** 刷新播放列表 */
										PlayerLeftPageView.this.handler.removeMessages(1);
										PlayerLeftPageView.this.handler.sendEmptyMessage(1);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}

			return cView;
		}
		
		/**
		 * 检查收费歌曲的收听权限，有权限时播放，否则去购买
		 * @param mux 要播放的歌曲
		 * @param pos 歌曲在列表中的位置
		 */
		private void checkRoleAndPlay(final PlayModel mux,final int pos){
			
			// Shows a progress dialog, then asks ServiceManager for the listen right to mux.resID
			// and acts on the reply code in the handler below.
			if(PatchProxy.proxy(new Object[]{mux, new Integer(pos)}, this, changeQuickRedirect, false, 11597, new Class[]{PlayModel.class, Integer.TYPE}, Void.TYPE).isSupported){
				return;
			}
			
			// The dialog id is kept in an AtomicReference so the handler can close it and
			// purchaseListenResource receives the same holder.
			final AtomicReference<String> ar = new AtomicReference<String>();
			ar.set(
					DialogManager
							.showProgressDialog(PlayerLeftPageView.this.context, "正在请求数据,请您稍等...",null));
			
			/** 请求权限 */
			ServiceManager.getInstance().checkResRole(PlayerLeftPageView.this.context, String.valueOf(mux.resID),false, new Handler()
			{
				public void handleMessage(Message msg) {
					
					if (PatchProxy
							.proxy(new Object[] { msg }, this, changeQuickRedirect, false, 11600,
									new Class[] { Message.class }, Void.TYPE).isSupported) {
						return;
					}
					super.handleMessage(msg);
					try
					{
					switch(msg.what)
					{//得到用户权限
					// Code 0 sends the song to purchaseListenResource with 5, 1 and false; the
					// progress dialog is not closed on this path.
					case 0:
						/** 去购买 */
						ServiceManager.getInstance().purchaseListenResource(PlayerLeftPageView.this.context, mux, 5, 1, false, ar);
						break;
						
					// Code 1 closes the dialog and plays pos directly, without going through
					// handler message 2.
					case 1:
						/** 播放 */
						DialogManager.closeDialog(ar.get());
						
						if(PlayerLeftPageView.this.musicPlayManager != null)PlayerLeftPageView.this.musicPlayManager.play(pos);
						
						break;
						
					case 2:/** 取消等待框 */
						
						DialogManager.closeDialog(ar.get());
						break;
					}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				};
			});	
		}
		
	}
	
	/**
	 * Caches the row's child views in the row's tag so getView finds them once per inflated row.
	 */
	class ViewHolder{
		
		public static ChangeQuickRedirect changeQuickRedirect;
		
		
		/** 删除布局视图 */
		private View deleteView;
		/** 歌名布局视图 */
		private TextView songNameView;
		/** 歌手布局视图 */
		private TextView singerNameView;
		/** 价格标签视图 */
		private TextView priceFlagView;
		/** 播放标识视图 */
		private View playingLabelView;
	}
	
	@Override
	public void onClick(View v) {
	}

	/**
	 * Registered in the constructor and unregistered in onDestroy; on the matching action it
	 * coalesces any pending refresh into one message 1.
	 */
	BroadcastReceiver nextPlayReceiver = new BroadcastReceiver() {
		/**
		 * 收到添加到下一首播放的广播后刷新播放列表
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			if (PatchProxy
					.proxy(new Object[] { context, intent }, this, changeQuickRedirect, false,
							11592, new Class[] { Context.class, Intent.class }, Void.TYPE).isSupported) {
				return;
			}

			if (intent != null && ACTION_ADD_TO_NEXT_PLAY.equals(intent.getAction())) {
				if (handler != null) {
					handler.removeMessages(1);
					handler.sendEmptyMessage(1);
				}
			}
		}
	};
	
	/**
	 * 设置清空播放列表/获取下一页隐藏显示状态
	 */
	public void setClearOrGetNextPageStatus() {
		// Same 130 test as the constructor, rechecked on each refresh and resume because the last
		// player changes after a radio page loads.
		if (PatchProxy
				.proxy(new Object[] {}, this, changeQuickRedirect, false, 11583, new Class[] {},
						Void.TYPE).isSupported) {
			return;
		}
		int lastPlayer = AppUtils.getLastPlayer(context);
		if (lastPlayer == 130) {
			if (getOtherPageView != null && clearPlaylistView != null) {
				getOtherPageView.setVisibility(View.VISIBLE);
				clearPlaylistView.setVisibility(View.GONE);
			}
		} else {
			if (getOtherPageView != null && clearPlaylistView != null) {
				getOtherPageView.setVisibility(View.GONE);
				clearPlaylistView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		
		if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11584, new Class[]{}, Void.TYPE).isSupported){
			return;
		}
		
		// Buttons are synced at once; clearing initialSelectDone makes the posted refresh scroll
		// to the playing song again.
		setClearOrGetNextPageStatus();
		/**刷新后重新定位当前播放歌曲*/
		initialSelectDone = false;
		if(handler != null)
		{
			/**刷新列表*/
			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
		}
		
	}

	@Override
	public void onPause() {
		
	}
	
	@Override
	public void PlayModelChange(PlayModel playModel) {

		if (PatchProxy
				.proxy(new Object[] { playModel }, this, changeQuickRedirect, false, 11586,
						new Class[] { PlayModel.class }, Void.TYPE).isSupported) {
			return;
		}

		// Each change drops any pending refresh and posts a new one 500 ms later, so a burst of
		// changes redraws once, half a second after the last.
		if (handler != null) {
			handler.removeMessages(1);
			/**delay发送刷新*/
			handler.sendEmptyMessageDelayed(1,500);
		}		
	}

	@Override
	public void onDestroy() {

		if (PatchProxy
				.proxy(new Object[] {}, this, changeQuickRedirect, false, 11585, new Class[] {},
						Void.TYPE).isSupported) {
			return;
		}
		// The receiver is nulled after unregistering so a second onDestroy does not unregister it
		// again; a failure is only printed.
		try {
			if (context != null && nextPlayReceiver != null) {
				context.unregisterReceiver(nextPlayReceiver);
				nextPlayReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pending refresh and play messages are dropped and the handler nulled, so later calls
		// that check handler for null post nothing.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}
}
