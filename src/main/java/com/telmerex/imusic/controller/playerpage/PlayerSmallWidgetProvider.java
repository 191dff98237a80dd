/*
 * Runs a small desktop music widget built on the player_small_widget_view layout. onUpdate gives
 * every placed instance the click PendingIntents in one full update, and then either posts a
 * delayed handler message on the first call or fills in the content through initData. Each later
 * update builds a fresh RemoteViews that holds only the properties it changes. It sends that
 * through pushWidgetUpdate as a partial update, so views it does not touch keep their state.
 * Titles, artwork, play status and mode icons come from MusicPlayManager and WidgetDesktopManager.
 * updateControlsState sets button visibility from the login state and the stored last player page.
 * mContext, mHandler and isActivity come from the base class.
 */
package com.telmerex.imusic.controller.playerpage;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.PicUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 桌面小部件Provider
 */
public class PlayerSmallWidgetProvider extends PlayerBaseWidgetProvider {
    /**
     * Passed to every PatchProxy.proxy call below; when the returned result reports isSupported,
     * the method returns at once (or returns the proxied result) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (PatchProxy.proxy(new Object[]{context, appWidgetManager, appWidgetIds}, this, changeQuickRedirect, false, 11624, new Class[]{Context.class, AppWidgetManager.class, int[].class}, Void.TYPE).isSupported) {
            return;
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        try {
            // An empty id array builds nothing, so no instance is touched.
            if(appWidgetIds.length > 0){
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.player_small_widget_view);
                // Click intents go onto the same RemoteViews that is applied with updateAppWidget
                // below, so each instance is re-wired whenever onUpdate runs.
                setClickIntents(context, rv);

                // On the first call nothing is loaded yet: a message with what = 8 is posted 4000
                // ms later and isActivity is set, so later calls go straight to initData.
                if (!isActivity) {
                    Message msg = new Message();
                    msg.what = 8;
                    mHandler.sendMessageDelayed(msg, 4000);
                    isActivity = true;
                } else {
                    // initData pushes its own partial update; the rv built here carries only the
                    // click intents.
                    initData();
                }
                for (int widgetId : appWidgetIds) {
                    // A full update replaces the instance's views with the bare layout plus the
                    // click intents; the content comes from the partial updates.
                    appWidgetManager.updateAppWidget(widgetId, rv);
                }
            }
        } catch (Throwable e) {
            // Any Throwable is swallowed, so a failure leaves the widgets as they were.
            e.printStackTrace();
        }
    }

    /**
     * The song image opens an activity through a VIEW intent. Play, prev, next, delete, collect
     * and play mode each start WidgetProviderService with a WIDGET_CONTROL_COMMAND extra naming
     * the action, which the service rebroadcasts.
     */
    private void setClickIntents(Context context, RemoteViews rv) {
        if (PatchProxy.proxy(new Object[]{context, rv}, this, changeQuickRedirect, false, 11625, new Class[]{Context.class, RemoteViews.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent actIntent = new Intent(Intent.ACTION_VIEW);
        actIntent.setData(Uri.parse("iting://player.example"));
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                actIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.wiget_desktop_song_img, intent);

        Intent serviceIntent = new Intent(context, WidgetProviderService.class);
        serviceIntent.putExtra("WIDGET_CONTROL_COMMAND", PLAY_ACTION);
        // The view id serves as the request code because these service intents differ only in
        // their extras, which Intent.filterEquals ignores. With one shared code,
        // FLAG_UPDATE_CURRENT would make every button reuse one PendingIntent holding the last
        // extra written.
        intent = PendingIntent.getService(context, R.id.wiget_desktop_play,serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.wiget_desktop_play, intent);

        serviceIntent = new Intent(context, WidgetProviderService.class);
        serviceIntent.putExtra("WIDGET_CONTROL_COMMAND", PREV_ACTION);
        intent = PendingIntent.getService(context, R.id.wiget_desktop_prev,serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.wiget_desktop_prev, intent);

        serviceIntent = new Intent(context, WidgetProviderService.class);
        serviceIntent.putExtra("WIDGET_CONTROL_COMMAND", NEXT_ACTION);
        intent = PendingIntent.getService(context, R.id.wiget_desktop_next,serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.wiget_desktop_next, intent);

        serviceIntent = new Intent(context, WidgetProviderService.class);
        serviceIntent.putExtra("WIDGET_CONTROL_COMMAND", DELETE_ACTION);
        intent = PendingIntent.getService(context, R.id.wiget_desktop_delete,serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.wiget_desktop_delete, intent);

        serviceIntent = new Intent(context, WidgetProviderService.class);
        serviceIntent.putExtra("WIDGET_CONTROL_COMMAND", COLLECT_ACTION);
        intent = PendingIntent.getService(context,R.id.wiget_desktop_collect,serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.wiget_desktop_collect, intent);

        serviceIntent = new Intent(context, WidgetProviderService.class);
        serviceIntent.putExtra("WIDGET_CONTROL_COMMAND", MODEL_ACTION);
        intent = PendingIntent.getService(context,
                R.id.wiget_desktop_playmode, serviceIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.wiget_desktop_playmode, intent);
    }

    /*
     * 更新图片内容
     *
     * @param viewID
     * @param iconID
     */
    @Override
    public void updateImageView(int viewID, int iconID) {
        if (PatchProxy.proxy(new Object[]{new Integer(viewID), new Integer(iconID)}, this, changeQuickRedirect, false, 11626, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Without a context no RemoteViews can be built, so the change is dropped.
        if (mContext == null) {
            return;
        }
        try {
            RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.player_small_widget_view);
            // rv holds only this image change; the partial push leaves the title, buttons and
            // progress alone.
            rv.setImageViewResource(viewID, iconID);
            // 更新UI
            pushWidgetUpdate(mContext, rv);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新图片内容
     *
     * @param viewID
     * @param imageUrl
     */
    @Override
    public void updateImageView(int viewID, String imageUrl) {
        if (PatchProxy.proxy(new Object[]{new Integer(viewID), imageUrl}, this, changeQuickRedirect, false, 11627, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        final int imgViewId = viewID;
        final RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.player_small_widget_view);

        // A null or empty URL starts no load, so the current image stays.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderUtils.load(mContext, imageUrl, new ImageLoaderUtils.GlideHandler(){
                @Override
                public void onLoadFinish(Bitmap bitmap) {
                    if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 11637, new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // This runs when the load finishes and can land after later updates. The
                    // corner radius is 4 dp converted to pixels, so it scales with screen density.
                    views.setImageViewBitmap(imgViewId, PicUtils.getRoundedCornerBitmap(bitmap, ViewUtil.dip2px(mContext, 4)));
                    // 更新UI
                    pushWidgetUpdate(mContext, views);
                }
            });
        }
    }

    @Override
    public void updateProgress(int viewId, int duration, int currentPostion) {
        if (PatchProxy.proxy(new Object[]{new Integer(viewId), new Integer(duration), new Integer(currentPostion)}, this, changeQuickRedirect, false, 11628, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        final RemoteViews views = new RemoteViews(mContext.getPackageName(),
                R.layout.player_small_widget_view);
        // duration is the bar's maximum and currentPostion its progress, for example 240000 and
        // 60000 draw a quarter-full bar; indeterminate is off.
        views.setProgressBar(viewId, duration, currentPostion, false);
        // 更新UI
        pushWidgetUpdate(mContext, views);

    }

    /**
     * Applies remoteViews to every instance registered for this provider class, found through
     * getClass().
     */
    private void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        if (PatchProxy.proxy(new Object[]{context, remoteViews}, this, changeQuickRedirect, false, 11629, new Class[]{Context.class, RemoteViews.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // 获取一个 AppWidgetManager 实例
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // 获取 ComponentName ，此处也可以写this.getClass()
            // 指的是 xml中 继承了AppWidgetProvider的 类名
            ComponentName componentName = new ComponentName(context, getClass());
            // If no instance is placed, getAppWidgetIds returns an empty array and the call
            // changes nothing.
            if (appWidgetManager != null && remoteViews != null) {
                // 更新该组件所有小部件的界面 (partially: a full update would put back the layout's empty views)
                appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), remoteViews);
            }
        } catch (Throwable e) {
            // Failures are logged through IMLog and not rethrown, so callers go on.
            IMLog.printStackTrace(e);
        }
    }

    @Override
    public void updateTextView(int viewID, String content) {
        if (PatchProxy.proxy(new Object[]{new Integer(viewID), content}, this, changeQuickRedirect, false, 11630, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same null-context guard as the image update: nothing is pushed.
        if (mContext == null)
            return;
        try {
            RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                    R.layout.player_small_widget_view);
            rv.setTextViewText(viewID, content);
            // 更新UI
            pushWidgetUpdate(mContext, rv);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateLogin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11631, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 未登录时隐藏收藏按钮
        RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                R.layout.player_small_widget_view);
        // INVISIBLE rather than GONE, so a logged-out user sees a gap where the collect button
        // sits.
        if (WidgetDesktopManager.getInstance(mContext).isLogin()) {
            rv.setViewVisibility(R.id.wiget_desktop_collect, View.VISIBLE);

        } else {
            rv.setViewVisibility(R.id.wiget_desktop_collect, View.INVISIBLE);
        }

        // 更新UI
        pushWidgetUpdate(mContext, rv);

    }

    /**
     * For example, musicName "A" with songerName "B" gives "A-B". A radio or schedule item, or an
     * empty singer, gives just "A". A null model or an empty name gives "未知".
     */
    private String getSongTitle(PlayModel model) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 11632, new Class[]{PlayModel.class}, String.class);
        return proxyResult.isSupported ? (String) proxyResult.result : (model != null && !TextUtils.isEmpty(model.musicName)) ? !TextUtils.isEmpty(model.songerName) && !model.isSchedule() && !model.isRadio() ? model.musicName + "-" + model.songerName : model.musicName : "未知";
    }

    /**
     * rv is sent as a partial update, so defaults are set first and then overridden by the
     * last-page value and the model; each view this method controls is set on every call.
     */
    private void updateControlsState(RemoteViews rv, PlayModel model) {
        if (PatchProxy.proxy(new Object[]{rv, model}, this, changeQuickRedirect, false, 11633, new Class[]{RemoteViews.class, PlayModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (WidgetDesktopManager.getInstance(mContext).isLogin()) {
            rv.setViewVisibility(R.id.wiget_desktop_collect, View.VISIBLE);

        } else {
            rv.setViewVisibility(R.id.wiget_desktop_collect, View.INVISIBLE);
        }
        rv.setViewVisibility(R.id.wiget_desktop_playmode, View.VISIBLE);
        rv.setViewVisibility(R.id.wiget_desktop_delete, View.GONE);
        rv.setImageViewResource(R.id.wiget_desktop_prev, R.drawable.widget_desktop_btn_prev);

        rv.setViewVisibility(R.id.wiget_desktop_progress, View.VISIBLE);
        // 底部导航按钮显示状态
        rv.setViewVisibility(R.id.wiget_desktop_playmode, View.VISIBLE);
        // 底部导航模块的按钮显示状态
        int lastPage = AppUtils.getLastPlayer(mContext);
        // With no model the page is forced to 100 and saved with setLastPage; 100 matches none of
        // the branches below, so the defaults stay.
        if (null == model) {
            lastPage = 100;
            AppUtils.setLastPage(mContext, lastPage);
        }
        // Page 110 swaps play mode for delete and shows the disabled prev icon.
        if (lastPage == 110) {
            rv.setViewVisibility(R.id.wiget_desktop_playmode, View.GONE);
            rv.setViewVisibility(R.id.wiget_desktop_delete, View.VISIBLE);
            rv.setImageViewResource(R.id.wiget_desktop_prev, R.drawable.widget_desktop_btn_prev_disable);

        } else if (lastPage == 122) {
            // Page 122 hides play mode and the progress bar and keeps delete gone.
            rv.setViewVisibility(R.id.wiget_desktop_playmode, View.INVISIBLE);
            rv.setViewVisibility(R.id.wiget_desktop_delete, View.GONE);
            rv.setViewVisibility(R.id.wiget_desktop_progress, View.INVISIBLE);
        } else if (lastPage == 130) {
            // Page 130 only hides play mode; the progress bar and delete keep their defaults.
            rv.setViewVisibility(R.id.wiget_desktop_playmode, View.INVISIBLE);

        }

        // No model: placeholder art, the welcome string and the default collect icon are shown,
        // and progress is hidden.
        if (null == model) {
            rv.setImageViewResource(R.id.wiget_desktop_collect, R.drawable.widget_desktop_btn_collect);

            rv.setImageViewResource(R.id.wiget_desktop_song_img, R.drawable.widget_desktop_default);
            rv.setTextViewText(R.id.wiget_desktop_song, mContext.getResources().getString(R.string.player_welcome));
            rv.setViewVisibility(R.id.wiget_desktop_progress, View.INVISIBLE);
        }

    }

    /**
     *
     * @param model 当前播放单元
     */
    @Override
    public void updatePlayModel(PlayModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 11634, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.player_small_widget_view);
            // A null model skips the title and image, and updateControlsState below fills in the
            // placeholder state.
            if (model != null) {
                String songTitle = getSongTitle(model);
                rv.setTextViewText(R.id.wiget_desktop_song, songTitle);
                WidgetDesktopManager.getInstance(mContext).updateCollect(model);
                // The artwork is pushed on its own, after its async load, so it can appear after
                // this method's push.
                String imgUrl = MusicPlayManager.getInstance(mContext).getPlayModelPic(model);
                if (model != null) {
                    try {
                        // For radio and the other model kind tested here, an http URL is rewritten
                        // by AppUtils.setUrlDomainProxy; if that throws, the original URL is used.
                        if (model.isXimalaya() || model.isRadio()) {
                            if (URLUtils.isHttpUrl(imgUrl)) {
                                imgUrl = AppUtils.setUrlDomainProxy(imgUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 更新图片UI
                updateImageView(R.id.wiget_desktop_song_img, imgUrl);

            }
            // 更新相关控制按钮及图片资源的状态
            updateControlsState(rv, model);
            // 更新UI
            pushWidgetUpdate(mContext, rv);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11635, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.player_small_widget_view);
        initData(rv);
        // 更新UI
        pushWidgetUpdate(mContext, rv);
        PlayModel playModel = MusicPlayManager.getInstance(mContext).getPlayModel();
        WidgetDesktopManager.getInstance(mContext).updateCollect(playModel);
    }

    /**
     * Fills rv without pushing it, so the caller decides when it is shown. It returns early when
     * mContext is null, and a null play model still gets the "未知" title and the placeholder state.
     */
    public void initData(RemoteViews rv) {
        String songTitle, imgUrl;
        PlayModel playModel;
        if (PatchProxy.proxy(new Object[]{rv}, this, changeQuickRedirect, false, 11636, new Class[]{RemoteViews.class}, Void.TYPE).isSupported || mContext == null) {
            return;
        }

        playModel = MusicPlayManager.getInstance(mContext).getPlayModel();
        songTitle = getSongTitle(playModel);
        rv.setTextViewText(R.id.wiget_desktop_song, songTitle);
        imgUrl = MusicPlayManager.getInstance(mContext).getPlayModelPic(playModel);
        if (playModel != null) {
            try {
                if (playModel.isXimalaya() || playModel.isRadio()) {
                    if (URLUtils.isHttpUrl(imgUrl)) {
                        imgUrl = AppUtils.setUrlDomainProxy(imgUrl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The image arrives through its own push and is not part of rv.
        updateImageView(R.id.wiget_desktop_song_img, imgUrl);
        int statusResourceId = getStatusBgResrouceId(MusicPlayManager
                .getInstance(mContext).getPlayStatus());
        // Only a positive resource id is applied; otherwise the play button keeps its current
        // icon.
        if (statusResourceId > 0) {
            rv.setImageViewResource(R.id.wiget_desktop_play, statusResourceId);
        }
        // 获取播放模式图标
        int modeResourceId = WidgetDesktopManager.getInstance(mContext).getModeBgResourceId();
        if (modeResourceId > 0) {
            rv.setImageViewResource(R.id.wiget_desktop_playmode, modeResourceId);
        }
        // Called last so its visibility and placeholder settings win over what was set above.
        updateControlsState(rv, playModel);
    }
}
