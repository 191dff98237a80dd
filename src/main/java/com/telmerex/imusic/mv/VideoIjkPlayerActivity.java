package com.telmerex.imusic.mv;

import android.widget.Toast;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.HeadsetUtil;
import com.telmerex.globalLibrary.util.TelephoneListener.TelephoneMonitor;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.diy.yxapi.YEShareCallBackEvent;
import com.telmerex.imusic.controller.wxapi.WXShareCallBackEvent;
import com.telmerex.imusic.controller.zeroflowpackage.UpdataFreeDateTagEvent;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.live.widget.media.IjkVideoView;
import com.telmerex.imusic.mv.utils.Util;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.share.weibo.sina.SinaWeiboShareCallBackEvent;
import com.telmerex.imusic.skinmanager.base.BaseFragmentActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FreeDataUtils;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.music.Status;
import com.telmerex.music.imp.MusicPlayerConfig;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdMvPlayNotify;
import com.telmerex.net.imusic.CmdResPlayNotify;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.util.IMStreamProxy;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放页面
 */
public class VideoIjkPlayerActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Each method first passes its arguments and this field to PatchProxy.proxy. When the returned
     * result has isSupported set, the rest of the body is skipped, and methods that return a value
     * return the proxy's result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // ui handler
    public static final int UPDATE_BUFFER = 1;
    /**
     * The uiHandler switch also handles the literal codes 10001 to 10004, 10087 and 10088 next to
     * these constants, so a new constant must not reuse any of those values.
     */
    public static final int UPDATE_TIME_INFO = 2;
    public static final int SHOW_LOADING = 3;
    public static final int HIDE_LOADING = 4;
    public static final int UPDATE_PLAY_BUTTON = 5;
    public static final int RESET_PLAY_STANDARD = 6;

    /**
     * Period in milliseconds of the UPDATE_TIME_INFO refresh. Each refresh message posts the next
     * one after this delay, so the time labels and the seek bar change about once a second.
     */
    public static final int FRESH_UI_TIME = 1000;

    //分享requestCode
    private int shareRequestCode;
    //分享resultCode
    private int shareResultCode;
    //分享回调的数据
    private Intent shareData;


    /**
     * Address of the stream being played. It is replaced whenever a resolution request returns a
     * non-empty URL, and the replay and error-reload paths read it again and redo the proxy
     * mapping each time.
     */
    private String mvUrl = "";

    private ImageView playPauseBtn;
    private ImageView backBtn;
    private ImageView shareBtn;
    private TextView mvNameText;
    private TextView mvSingerText;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private RelativeLayout topControl;
    private LinearLayout footControl;
    private IjkVideoView videoView = null; // 媒体播放器的引用
    private LinearLayout loadingLayout;
    /**
     * Set when a seek on an online video fails for lack of network. While it is set and there is
     * no connection, the play button refuses to start; the connectivity listener clears it and
     * restarts playback on reconnect.
     */
    private boolean pausedForNetwork = false;
    private boolean pausePending = false; // 电话状态通知后标记,准备完成后暂停
    private boolean errorRetried = false; // 出错后已重新加载过一次
    /**
     * Read from the isMeiCamMusic extra. When true, initViews hides the sharpness label, the share
     * button, the free-data tag, and the name and singer labels.
     */
    boolean meiCamMusic=false;

    // 播放状态
    private boolean controlsVisible;
    /**
     * Set in onPrepared and cleared by releasePlayer. While it is false, startPlayback and
     * pausePlayback leave the player alone, updateProgress skips the position read, and seeks from
     * the seek bar are not sent.
     */
    private boolean prepared; // 当前是否准备完毕
    /**
     * Stays true across pauses caused by buffering, so BUFFERING_END and UPDATE_BUFFER can resume
     * playback. The user's pause, the share and download actions, the suggestion dialog, phone
     * calls, onPause and offline seeks clear it.
     */
    private boolean playRequested; // 当前是否应该处于播放状态
    /**
     * Read by startPlayback, which seeks to markPosition only while this is true and markPosition
     * is positive, and then clears it.
     */
    private boolean urlChanged; // url是否改变过,重新播放的标志
    /**
     * seeking and resolutionChanged are both cleared at the next buffering start during playback
     * at high or super quality, so the stall caused by the seek or the switch is not added to
     * bufferingCount.
     */
    private boolean seeking; // 调整播放进度的标志
    private boolean resolutionChanged; // 切换清晰度的标志
    /**
     * Set by the dialog's confirm button, so that onDismiss can tell a confirmation apart from a
     * plain dismissal and skip resuming the old stream.
     */
    private boolean resolutionConfirmed; // 确认切换清晰度的标志
    /**
     * Starts as true and is changed only by the connectivity listener. It gates the loading
     * spinner, the single error retry and the start of a slow-network speed check.
     */
    private boolean networkConnected = true; // 当前的网络状态
    /**
     * Counts playback stalls at high or super quality. At the second counted stall with the
     * network up it resets to 0 and a speed check starts. The play button and both speed-check
     * results also reset it.
     */
    private int bufferingCount = 0; // 缓冲的次数
    /**
     * Resolution asked of AppUtils.getMvUrl: 0 normal, 1 high, 2 super, the same values as the
     * FLAG_ constants. It is copied into quality only when the request returns a non-empty URL.
     */
    int selectedResolution = 0;
    /**
     * Set by the speed-check thread and cleared at the end of showResolutionDialog. While it is
     * true, checkNetSpeed returns without starting another measurement.
     */
    private boolean speedChecking = false;
    /**
     * Sends the started broadcast for every message it receives, whatever its content. onResume's
     * delayed task posts the only message to it, 300 ms after that task runs.
     */
    private Handler broadcastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16250, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            sendStartedBroadcast();
            super.handleMessage(msg);
        }
    };

    /**
     * Broadcasts the mvprocessbroadcast action with the STARED extra. It is sent from the first
     * onResume task of this instance and again from onDestroy.
     */
    private void sendStartedBroadcast() {
        Intent intent = new Intent("com.telmerex.imusic.mvprocessbroadcast");
        intent.putExtra("STARED", "STARED");
        sendBroadcast(intent);
    }

    /**
     * Guards the started broadcast, so later onResume calls on the same instance do not queue it
     * again.
     */
    private boolean broadcastSent = false;
    /**
     * True between onPause and onResume. An audio-focus gain resumes playback only while it is
     * false.
     */
    private boolean paused = false;
    boolean pendingFlag = false;
    /**
     * While true, touches do not toggle the controls and the hide runnable keeps rescheduling
     * itself. Message 10001 clears it two seconds after the controls are shown by a touch or by
     * onResume.
     */
    boolean hideSuppressed = false;
    /**
     * Decides what the next touch does: false shows the controls, true hides them. Message 10003
     * sets it 500 ms after a touch shows them; message 10004, 500 ms after a touch hides them, and
     * the hide runnable clear it.
     */
    private boolean hideOnTouch = false;
    /**
     * Set once the server accepts the play report. Together with notifyRequested it keeps
     * updateProgress from sending the report again; the replay button clears both, so a replay is
     * reported as a new play.
     */
    private boolean notifyDone = false;
    boolean notifyRequested = false;
    /**
     * Ranges from 0 to 3 and counts how many of the 25, 50 and 75 percent analytics events have
     * been sent for the current preparation; onPrepared resets it to 0.
     */
    int progressMilestone = 0;
    /**
     * Follows the spinner's visibility: SHOW_LOADING sets it and HIDE_LOADING clears it.
     * showLoading returns early while it is true, and the seek bar listener hides the spinner when
     * it is true and the video plays.
     */
    boolean loading = false;
    /**
     * showControls posts this when the controls become visible and hideControls removes it, so a
     * hide by touch cancels the pending automatic hide.
     */
    Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16249, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Reposts itself once a second until hideSuppressed is cleared. It runs on the thread
            // that owns uiHandler, where showControls posts it 5 s after the controls appear.
            if (!hideSuppressed) {
                hideControls();
                hideOnTouch = false;
            } else if (uiHandler != null) {
                uiHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Id that DialogManager returned for the open slow-network dialog, or null. While it is set,
     * checkNetSpeed does nothing, and a new dialog closes the old one first.
     */
    private String resolutionDialogId = null;
    /**
     * Time of the last back press that showed the exit toast. A second back press within 2000 ms
     * of it finishes the activity.
     */
    private long lastBackPressTime = 0l;
    /**
     * Boxed ids read from the extras. resId may be null, and resolution requests are skipped when
     * it is null or 0; parentId becomes 0 when the extra is missing.
     */
    Long resId;
    Long parentId;
    String mvName = "";
    String mvSinger = "";
    public static int SD = 581;
    /**
     * Threshold compared with the measured speed divided by 1024 in checkNetSpeed. Above it, a
     * super-quality stream is offered high quality; otherwise normal quality is suggested.
     */
    public static int HD = 255;
    /**
     * Used to request audio focus before each start. onDestroy abandons the focus and sets this to
     * null.
     */
    AudioManager audioManager = null;
    /**
     * Ignores every change for local videos. On reconnect it resumes only playback that an offline
     * seek stopped. On loss, while the spinner is up, it tells the user and hides the spinner.
     */
    private NetworkUtil.NetworkConnectivityChangeListener networkListener = new NetworkUtil.NetworkConnectivityChangeListener() {
        @Override
        public void networkConnectivityChange(boolean connected) {
            if (PatchProxy.proxy(new Object[]{new Byte(connected ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16259, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            if (localMv) {
                return;
            }
            if (connected) {
                Log.d("VideoIjkPlayerActivity", "isNetWorkConnect--true");
                networkConnected = true;
                if (pausedForNetwork) {
                    // Makes the next startPlayback seek back to markPosition, the position saved
                    // when the offline seek paused playback.
                    urlChanged = true;
                    pausedForNetwork = false;
                    startPlayback();
                    uiHandler.sendEmptyMessageDelayed(UPDATE_TIME_INFO, FRESH_UI_TIME);
                }
            } else {
                Log.d("VideoIjkPlayerActivity", "isNetWorkConnect--false");
                networkConnected = false;
                if (loading) {
                    AppUtils.showToast(VideoIjkPlayerActivity.this, "当前网络已断开。");
                    hideLoading();
                }
            }
        }
    };
    TelephonyManager telephonyManager;
    /**
     * Registered in onCreate for data-connection state and data activity, and stopped with
     * LISTEN_NONE in onDestroy.
     */
    NetworkTypeStateListenert networkTypeListener;
    Button superDefinitionBtn;
    Button highDefinitionBtn;
    Button normDefinitionBtn;
    private TextView sharpnessText;
    /**
     * Popup holding the three resolution buttons. It is built only for online videos, so it stays
     * null for local ones.
     */
    PopupWindow qualityPopup;
    /**
     * Quality of the stream now loaded, one of the FLAG_ values. It is set from the type extra and
     * updated only when a resolution request returns a URL. Stall counting and the 0 by 0 video
     * fallback read it.
     */
    int quality;

    /**
     * Zero-based list position from the extras. Analytics labels add 1, so position 0 with the
     * name X gives the label 1_MV_1_X.
     */
    private int mvPosition = 0;
    private String picUrl = "";
    private RelativeLayout freeDataTagLayout;
    private MusicPlayManager musicPlayManager;

    boolean localMv = false; //标记本地视频和在线视频
    /**
     * 清晰度标识 1 高清 2超清 0 标清
     */
    private final int FLAG_HIGH = 1;
    private final int FLAG_SUPER = 2;
    private final int FLAG_NOMARL = 0;
    /**
     * End of the buffered range in seek-bar units. Because it is static, it keeps its value from
     * one instance of this activity to the next; UPDATE_BUFFER acts only when a new value differs
     * from it.
     */
    private static int bufferedProgress = 0;

    /**
     * Display size read once in onCreate by initScreenSize. setVideoScale fits the video inside
     * it.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    /**
     * Created in onCreate on the main thread and set to null in onDestroy. Spinner, play button,
     * progress, control toggling and dialog work all pass through it.
     */
    private Handler uiHandler;
    boolean ready = true;
    /**
     * Public and static, so it can be read without an instance. startPlayback sets it, and
     * pausePlayback and onDestroy clear it.
     */
    public static boolean isVideoPlaying = false;
    /**
     * Position saved in onPause, and -1 until then. onResume seeks back to it only when it is
     * positive, so a first resume, or a pause at 0, does not seek.
     */
    private int positionWhenPaused = -1;
    private boolean wasPlayingWhenPaused = false;
    /**
     * Last known position in ms. updateProgress refreshes it each second, and it is saved before
     * the pauses that may swap the URL. startPlayback and the error reload seek back to it.
     */
    int markPosition;
    /**
     * Time of the last onPrepared. A buffering start within 200 ms of it only shows the spinner,
     * and this value is then zeroed so later starts are handled normally.
     */
    private long prepareStartTime = 0;
    /**
     * Pauses on headset removal if the video is playing; plugging a headset in does nothing.
     * playRequested is not changed here.
     */
    private HeadsetUtil.IHeadsetState headsetStateListener = new HeadsetUtil.IHeadsetState() {

        @Override
        public void headsetPull(String what, boolean headsetFlag) {
            if (PatchProxy.proxy(new Object[]{what, new Byte(headsetFlag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16232, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            if (videoView != null && videoView.isPlaying()) {
                pausePlayback();
            }
        }

        @Override
        public void headsetPlug(String what, boolean headsetFlag) {

        }

    };
    /**
     * Created in onCreate and removed from DownloadManager in onDestroy. It logs an analytics
     * event that includes the current sharpness label.
     */
    private DownloadManager.DownloadFinishedListener downloadFinishedListener;

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 16195, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // The extra is read before super.onCreate in its own try, so a missing extras bundle only
        // prints a stack trace and leaves meiCamMusic false.
        try{
            meiCamMusic=this.getIntent().getExtras().getBoolean("isMeiCamMusic",false);
        }catch(Exception e){
            e.printStackTrace();
        }
        if(meiCamMusic){
        }
        super.onCreate(savedInstanceState);
        // Any exception from here on is printed and leaves every later setup step undone,
        // including handler creation and listener registration.
        try {

            // requestWindowFeature has to come before setContentView, because Android refuses
            // feature requests once the content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
            setContentView(R.layout.activity_video_ijk_player);
            AppUtils.addActivity(this);
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            initScreenSize();

            // Only data-connection changes are acted on; NetworkTypeStateListenert shows a toast
            // for the connection type.
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            networkTypeListener = new NetworkTypeStateListenert();
            telephonyManager.listen(networkTypeListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_DATA_ACTIVITY);

            //注册耳机广播接收器
            HeadsetUtil.registHeadsetStateListener(this, headsetStateListener);

            //注册电话广播接收器
            registerTelephoneListener();

            Bundle bundle = getIntent().getExtras();
            mvPosition = bundle.getInt("position");
            mvName = (String) bundle.get("mvName");
            mvSinger = (String) bundle.get("mvSinger");
            mvUrl = (String) bundle.get("mvPath");
            picUrl = (String) bundle.get("picUrl");
            localMv = bundle.getBoolean("localMv", false);
            // Example: type 1 gives FLAG_SUPER (2), type 2 gives FLAG_HIGH (1), and any other
            // value, including a missing extra read as 0, gives FLAG_NOMARL.
            int type = bundle.getInt("type");//1 超清 2 高清 其他 标清
            if (type == 1) {
                quality = FLAG_SUPER;
            } else if (type == 2) {
                quality = FLAG_HIGH;
            } else {
                quality = FLAG_NOMARL;
            }
            resId = (Long) bundle.get("resId");
            parentId = (Long) bundle.get("parentId");
            if (parentId == null) {
                parentId = 0L;
            }
            // An empty path finishes the activity before any view, player listener or handler is
            // set up; the headset, telephony and telephone-monitor listeners are already
            // registered by then.
            if (TextUtils.isEmpty(mvUrl)) {
                finish();
                return;
            }

            // initViews finds videoView, which initPlayerListeners then wires up, and
            // initDefinitionViews finds sharpnessText, which the analytics calls read later.
            initPlayManager();
            initViews();
            initPlayerListeners();
            initDefinitionViews();

            // With the stream proxy active, the player gets the proxy's local URL for mvUrl rather
            // than mvUrl itself; every later URL change redoes this mapping.
            String localPath = mvUrl;
            if(IMProxyUtil.getInstance().isUsingProxy()) {
                localPath = IMStreamProxy.getInstance().getLocalUrl(mvUrl);
            }
            IMLog.d("VideoIjkPlayerActivity", "localPath="+localPath);
            videoView.setVideoURI(Uri.parse(localPath));
            setMvInfo(mvName, mvSinger);

            // uiHandler must exist before showLoading below, which posts to it.
            initUiHandler();

            com.telmerex.globalLibrary.util.NetworkUtil.registNetworkConnectivityChangeListener(this, networkListener);

            showLoading();
            notifyResPlay();
            CountlyAgent.onEvent(this, "page_mv", mvName);
            
            // Registration enables the four onEventMainThread subscribers; onDestroy unregisters
            // them.
            EventBus.getDefault().register(this);
            downloadFinishedListener = new DownloadManager.DownloadFinishedListener() {

                @Override
                public void onDownloadFinished(long resId) {
                    if(PatchProxy.proxy(new Object[]{new Long(resId)}, this, changeQuickRedirect, false, 16248, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    try{
                        CountlyAgent.onEvent(VideoIjkPlayerActivity.this, "activity_mv_download_ok", "1_MV_" + (mvPosition + 1) + "_" + mvName + "_" + sharpnessText.getText().toString());
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            };
            DownloadManager.getInstance().addDownloadFinishedListener(downloadFinishedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the play to the server as a CmdResPlayNotify with resType 6 and this resId, passing
     * no result handler.
     */
    private void notifyResPlay() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16196, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CmdResPlayNotify cmd=new CmdResPlayNotify();
        cmd.request.resId=resId;
        cmd.request.resType=6;
        NetworkManager.getInstance().connector(this, cmd ,null);
    }

    /**
     * 初始化播放管理
     */
    private void initPlayManager() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16197, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The shared music manager is kept so the audio-focus listener can check and stop
        // background music.
        musicPlayManager = MusicPlayManager.getInstance(this);
    }

    /**
     * 初始化清晰度的按钮
     */
    private void initDefinitionViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16198, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        sharpnessText = (TextView) findViewById(R.id.sharpness);
        // For local videos the label is hidden and nothing else is built, so qualityPopup and the
        // three buttons stay null and the label gets no click listener.
        if (localMv) {
            sharpnessText.setVisibility(View.INVISIBLE);
            return ;
        }
        sharpnessText.setBackgroundResource(R.drawable.mv_pop_shape);
        View v = getLayoutInflater().inflate(R.layout.mv_popup, null);
        superDefinitionBtn = (Button) v.findViewById(R.id.super_definition);
        highDefinitionBtn = (Button) v.findViewById(R.id.hight_definition);
        normDefinitionBtn = (Button) v.findViewById(R.id.norm_definition);
        normDefinitionBtn.setOnClickListener(this);
        superDefinitionBtn.setOnClickListener(this);
        highDefinitionBtn.setOnClickListener(this);

        // Normal quality leaves the label with the text the layout gives it.
        if (quality == FLAG_SUPER) {
            sharpnessText.setText("超清");
        } else if (quality == FLAG_HIGH) {
            sharpnessText.setText("高清");
        }

        // Focusable and given a background drawable, the popup takes focus while shown and can be
        // closed by touching outside it.
        qualityPopup = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        qualityPopup.setFocusable(true);
        qualityPopup.setBackgroundDrawable(new BitmapDrawable());

        sharpnessText.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. Play/pause, sharpness, share and download each have
     * their own branch; every other id goes to the resolution branch, which dismisses the popup,
     * pauses and requests a URL for selectedResolution.
     */
    @Override
    public void onClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 16199, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int i = view.getId();
        if (i == R.id.play_pause_btn) {
            // A manual play or pause starts the stall count over.
            bufferingCount = 0;
            if (videoView.isPlaying()) {
                playRequested = false;
                pausePlayback();
                uiHandler.removeMessages(UPDATE_TIME_INFO);
            } else {
                // Resuming after an offline seek is refused while there is still no connection,
                // and the playback state is left as it is.
                if (pausedForNetwork && !com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(this)) {
                    AppUtils.showToast(this, "当前无网络,请检查网络连接。");
                    return;
                }
                playRequested = true;
                startPlayback();
                // Restarts the once-a-second refresh that the pause branch stopped.
                uiHandler.sendEmptyMessageDelayed(UPDATE_TIME_INFO, FRESH_UI_TIME);
            }
        } else if (i == R.id.sharpness) {//弹出清晰度选项
            int loc[] = new int[2];
            view.getLocationOnScreen(loc);
            // Shows the popup with its top-left corner at the label's screen x and, on y,
            // ViewUtil.dip2px(this, 140) above the label's top edge.
            qualityPopup.showAtLocation(view, Gravity.NO_GRAVITY, loc[0], loc[1] - ViewUtil.dip2px(this, 140));

        } else if (i == R.id.imgshare) {
            try {
                // The share dialog reports its outcome to shareListener. Playback is then paused
                // only if it was playing, and the refresh loop is stopped.
                ShareManager.showShareAlbumDialog(this, resId, 1, mvName, mvSinger, shareListener);
                try{
                    CountlyAgent.onEvent(this, "activity_mv_share", "1_MV_" + (mvPosition + 1) + "_" + mvName);
                }catch(Exception e){
                    e.printStackTrace();
                }

                if(videoView != null && videoView.isPlaying()){
                    playRequested = false;
                    pausePlayback();
                    uiHandler.removeMessages(UPDATE_TIME_INFO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == R.id.download_btn) {
            // The download, its analytics event and the pause happen only once storage permission
            // is granted; denial does nothing.
            new ITingPermissionUtil(this).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                @Override
                public void onGranted() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16257, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        DownloadManager.getInstance().downloadMv(VideoIjkPlayerActivity.this, resId, "mv", picUrl, null, true);
                        try{
                            CountlyAgent.onEvent(VideoIjkPlayerActivity.this, "activity_mv_download", "1_MV_" + (mvPosition + 1) + "_" + mvName);
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        if(videoView != null && videoView.isPlaying()){
                            playRequested = false;
                            pausePlayback();
                            uiHandler.removeMessages(UPDATE_TIME_INFO);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDenied() {

                }
            });
        } else {
            // Each resolution button sets the label, sets all three button colours to -1, which is
            // opaque white as an ARGB int, and records the choice. Only super and high set
            // resolutionChanged.
            if (i == R.id.super_definition) {//超清
                sharpnessText.setText("超清");
                superDefinitionBtn.setTextColor(-1);
                highDefinitionBtn.setTextColor(-1);
                normDefinitionBtn.setTextColor(-1);
                selectedResolution = 2;
                resolutionChanged = true;
                try{
                    CountlyAgent.onEvent(VideoIjkPlayerActivity.this, "activity_mv_resolution", "1_MV_"+(mvPosition+1)+"_"+mvName+"_"+sharpnessText.getText().toString());
                }catch(Exception e){
                    e.printStackTrace();
                }
            } else if (i == R.id.hight_definition) {//高清
                sharpnessText.setText("高清");
                superDefinitionBtn.setTextColor(-1);
                highDefinitionBtn.setTextColor(-1);
                normDefinitionBtn.setTextColor(-1);
                selectedResolution = 1;
                resolutionChanged = true;
                try{
                    CountlyAgent.onEvent(VideoIjkPlayerActivity.this, "activity_mv_resolution", "1_MV_"+(mvPosition+1)+"_"+mvName+"_"+sharpnessText.getText().toString());
                }catch(Exception e){
                    e.printStackTrace();
                }
            } else if (i == R.id.norm_definition) {//标清
                sharpnessText.setText("标清");
                superDefinitionBtn.setTextColor(-1);
                highDefinitionBtn.setTextColor(-1);
                normDefinitionBtn.setTextColor(-1);
                selectedResolution = 0;
                try{
                    CountlyAgent.onEvent(VideoIjkPlayerActivity.this, "activity_mv_resolution", "1_MV_"+(mvPosition+1)+"_"+mvName+"_"+sharpnessText.getText().toString());
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            // The popup is closed whether or not a known button was pressed.
            if (qualityPopup != null && qualityPopup.isShowing()) {
                qualityPopup.dismiss();
            }

            // The position is saved before pausing so the new stream can start there; when already
            // paused, markPosition keeps the value from the last refresh or pause.
            if (videoView.isPlaying()) {
                markPosition = videoView.getCurrentPosition();
                pausePlayback();
                uiHandler.removeMessages(UPDATE_TIME_INFO);
            }
            // Without a resId nothing is requested: the label changes but the stream stays the
            // same.
            if(resId != null && resId != 0L) {
                AppUtils.getMvUrl(this, resId, parentId, selectedResolution, new AppUtils.MvNetworkEndInterface() {
                    @Override
                    public void onEnd(String url) {
                        if(PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 16258, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // An empty URL leaves mvUrl, quality and the loaded stream unchanged.
                        if (!TextUtils.isEmpty(url)) {
                            mvUrl = url;
                            quality = selectedResolution;
                            // urlChanged makes the next startPlayback seek to markPosition, so the
                            // new resolution resumes where the old one stopped.
                            urlChanged = true;
                            String localPath = mvUrl;
                            if(IMProxyUtil.getInstance().isUsingProxy()) {
                                localPath = IMStreamProxy.getInstance().getLocalUrl(mvUrl);
                            }
                            if(videoView != null) {
                                videoView.setVideoURI(Uri.parse(localPath));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 检测网络速率
     */
    private void checkNetSpeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16200, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Returns at once while a slow-network dialog is open or a measurement is already marked
        // as running.
        if (resolutionDialogId != null || speedChecking) {
            return;
        }

        // The measurement runs on a new thread, and its result goes back to the main thread as
        // uiHandler message 10087 or 10088.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16260, new Class[0], Void.TYPE).isSupported) {
                            return;
                        }
                        speedChecking = true;
                        // Example: a getNetSpeed result of 300000 gives about 293, above HD (255),
                        // so a super-quality stream gets 10087 and the high-quality suggestion. A
                        // high-quality stream, or any result at or below 255, gets 10088 and the
                        // normal-quality suggestion. uiHandler is checked because onDestroy may
                        // null it while the measurement runs.
                        double netSpeed = com.telmerex.globalLibrary.util.NetworkUtil.getNetSpeed(VideoIjkPlayerActivity.this) / 1024.0;
                        if (uiHandler != null) {
                            if (netSpeed > HD && quality == FLAG_SUPER) {
                                uiHandler.obtainMessage(10087).sendToTarget();
                            } else {
                                uiHandler.obtainMessage(10088).sendToTarget();
                            }
                        }
                    }
                }
        ).start();
    }

    /**
     * 初始化布局控件
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16201, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The button starts with the play icon; UPDATE_PLAY_BUTTON later picks the icon from the
        // player's isPlaying.
        playPauseBtn = (ImageView) findViewById(R.id.play_pause_btn);
        playPauseBtn.setImageResource(R.drawable.mv_play_selector);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        shareBtn = (ImageView) findViewById(R.id.imgshare);
        shareBtn.setOnClickListener(this);

        currentTimeText = (TextView) findViewById(R.id.current_time_textview);
        totalTimeText = (TextView) findViewById(R.id.total_time_textview);
        mvNameText = (TextView) findViewById(R.id.mv_name_textview);
        mvSingerText = (TextView) findViewById(R.id.mv_singer_textview);
        notificationText = (TextView) findViewById(R.id.notification_textview);
        videoView = (IjkVideoView) findViewById(R.id.mv_videoview);

        seekBar = (SeekBar) findViewById(R.id.mv_seekBar);
        // Local videos hide the download button and never attach its click listener.
        if (localMv) {
            findViewById(R.id.download_btn).setVisibility(View.INVISIBLE);
        }else{
            findViewById(R.id.download_btn).setOnClickListener(this);
        }
        topControl = (RelativeLayout) findViewById(R.id.top_controll);
        topControl.setBackgroundResource(R.drawable.mv_top);
        footControl = (LinearLayout) findViewById(R.id.foot_controll_ll);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingProgress_ll);

        playPauseBtn.setOnClickListener(this);

        // updateProgress sets the bar's max to the duration in ms, so progress values are
        // positions in ms once the first refresh has run.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 16261, new Class[]{SeekBar.class}, Void.TYPE).isSupported) {
                    return;
                }
                Log.d("VideoIjkPlayerActivity", "onStopTrackingTouch");
                if (uiHandler == null || videoView == null) {
                    return;
                }

                // seeking keeps the stall caused by this seek out of bufferingCount.
                seeking = true;
                int progress = seekBar.getProgress();
                uiHandler.obtainMessage(SHOW_LOADING).sendToTarget();
                // Seeking is skipped before preparation. The loading spinner is shown either way
                // and is cleared later by a buffering or progress callback.
                if (prepared) {
                    videoView.seekTo(progress);
                }
                // For an online video with no connection, playback is paused, playRequested
                // cleared and the position saved, so the connectivity listener can resume there on
                // reconnect.
                if (!localMv && !networkConnected) {
                    pausePlayback();
                    playRequested = false;
                    pausedForNetwork = true;
                    markPosition = videoView.getCurrentPosition();
                    uiHandler.removeMessages(UPDATE_TIME_INFO);
                    AppUtils.showToast(VideoIjkPlayerActivity.this, "当前无网络,加载失败。");
                    return;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, changeQuickRedirect, false, 16262, new Class[]{SeekBar.class}, Void.TYPE).isSupported) {
                    return;
                }
                Log.d("VideoIjkPlayerActivity", "onStartTrackingTouch");
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16263, new Class[]{SeekBar.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                Log.d("VideoIjkPlayerActivity", "onProgressChanged progress:" + progress);

                // A progress change while the video plays clears a spinner left over from a seek
                // or a stall.
                if (loading && videoView.isPlaying()) {
                    hideLoading();
                }

                // 当为网络视频,提前检测用户拖动的进度，判断是否需要加载
                if (progress < duration && progress > (bufferedProgress - 2000) && !localMv && videoView.isPlaying() && !networkConnected) {
                    // Example: with 60000 ms buffered, a move to 59000 passes 59000 > 58000 and,
                    // when offline and playing, stops playback; a move to 50000 does not. duration
                    // is 0 before the first refresh, so the check never fires then. The refresh's
                    // own setProgress calls also reach this method, not only user drags.
                    pausePlayback();
                    playRequested = false;
                    pausedForNetwork = true;
                    markPosition = videoView.getCurrentPosition();
                    uiHandler.removeMessages(UPDATE_TIME_INFO);
                    hideLoading();
                    AppUtils.showToast(VideoIjkPlayerActivity.this, "当前无网络,加载失败。");
                    return;
                }
            }
        });

        // 点击“后退按钮”
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16264, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                Log.d("VideoIjkPlayerActivity", "click backBtn");

                // On devices whose manufacturer name contains huawei, the player is paused first
                // and release and finish run 20 ms later from a Handler on the main looper;
                // elsewhere both run at once.
                if ((Build.MANUFACTURER.toLowerCase()).contains("huawei")) {
                    if (videoView.isPlaying()) {
                        playRequested = false;
                        pausePlayback();
                        uiHandler.removeMessages(UPDATE_TIME_INFO);
                    }
                    Handler delayExit = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16265, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            super.handleMessage(msg);
                            try {
                                releasePlayer();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    delayExit.sendEmptyMessageDelayed(0, 20);
                } else {
                    releasePlayer();
                    finish();
                }
            }
        });
        // The free-data tag's visibility is set once here and again on each
        // UpdataFreeDateTagEvent.
        freeDataTagLayout = (RelativeLayout) findViewById(R.id.player_freedata_tag_rel);
        updateFreeDataTag();
        if(meiCamMusic){
            findViewById(R.id.sharpness).setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
            freeDataTagLayout.setVisibility(View.GONE);
            mvNameText.setVisibility(View.GONE);
            mvSingerText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 16202, new Class[]{MotionEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // While hideSuppressed is set, touches only reach the superclass. Otherwise a touch shows
        // the controls when hideOnTouch is false and hides them when it is true. Because
        // hideOnTouch flips 500 ms after each toggle, a second touch within 500 ms of showing
        // leaves the controls up.
        if (!hideSuppressed) {
            if (!hideOnTouch) {
                showControls();
                uiHandler.sendEmptyMessageDelayed(10001, 2000);
                uiHandler.sendEmptyMessageDelayed(10003, 500);
            } else {
                hideControls();
                uiHandler.sendEmptyMessageDelayed(10004, 500);
            }
        }
        return super.onTouchEvent(event);
    }

    private void onControlsToggled(boolean visible) {
    }

    private void initPlayerListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16203, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // All listeners are attached inside one try, so an exception while attaching one leaves
        // the later ones unset.
        try {
            videoView.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mediaPlayer, int width,
                                               int height, int sar_num, int sar_den) {
                    if (PatchProxy.proxy(new Object[]{mediaPlayer, new Integer(width), new Integer(height), new Integer(sar_num), new Integer(sar_den)}, this, changeQuickRedirect, false, 16266, new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    Log.d("VideoIjkPlayerActivity", "OnVideoSizeChanged (" + width + ","
                            + height + ")");
                    // Refits the surface to the new video size, using the screen size from
                    // initScreenSize.
                    setVideoScale(1);

                }
            });
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    if (PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 16233, new Class[]{IMediaPlayer.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    Log.d("VideoIjkPlayerActivity", "<<<<<<<<<<onPrepared");
                    // Starts the 200 ms window in which a buffering start only shows the spinner.
                    prepareStartTime = System.currentTimeMillis();
                    try {
                        Umeng.MvPlayStart(VideoIjkPlayerActivity.this, parentId + "", sharpnessText.getText().toString(), mvName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A fresh preparation restarts the milestone count and re-arms the single
                    // error retry. prepared must be true before startPlayback runs, since it
                    // ignores calls otherwise.
                    progressMilestone = 0;
                    errorRetried = false;
                    prepared = true;
                    setVideoScale(1);
                    startPlayback();
                    ready = true;
                    // Starts the refresh loop at once instead of after FRESH_UI_TIME.
                    uiHandler.obtainMessage(UPDATE_TIME_INFO).sendToTarget();
                    // A call that arrived before preparation sets pausePending. It is applied here
                    // after the player has been started, so the video stays paused.
                    if (pausePending) {
                        pausePlayback();
                        pausePending = false;
                    }
                }
            });
            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mp) {
                    if (PatchProxy.proxy(new Object[]{mp}, this, changeQuickRedirect, false, 16234, new Class[]{IMediaPlayer.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    Log.d("VideoIjkPlayerActivity", "onCompletion");
                    try {
                        Umeng.MvPlayEnd(VideoIjkPlayerActivity.this, parentId + "", sharpnessText.getText().toString(), mvName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The end-of-play dialog offers replay or return. Replay clears markPosition
                    // and the report flags, so the stream starts again from 0 and the play is
                    // reported again. Return releases the player and finishes.
                    DialogManager.showAlertDialog(VideoIjkPlayerActivity.this,
                            "提示:",
                            "当前播放已结束。",
                            false,
                            "重播",
                            new DialogManager.IClickListener() {
                                @Override
                                public boolean click(Dialog dialog, View view) {
                                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 16235, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                    if (result.isSupported) {
                                        return (Boolean) result.result;
                                    }
                                    markPosition = 0;
                                    notifyDone = false;
                                    notifyRequested = false;
                                    String localPath = mvUrl;
                                    if(IMProxyUtil.getInstance().isUsingProxy()) {
                                        localPath = IMStreamProxy.getInstance().getLocalUrl(mvUrl);
                                    }
                                    videoView.setVideoURI(Uri.parse(localPath));
                                    return true;
                                }
                            },
                            "返回",
                            new DialogManager.IClickListener() {
                                @Override
                                public boolean click(Dialog dialog, View view) {
                                    PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 16236, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                    if (result.isSupported) {
                                        return (Boolean) result.result;
                                    }
                                    releasePlayer();
                                    finish();
                                    return true;
                                }
                            }
                    );
                }
            });
            videoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {

                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    if (PatchProxy.proxy(new Object[]{mp, new Integer(percent)}, this, changeQuickRedirect, false, 16237, new Class[]{IMediaPlayer.class, Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    Log.d("VideoIjkPlayerActivity", "onBufferingUpdate percent:" + percent);
                    // Converts the percentage to seek-bar units: with max 200000 and 30 percent,
                    // arg1 is 200000 * 30 / 100 = 60000. Before the first refresh the max is the
                    // SeekBar default of 100.
                    uiHandler
                            .obtainMessage(UPDATE_BUFFER,
                                    seekBar.getMax() * percent / 100, 0).sendToTarget();
                }
            });
            videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 16238, new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    // Every info code, listed here or not, is reported as handled by returning
                    // true.
                    switch (what) {
                        case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING: {
                            Log.d("VideoIjkPlayerActivity", "MEDIA_INFO_BAD_INTERLEAVING");
                            return true;
                        }
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                            // A buffering start within 200 ms of onPrepared is treated as part of
                            // the initial load: the spinner shows and nothing else changes.
                            if (prepareStartTime > 0 && System.currentTimeMillis() - prepareStartTime <= 200) {
                                prepareStartTime = 0;
                                showLoading();
                                return true;
                            }
                            showLoading();
                            // Playback is paused during the stall, but playRequested stays true so
                            // that BUFFERING_END or a later buffer update restarts it.
                            if (videoView.isPlaying()) {
                                pausePlayback();
                                playRequested = true;
                                // Stalls are counted only at high or super quality. Example: at
                                // super quality, two stalls not caused by a seek or a switch reach
                                // bufferingCount 2 and, with the network up, reset the count and
                                // start a speed check.
                                if (quality != 0) {
                                    if (!seeking && !resolutionChanged) {
                                        bufferingCount++;
                                    }
                                    seeking = false;
                                    resolutionChanged = false;
                                    if (bufferingCount == 2 && networkConnected) {
                                        bufferingCount = 0;
                                        checkNetSpeed();
                                    }
                                }
                                playPauseBtn.setImageResource(R.drawable.mv_play_selector);
                            }
                            Log.d("VideoIjkPlayerActivity", "MEDIA_INFO_BUFFERING_START");
                            return true;
                        }
                        case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                            // Playback resumes only if it is still wanted; the spinner is hidden
                            // either way.
                            if (!videoView.isPlaying() && playRequested) {
                                startPlayback();
                            }
                            hideLoading();
                            Log.d("VideoIjkPlayerActivity", "MEDIA_INFO_BUFFERING_END");
                            return true;
                        }
                        case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE: {
                            Log.d("VideoIjkPlayerActivity", "MEDIA_INFO_METADATA_UPDATE");
                            return true;
                        }
                    }

                    return true;
                }
            });
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{mp, new Integer(what), new Integer(extra)}, this, changeQuickRedirect, false, 16239, new Class[]{IMediaPlayer.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
                    if (result.isSupported) {
                        return (Boolean) result.result;
                    }
                    Log.d("VideoIjkPlayerActivity", "OnErrorListener what:" + what + " extra:" + extra);
                    // With the network up, only one reload is tried until the stream prepares again.
                    if (errorRetried && networkConnected) {
                        // A repeated error with the network up stops the refresh loop and the
                        // spinner and leaves the player as it is. While offline, every error goes
                        // on to reload.
                        uiHandler.removeMessages(UPDATE_TIME_INFO);
                        hideLoading();
                        return true;
                    }
                    // The reload reuses the current mvUrl through the proxy mapping and
                    // markPosition, the position from the last refresh or pause; the seek is
                    // issued straight after setVideoURI.
                    errorRetried = true;
                    int currentPos = markPosition;
                    videoView.reset();
                    uiHandler.removeMessages(UPDATE_TIME_INFO);
                    String localPath = mvUrl;
                    if(IMProxyUtil.getInstance().isUsingProxy()) {
                        localPath = IMStreamProxy.getInstance().getLocalUrl(mvUrl);
                    }
                    videoView.setVideoURI(Uri.parse(localPath));
                    Log.d("VideoIjkPlayerActivity", "markPosition" + currentPos);
                    videoView.seekTo(currentPos);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    private void startPlayback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16204, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // Before preparation the player is left alone, though the analytics event below is
            // still sent.
            if (prepared) {
                // Returns early when already playing at or past markPosition. When playing but
                // behind markPosition it continues, so a pending restore seek can still happen.
                if (videoView.isPlaying() && videoView.getCurrentPosition() >= markPosition) {
                    return;
                }
                // Audio focus is requested on every start; the focus listener reacts to later
                // losses and gains.
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                videoView.start();
                // After a URL swap the new stream is started, paused, moved to markPosition and
                // started again. Example: switching resolution at 65000 ms saves markPosition
                // 65000, and the new stream resumes there.
                if (markPosition > 0 && urlChanged) {
                    Log.d("VideoIjkPlayerActivity", "" + markPosition + urlChanged);
                    videoView.pause();
                    videoView.seekTo(markPosition);
                    videoView.start();
                    urlChanged = false;
                }
                isVideoPlaying = true;
                // The button icon is refreshed 100 ms later, from the player's isPlaying at that
                // moment.
                uiHandler.sendEmptyMessageDelayed(UPDATE_PLAY_BUTTON, 100);
                hideLoading();
            }
            // Sent on every call that gets past the early return, prepared or not.
            CountlyAgent.onEvent(this, "activity_mv_play_start", "1_MV_"+(mvPosition+1)+"_"+mvName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    private void pausePlayback() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16205, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Before preparation this does nothing, not even the icon refresh.
        if (prepared) {
            if (videoView.isPlaying()) {
                videoView.pause();
                isVideoPlaying = false;
                try {
                    Umeng.MvPlayPause(this, parentId + "", sharpnessText.getText().toString(), mvName);

                    CountlyAgent.onEvent(this, "activity_mv_play_stop", "1_MV_"+(mvPosition+1)+"_"+mvName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The icon refresh is sent even when the player was not playing, so the icon matches
            // the player's real state.
            uiHandler.sendEmptyMessageDelayed(UPDATE_PLAY_BUTTON, 100);
        }
    }

    /**
     * 释放资源
     */
    private void releasePlayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16206, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Pending buffer, refresh and spinner messages are dropped first so none reaches the
        // player after clean(); other message types stay queued.
        removeUiMessages();
        if (videoView != null) {
            videoView.clearFocus();
            videoView.clean();
        }
        // With prepared false, start and pause leave the player alone until the next onPrepared.
        prepared = false;
    }

    /**
     * 移除ui线程消息
     */
    private void removeUiMessages() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16207, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (uiHandler != null) {
            uiHandler.removeMessages(UPDATE_BUFFER);
            uiHandler.removeMessages(UPDATE_TIME_INFO);
            uiHandler.removeMessages(SHOW_LOADING);
            uiHandler.removeMessages(HIDE_LOADING);
        }
    }

    /**
     * 设置mv播放信息
     *
     * @param mvName
     * @param mvSinger
     */
    private void setMvInfo(String mvName, String mvSinger) {
        if (PatchProxy.proxy(new Object[]{mvName, mvSinger}, this, changeQuickRedirect, false, 16208, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Empty or null values are shown as 未知. The parameters shadow the fields of the same
        // names, so mvName and mvSinger keep their original values.
        mvName = TextUtils.isEmpty(mvName) ? "未知" : mvName;
        mvSinger = TextUtils.isEmpty(mvSinger) ? "未知" : mvSinger;
        mvNameText.setText(mvName);
        mvSingerText.setText(mvSinger);
    }

    /**
     * Duration in ms from the last refresh, and 0 until the first one. The offline check in the
     * seek bar listener compares against it.
     */
    int duration = 0;

    /**
     * 更新进度条
     */
    private void updateProgress() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16209, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Position and duration are read only after preparation, but the play report below is
        // checked on every refresh regardless.
        if (prepared) {
            markPosition = videoView.getCurrentPosition();
            duration = videoView.getDuration();
            seekBar.setMax(duration);
            seekBar.setProgress(markPosition);
            // Skips the milestones at a zero position, at start or right after a reset.
            if (markPosition > 0) {
                // Milestones compare the position with a quarter, half and three quarters of the
                // duration and must fire in order, since each step checks the previous value of
                // progressMilestone.
                if (markPosition * 4 >= duration && markPosition * 2 < duration) {
                    // Example: with duration 200000 ms, position 50000 gives 200000 >= 200000 and
                    // 100000 < 200000, the quarter range. 100000 falls in the half range, since
                    // 200000 >= 200000 and 400000 < 600000. 150000 and later reach the
                    // three-quarter range.
                    if (progressMilestone == 0) {
                        try {
                            Umeng.MvPlay25(this, parentId + "", sharpnessText.getText().toString(), mvName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressMilestone = 1;
                    }
                } else if (markPosition * 2 >= duration && markPosition * 4 < duration * 3) {
                    if (progressMilestone == 1) {
                        try {
                            Umeng.MvPlay50(this, parentId + "", sharpnessText.getText().toString(), mvName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressMilestone = 2;
                    }
                } else if (markPosition * 4 >= duration * 3) {
                    if (progressMilestone == 2) {
                        try {
                            Umeng.MvPlay75(this, parentId + "", sharpnessText.getText().toString(), mvName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        progressMilestone = 3;
                    }
                }
            }

            currentTimeText.setText(Util.getTimeStr(markPosition));
            totalTimeText.setText(Util.getTimeStr(duration));
        }
        // The play report is requested only once at a time. After success notifyDone blocks it,
        // and while a request is in flight notifyRequested does; a network error clears
        // notifyRequested so the next refresh tries again.
        if (notifyDone || notifyRequested) {
            return;
        }
        if (videoView.isPlaying() && videoView.getCurrentPosition() > 0) {
            notifyRequested = true;
            if (notifyHandler != null) {
                // Removing first keeps at most one report message queued.
                notifyHandler.removeMessages(0);
                notifyHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Sends a CmdMvPlayNotify with resId and parentId for each message. It is created with the
     * activity on the main thread and set to null in onDestroy.
     */
    private Handler notifyHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16240, new Class[]{android.os.Message.class}, Void.TYPE).isSupported) {
                return;
            }
            CmdMvPlayNotify cmd=new CmdMvPlayNotify();
            cmd.request.resId=resId;
            cmd.request.parentId=parentId;
            NetworkManager.getInstance().connector(VideoIjkPlayerActivity.this, cmd, new QuietHandler(VideoIjkPlayerActivity.this) {
                @Override
                public void networkEnd(Object data) {
                    if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 16241, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    Log.d("NetworkHandler", "freshTimeInfo  send message to notify server success!");
                    // Success drops any queued duplicate message and sets notifyDone, which stops
                    // further reports.
                    if (notifyHandler != null) {
                        notifyHandler.removeMessages(0);
                    }
                    notifyDone = true;
                }

                @Override
                public void networkError(Object cmdData, String msg, String protocolType) {
                    if(PatchProxy.proxy(new Object[]{cmdData, msg, protocolType}, this, changeQuickRedirect, false, 16242, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Clearing notifyRequested lets the next updateProgress, about a second later,
                    // send the report again.
                    notifyRequested = false;
                    super.networkError(cmdData, msg, protocolType);
                }

            });
            super.handleMessage(msg);
        }
    };

    /**
     * 显示缓冲对话框
     */
    private void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16210, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Posts instead of showing directly, and sends nothing while the spinner is already up.
        // Offline it posts the no-network toast instead; SHOW_LOADING also checks networkConnected
        // itself.
        if (loading) {
            return;
        }
        if (!networkConnected) {
            uiHandler.sendEmptyMessage(10002);
        } else {
            uiHandler.sendEmptyMessage(SHOW_LOADING);
        }
    }

    /**
     * 隐藏缓冲对话框
     */
    private void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16211, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Always posts HIDE_LOADING, even when no spinner is showing, and needs uiHandler to be
        // non-null.
        uiHandler.sendEmptyMessage(HIDE_LOADING);
    }

    private void initUiHandler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16212, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Returns if the handler already exists, so repeated calls keep the same handler and its
        // queue.
        if (uiHandler != null) {
            return;
        }
        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16244, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.handleMessage(msg);
                Log.d("VideoIjkPlayerActivity", "in uiHandler : msg.what" + msg.what);
                switch (msg.what) {
                    case UPDATE_BUFFER:
                        // Only a changed value updates the secondary progress and may resume
                        // playback. Example: progress 40000 and a buffer moving from 50000 to
                        // 60000, while a stall has paused playback with playRequested true,
                        // restart playback.
                        if (msg.arg1 != bufferedProgress) {
                            bufferedProgress = msg.arg1;
                            seekBar.setSecondaryProgress(bufferedProgress);
                            try {
                                if (!videoView.isPlaying() && playRequested
                                        && bufferedProgress > seekBar.getProgress()) {
                                    startPlayback();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case UPDATE_TIME_INFO:
                        updateProgress();
                        // Each refresh schedules the next, so the loop runs until UPDATE_TIME_INFO
                        // is removed. Sending it while a loop already runs starts a second chain
                        // that also repeats.
                        uiHandler.sendEmptyMessageDelayed(UPDATE_TIME_INFO, FRESH_UI_TIME);
                        break;
                    case SHOW_LOADING:
                        // Offline the spinner is not shown, and loading is set only when it
                        // actually is.
                        if (loadingLayout != null && networkConnected) {
                            loading = true;
                            loadingLayout.setVisibility(View.VISIBLE);
                            if (playPauseBtn != null) {
                                uiHandler.obtainMessage(UPDATE_PLAY_BUTTON).sendToTarget();
                            }
                        }
                        break;
                    case HIDE_LOADING:
                        if (loadingLayout != null) {
                            loading = false;
                            loadingLayout.setVisibility(View.GONE);
                        }
                        break;
                    case UPDATE_PLAY_BUTTON:
                        if (playPauseBtn != null) {
                            if (videoView.isPlaying()) {
                                playPauseBtn.setImageResource(R.drawable.mv_pause_selector);

                            } else {
                                playPauseBtn.setImageResource(R.drawable.mv_play_selector);
                            }
                        }
                        break;
                    case RESET_PLAY_STANDARD:
                        resetToStandard();
                        break;

                    // 10001 to 10004 serve the touch toggle and the offline toast. 10087 and 10088
                    // carry the speed-check result, reset the stall count and open the matching
                    // suggestion dialog.
                    case 10001:
                        hideSuppressed = false;
                        break;
                    case 10002:
                        AppUtils.showToast(VideoIjkPlayerActivity.this, "当前无网络,加载失败。");
                        break;
                    case 10003:
                        hideOnTouch = true;
                        break;
                    case 10004:
                        hideOnTouch = false;
                        break;
                    case 10087:
                        bufferingCount = 0;
                        showResolutionDialog("HD");
                        break;
                    case 10088:
                        bufferingCount = 0;
                        showResolutionDialog("ND");
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 依据网络状态显示超清和高清切换的推荐对话框
     *
     * @param networkStatus HD ND
     */
    private void showResolutionDialog(String networkStatus) {
        if (PatchProxy.proxy(new Object[]{networkStatus}, this, changeQuickRedirect, false, 16213, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        // HD suggests high quality and ND suggests normal; any other value leaves the message
        // null.
        String message = null;
        if ("HD".equals(networkStatus)) {
            message = "当前网速较差, 为了流畅播放, 建议切换到高清。";
        } else if ("ND".equals(networkStatus)) {
            message = "当前网速较差, 为了流畅播放, 建议切换到标清。";
        }

        // Playback is paused and the refresh loop stopped while the dialog is open, and
        // markPosition keeps the place for the new stream or for the resume.
        markPosition = videoView.getCurrentPosition();
        pausePlayback();
        playRequested = false;
        uiHandler.removeMessages(UPDATE_TIME_INFO);
        // An open suggestion dialog is closed before a new one is shown, so resolutionDialogId
        // always names the newest dialog.
        if (resolutionDialogId != null) {
            DialogManager.closeDialog(resolutionDialogId);
        }
        resolutionDialogId = DialogManager.showAlertDialog(this,
                "提示",
                message,
                true,
                "确定",
                new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 16245, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (result.isSupported) {
                            return (Boolean) result.result;
                        }
                        // Confirming works like a resolution button press: label, colours and
                        // selectedResolution are set, then a URL is requested for the chosen
                        // level.
                        if ("HD".equals(networkStatus)) {
                            sharpnessText.setText("高清");
                            superDefinitionBtn.setTextColor(-1);
                            highDefinitionBtn.setTextColor(-1);
                            normDefinitionBtn.setTextColor(-1);
                            selectedResolution = 1;
                        } else {
                            sharpnessText.setText("标清");
                            superDefinitionBtn.setTextColor(-1);
                            highDefinitionBtn.setTextColor(-1);
                            normDefinitionBtn.setTextColor(-1);
                            selectedResolution = 0;
                        }
                        if(resId != null && resId != 0L) {
                            AppUtils.getMvUrl(VideoIjkPlayerActivity.this, resId, parentId, selectedResolution, new AppUtils.MvNetworkEndInterface() {
                                @Override
                                public void onEnd(String url) {
                                    if(PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 16246, new Class[]{String.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(url)) {
                                        mvUrl = url;
                                        quality = selectedResolution;
                                        urlChanged = true;
                                        String localPath = mvUrl;
                                        if(IMProxyUtil.getInstance().isUsingProxy()) {
                                            localPath = IMStreamProxy.getInstance().getLocalUrl(mvUrl);
                                        }
                                        if(videoView != null) {
                                            videoView.setVideoURI(Uri.parse(localPath));
                                        }
                                    }
                                }
                            });
                        }
                        // resolutionConfirmed stops onDismiss from resuming the old stream, since
                        // the new URL is on its way.
                        resolutionDialogId = null;
                        resolutionConfirmed = true;
                        return true;
                    }
                }, null, null,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 16247, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        Log.d("VideoIjkPlayerActivity", "dismiss");
                        // Dismissal without confirmation resumes playback and restarts the refresh
                        // loop. The flag is cleared on every dismissal, so later dialogs are handled
                        // afresh.
                        if (!resolutionConfirmed) {
                            playRequested = true;
                            startPlayback();
                            resolutionDialogId = null;
                            if (uiHandler != null) {
                                uiHandler.sendEmptyMessage(UPDATE_TIME_INFO);
                            }
                        }
                        resolutionConfirmed = false;
                    }
                }
        );
        // Clearing speedChecking here lets a later pair of stalls start another measurement.
        speedChecking = false;
    }

    /**
     * 显示顶部控制栏和底部控制栏
     */
    private void showControls() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16214, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Acts only on a change from hidden to visible, so repeated calls do not stack hide
        // runnables.
        if (!controlsVisible) {
            if (topControl != null) {
                topControl.setVisibility(View.VISIBLE);
            }

            if (footControl != null) {
                footControl.setVisibility(View.VISIBLE);
            }
            if (uiHandler != null) {
                // Without uiHandler no automatic hide is scheduled, and the controls stay up until
                // a touch hides them.
                uiHandler.postDelayed(hideControlsRunnable, 5000);
            }
            controlsVisible = true;
            onControlsToggled(controlsVisible);
        }
    }

    /**
     * 隐藏顶部控制栏和底部控制栏
     */
    private void hideControls() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16215, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Acts only while visible, and also cancels the pending automatic hide.
        if (controlsVisible) {
            topControl.setVisibility(View.INVISIBLE);
            footControl.setVisibility(View.INVISIBLE);
            uiHandler.removeCallbacks(hideControlsRunnable);
            controlsVisible = false;
            onControlsToggled(controlsVisible);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16216, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The position and playing state are saved before pausing; onResume later seeks back to
        // the position.
        try {
            paused = true;
            positionWhenPaused = videoView.getCurrentPosition();
            wasPlayingWhenPaused = videoView.isPlaying();
            Log.d("VideoIjkPlayerActivity", "onPause mPositionWhenPaused:" + positionWhenPaused);
            pausePlayback();
            // Clearing playRequested stops buffering callbacks from restarting playback while the
            // activity is in the background.
            playRequested = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 16217, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Back needs two presses within 2000 ms. Example: presses at 0 and 1500 ms finish the
        // activity, while a second press at 2500 ms only shows the toast again and restarts the
        // window. finish here skips releasePlayer, which onDestroy then calls.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                AppUtils.showToast(VideoIjkPlayerActivity.this, "再按一次退出MV播放");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (PatchProxy.proxy(new Object[]{new Integer(focusChange)}, this, changeQuickRedirect, false, 16243, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // On a permanent loss while the video plays, MusicPlayManager music in the preparing,
            // error, started or initialized state is stopped and the video keeps playing. In any
            // other state, or without a manager, the video is paused.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (videoView.isPlaying()) {
                    if (musicPlayManager != null) {
                        com.telmerex.music.Status status = musicPlayManager.getPlayStatus();
                        if (status == Status.preparing || status == Status.error || status == Status.started || status == Status.initialized) {
                            musicPlayManager.stopPlayMusic(false);
                        } else {
                            pausePlayback();
                        }
                    } else {
                        pausePlayback();
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                // 暂时失去AudioFocus
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                // A gain resumes only while the activity is in the foreground, and startPlayback
                // still returns early if the video is already playing at or past markPosition.
                if (!paused) {// 没有界面切换
                    startPlayback();
                }
            }
        }
    };

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16219, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // paused is cleared at once, but the rest waits 1 s on uiHandler. The first time, that
        // task also queues the started broadcast 300 ms later; every time, it shows the controls
        // and seeks back to the position saved by onPause.
        try {
            paused = false;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16251, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    if (!broadcastSent) {
                        broadcastSent = true;
                        broadcastHandler.sendEmptyMessageDelayed(0, 300);
                    }
                    showControls();
                    uiHandler.sendEmptyMessageDelayed(10001, 2000);
                    // Setting playRequested lets a later buffer update or buffering end restart
                    // playback; nothing here calls start directly.
                    if (positionWhenPaused > 0) {
                        playRequested = true;
                        videoView.seekTo(positionWhenPaused);
                    }
                    // A non-empty toastText config string is shown in notificationText, which
                    // takes focus first.
                    String text = NetConfig.getStringConfig("toastText", "");
                    if (!TextUtils.isEmpty(text)) {
                        notificationText.requestFocus();
                        notificationText.setText(text);
                    }
                    Log.d("VideoIjkPlayerActivity", "onResume...mWasPlayingWhenPaused:" + wasPlayingWhenPaused);
                }
            }, 1000);
            FreeDataUtils.getInstance().showPlayMVFreeDataToast(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16220, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A failure anywhere in this try is printed and skips the remaining unregistering, but the
        // handler cleanup after super.onDestroy runs regardless.
        try {
            try{
                Umeng.MvPlayExit(VideoIjkPlayerActivity.this, parentId + "", sharpnessText.getText().toString(), mvName);
            }catch(Exception e1){
                e1.printStackTrace();
            }
            AppUtils.removeActivity(this);
            Log.d("VideoIjkPlayerActivity", "onDestroy...");
            // Focus is abandoned before releasePlayer, and videoView is set to null only after it.
            if (audioManager != null) {
                audioManager.abandonAudioFocus(audioFocusListener);
                audioManager = null;
            }
            HeadsetUtil.unregistHeadsetStateListener(this, headsetStateListener);
            releasePlayer();
            videoView = null;
            com.telmerex.globalLibrary.util.NetworkUtil.unRegisterNetworkConnectivityChangeListener(this, networkListener);
            unregisterTelephoneListener();
            // The started broadcast is sent again on exit.
            sendStartedBroadcast();
            
            EventBus.getDefault().unregister(this);
            CountlyAgent.onEvent(this, "activity_mv_play_exit", "1_MV_"+(mvPosition+1)+"_"+mvName);
            DownloadManager.getInstance().removeDownLoadFinishedListener(downloadFinishedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

        // Removing all callbacks and messages from the three handlers and nulling them drops the
        // refresh loop, the hide runnable, the onResume task and any queued report; code that
        // checks these handlers for null then skips its work.
        if(notifyHandler != null) {
            notifyHandler.removeCallbacksAndMessages(null);
            notifyHandler = null;
        }
        if(uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if(broadcastHandler != null) {
            broadcastHandler.removeCallbacksAndMessages(null);
            broadcastHandler = null;
        }
        // Stops the data-connection listener registered in onCreate.
        if(telephonyManager != null) {
            telephonyManager.listen(networkTypeListener, PhoneStateListener.LISTEN_NONE);
            networkTypeListener = null;
        }
        isVideoPlaying = false;
    }

    private void initScreenSize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16221, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The display size is read only here, so setVideoScale always uses the size from onCreate.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
    }

    /**
     * 设置播放窗口的尺寸
     * @param resolutionId 0 铺满屏幕, 1 按视频比例缩放
     */
    private void setVideoScale(int resolutionId) {
        if (PatchProxy.proxy(new Object[]{new Integer(resolutionId)}, this, changeQuickRedirect, false, 16222, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The video size comes from the player. setVideoScale is called with 1 from both
            // onVideoSizeChanged and onPrepared.
            int videoWidth = videoView.getVideoWidth();
            int videoHeight = videoView.getVideoHeight();

            switch (resolutionId) {
                // Mode 0 applies the full screen size with the audio-only toast, unless a 0 by 0
                // size at high or super quality schedules the switch to normal quality instead.
                case 0:
                    if (videoWidth == 0 && videoHeight == 0 && (quality == FLAG_HIGH || quality == FLAG_SUPER)){
                        if (uiHandler != null) {
                            AppUtils.showToast(this, "当前视频仅支持更高级的设备播放，正为您切换标清音质", Toast.LENGTH_LONG);
                            uiHandler.sendEmptyMessageDelayed(RESET_PLAY_STANDARD, 2000);
                        }
                    } else{
                        AppUtils.showToast(this, "本视频仅支持更高级的设备播放，现播放音频数据", Toast.LENGTH_LONG);
                        Log.d("VideoIjkPlayerActivity", "screenWidth: " + screenWidth + " screenHeight: " + screenHeight);
                        videoView.setVideoScale(screenWidth, screenHeight);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                    break;

                case 1:
                    // Mode 1 fits the video inside the screen less 10 px of height, keeping its
                    // aspect ratio. Example: a 1920 by 1080 screen gives a 1920 by 1070 area; for
                    // a 1280 by 720 video, 1280*1070 = 1369600 is below 1920*720 = 1382400, so
                    // width becomes 1070*1280/720 = 1902 and the surface is 1902 by 1070.
                    int surfaceWidth = screenWidth;
                    int surfaceHeight = screenHeight - 10;

                    if (videoWidth > 0 && videoHeight > 0) {
                        // shrink to fit screen size
                        if (videoWidth * surfaceHeight > surfaceWidth * videoHeight) {
                            surfaceHeight = surfaceWidth * videoHeight / videoWidth;
                        } else if (videoWidth * surfaceHeight < surfaceWidth * videoHeight) {
                            surfaceWidth = surfaceHeight * videoWidth / videoHeight;
                        }
                    } else {
                        // Only a 0 by 0 size at high or super quality skips scaling and schedules
                        // RESET_PLAY_STANDARD in 2 s. Any other missing size shows the audio-only
                        // toast and uses the full area.
                        if (videoWidth == 0 && videoHeight == 0 && (quality == FLAG_HIGH || quality == FLAG_SUPER)){
                            if (uiHandler != null) {
                                AppUtils.showToast(this, "当前视频仅支持更高级的设备播放，正为您切换标清音质", Toast.LENGTH_LONG);
                                uiHandler.sendEmptyMessageDelayed(RESET_PLAY_STANDARD, 2000);
                            }
                            break;
                        } else{
                            AppUtils.showToast(this, "当前视频仅支持更高级的设备播放，现播放音频数据", Toast.LENGTH_LONG);
                        }
                    }
                    videoView.setVideoScale(surfaceWidth, surfaceHeight);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置到标清状态
     */
    private void resetToStandard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16223, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Runs from RESET_PLAY_STANDARD and moves the label and the request to normal quality.
        if (sharpnessText != null) {
            sharpnessText.setText("标清");
        }
        selectedResolution = 0;
            
        // The position is saved only when the video is playing; otherwise markPosition keeps its
        // last value.
        if (videoView.isPlaying()) {
            markPosition = videoView.getCurrentPosition();
            pausePlayback();
            uiHandler.removeMessages(UPDATE_TIME_INFO);
        }
        if(resId != null && resId != 0L) {
            AppUtils.getMvUrl(VideoIjkPlayerActivity.this, resId, parentId, selectedResolution, new AppUtils.MvNetworkEndInterface() {
                @Override
                public void onEnd(String url) {
                    if(PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 16252, new Class[]{String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // A non-empty URL sets quality to normal, so a 0 by 0 size on the new stream
                    // no longer schedules this reset.
                    if (!TextUtils.isEmpty(url)) {
                        mvUrl = url;
                        quality = selectedResolution;
                        String localPath = mvUrl;
                        if(IMProxyUtil.getInstance().isUsingProxy()) {
                            localPath = IMStreamProxy.getInstance().getLocalUrl(mvUrl);
                        }
                        videoView.setVideoURI(Uri.parse(localPath));
                    }
                }
            });
        }
    }

    private TextView notificationText;

    /**
     * Static, so it holds no reference to the activity and uses the application instance for its
     * toasts. On a connected data state it shows a toast when the connection is 3G or CTWap.
     */
    private static class NetworkTypeStateListenert extends PhoneStateListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void onDataConnectionStateChanged(int state, int networkType) {

            if (PatchProxy.proxy(new Object[]{new Integer(state), new Integer(networkType)}, this, changeQuickRedirect, false, 16267, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }

            // Other states only reach the superclass.
            switch (state) {
                case TelephonyManager.DATA_CONNECTED:
                    if (com.telmerex.globalLibrary.util.NetworkUtil.is3GConnectivity(ImusicApplication.getInstence())) {
                        AppUtils.showToast(ImusicApplication.getInstence(), "当前为3G网络连接。");
                    } else if (com.telmerex.globalLibrary.util.NetworkUtil.isCTWapConnectivity(ImusicApplication.getInstence())) {
                        AppUtils.showToast(ImusicApplication.getInstence(), "当前为2G网络连接。");
                    }
                    break;
            }
            super.onDataConnectionStateChanged(state, networkType);
        }
    }

    /**
     * 注册电话状态监听
     */
    private void registerTelephoneListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16224, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The Handler is created here on the main thread, so call-state messages from
        // TelephoneMonitor run there. The AtomicReference only holds it for the registration call.
        AtomicReference<Handler> handlerAtom = new AtomicReference<Handler>(
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16253, new Class[]{Message.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        switch (msg.what) {
                            case 0:
                            case 1:
                                // A ringing (0) or answered (1) call from the telephone monitor
                                // pauses at once when prepared, otherwise marks a pause for
                                // onPrepared.
                                if (prepared) {
                                    pausePlayback();
                                    playRequested = false;
                                } else {
                                    pausePending = true;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Registration passes the ua player config string along with the handler;
        // unregisterTelephoneListener undoes it in onDestroy.
        TelephoneMonitor.registTelephoneListener(this, MusicPlayerConfig.getString("ua"), handlerAtom.get());
    }

    /**
     * 注销电话状态监听
     */
    private void unregisterTelephoneListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16225, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        TelephoneMonitor.unregisTelephoneListener(this);
    }

    /**
     * 更新免流图标显示
     */
    private void updateFreeDataTag() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16226, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            //功能开启，且用户为登录用户，限本地安装app类型为iting app;
            if (AppUtil.isITingApp(this) && freeDataTagLayout != null) {

                // Example: a logged-in user with loginAccountId 12 and iting4G set to 1 sees the
                // tag, while loginAccountId 0, a missing user or any other config value hides it.
                // Outside the iTing app the visibility is left unchanged.
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                boolean isfree = false;
                if(userInfo != null) {
                    if (userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                        if (NetConfig.getIntConfig("iting4G", 0) == 1) {
                            isfree = true;
                        }
                    }
                }
                if (isfree) {
                    freeDataTagLayout.setVisibility(View.VISIBLE);
                } else {
                    freeDataTagLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新免流图标显示
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdataFreeDateTagEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 16227, new Class[]{UpdataFreeDateTagEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null event changes nothing.
        if (event != null) {

            updateFreeDataTag();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXShareCallBackEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 16228, new Class[]{WXShareCallBackEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // Maps the WeChat share result and the share target to an analytics action and label. When
        // no result matches, actionId stays empty and the event is still sent with it.
        if (event != null) {
            try{
                String name = "";
                if (Umeng.shareSheep == "微信好友") {
                    name = "微信";
                } else if (Umeng.shareSheep == "微信朋友圈") {
                    name = "微信朋友圈";
                }

                String actionId = "";
                if (event.getResult() == R.string.errcode_success) {
                    actionId = "activity_mv_share_ok";
                } else if (event.getResult() == R.string.errcode_cancel) {
                    actionId = "activity_mv_share_cancel";
                }
                if(event.getResult() == R.string.errcode_deny){
                    actionId = "activity_mv_share_error";
                }

                CountlyAgent.onEvent(this, actionId, "1_MV_"+(mvPosition+1)+"_"+mvName+"_"+name);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SinaWeiboShareCallBackEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 16229, new Class[]{SinaWeiboShareCallBackEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // The same mapping for Sina Weibo results, with a fixed 新浪微博 suffix on the label.
        if (event != null) {
            try{
                String actionId = "";
                if (event.getResult() == "分享成功") {
                    actionId = "activity_mv_share_ok";
                } else if (event.getResult() == "分享取消") {
                    actionId = "activity_mv_share_cancel";
                }else if (event.getResult() == "分享失败") {
                    actionId = "activity_mv_share_error";
                }
                CountlyAgent.onEvent(this, actionId, "1_MV_"+(mvPosition+1)+"_"+mvName+"_新浪微博");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(YEShareCallBackEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 16230, new Class[]{YEShareCallBackEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // The same mapping for the YE share callbacks. The target label stays empty unless one of
        // the two names matches.
        if (event != null) {
            try{
                String actionId = "";
                if (event.getResult() == "分享成功") {
                    actionId = "activity_mv_share_ok";
                } else if (event.getResult() == "分享取消") {
                    actionId = "activity_mv_share_cancel";
                }else if (event.getResult() == "分享失败") {
                    actionId = "activity_mv_share_error";
                }
                String name = "";
                if (Umeng.shareSheep == "易信好友") {
                    name = "易信";
                } else if (Umeng.shareSheep == "易信朋友圈") {
                    name = "易信朋友圈";
                }
                CountlyAgent.onEvent(this, actionId, "1_MV_"+(mvPosition+1)+"_"+mvName+"_"+name);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the results of the share dialog opened from onClick. onActivityResult feeds results
     * to it through Tencent.onActivityResultData.
     */
    private IUiListener shareListener = new IUiListener() {
        @Override
        public void onError(final UiError e) {
            if(PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 16254, new Class[]{UiError.class}, Void.TYPE).isSupported) {
                return;
            }
            {
                // Error code -6 shows only the message; any other code shows the message, the
                // detail and the code.
                if (e != null) {
                    if (e.errorCode == -6) {
                        AppUtils.showToast(ImusicApplication.getInstence(), e.errorMessage);
                    } else
                        AppUtils.showToast(ImusicApplication.getInstence(), "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail + " errorCode=" + e.errorCode);
                }
                if (shareResultCode == 0 && shareRequestCode == 10104) {
                    if (shareData != null) {
                        return;
                    }
                    return;
                }
                return;
            }
        }

        @Override
        public void onComplete(Object response) {
            if(PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16255, new Class[]{Object.class}, Void.TYPE).isSupported) {
                return;
            }
            // For request code 10104 with result code 0 and no data, the completion is not logged.
            // Every other completion logs activity_mv_share_ok with the share target.
            if (shareResultCode == 0 && shareRequestCode == 10104) {
                if (shareData == null) {
                    return;
                }
            }
            CountlyAgent.onEvent(VideoIjkPlayerActivity.this, "activity_mv_share_ok", "1_MV_"+(mvPosition+1)+"_"+mvName+"_"+Umeng.shareSheep);
        }

        @Override
        public void onCancel() {
            if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16256, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (shareResultCode == 0 && shareRequestCode == 10104) {
                if (shareData != null) {
                    return;
                }
                return;
            }
            return;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 16231, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // The codes and data are stored before forwarding, so the listener's callbacks read the
        // values of this result.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("VideoIjkPlayerActivity", "requestCode = " + requestCode + ",   resultCode = " + resultCode);
        shareRequestCode = requestCode;
        shareResultCode = resultCode;
        shareData = data;
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
    }
}
