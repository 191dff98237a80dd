package com.telmerex.imusic.service;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.iting.musiclib.ClickSameSongAndPlayStateNoChangeEvent;
import com.telmerex.iting.musiclib.cmd.cmd_get_privatefm_songs;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.music.Status;
import com.telmerex.music.service.MusicPlayerServiceManager;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.util.IMLog;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MusicPlayManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static MusicPlayManager instance;
    boolean enabled;
    private Context context;
    private ContextWrapper boundContext;
    private List<PlayModel> playList;
    private PlayModel currPlayModel;
    private List<WeakReference<IMSimpleDraweeView>> picImageViews;
    PlayNextChangeListener playNextListener;
    private Handler mainHandler;

    public void removeAllPicImageView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17167, new Class[0], Void.TYPE).isSupported || this.picImageViews == null) {
            return;
        }
        synchronized (this.picImageViews) {
            this.picImageViews.clear();
        }
    }

    public void removePicImageView(IMSimpleDraweeView iMSimpleDraweeView) {
        if (PatchProxy.proxy(new Object[]{iMSimpleDraweeView}, this, changeQuickRedirect, false, 17168, new Class[]{IMSimpleDraweeView.class}, Void.TYPE).isSupported || this.picImageViews == null) {
            return;
        }
        synchronized (this.picImageViews) {
            // The loop breaks right after remove, which keeps the foreach iterator from throwing a
            // concurrent modification error. Only the first match is removed. Entries whose view
            // has been collected stay in the list.
            for (WeakReference<IMSimpleDraweeView> next : this.picImageViews) {
                if (next.get() != null && next.get().equals(iMSimpleDraweeView)) {
                    this.picImageViews.remove(next);
                    break;
                }
            }
        }
    }

    public boolean isPlaying() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17169, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        } else if (getPlayStatus() == Status.started) {
            return true;
        } else {
            return false;
        }
    }

    public void stopPlayMusic(boolean z) {
        if (!PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 17170, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            MusicPlayerServiceManager.stop();
            CRPlayer.getInstance().releaseFromPlayer();
            // Unbinding and unregistering happen only once per binding. boundContext is nulled so
            // a second full stop does not unbind twice.
            if (z && this.boundContext != null) {
                MusicPlayerServiceManager.unbindService(this.boundContext);
                this.boundContext = null;
                if (!(this.context == null || this.commandReceiver == null)) {
                    this.context.unregisterReceiver(this.commandReceiver);
                }
            }
            // A full stop shuts down the Ximalaya player entirely, while a plain stop only halts
            // its current track.
            if (z) {
                XmPlayerServiceManager.getInstance(this.context).stopXimalayaPlayer();
            } else {
                XmPlayerServiceManager.getInstance(this.context).stop();
            }
        }
    }

    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17171, new Class[0], Void.TYPE).isSupported || checkCalling()) {
            return;
        }
        if (XmPlayerServiceManager.getInstance(this.context).isUsingXimalayaPlayer()) {
            XmPlayerServiceManager.getInstance(this.context).pause();
        } else {
            MusicPlayerServiceManager.pause();
        }
    }

    public void replayByRefreshURLAgain() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17172, new Class[0], Void.TYPE).isSupported) {
            // Dropping the play-next listener keeps a pending next-song callback from firing while
            // this song is reloaded.
            if (this.playNextListener != null) {
                this.playNextListener = null;
            }
            stopPlayMusic(false);
            XmPlayerServiceManager.getInstance(this.context).tryStopXimalayaPlayer(this.currPlayModel);
            if (this.currPlayModel == null) {
                AppUtils.showToastWarn(this.context, "歌曲不存在 ");
                return;
            }
            // The flag is cleared so that the coming successful start reports itself again.
            this.currPlayModel.isSendPlaySuccessMsg = false;
            if (!checkCalling()) {
                try {
                    getPlayHandler2().postDelayed(this.resetPlayerTask, 550L);
                    setPlayModel(this.currPlayModel);
                    playWithHandler(this.currPlayModel, getPlayHandler2());
                    if (getPlayModel() != null && (getPlayModel().type == 83 || getPlayModel().type == 85 || getPlayModel().type == 5 || getPlayModel().type == 82 || getPlayModel().tag == 84)) {
                        ListenHistoryService.getInstance(this.context).syncAddListenHistory(getPlayModel(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void rePlay() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17173, new Class[0], Void.TYPE).isSupported && !checkCalling()) {
            try {
                CRPlayer.getInstance().releaseFromPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (XmPlayerServiceManager.getInstance(this.context).isUsingXimalayaPlayer()) {
                XmPlayerServiceManager.getInstance(this.context).rePlay();
            } else {
                MusicPlayerServiceManager.rePlay();
            }
        }
    }

    public void play(int i) {
        // The index must lie in [0, size), otherwise the call does nothing. Exactly one model ends
        // up flagged isPlaying. For a list of 3 with i = 1, the flags become false, true, false.
        if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 17174, new Class[]{Integer.TYPE}, Void.TYPE).isSupported && this.playList != null && this.playList.size() > 0 && this.playList.size() > i && i >= 0) {
            int size = this.playList.size();
            for (int i2 = 0; i2 < size; i2++) {
                PlayModel playModel = this.playList.get(i2);
                if (i2 == i) {
                    playModel.isPlaying = true;
                } else {
                    playModel.isPlaying = false;
                }
            }
            play(this.playList.get(i));
        }
    }

    public void play(PlayModel playModel) {
        boolean z;
        if (!PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17175, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            // With a null argument or no current model, nothing matches, so the branch below stops
            // playback and shows the "song does not exist" toast.
            if (playModel == null || getPlayModel() == null) {
                z = false;
            } else {
                // Two models match by id only when both ids are positive. An id of zero or less
                // never proves a match, so the field-by-field comparison below is tried instead.
                z = (playModel.id <= 0 || getPlayModel().id <= 0) ? false : playModel.id == getPlayModel().id;
                if (!z) {
                    if (playModel.musicType == 0) {
                        z = (playModel.resID == getPlayModel().resID && playModel.type == getPlayModel().type && TextUtils.equals(playModel.songerName, getPlayModel().songerName) && TextUtils.equals(playModel.musicName, getPlayModel().musicName)) ? true : false;
                        // For type 85 the match rests on musicUrl alone, overriding the resID,
                        // type, singer and name check just above.
                        if (playModel.type == 85) {
                            z = TextUtils.equals(playModel.musicUrl, getPlayModel().musicUrl);
                        }
                        // When the last player was 130 and the car mode flag is set, the match
                        // rests on parentPath alone, overriding both earlier checks.
                        if (AppUtils.getLastPlayer(this.context) == 130 && SharedPreferencesUtil.getBooleanConfig(this.context, "drivemode", "carmode", false)) {
                            IMLog.d("sssss", "。。。" + playModel.parentPath + "...." + getPlayModel().parentPath);
                            z = TextUtils.equals(playModel.parentPath, getPlayModel().parentPath);
                        }
                    } else if (playModel.musicType == 1) {
                        z = (playModel.musicUrl == null || !playModel.musicUrl.equals(getPlayModel().musicUrl)) ? false : true;
                    }
                    // Even after an id or content match, the models count as the same song only if
                    // musicType, isAddByNextPlay and addTime also agree. The same track queued
                    // twice, for example, differs in addTime and is replayed from the start.
                    if (!(z && (playModel.musicType == getPlayModel().musicType && playModel.isAddByNextPlay == getPlayModel().isAddByNextPlay && playModel.addTime == getPlayModel().addTime))) {
                        z = false;
                    }
                }
            }
            // Restart from scratch unless the same song is already started, preparing or paused. A
            // matching song in any other state, such as stopped or errored, is loaded again as if
            // it were new.
            if (!z || (getPlayStatus() != Status.started && getPlayStatus() != Status.preparing && getPlayStatus() != Status.paused)) {
                if (this.playNextListener != null) {
                    this.playNextListener = null;
                }
                // Playback is stopped before the null check, so a null model still halts the
                // current song.
                stopPlayMusic(false);
                XmPlayerServiceManager.getInstance(this.context).tryStopXimalayaPlayer(playModel);
                if (playModel == null) {
                    AppUtils.showToastWarn(this.context, "歌曲不存在 ");
                    return;
                }
                playModel.isSendPlaySuccessMsg = false;
                if (!checkCalling()) {
                    try {
                        // The 550 ms task is posted before the new model is set. If
                        // playWithHandler throws, the task is still queued and the exception is
                        // only printed.
                        getPlayHandler2().postDelayed(this.resetPlayerTask, 550L);
                        setPlayModel(playModel);
                        playWithHandler(playModel, getPlayHandler2());
                        // Only types 83, 85, 5 and 82, or tag 84, are written to listen history
                        // here. Other songs are played without a history entry.
                        if (getPlayModel() != null && (getPlayModel().type == 83 || getPlayModel().type == 85 || getPlayModel().type == 5 || getPlayModel().type == 82 || getPlayModel().tag == 84)) {
                            ListenHistoryService.getInstance(this.context).syncAddListenHistory(getPlayModel(), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The same song is already loaded: resume it or just notify, without restarting.
                if (getPlayStatus() == Status.paused) {
                    rePlay();
                } else {
                    try {
                        EventBus.getDefault().post(new ClickSameSongAndPlayStateNoChangeEvent());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                if (getPlayModel() != null && (getPlayModel().type == 83 || getPlayModel().type == 85 || getPlayModel().type == 5 || getPlayModel().type == 82 || getPlayModel().tag == 84)) {
                    ListenHistoryService.getInstance(this.context).syncAddListenHistory(getPlayModel(), null);
                }
            }
        }
    }

    public void playWithQuality(PlayModel playModel, int i) {
        if (!PatchProxy.proxy(new Object[]{playModel, new Integer(i)}, this, changeQuickRedirect, false, 17176, new Class[]{PlayModel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            stopPlayMusic(false);
            XmPlayerServiceManager.getInstance(this.context).tryStopXimalayaPlayer(playModel);
            if (playModel == null) {
                AppUtils.showToastWarn(this.context, "歌曲不存在 ");
            } else if (!checkCalling()) {
                setPlayModel(playModel);
                startPlay(playModel, true, i, getPlayHandler2());
            }
        }
    }

    public void playPrivateFm(PlayModel playModel) {
        if (!PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 17177, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
            stopPlayMusic(false);
            XmPlayerServiceManager.getInstance(this.context).tryStopXimalayaPlayer(playModel);
            // The last player is set to 110 before the null check, so it is recorded even when the
            // call falls through to playNext.
            AppUtils.setLastPlayer(this.context, 110);
            // A null model skips to the next song instead of showing a toast, as play does.
            if (playModel == null) {
                playNext(false);
            } else if (!checkCalling()) {
                try {
                    // This path posts setPlayerTask after 200 ms, not resetPlayerTask after 550
                    // ms, and always adds the model to listen history whatever its type.
                    getPlayHandler2().postDelayed(this.setPlayerTask, 200L);
                    setPlayModel(playModel);
                    playWithHandler(playModel, getPlayHandler2());
                    ListenHistoryService.getInstance(this.context).syncAddListenHistory(playModel, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void playPrivateFm(List<PlayModel> list) {
        // A null or empty list is ignored. Otherwise the list replaces the saved play list before
        // anything plays.
        if (!PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 17178, new Class[]{List.class}, Void.TYPE).isSupported && list != null && list.size() > 0) {
            updatePlayListResIdAndType(0L, 0);
            // The cast requires the caller to pass an ArrayList. Any other List implementation
            // throws ClassCastException here.
            savePlayModelList((ArrayList) list);
            refreshPlayList();
            boolean z = false;
            Iterator<PlayModel> it = list.iterator();
            // The first model already flagged isPlaying is played. If none is flagged, the first
            // entry is played.
            while (it.hasNext()) {
                PlayModel next = it.next();
                if (next.isPlaying) {
                    playPrivateFm(next);
                    z = true;
                    break;
                }
            }
            if (!z) {
                playPrivateFm(list.get(0));
            }
        }
    }

    /**
     * Lazily builds a single handler. It is created without a Looper argument, so the first call
     * must come from a thread that has one.
     */
    private Handler getPrivateFmHandler() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17179, new Class[0], Handler.class);
        if (result.isSupported) {
            return (Handler) result.result;
        }
        if (this.mainHandler == null) {
            this.mainHandler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message message) {
                    if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 17275, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        try {
                            switch (message.what) {
                                case 0:
                                    // The message object must be a cmd_get_privatefm_songs, or the
                                    // cast throws and the exception is only printed.
                                    cmd_get_privatefm_songs cmd_get_privatefm_songs = (cmd_get_privatefm_songs) message.obj;
                                    if (!(cmd_get_privatefm_songs == null || cmd_get_privatefm_songs.response == null)) {
                                        List<MySong> list = cmd_get_privatefm_songs.response.songs;
                                        if (MusicPlayManager.this.playList == null) {
                                            MusicPlayManager.this.playList = new ArrayList<>();
                                        }
                                        // The old list is cleared before filling. A response with
                                        // no songs leaves it empty, so the playPrivateFm call
                                        // below does nothing.
                                        MusicPlayManager.this.playList.clear();
                                        if (list != null && list.size() > 0) {
                                            for (MySong addPrivateFmSong : list) {
                                                MusicPlayManager.this.addPrivateFmSong(addPrivateFmSong);
                                            }
                                        }
                                    }
                                    // This runs even when the command or its response is null,
                                    // which replays whatever playList already holds.
                                    MusicPlayManager.this.playPrivateFm(MusicPlayManager.this.playList);
                                    return;
                                default:
                                    return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        return this.mainHandler;
    }

    /**
     * This appends to playList without a null check, so the caller must create the list first, as
     * the handler does.
     */
    private void addPrivateFmSong(MySong mySong) {
        if (!PatchProxy.proxy(new Object[]{mySong}, this, changeQuickRedirect, false, 17180, new Class[]{MySong.class}, Void.TYPE).isSupported) {
            try {
                PlayModel playModel = new PlayModel();
                playModel.resID = mySong.resId;
                playModel.parentId = mySong.parentId;
                playModel.type = mySong.resType;
                Flag flag = new Flag();
                flag.mvFlag = mySong.mv_tag;
                flag.hqFlag = mySong.hq_tag;
                flag.sqFlag = mySong.sq_tag;
                flag.surpassFlag = mySong.surpass_tag;
                flag.contentId = mySong.content_id;
                flag.subscribe_tag = mySong.subscribe_tag;
                flag.listen_subscribe_tag = mySong.listen_subscribe_tag;
                flag.crFlag = mySong.crFlag;
                playModel.flag = flag.toJSON(null).toString();
                playModel.musicName = mySong.song_name;
                playModel.songerName = mySong.singer_name;
                // Every private FM entry gets parentPath "200", which the car mode match in play
                // compares.
                playModel.parentPath = "200";
                // musicType is 1 when a download with the same song and singer name exists
                // locally, and 0 otherwise.
                playModel.musicType = DownloadManager.getInstance().isDoenload(this.context, mySong.song_name, mySong.singer_name) ? 1 : 0;
                SongManager.updatePlayModelUrlAndQuality(this.context, playModel, mySong.m_qqlist);
                playModel.isPlaying = false;
                this.playList.add(playModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
