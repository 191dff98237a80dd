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
    
    public static final String MUSIC_SERVICE_COMMAND = "com.android.music.musicservicecommand";
    public static final String MUSIC_SERVICE_COMMAND_PAUSE = "com.android.music.musicservicecommand.pause";

	public static final int OPERATE_FROM_ALLBTN = 3;
	public static final int OPERATE_FROM_ITEM = 4;
	private static MusicPlayManager instance;
	public static boolean XIMALAYA_INIT_SDK = false;
	private Context context;
	private ContextWrapper boundContext;
	private Context context2 = null;	

	/**
	 * 播放操作来源
	 * 从全部播放按钮操作
	 * 从播放_列表项操作
	 */
	public int playOperateSource = OPERATE_FROM_ITEM;
	private Handler playHandler;	
	private PlayModel currPlayModel;
	private List<PlayModel> playList;
	private boolean dayModelInserted = false;
	private boolean isStopRequested = false;
	public boolean isPlayAdvertiseRing = false;
	private long currentPlaylistResId = 0L;
	private int retryCount = 0;
	private int pendingPageState = 0;
	private String lastErrorMessage = null;

	/**
	 * Weak references let screens register without unregistering; a collected listener is dropped
	 * at the next notify.
	 */
	private List<WeakReference<PlayModelChangeListener>> playModelListeners = new ArrayList<>();
	private List<WeakReference<PlayModeChangeListener>> playModeListeners = new ArrayList<>();
	private List<WeakReference<PlayStatusChangeListener>> playStatusListeners = new ArrayList<>();
	private List<WeakReference<SongerImageChangeListener>> songerImageListeners = new ArrayList<>();
	private List<WeakReference<IMSimpleDraweeView>> picImageViews;

	private int listenPriceCount = 0;
	private ExecutorService executor = Executors.newFixedThreadPool(3);

    public String playType = "click";
	private Handler mainHandler;
	private Handler playPositionHandler;
	public static final int LISTEN_OFF_SET = 1000;

	// 接收音乐服务命令及提醒、闹钟广播
	private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.android.music.musicservicecommand".equals(intent.getAction())){
				IMLog.d(TAG,"===>>>musicservicecommand："+"pause");
				String command = intent.getStringExtra("command");
				if("pause".equals(command)){
					try {
						if(getPlayStatus() == Status.started ){
							// Marks this pause as caused by a broadcast so the matching finish
							// broadcast may resume playback.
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
					// Resumes only if one of the pause branches above set enabled, so a song the
					// user paused by hand is not restarted when the alert ends.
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

	Runnable refreshPlayListRunnable = new Runnable(){
		@Override
		public void run() {
			refreshPlayList();
		}
	};

	// ContentObserver 观察播放列表的改变
	private final ContentObserver contentObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			// Changes to the PlayModel table are batched: each change cancels the pending refresh
			// and reschedules it 2000 ms later, so a burst of writes triggers one refresh. Only
			// done while the current model has musicType 1.
			if(playHandler != null && currPlayModel != null && currPlayModel.musicType == 1){
				playHandler.removeCallbacks(refreshPlayListRunnable);
				playHandler.postDelayed(refreshPlayListRunnable, 2000);
			}
		}
	};
	// 检测播放是否完成，是否听完一首歌了
	Runnable playPositionCheckTask = new Runnable() {

		@Override
		public void run() {
			// 播放广告铃声时不统计
			try {
				// Only musicType 0 is reported; any other type, or no current model, ends the task
				// without reposting, so polling stops until someone posts it again.
				if ((null == currPlayModel || currPlayModel.musicType != 0)) {
					return;
				}
				if(!isPlayAdvertiseRing && isPlaying()
						&& !currPlayModel.isSendPlaySuccessMsg){
					// >>==================== 请求播放结果
					int currentPostion = getCurrentPostion();
					int duration = getDuration();
					// Counts as a full listen either when no finishTime is set and playback is
					// within the last 1000 ms of duration (e.g. duration 240000, position 239500),
					// or when finishTime is set (in seconds) and position has reached
					// finishTime*1000 ms.
					if ((currPlayModel.finishTime<=0 && currentPostion > 0 && (duration - currentPostion) <= 1 * 1000 && (duration - currentPostion) >= 0)
							// 播放完成设置播放完成信息
							||(currPlayModel.finishTime>0&&currentPostion>=currPlayModel.finishTime*1000)) {
						// Set before the request is sent so the check never reports the same song
						// twice, even if this task runs again before the request completes.
						currPlayModel.isSendPlaySuccessMsg = true;
						CmdResPlayNotify cmdSend = new CmdResPlayNotify();
						cmdSend.request.parentPath = currPlayModel.parentPath;
						cmdSend.request.resId = currPlayModel.resID;
						cmdSend.request.resType = currPlayModel.type;
						cmdSend.request.playTime = duration/1000;
						NetworkManager.getInstance().connector(context, cmdSend, null);
						// Once the play result is sent, polling stops; otherwise the task reposts
						// itself every 5 seconds until the condition holds.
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

	private final HeadsetUtil.IHeadsetState headsetStateListener = new HeadsetUtil.IHeadsetState() {
		@Override
		public void headsetPlug(String deviceName, boolean microphone) {
			// Resumes on plug only when the service recorded that headphones were in use at the
			// time of pausing, then clears that flag so a later plug does not resume again.
			if(getPlayStatus() == Status.paused && MusicPlayerService.getInstance().getHeadphoneIsOn()){
				rePlay();
				MusicPlayerService.getInstance().setHeadphoneIsOn(false);
			}
		}

		@Override
		public void headsetPull(String deviceName, boolean microphone) {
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
	boolean enabled;

	private final HeadsetUtil.IHeadsetMediaButton mediaButtonListener = new HeadsetUtil.IHeadsetMediaButton() {
		@Override
		public void mediaButtonClick(KeyEvent event) {
			try {
				// Only key release is handled, so one press does not act twice on down and up.
				if(event.getAction() != KeyEvent.ACTION_UP){
					return;
				}
				Status playStatus = getPlayStatus();
				if(!SettingManager.getInstance().getLinecontroCheck(context))
					return;// 如果当前没打开一键操作则一键事件不处理
				final PlayModel model = getPlayModel();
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
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case KeyEvent.KEYCODE_HEADSETHOOK:
					// A double click skips to the next song only while playing; in any other state
					// it is ignored.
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
	private int maxRetryCount = 3;
	private int picRefreshCount = 0;

	Runnable refreshPicRunnable = new Runnable() {
		@Override
		public void run() {
			refreshPic(getPlayModel());
		}
	};

	private boolean picLoading = false;
	private String picUrl = null;

	// 需要试听计费检查时发起购买，列表有多首时延时检查是否跳到下一首
	Runnable listenPriceRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if (currPlayModel != null && currPlayModel.needListenPriceCheck()) {
					if (context2 != null) {
						IMLog.d(TAG, " listenPriceRunnable");
						ServiceManager.getInstance().purchaseListenResource(context2, currPlayModel, 5, 1, false, null);
					}
					// The skip to the next song is scheduled only when there is more than one
					// song, the mode is not single repeat, and fewer than 10 skips have been
					// scheduled; the counter resets once a song no longer needs the listen price
					// check.
					if (playList != null && playList.size() > 1 && getPlayMode() != PLAY_MODE_SINGLE && listenPriceCount < 10) {
						// After 4000 ms, skipListenPriceRunnable moves on only if the listen price
						// dialog is still showing.
						getListenHandler().postDelayed(skipListenPriceRunnable, 4000L);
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
				if (!TextUtils.isEmpty(listenPriceDialogFlag) && DialogManager.isProgressShowing(listenPriceDialogFlag)) {
					playNext(false);
				}
			} catch (Throwable e) {
				IMLog.printStackTrace(e);
			}
		}
	};

	String playerType = "default";
	private boolean firstLaunch = true;

	private Runnable defaultPlayerRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				setPlayerType("default");
				int lastPlayer = AppUtils.getLastPlayer(context);
				// The last player is reset to 100 unless it is currently one of 12, 130, 111 or
				// 122, which are left as they are.
				if (lastPlayer != 12 && lastPlayer != 130 && lastPlayer != 111 && lastPlayer != 122) {
					AppUtils.setLastPlayer(context, 100);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Runnable switchPlayerRunnable = new Runnable() {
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

	public MusicPlayManager() {
	}

	/**
	 * Stores the application context when there is one, so the long-lived manager does not hold an
	 * Activity.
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

			// Registered with notifyForDescendants true, so changes to any PlayModel row reach
			// contentObserver.
			this.context.getContentResolver().registerContentObserver(DefaultDAO.getContentPresolverUri(this.context, PlayModel.class), true, contentObserver);
			try {
				currentPlaylistResId = SharedPreferencesUtil.getLongConfig(this.context, "imusic",
						"current_playlist_resid", 0L);
				// retryCount is loaded from the "current_playlist_type" key; a read failure leaves
				// both fields at 0.
				retryCount = SharedPreferencesUtil.getIntConfig(this.context, "imusic",
						"current_playlist_type", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Listeners are held weakly; entries whose listener has been collected are gathered during the
	 * pass and removed afterwards, because removing while iterating would throw
	 * ConcurrentModificationException. Callbacks run while the list lock is held.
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

	PlayNextChangeListener playNextListener;

	public interface PlayNextChangeListener{
		public void playNextChange();		
	}


	public interface PlayModelChangeListener {
		void playModelChange(PlayModel playModel);
	}
	
	public interface PlayModeChangeListener {
		void playModeChange();
	}
	
	public interface PlayStatusChangeListener {
		void playStatusChange(Status status);
	}
	
	public interface SongerImageChangeListener {
		void songerImageChange();
	}
}
