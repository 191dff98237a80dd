/*
 * Builds the settings screen under "More": it reads each stored preference from the SettingManager
 * singleton into switches and text rows, and writes every switch change back through
 * onCheckedChanged, logging an analytics event through CountlyAgent for most changes. Rows that
 * open other screens go through onClick, which starts sub-activities, runs the cache-clearing
 * dialog, runs the upgrade check, shares the app or logs out. When a sub-activity changes quality
 * or storage path, SettingManager calls settingsChanged, which posts the key to updateViewHandler
 * so the matching text row is refreshed on this activity's looper. The cache-clearing worker
 * thread reports back through the same handler. onCreate must create the handler before
 * registering the listener, and onDestroy unregisters listeners and clears the handler.
 */
package com.telmerex.imusic.controller.more.systemsettings;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v13.compat.permissons.PermissionUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.DrivePlayerActivity;
import com.telmerex.imusic.itingcar.ItingCarMainActivity;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.diy.BitmapUitl;
import com.telmerex.imusic.controller.diy.view.SwitchButton;
import com.telmerex.imusic.controller.login.LoginUtils;
import com.telmerex.imusic.controller.login.QQLogin;
import com.telmerex.imusic.controller.login.SinaLogin;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.KSongMusic;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUpgrade;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.imusic.view.titleBar.TitleBarImpl;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.BASE64Decoder;
import com.fenberen.common.R;

import java.io.File;
import java.util.List;

/**
 * 【设置】---【更多】----设置
 */

public class SysSettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SettingManager.SettingsChangedListenr {

    /**
     * Set in onCreate to true when the current skin is not the night-mode skin.
     */
    private boolean isOfficalSelected = true;
    private SettingManager sm;
    private SwitchButton desktopOpen;
    private SwitchButton desktopLock;
    private TextView listenQualityTxt;
    private TextView downloadQ;
    private TextView songSaveDirTxt;
    private SwitchButton lockScreen;
    /**
     * Cached copy of the network setting; the wifi switch handler flips this field and saves it,
     * so it has to start equal to the stored value read in initSwitchButtons.
     */
    private boolean wifiLink;
    /**
     * Captured once in setViewVisiable during onCreate and later passed to logout; it is not
     * re-read if the login state changes while the screen is open.
     */
    private UserInfo userInfo;
    /**
     * Created in onCreate on the creating thread's looper, and set to null in onDestroy, so code
     * posting to it from other threads must null-check first.
     */
    private Handler updateViewHandler;
    /**
     * Opens a sub-screen; any value it changes comes back through settingsChanged for the keys
     * registered in onCreate.
     */
    private void showSettings(Class<?> cls){
        startActivity(new Intent(this, cls));
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // Tapping the title three times quickly shows the channel id as a toast.
        titleBar.setTitle("设置");
        // The cast to TitleBarImpl throws if a different TitleBar implementation is passed; the
        // outer catch then only prints the error, and the title keeps no click listener.
        try {
            ((TitleBarImpl)titleBar).getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 连续快速点击标题三次显示渠道号
                        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                        // Example: taps at 1000, 1200 and 1400 ms give mHits = [1000, 1200, 1400],
                        // and 1000 >= 1400 - 500 = 900, so the toast shows. Before three taps,
                        // mHits[0] is still 0 and the test fails once uptime passes 500 ms.
                        if (mHits[0] >= (SystemClock.uptimeMillis() - 500)) {
                            // An empty system channel falls back to the "subChannelId" config
                            // value, and that value defaults to "0".
                            final String channelId = NetConfig.getSystemChannel();
                            AppUtils.showToast(SysSettingsActivity.this,
                                    "渠道：" + (TextUtils.isEmpty(channelId) ? NetConfig.getStringConfig("subChannelId", "0") : channelId));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setViewVisiable and the init methods, because they all
        // call findViewById on it.
        setContentView(R.layout.iting_more_settings);
        setViewVisiable();
        isOfficalSelected = !SkinManager.getInstance().isNightNodeSkin();
        sm=SettingManager.getInstance();
        // On Android M and later (PermissionUtil.isMNC) the overlay permission can be revoked
        // outside the app. In that case both stored desktop-lyric flags are cleared here, before
        // initTextViews reads them, so the switches show off.
        if(sm.getDesktopLrcOpenCheck(this)&&PermissionUtil.isMNC()&&!PermissionUtil.canDrawOverlays(this)){
            sm.setDesktopLrcOpenCheck(this,false);
            sm.setDesktopLrcLockCheck(this,false);
        }
        // The handler has to exist before addSettingsChangedListener below, because
        // settingsChanged posts straight to updateViewHandler.
        initHandler();
        setViewOnclick();
        initSwitchButtons();
        initTextViews();
        // Only these four keys are watched, and they are exactly the keys handled in case 0 of
        // updateViewHandler. A new refreshable row needs its key added in both places.
        sm.addSettingsChangedListener(this, "download_sound_quality",
                "storagePath", "wifi_listen_sound_quality",
                "mob_listen_sound_quality");

        // The lock row is only shown while desktop lyrics are on. This uses the value after the
        // overlay-permission reset above.
        if(sm.getDesktopLrcOpenCheck(this))
            this.findViewById(R.id.ll_lrc_lock).setVisibility(View.VISIBLE);
        else
            this.findViewById(R.id.ll_lrc_lock).setVisibility(View.GONE);
        // The drive-mode row and its divider appear only when the remote config value
        // "drivingModeSwitch" is exactly "1". A missing value defaults to "0" and hides both.
        String isDriver = NetConfig.getStringConfig("drivingModeSwitch", "0");
        if("1".equals(isDriver)){
            this.findViewById(R.id.settings_drive_mode).setVisibility(View.VISIBLE);
            this.findViewById(R.id.line_drive_line).setVisibility(View.VISIBLE);
        }else{
            this.findViewById(R.id.settings_drive_mode).setVisibility(View.GONE);
            this.findViewById(R.id.line_drive_line).setVisibility(View.GONE);
        }
    }
    private void initHandler() {
        // Looper.myLooper() is the main looper here because onCreate runs on the UI thread, so
        // handleMessage can touch views even when settingsChanged or the cleanup thread post from
        // elsewhere.
        updateViewHandler = new Handler(Looper.myLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // what 0 comes from settingsChanged with the changed key in obj. It refreshes
                    // only the row tied to that key, and the null checks cover views not yet
                    // initialised.
                    case 0:
                        String key = (String) msg.obj;
                        if("download_sound_quality".equals(key)
                        		) {
                            if(downloadQ!=null)
                            	downloadQ.setText(sm.getDownloadQualityName(SysSettingsActivity.this));
                        } else if("storagePath".equals(key)) {
                            if(songSaveDirTxt!=null)
                            	songSaveDirTxt.setText(sm.getSongSaveDirStr(SysSettingsActivity.this) + (AppUtil.isITingApp(SysSettingsActivity.this)? "/iting": "/iMusicBox"));
                        } else if ("wifi_listen_sound_quality".equals(key) || 
                        		"mob_listen_sound_quality".equals(key)) {
                            if(listenQualityTxt != null) {
                                try {
                                    // As in initTextViews, a Wi-Fi or 4G connection shows the name
                                    // for the true branch of getListenQualityName, and any other
                                    // state shows the false branch. A network query failure leaves
                                    // the old text.
                                    if (NetworkUtil.isWifiConnectivity(SysSettingsActivity.this) || NetworkUtil.is4GConnectivity(SysSettingsActivity.this)) {
                                        listenQualityTxt.setText(sm.getListenQualityName(SysSettingsActivity.this, true));
                                    } else {
                                        listenQualityTxt.setText(sm.getListenQualityName(SysSettingsActivity.this, false));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                        
                    // what 1 is sent by the cache-clearing thread when at least one category was
                    // selected.
                    case 1:
                        AppUtils.showToast(SysSettingsActivity.this, "清理完毕");
                        break;
					    
                    default:
                        break;
                }
            }
        };
    }

    private void setViewOnclick() {
        // Every id registered here must have a branch in onClick. Ids without one get a listener
        // that does nothing.
        setViewOnclick(R.id.settings_drive_mode);
        setViewOnclick(R.id.settings_iting_car);
        setViewOnclick(R.id.settings_online_play_quality); //在线播放品质
        setViewOnclick(R.id.settings_song_save_dir); //歌曲保存目录
        setViewOnclick(R.id.settings_download_quality); //下载品质
        setViewOnclick(R.id.settings_clean_cache); //清理缓存
        setViewOnclick(R.id.settings_update_version); //检查更新
        setViewOnclick(R.id.settings_help_about); //帮助关于
        setViewOnclick(R.id.settings_recommend_friend); //推荐给好友
        setViewOnclick(R.id.settings_rating_app); //给应用评分
        // The logout row gets a listener even when setViewVisiable has not made it visible.
        setViewOnclick(R.id.login_info_exit);
    }

    private void setViewVisiable() {
        userInfo = UserInfoManager.getInstance().getUserInfo();
        // The logout button is shown and themed only for a logged-in user, meaning loginAccountId
        // is non-null and positive. Otherwise its visibility is left as the layout sets it.
        if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
            this.findViewById(R.id.login_info_exit).setVisibility(View.VISIBLE);
            GradientDrawable normalDrawable = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
            GradientDrawable pressedDrawable = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
            // Normal state uses the theme's primary colour and the pressed state its dark variant.
            // Both drawables are built by SkinManager with the same arguments apart from the
            // colour.
            StateListDrawable selector= SkinManager.getInstance().getSelector(normalDrawable,pressedDrawable);
            this.findViewById(R.id.login_info_exit).setBackgroundDrawable(selector);
        }
    }

    private void setViewOnclick(int resId) {
        findViewById(resId).setOnClickListener(this);
    }

    private void initSwitchButtons() {
        // Each switch is set to its stored value before this activity is attached as its listener,
        // so the initial state is not delivered to onCheckedChanged.
        getSwBtn(R.id.more_settings_listen_save, sm.getListensaveCheck(this));
        getSwBtn(R.id.more_settings_line_control, sm.getLinecontroCheck(this));
        getSwBtn(R.id.more_settings_lineout_pause, sm.getOutPaseCheck(this));
        getSwBtn(R.id.more_settings_message_push, sm.getMessagePushCheck(this) );
        getSwBtn(R.id.more_settings_personalized_recommend, sm.getPersonalizedRecommendCheck(this) );
        wifiLink = sm.getNetworkCheck(this);
        getSwBtn(R.id.more_wifi_link_btn, wifiLink );
        
        // The second half of this method only applies theme colours. The lock-screen and
        // desktop-lyric-lock switches are also styled here, although initTextViews sets up their
        // state.
        SwitchButton lineControlBtn = (SwitchButton) findViewById(R.id.more_settings_line_control);
        SwitchButton lockScreenBtn = (SwitchButton) findViewById(R.id.more_settings_lock_screen);
        SwitchButton lineoutPauseBtn = (SwitchButton) findViewById(R.id.more_settings_lineout_pause);
        SwitchButton messagePushBtn = (SwitchButton) findViewById(R.id.more_settings_message_push);
        SwitchButton personalizedBtn = (SwitchButton) findViewById(R.id.more_settings_personalized_recommend);
        SwitchButton wifiLinkBtn= (SwitchButton) findViewById(R.id.more_wifi_link_btn);
        SwitchButton desktopLrcLockBtn= (SwitchButton) findViewById(R.id.more_settings_desktop_lrc_lock);
        SwitchButton listenSaveBtn = (SwitchButton) findViewById(R.id.more_settings_listen_save);

        // Selected state uses the theme's primary colour; unselected uses the skin's gray_f5, with
        // the switchbt_select_bg and switchbt_unselect_bg drawables respectively.
        lineControlBtn.setSelectBackGroundDrawableWithColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.white),R.drawable.switchbt_select_bg,SkinManager.getInstance().getColor(R.color.gray_f5), getResources().getColor(R.color.white),R.drawable.switchbt_unselect_bg);
        lockScreenBtn.setSelectBackGroundDrawableWithColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.white),R.drawable.switchbt_select_bg,SkinManager.getInstance().getColor(R.color.gray_f5), getResources().getColor(R.color.white),R.drawable.switchbt_unselect_bg);
        lineoutPauseBtn.setSelectBackGroundDrawableWithColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.white),R.drawable.switchbt_select_bg,SkinManager.getInstance().getColor(R.color.gray_f5), getResources().getColor(R.color.white),R.drawable.switchbt_unselect_bg);
        messagePushBtn.setSelectBackGroundDrawableWithColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.white),R.drawable.switchbt_select_bg,SkinManager.getInstance().getColor(R.color.gray_f5), getResources().getColor(R.color.white),R.drawable.switchbt_unselect_bg);
        personalizedBtn.setSelectBackGroundDrawableWithColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.white),R.drawable.switchbt_select_bg,SkinManager.getInstance().getColor(R.color.gray_f5), getResources().getColor(R.color.white),R.drawable.switchbt_unselect_bg);
        desktopLrcLockBtn.setSelectBackGroundDrawableWithColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.white),R.drawable.switchbt_select_bg,SkinManager.getInstance().getColor(R.color.gray_f5), getResources().getColor(R.color.white),R.drawable.switchbt_unselect_bg);
        wifiLinkBtn.setSelectBackGroundDrawableWithColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.white),R.drawable.switchbt_select_bg,SkinManager.getInstance().getColor(R.color.gray_f5), getResources().getColor(R.color.white),R.drawable.switchbt_unselect_bg);
        listenSaveBtn.setSelectBackGroundDrawableWithColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.white),R.drawable.switchbt_select_bg,SkinManager.getInstance().getColor(R.color.gray_f5), getResources().getColor(R.color.white),R.drawable.switchbt_unselect_bg);
    }

    /**
     * Despite the name this returns nothing: it sets a switch's checked state without animation
     * and then attaches this activity as its change listener, in that order.
     */
    private void getSwBtn(int resId, boolean bool) {
        SwitchButton testSwBtn = (SwitchButton)findViewById(resId);
        testSwBtn.setCheckedImmediately(bool);
        testSwBtn.setOnCheckedChangeListener(this);
    }

    private void initTextViews() {
        downloadQ = (TextView)findViewById(R.id.more_settings_download_quality_name);
        // Saves the reference in a field so updateViewHandler can refresh the text when the
        // "download_sound_quality" key changes.
        downloadQ.setText(sm.getDownloadQualityName(this));
        songSaveDirTxt = (TextView)findViewById(R.id.settings_song_save_dir_txt);
        songSaveDirTxt.setText(sm.getSongSaveDirStr(this) + (AppUtil.isITingApp(this)? "/iting": "/iMusicBox"));
        TextView appVersionTxt = (TextView)findViewById(R.id.settings_app_version_txt);
        // The version text is read once and not registered for updates.
        appVersionTxt.setText(sm.getAppVersionName(this));
        listenQualityTxt = (TextView)findViewById(R.id.settings_listen_quality_txt);
        // Network state selects which quality name is shown: true for Wi-Fi or 4G, false
        // otherwise. An exception from the network check leaves the layout's default text.
        try {
            if (NetworkUtil.isWifiConnectivity(this) || NetworkUtil.is4GConnectivity(this)) {
                listenQualityTxt.setText(sm.getListenQualityName(this, true));
            } else {
                listenQualityTxt.setText(sm.getListenQualityName(this, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        desktopOpen = (SwitchButton)findViewById(R.id.more_settings_desktop_lrc_enable);
        desktopLock = (SwitchButton)findViewById(R.id.more_settings_desktop_lrc_lock);
        // The desktop-lyric switches are kept in fields because onCheckedChanged and the
        // overlay-permission dialog change them later. Their state is set before listeners are
        // attached, for the same reason as in getSwBtn.
        this.desktopOpen.setCheckedImmediately(sm.getDesktopLrcOpenCheck(this));
       	desktopLock.setCheckedImmediately(sm.getDesktopLrcLockCheck(this));
        this.desktopOpen.setOnCheckedChangeListener(this);
        this.desktopLock.setOnCheckedChangeListener(this);
        lockScreen = (SwitchButton)findViewById(R.id.more_settings_lock_screen);
        lockScreen.setCheckedImmediately(sm.getLockScreenCheck(this));
        lockScreen.setOnCheckedChangeListener(this);

        // desktopLock is styled again here with the same colours initSwitchButtons already
        // applied.
        desktopLock.setSelectBackGroundDrawableWithColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.white),R.drawable.switchbt_select_bg,SkinManager.getInstance().getColor(R.color.gray_f5), getResources().getColor(R.color.white),R.drawable.switchbt_unselect_bg);
        desktopOpen.setSelectBackGroundDrawableWithColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.white),R.drawable.switchbt_select_bg,SkinManager.getInstance().getColor(R.color.gray_f5), getResources().getColor(R.color.white),R.drawable.switchbt_unselect_bg);
        lockScreen.setSelectBackGroundDrawableWithColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.white),R.drawable.switchbt_select_bg,SkinManager.getInstance().getColor(R.color.gray_f5), getResources().getColor(R.color.white),R.drawable.switchbt_unselect_bg);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each branch dispatches on the clicked row id. Most open a screen or dialog and then log
        // a CountlyAgent event; the analytics call is wrapped in try/catch in only some branches.
        if(id==R.id.settings_online_play_quality){
            showSettings(SysSettingsOnlineQualityActivity.class);
            try {
                // The event records the quality name for the Wi-Fi/4G case (argument true),
                // whatever the current network is.
                CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_quality_listen", sm.getListenQualityName(this, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.settings_song_save_dir) {
            showSettings(SysSettingsSongSaveDirActivity.class);
            try {
                CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_saved");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.settings_download_quality) {
            showSettings(SysSettingsDownloadQualityActivity.class);
            try {
                CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_quality_download", sm.getDownloadQualityName(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.settings_clean_cache) {
            // The event is logged when the dialog opens, not when the user confirms clearing.
            showCleanCache();
            CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_cache");
        } else if (id == R.id.settings_update_version) {
            updateVision();
            CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_update");
        } else if (id == R.id.settings_help_about) {
        	showHelpAbout();
        	CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_about");
        } else if (id == R.id.settings_recommend_friend) {
            ShareManager.showShareApp(this);
            CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_recommend");
        } else if (id == R.id.settings_rating_app) {
            try {
                // First tries the store app through a market: URI for this package. If no activity
                // handles it, the catch below falls back to a web page for the same package.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    BASE64Decoder base64Decoder = new BASE64Decoder();
                    // The host for the web fallback is kept Base64-encoded and decoded here. If no
                    // browser handles the fallback URL either, the user gets the toast saying
                    // rating is unsupported.
                    String s = new String(base64Decoder.decodeBuffer("cGxheS5nb29nbGUuY29t"));
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + s + "/store/apps/details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e1) {
                    e1.printStackTrace();
                    AppUtils.showToast(SysSettingsActivity.this, "暂时不支持评分");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // The rating event is logged whether or not any store page could be opened.
            CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_score");
        } else if(id == R.id.login_info_exit) {
            // logout finishes this activity only when LoginUtils reports success.
            logout();
        } else if(id == R.id.settings_iting_car) {
        	startActivity(new Intent(SysSettingsActivity.this, ItingCarMainActivity.class));
        	CountlyAgent.onEvent(SysSettingsActivity.this, "activity_side_car");
        } else if (id == R.id.settings_drive_mode) {
        	Intent i = new Intent(SysSettingsActivity.this, DrivePlayerActivity.class);
        	startActivity(i);
        	CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_drive");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void settingsChanged(String key, Object obj) {
        // Can be called from any thread. Posting what 0 with the key defers the view update to
        // updateViewHandler's looper. After onDestroy the listeners are removed, so this should no
        // longer be reached.
        updateViewHandler.obtainMessage(0, 0, 0, key).sendToTarget();
    }

    /**
     * Builds the clear-cache dialog. Sizes are measured on the UI thread when it opens, while the
     * deletion itself runs on a background thread after the confirm button is pressed.
     */
    private void showCleanCache() {
        final View view=View.inflate(this,R.layout.dialog_clean_cache, null);
        final TextView imageSizeTxt=(TextView) view.findViewById(R.id.cache_image_size);
        final TextView musicSizeTxt=(TextView) view.findViewById(R.id.cache_music_size);
        LinearLayout lly=(LinearLayout) view.findViewById(R.id.cache_image_ll);
        LinearLayout musicLly=(LinearLayout) view.findViewById(R.id.cache_music_ll);
        final IconCheckBox checkBox=(IconCheckBox) view.findViewById(R.id.cache_image_checkbox);
        final IconCheckBox musicCheckBox=(IconCheckBox) view.findViewById(R.id.cache_music_checkbox);
        
        final File imageCacheDirFile = new File(FileUtils.getImageCachePath(SysSettingsActivity.this));
        final File musicCacheDirFile = new File(FileUtils.getMusicCachePath(SysSettingsActivity.this));
        final File ximalayaMusicCacheDirFile = new File(FileUtils.getXimalayaMusicCachePath(SysSettingsActivity.this));
        final File musicFFmpegCacheDirFile = new File(FileUtils.getMusicFFmpegCacheDirPath(SysSettingsActivity.this));
        // The K-song root and mix directory are measured separately so the mix size can be taken
        // out of the displayed music total.
        final File kSongRootDir = new File(FileUtils.getKSongRootDirPath(SysSettingsActivity.this));
        final File kSongMixDirFile = new File(FileUtils.getKSongMixDirPath(SysSettingsActivity.this));
        final File loadingDirFile = new File(FileUtils.getLoadingPicDirPath(SysSettingsActivity.this));
        
        
        long imageSize = FileUtils.getFileSize(imageCacheDirFile);
        long musicSize = FileUtils.getFileSize(musicCacheDirFile);
        long ximalayaSize = FileUtils.getFileSize(ximalayaMusicCacheDirFile);
        long ffmpegSize = FileUtils.getFileSize(musicFFmpegCacheDirFile);
        long K = FileUtils.getFileSize(kSongRootDir);
        long MixK = FileUtils.getFileSize(kSongMixDirFile);
        long loadingImageSize = FileUtils.getFileSize(loadingDirFile);
        
        // The image row shows image cache plus loading-picture directory, which are the two
        // directories deleted when the image box is ticked.
        imageSizeTxt.setText(FileUtils.getFileSizeString(imageSize + loadingImageSize));
        // Music total = music cache + getXimalayaMusicCachePath + FFmpeg cache + K-song root - mix
        // dir. Example: 10 + 2 + 1 + 8 - 3 MB shows 18 MB. cleanKSongAccompany likewise deletes
        // only files directly under the K-song root, leaving subdirectories.
        musicSizeTxt.setText(FileUtils.getFileSizeString(musicSize + ximalayaSize + ffmpegSize + K - MixK));

        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on a row toggles its checkbox, so the whole row acts as the hit
                // area.
                if (v.getId() == R.id.cache_image_ll) {
                    checkBox.setChecking(!checkBox.isChecked());
                } else if (v.getId() == R.id.cache_music_ll) {
                    musicCheckBox.setChecking(!musicCheckBox.isChecked());
                }
            }
        };
        lly.setOnClickListener(clickListener);
        musicLly.setOnClickListener(clickListener);
        DialogManager.showDialog(this, "选择清空内容", null
                , view, "确定"
                , new DialogManager.IClickListener() {
                    @Override
                    public boolean click(final Dialog dialog, View v) {
                        // Deletion runs off the UI thread because the directories can be large.
                        // The checkboxes are read from this thread when it starts.
                        new Thread() {
                            @Override
                            public void run() {
                                // Tracks whether anything was selected, so the "done" toast is not
                                // shown when both boxes were left unticked.
                                boolean bool=false;
                                if(checkBox.isChecked()){
                                    bool=true;
                                    // Below Android M only the glide_cache subdirectory and the
                                    // BitmapUitl SD path are emptied. On M and later the whole
                                    // image cache directory is removed.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        FileUtils.delAllFile(FileUtils.getImageCachePath(SysSettingsActivity.this) + "/glide_cache");
                                        FileUtils.delAllFile(BitmapUitl.getSDPath(SysSettingsActivity.this));
                                    } else {
                                        FileUtils.deleteDirectory(FileUtils.getImageCachePath(SysSettingsActivity.this));
                                    }
                                    FileUtils.deleteDirectory(FileUtils.getLoadingPicDirPath(SysSettingsActivity.this));
                                }
                                if(musicCheckBox.isChecked()){
                                    bool=true;
                                    // A failure in any of the three directory deletions skips the
                                    // rest of them, but the database cleanup and K-song cleanup
                                    // below still run.
                                    try {
                                        FileUtils.deleteDirectory(FileUtils.getMusicCachePath(SysSettingsActivity.this));
                                        FileUtils.deleteDirectory(FileUtils.getXimalayaMusicCachePath(SysSettingsActivity.this));
                                        FileUtils.deleteDirectory(FileUtils.getMusicFFmpegCacheDirPath(SysSettingsActivity.this));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // 清理数据库里面的下载文件
                                    MusicInfoManager.cleanCachedMusicFile();
                                    cleanKSongAccompany();
                                }
                                // The null check covers the activity being destroyed while the
                                // thread runs, since onDestroy sets the handler to null.
                                if(bool&&updateViewHandler!=null)
                                    updateViewHandler.sendEmptyMessage(1);
                            }

                        }.start();

                        return true;
                    }
                }, "取消", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View v) {
                        return true;
                    }
                }, null, true);
    }

    /**
     * Removes every KSongMusic row, one delete per row, and then deletes files directly under the
     * K-song root. An exception at any point stops the remaining deletions and is only printed.
     */
    private void cleanKSongAccompany() {
        try {
            // Passing null for the last three arguments queries the whole table.
            List<KSongMusic> musicList = new DefaultDAO(SysSettingsActivity.this).queryToModel(KSongMusic.class, true, null, null, null);
            for (KSongMusic item : musicList) {
                new DefaultDAO(SysSettingsActivity.this).deleteByPrimaryKey(item);
            }

            FileUtils.delAllFilesNotSubdirectory(FileUtils.getKSongRootDirPath(SysSettingsActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showHelpAbout() {
        // The help page URL comes from remote config with no default. A missing or empty value
        // shows a failure toast instead of opening the web view.
        String url= NetConfig.getStringConfig("aboutHelpUrl", null);
        if(!TextUtils.isEmpty(url)){
            ActivityFunctionManager.showWebViewUI(this,"帮助关于", url);
        }else{
            AppUtils.showToast(this, "获取" + "帮助关于" + "相关数据失败");
        }
    }

    private void updateVision() {
        // Without connectivity only a toast is shown. Otherwise the progress dialog's id is passed
        // to AppUpgrade.upgrade, which receives it along with the true flag.
        if(NetworkUtil.isNetworkConnectivity(this)) {
            String dialogId=DialogManager.showProgressDialog(SysSettingsActivity.this, "升级信息获取中，请稍候...", null);
            AppUpgrade.upgrade(SysSettingsActivity.this, true, dialogId);
        } else {
            AppUtils.showToast(this, "网络未连接，请检查网络设置");
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters this screen from SettingManager before the handler is dropped, so later
        // setting changes do not reach a destroyed activity.
        if(sm!=null)
            sm.removeAllSettingsChangedListener();
        if(updateViewHandler!=null){
            // Drops pending refresh and toast messages. Nulling the field lets the cleanup
            // thread's null check skip its final message.
            updateViewHandler.removeCallbacksAndMessages(null);
            updateViewHandler=null;
        }
        super.onDestroy();
    }
    /**
     * Asks the user to grant the draw-over-other-apps permission. Confirming opens the system
     * settings page, while cancelling turns desktop lyrics and their lock off both in storage and
     * on the switches.
     */
    private void showSetManageOverlaysPermissionDialog(final Context context){
        try {
            if(context==null)
                return;
            final String actionManageOverlayPermissoinString = PermissionUtil.getActionManageOverlayPermissoinString();
            final String packageName=context.getPackageName();
            // An empty action string from PermissionUtil means there is no page to open, so only a
            // failure toast is shown.
            if(TextUtils.isEmpty(actionManageOverlayPermissoinString))
                AppUtils.showToast(context,"获取权限失败");
            else
            DialogManager.showAlertDialog(context,"提示","使用该功能需先获取系统显示的权限，是否跳转到权限设置页面？",true,"确定"
            , new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View v) {
                            try {
                                Intent intent;
                                // On devices where AppUtils.isYunOS() is true, the write-settings
                                // page is opened instead of the overlay-permission action. Both
                                // are scoped to this package.
                                if(AppUtils.isYunOS())
                                    intent=new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName));
                                else
                                    intent=new Intent(actionManageOverlayPermissoinString, Uri.parse("package:" + packageName));
                                // The settings page is only started when the context is an
                                // Activity; any other context does nothing here.
                                if(context instanceof Activity)
                                ((Activity)context).startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(context,"获取权限失败");
                            }
                            return true;
                        }
                    },"取消",new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View v) {
                            // Cancel keeps storage and UI in step: both flags are set false, then
                            // both switches are cleared without animation.
                            if(sm!=null){
                            sm.setDesktopLrcLockCheck(context,false);
                            sm.setDesktopLrcOpenCheck(context,false);
                            }
                            if(desktopLock!=null)
                                desktopLock.setCheckedImmediately(false);
                            if(desktopOpen!=null)
                                desktopOpen.setCheckedImmediately(false);
                            return true;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void logout(){
        // The progress dialog is closed in the callback whether logout succeeded or failed.
        final String dialogId = DialogManager.showProgressDialog(SysSettingsActivity.this, "正在退出登录...", null);
        LoginUtils.logout(SysSettingsActivity.this, userInfo, new LoginUtils.IUpdateListener() {
            @Override
            public void updateOK(boolean result) {
                if (dialogId != null) {
                    DialogManager.closeDialog(dialogId);
                }
                if (result) {
                    try {
                        // Third-party sign-out happens only after the server logout succeeded. A
                        // failure there, including a null type in logOutQQorSina, is caught so
                        // finish still runs.
                        logOutQQorSina(userInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    // Message 0 is sent to the static notifyHandler of MainBaseActivity, which the
                    // null check allows to be absent.
                    if (MainBaseActivity.notifyHandler != null) {
                        MainBaseActivity.notifyHandler.sendEmptyMessage(0);
                    }
                }
            }
        }, false);
    }

    private void logOutQQorSina(UserInfo uinfo) {
        // Only account type 2 triggers third-party sign-out, and then both QQLogin and SinaLogin
        // logouts are called. Unboxing a null type throws here.
        if (uinfo.type.intValue() == 2) {
            //退出QQ登录
            QQLogin qqLogin = new QQLogin(this);
            qqLogin.logout(this);
            //退出sina登录
            SinaLogin sinaLogin = new SinaLogin();
            sinaLogin.logout(this);
        }
    }


    /**
     * Timestamps of the last three title taps, oldest first, used by the triple-tap check in
     * initTitleBar; all start at 0.
     */
    private long[] mHits = new long[3];

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        int id = buttonView.getId();
        if(id==R.id.more_settings_listen_save){
            // Saving requires both storage read and write permissions. Without them, turning on is
            // reverted to off and a permission request is started; the setting is saved only if it
            // is granted.
            if(PermissionUtil.hasSelfPermission(SysSettingsActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})) {
                sm.setListensaveCheck(this, isChecked);
                CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_listen_save");
            }else{
                if(isChecked){
                    SwitchButton swb=(SwitchButton) this.findViewById(R.id.more_settings_listen_save);
                    if(swb!=null)
                        swb.setCheckedImmediately(false);
                }
                new ITingPermissionUtil(SysSettingsActivity.this).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                    @Override
                    public void onGranted() {
                        // Stores the value the user originally asked for, captured through the
                        // final isChecked parameter.
                        sm.setListensaveCheck(SysSettingsActivity.this, isChecked);
                        CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_listen_save");
                    }

                    @Override
                    public void onDenied() {
                    }
                });
            }
        } else if (id == R.id.more_settings_line_control) {
            sm.setLinecontroCheck(this,isChecked);
            try {
                CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_wire");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(id==R.id.more_settings_lineout_pause){
            sm.setOutPaseCheck(this,isChecked);
            try {
                CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_headset");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(id==R.id.more_settings_lock_screen){
            // When PermissionUtil.isAndroid10() holds, lock-screen lyrics rely on notification
            // channel "10002". The channel is created once, with high importance and no lights,
            // vibration, badge or sound.
            if(PermissionUtil.isAndroid10()){
                NotificationManager notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if(notificationManager !=null && notificationManager.getNotificationChannel("10002")==null){
                    NotificationChannel channel = new NotificationChannel("10002", "锁屏歌词",
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.enableLights(false);
                    channel.enableVibration(false);
                    channel.setShowBadge(false);
                    channel.setSound(null, null);
                    notificationManager.createNotificationChannel(channel);
                }
                // If the user has lowered the channel's importance, turning the switch on reverts
                // it, a guide to the channel settings is shown, and the setting is not saved.
                if(isChecked && notificationManager !=null && notificationManager.getNotificationChannel("10002").getImportance() != NotificationManager.IMPORTANCE_HIGH){
                    lockScreen.setCheckedImmediately(false);
                    showSetLockScreenPermissionDialog(this);
                    return;
                }
            }
            // Reached when the extra check is not needed or passes, and always when turning the
            // switch off.
            sm.setLockScreenCheck(this,isChecked);
            try {
                CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_lyric_lock");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(id==R.id.more_settings_desktop_lrc_enable){
            // On M and later without overlay permission, turning on opens the permission dialog
            // and reverts the switch. Turning off in that state saves nothing.
            if (PermissionUtil.isMNC() && !PermissionUtil.canDrawOverlays(this)) {
                if(isChecked) {
                    showSetManageOverlaysPermissionDialog(this);
                    desktopOpen.setCheckedImmediately(false);
                }
            }else {
                if (isChecked) {
                    // The lock row is shown only while desktop lyrics are on, as in onCreate.
                    this.findViewById(R.id.ll_lrc_lock).setVisibility(View.VISIBLE);
                } else {
                    this.findViewById(R.id.ll_lrc_lock).setVisibility(View.GONE);
                }
                sm.setDesktopLrcOpenCheck(this, isChecked);
                // Turning desktop lyrics off also clears the stored lock flag. The lock switch's
                // visual state is not changed here, only its hidden row.
                if (!isChecked) {
                    sm.setDesktopLrcLockCheck(this, false);
                }
                try {
                    CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_lyric_desktop");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if(id==R.id.more_settings_desktop_lrc_lock){
        	// The lock flag is saved only while desktop lyrics are on. Otherwise a toast asks the
        	// user to enable them first and the toggle is not stored, but the event is still
        	// logged.
        	if(desktopOpen.isChecked())
        		sm.setDesktopLrcLockCheck(this, isChecked);
        	else
        		AppUtils.showToast(this, "请先打开桌面歌词");
            try {
                CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_lyric_desktop");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.more_settings_message_push) {
            sm.setMessagePushCheck(this,isChecked);
            try {
                CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_push");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (id == R.id.more_settings_personalized_recommend) {
            sm.setPersonalizedRecommendCheck(this,isChecked);
            try {
                CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_push");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(id==R.id.more_wifi_link_btn){
        	// The switch's isChecked is not used; the cached wifiLink value is inverted and saved,
        	// so it relies on each callback being one real toggle.
        	wifiLink = !wifiLink;
        	sm.setNetworkCheck(this, wifiLink);
            try {
                CountlyAgent.onEvent(SysSettingsActivity.this, "activity_set_wifi");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Shows a guide for raising channel "10002" to a pop-up notification. Its button opens that
     * channel's system settings page for this package; the id must match the one created in
     * onCheckedChanged.
     */
    private void showSetLockScreenPermissionDialog(final Context context){
        try {
            if (context == null) {
                return;
            }
            final String pkgName = context.getPackageName();
            final String channelId = "10002";
            // The message text uses <br> tags, so DialogManager.showPermissionAlertDialog is
            // handed markup, not plain text.
            DialogManager.showPermissionAlertDialog(context, "锁屏歌词指引", "1.设置>应用和通知>爱音乐>显示通知<br><br>2.锁屏歌词>显示通知>在屏幕上弹出打开"
                    , "立即设置"
                    , new DialogManager.IClickListener() {
                        @Override
                        public boolean click(Dialog dialog, View v) {
                            try {
                                // ACTION_CHANNEL_NOTIFICATION_SETTINGS needs both the package and
                                // channel extras to land on the right channel page. A failure to
                                // start it is only printed.
                                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkgName);
                                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                    , null, new DialogManager.IClickListener() {
                @Override
                public boolean click(Dialog dialog, View v) {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
