/*
 * Shows one of the user's own playlists: a header with cover, creator and counts, and a list of
 * its songs that can be played, deleted, re-sorted, shared or submitted. Loading starts once from
 * onStart through a short delayed message. Every song request reports back through the fragment's
 * Handler, whose handleMessage rebuilds the shared songs list, the song id list and the playlist's
 * children in one place. Deletes and sorts are sent to the server first and change the local list
 * only in the success callback, while other screens push changes back in through EventBus events.
 * The listeners and the EventBus registration added in createView are removed again in
 * onDestroyView.
 */
package com.telmerex.imusic.controller.playlist.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.Pinyin4JUtil;
import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.base.MenuDataItem;
import com.telmerex.imusic.controller.fragment.MusicListAdapter;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.more.resComment.ResourcesComment;
import com.telmerex.imusic.controller.playlist.PlayListHead;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.controller.songForm.SubmitSongFormEvent;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.PlayListManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.BitmapUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.NoTouchableListView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetResComments;
import com.telmerex.net.imusic.element.Picture;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.playlist.CmdGetPlaylistSong;
import com.telmerex.net.imusic.playlist.CmdJudgeIfSubmitPlaylist;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;

import it.carlom.stikkyheader.core.StikkyHeaderBuilder;
import it.carlom.stikkyheader.core.animator.AnimatorBuilder;
import it.carlom.stikkyheader.core.animator.HeaderStikkyAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements Handler.Callback so that network callbacks can hand results to
 * handleMessage on the thread that built the Handler, and View.OnClickListener for the empty-state
 * views and the add button.
 */
@SuppressWarnings("unchecked")
public class MyPlayListInfoFragment extends PlaylistBuild implements Handler.Callback, View.OnClickListener {
    /**
     * Set from getActivity() in createView and used as the Context throughout; openSongSearch also
     * casts it to BaseActivity.
     */
    private Context context;
    /**
     * The playlist on screen, set through setData or replaced by updateUI; loads, deletes and
     * submissions rewrite its childrens list.
     */
    private PlayList playList;
    private View contentView;

    private PlayListHead headerHolder;
    private TextView descText;
    private TextView countText;
    private LinearLayout nothingLayout;
    private ImageView nothingImage;
    private TextView nothingDesc;
    private LinearLayout bodyLayout;
    private ListView listView;
    private MusicListAdapter adapter;

    /**
     * Current ordering of songs. It is sortModeManual after each load or error, and sortModeSong
     * or sortModeSinger after a successful sort upload; the sort dialog uses it to skip
     * re-uploading an order that is already in place.
     */
    private int sortMode;
    private final int sortModeManual = 1;
    private final int sortModeSong   = 2;
    private final int sortModeSinger = 3;
    /**
     * Backing list for the adapter. It is cleared and refilled in place rather than replaced, so
     * the adapter and this field keep pointing to the same list.
     */
    private List<Ring> songs = new ArrayList<Ring>();

    /**
     * Created in createView, so callbacks check it for null because they can fire before the view
     * exists.
     */
    private Handler handler = null;
    /**
     * True until the first onStart, so the initial load is scheduled only once per view creation.
     */
    private boolean firstStart;
    /**
     * Starts from the "parentPath" argument and is then overwritten by each song response; it is
     * sent with every song request and handed to the per-song menu.
     */
    private String parentPath;

    /**
     * Must be called before the view starts, since the title, the first load and most actions read
     * playList, and several of them use it without a null check.
     */
    public void setData(PlayList o){
        this.playList = o;
    }

    /**
     * 是否显示悬浮标题栏
     */
    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    /**
     * 初始化标题
     *
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {
        // With no playlist set, the default title is shown.
        titleBar.setTitle(playList == null?"我的歌单":playList.resName);
    }

    /**
     * 初始化标题
     *
     * @param title
     */
    @Override
    public void setTitle(String title){
        // The argument is not used; the title always comes from the playlist, or the default when
        // none is set.
        super.setTitle(playList == null?"我的歌单":playList.resName);
    }

    /**
     * 页面内容
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        // The Handler takes this fragment as its Callback, so messages 1 to 3 all end in
        // handleMessage.
        this.handler = new Handler(this);

        contentView = super.createView(inflater, container, savedInstanceState);
        // Each new view starts in manual order and schedules one initial load in onStart.
        sortMode = sortModeManual;
        firstStart = true;
        initListView();

        // These three registrations are undone in onDestroyView, so any new registration added
        // here needs a matching removal there.
        MusicPlayManager.getInstance(context).addPlayModelChangeListener(playModelListener);
        EventBus.getDefault().register(this);
        MusicInfoManager.addMusicDataChangeListeners(dataChangeListener);
        return contentView;
    }

    /**
     * 判断歌单是否是投稿
     */
    public void initContributeData() {
        // Skips the request while the view has not been created or no playlist is set.
        if (context == null || playList == null)
            return;
        final CmdJudgeIfSubmitPlaylist judgeCmd = new CmdJudgeIfSubmitPlaylist();
        judgeCmd.request.resId = playList.resId;
        NetworkManager.getInstance().connector(context, judgeCmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object result) {
                if (result instanceof CmdJudgeIfSubmitPlaylist) {
                    // Stores the server's answer, which the more menu and submitPlaylist read
                    // later.
                    submitBefore = judgeCmd.response.submitBefore;
                }
            }

            @Override
            public void networkError(Object request, String errorCode, String errorMessage) {
                super.networkError(request, errorCode, errorMessage);
                // On failure, the playlist is treated as not yet submitted.
                submitBefore = false;
            }
        });
    }

    @Override
    public void onCreateBodyLayout(LinearLayout bodyLayout) {
        // Keeps the body layout that initNothingLayout inflates the empty-state view into.
        this.bodyLayout = bodyLayout;
        initNothingLayout(bodyLayout);
    }

    private void initListView(){
        listView = (NoTouchableListView) contentView.findViewById(R.id.listview);
        float statusBarHeight = getResources().getDimension(R.dimen.status_bar_height);
        // Example: a status bar dimension of 24.5 is cut to 24 before doubling, giving 48. On
        // KitKat and later, the device's status bar height, say 63, is added, so the header
        // collapses no lower than 111 pixels.
        int basicHeight = (int) statusBarHeight * 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            basicHeight += AppUtils.getStatusBarHeight(context);
        }
        // The sticky header scrolls with the list and stops collapsing at basicHeight, while
        // ParallaxStikkyAnimator moves the inner header layout.
        StikkyHeaderBuilder.stickTo(listView)
                .setHeader(R.id.header, contentView)
                .animator(new ParallaxStikkyAnimator())
                .minHeightHeader(basicHeight)
                .build();

        // The one-pixel dividers take their colour from the current skin.
        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(false);
        adapter = new MusicListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        adapter.setOnMenuListener(menuListener);

        // Uses bodyLayout as it is set at this point; each call inflates a fresh empty-state
        // layout and repoints the nothing fields at it.
        initNothingLayout(bodyLayout);

        Bundle bundle = getArguments();
        if(bundle!=null){
            parentPath = bundle.getString("parentPath");
        }
    }

    private void initNothingLayout(LinearLayout bodyLayout) {
        // Inflated without a parent, so the view is attached only by the addView below.
        nothingLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nothing_layout,null);
        bodyLayout.removeView(nothingLayout);
        bodyLayout.addView(nothingLayout);
        nothingImage = (ImageView) nothingLayout.findViewById(R.id.nothing_img);
        nothingDesc = (TextView) nothingLayout.findViewById(R.id.nothing_desc);
        // Both the image and the text trigger a reload through onClick while the error state is
        // shown.
        nothingImage.setOnClickListener(this);
        nothingDesc.setOnClickListener(this);
        // Stays hidden until a load ends empty or fails.
        nothingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPlayAndBactLayout(TextView labelCount, ImageView playImage, ImageView batchImage) {
        // The count label is filled after each load and each delete. The batch icon is hidden
        // because batch editing is reached through onClickListener instead.
        countText = labelCount;
        batchImage.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        if(firstStart){
            firstStart = false;
            if(handler!=null){
                // The first load is posted 100 ms after the first onStart and runs as message 1 in
                // handleMessage.
                handler.sendEmptyMessageDelayed(1,100);
            }
        }
        super.onStart();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 1 starts a refresh, 2 carries a successful CmdGetPlaylistSong and 3 marks
        // a failed load. Any exception is logged and the message is dropped.
        try{
            switch (msg.what){
                case 1:
                    refreshPlaylist();
                    break;
                case 2: {
                    // A fresh server list is always in manual order, so the sort mode is reset.
                    sortMode = sortModeManual;
                    CmdGetPlaylistSong cmd = (CmdGetPlaylistSong)msg.obj;
                    List<Ring> ringList = cmd.response.result;
                    parentPath = cmd.response.parentPath;
                    // songs, songIds and playList.childrens are rebuilt together, so they hold the
                    // same rings in the same order.
                    songs.clear();
                    songIds.clear();

                    // A missing children list is created so that the loop below can add to it.
                    if(playList!=null){
                        if (playList.childrens != null){
                            playList.childrens.clear();
                        } else {
                            playList.childrens = new ArrayList<>();
                        }
                    }
                    for(Ring ring : ringList){
                        // Each add has its own try, so a failure in one list does not stop the
                        // others from being filled.
                        try{songs.add(ring);}catch (Exception e){e.printStackTrace();}
                        try{playList.childrens.add(ring);}catch (Exception e){e.printStackTrace();}
                        try{songIds.add(ring.resId);}catch (Exception e){e.printStackTrace();}
                    }
                    // childrenCount follows the loaded list; for example, 12 songs returned gives
                    // 12.
                    try{playList.childrenCount = playList.childrens.size();}catch (Exception e){e.printStackTrace();}
                    // An empty result shows the add-songs prompt, and any songs hide the empty
                    // state.
                    if(songs.size()<1){
                        showEmptyState();
                    }else{
                        setNothingLayoutVisible(false);
                    }
                    if(countText!=null){
                        // Example: 12 songs show as "(12首)".
                        countText.setText("("+songs.size()+"首)");
                    }
                    adapter.setData(songs);
                    adapter.notifyDataSetChanged();
                    // Stays true after the first successful load; the editor and the sort menu
                    // wait for it.
                    songsLoaded = true;
                    break;
                }
                case 3:{
                    // A failed load empties the list and shows the tap-to-retry state; songsLoaded
                    // keeps its earlier value.
                    sortMode = sortModeManual;
                    songs.clear();
                    adapter.setData(songs);
                    showErrorState();
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void refreshPlaylist() {
        // Redraws the header from the current playlist, then requests the songs again.
        updateUI(playList);
        initListData();
    }

    public void initListData() {
        try{
            // The empty state is hidden and the adapter shows its loading state while the request
            // runs.
            setNothingLayoutVisible(false);
            initContributeData();
            adapter.setLoading();
            CmdGetPlaylistSong cmd = new CmdGetPlaylistSong();
            cmd.request.resId = playList.resId;
            cmd.request.parentPath = parentPath;
            // Only page 0 is requested, so the list holds whatever that single response returns.
            cmd.request.pageNum = 0;
            NetworkManager.getInstance().connector(context,cmd,new QuietHandler(context) {
                @Override
                public void networkEnd(Object obj) {
                    if (obj == null)
                        return;
                    // The result goes through the Handler, so handleMessage, not this callback,
                    // touches the list and the views.
                    if (obj instanceof CmdGetPlaylistSong && handler != null) {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = obj;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void networkError(Object request, String errorCode, String errorMessage) {
                    super.networkError(request, errorCode, errorMessage);
                    if (handler != null) {
                        // Message 3 empties the list and shows the error view. The toast falls
                        // back to a generic text when the server gives no message.
                        handler.sendEmptyMessage(3);
                    }
                    AppUtils.showToastWarn(context, errorMessage==null?"服务错误":errorMessage);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showErrorState() {
        setNothingLayoutVisible(true);
        nothingDesc.setText("出错了,点击刷新");
        // Top padding here is 10 dp, against 60 dp in the empty state, because the image sits
        // above the text.
        nothingDesc.setPadding(0, ViewUtil.dip2px(context,10),0,0);
        nothingImage.setVisibility(View.VISIBLE);
        nothingImage.setImageResource(R.drawable.ksong_empty);

        // The add button belongs only to the empty state, so it is hidden on error.
        if(addButton!=null && addButton.getVisibility()==View.VISIBLE){
            addButton.setVisibility(View.GONE);
        }
    }
    private void showEmptyState() {
        setNothingLayoutVisible(true);
        // The image is hidden, and the add button appears below the text instead.
        nothingImage.setVisibility(View.GONE);
        nothingDesc.setText("加点歌曲到本歌单吧~");
        nothingDesc.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
        nothingDesc.setTextSize(14);
        nothingDesc.setPadding(0, ViewUtil.dip2px(context,60),0,0);

        // The button is created once and reused across later empty states.
        if(addButton==null){
            createAddSongButton();
        }

        if(addButton!=null){
            addButton.setVisibility(View.VISIBLE);
            // A view can have only one parent, so the button is detached before being added again;
            // this also covers a nothingLayout re-inflated by initNothingLayout.
            if (addButton.getParent() instanceof ViewGroup) {
                ((ViewGroup) addButton.getParent()).removeView(addButton);
            }
            nothingLayout.addView(addButton);
        }
    }

    private void setNothingLayoutVisible(boolean flag){
        if(flag){
            nothingLayout.setVisibility(View.VISIBLE);
        }else{
            nothingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fixed id that onClick uses to tell the add button apart from the empty-state views.
     */
    private final int addButtonId = 10010;
    private TextView addButton;
    private void createAddSongButton() {
        addButton = new TextView(context);
        addButton.setId(addButtonId);
        // The button is 102 by 28 dp, with 16 dp of space above it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtil.dip2px(context, 102), ViewUtil.dip2px(context, 28));
        params.setMargins(0, ViewUtil.dip2px(context, 16), 0, 0);
        addButton.setLayoutParams(params);
        addButton.setGravity(Gravity.CENTER);
        addButton.setText("添加歌曲");
        addButton.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addButton.setBackgroundResource(R.drawable.common_btn_border);
        // When a downloaded skin or a primary colour other than the default is active, the border
        // is redrawn in the theme colour. mutate keeps that change from reaching other users of
        // the same drawable resource.
        if (AppUtil.isIMusicApp(context) && (SkinConfig.isDownloadSkin(context) || Colorful.getThemeDelegate().getPrimaryColor().getColorRes() != Colorful.ColorValue.PRIMARYCOLOR_IMUSIC.getColorRes())) {
            GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.common_btn_border).mutate();
            // The stroke is 1 pixel wide, with a transparent fill.
            drawable.setStroke(1,Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            drawable.setColor(getResources().getColor(R.color.transparent));
            addButton.setBackgroundDrawable(drawable);
        }
        addButton.setOnClickListener(this);
    }

    @Override
    public void onTopInfo(PlayListHead holder) {
        // Header views supplied by the base class; updateUI writes into them and the cover event
        // reads them.
        headerHolder = holder;
    }

    @Override
    public void onDescView(TextView descView) {
        descText = descView;
    }

    public void updateUI(PlayList o) {
        // A null playlist does nothing and leaves the current playlist and header unchanged.
        if(o==null)
            return;
        playList = o;
        if(playList.resName!=null){
            setTitle(playList.resName);
        }
        // Each header update also asks the server again whether the playlist was already
        // submitted.
        initContributeData();
        UserInfo user = UserInfoManager.getInstance().getUserInfo();
        // When the logged-in account created the playlist, the user's own nickname and head image
        // are preferred, with the playlist's creator fields as fallback. Otherwise the creator
        // fields are used directly.
        if(user!=null&&user.loginAccountId!=null&&user.loginAccountId>0&&user.loginAccountId==o.creatorAccount){
            if(!TextUtils.isEmpty(user.nickName)){
                headerHolder.userName.setText(user.nickName);
            }else if(o.creator!=null){
                headerHolder.userName.setText(o.creator);
            }
            if(!TextUtils.isEmpty(user.headImage)){
                ImageLoaderUtils.load(this,headerHolder.userPhoto, user.headImage);
            }else if(!TextUtils.isEmpty(o.creatorImage)){
                ImageLoaderUtils.load(this,headerHolder.userPhoto, o.creatorImage);
            }
        }else{
            if(o.creator!=null){
                headerHolder.userName.setText(o.creator);
            }
            ImageLoaderUtils.load(this,headerHolder.userPhoto, o.creatorImage);
        }

        headerHolder.favImg.setVisibility(View.GONE);

        if(o.resDesc!=null){
            descText.setText(o.resDesc);
        }
        // Cover choice: an http URL is loaded by the image loader into the cover and, with the
        // extra flag, into the background. A path starting with "/" is decoded from file and
        // blurred here with radius 80. A non-empty value of any other form leaves both images as
        // they were, and no picture or an empty URL falls back to the default cover.
        if(o.picture!=null && o.picture.size()>0){
            String imgUrl = o.picture.get(0).bigImage;
            if(!TextUtils.isEmpty(imgUrl)){
                if(StringUtil.isHttpUrl(imgUrl)) {
                    //该分支用于加载远程图片
                    try {
                        ImageLoaderUtils.load(this,headerHolder.topBg, imgUrl);

                        ImageLoaderUtils.load(this, headerHolder.topBackgroundImg, imgUrl, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (imgUrl.startsWith("/")){
                    //该分支用于加载本地图片
                    try {
                        Drawable drawable = BitmapDrawable.createFromPath(imgUrl);
                        headerHolder.topBg.setImageDrawable(drawable);

                        // If decoding yields null, the cover is cleared and getBitmap then throws;
                        // the catch below logs this, so the blurred background is not changed.
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        if(bitmap!=null && !bitmap.isRecycled()){
                            Bitmap blurred = BitmapUtils.fastblur(context, bitmap, 80);
                            if(blurred!=null){
                                headerHolder.topBackgroundImg.setImageBitmap(blurred);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }else{
                headerHolder.topBg.setImageResource(R.drawable.playlist_up_img);
            }
        }else{
            headerHolder.topBg.setImageResource(R.drawable.playlist_up_img);
        }
        // Counts are written as plain numbers; for example, 0 shows "0".
        headerHolder.favCount.setText(""+o.faviorCount);
        headerHolder.listenCount.setText(""+o.listenCount);
        headerHolder.listenCount.setVisibility(View.VISIBLE);
    }

    public void setActionLayout(LinearLayout viewLayout) {
        // The action row is always hidden on this screen.
        viewLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClickListener(View view, int id) {
        // Button ids: 21 editor, 23 comments, 24 share, 25 play all, 26 batch edit, 28 user home,
        // 30 scroll to top. Each case is wrapped so that an exception is only logged.
        switch (id) {
            case 21:
                try {
                    // The editor receives the song list, so it opens only after a load has
                    // succeeded once.
                    if(songsLoaded){
                        openPlaylistEditor();
                    } else {
                        AppUtils.showToast(context,"歌曲加载中, 请稍后!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 23:
                try {
                    showComments();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 24:
                try {
                    ShareManager.showShareAlbumDialog(context, playList.resId, 3, playList.resName, playList.resDesc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 25:
                try {
                    // Play-all is recorded with source 3, against 4 for a tapped row, and starts
                    // from the first song.
                    MusicPlayManager.getInstance(getActivity()).setPlayOperateSource(3);
                    playAllMusic(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 26:
                try {
                    openBatchEdit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 28:
                try {
                    if (UserInfoManager.getInstance().getUserInfo() != null) {
                        // Opens the logged-in user's home page, not the creator's; nothing happens
                        // when no user is logged in.
                        CommonData.RunToUserHome(context, UserInfoManager.getInstance().getUserInfo().memberId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30:
                try {
                    // Scrolling happens only when the last load returned songs.
                    if (songIds != null && songIds.size() > 0) {
                        if (listView != null) {
                            listView.smoothScrollToPosition(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 显示评论
     */
    private void showComments() {
        // Playlists without a positive id have no comments to fetch.
        if (playList == null || playList.resId <= 0) return;
        CmdGetResComments cmd = new CmdGetResComments();
        cmd.request.resId = playList.resId;
        cmd.request.resType = playList.resType;
        cmd.request.pageNum = 1;
        // The request asks for the first 10 comments. The reply only decides whether the comment
        // screen opens, which it does with the playlist's id, type and description.
        cmd.request.maxRows = 10;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object queryResult) {
                try {
                    if (queryResult instanceof CmdGetResComments) {
                        CmdGetResComments cmd = (CmdGetResComments) queryResult;
                        String image = null;
                        if (cmd == null || cmd.response == null
                                || cmd.response.totalRows == null
                                || playList.picture == null
                                || playList.picture.size() <= 0) {
                        } else {
                            image = playList.picture.get(0).bigImage;
                        }
                        ResourcesComment.show(context, playList.resId, playList.resType, playList.resDesc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object request, String errorCode, String errorMessage) {
                super.networkError(request, errorCode, errorMessage);
                AppUtils.showToast(context, "数据获取失败，请重试...");
            }
        });
    }

    @Override
    public boolean isShowCommentIcon() {
        // The comment and favourite icons are hidden, and the menu icon set up in setMoreButton is
        // shown.
        return false;
    }

    @Override
    public boolean isShowFavIcon() {
        return false;
    }

    @Override
    public boolean isShowMenuIcon(){
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the empty or error view reload the playlist; the add button opens the song
        // search.
        if (id == R.id.nothing_img || id == R.id.nothing_desc) {
            refreshPlaylist();
        } else if (id == addButtonId) {
            openSongSearch();
        }
    }

    private void openSongSearch() {
        if (playList == null || context == null) return;
        PlaylistSearchFragment addF = new PlaylistSearchFragment();
        Bundle data = new Bundle();
        // The search screen receives the playlist id under "playlist_id".
        data.putLong("playlist_id", playList.resId);
        addF.setArguments(data);
        ((BaseActivity)context).addFragment(addF);
    }

    /**
     * 歌单投稿
     */
    private void submitPlaylist() {
        // The current order of songs is copied into the playlist so that its JSON carries it.
        ArrayList<ResBase> tempList = new ArrayList<>();
        tempList.addAll(songs);
        playList.childrens = tempList;
        // A playlist already submitted gets only a toast. Otherwise the submit screen opens, and
        // its result comes back to onActivityResult with request code 0.
        if(submitBefore){
            AppUtils.showToast(context, "您已投稿过该歌单");
        }else {
            Log.d("PlayList", ".." + playList.toJSON(null).toString());
            Intent intent = new Intent(context, PlayListSubmitActivity.class);
            intent.putExtra("PlayList", playList.toJSON(null).toString());
            startActivityForResult(intent, 0);
        }
    }

    private void openBatchEdit() {
        // Batch editing needs at least one song and receives the playlist and the live songs list.
        if(songs.size()<1){
            AppUtils.showToast(context, "无歌曲可操作");
            return;
        }
        MyPlaylistInfoBatchFragment fragment = new MyPlaylistInfoBatchFragment();
        fragment.setData(playList,songs);
        FullActivity.startFullActivity(context,fragment);
    }

    private void openPlaylistEditor() {
        // Same hand-off as submitPlaylist, without the already-submitted check.
        ArrayList<ResBase> tempList = new ArrayList<>();
        tempList.addAll(songs);
        playList.childrens = tempList;
        Intent intent = new Intent(context, PlayListSubmitActivity.class);
        intent.putExtra("PlayList", playList.toJSON(null).toString());
        startActivityForResult(intent,0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with a "PlayList" extra updates the header. A JSON error is logged, and
        // the partly filled playlist is still passed to updateUI, which then replaces playList.
        if (resultCode == Activity.RESULT_OK) {
            try {
                String resStr = data.getStringExtra("PlayList");
                if (resStr != null) {
                    PlayList temp = new PlayList();
                    try {
                        temp.fromJSON(new JSONObject(resStr));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    updateUI(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放所有音乐
     *
     */
    public void playAllMusic(int index) {
        // Builds the queue from songs, skipping those flagged overdue and marking the song at
        // index as the one to start.
        List<PlayModel> mList = new ArrayList<PlayModel>();
        for (int i = 0; i < songs.size(); i++) {
            Ring ring = songs.get(i);
            if(ring.flag!=null && ring.flag.overdueFlag == 1){
                continue;
            }
            // index counts positions in songs, not in the queue. With songs A (overdue), B, C and
            // index 2, the queue is B, C and C is marked at position 1; an overdue song at index
            // leaves no song marked.
            if(i==index){
                mList.add(DataConverter.RingToPlayModule(ring, 0, true));
            }else{
                mList.add(DataConverter.RingToPlayModule(ring, 0, false));
            }
        }
        if(mList.size()<=0){
            AppUtils.showToast(context, "没有可播放的歌曲");
            return;
        }
        MusicPlayManager m = MusicPlayManager.getInstance(context);
        m.play(mList);
        AppUtils.setLastPlayer(context, 100);
        // 友盟统计
        try {
            // Analytics event keyed on the first queued song's id; a failure here does not affect
            // playback.
            CountlyAgent.onEvent(context, "activity_source_online", mList.get(0).resID + "_" + "我的喜欢" + "_" + 0);
            Umeng.position = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the three registrations made in createView.
        MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelListener);
        MusicInfoManager.removeMusicDataChangeListeners(dataChangeListener);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private MusicInfoManager.MusicDataChangeListener dataChangeListener = new MusicInfoManager.MusicDataChangeListener() {
        @Override
        public void musicDataChange() {
            // Posted through the fragment's Handler so that the adapter is refreshed on that
            // Handler's thread.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    private MusicPlayManager.PlayModelChangeListener playModelListener = new MusicPlayManager.PlayModelChangeListener() {
        @Override
        public void playModelChange(PlayModel model) {
            try {
                // A new main-looper Handler is made on each call, which moves the refresh to the
                // main thread whatever thread reports the change.
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            adapter.notifyDataSetChanged();
                            super.handleMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                handler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private boolean submitBefore = false;
    private String sortDialog;
    private boolean songsLoaded = false;
    private ArrayList<Long> songIds = new ArrayList<Long>();


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is a header row, so row n maps to songs[n - 1]; position 0 and positions
            // past the list are ignored.
            if(position-1<0){
                return;
            }
            try{
                if(position-1<songs.size()){
                    Ring ring = songs.get(position-1);
                    // Offline, a song of musicType 0 that is not downloaded only gets a warning;
                    // playback is still attempted below.
                    if(!NetworkUtil.isNetworkConnectivity(context) && ring.musicType == 0) {
                        MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(ring);
                        menuAttribute.isDownload = DownloadManager.getInstance().isDoenload(context, menuAttribute.musicName, menuAttribute.songerName);
                        if (!menuAttribute.isDownload) {
                            AppUtils.showToast(context, "无可用网络连接");
                        }
                    }
                    // A null flag counts as playable, as in playAllMusic.
                    if (ring.flag != null && ring.flag.overdueFlag == 1) {
                        AppUtils.showToast(context, "因版权方要求，该资源暂时下架");
                    } else {
                        // 设置播放来源
                        MusicPlayManager.getInstance(getActivity()).setPlayOperateSource(4);
                        // Playback starts from the tapped song, with play source 4.
                        playAllMusic(position-1);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setMoreButton(ImageButton btnMore) {
        btnMore.setImageResource(R.drawable.local_more);
        btnMore.setOnClickListener(new View.OnClickListener() {
            private DialogManager.PopupDialog popupDialog;
            private int topOffset;
            private final String addSongText = "添加歌曲";
            private final String sortText = "调整歌曲排序";
            private final String shareText = "分享";
            private final String submitText = "投稿";

            @Override
            public void onClick(View v) {
                final List<MenuDataItem> menuItems = new ArrayList<MenuDataItem>();
                int[] textColors = new int[]{-1, -1, -1};

                // Sorting is offered only when there are two or more songs.
                boolean hasSort = songs != null && songs.size() > 1;
                // 添加歌曲(搜索添加)
                menuItems.add(new MenuDataItem(R.drawable.songlist_detail_ic_add, addSongText, 1));

                // 调整顺序
                if (hasSort) {
                    menuItems.add(new MenuDataItem(R.drawable.songlist_detail_ic_sort, "调整歌曲顺序", 2));
                }
                // Submit and share are added only when the "isBlackList" config is "0", which is
                // also its value when unset.
                if("0".equals(NetConfig.getStringConfig("isBlackList", "0"))){
                    menuItems.add(new MenuDataItem(R.drawable.songlist_detail_ic_submit, submitText, 3));
                    menuItems.add(new MenuDataItem(R.drawable.songlist_detail_ic_share, shareText, 4));
                }
                if (submitBefore) {
                    textColors[2] = SkinManager.getInstance().getColor(R.color.gray_d3);
                }
                popupDialog = DialogManager.getPopuDialog((BaseActivity) getActivity(), true, menuItems, new DialogManager.IPopuClickListener() {
                    @Override
                    public boolean click(int index, View view) {
                        // The items depend on song count and config, so a click is dispatched on
                        // each item's id rather than its position: 1 add, 2 sort, 3 submit, 4
                        // share.
                        if (menuItems == null || index < 0 || index >= menuItems.size()) {
                            return false;
                        }
                        if (menuItems.get(index).id == 1) {
                            // 添加歌曲
                            openSongSearch();
                            return true;
                        }
                        if (menuItems.get(index).id == 2) {
                            // 调整歌曲顺序
                            if(songsLoaded) {
                                showAlterSongOrderDialog();
                            } else {
                                AppUtils.showToast(context,"歌曲加载中, 请稍后!");
                            }
                            return true;
                        }
                        if (menuItems.get(index).id == 4) {
                            //分享
                            if (playList != null) {
                                // Share checks, in order: a title, a description other than the
                                // placeholder, tags, a cover URL, at least one song, a title of 5
                                // or more characters and a description of 20 or more. The first
                                // failed check shows its toast and stops.
                                if (TextUtils.isEmpty(playList.resName)) {
                                    AppUtils.showToast(context, "请完善歌单标题");
                                    return true;
                                }
                                if (TextUtils.isEmpty(playList.resDesc) || "暂无描述".equals(playList.resDesc)) {
                                    AppUtils.showToast(context, "请完善歌单描述");
                                    return true;
                                }
                                if (TextUtils.isEmpty(playList.tags)) {
                                    AppUtils.showToast(context, "请完善歌单标签");
                                    return true;
                                }
                                if (playList.picture == null || playList.picture.size() <= 0
                                        || TextUtils.isEmpty(playList.picture.get(0).bigImage)) {
                                    AppUtils.showToast(context, "请先提交封面图");
                                    return true;
                                }
                                if (songs.size() < 1) {
                                    AppUtils.showToast(context, "请先添加歌曲");
                                    return true;
                                }
                                // Example: a four-character title is rejected here, while a
                                // five-character title passes.
                                if (!TextUtils.isEmpty(playList.resName) && playList.resName.length() < 5) {
                                    AppUtils.showToast(context, "歌单标题长度需大于5个字符");
                                    return true;
                                }
                                if (!TextUtils.isEmpty(playList.resDesc) && playList.resDesc.length() < 20) {
                                    AppUtils.showToast(context, "歌单描述长度需大于20个字符");
                                    return true;
                                }
                                // The playlist name is passed as the title and the playlist
                                // description as the description argument.
                                ShareManager.showShareAlbumDialog(context, playList.resId, 3, playList.resName, playList.resDesc);
                            }
                            return true;
                        }
                        if (menuItems.get(index).id == 3) {
                            //投稿
                            if (!com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(context)) {
                                AppUtils.showToastWarn(context, "请检查网络连接");
                                return true;
                            }
                            if (playList == null) {
                                return true;
                            }
                            if (songs.size() < 15) {
                                AppUtils.showToast(context, "您的歌曲不足15首,请再添加点吧!");
                                return true;
                            }
                            submitPlaylist();
                            return true;
                        }
                        return false;
                    }
                });
                // The offset is read once and kept for later openings of the menu through this
                // listener.
                if(topOffset == 0){
                    topOffset = (int) getResources().getDimension(R.dimen.status_bar_height);
                }
                popupDialog.setCanceledOnTouchOutside(true);
                // The menu is anchored at the top right, offset by the status bar height.
                popupDialog.show(Gravity.TOP | Gravity.RIGHT, 0, topOffset);
            }
        });
    }

    /**
     * 歌曲条目菜单
     */
    MusicListAdapter.OnMenuListener menuListener = new MusicListAdapter.OnMenuListener() {
        @Override
        public void show(Object object) {
            try{
                if(object instanceof Ring){
                    final Ring ring = (Ring)object;
                    MenuItemView menuItemView = new MenuItemView(context) {

                        @Override
                        public MenuAttribute initAttribute() {
                            // Each song's menu offers delete and carries the playlist id and
                            // parentPath.
                            MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(ring);
                            menuAttribute.isShowDel = true;
                            menuAttribute.playlistId = playList.resId;
                            menuAttribute.parentPath = parentPath;
                            return menuAttribute;
                        }

                        @Override
                        public void onDelItem() {
                            // super runs first, and then deleteSong sends the playlist without
                            // this song to the server.
                            super.onDelItem();
                            deleteSong(ring);
                            CountlyAgent.onEvent(MyPlayListInfoFragment.this.getActivity(), "activity_my_collect_cancel");
                        }
                    };
                    com.telmerex.imusic.utils.Umeng.source = "我的歌单";
                    menuItemView.showMenu(false, null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the playlist without this song to the server; songs and the list view change only in
     * onSuccessed.
     */
    private void deleteSong(final Ring ring) {
        try {
            ArrayList<ResBase> tempList = new ArrayList<ResBase>();
            tempList.addAll(songs);
            // remove drops the first element equal to ring. playList.childrens is replaced with
            // this list before the request, whatever its outcome.
            tempList.remove(ring);
            playList.childrens = tempList;
            final String progressKey = DialogManager.showProgressDialog(context, "正在删除中...", null);
            // The callback Handler uses the calling thread's looper, which is the main one when
            // the song menu triggers it.
            PlayListManager.getInstacne(context).issueMyPlayList(playList,false,new PlayListManager.PlayListHandler(Looper.myLooper()) {
                @Override
                public void onSuccessed(Object currentData, String title) {
                    if (progressKey != null) {
                        DialogManager.closeDialog(progressKey);
                    }
                    songs.remove(ring);
                    adapter.notifyDataSetChanged();
                    if (countText != null && songs != null) {
                        countText.setText("(" + songs.size() + "首)");
                    }
                    AppUtils.showToastOK(context, "删除成功");
                    // Removing the last song switches the view to the add-songs prompt.
                    if (songs.size()<1){
                        showEmptyState();
                    }else{
                        setNothingLayoutVisible(false);
                    }
                }

                @Override
                public void onError(Object currentData, String errorMessage) {
                    if (progressKey != null) {
                        DialogManager.closeDialog(progressKey);
                    }
                    AppUtils.showToast(context, errorMessage);
                }

                @Override
                public void onCanceled(Object currentData, String tipMessage) {
                    if (progressKey != null) {
                        DialogManager.closeDialog(progressKey);
                    }
                    AppUtils.showToast(context, tipMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAlterSongOrderDialog() {
        // Any earlier sort dialog is closed by its key before a new one is built.
        DialogManager.closeDialog(sortDialog);
        LinearLayout viewLayout = new LinearLayout(context);
        viewLayout.setOrientation(LinearLayout.VERTICAL);
        // The row index doubles as the choice: 0 manual, 1 by song name, 2 by singer.
        String[] titles = new String[] {"手动排序", "按歌曲名排序", "按歌手名排序"};
        final List<ImageView> tags = new ArrayList<ImageView>();
        for (int i = 0; i < titles.length; i++) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.common_item_selector));
            // The tag carries the row index, so the shared click handler knows which check mark to
            // show.
            layout.setTag(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int that = (Integer) v.getTag();
                    int count = tags.size();
                    // Exactly one check mark is visible at a time, and the confirm button reads
                    // which one it is.
                    for (int i = 0; i < count; i++) {
                        if (i == that) {
                            tags.get(i).setVisibility(View.VISIBLE);
                        } else {
                            tags.get(i).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
            TextView text = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            text.setLayoutParams(params);
            text.setText(titles[i]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            text.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            text.setPadding(0, ViewUtil.dip2px(context,12), 0, ViewUtil.dip2px(context,12));
            ImageView img = new ImageView(context);
            img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.user_info_gou));
            img.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // The first row starts checked whatever sortMode is.
            if (i == 0) {
                img.setVisibility(View.VISIBLE);
            } else {
                img.setVisibility(View.INVISIBLE);
            }
            tags.add(img);

            layout.addView(text);
            layout.addView(img);
            viewLayout.addView(layout);
            // Divider lines go only between rows, so 3 rows get 2 lines.
            if (i < titles.length - 1) {
                View line = new View(context);
                line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_d0));
                viewLayout.addView(line);
            }
        }
        sortDialog = DialogManager.showDialog(context, "调整歌曲排序", viewLayout, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View v) {
                int count = tags.size();
                for (int i = 0; i < count; i++) {
                    // Only the checked row counts, and the loop stops after handling it.
                    if (tags.get(i).getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    if (i == 0) {
                        // Manual sorting is handed to a separate screen with the live songs list
                        // and the playlist's id, texts, tags and cover. That screen opens only
                        // inside FullActivity or MainBaseActivity.
                        sortMode = sortModeManual;
                        // 手动排序
                        MyPlayListSongSortFragment f = new MyPlayListSongSortFragment();
                        f.setData(songs);
                        if (playList != null) {
                            Bundle data = new Bundle();
                            data.putLong("resId", playList.resId);
                            data.putString("resDesc", playList.resDesc);
                            data.putString("resName", playList.resName);
                            data.putString("tags", playList.tags);
                            data.putString("bigImage", playList.getDefaultBigPic());
                            f.setArguments(data);
                        }
                        if (getActivity() instanceof FullActivity) {
                            ((FullActivity) getActivity()).addFragment(f);
                        } else if (getActivity() instanceof MainBaseActivity) {
                            ((MainBaseActivity) getActivity()).addFragment(f);
                        }
                    } else if (i == 1) {
                        // Choosing the order already in place only shows the success toast,
                        // without uploading.
                        if (sortMode != sortModeSong) {
                            sortBySongName();
                        } else {
                            AppUtils.showToast(context, "歌单修改成功");
                        }
                    } else if (i == 2) {
                        if (sortMode != sortModeSinger) {
                            sortBySinger();
                        } else {
                            AppUtils.showToast(context, "歌单修改成功");
                        }
                    }
                    break;
                }
                return true;
            }
        }, "取消", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View v) {
                return true;
            }
        }, null);
    }

    public void sortBySongName() {
        // The copy is sorted on the background thread, so songs and the adapter stay untouched
        // until the upload succeeds; the Ring objects themselves are shared.
        List<Ring> copy = new ArrayList<Ring>();
        if (songs != null) {
            copy.addAll(songs);
        }
        new AsyncTask<List<Ring>, Void, List<Ring>>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public List<Ring> doInBackground(List<Ring>... params) {
                fillPinyinNames(params[0]);
                Collections.sort(params[0], new Comparator<Ring>() {
                    @Override
                    public int compare(Ring lhs, Ring rhs) {
                        // Empty pinyin names sort last and compare equal to each other; the rest
                        // compare case-insensitively. Example: "b", "", "A" sort to "A", "b", "".
                        boolean lhsEmpty = TextUtils.isEmpty(lhs.songNamePinYin);
                        boolean rhsEmpty = TextUtils.isEmpty(rhs.songNamePinYin);
                        if (!lhsEmpty || !rhsEmpty) {
                            if (lhsEmpty && !rhsEmpty) {
                                return 1;
                            } else if (!lhsEmpty && rhsEmpty) {
                                return -1;
                            }
                            return lhs.songNamePinYin.compareToIgnoreCase(rhs.songNamePinYin);
                        }
                        return 0;
                    }
                });
                return params[0];
            }

            @Override
            public void onPostExecute(List<Ring> sortedSongs) {
                super.onPostExecute(sortedSongs);
                // onPostExecute runs on the main thread and uploads the sorted copy with its
                // target sort mode.
                issuePlaylistSongs(playList, sortedSongs, sortModeSong);
            }
        }.execute(copy);
    }

    /**
     * 按歌手名排序
     */
    private void sortBySinger() {
        // Same flow as sortBySongName, keyed on the singer's pinyin name.
        List<Ring> copy = new ArrayList<Ring>();
        if (songs != null) {
            copy.addAll(songs);
        }
        new AsyncTask<List<Ring>, Void, List<Ring>>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public List<Ring> doInBackground(List<Ring>... params) {
                fillPinyinNames(params[0]);
                Collections.sort(params[0], new Comparator<Ring>() {
                    @Override
                    public int compare(Ring lhs, Ring rhs) {
                        // Same ordering rule as the song comparator; for example, "zhou", "",
                        // "Chen" becomes "Chen", "zhou", "".
                        boolean lhsEmpty = TextUtils.isEmpty(lhs.singerNamePinYin);
                        boolean rhsEmpty = TextUtils.isEmpty(rhs.singerNamePinYin);
                        if (!lhsEmpty || !rhsEmpty) {
                            if (lhsEmpty && !rhsEmpty) {
                                return 1;
                            } else if (!lhsEmpty && rhsEmpty) {
                                return -1;
                            }
                            return lhs.singerNamePinYin.compareToIgnoreCase(rhs.singerNamePinYin);
                        }
                        return 0;
                    }
                });
                return params[0];
            }

            @Override
            public void onPostExecute(List<Ring> sortedSongs) {
                super.onPostExecute(sortedSongs);
                issuePlaylistSongs(playList, sortedSongs, sortModeSinger);
            }
        }.execute(copy);
    }

    /**
     * Runs on the AsyncTask's background thread and writes into the Ring objects themselves; a
     * null list does nothing.
     */
    private void fillPinyinNames(List<Ring> songs) {
        // Both names are filled in one pass and only for songs still missing them, so a song sort
        // followed by a singer sort converts each song only once. A reloaded list holds new Rings,
        // so they are converted again.
        if (songs != null) {
            for (Ring ring : songs) {
                if (ring.songNamePinYin == null || ring.singerNamePinYin == null) {
                    ring.songNamePinYin = Pinyin4JUtil.converterToSpell(ring.resName);
                    ring.singerNamePinYin = Pinyin4JUtil.converterToSpell(ring.singer);
                }
            }
        }
    }

    /**
     * The upload uses a clone whose children are the sorted list, so playList keeps its old
     * children. On success, the local list and the sort mode are updated and a fresh load follows.
     */
    private void issuePlaylistSongs(final PlayList playList, final List<Ring> sortedSongs, final int newSortMode) {
        if (playList != null) {
            List<ResBase> songTempList = new ArrayList<ResBase>();
            if (sortedSongs != null) {
                songTempList.addAll(sortedSongs);
            }
            PlayList temp = playList.clone();
            temp.childrens = songTempList;

            PlayListManager.getInstacne(context).issueMyPlayList(temp, false, false,
                    new PlayListManager.PlayListHandler(Looper.getMainLooper()) {
                        @Override
                        public void onSuccessed(Object currentData, String title) {
                            AppUtils.showToast(context, title);
                            replaceSongList(sortedSongs);
                            sortMode = newSortMode;
                            // initListData reloads from the server. This fragment is itself
                            // subscribed to SubmitSongFormEvent, so the event posted next triggers
                            // another initListData here as well.
                            initListData();
                            EventBus.getDefault().post(new SubmitSongFormEvent());
                        }

                        @Override
                        public void onError(Object currentData, String errorMessage) {
                            AppUtils.showToast(context, errorMessage);
                        }

                        @Override
                        public void onCanceled(Object currentData, String tipMessage) {
                            AppUtils.showToast(context, tipMessage);
                        }
                    });
        }
    }

    private void replaceSongList(List<Ring> sortedSongs) {
        // Does nothing unless all three are set; songs is refilled in place because the adapter
        // holds this same list.
        if (songs != null && adapter != null && sortedSongs != null) {
            songs.clear();
            songs.addAll(sortedSongs);
            adapter.setData(songs);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMyPlayListRingListEvent event){
        if(event == null){
            return;
        }
        replaceSongList(event.ringList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubmitSongFormEvent event){
        if(event == null){
            return;
        }
        initListData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateCountEvent event){
        if(event == null){
            return;
        }
        initListData();
    }

    /**
     * 如果歌单封面更新则更新背景
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMyPlayListImgEvent event) {
        try {
            // Applies only to this playlist, and only once the header views exist.
            if (event != null && playList != null && event.resId == playList.resId && headerHolder != null && headerHolder.topBg != null && headerHolder.topBackgroundImg != null) {
                // 更新列表头部
                if (TextUtils.isEmpty(event.imgUrl)) {
                    headerHolder.topBg.setImageResource(R.drawable.playlist_up_img);
                } else {
                    // An http URL that differs from the current first picture is loaded into both
                    // header images and written into the first Picture, creating the list or the
                    // entry if missing, so later checks such as share see the new cover. A
                    // non-http URL changes nothing.
                    if ((playList.picture == null || playList.picture.size() <= 0
                            || !TextUtils.equals(playList.picture.get(0).bigImage, event.imgUrl))
                            && StringUtil.isHttpUrl(event.imgUrl)) {
                        ImageLoaderUtils.load(this, headerHolder.topBg, event.imgUrl);
                        ImageLoaderUtils.load(this, headerHolder.topBackgroundImg, event.imgUrl, true);
                        if (playList.picture == null) {
                            playList.picture = new ArrayList<Picture>();
                        }
                        if (playList.picture.size() <= 0) {
                            Picture picture = new Picture();
                            picture.bigImage = event.imgUrl;
                            picture.smallImage = event.imgUrl;
                            picture.isTitle = true;
                            playList.picture.add(picture);
                        } else {
                            Picture picture = playList.picture.get(0);
                            picture.bigImage = event.imgUrl;
                            picture.smallImage = event.imgUrl;
                            picture.isTitle = true;
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 头部视差动画
     */
    private class ParallaxStikkyAnimator extends HeaderStikkyAnimator {
        @Override
        public AnimatorBuilder getAnimatorBuilder() {
            // The parallax moves only header_gedan_layout inside the sticky header, not the whole
            // header.
            View header = getHeader().findViewById(R.id.header_gedan_layout);
            return AnimatorBuilder.create()
                    .applyVerticalParallax(header);
        }
    }
}
