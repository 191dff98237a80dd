/*
 * Routes play, pause, skip and seek requests to one of two back ends, MusicPlayerServiceManager's
 * player or XmPlayerServiceManager's, and keeps the current PlayModel and the play list both in
 * memory and in the PlayModel table. A start runs through play, then startPlay (which picks a
 * local file or fetches a stream address with CmdGetRing), then message 0 of the handler from
 * getPlayHandler2, which saves the row, starts the player and registers receivers. Player status
 * messages reach the handler from getPlayerStatusChangeHandler, which reports listens and advances
 * according to the play mode. Listener lists hold weak references and are pruned while they are
 * notified.
 */
package com.telmerex.imusic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.HeadsetUtil;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.remotecontrolclient.RemoteControlHelper;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.music.Status;
import com.telmerex.music.service.MusicPlayerService;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.imusic.CmdResPlayNotify;
import com.telmerex.net.util.IMLog;
import com.fenberen.view.IMSimpleDraweeView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.telmerex.imusic.controller.privatefm.PrivateFmManager;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.music.service.MusicPlayerServiceManager;
import com.telmerex.net.NetConfig;
import com.telmerex.net.handler.QuietHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.iting.musiclib.ClickSameSongAndPlayStateNoChangeEvent;
import com.telmerex.iting.musiclib.cmd.cmd_get_privatefm_songs;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.imusic.element.Flag;
import java.util.Iterator;
import org.greenrobot.eventbus.EventBus;
import android.content.IntentFilter;
import android.media.RemoteControlClient;
import android.os.Build;
import android.webkit.URLUtil;
import com.telmerex.globalLibrary.database.DatabaseHelper;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.FreeDataUtils;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.music.imp.MusicPlayerConfig;
import com.telmerex.net.util.FileUtil;
import com.fenberen.common.R;
import java.io.File;
import java.util.HashMap;
import java.util.Random;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import com.telmerex.net.imusic.CmdGetAdvertiseRing;
import java.util.concurrent.atomic.AtomicReference;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.controller.songForm.RadioRecyclerAdapter;
import com.telmerex.net.imusic.CmdGetRadioSongs;
import com.telmerex.net.imusic.element.Notification;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.MediaInfoUtils;
import com.telmerex.net.imusic.CmdGetLyric;
import com.telmerex.net.imusic.CmdGetRing;
import com.telmerex.net.imusic.element.PicInfo;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.net.util.MD5Util;
import org.json.JSONObject;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.exoplayer2.player.ExoUtil;
import com.telmerex.net.imusic.CmdGetSinger;
import com.telmerex.net.imusic.element.Singer;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.StringUtil;
import java.io.FilenameFilter;
import android.os.Looper;
import com.telmerex.globalLibrary.util.DownloadFileUtil;
import com.telmerex.imusic.controller.MiniPlayerManager;

/**
 * 音乐播放的中转对象
 */
public class MusicPlayManager {
	public static final String TAG = "MusicPlayManager";
    /**
     * 顺序播放
     */
	public static final int PLAY_MODE_LIST = 0;
    /**
     * 随机播放
     */
    public static final int PLAY_MODE_RANDOM = 1;
    /**
     * 单曲循环
     */
    public static final int PLAY_MODE_SINGLE = 2;
    
    /**
     * Action of the system-wide music command broadcast; commandReceiver pauses on it only when
     * the 'command' extra is 'pause'.
     */
    public static final String MUSIC_SERVICE_COMMAND = "com.android.music.musicservicecommand";
    /**
     * Second pause action; commandReceiver pauses on it without needing any extra.
     */
    public static final String MUSIC_SERVICE_COMMAND_PAUSE = "com.android.music.musicservicecommand.pause";

	/**
	 * playOperateSource value for a start from a play-all button. The status handler also sets it
	 * on track completion, and startPlay then skips a song that needs a listen price check instead
	 * of waiting on it.
	 */
	public static final int OPERATE_FROM_ALLBTN = 3;
	/**
	 * playOperateSource value for a start from a single list item; startPlay then arms
	 * listenPriceTask one second before the end instead of skipping the song.
	 */
	public static final int OPERATE_FROM_ITEM = 4;
	/**
	 * Single instance created by getInstance on its first call; the context is fixed by that first
	 * call.
	 */
	private static MusicPlayManager instance;
	public static boolean XIMALAYA_INIT_SDK = false;
	public static boolean XIMALAYA_INIT_XMPLAYER = false;
	// 全局上下文
	private Context context;
	/**
	 * ContextWrapper returned by MusicPlayerServiceManager.bindService. Non-null means the player
	 * service is bound, so the next start calls stop instead of binding again. stopPlayMusic(true)
	 * unbinds it and sets it back to null.
	 */
	private ContextWrapper boundContext;
	/**
	 * Context set by setTopActivityContext. listenPriceTask and the loading dialogs of
	 * getOtherpage skip their purchase or dialog step while it is null.
	 */
	private Context context2 = null;	

	/**
	 * 播放操作来源
	 * 从全部播放按钮操作
	 * 从播放_列表项操作
	 */
	public int playOperateSource = OPERATE_FROM_ITEM;
	/**
	 * Created lazily by getPlayHandler2 on the looper of the first thread that asks for it.
	 * Message 0 starts playback, message 1 resets after an abandoned start, and message 2 re-arms
	 * the follow-up checks after a start.
	 */
	private Handler playHandler;	
	/**
	 * The song shown and played now. It is read through getPlayModel, which reloads it from the
	 * row flagged isPlaying when it is null, and it is assigned only in setPlayModel, so listeners
	 * hear of every change.
	 */
	private PlayModel currPlayModel;
	/**
	 * In-memory play list. getPlayList loads it lazily from non-radio PlayModel rows,
	 * refreshPlayList replaces it, and savePlayModelList(List, boolean) adopts the caller's list
	 * by reference, so later edits to that list change this one too.
	 */
	private List<PlayModel> playList;
	/**
	 * Set once inSertDayModelToPlayList has merged the day notification songs, so that merge runs
	 * at most once per instance.
	 */
	private boolean dayModelInserted = false;
	private boolean isStopRequested = false;
	/** 是否正在播放广告 */
	public boolean isPlayAdvertiseRing = false;
	/**
	 * Resource id of the list being played. The constructor restores it from the
	 * 'current_playlist_resid' preference and updatePlayListResIdAndType saves it again.
	 */
	private long currentPlaylistResId = 0L;
	/**
	 * Holds the play list type. The constructor reads it from 'current_playlist_type',
	 * updatePlayListResIdAndType writes it, and getCurrentPlayListType returns it.
	 */
	private int retryCount = 0;
	/**
	 * Paging state for getOtherpage. It is 0 while no page request is pending and otherwise the -1
	 * or -2 state of the newest request. The page response reads it to choose between playing the
	 * page and only saving it, then resets it to 0.
	 */
	private int pendingPageState = 0;
	/**
	 * Id returned by DialogManager.showCircleLoadingDialog for the page-loading dialog of
	 * getOtherpage, or null while none is open. The page response closes that dialog and clears
	 * this field.
	 */
	private String lastErrorMessage = null;

	/**
	 * Listener lists hold WeakReferences so a registered screen can be garbage collected without
	 * unregistering; cleared references are removed during the next notify. Each list is also the
	 * lock for its own add, remove and notify.
	 */
	private List<WeakReference<PlayModelChangeListener>> playModelListeners = new ArrayList<>();
	private List<WeakReference<PlayModeChangeListener>> playModeListeners = new ArrayList<>();
	private List<WeakReference<PlayStatusChangeListener>> playStatusListeners = new ArrayList<>();
	private List<WeakReference<SongerImageChangeListener>> songerImageListeners = new ArrayList<>();
	/**
	 * Cover image views that loadPicIntoViews fills. The list is created on the first
	 * addPicImageView call, so it stays null until then and both removal methods return early.
	 */
	private List<WeakReference<IMSimpleDraweeView>> picImageViews;

	/**
	 * Counts how often listenPriceTask has armed skipListenPriceRunnable in a row. It is capped at
	 * 10, and reset to 0 when setPlayModel sets a model that needs no listen price check or the
	 * task finds no check needed.
	 */
	private int listenPriceCount = 0;
	/** 同时支持3个线程跑的线程池 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Read by the start-of-playback event in message 0: 'autoPlay' after the status handler
     * advanced on completion, 'click' otherwise. Message 0 sets it back to 'click' after
     * reporting, so only one start is tagged automatic.
     */
    public String playType = "click";
	/**
	 * Handler built by getPrivateFmHandler; it receives only private FM song responses.
	 */
	private Handler mainHandler;
	/**
	 * Created by getPlayerStatusChangeHandler on the main looper. It is the target of player
	 * status messages and also the timer for playPositionCheckTask.
	 */
	private Handler playPositionHandler;
	public static final int LISTEN_OFF_SET = 1000;

	// 接收音乐服务命令及提醒、闹钟广播
	private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
		// Registered by message 0 of the play handler for two music command actions, a calendar
		// reminder and two alert actions, and unregistered by stopPlayMusic(true). Each pausing
		// branch sets enabled only when it actually paused a started player, so the alert-finish
		// branch resumes only playback that one of these broadcasts paused.
		@Override
		public void onReceive(Context context, Intent intent) {
			// On this action only a 'pause' value of the command extra acts; every other command
			// is ignored.
			if("com.android.music.musicservicecommand".equals(intent.getAction())){
				IMLog.d(TAG,"===>>>musicservicecommand："+"pause");
				String command = intent.getStringExtra("command");
				if("pause".equals(command)){
					try {
						if(getPlayStatus() == Status.started ){
							enabled = true;
							pause();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if(MUSIC_SERVICE_COMMAND_PAUSE.equals(intent.getAction())){
				try {
					if(getPlayStatus() == Status.started ){
						enabled = true;
						pause();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//日程提醒
			else if("android.intent.action.EVENT_REMINDER_FIRED".equals(intent.getAction())){
					IMLog.d(TAG,"===>>>EVENT_REMINDER_FIRED："+"pause");
					try {
						if(getPlayStatus() == Status.started ){
							enabled = true;
							pause();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			//闹钟
			else if("yulong.alert.start".equals(intent.getAction())){
				try {
					if(getPlayStatus() == Status.started ){
						enabled = true;
						pause();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if("yulong.alert.finish".equals(intent.getAction())){
				try {
					if(getPlayStatus() == Status.paused && enabled){
						rePlay();
						enabled = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	// The player notification's buttons (AppUtils.initNotification), handled as the full-screen
	// WebViewActivity handles them; both use the same EventHelper keys, so only one acts on a tap.
	private BroadcastReceiver statusBarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks run in order. During a call, or while an advertisement ring plays, every
			// button only shows a toast, so no transport change happens in those states.
			if (AppUtils.isCalling(context)) {
				AppUtils.showToast(context, "正在通话中，请稍后尝试");
			} else if (isPlayAdvertiseRing) {
				AppUtils.showToast(context, "广告之后为您继续");
			} else if (AppUtils.StatuBarNext.equals(intent.getAction()) || AppUtils.StatuBarPrev.equals(intent.getAction())) {
				// EventHelper.isRubbish drops a second tap under the same key within 1000 ms, so
				// quick repeated next or previous taps move only one song. The notification is
				// redrawn afterwards so it shows the new track.
				if (!EventHelper.isRubbish(context, "statuBar", 1000)) {
					if (AppUtils.StatuBarNext.equals(intent.getAction())) {
						playNext(false);
					} else {
						playPre(false);
					}
					AppUtils.showNotification(context);
				}
			} else if (AppUtils.StatuBarPlayState.equals(intent.getAction())) {
				// The play/pause button has its own key, so it is debounced apart from next and
				// previous. States other than started and paused, such as preparing, are ignored.
				if (!EventHelper.isRubbish(context, "statuBarPlayPause", 1000)) {
					if (getPlayStatus() == Status.started) {
						pause();
						RemoteControlHelper.setRemoteControlClientState(RemoteControlClient.PLAYSTATE_PAUSED);
					} else if (getPlayStatus() == Status.paused) {
						rePlay();
						RemoteControlHelper.setRemoteControlClientState(RemoteControlClient.PLAYSTATE_PLAYING);
					}
				}
			} else if (AppUtils.StatuBarRemove.equals(intent.getAction())) {
				// Playback is paused and the lock-screen state set to paused before the
				// notification is hidden.
				if (isPlaying()) {
					pause();
					RemoteControlHelper.setRemoteControlClientState(RemoteControlClient.PLAYSTATE_PAUSED);
				}
				// later, as the pause's own notification update comes first
				final Context appContext = context.getApplicationContext();
				// new Handler() binds to the looper of the thread running onReceive; for a
				// receiver registered through registerReceiver without a handler that is the main
				// thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AppUtils.hideStatusBar(appContext);
					}
				}, 500);
			}
		}
	};

	/**
	 * 在内存中刷新播放列表
	 */
	Runnable refreshPlayListRunnable = new Runnable(){
		// Reloads playList from the database. contentObserver posts it with a 2 second delay, so a
		// burst of table changes causes one reload.
		@Override
		public void run() {
			refreshPlayList();
		}
	};

	// ContentObserver 观察播放列表的改变
	private final ContentObserver contentObserver = new ContentObserver(null) {
		// Built with no Handler, so onChange may run on any thread; posting to playHandler moves
		// the reload onto that handler's thread.
		@Override
		public void onChange(boolean selfChange) {
			// Reacts only while a local song is current and playHandler exists. Removing the
			// pending runnable before posting restarts the 2 second wait on every change, so the
			// reload runs once the changes stop.
			if(playHandler != null && currPlayModel != null && currPlayModel.musicType == PlayModel.TYPE_LOCAL){
				playHandler.removeCallbacks(refreshPlayListRunnable);
				playHandler.postDelayed(refreshPlayListRunnable, 2000);
			}
		}
	};
	// 检测播放是否完成，是否听完一首歌了
	Runnable playPositionCheckTask = new Runnable() {

		// Polls every 5 seconds on playPositionHandler and sends one CmdResPlayNotify when an
		// online song counts as fully heard; it then stops rescheduling itself until message 0 or
		// 2 of the play handler posts it again. For a model that is not online it returns without
		// rescheduling, so polling ends.
		@Override
		public void run() {
			// 播放广告铃声时不统计
			try {
				if ((null == currPlayModel || currPlayModel.musicType != PlayModel.TYPE_ONLINE)) {
					return;
				}
				// getCurrentPostion, called in this check, also posts listenPriceTask when a
				// priced song is near its end, so this poll can start the purchase flow as a side
				// effect.
				if(!isPlayAdvertiseRing && isPlaying()
						&& !currPlayModel.isSendPlaySuccessMsg){
					// >>==================== 请求播放结果
					int currentPostion = getCurrentPostion();
					int duration = getDuration();
					// Without a finish time, heard means a position above 0 and at most 1000 ms
					// from the end: duration 200000 with position 199400 leaves 600, so the report
					// goes out with playTime 200. With a server finishTime in seconds, reaching
					// finishTime * 1000 ms is enough, so finishTime 30 fires at position 30000.
					if ((currPlayModel.finishTime<=0 && currentPostion > 0 && (duration - currentPostion) <= 1 * 1000 && (duration - currentPostion) >= 0)
							// 播放完成设置播放完成信息
							||(currPlayModel.finishTime>0&&currentPostion>=currPlayModel.finishTime*1000)) {
						// Set before sending, so the completion branch of the status handler does
						// not report the same song a second time.
						currPlayModel.isSendPlaySuccessMsg = true;
						CmdResPlayNotify cmdSend = new CmdResPlayNotify();
						cmdSend.request.parentPath = currPlayModel.parentPath;
						cmdSend.request.resId = currPlayModel.resID;
						cmdSend.request.resType = currPlayModel.type;
						cmdSend.request.playTime = duration/1000;
						NetworkManager.getInstance().connector(context, cmdSend, null);
						playPositionHandler.removeCallbacks(playPositionCheckTask);
					} else {
						playPositionHandler.postDelayed(playPositionCheckTask, 5 * 1000);
					}
				} else{
					playPositionHandler.postDelayed(playPositionCheckTask, 5 * 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Registered in the constructor. On plug, playback resumes only if it is paused and
	 * MusicPlayerService's headphone flag is set; the flag is then cleared, so one pause leads to
	 * at most one resume.
	 */
	private final HeadsetUtil.IHeadsetState headsetStateListener = new HeadsetUtil.IHeadsetState() {
		@Override
		public void headsetPlug(String deviceName, boolean microphone) {
			if(getPlayStatus() == Status.paused && MusicPlayerService.getInstance().getHeadphoneIsOn()){
				rePlay();
				MusicPlayerService.getInstance().setHeadphoneIsOn(false);
			}
		}

		@Override
		public void headsetPull(String deviceName, boolean microphone) {
			// With the unplug-pause setting on, unplugging pauses a started player. With it off, a
			// Handler on the calling thread's looper resumes a paused player after 200 ms, so
			// playback continues if it is paused at that moment.
			if (SettingManager.getInstance().getOutPaseCheck(context)) {
				if (getPlayStatus() == Status.started) {
					pause();
				}
			} else {
				// 未开启拔出暂停时，延时恢复播放
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (getPlayStatus() == Status.paused) {
							rePlay();
						}
						super.handleMessage(msg);
					}
				}.sendEmptyMessageDelayed(0, 200);
			}
		}
	};
	/**
	 * Set by commandReceiver when one of its broadcasts paused a started player; read and cleared
	 * by the alert-finish branch.
	 */
	boolean enabled;

	/**
	 * Registered through registHeadsetMediaButtonClickListener. Both callbacks act on key-up only,
	 * so each press is handled once, and both return early while the line-control setting is off.
	 */
	private final HeadsetUtil.IHeadsetMediaButton mediaButtonListener = new HeadsetUtil.IHeadsetMediaButton() {
		@Override
		public void mediaButtonClick(KeyEvent event) {
			try {
				if(event.getAction() != KeyEvent.ACTION_UP){
					return;
				}
				Status playStatus = getPlayStatus();
				if(!SettingManager.getInstance().getLinecontroCheck(context))
					return;// 如果当前没打开一键操作则一键事件不处理
				final PlayModel model = getPlayModel();
				// For play/pause and the headset hook: started pauses, paused resumes, and only
				// states outside started, preparing and prepared start the current model afresh.
				// Preparing and prepared fall through every branch and are ignored.
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_HEADSETHOOK:
					if (playStatus == Status.started)
						pause();
					else if (playStatus == Status.paused)
						rePlay();
					else if (!Arrays.asList(Status.started, Status.preparing, Status.prepared).contains(playStatus) ) {
						if (model != null) {
							play(model);
						}
						// 3 is the value of RemoteControlClient.PLAYSTATE_PLAYING, so the
						// lock-screen control shows playing as soon as the fresh start is
						// requested.
						RemoteControlHelper.setRemoteControlClientState(3);
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					if (playStatus == Status.paused)
						rePlay();
					else if (!Arrays.asList(Status.started, Status.preparing, Status.prepared).contains(playStatus)) {
						if (model != null) {
							play(model);
						}
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					pause();
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					// 以1000毫秒为最小时间间隔，忽略重复事件
					if(!EventHelper.isRubbish(context, "preOrNext",1000)) {
						playNext(false);
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					// Next and previous share the 'preOrNext' key, so a previous press within 1000
					// ms of a next press is dropped too.
					if(!EventHelper.isRubbish(context, "preOrNext",1000)) {
						playPre(false);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void mediaButtonDoubleClick(KeyEvent event) {
			try {
				if(event.getAction() != KeyEvent.ACTION_UP){
					return;
				}
				Status playStatus = getPlayStatus();
				if(!SettingManager.getInstance().getLinecontroCheck(context))
					return;// 如果当前没打开一键操作则一键事件不处理
				// A double press of play/pause or the hook skips to the next song only while
				// playing; in any other state it does nothing.
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_HEADSETHOOK:
					if (playStatus == Status.started)
						playNext(false);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private int headsetRetryCount = 0;
	/**
	 * 最大重试次数（播放地址为空或者歌曲不存在时自动播放下一首）
	 */
	private int maxRetryCount = 3;
	private int picRefreshCount = 0;

	/**
	 * Refreshes the cover for whatever model is current when it runs, not when it was posted, so a
	 * delayed run after a song change shows the new song's cover.
	 */
	Runnable refreshPicTask = new Runnable() {
		@Override
		public void run() {
			refreshPic(getPlayModel());
		}
	};

	private boolean picLoading = false;
	private String picUrl = null;

	// 需要试听计费检查时发起购买，列表有多首时延时检查是否跳到下一首
	Runnable listenPriceTask = new Runnable() {
		@Override
		public void run() {
			try {
				if (currPlayModel != null && currPlayModel.needListenPriceCheck()) {
					if (context2 != null) {
						IMLog.d(TAG, " listenPriceRunnable");
						// A purchase is only attempted with the top activity context; without one
						// no purchase dialog opens, but the skip timer below can still be armed.
						ServiceManager.getInstance().purchaseListenResource(context2, currPlayModel, 5, 1, false, null);
					}
					// The skip check is armed only for lists of more than one song outside
					// single-song mode, and at most 10 times in a row. With 10 priced songs, at
					// most 10 skips chain before the task stops arming the check.
					if (playList != null && playList.size() > 1 && getPlayMode() != PLAY_MODE_SINGLE && listenPriceCount < 10) {
						getPlayHandler2().postDelayed(skipListenPriceRunnable, 4000L);
						listenPriceCount++;
					}
				} else {
					listenPriceCount = 0;
				}
			} catch (Throwable e) {
				IMLog.printStackTrace(e);
			}
		}
	};

	// 试听计费对话框仍在显示时播放下一首
	Runnable skipListenPriceRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String listenPriceDialogFlag = ServiceManager.getInstance().getListenPriceDialogFlag();
				// The dialog flag comes from ServiceManager. An empty flag, or a dialog that is no
				// longer showing after the 4 seconds, leaves the current song in place.
				if (!TextUtils.isEmpty(listenPriceDialogFlag) && DialogManager.isProgressShowing(listenPriceDialogFlag)) {
					playNext(false);
				}
			} catch (Throwable e) {
				IMLog.printStackTrace(e);
			}
		}
	};

	/**
	 * Set only to 'default', by resetPlayerTask and setPlayerTask.
	 */
	String playerType = "default";

	void setPlayerType(String playerType) {
		this.playerType = playerType;
	}
	private boolean firstLaunch = true;

	/**
	 * Posted 550 ms after each restart by play, replayByRefreshURLAgain and setCurPlayModelToNull,
	 * and run at once by message 1; applyPic removes a pending run. It stores 100 as the last
	 * player unless the value is 12, 130, 111 or 122, so a stored 110 becomes 100.
	 */
	private Runnable resetPlayerTask = new Runnable() {
		@Override
		public void run() {
			try {
				setPlayerType("default");
				int lastPlayer = AppUtils.getLastPlayer(context);
				if (lastPlayer != 12 && lastPlayer != 130 && lastPlayer != 111 && lastPlayer != 122) {
					AppUtils.setLastPlayer(context, 100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Posted 200 ms after a private FM start. It writes 110 again, the value playNext checks to
	 * route to the private FM branch.
	 */
	private Runnable setPlayerTask = new Runnable() {
		@Override
		public void run() {
			try {
				setPlayerType("default");
				AppUtils.setLastPlayer(context, 110);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    /**
     * Patch redirect field read by every PatchProxy.proxy call; when a call reports isSupported,
     * the method returns the patched result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean hasTriedPlayNext = false;
    /**
     * Lyric offset for the current model; setPlayModel resets it to 0 on every model change.
     */
    private int playModelLrcOffset = 0;
	PlayNextChangeListener playNextChangeListener;
	/**
	 * 当前连续重试次数
	 */
	private int pendingOperation = 0;
    boolean stateFlag;
	boolean playFlag;

	/** 是否正在调取试听价格 */
	private boolean isListenPriceChecking = false;

    // 当前显示的封面标识: "default"、资源 id 或图片地址
    String default_animate_tag = "default";

    /**
     * Lets refreshPic reuse the saved cover only on its first call with an online model; it is
     * cleared on that first use.
     */
    private boolean firstPicLoad = true;
    /**
     * Task tag of the most recent cover download started by saveSongFiles; a message 1 from that
     * download cancels the task and clears the tag.
     */
    private String lastPlayTag = null;

	/**
	 * Leaves context null and registers nothing; only the private constructor used by getInstance
	 * sets up receivers and listeners.
	 */
	public MusicPlayManager() {
	}

	/**
	 * Prefers the application context, so the long-lived instance does not hold an activity. It
	 * registers the headset listeners, the notification-button receiver and a PlayModel table
	 * observer, then restores the play list id and type; a failure reading those preferences
	 * leaves both at 0.
	 */
	private MusicPlayManager(Context ct) {
		if (this.context == null) {
			Context context = ct.getApplicationContext();
			if (context != null) {
				this.context = context;
			} else {
				this.context = ct;
			}
			HeadsetUtil.registHeadsetStateListener(this.context, headsetStateListener);
			registHeadsetMediaButtonClickListener();
			IntentFilter statusBarFilter = new IntentFilter(AppUtils.StatuBarNext);
			statusBarFilter.addAction(AppUtils.StatuBarPrev);
			statusBarFilter.addAction(AppUtils.StatuBarPlayState);
			statusBarFilter.addAction(AppUtils.StatuBarRemove);
			this.context.registerReceiver(statusBarReceiver, statusBarFilter);

			// notifyForDescendants is true, so changes to any URI under the PlayModel table URI
			// reach contentObserver.
			this.context.getContentResolver().registerContentObserver(DefaultDAO.getContentPresolverUri(this.context, PlayModel.class), true, contentObserver);
			try {
				currentPlaylistResId = SharedPreferencesUtil.getLongConfig(this.context, "imusic",
						"current_playlist_resid", 0L);
				retryCount = SharedPreferencesUtil.getIntConfig(this.context, "imusic",
						"current_playlist_type", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Calls every live listener while holding the list lock on the caller's thread. Cleared
	 * references are collected apart and removed after the loop, because removing inside the
	 * for-each would throw ConcurrentModificationException; for the same reason a listener must
	 * not add or remove listeners of this kind from inside its callback.
	 */
	private void notifyPlayModelChanged(PlayModel playModel) {
		synchronized (playModelListeners) {
			List<WeakReference<PlayModelChangeListener>> waste = new ArrayList<>();
			for (WeakReference<PlayModelChangeListener> ref : playModelListeners) {
				PlayModelChangeListener listener = ref.get();
				if (listener != null) {
					listener.playModelChange(playModel);
				} else {
					waste.add(ref);
				}
			}
			if (waste.size() > 0)
				playModelListeners.removeAll(waste);
		}
	}
	
	/**
	 * Same pattern for play mode changes; setPlayMode calls it after saving the mode.
	 */
	private void notifyPlayModeChanged() {
		synchronized (playModeListeners) {
			List<WeakReference<PlayModeChangeListener>> waste = new ArrayList<>();
			for (WeakReference<PlayModeChangeListener> ref : playModeListeners) {
				PlayModeChangeListener listener = ref.get();
				if (listener != null) {
					listener.playModeChange();
				} else {
					waste.add(ref);
				}
			}
			if (waste.size() > 0)
				playModeListeners.removeAll(waste);
		}
	}
	
	/**
	 * Same pattern for status changes. The status handler calls it with each status, and message 0
	 * calls it with stopped when a song file is missing.
	 */
	private void notifyPlayStatusChanged(Status status) {
		synchronized (playStatusListeners) {
			List<WeakReference<PlayStatusChangeListener>> waste = new ArrayList<>();
			for (WeakReference<PlayStatusChangeListener> ref : playStatusListeners) {
				PlayStatusChangeListener listener = ref.get();
				if (listener != null) {
					listener.playStatusChange(status);
				} else {
					waste.add(ref);
				}
			}
			if (waste.size() > 0)
				playStatusListeners.removeAll(waste);
		}
	}

	/**
	 * One-shot hook. playNext runs it instead of choosing a song and then clears it;
	 * updatePlayNextChangeListener installs it, and play and replayByRefreshURLAgain discard it
	 * when they restart playback.
	 */
	PlayNextChangeListener playNextListener;

	/**
	 * Takes no arguments; the installed instance decides what to play.
	 */
	public interface PlayNextChangeListener{
		public void playNextChange();		
	}


	/**
	 * Told of each model change with the new model, which may be null.
	 */
	public interface PlayModelChangeListener {
		void playModelChange(PlayModel playModel);
	}
	
	/**
	 * Told after setPlayMode has saved a new mode; it reads the mode itself.
	 */
	public interface PlayModeChangeListener {
		void playModeChange();
	}
	
	/**
	 * Told of each status the status handler handles.
	 */
	public interface PlayStatusChangeListener {
		void playStatusChange(Status status);
	}
	
	/**
	 * Told when getSingerInfo has stored a fetched singer picture on a model.
	 */
	public interface SongerImageChangeListener {
		void songerImageChange();
	}

    /**
     * Same pruning pattern; getSingerInfo calls it from its network callback once the new picture
     * is on the model.
     */
    private void notifySongerImageChanged() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17151, new Class[0], Void.TYPE);
        if (result.isSupported) {
            return;
        }
        synchronized (songerImageListeners) {
            List<WeakReference<SongerImageChangeListener>> invalidHolder = new ArrayList<>();
            for (WeakReference<SongerImageChangeListener> weakRef : songerImageListeners) {
                SongerImageChangeListener listener = weakRef.get();
                if (listener != null) {
                    listener.songerImageChange();
                } else {
                    invalidHolder.add(weakRef);
                }
            }
            if (invalidHolder.size() > 0) {
                songerImageListeners.removeAll(invalidHolder);
            }
        }
    }

    /**
     * Creates the status handler once, on the main looper of the given context, and returns the
     * same instance afterwards, so later contexts are ignored. Both players register it, and
     * message 0 also times playPositionCheckTask with it. Each message is handled by reading the
     * current status from getPlayStatus, except that an Xm player completion is recognised by
     * msg.what.
     */
    Handler getPlayerStatusChangeHandler(final Context context2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context2}, this, changeQuickRedirect, false, 17152, new Class[]{Context.class}, Handler.class);
        if (result.isSupported) {
            return (Handler) result.result;
        }
        if (playPositionHandler == null) {
            playPositionHandler = new Handler(context2.getMainLooper()) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17264, new Class[]{Message.class}, Void.TYPE);
                    if (result.isSupported) {
                        return;
                    }
                    try {
                        // A listen event is sent whenever playback leaves the playing state
                        // (paused, stopped, completed or ended) on an online song that is not a
                        // third-party resource. Sources 3 and 4 are tagged manual and any other
                        // source automatic, with the position in whole seconds.
                        if (getPlayStatus() == Status.paused || getPlayStatus() == Status.stopped || getPlayStatus() == Status.playbackCompleted || getPlayStatus() == Status.end) {
                            PlayModel playModel = getPlayModel();
                            if (playModel != null && playModel.musicType == PlayModel.TYPE_ONLINE && !playModel.isThridPartRes()) {
                                if (playOperateSource != 4 && playOperateSource != 3) {
                                    Umeng.onLineTimes(context, playModel.resID + "_" + Umeng.source + "_" + Umeng.position + "_自动_" + (MusicPlayerServiceManager.getCurrentPostion() / 1000));
                                } else {
                                    Umeng.onLineTimes(context, playModel.resID + "_" + Umeng.source + "_" + Umeng.position + "_手动_" + (MusicPlayerServiceManager.getCurrentPostion() / 1000));
                                }
                            }
                        }

                        // While playing, listenPriceTask is timed for one second before the end,
                        // so a 30000 ms trial arms it at 29000 ms; durations of -1, 0 and 1 count
                        // as unknown and arm nothing. Pausing cancels the pending task.
                        if (getPlayStatus() == Status.paused) {
                            getPlayHandler2().removeCallbacks(listenPriceTask);
                        } else if (getPlayStatus() == Status.started) {
                            long duration = -1;
                            try {
                                duration = getDuration();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (duration != -1 && duration != 0 && duration != 1) {
                                getPlayHandler2().removeCallbacks(listenPriceTask);
                                getPlayHandler2().postDelayed(listenPriceTask, duration - 1000);
                                IMLog.d("MusicPlayManager", "listenPriceRunnable getPlayerStatusChangeHandler");
                            }
                        }
                        // Completion is detected from the service status, or for the Xm player
                        // from msg.what equal to the playbackCompleted ordinal. Source 3 is set
                        // first, so a song reached by auto-advance that needs a listen price check
                        // is skipped rather than waited on.
                        if (getPlayStatus() == Status.playbackCompleted
                                || (msg != null && msg.what == Status.playbackCompleted.ordinal() && isUsingXimalayaPlayer())) {
                            setPlayOperateSource(3);
                            //根据循环模式进行下一首的播放文件获取.
                            if (getPlayModel() == null) {
                                return;
                            }
                            // The advertisement ring counts as finished only if the service
                            // address still equals the ring address. The ad play is reported with
                            // its advertiseId, and then the song behind it starts through play;
                            // both network outcomes broadcast the user score update.
                            if (isPlayAdvertiseRing && MusicPlayerServiceManager.getMusicUrl().equals(getPlayModel().advertiseRing.ringUrl)) {
                                isPlayAdvertiseRing = false;
                                //广告播放完毕，上报后播放当前歌曲
                                try {
                                    CmdResPlayNotify playNotify = new CmdResPlayNotify();
                                    playNotify.request.resId = currPlayModel.advertiseRing.advertiseId;
                                    playNotify.request.parentPath = currPlayModel.parentPath;
                                    playNotify.request.playTime = getCurrentPostion() / 1000;
                                    NetworkManager.getInstance().connector(context, playNotify, new QuietHandler(context) {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void networkEnd(Object transNO) {
                                            PatchProxyResult result2 = PatchProxy.proxy(new Object[]{transNO}, this, changeQuickRedirect, false, 17265, new Class[]{Object.class}, Void.TYPE);
                                            if (result2.isSupported) {
                                                return;
                                            }
                                            if (MusicPlayManager.this.context != null) {
                                                MusicPlayManager.this.context.sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                                            }
                                        }

                                        @Override
                                        public void networkError(Object transNO, String errorId, String msg) {
                                            PatchProxyResult result2 = PatchProxy.proxy(new Object[]{transNO, errorId, msg}, this, changeQuickRedirect, false, 17266, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                            if (result2.isSupported) {
                                                return;
                                            }
                                            super.networkError(transNO, errorId, msg);
                                            if (MusicPlayManager.this.context != null) {
                                                MusicPlayManager.this.context.sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                play(getPlayModel());
                            } else {
                                try {
                                    // With 110 stored as the last player, the end of a private FM
                                    // song is reported with the play time in seconds and the 'sid'
                                    // config value as uid.
                                    int lastPlayer = AppUtils.getLastPlayer(context);
                                    PlayModel playModel = getPlayModel();
                                    if (lastPlayer == 110 && playModel != null) {
                                        long uid = NetConfig.getIntConfig("sid", 0);
                                        long playTime = getCurrentPostion() / 1000;
                                        PrivateFmManager.getInstance().getPrivateFmNotify(context, "200", uid, 2, playModel.getContentId(), playTime, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The one-time success report. isSendPlaySuccessMsg may already be
                                // true from playPositionCheckTask, in which case the else branch
                                // only advances. Third-party resources send no report, and types
                                // 83, 85 and 82 are not added to listen history here.
                                if (!currPlayModel.isSendPlaySuccessMsg) {
                                    currPlayModel.isSendPlaySuccessMsg = true;
                                    try {
                                        if (!currPlayModel.isThridPartRes()) {
                                            CmdResPlayNotify playNotify = new CmdResPlayNotify();
                                            playNotify.request.resId = currPlayModel.resID;
                                            playNotify.request.parentPath = currPlayModel.parentPath;
                                            playNotify.request.resType = currPlayModel.type;
                                            playNotify.request.playTime = getCurrentPostion() / 1000;
                                            NetworkManager.getInstance().connector(context, playNotify, new QuietHandler(context) {
                                                public static ChangeQuickRedirect changeQuickRedirect;

                                                @Override
                                                public void networkEnd(Object transNO) {
                                                    PatchProxyResult result2 = PatchProxy.proxy(new Object[]{transNO}, this, changeQuickRedirect, false, 17267, new Class[]{Object.class}, Void.TYPE);
                                                    if (result2.isSupported) {
                                                        return;
                                                    }
                                                    if (MusicPlayManager.this.context != null) {
                                                        MusicPlayManager.this.context.sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                                                    }
                                                }

                                                @Override
                                                public void networkError(Object transNO, String errorId, String msg) {
                                                    PatchProxyResult result2 = PatchProxy.proxy(new Object[]{transNO, errorId, msg}, this, changeQuickRedirect, false, 17268, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                                    if (result2.isSupported) {
                                                        return;
                                                    }
                                                    super.networkError(transNO, errorId, msg);
                                                    if (MusicPlayManager.this.context != null) {
                                                        MusicPlayManager.this.context.sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                                                    }
                                                }
                                            });
                                        }
                                        if (context != null && currPlayModel != null && currPlayModel.type != 83 && currPlayModel.type != 85 && currPlayModel.type != 82) {
                                            ListenHistoryService.getInstance(context).syncAddListenHistory(currPlayModel, null);
                                        }
                                        // Single-song mode replays the same model, and every other mode
                                        // moves on through playNext(false). Because this sits
                                        // inside the try block, an exception thrown earlier in the
                                        // reporting code also skips advancing to the next track.
                                        if (getPlayMode() == PLAY_MODE_SINGLE) {
                                            play(getPlayModel());
                                        } else {
                                            playNext(false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (getPlayMode() == PLAY_MODE_SINGLE) {
                                        play(getPlayModel());
                                    } else {
                                        playNext(false);
                                    }
                                    if (context != null) {
                                        context.sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                                    }
                                }
                            }
                            // Set after play or playNext has queued the start; message 0 reads it
                            // when it runs later from the queue, so that start is reported as
                            // automatic.
                            playType = "autoPlay";
                        }
                        // Listeners and the notification button are updated for every message,
                        // including ones that only started or paused playback.
                        notifyPlayStatusChanged(getPlayStatus());
                        updateNotificationPlayState(getPlayStatus());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            };
        }
        return playPositionHandler;
    }

    /**
     * Creates the instance on the first call with that call's context; later calls return it
     * whatever context they pass. There is no locking, so the first call must come from one
     * thread.
     */
    public static MusicPlayManager getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17153, new Class[]{Context.class}, MusicPlayManager.class);
        if (result.isSupported) {
            return (MusicPlayManager) result.result;
        }
        if (instance == null) {
            instance = new MusicPlayManager(context);
        }
        return instance;
    }

    /**
     * Clears every media-button listener registered in HeadsetUtil before adding this one, so
     * repeated calls leave a single registration.
     */
    public void registHeadsetMediaButtonClickListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17154, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HeadsetUtil.unregistAllMediaButtonStateListener();
        HeadsetUtil.registHeadsetMediaButtonClickListener(context, mediaButtonListener);
    }

    /**
     * When no model is set, the non-radio row flagged isPlaying becomes current through
     * setPlayModel, which notifies model listeners; if no row is flagged, setPlayModel(null)
     * returns at once and null comes back.
     */
    public PlayModel getPlayModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17155, new Class[0], PlayModel.class);
        if (result.isSupported) {
            return (PlayModel) result.result;
        }
        if (currPlayModel == null) {
            setPlayModel(getCurrentPlayInfo(false));
        }
        return currPlayModel;
    }

    /**
     * A change from null to null returns before touching anything. RadioManager.currRadio mirrors
     * the model only for radio models. The lyric offset resets on every change, and
     * listenPriceCount resets when the new model needs no listen price check.
     */
    public void setPlayModel(PlayModel currRadio) {
        if (PatchProxy.proxy(new Object[]{currRadio}, this, changeQuickRedirect, false, 17156, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (currPlayModel == null && currRadio == null) {
            return;
        }
        if (currRadio != null && currRadio.isRadio()) {
            RadioManager.currRadio = currRadio;
        } else {
            RadioManager.currRadio = null;
        }
        currPlayModel = currRadio;
        playModelLrcOffset = 0;
        if (!playModelListeners.isEmpty()) {
            notifyPlayModelChanged(currRadio);
        }
        if (currRadio != null && !currRadio.needListenPriceCheck()) {
            listenPriceCount = 0;
        }
    }

    public int getPlayModelLrcOffset() {
        return playModelLrcOffset;
    }

    public void setPlayModelLrcOffset(int offset) {
        playModelLrcOffset = offset;
    }

    public boolean hasTryPlayNext() {
        return hasTriedPlayNext;
    }

    public void setHasTryPlayNext(boolean hasTriedPlayNext) {
        this.hasTriedPlayNext = hasTriedPlayNext;
    }

    /**
     * Adds a weak reference unless the same instance, compared by identity, is already present, so
     * registering twice has no effect.
     */
    public void addPlayModelChangeListener(PlayModelChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17157, new Class[]{PlayModelChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (playModelListeners) {
            boolean exists = false;
            for (WeakReference<PlayModelChangeListener> weakRef : playModelListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                playModelListeners.add(new WeakReference<>(listener));
            }
        }
    }

    /**
     * Same identity check as addPlayModelChangeListener, for play mode listeners.
     */
    public void addPlayModeChangeListener(PlayModeChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17158, new Class[]{PlayModeChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (playModeListeners) {
            boolean exists = false;
            for (WeakReference<PlayModeChangeListener> weakRef : playModeListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                playModeListeners.add(new WeakReference<>(listener));
            }
        }
    }

    /**
     * Same identity check, for play status listeners.
     */
    public void addPlayStatusChangeListener(PlayStatusChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17159, new Class[]{PlayStatusChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (playStatusListeners) {
            boolean exists = false;
            for (WeakReference<PlayStatusChangeListener> weakRef : playStatusListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                playStatusListeners.add(new WeakReference<>(listener));
            }
        }
    }

    /**
     * Same identity check, for singer image listeners.
     */
    public void addSongerImageChangeListener(SongerImageChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17160, new Class[]{SongerImageChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (songerImageListeners) {
            boolean exists = false;
            for (WeakReference<SongerImageChangeListener> weakRef : songerImageListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                songerImageListeners.add(new WeakReference<>(listener));
            }
        }
    }

    /**
     * Removes the first reference to this exact instance and stops. Breaking right after the
     * removal keeps the for-each from throwing ConcurrentModificationException; cleared references
     * stay until the next notify.
     */
    public void removePlayModelChangeListener(PlayModelChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17161, new Class[]{PlayModelChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (playModelListeners) {
            for (WeakReference<PlayModelChangeListener> weakRef : playModelListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    playModelListeners.remove(weakRef);
                    break;
                }
            }
        }
    }

    /**
     * Same removal rule for play mode listeners.
     */
    public void removePlayModeChangeListener(PlayModeChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17162, new Class[]{PlayModeChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (playModeListeners) {
            for (WeakReference<PlayModeChangeListener> weakRef : playModeListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    playModeListeners.remove(weakRef);
                    break;
                }
            }
        }
    }

    /**
     * Same removal rule for play status listeners.
     */
    public void removePlayStatusChangeListener(PlayStatusChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17163, new Class[]{PlayStatusChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (playStatusListeners) {
            for (WeakReference<PlayStatusChangeListener> weakRef : playStatusListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    playStatusListeners.remove(weakRef);
                    break;
                }
            }
        }
    }

    /**
     * Same removal rule for singer image listeners.
     */
    public void removeSongerImageChangeListener(SongerImageChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17164, new Class[]{SongerImageChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (songerImageListeners) {
            for (WeakReference<SongerImageChangeListener> weakRef : songerImageListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    songerImageListeners.remove(weakRef);
                    break;
                }
            }
        }
    }

    /**
     * Asks the Xm player while XmPlayerServiceManager reports it in use, otherwise the music
     * service. pause, rePlay, getCurrentPostion, getDuration, getBuffer and seekTo choose their
     * back end the same way.
     */
    public Status getPlayStatus() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17165, new Class[0], Status.class);
        if (result.isSupported) {
            return (Status) result.result;
        }
        return XmPlayerServiceManager.getInstance(context).isUsingXimalayaPlayer()
                ? XmPlayerServiceManager.getInstance(context).getPlayerStatus()
                : MusicPlayerServiceManager.getPlayerStatus();
    }

    /**
     * Views are compared with equals. A newly added view gets the current cover at once: any
     * pending refreshPicTask is dropped and the task is posted to the play handler.
     */
    public void addPicImageView(IMSimpleDraweeView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17166, new Class[]{IMSimpleDraweeView.class}, Void.TYPE).isSupported) {
            return;
        }
        if (picImageViews == null) {
            picImageViews = new ArrayList<>();
        }
        boolean exists = false;
        for (WeakReference<IMSimpleDraweeView> weakRef : picImageViews) {
            if (weakRef.get() != null && weakRef.get().equals(view)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            picImageViews.add(new WeakReference<>(view));
            getPlayHandler2().removeCallbacks(refreshPicTask);
            getPlayHandler2().post(refreshPicTask);
        }
    }

    /**
     * Clears the list under its own lock; the views keep whatever image they show.
     */
    public void removeAllPicImageView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17167, new Class[0], Void.TYPE).isSupported || this.picImageViews == null) {
            return;
        }
        synchronized (this.picImageViews) {
            this.picImageViews.clear();
        }
    }

    /**
     * Removes the first matching view and breaks, so the loop never continues over a changed list.
     */
    public void removePicImageView(IMSimpleDraweeView iMSimpleDraweeView) {
        if (PatchProxy.proxy(new Object[]{iMSimpleDraweeView}, this, changeQuickRedirect, false, 17168, new Class[]{IMSimpleDraweeView.class}, Void.TYPE).isSupported || this.picImageViews == null) {
            return;
        }
        synchronized (this.picImageViews) {
            for (WeakReference<IMSimpleDraweeView> next : this.picImageViews) {
                if (next.get() != null && next.get().equals(iMSimpleDraweeView)) {
                    this.picImageViews.remove(next);
                    break;
                }
            }
        }
    }

    /**
     * Only the started status counts; preparing and prepared return false.
     */
    public boolean isPlaying() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17169, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (getPlayStatus() == Status.started) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always stops the music service and releases CRPlayer. With fullStop, a bound service is also
     * unbound, commandReceiver is unregistered, and the Xm player is shut down rather than just
     * stopped. Without fullStop the binding stays, so the next start reuses it.
     */
    public void stopPlayMusic(boolean fullStop) {
        if (!PatchProxy.proxy(new Object[]{new Byte(fullStop ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 17170, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            MusicPlayerServiceManager.stop();
            CRPlayer.getInstance().releaseFromPlayer();
            if (fullStop && this.boundContext != null) {
                MusicPlayerServiceManager.unbindService(this.boundContext);
                this.boundContext = null;
                if (!(this.context == null || this.commandReceiver == null)) {
                    this.context.unregisterReceiver(this.commandReceiver);
                }
            }
            if (fullStop) {
                XmPlayerServiceManager.getInstance(this.context).stopXimalayaPlayer();
            } else {
                XmPlayerServiceManager.getInstance(this.context).stop();
            }
        }
    }

    /**
     * Does nothing during a phone call apart from checkCalling's warning toast.
     */
    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17171, new Class[0], Void.TYPE).isSupported || checkCalling()) {
            return;
        }
        if (XmPlayerServiceManager.getInstance(this.context).isUsingXimalayaPlayer()) {
            XmPlayerServiceManager.getInstance(this.context).pause();
        } else {
            MusicPlayerServiceManager.pause();
        }
    }

    /**
     * Restarts the current model from scratch with the same steps as a new start in
     * play(PlayModel) but without the same-song check, so startPlay fetches a fresh address. The
     * success flag is cleared so the replay can be reported again.
     */
    public void replayByRefreshURLAgain() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17172, new Class[0], Void.TYPE).isSupported) {
            if (this.playNextListener != null) {
                this.playNextListener = null;
            }
            stopPlayMusic(false);
            XmPlayerServiceManager.getInstance(this.context).tryStopXimalayaPlayer(this.currPlayModel);
            if (this.currPlayModel == null) {
                AppUtils.showToastWarn(this.context, "歌曲不存在 ");
                return;
            }
            this.currPlayModel.isSendPlaySuccessMsg = false;
            // The call check comes after stopPlayMusic, so during a call playback is stopped and
            // not restarted.
            if (!checkCalling()) {
                try {
                    getPlayHandler2().postDelayed(this.resetPlayerTask, 550L);
                    setPlayModel(this.currPlayModel);
                    playWithHandler(this.currPlayModel, getPlayHandler2());
                    // Types 83, 85, 5, 82 and tag 84 are added to listen history at start; local
                    // songs get their entry in message 0 and other online songs in the completion
                    // branch.
                    if (getPlayModel() != null && (getPlayModel().type == 83 || getPlayModel().type == 85 || getPlayModel().type == 5 || getPlayModel().type == 82 || getPlayModel().tag == 84)) {
                        ListenHistoryService.getInstance(this.context).syncAddListenHistory(getPlayModel(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Releases CRPlayer first and ignores its failure, then resumes the active back end. Nothing
     * happens during a call.
     */
    public void rePlay() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17173, new Class[0], Void.TYPE).isSupported && !checkCalling()) {
            try {
                CRPlayer.getInstance().releaseFromPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (XmPlayerServiceManager.getInstance(this.context).isUsingXimalayaPlayer()) {
                XmPlayerServiceManager.getInstance(this.context).rePlay();
            } else {
                MusicPlayerServiceManager.rePlay();
            }
        }
    }

    public void play(int index) {
        // The index must lie in [0, size), otherwise the call does nothing. Exactly one model ends
        // up flagged isPlaying. For a list of 3 with index = 1, the flags become false, true, false.
        if (!PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 17174, new Class[]{Integer.TYPE}, Void.TYPE).isSupported && this.playList != null && this.playList.size() > 0 && this.playList.size() > index && index >= 0) {
            int size = this.playList.size();
            for (int i = 0; i < size; i++) {
                PlayModel playModel = this.playList.get(i);
                if (i == index) {
                    playModel.isPlaying = true;
                } else {
                    playModel.isPlaying = false;
                }
            }
            play(this.playList.get(index));
        }
    }

    /**
     * Decides whether the request names the song already loaded. If so and the player is started,
     * preparing or paused, it resumes or posts ClickSameSongAndPlayStateNoChangeEvent; otherwise
     * it stops everything and starts the model through playWithHandler.
     */
    public void play(PlayModel playModel) {
        boolean isSameSong;
        if (!PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17175, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            if (playModel == null || getPlayModel() == null) {
                isSameSong = false;
            } else {
                // Identity rules, first match wins: database ids both above 0 and equal mean the
                // same song. Otherwise online songs compare resID, type, singer and name; type 85
                // compares musicUrl instead; with last player 130 and the 'carmode' preference on,
                // only parentPath counts. Local songs compare musicUrl.
                isSameSong = (playModel.id <= 0 || getPlayModel().id <= 0) ? false : playModel.id == getPlayModel().id;
                if (!isSameSong) {
                    if (playModel.musicType == PlayModel.TYPE_ONLINE) {
                        isSameSong = (playModel.resID == getPlayModel().resID && playModel.type == getPlayModel().type && TextUtils.equals(playModel.songerName, getPlayModel().songerName) && TextUtils.equals(playModel.musicName, getPlayModel().musicName)) ? true : false;
                        if (playModel.type == 85) {
                            isSameSong = TextUtils.equals(playModel.musicUrl, getPlayModel().musicUrl);
                        }
                        if (AppUtils.getLastPlayer(this.context) == 130 && SharedPreferencesUtil.getBooleanConfig(this.context, "drivemode", "carmode", false)) {
                            IMLog.d("sssss", "。。。" + playModel.parentPath + "...." + getPlayModel().parentPath);
                            isSameSong = TextUtils.equals(playModel.parentPath, getPlayModel().parentPath);
                        }
                    } else if (playModel.musicType == PlayModel.TYPE_LOCAL) {
                        isSameSong = (playModel.musicUrl == null || !playModel.musicUrl.equals(getPlayModel().musicUrl)) ? false : true;
                    }
                    // A match by the rules above must also agree on musicType, isAddByNextPlay and
                    // addTime, so a copy inserted by addToNextPlay counts as a different song from
                    // the original even with the same resID.
                    if (!(isSameSong && (playModel.musicType == getPlayModel().musicType && playModel.isAddByNextPlay == getPlayModel().isAddByNextPlay && playModel.addTime == getPlayModel().addTime))) {
                        isSameSong = false;
                    }
                }
            }
            // Statuses such as idle, stopped, playbackCompleted, error or end restart even the
            // same song; a null model takes this path too and ends at the toast.
            if (!isSameSong || (getPlayStatus() != Status.started && getPlayStatus() != Status.preparing && getPlayStatus() != Status.paused)) {
                if (this.playNextListener != null) {
                    this.playNextListener = null;
                }
                stopPlayMusic(false);
                XmPlayerServiceManager.getInstance(this.context).tryStopXimalayaPlayer(playModel);
                if (playModel == null) {
                    AppUtils.showToastWarn(this.context, "歌曲不存在 ");
                    return;
                }
                // Cleared so the new play can send its completion report.
                playModel.isSendPlaySuccessMsg = false;
                if (!checkCalling()) {
                    try {
                        // resetPlayerTask is posted before the start, so it runs 550 ms later even
                        // if startPlay returns early.
                        getPlayHandler2().postDelayed(this.resetPlayerTask, 550L);
                        setPlayModel(playModel);
                        playWithHandler(playModel, getPlayHandler2());
                        if (getPlayModel() != null && (getPlayModel().type == 83 || getPlayModel().type == 85 || getPlayModel().type == 5 || getPlayModel().type == 82 || getPlayModel().tag == 84)) {
                            ListenHistoryService.getInstance(this.context).syncAddListenHistory(getPlayModel(), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The same song is already loaded: resume it or just notify, without restarting.
                if (getPlayStatus() == Status.paused) {
                    rePlay();
                } else {
                    try {
                        EventBus.getDefault().post(new ClickSameSongAndPlayStateNoChangeEvent());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                if (getPlayModel() != null && (getPlayModel().type == 83 || getPlayModel().type == 85 || getPlayModel().type == 5 || getPlayModel().type == 82 || getPlayModel().tag == 84)) {
                    ListenHistoryService.getInstance(this.context).syncAddListenHistory(getPlayModel(), null);
                }
            }
        }
    }

    /**
     * Starts the model with passHttp true and the given bit rate: startPlay prefers the network
     * address when the network is allowed and sends this bit rate to CmdGetRing instead of the
     * quality setting. Unlike play there is no same-song check, no resetPlayerTask and no history
     * entry.
     */
    public void playWithQuality(PlayModel playModel, int i) {
        if (!PatchProxy.proxy(new Object[]{playModel, new Integer(i)}, this, changeQuickRedirect, false, 17176, new Class[]{PlayModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            stopPlayMusic(false);
            XmPlayerServiceManager.getInstance(this.context).tryStopXimalayaPlayer(playModel);
            if (playModel == null) {
                AppUtils.showToastWarn(this.context, "歌曲不存在 ");
            } else if (!checkCalling()) {
                setPlayModel(playModel);
                startPlay(playModel, true, i, getPlayHandler2());
            }
        }
    }

    /**
     * Stores 110 as the last player before anything else, so even a null model that falls back to
     * playNext takes the private FM branch there. Every private FM song that starts is added to
     * listen history.
     */
    public void playPrivateFm(PlayModel playModel) {
        if (!PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17177, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            stopPlayMusic(false);
            XmPlayerServiceManager.getInstance(this.context).tryStopXimalayaPlayer(playModel);
            AppUtils.setLastPlayer(this.context, 110);
            if (playModel == null) {
                playNext(false);
            } else if (!checkCalling()) {
                try {
                    getPlayHandler2().postDelayed(this.setPlayerTask, 200L);
                    setPlayModel(playModel);
                    playWithHandler(playModel, getPlayHandler2());
                    ListenHistoryService.getInstance(this.context).syncAddListenHistory(playModel, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The list must be an ArrayList, as it is cast for savePlayModelList, which writes it to the
     * database on this thread; refreshPlayList then reloads playList from those rows. The song
     * flagged isPlaying plays, or else the first one.
     */
    public void playPrivateFm(List<PlayModel> list) {
        if (!PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 17178, new Class[]{List.class}, Void.TYPE).isSupported && list != null && list.size() > 0) {
            updatePlayListResIdAndType(0L, 0);
            savePlayModelList((ArrayList) list);
            refreshPlayList();
            boolean found = false;
            Iterator<PlayModel> it = list.iterator();
            while (it.hasNext()) {
                PlayModel next = it.next();
                if (next.isPlaying) {
                    playPrivateFm(next);
                    found = true;
                    break;
                }
            }
            if (!found) {
                playPrivateFm(list.get(0));
            }
        }
    }

    /**
     * Created on the looper of the thread that first calls it. Message 0 carries a
     * cmd_get_privatefm_songs response: playList is emptied, refilled with its songs and handed to
     * playPrivateFm, so a response without songs leaves an empty list that plays nothing.
     */
    private Handler getPrivateFmHandler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17179, new Class[0], Handler.class);
        if (result.isSupported) {
            return (Handler) result.result;
        }
        if (this.mainHandler == null) {
            this.mainHandler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message message) {
                    if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 17275, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        try {
                            switch (message.what) {
                                case 0:
                                    cmd_get_privatefm_songs cmd_get_privatefm_songs = (cmd_get_privatefm_songs) message.obj;
                                    if (!(cmd_get_privatefm_songs == null || cmd_get_privatefm_songs.response == null)) {
                                        List<MySong> list = cmd_get_privatefm_songs.response.songs;
                                        if (MusicPlayManager.this.playList == null) {
                                            MusicPlayManager.this.playList = new ArrayList<>();
                                        }
                                        MusicPlayManager.this.playList.clear();
                                        if (list != null && list.size() > 0) {
                                            for (MySong addPrivateFmSong : list) {
                                                MusicPlayManager.this.addPrivateFmSong(addPrivateFmSong);
                                            }
                                        }
                                    }
                                    MusicPlayManager.this.playPrivateFm(MusicPlayManager.this.playList);
                                    return;
                                default:
                                    return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        return this.mainHandler;
    }

    /**
     * Turns one fetched song into a PlayModel appended to playList, which the caller has made
     * non-null. musicType is 1 when DownloadManager finds a download by name and singer, else 0;
     * parentPath is fixed to '200'; address and quality come from
     * SongManager.updatePlayModelUrlAndQuality. A failure skips the song.
     */
    private void addPrivateFmSong(MySong mySong) {
        if (!PatchProxy.proxy(new Object[]{mySong}, this, changeQuickRedirect, false, 17180, new Class[]{MySong.class}, Void.TYPE).isSupported) {
            try {
                PlayModel playModel = new PlayModel();
                playModel.resID = mySong.resId;
                playModel.parentId = mySong.parentId;
                playModel.type = mySong.resType;
                Flag flag = new Flag();
                flag.mvFlag = mySong.mv_tag;
                flag.hqFlag = mySong.hq_tag;
                flag.sqFlag = mySong.sq_tag;
                flag.surpassFlag = mySong.surpass_tag;
                flag.contentId = mySong.content_id;
                flag.subscribe_tag = mySong.subscribe_tag;
                flag.listen_subscribe_tag = mySong.listen_subscribe_tag;
                flag.crFlag = mySong.crFlag;
                playModel.flag = flag.toJSON(null).toString();
                playModel.musicName = mySong.song_name;
                playModel.songerName = mySong.singer_name;
                playModel.parentPath = "200";
                playModel.musicType = DownloadManager.getInstance().isDoenload(this.context, mySong.song_name, mySong.singer_name) ? 1 : 0;
                SongManager.updatePlayModelUrlAndQuality(this.context, playModel, mySong.m_qqlist);
                playModel.isPlaying = false;
                this.playList.add(playModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	
	/**
	 * Creates the play handler once on the looper of the first calling thread. Message 0 starts
	 * the current model: it swaps in a local file where one exists, marks the model playing in the
	 * database, configures the player, checks the address and starts the chosen back end.
	 * Unqualified post and removeCallbacks calls inside act on this same handler.
	 */
	private Handler getPlayHandler2() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17181,
				new Class[0], Handler.class);
		if (result.isSupported) {
			return (Handler) result.result;
		}
		if (playHandler == null) {
			playHandler = new Handler() {
				public void handleMessage(Message msg) {
					PlayModel playModel;
					boolean useHttpUrl;
					String localPath;
					if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17276,
							new Class[]{Message.class}, Void.TYPE).isSupported) {
						switch (msg.what) {
							case 0:
								playModel = getPlayModel();
								if (playModel != null) {
									useHttpUrl = false;
									// 'useHttpURL' is the marker the CmdGetRing response sends
									// when the network address must be played as it is.
									if (msg.obj != null && (msg.obj instanceof String)
											&& "useHttpURL".equals(msg.obj)) {
										useHttpUrl = true;
									}
									localPath = null;
									if (playModel.musicType == PlayModel.TYPE_ONLINE) {
										// A local download is looked up when the address is empty,
										// or is a network URL and the marker is absent. An http
										// address with the marker skips the lookup and streams; an
										// http address without it is replaced by a downloaded file
										// when one exists; a non-empty local path is kept.
										if ((!URLUtil.isNetworkUrl(playModel.musicUrl) || !useHttpUrl)
												&& (TextUtils.isEmpty(playModel.musicUrl)
												|| URLUtil.isNetworkUrl(playModel.musicUrl))) {
											localPath = DownloadManager.getInstance().getMusicLocalFilePath(context, playModel);
											// The cache folder is created if missing; mkdir makes
											// only its last path segment.
											String basicPath = FileUtils.getMusicCachePath(context);
											File dir = new File(basicPath);
											if (!dir.exists()) {
												dir.mkdir();
											}

											if (!TextUtils.isEmpty(localPath)) {
												IMLog.d("MusicPlayManager", "===>>>hasDownload setPath:" + localPath);
											} else {
												localPath = null;
											}
										}
									} else if (playModel.musicType == PlayModel.TYPE_LOCAL && playModel.musicUrl != null) {
										// A local-type model may still carry an http address; the
										// downloaded copy replaces it when DownloadManager knows
										// one.
										if (URLUtils.isHttpUrl(playModel.musicUrl)) {
											String path = DownloadManager.getInstance().getMusicLocalFilePath(context, playModel);
											if (!TextUtils.isEmpty(path)) {
												localPath = path;
											}
										}
									}
									if (!TextUtils.isEmpty(localPath)) {
										playModel.musicUrl = localPath;
										// Offline, lyrics and pictures for the swapped-in file are
										// read from disk.
										if (!NetworkUtil.isNetworkConnectivity(context)) {
											refreshLocalMusicInfo(playModel);
										}
									}
									// Locked on PlayModel.class, the lock the saving thread in
									// savePlayModelList holds around its delete and insert, so
									// this row write cannot fall between them. First every row's
									// isPlaying is cleared, then the current model's row is
									// written with the flag set.
									synchronized (PlayModel.class) {
										playModel.isPlaying = true;
										
										DefaultDAO defaultDAO = new DefaultDAO(context);

										HashMap<String, Object> values = new HashMap();
										values.put("isPlaying", 0);

										defaultDAO.exeUpdateSQL(DatabaseHelper.getTableName(playModel.getClass()),
												values, "isPlaying<>?", new String[]{"0"});
										// Local songs with a resID: when no row has that resID and
										// type, insertOrUpdate runs; otherwise the row whose file
										// has the same suffix is updated, and a new row is
										// inserted when none matches. A cached .mp3 row and a new
										// .flac file thus give two rows for one resID.
										if (playModel.musicType == PlayModel.TYPE_LOCAL && !TextUtils.isEmpty(playModel.musicUrl)) {
											if (playModel.resID != 0) {
												List<PlayModel> playModels = defaultDAO.queryToModel(PlayModel.class, true,
														"resID=? and type=? and isRadio=0 and musicType=1",
														new String[]{String.valueOf(playModel.resID),
																String.valueOf(playModel.type)}, "id asc");
												if (playModels == null || playModels.size() <= 0) {
													defaultDAO.insertOrUpdate(playModel, null,
															"resID=? and type=? and musicType=1", new String[]{
																	String.valueOf(playModel.resID),
																	String.valueOf(playModel.type)});
												} else {
													String suffix = getAudioSuffix(playModel.musicUrl);
													boolean update = false;
													for (PlayModel cacheModel : playModels) {
														if (suffix.equals(getAudioSuffix(cacheModel.musicUrl))) {
															try {
																IMLog.d("MusicPlayManager",
																		"Database PlayModel is Update >>>>"
																				+ defaultDAO.update(playModel, null,
																				"id=?",
																				new String[]{String.valueOf(cacheModel.id)}));
																update = true;
																break;
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													}
													if (!update) {
														try {
															defaultDAO.insert(playModel);
														} catch (Exception e2) {
															e2.printStackTrace();
														}
													}
												}
											} else {
												// Local songs without a resID are keyed by musicUrl
												// instead.
												defaultDAO.insertOrUpdate(playModel, new String[]{"isPlaying"},
														"musicUrl=? and musicType=1",
														new String[]{playModel.musicUrl});
											}
											// Every local start is added to listen history.
											ListenHistoryService.getInstance(context).syncAddListenHistory(playModel, null);
										} else if (playModel.musicType == PlayModel.TYPE_ONLINE) {
											// Online songs are keyed by resID and type.
											defaultDAO.insertOrUpdate(playModel, null,
													"resID=? and type=? and musicType=0",
													new String[]{String.valueOf(playModel.resID), String.valueOf(playModel.type)});
										}
									}
									MusicPlayerConfig.initConfig(context);
									// One specific device model always streams. Elsewhere 'online'
									// or 'download' comes from cardPlayModel when an SD card
									// exists; without a card both outcomes of noCardPlayModel set
									// 'online'.
									if ("Full AOSP on godbox".equalsIgnoreCase(Build.MODEL)) {
										MusicPlayerConfig.setConfig("onlinemusic", "online");
									} else if (PhoneUtil.isHaveSDCard()) {
										if (NetConfig.getStringConfig("cardPlayModel", "online")
												.equals("online")) {
											MusicPlayerConfig.setConfig("onlinemusic", "online");
										} else {
											MusicPlayerConfig.setConfig("onlinemusic", "download");
										}
									} else if (NetConfig.getStringConfig("noCardPlayModel", "online")
											.equals("online")) {
										MusicPlayerConfig.setConfig("onlinemusic", "online");
									} else {
										MusicPlayerConfig.setConfig("onlinemusic", "online");
									}
									MusicPlayerConfig.setConfig("bufferSize", "5");
									// A fixed maximum buffer is used unless the device model is in
									// the not_set_fixed_maxbuffer array or the isSetFixedBuffer
									// config is 0.
									if (Arrays.asList(context.getResources().getStringArray(
											R.array.not_set_fixed_maxbuffer)).contains(Build.MODEL)
											|| NetConfig.getIntConfig("isSetFixedBuffer", 1) == 0) {
										MusicPlayerConfig.setConfig("setFixedMaxBuffer", "false");
									} else {
										MusicPlayerConfig.setConfig("setFixedMaxBuffer", "true");
									}
									// The address checks below are skipped for isXimalaya models.
									if (!playModel.isXimalaya()) {
										// An empty address: online songs get a toast saying why
										// (no trial allowed or no network), other songs a generic
										// one. Up to maxRetryCount consecutive failures skip to
										// the next song; with maxRetryCount 3, the fourth failure
										// in a row stops, shows the error state and resets the
										// counter.
										if (TextUtils.isEmpty(playModel.musicUrl)) {
											if (playModel.musicType == 0) {
												if (!playModel.allowMusicListen()) {
													AppUtils.showToastWarn(context, "该歌曲资源不支持试听");
												} else if (!NetworkUtil.isNetworkConnectivity(context)) {
													AppUtils.showToastWarn(context, "网络连接失败，无法播放在线歌曲");
												}
											} else {
												AppUtils.showToast(context, "歌曲播放地址获取失败");
											}
											pendingOperation++;
											// 未超过最大重试次数时自动播放下一首
											if (pendingOperation <= maxRetryCount) {
												playNext(false);
												return;
											}
											updateNotificationPlayState(Status.error);
											pendingOperation = 0;
											return;
										} else {
											// A network address while mobile data is refused ends
											// here with the error state; isNetworkAllowed has
											// already shown its toast.
											if (URLUtil.isNetworkUrl(playModel.musicUrl)) {
												if (!isNetworkAllowed(context, true)) {
													updateNotificationPlayState(Status.error);
													return;
												}
											}
											// A local path whose file is missing is reported as
											// stopped and counts toward the same retry limit.
											if (!URLUtil.isNetworkUrl(playModel.musicUrl)
													&& !FileUtil.fileExists(playModel.musicUrl)) {
												AppUtils.showToastWarn(context, "歌曲不存在");
												updateNotificationPlayState(Status.error);
												notifyPlayStatusChanged(Status.stopped);
												pendingOperation++;
												if (pendingOperation <= maxRetryCount) {
													playNext(false);
													return;
												}
											} else {
												// No network only produces a toast; the start still
												// goes ahead.
												if (URLUtil.isNetworkUrl(playModel.musicUrl)
														&& !NetworkUtil.isNetworkConnectivity(context)) {
													AppUtils.showToast(context, "无可用网络连接");
												}
												if (playModel != null && playModel.musicUrl != null) {
													IMLog.d("MusicPlayManager", "===>>>MusicPlayerService url=" + playModel.musicUrl);
												}
												// For the music service, the first start binds it
												// with the address and the player type from
												// getPlayerType; later starts stop the bound player
												// before the play call below.
												if (!XmPlayerServiceManager.getInstance(context).canUseXimalayaPlayer(playModel)) {
													if (boundContext == null) {
														IMLog.d("MusicPlayManager", "===>>>MusicPlayerService cw==null");
														boundContext = MusicPlayerServiceManager.bindService(context,
																playModel.musicUrl, getPlayerType(playModel));
													} else {
														MusicPlayerServiceManager.stop();
													}
												}
												// A start that passes the checks ends the run of
												// failures.
												pendingOperation = 0;
											}
										}
										IMLog.d("MusicPlayManager",
												"getPlayHandler playModel.musicUrl:" + playModel.musicUrl);
										setPlayModel(playModel);
									}
									setPlayModel(playModel);
									// The Xm player gets the status handler registered before each
									// play; otherwise the music service plays the address.
									if (XmPlayerServiceManager.getInstance(context).canUseXimalayaPlayer(playModel)) {
										XmPlayerServiceManager.getInstance(context).registerPlayerStatusChangeHandler(
												getPlayerStatusChangeHandler(context));
										XmPlayerServiceManager.getInstance(context).play(playModel);
									} else {
										MusicPlayerServiceManager.play(playModel.musicUrl);
									}
									// The notification is rebuilt in idle state, which draws the
									// play button until the status handler sees started.
									AppUtils.initNotification(context);
									updateNotificationPlayState(Status.idle);
									AppUtils.setRemoteView(context, R.id.trackInfo,playModel);
									
									IntentFilter commandFilter = new IntentFilter(
											"com.android.music.musicservicecommand");
									commandFilter.addAction("yulong.alert.start");
									commandFilter.addAction("yulong.alert.finish");
									commandFilter.addAction("android.intent.action.EVENT_REMINDER_FIRED");
									commandFilter.addAction("com.android.music.musicservicecommand.pause");
									// Any earlier registration is dropped first, so the receiver
									// stays registered once while songs change.
									try {
										context.unregisterReceiver(commandReceiver);
									} catch (IllegalArgumentException e) {
									}
									context.registerReceiver(commandReceiver, commandFilter);
									MusicPlayerServiceManager.registerPlayerStatusChangeHandler(
											getPlayerStatusChangeHandler(context));
									// The completion poll restarts 3 seconds after each start,
									// replacing any pending run.
									getPlayerStatusChangeHandler(context).removeCallbacks(playPositionCheckTask);
									getPlayerStatusChangeHandler(context).postDelayed(playPositionCheckTask,
											(long) 3000);
									// The cover refresh waits 3 seconds for streamed songs and
									// runs next for local ones; any pending refresh is dropped
									// first.
									removeCallbacks(refreshPicTask);
									if (URLUtil.isNetworkUrl(playModel.musicUrl)) {
										postDelayed(refreshPicTask, (long) 3000);
									} else {
										post(refreshPicTask);
									}
									AppUtils.showNotification(context);
									// For online songs one start event is sent; the switch has
									// only a default branch, so every play mode reports. Automatic
									// starts and active ones are tagged apart, and playType goes
									// back to 'click' afterwards.
									if (playModel.musicType == PlayModel.TYPE_ONLINE) {
										switch (getPlayMode()) {
											default:
												try {
													if (playType.equals("autoPlay")) {
														Umeng.onLineType(context,
																playModel.resID + "_" + Umeng.source + "_"
																		+ Umeng.position + "_自动_"
																		+ getCurrentPostion() / 1000);
													} else {
														Umeng.onLineType(context,
																playModel.resID + "_" + Umeng.source + "_"
																		+ Umeng.position + "_主动_"
																		+ getCurrentPostion() / 1000);
													}
												} catch (Exception e3) {
												}
												playType = "click";
												break;
									}
								}
									try {
										if (playModel.musicType == PlayModel.TYPE_ONLINE) {
											FreeDataUtils.getInstance().showPlayMusicFreeDataToast(
													context);
										}
									} catch (Exception e4) {
										e4.printStackTrace();
									}
								}
								break;
							// Sent when a start is abandoned, such as a failed CmdGetRing or no
							// usable network: the cover refresh is cancelled and resetPlayerTask
							// runs right away.
							case 1:
								removeCallbacks(refreshPicTask);
								removeCallbacks(resetPlayerTask);
								post(resetPlayerTask);
								break;
							// Sent when a song already started gets its server data, and after an
							// http start request: the completion poll and cover refresh are
							// re-armed 1.5 seconds ahead.
							case 2:
								getPlayerStatusChangeHandler(context).postDelayed(playPositionCheckTask,
										(long) 1500);
								removeCallbacks(refreshPicTask);
								postDelayed(refreshPicTask, (long) 1500);
								break;
						}
					}
				}
			};
		}
		return playHandler;
	}
	
	/**
	 * 播放歌曲
	 * @param playList 播放时接入的列表
	 */
	public void play(List<PlayModel> playList) {
		if (PatchProxy.proxy(new Object[]{playList}, this, changeQuickRedirect, false, 17182,
				new Class[]{List.class}, Void.TYPE).isSupported) {
			return;
		}
		// Plays the list as an unnamed list, so the stored list id and type are reset to 0.
		playAndUpdatePlayListIdAndType(playList, 0L, 0);
	}

	/**
	 * 播放列表中标记为正在播放的歌曲（没有则播放第一首），并更新播放列表的资源ID和类型
	 * 
	 * @param playModels 播放列表
	 * @param newResId 播放列表的资源ID
	 * @param newResType 播放列表的资源类型
	 */
	public void playAndUpdatePlayListIdAndType(List<PlayModel> playModels, long newResId, int newResType) {
		if (PatchProxy.proxy(new Object[]{playModels, new Long(newResId), new Integer(newResType)}, this, changeQuickRedirect,
				false, 17183, new Class[]{List.class, Long.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
			return;
		}

		// CRPlayer is released first and its failure ignored, so a list start goes ahead
		// regardless.
		try {
			CRPlayer.getInstance().releaseFromPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null or empty list changes nothing, not even the stored id and type.
		if (playModels != null && playModels.size() > 0) {
			updatePlayListResIdAndType(newResId, newResType);
			boolean marked = false;
			for (PlayModel model : playModels) {
				if (model.isPlaying) {
					play(model);
					marked = true;
					break;
				}
			}
			if (!marked) {
				play(playModels.get(0));
			}
			// The list is saved after play has set the current model, so savePlayModelList keeps
			// that model instead of searching the flags; the database write happens on a
			// background thread.
			savePlayModelList(playModels, false);
		}
	}
	
	/**
	 * Flags one random song as playing, switches to random mode (notifying mode listeners) and
	 * plays the list, so the first song is random and later ones come from getNextPlayInfo's
	 * random pick. An empty or null list only shows a toast.
	 */
	public void playRandom(List<PlayModel> playModels) {
		if (!PatchProxy.proxy(new Object[]{playModels}, this, changeQuickRedirect, false, 17184,
				new Class[]{List.class}, Void.TYPE).isSupported) {
			if (playModels == null || playModels.size() == 0) {
				AppUtils.showToastWarn(context, "没有歌曲");
				return;
			}
			int index = new Random().nextInt(playModels.size());
			for (int i = 0; i < playModels.size(); i++) {
				if (i == index) {
					playModels.get(index).isPlaying = true;
				} else {
					playModels.get(i).isPlaying = false;
				}
			}
			setPlayMode(PLAY_MODE_RANDOM);
			play(playModels);
		}
	}

	/**
	 * Switches to list mode and plays from the first song; the list must not be null.
	 */
	public void playAll(List<PlayModel> playModels) {
		if (!PatchProxy.proxy(new Object[]{playModels}, this, changeQuickRedirect, false, 17185,
				new Class[]{List.class}, Void.TYPE).isSupported) {
			setPlayMode(PLAY_MODE_LIST);
			for (int i = 0; i < playModels.size(); i++) {
				if (i == 0) {
					playModels.get(i).isPlaying = true;
				} else {
					playModels.get(i).isPlaying = false;
				}
			}
			play(playModels);
		}
	}

	/**
	 * Like playAll(List), but isDefaultPlay decides whether the existing flags are kept.
	 */
	public void playAll(List<PlayModel> playModels, boolean isDefaultPlay) {
		if (!PatchProxy.proxy(new Object[]{playModels, new Byte(isDefaultPlay ? (byte) 1 : (byte) 0)}, this,
				changeQuickRedirect, false, 17186, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
			setPlayMode(PLAY_MODE_LIST);
			// With isDefaultPlay the existing isPlaying flags are kept, so the marked song plays
			// in list mode; otherwise playback starts from the first song.
			if (!isDefaultPlay) {
				for (int i = 0; i < playModels.size(); i++) {
					if (i == 0) {
						playModels.get(i).isPlaying = true;
					} else {
						playModels.get(i).isPlaying = false;
					}
				}
			}
			play(playModels);
		}
	}

    /**
     * Builds a local PlayModel for an external audio URI, adds it to the play list and plays it
     * unless a call is active. file URIs use their path, content URIs read MediaStore's DATA
     * column, other schemes pass the whole URI string. The name is the file name without its last
     * extension, so 'song.mp3' becomes 'song'.
     */
    public void play(Uri uri) {
        if (PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 17187, new Class[]{Uri.class},
                void.class).isSupported) {
            return;
        }
        if (uri == null || context == null) {
            return;
        }
        try {
            PlayModel playModel = new PlayModel();
            playModel.songerName = "未知";
            playModel.musicName = uri.getPath();
            IMLog.d("MusicPlayManager", "===>>>the file Scheme<" + uri.getScheme());
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                File file = new File(uri.getPath());
                playModel.musicName = file.getName();
                playModel.musicUrl = uri.getPath();
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                try {
                    if (cursor != null && cursor.moveToNext()) {
                        int columnCount = cursor.getColumnCount();
                        for (int index = 0; index < columnCount; index++) {
                            String columnName = cursor.getColumnName(index);
                            // Only the cursor's first row is read; without a DATA column musicUrl
                            // stays null and the name stays the URI path.
                            if (columnName.equals(MediaStore.Audio.Media.DATA)) {
                                playModel.musicUrl = cursor.getString(index);
                                File file = new File(playModel.musicUrl);
                                if (file.exists()) playModel.musicName = file.getName();
                                break;
                            }
                        }
                    }
                } finally {
                    if (cursor != null) cursor.close();
                }
            } else {
                // http/https 流媒体或其他协议 URI 直接传给播放器
                playModel.musicUrl = uri.toString();
            }
            int dotIndex = playModel.musicName.lastIndexOf(".");
            if (dotIndex != -1) {
                playModel.musicName = playModel.musicName.substring(0, dotIndex);
            }
            playModel.musicType =1;
            // getPlayList loads the list from the database if needed; the new entry is added in
            // memory only, not saved.
            getPlayList().add(playModel);
            if (!checkCalling()) play(playModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放广告
     */
    public void playAdvertiseRing(final PlayModel playModel) {
        if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17188,
                new Class[]{PlayModel.class}, void.class).isSupported) {
            return;
        }
        // Fetches an advertisement ring and plays it before the song: the first result becomes
        // model.advertiseRing, isPlayAdvertiseRing is set, and the status handler is registered so
        // that on completion it reports the ad and calls play for the song. No networkError
        // override is given, so QuietHandler's default applies; any exception while starting skips
        // to the next song.
        CmdGetAdvertiseRing request = new CmdGetAdvertiseRing();
        QuietHandler handler = new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 17241,
                        new Class[]{Object.class}, void.class).isSupported) {
                    return;
                }
                try {
                    playModel.advertiseRing = ((CmdGetAdvertiseRing) response).response.result.get(0);
                    // The service is bound with the ring address on first use; otherwise the
                    // running player is stopped before the ring plays.
                    if (boundContext == null) {
                        boundContext = MusicPlayerServiceManager.bindService(context, playModel.advertiseRing.ringUrl);
                    } else {
                        MusicPlayerServiceManager.stop();
                    }

                    isPlayAdvertiseRing = true;

                    MusicPlayerServiceManager.play(playModel.advertiseRing.ringUrl);
                    MusicPlayerServiceManager.registerPlayerStatusChangeHandler(getPlayerStatusChangeHandler(context));
                    showAdvertiseRing(playModel);
                } catch (SecurityException e) {
                    playNext(false);
                    e.printStackTrace();
                } catch (Exception e) {
                    playNext(false);
                    e.printStackTrace();
                }
            }
        };
        NetworkManager.getInstance().connector(context, request, handler);

    }

    /**
     * 检查试听资费后添加到下一首播放
     */
    public void listenPriceCheckAndAddToNextPlay(PlayModel playModel) {
        if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17189,
                new Class[]{PlayModel.class}, void.class).isSupported) {
            return;
        }
        if (playModel == null) {
            return;
        }

        // Refuses while the last player is 111, 12 or 122, with a toast for each.
        if (AppUtils.getLastPlayer(context) == 111) {
            AppUtils.showToast(context, "正在播放喜马拉雅，无法添加到播放列表");
            return;
        } else if (AppUtils.getLastPlayer(context) == 12) {
            AppUtils.showToast(context, "正在播放氧气听书，无法添加到播放列表");
            return;
        } else if (AppUtils.getLastPlayer(context) == 122) {
            AppUtils.showToast(context, "正在播放收音机，无法添加到播放列表");
            return;
        }

        // A model whose flag requires a price check first asks ServiceManager.checkResRole with a
        // progress dialog open. Message 0 starts a purchase that takes over the dialog id, 1
        // closes the dialog and adds the song, 2 only closes it. Other models are added directly.
        if (playModel.flag != null && playModel.priceResCheck()) {
            final AtomicReference<String> dialogId = new AtomicReference<String>();
            dialogId.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
            final PlayModel finalPlayModel = playModel;
            ServiceManager.getInstance().checkResRole(context, String.valueOf(playModel.resID), false, new
                    Handler() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void handleMessage(Message msg) {
                            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17242,
                                    new Class[]{Message.class}, void.class).isSupported) {
                                return;
                            }
                            super.handleMessage(msg);
                            try {
                                switch (msg.what) {
                                    case 0:
                                        ServiceManager.getInstance().purchaseListenResource(context, finalPlayModel, 5,
                                                1, false, dialogId);
                                        break;
                                    case 1: {
                                        DialogManager.closeDialog(dialogId.get());
                                        addToNextPlay(finalPlayModel);
                                        break;
                                    }
                                    case 2:
                                        DialogManager.closeDialog(dialogId.get());
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            addToNextPlay(playModel);
        }

    }

    /**
     * 添加到播放列表去
     */


    public void addToNextPlay(PlayModel playModel) {
        if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17190,
                new Class[]{PlayModel.class}, void.class).isSupported) {
            return;
        }

        // Places the model right after the current song and saves the list. An existing copy is
        // found by resID and type (both non-zero) or, for a model with an address, by equal
        // musicUrl. If that copy is the current song or sits directly after it, only the toast is
        // shown; otherwise the copy is removed before inserting.
        if (playModel == null) {
            return;
        }

        // An empty address is treated as online, so only resID matching applies.
        boolean isOnlinePlay = TextUtils.isEmpty(playModel.musicUrl);
        List<PlayModel> playModels = getPlayList();
        try {
            int size = playModels.size();
            for (int i = 0; i < size; i++) {
                PlayModel obj = playModels.get(i);
                if (obj == null) {
                    continue;
                }
                if (obj.resID != 0 && playModel.resID != 0
                        && obj.resID == playModel.resID && obj.type == playModel.type) {

                    // For a match at index 0 the previous item is the match itself.
                    if (playModels.get(i - 1 < 0 ? 0 : i - 1).equals(getPlayModel())) {
                        AppUtils.showToast(context, "已添加到下一首播放");
                        return;
                    }

                    if (playModels.get(i).equals(getPlayModel())) {
                        AppUtils.showToast(context, "已添加到下一首播放");
                        return;
                    }

                    playModels.remove(i);
                    break;
                } else if (!isOnlinePlay && playModel.musicUrl.equals(obj.musicUrl)) {

                    if (playModels.get(i - 1 < 0 ? 0 : i - 1).equals(getPlayModel())) {
                        AppUtils.showToast(context, "已添加到下一首播放");
                        return;
                    }

                    if (playModels.get(i).equals(getPlayModel())) {
                        AppUtils.showToast(context, "已添加到下一首播放");
                        return;
                    }

                    playModels.remove(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (playModels.size() > 0) {
            //当前播放列表有歌曲，聚将添加的歌曲加入到正在播放歌曲的下一首
            List<PlayModel> newPlayList = new ArrayList<PlayModel>();
            List<PlayModel> sublistPlayList = new ArrayList<PlayModel>();

            PlayModel curPlayModel = getPlayModel();
            int index = 0;
            // Insertion index: the position of the current model, else the first flagged item,
            // else 0. With [A, B, C, D], B current and D added, D's old copy is removed and the
            // result is [A, B, D, C].
            if (curPlayModel != null) {
                for (int i = 0; i < playModels.size(); i++) {
                    if (playModels.get(i).equals(curPlayModel)) {
                        index = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < playModels.size(); i++) {
                    if (playModels.get(i).isPlaying) {
                        index = i;
                        break;
                    }
                }
            }
            // The new entry gets isAddByNextPlay and the current time, fields play(PlayModel)
            // compares, so it is not mistaken for an earlier copy.
            playModel.isAddByNextPlay = true;
            playModel.addTime = System.currentTimeMillis();
            sublistPlayList.add(playModel);

            for (int i = 0; i < playModels.size(); i++) {
                if (i <= index) {
                    newPlayList.add(playModels.get(i));
                } else
                    sublistPlayList.add(playModels.get(i));
            }
            playModels.clear();
            playModels.addAll(newPlayList);
            playModels.addAll(sublistPlayList);
            newPlayList.clear();
            sublistPlayList.clear();
            savePlayModelList(playModels, false);
        } else {
            // With an empty list the song starts at once as a one-song list.
            List<PlayModel> playModelArrayList = new ArrayList<PlayModel>();
            playModel.isPlaying = true;
            playModel.isAddByNextPlay = true;
            playModel.addTime = System.currentTimeMillis();
            playModelArrayList.add(playModel);
            play(playModelArrayList);

        }
        if (context != null) {
            try {
                context.sendBroadcast(new Intent("action_add_to_next_play"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppUtils.showToast(context, "已添加到下一首播放");

    }


    /**
     * Plays the model now within the current list; a last-player value other than 100 empties the
     * list first. If the song is already listed its last match plays through play(int); otherwise
     * it is inserted after the current song, all other flags are cleared, and the list plays with
     * the stored list id and type.
     */
    public void addToPlay(PlayModel playModel) {
        if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17191,
                new Class[]{PlayModel.class}, void.class).isSupported) {
            return;
        }
        if (playModel == null) {
            return;
        }
        if (AppUtils.getLastPlayer(context) != 100) {
            getPlayList().clear();
        }

        boolean isOnlinePlay = TextUtils.isEmpty(playModel.musicUrl);
        List<PlayModel> currentList = getPlayList();
        int position = -1;
        try {
            int size = currentList.size();
            // 取最后一个匹配的位置
            for (int i = 0; i < size; i++) {
                PlayModel listModel = currentList.get(i);
                if (listModel == null) {
                    continue;
                }
                if (listModel.resID != 0 && playModel.resID != 0
                        && listModel.resID == playModel.resID && listModel.type == playModel.type) {
                    position = i;
                } else if (!isOnlinePlay && playModel.musicUrl.equals(listModel.musicUrl)) {
                    position = i;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (position != -1) {
            play(position);
        } else {

            if (currentList.size() > 0) {
                //当前播放列表有歌曲，聚将添加的歌曲加入到正在播放歌曲的下一首
                List<PlayModel> newPlayList = new ArrayList<PlayModel>();
                List<PlayModel> sublistPlayList = new ArrayList<PlayModel>();

                PlayModel curPlayModel = getPlayModel();
                int index = 0;
                if (curPlayModel != null) {
                    for (int i = 0; i < currentList.size(); i++) {
                        if (currentList.get(i).equals(curPlayModel)) {
                            index = i;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < currentList.size(); i++) {
                        if (currentList.get(i).isPlaying) {
                            index = i;
                            break;
                        }
                    }
                }

                playModel.isPlaying = true;
                sublistPlayList.add(playModel);

                for (int i = 0; i < currentList.size(); i++) {
                    currentList.get(i).isPlaying = false;
                    if (i <= index) {
                        newPlayList.add(currentList.get(i));
                    } else
                        sublistPlayList.add(currentList.get(i));
                }
                currentList.clear();
                currentList.addAll(newPlayList);
                currentList.addAll(sublistPlayList);
                newPlayList.clear();
                sublistPlayList.clear();
                // retryCount supplies the stored list type here.
                playAndUpdatePlayListIdAndType(currentList, currentPlaylistResId, retryCount);
            } else {
                List<PlayModel> playModels = new ArrayList<PlayModel>();
                playModel.isPlaying = true;
                playModels.add(playModel);
                play(playModels);
            }
        }

        if (context != null) {
            try {
                // This broadcast requires the NEXT_PLAY permission from receivers, unlike the one
                // in addToNextPlay.
                context.sendBroadcast(new Intent("action_add_to_next_play"),
                        "com.fenberen.iting.permission.NEXT_PLAY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the next song by the stored last-player value; a pending playNextListener wins and
     * is consumed. Values 100, 111, 122 and 12 use getNextPlayInfo; 110 continues private FM from
     * the list; any other value asks isNextOrPrePageRadio whether a new radio page is needed.
     * isAutoNext is passed as the isRadio argument, so true reads the radio list in list order.
     */
    public void playNext(boolean isAutoNext) {
        if (PatchProxy.proxy(new Object[]{new Byte(isAutoNext ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 17192, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        try {
            if (checkCalling()) {
                return;
            }
            // Only a started player is stopped here; play stops everything again before the new
            // start.
            if (isPlaying()) {
                MusicPlayerServiceManager.stop();
            }
            if (playNextListener != null) {
                playNextListener.playNextChange();
                playNextListener = null;
            } else {
                int player = AppUtils.getLastPlayer(context);
                if (player == 100 || player == 111 || player == 122 || player == 12) {
                    PlayModel playModel = getNextPlayInfo(true, isAutoNext);
                    play(playModel);
                } else if (player == 110) {
                    PlayModel nextPlayModel = getNextPlayInfo(true, isAutoNext);
                    // Private FM continues from the list until the pick wraps: with [A, B, C] and
                    // C current the pick is A, which equals the first item, so a new batch is
                    // requested instead.
                    if (nextPlayModel != null && playList != null && playList.size() > 0
                            && !nextPlayModel.equals(playList.get(0)) && playList.contains(nextPlayModel)) {
                        playPrivateFm(nextPlayModel);
                    } else {
                        PrivateFmManager.getInstance().getPrivateFmSongs(context,
                                "privatefm_5", "200", 1, 1, getPrivateFmHandler());
                    }
                } else {
                    // -1 and -2 mean the pick reached the end of a paged radio list; getOtherpage
                    // then loads the next page.
                    int xuhao = isNextOrPrePageRadio(true, isAutoNext);
                    if (xuhao == -1 || xuhao == -2) {
                        getOtherpage(true, xuhao);
                    } else {
                        PlayModel playModel = getNextPlayInfo(true, isAutoNext);
                        play(playModel);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops the music service and plays the previous pick; no page loading happens in this
     * direction, and the Xm player is stopped later inside play.
     */
    public void playPre(boolean isAutoNext) {
        if (PatchProxy.proxy(new Object[]{new Byte(isAutoNext ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 17193, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        MusicPlayerServiceManager.stop();
        PlayModel playModel = getNextPlayInfo(false, isAutoNext);
        play(playModel);
    }

    /**
     * Returns the back end's position in ms. For a priced model with an address on the music
     * service, it also posts listenPriceTask once the position reaches one second before the end,
     * such as 29000 ms of a 30000 ms trial, so callers that poll the position can start the
     * purchase flow.
     */
    public int getCurrentPostion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17194,
                new Class[0], int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (XmPlayerServiceManager.getInstance(context).isUsingXimalayaPlayer()) {
            return XmPlayerServiceManager.getInstance(context).getCurrentPostion();
        }
        try {
            if (currPlayModel != null && currPlayModel.flag != null && currPlayModel.needListenPriceCheck()
                    && !TextUtils.isEmpty(currPlayModel.musicUrl)) {
                int totalTime;
                try {
                    totalTime = getDuration();
                } catch (Exception e) {
                    totalTime = -1;
                    e.printStackTrace();
                }

                if (totalTime != -1 && totalTime != 0 && totalTime != 1) {
                    int listenTime = totalTime - 1000;

                    int sec = MusicPlayerServiceManager.getCurrentPostion();
                    if (sec >= listenTime) {
                        getPlayHandler2().removeCallbacks(listenPriceTask);
                        getPlayHandler2().post(listenPriceTask);
                        IMLog.d("MusicPlayManager", "listenPriceRunnable getCurrentPostion=" + sec + " listenTime=" + listenTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MusicPlayerServiceManager.getCurrentPostion();
    }

    /**
     * Duration in ms from the active back end; the checks in this class treat -1, 0 and 1 as
     * unknown.
     */
    public int getDuration() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17195,
                new Class[0], int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (XmPlayerServiceManager.getInstance(context).isUsingXimalayaPlayer()) {
            return XmPlayerServiceManager.getInstance(context).getDuration();
        }
        return MusicPlayerServiceManager.getDuration();
    }

    /**
     * Buffered amount from the active back end.
     */
    public int getBuffer() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17196,
                new Class[0], int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (XmPlayerServiceManager.getInstance(context).isUsingXimalayaPlayer()) {
            return XmPlayerServiceManager.getInstance(context).getBuffer();
        }
        return MusicPlayerServiceManager.getBuffer();
    }

    /**
     * Seeks in ms. For a priced model on the music service, a target at or beyond one second
     * before the end does not seek but posts listenPriceTask; with a 30000 ms trial, seeking to
     * 29500 starts the purchase flow and playback stays where it was.
     */
    public void seekTo(int sec) {
        if (PatchProxy.proxy(new Object[]{new Integer(sec)}, this, changeQuickRedirect, false, 17197,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        if (XmPlayerServiceManager.getInstance(context).isUsingXimalayaPlayer()) {
            XmPlayerServiceManager.getInstance(context).seekTo(sec);
            return;
        }
        try {
            if (currPlayModel != null && currPlayModel.flag != null && currPlayModel.needListenPriceCheck()
                    && !TextUtils.isEmpty(currPlayModel.musicUrl)) {
                int totalTime;
                try {
                    totalTime = getDuration();
                } catch (Exception e) {
                    totalTime = -1;
                    e.printStackTrace();
                }
                if (totalTime != -1 && totalTime != 0 && totalTime != 1) {
                    int listenTime = totalTime - 1000;
                    if (sec >= listenTime) {
                        getPlayHandler2().removeCallbacks(listenPriceTask);
                        getPlayHandler2().post(listenPriceTask);
                        IMLog.d("MusicPlayManager", "listenPriceRunnable seekTo=" + listenTime + " sec=" + sec);
                        return;
                    }
                }
            }
            MusicPlayerServiceManager.seekTo(sec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads non-radio rows ordered by id on first use. The returned list is the field itself, so
     * callers' edits change it directly.
     */
    public List<PlayModel> getPlayList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17198,
                new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        } else {
            if (playList == null) {
                playList = new DefaultDAO(context).queryToModel(PlayModel.class, true, "isRadio=0", null, "id asc");
            }
            return playList;
        }
    }


    /**
     * 刷新playlist
     */
    public void refreshPlayList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17199, new Class[0],
                void.class).isSupported) {
            return;
        } else {
            // Replaces playList with a fresh read, dropping in-memory-only entries; references
            // held elsewhere still point at the old list.
            playList = new DefaultDAO(context).queryToModel(PlayModel.class, true, "isRadio=0", null, "id " +
                    "asc");
        }
    }

    /**
     * Keeps a shallow clone as playList, then deletes every PlayModel row, radio rows included,
     * and inserts the list on the calling thread. A null or empty list is ignored.
     */
    public void savePlayModelList(ArrayList<PlayModel> list) {
        if (!PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 17200, new Class[]{ArrayList.class}, Void.TYPE).isSupported
                && list != null && !list.isEmpty()) {
            this.playList = (List) list.clone();
            if (!(this.context == null || list == null)) {
                synchronized (list) {
                    DefaultDAO dao = new DefaultDAO(this.context.getApplicationContext());
                    dao.delete(PlayModel.class, null, null);
                    dao.insertList(list);
                }
            }
        }
    }

    /**
     * Adopts the list itself as playList and writes it on a new thread unless its first song is a
     * schedule item. The mode saved by savePlayModel is restored when neither the last player
     * (130, 111, 122) nor the current model is radio-like, and with no current model the first
     * flagged song becomes current.
     */
    public void savePlayModelList(List<PlayModel> list, boolean recoverMode) {
        if (!PatchProxy.proxy(new Object[]{list, new Byte(recoverMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17201, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported
                && list != null && !list.isEmpty()) {
            if (this.playList == null) {
                this.playList = new ArrayList();
            }
            int lastPlayer = AppUtils.getLastPlayer(this.context);
            if (!(lastPlayer == 130 || lastPlayer == 111 || lastPlayer == 122 || getPlayModel() == null || getPlayModel().isSoundRaido())) {
                recoverPlayModeFromRadio();
            }
            this.playList = list;
            if (getPlayModel() == null) {
                Iterator<PlayModel> it = this.playList.iterator();
                while (it.hasNext()) {
                    PlayModel mod = it.next();
                    if (mod.isPlaying) {
                        setPlayModel(mod);
                        break;
                    }
                }
            }
            if (!(this.playList == null || this.playList.size() <= 0 || this.playList.get(0).isSchedule() || this.context == null)) {
                synchronized (list) {
                    final List<PlayModel> snapshot = new ArrayList<PlayModel>(list);
                    new Thread() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17243, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                DefaultDAO dao = new DefaultDAO(MusicPlayManager.this.context);
                                // A copy taken at call time is saved, so later changes to
                                // playList do not reach this thread; the lock keeps the playing song's
                                // own row write from falling between the delete and the insert.
                                synchronized (PlayModel.class) {
                                    dao.delete(PlayModel.class, null, null);
                                    dao.insertList(snapshot);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * Deletes every PlayModel row but leaves playList and the current model in memory.
     */
    public void clearPlayList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17202, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        new DefaultDAO(this.context).delete(PlayModel.class, null, null);
    }

    /**
     * Reads radio rows from the database on every call, ordered by id.
     */
    public List<PlayModel> getRadioList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17203, new Class[0], List.class);
        if (result.isSupported) return (List) result.result;
        return new DefaultDAO(this.context).queryToModel(PlayModel.class, true, "isRadio<>0", null, "id asc");
    }

    /**
     * Saves the mode with commit, synchronously, in preferences named after the package, then
     * notifies mode listeners; the value is not checked against the three constants.
     */
    public void setPlayMode(int mode) {
        if (PatchProxy.proxy(new Object[]{new Integer(mode)}, this, changeQuickRedirect, false, 17204, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).edit().putInt("PLAY_MODE", mode).commit();
        notifyPlayModeChanged();
    }

    /**
     * Defaults to list mode when nothing is saved.
     */
    public int getPlayMode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17205, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE).getInt("PLAY_MODE", PLAY_MODE_LIST);
    }

    public void setPlayOperateSource(int playOperateSource) {
        this.playOperateSource = playOperateSource;
    }

    /**
     * Returns the first flagged row of the radio or non-radio list, or null when there is none or
     * the read fails. The query gives no order, so with several flagged rows any one may be
     * returned.
     */
    public PlayModel getCurrentPlayInfo(boolean isRadio) {
        PlayModel playModel = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isRadio ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17206, new Class[]{Boolean.TYPE}, PlayModel.class);
        if (result.isSupported) {
            return (PlayModel) result.result;
        }
        try {
            DefaultDAO dao = new DefaultDAO(this.context);
            String sson = "isPlaying<>0 and isRadio=0";
            if (isRadio) {
                sson = "isPlaying<>0 and isRadio<>0";
            }
            List<PlayModel> lis = dao.queryToModel(PlayModel.class, true, sson, null, null);
            if (!(lis == null || lis.size() <= 0 || lis.get(0) == null)) {
                playModel = lis.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playModel;
    }

    /**
     * Holds the activity context used for dialogs and purchases until it is replaced.
     */
    public void setTopActivityContext(Context context) {
        this.context2 = context;
    }

    /**
     * Returns 0 for no paging, -1 or -2 when a next pick reaches the end of a paged radio list,
     * and 1 when a previous pick goes before its start; only last player 130 pages. -2 means the
     * current song is second to last: with 30 songs, index 28 gives -2 and index 29 gives -1.
     * Random mode, no model, or a model not in the list give 0.
     */
    public int isNextOrPrePageRadio(boolean next, boolean isRadio) {
        int targetIndex = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(next ? (byte) 1 : (byte) 0), new Byte(isRadio ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17207, new Class[]{Boolean.TYPE, Boolean.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        try {
            int playMode = isRadio ? PLAY_MODE_LIST : getPlayMode();
            PlayModel playModel = getPlayModel();
            List<PlayModel> playList;
            if (isRadio) {
                playList = getRadioList();
            } else {
                playList = getPlayList();
            }
            // Shuffle mode never pages, because the next item is picked at random from the
            // whole list.
            if (playMode == PLAY_MODE_RANDOM && playList != null && playList.size() > 0) {
                return 0;
            }
            if (playModel == null) {
                return 0;
            }
            int size = playList.size();
            int currentIndex = -1;
            int i = 0;
            while (i < size) {
                if (playModel.equals(playList.get(i))) {
                    currentIndex = i;
                    break;
                }
                i++;
            }
            if (currentIndex < 0) {
                return 0;
            }
            if (next) {
                targetIndex = currentIndex + 1;
            } else {
                targetIndex = currentIndex - 1;
            }
            // Only an online radio list (last player 130) pages at its ends
            if ((targetIndex >= playList.size() - 1 || targetIndex < 0) && AppUtils.getLastPlayer(this.context) == 130) {
                if (next && targetIndex >= playList.size() - 1) {
                    return currentIndex == playList.size() - 2 ? -2 : -1;
                } else {
                    // Here only a previous pick before the first item remains, which gives 1.
                    return (next || targetIndex >= 0) ? 0 : 1;
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Picks the next or previous song without playing it. Random mode draws an index and redraws
     * once if it hit the current song, so a repeat is still possible. Otherwise the neighbour
     * wraps: with 5 songs, next from index 4 gives 0 and previous from 0 gives 4. Single-song mode
     * also uses list order here. No model, or one not in the list, gives null.
     */
    public PlayModel getNextPlayInfo(boolean next, boolean isRadio) {
        PlayModel playModel = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(next ? (byte) 1 : (byte) 0), new Byte(isRadio ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17208, new Class[]{Boolean.TYPE, Boolean.TYPE}, PlayModel.class);
        if (result.isSupported) {
            return (PlayModel) result.result;
        }
        try {
            int playMode = isRadio ? PLAY_MODE_LIST : getPlayMode();
            PlayModel currentModel = getPlayModel();
            List<PlayModel> playList;
            if (isRadio) {
                playList = getRadioList();
            } else {
                playList = getPlayList();
            }
            // Sets the skip limit message 0 uses: lists of up to 3 songs allow 3 consecutive
            // skips, longer lists as many as their size, so a 10-song list skips 10 times and
            // stops on the eleventh failure.
            if (playList == null || playList.size() <= 3) {
                this.maxRetryCount = 3;
            } else {
                this.maxRetryCount = playList.size();
            }
            if (playMode == PLAY_MODE_RANDOM && playList != null && playList.size() > 0) {
                Random rand = new Random();
                playModel = playList.get(rand.nextInt(playList.size()));
                if (currentModel != null && playModel != null && currentModel.equals(playModel)) {
                    playModel = playList.get(rand.nextInt(playList.size()));
                }
            } else {
                if (currentModel != null) {
                    int size = playList.size();
                    int position = -1;
                    int i = 0;
                    while (i < size) {
                        if (currentModel.equals(playList.get(i))) {
                            position = i;
                            break;
                        }
                        i++;
                    }
                    if (position >= 0) {
                        if (next) {
                            position++;
                        } else {
                            position--;
                        }
                        // Past the end wraps to the first item, before the start to the last
                        int index = 0;
                        if (position < playList.size() && position >= 0) {
                            index = position;
                        } else if (!next && position < 0) {
                            index = playList.size() - 1;
                        }
                        return playList.get(index);
                    }
                }
                playModel = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playModel;
    }

    /**
     * Loads one 30-song page of the tagged radio list and plays or appends it. The page count
     * rounds up: 61 songs give 3 pages, 60 give 2; when the saved page is already the last, the
     * next pick in the list plays instead. The chosen page number is saved before the request goes
     * out.
     */
    public void getOtherpage(boolean isNext, final int pageState) {
        int pageCount;
        if (PatchProxy.proxy(new Object[]{new Byte(isNext ? (byte) 1 : (byte) 0), new Integer(pageState)}, this, changeQuickRedirect, false, 17209, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String tagId = SharedPreferencesUtil.getStringConfig(this.context, "imusic", "tag_id", null);
        int currPage = SharedPreferencesUtil.getIntConfig(this.context, "imusic", "page", 0);
        int contentCount = SharedPreferencesUtil.getIntConfig(this.context, "imusic", "totalCount", 1);
        // 30 matches the page size requested below.
        if (contentCount % 30 != 0) {
            pageCount = (contentCount / 30) + 1;
        } else {
            pageCount = contentCount / 30;
        }
        IMLog.d("getOtherpage", "11111:" + currPage + "   " + pageCount);
        if (currPage >= pageCount) {
            play(getNextPlayInfo(isNext, false));
            this.pendingPageState = 0;
            return;
        }
        int targetPage;
        if (isNext) {
            targetPage = currPage + 1;
        } else {
            targetPage = currPage - 1;
            // Going back never goes below page 1.
            if (targetPage <= 0) {
                targetPage = 1;
            }
        }
        final List<PlayModel> collectList = new ArrayList();
        // Next pages after the first keep the last 400 songs of the current list and append the
        // new page; any other page starts a fresh list. All playing flags are cleared so the
        // response decides which song is flagged, and for -2 the next song starts now while the
        // page loads.
        if (targetPage > 1 && isNext) {
            List<PlayModel> playlist = getPlayList();
            if (playlist != null && playlist.size() > 0) {
                try {
                    for (PlayModel model : playlist) {
                        if (model.isPlaying) {
                            model.isPlaying = false;
                        }
                    }
                    if (playlist.size() > 400) {
                        collectList.addAll(playlist.subList(playlist.size() - 400, playlist.size()));
                    } else {
                        collectList.addAll(playlist);
                    }
                    if (pageState == -2 && collectList.size() > 0) {
                        play(getNextPlayInfo(true, false));
                    }
                } catch (Exception e) {
                    IMLog.e("播放电台错误", e.getMessage());
                }
            }
        }
        // A page request is already pending: only record the new state
        if (this.pendingPageState == -1 || this.pendingPageState == -2) {
            // If the newer request is a -1 the loading dialog opens unless one is already showing;
            // the pending response then reads the updated state.
            if (this.lastErrorMessage == null && pageState == -1 && this.context2 != null) {
                if (this.context2 instanceof PlayerActivity) {
                    this.lastErrorMessage = DialogManager.showCircleLoadingDialog(this.context2, 1);
                } else {
                    this.lastErrorMessage = DialogManager.showCircleLoadingDialog(this.context2);
                }
            }
            this.pendingPageState = pageState;
            return;
        }
        this.pendingPageState = pageState;
        SharedPreferencesUtil.setConfig(this.context, "imusic", "page", Integer.valueOf(targetPage));
        // Only -1 shows the loading dialog; a -2 prefetch loads silently.
        if (pageState == -1 && this.context2 != null) {
            if (!TextUtils.isEmpty(this.lastErrorMessage)) {
                DialogManager.closeDialog(this.lastErrorMessage);
            }
            if (this.context2 instanceof PlayerActivity) {
                this.lastErrorMessage = DialogManager.showCircleLoadingDialog(this.context2, 1);
            } else {
                this.lastErrorMessage = DialogManager.showCircleLoadingDialog(this.context2);
            }
        }
        // RadioRecyclerAdapter.reqCount is passed and then incremented, giving each request its
        // own number.
        SongManager.getRadioDetail(this.context, "", tagId, targetPage, 30, RadioRecyclerAdapter.reqCount++, new Handler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void handleMessage(Message msg) {
                if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17244, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    if (msg.what == 0) {
                        try {
                            CmdGetRadioSongs content = (CmdGetRadioSongs) msg.obj;
                            boolean isFindPosition = false;
                            List<Song> infos = content.response.songlist;
                            // An empty page plays the kept songs, if any, from the first one.
                            if (infos == null || infos.size() <= 0) {
                                if (collectList.size() > 0) {
                                    AppUtils.setLastPlayer(MusicPlayManager.this.context, 130);
                                    MusicPlayManager.this.play(collectList);
                                }
                            } else {
                                for (Song song : infos) {
                                    PlayModel model = new PlayModel();
                                    model.resID = song.song_id.intValue();
                                    model.musicName = song.song_name;
                                    model.songerName = song.singer_name;
                                    model.musicType = 0;
                                    model.parentPath = content.response.parentPath;
                                    Flag flag = new Flag();
                                    flag.hqFlag = song.hq_tag;
                                    flag.mvFlag = song.mv_tag;
                                    flag.sqFlag = song.sq_tag;
                                    flag.surpassFlag = song.surpass_tag;
                                    model.type = 5;
                                    model.flag = flag.toJSON(null).toString();
                                    model.size = 0;
                                    model.parentPath = content.response.parentPath;
                                    SongManager.updatePlayModelUrlAndQuality(MusicPlayManager.this.context, model, song.qqInfo);
                                    if (!isFindPosition) {
                                        // The first new song is flagged playing when the list
                                        // reached its end (-1), or when a -2 prefetch was
                                        // overtaken by a -1 before the page arrived.
                                        if (pageState == -1 || (pageState == -2 && MusicPlayManager.this.pendingPageState == -1)) {
                                            model.isPlaying = true;
                                            isFindPosition = true;
                                        }
                                    }
                                    collectList.add(model);
                                }
                                AppUtils.setLastPlayer(MusicPlayManager.this.context, 130);
                                // A prefetch that stayed -2 only saves the extended list, since
                                // the song already playing continues into it; in every other case
                                // the extended list plays from its flagged song.
                                if (pageState == -2 && MusicPlayManager.this.pendingPageState == -2) {
                                    MusicPlayManager.this.savePlayModelList(collectList, false);
                                } else {
                                    MusicPlayManager.this.play((List) collectList);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (msg.what == -1) {
                        String tip = msg.obj != null && (msg.obj instanceof String) ? (String) msg.obj : "无网络连接";
                        AppUtils.showToast(MusicPlayManager.this.context, tip);
                        MusicPlayManager.this.play(MusicPlayManager.this.getNextPlayInfo(true, false));
                    }
                    super.handleMessage(msg);
                    // Whatever the outcome, the loading dialog closes and the pending state
                    // returns to 0, so the next end of list can start a new request.
                    if (MusicPlayManager.this.lastErrorMessage != null) {
                        DialogManager.closeDialog(MusicPlayManager.this.lastErrorMessage);
                    }
                    MusicPlayManager.this.lastErrorMessage = null;
                    MusicPlayManager.this.pendingPageState = 0;
                }
            }
        });
    }

    /**
     * Installs the one-shot hook that playNext runs next. It stores 100 as last player, 111 when
     * the first song is an isXimalaya model, and 122 when the first song is a radio or schedule
     * item (this wins over 111), then plays the given list.
     */
    public void updatePlayNextChangeListener(final List<PlayModel> models) {
        if (!PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect, false, 17210, new Class[]{List.class}, Void.TYPE).isSupported) {
            this.playNextListener = new PlayNextChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void playNextChange() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17245, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    AppUtils.setLastPlayer(MusicPlayManager.this.context, 100);
                    if (models != null && models.size() > 0) {
                        if (models.get(0).isXimalaya()) {
                            AppUtils.setLastPlayer(MusicPlayManager.this.context, 111);
                        }
                        if (models.get(0).isRadio() || models.get(0).isSchedule()) {
                            AppUtils.setLastPlayer(MusicPlayManager.this.context, 122);
                        }
                    }
                    MusicPlayManager.this.play((List) models);
                }
            };
        }
    }

    /**
     * Runs once per instance and only while 100 is the last player. Day notification songs become
     * online models at the front of the play list; ones already listed (by equals) are left out,
     * and with an empty list the first day song is flagged playing. The result is saved in the
     * background.
     */
    public void inSertDayModelToPlayList() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17211, new Class[0], Void.TYPE).isSupported
                && !this.dayModelInserted && AppUtils.getLastPlayer(this.context) == 100) {
            List<Notification> dayNotifies = SystemMsgManager.getInstance().getDayNotifies();
            if (dayNotifies != null && dayNotifies.size() > 0) {
                List<PlayModel> dayPlayLists = new ArrayList();
                for (Notification notify : dayNotifies) {
                    PlayModel model = new PlayModel();
                    model.resID = notify.resId;
                    model.musicName = notify.resName;
                    model.musicType = 0;
                    model.musicUrl = notify.url;
                    model.songerName = "";
                    dayPlayLists.add(model);
                }
                if (getPlayList() == null || getPlayList().size() == 0) {
                    dayPlayLists.get(0).isPlaying = true;
                    this.playList = dayPlayLists;
                } else {
                    Iterator<PlayModel> it = dayPlayLists.iterator();
                    while (it.hasNext()) {
                        PlayModel dayModel = it.next();
                        if (this.playList.contains(dayModel)) {
                            it.remove();
                        }
                    }
                    if (dayPlayLists.size() > 0) {
                        dayPlayLists.addAll(this.playList);
                        this.playList.clear();
                        this.playList.addAll(dayPlayLists);
                    }
                }
                savePlayModelList(this.playList, false);
                this.dayModelInserted = true;
            }
        }
    }

    /**
     * Returns true while the 'mobileNetworkEnable' config is on, and also when there is no active
     * network or it is not mobile, so a missing connection reads as allowed and callers check
     * connectivity separately. With a toast requested, the wording depends on the manufacturer
     * string. Errors give false.
     */
    private boolean isNetworkAllowed(Context context, boolean isShowToast) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Byte(isShowToast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17212, new Class[]{Context.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        try {
            if (NetConfig.getBooleanConfig("mobileNetworkEnable", true)) {
                return true;
            }
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Mobile data is disabled: only a mobile connection (type 0) is refused
            if (info == null || info.getType() != 0) {
                return true;
            }
            if (isShowToast) {
                // Devices whose manufacturer string contains this text get the WLAN wording, all
                // others the Wi-Fi wording.
                if (Build.MANUFACTURER.contains("samsung")) {
                    AppUtils.showToast(context, "仅限WLAN联网");
                    return false;
                }
                AppUtils.showToast(context, "仅限Wi-Fi联网");
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts with passHttp false, so the bit rate comes from the quality setting.
     */
    private void playWithHandler(PlayModel model, Handler handler) {
        if (!PatchProxy.proxy(new Object[]{model, handler}, this, changeQuickRedirect, false, 17213, new Class[]{PlayModel.class, Handler.class}, Void.TYPE).isSupported) {
            startPlay(model, false, 0, handler);
        }
    }

	/**
	 * Chooses where a model's audio comes from and triggers message 0. Online songs may be
	 * switched to a downloaded file; a CmdGetRing request then fetches address, lyrics, pictures
	 * and flags, and its response starts playback, plays an advertisement first, or starts the
	 * listen price flow. Radio-like models play a cached file or their own address; local songs
	 * start at once.
	 */
	private void startPlay(PlayModel playModel, boolean passHttp,
			int bitRate, final Handler handler) {
		if (PatchProxy.proxy(new Object[] { playModel, new Byte(passHttp ? (byte) 1 : (byte) 0), new Integer(bitRate), handler }, this, changeQuickRedirect, false, 17214, new Class[] { PlayModel.class, Boolean.TYPE, Integer.TYPE, Handler.class }, Void.TYPE).isSupported) {
			return;
		}
		// Reset per start. It is set below when a local file starts before the server answers; the
		// CmdGetRing response then keeps the local musicUrl and only sends message 2 instead of
		// starting again.
		isListenPriceChecking = false;
		final PlayModel model = playModel;
		if (model.musicType == 0) {
			boolean netok = NetworkUtil.isNetworkConnectivity(context);
			// Offline with the notification shown, the notification is redrawn for the new song
			// right away.
			if (!netok && AppUtils.isShowingNotification) {
				AppUtils.initNotification(context);
				AppUtils.setRemoteView(context,
						com.fenberen.common.R.id.trackInfo, model);
			}

			// Without a usable connection (offline, or mobile data refused), a song that is not
			// radio, Xm or schedule switches to a downloaded file when DownloadManager has one.
			// Its HQ badge shows for bit rates strictly between 128 and 640, and cache files count
			// as 640, so they show none.
			if ((!netok || (netok && !isNetworkAllowed(context,
					false)))
					&& !model.isSoundRaido() && !model.isXimalaya()
					&& !model.isRadio() && !model.isSchedule()) {
				try {
					String musicFile = DownloadManager.getInstance()
							.getMusicLocalFilePath(context, model);
					if (!TextUtils.isEmpty(musicFile)) {
						int musicQuality = MediaInfoUtils
								.isFFmpegCacheMusic(musicFile) ? 640
								: MediaInfoUtils.getBitrate(musicFile);
						model.isShowListenHq = (musicQuality > 128 && musicQuality < 640);
						model.musicUrl = musicFile;
					} else if (!isNetworkAllowed(context, false)) { // 没有网络，又没有本地文件可以播放那么只能return提示网络连接错误
						handler.sendEmptyMessage(1);
						if (NetworkUtil.isNetworkConnectivity(context)) {
							if (!isNetworkAllowed(context, true)) {
								return;
							}
						}
						AppUtils.showToast(context, "无可用网络连接");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
					if (NetworkUtil.isNetworkConnectivity(context)) {
						if (!isNetworkAllowed(context, true)) {
							return;
						}
					}
					AppUtils.showToast(context, "无可用网络连接");
					return;
				}
			}

			// 这里面会根据判断网络和初始设置来区分播放在线地址还是本地地址
			if (model.isXimalaya()) {
				// isXimalaya models skip all address handling and go straight to message 0.
				getPlayHandler2().sendEmptyMessage(0);
			} else if ((!model.isSoundRaido() && !model.isRadio() && !model
					.isSchedule()) || model.musicUrl == null) {
				// Normal songs, or any model without an address, go through the fetch below;
				// radio-like models with an address take the final else branch.
				boolean isPlayHttpUrl = false;
				// Only addresses longer than 4 characters are considered for the local-first
				// choice; shorter ones go straight to the request with isPlayHttpUrl false.
				if (model.musicUrl != null && !model.musicUrl.equals(null)
						&& model.musicUrl.length() > 4) {
					// With passHttp (a chosen quality), the network address is used when allowed;
					// otherwise an existing local path starts now and the server data follows.
					if (passHttp) {
						if (isNetworkAllowed(context, false)) { // 播放指定音质
							isPlayHttpUrl = true;
						} else { // 没网络的时候有问题，先播放本地文件，再一次请求一次网络价格
									// 用户播放一首本地歌曲的时候不会联网请求
							if (model.musicUrl != null
									&& !URLUtil.isNetworkUrl(model.musicUrl)) {
								getPlayHandler2().sendEmptyMessage(0);
								isListenPriceChecking = true;
							}
						}
					} else {
						if (netok) {
							// 这里面获取当前用户所设置的播放音质是多少
							int mQuality;
							// Wi-Fi and 4G use the Wi-Fi quality setting, other connections the
							// mobile one.
							if ("wifi".equals(NetworkUtil.getNetworkType(context))
									|| NetworkUtil.is4GConnectivity(context)) {
								mQuality = SettingManager.getInstance()
										.getWifiListenSoundQuality(context);

							} else {
								mQuality = SettingManager.getInstance()
										.getMobListenSoundQuality(context);
							}
							// exp is the lowest bit rate a local file must reach for the setting:
							// quality 5 asks 321 with surpass quality, 129 with SQ, else 1;
							// quality 2 asks 129 with SQ, else 1; other settings accept any file.
							// With quality 5 on an SQ song, a 128 kbps local musicUrl is rejected.
							int exp = 1;
							if (mQuality == 5) { // 得到当前配置的播放音质，根据是否有高品质就可以得到检验的最小位率
								if (model.hasSurpass()) {
									exp = 321;
								} else if (model.hasSQ()) {
									exp = 129;
								} else {
									exp = 1;
								}
							} else if (mQuality == 2) {
								if (model.hasSQ()) {
									exp = 129;
								} else {
									exp = 1;
								}
							}
							boolean loaclok = false;
							String localmusicFile = DownloadManager.getInstance()
									.getMusicLocalFilePath(context, model);
							// A downloaded file not ending in .imusic is taken whatever its bit
							// rate; its HQ badge shows only for an .mp3 above 128 kbps.
							if (!TextUtils.isEmpty(localmusicFile)
									&& !localmusicFile.endsWith(".imusic")) {
								if (localmusicFile.endsWith(".mp3")) { // 检查高品
									if (MediaInfoUtils.getBitrate(localmusicFile) > 128) {
										model.isShowListenHq = true;
									} else {
										model.isShowListenHq = false;
									}
								} else {
									model.isShowListenHq = false;
								}
								loaclok = true;
							} else {
								// Otherwise the model's own local address, then the download path
								// (which may be an .imusic file), are accepted only at or above
								// exp; cache files count as 640.
								if (!URLUtil.isNetworkUrl(model.musicUrl)) {
									// 存在的缓存文件按640位率计算
									int bitrate = MediaInfoUtils
											.isFFmpegCacheMusic(model.musicUrl)
											&& FileUtil
													.fileExists(model.musicUrl) ? 640
											: MediaInfoUtils
													.getBitrate(model.musicUrl);
									if (bitrate >= exp) {
										if (bitrate > 128 && bitrate < 640) {
											model.isShowListenHq = true;
										} else {
											model.isShowListenHq = false;
										}
										localmusicFile = model.musicUrl;
										loaclok = true;
									}
								}
								if (loaclok == false) {
									int bitrate = MediaInfoUtils
											.isFFmpegCacheMusic(localmusicFile) ? 640
											: MediaInfoUtils
													.getBitrate(localmusicFile);
									if (bitrate >= exp) {
										if (bitrate > 128 && bitrate < 640) {
											model.isShowListenHq = true;
										} else {
											model.isShowListenHq = false;
										}
										loaclok = true;
									}
								}
							}
							// With a local file chosen, the flag is refreshed from the visible
							// DownloadInfo whose stored resId matches, playback starts at once,
							// and isListenPriceChecking keeps the server answer from replacing the
							// address.
							if (loaclok) {
								model.musicUrl = localmusicFile;
								try {
									// 检查是否定购
									DefaultDAO dao = new DefaultDAO(context);
									List<DownloadInfo> list = dao
											.queryToModel(
													DownloadInfo.class, true,
													"visible=?",
													new String[] { "1" },
													"id desc");
									for (DownloadInfo downloadInfo : list) {
										IMLog.d("DownloadInfo", "mDownloadInfo:"
												+ downloadInfo.musicName + "  "
												+ downloadInfo.resJson);
										if (TextUtils
												.isEmpty(downloadInfo.resJson)) {
											continue;
										}
										JSONObject obj = new JSONObject(
												downloadInfo.resJson);
										if (JSONUtil.getLong(obj, "resId", 0L) == model.resID) {
											model.flag = JSONUtil.getString(obj,
													"flag", "");
											IMLog.d("DownloadInfo", "flag:"
													+ model.flag);
											break;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								getPlayHandler2().sendEmptyMessage(0);
								isListenPriceChecking = true;
							} else if (isNetworkAllowed(context, false)) {
								isPlayHttpUrl = true;
							} else {
								if (model.musicUrl != null
										&& !URLUtil.isNetworkUrl(model.musicUrl)) {
									getPlayHandler2().sendEmptyMessage(0);
									isListenPriceChecking = true;
								}
							}
						} else {
							// Offline with a network address, a downloaded file plays if one
							// exists; otherwise the request below still goes out and its error
							// path resets state.
							if (URLUtil.isNetworkUrl(model.musicUrl)) {
								String musicFile = DownloadManager.getInstance()
										.getMusicLocalFilePath(context, model);
								if (!TextUtils.isEmpty(musicFile)) {
									int musicQuality = MediaInfoUtils
											.isFFmpegCacheMusic(musicFile) ? 640
											: MediaInfoUtils.getBitrate(musicFile);
									model.isShowListenHq = (musicQuality > 128 && musicQuality < 640);
									model.musicUrl = musicFile;
									getPlayHandler2().sendEmptyMessage(0);
									isListenPriceChecking = true;
								}
							}
						}
					}
				}
				// After a local start: offline, only a downloaded song is refreshed from disk and
				// re-armed with message 2, with no server request; with mobile data refused the
				// call ends quietly. Without a local start, a refused network ends it with a
				// toast.
				if (isListenPriceChecking) {
					if (!NetworkUtil.isNetworkConnectivity(context)) {
						try {
							boolean isExist = DownloadManager.getInstance().isDoenload(
									context, model.musicName, model.songerName);
							if (isExist) {
								refreshLocalMusicInfo(model);
								setPlayModel(model);
								handler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
					if (!isNetworkAllowed(context, false)) {
						return;
					}
				} else {
					if (!isNetworkAllowed(context, true)) {
						return;
					}
				}
				// A pending purchase timer from an earlier song is cancelled before the new
				// request.
				getPlayHandler2().removeCallbacks(listenPriceTask);
				CmdGetRing cmdGetRing = new CmdGetRing();
				cmdGetRing.request.kind = 4;
				cmdGetRing.request.resId = model.resID;
				cmdGetRing.request.resType = 5;
				cmdGetRing.request.parentId = model.parentId;
				cmdGetRing.request.parentPath = model.parentPath;

				// Without passHttp the bit rate comes from the quality setting for the current
				// network type.
				if (!passHttp) {
					if ("wifi".equals(NetworkUtil.getNetworkType(context))
							|| NetworkUtil.is4GConnectivity(context)) {
						bitRate = SettingManager.getInstance()
								.getWifiListenSoundQuality(context);
					} else {
						bitRate = SettingManager.getInstance()
								.getMobListenSoundQuality(context);
					}
				}
				cmdGetRing.request.bitRate = bitRate;
				final boolean isPlayHttpUrlTemp = isPlayHttpUrl;
				NetworkManager.getInstance().connector(context, cmdGetRing,
						new QuietHandler(context) {

							@Override
							public void networkError(Object reqData,
									String errorCode, String message) {
								if (PatchProxy.proxy(new Object[] { reqData, errorCode, message }, this, changeQuickRedirect, false, 17247, new Class[] { Object.class, String.class, String.class }, Void.TYPE).isSupported) {
									return;
								}
								super.networkError(reqData, errorCode, message);
								handler.sendEmptyMessage(1);
								if (!NetworkUtil.isNetworkConnectivity(MusicPlayManager.this.context)) {
									AppUtils.showToast(MusicPlayManager.this.context, "无可用网络连接");
									return;
								}
							}

							@Override
							public void networkEnd(Object reqData) {
								if (PatchProxy.proxy(new Object[] { reqData }, this, changeQuickRedirect, false, 17246, new Class[] { Object.class }, Void.TYPE).isSupported) {
									return;
								}
								//是否为当前播放的音乐
								if (model != getPlayModel())
									return;
								// A null response resets state through message 1.
								if (reqData == null) {
									handler.sendEmptyMessage(1);
									return;
								}
								CmdGetRing cmdGetRing = (CmdGetRing) reqData;
								model.musicName = cmdGetRing.response.songer;
								model.songerName = cmdGetRing.response.singger;
								model.lrc = cmdGetRing.response.lyric;
								model.translatelrc = cmdGetRing.response.translateLyric;
								try {
									if (TextUtils.isEmpty(cmdGetRing.response.fullListUrl)) {
										CountlyAgent.onEvent(MusicPlayManager.this.context,
												"getring_error",
												model.resID + "");
									}
								} catch (Exception E) {
									E.printStackTrace();
								}
								// The server address replaces musicUrl only when nothing started
								// locally.
								if (!isListenPriceChecking) {
									model.musicUrl = cmdGetRing.response.fullListUrl;
								}
								if (cmdGetRing.response.finishTime != null) {
									model.finishTime = cmdGetRing.response.finishTime;
								}
								// 音乐播放时的弹出样式
								try {
									// A missing popupMode defaults to 1.
									model.popupMode = cmdGetRing.response.popupMode == null ? 1
											: cmdGetRing.response.popupMode;
								} catch (NullPointerException npe) {
									npe.printStackTrace();
								}
								if (cmdGetRing.response.albumId != null
										&& cmdGetRing.response.albumId > 0) {
									model.albumId = cmdGetRing.response.albumId;
								}
								model.album = cmdGetRing.response.album;
								model.albumPic = cmdGetRing.response.albumPic;
								if (cmdGetRing.response.singerId != null
										&& cmdGetRing.response.singerId > 0) {
									model.singerId = cmdGetRing.response.singerId;
								}
								model.singerPic = cmdGetRing.response.singerPic;
								if (!isListenPriceChecking && cmdGetRing.response.listenHq != null) {
									model.isShowListenHq = cmdGetRing.response.listenHq == 1;
								}

								// 是否订购了HQ或者付费用户
								if (cmdGetRing.response.isSubscribeHQ != null) {
									model.isSubscribeHQ = cmdGetRing.response.isSubscribeHQ == 1;
								}
								if (cmdGetRing.response.flag != null) {
									if (cmdGetRing.response.contentId > 0) {
										cmdGetRing.response.flag.contentId = cmdGetRing.response.contentId;
									}
									model.flag = cmdGetRing.response.flag.toJSON(
											null).toString();
								}
								// A song that needs a listen price check and has no address runs
								// the purchase task at once and does not play.
								if (model != null && model.needListenPriceCheck()
										&& TextUtils.isEmpty(model.musicUrl)) {
									getPlayHandler2().removeCallbacks(
											listenPriceTask);
									getPlayHandler2().post(listenPriceTask);
									IMLog.d("MusicPlayManager",
											"needListenPriceCheck playModel.musicUrl=null  playOperateSource="
													+ playOperateSource);
								} else {
									// Otherwise the server data is saved to the song's row, keyed
									// by resID and type.
									DefaultDAO dao = new DefaultDAO(MusicPlayManager.this.context);
									dao.insertOrUpdate(
											model,
											null,
											"resID=? and type=? and musicType=0",
											new String[] {
													String.valueOf(model.resID),
													String.valueOf(model.type) });
									List<String> imgList = null;
									// With an advertisement flag the ad ring is fetched and plays
									// first; the song starts when the status handler sees the ad
									// complete.
									if (model.flag != null && model.hasAdvertise()) {
										playAdvertiseRing(model);
									} else {
										isPlayAdvertiseRing = false;
										// Lyrics and pictures are written in the background by
										// saveSongFiles, and the picture URLs become the model's
										// cover list.
										saveSongFiles(
												context,
												model,
												cmdGetRing.response.lyric,
												cmdGetRing.response.translateLyric,
												cmdGetRing.response.pics);
										try {
											for (PicInfo p : cmdGetRing.response.pics) {
												if (imgList == null) {
													imgList = new ArrayList<String>();
												}
												imgList.add(p.picUrl);
											}
										} catch (Exception e2) {
											e2.printStackTrace();
										}
										if (imgList != null) {
											model.picInfos = imgList;
										}
										// A local start already running only gets setPlayModel and
										// message 2. A network start sends message 0 with the
										// 'useHttpURL' marker, so message 0 keeps the http
										// address, then message 2. Otherwise message 0 goes to the
										// given handler, which repeats the local lookup.
										if (isListenPriceChecking) {
											setPlayModel(model);
											handler.sendEmptyMessage(2);
											isListenPriceChecking = false;
										} else {
											if (isPlayHttpUrlTemp) {
												Message msg = new Message();
												msg.what = 0;
												msg.obj = "useHttpURL";
												getPlayHandler2().sendMessage(msg);
												setPlayModel(model);
												handler.sendEmptyMessage(2);
											} else {
												handler.sendEmptyMessage(0);
											}
										}
										if (model.flag != null
												&& model.needListenPriceCheck()) {
											// For a priced song: from a play-all start the queued
											// message 0 is removed and the next song tried; from a
											// list item the purchase task is armed one second
											// before the end, at 29000 ms of a 30000 ms trial.
											if (playOperateSource == 3) { // 全部播放
												getPlayHandler2().removeMessages(0);
												playNext(false);
												IMLog.d("MusicPlayManager",
														"needListenPriceCheck OPERATE_FROM_ALLBTN");
											} else if (playOperateSource == 4) { // 单曲播放
												long totalDuration = -1;
												try {
													totalDuration = getDuration();
												} catch (Exception e) {
													e.printStackTrace();
												}
												if (totalDuration != -1
														&& totalDuration != 0
														&& totalDuration != 1) {
													IMLog.d("MusicPlayManager",
															"needListenPriceCheck OPERATE_FROM_ITEM");
													getPlayHandler2().removeCallbacks(
															listenPriceTask);
													getPlayHandler2().postDelayed(
															listenPriceTask,
															totalDuration - 1000);
												}
											}
											executor.execute(new Runnable() {
												@Override
												public void run() {
													if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 17248, new Class[]{}, Void.TYPE).isSupported) {
														return;
													}
													try {
														boolean check = SettingManager.getInstance()
																.getListensaveCheck(context);
														if (check) {
															if (model
																	.downloadResCheck()
																	|| model.priceResCheck()) {
																String filename = FileUtils
																		.getMusicDownloadPath(
																				context,
																				model);
																File f = new File(
																		filename);
																if (f != null
																		&& !f.exists()) {
																	f.delete();
																}
															}
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
										}
									}
								}
							}
						});
			} else {
				// 电台类资源优先播放已缓存的本地文件
				if (model.musicUrl != null && URLUtil.isNetworkUrl(model.musicUrl)) {
					try {
						String detailPath = FileUtils.getMusicDownloadPathDetail(context, model);
						if (new File(detailPath).exists()) {
							model.musicUrl = detailPath;
							getPlayHandler2().sendEmptyMessage(0);
							IMLog.d("MusicPlayManager",
									"getPlayHandler().sendEmptyMessage(0) xmly localcache playModel.musicUrl:"
											+ model.musicUrl);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Otherwise the model starts when its address is local or the network is allowed;
				// if neither holds, nothing is sent.
				if ((model.musicUrl != null && !URLUtil.isNetworkUrl(model.musicUrl))
						|| isNetworkAllowed(context, true)) {
					getPlayHandler2().sendEmptyMessage(0);
				}
				IMLog.d("MusicPlayManager",
						"getPlayHandler().sendEmptyMessage(0) playModel.musicUrl:"
								+ model.musicUrl);
			}
		} else {// 本地歌曲播放
			// Local songs clear the ad flag, read lyrics and pictures from disk and start
			// immediately.
			isPlayAdvertiseRing = false;
			refreshLocalMusicInfo(model);
			handler.sendEmptyMessage(0);

			try {
				// 本地歌词文件存在时，按其MD5请求服务器歌词
				if (context != null
						&& model != null
						&& model.lrc instanceof File
						&& (model.resID > 0 || (!TextUtils
								.isEmpty(model.musicName) && !TextUtils
								.isEmpty(model.songerName)))) {
					File musicFile = (File) model.lrc;
					if (musicFile != null && musicFile.exists()) {
						// The lyric file's MD5, with song id, name and singer, identifies the
						// lyric to the server. A returned lyric replaces the local one, is saved
						// to disk, and is announced through setPlayModel only if the song is still
						// current.
						String md5Str = MD5Util.getFileMD5String(musicFile);
						if (!TextUtils.isEmpty(md5Str)) {
							final CmdGetLyric cmdGetLyric = new CmdGetLyric();
							cmdGetLyric.request.song_id = (int) model.resID;
							cmdGetLyric.request.song_name = playModel.musicName;
							cmdGetLyric.request.singer_name = playModel.songerName;
							cmdGetLyric.request.md5Str = md5Str;
							NetworkManager.getInstance().connector(context,
									cmdGetLyric, new QuietHandler(context) {

										@Override
										public void networkEnd(Object reqData) {
											if (PatchProxy.proxy(new Object[]{reqData}, this, changeQuickRedirect, false, 17249, new Class[]{Object.class}, Void.TYPE).isSupported) {
												return;
											}
											if (reqData instanceof CmdGetLyric) {
												try {
													CmdGetLyric result = (CmdGetLyric) reqData;
													if (!TextUtils
															.isEmpty(result.response.lyric)) {
														model.lrc = result.response.lyric;
														model.translatelrc = result.response.translateLyric;
														saveSongFiles(
																MusicPlayManager.this.context,
																model,
																result.response.lyric,
																result.response.translateLyric,
																null);
														if (getPlayModel() == model) {
															setPlayModel(model);
														}
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									});
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

    /**
     * 刷新专辑图片信息
     */
    public void refreshPic(PlayModel playModel) {
        // Chooses a cover in order: the first picture; for radio-like models, singerPic appended
        // to the picture list; for a local song without resID, a network singer lookup; on the
        // first call only, the cover saved for the same resID; else the default. Http covers of
        // radio and isXimalaya models go through AppUtils.setUrlDomainProxy.
        if (playModel != null && playModel.picInfos != null && playModel.picInfos.size() > 0 && !TextUtils.isEmpty(playModel.picInfos.get(0))) {
            String picStr = playModel.picInfos.get(0);
            if (URLUtils.isHttpUrl(picStr) && (playModel.isRadio() || playModel.isXimalaya())) {
                picStr = AppUtils.setUrlDomainProxy(picStr);
            }
            applyPic(picStr);
            // 记录封面链接
            SharedPreferencesUtil.setConfig(context, "imusic", "v4LastResId", playModel.resID);
            if (TextUtils.isEmpty(picStr))
                SharedPreferencesUtil.setConfig(context, "imusic", "v4LastSingerPicUrl", "");
            else
                SharedPreferencesUtil.setConfig(context, "imusic", "v4LastSingerPicUrl", picStr);

        } else if (playModel != null && (playModel.isSoundRaido() || playModel.isXimalaya() || playModel.isRadio() || playModel.isSchedule()) && !TextUtils.isEmpty(playModel.singerPic)) {
            // A null picture list here means no cover is applied at all.
            if (playModel.picInfos != null) {
                playModel.picInfos.add(playModel.singerPic);
                if (playModel.picInfos.size() > 0) {
                    setPlayModel(playModel);
                    String picStr = playModel.picInfos.get(0);
                    if (URLUtils.isHttpUrl(picStr) && (playModel.isRadio() || playModel.isXimalaya())) {
                        picStr = AppUtils.setUrlDomainProxy(picStr);
                    }
                    applyPic(picStr);
                }
            }
        } else if (playModel != null && playModel.resID == 0 && playModel.musicType == PlayModel.TYPE_LOCAL && !TextUtils.isEmpty(playModel.songerName)) {
            // 请求接口获取封面
            getSingerInfo(playModel);
        } else if (firstPicLoad && playModel != null && playModel.resID > 0) {
            firstPicLoad = false;
            try {
                long lastResId = SharedPreferencesUtil.getLongConfig(context, "imusic", "v4LastResId", 0L);
                if (lastResId == playModel.resID) {
                    String streamStr = SharedPreferencesUtil.getStringConfig(context, "imusic", "v4LastSingerPicUrl", "");
                    if (!TextUtils.isEmpty(streamStr)) {
                        // The saved value is used only if it is an http URL or lies under the
                        // music download folder; it is also put into an empty picture list so
                        // later lookups find it.
                        if (StringUtil.isHttpUrl(streamStr) || streamStr.startsWith(FileUtils.getMusicDownloadPath(context))) {
                            if (playModel.picInfos == null) {
                                playModel.picInfos = new ArrayList<String>();
                            }
                            if (playModel.picInfos.size() == 0) {
                                playModel.picInfos.add(streamStr);
                            }
                            applyPic(streamStr);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            applyPic("default");
        } else {
            applyPic("default");
        }
    }

    /**
     * 请求歌手封面图片
     */
    public void getSingerInfo(final PlayModel playModel) {
        // Asks the server for a local song's singer and applies its picture. The finally block
        // applies the default cover whenever no http picture came back, and a network error or
        // exception also falls back to the default.
        try {
            CmdGetSinger cmdGet = new CmdGetSinger();
            cmdGet.request.resid = playModel.resID;
            cmdGet.request.singerName = playModel.songerName;
            cmdGet.request.parentId = 0L;
            NetworkManager.getInstance().connector(context, cmdGet, new QuietHandler(context) {
                @Override
                public void networkEnd(Object data) {
                    String tag = "default";
                    try {
                        if (data instanceof CmdGetSinger) {
                            CmdGetSinger singleCmd = (CmdGetSinger) data;
                            if (singleCmd.response != null && singleCmd.response.result != null) {
                                Singer singer = singleCmd.response.result;
                                if (!TextUtils.isEmpty(singer.resPic) && URLUtils.isHttpUrl(singer.resPic)) {
                                    tag = singer.resPic;
                                    List<String> picInfos = new ArrayList<String>();
                                    picInfos.add(singer.resPic);
                                    playModel.picInfos = picInfos;
                                    notifySongerImageChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        applyPic(tag);
                    }
                }

                @Override
                public void networkError(Object data, String title, String msg) {
                    applyPic("default");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            applyPic("default");
        }
    }

    /**
     * ColorDrawable values are skipped, so the notification keeps its current icon; an
     * OutOfMemoryError from a large bitmap is caught as well.
     */
    private void setNotificationIcon(Drawable drawable) {
        try {
            if (!(drawable instanceof ColorDrawable) && AppUtils.notification != null) {
                AppUtils.setRemoteView(context, R.id.icon, drawable);
                AppUtils.showNotification(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新notification
     */
    private void updateNotificationPlayState(Status state) {
        // Only started shows the pause button; every other state, preparing included, shows play.
        // Nothing happens while no notification exists.
        if (AppUtils.notification != null) {
            if (state == Status.started) {
                AppUtils.setRemoteView(context, R.id.ib_pausePlay, R.drawable.statusbar_pause_button);
            } else {
                AppUtils.setRemoteView(context, R.id.ib_pausePlay, R.drawable.statusbar_play_button);
            }
            AppUtils.showNotification(context);
        }
    }

    /**
     * 'default' loads an empty source, skipped for views already tagged 'default'; digit strings
     * load a drawable resource id; anything else loads as a URL or file URI. The tag is stored on
     * each view.
     */
    private void loadPicIntoViews(String tag) {
        if (picImageViews != null && picImageViews.size() != 0) {
            for (WeakReference<IMSimpleDraweeView> imageViewRef : picImageViews) {
                IMSimpleDraweeView imageView = imageViewRef.get();
                if (imageView != null) {
                    if (tag == "default") {
                        if (imageView.getTag() != "default") {
                            ImageLoaderUtils.load(context, imageView, "");
                        }
                    } else {
                        if (TextUtils.isDigitsOnly(tag))
                            ImageLoaderUtils.load(context, imageView, Integer.valueOf(tag).intValue());
                        else
                            ImageLoaderUtils.load(context, imageView, tag);
                    }
                    imageView.setTag(tag);
                }
            }
        }
    }

    /**
     * Digit tags are resource ids; other tags are loaded by Glide at 300 by 300 and set when
     * ready, with the default picture when no bitmap comes back.
     */
    private void loadNotificationPic(String tag) {
        if (AppUtils.notification != null) {
            if (tag == "default") {
                setNotificationIcon(context.getResources().getDrawable(R.drawable.music_no_pic_def));
            } else {
                if (TextUtils.isDigitsOnly(tag)) {
                    setNotificationIcon(context.getResources().getDrawable(Integer.valueOf(tag)));
                } else {
                    Glide.with(context).load(tag).into(new SimpleTarget<GlideDrawable>(300, 300) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                            try {
                                if (resource instanceof GlideBitmapDrawable) {
                                    GlideBitmapDrawable glideBitmapDrawable = (GlideBitmapDrawable) resource;
                                    if (glideBitmapDrawable.getBitmap() != null) {
                                        setNotificationIcon(new BitmapDrawable(glideBitmapDrawable.getBitmap()));
                                    } else {
                                        setNotificationIcon(context.getResources().getDrawable(R.drawable.music_no_pic_def));
                                    }
                                } else {
                                    setNotificationIcon(context.getResources().getDrawable(R.drawable.music_no_pic_def));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 显示封面图片
     */
    void applyPic(String tag) {
        default_animate_tag = tag;
        if (default_animate_tag != "default" && !TextUtils.isDigitsOnly(default_animate_tag) && default_animate_tag != null && !StringUtil.isHttpUrl(default_animate_tag)) {
            default_animate_tag = "file://" + default_animate_tag;
        }

        getPlayHandler2().removeCallbacks(resetPlayerTask);

        loadPicIntoViews(default_animate_tag);
        loadNotificationPic(default_animate_tag);
    }

    /**
     * 刷新本地歌曲信息(歌词、封面)
     */
    public void refreshLocalMusicInfo(PlayModel playModel) {
        if (playModel != null) {
            try {
                String filepath = playModel.musicUrl == null ? "" : playModel.musicUrl;
                String musicName = playModel.musicName == null ? "" : playModel.musicName;
                String singer = playModel.songerName == null ? "" : playModel.songerName;

                DefaultDAO dao = new DefaultDAO(context);
                // The flag is copied only when exactly one visible download matches the resID.
                List<DownloadInfo> downloadInfos = (List<DownloadInfo>) dao.queryToModel(DownloadInfo.class, true, "visible=? and resID=?", new String[]{"1", playModel.resID + ""}, "id desc");
                if (downloadInfos != null) {
                    if (downloadInfos.size() == 1) {
                        if (!TextUtils.isEmpty(downloadInfos.get(0).resJson)) {
                            JSONObject resJson = new JSONObject(downloadInfos.get(0).resJson);
                            playModel.flag = JSONUtil.getString(resJson, "flag", "");
                            IMLog.d("DownloadInfo", "flag:" + playModel.flag);
                        }
                    }
                }

                /** 获取本地歌词 */
                String lrc_path = null;
                // The lyric sits beside the audio with .lrc replacing the last extension, so
                // '/music/a.mp3' gives '/music/a.lrc'; a path without a dot gets .lrc appended;
                // with no address, name-singer.lrc in the download folder is tried. The field is
                // set only when the file exists.
                if (filepath.length() > 0) {
                    if (filepath.contains(".")) {
                        lrc_path = filepath.substring(0, filepath.lastIndexOf(".")) + ".lrc";
                    } else if (!filepath.trim().equals("")) {
                        lrc_path = filepath.trim() + ".lrc";
                    }
                }
                String homePath = FileUtils.getMusicDownloadPath(context);
                if (lrc_path != null) {
                    File lrc_file = new File(lrc_path);
                    if (lrc_file.exists() && lrc_file.isFile()) playModel.lrc = lrc_file;
                } else {
                    lrc_path = homePath + "/" + musicName + "-" + singer
                            + ".lrc";
                    File lrc_file = new File(lrc_path);
                    if (lrc_file.exists() && lrc_file.isFile()) playModel.lrc = lrc_file;
                }

                IMLog.d("MusicPlayManager", "refreshLocalMusicInfo transaltelrc");
                // Translated lyrics follow the same rule with the .transaltelrc suffix.
                String translatelrc_path = null;
                if (filepath.length() > 0) {
                    if (filepath.contains(".")) {
                        translatelrc_path = filepath
                                .substring(0, filepath.lastIndexOf("."))
                                + ".transaltelrc";
                    } else if (!filepath.trim().equals("")) {
                        translatelrc_path = filepath.trim() + ".transaltelrc";
                    }
                }
                if (translatelrc_path != null) {
                    File translatelrc_file = new File(translatelrc_path);
                    if (translatelrc_file.exists() && translatelrc_file.isFile()) playModel.translatelrc = translatelrc_file;
                } else {
                    translatelrc_path = homePath + "/" + musicName + "-" + singer
                            + ".transaltelrc";
                    File translatelrc_file = new File(translatelrc_path);
                    if (translatelrc_file.exists() && translatelrc_file.isFile()) playModel.translatelrc = translatelrc_file;
                }

                // Pictures come from a folder named name-singer in the download folder: files
                // ending in .png or with no dot at all. An existing folder replaces the picture
                // list, even with an empty list.
                String singerPath = homePath + "/" + musicName + "-" + singer;
                File singerFolder = new File(singerPath);
                if (singerFolder.exists() && singerFolder.isDirectory()) {
                    File[] singerPics = singerFolder.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename != null) {
                                if (filename.contains(".")) {
                                    int index = filename.lastIndexOf(".");
                                    String ext = filename.substring(index != -1 ? index + 1 : filename.length());
                                    if ("png".equals(ext)) return true;
                                } else {
                                    return true;
                                }
                            }
                            return false;
                        }

                    });

                    List<String> pics = new ArrayList<String>();
                    if (singerPics != null && singerPics.length > 0) {
                        for (File file : singerPics) {
                            pics.add(file.toString());
                        }
                    }
                    playModel.picInfos = pics;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理广告铃声的播放
     */
    void showAdvertiseRing(PlayModel playModel) {
        // The ad's big picture becomes the cover after 3 seconds, and its name replaces the song
        // name and singer on the model itself. Listeners are told of the model directly, without
        // setPlayModel.
        if (playModel.hasAdvertise() && playModel.advertiseRing != null) {
            List<String> picInfos = new ArrayList<String>();
            picInfos.add(playModel.advertiseRing.bigPic);
            playModel.picInfos = picInfos;

            getPlayHandler2().removeCallbacks(refreshPicTask);
            getPlayHandler2().postDelayed(refreshPicTask, 3000);
        }
        if (playModel.advertiseRing != null && !TextUtils.isEmpty(playModel.advertiseRing.advertiseName)) {
            playModel.musicName = playModel.advertiseRing.advertiseName;
            playModel.songerName = "";
        }

        AppUtils.initNotification(context);
        updateNotificationPlayState(Status.idle);
        AppUtils.setRemoteView(context, R.id.trackInfo, playModel);
        notifyPlayModelChanged(playModel);
    }

    /**
     * Returns true and warns while a call is active, and callers skip their action then; with no
     * context it reports no call.
     */
    boolean checkCalling() {
        if (context != null) {
            if (AppUtils.isCalling(context)) {
                AppUtils.showToastWarn(context, "正在通话中，请稍后尝试");
                return true;
            }
        }
        return false;
    }

    /**
     * Addresses containing .ape or .flac in any case, or FFmpeg cache files, use FFMPEG_PLAYER;
     * everything else uses MusicExoPlayer. 'A.FLAC' matches through toLowerCase.
     */
    private String getPlayerType(PlayModel playModel) {
        if (playModel != null && playModel.musicUrl != null
                && (playModel.musicUrl.toLowerCase().contains(".ape") || playModel.musicUrl.toLowerCase().contains(".flac") || MediaInfoUtils.isFFmpegCacheMusic(playModel.musicUrl))) {
            return "FFMPEG_PLAYER";
        } else {
            IMLog.d("MusicPlayerService", "MusicPlayerService SDK_VERSION=" + ExoUtil.SDK_VERSION);
            return "MusicExoPlayer";
        }
    }

    /**
     * First match wins in the order mp3, flac, ape, wav, by substring, so 'x.flac.mp3' gives
     * '.mp3'; an empty or unknown path gives ''.
     */
    private String getAudioSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return path.contains(".mp3") ? ".mp3"
                : path.contains(".flac") ? ".flac"
                : path.contains(".ape") ? ".ape" : (path.contains(".wav") ? ".wav" : "");
    }

    /**
     * 强制将当前的PlayModel属性置为NULL
     */
    public void setCurPlayModelToNull() {
        // Schedules resetPlayerTask, clears the current model (notifying listeners when one was
        // set) and hides the notification; playback itself is not stopped.
        try {
            getPlayHandler2().postDelayed(resetPlayerTask, 550);
            setPlayModel(null);

            AppUtils.hideNotification(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从剩余的播放列表删除
     */
    public void removePlaySong(PlayModel playModel) {
        // With two or more songs, removing the current song first starts the next, so the pick is
        // made while the song is still listed; the entry is then removed and the list saved, and
        // getPlayModel must not be null then. With one song the table is emptied, playList
        // reloaded (now empty) and the default cover applied.
        if (playList != null && playList.size() > 1) {
            for (int i = 0; i < playList.size(); i++) {
                PlayModel temp = playList.get(i);
                if (temp.equals(playModel)) {
                    // 若将要删除的歌曲正在播放
                    if (getPlayModel().equals(playModel)) {
                        playNext(false);
                    }
                    playList.remove(temp);

                    break;
                }
            }
            savePlayModelList(playList, false);

        } else if (playList != null && playList.size() == 1) {
            clearPlayList();
            playList.remove(playModel);
            playList = null;
            refreshPlayList();
            applyPic("default");
        }
    }

    /**
     * Finds the song whose singer, resID and name (or, for an .m3u8 text, musicUrl) all occur in
     * the given text, skips ahead if it is current, removes it in memory only and refreshes the
     * mini player. A one-song list is cleared as in the other overload.
     */
    public void removePlaySong(String playListString) {
        if (PatchProxy.proxy(new Object[]{playListString}, this,
                changeQuickRedirect, false, 17229, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(playListString) && playList != null && playList.size() > 1) {
                for (int i = 0; i < playList.size(); i++) {
                    PlayModel currPlayModel = playList.get(i);
                    if (playListString.contains(currPlayModel.songerName)
                            && playListString.contains(currPlayModel.resID + "")
                            && (playListString.contains(currPlayModel.musicName) || (playListString.toLowerCase().contains(".m3u8") && playListString.contains(currPlayModel.musicUrl)))) {
                        if (getPlayModel().equals(currPlayModel)) {
                            playNext(false);
                        }
                        playList.remove(currPlayModel);
                        break;
                    }
                }
                MiniPlayerManager.getInstance(context2).updateMiniViewList();
            } else if (playList != null && playList.size() == 1) {
                clearPlayList();
                playList.remove(0);
                playList = null;
                refreshPlayList();
                applyPic("default");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties table and list and clears the current model, then notifies listeners again with
     * getPlayModel(), which finds no flagged row and yields null. The stored list id and type
     * reset, and the default cover follows after 350 ms on a Handler of the calling thread.
     */
    public void removePlayList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 17230, new Class[0], void.class).isSupported) {
            return;
        }
        clearPlayList();
        refreshPlayList();
        setPlayModel(null);
        notifyPlayModelChanged(getPlayModel());
        updatePlayListResIdAndType(0, 0);
        new Handler().postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17259, new Class[0], Void.TYPE).isSupported) {
                    applyPic("default");
                }
            }
        }, 350);
    }

    /**
     * Keeps the list id and type in fields and in the 'imusic' preferences, which the constructor
     * reads back.
     */
    public void updatePlayListResIdAndType(long resId, int type) {
        if (PatchProxy.proxy(new Object[]{new Long(resId),
                new Integer(type)}, this, changeQuickRedirect,
                false, 17231, new Class[]{Long.TYPE, Integer.TYPE},
                void.class).isSupported) {
            return;
        }
        currentPlaylistResId = resId;
        retryCount = type;
        SharedPreferencesUtil.setConfig(context, "imusic",
                "current_playlist_resid", Long.valueOf(resId));
        SharedPreferencesUtil.setConfig(context, "imusic",
                "current_playlist_type", Integer.valueOf(type));
    }

    public long getCurrentPlayListResId() {
        return currentPlaylistResId;
    }

    public int getCurrentPlayListType() {
        return retryCount;
    }

    /**
     * On the executor, rewrites the lyric and translated-lyric files at two places, the
     * DownloadManager path and FileUtils' detail path, with the suffix appended; an old file is
     * deleted first and a new one written only for non-empty text. Pictures download when the
     * listen-save setting is on and the folder is missing or empty, each named by the current
     * millisecond.
     */
    private void saveSongFiles(final Context context, final PlayModel playModel, final String lrc, final String translateLrc, final List<PicInfo> picInfoList) {
        if (PatchProxy.proxy(new Object[]{context, playModel, lrc,
                translateLrc, picInfoList}, this, changeQuickRedirect,
                false, 17232, new Class[]{Context.class, PlayModel.class,
                String.class, String.class, List.class},
                void.class).isSupported || context == null || playModel == null)
            return;

        executor.execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;
            public void run() {
                if (!PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 17260, new Class[0], Void.TYPE).isSupported) {
                    try {
                        String musicDowanloadPath = DownloadManager.getInstance().getMusicDowanloadPath(context, playModel.resID, playModel.musicName, playModel.songerName);
                        String musicDownloadPathNoSuffix = FileUtils.getMusicDownloadPathDetailNoSuffix(context, playModel);
                        // save lrc
                        String lrcPath = musicDowanloadPath + ".lrc";
                        // The existence check and delete act on lrcPath; the new lyric file is
                        // written only when lrc is non-empty.
                        File lrcFile = new File(lrcPath);
                        if (lrcFile.exists()) {
                            lrcFile.delete();
                        }
                        if (!TextUtils.isEmpty(lrc)) {
                            FileUtil.createFile(lrcPath, lrc);
                        }

                        String lrcDetailPath = musicDownloadPathNoSuffix + ".lrc";
                        File lrcDetailFile = new File(lrcDetailPath);
                        if (lrcDetailFile.exists()) {
                            lrcDetailFile.delete();
                        }
                        if (!TextUtils.isEmpty(lrc)) {
                            FileUtil.createFile(lrcDetailPath, lrc);
                        }

                        // save translatelrc
                        String translatePath = musicDowanloadPath + ".transaltelrc";
                        File translateLrcFile = new File(translatePath);
                        if (translateLrcFile.exists()) {
                            translateLrcFile.delete();
                        }
                        if (!TextUtils.isEmpty(translateLrc)) {
                            FileUtil.createFile(translatePath, translateLrc);
                        }

                        String translateDetailPath = musicDownloadPathNoSuffix + ".transaltelrc";
                        File translateDetailLrcFile = new File(translateDetailPath);
                        if (translateDetailLrcFile.exists()) {
                            translateDetailLrcFile.delete();
                        }
                        if (!TextUtils.isEmpty(translateLrc)) {
                            FileUtil.createFile(translateDetailPath, translateLrc);
                        }
                        // save pics
                        if (picInfoList != null && picInfoList.size() > 0 && SettingManager.getInstance().getListensaveCheck(context)) {
                            File file = new File(musicDowanloadPath);
                            if (!file.exists() || !file.isDirectory() || file.list().length <= 0) {
                                for (PicInfo picInfo : picInfoList) {
                                    if (picInfo != null && !TextUtils.isEmpty(picInfo.picUrl)) {
                                        // Only the tag of the latest started download is kept;
                                        // message 1 from a download's handler cancels that task.
                                        lastPlayTag = DownloadFileUtil.download(context, picInfo.picUrl, musicDowanloadPath + "/" + System.currentTimeMillis(), new Handler(Looper.getMainLooper()) {
                                            public static ChangeQuickRedirect changeQuickRedirect;

                                            public void handleMessage(Message msg) {
                                                if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17261, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                                    if (msg.what == 1 && lastPlayTag != null) {
                                                        DownloadFileUtil.cancelDownloadTaskByUrl(lastPlayTag);
                                                        lastPlayTag = null;
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns a cover without network use and without applying it: the first picture, singerPic
     * appended for radio-like models, local folder pictures for local songs without resID, any
     * singerPic, then the saved cover for the same resID; null when none applies. It may add
     * entries to the model's picture list.
     */
    public String getPlayModelPic(PlayModel playModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{playModel},
                this, changeQuickRedirect, false, 17233,
                new Class[]{PlayModel.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String pic = null;
        if (playModel != null && playModel.picInfos != null && playModel.picInfos.size() > 0 && !TextUtils.isEmpty(playModel.picInfos.get(0))) {
            pic = playModel.picInfos.get(0);
        } else if (playModel != null && (playModel.isSoundRaido() || playModel.isXimalaya() || playModel.isRadio() || playModel.isSchedule()) && !TextUtils.isEmpty(playModel.singerPic)) {
            if (playModel.picInfos != null) {
                playModel.picInfos.add(playModel.singerPic);
                if (playModel.picInfos.size() > 0) {
                    pic = playModel.picInfos.get(0);
                }
            }
        } else if (playModel != null && playModel.resID == 0 && playModel.musicType == PlayModel.TYPE_LOCAL && !TextUtils.isEmpty(playModel.songerName)) {
            pic = this.getLocalMusicPicPath(playModel);
        } else if (playModel != null && !TextUtils.isEmpty(playModel.singerPic)) {
            pic = playModel.singerPic;
        } else if (playModel != null && playModel.resID > 0
                && SharedPreferencesUtil.getLongConfig(context, "imusic", "v4LastResId", Long.valueOf(0L)) == playModel.resID) {
            try {
                String savedPic = SharedPreferencesUtil.getStringConfig(context,
                        "imusic", "v4LastSingerPicUrl", "");
                if (!TextUtils.isEmpty(savedPic)
                        && (StringUtil.isHttpUrl(savedPic) || savedPic.startsWith(FileUtils.getMusicDownloadPath(context)))) {
                    if (playModel.picInfos == null) {
                        playModel.picInfos = new ArrayList<String>();
                    }
                    playModel.picInfos.add(savedPic);
                } else {
                    savedPic = null;
                }
                pic = savedPic;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pic;
    }

    /**
     * Lists .png files and dotless names in the name-singer folder under the download folder as
     * the model's pictures and returns the first; '' when none or for a null model. An existing
     * picture list is kept when the folder is missing.
     */
    public String getLocalMusicPicPath(PlayModel playModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{playModel},
                this, changeQuickRedirect, false, 17234,
                new Class[]{PlayModel.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (playModel == null)
            return "";
        try {
            String musicName = playModel.musicName == null ? "" : playModel.musicName;
            String singerName = playModel.songerName == null ? "" : playModel.songerName;
            String musicPath = FileUtils.getMusicDownloadPath(context)
                    + "/" + musicName + "-" + singerName;
            File file = new File(musicPath);
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles(new FilenameFilter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public boolean accept(File file, String s) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file,
                                s}, this, changeQuickRedirect, false, 17262,
                                new Class[]{File.class, String.class},
                                Boolean.TYPE);
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }
                        if (s != null) {
                            if (s.contains(".")) {
                                int index = s.lastIndexOf(".");
                                return (index != (-1)) ? "png"
                                        .equals(s.substring(index + 1)) : true;
                            }
                            return true;
                        }
                        return false;
                    }
                });
                List<String> list = new ArrayList<String>();
                for (File f : listFiles) {
                    list.add(f.toString());
                }
                playModel.picInfos = list;
            }
            if (playModel.picInfos != null && playModel.picInfos.size() > 0) {
                return playModel.picInfos.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Saves the current mode under 'prePlayerMode' unless a radio-like list plays (last player
     * 130, 111, 122, or a sound radio model), then forces list mode; recoverPlayModeFromRadio
     * restores the saved value later.
     */
    public void savePlayModel(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this,
                changeQuickRedirect, false, 17235, new Class[]{Context.class},
                void.class).isSupported)
            return;
        int lastPlayer = AppUtils.getLastPlayer(context);
        PlayModel currPlayModel = MusicPlayManager.getInstance(context)
                .getPlayModel();
        if (lastPlayer != 130 && lastPlayer != 111 && lastPlayer != 122
                && currPlayModel != null && !currPlayModel.isSoundRaido()) {
            SharedPreferencesUtil.setConfig(context, "imusic",
                    "prePlayerMode", Integer.valueOf(MusicPlayManager.getInstance(context)
                            .getPlayMode()));
        }
        setPlayMode(PLAY_MODE_LIST);
    }

    /**
     * Restores a saved mode of 0, 1 or 2 and removes the key, so it applies once; -1 or no entry
     * leaves the mode alone.
     */
    public void recoverPlayModeFromRadio() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 17236, new Class[0], void.class).isSupported)
            return;
        int prePlayerMode = SharedPreferencesUtil.getIntConfig(context,
                "imusic", "prePlayerMode", -1);
        if (prePlayerMode == 0 || prePlayerMode == 1 || prePlayerMode == 2) {
            MusicPlayManager.getInstance(context).setPlayMode(prePlayerMode);
            SharedPreferencesUtil.setConfig(context, "imusic",
                    "prePlayerMode", Integer.valueOf(-1));
            SharedPreferencesUtil.removeConfig(context, "imusic",
                    "prePlayerMode");
        }
    }

    /**
     * Index of the current model in playList by equals, or -1; playList and the current model must
     * both be non-null.
     */
    public int getPlayModelPositionInList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],
                this, changeQuickRedirect, false, 17237, new Class[0],
                Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        PlayModel currPlayModel = getPlayModel();
        for (int i = 0; i < playList.size(); i++) {
            PlayModel playModel = playList.get(i);
            if (currPlayModel.equals(playModel)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether XmPlayerServiceManager reports its player in use, the same test the back-end choices
     * in this class make.
     */
    public boolean isUsingXimalayaPlayer() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],
                this, changeQuickRedirect, false, 17238, new Class[0],
                Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return XmPlayerServiceManager.getInstance(context).isUsingXimalayaPlayer();
    }
}
