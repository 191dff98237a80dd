package com.telmerex.imusic.service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import com.telmerex.globalLibrary.util.HeadsetUtil;
import com.telmerex.imusic.controller.privatefm.PrivateFmManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.music.Status;
import com.telmerex.music.service.MusicPlayerServiceManager;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdResPlayNotify;
import com.telmerex.net.util.IMLog;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicPlayManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static MusicPlayManager instance;
    private Handler playPositionHandler;
    private PlayModel currPlayModel;
    private List<WeakReference<IMSimpleDraweeView>> picImageViews;
    boolean enabled;
    PlayNextChangeListener playNextListener;
    public int playOperateSource = 4;   //播放来源
    private boolean dayModelInserted = false;
    private boolean hasTriedPlayNext = false;
    public boolean isPlayAdvertiseRing = false;
    private int retryCount = 0;
    private int listenPriceCount = 0;
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    public String playType = "click";
    private List<WeakReference<PlayModelChangeListener>> playModelListeners = new ArrayList<>();
    private List<WeakReference<PlayModeChangeListener>> playModeListeners = new ArrayList<>();
    private List<WeakReference<PlayStatusChangeListener>> playStatusListeners = new ArrayList<>();
    private List<WeakReference<SongerImageChangeListener>> songerImageListeners = new ArrayList<>();
    Runnable refreshPlayListRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17252, new Class[0], Void.TYPE).isSupported) {
                MusicPlayManager.this.refreshPlayList();
            }
        }
    };
    private int playModelLrcOffset = 0;
    private Context context;

    public interface SongerImageChangeListener {
        public void songerImageChange();
    }

    public interface PlayStatusChangeListener {

        void playStatusChange(Status status);
    }

    public interface PlayModeChangeListener {

        void playModeChange();
    }

    public interface PlayModelChangeListener {

        void playModelChange(PlayModel playInfo);
    }

    private void notifySongerImageChanged() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17151, new Class[0], Void.TYPE);
        if (result.isSupported) {
            return;
        }
        // Stale weak references are gathered during the loop and removed afterwards, because
        // removing inside the for-each loop would throw ConcurrentModificationException.
        synchronized (songerImageListeners) {
            List<WeakReference<SongerImageChangeListener>> invalidHolder = new ArrayList<>();
            for (WeakReference<SongerImageChangeListener> weakRef : songerImageListeners) {
                SongerImageChangeListener listener = weakRef.get();
                if (listener != null) {
                    listener.songerImageChange();
                } else {
                    invalidHolder.add(weakRef);
                }
            }
            if (invalidHolder.size() > 0) {
                songerImageListeners.removeAll(invalidHolder);
            }
        }
    }

    Handler getPlayerStatusChangeHandler(final Context context2) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context2}, this, changeQuickRedirect, false, 17152, new Class[]{Context.class}, Handler.class);
        if (result.isSupported) {
            return (Handler) result.result;
        }
        // The handler is created once, on the main looper of the first context passed in. Later
        // calls return that same handler and ignore their context argument.
        if (playPositionHandler == null) {
            playPositionHandler = new Handler(context2.getMainLooper()) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17264, new Class[]{Message.class}, Void.TYPE);
                    if (result.isSupported) {
                        return;
                    }
                    try {
                        // Reports listen time only once playback has left the started state; the
                        // reported seconds come from integer division, so 125400 ms is reported as
                        // 125.
                        if (getPlayStatus() == Status.paused || getPlayStatus() == Status.stopped || getPlayStatus() == Status.playbackCompleted || getPlayStatus() == Status.end) {
                            PlayModel playModel = getPlayModel();
                            if (playModel != null && playModel.musicType == 0 && !playModel.isThridPartRes()) {
                                // Sources 4 and 3 are tagged as manual plays and every other
                                // source as automatic. A track that ends on its own sets the
                                // source to 3 further down, so the tag depends on what was set
                                // before this message arrived.
                                if (playOperateSource != 4 && playOperateSource != 3) {
                                    Umeng.onLineTimes(context, playModel.resID + "_" + Umeng.source + "_" + Umeng.position + "_自动_" + (MusicPlayerServiceManager.getCurrentPostion() / 1000));
                                } else {
                                    Umeng.onLineTimes(context, playModel.resID + "_" + Umeng.source + "_" + Umeng.position + "_手动_" + (MusicPlayerServiceManager.getCurrentPostion() / 1000));
                                }
                            }
                        }

                        if (getPlayStatus() == Status.paused) {
                            getPlayHandler2().removeCallbacks(listenPriceTask);
                        } else if (getPlayStatus() == Status.started) {
                            long duration = -1;
                            try {
                                duration = getDuration();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Durations of -1 (the read failed), 0 and 1 are treated as unknown,
                            // and no listen-price task is scheduled for them.
                            if (duration != -1 && duration != 0 && duration != 1) {
                                getPlayHandler2().removeCallbacks(listenPriceTask);
                                // Schedules the listen-price task one second before the track
                                // ends, so a 180000 ms track fires it at 179000 ms. Removing the
                                // pending task first keeps repeated started messages from stacking
                                // several runs.
                                getPlayHandler2().postDelayed(listenPriceTask, duration - 1000);
                                IMLog.d("MusicPlayManager", "listenPriceRunnable getPlayerStatusChangeHandler");
                            }
                        }
                        if (getPlayStatus() == Status.playbackCompleted
                                || (msg != null && msg.what == Status.playbackCompleted.ordinal() && isUsingXimalayaPlayer())) {
                            setPlayOperateSource(3);
                            //根据循环模式进行下一首的播放文件获取.
                            if (getPlayModel() == null) {
                                // With no play model there is nothing to continue to. Returning
                                // here also skips the status broadcast and the notification update
                                // below.
                                return;
                            }
                            // A finished advertisement ring is recognised by comparing the
                            // player's current URL with the ring URL of the current model. After
                            // it is reported, the same model is played again so the real song
                            // starts.
                            if (isPlayAdvertiseRing && MusicPlayerServiceManager.getMusicUrl().equals(getPlayModel().advertiseRing.ringUrl)) {
                                isPlayAdvertiseRing = false;
                                //广告播放完毕，上报后播放当前歌曲
                                try {
                                    CmdResPlayNotify playNotify = new CmdResPlayNotify();
                                    playNotify.request.resId = currPlayModel.advertiseRing.advertiseId;
                                    playNotify.request.parentPath = currPlayModel.parentPath;
                                    playNotify.request.playTime = getCurrentPostion() / 1000;
                                    NetworkManager.getInstance().connector(context, playNotify, new QuietHandler(context) {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void networkEnd(Object transNO) {
                                            PatchProxyResult result2 = PatchProxy.proxy(new Object[]{transNO}, this, changeQuickRedirect, false, 17265, new Class[]{Object.class}, Void.TYPE);
                                            if (result2.isSupported) {
                                                return;
                                            }
                                            if (MusicPlayManager.this.context != null) {
                                                MusicPlayManager.this.context.sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                                            }
                                        }

                                        @Override
                                        public void networkError(Object transNO, String errorId, String msg) {
                                            PatchProxyResult result2 = PatchProxy.proxy(new Object[]{transNO, errorId, msg}, this, changeQuickRedirect, false, 17266, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                            if (result2.isSupported) {
                                                return;
                                            }
                                            super.networkError(transNO, errorId, msg);
                                            if (MusicPlayManager.this.context != null) {
                                                MusicPlayManager.this.context.sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // This call stays outside the try block, so the song starts even
                                // if building or sending the advertisement report throws.
                                play(getPlayModel());
                            } else {
                                try {
                                    int lastPlayer = AppUtils.getLastPlayer(context);
                                    PlayModel playModel = getPlayModel();
                                    // Only player type 110 sends the private FM play notify. The
                                    // uid is read from the "sid" config entry, which defaults to
                                    // 0.
                                    if (lastPlayer == 110 && playModel != null) {
                                        long uid = NetConfig.getIntConfig("sid", 0);
                                        long playTime = getCurrentPostion() / 1000;
                                        PrivateFmManager.getInstance().getPrivateFmNotify(context, "200", uid, 2, playModel.getContentId(), playTime, null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The isSendPlaySuccessMsg flag makes sure the play report and the
                                // history entry are sent at most once per model. Once the flag is
                                // set, later completions only advance playback and broadcast the
                                // score update.
                                if (!currPlayModel.isSendPlaySuccessMsg) {
                                    currPlayModel.isSendPlaySuccessMsg = true;
                                    try {
                                        if (!currPlayModel.isThridPartRes()) {
                                            CmdResPlayNotify playNotify = new CmdResPlayNotify();
                                            playNotify.request.resId = currPlayModel.resID;
                                            playNotify.request.parentPath = currPlayModel.parentPath;
                                            playNotify.request.resType = currPlayModel.type;
                                            playNotify.request.playTime = getCurrentPostion() / 1000;
                                            NetworkManager.getInstance().connector(context, playNotify, new QuietHandler(context) {
                                                public static ChangeQuickRedirect changeQuickRedirect;

                                                @Override
                                                public void networkEnd(Object transNO) {
                                                    PatchProxyResult result2 = PatchProxy.proxy(new Object[]{transNO}, this, changeQuickRedirect, false, 17267, new Class[]{Object.class}, Void.TYPE);
                                                    if (result2.isSupported) {
                                                        return;
                                                    }
                                                    if (MusicPlayManager.this.context != null) {
                                                        MusicPlayManager.this.context.sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                                                    }
                                                }

                                                @Override
                                                public void networkError(Object transNO, String errorId, String msg) {
                                                    PatchProxyResult result2 = PatchProxy.proxy(new Object[]{transNO, errorId, msg}, this, changeQuickRedirect, false, 17268, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                                    if (result2.isSupported) {
                                                        return;
                                                    }
                                                    super.networkError(transNO, errorId, msg);
                                                    if (MusicPlayManager.this.context != null) {
                                                        MusicPlayManager.this.context.sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                                                    }
                                                }
                                            });
                                        }
                                        // Types 82, 83 and 85 are never added to listen history.
                                        if (context != null && currPlayModel != null && currPlayModel.type != 83 && currPlayModel.type != 85 && currPlayModel.type != 82) {
                                            ListenHistoryService.getInstance(context).syncAddListenHistory(currPlayModel, null);
                                        }
                                        // Mode 2 replays the same model, and every other mode
                                        // moves on through playNext(false). Because this sits
                                        // inside the try block, an exception thrown earlier in the
                                        // reporting code also skips advancing to the next track.
                                        if (getPlayMode() == 2) {
                                            play(getPlayModel());
                                        } else {
                                            playNext(false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    if (getPlayMode() == 2) {
                                        play(getPlayModel());
                                    } else {
                                        playNext(false);
                                    }
                                    if (context != null) {
                                        context.sendBroadcast(new Intent("com.telmerex.iting.update.userscore"));
                                    }
                                }
                            }
                            // Marks the play that follows as automatic. Nothing here sets this
                            // back to "click".
                            playType = "autoPlay";
                        }
                        // Listeners and the notification are updated for every message, not only
                        // for completions.
                        notifyPlayStatusChanged(getPlayStatus());
                        updateNotificationPlayState(getPlayStatus());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            };
        }
        return playPositionHandler;
    }

    public static MusicPlayManager getInstance(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 17153, new Class[]{Context.class}, MusicPlayManager.class);
        if (result.isSupported) {
            return (MusicPlayManager) result.result;
        }
        // Lazy singleton with no synchronization. Only the context from the first call is used to
        // build the instance.
        if (instance == null) {
            instance = new MusicPlayManager(context);
        }
        return instance;
    }

    public void registHeadsetMediaButtonClickListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17154, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // All media button listeners are cleared before this one is registered, so at most one
        // stays active after the call.
        HeadsetUtil.unregistAllMediaButtonStateListener();
        HeadsetUtil.registHeadsetMediaButtonClickListener(context, mediaButtonListener);
    }

    public PlayModel getPlayModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17155, new Class[0], PlayModel.class);
        if (result.isSupported) {
            return (PlayModel) result.result;
        }
        // A null model is loaded lazily from getCurrentPlayInfo(false) and stored through
        // setPlayModel, which also notifies the model listeners.
        if (currPlayModel == null) {
            setPlayModel(getCurrentPlayInfo(false));
        }
        return currPlayModel;
    }

    public void setPlayModel(PlayModel currRadio) {
        if (PatchProxy.proxy(new Object[]{currRadio}, this, changeQuickRedirect, false, 17156, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // Setting null when the model is already null returns early, so listeners are not told
        // about a change that did not happen.
        if (currPlayModel == null && currRadio == null) {
            return;
        }
        // RadioManager.currRadio follows the current model only when that model is a radio. For
        // any other model, or for null, it is cleared.
        if (currRadio != null && currRadio.isRadio()) {
            RadioManager.currRadio = currRadio;
        } else {
            RadioManager.currRadio = null;
        }
        currPlayModel = currRadio;
        // The lyric offset belongs to a single model and goes back to 0 whenever the model
        // changes.
        playModelLrcOffset = 0;
        if (!playModelListeners.isEmpty()) {
            notifyPlayModelChanged(currRadio);
        }
        // The listen-price counter is reset only for a non-null model that needs no price check.
        // Setting null, or a model that does need the check, keeps the current count.
        if (currRadio != null && !currRadio.needListenPriceCheck()) {
            listenPriceCount = 0;
        }
    }

    public int getPlayModelLrcOffset() {
        return playModelLrcOffset;
    }

    public void setPlayModelLrcOffset(int offset) {
        playModelLrcOffset = offset;
    }

    public boolean hasTryPlayNext() {
        return hasTriedPlayNext;
    }

    public void setHasTryPlayNext(boolean hasTriedPlayNext) {
        this.hasTriedPlayNext = hasTriedPlayNext;
    }

    public void addPlayModelChangeListener(PlayModelChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17157, new Class[]{PlayModelChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (playModelListeners) {
            // The duplicate check compares identity, so the same listener object is registered
            // only once. Cleared references are left in the list here and are removed only by the
            // notify paths.
            boolean exists = false;
            for (WeakReference<PlayModelChangeListener> weakRef : playModelListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                playModelListeners.add(new WeakReference<>(listener));
            }
        }
    }

    public void addPlayModeChangeListener(PlayModeChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17158, new Class[]{PlayModeChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (playModeListeners) {
            boolean exists = false;
            for (WeakReference<PlayModeChangeListener> weakRef : playModeListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                playModeListeners.add(new WeakReference<>(listener));
            }
        }
    }

    public void addPlayStatusChangeListener(PlayStatusChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17159, new Class[]{PlayStatusChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (playStatusListeners) {
            boolean exists = false;
            for (WeakReference<PlayStatusChangeListener> weakRef : playStatusListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                playStatusListeners.add(new WeakReference<>(listener));
            }
        }
    }

    public void addSongerImageChangeListener(SongerImageChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17160, new Class[]{SongerImageChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (songerImageListeners) {
            boolean exists = false;
            for (WeakReference<SongerImageChangeListener> weakRef : songerImageListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                songerImageListeners.add(new WeakReference<>(listener));
            }
        }
    }

    public void removePlayModelChangeListener(PlayModelChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17161, new Class[]{PlayModelChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (playModelListeners) {
            // Removing inside the for-each loop is only possible because the loop breaks straight
            // after the removal; continuing the iteration would throw
            // ConcurrentModificationException.
            for (WeakReference<PlayModelChangeListener> weakRef : playModelListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    playModelListeners.remove(weakRef);
                    break;
                }
            }
        }
    }

    public void removePlayModeChangeListener(PlayModeChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17162, new Class[]{PlayModeChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (playModeListeners) {
            for (WeakReference<PlayModeChangeListener> weakRef : playModeListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    playModeListeners.remove(weakRef);
                    break;
                }
            }
        }
    }

    public void removePlayStatusChangeListener(PlayStatusChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17163, new Class[]{PlayStatusChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (playStatusListeners) {
            for (WeakReference<PlayStatusChangeListener> weakRef : playStatusListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    playStatusListeners.remove(weakRef);
                    break;
                }
            }
        }
    }

    public void removeSongerImageChangeListener(SongerImageChangeListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17164, new Class[]{SongerImageChangeListener.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (songerImageListeners) {
            for (WeakReference<SongerImageChangeListener> weakRef : songerImageListeners) {
                if (weakRef.get() != null && weakRef.get() == listener) {
                    songerImageListeners.remove(weakRef);
                    break;
                }
            }
        }
    }

    public Status getPlayStatus() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17165, new Class[0], Status.class);
        if (result.isSupported) {
            return (Status) result.result;
        }
        // The status comes from whichever player is active, either Ximalaya or the built-in music
        // player service.
        return XmPlayerServiceManager.getInstance(context).isUsingXimalayaPlayer()
                ? XmPlayerServiceManager.getInstance(context).getPlayerStatus()
                : MusicPlayerServiceManager.getPlayerStatus();
    }

    public void addPicImageView(IMSimpleDraweeView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 17166, new Class[]{IMSimpleDraweeView.class}, Void.TYPE).isSupported) {
            return;
        }
        if (picImageViews == null) {
            picImageViews = new ArrayList<>();
        }
        boolean exists = false;
        for (WeakReference<IMSimpleDraweeView> weakRef : picImageViews) {
            // Unlike the listener lists, views are compared with equals rather than identity. This
            // list is also not synchronized, so it is meant to be used from one thread.
            if (weakRef.get() != null && weakRef.get().equals(view)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            picImageViews.add(new WeakReference<>(view));
            // A refresh is posted only when a new view is added. Removing the pending refresh
            // first means that several additions close together lead to a single run.
            getPlayHandler2().removeCallbacks(refreshPicTask);
            getPlayHandler2().post(refreshPicTask);
        }
    }
}
