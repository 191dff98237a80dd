/*
 * Keeps the playback state for casting to another screen: the queue of resources, which one is
 * current, the play status and the play mode, all in one lazily built shared instance. The public
 * play, pause, stop, seek and mode calls first check the network and a shared throttle, then send
 * a request through MihuaManager; only the success or failure handler changes the local state.
 * State changes go out to three sets of weakly held listeners, with the resource change always
 * sent before the status change. External code can also push index or status updates through the
 * notice methods, which update the fields and notify in the same way.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.imusic.multiscreen.mihua.MihuaHandler;
import com.telmerex.imusic.multiscreen.mihua.MihuaManager;
import com.telmerex.imusic.multiscreen.mihua.MihuaResponse;
import com.telmerex.imusic.utils.EventHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method begins with the same PatchProxy check: if the proxy reports isSupported, its result
 * is returned as is (or the void method simply returns) and the body below is skipped.
 */
public class MultiScreenPlayManager {
    /**
     * Shared redirect handle passed to every PatchProxy.proxy call in this class; each anonymous
     * handler below declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Lazily created by getInstance and set back to null by release, so the next getInstance after
     * a release builds a fresh manager.
     */
    private static MultiScreenPlayManager instance = null;
    /**
     * The current queue. It is replaced wholesale by play and playAll, cleared by stopPlay success
     * and release, and is the list that playIndex points into.
     */
    private List<MultiScreenResBase> playList = new ArrayList<MultiScreenResBase>();
    /**
     * Listeners are held through WeakReference, so registering here does not keep a listener
     * alive; cleared references are pruned during the next notify.
     */
    private List<WeakReference<MultiScreenResBaseChangeListener>> resBaseChangeListeners = new ArrayList<WeakReference<MultiScreenResBaseChangeListener>>();
    private List<WeakReference<MultiScreenPlayStatusChangeListener>> playStatusChangeListeners = new ArrayList<WeakReference<MultiScreenPlayStatusChangeListener>>();
    private List<WeakReference<MultiScreenPlayModeChangeListener>> playModeChangeListeners = new ArrayList<WeakReference<MultiScreenPlayModeChangeListener>>();
    /**
     * Index into playList of the current item; -1 means none. Every reader checks it against
     * playList.size() before use.
     */
    private int playIndex = -1;
    /**
     * Starts as end, so the first pauseOrPlay on a filled queue goes down the restart branch
     * rather than the pause branch.
     */
    private Status playStatus = Status.end;
    /**
     * Only PLAY_MODE_NORMAL or PLAY_MODE_SINGLE can be stored here, because setPlayMode ignores
     * any other value.
     */
    private int playMode = PLAY_MODE_NORMAL;
    /**
     * Passed with the shared key "multisceen_play" to EventHelper.isRubbish; when that call
     * returns true the user action is dropped.
     */
    private final int rubbishInterval = 500;
    public static final int PLAY_MODE_NORMAL = 0;
    public static final int PLAY_MODE_SINGLE = 1;

    /**
     * Play states. value() exposes the integer for each one, from -1 for error up to 6 for
     * forwardOrRewind.
     */
    enum Status{
        error(-1),
        pause(0),
        init(1),
        loading(2),
        playing(3),
        stop(4),
        end(5),
        forwardOrRewind(6);
        private int value;

        Status(int value) {
            this.value = value;
        }
        public int value() {
            return this.value;
        }
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Receives the current resource, or null when playback has ended or the queue was cleared.
     */
    public interface MultiScreenResBaseChangeListener{
        public void multiScreenResBaseChange(MultiScreenResBase resBase);
    }

    /**
     * Receives every status change, including the error pushed by pauseOrPlay when the queue is
     * empty.
     */
    public interface MultiScreenPlayStatusChangeListener{
         void playStatusChange(Status playStatus);
    }

    /**
     * Receives the new mode only when setPlayMode accepts it.
     */
    public interface MultiScreenPlayModeChangeListener{
         void playModeChange(int playMode);
    }

    /**
     * Not synchronized: two threads calling this at the same time could each see null and build
     * separate instances.
     */
    public static MultiScreenPlayManager getInstance(){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], (Object)null, changeQuickRedirect, true, 16504, new Class[0], MultiScreenPlayManager.class);
        if (patchProxyResult.isSupported) {
            return (MultiScreenPlayManager)patchProxyResult.result;
        }

        if(instance == null){
            instance = new MultiScreenPlayManager();
        }
        return instance;
    }

    private MultiScreenPlayManager(){
    }

    /**
     * Returns false for a null context, and also returns false (showing a no-network toast) when
     * NetworkUtil reports no connectivity. If either check throws, the exception is printed and
     * true is returned.
     */
    private boolean checkNetwork(Context context){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16505, new Class[]{Context.class}, Boolean.TYPE);
        if (patchProxyResult.isSupported) {
            return (Boolean)patchProxyResult.result;
        }

        try {
            // The toast is only shown when a context exists; a null context falls through to the
            // plain false below.
            if(context != null && !NetworkUtil.isNetworkConnectivity(context)){
                AppUtils.showToast(context, "无可用网络连接");
                return false;
            } else if(context == null){
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Starts playback of playList[index] on the remote side. Listeners get the new resource first
     * and then the loading status. The final status, playing or error, is set only when the
     * handler reports back. An out-of-range index does nothing and sends no notification.
     */
    private void playAt(final Context context, List<MultiScreenResBase> playList, int index){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, playList, index}, this, changeQuickRedirect, false, 16506, new Class[]{Context.class, List.class, Integer.TYPE}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }

        // Keeps playList.get below from throwing; for example, index 3 on a 3-item list returns
        // early.
        if(index < 0 || index >= playList.size()){
            return;
        }
        notifyResBaseChanged(playList.get(index));
        playStatus = Status.loading;
        notifyPlayStatusChanged(playStatus);
        // The whole list and the index are sent, not just the one resource, so the remote side
        // receives the full queue.
        MihuaManager.getInstance().mihuaPlay(new MihuaHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(MihuaResponse response) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16534, new Class[]{MihuaResponse.class}, Void.TYPE);
                if (patchProxyResult.isSupported) {
                    return;
                }
                // The status is only set to playing here, so it stays loading until the request
                // succeeds.
                playStatus = Status.playing;
                notifyPlayStatusChanged(playStatus);
            }

            @Override
            public void onFailure(MihuaResponse response) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16535, new Class[]{MihuaResponse.class}, Void.TYPE);
                if (patchProxyResult.isSupported) {
                    return;
                }
                // On failure the status becomes error, which lets a later pauseOrPlay retry the
                // same index.
                AppUtils.showToast(context, "请求超时，请稍后重试");
                playStatus = Status.error;
                notifyPlayStatusChanged(playStatus);
            }
        }, playList, index);
    }

    /**
     * Asks the remote side to finish playback. Local state is reset only if the request succeeds;
     * on failure the queue, index and status are kept and a toast is shown.
     */
    public void stopPlay(final Context context){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16507, new Class[]{Context.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // Uses the same throttle key as the play, pause and mode calls, so a stop right after one
        // of them can be dropped.
        if(!checkNetwork(context) || EventHelper.isRubbish(context, "multisceen_play", rubbishInterval)){
            return;
        }
        MihuaManager.getInstance().mihuaFinishPlay(new MihuaHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(MihuaResponse response) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16536, new Class[]{MihuaResponse.class}, Void.TYPE);
                if (patchProxyResult.isSupported) {
                    return;
                }
                // Order matters to listeners: they get status end first and then a null resource.
                playList.clear();
                playIndex = -1;
                playStatus = Status.end;
                notifyPlayStatusChanged(playStatus);
                notifyResBaseChanged(null);
            }

            @Override
            public void onFailure(MihuaResponse response) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16537, new Class[]{MihuaResponse.class}, Void.TYPE);
                if (patchProxyResult.isSupported) {
                    return;
                }
                AppUtils.showToast(context, "请求超时，请稍后重试");
            }
        });

    }

    /**
     * Replaces the whole queue with this one resource and plays it at index 0.
     */
    public void play(Context context, MultiScreenResBase playResBase){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, playResBase}, this, changeQuickRedirect, false, 16508, new Class[]{Context.class, MultiScreenResBase.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if(!checkNetwork(context) || EventHelper.isRubbish(context, "multisceen_play", rubbishInterval)){
            return;
        }
        // Runs after checkNetwork, which already rejects a null context, so in practice only the
        // null resource case returns here.
        if(context == null || playResBase == null){
            return;
        }
        playList.clear();
        playList.add(playResBase);
        playIndex = 0;
        playAt(context, playList, playIndex);
    }

    /**
     * Plays an item already in the queue. The index must lie in [0, size); otherwise nothing
     * happens and playIndex keeps its old value.
     */
    public void play(Context context, int index){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, index}, this, changeQuickRedirect, false, 16509, new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if(!checkNetwork(context) || EventHelper.isRubbish(context, "multisceen_play", rubbishInterval)){
            return;
        }
        if(context == null || !(index >= 0 && index < playList.size())){
            return;
        }
        playIndex = index;
        playAt(context, playList, playIndex);
    }

    /**
     * Copies the items of the given list into the internal queue and plays from index 0. The
     * caller's list object is not kept, so later changes to it do not affect the queue. A null or
     * empty list is ignored.
     */
    public void playAll(Context context, List<MultiScreenResBase> playList){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, playList}, this, changeQuickRedirect, false, 16510, new Class[]{Context.class, List.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if(!checkNetwork(context) || EventHelper.isRubbish(context, "multisceen_play", rubbishInterval)){
            return;
        }
        if(context == null || playList == null || playList.size() <= 0){
            return;
        }
        this.playList.clear();
        this.playList.addAll(playList);
        playIndex = 0;
        playAt(context, this.playList, playIndex);
    }

    /**
     * Same as playAll above, but starts at currPlayIndex.
     */
    public void playAll(Context context, List<MultiScreenResBase> playList, int currPlayIndex){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, playList, currPlayIndex}, this, changeQuickRedirect, false, 16511, new Class[]{Context.class, List.class, Integer.TYPE}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if(!checkNetwork(context) || EventHelper.isRubbish(context, "multisceen_play", rubbishInterval)){
            return;
        }
        if(context == null || playList == null || playList.size() <= 0){
            return;
        }
        // An out-of-range start is clamped to 0, not rejected; for example, index 5 on a 3-item
        // list plays item 0.
        if(currPlayIndex < 0 || currPlayIndex >= playList.size()){
            currPlayIndex = 0;
        }
        this.playList.clear();
        this.playList.addAll(playList);
        playIndex = currPlayIndex;
        playAt(context, this.playList, playIndex);
    }

    /**
     * Advances with nextIndex, which wraps from the last item to the first. With an empty queue
     * nextIndex returns playIndex unchanged, the range check fails and nothing is sent.
     */
    public void playNext(Context context){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16512, new Class[]{Context.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if(!checkNetwork(context) || EventHelper.isRubbish(context, "multisceen_play", rubbishInterval)){
            return;
        }
        // Worked case: playIndex 2 on a 3-item list gives pos 0. With no current item, playIndex
        // -1 gives pos 0.
        int pos = nextIndex();
        if(context == null || !(pos >= 0 && pos < playList.size())){
            return;
        }
        playIndex = pos;
        playAt(context, playList, playIndex);
    }

    /**
     * Steps back with prevIndex, which wraps from the first item to the last. The same empty-queue
     * guard applies as in playNext.
     */
    public void playPrev(Context context){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16513, new Class[]{Context.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if(!checkNetwork(context) || EventHelper.isRubbish(context, "multisceen_play", rubbishInterval)){
            return;
        }
        // Worked case: playIndex 0 on a 3-item list gives pos 2. With no current item, playIndex
        // -1 gives -2, which is out of range, so pos also becomes 2.
        int pos = prevIndex();
        if(context == null || !(pos >= 0 && pos < playList.size())){
            return;
        }
        playIndex = pos;
        playAt(context, playList, playIndex);
    }

    // Wraps around to the first item after the last one
    private int nextIndex() {
        // Only computes the index; playIndex itself is set by the caller after its own range
        // check.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16514, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        int pos = playIndex;
        if(playList.size() > 0){
            pos++;
            // Also catches a stale playIndex beyond the end after the queue shrank; for example, 7
            // on a 3-item list becomes 8, and then 0.
            if (pos < 0 || pos >= playList.size()) {
                pos = 0;
            }
        }
        return pos;
    }

    // Wraps around to the last item before the first one
    private int prevIndex() {
        // Pure computation as well. For an empty list it returns playIndex as is, which may be -1.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16515, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return (Integer) patchProxyResult.result;
        }
        int pos = playIndex;
        if(playList.size() > 0){
            pos--;
            // Any out-of-range result snaps to the last item; for example, a stale playIndex of 9
            // on a 4-item list becomes 8, and then 3.
            if (pos < 0 || pos >= playList.size()) {
                pos = playList.size() - 1;
            }
        }
        return pos;
    }

    /**
     * Returns the internal list itself, not a copy, so callers that modify it change the queue
     * that playIndex refers to.
     */
    public List<MultiScreenResBase> getPlayList(){
        return playList;
    }

    /**
     * Null when playIndex is -1 or no longer fits the queue, for example right after stopPlay or
     * release.
     */
    public MultiScreenResBase getPlayResBase(){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16516, new Class[0], MultiScreenResBase.class);
        if (patchProxyResult.isSupported) {
            return (MultiScreenResBase) patchProxyResult.result;
        }
        return (playIndex >= 0 && playIndex < playList.size())?playList.get(playIndex):null;
    }

    /**
     * True only for the playing status; paused, loading and forwardOrRewind all give false.
     */
    public boolean isPlaying(){
        return playStatus == Status.playing;
    }

    /**
     * One toggle button driven by playStatus. Playing or pause sends a pause or resume request.
     * Error, end or stop restarts the current item. forwardOrRewind resumes normal play. In init
     * or loading the call does nothing, apart from the network and throttle checks.
     */
    public void pauseOrPlay(final Context context){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16517, new Class[]{Context.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if(!checkNetwork(context) || EventHelper.isRubbish(context, "multisceen_play", rubbishInterval)){
            return;
        }
        // The boolean passed with the request is true when currently playing, which asks to pause,
        // and false when paused, which asks to resume.
        if(playStatus == Status.playing || playStatus == Status.pause){
            MihuaManager.getInstance().mihuaPause(new MihuaHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(MihuaResponse response) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16538, new Class[]{MihuaResponse.class}, Void.TYPE);
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                    // Flips the status read at callback time, so a status change pushed between
                    // request and reply decides which way it flips.
                    if(playStatus == Status.playing){
                        playStatus = Status.pause;
                    } else if(playStatus == Status.pause){
                        playStatus = Status.playing;
                    }
                    notifyPlayStatusChanged(playStatus);
                }

                @Override
                public void onFailure(MihuaResponse response) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16539, new Class[]{MihuaResponse.class}, Void.TYPE);
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                    AppUtils.showToast(context, "请求超时，请稍后重试");
                }
            }, playStatus == Status.playing);
        } else if(playStatus == Status.error || playStatus == Status.end || playStatus == Status.stop){
            // Restarts at the stored index, or at 0 when the index is stale; for example,
            // playIndex -1 after stopPlay's reset, with items still in the list, restarts at 0.
            if(playList.size() > 0){
                if(playIndex < 0 || playIndex >= playList.size()){
                    playIndex = 0;
                }
                playAt(context, playList, playIndex);
            } else {
                // Only listeners hear error here; the playStatus field is left unchanged.
                notifyPlayStatusChanged(Status.error);
            }
        } else if(playStatus == Status.forwardOrRewind) {
            // Sends false, the resume flag, to leave seeking; the status becomes playing when the
            // request succeeds.
            MihuaManager.getInstance().mihuaPause(new MihuaHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(MihuaResponse response) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16540, new Class[]{MihuaResponse.class}, Void.TYPE);
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                    playStatus = Status.playing;
                    notifyPlayStatusChanged(playStatus);
                }

                @Override
                public void onFailure(MihuaResponse response) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16541, new Class[]{MihuaResponse.class}, Void.TYPE);
                    if (patchProxyResult.isSupported) {
                        return;
                    }
                    AppUtils.showToast(context, "请求超时，请稍后重试");
                }
            }, false);
        }
    }

    /**
     * Unlike the other actions, this skips the throttle and does not change local status. Success
     * is ignored and only failure shows a toast.
     */
    public void playForward(final Context context){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16518, new Class[]{Context.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // Only the network check guards this call, so repeated presses all send requests.
        if(!checkNetwork(context)){
            return;
        }
        MihuaManager.getInstance().mihuaPlayForward(new MihuaHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(MihuaResponse response) {

            }

            @Override
            public void onFailure(MihuaResponse response) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16542, new Class[]{MihuaResponse.class}, Void.TYPE);
                if (patchProxyResult.isSupported) {
                    return;
                }

                AppUtils.showToast(context, "请求超时，请稍后重试");
            }
        });
    }

    /**
     * Mirror of playForward for seeking backwards, with the same network-only guard and failure
     * toast.
     */
    public void playRewind(final Context context){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16519, new Class[]{Context.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if(!checkNetwork(context)){
            return;
        }
        MihuaManager.getInstance().mihuaPlayRewind(new MihuaHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(MihuaResponse response) {

            }

            @Override
            public void onFailure(MihuaResponse response) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 16543, new Class[]{MihuaResponse.class}, Void.TYPE);
                if (patchProxyResult.isSupported) {
                    return;
                }
                AppUtils.showToast(context, "请求超时，请稍后重试");
            }
        });
    }

    /**
     * Lets an outside source report which queue item is now playing. Only in-range indexes are
     * accepted, and only the resource listeners are told; status is not touched.
     */
    public void noticePlayResChange(int index){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{index}, this, changeQuickRedirect, false, 16520, new Class[]{Integer.TYPE}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if(index >= 0 && index < playList.size()){
            playIndex = index;
            notifyResBaseChanged(playList.get(playIndex));
        }
    }

    /**
     * Lets an outside source push the status. The field is overwritten with no check of the
     * previous value, and then the resource listeners and the status listeners are notified in
     * that order.
     */
    public void noticPlayStatusChange(Status playStatus){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{playStatus}, this, changeQuickRedirect, false, 16521, new Class[]{Status.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        this.playStatus = playStatus;
        // The current item is dropped when the status is end, or when it is stop and the current
        // resource has resType 6. In every other case listeners get the current resource again,
        // which may be null if the index is stale.
        if(this.playStatus == Status.end || (this.playStatus == Status.stop && getPlayResBase() != null && getPlayResBase().resType == 6)){
            playIndex = -1;
            notifyResBaseChanged(null);
        } else {
            notifyResBaseChanged(getPlayResBase());
        }
        notifyPlayStatusChanged(this.playStatus);
    }

    /**
     * Adds the listener unless the same object (by identity) is already held. A listener whose
     * reference was cleared does not block re-adding.
     */
    public void addMultiScreenResBaseChangeListener(MultiScreenResBaseChangeListener resBaseChangeListener){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{resBaseChangeListener}, this, changeQuickRedirect, false, 16522, new Class[]{MultiScreenResBaseChangeListener.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // Locking on the list keeps add, remove and notify from changing it at the same time; the
        // same lock is taken in notifyResBaseChanged.
        synchronized (resBaseChangeListeners){
            boolean isExist = false;
            for(WeakReference<MultiScreenResBaseChangeListener> listener : resBaseChangeListeners){
                // Compares with ==, so two equal but distinct listener objects are both kept.
                if(listener.get() != null && listener.get() == resBaseChangeListener){
                    isExist = true;
                    break;
                }
            }
            if(!isExist){
                resBaseChangeListeners.add(new WeakReference<MultiScreenResBaseChangeListener>(resBaseChangeListener));
            }
        }
    }

    /**
     * Removes at most one entry, matched by identity.
     */
    public void removeMultiScreenResBaseChangeListener(MultiScreenResBaseChangeListener resBaseChangeListener){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{resBaseChangeListener}, this, changeQuickRedirect, false, 16523, new Class[]{MultiScreenResBaseChangeListener.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        synchronized (resBaseChangeListeners){
            // Removing from the list while iterating it is only safe here because break leaves the
            // loop straight after the remove.
            for(WeakReference<MultiScreenResBaseChangeListener> listener : resBaseChangeListeners){
                if(listener.get() != null && listener.get() == resBaseChangeListener){
                    resBaseChangeListeners.remove(listener);
                    break;
                }
            }
        }
    }

    /**
     * Calls each live listener while holding the list lock, so a listener that adds or removes
     * listeners from inside its callback on another thread would wait for this loop to finish.
     */
    private void notifyResBaseChanged(MultiScreenResBase resBase){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{resBase}, this, changeQuickRedirect, false, 16524, new Class[]{MultiScreenResBase.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        synchronized (resBaseChangeListeners) {
            // Cleared references are collected first and removed after the loop, because removing
            // them during the for-each would throw ConcurrentModificationException.
            List<WeakReference<MultiScreenResBaseChangeListener>> needRemoveList = new ArrayList<WeakReference<MultiScreenResBaseChangeListener>>();
            for(WeakReference<MultiScreenResBaseChangeListener> listener : resBaseChangeListeners){
                MultiScreenResBaseChangeListener listenerInstance = listener.get();
                if(listenerInstance != null){
                    listenerInstance.multiScreenResBaseChange(resBase);
                } else {
                    needRemoveList.add(listener);
                }
            }
            if(needRemoveList.size() > 0){
                resBaseChangeListeners.removeAll(needRemoveList);
            }
        }
    }

    /**
     * Same identity-based, duplicate-free registration as for resource listeners, locked on
     * playStatusChangeListeners.
     */
    public void addMultiScreenPlayStatusChangeListener(MultiScreenPlayStatusChangeListener playStatusChangeListener){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{playStatusChangeListener}, this, changeQuickRedirect, false, 16525, new Class[]{MultiScreenPlayStatusChangeListener.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        synchronized (playStatusChangeListeners){
            boolean isExist = false;
            for(WeakReference<MultiScreenPlayStatusChangeListener> listener : playStatusChangeListeners){
                if(listener.get() != null && listener.get() == playStatusChangeListener){
                    isExist = true;
                    break;
                }
            }
            if(!isExist){
                playStatusChangeListeners.add(new WeakReference<MultiScreenPlayStatusChangeListener>(playStatusChangeListener));
            }
        }
    }

    /**
     * Removes the first entry that refers to this exact object and stops there.
     */
    public void removeMultiScreenPlayStatusChangeListener(MultiScreenPlayStatusChangeListener playStatusChangeListener){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{playStatusChangeListener}, this, changeQuickRedirect, false, 16526, new Class[]{MultiScreenPlayStatusChangeListener.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        synchronized (playStatusChangeListeners){
            for(WeakReference<MultiScreenPlayStatusChangeListener> listener : playStatusChangeListeners){
                if(listener.get() != null && listener.get() == playStatusChangeListener){
                    playStatusChangeListeners.remove(listener);
                    break;
                }
            }
        }
    }

    /**
     * Same pattern as notifyResBaseChanged: call live listeners under the lock, then prune cleared
     * references.
     */
    private void notifyPlayStatusChanged(Status playStaus){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{playStaus}, this, changeQuickRedirect, false, 16527, new Class[]{Status.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        synchronized (playStatusChangeListeners) {
            List<WeakReference<MultiScreenPlayStatusChangeListener>> needRemoveList = new ArrayList<WeakReference<MultiScreenPlayStatusChangeListener>>();
            for(WeakReference<MultiScreenPlayStatusChangeListener> listener : playStatusChangeListeners){
                MultiScreenPlayStatusChangeListener listenerInstance = listener.get();
                if(listenerInstance != null){
                    listenerInstance.playStatusChange(playStaus);
                } else {
                    needRemoveList.add(listener);
                }
            }
            if(needRemoveList.size() > 0){
                playStatusChangeListeners.removeAll(needRemoveList);
            }
        }
    }

    /**
     * Same registration rules as the other two listener lists, locked on playModeChangeListeners.
     */
    public void addMultiScreenPlayModeChangeListener(MultiScreenPlayModeChangeListener playModeChangeListener){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{playModeChangeListener}, this, changeQuickRedirect, false, 16528, new Class[]{MultiScreenPlayModeChangeListener.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        synchronized (playModeChangeListeners){
            boolean isExist = false;
            for(WeakReference<MultiScreenPlayModeChangeListener> listener : playModeChangeListeners){
                if(listener.get() != null && listener.get() == playModeChangeListener){
                    isExist = true;
                    break;
                }
            }
            if(!isExist){
                playModeChangeListeners.add(new WeakReference<MultiScreenPlayModeChangeListener>(playModeChangeListener));
            }
        }
    }

    /**
     * Removes the first entry that refers to this exact object and stops there.
     */
    public void removeMultiScreenPlayModeChangeListener(MultiScreenPlayModeChangeListener playModeChangeListener){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{playModeChangeListener}, this, changeQuickRedirect, false, 16529, new Class[]{MultiScreenPlayModeChangeListener.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        synchronized (playModeChangeListeners){
            for(WeakReference<MultiScreenPlayModeChangeListener> listener : playModeChangeListeners){
                if(listener.get() != null && listener.get() == playModeChangeListener){
                    playModeChangeListeners.remove(listener);
                    break;
                }
            }
        }
    }

    /**
     * Calls live listeners with the new mode, then prunes cleared references while still holding
     * the lock.
     */
    private void notifyPlayModeChanged(int playMode){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{playMode}, this, changeQuickRedirect, false, 16530, new Class[]{Integer.TYPE}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        synchronized (playModeChangeListeners) {
            List<WeakReference<MultiScreenPlayModeChangeListener>> needRemoveList = new ArrayList<WeakReference<MultiScreenPlayModeChangeListener>>();
            for(WeakReference<MultiScreenPlayModeChangeListener> listener : playModeChangeListeners){
                MultiScreenPlayModeChangeListener listenerInstance = listener.get();
                if(listenerInstance != null){
                    listenerInstance.playModeChange(playMode);
                } else {
                    needRemoveList.add(listener);
                }
            }
            if(needRemoveList.size() > 0){
                playModeChangeListeners.removeAll(needRemoveList);
            }
        }
    }

    /**
     * Reads the field directly, with no check of the network or the queue.
     */
    public Status getPlayStatus(){
        return playStatus;
    }

    /**
     * Accepts only the two known modes and notifies even when the value is unchanged; any other
     * value is ignored with no notification.
     */
    public void setPlayMode(int playMode) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{playMode}, this, changeQuickRedirect, false, 16531, new Class[]{Integer.TYPE}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        // For example, setPlayMode(2) leaves playMode as it was and sends nothing.
        if(playMode == PLAY_MODE_SINGLE || playMode == PLAY_MODE_NORMAL){
            this.playMode = playMode;
            notifyPlayModeChanged(this.playMode);
        }
    }

    public int getPlayMode(){
        return playMode;
    }

    /**
     * Asks the remote side to switch to the opposite of the current mode, NORMAL to SINGLE or
     * SINGLE to NORMAL. Both handlers are empty, so the local playMode changes only through
     * setPlayMode.
     */
    public void changePlayMode(final Context context){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16532, new Class[]{Context.class}, Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        if(!checkNetwork(context) || EventHelper.isRubbish(context, "multisceen_play", rubbishInterval)){
            return;
        }
        // The target mode is the last argument: when playMode is PLAY_MODE_NORMAL it is
        // PLAY_MODE_SINGLE, and otherwise PLAY_MODE_NORMAL.
        MihuaManager.getInstance().mihuaSetPlayMode(new MihuaHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(MihuaResponse response) {

            }

            @Override
            public void onFailure(MihuaResponse response) {

            }
        }, playMode==PLAY_MODE_NORMAL?PLAY_MODE_SINGLE:PLAY_MODE_NORMAL);
    }

    /**
     * Empties the queue and drops the shared instance. Listeners, playIndex, playStatus and
     * playMode stay on this old object and are not carried over to the next getInstance.
     */
    public void release(){
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16533, new Class[0], Void.TYPE);
        if (patchProxyResult.isSupported) {
            return;
        }
        try {
            if(playList != null){
                playList.clear();
            }
            // Callers still holding this object keep using it, while getInstance will return a
            // different one.
            instance = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only clears the index. No listener is told, so UI showing the old resource stays until the
     * next notification.
     */
    public void resetPlayIndex() {
        playIndex = -1;
    }

}
