package com.telmerex.imusic.service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import com.telmerex.globalLibrary.util.DownloadFileUtil;
import com.telmerex.imusic.controller.MiniPlayerManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.music.Status;
import com.telmerex.net.imusic.element.PicInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicPlayManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private List<PlayModel> playList;
    boolean enabled;
    PlayNextChangeListener playNextListener;
    private Context context2 = null;
    private long currentPlaylistResId = 0;
    private int retryCount = 0;
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    Runnable refreshPlayListRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17252, new Class[0], void.class).isSupported) {
                MusicPlayManager.this.refreshPlayList();
            }
        }
    };
    private String lastPlayTag = null;
    private Context context;


    public interface PlayModeChangeListener {
        void playModeChange();
    }

    public interface PlayModelChangeListener {
        void playModelChange(PlayModel playModel);
    }

    public interface SongerImageChangeListener {
        void songerImageChange();
    }

    public interface PlayStatusChangeListener {
        void playStatusChange(Status status);
    }

    public interface PlayNextChangeListener {
        void playNextChange();
    }

    public void removePlaySong(String playListString) {
        if (PatchProxy.proxy(new Object[]{playListString}, (Object) this,
                changeQuickRedirect, false, 17229, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        try {
            // Removal by search needs at least two entries; a single-entry list takes the else
            // branch and is emptied outright.
            if (!TextUtils.isEmpty(playListString) && playList != null && playList.size() > 1) {
                for (int i = 0; i < playList.size(); i++) {
                    PlayModel currPlayModel = playList.get(i);
                    // A song matches when the string contains its singer name and resID and either
                    // its music name or, for an m3u8 entry, its URL; only the first match is
                    // removed.
                    if (playListString.contains(currPlayModel.songerName)
                            && playListString.contains(currPlayModel.resID + "")
                            && (playListString.contains(currPlayModel.musicName) || (playListString.toLowerCase().contains(".m3u8") && playListString.contains(currPlayModel.musicUrl)))) {
                        // The current song is advanced past before removal so playback never
                        // points at a model that is no longer in the list.
                        if (getPlayModel().equals(currPlayModel)) {
                            playNext(false);
                        }
                        playList.remove(currPlayModel);
                        break;
                    }
                }
                MiniPlayerManager.getInstance(context2).updateMiniViewList();
            } else if (playList != null && playList.size() == 1) {
                clearPlayList();
                playList.remove(0);
                playList = null;
                refreshPlayList();
                applyPic("default");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removePlayList() {
        if (PatchProxy.proxy(new Object[0], (Object) this, changeQuickRedirect,
                false, 17230, new Class[0], void.class).isSupported) {
            return;
        }
        clearPlayList();
        refreshPlayList();
        setPlayModel(null);
        notifyPlayModelChanged(getPlayModel());
        updatePlayListResIdAndType(0, 0);
        // The default picture is applied after a 350 ms delay on the calling thread's looper, so
        // this method must run on a thread with a Looper.
        new Handler().postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17259, new Class[0], Void.TYPE).isSupported) {
                    applyPic("default");
                }
            }
        }, 350);
    }

    public void updatePlayListResIdAndType(long resId, int type) {
        if (PatchProxy.proxy(new Object[]{new Long(resId),
                new Integer(type)}, (Object) this, changeQuickRedirect,
                false, 17231, new Class[]{Long.TYPE, Integer.TYPE},
                void.class).isSupported) {
            return;
        }
        currentPlaylistResId = resId;
        // The playlist type is kept in retryCount; getCurrentPlayListType reads it back from
        // there.
        retryCount = type;
        // Both values are persisted so the current playlist id and type survive a restart.
        SharedPreferencesUtil.setConfig(context, "imusic",
                "current_playlist_resid", Long.valueOf(resId));
        SharedPreferencesUtil.setConfig(context, "imusic",
                "current_playlist_type", Integer.valueOf(type));
    }

    public long getCurrentPlayListResId() {
        return currentPlaylistResId;
    }

    public int getCurrentPlayListType() {
        return retryCount;
    }

    /**
     * Returns immediately when context or playModel is null; all file work runs on the
     * three-thread executor, off the caller's thread.
     */
    private void saveSongFiles(final Context context, final PlayModel playModel, final String lrc, final String translateLrc, final List<PicInfo> picInfoList) {
        if (PatchProxy.proxy(new Object[]{context, playModel, lrc,
                translateLrc, picInfoList}, (Object) this, changeQuickRedirect,
                false, 17232, new Class[]{Context.class, PlayModel.class,
                String.class, String.class, List.class},
                void.class).isSupported || context == null || playModel == null)
            return;

        executor.execute(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;
            public void run() {
                if (!PatchProxy.proxy(new Object[0], (Object)this, changeQuickRedirect, false, 17260, new Class[0], Void.TYPE).isSupported) {
                    try {
                        String musicDowanloadPath = DownloadManager.getInstance().getMusicDowanloadPath(context, playModel.resID, playModel.musicName, playModel.songerName);
                        String musicDownloadPathNoSuffix = FileUtils.getMusicDownloadPathDetailNoSuffix(context, playModel);
                        // save lrc
                        String lrcPath = musicDowanloadPath + ".lrc";
                        // The existence check and delete act on the base download path, not on
                        // lrcPath; the new lyric file is written only when lrc is non-empty.
                        File lrcFile = new File(musicDowanloadPath);
                        if (lrcFile.exists()) {
                            lrcFile.delete();
                        }
                        if (!TextUtils.isEmpty(lrc)) {
                            FileUtil.createFile(lrcPath, lrc);
                        }

                        // A second copy of the lyrics goes to the detail path that has no suffix,
                        // so both naming schemes find a lyric file.
                        String lrcDetailPath = musicDownloadPathNoSuffix + ".lrc";
                        File lrcDetailFile = new File(musicDownloadPathNoSuffix);
                        if (lrcDetailFile.exists()) {
                            lrcDetailFile.delete();
                        }
                        if (!TextUtils.isEmpty(lrc)) {
                            FileUtil.createFile(lrcDetailPath, lrc);
                        }

                        // save translatelrc
                        String translatePath = musicDowanloadPath + ".transaltelrc";
                        File translateLrcFile = new File(musicDowanloadPath);
                        if (translateLrcFile.exists()) {
                            translateLrcFile.delete();
                        }
                        if (!TextUtils.isEmpty(translateLrc)) {
                            FileUtil.createFile(translatePath, translateLrc);
                        }

                        String translateDetailPath = musicDownloadPathNoSuffix + ".transaltelrc";
                        File translateDetailLrcFile = new File(musicDownloadPathNoSuffix);
                        if (translateDetailLrcFile.exists()) {
                            translateDetailLrcFile.delete();
                        }
                        if (!TextUtils.isEmpty(translateLrc)) {
                            FileUtil.createFile(translateDetailPath, translateLrc);
                        }
                        // save pics
                        if (picInfoList != null && picInfoList.size() > 0 && SettingManager.getInstance().getListensaveCheck(context)) {
                            File file = new File(musicDowanloadPath);
                            if (!file.exists() || !file.isDirectory() || file.list().length <= 0) {
                                for (PicInfo picInfo : picInfoList) {
                                    if (picInfo != null && !TextUtils.isEmpty(picInfo.picUrl)) {
                                        // Each picture is named by the current time in
                                        // milliseconds under the music download path; lastPlayTag
                                        // holds the tag of the latest download only.
                                        lastPlayTag = DownloadFileUtil.download(context, picInfo.picUrl, musicDowanloadPath + "/" + System.currentTimeMillis(), new Handler(Looper.getMainLooper()) {
                                            public static ChangeQuickRedirect changeQuickRedirect;

                                            public void handleMessage(Message msg) {
                                                if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17261, new Class[]{Message.class}, Void.TYPE).isSupported) {
                                                    // A message with what == 1 cancels the most recently
                                                    // started download and clears its tag.
                                                    if (msg.what == 1 && lastPlayTag != null) {
                                                        DownloadFileUtil.cancelDownloadTaskByUrl(lastPlayTag);
                                                        lastPlayTag = null;
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public String getPlayModelPic(PlayModel playModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{playModel},
                (Object) this, changeQuickRedirect, false, 17233,
                new Class[]{PlayModel.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Picture sources are tried in order: first entry of picInfos, singer picture for
        // radio-like models, local folder for local songs, singer picture, then the saved picture
        // of the last played resID; null when none applies.
        String pic = null;
        if (playModel != null && playModel.picInfos != null && playModel.picInfos.size() > 0 && !TextUtils.isEmpty(playModel.picInfos.get(0))) {
            pic = playModel.picInfos.get(0);
        } else if (playModel != null && (playModel.isSoundRaido() || playModel.isXimalaya() || playModel.isRadio() || playModel.isSchedule()) && !TextUtils.isEmpty(playModel.singerPic)) {
            // The singer picture is appended to picInfos only when that list exists, so a null
            // list yields no picture here.
            if (playModel.picInfos != null) {
                playModel.picInfos.add(playModel.singerPic);
                if (playModel.picInfos.size() > 0) {
                    pic = playModel.picInfos.get(0);
                }
            }
        } else if (playModel != null && playModel.resID == 0 && playModel.musicType == 1 && !TextUtils.isEmpty(playModel.songerName)) {
            pic = this.getLocalMusicPicPath(playModel);
        } else if (playModel != null && !TextUtils.isEmpty(playModel.singerPic)) {
            pic = playModel.singerPic;
        } else if (playModel != null && playModel.resID > 0
                && SharedPreferencesUtil.getLongConfig(context, "imusic", "v4LastResId", Long.valueOf(0L)) == playModel.resID) {
            try {
                String savedPic = SharedPreferencesUtil.getStringConfig(context,
                        "imusic", "v4LastSingerPicUrl", "");
                // A saved value is accepted only as an http URL or a path inside the music
                // download folder; anything else gives null.
                if (!TextUtils.isEmpty(savedPic)
                        && (StringUtil.isHttpUrl(savedPic) || savedPic.startsWith(FileUtils.getMusicDownloadPath(context)))) {
                    if (playModel.picInfos == null) {
                        playModel.picInfos = new ArrayList<String>();
                    }
                    playModel.picInfos.add(savedPic);
                } else {
                    savedPic = null;
                }
                pic = savedPic;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pic;
    }

    /**
     * Returns an empty string, never null, when there is no model, no picture or an error.
     */
    public String getLocalMusicPicPath(PlayModel playModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{playModel},
                (Object) this, changeQuickRedirect, false, 17234,
                new Class[]{PlayModel.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (playModel == null)
            return "";
        try {
            String musicName = playModel.musicName == null ? "" : playModel.musicName;
            String singerName = playModel.songerName == null ? "" : playModel.songerName;
            // Local pictures live in a folder named "music-singer" under the download path; a null
            // name becomes empty, giving for example "-singer".
            String musicPath = FileUtils.getMusicDownloadPath(context)
                    + "/" + musicName + "-" + singerName;
            File file = new File(musicPath);
            if (file.exists() && file.isDirectory()) {
                File[] listFiles = file.listFiles(new FilenameFilter() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Names without a dot are accepted, names with a dot only when the text after
                    // the last dot is exactly "png"; a null name is rejected.
                    public boolean accept(File file, String s) {
                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{file,
                                s}, (Object) this, changeQuickRedirect, false, 17262,
                                new Class[]{File.class, String.class},
                                Boolean.TYPE);
                        if (proxyResult.isSupported) {
                            return (Boolean) proxyResult.result;
                        }
                        if (s != null) {
                            if (s.contains(".")) {
                                int index = s.lastIndexOf(".");
                                return (index != (-1)) ? "png"
                                        .equals(s.substring(index + 1)) : true;
                            }
                            return true;
                        }
                        return false;
                    }
                });
                List<String> list = new ArrayList<String>();
                for (File f : listFiles) {
                    list.add(f.toString());
                }
                // When the folder exists picInfos is replaced by its matching files, so an empty
                // folder leaves an empty list and an empty result.
                playModel.picInfos = list;
            }
            if (playModel.picInfos != null && playModel.picInfos.size() > 0) {
                return playModel.picInfos.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The current play mode is stored as prePlayerMode unless the last player is 130, 111 or 122
     * or the song is a sound radio; the mode is then always set to 0.
     */
    public void savePlayModel(final Context context) {
        if (PatchProxy.proxy(new Object[]{context}, (Object) this,
                changeQuickRedirect, false, 17235, new Class[]{Context.class},
                void.class).isSupported)
            return;
        int lastPlayer = AppUtils.getLastPlayer(context);
        PlayModel currPlayModel = MusicPlayManager.getInstance(context)
                .getPlayModel();
        if (lastPlayer != 130 && lastPlayer != 111 && lastPlayer != 122
                && currPlayModel != null && !currPlayModel.isSoundRaido()) {
            SharedPreferencesUtil.setConfig(context, "imusic",
                    "prePlayerMode", Integer.valueOf(MusicPlayManager.getInstance(context)
                            .getPlayMode()));
        }
        setPlayMode(0);
    }

    public void recoverPlayModeFromRadio() {
        if (PatchProxy.proxy(new Object[0], (Object) this, changeQuickRedirect,
                false, 17236, new Class[0], void.class).isSupported)
            return;
        // -1 marks "nothing saved"; only modes 0, 1 and 2 are restored, and the key is removed
        // afterwards so a restore happens once.
        int prePlayerMode = SharedPreferencesUtil.getIntConfig(context,
                "imusic", "prePlayerMode", -1);
        if (prePlayerMode == 0 || prePlayerMode == 1 || prePlayerMode == 2) {
            MusicPlayManager.getInstance(context).setPlayMode(prePlayerMode);
            SharedPreferencesUtil.setConfig(context, "imusic",
                    "prePlayerMode", Integer.valueOf(-1));
            SharedPreferencesUtil.removeConfig(context, "imusic",
                    "prePlayerMode");
        }
    }

    /**
     * Returns -1 when the current model is not in the list; playList and the current model must be
     * non-null.
     */
    public int getPlayModelPositionInList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],
                (Object) this, changeQuickRedirect, false, 17237, new Class[0],
                Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        PlayModel currPlayModel = getPlayModel();
        for (int i = 0; i < playList.size(); i++) {
            PlayModel playModel = playList.get(i);
            if (currPlayModel.equals(playModel)) {
                return i;
            }
        }
        return -1;
    }

    public boolean isUsingXimalayaPlayer() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],
                (Object) this, changeQuickRedirect, false, 17238, new Class[0],
                Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return XmPlayerServiceManager.getInstance(context).isUsingXimalayaPlayer();
    }
}
