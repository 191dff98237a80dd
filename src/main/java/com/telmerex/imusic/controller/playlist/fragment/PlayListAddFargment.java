/*
 * Collects songs to be favorited or added to a user playlist and shows the menu that picks the
 * target. Callers build it with an add type, pass data through setLocalData, setOnlineData or
 * setModelData, and then call initMenu. In online mode, or when every play model has a server id,
 * initMenu fetches the user's playlists asynchronously. resultHandler then rebuilds playLists with
 * a favorites entry at index 0 and opens a menu whose header creates a new playlist; otherwise
 * only the current entries are shown. Menu position 0 runs favBatch, and any other position runs
 * playlistBatch against the same playLists index.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuFavItemView;
import com.telmerex.imusic.model.MusicInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class PlayListAddFargment {

    private Context context;
    private MenuFavItemView favMenu;
    /**
     * Entries the menu shows. Index 0 is kept as the favorites header written by updateFavHeader,
     * and the rest are the user's playlists, so menu positions map straight to indexes here. This
     * same list object is handed to MenuFavItemView.
     */
    private List<PlayList> playLists = new ArrayList<PlayList>();
    /**
     * Set from the FAV_COUNT message and copied into the header's childrenCount. It stays 0 until
     * such a message arrives.
     */
    private int favoriteCount = 0;
    /**
     * One of ADD_LOCAL, ADD_ONLINE or ADD_PLAY_MODEL. The one-argument constructor leaves it at 0,
     * for which favBatch matches no branch and does nothing.
     */
    private int addType = 0;
    /**
     * Playlist id left out of the menu list. Only values above 0 turn the filter on, so the
     * default -1 keeps every playlist.
     */
    private long excludedResId = -1;
    private List<MusicInfo> localMusicList = new ArrayList<MusicInfo>();
    /**
     * Songs in online form, filled by setOnlineData or, when all models resolve, by setModelData.
     * playlistBatch and the header's new-playlist action both read its childrens.
     */
    private PlayList onlinePlayList;
    private List<PlayModel> modelList = new ArrayList<PlayModel>();
    /**
     * When true, it switches initMenu and the header click into online behaviour even if addType
     * is ADD_PLAY_MODEL.
     */
    private boolean allResolved = false;//是否已经全部解析为在线资源

    /**
     * Values for addType that pick which stored list favBatch sends.
     */
    public final static int ADD_LOCAL = 11;
    public final static int ADD_ONLINE = 12;
    public final static int ADD_PLAY_MODEL = 13;
    public static ChangeQuickRedirect changeQuickRedirect;

    public PlayListAddFargment(Context context) {
        this.context = context;

    }

    public PlayListAddFargment(Context context, int addType) {
        this.context = context;
        this.addType = addType;

    }

    public PlayListAddFargment(Context context, int addType, long excludedResId) {
        this.context = context;
        this.addType = addType;
        this.excludedResId = excludedResId;
    }

    /**
     * The branch taken depends on data set beforehand, so the setters must be called first. The
     * online branch shows nothing right away; the menu appears once resultHandler receives
     * PLAYLIST_MY. The other branch shows whatever playLists already holds, after refreshing its
     * header.
     */
    public void initMenu() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6431, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6431, new Class[0], Void.TYPE);
        } else if (addType == ADD_ONLINE || allResolved) {
            loadPlayLists();
        } else {
            updateFavHeader();
            showPlaylistMenu();
        }
    }

    public void setOnlineData(List<ResBase> resBases) {
        if (PatchProxy.isSupport(new Object[]{resBases}, this, changeQuickRedirect, false, 6432, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{resBases}, this, changeQuickRedirect, false, 6432, new Class[]{List.class}, Void.TYPE);
        } else if (resBases != null && resBases.size() > 0) {
            onlinePlayList = new PlayList();
            onlinePlayList.childrens = new ArrayList();
            onlinePlayList.childrens.addAll(resBases);
        }
    }

    public void setLocalData(List<MusicInfo> musicInfos) {
        // The list is stored by reference, so later edits by the caller are what favBatch sends.
        this.localMusicList = musicInfos;
    }

    public void setModelData(List<PlayModel> modelList) {
        if (PatchProxy.isSupport(new Object[]{modelList}, this, changeQuickRedirect, false, 6433, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{modelList}, this, changeQuickRedirect, false, 6433, new Class[]{List.class}, Void.TYPE);
        } else if (modelList != null && !modelList.isEmpty()) {
            // allResolved ends true only if every model has a resID of at least 1; the first id
            // below 1 sets it false and stops the scan. For ids 5, 0 and 7 it becomes true at 5,
            // then false at 0, and the loop ends.
            for (PlayModel playModel : modelList) {
                if (playModel.resID < 1) {
                    allResolved = false;
                    break;
                } else {
                    allResolved = true;
                }
            }

            // Converting each model to a Ring gives playlistBatch and the header action the same
            // online form that setOnlineData builds. When any id is unresolved, onlinePlayList
            // keeps its earlier value.
            if (allResolved) {
                onlinePlayList = new PlayList();
                onlinePlayList.childrens = new ArrayList<>();

                for (PlayModel model : modelList) {
                    Ring ring = DataConverter.PlayModelToRing(model);
                    onlinePlayList.childrens.add(ring);
                }

            }
            // The models are kept whether or not they resolved, so favBatch in ADD_PLAY_MODEL mode
            // sends the models themselves. A null or empty list skips this whole block and leaves
            // allResolved and modelList unchanged.
            this.modelList = modelList;
        }
    }



    private void updateFavHeader() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6434, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6434, new Class[0], Void.TYPE);
            return;
        }
        // A new header object either replaces index 0 or is added to an empty list, which keeps
        // the favorites entry first. Its childrenCount is read from favoriteCount at call time, so
        // a later FAV_COUNT message refreshes it.
        PlayList favHeader = new PlayList();
        favHeader.resName = "我的收藏";
        favHeader.childrenCount = favoriteCount;
        if (playLists.size() > 0) {
            playLists.set(0, favHeader);
        } else {
            playLists.add(favHeader);
        }

    }

    private void loadPlayLists() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6436, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6436, new Class[0], Void.TYPE);
        } else {
            // This only hands resultHandler to PlayListManager; the menu is built when the reply
            // message arrives.
            PlayListManager.getInstacne(context).getAllMyPlayList(false, resultHandler);
        }
    }

    private void showPlaylistMenu() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6437, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6437, new Class[0], Void.TYPE);
            return;
        }
        MenuAttribute attribute = new MenuAttribute();
        // Type 201 is the variant without a header action. The attribute is captured by the
        // anonymous menu and returned from initAttribute.
        attribute.type = 201;
        favMenu = new MenuFavItemView(context, playLists) {
            /*changeQuickRedirect 用于热更新标记*/
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public MenuAttribute initAttribute() {
                return attribute;
            }

            @Override
            public void onItemClick(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6416, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6416, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                // The superclass handling runs before the batch call. Exceptions from the batch
                // are caught and logged so they do not leave the click handler.
                super.onItemClick(position);
                try {

                    // Position 0 is the favorites header placed by updateFavHeader; any other
                    // position indexes playLists for playlistBatch.
                    if (position == 0) {
                        favBatch();
                    } else {
                        playlistBatch(position);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        favMenu.showMenu(false, null);
    }

    private void showPlaylistMenuWithHeader() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6438, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6438, new Class[0], Void.TYPE);
            return;
        }
        MenuAttribute attribute = new MenuAttribute();
        // Type 200 is used for the menu whose header creates a new playlist from the songs.
        attribute.type = 200;
        favMenu = new MenuFavItemView(context, playLists) {
            /*changeQuickRedirect 用于热更新标记*/
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public MenuAttribute initAttribute() {
                return attribute;
            }

            @Override
            public void onItemClick(int position) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6420, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6420, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                super.onItemClick(position);
                try {

                    if (position == 0) {
                        favBatch();
                    } else {
                        playlistBatch(position);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHeaderClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 6421, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 6421, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                super.onHeaderClick(view);

                // Only online or fully resolved data has an onlinePlayList to send. In the other
                // modes the header click does nothing beyond super.
                if (addType == ADD_ONLINE || allResolved) {
                    if (onlinePlayList != null) {
                        // The callback is bound to the current thread's Looper, so the result is
                        // delivered on the thread that handled the click.
                        PlayListManager.getInstacne(context).addNewPlayList(onlinePlayList, false, new PlayListManager.PlayListHandler(Looper.myLooper()) {
                            /*changeQuickRedirect 用于热更新标记*/
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onSuccessed(Object o, String message) {
                                if (PatchProxy.isSupport(new Object[]{o, message}, this, changeQuickRedirect, false, 6417, new Class[]{Object.class, String.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{o, message}, this, changeQuickRedirect, false, 6417, new Class[]{Object.class, String.class}, Void.TYPE);
                                    return;
                                }
                                try {
                                    // The menu is dismissed only on success; on error or cancel it
                                    // stays open and a warning toast shows the service's message.
                                    if (PlayListAddFargment.this.favMenu != null) {
                                        PlayListAddFargment.this.favMenu.onDismiss();
                                    }
                                    AppUtils.showToastWarn(context, message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Object o, String message) {
                                if (PatchProxy.isSupport(new Object[]{o, message}, this, changeQuickRedirect, false, 6418, new Class[]{Object.class, String.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{o, message}, this, changeQuickRedirect, false, 6418, new Class[]{Object.class, String.class}, Void.TYPE);
                                    return;
                                }
                                AppUtils.showToastWarn(context, message);

                            }

                            @Override
                            public void onCanceled(Object o, String message) {
                                if (PatchProxy.isSupport(new Object[]{o, message}, this, changeQuickRedirect, false, 6419, new Class[]{Object.class, String.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{o, message}, this, changeQuickRedirect, false, 6419, new Class[]{Object.class, String.class}, Void.TYPE);
                                    return;
                                }
                                AppUtils.showToastWarn(context, message);
                            }
                        });
                    } else {
                        // Reached in online mode when setOnlineData received no data, or in
                        // resolved mode when onlinePlayList was never built.
                        AppUtils.showToastWarn(context, "歌单创建失败");
                    }
                }

            }
        };
        favMenu.showMenu(false, null);
    }

    /**
     * 批量收藏
     */
    public void favBatch() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6439, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6439, new Class[0], Void.TYPE);
            return;
        }
        // Each mode checks its own source and shows a failure toast when it is empty instead of
        // calling FavoriteManager. Result toasts show the message text the service returns.
        if (addType == ADD_LOCAL) {
            if (localMusicList.size() < 1) {
                AppUtils.showToast(context, "收藏失败");
            } else {
                FavoriteManager.getInstance(context).favBatchLocal(localMusicList, new ServiceResultHandler(Looper.myLooper()) {
                    /*changeQuickRedirect 用于热更新标记*/
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccessed(String flag, String msg, Object respData) {
                        if (PatchProxy.isSupport(new Object[]{flag, msg, respData}, this, changeQuickRedirect, false, 6422, new Class[]{String.class, String.class, Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{flag, msg, respData}, this, changeQuickRedirect, false, 6422, new Class[]{String.class, String.class, Object.class}, Void.TYPE);
                            return;
                        }
                        AppUtils.showToast(PlayListAddFargment.this.context, msg);
                    }

                    @Override
                    public void onError(String flag, String msg, Object respData) {
                        if (PatchProxy.isSupport(new Object[]{flag, msg, respData}, this, changeQuickRedirect, false, 6423, new Class[]{String.class, String.class, Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{flag, msg, respData}, this, changeQuickRedirect, false, 6423, new Class[]{String.class, String.class, Object.class}, Void.TYPE);
                            return;
                        }
                        AppUtils.showToastWarn(PlayListAddFargment.this.context, msg);

                    }
                });

            }

        } else if (addType == ADD_ONLINE) {
            // Null, missing and empty childrens all end in the same failure toast.
            if (onlinePlayList == null || onlinePlayList.childrens == null || onlinePlayList.childrens.size() < 1) {
                AppUtils.showToast(context, "收藏失败");
            } else {
                FavoriteManager.getInstance(context).favBatchOnline(onlinePlayList.childrens, new ServiceResultHandler(Looper.myLooper()) {
                    /*changeQuickRedirect 用于热更新标记*/
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccessed(String flag, String msg, Object respData) {
                        if (PatchProxy.isSupport(new Object[]{flag, msg, respData}, this, changeQuickRedirect, false, 6424, new Class[]{String.class, String.class, Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{flag, msg, respData}, this, changeQuickRedirect, false, 6424, new Class[]{String.class, String.class, Object.class}, Void.TYPE);
                            return;
                        }
                        AppUtils.showToast(PlayListAddFargment.this.context, msg);
                    }

                    @Override
                    public void onError(String flag, String msg, Object respData) {
                        if (PatchProxy.isSupport(new Object[]{flag, msg, respData}, this, changeQuickRedirect, false, 6425, new Class[]{String.class, String.class, Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{flag, msg, respData}, this, changeQuickRedirect, false, 6425, new Class[]{String.class, String.class, Object.class}, Void.TYPE);
                            return;
                        }
                        AppUtils.showToastWarn(PlayListAddFargment.this.context, msg);

                    }
                });
            }
        } else if (addType == ADD_PLAY_MODEL) {
            // modelList starts empty, so without setModelData this branch reports failure.
            if (modelList.size() < 1) {
                AppUtils.showToast(context, "收藏失败");
            } else {
                FavoriteManager.getInstance(context).favorite(modelList, new ServiceResultHandler(Looper.myLooper()) {
                    /*changeQuickRedirect 用于热更新标记*/
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onStart() {


                    }

                    @Override
                    public void onSuccessed(String flag, String msg, Object respData) {
                        if (PatchProxy.isSupport(new Object[]{flag, msg, respData}, this, changeQuickRedirect, false, 6426, new Class[]{String.class, String.class, Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{flag, msg, respData}, this, changeQuickRedirect, false, 6426, new Class[]{String.class, String.class, Object.class}, Void.TYPE);
                            return;
                        }
                        AppUtils.showToast(PlayListAddFargment.this.context, msg);
                    }

                    @Override
                    public void onError(String flag, String msg, Object respData) {
                        if (PatchProxy.isSupport(new Object[]{flag, msg, respData}, this, changeQuickRedirect, false, 6427, new Class[]{String.class, String.class, Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{flag, msg, respData}, this, changeQuickRedirect, false, 6427, new Class[]{String.class, String.class, Object.class}, Void.TYPE);
                            return;
                        }
                        AppUtils.showToast(PlayListAddFargment.this.context, msg);
                    }
                });
            }
        }
    }

    /**
     * 批量收藏到歌单
     */
    public void playlistBatch(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6440, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6440, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        try {
            // A position outside playLists is ignored, and so is a call with no online songs;
            // neither case gives any feedback. Only onlinePlayList is sent, so in ADD_LOCAL mode,
            // or when some models have unresolved ids, nothing is added here.
            if (position >= 0 && position < playLists.size()) {
                if (onlinePlayList != null && onlinePlayList.childrens != null && onlinePlayList.childrens.size() >= 1) {
                    // The target playlist is the one at the clicked position, identified by its
                    // resId.
                    PlayListManager.getInstacne(context).batchAddPlayList(playLists.get(position).resId, onlinePlayList.childrens, new PlayListManager.PlayListHandler(Looper.myLooper()) {
                        /*changeQuickRedirect 用于热更新标记*/
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccessed(Object o, String message) {
                            if (PatchProxy.isSupport(new Object[]{o, message}, this, changeQuickRedirect, false, 6428, new Class[]{Object.class, String.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{o, message}, this, changeQuickRedirect, false, 6428, new Class[]{Object.class, String.class}, Void.TYPE);
                                return;
                            }
                            AppUtils.showToast(PlayListAddFargment.this.context, "收藏成功");
                            // The event label is the id of the first song sent.
                            Umeng.agentOnEvent(PlayListAddFargment.this.context, "activity_source_collect_ok", "" + onlinePlayList.childrens.get(0).resId); //收藏
                        }

                        @Override
                        public void onError(Object o, String message) {
                            if (PatchProxy.isSupport(new Object[]{o, message}, this, changeQuickRedirect, false, 6429, new Class[]{Object.class, String.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{o, message}, this, changeQuickRedirect, false, 6429, new Class[]{Object.class, String.class}, Void.TYPE);
                                return;
                            }
                            AppUtils.showToast(PlayListAddFargment.this.context, message);
                        }

                        @Override
                        public void onCanceled(Object o, String message) {
                            if (PatchProxy.isSupport(new Object[]{o, message}, this, changeQuickRedirect, false, 6430, new Class[]{Object.class, String.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{o, message}, this, changeQuickRedirect, false, 6430, new Class[]{Object.class, String.class}, Void.TYPE);
                                return;
                            }
                            AppUtils.showToast(PlayListAddFargment.this.context, message);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The Handler is created with the no-argument constructor while the object is being built, so
     * it uses that thread's Looper. This means the constructor has to run on a thread that has a
     * Looper.
     */
    private Handler resultHandler = new Handler() {
        /*changeQuickRedirect 用于热更新标记*/
        public static ChangeQuickRedirect changeQuickRedirect;

        public void handleMessage(Message message) {
            if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 6415, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 6415, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            try {
                switch (message.what) {
                    // On the first load, playLists is rebuilt as the header plus the user's
                    // playlists minus excludedResId, and the header menu is then opened. For
                    // excludedResId 42 and ids 10, 42 and 57, the list becomes header, 10, 57.
                    case PlayListManager.PLAYLIST_MY:
                        List<PlayList> playList = (List<PlayList>) message.obj;
                        // Clearing first and then calling updateFavHeader puts a fresh header at
                        // index 0 before any playlist is appended.
                        playLists.clear();
                        updateFavHeader();
                        if (playList != null && playList.size() > 0) {
                            if (excludedResId > 0) {
                                for (PlayList list : playList) {
                                    if (excludedResId != list.resId) {
                                        playLists.add(list);
                                    }
                                }
                            } else {
                                playLists.addAll(playList);
                            }
                        }
                        showPlaylistMenuWithHeader();
                        break;
                    // The same rebuild runs on update, but instead of showing a menu it sends the
                    // songs to the last entry of the rebuilt list.
                    case PlayListManager.PLAYLIST_MY_UPDATE:
                        List<PlayList> myPlayLists = (List<PlayList>) message.obj;
                        playLists.clear();
                        updateFavHeader();
                        if (myPlayLists != null && myPlayLists.size() > 0) {
                            if (excludedResId > 0) {
                                for (PlayList list : myPlayLists) {
                                    if (excludedResId != list.resId) {
                                        playLists.add(list);
                                    }
                                }
                            } else {
                                playLists.addAll(myPlayLists);
                            }

                        }

                        // add to the last playlist in the list
                        if (playLists.size() > 1) playlistBatch(playLists.size() - 1);
                        break;
                    case FavoriteManager.FAV_COUNT:
                        // arg1 carries the favorite count, which the rebuilt header then shows.
                        favoriteCount = message.arg1;
                        updateFavHeader();
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Base handling runs after the switch for every message, including those with no
            // matching case.
            super.handleMessage(message);
        }
    };
}
