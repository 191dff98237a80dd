/*
 * Shows either a web page or a play list in one fragment container, chosen by the TYPE extra in
 * onCreate, and hands control to IMusicMainActivity when the user backs out. For play lists it
 * also attaches the shared mini player and registers a receiver that turns four status bar
 * broadcast actions into MusicPlayManager calls. Back presses go through onKeyUp, which removes
 * added fragments and calls toMain when the current fragment is the tagged root or the only one.
 * toMain forwards the launching intent's data, action and jsonObject extra, may queue playback,
 * then finishes. Most methods first ask PatchProxy whether a replacement is registered in
 * changeQuickRedirect and, if so, return its result instead of running the body.
 */
package com.telmerex.iting.musiclib;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.MiniPlayerManager;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.remotecontrolclient.RemoteControlHelper;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.music.Status;
import com.telmerex.net.util.JSONUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both root fragments are added under TAG, and onKeyUp looks the root up by this tag.
     */
    public static String TAG = "WebViewActivity";
    /**
     * These four action strings are the ones the status bar receiver registers for and compares
     * with each incoming intent's action.
     */
    public static String StatuBarNext = "statu_bar_next_iting";
    public static String StatuBarPrev = "statu_bar_pre_iting";
    public static String StatuBarPlayState = "statu_bar_play_state_iting";
    public static String StatuBarRemove = "statu_bar_remove_iting";
    /**
     * Set only on the TYPE 2 or 3 path; onDestroy unregisters it only when it is non-null.
     */
    private BroadcastReceiver statusBarReceiver = null;
    /**
     * Holds the view returned by registMiniPlayerView, so that onDestroy can unregister the same
     * view.
     */
    private View miniPlayerView;

    /*
     * TYPE：
     * 1:展示网页
     * 2、3:展示播放列表（带mini player）
     * 其他:直接关闭
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 20554, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_activity);
        // A missing TYPE defaults to -1, which falls through to the last branch and finishes the
        // activity.
        int type = getIntent().getIntExtra("TYPE", -1);
        if (type == 1) {
            try {
                // The container's margins are zeroed only for web pages; a failure here is logged
                // and the page fragment is still added.
                FrameLayout fullLayout = (FrameLayout) findViewById(R.id.full_content_fragment);
                if(fullLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) fullLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaseFragment fragment = new Activity_WebViewPage();
            Bundle args = new Bundle();
            args.putString("url", getIntent().getStringExtra("URL"));
            // Defaults to 0 when the caller did not set the flag.
            args.putInt("IS_USE_DEFAULT_UA", this.getIntent().getIntExtra("IS_USE_DEFAULT_UA", 0));
            fragment.setArguments(args);
            addFragment(fragment, TAG);
        } else if (type == 2 || type == 3) {
            // Any failure inside initMiniPlayer is swallowed, so the receiver and play list are
            // still set up.
            initMiniPlayer();
            statusBarReceiver =
                    new BroadcastReceiver() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 20565, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            // An active call or advertisement playback blocks every action,
                            // removal included, with a toast and no change to playback.
                            if (AppUtils.isCalling(context)) {
                                AppUtils.showToast(context, "正在通话中，请稍后尝试");
                                return;
                            }
                            if (MusicPlayManager.getInstance(context).isPlayAdvertiseRing) {
                                AppUtils.showToast(context, "广告之后为您继续");
                                return;
                            }
                            // Status is read once before dispatch, and only the play/pause branch
                            // uses it.
                            Status playStatus = MusicPlayManager.getInstance(WebViewActivity.this).getPlayStatus();
                            if (StatuBarNext.equals(intent.getAction())) {
                                // Next and previous pass the same key to isRubbish, while
                                // play/pause passes its own key; each action runs only when
                                // isRubbish returns false.
                                if (!EventHelper.isRubbish(context, "statuBar", 1000)) {
                                    MusicPlayManager.getInstance(getApplicationContext()).playNext(false);
                                    AppUtils.showNotification(getApplicationContext());
                                }
                            } else if (StatuBarPrev.equals(intent.getAction())) {
                                if (!EventHelper.isRubbish(context, "statuBar", 1000)) {
                                    MusicPlayManager.getInstance(getApplicationContext()).playPre(false);
                                    AppUtils.showNotification(getApplicationContext());
                                }
                            } else if (StatuBarPlayState.equals(intent.getAction())) {
                                if (!EventHelper.isRubbish(context, "statuBarPlayPause", 1000)) {
                                    // The toggle acts only from started or paused, and any other
                                    // status leaves playback alone; the remote control client
                                    // state is set to match the new state.
                                    if (playStatus == Status.started) {
                                        MusicPlayManager.getInstance(getApplicationContext()).pause();
                                        RemoteControlHelper.setRemoteControlClientState(RemoteControlClient.PLAYSTATE_PAUSED);
                                    } else if (playStatus == Status.paused) {
                                        MusicPlayManager.getInstance(getApplicationContext()).rePlay();
                                        RemoteControlHelper.setRemoteControlClientState(RemoteControlClient.PLAYSTATE_PLAYING);
                                    }
                                }
                            } else if (StatuBarRemove.equals(intent.getAction())) {
                                // Removal pauses only if something is playing, then hides the
                                // status bar 500 ms later through a Handler on the receiver's
                                // thread.
                                if (MusicPlayManager.getInstance(getApplicationContext()).isPlaying()) {
                                    MusicPlayManager.getInstance(getApplicationContext()).pause();
                                    RemoteControlHelper.setRemoteControlClientState(RemoteControlClient.PLAYSTATE_PAUSED);
                                }
                                new Handler().postDelayed(new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void run() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20566, new Class[0], Void.TYPE).isSupported)
                                            return;
                                        AppUtils.hideStatusBar(getApplicationContext());
                                    }
                                }, 500);
                            }
                        }
                    };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StatuBarNext);
            intentFilter.addAction(StatuBarPrev);
            intentFilter.addAction(StatuBarPlayState);
            intentFilter.addAction(StatuBarRemove);
            // No permission and no scheduler are passed, so onReceive runs on the main thread;
            // onDestroy undoes this registration.
            registerReceiver(statusBarReceiver, intentFilter, null, null);

            BaseFragment fragment = new Activity_PlayList();
            Bundle args = new Bundle();
            // TYPE 3 passes type 3 to the play list, while TYPE 2 passes type 4. For example,
            // TYPE=2 with RESID=42 gives args type=4 and resid=42, and a missing RESID becomes 0.
            if (type == 3) {
                args.putInt("type", 3);
            } else {
                args.putInt("type", 4);
            }
            args.putLong("resid", getIntent().getLongExtra("RESID", 0));
            fragment.setArguments(args);
            addFragment(fragment, TAG);
        } else {
            finish();
        }
    }

    /**
     * Adds only when the container already holds a fragment, so with an empty container this call
     * does nothing; the tagged overload below has no such check.
     */
    @Override
    public void addFragment(Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, 20555, new Class[]{Fragment.class}, Void.TYPE).isSupported)
            return;
        if (getSupportFragmentManager().findFragmentById(R.id.full_content_fragment) != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.full_content_fragment, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * onCreate uses this overload for the root fragment, because it adds even to an empty
     * container; a failure is only logged.
     */
    public void addFragment(Fragment fragment, String tag) {
        if (PatchProxy.proxy(new Object[]{fragment, tag}, this, changeQuickRedirect, false, 20556, new Class[]{Fragment.class, String.class}, Void.TYPE).isSupported)
            return;
        try {
            getSupportFragmentManager().beginTransaction().add(R.id.full_content_fragment, fragment, tag).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeFragment(Fragment fragment) {
        if (PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, 20557, new Class[]{Fragment.class}, Void.TYPE).isSupported)
            return;
        try {
            // Like add, this uses commitAllowingStateLoss, so it does not throw after the state is
            // saved.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No title bar is shown, and initTitleBar is left as a no-op.
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public FragmentManager getFragmentMgr() {
        // Returns the support FragmentManager, the same one that the add, remove and back-key code
        // uses.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20558, new Class[0], FragmentManager.class);
        if (result.isSupported) {
            return (FragmentManager) result.result;
        }
        return getSupportFragmentManager();
    }

    @Override
    public void initTitleBar(TitleBar titleBarHelp) {

    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20559, new Class[0], Void.TYPE).isSupported)
            return;
        // The try keeps a failing cleanup from skipping super.onDestroy(), although a throw from
        // unregisterReceiver also skips the mini player cleanup.
        try {
            if (statusBarReceiver != null) {
                unregisterReceiver(statusBarReceiver);
            }
            if (miniPlayerView != null) {
                MiniPlayerManager.getInstance(null).unRegistMiniPlayerView(miniPlayerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 20560, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Only the back key is handled, and only while the container shows a fragment; other
            // keys, or any exception, fall through to the superclass.
            Fragment currntFragment = fragmentManager.findFragmentById(R.id.full_content_fragment);
            if (currntFragment != null) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        Fragment homeFragment = fragmentManager.findFragmentByTag(TAG);
                        // At the root fragment, back leaves through toMain rather than removing
                        // the fragment.
                        if (homeFragment != null && currntFragment == homeFragment) {
                            toMain();
                        } else {
                            List<Fragment> fragments = fragmentManager.getFragments();
                            // With two or more fragments the top one is removed, otherwise toMain
                            // runs. For example, the root plus one added page gives size 2, so the
                            // page is removed and the root shows again.
                            if (!fragments.isEmpty() && fragments.size() > 1) {
                                fragmentManager.beginTransaction().remove(currntFragment).commitAllowingStateLoss();
                            } else {
                                toMain();
                            }
                        }
                        // Back is consumed on every handled path, so super.onKeyUp is not called
                        // for it.
                        return true;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 初始化mini player的界面
     */
    private void initMiniPlayer() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20561, new Class[0], Void.TYPE).isSupported)
            return;
        try {
            RelativeLayout miniPlayerLayout = (RelativeLayout) findViewById(R.id.full_mini_player_layout);
            View splitLineView = findViewById(R.id.mini_player_split_line_view);
            // The split line colour depends on whether the default skin is active, while the text
            // and background colours come from SkinManager.
            boolean isDefaultSkin = SkinConfig.isDefaultSkin(this);
            if (isDefaultSkin)
                splitLineView.setBackgroundColor(getResources().getColor(R.color.miniplayer_split_line_color));
            else
                splitLineView.setBackgroundColor(getResources().getColor(R.color.miniplayer_split_line_night_skin_color));
            splitLineView.setVisibility(View.VISIBLE);
            // The view is stored before it is attached, so a later exception still leaves it for
            // onDestroy to unregister.
            miniPlayerView = MiniPlayerManager.getInstance(this).registMiniPlayerView();
            miniPlayerLayout.addView(miniPlayerView);
            RelativeLayout miniPlayer = (RelativeLayout) miniPlayerView.findViewById(R.id.mini_player);
            TextView songTextView = (TextView) miniPlayerView.findViewById(R.id.mini_player_song_textview);
            TextView singerTextView = (TextView) miniPlayerView.findViewById(R.id.mini_player_singer_textview);
            songTextView.setTextColor(SkinManager.getInstance().getColor(R.color.miniplayer_title_text_color));
            singerTextView.setTextColor(SkinManager.getInstance().getColor(R.color.miniplayer_subtitle_text_color));
            miniPlayer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toMain() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20562, new Class[0], Void.TYPE).isSupported)
            return;
        // Data and action come from the launching intent and are copied, with its jsonObject
        // extra, onto the intent for the main activity.
        final Uri uri = this.getIntent().getData();
        String action = this.getIntent().getAction();
        Intent intent = new Intent();
        // The target is named by a class string inside this app's package.
        intent.setComponent(new ComponentName(getPackageName(), "com.telmerex.imusic.controller.IMusicMainActivity"));
        intent.putExtra("jsonObject", this.getIntent().getStringExtra("jsonObject"));

        intent.setAction(this.getIntent().getAction());

        try {
            // Playback of the data URI is posted 100 ms ahead on the application context, so it
            // runs after this activity has finished.
            if (null != uri) {
                intent.setData(uri);
                new Handler().postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20567, new Class[0], Void.TYPE).isSupported)
                            return;
                        MusicPlayManager.getInstance(getApplicationContext()).play(uri);
                    }
                }, 100);
            }

            // PLAY_ONLINE also queues the intent's song list, so one intent can queue both a URI
            // and a song list.
            if (action != null && "PLAY_ONLINE".equals(action)) {
                playSongsFromIntent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // CLEAR_TOP removes any activities above an existing main activity in the task, and this
        // activity finishes either way.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 读取intent中的歌曲列表，延迟播放后关闭页面
     */
    private void playSongsFromIntent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20563, new Class[0], Void.TYPE).isSupported)
            return;
        try {
            // If the intent has no extras, getExtras() returns null and the exception is only
            // logged, so nothing is queued and toMain still opens the main activity.
            final String[] songJsonArr = getIntent().getExtras().getStringArray("songs");
            // Parsing and playback both run inside the delayed runnable, 100 ms after finish() is
            // requested.
            new Handler().postDelayed(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20568, new Class[0], Void.TYPE).isSupported)
                        return;
                    MusicPlayManager tempManager = MusicPlayManager.getInstance(WebViewActivity.this.getApplicationContext());
                    tempManager.play(parseSongList(songJsonArr));
                }
            }, 100);
            // finish() is requested here and again when control returns to toMain.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 简单解析歌曲列表，只关心id，名称和歌手
     */
    private List<PlayModel> parseSongList(String[] jsonSongArr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{jsonSongArr}, this, changeQuickRedirect, false, 20564, new Class[]{String[].class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // Each JSON string becomes one PlayModel. A missing resId gives 0, a missing song gives a
        // placeholder name and a missing singer gives an empty string.
        List<PlayModel> models = new ArrayList<PlayModel>();
        try {
            for (String jsonSong : jsonSongArr) {
                PlayModel model = new PlayModel();
                JSONObject obj = JSONUtil.getJSONObject(jsonSong);
                model.resID = JSONUtil.getLong(obj, "resId", 0);
                model.musicName = JSONUtil.getString(obj, "song", "未知");
                model.songerName = JSONUtil.getString(obj, "singer", "");
                models.add(model);
            }
            // Only the first model is flagged isPlaying; for example, two song strings give two
            // models, and only the first has isPlaying true. A null array or a throwing parse
            // skips this flag and returns whatever was added before the failure.
            if (models != null && models.size() > 0) {
                models.get(0).isPlaying = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return models;
    }
}
