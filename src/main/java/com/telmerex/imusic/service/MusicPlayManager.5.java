package com.telmerex.imusic.service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.privatefm.PrivateFmManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.music.service.MusicPlayerServiceManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetAdvertiseRing;
import com.telmerex.net.util.IMLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class MusicPlayManager {
    private static MusicPlayManager instance;
    private Context context;
    private ContextWrapper boundContext;

    private PlayModel currPlayModel;
    private List<PlayModel> playList;
    boolean enabled;
    PlayNextChangeListener playNextListener;
    private long currentPlaylistResId = 0L;
    private int retryCount = 0;

    public void play(Uri uri) {
        if (PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 17187, new Class[]{Uri.class},
                void.class).isSupported) {
            return;
        }
        if (uri == null || context == null) {
            return;
        }
        try {
            PlayModel playModel = new PlayModel();
            playModel.songerName = "未知";
            playModel.musicName = uri.getPath();
            IMLog.d("MusicPlayManager", "===>>>the file Scheme<" + uri.getScheme());
            // file URIs give the path directly; content URIs are looked up for their DATA column;
            // any other scheme is passed on as the full URI string.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                File file = new File(uri.getPath());
                playModel.musicName = file.getName();
                playModel.musicUrl = uri.getPath();
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                // Only the first row is read; if there is none or no DATA column, musicUrl stays
                // unset and musicName keeps the URI path.
                if (cursor != null && cursor.moveToNext()) {
                    int columnCount = cursor.getColumnCount();
                    for (int index = 0; index < columnCount; index++) {
                        String columnName = cursor.getColumnName(index);
                        if (columnName.equals(MediaStore.Audio.Media.DATA)) {
                            playModel.musicUrl = cursor.getString(index);
                            File file = new File(playModel.musicUrl);
                            if (file.exists()) playModel.musicName = file.getName();
                            break;
                        }
                    }
                }
                if (cursor != null) cursor.close();
            } else {
                // http/https 流媒体或其他协议 URI 直接传给播放器
                playModel.musicUrl = uri.toString();
            }
            // The file extension is cut from the display name, so "song.mp3" shows as "song".
            int dotIndex = playModel.musicName.lastIndexOf(".");
            if (dotIndex != -1) {
                playModel.musicName = playModel.musicName.substring(0, dotIndex);
            }
            playModel.musicType =1;
            getPlayList().add(playModel);
            // The song is always appended to the list, but playback starts only when checkCalling
            // reports false.
            if (!checkCalling()) play(playModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //是否播放广告
    public boolean isPlayAdvertiseRing = false;

    /**
     * 播放广告
     */
    public void playAdvertiseRing(final PlayModel playModel) {
        if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17188,
                new Class[]{PlayModel.class}, void.class).isSupported) {
            return;
        }
        CmdGetAdvertiseRing request = new CmdGetAdvertiseRing();
        QuietHandler handler = new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 17241,
                        new Class[]{Object.class}, void.class).isSupported) {
                    return;
                }
                try {
                    playModel.advertiseRing = ((CmdGetAdvertiseRing) response).response.result.get(0);
                    // The service is bound on the first ad and the ring URL handed over; later ads
                    // stop the running playback before playing again.
                    if (boundContext == null) {
                        boundContext = MusicPlayerServiceManager.bindService(context, playModel.advertiseRing.ringUrl);
                    } else {
                        MusicPlayerServiceManager.stop();
                    }

                    // Set before playback starts so the status handler registered below can tell
                    // the ad ring from a normal song.
                    isPlayAdvertiseRing = true;

                    MusicPlayerServiceManager.play(playModel.advertiseRing.ringUrl);
                    MusicPlayerServiceManager.registerPlayerStatusChangeHandler(getPlayerStatusChangeHandler(context));
                    showAdvertiseRing(playModel);
                } catch (SecurityException e) {
                    playNext(false);
                    e.printStackTrace();
                } catch (Exception e) {
                    playNext(false);
                    e.printStackTrace();
                }
            }
        };
        NetworkManager.getInstance().connector(context, request, handler);

    }

    /**
     * 检查试听资费后添加到下一首播放
     */
    public void listenPriceCheckAndAddToNextPlay(PlayModel playModel) {
        if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17189,
                new Class[]{PlayModel.class}, void.class).isSupported) {
            return;
        }
        if (playModel == null) {
            return;
        }

        // Songs cannot be queued while the last player was 111, 12 or 122; each shows its own
        // toast and returns.
        if (AppUtils.getLastPlayer(context) == 111) {
            AppUtils.showToast(context, "正在播放喜马拉雅，无法添加到播放列表");
            return;
        } else if (AppUtils.getLastPlayer(context) == 12) {
            AppUtils.showToast(context, "正在播放氧气听书，无法添加到播放列表");
            return;
        } else if (AppUtils.getLastPlayer(context) == 122) {
            AppUtils.showToast(context, "正在播放收音机，无法添加到播放列表");
            return;
        }

        // Priced resources go through a role check first: 0 starts a purchase with the open
        // dialog, 1 closes the dialog and queues the song, 2 only closes the dialog.
        if (playModel.flag != null && playModel.priceResCheck()) {
            // The dialog ID is held in an AtomicReference so the purchase flow can replace the
            // dialog and the handler still closes the current one.
            final AtomicReference<String> dialogId = new AtomicReference<String>();
            dialogId.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
            final PlayModel finalPlayModel = playModel;
            ServiceManager.getInstance().checkResRole(context, String.valueOf(playModel.resID), false, new
                    Handler() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void handleMessage(Message msg) {
                            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17242,
                                    new Class[]{Message.class}, void.class).isSupported) {
                                return;
                            }
                            super.handleMessage(msg);
                            try {
                                switch (msg.what) {
                                    case 0:
                                        ServiceManager.getInstance().purchaseListenResource(context, finalPlayModel, 5,
                                                1, false, dialogId);
                                        break;
                                    case 1: {
                                        DialogManager.closeDialog(dialogId.get());
                                        addToNextPlay(finalPlayModel);
                                        break;
                                    }
                                    case 2:
                                        DialogManager.closeDialog(dialogId.get());
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            addToNextPlay(playModel);
        }

    }

    /**
     * 添加到播放列表去
     */


    public void addToNextPlay(PlayModel playModel) {
        if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17190,
                new Class[]{PlayModel.class}, void.class).isSupported) {
            return;
        }

        if (playModel == null) {
            return;
        }

        // An empty musicUrl marks an online song; only local songs can be matched by URL below.
        boolean isOnlinePlay = TextUtils.isEmpty(playModel.musicUrl);
        List<PlayModel> playModels = getPlayList();
        try {
            int size = playModels.size();
            for (int i = 0; i < size; i++) {
                PlayModel obj = playModels.get(i);
                if (obj == null) {
                    continue;
                }
                // Both resIDs must be non-zero; zero means no resource ID, so two local files with
                // resID 0 of the same type are not treated as duplicates here and fall through to
                // the URL check.
                if (obj.resID != 0 && playModel.resID != 0
                        && obj.resID == playModel.resID && obj.type == playModel.type) {

                    // A match at index 0 compares against itself here (i - 1 clamps to 0), so the
                    // first entry is also treated as the playing song's slot.
                    if (playModels.get(i - 1 < 0 ? 0 : i - 1).equals(getPlayModel())) {
                        AppUtils.showToast(context, "已添加到下一首播放");
                        return;
                    }

                    if (playModels.get(i).equals(getPlayModel())) {
                        AppUtils.showToast(context, "已添加到下一首播放");
                        return;
                    }

                    // An existing copy of the song that is neither playing nor already next is
                    // removed before reinsertion, so the list never holds it twice.
                    playModels.remove(i);
                    break;
                } else if (!isOnlinePlay && playModel.musicUrl.equals(obj.musicUrl)) {

                    // Same rule for local files matched by URL: if the copy already sits right
                    // after the playing song, or is the playing song, nothing moves.
                    if (playModels.get(i - 1 < 0 ? 0 : i - 1).equals(getPlayModel())) {
                        AppUtils.showToast(context, "已添加到下一首播放");
                        return;
                    }

                    if (playModels.get(i).equals(getPlayModel())) {
                        AppUtils.showToast(context, "已添加到下一首播放");
                        return;
                    }

                    playModels.remove(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (playModels.size() > 0) {
            //当前播放列表有歌曲，聚将添加的歌曲加入到正在播放歌曲的下一首
            List<PlayModel> newPlayList = new ArrayList<PlayModel>();
            List<PlayModel> sublistPlayList = new ArrayList<PlayModel>();

            PlayModel curPlayModel = getPlayModel();
            // Stays 0 when neither the current model nor an isPlaying entry is found, so the new
            // song then lands at position 1.
            int index = 0;
            if (curPlayModel != null) {
                for (int i = 0; i < playModels.size(); i++) {
                    if (playModels.get(i).equals(curPlayModel)) {
                        index = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < playModels.size(); i++) {
                    if (playModels.get(i).isPlaying) {
                        index = i;
                        break;
                    }
                }
            }
            playModel.isAddByNextPlay = true;
            playModel.addTime = System.currentTimeMillis();
            sublistPlayList.add(playModel);

            // Entries up to and including the playing index stay in front; the new song goes right
            // after them, followed by the rest. With list [A, B, C] and B playing (index 1),
            // adding X gives [A, B, X, C].
            for (int i = 0; i < playModels.size(); i++) {
                if (i <= index) {
                    newPlayList.add(playModels.get(i));
                } else
                    sublistPlayList.add(playModels.get(i));
            }
            // The shared list is rebuilt in place rather than replaced, so callers holding the
            // reference from getPlayList see the new order.
            playModels.clear();
            playModels.addAll(newPlayList);
            playModels.addAll(sublistPlayList);
            newPlayList.clear();
            sublistPlayList.clear();
            savePlayModelList(playModels, false);
        } else {
            // An empty list means nothing is playing, so the added song is played at once instead
            // of queued.
            List<PlayModel> playModelArrayList = new ArrayList<PlayModel>();
            playModel.isPlaying = true;
            playModel.isAddByNextPlay = true;
            playModel.addTime = System.currentTimeMillis();
            playModelArrayList.add(playModel);
            play(playModelArrayList);

        }
        if (context != null) {
            try {
                context.sendBroadcast(new Intent("action_add_to_next_play"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppUtils.showToast(context, "已添加到下一首播放");

    }


    public void addToPlay(PlayModel playModel) {
        if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17191,
                new Class[]{PlayModel.class}, void.class).isSupported) {
            return;
        }
        if (playModel == null) {
            return;
        }
        // The list is only kept when the last player was 100; any other last player starts from an
        // empty list.
        if (AppUtils.getLastPlayer(context) != 100) {
            getPlayList().clear();
        }

        boolean isOnlinePlay = TextUtils.isEmpty(playModel.musicUrl);
        List<PlayModel> obj = getPlayList();
        int position = -1;
        try {
            int size = obj.size();
            // 取最后一个匹配的位置
            for (int i = 0; i < size; i++) {
                PlayModel playModel1 = obj.get(i);
                if (playModel1 == null) {
                    continue;
                }
                if (playModel1.resID != 0 && playModel.resID != 0
                        && playModel1.resID == playModel.resID && playModel1.type == playModel.type) {
                    position = i;
                } else if (!isOnlinePlay && playModel.musicUrl.equals(playModel1.musicUrl)) {
                    position = i;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A song already in the list is played from its existing slot instead of being inserted
        // again.
        if (position != -1) {
            play(position);
        } else {

            if (obj.size() > 0) {
                //当前播放列表有歌曲，聚将添加的歌曲加入到正在播放歌曲的下一首
                List<PlayModel> newPlayList = new ArrayList<PlayModel>();
                List<PlayModel> sublistPlayList = new ArrayList<PlayModel>();

                PlayModel curPlayModel = getPlayModel();
                int index = 0;
                if (curPlayModel != null) {
                    for (int i = 0; i < obj.size(); i++) {
                        if (obj.get(i).equals(curPlayModel)) {
                            index = i;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < obj.size(); i++) {
                        if (obj.get(i).isPlaying) {
                            index = i;
                            break;
                        }
                    }
                }

                playModel.isPlaying = true;
                sublistPlayList.add(playModel);

                for (int i = 0; i < obj.size(); i++) {
                    // Every old entry loses its isPlaying flag so only the newly added song is
                    // marked as playing.
                    obj.get(i).isPlaying = false;
                    if (i <= index) {
                        newPlayList.add(obj.get(i));
                    } else
                        sublistPlayList.add(obj.get(i));
                }
                obj.clear();
                obj.addAll(newPlayList);
                obj.addAll(sublistPlayList);
                newPlayList.clear();
                sublistPlayList.clear();
                playAndUpdatePlayListIdAndType(obj, currentPlaylistResId, retryCount);
            } else {
                List<PlayModel> playModels = new ArrayList<PlayModel>();
                playModel.isPlaying = true;
                playModels.add(playModel);
                play(playModels);
            }
        }

        if (context != null) {
            try {
                context.sendBroadcast(new Intent("action_add_to_next_play"),
                        "com.fenberen.iting.permission.NEXT_PLAY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void playNext(boolean isAutoNext) {
        if (PatchProxy.proxy(new Object[]{new Byte(isAutoNext ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 17192, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        try {
            if (checkCalling()) {
                return;
            }
            if (isPlaying()) {
                MusicPlayerServiceManager.stop();
            }
            // A one-shot listener takes over the next step and is cleared after use, so only the
            // following playNext goes to it.
            if (playNextListener != null) {
                playNextListener.playNextChange();
                playNextListener = null;
            } else {
                int player = AppUtils.getLastPlayer(context);
                if (player == 100 || player == 111 || player == 122 || player == 12) {
                    PlayModel playModel = getNextPlayInfo(true, isAutoNext);
                    play(playModel);
                } else if (player == 110) {
                    PlayModel nextPlayModel = getNextPlayInfo(true, isAutoNext);
                    // In mode 110 a queued next song is played only when it is in the list and not
                    // its first entry; otherwise a new batch of private FM songs is fetched.
                    if (nextPlayModel != null && playList != null && playList.size() > 0
                            && !nextPlayModel.equals(playList.get(0)) && playList.contains(nextPlayModel)) {
                        playPrivateFm(nextPlayModel);
                    } else {
                        PrivateFmManager.getInstance().getPrivateFmSongs(context,
                                "privatefm_5", "200", 1, 1, getPrivateFmHandler());
                    }
                } else {
                    // A result of -1 or -2 means the next song lies on another page, which is
                    // loaded instead of played.
                    int xuhao = isNextOrPrePageRadio(true, isAutoNext);
                    if (xuhao == -1 || xuhao == -2) {
                        getOtherpage(true, xuhao);
                    } else {
                        PlayModel playModel = getNextPlayInfo(true, isAutoNext);
                        play(playModel);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void playPre(boolean isAutoNext) {
        if (PatchProxy.proxy(new Object[]{new Byte(isAutoNext ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
                false, 17193, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        // Playback is stopped unconditionally, unlike playNext, which only stops when something is
        // playing.
        MusicPlayerServiceManager.stop();
        PlayModel playModel = getNextPlayInfo(false, isAutoNext);
        play(playModel);
    }

    public int getCurrentPostion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17194,
                new Class[0], int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // While the Ximalaya player is active, position, duration, buffer and seek all go to it
        // and the listen price check is skipped.
        if (XmPlayerServiceManager.getInstance(context).isUsingXimalayaPlayer()) {
            return XmPlayerServiceManager.getInstance(context).getCurrentPostion();
        }
        try {
            if (currPlayModel != null && currPlayModel.flag != null && currPlayModel.needListenPriceCheck()
                    && !TextUtils.isEmpty(currPlayModel.musicUrl)) {
                int totalTime;
                try {
                    totalTime = getDuration();
                } catch (Exception e) {
                    totalTime = -1;
                    e.printStackTrace();
                }

                // -1 signals the duration read failed; 0 and 1 are also treated as no usable
                // duration and skip the check.
                if (totalTime != -1 && totalTime != 0 && totalTime != 1) {
                    // The paid-listen check fires one second before the end; for a 30000 ms track
                    // it triggers at 30000 - 1000 = 29000 ms.
                    int listenTime = totalTime - 1000;

                    int sec = MusicPlayerServiceManager.getCurrentPostion();
                    if (sec >= listenTime) {
                        // The pending task is removed before posting so repeated position polls
                        // near the end queue it only once.
                        getPlayHandler2().removeCallbacks(listenPriceTask);
                        getPlayHandler2().post(listenPriceTask);
                        IMLog.d("MusicPlayManager", "listenPriceRunnable getCurrentPostion=" + sec + " listenTime=" + listenTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MusicPlayerServiceManager.getCurrentPostion();
    }

    public int getDuration() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17195,
                new Class[0], int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (XmPlayerServiceManager.getInstance(context).isUsingXimalayaPlayer()) {
            return XmPlayerServiceManager.getInstance(context).getDuration();
        }
        return MusicPlayerServiceManager.getDuration();
    }

    public int getBuffer() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17196,
                new Class[0], int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (XmPlayerServiceManager.getInstance(context).isUsingXimalayaPlayer()) {
            return XmPlayerServiceManager.getInstance(context).getBuffer();
        }
        return MusicPlayerServiceManager.getBuffer();
    }

    public void seekTo(int sec) {
        if (PatchProxy.proxy(new Object[]{new Integer(sec)}, this, changeQuickRedirect, false, 17197,
                new Class[]{int.class}, void.class).isSupported) {
            return;
        }
        if (XmPlayerServiceManager.getInstance(context).isUsingXimalayaPlayer()) {
            XmPlayerServiceManager.getInstance(context).seekTo(sec);
            return;
        }
        try {
            if (currPlayModel != null && currPlayModel.flag != null && currPlayModel.needListenPriceCheck()
                    && !TextUtils.isEmpty(currPlayModel.musicUrl)) {
                int totalTime;
                try {
                    totalTime = getDuration();
                } catch (Exception e) {
                    totalTime = -1;
                    e.printStackTrace();
                }
                if (totalTime != -1 && totalTime != 0 && totalTime != 1) {
                    int listenTime = totalTime - 1000;
                    // A seek into the final second runs the listen price task instead of seeking,
                    // so the end of a priced track cannot be reached by seeking.
                    if (sec >= listenTime) {
                        getPlayHandler2().removeCallbacks(listenPriceTask);
                        getPlayHandler2().post(listenPriceTask);
                        IMLog.d("MusicPlayManager", "listenPriceRunnable seekTo=" + listenTime + " sec=" + sec);
                        return;
                    }
                }
            }
            MusicPlayerServiceManager.seekTo(sec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;

    public List<PlayModel> getPlayList() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17198,
                new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        } else {
            // Loaded lazily from the database once, holding only non-radio entries in id order;
            // later calls return the same list object.
            if (playList == null) {
                playList = new DefaultDAO(context).queryToModel(PlayModel.class, true, "isRadio=0", null, "id asc");
            }
            return playList;
        }
    }


    /**
     * 刷新playlist
     */
    public void refreshPlayList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17199, new Class[0],
                void.class).isSupported) {
            return;
        } else {
            // Replaces the cached list with a fresh database read, so references from earlier
            // getPlayList calls no longer reflect it.
            playList = new DefaultDAO(context).queryToModel(PlayModel.class, true, "isRadio=0", null, "id " +
                    "asc");
        }
    }

    Runnable refreshPlayListRunnable = new Runnable() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17252, new Class[0],
                    void.class).isSupported) {
                return;
            } else {
                refreshPlayList();
            }
        }
    };
}
