/*
 * Refreshes the signed-in user's online favourites and playlists from the server into the local
 * database. The shared singleton keeps the sync type codes from the last getInstance call.
 * syncExecute runs on a new thread and does nothing without connectivity. Otherwise it deletes the
 * local OnlineResource rows for those types, prepares FavoriteManager, and sends one or more
 * network commands per type. Each command's networkEnd callback writes the returned items through
 * FavoriteManager or PlayListManager and stores the returned parent path in the "imusic"
 * preferences under a resource-defined key. Deletion always runs before any command is sent, so
 * stale rows are gone before new ones arrive.
 */
package com.telmerex.imusic.controller.homeview;

import android.content.Context;
import android.util.Log;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.shakes.GetOnlineFavShakesEvent;
import com.telmerex.imusic.model.OnlineResource;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetFavoriteList;
import com.telmerex.net.imusic.CmdGetFavouriteMusicVideoList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.playlist.CmdGetMyPlaylistList;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeCommontService {
    public static final Byte lock = (byte) 0;
    private static HomeCommontService instance;

    //文件夹
    private String playlistPathKey; //播放列表
    private String favoritePathKey; //收藏

    /**
     * Lazy creation is synchronized, so only one instance is built.
     * subCmds with no arguments gives an empty array, which makes syncExecute delete and fetch
     * nothing.
     */
    public static synchronized HomeCommontService getInstance(int... subCmds) {

        if (instance == null) {
            instance = new HomeCommontService();
        }

        // syncExecute reads syncTypes when it is called, so a later getInstance call does not
        // change the types of a sync already started.
        instance.syncTypes = subCmds;
        return instance;
    }

    /**
     * Type codes dispatched by syncExecute and deleteByTypes: 0 is favourites, the empty step and
     * playlists, 1 favourites, 2 the empty step, 3 playlists; any other value is skipped.
     */
    private int[] syncTypes;

    /**
     * Reads the two preference keys from string resources once, so the application instance must
     * already exist when getInstance first runs.
     */
    private HomeCommontService() {

        Context context = ImusicApplication.getInstence();
        playlistPathKey = context.getResources().getString(R.string.home_playlist_parentpath_key);
        favoritePathKey = context.getResources().getString(R.string.home_favorite_parentpath_key);
    }

    /**
     * Types are handled in array order and duplicates are not merged. For example, {0, 1} calls
     * syncFavorites twice and so sends both favourite commands twice.
     */
    public void syncExecute() {

        final int[] types = syncTypes;
        new Thread() {
            @Override
            public void run() {
                // Returning here skips the deletion too, so local data survives an offline sync.
                if (!NetworkUtil.isNetworkConnectivity(ImusicApplication.getInstence())) {
                    return;
                }
                //同步前删除本地原有数据
                deleteByTypes(types);
                // Called after the deletion and before any fetch for every sync that gets past the
                // network check, even one whose types are empty.
                FavoriteManager.getInstance(ImusicApplication.getInstence()).prepareOnline();

                for (int syncType : types) {

                    if (syncType == 0) {
                        syncFavorites();
                        syncNothing();
                        syncPlaylists();
                    } else if (syncType == 1) {
                        syncFavorites();
                    } else if (syncType == 2) {
                        syncNothing();
                    } else if (syncType == 3) {
                        syncPlaylists();
                    }
                }
            }
        }.start();
    }

    /**
     * Sends nothing unless a user with a positive loginAccountId is signed in. It requests the
     * playlists under homeRootPath with pageNum and maxRows both 0.
     */
    private void syncPlaylists() {

        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();

        if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {

            return;
        }

        final Context context = ImusicApplication.getInstence();

        final CmdGetMyPlaylistList cmd = new CmdGetMyPlaylistList();

        if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
            cmd.request.loginAccountId = userInfo.loginAccountId;
        } else {
            cmd.request.loginAccountId = 0l;
        }

        cmd.request.pageNum = 0;
        cmd.request.maxRows = 0;
        cmd.request.parentPath = AppUtils.homeRootPath;

        // With no application context, no request is made and nothing is stored.
        if (context != null) {
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                @Override
                public void networkError(Object o, String resCode, String resInfo) {
                    Log.e("NetworkHandler", "networkError>> cmdObj:" + o + " resCode:" + resCode + " resInfo:" + resInfo);
                }

                @Override
                public void networkEnd(Object o) {
                    try {

                        List playLists = cmd.response.playlist;

                        if (playLists != null) {
                            // Copies the response list into an ArrayList before handing it to
                            // PlayListManager. Listeners are notified only when a list arrived.
                            ArrayList playListsed = new ArrayList<>(playLists);
                            PlayListManager.getInstacne(context).addData2DB(playListsed);
                            PlayListManager.getInstacne(context).notifyMyPlayListChangeListener();
                        }

                        // Stored even when playlist is null, so the preference may receive a null
                        // path.
                        String parentPath = cmd.response.parentPath;
                        SharedPreferencesUtil.setConfig(context, "imusic", playlistPathKey, parentPath);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Type 2 reaches only this empty method and an empty branch in deleteByTypes, so it neither
     * deletes nor fetches.
     */
    private void syncNothing() {
    }

    /**
     * Requires the same signed-in account check as syncPlaylists. It then sends two independent
     * commands, and each one writes its own results when its callback ends.
     */
    private void syncFavorites() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();

        if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
            return;
        }

        final Context context = ImusicApplication.getInstence();

        //歌曲 视频
        final CmdGetFavoriteList cmd = new CmdGetFavoriteList();
        // resType 0 with pageNum and maxRows 0, under homeRootPath, matching the playlist
        // request's paging values.
        cmd.request.resType = 0;
        cmd.request.pageNum = 0;
        cmd.request.maxRows = 0;
        cmd.request.parentPath = AppUtils.homeRootPath;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkError(Object o, String resCode, String resInfo) {
                Log.e("NetworkHandler", "networkError>> cmdObj:" + o + " resCode:" + resCode + " resInfo:" + resInfo);
            }

            @Override
            public void networkEnd(Object o) {
                try {
                    // Songs come first and then videos, merged into one list so FavoriteManager
                    // receives a single batch. An empty result writes nothing but still saves the
                    // parent path.
                    List<ResBase> reporsitorys = new ArrayList<ResBase>();
                    //歌曲
                    if (cmd.response.resList != null && cmd.response.resList.size() > 0) {
                        reporsitorys.addAll(cmd.response.resList);
                    }

                    //视频
                    if (cmd.response.videoList != null && cmd.response.videoList.size() > 0) {
                        reporsitorys.addAll(cmd.response.videoList);
                    }

                    if (reporsitorys.size() > 0) {
                        FavoriteManager.getInstance(context).addData2DB(reporsitorys);
                    }

                    String parentPath = cmd.response.parentPath;
                    SharedPreferencesUtil.setConfig(context, "imusic", favoritePathKey, parentPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //mv收藏
        final CmdGetFavouriteMusicVideoList video_cmd = new CmdGetFavouriteMusicVideoList();
        // This request uses pageNum 1, unlike the 0 used by the other requests, and sets no parent
        // path.
        video_cmd.request.pageNum = 1;
        video_cmd.request.maxRows = 0;
        NetworkManager.getInstance().connector(context, video_cmd, new QuietHandler(context) {
            @Override
            public void networkError(Object o, String resCode, String resInfo) {
                Log.e("NetworkHandler", "networkError>> cmdObj:" + o + " resCode:" + resCode + " resInfo:" + resInfo);
            }

            @Override
            public void networkEnd(Object o) {
                try {
                    List<ResBase> reporsitorys = new ArrayList<ResBase>();
                    if (video_cmd.response.musicVideoList != null && video_cmd.response.musicVideoList.size() > 0) {
                        reporsitorys.addAll(video_cmd.response.musicVideoList);
                    }

                    // Music-video rows are cleared here, only once a response arrives, rather than
                    // in deleteByTypes. A failed request therefore leaves the old rows in place.
                    deleteMusicVideos();

                    if (reporsitorys.size() > 0) {
                        FavoriteManager.getInstance(context).addData2DB(reporsitorys);
                    }

                    // Posted whether or not any music videos came back, but not on networkError or
                    // when an exception is caught above.
                    EventBus.getDefault().post(new GetOnlineFavShakesEvent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * delCount is overwritten on each matching type, so only the last deleting type's count is
     * returned. For example, {1, 3} returns the parentId=3 count. syncExecute ignores the result.
     */
    private long deleteByTypes(int[] types) {
        Context context = ImusicApplication.getInstence();
        DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
        long delCount = 0;

        for (int subCmd : types) {
            if (subCmd == 0) {

                // Deletes rows whose parentId is not 2 and whose resType is not 1. Both conditions
                // must hold.
                delCount = dao.delete(OnlineResource.class, "parentId<>? and resType<>?", new String[]{"2", "1"});
            } else if (subCmd == 1) {

                delCount = dao.delete(OnlineResource.class, "parentId IN (?, ?)", new String[]{"1", "4"});
            } else if (subCmd == 2) {

            } else if (subCmd == 3) {

                delCount = dao.delete(OnlineResource.class, "parentId=?", new String[]{"3"});
            }
        }

        return delCount;
    }

    /**
     * Removes the parentId 6 rows. Only the music-video callback in syncFavorites calls this.
     */
    private void deleteMusicVideos() {
        Context context = ImusicApplication.getInstence();
        DefaultDAO dao = new DefaultDAO(context.getApplicationContext());
        dao.delete(OnlineResource.class, "parentId IN (?)", new String[]{"6"});
    }
}
