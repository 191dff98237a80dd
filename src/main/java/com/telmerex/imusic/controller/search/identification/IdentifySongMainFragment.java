/*
 * Runs the song-identification screen: it records microphone audio in segments through PcmRecord,
 * streams each segment to a voice-search service, and shows the matches as cards in a swipeable
 * pager whose cards can be played, favorited, downloaded or shared. A recognition moves from step
 * 1 (idle) to step 2 (recording with spinning rings) and ends on either the result pager or a
 * no-result tip. startRecording, onSegmentRecordFinished with its network callbacks, the timeout
 * runnable and stopRecording share the flags isRecording, isRecognized and needPlay and the
 * server's session id. Listeners added in onCreate are removed in onDestroy. Each method first
 * asks Robust's PatchProxy whether a patch handles the call.
 */
package com.telmerex.imusic.controller.search.identification;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.globalLibrary.gwidget.IconTextView;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuEvent;
import com.telmerex.imusic.controller.more.feedback.FeedBackWriteActivityNew;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.music.Status;
import com.telmerex.net.Log;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetRing;
import com.telmerex.net.imusic.CmdNewVoiceSearch;
import com.telmerex.net.imusic.element.PicInfo;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.ScreenUtils;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IdentifySongMainFragment extends BaseFragment implements View.OnClickListener, PcmRecord.PcmRecordListener, ShazamEncoreHistoryFragment.BackFromHistoryFragmentListener, DownloadManager.DownloadFinishedListener {
    /**
     * Argument key read in setupClickListeners: when its boolean is true and the host is a
     * MainBaseActivity, recognition starts as soon as the views are built, without the user
     * pressing the start button.
     */
    public static final String START_AT_ONCE = "isStartAtOnce";
    /**
     * Robust hot-patch hook. PatchProxy.proxy consults it at the top of each method; when the
     * returned result reports isSupported, the method returns the patched result (or nothing) and
     * skips its own body. Each nested class declares its own field of this kind.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 录音器
     */
    private PcmRecord pcmRecord;
    /**
     * 已请求的页码
     */
    private int currentPage = 1;
    /**
     * 每一页显示的个数
     */
    private int pageSize = 10;
    /**
     * 是否识别成功
     */
    private boolean isRecognized;
    /**
     * 是否暂停音乐播放
     */
    private boolean isMusicPaused;
    /**
     * 是否录音
     */
    private boolean isRecording;
    /**
     * 标示：本次识别结果是否需要重新提交播放
     */
    private boolean needPlay;
    /**
     * 缓存服务器返回的本次识别session标识
     */
    private String searchSessionId;
    /**
     * sessionId获取前缓存的音频数据
     */
    private byte[] pendingAudioData;
    /**
     * 语音识别请求类
     */
    private CmdNewVoiceSearch voiceSearchCmd;
    /**
     * 识别结果
     */
    private List<ResBase> resultList;
    /**
     * 上下文容器
     */
    private Context activityContext;
    /**
     * 当前条目的菜单属性
     */
    private MenuAttribute currentMenuAttribute;
    /**
     * Root of the inflated layout. setupClickListeners finds the start, record-again, ring-area
     * and mic views through it, so createView must assign it before that call.
     */
    private View rootView;
    /**
     * Together with step2View, noneResultView and resultView, this is one of four screen states:
     * idle, recording, no result, and results. Only the four show methods change their visibility,
     * and they keep exactly one visible.
     */
    private View step1View;
    private View step2View;
    private View noneResultView;
    private View resultView;
    private ImageView recognizeImage1;
    private ImageView recognizeImage2;
    private ImageView recordingArrowImage;
    private ImageView recordingCenterImage;
    private IconTextView noneResultTip;
    private TextView feedbackText;
    private TextView startRecordText;
    /**
     * Custom pager with one card per result. Its current item is the index that play, collect,
     * download and share read from resultList, and its touch handling gets its widths from
     * setupViewPager.
     */
    private MyViewPager viewPager;
    /**
     * Replaced by a new adapter on every successful recognition in setupResultPager;
     * loadCoverImage calls notifyDataSetChanged on it after a cover image has been requested.
     */
    private MyPagerAdapter pagerAdapter;
    /**
     * Wider layout around the pager; setupClickListeners forwards its touch events to the pager.
     */
    private LinearLayout viewPagerContainer;
    private MusicPlayManager musicPlayManager;
    /**
     * Added in onCreate and removed after super.onDestroy. When playback starts while isRecording
     * is true, it calls resetRecognition, which stops the recorder and returns to step 1.
     */
    private MusicPlayManager.PlayStatusChangeListener playStatusChangeListener;
    /**
     * Kept in a field so that setupResultPager can remove the previous recognition's listener
     * before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * System audio service, fetched in onCreate. startRecording takes transient music-stream focus
     * through it when nothing is playing, and stopRecording abandons focus after a recording.
     */
    private AudioManager audioManager;
    /**
     * Created in onCreate and set to null in onDestroy, which is why stopRecording checks it for
     * null. It runs the recognition timeout, the history-open timeout, and the delayed bottom-bar
     * hiding in onResume.
     */
    private TimeoutHandler timeoutHandler;
    /**
     * Created lazily and shared by the 23-second recording timeout and the 500 ms timeout posted
     * when history opens mid-recording. removeCallbacksAndMessages(null) in stopRecording cancels
     * whichever is queued.
     */
    private TimeOutRunnable timeOutRunnable;
    /**
     * Set by the host through setOnBackFromIdentifyMainFragmentListener and may stay null, so each
     * caller checks it first.
     */
    private BackFromIdentifyMainFragmentListener backListener;
    /**
     * 服务器总共返回多少条记录
     */
    private int totalRows;
    /**
     * 开始识别的时间
     */
    private long startTime;
    /**
     * While this fragment is registered with MainBaseActivity, a back key press (KEYCODE_BACK) is
     * reported to backListener. It is registered in onCreate and
     * unregistered in onDestroy, so the two calls must stay paired.
     */
    private BaseActivity.KeyCodeListener keyCodeListener = new BaseActivity.KeyCodeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void onKeyCodePressed(int keyCode, KeyEvent keyEvent) {
            // The callback fires only for KEYCODE_BACK and only when a back listener is set; any
            // other key code is ignored.
            if (!PatchProxy.proxy(new Object[]{new Integer(keyCode), keyEvent}, this, changeQuickRedirect, false, 12408, new Class[]{Integer.TYPE, KeyEvent.class}, Void.TYPE).isSupported && keyCode == KeyEvent.KEYCODE_BACK && IdentifySongMainFragment.this.backListener != null) {
                IdentifySongMainFragment.this.backListener.onBackFromHistory();
            }
        }
    };

    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * Titles the bar and adds a history icon. The icon opens the history fragment through
     * CommonData and registers this fragment as that fragment's back listener.
     */
    public void initTitleBar(TitleBar titleBar) {
        if (!PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 12370, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            titleBar.setTitle("听歌识曲");
            titleBar.addIcon("历史", R.drawable.ic_top_history, new MenuItem.OnMenuItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onMenuItemClick(MenuItem menuItem) {
                    if (!PatchProxy.proxy(new Object[]{menuItem}, this, changeQuickRedirect, false, 12420, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                        // This registration lets onBackFromHistory hide the host's bottom bar
                        // again when the user comes back from the history screen.
                        CommonData.toShazamEncoreHistoryFragment(activityContext).setOnBackFromHistoryFragmentListener(IdentifySongMainFragment.this);
                        // If a recording is still running when history opens, the shared timeout
                        // runnable is posted 500 ms out. Unless a result has arrived by then, it
                        // shows the no-result tip, and showErrorTip stops the recorder.
                        if (isRecording) {
                            if (timeOutRunnable == null) {
                                timeOutRunnable = new TimeOutRunnable();
                            }
                            timeoutHandler.postDelayed(timeOutRunnable, 500);
                        }
                    }
                }
            });
        }
    }

    public void setOnBackFromIdentifyMainFragmentListener(BackFromIdentifyMainFragmentListener backFromIdentifyMainFragmentListener) {
        this.backListener = backFromIdentifyMainFragmentListener;
    }

    /**
     * Notifies the back listener before the base class handles the back action, so the host is
     * told first. With no listener set, only the base handling runs.
     */
    public void backClick() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12371, new Class[0], Void.TYPE).isSupported) {
            if (this.backListener != null) {
                this.backListener.onBackFromHistory();
            }
            super.backClick();
        }
    }

    /**
     * Called when the history screen returns. Hides the host's bottom bar again because this
     * screen shows without it. Does nothing when the host is not a MainBaseActivity.
     */
    public void onBackFromHistory() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12372, new Class[0], Void.TYPE).isSupported && (this.activityContext instanceof MainBaseActivity)) {
            ((MainBaseActivity) this.activityContext).hideBottom(View.GONE);
        }
    }

    /**
     * Inflates the layout, looks up the four state containers and their inner views, and tints the
     * texts, rings, arrow, centre icon and no-result tip with the theme's primary color. Returns
     * the root view, or the patched result if a patch handles the call.
     */
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 12373, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        this.rootView = layoutInflater.inflate(R.layout.search_song_identify, viewGroup, false);
        this.step1View = this.rootView.findViewById(R.id.search_song_identify_step1);
        this.step2View = this.rootView.findViewById(R.id.search_song_identify_step2);
        this.noneResultView = this.rootView.findViewById(R.id.search_song_identify_result_none);
        this.resultView = this.rootView.findViewById(R.id.result);
        this.feedbackText = (TextView) this.rootView.findViewById(R.id.tv_feedback);
        this.feedbackText.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        this.startRecordText = (TextView) this.rootView.findViewById(R.id.tv_startRecord);
        this.startRecordText.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        this.viewPager = (MyViewPager) this.resultView.findViewById(R.id.viewPager);
        this.viewPagerContainer = (LinearLayout) this.resultView.findViewById(R.id.viewPagerContainer);
        this.recognizeImage1 = (ImageView) this.step2View.findViewById(R.id.recognize_img_1);
        this.recognizeImage1.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        this.recognizeImage2 = (ImageView) this.step2View.findViewById(R.id.recognize_img_2);
        this.recognizeImage2.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        this.recordingArrowImage = (ImageView) this.step2View.findViewById(R.id.img_recording_arrow);
        this.recordingArrowImage.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        this.recordingCenterImage = (ImageView) this.step2View.findViewById(R.id.img_recording_center);
        this.recordingCenterImage.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        this.noneResultTip = (IconTextView) this.noneResultView.findViewById(R.id.search_song_identify_result_none_tip);
        this.noneResultTip.setIconTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        this.noneResultTip.setIconColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        // setupViewPager must run before setupClickListeners, because the latter can start
        // recognition at once when START_AT_ONCE is set, and the pager must be sized by then.
        setupViewPager();
        setupClickListeners();
        return this.rootView;
    }

    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12374, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
            // Each resume hides the host's bottom bar, because this screen shows without it;
            // onDestroy shows it again.
            if (this.activityContext instanceof MainBaseActivity) {
                ((MainBaseActivity) this.activityContext).hideBottom(View.GONE);
            }
            // Before KitKat the bar is hidden once more, 100 ms later, through timeoutHandler.
            // stopRecording's removeCallbacksAndMessages(null) would drop this task if it is still
            // pending.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && (this.activityContext instanceof MainBaseActivity)) {
                this.timeoutHandler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12421, new Class[0], Void.TYPE).isSupported) {
                            ((MainBaseActivity) activityContext).hideBottom(View.GONE);
                        }
                    }
                }, 100);
            }
        }
    }

    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12375, new Class[0], Void.TYPE).isSupported) {
            // Stopping the recording first cancels the queued timeout and resumes any music paused
            // for recording; this needs timeoutHandler, which is set to null right after.
            stopRecording();
            this.timeOutRunnable = null;
            this.timeoutHandler = null;
            DownloadManager.getInstance().removeDownLoadFinishedListener(this);
            EventBus.getDefault().unregister(this);
            // Shows the bottom bar again and unregisters the key listener added in onCreate, so
            // back presses stop reaching this fragment.
            if (this.activityContext instanceof MainBaseActivity) {
                ((MainBaseActivity) this.activityContext).hideBottom(View.VISIBLE);
                ((MainBaseActivity) this.activityContext).unregisteOnKeyCodeListener(this.keyCodeListener);
            }
            super.onDestroy();
            // The playback listener is removed only after super.onDestroy. Setting the field to
            // null makes a second pass skip this block.
            if (this.playStatusChangeListener != null) {
                this.musicPlayManager.removePlayStatusChangeListener(this.playStatusChangeListener);
                this.playStatusChangeListener = null;
            }
        }
    }

    /**
     * Can be called whether or not a recording runs: isRecording is cleared, the recorder stopped
     * and queued timeouts dropped every time. Audio focus is abandoned and paused music resumed
     * only when a recording was really running, because wasRecording keeps the old flag.
     */
    private void stopRecording() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12376, new Class[0], Void.TYPE).isSupported) {
            boolean wasRecording = this.isRecording;
            this.isRecording = false;
            this.pcmRecord.stop();
            if (this.timeoutHandler != null) {
                this.timeoutHandler.removeCallbacksAndMessages(null);
            }
            if (wasRecording) {
                this.audioManager.abandonAudioFocus(null);
                // Music resumes only if startRecording paused it and nothing has started playing
                // since. If a song was playing, recording paused it, and then the user tapped
                // cancel, the song resumes. Clearing isMusicPaused first means a second stop does
                // not call rePlay again.
                if (this.isMusicPaused && !this.musicPlayManager.isPlaying()) {
                    this.isMusicPaused = false;
                    this.musicPlayManager.rePlay();
                }
            }
        }
    }

    /**
     * Sizes the pager narrower than the screen so the neighbouring cards show at the sides, and
     * installs a scale-and-fade transformer.
     */
    private void setupViewPager() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12377, new Class[0], Void.TYPE).isSupported) {
            int screenWidth = ScreenUtils.getScreenWidth(getActivity());
            // The page takes 2.9/5 of the screen width: on a 1080 px screen that is 3132 / 5 =
            // 626.4, cast down to 626 px. MyPagerAdapter computes the same width for its cards.
            int pageWidth = (int) ((((float) screenWidth) * 2.9f) / 5.0f);
            ViewGroup.LayoutParams layoutParams = this.viewPager.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(pageWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = pageWidth;
            }
            this.viewPager.setLayoutParams(layoutParams);
            // The gap between pages is 4.5% of the screen width, e.g. 1080 × 0.045 = 48.6, cast
            // down to 48 px.
            int pageMargin = (int) (((float) screenWidth) * 0.045f);
            this.viewPager.setPageMargin(pageMargin);
            // MyViewPager receives the screen width, page width and margin for its touch handling,
            // which reports left, middle and right clicks to the listener set in setupResultPager.
            this.viewPager.setTouchConfig(screenWidth, pageWidth, pageMargin);
            // A limit of 100 keeps up to 100 pages on each side of the current one attached
            // instead of destroying them when they scroll away.
            this.viewPager.setOffscreenPageLimit(100);
            this.viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void transformPage(View view, float position) {
                    if (!PatchProxy.proxy(new Object[]{view, new Float(position)}, this, changeQuickRedirect, false, 12422, new Class[]{View.class, Float.TYPE}, Void.TYPE).isSupported) {
                        // 两侧页面缩小到 0.85 并变淡
                        float scale = Math.max(0.85f, 1.0f - Math.abs(position));
                        if (position >= -1.0f || position <= 1.0f) {
                            // The scale is 1 on the centred page and falls linearly with distance
                            // to a floor of 0.85: position 0.1 gives 0.9, and any distance of 0.15
                            // or more gives 0.85.
                            view.setScaleX(scale);
                            view.setScaleY(scale);
                            // Opacity maps the scale range 0.85–1 onto 0.5–1: a scale of 0.9 gives
                            // (0.05 / 0.15) × 0.5 + 0.5 ≈ 0.67, and side pages at 0.85 sit at half
                            // opacity.
                            view.setAlpha((scale - 0.85f) / 0.14999998f * 0.5f + 0.5f);
                        }
                    }
                }
            });
        }
    }

    private void setupClickListeners() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12378, new Class[0], Void.TYPE).isSupported) {
            // The start button and the record-again button both call startRecognition through
            // onClick; tapping the spinning ring area calls resetRecognition, which cancels the
            // recording.
            this.rootView.findViewById(R.id.search_song_identify_start_record).setOnClickListener(this);
            ((ImageView) this.rootView.findViewById(R.id.img_mc)).setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            this.rootView.findViewById(R.id.search_song_identify_record_agine).setOnClickListener(this);
            this.rootView.findViewById(R.id.search_song_identify_record_agine).setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            this.rootView.findViewById(R.id.recognize_img_layout).setOnClickListener(this);
            this.resultView.findViewById(R.id.ll_feedback).setOnClickListener(this);
            // Touches on the wider container are dispatched to the pager, so swipes that land
            // outside the narrower pager still move it. The pager's own result is returned as the
            // listener's result.
            this.viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean onTouch(View view, MotionEvent motionEvent) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, motionEvent}, this, changeQuickRedirect, false, 12423, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                    return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : IdentifySongMainFragment.this.viewPager.dispatchTouchEvent(motionEvent);
                }
            });
            // Auto-start happens here, after the pager is set up and all click listeners are
            // attached.
            if (getArguments() != null && getArguments().getBoolean(START_AT_ONCE) && (this.activityContext instanceof MainBaseActivity)) {
                startRecognition();
            }
        }
    }

    /**
     * One listener for the static buttons and for the play, collect, download and share buttons
     * attached to the cards in instantiateItem. Card actions use the pager's current item, not the
     * position of the card that holds the button. Unknown ids are ignored.
     */
    public void onClick(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 12379, new Class[]{View.class}, Void.TYPE).isSupported) {
            int id = view.getId();
            if (id == R.id.search_song_identify_start_record || id == R.id.search_song_identify_record_agine) {
                startRecognition();
            } else if (id == R.id.recognize_img_layout) {
                resetRecognition();
            } else if (id == R.id.btn_play) {
                playRecognizedSongs();
            } else if (id == R.id.btn_collect) {
                toggleCollect((ImageButton) view);
            } else if (id == R.id.btn_downLoad) {
                downloadCurrentSong();
            } else if (id == R.id.btn_share) {
                shareCurrentSong();
            } else if (id == R.id.ll_feedback) {
                openFeedback();
            }
        }
    }


    private void openFeedback() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12380, new Class[0], Void.TYPE).isSupported) {
            // Opens the feedback screen with the integer 1 stored under "type" in the bundle.
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            FeedBackWriteActivityNew.show(this.activityContext, bundle);
        }
    }


    /**
     * With RECORD_AUDIO held, it switches to the recording view and starts recording. Without it,
     * it requests the permission under code 123, which onRequestPermissionsResult handles.
     * Exceptions are printed and swallowed, leaving the current view as it was.
     */
    private void startRecognition() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12381, new Class[0], Void.TYPE).isSupported) {
            try {
                if (PermissionUtil.hasSelfPermission(this.activityContext, new String[]{Manifest.permission.RECORD_AUDIO})) {
                    showStep2();
                    startRecording();
                } else {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 123);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Synchronized on the fragment, so two starts cannot interleave their state resets. The
     * recorder is created again only if it is missing.
     */
    private synchronized void startRecording() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12382, new Class[0], Void.TYPE).isSupported) {
            if (this.pcmRecord == null) {
                this.pcmRecord = new PcmRecord();
            }
            // Music that is playing is paused, and isMusicPaused records this so stopRecording can
            // resume it whenever recording stops. When nothing is playing, transient audio focus is
            // requested on the music stream instead.
            if (this.musicPlayManager.isPlaying()) {
                this.isMusicPaused = true;
                this.musicPlayManager.pause();
            } else {
                this.isMusicPaused = false;
                this.audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            // All per-run state is reset before the recorder starts, so segments of this run never
            // see a previous session id, buffered audio or recognized flag. currentPage returns to
            // 1 for result paging, and needPlay set to true makes the first play press submit the
            // playlist.
            this.isRecognized = false;
            this.currentPage = 1;
            this.isRecording = true;
            this.needPlay = true;
            this.startTime = System.currentTimeMillis();
            this.searchSessionId = null;
            this.pendingAudioData = null;
            startRecognizeAnimation();
            // The recorder starts after the rings begin spinning. Its segments arrive through
            // onSegmentRecordFinished, and failures through onRecordError or onAudioUninitialized.
            this.pcmRecord.start(1000);
            if (this.timeOutRunnable == null) {
                this.timeOutRunnable = new TimeOutRunnable();
            }
            // Posts the 23,000 ms (23 s) timeout. If nothing has been recognized when it runs,
            // TimeOutRunnable shows the no-result tip, which stops recording.
            this.timeoutHandler.postDelayed(this.timeOutRunnable, 23000);
        }
    }

    private void playRecognizedSongs() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12383, new Class[0], Void.TYPE).isSupported) {
            // The work runs in handleMessage of a new main-looper Handler, queued by
            // sendEmptyMessage(0), so it runs on the main thread after the current click has been
            // handled.
            new Handler(Looper.getMainLooper()) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void handleMessage(Message message) {
                    if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 12424, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        try {
                            if (IdentifySongMainFragment.this.resultList != null) {
                                ArrayList<PlayModel> arrayList = new ArrayList<>();
                                int size = IdentifySongMainFragment.this.resultList.size();
                                PlayModel playModel = null;
                                int i = 0;
                                // Converts every result to a PlayModel, in pager order, passing
                                // whether the entry is the current page. That entry is kept as
                                // playModel, so the playlist covers all loaded results and marks
                                // which one to start.
                                while (i < size) {
                                    boolean isCurrent = IdentifySongMainFragment.this.viewPager.getCurrentItem() == i;
                                    PlayModel itemModel = DataConverter.RingToPlayModule((Ring) IdentifySongMainFragment.this.resultList.get(i), 0, isCurrent);
                                    itemModel.tag = 84;
                                    if (isCurrent) {
                                        playModel = itemModel;
                                    }
                                    arrayList.add(itemModel);
                                    i++;
                                }
                                if (arrayList.size() > 0) {
                                    IdentifySongMainFragment.this.openPlayerActivity();
                                    // The playlist is resubmitted when needPlay is still true (the
                                    // first press after a recognition) or when the player holds a
                                    // different model. A second press on the same card while it
                                    // plays only reopens the player; swiping to another card and
                                    // pressing play submits the list again.
                                    if (IdentifySongMainFragment.this.needPlay || !playModel.equals(MusicPlayManager.getInstance(IdentifySongMainFragment.this.activityContext).getPlayModel())) {
                                        MusicPlayManager.getInstance(IdentifySongMainFragment.this.activityContext).setPlayOperateSource(4);
                                        MusicPlayManager.getInstance(IdentifySongMainFragment.this.activityContext).play(arrayList);
                                        AppUtils.setLastPlayer(IdentifySongMainFragment.this.activityContext, 100);
                                        // Clearing needPlay means later presses replay only if the
                                        // current card differs from what the player holds.
                                        IdentifySongMainFragment.this.needPlay = false;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.sendEmptyMessage(0);
        }
    }


    /**
     * Brings PlayerActivity forward with Intent.FLAG_ACTIVITY_CLEAR_TOP, so an existing
     * player instance is reused and the activities above it are closed. It does nothing when
     * activityContext is null.
     */
    private void openPlayerActivity() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12384, new Class[0], Void.TYPE).isSupported) {
            if (this.activityContext != null) {
                AppUtils.setLastPage(this.activityContext, 1);
                Intent intent = new Intent(this.activityContext, PlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activityContext.startActivity(intent);
                if (this.activityContext instanceof Activity) {
                    ((Activity) this.activityContext).overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
                }
                return;
            }
            return;
        }
    }

    private void toggleCollect(ImageButton imageButton) {
        // Acts only when results exist and the pager's current index lies inside resultList;
        // otherwise the press is ignored.
        if (!PatchProxy.proxy(new Object[]{imageButton}, this, changeQuickRedirect, false, 12385, new Class[]{ImageButton.class}, Void.TYPE).isSupported && this.resultList != null && this.viewPager.getCurrentItem() >= 0 && this.viewPager.getCurrentItem() < this.resultList.size()) {
            PlayModel playModel = DataConverter.RingToPlayModule((Ring) this.resultList.get(this.viewPager.getCurrentItem()), 0, true);
            if (playModel != null) {
                // Sound-radio sources cannot be favorited; a toast says so and nothing else
                // changes.
                if (playModel.isSoundRaido()) {
                    AppUtils.showToast(this.activityContext, "有声电台音源不支持收藏");
                    return;
                }
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                // A missing user, a null account id, or an id of 0 or less counts as logged out: a
                // toast is shown and, when a context exists, the login screen opens, without
                // favoriting.
                if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId.longValue() <= 0) {
                    if (this.activityContext != null) {
                        AppUtils.showToast(this.activityContext, "您还未登录，请先登录");
                        this.activityContext.startActivity(new Intent(this.activityContext, LoginActivity.class));
                        return;
                    }
                    return;
                }
                // The button's selected state flips at once, before the server answers. The icon
                // is then set in the callbacks of toggleFavorite through updateFavoriteIcon.
                imageButton.setSelected(!imageButton.isSelected());
                toggleFavorite(playModel);
            }
        }
    }

    /**
     * Chooses delete or add from FavoriteManager's current state for the model and logs a matching
     * analytics event. Callbacks come on the calling thread's looper; a null model does nothing.
     */
    private void toggleFavorite(final PlayModel playModel) {
        if (!PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 12386, new Class[]{PlayModel.class}, Void.TYPE).isSupported && playModel != null) {
            final FavoriteManager instance = FavoriteManager.getInstance(this.activityContext);
            if (instance.playModelIsFav(playModel)) {
                MobclickAgent.onEvent(this.activityContext, "activity_source_like_cancel", "听歌识曲页");
                instance.delFavorite(playModel, new ServiceResultHandler(Looper.myLooper()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onStart() {
                    }

                    public void onSuccessed(String resultCode, String resultMsg, Object resultObj) {
                        if (!PatchProxy.proxy(new Object[]{resultCode, resultMsg, resultObj}, this, changeQuickRedirect, false, 12425, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                            AppUtils.showToast(IdentifySongMainFragment.this.activityContext, resultMsg);
                            // Delete results: success shows the server message and draws the card
                            // as not favorited; failure warns and restores the favorited icon.
                            IdentifySongMainFragment.this.updateFavoriteIcon(playModel.resID, false);
                        }
                    }

                    public void onError(String resultCode, String resultMsg, Object resultObj) {
                        if (!PatchProxy.proxy(new Object[]{resultCode, resultMsg, resultObj}, this, changeQuickRedirect, false, 12426, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                            AppUtils.showToastWarn(IdentifySongMainFragment.this.activityContext, resultMsg);
                            IdentifySongMainFragment.this.updateFavoriteIcon(playModel.resID, true);
                        }
                    }
                });
                return;
            }
            MobclickAgent.onEvent(this.activityContext, "activity_source_like", "听歌识曲页");
            instance.favoritePlayModel(playModel, new ServiceResultHandler(Looper.myLooper()) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onStart() {
                }

                public void onSuccessed(String resultCode, String resultMsg, Object resultObj) {
                    if (!PatchProxy.proxy(new Object[]{resultCode, resultMsg, resultObj}, this, changeQuickRedirect, false, 12427, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        AppUtils.showToast(IdentifySongMainFragment.this.activityContext, resultMsg);
                        // Add results are the mirror of delete: success draws the favorited icon,
                        // and failure warns and restores the unfavorited icon.
                        IdentifySongMainFragment.this.updateFavoriteIcon(playModel.resID, true);
                    }
                }

                public void onError(String resultCode, String resultMsg, Object resultObj) {
                    if (!PatchProxy.proxy(new Object[]{resultCode, resultMsg, resultObj}, this, changeQuickRedirect, false, 12428, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        AppUtils.showToastWarn(IdentifySongMainFragment.this.activityContext, resultMsg);
                        IdentifySongMainFragment.this.updateFavoriteIcon(playModel.resID, false);
                    }
                }
            });
        }
    }


    private void downloadCurrentSong() {
        // Uses the same current-index check as toggleCollect. Both analytics agents log the
        // download attempt before the model is checked; Countly receives resID joined with the
        // page label.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12387, new Class[0], Void.TYPE).isSupported && this.resultList != null && this.viewPager.getCurrentItem() >= 0 && this.viewPager.getCurrentItem() < this.resultList.size()) {
            final PlayModel playModel = DataConverter.RingToPlayModule((Ring) this.resultList.get(this.viewPager.getCurrentItem()), 0, true);
            MobclickAgent.onEvent(this.activityContext, "activity_source_download", "听歌识曲页");
            if (playModel != null) {
                CountlyAgent.onEvent(this.activityContext, "activity_source_download", playModel.resID + "_" + "听歌识曲页");
            }
            if (playModel == null) {
                AppUtils.showToast(this.activityContext, "暂无歌曲，去在线音乐找找");
            } else if (playModel.musicType == 0) {
                if (getActivity() != null) {
                    // Storage permission is checked first; the download info is built and queued
                    // only in onGranted, and a denial does nothing.
                    new ITingPermissionUtil(getActivity()).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onGranted() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12429, new Class[0], Void.TYPE).isSupported) {
                                DownloadInfo downloadInfo = new DownloadInfo();
                                downloadInfo.musicName = playModel.musicName;
                                if (!TextUtils.isEmpty(playModel.songerName)) {
                                    downloadInfo.artist = playModel.songerName;
                                }
                                downloadInfo.resID = playModel.resID;
                                downloadInfo.downloadUrl = playModel.downloadUrl;
                                downloadInfo.resType = playModel.type;
                                // For sound-radio models the music URL decides: null shows a
                                // not-supported toast, an http URL becomes the download URL, and a
                                // non-http path either shows not supported or says the song
                                // already exists locally. The two toast branches return without
                                // downloading.
                                if (playModel.isSoundRaido()) {
                                    if (playModel.musicUrl == null) {
                                        AppUtils.showToast(IdentifySongMainFragment.this.activityContext, "该资源暂不支持下载");
                                        return;
                                    } else if (URLUtils.isHttpUrl(playModel.musicUrl)) {
                                        downloadInfo.downloadUrl = playModel.musicUrl;
                                    } else if (URLUtils.isHttpUrl(playModel.musicUrl) || !FileUtil.fileExists(playModel.musicUrl) || playModel.musicUrl.endsWith(".imusic")) {
                                        AppUtils.showToast(IdentifySongMainFragment.this.activityContext, "该资源暂不支持下载");
                                        return;
                                    } else {
                                        AppUtils.showToast(IdentifySongMainFragment.this.activityContext, "歌曲已存在，请到本地音乐中查看吧");
                                        return;
                                    }
                                }
                                downloadInfo.parentId = playModel.parentId;
                                downloadInfo.parentPath = playModel.parentPath;
                                // The download manager's flag is set to "BaseFragment" before each
                                // download. When the download finishes, onDownloadFinished updates
                                // the card's icon.
                                DownloadManager.getInstance().setFlag("BaseFragment");
                                DownloadManager.getInstance().download(IdentifySongMainFragment.this.activityContext, downloadInfo);
                            }
                        }

                        public void onDenied() {
                        }
                    });
                }
            } else {
                AppUtils.showToast(this.activityContext, "本地歌曲无需下载");
            }
        }
    }

    private void shareCurrentSong() {
        // Builds a menu attribute for the current item and picks the share path by its type: 4 and
        // 17 share with the description, 11 opens the album share dialog, and other types share
        // normally.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12388, new Class[0], Void.TYPE).isSupported && this.resultList != null && this.viewPager.getCurrentItem() >= 0 && this.viewPager.getCurrentItem() < this.resultList.size()) {
            MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(DataConverter.RingToPlayModule((Ring) this.resultList.get(this.viewPager.getCurrentItem()), 0, true));
            if (menuAttribute.type == 4 || menuAttribute.type == 17) {
                MenuEvent.exeShare(this.activityContext, menuAttribute.resId, menuAttribute.musicName, menuAttribute.desc);
            } else if (menuAttribute.type == 11) {
                ShareManager.showShareAlbumDialog(this.activityContext, menuAttribute.resId, 1, menuAttribute.musicName, menuAttribute.songerName);
            } else if (menuAttribute.cr == null || menuAttribute.cr.canUse) {
                MenuEvent.exeShare(this.activityContext, menuAttribute.resId, menuAttribute.resType, menuAttribute.musicName, menuAttribute.songerName);
            } else {
                Toast.makeText(this.activityContext, "该歌曲不可分享。", Toast.LENGTH_SHORT).show();
                return;
            }
            CountlyAgent.onEvent(this.activityContext, "activity_source_share");
        }
    }

    /**
     * Called after a successful recognition. It installs a fresh adapter over resultList, replaces
     * the page-change listener, wires left and right taps, then stops recording and shows the
     * result view.
     */
    private void setupResultPager() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12389, new Class[0], Void.TYPE).isSupported) {
            this.pagerAdapter = new MyPagerAdapter();
            this.viewPager.setAdapter(this.pagerAdapter);
            // The page change listener of an earlier recognition is removed before a new one is
            // added, so only one listener loads further pages.
            if (this.pageChangeListener != null) {
                this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
            }
            this.pageChangeListener = new ViewPager.OnPageChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageSelected(int i) {
                    // Loads the next page when the third-from-last card is selected and more rows
                    // remain. With 10 cards and totalRows 25, selecting index 7 checks 1 × 10 < 25
                    // and requests page 2; at 20 cards, index 17 checks 2 × 10 < 25 and requests
                    // page 3.
                    if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 12409, new Class[]{Integer.TYPE}, Void.TYPE).isSupported && i == IdentifySongMainFragment.this.viewPager.getAdapter().getCount() - 3 && IdentifySongMainFragment.this.currentPage * IdentifySongMainFragment.this.pageSize < IdentifySongMainFragment.this.totalRows) {
                        Log.error("加载下一页数据");
                        IdentifySongMainFragment.this.voiceSearchCmd = new CmdNewVoiceSearch();
                        // currentPage is raised before the request goes out and is not lowered if
                        // it fails. The new command reuses the session id of the recognition that
                        // produced the results.
                        IdentifySongMainFragment.this.voiceSearchCmd.request.pageNum = ++IdentifySongMainFragment.this.currentPage;
                        IdentifySongMainFragment.this.voiceSearchCmd.request.maxRows = IdentifySongMainFragment.this.pageSize;
                        IdentifySongMainFragment.this.voiceSearchCmd.request.SearchSessionId = IdentifySongMainFragment.this.searchSessionId;
                        NetworkManager.getInstance().connector(IdentifySongMainFragment.this.activityContext, IdentifySongMainFragment.this.voiceSearchCmd, new QuietHandler(IdentifySongMainFragment.this.activityContext) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            public void networkEnd(Object cmd) {
                                if (!PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 12410, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                    List<ResBase> resList = ((CmdNewVoiceSearch) cmd).response.resList;
                                    // New rows are appended to the shared resultList and the
                                    // adapter is told to redraw. An empty or missing page changes
                                    // nothing.
                                    if (resList != null && resList.size() > 0 && IdentifySongMainFragment.this.resultList != null) {
                                        IdentifySongMainFragment.this.resultList.addAll(resList);
                                        IdentifySongMainFragment.this.viewPager.getAdapter().notifyDataSetChanged();
                                    }
                                }
                            }

                            public void networkError(Object cmd, String code, String msg) {
                                if (!PatchProxy.proxy(new Object[]{cmd, code, msg}, this, changeQuickRedirect, false, 12411, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                    AppUtils.showToast(this.context, "无法连接到服务器获取数据,再试一次");
                                }
                            }
                        });
                    }
                }

                public void onPageScrollStateChanged(int i) {
                }
            };
            this.viewPager.addOnPageChangeListener(this.pageChangeListener);
            this.viewPager.setOnViewPagerTouchEventListener(new MyViewPager.OnViewPagerTouchEvent() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClickMiddle() {
                }

                // Left and right taps move one page at a time and stop at the first and last
                // cards. Middle taps do nothing.
                public void onClickLeft() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12412, new Class[0], Void.TYPE).isSupported) {
                        int currentItem = IdentifySongMainFragment.this.viewPager.getCurrentItem();
                        if (currentItem > 0) {
                            IdentifySongMainFragment.this.viewPager.setCurrentItem(currentItem - 1);
                        }
                    }
                }

                public void onClickRight() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12413, new Class[0], Void.TYPE).isSupported) {
                        int currentItem = IdentifySongMainFragment.this.viewPager.getCurrentItem();
                        if (currentItem < IdentifySongMainFragment.this.viewPager.getAdapter().getCount() - 1) {
                            IdentifySongMainFragment.this.viewPager.setCurrentItem(currentItem + 1);
                        }
                    }
                }
            });
            // resetRecognition stops the recorder, clears the ring animations and shows step 1;
            // showResultView then switches to the results. This order leaves the result view
            // showing.
            resetRecognition();
            showResultView();
        }
    }


    /**
     * Asks the server for the ring's details to get picture URLs, then loads the first one into
     * the card's image view. Network errors are ignored, so the card keeps its current image.
     */
    private void loadCoverImage(final PlayModel playModel, final IMSimpleDraweeView iMSimpleDraweeView) {
        if (!PatchProxy.proxy(new Object[]{playModel, iMSimpleDraweeView}, this, changeQuickRedirect, false, 12390, new Class[]{PlayModel.class, IMSimpleDraweeView.class}, Void.TYPE).isSupported) {
            CmdGetRing cmdGetRing = new CmdGetRing();
            cmdGetRing.request.kind = 4;
            cmdGetRing.request.resId = playModel.resID;
            cmdGetRing.request.resType = 5;
            cmdGetRing.request.parentId = playModel.parentId;
            cmdGetRing.request.parentPath = playModel.parentPath;
            String networkType = NetworkUtil.getNetworkType(this.activityContext);
            // The bit rate follows the user's Wi-Fi sound-quality setting on Wi-Fi or 4G and the
            // mobile setting on other networks.
            if ("wifi".equals(networkType) || NetworkUtil.is4GConnectivity(this.activityContext)) {
                cmdGetRing.request.bitRate = SettingManager.getInstance().getWifiListenSoundQuality(this.activityContext);
            } else {
                cmdGetRing.request.bitRate = SettingManager.getInstance().getMobListenSoundQuality(this.activityContext);
            }
            NetworkManager.getInstance().connector(this.activityContext, cmdGetRing, new QuietHandler(this.activityContext) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object cmd) {
                    if (!PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 12414, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        CmdGetRing result = (CmdGetRing) cmd;
                        try {
                            // Each picture URL is collected into a new list stored on the model.
                            // If the response has no pics list, the exception is printed and no
                            // image loads.
                            Iterator<PicInfo> it = result.response.pics.iterator();
                            List<String> list = null;
                            while (it.hasNext()) {
                                PicInfo next = it.next();
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                list.add(next.picUrl);
                                playModel.picInfos = list;
                            }
                            if (playModel != null && playModel.picInfos != null && playModel.picInfos.size() > 0) {
                                String picUrl = playModel.picInfos.get(0);
                                if (!StringUtil.isHttpUrl(picUrl)) {
                                    picUrl = "file://" + picUrl;
                                }
                                ImageLoaderUtils.load(IdentifySongMainFragment.this, iMSimpleDraweeView, picUrl);
                                IdentifySongMainFragment.this.pagerAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void networkError(Object cmd, String code, String msg) {
                }
            });
        }
    }

    private void startRecognizeAnimation() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12391, new Class[0], Void.TYPE).isSupported) {
            // Both rotate around their own center (0.5, 0.5).
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, -360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            RotateAnimation rotateAnimation2 = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            configureRotation(rotateAnimation);
            configureRotation(rotateAnimation2);
            rotateAnimation2.setDuration(2000);
            this.recognizeImage1.startAnimation(rotateAnimation);
            this.recognizeImage2.startAnimation(rotateAnimation2);
        }
    }

    /**
     * Cancels a recognition: stops recording (resuming paused music), shows step 1 and clears the
     * ring animations. Used by the ring-area tap, permission denial, playback starting
     * mid-recording, and network errors.
     */
    private void resetRecognition() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12392, new Class[0], Void.TYPE).isSupported) {
            stopRecording();
            showStep1();
            if (this.recognizeImage1 != null) {
                this.recognizeImage1.clearAnimation();
            }
            if (this.recognizeImage2 != null) {
                this.recognizeImage2.clearAnimation();
            }
        }
    }

    private void showErrorTip(String tip) {
        if (!PatchProxy.proxy(new Object[]{tip}, this, changeQuickRedirect, false, 12393, new Class[]{String.class}, Void.TYPE).isSupported) {
            // Stops recording first so the recorder, timeout and audio focus are released, then
            // shows the no-result view with the given message.
            stopRecording();
            showNoneResultView();
            IconTextView iconTextView = (IconTextView) this.noneResultView.findViewById(R.id.search_song_identify_result_none_tip);
            if (iconTextView != null) {
                iconTextView.setText(tip);
            }
        }
    }

    /**
     * Sets linear speed, a 4000 ms period and infinite repeats; a caller may override the duration
     * afterwards, as startRecognizeAnimation does for the second ring.
     */
    private void configureRotation(RotateAnimation rotateAnimation) {
        if (!PatchProxy.proxy(new Object[]{rotateAnimation}, this, changeQuickRedirect, false, 12394, new Class[]{RotateAnimation.class}, Void.TYPE).isSupported) {
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(4000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    /**
     * The four show methods make exactly one of step 1, step 2 (recording), no result, and result
     * visible. Visibility is changed only when it differs,
     * and views not yet found are skipped.
     */
    private void showStep2() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12395, new Class[0], Void.TYPE).isSupported) {
            if (this.step1View != null && this.step1View.getVisibility() == View.VISIBLE) {
                this.step1View.setVisibility(View.GONE);
            }
            if (this.noneResultView != null && this.noneResultView.getVisibility() == View.VISIBLE) {
                this.noneResultView.setVisibility(View.GONE);
            }
            if (this.resultView != null && this.resultView.getVisibility() == View.VISIBLE) {
                this.resultView.setVisibility(View.GONE);
            }
            if (this.step2View != null && this.step2View.getVisibility() != View.VISIBLE) {
                this.step2View.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showStep1() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12396, new Class[0], Void.TYPE).isSupported) {
            if (this.step2View != null && this.step2View.getVisibility() == View.VISIBLE) {
                this.step2View.setVisibility(View.GONE);
            }
            if (this.noneResultView != null && this.noneResultView.getVisibility() == View.VISIBLE) {
                this.noneResultView.setVisibility(View.GONE);
            }
            if (this.resultView != null && this.resultView.getVisibility() == View.VISIBLE) {
                this.resultView.setVisibility(View.GONE);
            }
            if (this.step1View != null && this.step1View.getVisibility() != View.VISIBLE) {
                this.step1View.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showResultView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12397, new Class[0], Void.TYPE).isSupported) {
            if (this.step2View != null && this.step2View.getVisibility() == View.VISIBLE) {
                this.step2View.setVisibility(View.GONE);
            }
            if (this.step1View != null && this.step1View.getVisibility() == View.VISIBLE) {
                this.step1View.setVisibility(View.GONE);
            }
            if (this.noneResultView != null && this.noneResultView.getVisibility() == View.VISIBLE) {
                this.noneResultView.setVisibility(View.GONE);
            }
            if (this.resultView != null && this.resultView.getVisibility() != View.VISIBLE) {
                this.resultView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showNoneResultView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12398, new Class[0], Void.TYPE).isSupported) {
            if (this.step2View != null && this.step2View.getVisibility() == View.VISIBLE) {
                this.step2View.setVisibility(View.GONE);
            }
            if (this.step1View != null && this.step1View.getVisibility() == View.VISIBLE) {
                this.step1View.setVisibility(View.GONE);
            }
            if (this.resultView != null && this.resultView.getVisibility() == View.VISIBLE) {
                this.resultView.setVisibility(View.GONE);
            }
            if (this.noneResultView != null && this.noneResultView.getVisibility() != View.VISIBLE) {
                this.noneResultView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onCreate(Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 12399, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            // The host activity becomes the context for managers, toasts, network calls and layout
            // inflation. The rest of onCreate runs before super.onCreate.
            this.activityContext = getActivity();
            if (this.activityContext instanceof MainBaseActivity) {
                ((MainBaseActivity) this.activityContext).registeOnKeyCodeListener(this.keyCodeListener);
            }
            // Listeners and helpers are created here, in the order onDestroy undoes them: key
            // listener, playback listener, recorder with this fragment as its callback, timeout
            // handler, download-finished listener and EventBus subscription.
            this.audioManager = (AudioManager) this.activityContext.getSystemService(Context.AUDIO_SERVICE);
            this.musicPlayManager = MusicPlayManager.getInstance(this.activityContext);
            this.playStatusChangeListener = new MusicPlayManager.PlayStatusChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void playStatusChange(Status status) {
                    if (!PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 12415, new Class[]{Status.class}, Void.TYPE).isSupported && status == Status.started && IdentifySongMainFragment.this.isRecording) {
                        IdentifySongMainFragment.this.resetRecognition();
                    }
                }
            };
            this.musicPlayManager.addPlayStatusChangeListener(this.playStatusChangeListener);
            this.pcmRecord = new PcmRecord();
            this.timeoutHandler = new TimeoutHandler(this.activityContext);
            this.pcmRecord.setOnPcmRecordListener(this);
            DownloadManager.getInstance().addDownloadFinishedListener(this);
            EventBus.getDefault().register(this);
            super.onCreate(bundle);
        }
    }

    private void updateDownloadIcon(long resId) {
        // Finds the result with this resId and swaps that card's download icon to the downloaded
        // image. If several results share the id, the last index wins because the loop keeps
        // overwriting index.
        if (!PatchProxy.proxy(new Object[]{new Long(resId)}, this, changeQuickRedirect, false, 12400, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            int index = -1;
            if (this.resultList != null) {
                for (int i = 0; i < this.resultList.size(); i++) {
                    index = resId == this.resultList.get(i).resId ? i : index;
                }
            }
            if (index != -1) {
                // The result index is used directly as the pager's child index; if no child exists
                // there, nothing is drawn.
                View childAt = this.viewPager.getChildAt(index);
                if (childAt != null) {
                    ((ImageButton) childAt.findViewById(R.id.btn_downLoad)).setImageResource(R.drawable.menu_downloaded);
                }
            }
        }
    }

    private void updateFavoriteIcon(long resId, boolean isFavorite) {
        // Same lookup as updateDownloadIcon (the last matching index wins), then draws the collect
        // button with the selected or normal favorite icon tinted in the theme's primary color.
        if (!PatchProxy.proxy(new Object[]{new Long(resId), new Byte(isFavorite ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 12401, new Class[]{Long.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            int index = -1;
            if (this.resultList != null) {
                for (int i = 0; i < this.resultList.size(); i++) {
                    index = resId == this.resultList.get(i).resId ? i : index;
                }
            }
            if (index != -1) {
                View childAt = this.viewPager.getChildAt(index);
                if (childAt != null) {
                    ((ImageButton) childAt.findViewById(R.id.btn_collect)).setImageDrawable(SkinManager.getInstance().tintDrawableWithColor(isFavorite ? R.drawable.player_fav_selected : R.drawable.live_fav_nor, Colorful.getThemeDelegate().getPrimaryColor().getColorRes()));
                }
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!PatchProxy.proxy(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, 12402, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE).isSupported) {
            try {
                switch (requestCode) {
                    case 123:
                        // A grant retries startRecognition, which now
                        // passes the check. A denial or an empty result toasts and returns to step
                        // 1.
                        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            startRecognition();
                            break;
                        }
                        AppUtils.showToast(this.activityContext, "授权失败", Toast.LENGTH_LONG);
                        resetRecognition();
                        break;
                    // Other request codes go to the base class; any exception while handling the
                    // result is printed and swallowed.
                    default:
                        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        break;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * DownloadManager callback, registered in onCreate; it updates the download icon of any
     * visible card with this resId.
     */
    public void onDownloadFinished(long resId) {
        if (!PatchProxy.proxy(new Object[]{new Long(resId)}, this, changeQuickRedirect, false, 12403, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            updateDownloadIcon(resId);
        }
    }


    /**
     * EventBus delivers this on the main thread, so favorite changes made elsewhere redraw this
     * screen's collect icons through updateFavoriteIcon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SelectedEvent selectedEvent) {
        if (!PatchProxy.proxy(new Object[]{selectedEvent}, this, changeQuickRedirect, false, 12404, new Class[]{SelectedEvent.class}, Void.TYPE).isSupported) {
            updateFavoriteIcon(selectedEvent.getResId(), selectedEvent.getIsSelected());
        }
    }

    public void onSegmentRecordFinished(byte[] audioData, int segmentIndex, boolean isLast) {
        // Once isRecognized is set, later segments are dropped and no further requests are sent
        // for this recognition.
        if (!PatchProxy.proxy(new Object[]{audioData, new Integer(segmentIndex), new Byte(isLast ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 12405, new Class[]{byte[].class, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported && !this.isRecognized) {
            try {
                // An empty or null segment ends the attempt with the recording-error tip, which
                // also stops the recorder.
                if (audioData == null || audioData.length == 0) {
                    Log.error("第 " + segmentIndex + " 段音频录音出错啦:!");
                    showErrorTip("录音出错啦");
                    return;
                }
                // Segment 1 creates the command that later segments reuse, with page 1, pageSize
                // rows, the 8k16bit-pcm content type and status 1. It is sent without a session
                // id, which the server returns in the reply.
                if (segmentIndex == 1) {
                    this.voiceSearchCmd = new CmdNewVoiceSearch();
                    this.voiceSearchCmd.request.pageNum = 1;
                    this.voiceSearchCmd.request.maxRows = this.pageSize;
                    this.voiceSearchCmd.request.audioType = "unknown";
                    this.voiceSearchCmd.request.type = 1;
                    this.voiceSearchCmd.request.contentType = "8k16bit-pcm";
                    this.voiceSearchCmd.request.status = 1;
                } else if (this.searchSessionId == null) {
                    // Until the session id arrives, later segments are appended to
                    // pendingAudioData instead of sent: segment 2 of 16,000 bytes makes a
                    // 16,000-byte buffer, and segment 3 grows it to 32,000.
                    Log.error("跳过发送第 " + segmentIndex + " 段音频（sessionId还没获取到）");
                    // 追加到已缓存的音频之后
                    byte[] cached = this.pendingAudioData;
                    int cachedLength = cached != null ? cached.length : 0;
                    this.pendingAudioData = new byte[(audioData.length + cachedLength)];
                    if (cached != null) {
                        System.arraycopy(cached, 0, this.pendingAudioData, 0, cachedLength);
                    }
                    System.arraycopy(audioData, 0, this.pendingAudioData, cachedLength, audioData.length);
                    return;
                } else if (isLast) {
                    this.voiceSearchCmd.request.status = 4;
                } else {
                    this.voiceSearchCmd.request.status = 2;
                }
                this.voiceSearchCmd.request.SearchSessionId = this.searchSessionId;
                // Buffered audio goes in front of the new segment and is cleared after. With
                // 32,000 bytes buffered, a 16,000-byte segment 4 is sent as one 48,000-byte body.
                if (this.pendingAudioData != null) {
                    byte[] cached = this.pendingAudioData;
                    this.pendingAudioData = new byte[(cached.length + audioData.length)];
                    System.arraycopy(cached, 0, this.pendingAudioData, 0, cached.length);
                    System.arraycopy(audioData, 0, this.pendingAudioData, cached.length, audioData.length);
                    this.voiceSearchCmd.request.audioData = this.pendingAudioData;
                    this.pendingAudioData = null;
                } else {
                    this.voiceSearchCmd.request.audioData = audioData;
                }
                Log.error("正在识别第 " + segmentIndex + " 段音频(" + (this.voiceSearchCmd.request.status.intValue() == 1 ? "开始" : this.voiceSearchCmd.request.status.intValue() == 2 ? "中间" : this.voiceSearchCmd.request.status.intValue() == 4 ? "最后" : "错误") + ") 大小" + this.voiceSearchCmd.request.audioData.length + "  status=" + this.voiceSearchCmd.request.status + "  sessionId=" + (TextUtils.isEmpty(this.voiceSearchCmd.request.SearchSessionId) ? "空" : this.voiceSearchCmd.request.SearchSessionId));
                NetworkManager.getInstance().connector(this.activityContext, this.voiceSearchCmd, new QuietHandler(this.activityContext) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void networkEnd(Object cmd) {
                        if (!PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 12416, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            try {
                                // Replies are ignored after a result was accepted or once the
                                // activity is finishing or restricted. Each reply reads
                                // voiceSearchCmd, which is shared with later segments.
                                if (!IdentifySongMainFragment.this.isRecognized && !((Activity) IdentifySongMainFragment.this.activityContext).isFinishing() && !IdentifySongMainFragment.this.activityContext.isRestricted()) {
                                    IdentifySongMainFragment.this.isRecognized = true;
                                    Log.error("第 " + segmentIndex + " 段音频识别成功,识别耗时：" + (System.currentTimeMillis() - IdentifySongMainFragment.this.startTime));
                                    CmdNewVoiceSearch.Response response = ((CmdNewVoiceSearch) cmd).response;
                                    // The total is saved before the list is checked, so
                                    // onPageSelected can compare currentPage × pageSize against
                                    // it.
                                    IdentifySongMainFragment.this.totalRows = response.totalRows;
                                    if (response.resList == null || response.resList.size() <= 0) {
                                        IdentifySongMainFragment.this.showErrorTip("语音无法识别");
                                        Log.error("识别成功，但是没有结果返回，语音无法识别");
                                        return;
                                    }
                                    // The first non-empty reply becomes the result list, and
                                    // setupResultPager builds the cards and shows them. An empty
                                    // list ends with the no-result tip instead.
                                    IdentifySongMainFragment.this.resultList = response.resList;
                                    IdentifySongMainFragment.this.setupResultPager();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    public void networkError(Object cmd, String code, String msg) {
                        if (!PatchProxy.proxy(new Object[]{cmd, code, msg}, this, changeQuickRedirect, false, 12417, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            try {
                                if (!IdentifySongMainFragment.this.isRecognized && !((Activity) IdentifySongMainFragment.this.activityContext).isFinishing() && !IdentifySongMainFragment.this.activityContext.isRestricted()) {
                                    IdentifySongMainFragment.this.isRecognized = false;
                                    // Code "1" means no match yet. For segment 1 the reply carries
                                    // the session id, which lets buffered and later segments be
                                    // sent. For other segments it is only logged, and recording
                                    // goes on.
                                    if ("1".equals(code)) {
                                        if (segmentIndex == 1) {
                                            IdentifySongMainFragment.this.searchSessionId = ((CmdNewVoiceSearch) cmd).response.SearchSessionId;
                                            Log.error("第 " + segmentIndex + " 段音频识别返回 sessionId=" + IdentifySongMainFragment.this.searchSessionId);
                                            return;
                                        }
                                        Log.error("第 " + segmentIndex + " 段音频暂没识别出结果");
                                    } else if ("605".equals(code)) {
                                        if (1 == IdentifySongMainFragment.this.voiceSearchCmd.request.status.intValue() || 2 == IdentifySongMainFragment.this.voiceSearchCmd.request.status.intValue()) {
                                            Log.error("第 " + segmentIndex + " 段音频发送音频数据失败,再试一次");
                                            AppUtils.showToast(this.context, "发送音频数据失败,再试一次");
                                            IdentifySongMainFragment.this.resetRecognition();
                                        } else if (4 == IdentifySongMainFragment.this.voiceSearchCmd.request.status.intValue()) {
                                            IdentifySongMainFragment.this.showErrorTip("语音无法识别");
                                            Log.error("语音无法识别");
                                        }
                                    } else {
                                        Log.error("无法连接到语音识别服务器,再试一次");
                                        AppUtils.showToast(this.context, "无法连接到语音识别服务器,再试一次");
                                        IdentifySongMainFragment.this.resetRecognition();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Recorder failure. Recording stops at once, and the error tip is posted through runOnUiThread
     * so the views change on the UI thread.
     */
    public void onRecordError() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12406, new Class[0], Void.TYPE).isSupported) {
            Log.error("录音出错啦");
            stopRecording();
            ((Activity) this.activityContext).runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12418, new Class[0], Void.TYPE).isSupported) {
                        IdentifySongMainFragment.this.showErrorTip("录音出错啦");
                    }
                }
            });
        }
    }

    /**
     * The recorder reports its audio input is not ready. Recording stops and the screen goes back
     * to step 1 on the UI thread, without an error tip.
     */
    public void onAudioUninitialized() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12407, new Class[0], Void.TYPE).isSupported) {
            Log.error("等待Audio释放资源并初始化");
            stopRecording();
            ((Activity) this.activityContext).runOnUiThread(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12419, new Class[0], Void.TYPE).isSupported) {
                        IdentifySongMainFragment.this.showStep1();
                    }
                }
            });
        }
    }

    /**
     * Implemented by the host, which is told when the user backs out of this screen by the back
     * key or by backClick.
     */
    public interface BackFromIdentifyMainFragmentListener {
        void onBackFromHistory();
    }

    /**
     * Timeout task posted 23 s after recording starts, or 500 ms after history opens
     * mid-recording. It does nothing if a result has already been accepted.
     */
    private class TimeOutRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12433, new Class[0], Void.TYPE).isSupported && !IdentifySongMainFragment.this.isRecognized) {
                Log.error("识别超时");
                IdentifySongMainFragment.this.showErrorTip("语音无法识别");
            }
        }
    }

    /**
     * Holds the views of one card, stored as the card view's tag so a reused view does not need
     * new lookups.
     */
    public final class ViewHolder {
        RelativeLayout imageContainer;
        IMSimpleDraweeView albumImage;
        ImageButton playBtn;
        ImageButton collectBtn;
        ImageButton downloadBtn;
        ImageButton shareBtn;
        TextView songNameText;
        TextView singerText;
    }

    /**
     * Handler for delayed tasks, created in onCreate; it keeps only a weak reference to the
     * context.
     */
    static class TimeoutHandler extends Handler {
        private WeakReference<Context> contextRef;

        public TimeoutHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }
    }

    /**
     * Builds one card per entry in resultList, reusing a removed card view when one is kept.
     */
    class MyPagerAdapter extends PagerAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        LinkedList<View> recycledViews;
        int itemWidth;

        MyPagerAdapter() {
            this.recycledViews = new LinkedList<>();
            int screenWidth = ScreenUtils.getScreenWidth(IdentifySongMainFragment.this.getActivity());
            // The same 2.9/5 screen-width value as the pager width, used to size each card's image
            // container.
            this.itemWidth = (int) ((((float) screenWidth) * 2.9f) / 5.0f);
        }

        public int getCount() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12430, new Class[0], Integer.TYPE);
            // Count follows resultList directly, so appended pages show after
            // notifyDataSetChanged; with no results the count is 0.
            return proxy.isSupported ? ((Integer) proxy.result).intValue() : IdentifySongMainFragment.this.resultList != null ? IdentifySongMainFragment.this.resultList.size() : 0;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void destroyItem(ViewGroup viewGroup, int i, Object object) {
            if (!PatchProxy.proxy(new Object[]{viewGroup, new Integer(i), object}, this, changeQuickRedirect, false, 12431, new Class[]{ViewGroup.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
                // The recycle list is emptied before the removed view is added, so it holds at
                // most one view for reuse.
                if (this.recycledViews.size() > 0) {
                    this.recycledViews.clear();
                }
                View view = (View) object;
                viewGroup.removeView(view);
                this.recycledViews.add(view);
            }
        }

        public Object instantiateItem(ViewGroup viewGroup, int i) {
            ViewHolder viewHolder;
            View view;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{viewGroup, new Integer(i)}, this, changeQuickRedirect, false, 12432, new Class[]{ViewGroup.class, Integer.TYPE}, Object.class);
            if (proxy.isSupported) {
                return proxy.result;
            }
            // Inflates and tints a new card when no recycled view exists; otherwise takes the
            // recycled view and its ViewHolder tag.
            if (this.recycledViews.size() == 0) {
                view = LayoutInflater.from(IdentifySongMainFragment.this.activityContext).inflate(R.layout.viewpager_item, null, false);
                viewHolder = new ViewHolder();
                viewHolder.imageContainer = (RelativeLayout) view.findViewById(R.id.image_container);
                viewHolder.albumImage = (IMSimpleDraweeView) view.findViewById(R.id.image_album);
                viewHolder.playBtn = (ImageButton) view.findViewById(R.id.btn_play);
                viewHolder.collectBtn = (ImageButton) view.findViewById(R.id.btn_collect);
                viewHolder.collectBtn.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                viewHolder.downloadBtn = (ImageButton) view.findViewById(R.id.btn_downLoad);
                viewHolder.downloadBtn.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                viewHolder.shareBtn = (ImageButton) view.findViewById(R.id.btn_share);
                viewHolder.shareBtn.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                viewHolder.songNameText = (TextView) view.findViewById(R.id.tv_songName);
                viewHolder.singerText = (TextView) view.findViewById(R.id.tv_singer);
                view.setTag(viewHolder);
            } else {
                View removeFirst = this.recycledViews.removeFirst();
                viewHolder = (ViewHolder) removeFirst.getTag();
                view = removeFirst;
            }
            // Cards are filled and attached only for a valid index; for an index outside
            // resultList, the view is returned without being added to the pager.
            if (!(IdentifySongMainFragment.this.resultList == null || i < 0 || i >= IdentifySongMainFragment.this.resultList.size())) {
                final Ring ring = (Ring) IdentifySongMainFragment.this.resultList.get(i);
                ViewGroup.LayoutParams layoutParams = viewHolder.imageContainer.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(this.itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    // With existing layout params only the height is set to itemWidth; without
                    // params, new ones use itemWidth as width and MATCH_PARENT as height.
                    layoutParams.height = this.itemWidth;
                }
                viewHolder.imageContainer.setLayoutParams(layoutParams);
                if (!TextUtils.isEmpty(ring.resName)) {
                    viewHolder.songNameText.setText(ring.resName);
                    viewHolder.songNameText.requestFocus();
                }
                if (!TextUtils.isEmpty(ring.singer)) {
                    viewHolder.singerText.setText(ring.singer);
                    viewHolder.singerText.requestFocus();
                }
                PlayModel playModel = DataConverter.RingToPlayModule(ring, 0, true);
                if (playModel != null) {
                    // The collect icon starts from FavoriteManager's current state, and a model
                    // that cannot be converted shows the unfavorited icon.
                    if (FavoriteManager.getInstance(IdentifySongMainFragment.this.activityContext).playModelIsFav(playModel)) {
                        viewHolder.collectBtn.setImageResource(R.drawable.player_fav_selected);
                    } else {
                        viewHolder.collectBtn.setImageResource(R.drawable.live_fav_nor);
                    }
                } else {
                    viewHolder.collectBtn.setImageResource(R.drawable.live_fav_nor);
                }
                // The cover request uses a model converted with false as the third argument,
                // unlike the true used for the card's other data.
                IdentifySongMainFragment.this.loadCoverImage(DataConverter.RingToPlayModule(ring, 0, false), viewHolder.albumImage);
                if (playModel != null) {
                    // currentMenuAttribute is overwritten for each card built, so it holds the
                    // attribute of the most recently instantiated card, not of the selected one.
                    IdentifySongMainFragment.this.currentMenuAttribute = MenuConverter.getMenuAttribute(playModel);
                    IdentifySongMainFragment.this.currentMenuAttribute.isDownload = DownloadManager.getInstance().isDoenload(IdentifySongMainFragment.this.activityContext, IdentifySongMainFragment.this.currentMenuAttribute.musicName, IdentifySongMainFragment.this.currentMenuAttribute.songerName);
                    // The downloaded icon appears only when musicType is not 1 and the song is
                    // already downloaded. Otherwise a subscribe_tag of 1 shows the
                    // subscribe-to-download icon, and other cases show the normal download icon.
                    if (IdentifySongMainFragment.this.currentMenuAttribute.musicType == 1 || !IdentifySongMainFragment.this.currentMenuAttribute.isDownload) {
                        if (IdentifySongMainFragment.this.currentMenuAttribute.flag != null && IdentifySongMainFragment.this.currentMenuAttribute.flag.subscribe_tag == 1) {
                            viewHolder.downloadBtn.setImageResource(R.drawable.menu_download_need_subscribe);
                        } else {
                            viewHolder.downloadBtn.setImageResource(R.drawable.menu_download_selected);
                        }
                    } else {
                        viewHolder.downloadBtn.setImageResource(R.drawable.menu_downloaded);
                    }
                }
                // Every card button routes to the fragment's onClick, which acts on the pager's
                // current item.
                viewHolder.playBtn.setOnClickListener(IdentifySongMainFragment.this);
                viewHolder.collectBtn.setOnClickListener(IdentifySongMainFragment.this);
                viewHolder.downloadBtn.setOnClickListener(IdentifySongMainFragment.this);
                viewHolder.shareBtn.setOnClickListener(IdentifySongMainFragment.this);
                viewGroup.addView(view, -1, -1);
            }
            return view;
        }
    }
}
