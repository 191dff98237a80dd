/*
 * Connects a home-screen player widget to the app's playback, favorite and user-info services
 * through one shared instance. Service callbacks and the widget's button actions become
 * android.os.Message objects whose what codes are the UPDATE_* constants, and they are sent to a
 * Handler supplied from outside; nothing is sent while that handler is null. The static favBtn
 * holds the collect button's last state. Each favorite action flips favBtn at once and then
 * corrects it when the server replies. For the player types 12, 111 and 122, favorite state comes
 * from the CmdJudgeShowFav and CmdAddShowFav requests; for all others it comes from
 * FavoriteManager.
 */
package com.telmerex.imusic.controller.playerpage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.privatefm.PrivateFmManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.o2ting.O2XimalayaFmFavEvent;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.music.Status;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdAddShowFav;
import com.telmerex.net.imusic.CmdJudgeShowFav;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Singleton. Its constructor registers listeners with the three services, so at most one set of
 * listeners is registered as long as getInstance is used.
 */
public class WidgetDesktopManager {
    /**
     * Read by every PatchProxy.isSupport check below. When it accepts a method's numeric id,
     * PatchProxy.accessDispatch runs in place of the method body, and a non-void method returns
     * the dispatched value cast to its own return type.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static WidgetDesktopManager instance;
    /**
     * Guards only the write of the static context, not the creation of instance.
     */
    private static Object lock = new Object();
    /**
     * Static and shared by all calls; getInstance overwrites it with every non-null Context passed
     * in.
     */
    private static Context context;

    /**
     * Field initializers run before this body, so all five listener fields already exist when
     * registerListeners hands them to the services.
     */
    private WidgetDesktopManager() {
        registerListeners();
    }

    /**
     * The context is stored before the instance is created, so the first call must pass a non-null
     * Context or the constructor looks up the services with a null context. Later calls with null
     * keep the stored context and return the same instance.
     */
    public static WidgetDesktopManager getInstance(Context context) {
        if(PatchProxy.isSupport(new Object[]{context},null,changeQuickRedirect,true,11638, new Class[]{Context.class},WidgetDesktopManager.class)){
            return (WidgetDesktopManager)PatchProxy.accessDispatch(new Object[]{context},null,changeQuickRedirect,true,11638,new Class[]{Context.class},WidgetDesktopManager.class);
        } else {
            synchronized (lock) {
                if (context != null) {
                    WidgetDesktopManager.context = context;
                }
            }
            // Lazy creation happens outside the lock, so only the context assignment is
            // synchronized.
            if (instance == null) {
                instance = new WidgetDesktopManager();
            }
            return instance;
        }
    }

    /**
     * Every service lookup and toast in this class goes through this static context rather than
     * one held per instance.
     */
    private Context getContext() {
        return context;
    }

    /**
     * Set once by registerListeners. Most methods dereference it without a null check, so they
     * rely on the constructor having run.
     */
    private MusicPlayManager musicPlayManager;
    private FavoriteManager favoriteManager;
    private UserInfoManager userInfoManager;
    /**
     * Destination of every widget update. Each method tests it for null before sending, so updates
     * are dropped until setmHandler is called.
     */
    private Handler handler = null;


    /**
     * Besides storing the handler, this queues an UPDATE_PROGRESS_DUE message 700 ms later. A null
     * argument throws on the sendEmptyMessageDelayed call.
     */
    public void setmHandler(Handler handler) {
        if (!PatchProxy.isSupport(new Object[]{handler}, this, changeQuickRedirect, false, 11639, new Class[]{Handler.class}, Void.TYPE)) {
            this.handler = handler;
            this.handler.sendEmptyMessageDelayed(UPDATE_PROGRESS_DUE,700);
        } else {
            PatchProxy.accessDispatch(new Object[]{handler}, this, changeQuickRedirect, false, 11639, new Class[]{Handler.class}, Void.TYPE);
        }
    }

    /**
     * Message.what codes. In this class obj carries a PlayModel for UPDATE_MODEL, a Status for
     * UPDATE_STATUS, an Integer drawable id for UPDATE_MODE and UPDATE_COLLECT, and a Map with
     * keys "max" and "progress" for UPDATE_PROGRESS; UPDATE_LOGIN is sent with no obj.
     */
    public static final int UPDATE_MODEL = 1;  // 歌曲信息更新
    public static final int UPDATE_STATUS = 2; // 播放状态更新
    public static final int UPDATE_MODE = 3; //  播放模式更新
    public static final int UPDATE_COLLECT = 4; // 收藏状态更新
    public static final int UPDATE_PROGRESS = 5; // 更新进度条
    public static final int UPDATE_PROGRESS_DUE = 6; // 更新进度条延时
    public static final int UPDATE_LOGIN = 7; // 登录状态
    public static final int UPDATE_INITDATA = 8; // 更新初始化数据

    /**
     * Static, so it outlives any one caller. Only updateCollectButton writes it, and fav reads it
     * to choose between adding ("0") and cancelling ("1").
     */
    public static boolean favBtn = false;  //收藏按钮状态

    /**
     * The null checks mean a second call reuses the services already found, but the five listeners
     * are registered again each time.
     */
    private void registerListeners() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11640, new Class[0], Void.TYPE)) {
            if (musicPlayManager == null) {
                musicPlayManager = MusicPlayManager.getInstance(getContext());
            }
            if (favoriteManager == null) {
                favoriteManager = FavoriteManager.getInstance(getContext());
            }
            if(userInfoManager == null) {
                userInfoManager = UserInfoManager.getInstance();
            }
            favoriteManager.setOnFavouriteChangeListener(favoriteChangeListener);
            musicPlayManager.addPlayModeChangeListener(playModeChangeListener);
            musicPlayManager.addPlayModelChangeListener(playModelChangeListener);
            musicPlayManager.addPlayStatusChangeListener(playStatusChangeListener);
            userInfoManager.setOnUserInfoChangeListener(userInfoChangeListener);
        } else {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11640, new Class[0], Void.TYPE);
        }
    }


    /**
     * Passes the new PlayModel to the handler unchanged as UPDATE_MODEL; the collect button is not
     * refreshed here.
     */
    MusicPlayManager.PlayModelChangeListener playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
        @Override
        public void playModelChange(final PlayModel model) {
            if (PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, 11664, new Class[]{PlayModel.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{model}, this, changeQuickRedirect, false, 11664, new Class[]{PlayModel.class}, Void.TYPE);
                return;
            }
            if (handler != null) {
                Message message = new Message();
                message.what = UPDATE_MODEL;
                message.obj = model;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Unlike the other listeners, this one does not post the event directly; it recomputes the
     * mode icon through updateMode.
     */
    MusicPlayManager.PlayModeChangeListener playModeChangeListener = new MusicPlayManager.PlayModeChangeListener() {
        @Override
        public void playModeChange() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11665, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11665, new Class[0], Void.TYPE);
            } else {
                updateMode();
            }
        }
    };

    /**
     * Forwards the new Status as UPDATE_STATUS.
     */
    MusicPlayManager.PlayStatusChangeListener playStatusChangeListener = new MusicPlayManager.PlayStatusChangeListener() {
        @Override
        public void playStatusChange(final Status status) {
            if (PatchProxy.isSupport(new Object[]{status}, this, changeQuickRedirect, false, 11666, new Class[]{Status.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{status}, this, changeQuickRedirect, false, 11666, new Class[]{Status.class}, Void.TYPE);
                return;
            }
            if (handler != null) {
                Message message = new Message();
                message.obj = status;
                message.what = UPDATE_STATUS;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Re-checks favorite state for the current song. With no current PlayModel it does nothing, so
     * the button keeps its previous state.
     */
    FavoriteManager.OnFavoriteChangeListener favoriteChangeListener = new FavoriteManager.OnFavoriteChangeListener() {

        @Override
        public void change() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11667, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11667, new Class[0], Void.TYPE);
            } else {
                PlayModel playModel = musicPlayManager.getPlayModel();
                if (playModel != null) {
                    updateCollect(playModel);
                }
            }
        }

    };

    /**
     * The UserInfo argument is not forwarded; the handler only receives UPDATE_LOGIN with an empty
     * obj.
     */
    UserInfoManager.OnUserInfoChangeListener userInfoChangeListener = new UserInfoManager.OnUserInfoChangeListener() {
        @Override
        public void change(UserInfo user) {
            if (PatchProxy.isSupport(new Object[]{user}, this, changeQuickRedirect, false, 11668, new Class[]{UserInfo.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{user}, this, changeQuickRedirect, false, 11668, new Class[]{UserInfo.class}, Void.TYPE);
                return;
            }
            if (handler != null) {
                Message message = new Message();
                message.what = UPDATE_LOGIN;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Maps play mode to an icon: 0 gives the list-loop drawable, 1 the shuffle drawable, 2 the
     * single-repeat drawable. Any other value leaves resid at 0.
     */
    public int getModeBgResourceId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11641, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11641, new Class[0], Integer.TYPE)).intValue();
        } else {
            int resid = 0;
            switch (musicPlayManager.getPlayMode()) {
                // 列表循环
                case 0:
                    resid = R.drawable.widget_desktop_btn_liebiao;
                    break;
                // 单曲循环
                case 2:
                    resid = R.drawable.widget_desktop_btn_danqu;
                    break;
                // 随机循环
                case 1:
                    resid = R.drawable.widget_desktop_btn_suiji;
                    break;
            }
            return resid;
        }
    }


    /**
     * Sends UPDATE_MODE with the icon id. The resid > 0 test drops the message when
     * getModeBgResourceId returned 0 for an unknown mode.
     */
    public void updateMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11642, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11642, new Class[0], Void.TYPE);
            return;
        }
        int resid = getModeBgResourceId();
        if (handler != null && resid > 0) {
            Message message = new Message();
            message.what = UPDATE_MODE;
            message.obj = resid;
            handler.sendMessage(message);
        }
    }

    /**
     * Acts as a play/pause toggle and sends UPDATE_STATUS afterwards whichever branch ran. The
     * status sent is the one read at the top, except in the pause branch, where it is replaced
     * with Status.paused.
     */
    public void playMusic() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11643, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11643, new Class[0], Void.TYPE);
            return;
        }
        Status status = musicPlayManager.getPlayStatus();
        // Checked before the paused test, so a playing track is always paused first.
        if (musicPlayManager.isPlaying()) {
            musicPlayManager.pause();
            status = Status.paused;
            CountlyAgent.onEvent(context, "activity_desktop_stop");
        } else if (status == Status.paused) {
            musicPlayManager.rePlay();
            CountlyAgent.onEvent(context, "activity_desktop_play");
        } else if (status != Status.preparing) {
            PlayModel playModel = musicPlayManager.getPlayModel();
            if (playModel == null) {
                AppUtils.showToastWarn(getContext(), "请选择歌曲");
            } else {
                // 私人电台
                if (AppUtils.getLastPlayer(getContext()) == 110) {
                    // Player type 110 starts the model through playPrivateFm; every other type
                    // uses the plain play call.
                    musicPlayManager.playPrivateFm(playModel);
                } else
                    musicPlayManager.play(playModel);
            }
        }
        if (handler != null) {
            Message message = new Message();
            message.what = UPDATE_STATUS;
            message.obj = status;
            handler.sendMessage(message);
        }
    }

    /**
     * 切换播放模式
     */
    public void setPlayMode() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11644, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11644, new Class[0], Void.TYPE);
        } else if (AppUtils.getLastPlayer(getContext()) == 130) {
            // Player type 130 refuses mode changes and only shows a toast; the mode stays as it
            // is.
            AppUtils.showToast(getContext(), "抱歉，电台不支持切换模式");
        } else {
            // Steps the mode through 0→1→2→0. For example, mode 2 gives (2 + 1) % 3 = 0, so
            // single-repeat goes back to list-loop. updateMode then sends the matching icon.
            musicPlayManager.setPlayMode((musicPlayManager.getPlayMode() + 1) % 3);
            updateMode();
        }
    }

    public void playNext() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11645, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11645, new Class[0], Void.TYPE);
        } else {
            // The false argument is passed the same way as in playPrev and deleteMusic. Its
            // meaning is defined by MusicPlayManager.
            musicPlayManager.playNext(false);
        }
    }

    public void playPrev() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11646, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11646, new Class[0], Void.TYPE);
        } else {
            musicPlayManager.playPre(false);
        }
    }

    /**
     * Single writer of favBtn and sole sender of UPDATE_COLLECT. favBtn is updated even when no
     * handler is set, so fav still reads the right state.
     */
    private void updateCollectButton(boolean isfavorite) {
        // The boolean argument is boxed as a Byte, 1 or 0, for the patch check.
        if (PatchProxy.isSupport(new Object[]{new Byte(isfavorite ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11647, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isfavorite ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11647, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        favBtn = isfavorite;
        if (handler != null) {
            // true selects the collected drawable and false the plain collect drawable. The
            // message carries the drawable id, not the flag.
            int resid = isfavorite ? R.drawable.widget_desktop_btn_collected : R.drawable.widget_desktop_btn_collect;
            Message message = new Message();
            message.what = UPDATE_COLLECT;
            message.obj = resid;
            handler.sendMessage(message);
        }
    }

    /**
     * 刷新收藏按钮
     */
    public void updateCollect(PlayModel playModel) {
        if (PatchProxy.isSupport(new Object[]{playModel}, this, changeQuickRedirect, false, 11648, new Class[]{PlayModel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{playModel}, this, changeQuickRedirect, false, 11648, new Class[]{PlayModel.class}, Void.TYPE);
            return;
        }
        // Player types 111, 122 and 12 ask the server through checkShowFav, so the playModel
        // argument is ignored for them. All other types use the local FavoriteManager check.
        int lastPlayer = AppUtils.getLastPlayer(getContext());
        if (lastPlayer == 111
                || lastPlayer == 122
                || lastPlayer == 12) {
            checkShowFav();

        } else {
            // A null playModel counts as not favorited, and the button is cleared.
            boolean isFavorite = false;
            if (playModel != null) {
                isFavorite = favoriteManager.playModelIsFav(playModel);
            }
            updateCollectButton(isFavorite);
        }
    }

    /**
     * Used as a precondition by fav; the login state comes from UserInfoManager.
     */
    public boolean isLogin() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11649, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11649, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            return userInfoManager.isLogin();
        }
    }

    public void fav() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11650, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11650, new Class[0], Void.TYPE);
        } else if (!EventHelper.isRubbish(getContext(), "onLineFav", 500) && isLogin()) {
            // Inside the guard: nothing happens if EventHelper.isRubbish flags this "onLineFav"
            // call with 500, or if the user is not logged in. Without a network connection it only
            // shows a toast, and without a current song it does nothing.
            if (!NetworkUtil.isNetworkConnectivity(getContext())) {
                AppUtils.showToast(context, "当前无网络");
                return;
            } else if (musicPlayManager.getPlayModel() == null) {
                return;
            }
            // type is the request direction taken from the button's present state: "0" when not
            // yet collected (add), "1" when collected (cancel).
            String type = "0";
            if (favBtn) {
                type = "1";
            }
            // The button flips before any request is sent. handleFavResult or updateCollect later
            // sets it from the server result; the empty error callbacks leave the flipped state in
            // place.
            updateCollectButton(!favBtn);
            int lastPlayer = AppUtils.getLastPlayer(getContext());
            if (lastPlayer == 111
                    || lastPlayer == 122
                    || lastPlayer == 12) {
                if ("1".equals(type)) {//取消收藏事件
                    CountlyAgent.onEvent(context, "activity_desktop_collect_cancel");
                } else {//收藏事件
                    CountlyAgent.onEvent(context, "activity_desktop_collect");
                }

                // Each player type goes to its own request builder, and each sends CmdAddShowFav
                // with a different resType: tag "0", album "1", track "2".
                if (lastPlayer == 12) {//电台
                    addTagFav(type);
                } else if (lastPlayer == 111) {//专辑
                    addAlbumFav(type);
                } else if (lastPlayer == 122) {//单曲
                    addTrackFav(type);
                }
            } else {
                // Other player types do not use type here; toggleFavorite decides from
                // FavoriteManager's own record.
                toggleFavorite();
            }
        }
    }

    /**
     * Chooses delete or add from favoriteManager.playModelIsFav, not from favBtn, which fav has
     * already flipped. playModel is final so the async callbacks refresh the same song even if
     * playback has moved on.
     */
    private void toggleFavorite() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11651, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11651, new Class[0], Void.TYPE);
            return;
        }
        final PlayModel playModel = musicPlayManager.getPlayModel();
        // Both callbacks are built on the main looper of the stored context. On resultCode "0"
        // they call updateCollect; onError and onStart are empty.
        if (favoriteManager.playModelIsFav(playModel)) {
            CountlyAgent.onEvent(context, "activity_desktop_collect_cancel");
            // 删除收藏
            favoriteManager.delFavorite(playModel, new ServiceResultHandler(getContext().getMainLooper()) {

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessed(String resultCode, String resMessage, Object obj) {
                    if (PatchProxy.isSupport(new Object[]{resultCode, resMessage, obj}, this, changeQuickRedirect, false, 11659, new Class[]{String.class, String.class, Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{resultCode, resMessage, obj}, this, changeQuickRedirect, false, 11659, new Class[]{String.class, String.class, Object.class}, Void.TYPE);
                    } else if ("0".equals(resultCode)) {
                        // Re-reads the real favorite state rather than assuming the delete
                        // succeeded.
                        updateCollect(playModel);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                }
            });
        } else {
            // Add path: records the collect event, then updateCollect refreshes the button only
            // when the server reply code is "0".
            CountlyAgent.onEvent(context, "activity_desktop_collect");

            // 收藏歌曲
            favoriteManager.favoritePlayModel(playModel, new ServiceResultHandler(getContext().getMainLooper()) {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessed(String resultCode, String resMessage, Object obj) {
                    if (PatchProxy.isSupport(new Object[]{resultCode, resMessage, obj}, this, changeQuickRedirect, false, 11663, new Class[]{String.class, String.class, Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{resultCode, resMessage, obj}, this, changeQuickRedirect, false, 11663, new Class[]{String.class, String.class, Object.class}, Void.TYPE);
                    } else if ("0".equals(resultCode)) {
                        updateCollect(playModel);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                }
            });
        }
    }

    /**
     * 点击删除按钮，删除当前播放歌曲
     */
    public void deleteMusic() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11652, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11652, new Class[0], Void.TYPE);
            return;
        }
        // For player type 110, the current song is reported through getPrivateFmNotify and then
        // skipped, not removed from a list.
        if (AppUtils.getLastPlayer(context) == 110) {
            PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
            if (playModel != null) {
                // Session id comes from the "sid" int config and falls back to 0 when it is
                // absent.
                long sessionID = NetConfig.getIntConfig("sid", 0);
                // Integer division truncates; a position of 95,500 gives 95.
                long playTime = MusicPlayManager.getInstance(context) .getCurrentPostion()/1000;
                PrivateFmManager.getInstance().getPrivateFmNotify(context, "200",
                        sessionID, 4,
                        playModel.getContentId(), playTime, null);

            }
            // Skips to the next item even when there was no PlayModel to report.
            musicPlayManager.playNext(false);
        } else {
            // Any other player type removes the current song from the play list. The getPlayList
            // result is not used.
            PlayModel playModel = musicPlayManager.getPlayModel();
            musicPlayManager.getPlayList();
            musicPlayManager.removePlaySong(playModel);
        }
    }

    /**
     * Builds a tag ("0") favorite request from fields in playModel.jsonRes. A missing key
     * (JSONObject.get throws), a value of a different type (ClassCastException) or a null
     * PlayModel is caught by the outer catch, and in that case no request is sent.
     */
    private void addTagFav(final String type) {
        if (PatchProxy.isSupport(new Object[]{type}, this, changeQuickRedirect, false, 11653, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type}, this, changeQuickRedirect, false, 11653, new Class[]{String.class}, Void.TYPE);
            return;
        }
        try {
            PlayModel playModel = musicPlayManager.getPlayModel();
            CmdAddShowFav cmdAddShowFav = new CmdAddShowFav();
            JSONObject jsonObject = new JSONObject(playModel.jsonRes);
            cmdAddShowFav.request.cover = (String) jsonObject.get("tagPicUrl");
            cmdAddShowFav.request.title = (String) jsonObject.get("tagName");
            cmdAddShowFav.request.desc = (String) jsonObject.get("tagNote");
            // The casts require JSON integers for listencount and itemCount; strings there fail
            // the whole request.
            cmdAddShowFav.request.listenCount = (Integer) jsonObject.get("listencount");
            cmdAddShowFav.request.itemCount = (Integer) jsonObject.get("itemCount");
            cmdAddShowFav.request.author = (String) jsonObject.get("booksAuthor");
            cmdAddShowFav.request.player = (String) jsonObject.get("booksAnuoncer");
            cmdAddShowFav.request.showId = (String) jsonObject.get("tagId");
            cmdAddShowFav.request.resType = "0";
            cmdAddShowFav.request.type = type;

            // QuietHandler callbacks: networkEnd sets the button from the reply, while
            // networkError does nothing.
            NetworkManager.getInstance().connector(context, cmdAddShowFav, new QuietHandler(context) {
                @Override
                public void networkEnd(Object obj) {
                    if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 11669, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 11669, new Class[]{Object.class}, Void.TYPE);
                    } else {
                        // instanceof is already false for null, so the extra null test changes
                        // nothing.
                        if (obj != null && obj instanceof CmdAddShowFav) {
                            String resCode = ((CmdAddShowFav)obj).response.resCode;
                            handleFavResult(resCode, ((CmdAddShowFav)obj).request.type);
                        }
                        // These run on every networkEnd, even if obj is not a CmdAddShowFav, so
                        // other favorite listeners and EventBus subscribers are told after each
                        // reply.
                        FavoriteManager.getInstance(WidgetDesktopManager.context).notifyFavoriteChangeListener();
                        EventBus.getDefault().post(new O2XimalayaFmFavEvent());
                    }
                }

                @Override
                public void networkError(Object obj, String errorCode, String errorMsg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Album favorites need album details first, so this asks CommonRequest.getTracks for the album
     * and sends CmdAddShowFav only from the success callback. It does nothing when
     * MusicPlayManager.XIMALAYA_INIT_SDK is false.
     */
    private void addAlbumFav(final String type) {
        if (!PatchProxy.isSupport(new Object[]{type}, this, changeQuickRedirect, false, 11654, new Class[]{String.class}, Void.TYPE)) {
            if (MusicPlayManager.XIMALAYA_INIT_SDK == false) {
                return;
            }
            PlayModel playModel = musicPlayManager.getPlayModel();
            // Query: album_id from the current model, sorted "desc", page 1. Together with the
            // page size of 1 set below, it fetches one track, the first in that order.
            Map map = new HashMap<>();
            map.put("album_id", playModel.albumId + "");
            map.put("sort", "desc");
            // This changes the SDK-wide default page size, not just this request.
            CommonRequest.getInstanse().setDefaultPagesize(1);
            map.put("page", 1 + "");
            if (AppUtil.isITingApp(context)) {
                // 60*60*1000*2 = 7,200,000 ms, two hours. In the iTing app, the SDK HTTP config is
                // reapplied when more than that has passed since
                // NetworkManager.iTingServer_authorizetime.
                if (System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime > 60 * 60 * 1000 * 2) {
                    AppUtils.setXimalayaHttpConfig(context);
                }
            }
            CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
                @Override
                public void onSuccess(TrackList trackList) {
                    if (PatchProxy.isSupport(new Object[]{trackList}, this, changeQuickRedirect, false, 11670, new Class[]{TrackList.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{trackList}, this, changeQuickRedirect, false, 11670, new Class[]{TrackList.class}, Void.TYPE);
                        return;
                    }
                    if (trackList != null) {
                        try {
                            // Requires at least one non-null track, because author, tagName and
                            // the listen-count estimate all read track 0. An empty album sends
                            // nothing.
                            if (trackList.getTracks() != null && trackList.getTracks().size() > 0 && trackList.getTracks().get(0) != null) {
                                CmdAddShowFav cmdAddShowFav = new CmdAddShowFav();
                                cmdAddShowFav.request.cover = trackList.getCoverUrlMiddle();
                                cmdAddShowFav.request.title = trackList.getAlbumTitle();
                                cmdAddShowFav.request.desc = trackList.getAlbumIntro();
                                // Estimated as total track count times the first track's play
                                // count. For example, 20 tracks with 500 plays gives 10,000.
                                cmdAddShowFav.request.listenCount = trackList.getTotalCount() * trackList.getTracks().get(0).getPlayCount();
                                cmdAddShowFav.request.itemCount = trackList.getTotalCount();
                                cmdAddShowFav.request.author = trackList.getTracks().get(0)
                                        .getAnnouncer().getNickname();
                                // Album requests always carry the literal "无" as player, and
                                // showId is the album id turned into a string.
                                cmdAddShowFav.request.player = "无";
                                cmdAddShowFav.request.showId = trackList.getAlbumId() + "";
                                cmdAddShowFav.request.resType = "1";

                                cmdAddShowFav.request.categoryId = trackList.getCategoryId();
                                cmdAddShowFav.request.tagName = trackList.getTracks().get(0).getTrackTags();
                                cmdAddShowFav.request.type = type;

                                NetworkManager.getInstance().connector(context, cmdAddShowFav, new QuietHandler(context) {
                                    @Override
                                    public void networkEnd(Object obj) {
                                        if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 11671, new Class[]{Object.class}, Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 11671, new Class[]{Object.class}, Void.TYPE);
                                            return;
                                        }
                                        // Unlike addTagFav and addTrackFav, notification and the
                                        // EventBus post happen only when the reply is a
                                        // CmdAddShowFav.
                                        if (obj != null) {
                                            try {
                                                if (obj instanceof CmdAddShowFav) {
                                                    String resCode = ((CmdAddShowFav) obj).response.resCode;
                                                    handleFavResult(resCode, ((CmdAddShowFav) obj).request.type);
                                                    FavoriteManager.getInstance(WidgetDesktopManager.context).notifyFavoriteChangeListener();
                                                    EventBus.getDefault().post(new O2XimalayaFmFavEvent());

                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void networkError(Object obj, String errorCode, String errorMsg) {
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {
                }
            });
        } else {
            PatchProxy.accessDispatch(new Object[]{type}, this, changeQuickRedirect, false, 11654, new Class[]{String.class}, Void.TYPE);
        }
    }

    /**
     * Builds a track ("2") favorite request straight from PlayModel fields, with no extra lookup.
     * It includes the music URL and uses resID as showId. A null PlayModel is caught, and then no
     * request is sent.
     */
    private void addTrackFav(final String type) {
        if (PatchProxy.isSupport(new Object[]{type}, this, changeQuickRedirect, false, 11655, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{type}, this, changeQuickRedirect, false, 11655, new Class[]{String.class}, Void.TYPE);
            return;
        }
        try {
            PlayModel playModel = musicPlayManager.getPlayModel();
            CmdAddShowFav cmdAddShowFav = new CmdAddShowFav();
            cmdAddShowFav.request.cover = playModel.singerPic;
            cmdAddShowFav.request.title = playModel.musicName;
            cmdAddShowFav.request.desc = playModel.songerName;
            cmdAddShowFav.request.listenCount = playModel.playCount;
            cmdAddShowFav.request.showId = playModel.resID + "";
            cmdAddShowFav.request.url = playModel.musicUrl;
            cmdAddShowFav.request.resType = "2";
            cmdAddShowFav.request.type = type;

            NetworkManager.getInstance().connector(context, cmdAddShowFav, new QuietHandler(context) {
                @Override
                public void networkEnd(Object obj) {
                    if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 11660, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 11660, new Class[]{Object.class}, Void.TYPE);
                        return;
                    }
                    // Same reply handling as addTagFav: the button is set only from a
                    // CmdAddShowFav reply, and the change notification and EventBus post happen on
                    // every networkEnd.
                    if (obj != null && obj instanceof CmdAddShowFav) {
                        String resCode = ((CmdAddShowFav) obj).response.resCode;
                        handleFavResult(resCode, ((CmdAddShowFav) obj).request.type);
                    }
                    FavoriteManager.getInstance(WidgetDesktopManager.context).notifyFavoriteChangeListener();
                    EventBus.getDefault().post(new O2XimalayaFmFavEvent());
                }

                @Override
                public void networkError(Object obj, String errorCode, String errorMsg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the current tag, album or track is collected. The showId/resType
     * pairs match those used when adding: 12 sends the tagId from jsonRes with 0, 111 the albumId
     * with 1, 122 the resID with 2.
     */
    private void checkShowFav() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11656, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11656, new Class[0], Void.TYPE);
            return;
        }
        try {
            PlayModel playModel = musicPlayManager.getPlayModel();
            // With no current song, the button is cleared without a network call.
            if (playModel == null) {
                updateCollectButton(false);
                return;
            }
            int LastPlayer = AppUtils.getLastPlayer(getContext());
            CmdJudgeShowFav cmdJudgeShowFav = new CmdJudgeShowFav();

            if (LastPlayer == 12) {
                JSONObject jsonObj = new JSONObject(playModel.jsonRes);
                // getString throws if tagId is missing, and parseLong throws on non-numeric text;
                // the catch below then swallows it, no request is made and the button keeps its
                // state.
                cmdJudgeShowFav.request.showId = Long.parseLong(jsonObj.getString("tagId"));
                cmdJudgeShowFav.request.resType = 0;

            } else if (LastPlayer == 111) {
                cmdJudgeShowFav.request.showId = playModel.albumId;
                cmdJudgeShowFav.request.resType = 1;

            } else if (LastPlayer == 122) {
                cmdJudgeShowFav.request.showId = playModel.resID;
                cmdJudgeShowFav.request.resType = 2;

            }

            NetworkManager.getInstance().connector(context, cmdJudgeShowFav, new QuietHandler(context) {
                @Override
                public void networkEnd(Object obj) {
                    if (PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 11661, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{obj}, this, changeQuickRedirect, false, 11661, new Class[]{Object.class}, Void.TYPE);
                        return;
                    }
                    try {
                        if (obj instanceof CmdJudgeShowFav) {
                            // Only result 1 counts as collected; any other value clears the
                            // button.
                            if (((CmdJudgeShowFav) obj).response.result == 1) {
                                updateCollectButton(true);
                            } else {
                                updateCollectButton(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void networkError(Object obj, String errorCode, String errorMsg) {
                    if (PatchProxy.isSupport(new Object[]{obj, errorCode, errorMsg}, this, changeQuickRedirect, false, 11662, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{obj, errorCode, errorMsg}, this, changeQuickRedirect, false, 11662, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    } else {
                        // A failed lookup shows the button as not collected.
                        updateCollectButton(false);
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 处理收藏结果
     */
    private void handleFavResult(String code, String type) {
        if (PatchProxy.isSupport(new Object[]{code, type}, this, changeQuickRedirect, false, 11657, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{code, type}, this, changeQuickRedirect, false, 11657, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        // Any non-"0" code leaves the button as fav flipped it. On success, type "1" sets not
        // collected and type "0" sets collected, whatever the button showed before.
        if ("0".equals(code)) {//成功
            if ("1".equals(type)) {//取消
                updateCollectButton(false);
            } else if ("0".equals(type)) {//收藏
                updateCollectButton(true);
            }
        }
    }

    /**
     * 更新当前播放时长
     */
    public void updateMusicProgress() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11658, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11658, new Class[0], Void.TYPE);
            return;
        }
        try {
            // Progress is reported only while the status is Status.started, so paused or stopped
            // playback sends no update.
            if (musicPlayManager != null &&
                    musicPlayManager.getPlayStatus() == Status.started) {
                // Player type 122 never gets progress updates.
                if(AppUtils.getLastPlayer(getContext()) == 122){
                    return;
                }
                int maxprogress = musicPlayManager.getDuration();
                int currentprogress = musicPlayManager.getCurrentPostion();

                if (handler != null) {
                    Message message = new Message();
                    message.what = UPDATE_PROGRESS;
                    // A new map is sent with each message, holding max (from getDuration) and
                    // progress (from getCurrentPostion) in the player's own units. The handler
                    // must read the keys "max" and "progress".
                    Map<String, Integer> progressMap = new HashMap<String, Integer>();
                    progressMap.put("max", maxprogress);
                    progressMap.put("progress", currentprogress);
                    message.obj = progressMap;
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




}
