package com.telmerex.iting.musiclib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.telmerex.imusic.controller.playlist.PlayListHead;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.cmd.cmd_get_catalog_songs;
import com.telmerex.iting.musiclib.cmd.cmd_get_more_new_songs;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.Log;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetResCommentCount;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.playlist.CmdPlayListRecommandList;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Activity_PlayList extends PlaylistBuild implements Handler.Callback {
    public static ChangeQuickRedirect changeQuickRedirect;
    Context context;
    LinearLayout bodyLayout;
    private PlayListHead playListHead;
    private MusicAdapter adapter;
    String pageTitle, pageSubtitle, listTitle;
    TextView titleView;

    ArrayList<MySong> songList;
    int mode=0;
    long resId=0;
    int currentPosition=-1;
    int page=1;
    boolean hasMore=false;
    boolean isLoading=false;
    String blackListFlag=null;
    int listType=4;
    Guessyoulike guessYouLike=new Guessyoulike();
    Album album=new Album();
    private boolean favChanged=false;
    private String parentPath="";
    boolean isDataReady=false;
    private int favCount=0;
    Handler handler=null;

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 20107, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        // A missing "type" argument gives 0, which replaces the field's initial value of 4.
        listType=getArguments().getInt("type",0);
        if(listType!=4 && listType!=5){
        }
    }
    private void loadRecommendList() {  //加载歌单、专辑详情下面的推荐列表
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20101, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // isDataReady is set as soon as the request is sent, not when the reply arrives.
        isDataReady=true;
        final CmdPlayListRecommandList cmd=new CmdPlayListRecommandList();
        cmd.request.pageNum=1;
        // Only the first page of up to 5 related playlists is requested for resId.
        cmd.request.maxRows=5;
        cmd.request.resId=resId;
        NetworkManager.getInstance().connector(context,cmd,new QuietHandler(context) {

            @Override
            public void networkEnd(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20155, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                isLoading = false;
                // A null result or a result of another command type is ignored; isLoading has
                // already been cleared above either way.
                if (result != null && result instanceof CmdPlayListRecommandList) {
                    List<PlayList> playListList = ((CmdPlayListRecommandList) result).response.resList;
                    // The adapter may not exist yet when the reply comes back; in that case, or
                    // when the list is empty, the recommendations are dropped.
                    if (playListList != null && playListList.size() > 0 && adapter!=null) {
                        adapter.setPlayList(playListList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void networkError(Object result, String resultCode, String msg) {
            }
        });
    }
    void toggleFavSong(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20102, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // isFavOnline decides whether to add or remove, so it must match the server state; it is
        // flipped only inside onSuccessed, and a failed request leaves it unchanged.
        if(guessYouLike==null)return;
        if(guessYouLike.isFavOnline==false){ //收藏
            // The handler runs on the main looper because its callbacks update header views and
            // show toasts.
            FavoriteManager.getInstance(context).favoriteOnline(guessYouLike, new ServiceResultHandler(Looper.getMainLooper()){

                @Override
                public void onStart() {}

                @Override
                public void onSuccessed(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20156, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The header views may be gone by the time the reply arrives; any exception
                    // here is only printed.
                    try {
                        favChanged=true;
                        AppUtils.showToast(context,msg);
                        playListHead.favImg.setImageResource(R.drawable.player_fav_selected);
                        guessYouLike.isFavOnline=true;

                        favCount++;
                        // Nothing is written when favCount is 0 or less, so the label keeps
                        // whatever text it had before.
                        if(playListHead.favCount!=null && favCount>0){
                            if(favCount>10000){
                                // Counts above 10000 are shown in units of 万 (ten thousand),
                                // rounded up by one: 12345 gives 12345/10000+1 = 2万, and exactly
                                // 20000 gives 3万. Counts of 10000 or fewer are shown as the plain
                                // number.
                                playListHead.favCount.setText((favCount/10000+1)+"万");
                            }else {
                                playListHead.favCount.setText(""+favCount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20157, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    AppUtils.showToast(context,msg);
                }

            });

            // The analytics event is sent right after the request is started, before the result is
            // known, so it is recorded even if the favorite later fails.
            try {
                CountlyAgent.onEvent(context, "activity_list_collect",guessYouLike.resId+"_"+guessYouLike.name+"_"+playListHead.userName.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            FavoriteManager.getInstance(context).delOnlineFavourite(guessYouLike, new ServiceResultHandler(Looper.getMainLooper()) {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessed(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20158, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        favChanged=true;
                        AppUtils.showToast(context,msg);
                        guessYouLike.isFavOnline=false;
                        playListHead.favImg.setImageResource(R.drawable.player_fav_pressed);
                        favCount--;
                        // favCount is decremented without a floor, so it can go below 0; when it
                        // reaches 0 or less the label is left unchanged instead of being cleared.
                        if (playListHead.favCount != null && favCount > 0) {
                            if (favCount > 10000) {
                                // Same 万 formatting as when adding a favorite: integer division
                                // plus one, so 10001 shows as 2万.
                                playListHead.favCount.setText((favCount / 10000 + 1) + "万");
                            } else {
                                playListHead.favCount.setText("" + favCount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20159, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    AppUtils.showToast(context,msg);
                }
            });

            try {
                CountlyAgent.onEvent(context, "activity_list_collect_cancel",guessYouLike.resId+"_"+guessYouLike.name+"_"+playListHead.userName.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Album version of toggleFavSong: it shares the same favCount and header views, but does not
     * set favChanged and sends no analytics event.
     */
    private void toggleFavAlbum(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20103, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if(album==null)return;
        if(album.isFavOnline==false){
            FavoriteManager.getInstance(context).favoriteOnline(album, new ServiceResultHandler(Looper.getMainLooper()){

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessed(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20160, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        playListHead.favImg.setImageResource(R.drawable.player_fav_selected);
                        album.isFavOnline=true;
                        AppUtils.showToast(context,msg);
                        favCount++;
                        if(playListHead.favCount!=null && favCount>0){
                            if(favCount>10000){
                                playListHead.favCount.setText((favCount/10000+1)+"万");
                            }else {
                                playListHead.favCount.setText(""+favCount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20161, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    AppUtils.showToast(context,msg);
                }
            });
        }
        else {
            FavoriteManager.getInstance(context).delOnlineFavourite(album, new ServiceResultHandler(Looper.getMainLooper()) {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccessed(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20162, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        album.isFavOnline=false;
                        playListHead.favImg.setImageResource(R.drawable.player_fav_pressed);
                        AppUtils.showToast(context,msg);
                        favCount--;
                        if (playListHead.favCount != null && favCount > 0) {
                            if (favCount > 10000) {
                                playListHead.favCount.setText((favCount / 10000 + 1) + "万");
                            } else {
                                playListHead.favCount.setText("" + favCount);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String code, String msg, Object result) {
                    if (PatchProxy.proxy(new Object[]{code, msg, result}, this, changeQuickRedirect, false, 20163, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    AppUtils.showToast(context,msg);
                }
            });
        }
    }

    /**
     * A null argument is ignored. When there is no list yet, the passed list itself becomes
     * songList, so changes the caller makes to it afterwards show up here too.
     */
    void appendSongs(ArrayList<MySong> songs){
        if (PatchProxy.proxy(new Object[]{songs}, this, changeQuickRedirect, false, 20108, new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            return;
        }
        if(songs==null)return;
        if(songList!=null)songList.addAll(songs);
        else songList=songs;
    }
    /**
     * Dispatches on listType, which initTitleBar reads from the "type" argument (0 when missing).
     * Types without a branch here load nothing, and isLoading stays true for them.
     */
    private void loadListData(boolean clearListData){
        if (PatchProxy.proxy(new Object[]{new Byte(clearListData ? (byte)1 : (byte)0)}, this, changeQuickRedirect, false, 20104, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        isLoading=true;
        if(listType==4){
            /**歌单详情页*/
            Umeng.source="歌单页";
            GetPlayListData(clearListData);
        }else if(listType==3){
            Umeng.source="专辑页";
            /**专辑详情页*/
            GetAlbumData(clearListData);
        }else if(listType==5){
            /**歌曲排行榜*/
            Umeng.source = "歌曲排行榜";
            GetSongOrderData(clearListData);
        }else if(listType==8){
            GetCatalogData(clearListData);
        }else if(listType==10){
            Umeng.source="从活动页进入";
            // Only the type 10 entry clears bodyLayout before loading catalog data.
            bodyLayout.removeAllViews();
            GetCatalogData(clearListData);
        }else if(listType==1){
            Umeng.source="今日推荐";
            loadTodayRecommend();
            // The page-view event is delayed by 2000 ms.
            postDelayedEvent("page_list_info",resId+"_今日推荐歌单",2000L);
        }else if(listType==2){
            Umeng.source="新歌速递";
            loadNewSongs();
        }else if(listType==7){
            Umeng.source="首页栏目";
            loadCatalogSongs();
        }else if(listType==11){
            // Only the sound radio loader is wrapped, so a failure there is printed and the method
            // goes on.
            try {
                GetSoundRadioData(clearListData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void loadCatalogSongs(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20105, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String picurl=getArguments().getString("pic");
        if(!TextUtils.isEmpty(picurl)){
            try {
                ImageLoaderUtils.load(this,playListHead.topBg,picurl);
                ImageLoaderUtils.load(this,playListHead.topBackgroundImg,picurl,true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(getArguments().getString("title"))){
            setTitle(getArguments().getString("title"));
            try {
                CountlyAgent.onEvent(context, "page_list_info",resId+"_"+getArguments().getString("title"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The header shows today's date in place of a user name, with the user photo hidden.
        String dateStr=new SimpleDateFormat("yyyy年MM月dd日 ").format(new Date(System.currentTimeMillis()));
        playListHead.userPhoto.setVisibility(View.GONE);
        playListHead.userName.setText(dateStr);
        playListHead.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
        final cmd_get_catalog_songs cmd=new cmd_get_catalog_songs();
        cmd.request.page=page;
        // Pages are requested 30 songs at a time, using the current page counter.
        cmd.request.size=30;
        cmd.request.catalogId=resId;
        cmd.request.parentPath=this.parentPath;
        NetworkManager.getInstance().connector(context,cmd,new QuietHandler(context) {

            @Override
            public void networkEnd(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20164, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The refresh message is sent before isLoading is cleared and before the result is
                // handed to the handler as message 7.
                sendRefreshMessage();
                isLoading=false;
                // A null result, or no handler, means nothing is posted, although loading is still
                // marked finished.
                if (handler != null && result!=null) {
                    Message message = new Message();
                    message.what = 7;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void networkError(Object result, String resultCode, String msg) {
                if (PatchProxy.proxy(new Object[]{result, resultCode, msg}, this, changeQuickRedirect, false, 20165, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                sendRefreshMessage();
                if (handler != null) {
                    // Message 14 reports a load failure to the handler; a null msg falls back to a
                    // default failure text.
                    handler.sendEmptyMessage(14);
                }
                isLoading=false;
                AppUtils.showToast(context, msg==null?"加载失败":msg);
            }

        });
    }

    private void loadNewSongs(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20106, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String picurl=getArguments().getString("pic","");
        bindHeader(getArguments().getString("name",""),"",picurl);
        postDelayedEvent("page_list_info",resId+"_新歌速递",2000L);
        String dateStr=new SimpleDateFormat("yyyy年MM月dd日 ").format(new Date(System.currentTimeMillis()));
        playListHead.userPhoto.setVisibility(View.GONE);
        playListHead.userName.setText(dateStr);
        playListHead.userName.setTextSize(TypedValue.COMPLEX_UNIT_SP ,14);
        final cmd_get_more_new_songs cmd=new cmd_get_more_new_songs();
        cmd.request.page=page;
        cmd.request.size=30;
        cmd.request.parentPath=this.parentPath;
        NetworkManager.getInstance().connector(context,cmd,new QuietHandler(context) {

            // The cached result is ignored on purpose, so only the network reply fills the list.
            @Override
            public void networkCache(Object result) {

            }

            @Override
            public void networkEnd(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20167, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                sendRefreshMessage();
                isLoading=false;
                if (handler != null && result!=null) {
                    Message message = new Message();
                    // New song results are handed to the handler as message 2, while catalog songs
                    // use 7.
                    message.what = 2;
                    message.obj = result;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void networkError(Object result, String resultCode, String msg) {
                if (PatchProxy.proxy(new Object[]{result, resultCode, msg}, this, changeQuickRedirect, false, 20168, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                sendRefreshMessage();
                // Only an error whose result is this command type clears isLoading and reports
                // failure. For any other error isLoading stays true, which can block further
                // loads.
                if(result!=null && result instanceof cmd_get_more_new_songs) {
                    if (handler != null) {
                        handler.sendEmptyMessage(14);
                    }
                    isLoading = false;
                    AppUtils.showToast(context, msg==null?"加载失败":msg);
                }
            }

        });
    }
    /**
     * Last comment total received from the server; it is set only when the total is above 0.
     */
    private int commentTotal;
    private void loadCommentCount() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20109, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if(!isShowCommentIcon()) return;
        // Comment counts are only fetched for playlist, album and song chart pages; every other
        // list type returns with no request.
        if(listType==4 ||listType==3 || listType==5){
            try{
                final CmdGetResCommentCount cmd = new CmdGetResCommentCount();
                cmd.request.resId = resId;
                // Albums (type 3) take resType from album; playlists (4) and song charts (5) take
                // it from guessYouLike, so that object must be filled before this is called.
                cmd.request.resType = listType==3 ? album.resType:guessYouLike.resType;
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

                    @Override
                    public void networkEnd(Object result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20170, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (result != null && result instanceof CmdGetResCommentCount) {
                            CmdGetResCommentCount resp = (CmdGetResCommentCount) result;
                            if (resp.response != null && resp.response.totalRows!=null && resp.response.totalRows.intValue() > 0) {
                                Log.debug("cmd.response.totalRows " + resp.response.totalRows);
                                try{
                                    if(playListHead!=null){
                                        commentTotal=resp.response.totalRows;
                                        if(commentTotal>0){
                                            // Totals above 999 are capped on screen as "999+"; the
                                            // exact value is still kept in commentTotal.
                                            if(commentTotal>999){
                                                playListHead.commentCount.setText("999+");
                                            }else {
                                                playListHead.commentCount.setText(""+commentTotal);
                                            }
                                            playListHead.commentCount.setVisibility(View.VISIBLE);
                                            playListHead.commentImg.setImageResource(R.drawable.comment_big_icon_badge);
                                        }
                                    }
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                            else{
                                // This branch runs when the response or totalRows is null or the
                                // total is 0 or less. It resets the badge to the plain icon, and
                                // unlike the branch above it does not check playListHead for null.
                                playListHead.commentCount.setVisibility(View.GONE);
                                playListHead.commentImg.setImageResource(R.drawable.comment_big_icon_white);
                            }
                        }
                    }

                });

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
