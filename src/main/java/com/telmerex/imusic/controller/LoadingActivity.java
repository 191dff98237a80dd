/*
 * Runs the launch screen. It shows the user-agreement dialog until the agreement is accepted, then
 * requests permissions, sets up networking and login, and may show a cached image or video banner.
 * It then hands the launch intent to the main screen, the guide screen or a playback or purchase
 * action, and finishes itself. onCreate routes deep links and relaunches first, then builds the
 * layout, the timing Handler mHandler and, through alertFlow, the agreement step that leads to
 * init and initAfterPermission. initAfterPermission starts a 100 ms tick loop in mHandler, and
 * handleMessage decides when to leave by combining ticks, isInited, skip clicks, video completion
 * and the key and lifecycle flags kept in fields. Every method first asks PatchProxy whether a
 * redirect is registered for it; if one is, it returns that result instead of running its own
 * body.
 */
package com.telmerex.imusic.controller;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.live.widget.media.IjkVideoView;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.LoadingDataManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserAuthorizeService;
import com.telmerex.imusic.skin.SkinManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Constants;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DataCleanManager;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.WebViewActivity;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.Banner;
import com.telmerex.net.util.ChannelDetect;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.net.util.ScreenUtils;
import com.telmerex.net.util.TelecomAgent;
import com.telmerex.olcmd.util.AppTools;
import com.fenberen.iting.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LoadingActivity extends BaseActivity {

	/**
	 * Redirect holder read by every PatchProxy.isSupport check in this class; when it holds no
	 * redirect for a method, that method runs its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Time of the last agreement-link click. It is static, so the link spans and the agree button
	 * share it, and the agree button ignores presses within 1000 ms of it.
	 */
	static long lastAgreeClickTime = 0;

	/**
	 * SharedPreferences file that holds "network_last_init_version". onCreate reads it to detect
	 * an upgrade before initNetWork overwrites it with the current versionCode.
	 */
	public final String TAG_INITIALIZATION = "initialization";
	/**
	 * Message codes handled by mHandler. This one sets isADReady, and onRestart sends the literal
	 * 0, which is this same code.
	 */
	private final int msgShowAd = 0;
	/**
	 * Each tick adds tickIntervalMs to startTime and schedules the next tick.
	 */
	private final int msgTick = -2;
	/**
	 * Skip, video completion and ad completion each remove pending ticks and force the leave path
	 * in handleMessage.
	 */
	private final int msgSkip = -3;
	private final int msgVideoComplete = -4;
	private final int msgAdComplete = -5;
	private final int loadingTimeoutMs = 2000;
	/**
	 * startTime grows by this much per tick, so it counts roughly the milliseconds since
	 * initAfterPermission sent the first tick.
	 */
	private final int tickIntervalMs = 100;
	/**
	 * isLoadingTimeout needs startTime >= 2000, which is 2000 / 100 = 20 ticks, and also needs
	 * isInited.
	 */
	private final int minLoadingMs = 2000;
	/**
	 * Wait before init() runs, used both after the agree click and when the agreement was accepted
	 * on an earlier run.
	 */
	private final int initDelayMs = 400;
	private final boolean useSplashFlag = false;
	private final String typeImage = "2";
	private final String typeVideo = "1";
	/**
	 * Delay between the leave decision and finishActivity on the non-skip path. onCreate raises it
	 * to 1500 when the versionCode changed, while a skip always waits 1000 ms.
	 */
	private int finishDelayMs = 1000;

	private ImageView imgAdImage;
	public ImageView imgFooter;
	private TextView tvSkip;
	public Handler mHandler;
	private LinearLayout layoutVideoView;
	private IjkVideoView videoView;
	/**
	 * Set once handleMessage commits to leaving. Later messages and the ad display return early,
	 * and ticks stop because the rescheduling step is never reached again.
	 */
	private boolean hasFinished = false;
	/**
	 * Set by handlePlayCrbt so the purchase is started at most once, whether onCreate or
	 * handleMessage reaches it first.
	 */
	private boolean isFromCRBT = false;
	private Uri uri = null;
	/**
	 * Loaded from "qastate_property". A value of 0 suppresses the TelecomAgent agreement events;
	 * the default -1 lets them be reported.
	 */
	private int statisticsState = -1;
	/**
	 * Set by Back, Home and onStop, and cleared by onRestart. While it is true, handleMessage
	 * neither dispatches nor finishes and only records startWhenRestart.
	 */
	private boolean isPressedKey = false;
	/**
	 * Marks a deferred dispatch so that onRestart resends a message and runs the leave decision
	 * again.
	 */
	private boolean startWhenRestart = false;
	private boolean isHaveVideo = false;
	/**
	 * isPlayVideoInited becomes true once playLaunchVideo has set a path. isPlayVideoReady is true
	 * from onPrepared until an error, completion or onStop. The handler's helper needs both before
	 * it holds the page open past the timeout.
	 */
	private boolean isPlayVideoInited = false;
	private boolean isPlayVideoReady = false;
	/**
	 * Set at the end of initNetWork; until then the timeout branch of handleMessage cannot fire.
	 */
	private boolean isInited = false;
	private boolean isADReady = false;
	/**
	 * Accumulated tick time rather than wall-clock time; it only grows while ticks are scheduled.
	 */
	private long startTime = 0;
	/**
	 * onResume sends msgAdComplete only when this is still true from an earlier onResume, meaning
	 * no onPause cleared it in between.
	 */
	private boolean startWhenEverOnResumed = false;
	private boolean isADShowing = false;
	/**
	 * Set when Back is pressed while another task of this app remains. handleMessage then leaves
	 * without dispatching the launch action.
	 */
	private boolean exitFinish = false;
	/**
	 * Id returned by DialogManager.showPrivacyDialog. Each dialog listener closes the dialog by
	 * this id and then nulls it, so the close happens at most once.
	 */
	String previewWebDialogId="";

	/**
	 * Checks at most two running tasks. A task whose top activity is in this package counts as
	 * alive when its base is IMusicMainActivity and it runs more than one activity, or when its
	 * base is anything else and it runs more than two. Example: base IMusicMainActivity with
	 * numRunning 2 gives true; base LoadingActivity with numRunning 2 gives false.
	 */
	private boolean isAppTaskAlive() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6387, new Class[0],
                Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6387,
                    new Class[0], Boolean.TYPE)).booleanValue();
		}
		ActivityManager mAM = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		// 得到最近运行的任务
		List<RunningTaskInfo> lists = mAM.getRunningTasks(2);
		if (lists != null && !lists.isEmpty()) {
			for (RunningTaskInfo ti : lists) {
				// 得到每个Task的栈顶Activity包名
				String pk = ti.topActivity.getPackageName();

				if (pk != null && pk.equals(this.getPackageName())) {
					if (ti.baseActivity.getClassName().equals(IMusicMainActivity.class.getName())) {
						if (ti.numRunning > 1) {
							return true;
						}
					} else {
						if (ti.numRunning > 2) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true only for the listed Build.MODEL values, and the first also requires a matching
	 * manufacturer. On those devices onCreate never takes the existing-task shortcuts.
	 */
	private boolean isSpecialDevice() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6388, new Class[0], Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6388,
                    new Class[0], Boolean.TYPE)).booleanValue();
		}
		if ("C605".equals(Build.MODEL) && "GiONEE".equalsIgnoreCase(Build.MANUFACTURER)) {
			return true;
		} else if ("GiONEE GN777E".equals(Build.MODEL) || "GN777E".equals(Build.MODEL)) {
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6389, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6389, new Class[0], Void.TYPE);
		} else {
			super.onDestroy();
			try {
				// Drops pending ticks, delayed finish runnables and the delayed init so none of
				// them run against a destroyed activity.
				if (mHandler != null) {
					mHandler.removeCallbacksAndMessages(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			logTrace("onDestory");
		}
	}

	/**
	 * Acts only after the agreement flag "flowhint" is stored. If the URI's "action" query
	 * parameter matches one of the listed names, ignoring case, it forwards the URI to
	 * IMusicMainActivity with isExeAction, finishes, and returns true. Otherwise it returns false
	 * and the caller keeps routing. Example: "?action=PLAY" matches "play"; a URI with no action
	 * parameter yields null, which matches nothing.
	 */
	private boolean jumpAction(Uri uri) {
		if (PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, 6390, new Class[]{Uri.class},
                Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, 6390,
                    new Class[]{Uri.class}, Boolean.TYPE)).booleanValue();
		}
		if (uri != null) {
			boolean lauchFromFloatBubble = SharedPreferencesUtil.getBooleanConfig(LoadingActivity.this, "imusic",
                    "flowhint", false);
			Log.d("jumpAction", "jumpAction2" + lauchFromFloatBubble);
			if (lauchFromFloatBubble) {
				String action = uri.getQueryParameter("action");
				if ("crbt".equalsIgnoreCase(action) || "play".equalsIgnoreCase(action)
						|| "player_pause".equalsIgnoreCase(action) || "share_music".equalsIgnoreCase(action)
						|| "share_web".equalsIgnoreCase(action) || "down_music".equalsIgnoreCase(action)
						|| "show_menu".equalsIgnoreCase(action) || "emp".equalsIgnoreCase(action)
						|| "diyToSlides".equalsIgnoreCase(action) || "diyToPC".equalsIgnoreCase(action)
						|| "diyToCut".equalsIgnoreCase(action) || "crbt_present_page".equalsIgnoreCase(action)
						|| "ringtong_present_page".equalsIgnoreCase(action) || "tologin".equalsIgnoreCase(action)
						|| "userinfo".equalsIgnoreCase(action) || "share".equalsIgnoreCase(action)
						|| "resourcecomment".equalsIgnoreCase(action) || "ksong".equalsIgnoreCase(action)
						|| "login".equalsIgnoreCase(action) || "register".equalsIgnoreCase(action)
						|| "musicLibrary_search".equalsIgnoreCase(action)
						|| "musicLibrary_ranking".equalsIgnoreCase(action)
						|| "colorRing_home".equalsIgnoreCase(action) || "crDIY_home".equalsIgnoreCase(action)
						|| "kSong_home".equalsIgnoreCase(action) || "dzmember".equalsIgnoreCase(action)
                        || "tdmember".equalsIgnoreCase(action) || "thirddzmember".equalsIgnoreCase(action)) {
					Intent intent = new Intent(this,IMusicMainActivity.class);
                    intent.setData(uri);
					intent.putExtra("isExeAction", true);
					this.startActivity(intent);
					finishActivity();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean supportSwipeBackActivity() {
		return false;
	}

	@Override
	public void initTitleBar(TitleBar title) {
	}

	@Override
	public boolean isShowTitleBar() {
		return false;
	}

	@Override
	public boolean isUseTrasparentBackground() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6391,
                new Class[]{Bundle.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 6391,
                    new Class[]{Bundle.class}, Void.TYPE);
			return;
		}
			// The analysis agent is enabled only once the agreement has been accepted, and this is
			// set before super.onCreate runs.
			try {
				setCanUseAnalysisAgent(
                        SharedPreferencesUtil.getBooleanConfig(LoadingActivity.this, "imusic", "flowhint", false));
			} catch (Throwable e) {
				e.printStackTrace();
			}
			Log.d("LoadingActivity", "LoadingActivity start time");
			super.onCreate(savedInstanceState);
			logTrace("onCreate");

			try {
				// full screen
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
					// Above Jelly Bean the window goes fullscreen with a translucent navigation
					// bar; on older versions the fullscreen flag is cleared instead.
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				} else {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				try {
					// Immersive flags hide the status and navigation bars on KitKat and later; a
					// failure here is logged and the rest of setup continues.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
								| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Compares the installed versionCode with the one initNetWork last saved. The
				// default "0" means nothing was saved yet. initNetWork overwrites the value later,
				// so this upgrade branch runs once per new version.
				PackageManager pm = getPackageManager();
				PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
				String curVersion = String.valueOf(packinfo.versionCode);
				String oldVersion = SharedPreferencesUtil.getStringConfig(LoadingActivity.this, TAG_INITIALIZATION,
		                "network_last_init_version", "0");
				if (!oldVersion.equals(curVersion)) {
					// The first launch after an install or upgrade keeps the splash 500 ms longer
					// before finishing.
					finishDelayMs = 1500;
                    Constants.isMyPlayListUpdate = true;
		            Constants.isVersionCodeUpdate = true;
					Constants.isVersionCodeUpdateKsong = true;
					//清除历史状态
					DataCleanManager.cleanSharedPreference(this);
					// A saved "0" is reported as an install or reset; any other earlier version is
					// reported as an update.
					if("0".equals(oldVersion)){
						ChannelDetect.getInstance(this).onAppInstallOrReset();
					}else{
						ChannelDetect.getInstance(this).onAppUpdate();
					}

					//爱听和爱音乐从旧版本升级时，合并喜马拉雅收听历史
					try {
						// Merges RadioManager listening history only when upgrading from a
						// versionCode at or below this app's threshold. Integer.parseInt throws on
						// a non-numeric value, and the catch below absorbs it.
						if(oldVersion!=null && !"0".equals(oldVersion)){
							if(AppUtil.isITingApp(LoadingActivity.this) && Integer.parseInt(oldVersion)<=4004001){
								Log.d("Loading", "Loading >>> mergeXIMALAYAHistory ITing start");
								RadioManager.getInstance(LoadingActivity.this).mergeXIMALAYAHistory();
								Log.e("Loading", "Loading >>> mergeXIMALAYAHistory ITing finish");
							}else if(AppUtil.isIMusicApp(LoadingActivity.this) && Integer.parseInt(oldVersion)<=18004001){
								Log.d("Loading", "Loading >>> mergeXIMALAYAHistory IMusic start");
								RadioManager.getInstance(LoadingActivity.this).mergeXIMALAYAHistory();
								Log.e("Loading", "Loading >>> mergeXIMALAYAHistory IMusic finish");
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					} catch (Error e) {
						e.printStackTrace();
					}
				}
				// Runs on every launch, after any install or update has been reported.
				ChannelDetect.getInstance(LoadingActivity.this).onAppStart();

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			isFromCRBT = false;
			statisticsState = SharedPreferencesUtil.getIntConfig(LoadingActivity.this, "imusic",
                    "qastate_property", -1);

			Intent intent = getIntent();

			// if intent action has data
			if (intent.getData() != null) {
				// A deep link is tried first; if jumpAction forwards it, onCreate stops before any
				// layout is built.
				uri = intent.getData();

				if (jumpAction(uri)) {
					return;
				}
			}
			// When extras carry "jsonObject" and the app is already running, the payload goes
			// straight to the main screen as SHOW_ALBUM and the splash is skipped.
			if (intent.getExtras() != null) {
				if (isAppTaskAlive()) {
					String jsonObject = intent.getStringExtra("jsonObject");
					if (jsonObject != null) {
						Intent mainIntent = new Intent(LoadingActivity.this, IMusicMainActivity.class);
						mainIntent.putExtra("jsonObject", jsonObject);
						mainIntent.setAction("SHOW_ALBUM");
						startActivity(mainIntent);
						finishActivity();
						return;
					}
				}
			}

			// Existing task with a URI: the URI is played directly and the screen finishes without
			// a layout. The else branch below is skipped, so nothing more runs.
			if ((uri != null) && isAppTaskAlive() && !isSpecialDevice()) {
				MusicPlayManager.getInstance(getApplicationContext()).play(uri);
				finishActivity();
			} else {
				// Existing task without a URI: a null or ACTION_MAIN action just finishes,
				// bringing back the task's previous screen. PLAY_CRBT, PLAY_ONLINE and
				// wx_share_select are handled here and then fall through to build the layout.
				if (isAppTaskAlive() && !isSpecialDevice() && (uri == null)) {
					if (intent.getAction() == null) {
                        ImusicApplication.getInstence().setLaunchFor("normal");
						Log.i("iMusic", "app is running,goto the last activity");
						finishActivity();
						return;
					} else {
						System.out.println("===>>>playcrbt...or online...");

						if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                            try{
                                ImusicApplication.getInstence().setLaunchFor("normal");
                            }catch(Exception e){
                                e.printStackTrace();
                            }
							finishActivity();
							return;
						} else if (("PLAY_CRBT").equals(intent.getAction()) && !isFromCRBT) {
							handlePlayCrbt();
						} else if (("PLAY_ONLINE").equals(intent.getAction())) {
							handlePlayOnline();
						} else if ("wx_share_select".equals(intent.getAction())) {
							handleWxShareSelect();
						}
					}
				}

				setContentView(R.layout.loading_activiy);

				imgAdImage = (ImageView) findViewById(R.id.imgContent);
				imgFooter = (ImageView) findViewById(R.id.footer);
				tvSkip = (TextView) findViewById(R.id.tv_skip);
				// The skip button disables itself so a second tap sends no second msgSkip, then
				// pauses the launch video if it is prepared and playing.
				tvSkip.setOnClickListener(new View.OnClickListener() {
					
					public static ChangeQuickRedirect changeQuickRedirect;

					public void onClick(View v) {
						if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6414,
                                new Class[]{View.class}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6414,
                                    new Class[]{View.class}, Void.TYPE);
							return;
						}
						if (mHandler != null) {
							tvSkip.setEnabled(false);
							mHandler.sendEmptyMessage(msgSkip);
							try {
								if (isPlayVideoInited && isPlayVideoReady) {
									if (videoView != null) {
										if (videoView.isPlaying()) {
											videoView.pause();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							} catch (Error e) {
								e.printStackTrace();
							}
						}
					}
				});
				layoutVideoView = (LinearLayout) findViewById(R.id.loading_videoview_container);
				// The banner is fetched only when the agreement was accepted on an earlier run, so
				// the run in which the user first agrees shows no banner.
				boolean lauchFromFloatBubble = SharedPreferencesUtil.getBooleanConfig(LoadingActivity.this, "imusic",
                        "flowhint", false);
                if (lauchFromFloatBubble) {
                    new LoadingAdImage().start();
                }
                // Created before alertFlow because alertFlow's already-accepted branch posts
                // through mHandler. The video completion listener also sends to it.
                mHandler = new Handler(getMainLooper()) {
                	
                	public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleMessage(Message msg) {
						if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6423,
                                new Class[]{Message.class}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6423,
                                    new Class[]{Message.class}, Void.TYPE);
							return;
						}
						logTrace("handleMessage msg.what=" + msg.what + "   thisHasFinished=" + hasFinished);
						if (hasFinished) {
							return;
						}
						// Flags for this message only: the skip, video-end and ad-end messages
						// each force the leave decision.
						boolean isSkipLoading = false;
						boolean isGifOrVideoOnComplete = false;
						boolean isADOnComplete = false;
						// A tick reschedules itself before the leave check, so ticks keep coming
						// until a later message sets hasFinished or a case removes msgTick.
						if (msg.what == msgTick) {
							startTime += tickIntervalMs;
							sendEmptyMessageDelayed(msgTick, tickIntervalMs);
						} else if (msg.what == msgSkip) {
							isSkipLoading = true;
							removeMessages(msgTick);
						} else if (msg.what == msgVideoComplete) {
							isGifOrVideoOnComplete = true;
							removeMessages(msgTick);
						} else if (msg.what == msgShowAd) {
							isADReady = true;
						} else if (msg.what == msgAdComplete) {
							isADOnComplete = true;
							removeMessages(msgTick);
						}
						// Example: after 20 ticks startTime is 2000; if initNetWork has already
						// set isInited the timeout holds, otherwise it waits for more ticks.
						boolean isLoadingTimeout = startTime >= minLoadingMs && isInited ? true : false;
						logTrace("isLoadingTimeout=" + isLoadingTimeout);
						logTrace("isSkipLoading=" + isSkipLoading);
						logTrace("isGifOrVideoOnComplete=" + isGifOrVideoOnComplete);
						logTrace("isPressedKey=" + isPressedKey);
						logTrace("startWhenRestart=" + startWhenRestart);
						logTrace("isADOnComplete=" + isADOnComplete);
						logTrace("isADShowing=" + isADShowing);

						// 启动视频仍在播放时，超时不结束页面
						if ((!isGifOrVideoOnComplete(isGifOrVideoOnComplete) && isLoadingTimeout && !isADShowing)
								|| isSkipLoading || isGifOrVideoOnComplete || isADOnComplete) {
							// Reached when the timeout has elapsed while no launch video holds the
							// page, or on skip, video end or ad end. Example: timeout reached,
							// video at 3000 of 10000 ms, so the helper returns true and the page
							// stays.
							String intentAction = getIntent().getAction();
                            // After Back with another task alive, the launch action is not
                            // dispatched, but the finish below still runs.
                            if (!exitFinish) {
							// The CRBT purchase runs here only if onCreate has not already started
							// it.
							if (intentAction != null && ("PLAY_CRBT").equals(intentAction)&&!isFromCRBT){
								handlePlayCrbt();
							} else if (intentAction != null && "wx_share_select".equals(intentAction)) {
								handleWxShareSelect();
							}else{
                                try{
                                    if(ImusicApplication.getInstence()!= null)
                                    	ImusicApplication.getInstence().setLaunchFor("normal");
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
								// While Back or Home is pressed, dispatch is postponed; onRestart
								// resends a message so this decision runs again.
								if (!isPressedKey) {
									dispatchAction(intentAction);
								} else {
									startWhenRestart = true;
								}
							}
							// hasFinished is set only when no key is pressed, so a deferred leave
							// can still fire after onRestart.
							if (!isPressedKey) {
								overridePendingTransition(R.anim.loading_in, R.anim.loading_out);
								hasFinished = true;
								// A skip finishes after a fixed 1000 ms; other exits wait
								// finishDelayMs, which is 1000 or 1500.
								if (isSkipLoading) {
									postDelayed(new Runnable() {
										
										public static ChangeQuickRedirect changeQuickRedirect;

										public void run() {
											if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                                                    6425, new Class[0], Void.TYPE)) {
												PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
                                                        false, 6425, new Class[0], Void.TYPE);
												return;
											}
											finishActivity();
										}
									}, 1000);
								} else {
									postDelayed(new Runnable() {
										
										public static ChangeQuickRedirect changeQuickRedirect;

										public void run() {
											if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                                                    6426, new Class[0], Void.TYPE)) {
												PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect,
                                                        false, 6426, new Class[0], Void.TYPE);
												return;
											}
											finishActivity();
											Log.d("LoadingActivity", "LoadingActivity end time");
										}
									}, finishDelayMs);
								}

								Log.d("LoadingActivity", "LoadingActivity delaystart time ");
                            }
							}
						}
					}

					// Returns true, keeping the page past the timeout, only when no msgShowAd has
					// arrived, this message is not the video end, and a launch video is prepared.
					// It returns false once playback is within the last 2000 ms. Example: position
					// 9000 of 10000 gives 9000 >= 8000, so false; position 3000 gives true. A
					// position or duration of 0 still gives true.
					private boolean isGifOrVideoOnComplete(boolean isGifOrVideoOnComplete) {
						if (PatchProxy.isSupport(new Object[]{new Boolean(isGifOrVideoOnComplete)}, this,
                                changeQuickRedirect, false, 6424, new Class[]{Boolean.TYPE}, Boolean.TYPE)) {
							return ((Boolean) PatchProxy.accessDispatch(
                                    new Object[]{new Boolean(isGifOrVideoOnComplete)}, this, changeQuickRedirect,
                                    false, 6424, new Class[]{Boolean.TYPE}, Boolean.TYPE)).booleanValue();
						} else {
							boolean result = false;
							if (!isADReady && !isGifOrVideoOnComplete) {
								if ((isHaveVideo || isPlayVideoInited) && isPlayVideoReady) {
									int position = 0;
									int duration = 0;
									if (isPlayVideoInited && videoView != null) {
										position = videoView.getCurrentPosition();
										duration = videoView.getDuration();

										if (position > 0 && duration > 0 && (position >= duration - 2000)) {
											return result;
										}
									}

									logTrace("position=" + position + "    duration=" + duration);
									return true;
								}
							}
							return result;
						}
					}
				};
				// Shows the agreement dialog, or schedules init if it was already accepted.
				alertFlow(LoadingActivity.this);
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (PatchProxy.isSupport(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 6392,
                new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(keyCode), event}, this,
                    changeQuickRedirect, false, 6392, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE))
					.booleanValue();
		} else {
			// Back exits the app and finishes. If no other task of this app remains the process is
			// killed; otherwise exitFinish stops the pending dispatch.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				try {
					AppUtils.exitApp(LoadingActivity.this);
					finish();
					if (!isAppTaskAlive()) {
						android.os.Process.killProcess(android.os.Process.myPid());
					}else
						exitFinish = true;
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e2) {
					e2.printStackTrace();
				}
			}
			// Back and Home both make handleMessage postpone leaving until onRestart clears the
			// flag.
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
				isPressedKey = true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6393, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6393, new Class[0], Void.TYPE);
			return;
		}
		super.onResume();
		logTrace("onResume");

		// A message is sent only when no onPause ran since the previous resume, because onPause
		// clears startWhenEverOnResumed.
		if (startWhenEverOnResumed && mHandler != null) {
			mHandler.sendEmptyMessage(msgAdComplete);
		}

		startWhenEverOnResumed = true;
	}

	@Override
	public void onRestart() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6394, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6394, new Class[0], Void.TYPE);
			return;
		}
		super.onRestart();
		logTrace("onRestart");
		// Clears the key flag. When a dispatch was postponed it sends 0 (msgShowAd), which sets
		// isADReady so the video helper stops holding the page, and then reruns the leave
		// decision.
		isPressedKey = false;
		if (startWhenRestart && mHandler != null) {
			mHandler.sendEmptyMessage(0);
		}

		startWhenRestart = false;
	}

	@Override
	public void onStop() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6395, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6395, new Class[0], Void.TYPE);
			return;
		}
		super.onStop();
		logTrace("onStop");
		// Leaving the foreground counts as a pressed key, so any leave decision made while stopped
		// is postponed.
		isPressedKey = true;

		// Stops and releases the player and removes its view. Resetting both video flags ensures
		// the handler's helper no longer keeps the page open for it.
		if (videoView != null && isPlayVideoInited) {
			try {
				videoView.stopPlayback();
				videoView.release(true);
				IjkMediaPlayer.native_profileEnd();
				videoView.setVideoURI(null);
				isPlayVideoReady = false;
				isPlayVideoInited = false;
				if (layoutVideoView != null) {
					layoutVideoView.removeView(videoView);
					videoView = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e2) {
				e2.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6396, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6396, new Class[0], Void.TYPE);
			return;
		}
		super.onPause();
		logTrace("onPause");
		// Clearing this flag means the next onResume will not send msgAdComplete.
		startWhenEverOnResumed = false;

	}

	public boolean isInit() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6397, new Class[0], Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6397,
                    new Class[0], Boolean.TYPE)).booleanValue();
		}
		// True only when both the skin manager and NetConfig report themselves initialized.
		return SkinManager.getInstance().isInit() && NetConfig.isInit();
	}

	private ITingPermissionUtil permissionUtil = null;

	public void init() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6398, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6398, new Class[0], Void.TYPE);
			return;
		}

		// permissionUtil is created once, so repeated init calls after the first do nothing.
		// Granted and denied outcomes both continue to initAfterPermission, so a denial never
		// blocks startup.
		if (permissionUtil == null) {
			permissionUtil = new ITingPermissionUtil(this);

			permissionUtil.checkImportantPermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
				
				public static ChangeQuickRedirect changeQuickRedirect;

				public void onGranted() {
					if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6427, new Class[0],
                            Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6427,
                                new Class[0], Void.TYPE);
						return;
					}
					initAfterPermission();
				}

				public void onDenied() {
					if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6428, new Class[0],
                            Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6428,
                                new Class[0], Void.TYPE);
						return;
					}
					initAfterPermission();
				}
			});
		}
	}

	private void initAfterPermission() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6399, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6399, new Class[0], Void.TYPE);
			return;
		}

		try {

			ImusicApplication.getInstence().startAnalysisAgent();
			// The agreement-accepted event is reported once per stored preferences, guarded by
			// "flowhint_event_reported", and never when statisticsState is 0.
			if (statisticsState != 0
                    && !SharedPreferencesUtil.getBooleanConfig(this, "imusic", "flowhint_event_reported", false)) {
				TelecomAgent.onEvent(this, "0000020003", "useragreement_agree", "点击用户许可协议界面的同意");
				SharedPreferencesUtil.setConfig(LoadingActivity.this, "imusic", "flowhint_event_reported", true);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			logTrace("onGranted Permission");
			logTrace("initNetWork start");
			// Sets up NetConfig and login, then records page-start and running-time events.
			initNetWork(LoadingActivity.this);
			logTrace("initNetWork end");
			CountlyAgent.onEvent(LoadingActivity.this, "page_start");

			ChannelDetect.getInstance(LoadingActivity.this).uploadRunningTime();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The tick loop starts even if setup threw. If initNetWork threw before setting
			// isInited, the timeout cannot fire and only skip, video-end or ad-end messages end
			// the page.
			if (mHandler != null) {
				mHandler.sendEmptyMessage(msgTick);
			}
		}
	}

	public void initNetWork(Context context) {
		if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 6400,
                new Class[]{Context.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 6400,
                    new Class[]{Context.class}, Void.TYPE);
			return;
		}
			try {
				PackageManager pm = getPackageManager();
				PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);

				String curVersion = String.valueOf(packinfo.versionCode);
				// On a version change the saved NetConfig settings are cleared first. The current
				// version is then stored, so later launches skip the clear and onCreate no longer
				// sees an upgrade.
				if (!SharedPreferencesUtil.getStringConfig(LoadingActivity.this, TAG_INITIALIZATION,
		                "network_last_init_version", "0").equals(curVersion)) {
		            // 版本升级
		            NetConfig.clearSavedConfig(context);
		        }
		        SharedPreferencesUtil.setConfig(LoadingActivity.this, TAG_INITIALIZATION,
                        "network_last_init_version", curVersion);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		    // 初始化网络模快
		    NetConfig.init(context);
		    NetConfig.setConfig("user_authorize_service", UserAuthorizeService.class.getName(), true);
		    // Connection timeout is 10 * 1000 = 10000 ms and socket timeout is 20 * 1000 = 20000
		    // ms.
		    NetConfig.setConfig("connectionTimeout", 10 * 1000, false);
		    NetConfig.setConfig("socketTimeout", 20 * 1000, false);
		    // Mobile data is allowed when SettingManager's network-check setting is off, and
		    // blocked when it is on.
		    boolean on = !SettingManager.getInstance().getNetworkCheck(context);
		    NetConfig.setConfig("mobileNetworkEnable", on, true);
		    NetConfig.setConfig("app_name", AppTools.getPackageName(context), true);
		    // Marks NetConfig as ready, which lets handleMessage's timeout branch fire, before the
		    // login request starts.
		    isInited = true;

		    // 自动完成用户登录
		    LoginUtils.userAuthorize(null);
	}

	/**
	 * Builds one PlayModel per JSON string, with resID defaulting to 0, the name to "未知" and the
	 * singer to "". A null array or a failure mid-loop is caught, so the list returned may be
	 * empty or partial.
	 */
	private List<PlayModel> parseSongs(String[] songs) {
		if (PatchProxy.isSupport(new Object[]{songs}, this, changeQuickRedirect, false, 6401,
                new Class[]{String[].class}, List.class)) {
			return (List) PatchProxy.accessDispatch(new Object[]{songs}, this, changeQuickRedirect, false, 6401,
                    new Class[]{String[].class}, List.class);
		}
		List<PlayModel> playlist = new ArrayList<PlayModel>();
		try {
			for (String songString : songs) {
				PlayModel playModel = new PlayModel();
				JSONObject jsonObject = JSONUtil.getJSONObject(songString);
				playModel.resID = JSONUtil.getLong(jsonObject, "resId", 0);
                playModel.musicName = JSONUtil.getString(jsonObject, "song", "未知");
                playModel.songerName = JSONUtil.getString(jsonObject, "singer", "");
				playlist.add(playModel);
			}
			// Only the first entry is marked as playing, so playback starts at the head of the
			// list.
			if (playlist != null && playlist.size() > 0) {
				playlist.get(0).isPlaying = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playlist;
	}

	/**
	 * A true result sends dispatchAction to the main screen and false to GuideActivity. A URI or a
	 * PLAY_CRBT or PLAY_ONLINE action always gives true; otherwise the stored "showGuide" flag
	 * decides, and it is false until the guide has been started once.
	 */
	private boolean showGuide() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6402, new Class[0], Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6402,
                    new Class[0], Boolean.TYPE)).booleanValue();
		}
		boolean result = false;
		Intent intent = getIntent();
		String action = intent.getAction();
		if (uri != null) {
			result = true;
		} else if (action != null && (action.equals("PLAY_CRBT") || action.equals("PLAY_ONLINE"))) {
			result = true;
		} else {
			result = SharedPreferencesUtil.getBooleanConfig(LoadingActivity.this, "imusic", "showGuide", false);
		}
		return result;
	}

	/**
	 * Before the agreement is accepted this builds the hint view and shows the privacy dialog;
	 * init runs only after the agree button. After acceptance it schedules init directly.
	 */
	public void alertFlow(final Context context) {
		if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 6403,
                new Class[]{Context.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 6403,
                    new Class[]{Context.class}, Void.TYPE);
			return;
		}
		boolean alertFlow = SharedPreferencesUtil.getBooleanConfig(context, "imusic", "flowhint", false);
		if (!alertFlow) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout flowhintview = (RelativeLayout) inflater.inflate(R.layout.flowhint, null, true);
			TextView text = (TextView) flowhintview.findViewById(R.id.hintmsg);

			// A "hintmsg" value from NetConfig overrides the bundled string unless it is null or
			// blank.
			String message = NetConfig.getStringConfig("hintmsg", null);
			if (message == null || message.trim().length() == 0) {
				text.setText(Html.fromHtml(getResources().getString(R.string.hintmsg)));
			} else {
				text.setText(Html.fromHtml(message));
			}

			// LinkMovementMethod is needed for the ClickableSpans added below to receive taps.
			text.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence current = text.getText();
			if (current instanceof Spannable) {
				int end = current.length();
				Spannable sp = (Spannable) text.getText();
				// The HTML links are collected before clearSpans wipes every span from the copy,
				// so their positions can still be read from sp.
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(current);
				style.clearSpans();

				int i = 0;
				// Each link becomes a ClickableSpan at the same range. The link's index picks the
				// web view title: 0 gives the service agreement, 1 the privacy policy, and any
				// later one a generic title.
				for (final URLSpan span : urls) {
					final int spanIndex = i;
					ClickableSpan myURLSpan = new ClickableSpan() {

						public static ChangeQuickRedirect changeQuickRedirect;

						public void onClick(View widget) {
							if (PatchProxy.isSupport(new Object[]{widget}, this, changeQuickRedirect, false, 6429,
                                    new Class[]{View.class}, Void.TYPE)) {
								PatchProxy.accessDispatch(new Object[]{widget}, this, changeQuickRedirect, false,
                                        6429, new Class[]{View.class}, Void.TYPE);
								return;
							}
							if (span != null && span.getURL() != null) {
								IMLog.i("RegisterUser", "RegisterUser >>> url=" + span.getURL());
								String title = "";
								if (spanIndex == 0) {
									title += "用户服务协议";
								} else if (spanIndex == 1) {
									title += "隐私政策";
								} else {
									title += "协议";
								}
								// Stamping the click time makes the agree button ignore a tap that
								// lands within one second of opening a link.
								lastAgreeClickTime = System.currentTimeMillis();
								ActivityFunctionManager.showWebViewUI(LoadingActivity.this, title, span.getURL());
								CountlyAgent.onEvent(LoadingActivity.this, "activity_login_agree");
							}
						}
					};
					style.setSpan(myURLSpan, sp.getSpanStart(span), sp.getSpanEnd(span),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					i++;
				}

				// Forces the whole text to 14 dp; the true argument makes the size
				// density-independent.
				style.setSpan(new AbsoluteSizeSpan(14, true), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				try {
					// Colors the first and the last 《…》 range, which are the same range when only
					// one pair exists. Without 《 the start index is -1, setSpan throws, and the
					// catch leaves the text uncolored.
					String curStr = current.toString();
					style.setSpan(new ForegroundColorSpan(
                            Colorful.getThemeDelegate().getPrimaryColor().getColorRes()), curStr.indexOf("《"),
                            curStr.indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(
                            Colorful.getThemeDelegate().getPrimaryColor().getColorRes()), curStr.lastIndexOf("《"),
                            curStr.lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				text.setText(style);
			}

			// The dialog gets an agree listener, a cancel listener, a third close listener, and a
			// checkbox listener that tracks isAgreed.
			previewWebDialogId = DialogManager.showPrivacyDialog(context, "提示",null, flowhintview, "我同意", new DialogManager.IClickListener() {

				public static ChangeQuickRedirect changeQuickRedirect;

				public boolean click(Dialog dialog, View view) {
					if (PatchProxy.isSupport(new Object[]{dialog, view}, this, changeQuickRedirect, false, 6430,
                            new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
						return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, view}, this,
                                changeQuickRedirect, false, 6430, new Class[]{Dialog.class, View.class},
                                Boolean.TYPE)).booleanValue();
					}
					//点开协议链接后一秒内的点击不处理
					boolean fastClick = System.currentTimeMillis() - lastAgreeClickTime < 1000;
					// A tap within 1000 ms of a link click returns false without acting.
					if(fastClick){
						return false;
					}

					// Without the checkbox ticked, only a toast is shown.
					if (!isAgreed) {
						AppUtils.showToast(context, "请勾选同意以上条款与协议");
					} else {
						if (view != null) {
							// Stores "flowhint" as accepted, which later launches read to skip
							// this dialog and to enable ads and deep links.
							SharedPreferencesUtil.setConfig(context, "imusic", "flowhint", isAgreed);
							if (previewWebDialogId!=null && !TextUtils.isEmpty(previewWebDialogId)) {
								DialogManager.closeDialog(previewWebDialogId);
								previewWebDialogId = null;
							}
							// init is delayed by initDelayMs and runs on mHandler after the dialog
							// closes.
							mHandler.postDelayed(new Runnable() {
								
								public static ChangeQuickRedirect changeQuickRedirect;

								public void run() {
									if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6431,
                                            new Class[0], Void.TYPE)) {
										PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                                                6431, new Class[0], Void.TYPE);
									} else {
										init();
									}
								}
							}, initDelayMs);
						}
						return true;
					}
					return false;
				}
			}, "取消", new DialogManager.IClickListener() {

				public static ChangeQuickRedirect changeQuickRedirect;

				public boolean click(Dialog dialog, View view) {
					if (PatchProxy.isSupport(new Object[]{dialog, view}, this, changeQuickRedirect, false, 6432,
                            new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
						return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, view}, this,
                                changeQuickRedirect, false, 6432, new Class[]{Dialog.class, View.class},
                                Boolean.TYPE)).booleanValue();
					}
					if (previewWebDialogId!=null && !TextUtils.isEmpty(previewWebDialogId)) {
						DialogManager.closeDialog(previewWebDialogId);
						previewWebDialogId = null;
					}
					// The disagree event is reported unless statisticsState is 0; the app then
					// finishes and exits.
					if (statisticsState != 0) {
						TelecomAgent.onEvent(LoadingActivity.this, "0000020004", "useragreement_disagree",
								"点击用户许可协议界面的不同意");
					}
					finish();
					AppUtils.exitApp(LoadingActivity.this);
					return true;
				}
			}, new DialogManager.IClickListener() {

				public static ChangeQuickRedirect changeQuickRedirect;

				public boolean click(Dialog dialog, View view) {
					if (PatchProxy.isSupport(new Object[]{dialog, view}, this, changeQuickRedirect, false, 6433,
                            new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
						return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, view}, this,
                                changeQuickRedirect, false, 6433, new Class[]{Dialog.class, View.class},
                                Boolean.TYPE)).booleanValue();
					}
					// Closes the dialog and exits the app without reporting an event.
					if (previewWebDialogId!=null && !TextUtils.isEmpty(previewWebDialogId)) {
						DialogManager.closeDialog(previewWebDialogId);
						previewWebDialogId = null;
					}
					finish();
					AppUtils.exitApp(LoadingActivity.this);
					return true;
				}
			}, useSplashFlag, new DialogManager.ICheckboxChangeListener() {

				public static ChangeQuickRedirect changeQuickRedirect;

				public void onCheckedChanged(boolean isChecked) {
					if (PatchProxy.isSupport(new Object[]{new Boolean(isChecked)}, this, changeQuickRedirect, false,
                            6434, new Class[]{Boolean.TYPE}, Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[]{new Boolean(isChecked)}, this, changeQuickRedirect,
                                false, 6434, new Class[]{Boolean.TYPE}, Void.TYPE);
						return;
					}
					// isAgreed follows the checkbox, and ticking it reports the no-notice event
					// unless statisticsState is 0.
					isAgreed = isChecked;
					if (statisticsState != 0 && isAgreed) {
						TelecomAgent.onEvent(LoadingActivity.this, "0000020005", "useragreement_nonotice",
								"勾选用户许可协议界面的不再提示");
					}
				}
			});
		} else {
			// Already accepted: no dialog, and init runs after initDelayMs.
			mHandler.postDelayed(new Runnable() {
				
				public static ChangeQuickRedirect changeQuickRedirect;

				public void run() {
					if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6435,
                            new Class[0], Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6435,
                                new Class[0], Void.TYPE);
					} else {
						init();
					}
				}
			}, initDelayMs);
		}
	}

	/**
	 * Checkbox state read by the agree button; false until the user ticks the box.
	 */
	boolean isAgreed = false;

	/**
	 * Background thread that asks LoadingDataManager for a cached banner. Its callback stores the
	 * banner and posts message 0 to adHandler, which shows the banner on the main thread and wires
	 * the click routing.
	 */
	private class LoadingAdImage extends Thread {
		
		public static ChangeQuickRedirect changeQuickRedirect;
		Banner banner;

		private Handler adHandler = new Handler(Looper.getMainLooper()) {

			
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void handleMessage(Message msg) {
				if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6437,
                        new Class[]{Message.class}, Void.TYPE)) {
					PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6437,
                            new Class[]{Message.class}, Void.TYPE);
					return;
				}
				switch (msg.what) {
				case 0:
					{
						// finishActivity nulls imgAdImage, so a banner arriving after the leave
						// decision or after finishing is dropped.
						if (imgAdImage == null || hasFinished) {
							return;
						}
						View.OnClickListener onClickListener = new View.OnClickListener() {
							public static ChangeQuickRedirect changeQuickRedirect;

							public void onClick(View v) {
								if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6438,
                                        new Class[]{View.class}, Void.TYPE)) {
									PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6438,
                                            new Class[]{View.class}, Void.TYPE);
									return;
								}
									try {
										if (hasFinished) {
											return;
										}
										// Clicks act only while a banner is loaded, the network is
										// connected and the screen has not committed to leaving.
										if (banner != null && NetConfig.isNetworkConnectivity(LoadingActivity.this)) {

											Banner value = banner;
											if (value != null) {

												// Type "3" opens a live page when isWeb is "100" and
												// otherwise a web page by URL. Types "34" and "44"
												// open WebViewActivity with TYPE 2 or 3 and the
												// content id. Other types only record the click
												// event.
												if (value.type.equals("3")) {
													if ("100".equals(value.isWeb)) {

                                                        ActivityFunctionManager.showLiveActivity(LoadingActivity.this, value.name, value.url, value.content_id, true);
														finishActivity();
													} else {
														try {

															Intent intent = new Intent(LoadingActivity.this, WebViewActivity.class);
															intent.putExtra("TYPE", 1);
															intent.putExtra("URL", value.url);
															intent.putExtra("IS_USE_DEFAULT_UA", value.isUseDefaultUA);
															// The launch intent's data and action are passed on,
															// so the opened page can still carry out the
															// original launch request.
															intent.setData(getIntent().getData());
															intent.setAction(getIntent().getAction());
															startActivity(intent);
															finishActivity();
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												} else if (value.type.equals("34")) {
													Intent intent = new Intent(LoadingActivity.this, WebViewActivity.class);
													intent.putExtra("TYPE", 2);
													intent.putExtra("RESID", value.content_id);
													intent.setData(getIntent().getData());
													intent.setAction(getIntent().getAction());
													startActivity(intent);
													finishActivity();
												} else if (value.type.equals("44")) {
													Intent intent = new Intent(LoadingActivity.this, WebViewActivity.class);
													intent.putExtra("TYPE", 3);
													intent.putExtra("RESID", value.content_id);
													intent.setData(getIntent().getData());
													intent.setAction(getIntent().getAction());
													startActivity(intent);
													finishActivity();
												}
												// 点击单个广告的统计事件
												CountlyAgent.onEvent(LoadingActivity.this, "activity_start_ad",
														value.name);
											}

										}
									} catch (Exception e) {
										e.printStackTrace();
									}

							}
						};
						try {
							// Media is shown only when a picture URL exists, mediaType is not 2,
							// and the cached file path is non-empty and exists on disk; otherwise
							// the handler returns before attaching click listeners.
							if (banner != null && !TextUtils.isEmpty(banner.pic_url) && banner.mediaType != 2) {
								String filepath = new LoadingDataManager(LoadingActivity.this)
                                        .getCacheFilePath(banner.pic_url);
								if (TextUtils.isEmpty(filepath)) {
									return;
								}
								File file = new File(filepath);
								if (!file.exists()) {
									return;
								}
								// mediaType 1 loads an image and 3 plays a video; video needs API
								// 19 or later.
								if (banner.mediaType == 1) {
									ImageLoaderUtils.loadToImageView(LoadingActivity.this, imgAdImage,
                                            filepath, true);
								} else if (banner.mediaType == 3) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
										playLaunchVideo(filepath);
										logTrace("Build.VERSION.SDK_INT>=19 Can Play Video");
									} else {
										logTrace("Build.VERSION.SDK_INT<19 Cann't Play Video");
									}

								}
								try {
									CountlyAgent.onEvent(LoadingActivity.this, "loading_display",
											banner.content_id + "_" + banner.name);
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}

							// Both the video container and the image forward clicks to the same
							// banner routing.
							layoutVideoView.setOnClickListener(onClickListener);
							imgAdImage.setOnClickListener(onClickListener);
						} catch (Exception e) {
							e.printStackTrace();
						} catch (Error e2) {
							e2.printStackTrace();
						}
						break;
					}
				}
			}
		};

		public void run() {
			if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6436,
                    new Class[0], Void.TYPE)) {
				PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6436,
                        new Class[0], Void.TYPE);
				return;
			}
			try {
				LoadingDataManager loadingDataManager = new LoadingDataManager(LoadingActivity.this);
				loadingDataManager.loadLoadingPic(new LoadingDataManager.OnLoadLoadingPicCallBack() {
					
					public static ChangeQuickRedirect changeQuickRedirect;

					public void onLoadedBean(Banner adBean) {
						if (PatchProxy.isSupport(new Object[]{adBean}, this, changeQuickRedirect, false, 6439,
                                new Class[]{Banner.class}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{adBean}, this, changeQuickRedirect, false, 6439,
                                    new Class[]{Banner.class}, Void.TYPE);
							return;
						}
						// A null banner is ignored, so no message is posted and the splash shows
						// without an ad.
						if (adBean == null || adHandler == null)
							return;
						logTrace("LoadingDataManager callBack banner isNotNull=" + (adBean != null));
						banner = adBean;
						adHandler.obtainMessage(0).sendToTarget();
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Records "wx_share_select" as the launch purpose for the application, then finishes.
	 */
	private void handleWxShareSelect() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6406, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6406, new Class[0], Void.TYPE);
			return;
		}
		try {
			new JSONObject().put("title", "点歌给好友");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ImusicApplication.getInstence().setLaunchFor("wx_share_select");
		finish();
	}

	/**
	 * Reads the resource id, song name and singer from PLAY_CRBT_* extras. isFromCRBT is set
	 * before purchasing so handleMessage will not start the purchase a second time.
	 */
	private void handlePlayCrbt() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6407, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6407, new Class[0], Void.TYPE);
			return;
		}
		try {
			PlayModel playModel = new PlayModel();
			playModel.resID = getIntent().getLongExtra("PLAY_CRBT_RESID", 0L);
			playModel.musicName = getIntent().getStringExtra("PLAY_CRBT_MUSICNAME");
			playModel.songerName = getIntent().getStringExtra("PLAY_CRBT_SONGERNAME");
			isFromCRBT = true;
			purchaseCrbt(playModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A resID of 0 means no purchasable resource, so a toast is shown and the screen finishes.
	 * Otherwise the purchase is posted 700 ms ahead while this screen finishes at once.
	 */
	private void purchaseCrbt(final PlayModel playModel) {
		if (PatchProxy.isSupport(new Object[]{playModel}, this, changeQuickRedirect, false, 6409,
                new Class[]{PlayModel.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{playModel}, this, changeQuickRedirect, false, 6409,
                    new Class[]{PlayModel.class}, Void.TYPE);
			return;
		}
		try {
			if (playModel.resID == 0) {
				AppUtils.showToast(this, "该资源不支持彩铃订购");
				finish();
			} else {
				playModel.musicType = 2;
				playModel.isPlaying = true;
				new ArrayList<PlayModel>().add(playModel);
				new Handler().postDelayed(new Runnable() {

					public static ChangeQuickRedirect changeQuickRedirect;

					public void run() {
						if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6416,
                                new Class[0], Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6416,
                                    new Class[0], Void.TYPE);
							return;
						}
						ServiceManager.getInstance().purchaseCRBT(LoadingActivity.this, playModel);
					}
				}, 700);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void handlePlayOnline() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6410, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6410, new Class[0], Void.TYPE);
			return;
		}
		try {
			// A missing extras bundle throws here, and the catch skips both playback and finish.
			final String[] songs = getIntent().getExtras().getStringArray("songs");
			new Handler().postDelayed(new Runnable() {

				public static ChangeQuickRedirect changeQuickRedirect;

				public void run() {
					if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6417,
                            new Class[0], Void.TYPE)) {
						PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6417,
                                new Class[0], Void.TYPE);
						return;
					}
					// Parses the song strings only when the delayed task runs, 100 ms after finish
					// was requested.
					MusicPlayManager.getInstance(getApplicationContext()).play(parseSongs(songs));
				}
			}, 100);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the player only once, while videoView is null. It loads the native libraries,
	 * inserts a full-size muted view at index 0 of the container and sets the path. Listeners then
	 * drive isPlayVideoReady and send msgVideoComplete to mHandler.
	 */
	private void playLaunchVideo(String path) {
		if (PatchProxy.isSupport(new Object[]{path}, this, changeQuickRedirect, false, 6411,
                new Class[]{String.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{path}, this, changeQuickRedirect, false, 6411,
                    new Class[]{String.class}, Void.TYPE);
			return;
		}
		try {
			if (videoView == null) {
				videoView = new IjkVideoView(this);
				IjkMediaPlayer.loadLibrariesOnce(null);
				// Paired with the native_profileEnd call in onStop.
				IjkMediaPlayer.native_profileBegin("libijkplayer.so");
				videoView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
				layoutVideoView.addView(videoView, 0,
						new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
				videoView.setVolumnEnable(false);
				videoView.setAspectRatio(3);
				videoView.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
					
					public static ChangeQuickRedirect changeQuickRedirect;

					public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
						if (PatchProxy.isSupport(
                                new Object[]{mp, new Integer(width), new Integer(height), new Integer(sar_num),
                                        new Integer(sar_den)}, this, changeQuickRedirect, false, 6418,
                                new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE, Integer.TYPE,
                                        Integer.TYPE}, Void.TYPE)) {
							PatchProxy.accessDispatch(
                                    new Object[]{mp, new Integer(width), new Integer(height), new Integer(sar_num),
                                            new Integer(sar_den)}, this, changeQuickRedirect, false, 6418,
                                    new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE, Integer.TYPE,
                                            Integer.TYPE}, Void.TYPE);
							return;
						}
						try {
							if (videoView != null) {
								videoView.setVideoScale(ScreenUtils.getScreenWidth(LoadingActivity.this),
                                        ScreenUtils.getScreenHeight(LoadingActivity.this));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
					
					public static ChangeQuickRedirect changeQuickRedirect;

					public void onPrepared(IMediaPlayer mp) {
						if (PatchProxy.isSupport(new Object[]{mp}, this, changeQuickRedirect, false, 6419,
                                new Class[]{IMediaPlayer.class}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{mp}, this, changeQuickRedirect, false, 6419,
                                    new Class[]{IMediaPlayer.class}, Void.TYPE);
							return;
						}
						try {
							// Playback starts only after preparation, and isPlayVideoReady lets
							// the handler keep the page open while the video plays.
							if (videoView != null) {
								videoView.setVideoScale(ScreenUtils.getScreenWidth(LoadingActivity.this),
                                        ScreenUtils.getScreenHeight(LoadingActivity.this));
								videoView.start();
								isPlayVideoReady = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
					
					public static ChangeQuickRedirect changeQuickRedirect;

					public boolean onError(IMediaPlayer mp, int what, int extra) {
						if (PatchProxy.isSupport(new Object[]{mp, new Integer(what), new Integer(extra)}, this,
                                changeQuickRedirect, false, 6420,
                                new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
							return ((Boolean) PatchProxy.accessDispatch(
                                    new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect,
                                    false, 6420, new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE},
                                    Boolean.TYPE)).booleanValue();
						}
						// On error the ready flag is cleared, so the timeout can end the page
						// instead of waiting for a completion that may never come.
						isPlayVideoReady = false;
						return true;
					}
				});
				videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
					
					public static ChangeQuickRedirect changeQuickRedirect;

					public boolean onInfo(IMediaPlayer mp, int what, int extra) {
						if (PatchProxy.isSupport(new Object[]{mp, new Integer(what), new Integer(extra)}, this,
                                changeQuickRedirect, false, 6421,
                                new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE)) {
							return ((Boolean) PatchProxy.accessDispatch(
                                    new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect,
                                    false, 6421, new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE},
                                    Boolean.TYPE)).booleanValue();
						}
						// The container is made visible only when the first frame renders.
						if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
							layoutVideoView.setVisibility(View.VISIBLE);
						}
						return false;
					}
				});
				videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
					
					public static ChangeQuickRedirect changeQuickRedirect;

					public void onCompletion(IMediaPlayer mp) {
						if (PatchProxy.isSupport(new Object[]{mp}, this, changeQuickRedirect, false, 6422,
                                new Class[]{IMediaPlayer.class}, Void.TYPE)) {
							PatchProxy.accessDispatch(new Object[]{mp}, this, changeQuickRedirect, false, 6422,
                                    new Class[]{IMediaPlayer.class}, Void.TYPE);
							return;
						}
						logTrace("onPlayVideoComplete");
						// Completion disables the skip button and sends msgVideoComplete, which
						// makes handleMessage leave at once.
						isPlayVideoReady = false;
						if (tvSkip != null) {
							tvSkip.setEnabled(false);
						}
						if (mHandler != null) {
							mHandler.sendEmptyMessage(msgVideoComplete);
						}
					}
				});

				videoView.setVideoPath(path);
				isPlayVideoInited = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e2) {
			e2.printStackTrace();
		}
	}

	private void dispatchAction(String intentAction) {
		if (PatchProxy.isSupport(new Object[]{intentAction}, this, changeQuickRedirect, false, 6404,
                new Class[]{String.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{intentAction}, this, changeQuickRedirect, false, 6404,
                    new Class[]{String.class}, Void.TYPE);
			return;
		}
		Intent intent = getIntent();
		// if intent action has data
        if (intent.getData() != null) {
            // The data URI is re-read and offered to jumpAction again, since the agreement may
            // have been accepted after onCreate.
            uri = intent.getData();
            if (jumpAction(uri)) {
                return;
            }
        }
        // Main-screen path: the main intent carries the launch action and any "jsonObject"
        // payload.
        if (showGuide()) {
            Intent mainIntent = new Intent(LoadingActivity.this, IMusicMainActivity.class);
            mainIntent.putExtra("jsonObject", getIntent().getStringExtra("jsonObject"));
            mainIntent.setAction(getIntent().getAction());
            try {
                if (uri != null) {
                    mainIntent.setData(uri);
                    // A URI is played 100 ms later on a new Handler, on the calling thread's
                    // looper, which is the main thread here.
                    new Handler().postDelayed(new Runnable() {
                        
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6415,
                                    new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6415,
                                        new Class[0], Void.TYPE);
                                return;
                            }
                            MusicPlayManager.getInstance(getApplicationContext()).play(uri);
                        }
                    }, 100);
                }
                if (intentAction != null && ("PLAY_ONLINE").equals(intentAction)) {
                    handlePlayOnline();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //清除目标Activity之上的页面
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The main screen is not started while a WebViewActivity is on top, for example after
            // a banner opened one.
            if(!isWebViewOnTop())startActivity(mainIntent);
        } else {
            // Guide path: the float-bubble options are off when NetConfig's channelFlag is above 0
            // and on otherwise.
            int channelFlag = NetConfig.getIntConfig("channelFlag", 0);
            if (channelFlag > 0) {
            	SharedPreferencesUtil.setConfig(LoadingActivity.this, "imusic", "lauchFloatBubble", false);
                SharedPreferencesUtil.setConfig(LoadingActivity.this, "imusic", "alwaysAttachWindow",
                        false);
            } else {
            	SharedPreferencesUtil.setConfig(LoadingActivity.this, "imusic", "lauchFloatBubble", true);
                SharedPreferencesUtil.setConfig(LoadingActivity.this, "imusic", "alwaysAttachWindow",
                        true);
            }
            SharedPreferencesUtil.setConfig(LoadingActivity.this, "imusic", "exitWithImusic",
                    false);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int statusBarHeight = AppUtils.getStatusBarHeight(LoadingActivity.this);
            int imageSize = getResources().getDimensionPixelSize(R.dimen.float_image);

            // Stores a vertically centered float-view Y. Example: heightPixels 1920, status bar
            // 72, image 150 gives (1920 - 72 - 150) / 2 = 849.
            SharedPreferencesUtil.setConfig(LoadingActivity.this, "imusic", "floatviewParamsY", (dm.heightPixels - statusBarHeight - imageSize) / 2);

            Intent guideIntent = new Intent(LoadingActivity.this, GuideActivity.class);
            guideIntent.setAction(getIntent().getAction());
            guideIntent.putExtra("jsonObject", getIntent().getStringExtra("jsonObject"));
            //清除目标Activity之上的页面
            guideIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(guideIntent);


            // Once the guide has been started, showGuide returns true on later launches and they
            // go straight to the main screen.
            SharedPreferencesUtil.setConfig(LoadingActivity.this, "imusic", "showGuide", true);
        }


	}

	/**
	 * 检测webview是否处于当前界面
	 */
	private boolean isWebViewOnTop(){
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6405, new Class[0],
				Boolean.TYPE)) {
			return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6405,
					new Class[0], Boolean.TYPE)).booleanValue();
		}
		try{
			// Checks only the single most recent task; any failure, such as an empty task list,
			// yields false.
			ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
			boolean isWebViewOnTop=am.getRunningTasks(1).get(0).topActivity.getClassName().contains("WebViewActivity");
			if(isWebViewOnTop){
				return true;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Nulling imgAdImage makes a late banner message return early, and removing msgTick stops the
	 * timer before finish.
	 */
	public void finishActivity() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6412, new Class[0], Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6412, new Class[0], Void.TYPE);
		} else {
			logTrace("finishActivity");
			if (imgAdImage != null) {
				imgAdImage = null;
			}
			if (imgFooter != null) {
				imgFooter = null;
			}
			if (mHandler != null) {
				mHandler.removeMessages(msgTick);
			}
			finish();
		}
	}

	private void logTrace(String log) {
	}

	/**
	 * A link span that stamps lastAgreeClickTime, so the agree button ignores taps for one second,
	 * then opens the bundled license page titled for the current app.
	 */
	private static class MyURLSpan extends ClickableSpan {

		
		public static ChangeQuickRedirect changeQuickRedirect;
		private Context context;

		public void onClick(View widget) {
			if (PatchProxy.isSupport(new Object[]{widget}, this, changeQuickRedirect, false, 6440,
                    new Class[]{View.class}, Void.TYPE)) {
				PatchProxy.accessDispatch(new Object[]{widget}, this, changeQuickRedirect, false, 6440,
                        new Class[]{View.class}, Void.TYPE);
				return;
			}
			lastAgreeClickTime = System.currentTimeMillis();
			if (AppUtil.isIMusicApp(context)) {
				ActivityFunctionManager.showWebViewUI(context, "爱音乐协议",
                        "file:///android_asset/imusic_license.html", "isloading");
			} else if (AppUtil.isITingApp(context)) {
				ActivityFunctionManager.showWebViewUI(context, "爱听4G协议",
                        "file:///android_asset/imusic_license.html", "isloading");
			}
		}
	}

	/**
	 * 处理请求权限的响应
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The condition is inverted compared with the other methods: the own body runs when no
		// redirect exists. permissionUtil handles the result first, and the superclass gets it
		// only when permissionUtil does not report it handled.
		if (!PatchProxy.isSupport(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 6413, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE)) {
			try {
				boolean succ = false;

				if (permissionUtil != null) {
					succ = permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
				if (!succ) {
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			} catch (Exception e) {
			}
		} else {
			PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), permissions, grantResults}, this,
					changeQuickRedirect, false, 6413, new Class[]{Integer.TYPE, String[].class, int[].class},
					Void.TYPE);
		}
	}

}
