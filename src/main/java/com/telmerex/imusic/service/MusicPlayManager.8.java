package com.telmerex.imusic.service;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.exoplayer2.player.ExoUtil;
import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.MediaInfoUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.music.Status;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSinger;
import com.telmerex.net.imusic.element.Singer;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.JSONUtil;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

/**
 * 音乐播放的中转对象
 */
public class MusicPlayManager {

    private Context context;

    private static MusicPlayManager instance;

    private List<PlayModel> playList;

    private List<WeakReference<IMSimpleDraweeView>> picImageViews;

    boolean enabled;

    PlayNextChangeListener playNextChangeListener;

    private int retryCount = 0;
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    Runnable refreshPlayListRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPlayList();
        }
    };

    // 当前显示的封面标识: "default"、资源 id 或图片地址
    String default_animate_tag = "default";

    private boolean firstPicLoad = true;

    /**
     * 刷新专辑图片信息
     */
    public void refreshPic(PlayModel playModel) {
        // Order of fallbacks: an existing first picture, then singerPic for radio-like types, then
        // a network lookup for a track with resID 0 and musicType 1, then, on the first load only,
        // the cover saved last time for the same resID, and otherwise the default.
        if (playModel != null && playModel.picInfos != null && playModel.picInfos.size() > 0 && !TextUtils.isEmpty(playModel.picInfos.get(0))) {
            String picStr = playModel.picInfos.get(0);
            // Proxying applies only to http URLs of radio or Ximalaya items; other pictures are
            // used as given.
            if (URLUtils.isHttpUrl(picStr) && (playModel.isRadio() || playModel.isXimalaya())) {
                picStr = AppUtils.setUrlDomainProxy(picStr);
            }
            applyPic(picStr);
            // 记录封面链接
            SharedPreferencesUtil.setConfig(context, "imusic", "v4LastResId", playModel.resID);
            if (TextUtils.isEmpty(picStr))
                SharedPreferencesUtil.setConfig(context, "imusic", "v4LastSingerPicUrl", "");
            else
                SharedPreferencesUtil.setConfig(context, "imusic", "v4LastSingerPicUrl", picStr);

        } else if (playModel != null && (playModel.isSoundRaido() || playModel.isXimalaya() || playModel.isRadio() || playModel.isSchedule()) && !TextUtils.isEmpty(playModel.singerPic)) {
            if (playModel.picInfos != null) {
                // singerPic is appended to picInfos and stays there, so the next call takes the
                // first branch with the same picture.
                playModel.picInfos.add(playModel.singerPic);
                if (playModel.picInfos.size() > 0) {
                    setPlayModel(playModel);
                    String picStr = playModel.picInfos.get(0);
                    if (URLUtils.isHttpUrl(picStr) && (playModel.isRadio() || playModel.isXimalaya())) {
                        picStr = AppUtils.setUrlDomainProxy(picStr);
                    }
                    applyPic(picStr);
                }
            }
        } else if (playModel != null && playModel.resID == 0 && playModel.musicType == 1 && !TextUtils.isEmpty(playModel.songerName)) {
            // 请求接口获取封面
            getSingerInfo(playModel);
        } else if (firstPicLoad && playModel != null && playModel.resID > 0) {
            // Cleared before the lookup, so the saved cover is tried at most once per manager
            // instance, even if the lookup fails.
            firstPicLoad = false;
            try {
                long lastResId = SharedPreferencesUtil.getLongConfig(context, "imusic", "v4LastResId", 0L);
                if (lastResId == playModel.resID) {
                    String streamStr = SharedPreferencesUtil.getStringConfig(context, "imusic", "v4LastSingerPicUrl", "");
                    if (!TextUtils.isEmpty(streamStr)) {
                        // Only http URLs or files under the music download path are reused; any
                        // other saved value falls through to the default picture.
                        if (StringUtil.isHttpUrl(streamStr) || streamStr.startsWith(FileUtils.getMusicDownloadPath(context))) {
                            if (playModel.picInfos == null) {
                                playModel.picInfos = new ArrayList<String>();
                            }
                            // The saved picture is added only to an empty list and never
                            // overwrites pictures the model already has.
                            if (playModel.picInfos.size() == 0) {
                                playModel.picInfos.add(streamStr);
                            }
                            applyPic(streamStr);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            applyPic("default");
        } else {
            applyPic("default");
        }
    }

    /**
     * 请求歌手封面图片
     */
    public void getSingerInfo(final PlayModel playModel) {
        try {
            CmdGetSinger cmdGet = new CmdGetSinger();
            cmdGet.request.resid = playModel.resID;
            cmdGet.request.singerName = playModel.songerName;
            cmdGet.request.parentId = 0L;
            NetworkManager.getInstance().connector(context, cmdGet, new QuietHandler(context) {
                @Override
                public void networkEnd(Object data) {
                    // Starts as "default" so the finally block always applies a picture, falling
                    // back when the response has no http resPic or parsing throws.
                    String tag = "default";
                    try {
                        if (data instanceof CmdGetSinger) {
                            CmdGetSinger singleCmd = (CmdGetSinger) data;
                            if (singleCmd.response != null && singleCmd.response.result != null) {
                                Singer singer = singleCmd.response.result;
                                if (!TextUtils.isEmpty(singer.resPic) && URLUtils.isHttpUrl(singer.resPic)) {
                                    tag = singer.resPic;
                                    List<String> picInfos = new ArrayList<String>();
                                    picInfos.add(singer.resPic);
                                    // The list is replaced, not appended to, so the singer picture
                                    // becomes picInfos.get(0) for later refreshes.
                                    playModel.picInfos = picInfos;
                                    notifySongerImageChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        applyPic(tag);
                    }
                }

                @Override
                public void networkError(Object data, String title, String msg) {
                    applyPic("default");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            applyPic("default");
        }
    }

    private void setNotificationIcon(Drawable drawable) {
        try {
            // A ColorDrawable is never pushed to the notification; that is the only drawable type
            // this filter rejects.
            if (!(drawable instanceof ColorDrawable) && AppUtils.notification != null) {
                AppUtils.setRemoteView(context, R.id.icon, drawable);
                AppUtils.showNotification(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新notification
     */
    private void updateNotificationPlayState(Status state) {
        if (AppUtils.notification != null) {
            if (state == Status.started) {
                AppUtils.setRemoteView(context, R.id.ib_pausePlay, R.drawable.statusbar_pause_button);
            } else {
                AppUtils.setRemoteView(context, R.id.ib_pausePlay, R.drawable.statusbar_play_button);
            }
            AppUtils.showNotification(context);
        }
    }

    private void loadPicIntoViews(String tag) {
        if (picImageViews != null && picImageViews.size() != 0) {
            for (WeakReference<IMSimpleDraweeView> imageViewRef : picImageViews) {
                IMSimpleDraweeView imageView = imageViewRef.get();
                if (imageView != null) {
                    // The tag is compared by reference, so only the "default" literal itself, as
                    // passed by refreshPic and the network callbacks, takes this branch; an equal
                    // string built elsewhere would reach the else branch instead.
                    if (tag == "default") {
                        // Skips reloading the placeholder into a view already showing it, which
                        // relies on the same interned literal having been stored by setTag below.
                        if (imageView.getTag() != "default") {
                            ImageLoaderUtils.load(context, imageView, "");
                        }
                    } else {
                        // A digits-only tag is treated as a drawable resource id; Integer.valueOf
                        // throws for values above Integer.MAX_VALUE.
                        if (TextUtils.isDigitsOnly(tag))
                            ImageLoaderUtils.load(context, imageView, Integer.valueOf(tag).intValue());
                        else
                            ImageLoaderUtils.load(context, imageView, tag);
                    }
                    imageView.setTag(tag);
                }
            }
        }
    }

    private void loadNotificationPic(String tag) {
        if (AppUtils.notification != null) {
            if (tag == "default") {
                setNotificationIcon(context.getResources().getDrawable(R.drawable.music_no_pic_def));
            } else {
                if (TextUtils.isDigitsOnly(tag)) {
                    // Same resource-id convention as in loadPicIntoViews: a numeric tag is a
                    // drawable id, not a URL.
                    setNotificationIcon(context.getResources().getDrawable(Integer.valueOf(tag)));
                } else {
                    // Glide decodes at 300x300 for the notification icon; a non-bitmap result, or
                    // one with no bitmap, falls back to the default picture.
                    Glide.with(context).load(tag).into(new SimpleTarget<GlideDrawable>(300, 300) {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                            try {
                                if (resource instanceof GlideBitmapDrawable) {
                                    GlideBitmapDrawable glideBitmapDrawable = (GlideBitmapDrawable) resource;
                                    if (glideBitmapDrawable.getBitmap() != null) {
                                        setNotificationIcon(new BitmapDrawable(glideBitmapDrawable.getBitmap()));
                                    } else {
                                        setNotificationIcon(context.getResources().getDrawable(R.drawable.music_no_pic_def));
                                    }
                                } else {
                                    setNotificationIcon(context.getResources().getDrawable(R.drawable.music_no_pic_def));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 显示封面图片
     */
    void applyPic(String tag) {
        default_animate_tag = tag;
        if (default_animate_tag != "default" && !TextUtils.isDigitsOnly(default_animate_tag) && default_animate_tag != null && !StringUtil.isHttpUrl(default_animate_tag)) {
            default_animate_tag = "file://" + default_animate_tag;
        }

        // Cancels a pending resetPlayerTask, such as the one queued by setCurPlayModelToNull, so a
        // cover applied within that delay is not overwritten by the reset.
        getPlayTaskHandler().removeCallbacks(resetPlayerTask);

        loadPicIntoViews(default_animate_tag);
        loadNotificationPic(default_animate_tag);
    }

    /**
     * 刷新本地歌曲信息(歌词、封面)
     */
    public void refreshLocalMusicInfo(PlayModel playModel) {
        if (playModel != null) {
            try {
                String filepath = playModel.musicUrl == null ? "" : playModel.musicUrl;
                String musicName = playModel.musicName == null ? "" : playModel.musicName;
                String singer = playModel.songerName == null ? "" : playModel.songerName;

                DefaultDAO dao = new DefaultDAO(context);
                // Ordered by id descending, but flag is read only when exactly one visible record
                // matches; when there are zero or several, flag is left as it was.
                List<DownloadInfo> downloadInfos = (List<DownloadInfo>) dao.queryToModel(DownloadInfo.class, true, "visible=? and resID=?", new String[]{"1", playModel.resID + ""}, "id desc");
                if (downloadInfos != null) {
                    if (downloadInfos.size() == 1) {
                        if (!TextUtils.isEmpty(downloadInfos.get(0).resJson)) {
                            JSONObject resJson = new JSONObject(downloadInfos.get(0).resJson);
                            playModel.flag = JSONUtil.getString(resJson, "flag", "");
                            IMLog.d("DownloadInfo", "flag:" + playModel.flag);
                        }
                    }
                }

                /** 获取本地歌词 */
                String lrc_path = null;
                if (filepath.length() > 0) {
                    if (filepath.contains(".")) {
                        // Lyrics sit beside the audio file with the extension swapped, for example
                        // "/x/song.mp3" becomes "/x/song.lrc". A path with no dot gets ".lrc"
                        // appended.
                        lrc_path = filepath.substring(0, filepath.lastIndexOf(".")) + ".lrc";
                    } else if (!filepath.trim().equals("")) {
                        lrc_path = filepath.trim() + ".lrc";
                    }
                }
                String homePath = FileUtils.getMusicDownloadPath(context);
                // lrc_path is null only when musicUrl is empty or blank; only then is the
                // "name-singer.lrc" file in the download folder used instead.
                if (lrc_path != null) {
                    File lrc_file = new File(lrc_path);
                    // playModel.lrc is set only when the file exists, so an earlier value is kept
                    // otherwise.
                    if (lrc_file.exists() && lrc_file.isFile()) playModel.lrc = lrc_file;
                } else {
                    lrc_path = homePath + "/" + musicName + "-" + singer
                            + ".lrc";
                    File lrc_file = new File(lrc_path);
                    if (lrc_file.exists() && lrc_file.isFile()) playModel.lrc = lrc_file;
                }

                IMLog.d("MusicPlayManager", "refreshLocalMusicInfo transaltelrc");
                String translatelrc_path = null;
                if (filepath.length() > 0) {
                    if (filepath.contains(".")) {
                        translatelrc_path = filepath
                                .substring(0, filepath.lastIndexOf("."))
                                + ".transaltelrc";
                    } else if (!filepath.trim().equals("")) {
                        translatelrc_path = filepath.trim() + ".transaltelrc";
                    }
                }
                if (translatelrc_path != null) {
                    File translatelrc_file = new File(translatelrc_path);
                    if (translatelrc_file.exists() && translatelrc_file.isFile()) playModel.translatelrc = translatelrc_file;
                } else {
                    translatelrc_path = homePath + "/" + musicName + "-" + singer
                            + ".transaltelrc";
                    File translatelrc_file = new File(translatelrc_path);
                    if (translatelrc_file.exists() && translatelrc_file.isFile()) playModel.translatelrc = translatelrc_file;
                }

                // The cover folder is "<download path>/<musicName>-<singer>"; if it exists,
                // picInfos is replaced even when it holds no matching files.
                String singerPath = homePath + "/" + musicName + "-" + singer;
                File singerFolder = new File(singerPath);
                if (singerFolder.exists() && singerFolder.isDirectory()) {
                    File[] singerPics = singerFolder.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (filename != null) {
                                // Accepts files whose last extension is exactly lowercase "png",
                                // as well as files with no extension; "PNG" is rejected.
                                if (filename.contains(".")) {
                                    int index = filename.lastIndexOf(".");
                                    String ext = filename.substring(index != -1 ? index + 1 : filename.length());
                                    if ("png".equals(ext)) return true;
                                } else {
                                    return true;
                                }
                            }
                            return false;
                        }

                    });

                    List<String> pics = new ArrayList<String>();
                    if (singerPics != null && singerPics.length > 0) {
                        for (File file : singerPics) {
                            pics.add(file.toString());
                        }
                    }
                    playModel.picInfos = pics;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理广告铃声的播放
     */
    void showAdvertiseRing(PlayModel playModel) {
        if (playModel.hasAdvertise() && playModel.advertiseRing != null) {
            List<String> picInfos = new ArrayList<String>();
            picInfos.add(playModel.advertiseRing.bigPic);
            playModel.picInfos = picInfos;

            getPlayTaskHandler().removeCallbacks(refreshPicTask);
            // Refreshes the advertisement cover after 3 seconds; removing the callback first keeps
            // only one pending refresh.
            getPlayTaskHandler().postDelayed(refreshPicTask, 3000);
        }
        if (playModel.advertiseRing != null && !TextUtils.isEmpty(playModel.advertiseRing.advertiseName)) {
            // The advertisement name replaces the track title and the singer is blanked, so the
            // notification and listeners show the advertisement.
            playModel.musicName = playModel.advertiseRing.advertiseName;
            playModel.songerName = "";
        }

        AppUtils.initNotification(context);
        updateNotificationPlayState(Status.idle);
        AppUtils.setRemoteView(context, R.id.trackInfo, playModel);
        notifyPlayModelChanged(playModel);
    }

    boolean checkCalling() {
        if (context != null) {
            if (AppUtils.isCalling(context)) {
                AppUtils.showToastWarn(context, "正在通话中，请稍后尝试");
                // Returning true tells the caller a phone call is in progress and playback should
                // not start; without a context this always returns false.
                return true;
            }
        }
        return false;
    }

    private String getPlayerType(PlayModel playModel) {
        if (playModel != null && playModel.musicUrl != null
                && (playModel.musicUrl.toLowerCase().contains(".ape") || playModel.musicUrl.toLowerCase().contains(".flac") || MediaInfoUtils.isFFmpegCacheMusic(playModel.musicUrl))) {
            return "FFMPEG_PLAYER";
        } else {
            IMLog.d("MusicPlayerService", "MusicPlayerService SDK_VERSION=" + ExoUtil.SDK_VERSION);
            return "MusicExoPlayer";
        }
    }

    private String getAudioSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Tested in the order mp3, flac, ape, wav, so a path containing several of these takes the
        // first that appears in this order.
        return path.contains(".mp3") ? ".mp3"
                : path.contains(".flac") ? ".flac"
                : path.contains(".ape") ? ".ape" : (path.contains(".wav") ? ".wav" : "");
    }

    /**
     * 强制将当前的PlayModel属性置为NULL
     */
    public void setCurPlayModelToNull() {
        try {
            // The reset runs after 550 ms unless applyPic cancels it first.
            getPlayTaskHandler().postDelayed(resetPlayerTask, 550);
            setPlayModel(null);

            AppUtils.hideNotification(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从剩余的播放列表删除
     */
    public void removePlaySong(PlayModel playModel) {
        // With more than one item, the current song is skipped before it is removed so playback
        // moves on. Matching uses equals and removes only the first match.
        if (playList != null && playList.size() > 1) {
            for (int i = 0; i < playList.size(); i++) {
                PlayModel temp = playList.get(i);
                if (temp.equals(playModel)) {
                    // 若将要删除的歌曲正在播放
                    if (getPlayModel().equals(playModel)) {
                        playNext(false);
                    }
                    playList.remove(temp);

                    break;
                }
            }
            savePlayModelList(playList, false);

        } else if (playList != null && playList.size() == 1) {
            // The last remaining item clears the whole list, the field is set to null, and the
            // default cover is shown.
            clearPlayList();
            playList.remove(playModel);
            playList = null;
            refreshPlayList();
            applyPic("default");
        }
    }

}
