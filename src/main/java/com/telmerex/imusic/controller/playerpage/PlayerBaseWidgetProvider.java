/*
 * Home-screen player widget base that turns button broadcasts into commands on a
 * WidgetDesktopManager and turns numbered messages from that manager into view updates that
 * subclasses draw. The action strings are read from app resources when the class loads, so the
 * application instance must already exist at that point. Both onUpdate and onReceive record the
 * context and lazily create the manager, handing it mHandler. The manager then reports back
 * through that handler, and message 6 re-posts itself to form a periodic progress refresh.
 */
package com.telmerex.imusic.controller.playerpage;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.music.Status;
import com.fenberen.common.R;

import java.util.HashMap;

/**
 * 基本播放器桌面小部件
 */

public abstract class PlayerBaseWidgetProvider extends AppWidgetProvider {
    /*播放操作*/
    public static final String PLAY_ACTION = ImusicApplication.getInstence()
            .getResources().getString(R.string.widget_desktop_play);
    /*上一首操作*/
    public static final String PREV_ACTION = ImusicApplication.getInstence()
            .getResources().getString(R.string.widget_desktop_prev);
    /*下一首操作*/
    public static final String NEXT_ACTION = ImusicApplication.getInstence()
            .getResources().getString(R.string.widget_desktop_next);
    /*垃圾桶操作*/
    public static final String DELETE_ACTION = ImusicApplication.getInstence()
            .getResources().getString(R.string.widget_desktop_delete);
    /*收藏操作*/
    public static final String COLLECT_ACTION = ImusicApplication.getInstence()
            .getResources().getString(R.string.widget_desktop_collect);
    /*播放模式操作*/
    public static final String MODEL_ACTION = ImusicApplication.getInstence()
            .getResources().getString(R.string.widget_desktop_mode);

    public static  boolean isActivity = false;
    /**
     * Last context seen by onUpdate or onReceive; message 6 uses it to reach the manager, so it
     * must be set before that message is handled.
     */
    public Context mContext;
    /**
     * Stays null until the first onUpdate or onReceive, and onDisabled clears it again, so every
     * entry point calls initWidgetManager before using it.
     */
    WidgetDesktopManager desktopManager = null;

    /**
     * @return void
     * @Method initWidgetManager
     * @Description 初始化数据
     */
    private void initWidgetManager(Context context) {
        //数据交给Manager统一处理
        if (desktopManager == null) {
            desktopManager = WidgetDesktopManager.getInstance(context);
            // The manager gets this provider's main-thread handler, and its results come back as
            // messages 1 to 8 below.
            desktopManager.setmHandler(mHandler);
        }
    }

    @Override public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.mContext = context;
        initWidgetManager(context);
    }

    @Override public void onReceive(Context context, Intent intent) {
        // The superclass call routes the standard widget broadcasts to onUpdate and the other
        // callbacks first, and the custom action strings are checked afterwards.
        super.onReceive(context, intent);
        this.mContext = context;
        initWidgetManager(context);
        // The constant is on the left, so an intent with a null action matches no branch and
        // throws nothing.
        if (PLAY_ACTION.equals(intent.getAction())) {
            desktopManager.playMusic();
        }
        else if (PREV_ACTION.equals(intent.getAction())) {
            // Previous is ignored, with no analytics event, when getLastPlayer returns 110.
            if(AppUtils.getLastPlayer(mContext) != 110) {
                desktopManager.playPrev();
                CountlyAgent.onEvent(mContext,"activity_desktop_previous");
            }
        }
        else if (NEXT_ACTION.equals(intent.getAction())) {
            desktopManager.playNext();
            // Only next, previous and mode log analytics events; play, delete and collect do not.
            CountlyAgent.onEvent(mContext,"activity_desktop_next");
        }
        else if (DELETE_ACTION.equals(intent.getAction())) {
            desktopManager.deleteMusic();
        } else if (MODEL_ACTION.equals(intent.getAction())) {
            desktopManager.setPlayMode();//设置播放模式
            CountlyAgent.onEvent(mContext,"activity_desktop_mode");
        } else if (COLLECT_ACTION.equals(intent.getAction())) {
            desktopManager.fav();
        }
    }

    @Override public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override public void onDisabled(Context context) {
        super.onDisabled(context);
        // With the manager cleared, the next broadcast builds a new one and re-attaches a handler.
        desktopManager = null;
    }

    @Override public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }
    /**
     * Runs on the main looper, so subclasses can touch widget views from every case below.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PlayModel playModel = (PlayModel)msg.obj;
                    updatePlayModel(playModel);
                    break;
                case 2:
                    Status status = (Status)msg.obj;
                    updateStatus(status);
                    break;
                case 3://重新设置播放模式
                    // Unboxes msg.obj, so the sender must post an Integer; zero or negative values
                    // leave the icon unchanged.
                    int playMode = (Integer)msg.obj;
                    if(playMode > 0){
                        updateImageView(R.id.wiget_desktop_playmode, playMode);
                    }
                    break;
                case 4:
                    int collect = (Integer)msg.obj;
                    if(collect > 0){

                        updateImageView(R.id.wiget_desktop_collect, collect);
                    }
                    break;
                case 5:
                    HashMap<String, Integer> hashMap = (HashMap<String, Integer>)msg.obj;
                    // The update runs only when the map has a "progress" entry; its values are
                    // passed positionally as view id, max and progress.
                    if(hashMap.get("progress") != null){
                        int max = hashMap.get("max");
                        int progress = hashMap.get("progress");
                        updateProgress(R.id.wiget_desktop_progress, max, progress);
                    }
                    break;
                case 6:
                    //歌曲播放进度
                    WidgetDesktopManager.getInstance(mContext).updateMusicProgress();
                    // Re-posts itself after 700 ms, so once one 6 arrives the progress refresh
                    // repeats about every 700 ms on this handler.
                    mHandler.sendEmptyMessageDelayed(6, 700);
                    break;
                case 7:
                    updateLogin();
                    break;
                case 8:
                    initData();
                    break;
                default:break;
            }
        }
    };


    /**
     * Maps a playback status to the play button drawable: started shows the pause icon,
     * initialized or preparing shows the repeat circle, any other status shows the play icon, and
     * null gives 0.
     */
    public int getStatusBgResrouceId(Status s) {
        if (null != s) {
            if (s == Status.started) {
                return R.drawable.widget_desktop_btn_pause;
            }

            if (s == Status.initialized || s == Status.preparing) {
                return R.drawable.widget__desktop_circle_repeat;
            }
            return R.drawable.widget_desktop_btn_play;
        }

        return 0;
    }

    /**更新状态*/
    public void updateStatus(Status status) {
        // A null status yields resource id 0, which is passed on to updateImageView as is.
        int statusBgResrouceId = getStatusBgResrouceId(status);
        updateImageView(R.id.wiget_desktop_play, statusBgResrouceId);
    }

    /** 改变图片 */
    public abstract void updateImageView(int view, int resId);

    /**
     * Overload that sets an image from a URL string instead of a drawable resource id.
     */
    public abstract void updateImageView(int viewId,String image_url);

    /** 更新进度*/
    public abstract void updateProgress(int maxProg, int mProg, int mBuffer);

    /**初始化数据*/
    public abstract void initData();

    /**更新数据*/
    public abstract void updatePlayModel(PlayModel playModel);

    /**更新文本*/
    public abstract void updateTextView(int viewId, String body);

    /**登陆后更新*/
    public abstract void updateLogin();
}
