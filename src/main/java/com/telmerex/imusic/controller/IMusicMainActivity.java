package com.telmerex.imusic.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenberen.common.R;
import com.telmerex.imusic.controller.base.IDrawerLockListener;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.fragment.DownloadFragment;
import com.telmerex.imusic.controller.fragment.MainFragmentNew;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.login.RegisterUser;
import com.telmerex.imusic.controller.marketingcampaign.ZarketingCampaignUtil;
import com.telmerex.imusic.controller.more.MoreMainFragment;
import com.telmerex.imusic.controller.more.resComment.ResourcesComment;
import com.telmerex.imusic.controller.search.SearchResultFragment;
import com.telmerex.imusic.controller.search.singer.SingerDetailFragment;
import com.telmerex.imusic.controller.songForm.SongRankingFragment;
import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.controller.zeroflowpackage.IZeroFlowPackageCheck;
import com.telmerex.imusic.controller.zeroflowpackage.ZeroFlowPackageUtil;
import com.telmerex.imusic.cr.RingIndexActivity;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.utils.ActivityQueueManager;
import com.telmerex.imusic.utils.AppUpgrade;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Constants;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Activity_VipWebViewPage;
import com.telmerex.iting.musiclib.LoginUserInfoActivity;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.music.PlayerManager;
import com.telmerex.net.imusic.element.Album;
import com.welnodor.activity.cat.MakePostCardActivity;

import org.json.JSONObject;

/**
 * The main screen: the tab fragment (MainFragmentNew: mine, music, sound, karaoke) with the mini
 * player bar under it, and the "more" menu in a drawer from the left. Pages opened from the tabs
 * are stacked over the tabs (back closes them). The screen also opens what a push, a
 * notification or another screen asks for (an album, a song list, a singer, the downloads) and
 * checks once per start whether a newer version is out. It stands in ActivityQueueManager while
 * it lives: a login offers it the zero-flow package, and on showing it pulls the campaign dialog.
 */
public class IMusicMainActivity extends MainBaseActivity implements IDrawerLockListener, IZeroFlowPackageCheck {
    /** Set when this start is the first of a new app version; the cached home data is then stale. */
    public static boolean isVersionCodeUpdate = false;
    private static final String PREF_FILE = "imusic";
    private static final String KEY_DEFAULT_PLAYER = "main_default_player";
    private static final long EXIT_INTERVAL = 2000;

    private DrawerLayout drawerLayout;
    private FrameLayout fragmentContainer;
    private FrameLayout drawerContainer;
    private FrameLayout miniView;
    private View splitLineView;
    private View miniPlayerView;
    private long lastBackTime;

    /** Plays with this player (PlayerManager's names) from now on, also after a restart. */
    public static void setDefaultPlayer(Context context, String playerType) {
        PlayerManager.playType = playerType;
        SharedPreferencesUtil.setConfig(context, PREF_FILE, KEY_DEFAULT_PLAYER, playerType);
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityQueueManager.getInstance().addActivity(this);
        AppUtils.addActivity(this);
        String player = SharedPreferencesUtil.getStringConfig(this, PREF_FILE, KEY_DEFAULT_PLAYER, null);
        if (!TextUtils.isEmpty(player)) {
            PlayerManager.playType = player;
        }
        // LoadingActivity marks a first start after an update; it is handed on once to the tab
        // pages, which read it here.
        if (Constants.isVersionCodeUpdate) {
            Constants.isVersionCodeUpdate = false;
            isVersionCodeUpdate = true;
        }
        setContentView(createContentView());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(fragmentContainer.getId(), new MainFragmentNew())
                    .add(drawerContainer.getId(), new MoreMainFragment())
                    .commitAllowingStateLoss();
        }
        setMiniPlayerLayout();
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        AppUpgrade.upgrade(this, false);
    }

    private View createContentView() {
        drawerLayout = new DrawerLayout(this);
        LinearLayout mainColumn = new LinearLayout(this);
        mainColumn.setOrientation(LinearLayout.VERTICAL);
        fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(View.generateViewId());
        mainColumn.addView(fragmentContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        splitLineView = new View(this);
        mainColumn.addView(splitLineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        miniView = new FrameLayout(this);
        mainColumn.addView(miniView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        drawerLayout.addView(mainColumn, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        drawerContainer = new FrameLayout(this);
        drawerContainer.setId(View.generateViewId());
        drawerContainer.setBackgroundColor(0xFFFFFFFF);
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
                (int) (getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = Gravity.START;
        drawerLayout.addView(drawerContainer, drawerParams);
        return drawerLayout;
    }

    private void setMiniPlayerLayout() {
        try {
            splitLineView.setBackgroundColor(getResources().getColor(SkinConfig.isDefaultSkin(this)
                    ? R.color.miniplayer_split_line_color : R.color.miniplayer_split_line_night_skin_color));
            miniPlayerView = MiniPlayerManager.getInstance(this).registMiniPlayerView();
            miniView.addView(miniPlayerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MiniPlayerManager.getInstance(this).updateMiniViewList();
        new ZarketingCampaignUtil(this).checkZarketingCampaign();
    }

    @Override
    public void onZeroFlowPackageCheck() {
        new ZeroFlowPackageUtil(this).showDialogAfterLoginIfEnable();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** Opens what the intent asks for; an intent with no known action just shows the tabs. */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        try {
            if (Constants.ACTION_GOTO_MUSIC_LIST.equals(action)) {
                CommonData.RunToPlaylistFromAction(this, intent.getLongExtra("resId", 0),
                        (int) intent.getLongExtra("restype", intent.getIntExtra("restype", 0)),
                        intent.getStringExtra("pic"), intent.getStringExtra("name"));
            } else if (Constants.ACTION_GOTO_ALBUM.equals(action)) {
                Album album = new Album();
                album.resId = intent.getLongExtra("albumId", intent.getLongExtra("resId", 0));
                album.resName = intent.getStringExtra("albumName") != null
                        ? intent.getStringExtra("albumName") : intent.getStringExtra("name");
                album.pic_url = intent.getStringExtra("pic");
                CommonData.RunToPlayListForAlbum(this, album);
            } else if (Constants.ACTION_GOTO_SINGER.equals(action)) {
                SingerDetailFragment fragment = new SingerDetailFragment();
                fragment.setArguments(intent.getExtras());
                addFragment(fragment);
            } else if (Constants.ACTION_GOTO_DOWNLOAD.equals(action)) {
                addFragmentAndShowAnimation(new DownloadFragment());
            } else if (intent.getBooleanExtra("isExeAction", false) && intent.getData() != null) {
                handleLink(intent.getData());
            } else if (!TextUtils.isEmpty(intent.getStringExtra("jsonObject"))) {
                handlePush(new JSONObject(intent.getStringExtra("jsonObject")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An iting link that LoadingActivity handed on (isExeAction): its action, with the link's
     * parameters, through what the web pages and the screens do for it: dzmember, tdmember and
     * thirddzmember open the member area, whose page does them. emp, diyToPC and share_web show the
     * main screen only; a link lacking what its action needs (no resId) does nothing more.
     */
    private void handleLink(Uri link) {
        String action = link.getQueryParameter("action");
        String resId = link.getQueryParameter("resId");
        String resType = link.getQueryParameter("resType");
        if ("play".equalsIgnoreCase(action) && !TextUtils.isEmpty(resId)) {
            Activity_VipWebViewPage.playMusic(this, link.toString());
        } else if ("down_music".equalsIgnoreCase(action) && !TextUtils.isEmpty(resId)) {
            Activity_VipWebViewPage.downloadMusic(this, link.toString());
        } else if ("colorRing_home".equalsIgnoreCase(action) || "crbt".equalsIgnoreCase(action)) {
            startActivity(new Intent(this, RingIndexActivity.class).putExtra("index", 0));
        } else if ("diyToSlides".equalsIgnoreCase(action)) {
            startActivity(new Intent(this, MakePostCardActivity.class));
        } else if ("crbt_present_page".equalsIgnoreCase(action)) {
            startActivity(new Intent(this, RingPresentActivity.class));
        } else if ("ringtong_present_page".equalsIgnoreCase(action)) {
            Intent present = new Intent(this, RingtonePresentActivity.class);
            if (!TextUtils.isEmpty(resId)) {
                present.putExtra("resId", Long.parseLong(resId));
            }
            startActivity(present);
        } else if ("login".equalsIgnoreCase(action) || "tologin".equalsIgnoreCase(action)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if ("register".equalsIgnoreCase(action)) {
            startActivity(new Intent(this, RegisterUser.class));
        } else if ("userinfo".equalsIgnoreCase(action) && UserInfoManager.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginUserInfoActivity.class));
        } else if ("musicLibrary_search".equalsIgnoreCase(action)) {
            addFragment(new SearchResultFragment());
        } else if ("musicLibrary_ranking".equalsIgnoreCase(action)) {
            addFragment(new SongRankingFragment());
        } else if ("crDIY_home".equalsIgnoreCase(action)) {
            ActivityFunctionManager.showDIYMain(this);
        } else if ("diyToCut".equalsIgnoreCase(action)) {
            ActivityFunctionManager.showDIYMusicChosice(this);
        } else if ("ksong".equalsIgnoreCase(action) || "kSong_home".equalsIgnoreCase(action)) {
            fragmentContainer.post(new Runnable() {
                @Override
                public void run() {
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof MainFragmentNew) {
                            ((MainFragmentNew) fragment).selectKSongPage();
                        }
                    }
                }
            });
        } else if ("show_menu".equalsIgnoreCase(action)) {
            openDrawerLayout();
        } else if ("resourcecomment".equalsIgnoreCase(action) && !TextUtils.isEmpty(resId)) {
            ResourcesComment.show(this, Long.parseLong(resId), TextUtils.isEmpty(resType) ? 5 : Integer.parseInt(resType));
        } else if ("share_music".equalsIgnoreCase(action)) {
            ShareManager.showShareDialog(this, TextUtils.isEmpty(resId) ? 0 : Long.parseLong(resId),
                    TextUtils.isEmpty(resType) ? 5 : Integer.parseInt(resType),
                    link.getQueryParameter("songName"), link.getQueryParameter("singerName"));
        } else if ("share".equalsIgnoreCase(action)) {
            ShareManager.showShareApp(this);
        } else if ("player_pause".equalsIgnoreCase(action)) {
            MusicPlayManager.getInstance(this).pause();
        } else if ("dzmember".equals(action) || "tdmember".equals(action) || "thirddzmember".equals(action)) {
            VipMainActivity.startVipActivity(this, null, link.toString());
        }
    }

    /** A push the app was started for: 1 opens a song list or an album, 2 a web page. */
    private void handlePush(JSONObject push) {
        int type = push.optInt("push_type", -1);
        if (type == 1) {
            String openType = push.optString("open_type");
            long resId = Long.parseLong(push.optString("res_id", "0").trim());
            if ("album".equals(openType)) {
                Album album = new Album();
                album.resId = resId;
                album.resName = push.optString("name");
                album.pic_url = push.optString("picurl");
                CommonData.RunToPlayListForAlbum(this, album);
            } else if ("playlist".equals(openType)) {
                CommonData.RunToPlaylistFromAction(this, resId, 0, push.optString("picurl"), push.optString("name"));
            }
        } else if (type == 2) {
            ActivityFunctionManager.showWebViewUI(this, push.optString("res_name"), push.optString("url"), true);
        }
    }

    /** Stacks the page over the tabs; back closes it. */
    @Override
    public void addFragment(Fragment targetFragment) {
        showFragment(targetFragment, false);
    }

    /** Like addFragment, with the page sliding in from the bottom. */
    public void addFragmentAndShowAnimation(Fragment targetFragment) {
        showFragment(targetFragment, true);
    }

    private void showFragment(Fragment fragment, boolean animate) {
        try {
            closeDrawer();
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (animate) {
                transaction.setCustomAnimations(R.anim.bottom_to_top_anim, 0, 0, R.anim.top_to_bottom_anim);
            }
            transaction.add(fragmentContainer.getId(), fragment)
                    .addToBackStack(fragment.getClass().getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void replaceCurrentFragment(Fragment targetFragment) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(fragmentContainer.getId(), targetFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showStatusbar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void hideStatusbar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void openDrawerLayout() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /** Closes the menu drawer (also the menu's 返回, MoreMainFragment.backClick). */
    public void closeDrawer() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /** Shows or hides (View.GONE) the mini player bar. */
    @Override
    public void hideBottom(int visibility) {
        int shown = visibility == View.GONE ? View.GONE : View.VISIBLE;
        miniView.setVisibility(shown);
        splitLineView.setVisibility(shown);
    }

    @Override
    public void lockDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Keeps the lock: the menu's own page (MoreMainFragment) locked the drawer when it was created
     * and lives as long as this screen, so the menu opens from its button only, also after a page
     * closes (unlocked, the drawer's drag helper takes a tap on the menu while it still slides).
     */
    @Override
    public void unlockDrawer() {
    }

    /** Back closes the drawer, then the page on top; on the tabs, a second back within 2 s exits. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return true;
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        long now = System.currentTimeMillis();
        if (now - lastBackTime < EXIT_INTERVAL) {
            com.telmerex.globalLibrary.util.AppUtil.exitApp(this);
        } else {
            lastBackTime = now;
            AppUtils.showToast(this, "再按一次退出");
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (miniPlayerView != null) {
            MiniPlayerManager.getInstance(null).unRegistMiniPlayerView(miniPlayerView);
        }
        MiniPlayerManager.removeContext(this);
        ActivityQueueManager.getInstance().removeActivity(this);
        AppUtils.removeActivity(this);
        super.onDestroy();
    }
}
