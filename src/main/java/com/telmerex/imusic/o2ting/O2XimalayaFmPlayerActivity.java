/*
 * Drives a full-screen player screen shared by three play sources, chosen by the stored
 * last-player value 12, 111 or 122. It shows the current item's name, cover pages, progress and
 * play/pause state, and forwards button presses to MusicPlayManager. onCreate must run initUI,
 * initEvent, initHandler and initData in that order, because initData registers the listeners
 * built in initEvent and posts to the Handler built in initHandler. The player, play-status and
 * favorite listeners only post messages to the Handler, and a self-rescheduling UPDATE_UI message
 * keeps the time labels and seek bar current. The favorite button first asks the server for the
 * current state, then sends add-or-remove requests whose payload depends on the source, while a
 * custom pager adapter and a fixed-duration Scroller injected by reflection move the cover page to
 * the current play-list index.
 */
package com.telmerex.imusic.o2ting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.fm.DisableTouchViewPager;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.zeroflowpackage.UpdataFreeDateTagEvent;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.SystemBarHelper;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.scalableimageview.ScalableType;
import com.telmerex.imusic.view.scalableimageview.SquareScalableImageView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.radio.Ctrl_RadioProgramActivity;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.music.Status;
import com.telmerex.music.imp.MusicPlayer;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdAddShowFav;
import com.telmerex.net.imusic.CmdJudgeShowFav;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.komi.slider.ISlider;
import com.komi.slider.SliderConfig;
import com.komi.slider.SliderUtils;
import com.komi.slider.position.SliderPosition;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class O2XimalayaFmPlayerActivity extends BaseActivity implements View.OnClickListener {
    private SeekBar seekBar;
    private ImageView backBtn;
    private TextView fmFreeDataTextView;
    private Context mContext;
    private ImageView programBtn;
    private TextView durationTv;
    private Animation mRotaAnimation;
    private TextView currentPositionTv;
    private ImageView playAndPauseBtn;
    private ImageView nextBtn;
    private ImageView previousBtn;
    private ImageView favBtn;
    private DisableTouchViewPager mViewPager;
    /**
     * Message codes understood by the Handler built in initHandler. UPDATE_UI drives the periodic
     * refresh, which re-posts itself every UPDATE_UI_TIME (500) while playing and every 2000
     * otherwise.
     */
    private static final int UPDATE_UI = 1;
    private static final int UPDATE_UI_TIME = 500;
    /**
     * Public so the listeners can post them. An UPDATE_PLAY_STATE message may carry a Status in
     * msg.obj; without one, the state is re-read from the manager.
     */
    public static final int UPDATE_MUSIC_INFO = 2;
    public static final int UPDATE_PLAY_STATE = 3;
    public static final int UPDATE_FAV_STATE = 4;
    private Handler mHandler;
    private TextView songnameTv;
    private TextView singerTv;
    private DisableTouchPageAdapter mAdapter;
    /**
     * Index of the play-list item whose cover page is shown. It is written by page selection, by
     * initData and by updateSingerPicRunable, and read by updateSingerImg to find the page view to
     * load into.
     */
    private int currentSelectedItem = 0;
    private LinearLayout seekBarLayout;
    private MusicPlayManager musicPlayManager;
    private MusicPlayManager.PlayModelChangeListener musicChangeListener;
    private MusicPlayManager.PlayStatusChangeListener playStatusChangeListener;
    private FavoriteManager.OnFavoriteChangeListener favoriteChangeListener;
    private FavoriteManager favoriteManager;
    /**
     * Becomes true once the first favorite-state query in setFavBtnState has answered, with
     * success or error. favShow ignores taps until then, so the toggle request is always built
     * from a known button state.
     */
    private boolean isLoadFav = false;
    private RelativeLayout fmPlayerParent;
    private ImageView timeBtn;
    private TextView ximalayaSign;

    /**
     * Installed into the ViewPager by reflection in initData.
     */
    private FixedSpeedScroller mScroller = null;
    /**
     * Copied from the stored last-player value in initData: 12, 111 or 122, or left at 0 for any
     * other value. It chooses the click debounce key, the favorite request builder, the favorite
     * query ids and the program button target.
     */
    private int type;
    private SliderConfig mConfig;
    private ISlider iSlider;

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    @Override
    public boolean isUseTrasparentBackground() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_player_activity);
        mContext = this;

        // Slider setup may fail, including with OutOfMemoryError. Both are caught so the screen
        // still opens with iSlider left null, which onBackPressed checks.
        try {
            SystemBarHelper.tintStatusBar(this, getResources().getColor(R.color.transparent));//通知栏所需颜色
            mConfig = new SliderConfig.Builder()
                    .primaryColor(Color.TRANSPARENT)
                    .secondaryColor(Color.TRANSPARENT)
                    .position(SliderPosition.TOP)
                    .edge(false) //边缘滑动退出
                    .slideEnter(false)//滑动进入
                    .build();
            iSlider = SliderUtils.attachActivity(this,mConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }

        // initEvent needs the views from initUI, and initData registers the listeners from
        // initEvent and posts to the Handler from initHandler. Run earlier, initData would
        // register null listeners and fail on a null Handler.
        initUI();
        initEvent();
        initHandler();
        initData();
        // Registered last. It pairs with the unregister in onDestroy and lets onEventMainThread
        // receive free-data tag updates.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onBackPressed() {
        // The slider exit runs only when the slider was attached successfully in onCreate.
        super.onBackPressed();
        if(iSlider != null)
        iSlider.slideExit();
    }

    /*
    * 控件初始化
    * **/

    private void initUI() {
        backBtn = (ImageView) findViewById(R.id.fm_back_btn);
        programBtn = (ImageView) findViewById(R.id.fm_program_btn);
        timeBtn = (ImageView) findViewById(R.id.fm_time_btn);
        previousBtn = (ImageView) findViewById(R.id.fm_previous_btn);
        playAndPauseBtn = (ImageView) findViewById(R.id.fm_play_pause);
        nextBtn = (ImageView) findViewById(R.id.fm_next_btn);
        favBtn = (ImageView) findViewById(R.id.fm_fav_btn);
        songnameTv = (TextView) findViewById(R.id.fm_songname_textview);
        singerTv = (TextView) findViewById(R.id.fm_singer_textview);
        // DisableTouchViewPager also supplies setObjectForPosition and findViewFromObject, which
        // the adapter and updateSingerImg use to map indexes to page views.
        mViewPager = (DisableTouchViewPager) findViewById(R.id.fm_viewpager);
        seekBarLayout = (LinearLayout) findViewById(R.id.fm_seekbar_layout);
        fmPlayerParent = (RelativeLayout) findViewById(R.id.fm_player_parent);
        // From KitKat on, the root is padded by the status bar height so its content starts below
        // the status bar that onCreate tints transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            fmPlayerParent.setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);
        }

        currentPositionTv = (TextView) findViewById(R.id.fm_current_position_textView);
        durationTv = (TextView) findViewById(R.id.fm_duration_textView);
        seekBar = (SeekBar) findViewById(R.id.fm_seekbar);
        fmFreeDataTextView = (TextView) findViewById(R.id.fm_freedata_tx);
        ximalayaSign = (TextView) findViewById(R.id.ximalayaSign);

        // Runs here because it needs fmFreeDataTextView, found just above.
        updataFreeDataTag();
    }

    /*
    * 事件监听
    * **/

    private void initEvent() {
        backBtn.setOnClickListener(this);
        programBtn.setOnClickListener(this);
        timeBtn.setOnClickListener(this);
        favBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        playAndPauseBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        // The seek listener is a field initialized when the activity object is built, so it
        // already exists at this point.
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        // The three listeners only forward to the Handler, so view updates run on the Handler's
        // thread. They return early once onDestroy has cleared mHandler.
        musicChangeListener = new MusicPlayManager.PlayModelChangeListener() {
            @Override
            public void playModelChange(PlayModel playModel) {
                if (mHandler == null) {
                    return;
                }
                mHandler.sendEmptyMessage(O2XimalayaFmPlayerActivity.UPDATE_MUSIC_INFO);
                // Removing before posting means repeated model changes leave at most one cover
                // refresh from this runnable pending.
                mHandler.removeCallbacks(updateSingerPicRunable);
                mHandler.post(updateSingerPicRunable);
            }
        };
        playStatusChangeListener = new MusicPlayManager.PlayStatusChangeListener() {
            @Override
            public void playStatusChange(Status status) {
                if (mHandler == null) {
                    return;
                }
                // The new Status travels in msg.obj, so the Handler can use
                // updatePlayState(Status) without querying the manager again.
                mHandler.obtainMessage(O2XimalayaFmPlayerActivity.UPDATE_PLAY_STATE, status).sendToTarget();
            }
        };

        favoriteChangeListener = new FavoriteManager.OnFavoriteChangeListener() {
            @Override
            public void change() {
                if (mHandler == null) {
                    return;
                }
                mHandler.sendEmptyMessage(O2XimalayaFmPlayerActivity.UPDATE_FAV_STATE);
            }
        };

    }

    /*
    * 拖动进度条监听
    * **/

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking happens only when the touch ends, never while the user is dragging.
            try {
                int progress = seekBar.getProgress();
                if (musicPlayManager != null) {
                    if (musicPlayManager.getPlayModel() != null) {
                        // getBuffer is treated as a percentage of the duration, and a release past
                        // the buffered point is dropped. Example: buffer 30 and duration 100000
                        // give 30000, so a release at 40000 is ignored and one at 20000 seeks. The
                        // bar then stays where it was released until the next UPDATE_UI tick
                        // resets it to the real position.
                        if (musicPlayManager.getBuffer() * musicPlayManager.getDuration() / 100 < progress) {
                            return;
                        }
                        // On this one device model, a seek is allowed only once the buffer reports
                        // 100.
                        if (android.os.Build.MODEL.equalsIgnoreCase("Coolpad 9970")) {
                            if (musicPlayManager.getBuffer() < 100) {
                                return;
                            }
                        }
                        musicPlayManager.seekTo(progress);
                        // Refreshes the time labels at once instead of waiting for the next
                        // UPDATE_UI tick.
                        updateMusicTime();
                    } else {
                        // With no item loaded, the drag is undone by snapping the bar back to 0.
                        seekBar.setProgress(0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }
    };

    /*
    * Handler消息处理
    * **/


    private void initHandler() {
        // The Handler is created once and bound to the Looper of the thread running onCreate, so
        // every case below runs on the UI thread.
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case UPDATE_UI:
                            doUpdateUI();
                            break;
                        case UPDATE_MUSIC_INFO:
                            updateMusicInfo();
                            break;
                        case UPDATE_PLAY_STATE:
                            // A message without a Status, or carrying some other object, falls
                            // back to reading the state from the manager.
                            if (msg.obj != null && msg.obj instanceof Status) {
                                updatePlayState((Status) msg.obj);
                            } else {
                                updatePlayState();
                            }
                            break;
                        case UPDATE_FAV_STATE:
                            setFavBtnState();
                            break;
                    }
                }
            };
        }
    }


    /*
    * 数据初始化
    * **/
    private void initData() {
        try {
            // Both listeners are registered with the shared manager here and removed in onDestroy.
            musicPlayManager = MusicPlayManager.getInstance(mContext);
            musicPlayManager.addPlayModelChangeListener(musicChangeListener);
            musicPlayManager.addPlayStatusChangeListener(playStatusChangeListener);
            favoriteManager = FavoriteManager.getInstance(mContext);
            // The favorite listener is set here and removed in onDestroy.
            favoriteManager.setOnFavouriteChangeListener(favoriteChangeListener);

            //设置专辑图片view
            mAdapter = new DisableTouchPageAdapter(mContext);
            mViewPager.setAdapter(mAdapter);
            // Keeps four pages on each side of the current one alive, so nearby cover views are
            // not rebuilt as the current index moves.
            mViewPager.setOffscreenPageLimit(4);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    // Only the index is recorded here. The cover image is loaded later by
                    // updateSingerImg into the view at this index.
                    if (i != currentSelectedItem) {
                        currentSelectedItem = i;
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            //设置viewpager的滚动事件
            try {
                // ViewPager's private mScroller field is swapped for a FixedSpeedScroller, so
                // setCurrentItem animations take 600 whatever the distance. If reflection fails,
                // the default scroller stays and only the animation speed differs.
                Field mField = ViewPager.class.getDeclaredField("mScroller");
                mField.setAccessible(true);
                mScroller =  new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
                mScroller.setmDuration(600);
                mField.set(mViewPager,mScroller);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Any stored value other than 12, 111 or 122 ends setup here. The favorite query,
            // play-state refresh, UI tick loop and first cover load below then never start, and
            // type stays 0.
            int lastPlayer = AppUtils.getLastPlayer(mContext);
            if (lastPlayer != 12 && lastPlayer != 111 && lastPlayer != 122) {
                return;
            }
            if (lastPlayer == 12) {
                type = 12;
                singerTv.setText("氧气听书");
                seekBarLayout.setVisibility(View.VISIBLE);
            }
            if (lastPlayer == 111) {
                type = 111;
                singerTv.setText("喜马拉雅");
                seekBarLayout.setVisibility(View.VISIBLE);
                ximalayaSign.setVisibility(View.VISIBLE);
            }
            // For 122 the name comes from the manager's current model, else
            // RadioManager.currRadio, else the first entry of the radio play list. The seek bar is
            // shown only when the manager's model reports isSchedule.
            if (lastPlayer == 122) {
                ximalayaSign.setVisibility(View.VISIBLE);
                type = 122;
                singerTv.setText("收音机");
                PlayModel fmPlayModel = musicPlayManager.getPlayModel();
                if (fmPlayModel == null) {
                    fmPlayModel = RadioManager.currRadio;
                    if (fmPlayModel == null) {
                        List<PlayModel> fmList = RadioManager.getInstance(mContext).getPlayRadioList();
                        if (fmList != null && fmList.size() > 0)
                            if (fmList.get(0) != null) {
                                fmPlayModel = fmList.get(0);
                            }
                    }
                }

                if (fmPlayModel != null) {
                    songnameTv.setText(fmPlayModel.musicName);
                }
                if (musicPlayManager.getPlayModel() != null && musicPlayManager.getPlayModel().isSchedule()) {
                    seekBarLayout.setVisibility(View.VISIBLE);
                }
            }


            // Starts the asynchronous favorite query; isLoadFav stays false until it answers.
            setFavBtnState();
            if (musicPlayManager != null) {
                List<PlayModel> playList = musicPlayManager.getPlayList();
                PlayModel playModel = musicPlayManager.getPlayModel();
                if (playModel != null && songnameTv != null) {
                    songnameTv.setText(playModel.musicName);
                }
                // Entries are matched with PlayModel.equals. When no entry matches,
                // currentSelectedItem keeps its previous value, which is 0 on a fresh screen.
                if (playModel != null && playList != null && playList.size() > 0) {
                    for (int i = 0; i < playList.size(); i++) {
                        if (playModel.equals(playList.get(i))) {
                            currentSelectedItem = i;
                            break;
                        }
                    }
                }
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(currentSelectedItem);
                }
            }
            // Sets the button once from the manager. doUpdateUI then starts the self-rescheduling
            // UPDATE_UI loop.
            updatePlayState();
            doUpdateUI();

            // The first cover load is delayed by 200 so it runs after this setup pass. By then the
            // pager has had a chance to lay out and create the page at currentSelectedItem.
            mHandler.postDelayed(updateSingerPicRunable, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 播放对象改变更改UI
    * **/

    private void updateMusicInfo() {
        if (musicPlayManager == null) {
            return;
        }
        // The stored last-player value is read again here instead of using type.
        if (AppUtils.getLastPlayer(mContext) == 122) {
            if (RadioManager.currRadio != null) {
                songnameTv.setText(RadioManager.currRadio.musicName);
            }

            if (mHandler != null) {
                mHandler.post(updateSingerPicRunable);
            }

            // Radio items hide the seek bar unless the current model reports isSchedule.
            if (musicPlayManager.getPlayModel() != null && musicPlayManager.getPlayModel().isSchedule()) {
                seekBarLayout.setVisibility(View.VISIBLE);
            } else {
                seekBarLayout.setVisibility(View.GONE);
            }
        } else {
            PlayModel playModel = musicPlayManager.getPlayModel();
            if (playModel != null) {
                if (songnameTv != null) {
                    songnameTv.setText(playModel.musicName);
                }

                // For the other sources, the bar and labels are zeroed when the item changes. The
                // next UPDATE_UI tick fills in the real position and duration.
                if (seekBar != null && currentPositionTv != null && durationTv != null) {
                    seekBar.setProgress(0);
                    seekBar.setSecondaryProgress(0);
                    String currentTime = MusicPlayer.musicTimeFormat(0);
                    String duration = MusicPlayer.musicTimeFormat(0);
                    currentPositionTv.setText(currentTime);
                    durationTv.setText(duration);
                }
            }
        }
        // Queries the favorite state again so the button matches the new item.
        setFavBtnState();
    }

    /*
    * 设置播放时间
    * 时间格式00:00
    * **/

    private void updateMusicTime() {
        if (musicPlayManager == null) {
            return;
        }
        // Unlike doUpdateUI, this writes only the labels and does not clamp the position or touch
        // the seek bar.
        int currentMusicTime = musicPlayManager.getCurrentPostion();
        int duration = musicPlayManager.getDuration();
        //时长为0且播放位置异常时显示00:00
        String currentTime = MusicPlayer.musicTimeFormat(currentMusicTime);
        if (currentMusicTime > 60000000 && duration == 0) {
            currentTime = "00:00";
        }
        String durationTime = MusicPlayer.musicTimeFormat(duration);
        if (currentPositionTv != null) {
            currentPositionTv.setText(currentTime);
        }
        if (durationTv != null) {
            durationTv.setText(durationTime);
        }
    }


    /*
    * 更新播放时间
    * **/

    private void doUpdateUI() {
        if (musicPlayManager == null) {
            return;
        }
        // Outside started and paused, nothing is read from the player and the loop simply checks
        // again after 2000.
        if ((musicPlayManager.getPlayStatus() != Status.started) && (musicPlayManager.getPlayStatus() != Status.paused)) {
            mHandler.sendEmptyMessageDelayed(UPDATE_UI, 2000);
            return;
        }
        int currentMusicTime = musicPlayManager.getCurrentPostion();
        int duration = musicPlayManager.getDuration();
        int buffer = musicPlayManager.getBuffer();
        // Converts the buffer percentage into a position on the bar's scale. Example: duration
        // 240000 and buffer 50 give a secondary progress of 120000.
        buffer = duration * buffer / 100;
        // A negative position, or one past the end, is clamped to the duration so the bar shows
        // full.
        if (currentMusicTime > duration || currentMusicTime < 0) {
            currentMusicTime = duration;
        }
        String currentTime = MusicPlayer.musicTimeFormat(currentMusicTime);
        String durationTime = MusicPlayer.musicTimeFormat(duration);
        if (currentPositionTv != null) {
            currentPositionTv.setText(currentTime);
        }
        if (durationTv != null) {
            durationTv.setText(durationTime);
        }
        if (seekBar != null) {
            // Max is reset on every tick, so the bar follows the current item's duration.
            seekBar.setMax(duration);
            seekBar.setProgress(currentMusicTime);
            seekBar.setSecondaryProgress(buffer);
        }
        // Refreshes the play button from the manager's state on every tick.
        updatePlayState();
        // The loop reschedules itself: every UPDATE_UI_TIME (500) while playing, every 2000
        // otherwise. It stops once a tick finds musicPlayManager null, as happens after onDestroy.
        if (musicPlayManager.isPlaying()) {
            mHandler.sendEmptyMessageDelayed(UPDATE_UI, UPDATE_UI_TIME);
        } else {
            mHandler.sendEmptyMessageDelayed(UPDATE_UI, 2000);
        }
    }

    /*
    * 按钮监听事件
    * **/

    @Override
    public void onClick(View v) {
        try {
            // Clicks are debounced per source with a 500 window, under a key chosen by type. With
            // type 0, no debounce check applies.
            if (type == 12 && EventHelper.isRubbish(mContext, "o2ting_player_click", 500)) {
                return;
            }
            if (type == 111 && EventHelper.isRubbish(mContext, "ximalaya_player_click", 500)) {
                return;
            }
            if (type == 122 && EventHelper.isRubbish(mContext, "fm_player_click", 500)) {
                return;
            }

            int id = v.getId();
            // Closing uses top_to_bottom_anim as the exit transition, with no enter animation for
            // the screen below.
            if (id == R.id.fm_back_btn) {
                this.finish();
                this.overridePendingTransition(0, R.anim.top_to_bottom_anim);
            } else if (v.getId() == R.id.fm_program_btn) {//节目表按钮
                // Source 122 opens the radio program activity. The other sources open the
                // play-list fragment in a full-screen host, passing type as a long under "type",
                // and only when the play list is non-empty.
                if (type == 122) {
                    startActivity(new Intent(mContext, Ctrl_RadioProgramActivity.class));
                } else {
                    List<PlayModel> playList = MusicPlayManager.getInstance(mContext).getPlayList();
                    if (playList != null && playList.size() > 0) {
                        O2XimalayaPlayListFragment f = new O2XimalayaPlayListFragment();
                        Bundle data = new Bundle();
                        data.putLong("type", type);
                        f.setArguments(data);
                        FullActivity.startFullActivity(mContext, f, false);
                    } else {
                        AppUtils.showToast(mContext, "当前播放列表为空");
                    }
                }
            } else if (v.getId() == R.id.fm_fav_btn) {//收藏按钮
                favShow();
            } else if (id == R.id.fm_time_btn) {//定时按钮
                ActivityFunctionManager.showSleepTimingSet(mContext);
            } else if (id == R.id.fm_previous_btn) {//上一首
                MusicPlayManager.getInstance(mContext).playPre(false);
            } else if (id == R.id.fm_play_pause) {//控制播放暂停
                onPlayAndPauseBtnClick();
            } else if (id == R.id.fm_next_btn) {//下一首
                MusicPlayManager.getInstance(mContext).playNext(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 收藏按钮点击处理
    * **/

    private void favShow() {
        // Checks run in order: debounce, network, the initial state query having answered, then
        // login. Only a logged-in user reaches the per-type request builders.
        if (EventHelper.isRubbish(mContext, "onLineFav")) {
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(mContext)) {
            AppUtils.showToast(mContext, "当前无网络");
            return;
        }
        if (!isLoadFav) {
            return;
        }
        UserInfo userinfo = UserInfoManager.getInstance().getUserInfo();
        // An account id that is null, zero or less counts as logged out and opens the login
        // screen.
        if (userinfo == null || userinfo.loginAccountId == null || userinfo.loginAccountId <= 0) {
            AppUtils.showToast(mContext, "您还未登录，请先登录");
            Intent it = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(it);
        } else {
            // With type 0 no request is sent.
            if (type == 12) {
                favO2ting();
            } else if (type == 111) {
                favXimalaya();
            } else if (type == 122) {
                favFm();
            }
        }
    }

    /*
    * O2Ting的收藏
    * **/

    private void favO2ting() {
        // The request is built from the JSON stored in playModel.jsonRes. A missing key or a value
        // of another type throws, and the catch skips the whole request.
        try {
            PlayModel playModel = musicPlayManager.getPlayModel();
            CmdAddShowFav addShowFav = new CmdAddShowFav();
            JSONObject jobj = new JSONObject(playModel.jsonRes);
            addShowFav.request.cover = (String) jobj.get("tagPicUrl");
            addShowFav.request.title = (String) jobj.get("tagName");
            addShowFav.request.desc = (String) jobj.get("tagNote");
            addShowFav.request.listenCount = (Integer) jobj.get("listencount");
            addShowFav.request.itemCount = (Integer) jobj.get("itemCount");
            addShowFav.request.author = (String) jobj.get("booksAuthor");
            addShowFav.request.player = (String) jobj.get("booksAnuoncer");
            addShowFav.request.showId = (String) jobj.get("tagId");
            addShowFav.request.resType = "0";

            // The request type reflects the button's current state: "1" when selected, "0"
            // otherwise. On success the button flips, so the next tap sends the other value.
            if (favBtn.isSelected()) {
                addShowFav.request.type = "1";
            } else {
                addShowFav.request.type = "0";
            }

            NetworkManager.getInstance().connector(mContext,
                    addShowFav, new QuietHandler(mContext) {
                        @Override
                        public void networkEnd(Object result) {
                            // After a successful reply the button toggles and the server message,
                            // or a default text, is shown. The FavoriteManager listeners and the
                            // EventBus subscribers of O2XimalayaFmFavEvent are then told.
                            if (result != null && result instanceof CmdAddShowFav) {
                                if (favBtn.isSelected()) {
                                    favBtn.setSelected(false);
                                } else {
                                    favBtn.setSelected(true);
                                }

                                AppUtils.showToast(mContext, TextUtils.isEmpty(((CmdAddShowFav) result).response.resInfo) ? "操作成功" : ((CmdAddShowFav) result).response.resInfo);
                                FavoriteManager.getInstance(mContext).notifyFavoriteChangeListener();
                                EventBus.getDefault().post(new O2XimalayaFmFavEvent());
                            }
                        }

                        @Override
                        public void networkError(Object result, String resultCode,
                                                 String errorString) {
                            AppUtils.showToast(mContext, TextUtils.isEmpty(((CmdAddShowFav) result).response.resInfo) ? "操作失败，请重复再试" : ((CmdAddShowFav) result).response.resInfo);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 喜马拉雅的收藏
    * **/

    private void favXimalaya() {
        // Fetches one track of the album (page 1, page size 1, sort desc) to get album details. It
        // then sends the same add-or-remove request as the other sources, with resType "1".
        PlayModel playeModel = musicPlayManager.getPlayModel();
        Map<String, String> params = new HashMap<String, String>();
        params.put("album_id", playeModel.albumId + "");
        params.put("sort", "desc");
        CommonRequest.getInstanse().setDefaultPagesize(1);
        params.put("page", 1 + "");
        //距上次认证超过2小时则重新设置喜马拉雅请求配置
        if (AppUtil.isITingApp(mContext)&& System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime > 2 * 60 * 60 * 1000){
            AppUtils.setXimalayaHttpConfig(mContext);
        }
        CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList object) {
                if (object != null) {
                    try {
                        // Without at least one non-null track, nothing is sent and no message is
                        // shown.
                        if (object.getTracks() == null || object.getTracks().size() <= 0 || object.getTracks().get(0) == null) {
                            return;
                        }

                        CmdAddShowFav addShowFav = new CmdAddShowFav();
                        addShowFav.request.cover = object.getCoverUrlMiddle();
                        addShowFav.request.title = object.getAlbumTitle();
                        addShowFav.request.desc = object.getAlbumIntro();
                        // Estimated as the total track count times the first track's play count.
                        // For example, 20 tracks with 500 plays give 10000.
                        addShowFav.request.listenCount = object.getTotalCount() * object.getTracks().get(0).getPlayCount();
                        addShowFav.request.itemCount = object.getTotalCount();
                        addShowFav.request.author = object.getTracks().get(0).getAnnouncer().getNickname();
                        addShowFav.request.player = "无";
                        addShowFav.request.showId = object.getAlbumId() + "";
                        addShowFav.request.resType = "1";
                        addShowFav.request.categoryId = object.getCategoryId();
                        addShowFav.request.tagName = object.getTracks().get(0).getTrackTags();

                        if (favBtn.isSelected()) {
                            addShowFav.request.type = "1";
                        } else {
                            addShowFav.request.type = "0";
                        }

                        NetworkManager.getInstance().connector(mContext,
                                addShowFav, new QuietHandler(mContext) {
                                    @Override
                                    public void networkEnd(Object result) {
                                        if (result == null) {
                                            return;
                                        }
                                        try {
                                            if (result instanceof CmdAddShowFav) {
                                                if (favBtn.isSelected()) {
                                                    favBtn.setSelected(false);
                                                } else {
                                                    favBtn.setSelected(true);
                                                }
                                                AppUtils.showToast(mContext, TextUtils.isEmpty(((CmdAddShowFav) result).response.resInfo) ? "操作成功" : ((CmdAddShowFav) result).response.resInfo);
                                                FavoriteManager.getInstance(mContext).notifyFavoriteChangeListener();
                                                EventBus.getDefault().post(new O2XimalayaFmFavEvent());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void networkError(Object result, String resultCode,
                                                             String errorString) {
                                        try {
                                            AppUtils.showToast(mContext, TextUtils.isEmpty(((CmdAddShowFav) result).response.resInfo) ? "操作失败，请重复再试" : ((CmdAddShowFav) result).response.resInfo);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // Only this failure path shows a toast; a null TrackList on success stays silent.
                try {
                    AppUtils.showToast(mContext, "服务器加载失败");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
    * 电台的收藏
    * **/

    private void favFm() {
        try {
            // Radio favorites are built directly from the current PlayModel fields. They carry the
            // stream URL and use resType "2".
            PlayModel playModel = musicPlayManager.getPlayModel();
            CmdAddShowFav addShowFav = new CmdAddShowFav();
            addShowFav.request.cover = playModel.singerPic;
            addShowFav.request.title = playModel.musicName;
            addShowFav.request.desc = playModel.songerName;
            addShowFav.request.listenCount = playModel.playCount;
            addShowFav.request.showId = playModel.resID + "";
            addShowFav.request.url = playModel.musicUrl;
            addShowFav.request.resType = "2";
            if (favBtn.isSelected()) {
                addShowFav.request.type = "1";
            } else {
                addShowFav.request.type = "0";
            }


            NetworkManager.getInstance().connector(mContext,
                    addShowFav, new QuietHandler(mContext) {
                        @Override
                        public void networkEnd(Object result) {
                            if (result != null && result instanceof CmdAddShowFav) {
                                if (favBtn.isSelected()) {
                                    favBtn.setSelected(false);
                                } else {
                                    favBtn.setSelected(true);
                                }
                                AppUtils.showToast(mContext, TextUtils.isEmpty(((CmdAddShowFav) result).response.resInfo) ? "操作成功" : ((CmdAddShowFav) result).response.resInfo);
                                FavoriteManager.getInstance(mContext).notifyFavoriteChangeListener();
                                EventBus.getDefault().post(new O2XimalayaFmFavEvent());
                            }
                        }

                        @Override
                        public void networkError(Object result, String resultCode,
                                                 String errorString) {
                            AppUtils.showToast(mContext, TextUtils.isEmpty(((CmdAddShowFav) result).response.resInfo) ? "操作失败，请重复再试" : ((CmdAddShowFav) result).response.resInfo);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 请求网络显示喜欢状态
    * **/

    private void setFavBtnState() {
        try {
            // The id and resType sent depend on type: 12 reads tagId from jsonRes as a long with
            // resType 0, 111 uses albumId with 1, and 122 uses resID with 2. With type 0 neither
            // field is set here.
            PlayModel playModel = musicPlayManager.getPlayModel();
            CmdJudgeShowFav judgeShowFav = new CmdJudgeShowFav();
            if (type == 12) {
                JSONObject jobj = new JSONObject(playModel.jsonRes);
                judgeShowFav.request.showId = Long.parseLong(jobj.getString("tagId"));
                judgeShowFav.request.resType = 0;
            } else if (type == 111) {
                judgeShowFav.request.showId = playModel.albumId;
                judgeShowFav.request.resType = 1;
            } else if (type == 122) {
                judgeShowFav.request.showId = playModel.resID;
                judgeShowFav.request.resType = 2;
            }

            NetworkManager.getInstance().connector(mContext, judgeShowFav, new QuietHandler(mContext) {

                @Override
                public void networkEnd(Object result) {
                    try {
                        if (result instanceof CmdJudgeShowFav) {
                            //以result的值来判断该showid是否收藏
                            if (((CmdJudgeShowFav) result).response.result == 1) {
                                favBtn.setSelected(true);
                            } else {
                                favBtn.setSelected(false);
                            }
                            // A success reply or a network error both unlock favShow. On error the
                            // button shows the unselected state.
                            isLoadFav = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void networkError(Object result, String resultCode,
                                         String errorString) {
                    try {
                        favBtn.setSelected(false);
                        isLoadFav = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 设置播放的UI
    * **/

    private void setPlayTheme() {
        try {
            // Clearing the animation first stops any loading spin started by setLoadingTheme
            // before the icon is swapped.
            playAndPauseBtn.clearAnimation();
            playAndPauseBtn.setImageResource(R.drawable.player_play_btn_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 设置暂停的UI
    * **/

    private void setPauseTheme() {
        try {
            // As in setPlayTheme, the spinner is stopped before the icon changes.
            playAndPauseBtn.clearAnimation();
            playAndPauseBtn.setImageResource(R.drawable.player_pause_btn_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 设置播放暂停转动的等待的UI
    * **/

    private void setLoadingTheme() {
        try {
            playAndPauseBtn.setImageResource(R.drawable.player_loading);
            // The rotation is built once and reused. It makes a full turn about the view's centre
            // every 500, repeating until cleared, and the linear interpolator keeps the speed
            // even.
            if (mRotaAnimation == null) {
                mRotaAnimation = new RotateAnimation(0, 359,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                mRotaAnimation.setRepeatCount(Animation.INFINITE);
                mRotaAnimation.setDuration(500);
                LinearInterpolator lin = new LinearInterpolator();
                mRotaAnimation.setInterpolator(lin);
            }
            playAndPauseBtn.startAnimation(mRotaAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 更新播放状态
    * **/

    private void updatePlayState() {
        try {
            if (musicPlayManager == null || playAndPauseBtn == null) {
                return;
            }
            // isPlaying is checked first. initialized and preparing show the spinner, and every
            // other state shows the play icon.
            if (musicPlayManager.isPlaying()) {
                setPauseTheme();
            } else if ((musicPlayManager.getPlayStatus() == Status.initialized)
                    || (musicPlayManager.getPlayStatus() == Status.preparing)) {
                setLoadingTheme();
            } else {
                setPlayTheme();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 更新播放状态
    * **/

    private void updatePlayState(Status status) {
        // A null status shows the play icon. Any status not listed below leaves the button as it
        // is.
        if (status == null) {
            setPlayTheme();
        } else if ((status == Status.initialized)
                || (status == Status.preparing)) {
            setLoadingTheme();
        } else if (status == Status.started) {
            setPauseTheme();
        } else if ((status == Status.paused) || (status == Status.stopped)
                || (status == Status.end) || (status == Status.error)
                || (status == Status.idle)) {
            setPlayTheme();
        }
    }

    /*
    * 播放对象更换，更新专辑图片
    * **/

    private void updateSingerImg(String url, boolean isWebPic) {
        try {
            // An empty or null URL leaves the current image in place.
            if (!TextUtils.isEmpty(url)) {
                if (!StringUtil.isHttpUrl(url)) {
                    url = "file://" + url;
                } else if (isWebPic) {
                    url = AppUtils.setUrlDomainProxy(url);
                } else {
                    url += AppUtils.addUrlDomainProxySid(url);
                }

                if (mViewPager != null) {
                    // The target view is looked up by index in the pager. This relies on
                    // instantiateItem having registered each page with setObjectForPosition.
                    ImageLoaderUtils.load(this,
                            (SquareScalableImageView) mViewPager.findViewFromObject(currentSelectedItem), url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 控制播放暂停
    * **/

    private void onPlayAndPauseBtnClick() {
        if (musicPlayManager == null) {
            return;
        }
        Status status = musicPlayManager.getPlayStatus();
        // started pauses, paused resumes, and preparing is left alone. Any other state starts the
        // current model from the beginning, or warns when there is none.
        if (status == Status.started) {
            musicPlayManager.pause();
            // While AppUtils.isCalling reports a call, the icon is not changed here.
            if (!AppUtils.isCalling(O2XimalayaFmPlayerActivity.this)) {
                setPlayTheme();
            }
        } else if (status == Status.paused) {
            musicPlayManager.rePlay();
            if (!AppUtils.isCalling(O2XimalayaFmPlayerActivity.this)) {
                setPauseTheme();
            }
        } else if (status != Status.preparing) {
            PlayModel playModel = musicPlayManager.getPlayModel();
            if (playModel == null) {
                AppUtils.showToastWarn(mContext, "请选择歌曲");
                return;
            }
            musicPlayManager.play(playModel);
        }
    }

    /*
    * 释放资源
    * **/

    @Override
    public void onDestroy() {
        // Clearing mHandler makes any later listener callback return without posting. The pending
        // UPDATE_UI tick then finds musicPlayManager null and stops rescheduling.
        super.onDestroy();
        if (mHandler != null) {
            mHandler = null;
        }
        // Listeners are removed before the manager references are dropped further down, because
        // removal needs those references.
        if (musicChangeListener != null) {
            musicPlayManager.removePlayModelChangeListener(musicChangeListener);
        }

        if (playStatusChangeListener != null) {
            musicPlayManager.removePlayStatusChangeListener(playStatusChangeListener);
        }

        if (favoriteChangeListener != null) {
            favoriteManager.removeFavoriteChangeListener(favoriteChangeListener);
        }

        if (favoriteManager != null) {
            favoriteManager = null;
        }

        if (musicPlayManager != null) {
            musicPlayManager = null;
        }
        // Pairs with the register at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }

    /*
    * 更新免流量标示
    * **/

    private void updataFreeDataTag() {
        try {
            // Outside the iTing app, the tag's visibility is left unchanged.
            if (!AppUtil.isITingApp(mContext) || fmFreeDataTextView == null) {
                return;
            }
            UserInfo uInfo = UserInfoManager.getInstance().getUserInfo();
            // Logged in means a non-null account id above 0. The free-data switch is the NetConfig
            // int "iting4G" equal to 1, and it defaults to 0.
            if (uInfo == null || uInfo.loginAccountId == null || uInfo.loginAccountId <= 0
                    || NetConfig.getIntConfig("iting4G", 0) != 1 || NetworkUtil.isWifiConnectivity(mContext)) {
                //未登录、未开启免流量或处于wifi环境时隐藏免流量标签
                fmFreeDataTextView.setVisibility(View.GONE);
            } else {
                fmFreeDataTextView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 免流量变化监听事件
    * **/

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdataFreeDateTagEvent event) {
        // EventBus delivers this on the main thread, so the view can be changed directly.
        if (event == null) {
            return;
        }
        updataFreeDataTag();
    }

    /*
    * 更新专辑图片UI
    * **/

    private Runnable updateSingerPicRunable = new Runnable() {

        @Override
        public void run() {
            try {
                if (musicPlayManager != null) {
                    boolean isWebUrl = false;
                    PlayModel playModel = musicPlayManager.getPlayModel();
                    List<PlayModel> playList = musicPlayManager.getPlayList();
                    //设置当前选中的index
                    if (playList != null && playList.size() > 0) {
                        // Moves the pager to the current model's index in the play list, so
                        // currentSelectedItem points at the page that updateSingerImg loads into.
                        for (int i = 0; i < playList.size(); i++) {
                            if (playModel.equals(playList.get(i))) {
                                currentSelectedItem = i;
                                break;
                            }
                        }
                    }
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(currentSelectedItem);
                    }

                    // Cover URLs of Ximalaya and radio items are marked as web pictures, which
                    // sends them through setUrlDomainProxy.
                    if (playModel != null && (playModel.isXimalaya() || playModel.isRadio())) {
                        isWebUrl = true;
                    }

                    // Only the first entry of picInfos is used as the cover.
                    updateSingerImg(playModel.picInfos.get(0), isWebUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /*
    * 播放专辑图片Adapter
    * **/

    public class DisableTouchPageAdapter extends PagerAdapter {
        private Context context;
        /**
         * Starts at 400 pages and is raised to the play-list size if the list is longer when the
         * adapter is built. Nothing changes it afterwards.
         */
        private int count = 400;

        public DisableTouchPageAdapter(Context context) {
            this.context = context;
            List<PlayModel> list = MusicPlayManager.getInstance(context).getPlayList();
            if (list != null && list.size() > count) {
                count = list.size();
            }
        }

        @Override
        public int getCount() {
            // At least 400 pages, or the play list size when the adapter is created if larger.
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, matching what instantiateItem returns.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager discard and recreate every page on
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            if (object instanceof View) {
                view.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            Object list = null;
            try {
                // Every page is a new image view showing the default cover until updateSingerImg
                // loads the real cover into the page at currentSelectedItem.
                final SquareScalableImageView mPagerView = new SquareScalableImageView(context);
                list  = mPagerView;
                mPagerView.setScalableType(ScalableType.FIT_CENTER);
                mPagerView.setImageResource(R.drawable.player_default_singer);
                // Side padding of 118dp and bottom padding of 148dp shrink the drawn image inside
                // the full-size page.
                mPagerView.setPadding(ViewUtil.dip2px(context, 118), 0, ViewUtil.dip2px(context, 118), ViewUtil.dip2px(context, 148));
                try {
                    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                    // If adding with centred RelativeLayout params fails, the view is added with
                    // default params instead.
                    view.addView(mPagerView, rl);
                } catch (Exception e) {
                    view.addView(mPagerView);
                    e.printStackTrace();
                }
                // Registers the view for this position so that findViewFromObject can return it
                // later.
                mViewPager.setObjectForPosition(mPagerView, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null when building the view failed.
            return list;
        }

    }

    /*
    * viewpager实现滚动缓慢，设置滚动的时间
    * **/

    public class FixedSpeedScroller extends Scroller {
        /**
         * Fixed scroll time. It is 1000 by default, and initData sets it to 600.
         */
        private int mDuration = 1000;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * ViewPager normally passes a duration derived from the scroll distance. Replacing it
         * makes every page change, short or long, take the same time, for example 600 after
         * initData.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        public void setmDuration(int time) {
            mDuration = time;
        }

        public int getmDuration() {
            return mDuration;
        }
    }



     
}
