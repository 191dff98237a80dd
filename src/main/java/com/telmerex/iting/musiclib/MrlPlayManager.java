/*
 * Starts playback of a song list chosen by resource type and id, or toggles the player when that
 * list is already playing. For a new list, playOrPause picks one request method, and that method
 * fetches the first page of songs over the network. It converts them into PlayModel objects on a
 * worker thread and posts the result to the main looper, where the callback filters out songs
 * marked overdue. playFilteredModels then either starts playback or first runs a resource-role
 * check that can lead to a purchase flow. playPrivateFmSongs is a separate path: it fetches
 * private FM songs and hands them straight to the player, with no filtering or checks.
 */
package com.telmerex.iting.musiclib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.telmerex.imusic.controller.privatefm.PrivateFmManager;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.iting.musiclib.cmd.cmd_get_album_songs;
import com.telmerex.iting.musiclib.cmd.cmd_get_privatefm_songs;
import com.telmerex.iting.musiclib.cmd.cmd_getgedan_detail;
import com.telmerex.iting.musiclib.cmd.cmd_getrecommendsongs;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.music.Status;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.Flag;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MrlPlayManager {
    /**
     * Results reach the caller on the main looper, because each request method posts
     * onRequestSuccess through a Handler bound to context.getMainLooper(); onRequestFail is called
     * directly from the network handler's callbacks.
     */
    public interface OnRequestCallBack {
        void onRequestSuccess(List<PlayModel> playModelList);

        void onRequestFail(String errorMsg);
    }

    public static void playOrPause(Context context, long resId, int type, String parentPath) {
        // Only types 4, 3 and 1 have a request method below; any other type, or a null context,
        // does nothing at all, not even a toast.
        if (context == null || !(type == 4 ||
                type == 3 || type == 1)) {
            return;
        }
        // The callback resets the saved prePlayerMode config to -1 and the play mode to 0 before
        // playing, so a fetched list always starts in that mode whatever was set before.
        OnRequestCallBack callBack = new OnRequestCallBack() {
            @Override
            public void onRequestSuccess(List<PlayModel> playModelList) {
                SharedPreferencesUtil.setConfig(context, "imusic", "prePlayerMode", -1);
                MusicPlayManager pmInstance = MusicPlayManager.getInstance(context);
                pmInstance.setPlayMode(0);
                playFilteredModels(context, playModelList, resId, type);
            }

            @Override
            public void onRequestFail(String errorMsg) {
                AppUtils.showToast(context, errorMsg);
            }
        };
        // The player toggles only when all three match: the current list type, the current list
        // resId, and a last-player value of 100. A mismatch in any one of them refetches the list
        // from scratch.
        MusicPlayManager playManager = MusicPlayManager.getInstance(context);
        //判断当前播放列表是否就是要播放的列表
        if (playManager.getCurrentPlayListType() != type
                || MusicPlayManager.getInstance(context).getCurrentPlayListResId() != resId
                || AppUtils.getLastPlayer(context) != 100) {
            if (type == 4) {
                //获取歌单信息
                requestGedanSongs(context, resId, parentPath, callBack);
            } else if (type == 1) {
                // resId is not sent for type 1; the recommend request carries only the page, the
                // size and parentPath.
                requestRecommendSongs(context, parentPath, callBack);
            } else if (type == 3) {
                requestAlbumSongs(context, resId, parentPath, callBack);
            }
        } else {
            // Playing pauses, paused resumes, preparing is left alone so a second tap can't
            // interrupt loading, and any other status replays the stored PlayModel if one exists.
            Status currentStatus = playManager.getPlayStatus();
            if (currentStatus == Status.started) {
                playManager.pause();
            } else if (currentStatus == Status.paused) {
                playManager.rePlay();
            } else if (currentStatus == Status.preparing) {
                //正在准备，不进行任何操作
            } else {
                PlayModel playModel = playManager.getPlayModel();
                if (playModel != null) {
                    playManager.play(playModel);
                }
            }
        }
    }

    private static void requestGedanSongs(Context context, long resId, String parentPath,
                                          final OnRequestCallBack callBack) {
        // A non-positive resId returns silently, so the caller gets neither callback and the user
        // sees no toast.
        if (context == null || resId <= 0) {
            return;
        }
        // The Handler is built here, on the calling thread, with the main looper, so the worker
        // thread below can hand its result back to the main thread.
        final Handler handler = new Handler(context.getMainLooper());
        cmd_getgedan_detail cmd = new cmd_getgedan_detail();
        cmd.request.resid = resId;
        cmd.request.page = 1;
        // Only page 1 with size 90 is requested, so at most the first 90 songs of the list can be
        // played.
        cmd.request.size = 90;
        cmd.request.parentPath = parentPath;
        NetworkManager.getInstance().connector(context, cmd,
                new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object returnObj) {
                        // A return object of any other type ends the request with no callback at
                        // all.
                        if (returnObj instanceof cmd_getgedan_detail) {
                            //获取到歌单信息
                            final cmd_getgedan_detail gedanDetail = (cmd_getgedan_detail) returnObj;
                            if (gedanDetail.response.songs != null && gedanDetail.response.songs.size() != 0) {
                                // convertToPlayModels calls DownloadManager and SongManager once
                                // per song, so the conversion runs on a new thread; only the
                                // finished list goes back to the main looper.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        final List<PlayModel> list = convertToPlayModels(context,
                                                gedanDetail.response.songs, gedanDetail.response.parentPath);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callBack != null) {
                                                    callBack.onRequestSuccess(list);
                                                }
                                            }
                                        });
                                    }
                                }.start();


                            } else {
                                if (callBack != null) {
                                    callBack.onRequestFail("没有可播放的歌曲");
                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object returnObj, String errorCode, String errorMsg) {
                        // super.networkError runs first so QuietHandler can do its own error
                        // handling; an empty message is then replaced with a generic retry text
                        // before it is passed on.
                        super.networkError(returnObj, errorCode, errorMsg);
                        if (callBack != null) {
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "出错了，请稍后重试";
                            }
                            callBack.onRequestFail(errorMsg);
                        }
                    }
                });
    }

    private static void requestRecommendSongs(Context context, String parentPath,
                                              final OnRequestCallBack callBack) {
        // Unlike requestGedanSongs, this method returns early when callBack is null, so no request
        // is sent when there is no one to receive it.
        if (context == null || callBack == null) {
            return;
        }
        final Handler handler = new Handler(context.getMainLooper());
        final cmd_getrecommendsongs cmd = new cmd_getrecommendsongs();
        cmd.request.page = 1;
        cmd.request.size = 90;
        cmd.request.parentPath = parentPath;
        NetworkManager.getInstance().connector(context, cmd,
                new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object returnObj) {
                        if (returnObj instanceof cmd_getrecommendsongs) {
                            final cmd_getrecommendsongs recommendSongs = (cmd_getrecommendsongs) returnObj;
                            if (recommendSongs.response.songs != null && recommendSongs.response.songs.size() != 0) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        final List<PlayModel> list = convertToPlayModels(context, recommendSongs.response.songs, recommendSongs.response.parentPath);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callBack != null) {
                                                    callBack.onRequestSuccess(list);
                                                }
                                            }
                                        });
                                    }
                                }.start();


                            } else {
                                if (callBack != null) {
                                    callBack.onRequestFail("没有可播放的歌曲");

                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object returnObj, String errorCode, String errorMsg) {
                        super.networkError(returnObj, errorCode, errorMsg);
                        if (callBack != null) {
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "出错了，请稍后重试";
                            }
                            callBack.onRequestFail(errorMsg);

                        }
                    }
                });
    }

    private static void requestAlbumSongs(Context context, long resId, String parentPath,
                                          final OnRequestCallBack callBack) {
        // It checks both guards: a null callBack and a non-positive resId each skip the request
        // silently.
        if (context == null || resId <= 0 || callBack == null) {
            return;
        }
        final Handler handler = new Handler(context.getMainLooper());
        final cmd_get_album_songs cmd = new cmd_get_album_songs();
        cmd.request.resid = resId;
        cmd.request.page = 1;
        cmd.request.size = 90;
        cmd.request.parentPath = parentPath;
        NetworkManager.getInstance().connector(context, cmd,
                new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object returnObj) {
                        if (returnObj instanceof cmd_get_album_songs) {
                            final cmd_get_album_songs albumSongs = (cmd_get_album_songs) returnObj;
                            if (albumSongs.response.songs != null && albumSongs.response.songs.size() != 0) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        final List<PlayModel> list = convertToPlayModels(context, albumSongs.response.songs, albumSongs.response.parentPath);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (callBack != null) {
                                                    callBack.onRequestSuccess(list);
                                                }
                                            }
                                        });
                                    }
                                }.start();
                            } else {
                                if (callBack != null) {
                                    callBack.onRequestFail("没有可播放的歌曲");
                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object returnObj, String errorCode, String errorMsg) {
                        super.networkError(returnObj, errorCode, errorMsg);
                        if (callBack != null) {
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "出错了，请稍后重试";
                            }
                            callBack.onRequestFail(errorMsg);
                        }
                    }
                });
    }

    private static void playFilteredModels(Context context, List<PlayModel> playModelList,
                                           long resId, int type) {
        if (context == null) {
            return;
        }
        // A null or empty list shows the no-playable-songs toast and does not change the last
        // player value or the player.
        if (playModelList == null || playModelList.size() == 0) {
            AppUtils.showToast(context, "没有可播放的歌曲");
        } else {
            // The last player is set to 100 before filtering; this is the same value playOrPause
            // compares to decide between toggling and refetching.
            AppUtils.setLastPlayer(context, 100);
            // isPlaying is set on index 0 of the unfiltered list; convertToPlayModels leaves every
            // model false, so this is the only marked entry.
            playModelList.get(0).isPlaying = true;
            int priceCheckCount = 0;//通过价格检查的歌曲个数
            int size = playModelList.size();
            StringBuffer sb = new StringBuffer();
            PlayModel playModel;
            ArrayList<PlayModel> filteredList = new ArrayList<PlayModel>();
            for (int i = 0; i < size; i++) {
                playModel = playModelList.get(i);
                // priceCheckCount counts songs whose flag string is non-null and whose
                // priceResCheck() is true. Overdue songs are counted too, because this runs before
                // the overdue filter.
                if (playModel.flag != null && playModel.priceResCheck()) {
                    priceCheckCount++;
                }
                // The ids of all songs, including ones dropped below, are joined with commas. For
                // example, resIDs 11, 12 and 13 give "11,12,13", with no trailing comma.
                if (i == (size - 1)) {//最后一首歌,去掉逗号
                    sb.append(playModel.resID);
                } else {//拼接资源的ResId
                    sb.append(playModel.resID + ",");
                }
                Flag flag = null;
                // An empty flag string leaves flag null, so the song is dropped. If the JSON can't
                // be parsed, new JSONObject throws before fromJSON runs, so flag stays a fresh
                // Flag with default fields, and its default overdueFlag decides whether the song
                // is kept.
                if (!TextUtils.isEmpty(playModel.flag)) {
                    try {
                        flag = new Flag();
                        flag.fromJSON(new JSONObject(playModel.flag));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (flag != null && flag.overdueFlag != 1) {
                    //如果未过期加入到新的歌曲列表中
                    filteredList.add(playModel);
                }
            }
            MusicPlayManager.getInstance(context).setPlayOperateSource(3);
            // The role check runs only when every fetched song passed the price check. For
            // example, with 3 songs, 3 passes go to checkResRoleAndPlay, while 2 passes play
            // filteredList directly.
            if (priceCheckCount == playModelList.size()) {//价格相关验证
                checkResRoleAndPlay(context, filteredList, sb.toString(),
                        priceCheckCount, resId, type);
            } else {
                MusicPlayManager.getInstance(context).playAndUpdatePlayListIdAndType(filteredList, resId, type);
            }
        }
    }

    private static void checkResRoleAndPlay(Context context, final List<PlayModel> tempList,
                                            String sbStr, final int priceCheckCount,
                                            final long resId, final int type) {
        if (context == null || TextUtils.isEmpty(sbStr)) {
            return;
        }
        // The dialog handle is held in an AtomicReference so that purchaseListenResource receives
        // the same holder and can close or replace the dialog after this handler is done.
        final AtomicReference<String> progressDialog = new AtomicReference<>();
        progressDialog.set(DialogManager.showProgressDialog(context, "正在请求数据,请您稍等...", null));
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread when the call comes from the posted onRequestSuccess.
        ServiceManager.getInstance().checkResRole(context, sbStr, false, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case 0://获取成功
                            List<?> filteredList = (List<?>) msg.obj;
                            // The purchase flow starts only when the returned list is non-empty
                            // and its size equals priceCheckCount. The dialog is then left open
                            // and handed to purchaseListenResource along with the first song of
                            // tempList.
                            if (filteredList != null && filteredList.size() > 0
                                    && filteredList.size() == priceCheckCount) {
                                if (tempList != null && tempList.size() > 0) {
                                    PlayModel playModel = tempList.get(0);
                                    ServiceManager.getInstance().purchaseListenResource(
                                            context,
                                            playModel,
                                            5,
                                            1,
                                            false,
                                            progressDialog);
                                }
                            } else {
                                DialogManager.closeDialog(progressDialog.get());
                                MusicPlayManager.getInstance(context).playAndUpdatePlayListIdAndType(tempList, resId, type);
                            }
                            break;
                        case 1:
                            DialogManager.closeDialog(progressDialog.get());
                            MusicPlayManager.getInstance(context).playAndUpdatePlayListIdAndType(tempList, resId, type);
                            break;
                        // Code 2 only closes the dialog, so nothing plays. Codes other than 0, 1
                        // and 2 leave the dialog showing.
                        case 2:
                            DialogManager.closeDialog(progressDialog.get());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * A null songList gives an empty list, never null. Each song becomes one PlayModel in the same
     * order, so index 0 stays the first song of the response.
     */
    private static List<PlayModel> convertToPlayModels(Context context, List<MySong> songList, String parentPath) {
        List<PlayModel> list = new ArrayList<>();
        if (songList != null) {
            int size = songList.size();
            for (int i = 0; i < size; i++) {
                MySong song = songList.get(i);
                PlayModel playModel = new PlayModel();
                playModel.resID = song.resId;
                playModel.parentId = song.parentId;
                playModel.type = song.resType;
                Flag flag = new Flag();
                flag.mvFlag = song.mv_tag;
                flag.hqFlag = song.hq_tag;
                flag.sqFlag = song.sq_tag;
                flag.surpassFlag = song.surpass_tag;
                flag.subscribe_tag = song.subscribe_tag;
                flag.listen_subscribe_tag = song.listen_subscribe_tag;
                flag.crFlag = song.crFlag;
                flag.overdueFlag = song.overdueFlag;
                // The tags are stored as a JSON string; playFilteredModels parses this string back
                // into a Flag to read overdueFlag.
                playModel.flag = flag.toJSON(null).toString();

                playModel.musicName = song.song_name;
                playModel.songerName = song.singer_name;
                playModel.parentPath = parentPath;
                // The download lookup matches on song and singer name only, giving musicType 1 for
                // a local copy and 0 otherwise.
                if (DownloadManager.getInstance().isDoenload(context, song.song_name, song.singer_name)) {
                    playModel.musicType = 1;
                } else {
                    playModel.musicType = 0;
                }
                // SongManager sets the playback URL and quality on the model from the song's
                // m_qqlist.
                SongManager.updatePlayModelUrlAndQuality(context, playModel, song.m_qqlist);
                playModel.isPlaying = false;
                list.add(playModel);
            }
        }

        return list;
    }

    public static void playPrivateFmSongs(final Context context) {
        if (context == null) {
            return;
        }
        // Only message code 0 is handled; any other code is ignored, with no toast and no change
        // to playback.
        Handler mrlHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        cmd_get_privatefm_songs responseData = (cmd_get_privatefm_songs) msg.obj;
                        List<MySong> mySongs = null;
                        List<PlayModel> playModels = null;
                        if (responseData != null && responseData.response != null) {
                            mySongs = responseData.response.songs;
                            // Here the conversion runs on the main looper, and its result skips
                            // the overdue filter and the price check used for other lists.
                            playModels = convertToPlayModels(context, mySongs, "200");
                        }

                        // An empty or missing song list leaves the player untouched.
                        if (playModels != null && playModels.size() > 0) {
                            PlayModel model = playModels.get(0);
                            model.isPlaying = true;
                            // The current play model is saved before playPrivateFm replaces the
                            // list; refreshPlayList then runs after the new list is in place.
                            MusicPlayManager.getInstance(context).savePlayModel(context);
                            MusicPlayManager.getInstance(context).playPrivateFm(playModels);
                            MusicPlayManager.getInstance(context).refreshPlayList();
                            // The event label joins the first song's resID with a fixed suffix, so
                            // for resID 123 it becomes 123_私人FM_0.
                            CountlyAgent.onEvent(context, "activity_source_online", playModels.get(0).resID + "_私人FM_0");
                            Umeng.position = 0;
                        }
                        break;
                }
            }
        };

        PrivateFmManager.getInstance().getPrivateFmSongs(context, "privatefm_5", "200", 1, 1, mrlHandler);
    }


}
