/*
 * Shows one karaoke recording: it plays the stream through the shared CRPlayer, draws the seek
 * bar, time labels and timed lyrics, and handles comments, replies, sharing and the jump to the
 * recording screen with the accompaniment. onCreate reads the KSong from the intent, binds views,
 * attaches four player listeners, starts playback with playKSong and then fetches the
 * accompaniment, whose lyric text is parsed off the UI thread by initLrc. Player status callbacks
 * start or stop UpdateUIRunnable, which reposts itself on uiHandler every 30 ms and refreshes
 * seekPosition, duration and resumePosition. Seek, resume, error restart and completion replay all
 * read those fields, so resumePosition is the common restart point passed to player.play. Audio
 * focus, phone state, headset and media button events only call pauseMusic or resumePlayback, and
 * onDestroy detaches the listeners before stopping and releasing the player.
 */
package com.telmerex.imusic.ksong;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.HeadsetUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.globalLibrary.util.TelephoneListener.TelephoneMonitor;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.ksong.lyricparser.KSongLyricsParserUtil;
import com.telmerex.imusic.ksong.lyricparser.LyricsLineInfo;
import com.telmerex.imusic.ksong.lyricparser.LyricsManage;
import com.telmerex.imusic.live.ui.ScrollViewX;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.SystemBarTintManager;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.KSongLyricView;
import com.telmerex.imusic.view.LoadMoreListView;
import com.telmerex.imusic.view.Paginator;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.music.Status;
import com.telmerex.music.imp.MusicPlayer;
import com.telmerex.music.imp.MusicPlayerConfig;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetResComments;
import com.telmerex.net.imusic.CmdReplyResComment;
import com.telmerex.net.imusic.CmdSendResComment;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.imusic.element.CmdGetAccompaniment;
import com.telmerex.net.imusic.element.CmdKsongSendListen;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * K歌详情
 */
public class KSongDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Resource type code sent as resType in every comment send, reply and fetch request built in
	 * this class.
	 */
	public static final int TYPE_KSONG = 74;																//KSong类型	

	/**
	 * Static, so it is shared by every instance: AudioHandler sets it when a transient focus loss
	 * pauses playback and clears it when focus comes back.
	 */
	private static boolean resumeAfterFocusLoss = false;													//是否在焦点为得失时，继续播放音乐
	/**
	 * Filled lazily with Build.MODEL the first time AudioHandler handles a message, then reused
	 * for its per-device branches.
	 */
	private static String deviceModel = null;																//机型
	/**
	 * PatchProxy.proxy reads this at the top of most methods, and a method runs its own body only
	 * when the proxy reports isSupported as false.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	private Context context;
	private InputMethodManager inputMethodManager;															//输入法
	private UpdateUIRunnable updateUIRunnable;
	/**
	 * lastWindowHeight is the visible-frame baseline kept by the global layout listener in
	 * bindViews; lastKeyboardY is the input's screen Y baseline kept by isSoftKeyboardOpen, and
	 * both start at 0.
	 */
	private int lastWindowHeight,lastKeyboardY;																//窗口可见高度、输入框纵坐标
	private CRPlayer.KSongOnBufferingUpdateListener bufferingListener;										//缓存监听器
	private CRPlayer.KSongOnCompletionListener completionListener;											//播放完毕监听器
	private CRPlayer.OnStatusChangeListener statusListener;													//播放器状态改变监听器
	private CRPlayer.KSongOnPreparedFinishedListener preparedListener;										//音乐准备完毕监听器

	/**
	 * Last buffer percentage (0 to 100) reported by onBuffer; UpdateUIRunnable turns it into
	 * buffered milliseconds with duration * bufferPercent / 100.
	 */
	private int bufferPercent = 0;																			//缓存百分比
	private boolean hasMoreComments = true;																	//是否有更多评论
	private CRPlayer player;																				//K歌播放器
	/**
	 * Set only by pauseMusic; resumeOnReturn reloads an idle player on resume only when this is
	 * true or a play was requested.
	 */
	private boolean pausedByUser = false;
	/**
	 * Lets ConnectionChangeReceiver skip the first connected event, so it neither shows the
	 * connected toast nor resumes playback for it.
	 */
	private boolean firstNetworkEvent = true;
	private KSong ksong;																					//K歌对象
	private Handler uiHandler;																				//ui更新handler
	/**
	 * Playback position in milliseconds, clamped into 0..duration by readPlayerProgress and
	 * UpdateUIRunnable.
	 */
	private int seekPosition;																				//播放器进度
	/**
	 * -1 means the length is not known yet; onBuffer skips the secondary progress while it is -1,
	 * and changeKSongData sets it back to -1.
	 */
	private int duration = -1;																				//K歌时长
	/**
	 * Set by openKSongRecord before the player is released; while true, UpdateUIRunnable stops its
	 * loop and resumeOnReturn skips its normal path until its delayed runnable clears the flag and
	 * reloads the stream.
	 */
	private boolean returningFromRecord = false;
	/**
	 * Cleared by every playKSong and set once the end-of-song window is reached, so the listen
	 * history and event are recorded once per load.
	 */
	private boolean historyRecorded = false;

	//activity ui相关views
	private IMSimpleDraweeView backgroundImage;
	private View backgroundView;
	private View overlayView;
	private ImageView playPauseButton;
	private SeekBar seekBar;
	private ScrollViewX scrollView;
	private KSongContentFragment detailFragment;
	private LinearLayout bottomLayout;
	private LinearLayout commentLayout;
	private LinearLayout commentContainer;
	private EditText commentEdit;
	private ImageButton sendButton;
	private ImageButton micButton;
	private TextView positionView;
	private TextView durationView;
	private KSongLyricView lrcView;
	private ProgressBar loadingProgress;
	private SpannableString hintSpan;
	//歌词解析任务
	private AsyncTask lrcTask;
	private KSongLyricsParserUtil lyricsParser;          //歌词解析类
	private TreeMap<Integer, LyricsLineInfo> lyricsLines;       //歌词数据
	/**
	 * Set when playback stopped for lack of network; the next resumePlayback reloads through the
	 * error path instead of calling rePlay.
	 */
	private boolean errorPending = false;              //断网后待重新加载
	/**
	 * True only between the prepared callback and the next playKSong, completion or
	 * changeKSongData; seeking, toggling, opening the recorder and the UI loop all require it.
	 */
	private boolean playerPrepared = false;
	private RelativeLayout mainLayout;
	/**
	 * Filled by either accompaniment request and passed to ActivityFunctionManager when the
	 * recording screen is opened.
	 */
	private Accompaniment accompaniment;
	/**
	 * Created lazily by getAudioFocusListener; it delays focus changes so that only the last one
	 * in a 400 ms burst is handled.
	 */
	private Handler audioHandler;
	/**
	 * Restart point in milliseconds: -1 means start from the beginning, any other value is passed
	 * to player.play and used by seekTo in resumePlayback.
	 */
	private int resumePosition = -1;
	/**
	 * True while the user drags the seek bar, so UpdateUIRunnable does not move the thumb under
	 * the finger.
	 */
	private boolean seeking;
	private View commentBgView;
	/**
	 * True once an accompaniment request has succeeded; onKSingClick then opens the recorder
	 * without another request.
	 */
	private boolean accompanimentLoaded;
	/**
	 * Declared as Object and cast to AudioManager.OnAudioFocusChangeListener in audioFocus;
	 * getAudioFocusListener creates it once and keeps it until openKSongRecord or onDestroy drops
	 * it.
	 */
	private Object audioFocusListenerImpl;
	private View titleBgView;

	@Override
	public boolean isUseTrasparentBackground() {
		return true;
	}

	public ScrollViewX getScrollView() {
		return scrollView;
	}

	public InputMethodManager getInputMethodManager() {
		return inputMethodManager;
	}

	public void setInputMethodManager(InputMethodManager inputMethodManager) {
		this.inputMethodManager = inputMethodManager;
	}

	public EditText getEditText() {
		return commentEdit;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 14506, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
			super.onCreate(savedInstanceState);
			// Locked to portrait, so the layout sizes computed in bindViews are not redone for a
			// rotation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.ksong_details_activity);
			context = this;

			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// CRPlayer is a singleton, so the listeners attached to it later point back at this
			// screen until they are removed in onDestroy or openKSongRecord.
			player = CRPlayer.getInstance();
			//设置状态栏为透明
			try {
				// On API 19 and 20 the status bar is made translucent and tinted black; from API
				// 21 the window draws behind the status bar and paints it with statusbar_bg.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					setTranslucentStatus(true);
					SystemBarTintManager tintManager = new SystemBarTintManager(this);
					tintManager.setStatusBarTintEnabled(true);
					tintManager.setStatusBarTintResource(R.color.black);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					try {
						Window window = getWindow();
						window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
						window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
						window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
						window.setStatusBarColor(context.getResources().getColor(R.color.statusbar_bg));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Both extras must be read before bindViews, because it chooses the comment bar's
			// visibility from scrollToComment and loadBackgroundImage reads ksong.pic.
			if (getIntent() != null) {
				ksong = (KSong) getIntent().getParcelableExtra("details");
				scrollToComment = getIntent().getBooleanExtra("isScrollToComment", false);
			}

			// setupCommentInput must follow initComponents because it attaches listeners to
			// commentEdit, sendButton, micButton and scrollView, which bindViews looks up.
			setupTitleButtons();
			initComponents();
			setupCommentInput();
			// Any exception from starting playback is caught and printed, so the accompaniment
			// fetch and the listener registration below still run.
			try {
				//播放K歌
				playKSong(true, false);

				CountlyAgent.onEvent(this, "page_ksong");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Asynchronous; on success it stores the accompaniment and starts lyric parsing, so
			// lyrics can appear after playback has begun.
			fetchAccompaniment();
			registerTelephoneListener();
			// Paired with the unregister call in onDestroy.
			HeadsetUtil.registHeadsetStateListener(context, headsetStateListener);
		}
	}

	public Accompaniment getCurrentAccompaniment() {
		return accompaniment;
	}

	/**
	 * 初始化组件
	 */
	private void initComponents() {
		// All four steps share one try, so an exception in bindViews skips the seek bar, player
		// listeners and handler setup.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14508, new Class[0], Void.TYPE).isSupported) {
			try {
				bindViews();
				setupSeekBarListener();
				setupPlayerListeners();
				initHandlers();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化Handler
	 */
	private void initHandlers() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14509, new Class[0], Void.TYPE).isSupported) {
			// UIHandler reacts only to message 1 by calling resumePlayback; updateUIRunnable is
			// posted on the same handler, so removing callbacks from it stops the refresh loop.
			uiHandler = new UIHandler(this);
			updateUIRunnable = new UpdateUIRunnable();
		}
	}

	/**
	 * 绑定View
	 */
	private void bindViews() {
		// Looks up the views, sizes the header strips to the status bar height and installs the
		// touch and layout listeners that show or hide the dim comment background.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14510, new Class[0], Void.TYPE).isSupported) {
			//默认是暂停播放状态，停止状态
			showPlayIcon();

			backgroundImage = (IMSimpleDraweeView) findViewById(R.id.player_background_img);
			lrcView = (KSongLyricView) findViewById(R.id.lrc_view);
			loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
			backgroundView = findViewById(R.id.view_bg);
			overlayView = findViewById(R.id.overlay);
			commentBgView = findViewById(R.id.comment_bg);

			// A negative top margin equal to the status bar height stretches the dim background up
			// under the status bar.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commentBgView.getLayoutParams();
			layoutParams.topMargin = -AppUtils.getStatusBarHeight(context);
			commentBgView.setLayoutParams(layoutParams);

			// A tap on the dim background hides it and the title strip and closes the keyboard;
			// returning true consumes the touch so the views underneath do not get it.
			commentBgView.setOnTouchListener(new View.OnTouchListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 14567, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
					if (proxyResult.isSupported) {
						return (Boolean) proxyResult.result;
					} else {
						commentBgView.setVisibility(View.GONE);
						//无论几行评论都隐藏
						titleBgView.setVisibility(View.GONE);
						AppUtils.hideInputKeyboard(context, commentEdit);
						return true;
					}
				}
			});

			titleBgView = findViewById(R.id.title_bg);

			//1，4.4以下不显示 2，4.4以上状态栏
			overlayView.setVisibility(View.VISIBLE);
			// The title strip and overlay are exactly one status bar high, and the background
			// image area is 201 dp plus that height, so the header keeps the same visible size on
			// any status bar.
			titleBgView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(context)));
			overlayView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(context)));
			backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(context) + ViewUtil.dip2px(context, 201)));
			backgroundImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(context) + ViewUtil.dip2px(context, 201)));
			// Below API 19 the window cannot draw under the status bar, so both strips are hidden.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				titleBgView.setVisibility(View.GONE);
				overlayView.setVisibility(View.GONE);
			}
			/*
			 * 初始化控件
			 */
			playPauseButton = (ImageView) findViewById(R.id.player_play_pause_btn);
			//当前进度
			positionView = (TextView) findViewById(R.id.player_current_position_textView);
			//总时长
			durationView = (TextView) findViewById(R.id.player_duration_textView);
			//播放进度条
			seekBar = (SeekBar) findViewById(R.id.player_seekbar);
			detailFragment = (KSongContentFragment) getSupportFragmentManager().findFragmentById(R.id.ksong_info_fragment);
			bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
			commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
			commentLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
			/**
			 *  判断是否显示评论输入框
			 */
			if (scrollToComment) {
				// The comment bar starts visible only when the caller asked to scroll to the
				// comments.
				commentLayout.setVisibility(View.VISIBLE);
			} else {
				commentLayout.setVisibility(View.GONE);
			}

			commentContainer = (LinearLayout) findViewById(R.id.ll_comment_container);
			commentEdit = (EditText) findViewById(R.id.edt_comment);
			if ((AppUtil.isIMusicApp(context))) {
				commentEdit.setHintTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
			}
			sendButton = (ImageButton) findViewById(R.id.img_send);
			micButton = (ImageButton) findViewById(R.id.ib_mic);

			/*
			 * ScrollView
			 */
			scrollView = (com.telmerex.imusic.live.ui.ScrollViewX) findViewById(R.id.scrollview);
			scrollView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
			// The hint is a span with a 12 dp absolute text size; the same span is set again after
			// each comment is sent so the hint keeps that size.
			hintSpan = new SpannableString("期待您的神评论");
			//控制字体大小
			AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
			hintSpan.setSpan(ass, 0, hintSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			commentEdit.setHint(hintSpan);

			//夜间模式
			if (SkinManager.getInstance().isNightNodeSkin()) {
				if (AppUtil.isITingApp(context)) {
					commentEdit.setTextColor(Color.BLACK);
				}
				commentContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
				findViewById(R.id.over_line).setVisibility(View.GONE);
			}
			//设置背景图片
			loadBackgroundImage();
			mainLayout = (RelativeLayout) findViewById(R.id.player_main_layout);
			// Detects the soft keyboard from the visible window height: a shrink of more than 200
			// px counts as opening and a growth of more than 200 px as closing.
			mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onGlobalLayout() {
					if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14589, new Class[0], Void.TYPE).isSupported) {
						Rect r = new Rect();
						mainLayout.getWindowVisibleDisplayFrame(r);
						int windowHeight = r.height();
						// The first layout pass only records the baseline, for example 1920 px; if
						// the keyboard then leaves 1100 px, the 820 px drop shows the dim
						// background.
						if (lastWindowHeight == 0) {
							lastWindowHeight = windowHeight;
						} else if (lastWindowHeight != windowHeight) {
							// A change of 200 px or less leaves the baseline alone, so small
							// resizes are measured against the older height on the next pass.
							if (lastWindowHeight - windowHeight > 200) {
								commentBgView.setVisibility(View.VISIBLE);
								// The title strip is shown only above API 19, the same range in
								// which it was sized to cover the status bar.
								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
									titleBgView.setVisibility(View.VISIBLE);
								}
								lastWindowHeight = windowHeight;
							} else if (windowHeight - lastWindowHeight > 200) {
								commentBgView.setVisibility(View.GONE);
								titleBgView.setVisibility(View.GONE);
								lastWindowHeight = windowHeight;
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Returns true when the input's screen Y lies more than 10 px above the stored baseline, for
	 * example 1000 + 10 < 1800; otherwise it stores the current Y as the new baseline and returns
	 * false.
	 */
	public boolean isSoftKeyboardOpen() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14511, new Class[0], Boolean.TYPE);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		} else {
			boolean isSoftKeyboardOpen = false;
			int[] locations = new int[2];
			commentEdit.getLocationOnScreen(locations);
			if ((locations[1] + 10) < lastKeyboardY) {
				isSoftKeyboardOpen = true;
			} else {
				lastKeyboardY = locations[1];
				isSoftKeyboardOpen = false;
			}
			return isSoftKeyboardOpen;
		}
	}

	/**
	 * 播放
	 */
	private void showPlayIcon() {
		// Shows the play drawable, meaning playback is not running; it does nothing while
		// playPauseButton is still null.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14512, new Class[0], Void.TYPE).isSupported && playPauseButton != null) {
			playPauseButton.setImageResource(R.drawable.kgeplay);
		}
	}

	/**
	 * 暂停
	 */
	private void showPauseIcon() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14513, new Class[0], Void.TYPE).isSupported && playPauseButton != null) {
			playPauseButton.setImageResource(R.drawable.kgestop);
		}
	}

	/**
	 * 注册监听器
	 */
	private void setupPlayerListeners() {
		// Wires the play button and creates the four player listeners; they are kept in fields so
		// rebindPlayerListeners can attach the same objects again after the player has dropped
		// them.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14514, new Class[0], Void.TYPE).isSupported) {
			try {
				playPauseButton.setOnClickListener(this);
				// Secondary progress is the buffered span in milliseconds, for example a 200000 ms
				// song at 45 percent gives 90000.
				bufferingListener = new CRPlayer.KSongOnBufferingUpdateListener() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onBuffer(int percent) {
						if (!PatchProxy.proxy(new Object[]{percent}, this, changeQuickRedirect, false, 14597, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
							bufferPercent = percent;

							// Skipped while the duration is still unknown (-1), so the bar does
							// not get a negative buffered value.
							if ((duration != -1)) {
								//设置播放器缓冲时间点
								seekBar.setSecondaryProgress(duration * percent / 100);
							}
						}
					}
				};
				player.setOnSKongBufferingUpdateListener(bufferingListener);
				// After the icon is updated, the refresh loop is stopped when the player is not
				// playing and restarted otherwise, unless the status is an error.
				statusListener = new CRPlayer.OnStatusChangeListener() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onChange(Status newStatus) {
						if (!PatchProxy.proxy(new Object[]{newStatus}, this, changeQuickRedirect, false, 14598, new Class[]{Status.class}, Void.TYPE).isSupported) {
							handlePlayerStatus(newStatus);
							// Callbacks are removed before posting, so at most one chain of
							// UpdateUIRunnable is queued on uiHandler.
							if (!player.GetPlayStatus()) {
								uiHandler.removeCallbacks(updateUIRunnable);
							} else if (newStatus != com.telmerex.music.Status.error) {
								uiHandler.removeCallbacks(updateUIRunnable);
								//每隔30毫秒更新UI
								uiHandler.post(updateUIRunnable);
							}
						}
					}
				};
				player.setOnStatusChangeListener(statusListener);
				// playerPrepared is set before onPrepared runs, so the seek bar and play button
				// work from that moment.
				preparedListener = new CRPlayer.KSongOnPreparedFinishedListener() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onPreparedFinished() {
						if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14599, new Class[0], Void.TYPE).isSupported) {
							playerPrepared = true;
							onPrepared();
						}
					}
				};
				player.setOnSKongPreparedFinishedListener(preparedListener);
				// When a song ends, the screen resets its progress, shows the loading spinner and
				// loads the stream again from the start, unless the device is offline.
				completionListener = new CRPlayer.KSongOnCompletionListener() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onCompletion(MediaPlayer mp) {
						if (!PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 14600, new Class[]{MediaPlayer.class}, Void.TYPE).isSupported) {
							// resumePosition goes back to -1 before the replay, so playKSong
							// starts the stream from the beginning.
							playerPrepared = false;
							resumePosition = -1;
							bufferPercent = 0;
							uiHandler.removeCallbacks(updateUIRunnable);
							resetProgressViews();
							showLoadingView();
							if (lrcView != null && lrcView.getHasLrc()) {
								lrcView.showLrc(0);
							}
							// Offline, nothing is reloaded; errorPending makes the next
							// resumePlayback reload through the error path.
							if (!NetworkUtil.isNetworkConnectivity(context)) {
								AppUtils.showToast(context, "请检查网络连接");
								errorPending = true;
							} else {
								if (null != ksong) {
									//重新绑定Listener
									rebindPlayerListeners();
									playKSong(true, false);
								}
							}
						}
					}
				};
				player.setOnKSongCompletionListener(completionListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新状态
	 */
	private void onPrepared() {
		// Brings the play icon, time labels, seek bar and lyrics in line with the newly prepared
		// player and shows the bottom controls.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14515, new Class[0], Void.TYPE).isSupported) {
			//初始化播放按钮状态
			refreshPlayState();
			//初始化时间视图
			updateTimeOnPrepare();
			//初始化播放进度视图
			updateTimeOnSeek();
			syncProgressState();
			showLrcView();
			bottomLayout.setVisibility(View.VISIBLE);

			// An idle or paused player gets one static draw at resumePosition; any other status
			// restarts the 30 ms refresh loop.
			if ((player.getStatus() == Status.idle) || (player.getStatus() == Status.paused)) {
				updateProgress(resumePosition, duration);
			} else {
				uiHandler.removeCallbacks(updateUIRunnable);
				//开启定时器
				uiHandler.post(updateUIRunnable);
			}
		}
	}

	/**
	 * 展示歌词
	 */
	private void showLrcView() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14516, new Class[0], Void.TYPE).isSupported) {
			loadingProgress.setVisibility(View.GONE);
			lrcView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏歌词，放之以loading
	 */
	private void showLoadingView() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14517, new Class[0], Void.TYPE).isSupported) {
			loadingProgress.setVisibility(View.VISIBLE);
			lrcView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化SeekBar，设置播放点改变监听器
	 */
	private void setupSeekBarListener() {
		// Only the end of a drag acts: it seeks when the target is already buffered, and the
		// lyrics jump to the target even while the player is idle.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14518, new Class[0], Void.TYPE).isSupported) {
			if (seekBar != null) {
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						if (!PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 14601, new Class[]{SeekBar.class}, Void.TYPE).isSupported) {
							seeking = true;
						}
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// seeking is cleared first, so the refresh loop may move the thumb again,
						// for instance back to the real position when the seek was refused.
						if (!PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 14602, new Class[]{SeekBar.class}, Void.TYPE).isSupported) {
							seeking = false;
							if (playerPrepared) {
								try {
									//点击进度条
									if (EventHelper.isRubbish(context, "player_seekbar_touch", 300)) {
										return;
									}

									// seekPosition and resumePosition take the dragged value
									// before the buffer check, so a later resumePlayback seeks
									// there even when this seek is refused.
									final int progress = seekBar.getProgress();
									seekPosition = progress;
									resumePosition = progress;

									if (player != null) {
										if (ksong != null) {//不能播放没有缓冲的进度
											// Allowed only inside the buffered range: with buffer
											// 50 and duration 240000 the limit is 120000 ms, so a
											// drop at 150000 is ignored; on one listed device
											// model the whole stream must also be buffered.
											if ((player.getBuffer() * duration / 100 >= progress)
													&& (!android.os.Build.MODEL.equalsIgnoreCase("Coolpad 9970") || player.getBuffer() >= 100)) {
												//上述验证通过则跳转
												if (player.getStatus() != com.telmerex.music.Status.idle) {
													// An idle player is not told to seek; only the
													// lyrics move to the target.
													player.seekTo(progress);
													updateTimeText();
												}
												showLrcAtTime(progress);
											}
										} else {
											// Without a KSong the bar is reset to 0.
											seekBar.setProgress(0);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Writes the player's current position and duration to the two labels, read straight from the
	 * player rather than from the fields.
	 */
	private void updateTimeText() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14519, new Class[0], Void.TYPE).isSupported && player != null) {
			final int currentPos = player.getCurrenPostion();
			int duration = player.getDuration();
			String currentPosition = MusicPlayer.musicTimeFormat(currentPos);
			// A position above 60,000,000 ms together with a zero duration is treated as a bad
			// reading and shown as 00:00.
			if (currentPos > 60 * 1000 * 1000 && duration == 0) {
				Log.i("KSongDetailsActivity", "KSongDetailsActivity >>>> getCurrentPosition Error");
				currentPosition = "00:00";
			}
			String totalPosition = MusicPlayer.musicTimeFormat(duration);

			if (positionView != null) {
				positionView.setText(currentPosition);
			}

			if (durationView != null) {
				durationView.setText(totalPosition);
			}
		}
	}

	/**
	 * 更新进度
	 */
	private void updateProgress(int position, int length) {
		// Like updateTimeText but for values passed in; it also sets the seek bar's max and
		// progress and moves the lyrics to position.
		if (!PatchProxy.proxy(new Object[]{position, length}, this, changeQuickRedirect, false, 14520, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
			try {
				if (player != null) {
					String currentPosition = MusicPlayer.musicTimeFormat(position);
					if (position > 60 * 1000 * 1000 && length == 0) {
						Log.i("KSongDetailsActivity", "KSongDetailsActivity >>>> getCurrentPosition Error");
						currentPosition = "00:00";
					}
					String totalPosition = MusicPlayer.musicTimeFormat(length);

					if (positionView != null) {
						positionView.setText(currentPosition);
					}

					if (durationView != null) {
						durationView.setText(totalPosition);
					}
					// Unlike UpdateUIRunnable, this does not check seeking, so it moves the thumb
					// even during a drag.
					seekBar.setMax(length);
					seekBar.setProgress(position);
					lrcView.showLrc(position);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新播放状态
	 */
	private void refreshPlayState() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14521, new Class[0], Void.TYPE).isSupported) {
			//更新播放按钮状态
			updatePlayIcon();
		}
	}

	/**
	 * 更新播放按钮状态
	 */
	private void updatePlayIcon() {
		// Shows the pause drawable while the player reports it is playing and the play drawable
		// otherwise.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14522, new Class[0], Void.TYPE).isSupported && player != null && playPauseButton != null) {
			if (player.GetPlayStatus()) {
				showPauseIcon();
			} else {
				showPlayIcon();
			}
		}
	}

	/**
	 * 初始化时间
	 */
	private void updateTimeOnPrepare() {
		// Runs only when both time labels are bound.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14523, new Class[0], Void.TYPE).isSupported && positionView != null && durationView != null) {
			updateTimeText();
		}
	}

	/**
	 * Same guard and result as updateTimeOnPrepare; onPrepared calls both in a row.
	 */
	private void updateTimeOnSeek() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14524, new Class[0], Void.TYPE).isSupported && positionView != null && durationView != null) {
			updateTimeText();
		}
	}

	/**
	 * 初始化播放进度
	 */
	private void syncProgressState() {
		// Installs the seek bar listener again, loads the clamped position and duration into the
		// fields, and then sets the bar once more from the player's raw values.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14525, new Class[0], Void.TYPE).isSupported) {
			setupSeekBarListener();
			readPlayerProgress();
			if (player != null) {
				// These raw values are not clamped, so the bar may briefly differ from
				// seekPosition until the next loop tick.
				final int currentPos = player.getCurrenPostion();
				int duration = player.getDuration();
				if (seekBar != null) {
					seekBar.setMax(duration);
					seekBar.setProgress(currentPos);
				}
			}
		}
	}

	/**
	 * 加载背景图片
	 */
	private void loadBackgroundImage() {
		// Loads the cover into the header only when a KSong with a picture URL is present.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14526, new Class[0], Void.TYPE).isSupported && ksong != null && ksong.pic != null) {
			ImageLoaderUtils.load(this, backgroundImage, ksong.pic, true);
		}
	}

	/**
	 * 处理播放器状态
	 */
	private void handlePlayerStatus(Status newStatus) {
		// Turns each player status into the play or pause icon and, on an error, reloads the
		// stream from resumePosition.
		if (!PatchProxy.proxy(new Object[]{newStatus}, this, changeQuickRedirect, false, 14527, new Class[]{Status.class}, Void.TYPE).isSupported) {
			// A null status shows the play icon.
			if (newStatus == null) {
				//默认状态
				showPlayIcon();
			} else if (newStatus == com.telmerex.music.Status.started) {
				//正在播放
				showPauseIcon();
			} else if ((newStatus == com.telmerex.music.Status.paused) || (newStatus == com.telmerex.music.Status.stopped)
					|| (newStatus == com.telmerex.music.Status.end) || (newStatus == com.telmerex.music.Status.error)
					|| (newStatus == com.telmerex.music.Status.idle)) {
				//暂停、停止、结束、异常状态
				showPlayIcon();
				// The error path is also reached on purpose from resumePlayback when errorPending
				// is set.
				if (newStatus == com.telmerex.music.Status.error) {
					resetProgressViews();
					if (null != ksong) {
						//重新绑定Listener
						uiHandler.removeCallbacks(updateUIRunnable);
						rebindPlayerListeners();
						// stop is true here, unlike the first start in onCreate; resumePosition is
						// used as the start point.
						playKSong(true, true);
						// Draws the saved position at once, so the bar and lyrics do not sit at
						// zero while the stream reloads.
						updateProgress(resumePosition, duration);
					}
				}
			}
		}
	}

	/**
	 * Puts the position label, progress and buffered progress back to zero; the duration label is
	 * left as it was.
	 */
	private void resetProgressViews() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14528, new Class[0], Void.TYPE).isSupported) {
			String time = MusicPlayer.musicTimeFormat(0);
			if (positionView != null) {
				positionView.setText(time);
			}
			if (seekBar != null) {
				seekBar.setProgress(0);
				seekBar.setSecondaryProgress(0);
			}
		}
	}

	/**
	 * Copies the player's position and duration into the shared fields and the seek bar.
	 */
	private void readPlayerProgress() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14529, new Class[0], Void.TYPE).isSupported && player != null) {
			seekPosition = player.getCurrenPostion();
			duration = player.getDuration();
			// An out-of-range position snaps to the duration, for example -5 becomes 180000 for a
			// 180000 ms song.
			if (seekPosition > duration || seekPosition < 0) {
				seekPosition = duration;
			}
			if (seekBar != null) {
				seekBar.setMax(duration);
				seekBar.setProgress(seekPosition);
			}
		}
	}

	/**
	 * 刷新播放状态
	 */
	private void refreshPlayIconState() {
		// Same effect as refreshPlayState; resumeOnReturn uses this one.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14530, new Class[0], Void.TYPE).isSupported) {
			updatePlayIcon();
		}
	}

	@Override
	public void onDestroy() {
		// Tears down in dependency order: views, the lyric task, player listeners, the player
		// itself, queued UI work, headset and phone listeners, audio focus, and context last.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14531, new Class[0], Void.TYPE).isSupported) {
			try {
				backgroundImage = null;
				overlayView = null;
				backgroundView = null;
				lrcView = null;
				playPauseButton = null;
				seekBar = null;
				positionView = null;
				durationView = null;
				scrollView = null;
				detailFragment = null;
				commentEdit = null;
				sendButton = null;
				micButton = null;
				bottomLayout = null;
				commentLayout = null;

				// Cancelling the parse task stops its onPostExecute from reaching the lyric view
				// that was just nulled.
				if (lrcTask != null) {
					lrcTask.cancel(true);
					lrcTask = null;
				}

				// Listeners are detached before stop and release, so the shared singleton keeps no
				// reference to this screen.
				player.removeBufferingUpdateListener();
				player.removePreparedFinishedListener();
				player.removeCompletionListener();
				player.removeStatusChangeListener();
				bufferingListener = null;
				preparedListener = null;
				completionListener = null;
				statusListener = null;
				// The player field is nulled after release, so later code here must null-check it.
				player.stop();
				player.release();
				player = null;
				// Removing all callbacks and messages discards any pending UpdateUIRunnable and
				// delayed resume messages before the handler is dropped.
				if (null != uiHandler) {
					uiHandler.removeCallbacksAndMessages(null);
					uiHandler = null;
				}
				if (null != updateUIRunnable) {
					updateUIRunnable = null;
				}

				// The unregister calls still need context, so context is nulled only at the end of
				// the try.
				HeadsetUtil.unregistHeadsetStateListener(context, headsetStateListener);
				HeadsetUtil.unregistMediaButtonStateListener(mediaButtonListener);

				headsetStateListener = null;
				mediaButtonListener = null;
				ksong = null;
				accompaniment = null;
				// getAudioFocusListener may create a fresh listener and handler here if none
				// exist, so abandoning focus always has a listener to pass.
				if (getAudioFocusListener() != null) {
					audioFocus(false);
				}
				if (audioHandler != null) {
					audioHandler.removeCallbacksAndMessages(null);
					audioHandler = null;
				}
				audioFocusListenerImpl = null;
				// Undoes registerTelephoneListener.
				TelephoneMonitor.unregisTelephoneListener(context);
				context = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onDestroy();
		}
	}

	public void audioFocus(boolean focus) {
		// Requests transient focus on the music stream, or abandons it; abandoning works only with
		// the same listener object, which getAudioFocusListener keeps in a field.
		if (!PatchProxy.proxy(new Object[]{new Byte(focus ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 14533, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			AudioManager am = (AudioManager) KSongDetailsActivity.this.getSystemService(Context.AUDIO_SERVICE);
			AudioManager.OnAudioFocusChangeListener afListener = (AudioManager.OnAudioFocusChangeListener) getAudioFocusListener();
			if (focus) {
				am.requestAudioFocus(afListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			} else {
				am.abandonAudioFocus(afListener);
			}
		}
	}

	/**
	 * Handles the delayed focus messages; arg1 carries the AudioManager focus-change code.
	 */
	private static class AudioHandler extends Handler {
		public static ChangeQuickRedirect changeQuickRedirect;
		/**
		 * Weak reference, so a message queued for up to 400 ms does not keep a finished activity
		 * alive; messages are dropped once it is collected.
		 */
		private final WeakReference<KSongDetailsActivity> activityRef;

		public AudioHandler(KSongDetailsActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 14605, new Class[]{Message.class}, Void.TYPE).isSupported
					&& activityRef != null && activityRef.get() != null) {
				KSongDetailsActivity activity = activityRef.get();
				int focusChange = msg.arg1;
				Log.d("musicplayerservice", "focusChange:" + focusChange);
				// Read once and kept in the static field, so all instances share the model string.
				if (deviceModel == null) {
					deviceModel = Build.MODEL;
				}
				switch (focusChange) {
					// A transient loss pauses playback and marks it for resuming; on one listed
					// model the mark is set even when playback was not running.
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
						try {
							if (activity.player.GetPlayStatus()) {
								activity.pauseMusic();
								resumeAfterFocusLoss = true;
							} else if (deviceModel.contains("910e")) {
								//910e及时改变焦点
								resumeAfterFocusLoss = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// A permanent loss pauses but does not set the resume mark, so regaining focus
					// later does not restart playback.
					case AudioManager.AUDIOFOCUS_LOSS:
						try {
							if (activity.player.GetPlayStatus()) {
								activity.pauseMusic();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case AudioManager.AUDIOFOCUS_GAIN:
						try {

							// Regained focus resumes only when the mark is set and the device is
							// not one excluded model; the mark is cleared after either branch.
							if (!"Coolpad 5895".equalsIgnoreCase(deviceModel) && resumeAfterFocusLoss) {
								if (activity.player.getStatus() == com.telmerex.music.Status.paused) {
									if (Build.MANUFACTURER.contains("samsung") || deviceModel.contains("910e")) {
										if (!deviceModel.contains("SM-A3009")) {
											activity.resumePlayback();
										}
									} else {
										// For most devices the resume goes through UIHandler
										// message 1 after 10 ms, and that handler calls
										// resumePlayback.
										activity.uiHandler.sendEmptyMessageDelayed(1, 10);
									}
								} else if (activity.player.getStatus() == com.telmerex.music.Status.started) {
									if (deviceModel.contains("910e")) {
										activity.resumePlayback();
									}
								}
								resumeAfterFocusLoss = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
				}
			}
		}
	}

	private Object getAudioFocusListener() {
		// Creates the audio handler and focus listener on first use and returns the same listener
		// object until it is nulled.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14565, new Class[0], Object.class);
		if (proxyResult.isSupported) {
			return proxyResult.result;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			return null;
		} else {
			if (audioHandler == null) {
				audioHandler = new AudioHandler(this);
			}
			if (audioFocusListenerImpl == null) {
				audioFocusListenerImpl = new AudioManager.OnAudioFocusChangeListener() {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void onAudioFocusChange(int focusChange) {
						if (!PatchProxy.proxy(new Object[]{focusChange}, this, changeQuickRedirect, false, 14591, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
							// Debounce: each focus change removes the pending message and queues
							// its own 400 ms later, so a loss followed by a gain within 100 ms
							// leads to only the gain being handled.
							audioHandler.removeMessages(0);
							audioHandler.sendMessageDelayed(audioHandler.obtainMessage(0, focusChange, 0), 400);
						}
					}
				};
			}
			return audioFocusListenerImpl;
		}
	}

	@Override
	public void onClick(View v) {
		// Sends clicks from the play button, send button and microphone button to their actions; a
		// click on the comment field does nothing.
		if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14554, new Class[]{View.class}, Void.TYPE).isSupported) {
			int viewId = v.getId();
			if (viewId == R.id.player_play_pause_btn) {
				//播放和暂停点击事件
				togglePlayPause();
			} else if (viewId == R.id.edt_comment) {

			} else if (viewId == R.id.img_send) {
				//发送按钮
				if (!AppUtils.isUserLogin()) {
					// Sending needs a logged-in user; otherwise the login screen opens and the
					// typed text stays in the field.
					AppUtils.showToast(context, "您还未登录，请先登录");
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				} else {
					sendComment();
				}
			} else if (viewId == R.id.ib_mic) {
				onKSingClick();
			}
		}
	}

	private void fetchAccompaniment() {
		// Does nothing without a KSong; on success it stores the accompaniment and starts lyric
		// parsing, and on a network error it only clears accompanimentLoaded.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14555, new Class[0], Void.TYPE).isSupported && ksong != null) {
			CmdGetAccompaniment cmdGetAccompaniment = new CmdGetAccompaniment();
			cmdGetAccompaniment.request.kSongId = ksong.ksongId;

			NetworkManager.getInstance().connector(context, cmdGetAccompaniment, new QuietHandler(context) {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void networkEnd(Object annotate) {
					if (!PatchProxy.proxy(new Object[]{annotate}, this, changeQuickRedirect, false, 14574, new Class[]{Object.class}, Void.TYPE).isSupported && annotate != null) {
						try {
							CmdGetAccompaniment result = (CmdGetAccompaniment) annotate;
							if (result.response.accompaniment != null) {
								accompaniment = result.response.accompaniment;
								accompanimentLoaded = true;
								// The lyric text is parsed as a string (isFile false), with the
								// song id as the key for LyricsManage.
								initLrc(String.valueOf(accompaniment.song_id), accompaniment.lyric, false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void networkError(Object annotate, String resultCode, String message) {
					if (!PatchProxy.proxy(new Object[]{annotate, resultCode, message}, this, changeQuickRedirect, false, 14575, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
						accompanimentLoaded = false;
					}
				}
			});
		}
	}

	private void onKSingClick() {
		// Opens the recorder at once when the accompaniment is known; otherwise it fetches it
		// first, behind a progress dialog.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14556, new Class[0], Void.TYPE).isSupported) {
			if (accompanimentLoaded) {
				openKSongRecord();
			} else if (!NetworkUtil.isNetworkConnectivity(context)) {
				AppUtils.showToast(context, "请检查网络连接");
			} else if (ksong != null) {
				CmdGetAccompaniment cmdGetAccompaniment = new CmdGetAccompaniment();
				cmdGetAccompaniment.request.kSongId = ksong.ksongId;
				// The dialog key is held in an AtomicReference so both anonymous callbacks can
				// close the same dialog.
				final AtomicReference dialogKey = new AtomicReference();
				// The progress dialog is shown with a delay and closed by key in both the success
				// and the error callback.
				dialogKey.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等..."));
				NetworkManager.getInstance().connector(context, cmdGetAccompaniment, new QuietHandler(context) {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void networkEnd(Object annotate) {
						if (!PatchProxy.proxy(new Object[]{annotate}, this, changeQuickRedirect, false, 14576, new Class[]{Object.class}, Void.TYPE).isSupported) {
							try {
								DialogManager.closeDialog((String) dialogKey.get());

								if (annotate != null) {
									CmdGetAccompaniment result = (CmdGetAccompaniment) annotate;
									if (result.response.accompaniment != null) {
										accompaniment = result.response.accompaniment;
										accompanimentLoaded = true;
										openKSongRecord();
									} else {
										AppUtils.showToast(context, "该歌曲已下线，无法获取伴奏数据");
									}
								} else {
									AppUtils.showToast(context, "该歌曲已下线，无法获取伴奏数据");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void networkError(Object annotate, String resultCode, String message) {
						if (!PatchProxy.proxy(new Object[]{annotate, resultCode, message}, this, changeQuickRedirect, false, 14577, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
							DialogManager.closeDialog((String) dialogKey.get());
							accompanimentLoaded = false;
							AppUtils.showToast(context, "数据获取失败，请重试");
						}
					}
				});

			} else {
				AppUtils.showToast(context, "数据获取失败，请重试");
			}
		}
	}

	private void openKSongRecord() {
		// Hands the audio over to the recording screen: pauses, stops and releases the shared
		// player, detaches listeners and abandons focus before launching it.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14557, new Class[0], Void.TYPE).isSupported) {
			try {
				// Nothing happens until the stream is prepared; the microphone tap is then ignored
				// with no message.
				if (playerPrepared) {
					// Set first, so the refresh loop stops updating while the player is being torn
					// down, and resumeOnReturn's delayed runnable reloads the stream when this
					// screen resumes.
					returningFromRecord = true;
					pauseMusic();
					player.stop();
					player.release();
					// The status is set to idle by hand after release, so togglePlayPause and
					// resumeOnReturn treat the player as needing a reload.
					player.setStatus(com.telmerex.music.Status.idle);
					player.removeBufferingUpdateListener();
					player.removePreparedFinishedListener();
					player.removeCompletionListener();
					player.removeStatusChangeListener();

					if (getAudioFocusListener() != null) {
						audioFocus(false);
					}
					if (audioHandler != null) {
						audioHandler.removeCallbacksAndMessages(null);
						audioHandler = null;
					}
					audioFocusListenerImpl = null;
					// Launched last, after the focus listener and audio handler are dropped;
					// getAudioFocusListener creates new ones when playback restarts.
					ActivityFunctionManager.tryToShowKSongRecord(context, accompaniment);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送评论或回复评论
	 */
	private void sendComment() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14558, new Class[0], Void.TYPE).isSupported) {
			// The fragment tracks whether a comment was chosen for a reply; the reply flag is
			// cleared only when the reply request was sent.
			if (detailFragment.getIsReplyComment()) {
				if (replyComment()) {
					detailFragment.setIsReplyComment(false);
				}
			} else {
				publishComment();
			}
		}
	}

	/**
	 * 回复当前选中的评论，请求已发出时返回true
	 */
	private boolean replyComment() {
		// Returns true only when the request was sent; empty text, more than 140 characters after
		// trimming, or a null context show a toast and return false.
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14559, new Class[0], Boolean.TYPE);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		} else {
			String content;
			// A null Editable is treated as empty text.
			if (commentEdit.getText() == null) {
				content = null;
			} else {
				content = commentEdit.getText().toString().trim().trim();
			}
			if (TextUtils.isEmpty(content)) {
				AppUtils.showToast(context, "请输入评论");
			} else if (content != null && content.length() > 140) {
				AppUtils.showToast(context, "评论不能超过140字");
			} else if (context == null) {
				AppUtils.showToast(context, "未成功");
			} else {
				// The fragment is marked busy so loadMoreComments does not page while the reply is
				// in flight; both result paths clear the mark.
				detailFragment.setIsLoadingData(true);
				AppUtils.hideInputKeyboard(context, commentEdit);
				commentLayout.requestFocus();
				CmdReplyResComment cmdReplyResComment = new CmdReplyResComment();
				cmdReplyResComment.request.resId = ksong.ksongId;
				// The reply targets the comment currently selected in the fragment.
				cmdReplyResComment.request.commentId = detailFragment.getCurrentComment().id;
				cmdReplyResComment.request.content = content;
				cmdReplyResComment.request.resType = TYPE_KSONG;
				final AtomicReference dialogKey = new AtomicReference();
				// The progress dialog appears only if the request takes longer than 500.
				dialogKey.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等...", 500));
				NetworkManager.getInstance().connector(context, cmdReplyResComment, new QuietHandler(context) {
					public static ChangeQuickRedirect changeQuickRedirect;

					@Override
					public void networkEnd(Object annotate) {
						if (!PatchProxy.proxy(new Object[]{annotate}, this, changeQuickRedirect, false, 14578, new Class[]{Object.class}, Void.TYPE).isSupported) {
							onReplySuccess(annotate, dialogKey);
						}
					}

					@Override
					public void networkError(Object annotate, String resultCode, String message) {
						if (!PatchProxy.proxy(new Object[]{annotate, resultCode, message}, this, changeQuickRedirect, false, 14579, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
							try {
								detailFragment.setIsLoadingData(false);
								DialogManager.closeDialog((String) dialogKey.get());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Error codes -101 and -100 store isBlackList values 2 and 1, which
							// publishComment checks before any later send; -99 only shows a toast.
							if ("-101".equals(resultCode)) {
								NetConfig.setConfig("isBlackList", "2", true);
								if (TextUtils.isEmpty(message)) {
									AppUtils.showToast(context, "您已被系统禁言");
								} else {
									AppUtils.showToast(context, message);
								}
							} else if ("-100".equals(resultCode)) {
								NetConfig.setConfig("isBlackList", "1", true);
								if (TextUtils.isEmpty(message)) {
									AppUtils.showToast(context, "您已被系统拉黑");
								} else {
									AppUtils.showToast(context, message);
								}
							} else if ("-99".equals(resultCode)) {
								if (TextUtils.isEmpty(message)) {
									AppUtils.showToast(context, "该用户已被系统拉黑");
								} else {
									AppUtils.showToast(context, message);
								}
							} else {
								AppUtils.showToast(context, message);
							}
						}
					}
				});
				return true;
			}
			return false;
		}
	}

	/**
	 * 回复成功后拉取最新一条评论并刷新列表
	 */
	private void onReplySuccess(Object result, final AtomicReference<String> dialogKey) {
		// Closes the reply dialog, shows success or failure, then fetches the newest comment to
		// update the count and the local list.
		if (!PatchProxy.proxy(new Object[]{result, dialogKey}, this, changeQuickRedirect, false, 14560, new Class[]{Object.class, AtomicReference.class}, Void.TYPE).isSupported) {
			// The reply result is cast without a type check. The resCode chooses the success or
			// failure toast and whether the newest comment is added.
			final String resCode = (result instanceof CmdReplyResComment ? (CmdReplyResComment) result : null).response.resCode;
			CmdGetResComments cmdGetResComments = new CmdGetResComments();
			cmdGetResComments.request.resId = ksong.ksongId;
			cmdGetResComments.request.resType = TYPE_KSONG;
			// Only the newest comment is fetched (page 1, one row) and, when the reply succeeded,
			// prepended to the local "new" list, not the whole list.
			cmdGetResComments.request.pageNum = 1;
			cmdGetResComments.request.maxRows = 1;
			NetworkManager.getInstance().connector(context, cmdGetResComments, new QuietHandler(context) {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void networkEnd(Object annotate) {
					if (!PatchProxy.proxy(new Object[]{annotate}, this, changeQuickRedirect, false, 14580, new Class[]{Object.class}, Void.TYPE).isSupported) {
						try {
							detailFragment.setIsLoadingData(false);
							commentEdit.setText("");
							commentEdit.setHint(hintSpan);
							DialogManager.closeDialog(dialogKey.get());
							// The toast reports the reply's own resCode, not the result of this
							// follow-up fetch.
							AppUtils.showToast(context, "0".equals(resCode) ? "评论成功" : "评论失败");
							// The comment count heading uses totalRows from the one-row fetch.
							detailFragment.setCommentNewCount(((CmdGetResComments) annotate).response.totalRows);
							detailFragment.getNewCommentTextview().setText("最新评论(" + detailFragment.getCommentNewCount() + ")");
							scrollView.setVisibility(View.VISIBLE);
							if ("0".equals(resCode)) {
								detailFragment.getDataListNew().add(0, ((CmdGetResComments) annotate).response.list.get(0));
							}
							// The adapter is emptied and refilled from the fragment's list, so the
							// prepended comment appears, and the list height is then recalculated.
							detailFragment.getCommentAdapter("new").clear();
							detailFragment.getCommentAdapter("new").addAll(detailFragment.getDataListNew());
							detailFragment.fixListViewHeight(detailFragment.getCommentNewListView());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void networkError(Object annotate, String resultCode, String message) {
					if (!PatchProxy.proxy(new Object[]{annotate, resultCode, message}, this, changeQuickRedirect, false, 14581, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
						try {
							detailFragment.setIsLoadingData(false);
							AppUtils.showToast(context, "回复失败");
							DialogManager.closeDialog(dialogKey.get());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * 发表新评论
	 */
	private void publishComment() {
		// Checks the text and the stored isBlackList state, then sends a new comment and fetches
		// the newest comment for the fragment.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14561, new Class[0], Void.TYPE).isSupported) {
			String content = commentEdit.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				AppUtils.showToast(context, "请输入评论");
			} else if (content.length() > 140) {
				AppUtils.showToast(context, "输入评论不能超过140字！");
			} else {
				// Counts newline characters: six newlines (seven lines) pass and seven newlines
				// (eight lines) are refused.
				int lineBreaks = 0;
				Matcher matcher = Pattern.compile("\n").matcher(content);
				while (matcher.find()) {
					lineBreaks++;
				}
				// The stored isBlackList values 1 and 2 come from earlier error responses, so a
				// blocked user is stopped here without a request.
				if (lineBreaks > 6) {
					AppUtils.showToast(context, "输入评论不能超过7行！");
				} else if ("1".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
					AppUtils.showToast(context, "您已被系统拉黑");
				} else if ("2".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
					AppUtils.showToast(context, "您已被系统禁言");
				} else {
					UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
					// A logged-in user needs a non-null loginAccountId above 0; otherwise the
					// login screen opens.
					if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0L) {
						detailFragment.setIsLoadingData(true);
						AppUtils.hideInputKeyboard(context, commentEdit);
						CmdSendResComment cmdSendResComment = new CmdSendResComment();
						cmdSendResComment.request.resId = ksong.ksongId;
						cmdSendResComment.request.content = content;
						cmdSendResComment.request.resType = TYPE_KSONG;
						final AtomicReference dialogKey = new AtomicReference();
						dialogKey.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等...", 500));
						NetworkManager.getInstance().connector(context, cmdSendResComment, new QuietHandler(context) {
							public static ChangeQuickRedirect changeQuickRedirect;

							@Override
							public void networkEnd(Object annotate) {
								if (!PatchProxy.proxy(new Object[]{annotate}, this, changeQuickRedirect, false, 14582, new Class[]{Object.class}, Void.TYPE).isSupported && annotate != null) {
									try {
										// Only a CmdSendResComment result triggers the follow-up
										// fetch; any other result leaves the dialog and the input
										// as they are.
										if (annotate instanceof CmdSendResComment) {
											//拉取最新一条评论
											CmdGetResComments cmdGetResComments = new CmdGetResComments();
											cmdGetResComments.request.resId = ksong.ksongId;
											cmdGetResComments.request.resType = TYPE_KSONG;
											cmdGetResComments.request.pageNum = 1;
											cmdGetResComments.request.maxRows = 1;
											// Fetches page 1 with one row, the newest comment, and
											// passes the whole command to the fragment through
											// updateComment.
											NetworkManager.getInstance().connector(context, cmdGetResComments, new QuietHandler(context) {
												public static ChangeQuickRedirect changeQuickRedirect;

												@Override
												public void networkEnd(Object commentsResult) {
													if (!PatchProxy.proxy(new Object[]{commentsResult}, this, changeQuickRedirect, false, 14584, new Class[]{Object.class}, Void.TYPE).isSupported) {
														try {
															commentEdit.setText("");
															commentEdit.setHint(hintSpan);
															DialogManager.closeDialog((String) dialogKey.get());
															if (commentsResult != null && commentsResult instanceof CmdGetResComments) {
																CmdGetResComments comments = (CmdGetResComments) commentsResult;
																detailFragment.updateComment(comments);
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}

												@Override
												public void networkError(Object commentsResult, String resultCode, String message) {
													if (!PatchProxy.proxy(new Object[]{commentsResult, resultCode, message}, this, changeQuickRedirect, false, 14585, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
														try {
															detailFragment.setIsLoadingData(false);
															DialogManager.closeDialog((String) dialogKey.get());
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}
											});
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void networkError(Object annotate, String resultCode, String message) {
								if (!PatchProxy.proxy(new Object[]{annotate, resultCode, message}, this, changeQuickRedirect, false, 14583, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
									try {
										// A failed send also clears the input, so the typed text
										// is lost, and then the same error codes as replies are
										// handled.
										detailFragment.setIsLoadingData(false);
										commentEdit.setText("");
										commentEdit.setHint(hintSpan);
									} catch (Exception e) {
										e.printStackTrace();
									}
									DialogManager.closeDialog((String) dialogKey.get());
									if ("-101".equals(resultCode)) {
										NetConfig.setConfig("isBlackList", "2", true);
										if (TextUtils.isEmpty(message)) {
											AppUtils.showToast(context, "您已被系统禁言");
										} else {
											AppUtils.showToast(context, message);
										}
									} else if ("-100".equals(resultCode)) {
										NetConfig.setConfig("isBlackList", "1", true);
										if (TextUtils.isEmpty(message)) {
											AppUtils.showToast(context, "您已被系统拉黑");
										} else {
											AppUtils.showToast(context, message);
										}
									} else if ("-99".equals(resultCode)) {
										if (TextUtils.isEmpty(message)) {
											AppUtils.showToast(context, "该用户已被系统拉黑");
										} else {
											AppUtils.showToast(context, message);
										}
									} else {
										AppUtils.showToast(context, message);
									}
								}
							}
						});
					} else {
						AppUtils.showToast(context, "您还未登录，请先登录");
						startActivity(new Intent(context, LoginActivity.class));
					}
				}
			}
		}
	}


	/**
	 * Taken from the isScrollToComment extra; it decides whether the bar starts visible and
	 * whether locateComment scrolls.
	 */
	private boolean scrollToComment;

	public void locateComment() {

		// Scrolls to the end of the details and chart area and slides the comment bar in, only
		// when the screen was opened to show comments.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14550, new Class[0], Void.TYPE).isSupported) {
			if (scrollToComment) {
				// Speed 10 gives a 300 ms scroll in onScrollviewScrollTo.
				onScrollviewScrollTo(detailFragment.getDetailsAndKSongChartHeight(), 10);
				commentLayout.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator());
				commentInputVisible = true;
			}
		}
	}

	@Override
	public void onPause() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14551, new Class[0], Void.TYPE).isSupported) {
			super.onPause();
			if (null != commentEdit) {
				// Focus moves to the comment layout before the keyboard is hidden, so the edit
				// field gives up focus.
				commentLayout.requestFocus();
				AppUtils.hideInputKeyboard(context, commentEdit);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14552, new Class[0], Void.TYPE).isSupported) {
			super.onBackPressed();
		}
	}

	/**
	 * scrollview的scrollTo方法添加速度
	 */
	public void onScrollviewScrollTo(int x, int speed) {
		// The first argument is used as the target scrollY; the duration is speed / 10 * 300 ms
		// capped at 1000, so speed 10 gives 300 ms and speed 50 gives 1500, cut to 1000.
		if (!PatchProxy.proxy(new Object[]{x, speed}, this, changeQuickRedirect, false, 14553, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
			ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollY", new int[]{x});
			//滑动的
			AnimatorSet animatorSet = new AnimatorSet();
			//  速度控制,最长1秒
			long dur = (long) (speed / 10f * 300);
			animatorSet.setDuration(dur > 1000 ? 1000 : dur);
			animatorSet.play(animator);
			animatorSet.start();
		}
	}

	private void setupCommentInput() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14542, new Class[0], Void.TYPE).isSupported) {
			// All three views send their clicks to onClick.
			setClickListeners(commentEdit, sendButton, micButton);

			// The send icon switches to the selected drawable tinted with the theme's primary
			// color while the trimmed text is not empty.
			commentEdit.addTextChangedListener(new TextWatcher() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (!PatchProxy.proxy(new Object[]{s, start, before, count}, this, changeQuickRedirect, false, 14569, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
						//评论回复内容
						if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
							// Blank or whitespace-only text shows the plain drawable with no tint.
							sendButton.setImageResource(R.drawable.comment_send_nor);
							sendButton.clearColorFilter();
						} else {
							sendButton.setImageResource(R.drawable.comment_send_sel);
							sendButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// 滚动监听
			scrollView.setOnScrollListener(new ScrollViewX.OnScrollListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onTouchDown() {
				}

				@Override
				public void onScrollingUp() {
					if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14570, new Class[0], Void.TYPE).isSupported) {
						//向上滑动
						hideCommentEditText();
					}
				}

				@Override
				public void onScrollingDown() {
					if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14571, new Class[0], Void.TYPE).isSupported) {
						//向下滑动
						tryToShowCommentEditText();
					}
				}

				@Override
				public void onScrollToTop() {
					if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14572, new Class[0], Void.TYPE).isSupported) {
						hideCommentEditText();
					}
				}

				@Override
				public void onScrollToBottom() {
					if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14573, new Class[0], Void.TYPE).isSupported) {
						loadMoreComments();
					}
				}
			});
		}
	}

	private synchronized void loadMoreComments() {
		// Shows the comment bar and requests the next comment page unless the fragment is busy,
		// there is no paginator, or the list is empty.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14543, new Class[0], Void.TYPE).isSupported) {
			tryToShowCommentEditText();
			// Synchronized plus the fragment's busy flag keep repeated bottom-scroll events from
			// requesting the same page twice.
			if (!detailFragment.isLoadingData()) {
				Paginator paginator = ((LoadMoreListView) findViewById(R.id.listview_comment_new)).getPaginator();
				if (paginator == null || (((LoadMoreListView) findViewById(R.id.listview_comment_new)).getAdapter().getCount() == 0)) {
					return;
				}
				// On the last page the toast is shown once and hasMoreComments becomes false,
				// which stops both toasts and requests until changeKSongData sets it back.
				if (paginator.isLastPage() && hasMoreComments && !paginator.isLoading()) {
					AppUtils.showToast(context, "没有更多了");
					hasMoreComments = false;
				} else if (hasMoreComments) {
					// The paginator is marked loading right after the request, so the last-page
					// check above does not fire during the fetch.
					paginator.requestNextPage();
					paginator.setIsLoading(true);
				}
			}
		}
	}


	public void changeKSongData(KSong ksong1) {
		// Switches the screen to another recording without a new activity: the playback, buffer
		// and comment-paging state is reset before the new KSong is stored.
		if (!PatchProxy.proxy(new Object[]{ksong1}, this, changeQuickRedirect, false, 14544, new Class[]{KSong.class}, Void.TYPE).isSupported) {
			showLoadingView();
			playerPrepared = false;
			bufferPercent = 0;
			duration = -1;
			showCommentEditText();
			hasMoreComments = true;
			accompanimentLoaded = false;
			// Stored before loadBackgroundImage and playKSong, which both read the field.
			ksong = ksong1;
			loadBackgroundImage();
			resetProgressViews();
			resumePosition = -1;

			// The old refresh loop is stopped and the listeners are attached again before the new
			// stream starts, and the accompaniment is fetched again for the new KSong.
			if (null != ksong) {
				uiHandler.removeCallbacks(updateUIRunnable);
				//重新绑定Listener
				rebindPlayerListeners();
				playKSong(true, false);
				fetchAccompaniment();
			}
		}
	}

	private void rebindPlayerListeners() {
		// Attaches the same four listener objects to the shared player again; every restart path
		// calls this first because openKSongRecord and onDestroy remove them.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14545, new Class[0], Void.TYPE).isSupported) {
			player.setOnKSongCompletionListener(completionListener);
			player.setOnStatusChangeListener(statusListener);
			player.setOnSKongBufferingUpdateListener(bufferingListener);
			player.setOnSKongPreparedFinishedListener(preparedListener);
		}
	}

	public void hideCommentEditText() {
		// Does nothing when the comment list is empty or the bar is already hidden; otherwise the
		// bar slides down by its own height but stays VISIBLE.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14546, new Class[0], Void.TYPE).isSupported) {
		} else if (((LoadMoreListView) findViewById(R.id.listview_comment_new)).getAdapter().getCount() == 0
				|| !commentInputVisible) {
		} else {
			commentInputVisible = false;
			commentLayout.animate().translationY(commentLayout.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator());
		}
	}

	public void tryToShowCommentEditText() {
		// Shows the bar only when it is hidden and either the list is empty or the scroll has
		// reached the end of the details and chart area.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14547, new Class[0], Void.TYPE).isSupported) {
		} else if (commentInputVisible) {
		} else {
			// Threshold is chart height + 70 dp - viewport height; for example 2000 + 210 - 1500 =
			// 710 px of scroll on a density of 3.
			if ((scrollView != null && scrollView.getScrollY() >= (detailFragment.getDetailsAndKSongChartHeight() + ViewUtil.dip2px(context, 70)) - scrollView.getMeasuredHeight())
					|| ((LoadMoreListView) findViewById(R.id.listview_comment_new)).getAdapter().getCount() == 0) {
				commentInputVisible = true;
				if (commentLayout.getVisibility() == View.GONE) {
					commentLayout.setVisibility(View.VISIBLE);
				}
				commentLayout.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator());
			}
		}
	}

	/**
	 * Tracks whether the bar is slid in; the hide, show and locate methods read and set it.
	 */
	private boolean commentInputVisible;

	public void showCommentEditText() {
		// Unlike tryToShowCommentEditText, this shows the bar regardless of scroll position.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14548, new Class[0], Void.TYPE).isSupported) {
		} else if (commentInputVisible) {
		} else {
			commentInputVisible = true;
			if (commentLayout.getVisibility() == View.GONE) {
				commentLayout.setVisibility(View.VISIBLE);
			}
			commentLayout.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator());
		}
	}


	private void setClickListeners(View... views) {
		// Registers this activity as the click listener of each view passed in.
		if (!PatchProxy.proxy(new Object[]{views}, this, changeQuickRedirect, false, 14549, new Class[]{View[].class}, Void.TYPE).isSupported) {
			for (View view : views) {
				view.setOnClickListener(this);
			}
		}
	}

	private void togglePlayPause() {
		// A stopped or idle player is reloaded and played; a prepared one is paused or resumed;
		// any other state ignores the tap.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14534, new Class[0], Void.TYPE).isSupported) {
		} else if ((player != null) && (player.getStatus() == com.telmerex.music.Status.stopped || player.getStatus() == com.telmerex.music.Status.idle)) {
			resumeOnReturn(true);
		} else if (player != null && playerPrepared) {
			// Pausing during a phone call leaves the icon and the refresh loop as they are.
			if (player.GetPlayStatus()) {
				player.pause();
				if (!AppUtils.isCalling(this)) {
					showPlayIcon();
					uiHandler.removeCallbacks(updateUIRunnable);
				}
				try {
					CountlyAgent.onEvent(context, "activity_songs_stop", ksong.ksongId + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				resumePlayback();
			}
		}
	}

	private void playKSong(boolean isPlay, boolean stop) {
		// Starts the stream at resumePosition and requests focus; the prepared and history flags
		// are cleared first, so the UI loop idles until the prepared callback.
		if (!PatchProxy.proxy(new Object[]{new Byte(isPlay ? (byte) 1 : 0), new Byte(stop ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 14535, new Class[]{Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
			playerPrepared = false;
			historyRecorded = false;
			// isPlay chooses whether playback starts after loading; stop is passed through to
			// CRPlayer.play unchanged.
			player.play(context, this.ksong.ksongUrl, null, isPlay, stop, resumePosition);
			audioFocus(true);
			// Each load reports a listen, including completion replays and error restarts.
			sendListenRecord();
		}
	}

	private void sendListenRecord() {
		// Sends the listen report with a null result handler, so the response is not handled here.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14536, new Class[0], Void.TYPE).isSupported) {
			CmdKsongSendListen cmdKsongSendListen = new CmdKsongSendListen();
			cmdKsongSendListen.request.ksongId = ksong.ksongId;
			cmdKsongSendListen.request.resId = ksong.resId;
			NetworkManager.getInstance().connector(context, cmdKsongSendListen, null);
		}
	}

	private void resumePlayback() {
		// Resumes playback; if a network error is pending, it reloads through the error path and
		// clears the flag instead.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14537, new Class[0], Void.TYPE).isSupported) {
		} else if (errorPending && null != ksong) {
			handlePlayerStatus(com.telmerex.music.Status.error);
			errorPending = false;

		} else {
			audioFocus(true);
			if (player != null) {
				// A position other than -1 means playback had already run, so the player is moved
				// back to it before rePlay.
				if (resumePosition != -1) {//表示不是第一次播放
					player.seekTo(resumePosition);
				}
				player.rePlay();
			}
			// The loop is restarted even when player is null; UpdateUIRunnable then stops itself
			// because its player check fails.
			uiHandler.removeCallbacks(updateUIRunnable);
			//每隔30毫秒更新UI
			uiHandler.post(updateUIRunnable);
			if (!AppUtils.isCalling(this)) {
				showPauseIcon();
			}
			try {
				CountlyAgent.onEvent(context, "activity_songs_play", ksong.ksongId + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 正在播放则暂停音乐
	 */
	public void pauseMusic() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14538, new Class[0], Void.TYPE).isSupported) {
			// The flag is set even when nothing is playing, which lets resumeOnReturn reload an
			// idle player later.
			pausedByUser = true;
			if (player != null && player.GetPlayStatus()) {
				player.pause();
				if (!AppUtils.isCalling(this)) {
					showPlayIcon();
					uiHandler.removeCallbacks(updateUIRunnable);
				}
				try {
					CountlyAgent.onEvent(context, "activity_songs_stop", ksong.ksongId + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 返回K歌对象
	 */
	public KSong getKSongData() {
		return ksong;
	}

	@Override
	public boolean isShowTitleBar() {
		return false;
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
	}

	private void setupTitleButtons() {
		// Wires the back button to onBackPressed and the share button to shareKSong.
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14539, new Class[0], Void.TYPE).isSupported) {
			ImageButton back = (ImageButton) findViewById(R.id.title_icon);
			back.setBackgroundDrawable(getResources().getDrawable(R.drawable.tilte_menu_drawable_tran));
			back.setOnClickListener(new View.OnClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onClick(View v) {
					if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14603, new Class[]{View.class}, Void.TYPE).isSupported) {
						try {
							onBackPressed();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			ImageButton ib_share = (ImageButton) findViewById(R.id.title_share);
			ib_share.setOnClickListener(new View.OnClickListener() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void onClick(View v) {
					if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14604, new Class[]{View.class}, Void.TYPE).isSupported) {
						try {
							shareKSong();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14540, new Class[0], Void.TYPE).isSupported) {
			super.onResume();
			// isPlay is false here, so returning to the screen never starts sound by itself.
			resumeOnReturn(false);
		}
	}

	private void resumeOnReturn(boolean isPlay) {
		// Pauses the app's main music player, keeps this screen's player in step, and sends
		// headset button presses to this screen.
		if (!PatchProxy.proxy(new Object[]{new Byte(isPlay ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 14541, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
			// Only one player should be audible, so the app's main music is paused first.
			MusicPlayManager musicPlayManager = MusicPlayManager.getInstance(context);
			if (musicPlayManager != null && musicPlayManager.isPlaying()) {
				musicPlayManager.pause();
			}

			// After the recording screen, the normal path is skipped and the delayed runnable
			// below restarts playback.
			if (!returningFromRecord) {
				try {
					// On resume, an idle player is reloaded without autoplay only if the user had
					// paused, so the position is restored without sound. A play tap reloads a
					// stopped or idle player and plays it.
					if (player.getStatus() != com.telmerex.music.Status.idle
							&& !(isPlay && player.getStatus() == com.telmerex.music.Status.stopped)) {
						refreshPlayIconState();
					} else if (ksong != null && (pausedByUser || isPlay)) {
						// The reload uses stop true and starts at resumePosition.
						uiHandler.removeCallbacks(updateUIRunnable);
						rebindPlayerListeners();
						playKSong(isPlay, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Copied to a final local so the delayed runnable can read it.
			final boolean autoPlay = isPlay;
			// The 300 ms delay runs this after resume completes; it does something only when
			// coming back from the recording screen.
			new Handler().postDelayed(new Runnable() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void run() {
					if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14568, new Class[0], Void.TYPE).isSupported) {
						try {
							if (returningFromRecord) {
								returningFromRecord = false;
								rebindPlayerListeners();
								// From onResume autoPlay is false, so the stream is reloaded at
								// resumePosition without playing.
								playKSong(autoPlay, true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}, 300);

			// All registered media button listeners are removed first, so only this screen's
			// listener receives button presses.
			HeadsetUtil.unregistAllMediaButtonStateListener();
			HeadsetUtil.registHeadsetMediaButtonClickListener(context, mediaButtonListener);
		}
	}

	public void initLrc(final String songId, final String lyricsStr, final boolean isFile) {
		// Parses the lyrics on an AsyncTask; isFile chooses between a file path and lyric text
		// held in lyricsStr.
		if (!PatchProxy.proxy(new Object[]{songId, lyricsStr, new Byte(isFile ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 14562, new Class[]{String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
			//开子线程解析歌词
			lrcTask = new AsyncTask<Object, Integer, String>() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				protected String doInBackground(Object... params) {
					PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 14586, new Class[]{Object[].class}, String.class);
					if (proxyResult.isSupported) {
						return (String) proxyResult.result;
					} else {
						// Runs on a background thread and only stores the parser; view work waits
						// for onPostExecute on the UI thread.
						if (isFile) {
							lyricsParser = LyricsManage.getLyricsParser(songId, new File(lyricsStr));
						} else {
							lyricsParser = LyricsManage.getLyricsParser(songId, lyricsStr);
						}
						return null;
					}
				}

				@Override
				protected void onPostExecute(String result) {
					if (!PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 14587, new Class[]{String.class}, Void.TYPE).isSupported) {
						try {
							// The lyric view is set up only when the parsed map has lines;
							// otherwise getHasLrc stays false and lyric calls do nothing.
							lyricsLines = lyricsParser.getDefLyricsLineTreeMap();
							if (lyricsLines != null && lyricsLines.size() != 0) {
								lrcView.init(lyricsParser);
								lrcView.setHasLrc(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			// The argument is ignored by doInBackground.
			lrcTask.execute("");
		}
	}

	/**
	 * 显示某个歌词
	 */
	private void showLrcAtTime(final long lTime) {
		if (!PatchProxy.proxy(new Object[]{new Long(lTime)}, this, changeQuickRedirect, false, 14563, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
			// Posted to the UI thread because callers include the seek bar listener; it does
			// nothing until lyrics were loaded.
			runOnUiThread(new Runnable() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void run() {
					if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14588, new Class[0], Void.TYPE).isSupported) {
						if (lrcView != null && lrcView.getHasLrc()) {
							lrcView.showLrc((int) lTime);
						}
					}
				}
			});
		}
	}

	/**
	 * 注册来电监听，如果当前正在播放音乐的时候电话来了则会自动暂停播放
	 */
	private void registerTelephoneListener() {
		if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14564, new Class[0], Void.TYPE).isSupported) {
			// Pauses playback on phone-state messages 0 and 1 and resumes it for message 2.
			final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// The AtomicReference only carries the handler to the registration call below.
			AtomicReference<Handler> telephoneHandler = new AtomicReference<Handler>(new Handler() {
				public static ChangeQuickRedirect changeQuickRedirect;

				@Override
				public void handleMessage(Message msg) {
					if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 14590, new Class[]{Message.class}, Void.TYPE).isSupported) {
						switch (msg.what) {

							// Messages 0 and 1 pause only while something is playing.
							case 0:
							case 1:
								try {
									if (player.GetPlayStatus()) {
										pauseMusic();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;

							case 2:
								try {
									// On one listed model the resume happens at once; elsewhere a
									// paused player is resumed through UIHandler message 1 after
									// 4000.
									if (Build.MODEL.contains("910e") && !player.GetPlayStatus()) {
										resumePlayback();
									} else if (player.getStatus() == com.telmerex.music.Status.paused) {
										uiHandler.sendEmptyMessageDelayed(1, 4000);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								break;

							default:
								break;
						}
					}
				}
			});
			System.err.println("==>><<UA = " + MusicPlayerConfig.getString("ua"));
			// Registration takes the player's configured ua string; it is removed in onDestroy.
			TelephoneMonitor.registTelephoneListener(this, MusicPlayerConfig.getString("ua"), telephoneHandler.get());
		}
	}

	/**
	 * Resumes playback on message 1, used by delayed resumes from audio focus and phone state.
	 */
	private static class UIHandler extends Handler {
		public static ChangeQuickRedirect changeQuickRedirect;
		/**
		 * Weak reference, so messages delayed up to 4000 do not keep a finished activity alive.
		 */
		private final WeakReference<KSongDetailsActivity> activityRef;

		public UIHandler(KSongDetailsActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 14607, new Class[]{Message.class}, Void.TYPE).isSupported) {
				super.handleMessage(msg);
				// Ignores every message other than 1, and any message arriving after the activity
				// is gone.
				if (activityRef == null || activityRef.get() == null || msg.what != 1) {
				} else {
					KSongDetailsActivity playerActivity = activityRef.get();
					playerActivity.resumePlayback();
				}
			}
		}
	}

	/**
	 * Plugging in a headset resumes a paused player; pulling it out either pauses or resumes,
	 * depending on a user setting.
	 */
	private HeadsetUtil.IHeadsetState headsetStateListener = new HeadsetUtil.IHeadsetState() {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void headsetPlug(String headsetName, boolean plugState) {
			if (!PatchProxy.proxy(new Object[]{headsetName, new Byte(plugState ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 14592, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
				try {
					// Only a paused player is resumed, so a stopped or idle one is not reloaded by
					// a plug event.
					if (player.getStatus() == com.telmerex.music.Status.paused) {
						resumePlayback();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void headsetPull(String headsetName, boolean pullState) {
			if (!PatchProxy.proxy(new Object[]{headsetName, new Byte(pullState ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 14593, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
				try {
					// With the setting on, a running song pauses when the headset is pulled; with
					// it off, a paused song is resumed after 200 ms through a one-off Handler.
					if (SettingManager.getInstance().getOutPaseCheck(context)) {
						if (player.getStatus() == com.telmerex.music.Status.started) {
							pauseMusic();
						}
					} else {
						new Handler() {
							public static ChangeQuickRedirect changeQuickRedirect;

							@Override
							public void handleMessage(Message msg) {
								if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 14594, new Class[]{Message.class}, Void.TYPE).isSupported) {
									if (player.getStatus() == com.telmerex.music.Status.paused) {
										resumePlayback();
									}
									super.handleMessage(msg);
								}
							}
						}.sendEmptyMessageDelayed(0, 200);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Maps headset media buttons to play and pause when the line-control setting is on; a
	 * double-click makes the next click also pause.
	 */
	private HeadsetUtil.IHeadsetMediaButton mediaButtonListener = new HeadsetUtil.IHeadsetMediaButton() {
		public static ChangeQuickRedirect changeQuickRedirect;
		// Set by mediaButtonDoubleClick and read and cleared by the next mediaButtonClick that
		// reaches its check.
		private boolean doubleClick = false;

		@Override
		public void mediaButtonClick(KeyEvent evt) {
			if (!PatchProxy.proxy(new Object[]{evt}, this, changeQuickRedirect, false, 14595, new Class[]{KeyEvent.class}, Void.TYPE).isSupported) {
				try {
					// Only key-up events act, so one press is handled once.
					if (evt.getAction() == KeyEvent.ACTION_UP) {

						Status ksongPlayerStatus = player.getStatus();

						if (SettingManager.getInstance().getLinecontroCheck(context)) {
							switch (evt.getKeyCode()) {
								case KeyEvent.KEYCODE_HEADSETHOOK:
								case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
									// Started pauses, paused resumes, and any status except
									// started, preparing or prepared resumes; a player that is
									// still loading is left alone.
									if (ksongPlayerStatus == Status.started) {
										pauseMusic();
									} else if (ksongPlayerStatus == Status.paused) {
										resumePlayback();
									} else if (!Arrays.asList(Status.started, Status.preparing, Status.prepared).contains(ksongPlayerStatus)) {
										resumePlayback();
									}
									break;
								// Pause works in any status because pauseMusic checks itself
								// whether playback is running.
								case KeyEvent.KEYCODE_MEDIA_PAUSE:
									pauseMusic();
									break;
								case KeyEvent.KEYCODE_MEDIA_PLAY:
									if (ksongPlayerStatus == Status.paused) {
										resumePlayback();
									} else if (!Arrays.asList(Status.started, Status.preparing, Status.prepared).contains(ksongPlayerStatus)) {
										resumePlayback();
									}
									break;
								case KeyEvent.KEYCODE_MEDIA_NEXT:
									// Only one recording is loaded, so next and previous just show
									// a toast; a repeat within the 1000 throttle returns early and
									// also skips the double-click step.
									if (!EventHelper.isRubbish(context, "preOrNext", 1000)) {
										AppUtils.showToast(context, "没有下一首了");
									} else {
										return;
									}
									break;
								case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
									if (!EventHelper.isRubbish(context, "preOrNext", 1000)) {
										AppUtils.showToast(context, "没有上一首了");
									} else {
										return;
									}
									break;
								default:
									break;
							}

							// After a double-click the next click also pauses and clears the flag,
							// whatever key it was.
							if (doubleClick) {
								try {
									pauseMusic();
								} catch (Exception e) {
									e.printStackTrace();
								}
								doubleClick = false;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void mediaButtonDoubleClick(KeyEvent evt) {
			if (!PatchProxy.proxy(new Object[]{evt}, this, changeQuickRedirect, false, 14596, new Class[]{KeyEvent.class}, Void.TYPE).isSupported) {
				// Set before the action check, so it is set even when line control is off or the
				// key is another one.
				doubleClick = true;
				try {
					if (evt.getAction() == KeyEvent.ACTION_UP && SettingManager.getInstance().getLinecontroCheck(context)) {
						switch (evt.getKeyCode()) {
							case KeyEvent.KEYCODE_HEADSETHOOK:
							case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
								if (null != player && player.GetPlayStatus()) {
									pauseMusic();
								}
								break;
							default:
								break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 网络状态变化接收器
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		/**
		 * Shows a toast when both mobile and Wi-Fi are down; when a network returns and this
		 * screen is on top, it resumes playback after the first such event.
		 */
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (!PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 14606, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
				ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mMobileNetwork = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo mWifiNetwork = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// Both the mobile and the Wi-Fi NetworkInfo must report not connected for the
				// disconnected toast.
				if (!mMobileNetwork.isConnected() && !mWifiNetwork.isConnected()) {
					AppUtils.showToast(KSongDetailsActivity.this.context, "网络已断开");
				} else if (AppUtils.isKSongDetailsActivityAtTopStack(KSongDetailsActivity.this.context)) {
					// The first connected event only clears firstNetworkEvent; later ones show a
					// toast and call resumePlayback, which also clears a pending network error.
					if (!firstNetworkEvent) {
						AppUtils.showToast(KSongDetailsActivity.this.context, "网络已连接");
						resumePlayback();
					}
					firstNetworkEvent = false;
				}
			}
		}
	}

	private void shareKSong() {
		// Sharing needs a network and a KSong with a share URL; otherwise a toast explains why
		// nothing happens.
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14566, new Class[0], Void.TYPE).isSupported) {
		} else if (!NetworkUtil.isNetworkConnectivity(context)) {
			AppUtils.showToast(context, "请检查网络连接");
		} else {
			try {
				// Opens the share dialog, sets the source for Umeng and logs the share to both
				// analytics services.
				if (ksong != null && ksong.shareUrl != null) {
					ShareManager
							.showShareKSongDialog(context, ksong.ksongId, ksong.kSongName, ksong.descpt, ksong.pic, ksong.shareUrl, ksong.memberId);
					//友盟来源
					Umeng.source = "ksong_" + ksong.nickName + "_" + ksong.kSongName;
					MobclickAgent.onEvent(context, "activity_ksong__share", ksong.kSongName);
					CountlyAgent.onEvent(context, "activity_ksong__share", ksong.ksongId + "_" + ksong.kSongName);

				} else {
					AppUtils.showToast(context, "该K歌暂无法分享");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Refresh loop reposted every 30 ms while playing: it stops on an offline stall, updates
	 * fields and views, and records history near the end of the song.
	 */
	private class UpdateUIRunnable implements Runnable {
		public static ChangeQuickRedirect changeQuickRedirect;

		@Override
		public void run() {
			// The loop ends without reposting in three cases: an offline stall, a missing player
			// or unprepared stream, and returningFromRecord; a status change or resumePlayback
			// restarts it.
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14608, new Class[0], Void.TYPE).isSupported) {
			} else if (!NetworkUtil.isNetworkConnectivity(KSongDetailsActivity.this.context) && (bufferPercent < 100)
					&& (duration * bufferPercent / 100 - seekPosition <= 3000)) {
				// Offline with fewer than 3000 ms buffered ahead, it pauses and marks an error:
				// for example duration 200000 at 40 percent gives 80000 buffered, and position
				// 78000 leaves 2000.
				AppUtils.showToast(KSongDetailsActivity.this.context, "请检查网络连接");
				pauseMusic();
				errorPending = true;
			} else if (player != null && !returningFromRecord && playerPrepared) {
				try {
					// Only positions above 0 are kept as the restart point, so a reading of 0 does
					// not lose a saved position.
					if (player.getCurrenPostion() > 0) {
						resumePosition = player.getCurrenPostion();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// If reading the player throws, both values become -1 and the views below are not
				// updated.
				try {
					seekPosition = player.getCurrenPostion();
					duration = player.getDuration();
				} catch (Exception e) {
					e.printStackTrace();
					seekPosition = -1;
					duration = -1;
				}
				// The same clamp as readPlayerProgress: negative or over-long positions snap to
				// the duration.
				if (seekPosition > duration || seekPosition < 0) {
					seekPosition = duration;
				}

				if (seekPosition != -1 && duration != -1) {
					String currentPosition = MusicPlayer.musicTimeFormat(seekPosition);
					String totalPosition = MusicPlayer.musicTimeFormat(duration);
					if (positionView != null) {
						positionView.setText(currentPosition);
					}
					if (durationView != null) {
						durationView.setText(totalPosition);
					}
					// While the user drags, only the labels update and the thumb stays under the
					// finger.
					if (seekBar != null && !seeking) {
						seekBar.setMax(duration);
						seekBar.setProgress(seekPosition);
					}
				}

				updatePlayIcon();
				// Moves the lyrics to the position and makes sure the lyric view is showing
				// instead of the loading spinner.
				showLrcAtTime(seekPosition);
				showLrcView();
				// The end-of-song window is the last 1000 ms, with position > 0 and not equal to
				// duration. The history add and event run once per load of the stream.
				if ((ksong != null) && !historyRecorded && (seekPosition != duration) && (seekPosition > 0)
						&& (duration - seekPosition <= 1000) && (duration - seekPosition >= 0)) {//表示到达歌曲结尾
					historyRecorded = true;
					// The storage warning is shown only when the listen-save setting is on and
					// external storage is full.
					if (SettingManager.getInstance().getListensaveCheck(KSongDetailsActivity.this.context)) {
						if (PhoneUtil.isExternalDiskFull(KSongDetailsActivity.this.context)) {
							AppUtils.showToast(KSongDetailsActivity.this.context, "亲，手机存储空间不足，不能边听边缓存歌曲，请及时清理！");
						}
					}
					// The event label holds the KSong id and the duration in whole seconds, for
					// example 215 for 215400 ms.
					MobclickAgent.onEvent(KSongDetailsActivity.this.context, "player_next_btn", ksong.ksongId + "_" + (duration / 1000) + "_自动");
					//在线K歌随着播放进度进行播放历史保存
					ListenHistoryService.getInstance(KSongDetailsActivity.this.context).syncAddKSongHistory(ksong, null);
				}
				// Reposts itself; the surrounding branch is reached only while a prepared player
				// exists.
				uiHandler.postDelayed(updateUIRunnable, 30);
			}
		}
	}

}
