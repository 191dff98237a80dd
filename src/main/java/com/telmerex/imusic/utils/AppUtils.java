/*
 * Static helpers for the music app. They build and update the playback-control notification, keep
 * a list of open activities so exitApp can finish them, and open MV videos either from a
 * downloaded file or after asking the server for a URL. They also cover toasts, the soft keyboard,
 * small preference values, top-of-stack activity checks and proxy URL rewriting. The notification
 * goes through initNotification (build the shared object), setRemoteView (fill its views) and
 * showNotification (post it after a 200 ms delay via notificationHandler); hideNotification
 * cancels it. openMv, its back-key callback, the network handlers and MvProcessBroadcast share
 * mvProgressDialogKey, mvLoadingActive and mvPlaybackStarted. Most methods first ask PatchProxy
 * and return early when it reports the call as supported.
 */
package com.telmerex.imusic.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v13.compat.permissons.PermissionUtil;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.gwidget.IconCheckBox;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.diy.DIYManager;
import com.telmerex.imusic.controller.more.msgcenter.MsgCateActivity;
import com.telmerex.imusic.controller.more.msgcenter.MsgChatListActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.lockScreen.LockService;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.mv.VideoIjkPlayerActivity;
import com.telmerex.imusic.service.AppDownloadManager;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.XmPlayerServiceManager;
import com.telmerex.imusic.ximalaya.ITingXimalayaConfig;
import com.telmerex.music.service.MusicPlayerService;
import com.telmerex.music.service.MusicPlayerServiceManager;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMvBitRateList;
import com.telmerex.net.imusic.CmdGetMvUrl;
import com.telmerex.net.imusic.CmdSendSongErrorInfo;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.BitmapUtil;
import com.telmerex.net.util.ChannelDetect;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.JSONUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Lint's new-API warnings are silenced for the whole class; calls such as NotificationChannel and
 * Builder.setChannelId are kept behind Build.VERSION.SDK_INT checks inside the methods instead.
 */
@SuppressLint("NewApi")
public final class AppUtils {

    /**
     * Passed to the PatchProxy.proxy call at the top of each static method. When that call reports
     * isSupported, the method returns at once, handing back proxyResult.result where it has a
     * return value.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 通知栏
    public static Notification notification;
    public static final int MUSIC_SERVICE_NOTIFICATION_ID = 100004;
    /**
     * Channel ID that notificationHandler registers on Android O and later before posting the
     * playback notification; the same ID is set on notificationBuilder.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    public static final String NOTIFICATION_CHANNEL_LOCKSCREEN_ID = "10002";
    /**
     * Group key given to the playback notification on Android 10 in initNotification.
     */
    public static final String NOTIFICATION_GROUP_KEY_PLAYER = "100005";
    public static final String NOTIFICATION_GROUP_KEY_LOCKSCREEN_PLAYER = "100006";

    /**
     * Created lazily on the first initNotification call on SDK 16+ and reused afterwards, so
     * settings applied in earlier calls (group, visibility, channel ID) stay on it.
     * notificationHandler also calls setChannelId on it, so initNotification must have run on SDK
     * 16+ before a post on Android O.
     */
    private static Notification.Builder notificationBuilder;

    /**
     * MV加载中标记 / MV已开始播放标记
     */
    private static boolean mvLoadingActive;
    /**
     * mvLoadingActive is set true and mvPlaybackStarted false when a network MV load starts.
     * mvPlaybackStarted becomes true just before the video activity is launched. The back-key
     * callback reads both to decide whether a late server answer may still open the player.
     */
    private static boolean mvPlaybackStarted;

    /**
     * Set true by notificationHandler after a successful post and false by hideNotification;
     * hideStatusBar leaves it untouched.
     */
    public static boolean isShowingNotification = false;
    // 最后一次播放器
    private static boolean lastPlayerLoaded = false;
    /**
     * Cached copy of the "LASTPLAYER" preference. It holds 100 until getLastPlayer has read the
     * preference once (lastPlayerLoaded), and setLastPlayer overwrites it directly so the cache
     * follows every write.
     */
    private static int lastPlayerValue = 100;

    /**
     * Reset to false by exitApp so the flag does not survive an in-process restart of the UI.
     */
    public static boolean hasPopedZarketingCampaign = false;    //标记是否曾经弹过推广活动窗口

    /**
     * Start timestamp in milliseconds. exitApp subtracts it from the current time and stores the
     * difference as the session length, so it must be set when the app starts or the stored value
     * is the whole epoch time.
     */
    public static long app_online_time = 0;

    /**
     * These four strings are read from the application's resources during class initialisation, so
     * ImusicApplication.getInstence() must already return the application before AppUtils is first
     * touched. initNotification uses them as the broadcast actions of the next, previous,
     * play/pause and close buttons.
     */
    public static String StatuBarNext = ImusicApplication.getInstence().getResources().getString(R.string.StatuBarNext);
    public static String StatuBarPrev = ImusicApplication.getInstence().getResources().getString(R.string.StatuBarPrev);
    public static String StatuBarPlayState = ImusicApplication.getInstence().getResources().getString(R.string.StatuBarPlayState);
    public static String StatuBarRemove = ImusicApplication.getInstence().getResources().getString(R.string.StatuBarRemove);
    /**
     * Activity registry filled by addActivity and emptied only by removeActivity; exitAllActivity
     * walks it to finish every entry.
     */
    private static List<Activity> activities = new ArrayList<Activity>();
    private static int placeholderValue = 123123123;

    // 延时显示播放控制通知栏
    private static Handler notificationHandler = new Handler() {

        public static ChangeQuickRedirect changeQuickRedirect;

        // Runs on the looper of the thread that initialised this class, since the no-argument
        // Handler constructor binds to the current thread. msg.obj carries the Context supplied by
        // showNotification. On Android O and later it creates the low-importance channel before
        // posting, then posts the shared notification under ID 100003 and publishes the ID and
        // object to MusicPlayerService. Exceptions and OutOfMemoryError are logged rather than
        // thrown, so a failed post leaves isShowingNotification unchanged.
        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17966, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                Context context = (Context) msg.obj;
                // hideNotification may have cleared the shared notification during the 200 ms
                // delay; in that case the delayed post is dropped.
                if (notification == null || context == null) {
                    return;
                }

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                /*
                    8.0 适配
                 */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // createNotificationChannel with an ID that already exists does not create a
                    // second channel, so rebuilding the channel on every post is harmless.
                    // IMPORTANCE_LOW keeps the control bar silent without removing it from the
                    // shade.
                    NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "播放控制栏", NotificationManager.IMPORTANCE_LOW);
                    channel.enableLights(false);
                    channel.enableVibration(false);
                    channel.setShowBadge(false);
                    // On Android 10 the channel's sound is also cleared explicitly, in addition to
                    // the low importance.
                    if (PermissionUtil.isAndroid10()) {
                        channel.setSound(null, null);    // 播放控制栏静音
                    }
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    assert notificationManager != null;
                    notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                    notificationManager.createNotificationChannel(channel);
                }

                // ID 100003 is the same one that hideNotification and hideStatusBar cancel.
                // Posting again with the same ID replaces the previous playback notification
                // instead of adding a new one.
                notificationManager.notify(100003, notification);
                // MusicPlayerService receives the ID and object, which gives it the notification
                // that hideStatusBar later removes through stopForeground.
                MusicPlayerService.notification_id = 100003;
                MusicPlayerService.notification = notification;
                isShowingNotification = true;
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Duplicates are not checked, so an activity added twice appears twice and is finished twice
     * by exitAllActivity.
     */
    public static void addActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 17910, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        activities.add(activity);
    }

    /**
     * ArrayList.remove(Object) removes only the first matching entry, so one removeActivity call
     * undoes one addActivity call.
     */
    public static void removeActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 17911, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        activities.remove(activity);
    }

    /**
     * Calls finish() on every non-null registered activity but does not clear the list. Entries
     * leave it only through removeActivity. An exception thrown by one finish() ends the loop and
     * is logged.
     */
    public static void exitAllActivity() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17912, new Class[0], Void.TYPE).isSupported || activities == null || activities.size() <= 0) {
            return;
        }

        try {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key of the MV loading dialog that is currently shown. Every path that closes the dialog
     * resets the key to null first, so a later close attempt sees an empty key and does nothing.
     * It is shared by getMvBitRateList, openMv and MvProcessBroadcast.
     */
    private static String mvProgressDialogKey = null;

    /**
     * Callback for MV URL lookups. openMv and getMvUrl pass the resolved URL on success, "" on a
     * network error, and the empty or null server value when no playable URL came back.
     */
    public static interface MvNetworkEndInterface {
        public void onEnd(String mvUrl);
    }


    /**
     * Builds the share text from a template. The shareFullText config (falling back to the
     * share_text resource) is the default; the CRBT, ring and type-4 models switch to their own
     * config keys and resources. Placeholders are filled only when a model is given, so a null
     * model returns the bare template. Example: singer "" and song "A B" give #artist# → 未知,
     * #musicname# → A B and #song# → A+B, because URLEncoder turns spaces into '+'.
     */
    public static String getShareText(final Context context, final PlayModel nowPlayingMusicModel) {
        Resources resources;
        String shareText;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, nowPlayingMusicModel}, null, changeQuickRedirect, true, 17913, new Class[]{Context.class, PlayModel.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        resources = context.getResources();
        // NetConfig.getStringConfig returns the resource string when the server config lacks the
        // key, so shareText is never left unset.
        shareText = NetConfig.getStringConfig("shareFullText", resources.getString(R.string.share_text));

        if (nowPlayingMusicModel != null) {
            if (nowPlayingMusicModel.musicType == PlayModel.TYPE_CRBT) {
                shareText = NetConfig.getStringConfig("shareClText",
                        resources.getString(R.string.share_crbt_text));
            } else if (nowPlayingMusicModel.musicType == PlayModel.TYPE_RING) {
                shareText = NetConfig.getStringConfig("shareZlText",
                        resources.getString(R.string.share_ring_text));
            } else if (nowPlayingMusicModel.musicType == 4) {
                shareText = NetConfig.getStringConfig("shareClientText", context.getResources().getString(R.string.share_app));
            }

            String singerName;
            // Null and empty names both count as empty for TextUtils.isEmpty, so placeholders
            // never receive "null".
            if (TextUtils.isEmpty(nowPlayingMusicModel.songerName)) {
                singerName = "未知";
            } else {
                singerName = nowPlayingMusicModel.songerName;
            }
            String musicName;
            if (TextUtils.isEmpty(nowPlayingMusicModel.musicName)) {
                musicName = "未知";
            } else {
                musicName = nowPlayingMusicModel.musicName;
            }

            // replace inserts each value literally. #singer# and #song# receive URL-encoded
            // values, while #artist# and #musicname# receive raw ones.
            shareText = shareText.replace("#artist#", singerName)
                    .replace("#musicname#", musicName)
                    .replace("#singer#", URLEncoder.encode(singerName))
                    .replace("#song#", URLEncoder.encode(musicName));
        }
        return shareText;
    }

    /**
     * 退出应用程序
     *
     * @param context
     */
    public static void exitApp(Context context) {
        // Shuts the app down in a fixed order. It ends the channel session, stops the lock-screen
        // service if enabled, releases the wake lock, hides the playback notification, stops
        // playback, saves the session length, finishes the registered activities and clears the
        // sleep timer. It then sets the last page to 1, releases the Ximalaya service, stops
        // downloads and DIY screens, and finally calls AppUtil.exitApp. Each group has its own try
        // block, so a failure in one group still lets the later groups run. Within a group,
        // however, the first failure skips the rest of that group.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17914, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            ChannelDetect.getInstance(context).onAppExit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (SettingManager.getInstance().getLockScreenCheck(context)) {
                // The lock service is only stopped when the lock-screen setting is on, which is
                // the case in which it would have been started.
                context.stopService(new Intent(context, LockService.class));
            }

            SettingManager.getInstance().releaseWakeLock();
            AppUtils.hideNotification(context);

            // Playback is stopped after the notification has been hidden, which leaves
            // setRemoteView with a null notification so updates caused by stopping change nothing.
            MusicPlayManager.getInstance(context).stopPlayMusic(true);
            try {
                long app_now_time = System.currentTimeMillis();
                // Example: app_online_time 1,000,000 and now 1,600,000 store "600000" under
                // app_online_time_value. The value is written as a String and committed
                // synchronously.
                long now_time = app_now_time - AppUtils.app_online_time;

                SharedPreferences sp = context.getSharedPreferences(
                        "app_online_time_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("app_online_time_value", String.valueOf(now_time));
                editor.commit();

                Log.d("app_online_time", "app_online_time exitApp :" + now_time);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            AppUtils.exitAllActivity();
            hasPopedZarketingCampaign = false;

            // 恢复定时器
            if (SettingManager.getInstance().getSleepType() != -1) {
                SettingManager.getInstance().setSleepType(-1);
                SettingManager.getInstance().setSleepTime(context, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Writes page 1, the same value getLastPage returns when nothing is stored.
            AppUtils.setLastPage(context, 1);
            XmPlayerServiceManager.getInstance(context).releaseXimalayaService();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }


        try {
            DownloadManager.getInstance().stop(context);
            AppDownloadManager.getInstace().pauseAll(context);
            //退出DIY的界面
            DIYManager.getInstance().exitAllActivity();

            AppUtil.exitApp(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideNotification(Context context) {
        // Cancels notification 100003 and drops the shared object. setRemoteView and
        // notificationHandler do nothing until initNotification builds a new one.
        // notificationBuilder is kept and reused by the next build.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17915, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(100003);
        if (notification != null) {
            notification = null;
        }
        isShowingNotification = false;
    }


    /**
     * 隐藏状态栏
     */
    public static void hideStatusBar(Context context) {
        // Removes the visible notification and takes MusicPlayerService out of the foreground.
        // Unlike hideNotification, it keeps the shared notification object and
        // isShowingNotification, so setRemoteView keeps updating the object and showNotification
        // can post it again without a rebuild.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17916, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context == null) {
            Log.e("AppUtilsHideStatusBar", "hide notification fail. notification:" + notification + "; context:" + context);
            return;
        }
        Log.e("AppUtilsHideStatusBar", "NotificationManager cancelAll");
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(100003);
        try {
            if (MusicPlayerService.getInstance() != null) {
                // stopForeground(true) also removes the notification the service was started with,
                // in case the service posted it under its own foreground ID.
                MusicPlayerService.getInstance().stopForeground(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean isAppAtBackground = false;

    public static String homeRootPath = "100";

    public static String playerRootPath = "500";


    /**
     * 系统通知栏标题/子标题的默认颜色和字号
     */
    private static Integer notifyTitleColor = null;
    private static Integer notifySubtitleColor = null;
    private static Float notifyTitleSize = null;
    private static Float notifySubtitleSize = null;

    /**
     * Set in a finally block, so the capture of the system title and subtitle style is tried at
     * most once per process even when it throws; later builds reuse whatever was captured or leave
     * the layout defaults.
     */
    private static boolean notificationStyleInitialized = false;

    /**
     * 构建一个默认的消息栏
     * 需要用到播放器中, 首先创建
     *
     * @param context
     */
    public static void initNotification(Context context) {
        // Builds the shared playback notification but does not post it; showNotification posts it.
        // On SDK 16+ each call creates two new RemoteViews from the layouts, so cover, text and
        // button images set earlier by setRemoteView are reset and must be applied again. Below
        // SDK 16 it reuses or creates a bare Notification and gives it a single new content view.
        // In both cases the captured system text style is applied at the end.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17917, new Class[]{Context.class}, Void.TYPE).isSupported || context == null) {
            return;
        }
        context.getResources().getString(R.string.app_name);

        Intent notificationIntent = new Intent();
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tapping the cover or song info opens the launcher entry LoadingActivity by class name,
        // like a tap on the home-screen icon.
        ComponentName componetName = new ComponentName(context.getPackageName(), "com.telmerex.imusic.controller.LoadingActivity");
        notificationIntent.setComponent(componetName);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        // Request code 0 and flags 0: an existing PendingIntent for an equal Intent is reused
        // rather than replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        /**
         * SDK 16 及以上
         */
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // The builder is kept across calls; only the parts set below are refreshed each time.
            if (notificationBuilder == null) {
                notificationBuilder = new Notification.Builder(context);
            }
            // 初始化标题和子标题默认样式
            initNotificationDefaultStyleParams();

            // The small layout is shown collapsed and the big one expanded; every button and text
            // update in setRemoteView is applied to both.
            RemoteViews musicPlayControlView = new RemoteViews(context.getPackageName(), R.layout.statusbar); //正常样式
            RemoteViews musicPlayControlViewBig = new RemoteViews(context.getPackageName(), R.layout.statusbar_big);   // 大样式

            // An ongoing notification cannot be swiped away while playback controls are shown.
            notificationBuilder.setOngoing(true); // 不可撤销

            // Lollipop and later get the dedicated status-bar icon, older versions the app icon.
            // The HTC check below runs after this and overrides either choice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.ic_status_notify);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.icon);
            }

            // HTC 机型使用单独的图标
            if (Build.MANUFACTURER.toLowerCase().contains("htc") || Build.MODEL.toLowerCase().contains("htc")) {
                // Matching is a case-insensitive substring test on both manufacturer and model, so
                // any device reporting "htc" in either field gets logo_top.
                notificationBuilder.setSmallIcon(R.drawable.logo_top);
            }

            notificationBuilder.setContent(musicPlayControlView);

            // Android 10 设置分组和锁屏可见性
            if (PermissionUtil.isAndroid10()) {
                // On Android 10 the notification is put in its own group and made fully visible on
                // the lock screen.
                notificationBuilder.setGroup(NOTIFICATION_GROUP_KEY_PLAYER);
                notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }

            // The contentView and bigContentView fields are assigned after build(), so the custom
            // layouts win over whatever the builder produced for setContent.
            notification = notificationBuilder.build();
            notification.contentView = musicPlayControlView;
            notification.bigContentView = musicPlayControlViewBig;
            // The flags are assigned, not OR-ed, so any flags the builder set are replaced by
            // exactly ongoing and no-clear.
            notification.flags = (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR);

            // 通知栏按钮点击事件
            Intent iNext = new Intent(StatuBarNext);
            // Each button fires a broadcast whose action is the resource string loaded at class
            // init. The actions differ, so the four PendingIntents stay distinct even though all
            // use request code 0.
            PendingIntent pINext = PendingIntent.getBroadcast(context, 0, iNext, 0);
            musicPlayControlView.setOnClickPendingIntent(R.id.ib_next, pINext);
            musicPlayControlViewBig.setOnClickPendingIntent(R.id.ib_next, pINext);

            Intent iPre = new Intent(StatuBarPrev);
            PendingIntent pIPre = PendingIntent.getBroadcast(context, 0, iPre, 0);
            musicPlayControlView.setOnClickPendingIntent(R.id.ib_prev, pIPre);
            musicPlayControlViewBig.setOnClickPendingIntent(R.id.ib_prev, pIPre);

            Intent iPlayState = new Intent(StatuBarPlayState);
            PendingIntent pIPlayState = PendingIntent.getBroadcast(context, 0, iPlayState, 0);
            musicPlayControlView.setOnClickPendingIntent(R.id.ib_pausePlay, pIPlayState);
            musicPlayControlViewBig.setOnClickPendingIntent(R.id.ib_pausePlay, pIPlayState);

            Intent iRemove = new Intent(StatuBarRemove);
            PendingIntent pIRemove = PendingIntent.getBroadcast(context, 0, iRemove, 0);
            musicPlayControlView.setOnClickPendingIntent(R.id.ib_delete_notification, pIRemove);
            musicPlayControlViewBig.setOnClickPendingIntent(R.id.ib_delete_notification, pIRemove);

            // 点击封面和歌曲信息打开应用
            musicPlayControlView.setOnClickPendingIntent(R.id.icon, contentIntent);
            // Both the cover image and the song-info area lead to the same launcher PendingIntent
            // in both layouts.
            musicPlayControlViewBig.setOnClickPendingIntent(R.id.icon, contentIntent);
            musicPlayControlView.setOnClickPendingIntent(R.id.notf_songinf, contentIntent);
            musicPlayControlViewBig.setOnClickPendingIntent(R.id.notf_songinf, contentIntent);
        } else {    // SDK 16 以下
            // Below SDK 16 the Notification object itself is reused across calls; only its content
            // view, icon, intent and flags are replaced.
            if (notification == null) {
                notification = new Notification();
            }
            // Pre-16 devices get only the small layout, with next, previous and play/pause buttons
            // and no close button.
            RemoteViews musicPlayControlView = new RemoteViews(context.getPackageName(), R.layout.statusbar);
            notification.icon = R.drawable.icon;
            notification.contentView = musicPlayControlView;

            Intent iNext = new Intent(StatuBarNext);
            PendingIntent pINext = PendingIntent.getBroadcast(context, 0, iNext, 0);
            musicPlayControlView.setOnClickPendingIntent(R.id.ib_next, pINext);

            Intent iPre = new Intent(StatuBarPrev);
            PendingIntent pIPre = PendingIntent.getBroadcast(context, 0, iPre, 0);
            musicPlayControlView.setOnClickPendingIntent(R.id.ib_prev, pIPre);

            Intent iPlayState = new Intent(StatuBarPlayState);
            PendingIntent pIPlayState = PendingIntent.getBroadcast(context, 0, iPlayState, 0);
            musicPlayControlView.setOnClickPendingIntent(R.id.ib_pausePlay, pIPlayState);

            // Without the builder, a tap on the notification body is wired through contentIntent
            // instead of per-view click intents.
            notification.contentIntent = contentIntent;
            notification.flags = (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR);
        }

        // Applies the system's notification title and subtitle color and size, captured by
        // initNotificationDefaultStyleParams, to trackInfo and trackInfo_singer, so the custom
        // layout matches the device theme. A null field leaves the layout's own value. Sizes are
        // in pixels because TextView.getTextSize reports pixels.
        if (notification != null) {
            if (notification.contentView != null) {
                if (notifyTitleColor != null)
                    notification.contentView.setTextColor(R.id.trackInfo, notifyTitleColor);
                if (notifyTitleSize != null)
                    notification.contentView.setTextViewTextSize(R.id.trackInfo, TypedValue.COMPLEX_UNIT_PX, notifyTitleSize);
                if (notifySubtitleColor != null)
                    notification.contentView.setTextColor(R.id.trackInfo_singer, notifySubtitleColor);
                if (notifySubtitleSize != null)
                    notification.contentView.setTextViewTextSize(R.id.trackInfo_singer, TypedValue.COMPLEX_UNIT_PX, notifySubtitleSize);
            }
            // bigContentView only exists on SDK 16+, so the expanded layout is styled only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && notification.bigContentView != null) {
                if (notifyTitleColor != null)
                    notification.bigContentView.setTextColor(R.id.trackInfo, notifyTitleColor);
                if (notifyTitleSize != null)
                    notification.bigContentView.setTextViewTextSize(R.id.trackInfo, TypedValue.COMPLEX_UNIT_PX, notifyTitleSize);
                if (notifySubtitleColor != null)
                    notification.bigContentView.setTextColor(R.id.trackInfo_singer, notifySubtitleColor);
                if (notifySubtitleSize != null)
                    notification.bigContentView.setTextViewTextSize(R.id.trackInfo_singer, TypedValue.COMPLEX_UNIT_PX, notifySubtitleSize);
            }
        }
    }

    /**
     * 更新通知栏视图
     *
     * @param context
     * @param id
     * @param obj
     */
    public static void setRemoteView(Context context, int id, Object obj) {
        // Updates one part of the shared notification, chosen by id: R.id.icon for the cover,
        // R.id.ib_pausePlay for the play button, R.id.trackInfo for title and singer. obj is read
        // by type: Integer resource, Drawable, Bitmap, PlayModel, Track, Radio or null. Only the
        // RemoteViews change; nothing is reposted, so showNotification must follow for the change
        // to appear. Any exception, including a failed cast, is caught and leaves earlier content
        // in place.
        if (PatchProxy.proxy(new Object[]{context, new Integer(id), obj}, null, changeQuickRedirect, true, 17918, new Class[]{Context.class, Integer.TYPE, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // A null notification means initNotification has not run or hideNotification cleared
            // it; updates are dropped until the next build.
            if (notification == null || context == null) return;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                if (id == R.id.icon) {
                    if (obj instanceof Integer) {
                        // The small cover target is raised by 1.5 when under 140 px, truncated
                        // back to int. Example: 95 becomes 142 (142.5 truncated), and 142×142 =
                        // 20164 is passed to BitmapUtil.comppressBitmap as its size argument. A
                        // value of 140 or more is used as it is.
                        int around = (int) context.getResources().getDimension(R.dimen.notify_mini_img_size);
                        if (around < 140) {
                            around *= 1.5;
                        }

                        // The expanded cover uses its own threshold of 200. Example: 128 becomes
                        // 192, giving 192×192 = 36864.
                        int bigAround = (int) context.getResources().getDimension(R.dimen.notify_big_img_size);
                        if (bigAround < 200) {
                            bigAround *= 1.5;
                        }

                        Bitmap cover_img_disc = BitmapUtil.comppressBitmap(context, (Integer) obj, -1, around * around);
                        Bitmap cover_img_disc_big = BitmapUtil.comppressBitmap(context, (Integer) obj, -1, bigAround * bigAround);

                        notification.contentView.setImageViewBitmap(id, cover_img_disc);
                        notification.bigContentView.setImageViewBitmap(id, cover_img_disc_big);
                    } else if (obj instanceof Drawable) {
                        // A Drawable must be a BitmapDrawable; any other kind throws
                        // ClassCastException, which the outer catch logs, and the cover keeps its
                        // previous image.
                        Bitmap disBitmap = ((BitmapDrawable) (Drawable) obj).getBitmap();
                        int around = (int) context.getResources().getDimension(R.dimen.notify_mini_img_size);
                        if (around < 140) {
                            around *= 1.5;
                        }

                        int bigAround = (int) context.getResources().getDimension(R.dimen.notify_big_img_size);
                        if (bigAround < 200) {
                            bigAround *= 1.5;
                        }

                        Bitmap cover_img_disc = BitmapUtil.comppressBitmap(context, disBitmap, -1, around * around);
                        Bitmap cover_img_disc_big = BitmapUtil.comppressBitmap(context, disBitmap, -1, bigAround * bigAround);

                        notification.contentView.setImageViewBitmap(id, cover_img_disc);
                        notification.bigContentView.setImageViewBitmap(id, cover_img_disc_big);
                    } else if (obj == null) {
                        // A null cover puts the default no-picture image into both layouts, read
                        // without the compression step.
                        Bitmap disBitmap = BitmapUtil.readBitMap(context, R.drawable.music_no_pic_def);
                        notification.contentView.setImageViewBitmap(id, disBitmap);
                        notification.bigContentView.setImageViewBitmap(id, disBitmap);
                    }
                } else if (id == R.id.ib_pausePlay) {
                    // An Integer is treated as a drawable resource ID; any other object is cast to
                    // Bitmap, so a wrong type ends in the outer catch.
                    if (obj instanceof Integer) {
                        notification.contentView.setImageViewResource(id, (Integer) obj);
                        notification.bigContentView.setImageViewResource(id, (Integer) obj);
                    } else {
                        notification.contentView.setImageViewBitmap(id, (Bitmap) obj);
                        notification.bigContentView.setImageViewBitmap(id, (Bitmap) obj);
                    }
                } else if (id == R.id.trackInfo) {
                    // A null track returns here, before the prev-button and singer-line visibility
                    // updates below.
                    if (obj == null) return;
                    if (obj instanceof PlayModel) {
                        PlayModel nowPlayingMusicModel = (PlayModel) obj;

                        String songerName;
                        if (TextUtils.isEmpty(nowPlayingMusicModel.songerName)) {
                            songerName = "未知";
                        } else {
                            songerName = nowPlayingMusicModel.songerName;
                        }
                        String musicName;
                        if (TextUtils.isEmpty(nowPlayingMusicModel.musicName)) {
                            musicName = "未知";
                        } else {
                            musicName = nowPlayingMusicModel.musicName;
                        }

                        notification.contentView.setTextViewText(id, musicName);  // 歌名
                        notification.bigContentView.setTextViewText(id, musicName);
                        notification.contentView.setTextViewText(R.id.trackInfo_singer, songerName);  // 歌手名
                        notification.bigContentView.setTextViewText(R.id.trackInfo_singer, songerName);
                    } else if (obj instanceof Track) {
                        Track track = (Track) obj;

                        String title;
                        if (TextUtils.isEmpty(track.getTrackTitle())) {
                            title = "未知";
                        } else {
                            title = track.getTrackTitle();
                        }
                        notification.contentView.setTextViewText(id, title);
                        notification.bigContentView.setTextViewText(id, title);
                        notification.contentView.setTextViewText(R.id.trackInfo_singer, "");
                        notification.bigContentView.setTextViewText(R.id.trackInfo_singer, "");
                    } else if (obj instanceof Radio) {
                        Radio radio = (Radio) obj;

                        String radioName;
                        if (TextUtils.isEmpty(radio.getRadioName())) {
                            radioName = "未知";
                        } else {
                            radioName = radio.getRadioName();
                        }
                        notification.contentView.setTextViewText(id, radioName);
                        notification.bigContentView.setTextViewText(id, radioName);
                        notification.contentView.setTextViewText(R.id.trackInfo_singer, "");
                        notification.bigContentView.setTextViewText(R.id.trackInfo_singer, "");
                    }
                }

                // getLastPlayer is cached, so these checks do not read preferences each time. A
                // stored 110 hides the previous button, but only in the expanded layout.
                if (getLastPlayer(context) == 110) {
                    notification.bigContentView.setViewVisibility(R.id.ib_prev, View.INVISIBLE);
                } else {
                    notification.bigContentView.setViewVisibility(R.id.ib_prev, View.VISIBLE);
                }

                // For 111 or 122 the singer line is hidden in both layouts; any other value makes
                // it visible again, undoing an earlier hide.
                if (getLastPlayer(context) == 111
                        || getLastPlayer(context) == 122) {
                    notification.contentView.setViewVisibility(R.id.trackInfo_singer, View.INVISIBLE);
                    notification.bigContentView.setViewVisibility(R.id.trackInfo_singer, View.INVISIBLE);
                } else {
                    notification.contentView.setViewVisibility(R.id.trackInfo_singer, View.VISIBLE);
                    notification.bigContentView.setViewVisibility(R.id.trackInfo_singer, View.VISIBLE);
                }
            } else {    // SDK 16 以下
                // Pre-16 devices have only contentView. An Integer cover is set as a resource
                // without scaling, and there are no visibility changes.
                if (id == R.id.icon) {
                    if (obj instanceof Integer) {
                        notification.contentView.setImageViewResource(id, (Integer) obj);
                    } else if (obj instanceof Drawable) {
                        Bitmap disBitmap = ((BitmapDrawable) (Drawable) obj).getBitmap();
                        notification.contentView.setImageViewBitmap(id, disBitmap);
                    } else if (obj == null) {
                        Bitmap disBitmap = BitmapUtil.readBitMap(context, R.drawable.music_no_pic_def);
                        notification.contentView.setImageViewBitmap(id, disBitmap);
                    }
                } else if (id == R.id.ib_pausePlay) {
                    if (obj instanceof Integer) {
                        notification.contentView.setImageViewResource(id, (Integer) obj);
                    } else {
                        notification.contentView.setImageViewBitmap(id, (Bitmap) obj);
                    }
                } else if (id == R.id.trackInfo) {
                    if (obj == null) return;
                    if (obj instanceof PlayModel) {
                        PlayModel nowPlayingMusicModel = (PlayModel) obj;

                        String songerName;
                        if (TextUtils.isEmpty(nowPlayingMusicModel.songerName)) {
                            songerName = "未知";
                        } else {
                            songerName = nowPlayingMusicModel.songerName;
                        }
                        String musicName;
                        if (TextUtils.isEmpty(nowPlayingMusicModel.musicName)) {
                            musicName = "未知";
                        } else {
                            musicName = nowPlayingMusicModel.musicName;
                        }

                        notification.contentView.setTextViewText(id, musicName);  // 歌名
                        notification.contentView.setTextViewText(R.id.trackInfo_singer, songerName);  // 歌手名
                    } else if (obj instanceof Track) {
                        Track track = (Track) obj;

                        String title;
                        if (TextUtils.isEmpty(track.getTrackTitle())) {
                            title = "未知";
                        } else {
                            title = track.getTrackTitle();
                        }
                        notification.contentView.setTextViewText(id, title);
                        notification.contentView.setTextViewText(R.id.trackInfo_singer, "");
                    } else if (obj instanceof Radio) {
                        Radio radio = (Radio) obj;

                        String radioName;
                        if (TextUtils.isEmpty(radio.getRadioName())) {
                            radioName = "未知";
                        } else {
                            radioName = radio.getRadioName();
                        }
                        notification.contentView.setTextViewText(id, radioName);
                        notification.contentView.setTextViewText(R.id.trackInfo_singer, "");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showNotification(Context context) {
        // Debounces posting. Any pending message 10 is removed before a new one is queued 200 ms
        // later, so a burst of calls posts once with the last context. Example: calls at 0, 50 and
        // 120 ms lead to a single post at about 320 ms.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17919, new Class[]{Context.class}, Void.TYPE).isSupported || context == null) {
            return;
        }
        notificationHandler.removeMessages(10);
        Message msg = notificationHandler.obtainMessage(10, context);
        // The message keeps a reference to the context until it is handled.
        notificationHandler.sendMessageDelayed(msg, 200);
    }

    /**
     * 创建本地普通通知
     *
     * @param context
     * @param pendingIntent 点击事件
     * @param defaultValue  未使用
     * @param tickerText    ticker消息
     * @param contentTitle  正文标题
     * @param contentText   正文内容
     * @param notifyID      通知ID
     */
    public static void showNormalNotification(Context context, PendingIntent pendingIntent, int defaultValue,
                                              String tickerText, String contentTitle, String contentText, int notifyID) {
        // Posts a one-off notification under notifyID, separate from the shared playback
        // notification. defaultValue is ignored. Both branches apply the same settings; SDK 16+
        // uses the framework builder and older versions use NotificationCompat.
        if (PatchProxy.proxy(new Object[]{context, pendingIntent, new Integer(defaultValue), tickerText, contentTitle, contentText, new Integer(notifyID)}, null, changeQuickRedirect, true, 17920, new Class[]{Context.class, PendingIntent.class, Integer.TYPE, String.class, String.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(context);

            // On OPPO and vivo devices (case-insensitive manufacturer match) the notification is
            // ongoing and is not cancelled on tap; elsewhere a tap dismisses it.
            if (Build.MANUFACTURER.toLowerCase().contains("oppo") || Build.MANUFACTURER.toLowerCase().contains("vivo")) {
                builder.setAutoCancel(false);
                builder.setOngoing(true);   // 不可撤销
            } else {
                builder.setAutoCancel(true);
            }

            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setTicker(tickerText);
            builder.setSmallIcon(R.drawable.logo);
            builder.setContentIntent(pendingIntent);

            // This local notification shadows the static field, so the shared playback
            // notification is not touched.
            Notification notification = builder.build();

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            notificationManagerCompat.notify(notifyID, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            if (Build.MANUFACTURER.toLowerCase().contains("oppo") || Build.MANUFACTURER.toLowerCase().contains("vivo")) {
                builder.setAutoCancel(false);
                builder.setOngoing(true);   // 不可撤销
            } else {
                builder.setAutoCancel(true);
            }

            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setTicker(tickerText);
            builder.setSmallIcon(R.drawable.logo);
            builder.setContentIntent(pendingIntent);

            Notification notification = builder.build();

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            notificationManagerCompat.notify(notifyID, notification);
        }
    }

    public static void clearNotification(int notifyID) {
        // Uses the application context, so it works without an activity. Cancelling 100003 this
        // way removes the playback notification but, unlike hideNotification, keeps notification
        // and isShowingNotification as they were.
        if (PatchProxy.proxy(new Object[]{new Integer(notifyID)}, null, changeQuickRedirect, true, 17921, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) ImusicApplication.getInstence().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyID);
    }

    /**
     * 显示一个toast
     *
     * @param context
     * @param resId
     */
    public static void showToast(Context context, int resId) {
        // The resource lookup runs inside try, so an unknown resId is logged and no toast appears.
        if (PatchProxy.proxy(new Object[]{context, new Integer(resId)}, null, changeQuickRedirect, true, 17922, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported || context == null) {
            return;
        }
        // 显示资源文件
        try {
            showToast(context, context.getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直接显示对应的toast字符串
     *
     * @param context
     * @param content
     */
    public static void showToast(Context context, String content) {
        // The two-argument form shows the text with LENGTH_SHORT through the three-argument
        // overload.
        if (!PatchProxy.proxy(new Object[]{context, content}, null, changeQuickRedirect, true, 17923, new Class[]{Context.class, String.class}, Void.TYPE).isSupported) {
            showToast(context, content, Toast.LENGTH_SHORT);
        }
    }

    @Deprecated
    public static void showToastOK(Context context, String content) {
        // showToastOK and showToastWarn differ from showToast in name only; all produce the same
        // short toast.
        showToast(context, content, Toast.LENGTH_SHORT);
    }

    @Deprecated
    public static void showToastWarn(Context context, String content) {
        showToast(context, content, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String content, int length) {
        if (!PatchProxy.proxy(new Object[]{context, content, new Integer(length)}, null, changeQuickRedirect, true, 17924, new Class[]{Context.class, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            // All toast overloads end here and delegate to ToastUtils.
            ToastUtils.showToast(context, content, length);
        }
    }

    /**
     * Private constructor: the class only offers static members.
     */
    private AppUtils() {
    }

    /**
     * 判断是否正在电话状态中
     *
     * @param context
     * @return
     */
    public static boolean isCalling(Context context) {
        // Reports whether a phone call is active. For models listed in the Samsung_GSM_ua resource
        // array it also asks the second telephony service "phone2", and returns true if either
        // slot is not idle. If either manager is missing or a query throws, the result is false.
        // Other models check only the primary TelephonyManager. A null context gives false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17925, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (context != null) {
            TelephonyManager tManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String strTarget = Build.MODEL;// 机型过滤
            boolean specialModel = false;
            // The model list is an exact-match lookup of Build.MODEL against the array entries;
            // substrings do not count.
            List<String> samsungModels = Arrays.asList(context.getResources().getStringArray(R.array.Samsung_GSM_ua));
            if (samsungModels.contains(strTarget)) {
                specialModel = true;
            }
            if (specialModel) {
                try {
                    TelephonyManager phone2 = (TelephonyManager) context
                            .getSystemService("phone2");
                    if (tManager == null || phone2 == null) {
                        return false;
                    } else {
                        int callState = tManager.getCallState();
                        int callState1 = phone2.getCallState();
                        // Both slots must be CALL_STATE_IDLE for false; ringing or off-hook on
                        // either slot gives true.
                        if (callState == TelephonyManager.CALL_STATE_IDLE
                                && callState1 == TelephonyManager.CALL_STATE_IDLE)
                            return false;
                        else
                            return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                if (tManager != null
                        && tManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 获得状态栏的高度
     *
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17926, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int statusHeight = 0;
        try {
            // The status bar height comes from the framework's internal dimension by reflection.
            // If that fails, the public status_bar_height lookup is tried, then density: 2.0 gives
            // 50, 1.5 gives 38, 1.0 gives 25 and 0.75 gives 19. Any other density returns 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The reflected field holds the dimension's resource ID as an int; toString plus
            // parseInt turns it into an int that getDimensionPixelSize can resolve.
            int x = Integer.parseInt(field.get(dimenInstance).toString());
            statusHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
            float scale = context.getResources().getDisplayMetrics().density;
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // A public resource ID is used first; the fixed density values below apply only when
            // the framework does not expose status_bar_height.
            if (resourceId > 0)
                statusHeight = context.getResources().getDimensionPixelSize(resourceId);
            else if (scale == 2)
                statusHeight = 50;
            else if (scale == 1.5f)
                statusHeight = 38;
            else if (scale == 1)
                statusHeight = 25;
            else if (scale == 0.75)
                statusHeight = 19;
        }
        return statusHeight;
    }

    /**
     * 获取字符串可无损往返转换的编码
     *
     * @param str
     * @return
     */
    public static String getEncoding(String str) {
        // Returns the first charset, tried in the order GB2312, ISO-8859-1, UTF-8, GBK, for which
        // encoding and decoding gives back an equal string. If none works it returns "". An
        // ASCII-only string such as "abc" gives GB2312, since it is tried first and keeps ASCII
        // intact, and an empty string also gives GB2312. A null str throws inside each try and
        // ends with "".
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 17927, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String encode = "GB2312";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception) {
        }
        encode = "ISO-8859-1";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception1) {
        }
        encode = "UTF-8";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception2) {
        }
        encode = "GBK";
        try {
            if (str.equals(new String(str.getBytes(encode), encode))) {
                return encode;
            }
        } catch (Exception exception3) {
        }
        // Reached only when no charset round-trips, or when str is null.
        return "";
    }

    /**
     * 从Assets中读取apk文件并拷贝到SD卡
     */
    public static File getAssetsApk(Context context, String appName) {
        // Copies the named asset to the iting folder on external storage and returns that file, or
        // null when storage is not mounted, the target cannot be prepared or the copy throws. The
        // target is recreated empty by createApkFile before writing, so a stale copy is never
        // appended to.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, appName}, null, changeQuickRedirect, true, 17928, new Class[]{Context.class, String.class}, File.class);
        if (proxyResult.isSupported) {
            return (File) proxyResult.result;
        }
        InputStream myInput;
        // The target path is the external storage root plus "/iting/" plus appName, so appName can
        // carry subfolders inside iting.
        String outFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iting/";
        try {
            outFileName = outFileName + appName;
            File appFile = new File(outFileName);
            // createApkFile must succeed first; otherwise the asset is never opened.
            if (!createApkFile(appFile)) {
                return null;
            }
            myInput = context.getResources().getAssets().open(appName);
            FileOutputStream myOutput = new FileOutputStream(outFileName);
            // The data is copied in 80 KB chunks. read returns -1 at the end of the stream, which
            // ends the loop because of the length > 0 test.
            byte[] buffer = new byte[80 * 1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.close();
            myInput.close();
            // Both streams are closed before the file is returned, so the file on disk is complete
            // by then.
            return appFile;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("", "apk文件读取拷贝失败！");
        }
        return null;
    }

    /**
     * 创建apk文件
     */
    public static boolean createApkFile(File appFile) {
        // Prepares an empty file at appFile, and only while external storage is MEDIA_MOUNTED. It
        // returns true unless storage is unavailable or createNewFile throws.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{appFile}, null, changeQuickRedirect, true, 17929, new Class[]{File.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean mExternalStorageAvailable;
        boolean mExternalStorageWriteable;
        String state = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, including read-only mounted, counts as neither
        // readable nor writable.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            //we can read and write
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else {
            //we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            Log.i("", "~!!!!!!!!!!!!!!!Path: " + appFile.getPath());
            // mkdirs on the file path itself creates any missing parent folders and also a folder
            // at the target path.
            if (appFile.mkdirs()) {
                Log.i("", "~!!!!!!!!!!!!!!!:新建文件路径成功！");
            }

            // The existence check sees either the folder just made by mkdirs or an old file;
            // delete removes it (an empty folder can be deleted) and leaves the parents for
            // createNewFile.
            if (appFile.exists()) {
                boolean b = appFile.delete();
                Log.i("", "~!!!!!!!!!!!!!!!:删除成功否？···" + b);
            }

            try {
                // createNewFile returns false when the path already exists; true is returned in
                // that case as well, and only an IOException leads to the false below.
                boolean newFile = appFile.createNewFile();
                Log.i("", "~!!!!!!!!!!!!!!!:新建空文件成功？" + newFile);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("", "~!!!!!!!!!!!!!!!:新建空文件出错！");
            }
        } else {
            Log.i("", "~!!!!!!!!!!!!!!!:SDcard不存在！");
        }
        return false;
    }

    /**
     * 按packageName查询软件是否安装
     *
     * @param context
     * @param pkgName
     * @return
     */
    public static boolean checkInstalled(Context context, String pkgName) {
        // A null package name gives false without a lookup. Otherwise the package is installed
        // when PackageManager returns PackageInfo; NameNotFoundException is logged and gives
        // false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, pkgName}, null, changeQuickRedirect, true, 17930, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        Log.i("~~:", "   checkInstalled..." + pkgName);
        if (pkgName == null) {
            return false;
        } else {
            PackageInfo packageInfo = null;
            try {
                // Flags 0 return only basic package information, which is enough for an existence
                // test.
                packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取比特率数组
     */
    public static void getMvBitRateList(final Context mvContext, long resId,
                                        String parentPath, String source, boolean openDialog) {
        // Asks the server for the bit rates of MV resId with purchase type 4 and the given source
        // and parent path. The server result is shown in a local dialog. When openDialog is true a
        // loading dialog is shown first, and its key is stored in the shared mvProgressDialogKey
        // so either network callback can close it.
        if (PatchProxy.proxy(new Object[]{mvContext, new Long(resId), parentPath, source, new Byte(openDialog ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17931, new Class[]{Context.class, Long.TYPE, String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        CmdGetMvBitRateList cmdGetMvBitRateList = new CmdGetMvBitRateList();
        cmdGetMvBitRateList.request.resId = resId;
        cmdGetMvBitRateList.request.parentPath = parentPath;
        cmdGetMvBitRateList.request.purchaseType = 4;
        cmdGetMvBitRateList.request.source = source;
        // Without openDialog no key is stored, and the callbacks skip the close because the key is
        // empty.
        if (openDialog) {
            mvProgressDialogKey = DialogManager.showProgressDialog(
                    mvContext, "正在加载中,请稍等...", null);
        }

        // The handler is built with mvContext, so its inherited context member is what the
        // callbacks use for dialogs and toasts.
        NetworkManager.getInstance().connector(mvContext, cmdGetMvBitRateList,
                new QuietHandler(mvContext) {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object cmd) {
                        if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 17967, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The dialog is closed before the answer is inspected, so a response of an
                        // unexpected type still removes the spinner.
                        if (!TextUtils.isEmpty(mvProgressDialogKey)) {
                            DialogManager.closeDialog(mvProgressDialogKey);
                            mvProgressDialogKey = null;
                        }

                        if (cmd instanceof CmdGetMvBitRateList) {
                            CmdGetMvBitRateList cmdGetMvBitRateList = (CmdGetMvBitRateList) cmd;
                            // context here is a member inherited from QuietHandler, not the
                            // mvContext parameter.
                            DialogManager.showLocalDialog(context,
                                    cmdGetMvBitRateList.response.result, false, false, null);
                        }
                    }

                    @Override
                    public void networkError(Object cmd, String errCode, String errInfo) {
                        if (PatchProxy.proxy(new Object[]{cmd, errCode, errInfo}, this, changeQuickRedirect, false, 17968, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The base handler runs first, then the spinner is closed and errInfo is
                        // shown as a toast.
                        super.networkError(cmd, errCode, errInfo);
                        if (!TextUtils.isEmpty(mvProgressDialogKey)) {
                            DialogManager.closeDialog(mvProgressDialogKey);
                            mvProgressDialogKey = null;
                        }
                        AppUtils.showToast(context, errInfo);
                    }
                });
    }

    /**
     * 打开视频播放界面
     */
    public static void openMv(final Context mvContext,
                              final JSONObject jobject, final String source, final MvNetworkEndInterface networkEndInterface) {
        // Opens an MV. A downloaded copy found in the database plays at once as a local file.
        // Otherwise it needs network, shows a cancellable loading dialog, prepares a CmdGetMvUrl
        // on a background thread and sends it. On success, if loading was not cancelled, it starts
        // VideoIjkPlayerActivity and pauses music. Every outcome other than cancellation is
        // reported through networkEndInterface.
        if (PatchProxy.proxy(new Object[]{mvContext, jobject, source, networkEndInterface}, null, changeQuickRedirect, true, 17932, new Class[]{Context.class, JSONObject.class, String.class, MvNetworkEndInterface.class}, Void.TYPE).isSupported) {
            return;
        }

        // 判断mv是否已经下载 到數據庫查找
        DefaultDAO defaultDAO = new DefaultDAO(mvContext);
        // Looks for a download row whose resID equals the JSON resId (0 when missing) and whose
        // resType is "6".
        List<DownloadInfo> list = defaultDAO.queryToModel(DownloadInfo.class, true, "resID = ? and resType = ?", new String[]{"" + JSONUtil.getLong(jobject, "resId", 0), "6"}, "");
        // Only the first matching row counts, and only if its file still exists on disk; otherwise
        // the network path below is used.
        if (list != null && list.size() > 0 && FileUtil.fileExists(list.get(0).savePath)) {
            DownloadInfo info = list.get(0);
            Intent intent = new Intent(mvContext, VideoIjkPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mvName", info.musicName);
            bundle.putString("mvSinger", info.artist);
            bundle.putLong("resId", info.resID);
            bundle.putLong("parentId", info.parentId);
            bundle.putString("mvPath", info.savePath);
            bundle.putBoolean("localMv", true);
            intent.putExtras(bundle);
            mvContext.startActivity(intent);
            MusicPlayManager.getInstance(mvContext).pause();
            return;
        }

        // Without network there is only a toast: no dialog, no flags changed, and no callback.
        if (!NetworkUtil.isNetworkConnectivity(mvContext)) {
            showToast(mvContext, "当前无网络, 无法播放。");
            return;
        }
        // Flags for this load: loading active and player not yet started. The back-key callback
        // and the network result below both read them.
        mvLoadingActive = true;
        mvPlaybackStarted = false;
        // The dialog is created with the application context, and its key is stored in the shared
        // field so the network callbacks, the back key or MvProcessBroadcast can close it.
        mvProgressDialogKey = DialogManager.showProgressDialogKey(mvContext.getApplicationContext(), "正在加载中...", new DialogManager.KeyLocalCallInterface() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onKey(int keyCode, KeyEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 17969, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                // This fires on release and not on the
                // key-down.
                if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()) {
                    if (!TextUtils.isEmpty(mvProgressDialogKey)) {
                        DialogManager.closeDialog(mvProgressDialogKey);
                        mvProgressDialogKey = null;
                    }
                    // Once the player has been started, back only closes the dialog. Before that
                    // it also clears mvLoadingActive, so a server answer that arrives later will
                    // not open the player.
                    if (mvPlaybackStarted) {
                        return true;
                    }
                    mvLoadingActive = false;
                    return true;
                }

                return false;
            }

            @Override
            public void onFinished(String key) {
            }

            @Override
            public void onFailed() {
            }

        });
        // The AsyncTask only builds the request off the main thread; the network call itself is
        // made from onPostExecute on the main thread.
        new AsyncTask<Object, Object, Object>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Object doInBackground(Object... params) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 17970, new Class[]{Object[].class}, Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                // If the user backed out before the background step ran, null is returned and
                // onPostExecute stops on the null result.
                if (!mvLoadingActive) {
                    return null;
                }

                // The bit rate is fixed at 1 on this path; the same value goes into the request
                // and into the player bundle.
                int bitRate = 1;

                CmdGetMvUrl cmdGetMvUrl = new CmdGetMvUrl();
                cmdGetMvUrl.request.resId = JSONUtil.getLong(jobject,
                        "resId", 0);
                cmdGetMvUrl.request.parentId = JSONUtil.getLong(jobject,
                        "parentId", 0);

                cmdGetMvUrl.request.source = source;
                cmdGetMvUrl.request.bitRate = bitRate;

                // The map carries the command and the bit rate from doInBackground to
                // onPostExecute.
                final HashMap<String, Object> tempMap = new HashMap<String, Object>();
                tempMap.put("cmdGetMv", cmdGetMvUrl);
                System.out.println("-----@@@@--bitRate:" + bitRate);

                tempMap.put("bitRate", bitRate);

                return tempMap;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onPostExecute(Object result) {
                // A null result means loading was cancelled, so no request is sent.
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 17971, new Class[]{Object.class}, Void.TYPE).isSupported || result == null) {
                    return;
                }

                HashMap<String, Object> map = (HashMap<String, Object>) result;
                final CmdGetMvUrl cmdGetMvUrl = (CmdGetMvUrl) map.get("cmdGetMv");
                final int bitRate = (Integer) map.get("bitRate");

                System.out.println("------%%%%-bitRate:" + bitRate);

                // The request is sent with mvContext; inside the callbacks, context is the
                // QuietHandler member built from it.
                NetworkManager.getInstance().connector(mvContext, cmdGetMvUrl,
                        new QuietHandler(mvContext) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void networkEnd(Object cmd) {
                                if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 17972, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                if (cmd instanceof CmdGetMvUrl) {
                                    CmdGetMvUrl cmdGetMvUrl = (CmdGetMvUrl) cmd;
                                    String url = cmdGetMvUrl.response.mvUrl;
                                    String mvsectionurl = cmdGetMvUrl.response.mvSectionUrl;

                                    // Either a full URL or a section URL is enough to continue;
                                    // only when both are empty is the MV reported as unplayable.
                                    if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(mvsectionurl)) {
                                        // When the back key has cleared mvLoadingActive, the
                                        // answer is dropped: no activity, no callback, and the
                                        // dialog is already closed.
                                        if (mvLoadingActive) {
                                            Intent intent = new Intent(context, VideoIjkPlayerActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("mvName", JSONUtil.getString(jobject, "resName", "未知"));
                                            bundle.putString("mvSinger", JSONUtil.getString(jobject, "singer", "未知"));
                                            bundle.putLong("resId", JSONUtil.getLong(jobject, "resId", 0));
                                            bundle.putLong("parentId", JSONUtil.getLong(jobject, "parentId", 0));
                                            // The URL is picked here. With the proxy on, or
                                            // without a section URL, the full URL is used;
                                            // otherwise the section URL is. Example: proxy off,
                                            // url "a", section "b" gives "b"; proxy on with url
                                            // "a" gives "a".
                                            url = (IMProxyUtil.getInstance().isUsingProxy() || TextUtils.isEmpty(mvsectionurl)) ? (TextUtils.isEmpty(url) ? null : url) : mvsectionurl;
                                            bundle.putString("mvPath", url);
                                            // Type 2 matches bitRate 1 in the mapping used by the
                                            // two-argument openMv.
                                            bundle.putInt("type", 2);
                                            System.out.println("-------bitRate:" + bitRate);
                                            bundle.putInt("bitRate", bitRate);
                                            intent.putExtras(bundle);
                                            // Set before startActivity so that a back press during
                                            // the launch only closes the dialog and does not
                                            // cancel the load.
                                            mvPlaybackStarted = true;
                                            context.startActivity(intent);
                                            // On success the loading dialog stays open;
                                            // MvProcessBroadcast or the back key closes it after
                                            // the player reports it has started.
                                            MusicPlayManager.getInstance(context).pause();
                                            if (networkEndInterface != null) {
                                                networkEndInterface.onEnd(url);
                                            }
                                        }
                                    } else {
                                        // With no URL at all, the toast comes first, then the
                                        // callback gets the empty or null url, then the dialog is
                                        // closed.
                                        AppUtils.showToast(context, "当前MV暂不支持播放");
                                        if (networkEndInterface != null) {
                                            networkEndInterface.onEnd(url);
                                        }
                                        if (!TextUtils.isEmpty(mvProgressDialogKey)) {
                                            DialogManager.closeDialog(mvProgressDialogKey);
                                            mvProgressDialogKey = null;
                                        }
                                    }

                                }
                            }

                            @Override
                            public void networkError(Object cmd, String errCode, String errInfo) {
                                if (PatchProxy.proxy(new Object[]{cmd, errCode, errInfo}, this, changeQuickRedirect, false, 17973, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                // On failure the spinner is closed first; when the command is a
                                // CmdGetMvUrl its resInfo is shown and the callback gets "".
                                super.networkError(cmd, errCode, errInfo);
                                if (!TextUtils.isEmpty(mvProgressDialogKey)) {
                                    DialogManager.closeDialog(mvProgressDialogKey);
                                    mvProgressDialogKey = null;
                                }
                                if (cmd instanceof CmdGetMvUrl) {
                                    CmdGetMvUrl cmdGetMvUrl = (CmdGetMvUrl) cmd;
                                    AppUtils.showToast(context, cmdGetMvUrl.response.resInfo);
                                    if (networkEndInterface != null) {
                                        networkEndInterface.onEnd("");
                                    }
                                }
                            }

                        });
            }

        }.execute();
    }

    /**
     * 打开视频播放界面(通过DownloadInfo等本地数据)
     */
    public static void openMv(final Context mvContext, final JSONObject jobject) {
        // Opens an MV using only local data: either a downloaded file from the database or the
        // URLs already inside jobject. No request is sent, no loading dialog appears and no
        // loading flags change. The player is started and music paused, unless both URLs are
        // empty.
        if (PatchProxy.proxy(new Object[]{mvContext, jobject}, null, changeQuickRedirect, true, 17933, new Class[]{Context.class, JSONObject.class}, Void.TYPE).isSupported) {
            return;
        }

        // 判断mv是否已经下载 到數據庫查找
        DefaultDAO defaultDAO = new DefaultDAO(mvContext);
        List<DownloadInfo> list = defaultDAO.queryToModel(DownloadInfo.class, true, "resID = ? and resType = ?", new String[]{"" + JSONUtil.getLong(jobject, "resId", 0), "6"}, "");
        if (list != null && list.size() > 0
                && FileUtil.fileExists(list.get(0).savePath)) {
            DownloadInfo info = list.get(0);
            Intent intent = new Intent(mvContext, VideoIjkPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mvName", info.musicName);
            bundle.putString("mvSinger", info.artist);
            bundle.putLong("resId", info.resID);
            bundle.putLong("parentId", info.parentId);
            bundle.putString("mvPath", info.savePath);
            bundle.putBoolean("localMv", true);
            intent.putExtras(bundle);
            mvContext.startActivity(intent);
            MusicPlayManager.getInstance(mvContext).pause();
            return;
        }

        if (!NetworkUtil.isNetworkConnectivity(mvContext)) {
            showToast(mvContext, "当前无网络, 无法播放。");
            return;
        }

        // Name, singer and IDs come from the JSON with 未知 and 0 as defaults, unlike the local
        // path, which takes them from the download row.
        Intent intent = new Intent(mvContext, VideoIjkPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mvName", JSONUtil.getString(jobject, "resName", "未知"));
        bundle.putString("mvSinger", JSONUtil.getString(jobject, "singer", "未知"));
        bundle.putLong("resId", JSONUtil.getLong(jobject, "resId", 0));
        bundle.putLong("parentId", JSONUtil.getLong(jobject, "parentId", 0));
        // Maps the JSON bitRate to the player's type: 0 → 3, 1 → 2, and 2, a missing value (-1) or
        // any other number → 1.
        int value = JSONUtil.getInt(jobject, "bitRate", -1);
        bundle.putInt("type",
                value == 0 ? 3 : value == 1 ? 2 : value == 2 ? 1 : 1);
        String url = JSONUtil.getString(jobject, "url", null);
        String mvsectionurl = JSONUtil.getString(jobject, "mvsectionurl", null);
        // Both URLs empty gives only a toast: no activity and no pause.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(mvsectionurl)) {
            showToast(mvContext, "当前MV暂不支持播放");
        } else {
            // Same choice as the network path: full URL when the proxy is on or no section URL
            // exists, otherwise the section URL. With the proxy on and an empty full URL, mvPath
            // is not put in the bundle at all.
            if (IMProxyUtil.getInstance().isUsingProxy() || TextUtils.isEmpty(mvsectionurl)) {
                if (!TextUtils.isEmpty(url)) {
                    bundle.putString("mvPath", url);
                }
            } else {
                bundle.putString("mvPath", mvsectionurl);
            }
            // The raw JSON bit rate, -1 when missing, is passed along next to the mapped type.
            bundle.putInt("bitRate", JSONUtil.getInt(jobject, "bitRate", -1));
            intent.putExtras(bundle);
            mvContext.startActivity(intent);
            MusicPlayManager.getInstance(mvContext).pause();
        }
    }

    public static void getMvUrl(final Activity activity, Long resId, Long parentId, int bitRate, final MvNetworkEndInterface networkEndInterface) {
        // Fetches the URL of one MV at the given bit rate with source "player" and hands it to
        // networkEndInterface. resId and parentId are unboxed, so they must not be null. A loading
        // dialog is shown on the activity and closed in either callback once a CmdGetMvUrl
        // arrives.
        if (PatchProxy.proxy(new Object[]{activity, resId, parentId, new Integer(bitRate), networkEndInterface}, null, changeQuickRedirect, true, 17934, new Class[]{Activity.class, Long.class, Long.class, Integer.TYPE, MvNetworkEndInterface.class}, Void.TYPE).isSupported) {
            return;
        }
        CmdGetMvUrl cmdGetMvUrl = new CmdGetMvUrl();

        cmdGetMvUrl.request.resId = resId.longValue();
        cmdGetMvUrl.request.parentId = parentId.longValue();
        cmdGetMvUrl.request.source = "player";
        cmdGetMvUrl.request.bitRate = bitRate;
        // The key stays in a local final instead of mvProgressDialogKey, so this lookup cannot
        // close or be closed by an openMv dialog.
        final String progressKey = DialogManager.showProgressDialog(activity, "正在加载中...", null);
        NetworkManager.getInstance().connector(activity, cmdGetMvUrl,
                new QuietHandler(activity) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object cmd) {
                        if (!PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 17974, new Class[]{Object.class}, Void.TYPE).isSupported && (cmd instanceof CmdGetMvUrl)) {
                            DialogManager.closeDialog(progressKey);
                            CmdGetMvUrl cmdGetMvUrl = (CmdGetMvUrl) cmd;

                            String mvUrl = cmdGetMvUrl.response.mvUrl;
                            // An empty URL shows a toast, but the callback below still receives
                            // the empty value.
                            if (TextUtils.isEmpty(mvUrl)) {
                                AppUtils.showToast(activity, "无效mv地址!");
                            }
                            if (networkEndInterface != null) {
                                networkEndInterface.onEnd(mvUrl);
                            }
                        }
                    }

                    @Override
                    public void networkError(Object cmd, String errCode,
                                             String errInfo) {
                        if (!PatchProxy.proxy(new Object[]{cmd, errCode, errInfo}, this, changeQuickRedirect, false, 17975, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            DialogManager.closeDialog(progressKey);
                            if (cmd instanceof CmdGetMvUrl) {
                                CmdGetMvUrl cmdGetMvUrl = (CmdGetMvUrl) cmd;

                                AppUtils.showToast(activity,
                                        cmdGetMvUrl.response.resInfo);
                                if (networkEndInterface != null) {
                                    networkEndInterface.onEnd("");
                                }
                            }
                        }
                    }
                });

    }

    /**
     * 开输入
     */
    public static void openInputKeyboard(Context context, View editView) {
        // Requests the soft keyboard for editView with flags 0. A null editView does nothing, and
        // errors are logged.
        if (PatchProxy.proxy(new Object[]{context, editView}, null, changeQuickRedirect, true, 17935, new Class[]{Context.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (context == null) {
                Log.e("AppUtils", "hideInputKeyboard context is NULL");
                return;
            }

            InputMethodManager imManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (editView != null) {
                imManager.showSoftInput(editView, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏输入
     */
    public static void hideInputKeyboard(Activity activity) {
        // Hides the keyboard using the window token of the activity's decor view. peekDecorView
        // returns null before the decor exists and does not create it. A view without a token is
        // not attached, so there is nothing to hide.
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 17936, new Class[]{Activity.class}, Void.TYPE).isSupported || activity == null) {
            return;
        }
        try {
            View view = activity.getWindow().peekDecorView();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager imManager = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏输入
     */
    public static void hideInputKeyboard(Context context, View editView) {
        // Hides the keyboard for a given view. A null editView throws inside the try and is only
        // logged.
        if (PatchProxy.proxy(new Object[]{context, editView}, null, changeQuickRedirect, true, 17937, new Class[]{Context.class, View.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context == null) {
            Log.e("AppUtils", "hideInputKeyboard context is NULL");
            return;
        }

        try {
            InputMethodManager imManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hide the keyboard however it was opened.
            imManager.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示软键盘
     *
     * @param context
     */
    public static void showInputKeyboard(Context context) {
        // toggleSoftInput flips the keyboard state: it shows the keyboard when hidden and hides it
        // when already shown, so calling this twice leaves it as it was.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17938, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context == null) {
            Log.e("AppUtils", "showInputKeyboard context is NULL");
            return;
        }

        try {
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 音乐报错弹出框
     *
     * @param mContext
     */
    public static void showMusicErrorDialog(final Context mContext) {
        // Shows the song error-report dialog with six single-choice options and a free-text field.
        // On submit it sends the current track's ID, name, singer, client ID, chosen error type
        // and text to the server. Nothing is sent when no track URL is playing, when the current
        // model is missing or has resID 0, or when no option is chosen.
        if (PatchProxy.proxy(new Object[]{mContext}, null, changeQuickRedirect, true, 17939, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        LayoutInflater lf = LayoutInflater.from(mContext);
        View moreView = lf.inflate(R.layout.dialog_music_advise, null);
        LinearLayout music_ll = (LinearLayout) moreView.findViewById(R.id.music_ll);
        LinearLayout lrc_ll = (LinearLayout) moreView.findViewById(R.id.lrc_ll);
        LinearLayout album_ll = (LinearLayout) moreView.findViewById(R.id.album_ll);
        LinearLayout audio_ll = (LinearLayout) moreView.findViewById(R.id.audio_ll);
        LinearLayout time_ll = (LinearLayout) moreView.findViewById(R.id.time_ll);
        LinearLayout quality_ll = (LinearLayout) moreView.findViewById(R.id.quality_ll);

        final IconCheckBox music_checkbox = (IconCheckBox) moreView.findViewById(R.id.music_checkbox);
        final IconCheckBox lrc_checkbox = (IconCheckBox) moreView.findViewById(R.id.lrc_checkbox);
        final IconCheckBox audio_checkbox = (IconCheckBox) moreView.findViewById(R.id.audio_checkbox);
        final IconCheckBox album_checkbox = (IconCheckBox) moreView.findViewById(R.id.album_checkbox);
        final IconCheckBox time_checkbox = (IconCheckBox) moreView.findViewById(R.id.time_checkbox);
        final IconCheckBox quality_checkbox = (IconCheckBox) moreView.findViewById(R.id.quality_checkbox);
        final EditText more_advise_edit = (EditText) moreView.findViewById(R.id.more_advise_edit);

        // The same listener serves each checkbox and its row, so tapping either the box or the row
        // selects that option and clears the other five.
        final View.OnClickListener listener = new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 17976, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                int viewId = v.getId();
                if (viewId == R.id.music_checkbox || viewId == R.id.music_ll) {
                    music_checkbox.setChecking(true);
                    lrc_checkbox.setChecking(false);
                    audio_checkbox.setChecking(false);
                    album_checkbox.setChecking(false);
                    time_checkbox.setChecking(false);
                    quality_checkbox.setChecking(false);
                } else if (viewId == R.id.lrc_checkbox || viewId == R.id.lrc_ll) {
                    lrc_checkbox.setChecking(true);
                    music_checkbox.setChecking(false);
                    audio_checkbox.setChecking(false);
                    album_checkbox.setChecking(false);
                    time_checkbox.setChecking(false);
                    quality_checkbox.setChecking(false);
                } else if (viewId == R.id.audio_checkbox || viewId == R.id.audio_ll) {
                    audio_checkbox.setChecking(true);
                    music_checkbox.setChecking(false);
                    lrc_checkbox.setChecking(false);
                    album_checkbox.setChecking(false);
                    time_checkbox.setChecking(false);
                    quality_checkbox.setChecking(false);
                } else if (viewId == R.id.album_checkbox || viewId == R.id.album_ll) {
                    album_checkbox.setChecking(true);
                    music_checkbox.setChecking(false);
                    lrc_checkbox.setChecking(false);
                    audio_checkbox.setChecking(false);
                    time_checkbox.setChecking(false);
                    quality_checkbox.setChecking(false);
                } else if (viewId == R.id.time_checkbox || viewId == R.id.time_ll) {
                    time_checkbox.setChecking(true);
                    music_checkbox.setChecking(false);
                    lrc_checkbox.setChecking(false);
                    audio_checkbox.setChecking(false);
                    album_checkbox.setChecking(false);
                    quality_checkbox.setChecking(false);
                } else if (viewId == R.id.quality_checkbox || viewId == R.id.quality_ll) {
                    quality_checkbox.setChecking(true);
                    time_checkbox.setChecking(false);
                    music_checkbox.setChecking(false);
                    lrc_checkbox.setChecking(false);
                    audio_checkbox.setChecking(false);
                    album_checkbox.setChecking(false);
                }
            }
        };

        // Both the checkbox and its containing row receive the listener, so the whole row is
        // tappable.
        music_checkbox.setOnClickListener(listener);
        lrc_checkbox.setOnClickListener(listener);
        audio_checkbox.setOnClickListener(listener);
        album_checkbox.setOnClickListener(listener);
        time_checkbox.setOnClickListener(listener);
        quality_checkbox.setOnClickListener(listener);
        music_ll.setOnClickListener(listener);
        lrc_ll.setOnClickListener(listener);
        audio_ll.setOnClickListener(listener);
        album_ll.setOnClickListener(listener);
        time_ll.setOnClickListener(listener);
        quality_ll.setOnClickListener(listener);

        DialogManager.showDialog(mContext, "报错", moreView, "提交",
                new DialogManager.IClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public boolean click(Dialog dialog, View view) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, view}, this, changeQuickRedirect, false, 17977, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }
                        // With no URL playing, the click returns true without sending anything or
                        // showing a message.
                        String url = MusicPlayerServiceManager.getMusicUrl();
                        if (TextUtils.isEmpty(url))
                            return true;
                        MusicPlayManager musicPlayManager = MusicPlayManager.getInstance(mContext);
                        PlayModel currentModel = musicPlayManager.getPlayModel();
                        // A resID of 0 marks a track outside the catalogue, which cannot be
                        // reported.
                        if (currentModel == null || currentModel.resID == 0) {
                            AppUtils.showToast(mContext, "当前资源非曲库资源");
                            return true;
                        }
                        CmdSendSongErrorInfo cmd = new CmdSendSongErrorInfo();
                        cmd.request.resId = currentModel.resID;
                        cmd.request.song = currentModel.musicName;
                        cmd.request.singer = currentModel.songerName;
                        cmd.request.clientId = ImusicApplication.getuiClientId;

                        // Codes by option: music 1, audio 2, album 3, lyrics 4, time 5, quality 6.
                        // The listener keeps one option checked, so the order of these checks does
                        // not change the result.
                        String type = "";
                        if (music_checkbox.isChecked()) {
                            type = "1";
                        } else if (audio_checkbox.isChecked()) {
                            type = "2";
                        } else if (album_checkbox.isChecked()) {
                            type = "3";
                        } else if (lrc_checkbox.isChecked()) {
                            type = "4";
                        } else if (time_checkbox.isChecked()) {
                            type = "5";
                        } else if (quality_checkbox.isChecked()) {
                            type = "6";
                        }

                        // With nothing selected the click returns false after the warning toast;
                        // every other path returns true.
                        if (TextUtils.isEmpty(type)) {
                            AppUtils.showToastWarn(mContext, "请选择需要报错的选项");
                            return false;
                        }

                        cmd.request.errorType = type;
                        // The free text is sent as typed, including an empty string.
                        cmd.request.errorDesc = more_advise_edit.getText().toString();

                        NetworkManager.getInstance().connector(mContext,
                                cmd, new QuietHandler(mContext) {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void networkEnd(Object cmd) {
                                        if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 17978, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        AppUtils.showToastOK(context, "发送成功");
                                    }

                                    @Override
                                    public void networkError(Object cmd, String errCode, String errInfo) {
                                        if (PatchProxy.proxy(new Object[]{cmd, errCode, errInfo}, this, changeQuickRedirect, false, 17979, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                            return;
                                        }
                                        super.networkError(cmd, errCode, errInfo);
                                        // Only error code "1" shows the server's own message,
                                        // falling back to the generic text when errInfo is null.
                                        if ("1".equals(errCode)) {
                                            AppUtils.showToast(context, errInfo == null ? "发送失败，请重试" : errInfo);
                                        } else {
                                            AppUtils.showToast(context, "发送失败，请重试");
                                        }
                                    }
                                });
                        return true;
                    }
                }, "取消", null, null);

    }

    /**
     * 获取格式化的手机号
     *
     * @param phone
     * @return
     */
    public static String getFormatPhone(String phone) {
        // Masks the middle four characters of an 11-character string: "13812345678" becomes
        // "138****5678". Null or any other length comes back unchanged, and the characters are not
        // checked to be digits.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{phone}, null, changeQuickRedirect, true, 17940, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (phone != null && phone.length() == 11)
            return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
        else
            return phone;
    }

    /**
     * 获取以空格隔开的手机号
     *
     * @param phone
     * @return
     */
    public static String getFormatPhoneWithSpace(String phone) {
        // Same masking with spaces around the stars: "13812345678" becomes "138 **** 5678"; other
        // lengths and null come back unchanged.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{phone}, null, changeQuickRedirect, true, 17941, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (phone != null && phone.length() == 11)
            return phone.substring(0, 3) + " **** " + phone.substring(7, 11);
        else
            return phone;
    }

    public static void setLastPage(Context context, int type) {
        // Stores the page number under "LASTPAGE" in the preference file named after the package;
        // commit writes synchronously before returning.
        if (PatchProxy.proxy(new Object[]{context, new Integer(type)}, null, changeQuickRedirect, true, 17942, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
                context.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        sp.edit().putInt("LASTPAGE", type).commit();
    }

    public static int getLastPage(Context context) {
        // Returns the stored page, or 1 when none has been saved.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17943, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        SharedPreferences sp = context.getSharedPreferences(
                context.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        return sp.getInt("LASTPAGE", 1);
    }

    /**
     * 保存最后的播放器
     *
     * @param context
     * @param type
     */
    public static void setLastPlayer(Context context, int type) {
        // Stores the player type under "LASTPLAYER" and updates the in-memory cache, so
        // getLastPlayer returns the new value at once.
        if (PatchProxy.proxy(new Object[]{context, new Integer(type)}, null, changeQuickRedirect, true, 17944, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
                context.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        sp.edit().putInt("LASTPLAYER", type).commit();

        lastPlayerValue = type;
        // Each player change also sets "carmode" under the "drivemode" configuration to false
        // through SharedPreferencesUtil.
        SharedPreferencesUtil.setConfig(context, "drivemode", "carmode", false);
    }

    /**
     * 获取最后的播放器类型
     *
     * @param context
     * @return
     */
    public static int getLastPlayer(Context context) {
        // Returns the cached player type. The preference is read only the first time, with a
        // default of 100. If that read throws, lastPlayerLoaded stays false, the current cached
        // value is returned and the read is tried again on the next call.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17945, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        try {
            // 首次调用时从SP读取并缓存
            if (!lastPlayerLoaded) {
                // Reads the same package-named preference file that setLastPlayer writes.
                lastPlayerValue = context.getSharedPreferences(context.getApplicationContext().getPackageName(),
                                Context.MODE_PRIVATE).getInt("LASTPLAYER", 100);
                lastPlayerLoaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lastPlayerValue;
    }

    /**
     * 应用是否在后台
     *
     * @param context
     * @return
     */
    public static boolean isApplicationAtBackground(final Context context) {
        // Looks at the top activity of the most recent task; the app counts as in the background
        // when that activity belongs to another package. An empty or null task list gives false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17946, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName topActivity = tasks.get(0).topActivity;
        // Only the package name is compared, so any activity of this app on top counts as
        // foreground.
        if (!topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 当前线程是否是主线程
     *
     * @return
     */
    public static boolean isMainThread() {
        // Compares thread IDs instead of loopers; a thread with its own looper still counts as a
        // worker thread.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17947, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        long curr = Thread.currentThread().getId();
        long main = Looper.getMainLooper().getThread().getId();
        if (curr != main) {
            return false;
        }
        return true;
    }

    /**
     * 当前播放界面是否在Activity栈顶
     *
     * @param context
     * @return
     */
    public static boolean isPlayerActivityAtTopStack(Context context) {
        // Reads the top activity of the most recent task and compares its class name exactly with
        // the player screen. An empty task list (IndexOutOfBoundsException), a null component or
        // any other failure is logged and gives false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17948, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runingTaskInfo = list.get(0);
            ComponentName componentName = runingTaskInfo.topActivity;
            if (TextUtils.isEmpty(componentName.getClassName())) {
                return false;
            }
            if (componentName.getClassName().equals("com.telmerex.imusic.controller.PlayerActivity")) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 锁屏界面是否在Activity栈顶
     *
     * @param context
     * @return
     */
    public static boolean isLockActivityAtTopStack(Context context) {
        // Same top-of-stack test, matching the lock-screen activity class name exactly; failures
        // give false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17949, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runingTaskInfo = list.get(0);
            ComponentName componentName = runingTaskInfo.topActivity;
            if (TextUtils.isEmpty(componentName.getClassName())) {
                return false;
            }
            if (componentName.getClassName().equals("com.telmerex.imusic.lockScreen.LockActivity")) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 播放VideoActivity是否在Activity栈顶
     *
     * @param context
     * @return
     */
    public static boolean isVideoActivityAtTopStack(Context context) {
        // Same test for VideoIjkPlayerActivity; the name is written as a string, so a renamed
        // class would no longer match.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17950, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runingTaskInfo = list.get(0);
            ComponentName componentName = runingTaskInfo.topActivity;
            if (TextUtils.isEmpty(componentName.getClassName())) {
                return false;
            }
            if (componentName.getClassName().equals("com.telmerex.imusic.mv.VideoIjkPlayerActivity")) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * K歌详情界面是否在Activity栈顶
     *
     * @param context
     * @return
     */
    public static boolean isKSongDetailsActivityAtTopStack(Context context) {
        // Same test for the karaoke details activity; failures give false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17951, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runingTaskInfo = list.get(0);
            ComponentName componentName = runingTaskInfo.topActivity;
            if (TextUtils.isEmpty(componentName.getClassName())) {
                return false;
            }
            if (componentName.getClassName().equals("com.telmerex.imusic.ksong.KSongDetailsActivity")) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 录音界面是否在Activity栈顶
     *
     * @param context
     * @return
     */
    public static boolean isKSongRecordFragmentAtTopStack(Context context) {
        // Same test, comparing against KSongRecordActivity rather than a fragment class.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17952, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo runingTaskInfo = list.get(0);
            ComponentName componentName = runingTaskInfo.topActivity;
            if (TextUtils.isEmpty(componentName.getClassName())) {
                return false;
            }
            if (componentName.getClassName().equals("com.telmerex.imusic.ksong.KSongRecordActivity")) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 软件包是否存在
     */
    public static boolean isPackageExists(Context context, String packageName) {
        // Walks every installed application and compares package names exactly. This lists all
        // packages, unlike checkInstalled, which looks up one name. A null packageName never
        // matches, and failures give false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true, 17953, new Class[]{Context.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
            for (ApplicationInfo info : packages) {
                if (info.packageName.equals(packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否是WIFI
     */
    public static boolean isWifi(Context context) {
        // True only when the active network exists and its type is TYPE_WIFI; no connection,
        // mobile data or an exception all give false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17954, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置URL的代理域名
     */
    public static String setUrlDomainProxy(String originUrl) {
        // Rewrites an image URL to go through the fixed photo proxy prefix. It returns the input
        // unchanged when the app's own proxy is on, "" for empty input, and the input unchanged
        // when it already starts with the proxy prefix. Otherwise the scheme is removed, dots in
        // the host become underscores, the sid parameter is appended, and the result is
        // URL-encoded and prefixed.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{originUrl}, null, changeQuickRedirect, true, 17955, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // When IMProxyUtil is using its proxy, URLs pass through unchanged, even empty ones.
        if (IMProxyUtil.getInstance().isUsingProxy())
            return originUrl;

        if (TextUtils.isEmpty(originUrl))
            return "";

        // This check keeps an already rewritten URL from being wrapped a second time.
        if (originUrl.contains("http://photo-proxy.example/order/sdmain-")) {
            return originUrl;
        } else {
            try {
                originUrl = originUrl.replace("http://", "");
                originUrl = originUrl.replace("https://", "");
                String domai = originUrl.substring(0, originUrl.indexOf("/") + 1);
                // Continuing the example: "img.a.com/p/1.jpg" becomes "img_a_com/p/1.jpg"; dots in
                // the path are kept.
                originUrl = originUrl.replace(domai, domai.replace(".", "_"));
                // With sid config 5, the example becomes "img_a_com/p/1.jpg?itingsid=5" before
                // encoding.
                originUrl += addUrlDomainProxySid(originUrl);
                return "http://photo-proxy.example/order/sdmain-" + URLEncoderURI.encode(originUrl, "UTF-8");
            } catch (Exception e) {
                // If encoding throws, the prefix is put in front of the partly processed URL
                // without encoding it.
                originUrl = "http://photo-proxy.example/order/sdmain-" + originUrl;
                e.printStackTrace();
                return originUrl;
            }
        }
    }

    /**
     * 添加代理节点参数sid
     */
    public static String addUrlDomainProxySid(String proxyUrl) {
        // Returns only the suffix to append, not the full URL. With sid config 7, "x/y?a=1" gives
        // "&itingsid=7" and "x/y" gives "?itingsid=7". An empty URL, or one that already contains
        // itingsid=, gives "". A missing sid config gives 0.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{proxyUrl}, null, changeQuickRedirect, true, 17956, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        String sid = "";
        if (!TextUtils.isEmpty(proxyUrl) && !proxyUrl.contains("itingsid=")) {
            //根据配置信息添加代理地址
            int sidParameter = NetConfig.getIntConfig("sid", 0);
            // The separator is chosen by whether a query string already exists, so the suffix
            // joins the URL correctly.
            if (proxyUrl.contains("?")) {
                sid = "&itingsid=" + sidParameter;
            } else {
                sid = "?itingsid=" + sidParameter;
            }
        }
        return sid;
    }

    /**
     * True only for the two message-center activities; unlike most methods here it has no
     * PatchProxy check.
     */
    public static boolean fitSoftInputLayout(Context context) {
        if (context instanceof MsgCateActivity || context instanceof MsgChatListActivity)
            return true;
        return false;
    }

    /**
     * 弱密码判断(全部相同 and 顺序或者逆序)
     */
    public static boolean isWeakPassword(String psssword) {
        // Treats a password as weak when it is null, has at most one character, repeats a single
        // character, or is a digit string without a leading '0' that rises or falls by exactly 1
        // at every step. Examples: "aaaa", "1234", "4321" and "12" are weak; "1232", "0123" and
        // "12a4" are not.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{psssword}, null, changeQuickRedirect, true, 17957, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Empty, null and one-character inputs count as weak before any other test.
        if (psssword == null || psssword.length() <= 1) {
            return true;
        }
        int len = psssword.length();
        // The loop breaks at the first differing pair; it reaches i == len-2 only when every pair
        // matched, so "7777" is weak here while "7787" goes on to the next test.
        for (int i = 0; i < len - 1; i++) {
            if (psssword.charAt(i) != psssword.charAt(i + 1))
                break;
            if (i == len - 2)
                return true;
        }
        // The sequence test below is for digit strings only; a mixed string that is not a single
        // repeated character counts as strong.
        if (!TextUtils.isDigitsOnly(psssword))
            return false;

        // A leading '0' counts as strong, so "0123" is not weak.
        if (psssword.charAt(0) == '0')
            return false;
        int len2 = psssword.length();
        int count = 0;
        // count adds +1 for each rising step and -1 for each falling one. Rising passwords need
        // count == i+1 at every step and falling ones count == -(i+1), so one step in the other
        // direction fails. Example "1232": after three steps count is 1, not -3, so the result is
        // false.
        for (int i = 0; i < len2 - 1; i++) {
            if (psssword.charAt(i + 1) - psssword.charAt(i) == 1) {
                count++;
                if (count == i + 1) {
                    continue;
                } else {
                    return false;
                }
            } else if (psssword.charAt(i + 1) - psssword.charAt(i) == -1) {
                count--;
                if (count == 0 - (i + 1)) {
                    continue;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }


    /**
     * 设置喜马拉雅 http 代理
     *
     * @param context
     */
    public static void setXimalayaHttpConfig(final Context context) {
        // Routes the Ximalaya SDK through an HTTP proxy built from the proxy_host, proxy_port and
        // proxy_authorization configs, with 20-second connect and read timeouts. If any of the
        // three configs is empty it returns and the SDK config is left alone. proxy_port must
        // parse as an int, or NumberFormatException reaches the caller.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17958, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        String proxyHost = NetConfig.getStringConfig("proxy_host", "");
        String proxyPort = NetConfig.getStringConfig("proxy_port", "");
        String proxyAuthorization = NetConfig.getStringConfig("proxy_authorization", "");
        if (TextUtils.isEmpty(proxyHost) || TextUtils.isEmpty(proxyPort) || TextUtils.isEmpty(proxyAuthorization)) {
            return;
        }

        Config httpConfig = new Config();
        httpConfig.useProxy = true;
        httpConfig.proxyHost = proxyHost;
        // The port is parsed only after the empty checks, so a missing port returns quietly
        // instead of throwing.
        httpConfig.proxyPort = Integer.parseInt(proxyPort);
        httpConfig.connectionTimeOut = 1000 * 20;
        httpConfig.readTimeOut = 1000 * 20;

        long currentTime = System.currentTimeMillis();
        if (currentTime < NetworkManager.iTingServer_authorizetime) {
            currentTime = NetworkManager.iTingServer_authorizetime;
        }
        String authorizeTime = String.valueOf(currentTime / 1000);
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // The identity is the logged-in user's mobile number, or the device IMSI from NetConfig
        // when there is no user or no number.
        String mobile = (userInfo == null || TextUtils.isEmpty(userInfo.mobile)) ? NetConfig.getIMSI(context) : userInfo.mobile;
        // The authorization is three '|'-separated fields: a fixed leading field, the uidEncrypt
        // result for that identity, and the configured proxy authorization.
        String authorizationEncrypt = "0000|" + ITingXimalayaConfig.uidEncrypt(mobile)
                + "|" + proxyAuthorization;
        httpConfig.authorization = authorizationEncrypt;
        CommonRequest.getInstanse().setHttpConfig(httpConfig);
    }

    /**
     * Detects YunOS through the hidden SystemProperties class. It returns true when
     * ro.yunos.version is non-blank or the java.vm.name property contains "lemur". If reflection
     * fails, both values stay null and the result is false.
     */
    public static boolean isYunOS() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17959, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        String yunos_os_version = null;
        String vmName = null;
        try {
            Class<?> systemProperties_cls = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties_cls.getMethod("get", new Class[]{String.class});
            // Both properties are read through SystemProperties.get, which returns "" rather than
            // null for unset keys, so the trim().length() test is what rejects them.
            yunos_os_version = (String) getMethod.invoke(null, "ro.yunos.version");
            //获取虚拟机属性名称：lemur 为 yunos os 虚拟机
            vmName = (String) getMethod.invoke(null, "java.vm.name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ((vmName != null && vmName.toLowerCase().contains("lemur")) || (yunos_os_version != null && yunos_os_version.trim().length() > 0));
    }

    /**
     * 默认状态栏标题/子标题样式
     */
    public static void initNotificationDefaultStyleParams() {
        // Finds the device's default notification title and subtitle style. It builds a throwaway
        // notification with marker texts, applies its contentView to a LinearLayout, and searches
        // the inflated views for the markers; the colors and sizes found are kept in the notify*
        // fields that initNotification applies. A null contentView or any failure is caught, and
        // the fields then stay null.
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17960, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // The check skips the work after the first attempt and when the application instance
            // is missing; the finally block marks the attempt as done either way.
            if (!notificationStyleInitialized && ImusicApplication.getInstence() != null) {
                Notification.Builder notificationBuilder = new Notification.Builder(ImusicApplication.getInstence());
                notificationBuilder.setContentTitle("NOTIFICATION_TITLE");
                notificationBuilder.setContentText("NOTIFICATION_SUBTITLE");
                Notification notification = notificationBuilder.build();

                LinearLayout testView = new LinearLayout(ImusicApplication.getInstence());
                // apply inflates the system's standard layout into real views, whose TextViews
                // carry the theme's actual colors and sizes.
                ViewGroup mainViewGroup = (ViewGroup) notification.contentView.apply(ImusicApplication.getInstence(), testView);

                captureNotificationTextStyle(mainViewGroup);

                // The inflated views are only needed long enough to read their style, so they are
                // removed at once.
                mainViewGroup.removeAllViews();
            }
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // Runs even after an Error, so a device where the capture fails does not retry it on
            // every initNotification.
            notificationStyleInitialized = true;
        }
    }

    /**
     * 抓取标题/子标题样式，递归遍历
     */
    private static boolean captureNotificationTextStyle(final ViewGroup viewGroup) {
        // Searches the tree depth-first for the TextViews showing the marker strings and records
        // their default text color and pixel size. A match found directly in viewGroup records its
        // style and returns true, ending the scan of that group. Return values of nested calls are
        // ignored, so the loop continues after a child group has been searched.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{viewGroup}, null, changeQuickRedirect, true, 17961, new Class[]{ViewGroup.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (textView.getText() != null) {
                    if ("NOTIFICATION_TITLE".equals(textView.getText().toString())) {
                        // 取得标题文字颜色和字体大小
                        if (textView.getTextColors() != null) {
                            notifyTitleColor = textView.getTextColors().getDefaultColor();

                            // A size is kept only when positive; the color is recorded whenever
                            // getTextColors is non-null.
                            if (textView.getTextSize() > 0) {
                                notifyTitleSize = textView.getTextSize();
                            }
                        }
                        return true;
                    } else if ("NOTIFICATION_SUBTITLE".equals(textView.getText().toString())) {
                        // 取得正文文字颜色和字体大小
                        if (textView.getTextColors() != null) {
                            notifySubtitleColor = textView.getTextColors().getDefaultColor();

                            if (textView.getTextSize() > 0) {
                                notifySubtitleSize = textView.getTextSize();
                            }
                        }
                        return true;
                    }
                }
            } else if (child instanceof ViewGroup) {
                // Nested groups are searched recursively because the standard layout places the
                // title and text inside inner containers.
                captureNotificationTextStyle((ViewGroup) child);
            }
        }
        return false;
    }


    /**
     * Logged in means the user info exists and loginAccountId is non-null and greater than 0.
     */
    public static boolean isUserLogin() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 17962, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();

        return (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0);
    }


    /**
     * True only when a user is logged in (as in isUserLogin) and userId equals that user's
     * memberId exactly; an empty or null userId gives false.
     */
    public static boolean isUserEqualMe(String userId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{userId}, null, changeQuickRedirect, true, 17963, new Class[]{String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();

        return !(userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) && (userId != null && userId.equals(userInfo.memberId));
    }


    /**
     * 保存的最后一次打开的页面是否是我的
     * true 我的,  false 为其他
     *
     * @param context
     * @return
     */
    public static boolean isLastPageTheMine(Context context) {
        // Reads "LastPageIsMine" from the package-named preference file; a missing key or any
        // exception gives false.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17964, new Class[]{Context.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean lastPageIsMine = false;
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    context.getApplicationContext().getPackageName(),
                    Context.MODE_PRIVATE);
            lastPageIsMine = sp.getBoolean("LastPageIsMine", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastPageIsMine;
    }


    /**
     * 设置最后一次打开的页面是否是我的
     * true 我的,  false 为其他
     *
     * @param context
     * @param isMine
     */
    public static void setLastPageTheMine(Context context, boolean isMine) {

        // Stores the flag in the same file that isLastPageTheMine reads. A null context or null
        // application context skips the write.
        if (PatchProxy.proxy(new Object[]{context, new Byte(isMine ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 17965, new Class[]{Context.class, Boolean.TYPE}, Void.TYPE).isSupported || context == null
                || null == context.getApplicationContext()) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(
                context.getApplicationContext().getPackageName(),
                Context.MODE_PRIVATE);
        sp.edit().putBoolean("LastPageIsMine", isMine).commit();
    }

    /**
     * MV播放界面启动后关闭加载对话框
     */
    public static class MvProcessBroadcast extends BroadcastReceiver {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Closes the MV loading dialog once the video player sends the
         * "com.telmerex.imusic.mvprocessbroadcast" broadcast with extra STARED equal to "STARED".
         * intent.getExtras() is dereferenced, so a broadcast with that action must carry extras.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 17980, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                return;
            }
            // Both the action and the extra must match. The dialog is closed only when a key is
            // stored, and the key is then cleared so other paths do not close it again.
            if ("com.telmerex.imusic.mvprocessbroadcast".equals(intent.getAction()) && "STARED".equals(intent.getExtras().getString("STARED"))) {
                if (!TextUtils.isEmpty(mvProgressDialogKey)) {
                    DialogManager.closeDialog(mvProgressDialogKey);
                    mvProgressDialogKey = null;
                }
            }
        }
    }

}
