/*
 * Gathers songs to be saved, from a local MusicInfo list, an online ResBase list or a PlayModel
 * list, and shows a menu. Row 0 of the menu is the favorites entry and every later row is one of
 * the user's own playlists. Call the setters first, then initMenu. For a non-online add without
 * resource ids, initMenu shows the menu at once. Otherwise it loads the playlists, and
 * playListHandler rebuilds playLists before showing a menu whose header can create a new playlist.
 * A click on row 0 goes to favBatch, which acts by addType; any other row goes to playlistBatch,
 * which adds onlinePlayList.childrens to that playlist. The two menu builders, the handler and the
 * batch methods all share playLists, onlinePlayList and favCount.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 封装收藏到我的收藏或自建歌单的功能
 */
public class PlayListAddFragment {
    /**
     * Used for the manager singletons, for toasts and for building menus.
     */
    private Context context;
    /**个人歌单列表*/
    private List<PlayList> playLists = new ArrayList<>();
    /**
     * Holds the menu shown most recently, so a successful header-create can dismiss it.
     */
    private MenuFavItemView favMenu;
    /**
     * Child count shown on the favorites row; it changes only when a FavoriteManager.FAV_COUNT
     * message arrives.
     */
    private int favCount = 0;
    /**
     * 添加类型：ADD_LOCAL、ADD_ONLINE 或 ADD_PLAY_MODEL
     */
    private int addType = 0;
    /**
     * 排除的歌单id
     */
    private long excludeResId = -1;

    /**本地歌曲List*/
    private List<MusicInfo> localMusics = new ArrayList<>();
    /**封装PlayModel*/
    private List<PlayModel> playModels = new ArrayList<>();

    /**
     * Set by setModelData. It is true only when the last non-empty model list had resID >= 1 for
     * every element, and it sends initMenu and the header click down the online path.
     */
    private boolean hasResIds = false;

    /**
     * addType stays 0 here, which matches no ADD_* constant, so favBatch does nothing for such an
     * instance.
     */
    public PlayListAddFragment(Context context){
        this.context = context;
    }
    public PlayListAddFragment(Context context,int addType){
        this.context = context;
        this.addType = addType;
    }
    /**
     * excludeResId must be above zero to take effect. The default of -1 keeps every playlist.
     */
    public PlayListAddFragment(Context context,int addType,long excludeResId){
        this.context = context;
        this.addType = addType;
        this.excludeResId = excludeResId;
    }


    /**
     * For example, ADD_LOCAL with no resource ids shows a menu with only the favorites row,
     * because playLists starts empty. ADD_ONLINE, or ADD_PLAY_MODEL whose models all have ids,
     * waits for the asynchronous playlist load instead.
     */
    public  void initMenu(){
        if(addType != ADD_ONLINE && !hasResIds) {
            updateFavoriteEntry();
            showBatchMenu();
        }else{
            loadMyPlayLists();
        }
    }

    /**
     * Values stored in addType to pick the favBatch branch and the initMenu path.
     */
    public static final int ADD_LOCAL = 11;
    public static final int ADD_ONLINE = 12;
    public static final int ADD_PLAY_MODEL = 13;
    /**
     * A holder whose childrens are the songs to add. It is passed whole only to addNewPlayList;
     * elsewhere only its childrens are used.
     */
    private PlayList onlinePlayList;
    /**
     *
     * @param list
     */
    public void setOnlineData(List<ResBase> list){
        // A null or empty list leaves onlinePlayList as it was, which may still be null. The
        // references are copied into a fresh ArrayList.
        if(null == list)
            return ;
        if(list.size() <= 0)
            return ;
        onlinePlayList = new PlayList();
        onlinePlayList.childrens = new ArrayList<>();
        onlinePlayList.childrens.addAll(list);
    }

    /**
     * Stores the caller's list reference directly; favBatch calls size() on it for ADD_LOCAL.
     */
    public void setLocalData(List<MusicInfo> localMusics) {
        this.localMusics = localMusics;
    }
    /**
     * 赋值PlayModel
     * @param playModels
     */
    public void setModelData(List<PlayModel> playModels){
        // A null or empty list returns early and leaves hasResIds and playModels unchanged.
        if(null == playModels || playModels.isEmpty())
            return ;
        // The flag is rewritten on every pass and the loop stops at the first id below 1. For
        // resIDs 5, 0, 7 it ends false after the second element; for 5, 3 it ends true.
        for(PlayModel p : playModels){
            if(p.resID < 1){
                hasResIds = false;
                break;
            }else
                hasResIds = true;
        }
        // The models are turned into Rings so that playlistBatch and addNewPlayList get the same
        // childrens shape that setOnlineData produces.
        if(hasResIds){//有resId
            onlinePlayList = new PlayList();
            onlinePlayList.childrens = new ArrayList<>();
            for(PlayModel p : playModels){
                Ring r = DataConverter.PlayModelToRing(p);
                onlinePlayList.childrens.add(r);
            }
        }
        this.playModels = playModels;
    }

    /**
     * 更新我的收藏
     */
    private void updateFavoriteEntry() {
        // Builds a new entry on every call and overwrites index 0 when the list is non-empty. This
        // keeps to the rule that index 0 is the favorites entry.
        PlayList item = new PlayList();
        item.resName = "我的收藏";
        item.childrenCount = favCount;
        if (playLists.size() > 0)
            playLists.set(0, item);
        else
            playLists.add(item);
    }

    /**
     * 获取个人歌单
     */
    private void loadMyPlayLists() {
        //获取个人歌单
        PlayListManager.getInstacne(context).getAllMyPlayList(false,playListHandler);
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread that has one, such as the main thread.
     */
    private Handler playListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case PlayListManager.PLAYLIST_MY:
                        // The list is cleared and the favorites entry is put back first, so the
                        // playlists are appended from index 1.
                        List<PlayList> pls = (List<PlayList>) msg.obj;
                        playLists.clear();
                        updateFavoriteEntry();
                        if (pls != null && pls.size() > 0) {
                            // For example, with excludeResId 42 and playlists 10, 42, 57, the rows
                            // become favorites, 10, 57.
                            if(excludeResId > 0){
                                for(PlayList item : pls){
                                    if(excludeResId != item.resId)
                                        playLists.add(item);
                                }
                            }else
                                playLists.addAll(pls);
                        }
                        showPlayListMenu();
                        break;
                    // Rebuilds playLists the same way as PLAYLIST_MY but shows no menu.
                    case PlayListManager.PLAYLIST_MY_UPDATE:
                        List<PlayList> updatedPls = (List<PlayList>) msg.obj;
                        playLists.clear();
                        updateFavoriteEntry();
                        if (null != updatedPls && updatedPls.size() > 0) {
                            if(excludeResId > 0){
                                for(PlayList item : updatedPls){
                                    if(excludeResId != item.resId)
                                        playLists.add(item);
                                }
                            }else
                                playLists.addAll(updatedPls);
                        }
                        // After the rebuild this targets the last entry in playLists, if a
                        // personal playlist was returned; index 0 is the favorites entry.
                        if (playLists.size() > 1) playlistBatch(playLists.size()-1);
                        break;
                    // Only row 0 of playLists is replaced; the menu was given this same list
                    // object.
                    case FavoriteManager.FAV_COUNT:
                        favCount = msg.arg1;
                        updateFavoriteEntry();
                        break;
                }
            } catch (Exception e) {
                // Any failure, including a bad cast of msg.obj, is printed and swallowed, and
                // super.handleMessage still runs.
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }


    };

    /**
     * 显示收藏列表菜单
     */
    private void showBatchMenu() {
        MenuAttribute attribute = new MenuAttribute();
        attribute.type = 201;
        // The menu takes playLists itself. On this path onlinePlayList is often null, and then a
        // click on a later row makes playlistBatch return without doing anything.
        favMenu = new MenuFavItemView(context, playLists) {
            @Override
            public MenuAttribute initAttribute() {
                return attribute;
            }

            @Override
            public void onItemClick(int position) {
                super.onItemClick(position);
                try {
                    if(position == 0){
                        favBatch();
                    }
                    else{
                        playlistBatch(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        favMenu.showMenu(false, null);
    }
    /**
     * 显示收藏列表菜单
     */
    private void showPlayListMenu() {
        MenuAttribute attribute = new MenuAttribute();
        attribute.type = 200;
        // Same row handling as the batch menu, plus a header click that creates a playlist.
        favMenu = new MenuFavItemView(context, playLists) {
            @Override
            public MenuAttribute initAttribute() {
                return attribute;
            }

            @Override
            public void onItemClick(int position) {
                super.onItemClick(position);
                try {
                    if(position == 0){
                        favBatch();
                    }
                    else{
                        playlistBatch(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHeaderClick(View v) {
                super.onHeaderClick(v);
                // 创建歌单
                if(addType == ADD_ONLINE || hasResIds){//添加在线歌曲
                    if(onlinePlayList != null) {
                        // The callback handler uses the current thread's Looper, so the success
                        // and error callbacks run on the thread that handled the click.
                        PlayListManager.getInstacne(context).addNewPlayList(onlinePlayList,false, new PlayListManager.PlayListHandler(Looper.myLooper()) {
                            @Override
                            public void onSuccessed(Object param, String message) {
                                try {
                                    if (null != favMenu) {
                                        favMenu.onDismiss();
                                    }
                                    AppUtils.showToastWarn(context, message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Object param, String message) {
                                AppUtils.showToastWarn(context, message);
                            }

                            @Override
                            public void onCanceled(Object param, String message) {
                                AppUtils.showToastWarn(context, message);
                            }
                        });
                    }else{
                        // Reached when neither setOnlineData nor setModelData built
                        // onlinePlayList.
                        AppUtils.showToastWarn(context, "歌单创建失败");
                    }
                }


            }
        };
        favMenu.showMenu(false, null);
    }

    /**
     * 收藏到我的收藏
     */
    public void favBatch(){
        // Each branch checks that its own source list is non-empty before calling FavoriteManager.
        // Any other addType falls through with no feedback.
        if(addType == ADD_LOCAL){//本地歌曲
            if(localMusics.size() < 1){
                AppUtils.showToast(context, "收藏失败");
                return;
            }
            FavoriteManager.getInstance(context).favBatchLocal(localMusics,new ServiceResultHandler(Looper.myLooper()){
                @Override
                public void onSuccessed(String errorCode, String message, Object param) {
                    AppUtils.showToast(context, message);
                }
                @Override
                public void onStart(){
                }
                @Override
                public void onError(String errorCode, String message, Object param) {
                    AppUtils.showToastWarn(context, message);
                }
            });
        }
        else if(addType == ADD_ONLINE){
            // Both the holder and its childrens must exist; setOnlineData and setModelData always
            // create both together.
            if(onlinePlayList == null || onlinePlayList.childrens == null) {
                AppUtils.showToast(context, "收藏失败");
                return;
            }
            if(onlinePlayList.childrens.size() < 1){
                AppUtils.showToast(context, "收藏失败");
                return;
            }
            FavoriteManager.getInstance(context).favBatchOnline(onlinePlayList.childrens,new ServiceResultHandler(Looper.myLooper()){
                @Override
                public void onSuccessed(String errorCode, String message,Object param) {
                    AppUtils.showToast(context, message);
                }
                @Override
                public void onStart(){

                }
                @Override
                public void onError(String errorCode, String message,Object param) {
                    AppUtils.showToastWarn(context, message);
                }
            });
        } else if(addType == ADD_PLAY_MODEL){
            // playModels defaults to an empty list, so when setModelData was never called this
            // returns with the failure toast.
            if(playModels.size() < 1){
                AppUtils.showToast(context, "收藏失败");
                return;
            }
            // Only this branch passes the raw PlayModel list; the success and error messages both
            // come from the service.
            FavoriteManager.getInstance(context).favorite(playModels,new ServiceResultHandler(Looper.myLooper()){
                @Override
                public void onSuccessed(String errorCode, String message, Object param) {
                    AppUtils.showToast(context, message);
                }
                @Override
                public void onStart(){

                }
                @Override
                public void onError(String errorCode, String message, Object param) {
                    AppUtils.showToast(context, message);
                }
            });
        }
    }
    /**
     * 将歌曲加入指定位置的歌单
     */
    public void playlistBatch(int position) {
        // Positions outside playLists, or an empty song holder, return silently with no toast.
        if (position < 0)
            return;
        try {
            if(position >= playLists.size())
                return;
            if(this.onlinePlayList == null || this.onlinePlayList.childrens == null)
                return;
            if(this.onlinePlayList.childrens.size() < 1)
                return;
            // The target playlist is looked up by its position in playLists, so rebuilding the
            // list between showing the menu and this call changes which playlist gets the songs.
            PlayListManager.getInstacne(context).batchAddPlayList(playLists.get(position).resId, this.onlinePlayList.childrens, new PlayListManager.PlayListHandler(Looper.myLooper()) {

                @Override
                public void onSuccessed(Object param, String message) {
                    AppUtils.showToast(context, "收藏成功");
                    // The analytics event carries the resId of the first song; the guards above
                    // ensured childrens was non-empty when the request was sent.
                    Umeng.agentOnEvent(context,"activity_source_collect_ok", ""+onlinePlayList.childrens.get(0).resId);
                }

                @Override
                public void onError(Object param, String message) {
                    AppUtils.showToast(context, message);
                }

                @Override
                public void onCanceled(Object param, String message) {
                    AppUtils.showToast(context, message);
                }
            });
        } catch (Exception e) {
            // Failures while building the request are printed and swallowed, and the user sees no
            // message.
            e.printStackTrace();
        }

    }
}
