package com.telmerex.imusic.service;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.PlayerActivity;
import com.telmerex.imusic.controller.songForm.RadioRecyclerAdapter;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.net.NetConfig;
import com.telmerex.net.imusic.CmdGetRadioSongs;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.Notification;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.util.IMLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicPlayManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static MusicPlayManager instance;
    private List<PlayModel> playList;
    boolean stateFlag;
    PlayNextChangeListener playNextListener;
    private Context context2 = null;
    public int playOperateSource = 4;
    private boolean dayModelInserted = false;
    private int pendingPageState = 0;
    private String lastErrorMessage = null;
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    Runnable refreshPlayListRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17252, new Class[0], Void.TYPE).isSupported) {
                MusicPlayManager.this.refreshPlayList();
            }
        }
    };
    private int maxRetryCount = 3;
    private Context context;

    public interface PlayNextChangeListener {
        public abstract void playNextChange();
    }

    /**
     * Stores a copy of the list as the current play list, then replaces every stored PlayModel row
     * with it. A null or empty list is ignored.
     */
    public void savePlayModelList(ArrayList<PlayModel> list) {
        if (!PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 17200, new Class[]{ArrayList.class}, Void.TYPE).isSupported
                && list != null && !list.isEmpty()) {
            this.playList = (List) list.clone();
            if (!(this.context == null || list == null)) {
                synchronized (list) {
                    DefaultDAO dao = new DefaultDAO(this.context.getApplicationContext());
                    dao.delete(PlayModel.class, null, null);
                    dao.insertList(list);
                }
            }
        }
    }

    /**
     * Sets the given list, without a copy, as the current play list and saves it on a background
     * thread. A null or empty list is ignored.
     */
    public void savePlayModelList(List<PlayModel> list, boolean recoverMode) {
        if (!PatchProxy.proxy(new Object[]{list, new Byte(recoverMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17201, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported
                && list != null && !list.isEmpty()) {
            if (this.playList == null) {
                this.playList = new ArrayList();
            }
            int lastPlayer = AppUtils.getLastPlayer(this.context);
            // Leaving a play source other than 130, 111 or 122, with a current item that is not a
            // sound radio, first restores the play mode used before radio.
            if (!(lastPlayer == 130 || lastPlayer == 111 || lastPlayer == 122 || getPlayModel() == null || getPlayModel().isSoundRaido())) {
                recoverPlayModeFromRadio();
            }
            this.playList = list;
            // With no current item, the first entry marked as playing becomes the current item.
            if (getPlayModel() == null) {
                Iterator<PlayModel> it = this.playList.iterator();
                while (it.hasNext()) {
                    PlayModel mod = it.next();
                    if (mod.isPlaying) {
                        setPlayModel(mod);
                        break;
                    }
                }
            }
            // A list that starts with a schedule item is kept in memory only and is not written to
            // the database.
            if (!(this.playList == null || this.playList.size() <= 0 || this.playList.get(0).isSchedule() || this.context == null)) {
                synchronized (list) {
                    new Thread() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17243, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                DefaultDAO dao = new DefaultDAO(MusicPlayManager.this.context);
                                dao.delete(PlayModel.class, null, null);
                                // The field is read when the thread runs, so a later change to
                                // playList is what gets saved.
                                dao.insertList(MusicPlayManager.this.playList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * Removes only the stored rows; the play list held in memory is kept.
     */
    public void clearPlayList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17202, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        new DefaultDAO(this.context).delete(PlayModel.class, null, null);
    }

    public List<PlayModel> getRadioList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17203, new Class[0], List.class);
        if (result.isSupported) return (List) result.result;
        // Radio rows are returned in insertion order, by ascending id.
        return new DefaultDAO(this.context).queryToModel(PlayModel.class, true, "isRadio<>0", null, "id asc");
    }

    public void setPlayMode(int mode) {
        if (PatchProxy.proxy(new Object[]{new Integer(mode)}, this, changeQuickRedirect, false, 17204, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The mode is written with commit, so getPlayMode sees it at once. The default mode is 0,
        // and 1 means shuffle.
        this.context.getSharedPreferences(this.context.getPackageName(), 0).edit().putInt("PLAY_MODE", mode).commit();
        notifyPlayModeChanged();
    }

    public int getPlayMode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17205, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return this.context.getSharedPreferences(this.context.getPackageName(), 0).getInt("PLAY_MODE", 0);
    }

    public void setPlayOperateSource(int playOperateSource) {
        this.playOperateSource = playOperateSource;
    }

    public PlayModel getCurrentPlayInfo(boolean isRadio) {
        PlayModel playModel = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isRadio ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17206, new Class[]{Boolean.TYPE}, PlayModel.class);
        if (result.isSupported) {
            return (PlayModel) result.result;
        }
        try {
            DefaultDAO dao = new DefaultDAO(this.context);
            // Only the first matching row is used, even when several rows are marked as playing.
            String sson = "isPlaying<>0 and isRadio=0";
            if (isRadio) {
                sson = "isPlaying<>0 and isRadio<>0";
            }
            List<PlayModel> lis = dao.queryToModel(PlayModel.class, true, sson, null, null);
            if (!(lis == null || lis.size() <= 0 || lis.get(0) == null)) {
                playModel = (PlayModel) lis.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playModel;
    }

    public void setTopActivityContext(Context context) {
        this.context2 = context;
    }

    /**
     * Returns 0 for no paging, -1 when the next step reaches the last item of an online radio
     * list, -2 when the current item is second to last, and 1 when a previous step falls before
     * the first item.
     */
    public int isNextOrPrePageRadio(boolean next, boolean isRadio) {
        int positon2 = 0;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(next ? (byte) 1 : (byte) 0), new Byte(isRadio ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17207, new Class[]{Boolean.TYPE, Boolean.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        try {
            int playMode = isRadio ? 0 : getPlayMode();
            PlayModel playModel = getPlayModel();
            List<PlayModel> playList;
            if (isRadio) {
                playList = getRadioList();
            } else {
                playList = getPlayList();
            }
            // Shuffle mode (1) never pages, because the next item is picked at random from the
            // whole list.
            if (playMode == 1 && playList != null && playList.size() > 0) {
                return 0;
            }
            if (playModel == null) {
                return 0;
            }
            // playList is assumed non-null here; a null list throws, and the catch below turns
            // that into 0.
            int size = playList.size();
            int currentIndex = -1;
            int i = 0;
            while (i < size) {
                if (playModel.equals(playList.get(i))) {
                    currentIndex = i;
                    break;
                }
                i++;
            }
            if (currentIndex < 0) {
                return 0;
            }
            if (next) {
                positon2 = currentIndex + 1;
            } else {
                positon2 = currentIndex - 1;
            }
            // Only an online radio list (last player 130) pages at its ends
            if ((positon2 >= playList.size() - 1 || positon2 < 0) && AppUtils.getLastPlayer(this.context) == 130) {
                if (next && positon2 >= playList.size() - 1) {
                    // Example with 30 items: the current index 28 steps to 29 and gives -2, so the
                    // next page can be loaded early; the current index 29 steps to 30 and gives
                    // -1.
                    return currentIndex == playList.size() - 2 ? -2 : -1;
                } else {
                    return (next || positon2 >= 0) ? 0 : 1;
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public PlayModel getNextPlayInfo(boolean next, boolean isRadio) {
        PlayModel playModel = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(next ? (byte) 1 : (byte) 0), new Byte(isRadio ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17208, new Class[]{Boolean.TYPE, Boolean.TYPE}, PlayModel.class);
        if (result.isSupported) {
            return (PlayModel) result.result;
        }
        try {
            int playMode = isRadio ? 0 : getPlayMode();
            PlayModel playModel2 = getPlayModel();
            List<PlayModel> playList;
            if (isRadio) {
                playList = getRadioList();
            } else {
                playList = getPlayList();
            }
            // maxRetryCount follows the list size but is never below 3; a list of 10 sets it to
            // 10.
            if (playList == null || playList.size() <= 3) {
                this.maxRetryCount = 3;
            } else {
                this.maxRetryCount = playList.size();
            }
            // In shuffle mode a draw that equals the current item is drawn again only once, so the
            // same song can still come back.
            if (playMode == 1 && playList != null && playList.size() > 0) {
                Random rand = new Random();
                playModel = (PlayModel) playList.get(rand.nextInt(playList.size()));
                if (playModel2 != null && playModel != null && playModel2.equals(playModel)) {
                    playModel = (PlayModel) playList.get(rand.nextInt(playList.size()));
                }
            } else {
                if (playModel2 != null) {
                    int size = playList.size();
                    int positon2 = -1;
                    int i = 0;
                    while (i < size) {
                        if (playModel2.equals(playList.get(i))) {
                            positon2 = i;
                            break;
                        }
                        i++;
                    }
                    if (positon2 >= 0) {
                        if (next) {
                            positon2++;
                        } else {
                            positon2--;
                        }
                        // Past the end wraps to the first item, before the start to the last
                        int index = 0;
                        if (positon2 < playList.size() && positon2 >= 0) {
                            index = positon2;
                        } else if (!next && positon2 < 0) {
                            index = playList.size() - 1;
                        }
                        return (PlayModel) playList.get(index);
                    }
                }
                // A current item that is missing or not in the list gives null rather than a
                // guess.
                playModel = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playModel;
    }

    /**
     * Loads the neighbouring page of the online radio tag. pageState -1 means play the first new
     * song; -2 means prefetch while the current song keeps playing.
     */
    public void getOtherpage(boolean isNext, final int pageState) {
        int pageCount;
        if (PatchProxy.proxy(new Object[]{new Byte(isNext ? (byte) 1 : (byte) 0), new Integer(pageState)}, this, changeQuickRedirect, false, 17209, new Class[]{Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String tagId = SharedPreferencesUtil.getStringConfig(this.context, "imusic", "tag_id", null);
        int currPage = SharedPreferencesUtil.getIntConfig(this.context, "imusic", "page", 0);
        int contentCount = SharedPreferencesUtil.getIntConfig(this.context, "imusic", "totalCount", 1);
        // The page count rounds up for pages of 30. For example, 61 songs give 3 pages and 60 give
        // 2. With no stored total, the default of 1 gives 1 page.
        if (contentCount % 30 != 0) {
            pageCount = (contentCount / 30) + 1;
        } else {
            pageCount = contentCount / 30;
        }
        IMLog.d("getOtherpage", "11111:" + currPage + "   " + pageCount);
        // Past the last page there is nothing to fetch, so play continues within the loaded list.
        if (currPage >= pageCount) {
            play(getNextPlayInfo(isNext, false));
            this.pendingPageState = 0;
            return;
        }
        int targetPage;
        if (isNext) {
            targetPage = currPage + 1;
        } else {
            targetPage = currPage - 1;
            // Page numbers start at 1, so stepping back never goes below page 1.
            if (targetPage <= 0) {
                targetPage = 1;
            }
        }
        final List<PlayModel> collectList = new ArrayList();
        // Only a forward step past page 1 keeps the songs already loaded, so the new page is
        // appended after them. The first page and backward steps replace the list.
        if (targetPage > 1 && isNext) {
            List<PlayModel> playlist = getPlayList();
            if (playlist != null && playlist.size() > 0) {
                try {
                    for (PlayModel model : playlist) {
                        if (model.isPlaying) {
                            model.isPlaying = false;
                        }
                    }
                    // The kept history is capped near 400 items so the list cannot grow without
                    // bound across pages.
                    if (playlist.size() > 400) {
                        collectList.addAll(playlist.subList(playlist.size() - 400, playlist.size() - 1));
                    } else {
                        collectList.addAll(playlist);
                    }
                    // With a -2 prefetch, the next loaded song starts now instead of waiting for
                    // the response.
                    if (pageState == -2 && collectList.size() > 0) {
                        play(getNextPlayInfo(true, false));
                    }
                } catch (Exception e) {
                    IMLog.e("播放电台错误", e.getMessage());
                }
            }
        }
        // A page request is already pending: only record the new state
        if (this.pendingPageState == -1 || this.pendingPageState == -2) {
            // The loading dialog is shown only once for a pending request; its handle is kept in
            // lastErrorMessage.
            if (this.lastErrorMessage == null && pageState == -1 && this.context2 != null) {
                if (this.context2 instanceof PlayerActivity) {
                    this.lastErrorMessage = DialogManager.showCircleLoadingDialog(this.context2, 1);
                } else {
                    this.lastErrorMessage = DialogManager.showCircleLoadingDialog(this.context2);
                }
            }
            this.pendingPageState = pageState;
            return;
        }
        this.pendingPageState = pageState;
        // The target page is stored before the request is sent, so currPage already points at it
        // for the next call.
        SharedPreferencesUtil.setConfig(this.context, "imusic", "page", Integer.valueOf(targetPage));
        if (pageState == -1 && this.context2 != null) {
            // Any earlier loading dialog is closed before the new one opens, so only one stays
            // open.
            if (!TextUtils.isEmpty(this.lastErrorMessage)) {
                DialogManager.closeDialog(this.lastErrorMessage);
            }
            if (this.context2 instanceof PlayerActivity) {
                this.lastErrorMessage = DialogManager.showCircleLoadingDialog(this.context2, 1);
            } else {
                this.lastErrorMessage = DialogManager.showCircleLoadingDialog(this.context2);
            }
        }
        // collectList and pageState are captured by the handler, which runs after the network
        // response.
        SongManager.getRadioDetail(this.context, "", tagId, targetPage, 30, RadioRecyclerAdapter.reqCount++, new Handler() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void handleMessage(Message msg) {
                if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17244, new Class[]{Message.class}, Void.TYPE).isSupported) {
                    if (msg.what == 0) {
                        try {
                            CmdGetRadioSongs content = (CmdGetRadioSongs) msg.obj;
                            boolean isFindPosition = false;
                            List<Song> infos = content.response.songlist;
                            // An empty page keeps the collected history playing as an online radio
                            // list, if any history exists.
                            if (infos == null || infos.size() <= 0) {
                                if (collectList.size() > 0) {
                                    AppUtils.setLastPlayer(MusicPlayManager.this.context, 130);
                                    MusicPlayManager.this.play(collectList);
                                }
                            } else {
                                for (Song song : infos) {
                                    PlayModel model = new PlayModel();
                                    model.resID = song.song_id.intValue();
                                    model.musicName = song.song_name;
                                    model.songerName = song.singer_name;
                                    model.musicType = 0;
                                    model.parentPath = content.response.parentPath;
                                    Flag flag = new Flag();
                                    flag.hqFlag = song.hq_tag;
                                    flag.mvFlag = song.mv_tag;
                                    flag.sqFlag = song.sq_tag;
                                    flag.surpassFlag = song.surpass_tag;
                                    model.type = 5;
                                    model.flag = flag.toJSON(null).toString();
                                    model.size = 0;
                                    model.parentPath = content.response.parentPath;
                                    SongManager.updatePlayModelUrlAndQuality(MusicPlayManager.this.context, model, song.qqInfo);
                                    if (!isFindPosition) {
                                        // Only the first song of the page is marked as playing,
                                        // and only when that page should start at once.
                                        if (pageState == -1 || (pageState == -2 && MusicPlayManager.this.pendingPageState == -1)) {
                                            model.isPlaying = true;
                                            isFindPosition = true;
                                        }
                                    }
                                    collectList.add(model);
                                }
                                AppUtils.setLastPlayer(MusicPlayManager.this.context, 130);
                                // A prefetch that is still -2 only saves the longer list, so the
                                // current song is not interrupted.
                                if (pageState == -2 && MusicPlayManager.this.pendingPageState == -2) {
                                    MusicPlayManager.this.savePlayModelList(collectList, false);
                                } else {
                                    MusicPlayManager.this.play((List) collectList);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (msg.what == -1) {
                        // On failure the toast falls back to a default text, and playback moves on
                        // within the loaded list.
                        String tip = msg.obj != null && (msg.obj instanceof String) ? (String) msg.obj : "无网络连接";
                        AppUtils.showToast(MusicPlayManager.this.context, tip);
                        MusicPlayManager.this.play(MusicPlayManager.this.getNextPlayInfo(true, false));
                    }
                    super.handleMessage(msg);
                    // Every response, success or failure, closes the dialog and clears the pending
                    // state, so the next page request can be sent.
                    if (MusicPlayManager.this.lastErrorMessage != null) {
                        DialogManager.closeDialog(MusicPlayManager.this.lastErrorMessage);
                    }
                    MusicPlayManager.this.lastErrorMessage = null;
                    MusicPlayManager.this.pendingPageState = 0;
                }
            }
        });
    }

    /**
     * The listener is only stored here; the list plays once playNextChange is called.
     */
    public void updatePlayNextChangeListener(final List<PlayModel> models) {
        if (!PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect, false, 17210, new Class[]{List.class}, Void.TYPE).isSupported) {
            this.playNextListener = new PlayNextChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void playNextChange() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17245, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // The source is set from the first item alone: 100 by default, 111 for a
                    // Ximalaya item, and 122 for a radio or schedule item. The later checks
                    // override the earlier ones.
                    AppUtils.setLastPlayer(MusicPlayManager.this.context, 100);
                    if (models != null && models.size() > 0) {
                        if (((PlayModel) models.get(0)).isXimalaya()) {
                            AppUtils.setLastPlayer(MusicPlayManager.this.context, 111);
                        }
                        if (((PlayModel) models.get(0)).isRadio() || ((PlayModel) models.get(0)).isSchedule()) {
                            AppUtils.setLastPlayer(MusicPlayManager.this.context, 122);
                        }
                    }
                    MusicPlayManager.this.play((List) models);
                }
            };
        }
    }

    public void inSertDayModelToPlayList() {
        // Daily items are added at most once per instance, and only when the source is 100.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17211, new Class[0], Void.TYPE).isSupported
                && !this.dayModelInserted && AppUtils.getLastPlayer(this.context) == 100) {
            List<Notification> dayNotifies = SystemMsgManager.getInstance().getDayNotifies();
            if (dayNotifies != null && dayNotifies.size() > 0) {
                List<PlayModel> dayPlayLists = new ArrayList();
                for (Notification notify : dayNotifies) {
                    PlayModel model = new PlayModel();
                    model.resID = notify.resId;
                    model.musicName = notify.resName;
                    model.musicType = 0;
                    model.musicUrl = notify.url;
                    model.songerName = "";
                    dayPlayLists.add(model);
                }
                // With an empty list the daily items become the list, and the first one is marked
                // as playing.
                if (getPlayList() == null || getPlayList().size() == 0) {
                    ((PlayModel) dayPlayLists.get(0)).isPlaying = true;
                    this.playList = dayPlayLists;
                } else {
                    Iterator<PlayModel> it = dayPlayLists.iterator();
                    while (it.hasNext()) {
                        PlayModel model2 = (PlayModel) it.next();
                        // Daily items already in the list are dropped so that no entry appears
                        // twice. The rest are placed in front of the current list.
                        if (this.playList.contains(model2)) {
                            it.remove();
                        }
                    }
                    if (dayPlayLists.size() > 0) {
                        dayPlayLists.addAll(this.playList);
                        // The list is refilled in place rather than replaced, so holders of the
                        // same list object see the change.
                        this.playList.clear();
                        this.playList.addAll(dayPlayLists);
                    }
                }
                savePlayModelList(this.playList, false);
                this.dayModelInserted = true;
            }
        }
    }

    private boolean isNetworkAllowed(Context context, boolean isShowToast) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Byte(isShowToast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17212, new Class[]{Context.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        try {
            // When mobile data is allowed, any connection is accepted.
            if (NetConfig.getBooleanConfig("mobileNetworkEnable", true)) {
                return true;
            }
            NetworkInfo info = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            // Mobile data is disabled: only a mobile connection (type 0) is refused
            if (info == null || info.getType() != 0) {
                return true;
            }
            if (isShowToast) {
                // The toast wording depends only on the manufacturer name; the result is false
                // either way.
                if (Build.MANUFACTURER.contains("samsung")) {
                    AppUtils.showToast(context, "仅限WLAN联网");
                    return false;
                }
                AppUtils.showToast(context, "仅限Wi-Fi联网");
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void playWithHandler(PlayModel model, Handler handler) {
        if (!PatchProxy.proxy(new Object[]{model, handler}, this, changeQuickRedirect, false, 17213, new Class[]{PlayModel.class, Handler.class}, Void.TYPE).isSupported) {
            startPlay(model, false, 0, handler);
        }
    }
}
