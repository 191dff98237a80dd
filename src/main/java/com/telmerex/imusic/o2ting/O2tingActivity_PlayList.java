/*
 * Shows the episodes of one audio book as a list under a sticky header and starts their playback.
 * Episodes arrive from CmdO2GetAudioList in 1-based ranges of 50, through three loaders (first
 * load, paging and explicit range). The loaders share resList, page, isend, isloading and
 * booksCounts, and each success path appends to or replaces resList; MusicAdapter shows that same
 * list object. createView reads the fragment arguments, wires the list and header, then posts
 * handler messages that start the first load and the favourite query, while scrolling, the sort
 * toggle and the group grid drive later loads. Tapping an episode turns resList into PlayModel
 * entries for MusicPlayManager, or, for a book that needs a subscription the user lacks, opens an
 * SMS-verified subscribe dialog instead. Most methods first call PatchProxy.proxy with
 * changeQuickRedirect and return its result instead of running their body when it reports the call
 * as supported.
 */
package com.telmerex.imusic.o2ting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.playlist.PlayListHead;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.o2ting.cmd.CmdGetBookDetail;
import com.telmerex.net.NetConfig;
import com.telmerex.imusic.o2ting.cmd.CmdO2GetAudioList;
import com.telmerex.imusic.o2ting.element.AudioModel;
import com.telmerex.imusic.o2ting.element.BookDetail;
import com.telmerex.imusic.o2ting.search.BooksAlbumInfoFragment;
import com.telmerex.imusic.o2ting.util.AES128Cryptor;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.URLEncoderURI;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.NoTouchableListView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdAddShowFav;
import com.telmerex.net.imusic.CmdCooperateIsSubscribe;
import com.telmerex.net.imusic.CmdCooperateSubscribeSsoemp;
import com.telmerex.net.imusic.CmdGetSmsVerifycodeSsoemp;
import com.telmerex.net.imusic.CmdJudgeShowFav;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import it.carlom.stikkyheader.core.StikkyHeaderBuilder;
import it.carlom.stikkyheader.core.StikkyHeaderListView;
import it.carlom.stikkyheader.core.animator.AnimatorBuilder;
import it.carlom.stikkyheader.core.animator.HeaderStikkyAnimator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that uiHandler, built with this object in createView, routes
 * messages 12 to 16 to handleMessage on the looper of the thread that ran createView.
 */
public class O2tingActivity_PlayList extends PlaylistBuild implements Handler.Callback {
    /**
     * The redirect object passed to every PatchProxy.proxy call of the outer class; nothing in
     * this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built in populateListView over the same list object as resList and set to null in onDestroy,
     * which is why each use checks it for null first.
     */
    private MusicAdapter mAdapter;
    private View mView;
    LinearLayout relpublishdate;
    LinearLayout lintotal;
    LinearLayout linchoose;
    RelativeLayout linope;
    /**
     * Both are set to GONE, here in onPlayAndBactLayout and again in createView.
     */
    private ImageView batchSelect, downloadAll;
    private TextView reverseAll;
    /**
     * Set each time onFinished builds the subscribe dialog; the confirm, Enter-key and countdown
     * handlers read these fields, so they act on the views of the most recently built dialog.
     */
    private EditText editSmsCodeInput;
    private Button dialog_single_btnOk;
    /**
     * Group-picker grid, inflated afresh by initCountsView after each list response and attached
     * to playlist_selectindex_ll only when onClickSwitch opens the picker.
     */
    View groupsView;

    //批量下载音乐
    ArrayList<MySong> batchsongs;
    /**
     * Delivered by onTopInfo; createView dereferences it right after super.createView, so the base
     * class has to call onTopInfo before that point.
     */
    private PlayListHead playListHead;
    /**
     * Description view from onDescView; it shows tagNote and opens the book-info page when tapped.
     */
    TextView txtdesc;
    /**
     * 已加载的音频数量
     */
    int playindex = 0;
    /**
     * 起始页码，用于计算序号
     */
    private int mBeginPage = 0;
    /**
     * Read from the "resid" argument in createView.
     */
    int resId = 0;

    /**
     * One-based page of 50 episodes used by the ascending and descending range formulas. onBottom
     * increments it, the sort toggle and GetO2BooksDataByPage reset it to 1, and a response that
     * completes the list steps it back by one when it is above 1.
     */
    int page = 1;
    /**
     * Set when resList holds as many episodes as the server's total, after which onBottom stops
     * requesting pages; cleared by the sort toggle and by GetO2BooksDataByPage.
     */
    boolean isend = false;
    /**
     * True while a list request is pending, so onBottom does not send a second one; each loader's
     * response and error handlers set it back to false.
     */
    boolean isloading = false;
    /**
     * Only ever set to true, so the "no more" toast appears at most once for the fragment's life.
     */
    boolean isNoMoreMusic = false;
    boolean isFromMine = false;
    int mLastY;
    /**
     * The hosting activity, captured in createView; toasts, dialogs, preferences and layout
     * inflation use it.
     */
    Context m_context;
    ScrollView scrollview;
    ProgressBar loadMoreProgress = null;
    TextView loadMoreTextView = null;
    TextView songCount;
    TextView playAll;
    private TextView soundRadioCount;
    private String listencount;
    /**
     * Cast from R.id.listview in createView; the sticky header builder is attached to it.
     */
    NoTouchableListView mListView;
    Guessyoulike playlist = new Guessyoulike();
    Album album = new Album();
    boolean fromsingervie = false;
    /**
     * 是否是收藏
     */
    private boolean isFavOperation = false;
    /**
     * Copied from the "parentPath" argument into every PlayModel that AddToPlayListSoundRadio
     * builds.
     */
    private String parentPath = "";
    /**
     * Lets AddToPlayListSoundRadio turn on the list's header divider only for the first entry it
     * queues.
     */
    private boolean hasHeaderDividersEnabled = false;
    /**
     * True means ascending (Sort 0) and false descending (Sort 1). The value is also stored per
     * book in the "o2ting" preferences under "isSoundRaidoReverse" plus tagId, and GetO2BooksData
     * and MusicAdapter read that stored value rather than this field.
     */
    private boolean isSoundReverseFlag;


    /**
     * Row views cached in each row's tag by MusicAdapter.getView so that recycled rows skip the
     * findViewById calls.
     */
    public static class ViewHolder {
        public TextView txtorder;
        public TextView txtsong;
        public TextView txtsinger;
        public ImageView imgmore;
        public RelativeLayout relcon;
        View local_playing_view;
        TextView tv_song_name;
        public TextView txt_song_time, txt_play_count;
        public ImageView playlist_item_mv_img;
        public ImageView playlist_item_down_icon;
        public ImageView playlist_item_hq_img;
        public IMSimpleDraweeView mini_singer_img;
    }

    /**
     * Text of the load-more footer; creatLoadMoreView stores the default the first time it finds
     * this null.
     */
    String loadingTxt = null;
    /**
     * Turned off when a group is picked from the grid, so onBottom does not page on top of that
     * range; the sort toggle turns it back on.
     */
    boolean isCanLoadNext = true;
    /**
     * Total episode count from the latest first-load or paging response; the descending range
     * formulas, the group grid and the cell labels depend on it, and GetO2BooksDataByPage leaves
     * it unchanged.
     */
    private int booksCounts = 0;

    public O2tingActivity_PlayList() {

    }


    // 刷新歌曲播放状态
    MusicPlayManager.PlayModelChangeListener playModelChange = new MusicPlayManager.PlayModelChangeListener() {
        // Called by MusicPlayManager with the new play model; the listener is added after each
        // non-empty load and removed in onDestroy.
        @Override
        public void playModelChange(final PlayModel playModel) {
            if (PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 16477, new Class[]{PlayModel.class}, Void.TYPE).isSupported) {
                return;
            }
            // A Handler bound to the main looper, so the adapter refresh that moves the playing
            // marker runs on the UI thread whatever thread reported the change.
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16478, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        if (mAdapter != null) {
                            mAdapter.updateListData();
                        }
                        super.handleMessage(msg);
                    }
                }
            }.sendEmptyMessage(0);
        }
    };
    /**
     * These values match the case labels in handleMessage: 12 refreshes rows, 13 adds the footer,
     * 14 removes it, 15 creates it and starts the first load, 16 queries the favourite state.
     */
    protected static final int UPDATE_MUSIC_LIST = 12;
    protected static final int UI_ADD_LIST_FOOTER = 13;
    protected static final int UI_REMOVE_LIST_FOOTER = 14;
    protected static final int UI_FIRST_ADD_LIST_FOOTER = 15;
    protected static final int UI_GET_FAV = 16;

    private int totalFavSongNum = 0;
    /**
     * Episodes shown in the list, in display order; MusicAdapter holds this same list object, so
     * adding to or clearing it changes the rows as soon as the adapter is notified.
     */
    List<MySong> resList = null;
    /**
     * Play queue rebuilt from resList by playAllMusic through AddToPlayListSoundRadio.
     */
    List<PlayModel> playList = null;
    /**
     * Created in createView and set to null in onDestroy; senders check it for null before
     * posting.
     */
    Handler uiHandler = null;

    /**
     * Every case runs inside one try, so an exception from a refresh or a load is printed and the
     * handler keeps working. Returning false lets the Handler's own handleMessage run too, which
     * for the plain Handler made in createView does nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 16448, new Class[]{Message.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            switch (msg.what) {
                case 12:
                    refreshSongsView();
                    break;
                case 13:
                    mListView.addFooterView(loadFirstView);
                    refreshSongsView();
                    break;
                case 14:
                    mListView.removeFooterView(loadFirstView);
                    refreshSongsView();
                    break;
                // Case 15 is where loadFirstView is first created; cases 13 and 14, the loaders'
                // handlers, the sort toggle and GetO2BooksDataByPage all add or remove this
                // instance.
                case 15:
                    loadFirstView = creatLoadMoreView(null, true);
                    mListView.addFooterView(loadFirstView);
                    refreshSongsView();
                    // Raised before the request so onBottom cannot start a paging load while the
                    // first one is pending.
                    isloading = true;
                    try {
                        GetO2BooksDataFirstLoad(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 16:
                    getIsFav();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Forwards data changes to uiHandler as message 12 so the row refresh runs on the handler's
     * looper; onDestroy removes it before setting uiHandler to null.
     */
    private MusicInfoManager.MusicDataChangeListener musicDataChangeListener = new MusicInfoManager.MusicDataChangeListener() {
        @Override
        public void musicDataChange() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16479, new Class[0], Void.TYPE).isSupported) {
                uiHandler.sendEmptyMessage(UPDATE_MUSIC_LIST);
            }
        }
    };

    private View loadFirstView;

    /**
     * Rereads the player's current model and redraws the rows through updateListData; does nothing
     * once onDestroy has dropped the adapter.
     */
    private void refreshSongsView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16446, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (mAdapter != null) {
                mAdapter.updateListData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from EventBus, pairing with the register call at the end of createView.
     */
    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16455, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs the superclass teardown first, then detaches both listeners before dropping the handler
     * and adapter; clearing resList also empties the list the adapter showed, since both refer to
     * one list.
     */
    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16456, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            try {
                if (playModelChange != null) {
                    MusicPlayManager.getInstance(getActivity()).removePlayModelChangeListener(playModelChange);
                }
                if (musicDataChangeListener != null) {
                    MusicInfoManager.removeMusicDataChangeListeners(musicDataChangeListener);
                }
                if (uiHandler != null) {
                    uiHandler = null;
                }
                if (mAdapter != null) {
                    mAdapter = null;
                }
                if (resList != null) {
                    resList.clear();
                    resList = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16452, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
    }

    /**
     * Header animator for the sticky header: the block with id header_gedan_layout moves with
     * vertical parallax as the list scrolls.
     */
    private class ParallaxStikkyAnimator extends HeaderStikkyAnimator {
        public static ChangeQuickRedirect changeQuickRedirect;

        ParallaxStikkyAnimator() {
        }

        @Override
        public AnimatorBuilder getAnimatorBuilder() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16522, new Class[0], AnimatorBuilder.class);
            if (result.isSupported) {
                return (AnimatorBuilder) result.result;
            }
            View headerImage = getHeader().findViewById(R.id.header_gedan_layout);
            return AnimatorBuilder.create().applyVerticalParallax(headerImage);
        }
    }

    /**
     * Plays the loaded list starting from mySong. An empty resList shows a toast and plays
     * nothing; a non-empty one rebuilds playList from every episode and sets the playing flag; a
     * null resList skips the rebuild and plays whatever playList already holds. Book metadata goes
     * into each entry's jsonRes before the queue is saved and handed to the player.
     */
    public void playAllMusic(MySong mySong) {
        if (!PatchProxy.proxy(new Object[]{mySong}, this, changeQuickRedirect, false, 16447, new Class[]{MySong.class}, Void.TYPE).isSupported) {
            try {
                if (resList != null && resList.size() == 0) {
                    AppUtils.showToast(m_context, "没有可播放的歌曲");
                    return;
                }
                if (resList != null && resList.size() > 0) {
                    //先清空播放列表再重新添加
                    if (!(playList == null || playList.size() <= 0)) {
                        playList.clear();
                    }
                    // Each episode is forced to resType 82 and radio flag "1" before
                    // AddToPlayListSoundRadio appends its PlayModel; a failure on one episode is
                    // printed and the rest are still queued.
                    for (MySong musicInfo : resList) {
                        musicInfo.resType = 82;
                        musicInfo.isRadioSong = "1";
                        try {
                            AddToPlayListSoundRadio(musicInfo, tagPicUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // With mySong null the first entry is flagged; otherwise only the entry whose
                    // resID equals mySong.resId is flagged, and when none matches no entry is.
                    if (mySong == null) {
                        // 未指定歌曲时标记第一首为播放中
                        playList.get(0).isPlaying = true;
                    } else {
                        for (PlayModel popupWindow : playList) {
                            popupWindow.isPlaying = popupWindow.resID == mySong.resId;
                        }
                    }
                }
                // The player gets a separate list object holding the same PlayModel entries, so a
                // later playList.clear() does not empty what the player was given.
                List<PlayModel> finalPlayList = new ArrayList<>();
                if (playList != null && playList.size() > 0) {
                    finalPlayList.addAll(playList);
                }
                // One JSON string is attached to every entry. listencount is parsed to an int, so
                // "1280" becomes 1280, and itemCount is tagQuantity parsed; both become 0 when
                // listencount is empty, and a non-numeric value throws into the outer catch before
                // anything plays.
                JSONObject object = new JSONObject();
                object.put("tagPicUrl", tagPicUrl);
                object.put("tagName", tagName);
                object.put("tagNote", tagNote);
                object.put("listencount", TextUtils.isEmpty(listencount) ? 0 : Integer.parseInt(listencount));
                object.put("itemCount", TextUtils.isEmpty(listencount) ? 0 : Integer.parseInt(tagQuantity));
                object.put("booksAuthor", booksAuthor);
                object.put("booksAnuoncer", booksAnuoncer);
                object.put("tagId", tagId);

                for (PlayModel playModel : finalPlayList) {
                    playModel.jsonRes = object.toString();
                }

                // The model is saved through MusicPlayManager before the last-player type is
                // recorded and playback starts.
                MusicPlayManager.getInstance(getActivity()).savePlayModel(getActivity());
                // Episodes from the loaders always carry resType 82, so a tapped episode records
                // last-player 12; a null mySong records 100.
                if (mySong != null && mySong.resType == 82) {
                    AppUtils.setLastPlayer(m_context, 12);
                } else {
                    AppUtils.setLastPlayer(m_context, 100);
                }
                MusicPlayManager.getInstance(getActivity()).play(finalPlayList);
                // Reports the first entry's resID, the source name and "_0", joined by
                // underscores, as the "activity_source_online" analytics event.
                CountlyAgent.onEvent(getActivity(), "activity_source_online", playList.get(0).resID + "_" + "氧气听书" + "_0");
                Umeng.position = 0;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Order matters: the arguments are read and m_context and uiHandler set before
     * super.createView, whose callbacks fill playListHead, txtdesc and the header controls that
     * the later lines dereference. The list, sticky header and adapter are wired next, and only
     * then are the first load and the favourite query posted, so both run after this method has
     * returned the view.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 16451, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Fresh lists for each view creation; populateListView then hands resList to the adapter.
        resList = new ArrayList<>();
        playList = new ArrayList<>();
        m_context = getActivity();
        uiHandler = new Handler(this);
        // getArguments() is dereferenced without a check, so the fragment needs an argument
        // Bundle; the "tagid" entry read later drives every request.
        resId = getArguments().getInt("resid");
        parentPath = getArguments().getString("parentPath");
        fromsingervie = getArguments().getBoolean("fromsinger", false);
        isFromMine = getArguments().getBoolean("fromMine", false);
        // super.createView builds the layout and delivers the header views through onTopInfo,
        // onDescView and onPlayAndBactLayout.
        mView = super.createView(inflater, container, savedInstanceState);
        mListView = (NoTouchableListView) mView.findViewById(R.id.listview);
        // Turns off over-scroll effects on the list through reflection; see disableScrollMode.
        disableScrollMode(mListView);
        // The header may collapse to twice the status_bar_height dimension, plus the device's
        // status bar height on KitKat and later; a 25 px dimension and a 24 px bar give 74 px.
        int maxHeaderHeight = (int) getResources().getDimension(R.dimen.status_bar_height) * 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            maxHeaderHeight += AppUtils.getStatusBarHeight(m_context);
        }
        // Attaches the R.id.header block of mView to the list, animates it with
        // ParallaxStikkyAnimator and sets its minimum height; the border listener drives paging.
        StikkyHeaderBuilder.stickTo(mListView).setHeader(R.id.header, mView).animator(new ParallaxStikkyAnimator()).minHeightHeader(maxHeaderHeight).build().setOnBorderListener(new StikkyHeaderListView.OnBorderListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTop() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16501, new Class[0], Void.TYPE).isSupported) {
                    Log.d("onTop", "onTop is ok");
                }
            }

            // Reached when the list is scrolled to its end; a next page is requested only if
            // paging is allowed, no load is pending and the device is online.
            @Override
            public void onBottom() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16502, new Class[0], Void.TYPE).isSupported) {
                    try {
                        if (isCanLoadNext && !isloading && NetworkUtil.isNetworkConnectivity(m_context)) {
                            if (!isend) {
                                // A next page is asked for only once the list holds at least one
                                // full page of 50; with 50 rows page goes from 1 to 2 and
                                // initData(true) requests the next range in the stored order.
                                if (resList.size() >= 50) {
                                    if (uiHandler != null) {
                                        uiHandler.sendEmptyMessage(UI_ADD_LIST_FOOTER);
                                    }
                                    // page is advanced before initData so GetO2BooksData computes
                                    // the range of the new page.
                                    page++;
                                    initData(true);
                                }
                            } else if (!isNoMoreMusic) {
                                AppUtils.showToast(m_context, "没有更多了");
                                isNoMoreMusic = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Transparent selector, so tapped rows show no highlight.
        mListView.setSelector(new ColorDrawable(0));
        // The night skin gets a divider in the skin's line colour; other skins keep the default
        // divider.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            mListView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));
        }

        // Header and footer dividers start off; AddToPlayListSoundRadio turns the header divider
        // on when the first episode is queued.
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        // 隐藏头部模块
        playListHead.userPhoto.setVisibility(View.GONE);
        playListHead.userName.setVisibility(View.GONE);
        playListHead.tagTitle.setVisibility(View.VISIBLE);

        // 显示排列
        playAll.setVisibility(View.GONE);
        // songCount is made INVISIBLE rather than GONE, so it keeps its space, while
        // soundRadioCount shows the episode total.
        songCount.setVisibility(View.INVISIBLE);
        soundRadioCount.setVisibility(View.VISIBLE);
        batchSelect.setVisibility(View.GONE);
        downloadAll.setVisibility(View.GONE);
        reverseAll.setVisibility(View.VISIBLE);
        // select_page_imb opens the group picker; reverseAll shows the current sort icon.
        select_page_imb.setVisibility(View.VISIBLE);
        select_page_imb.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16503, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Clicks pass while no switch is under way (isCanClick) and always once the first
                // load has answered, because firsLoad then stays true.
                if (isCanClick || firsLoad) {
                    onClickSwitch();
                }

            }
        });
        // Paired with the removal in onDestroy.
        MusicInfoManager.addMusicDataChangeListeners(musicDataChangeListener);

        populateListView();
        if (uiHandler != null) {
            // Posted with delays, so case 15 (footer and first load) and then case 16 (favourite
            // query, at 150 ms) run on later handler turns, after createView has returned.
            uiHandler.sendEmptyMessageDelayed(UI_FIRST_ADD_LIST_FOOTER, 100);
        }
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(UI_GET_FAV, 150);
        }
        // Registers for O2XimalayaFmFavEvent delivery to onEventMainThread; onDestroyView
        // unregisters.
        EventBus.getDefault().register(this);
        return mView;
    }

    /**
     * Binds the adapter to resList and installs the row-tap handler.
     */
    private void populateListView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16469, new Class[0], Void.TYPE).isSupported) {
            mAdapter = new MusicAdapter(getActivity(), resList);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 16480, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                        // The adapter index is taken as position minus one; a tap at position 0
                        // gives getItem(-1), which returns null, so nothing happens.
                        MySong mySong = (MySong) mAdapter.getItem(position - 1);
                        // Episodes with listen_subscribe_tag 1 only show a notice that preview is
                        // not offered; others go through playAllOxygenBooks, which may open the
                        // subscribe flow instead of playing.
                        if (mySong != null) {
                            // 判断第三方资源是否试听
                            if (mySong.listen_subscribe_tag == 1) {
                                AppUtils.showToast(O2tingActivity_PlayList.this.m_context, "属于第三方版权音频，暂时不提供试听");
                            } else {
                                playAllOxygenBooks(mySong);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Set when the first-load response arrives and never cleared; it lets select_page_imb open the
     * grid even while a switch is under way.
     */
    boolean firsLoad = false;

    /**
     * Loads the first page of a book, always ascending. With flag false it also reads the book
     * fields from the arguments and fills the header; with either value it stores ascending as
     * this book's preference, so paging through GetO2BooksData continues ascending. handleMessage
     * case 15 calls it with false.
     */
    public void GetO2BooksDataFirstLoad(boolean flag) {
        if (!PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16458, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            if (!flag) {
                tagId = getArguments().getString("tagid");
                tagName = getArguments().getString("tagname");
                String tagType = getArguments().getString("tagtype");
                tagQuantity = getArguments().getString("quantity");
                tagNote = getArguments().getString("tagnote");
                booksAuthor = getArguments().getString("author");
                booksAnuoncer = getArguments().getString("booksAnuoncer");
                tagPicUrl = getArguments().getString("pic");
                listencount = getArguments().getString("listencount");
                o2tingTagUserId = getArguments().getInt("tagUserId");

                // An empty note triggers a book-detail request that fills tagNote, and author or
                // announcer when those are empty, once the answer arrives.
                if (TextUtils.isEmpty(tagNote)) {
                    getBookDetails();
                }

                // 判断是否需要订购氧气听书
                if (o2tingTagUserId == needSubscribeTagUserId && !TextUtils.isEmpty(oxygenBookProductId)) {
                    // The subscription state is fetched only for books whose tagUserId equals
                    // needSubscribeTagUserId (4) and only when a product id is set; for other
                    // books playAllOxygenBooks does not look at isSubscribeOxygenBooks.
                    isCooperateSubscribeVip(oxygenBookProductId);
                }

                // Title, listen count and note are shown, and both the note and the top banner
                // open the book-info page.
                setTitle(tagName);
                playListHead.listenCount.setText(listencount);
                txtdesc.setText(tagNote);
                txtdesc.setOnClickListener(oclBooks);
                playListHead.topBg.setOnClickListener(oclBooks);
                // A cover value that is not an http URL is left as it is and no image is loaded.
                if (URLUtils.isHttpUrl(this.tagPicUrl)) {
                    try {
                        // The sid suffix from AppUtils is appended to tagPicUrl itself, so the
                        // play queue and the book-info page later use the suffixed URL; the same
                        // URL fills the top banner and the header background.
                        this.tagPicUrl = this.tagPicUrl + AppUtils.addUrlDomainProxySid(this.tagPicUrl);
                        ImageLoaderUtils.load(this, playListHead.topBg, this.tagPicUrl);

                        ImageLoaderUtils.load(this, playListHead.topBackgroundImg, tagPicUrl, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(tagType)) {
                    playListHead.tagTitle.setTags(tagType);
                }
                // An empty quantity argument leaves the total blank until the response supplies
                // it.
                if (!TextUtils.isEmpty(tagQuantity)) {
                    this.soundRadioCount.setText("共" + tagQuantity + "期");
                }
                // 首次加载固定为正序
                isSoundReverseFlag = true;
                // The up icon marks ascending order.
                Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.playlist_reverse_up);
                reverseAll.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            // tagId starts as "" but becomes null when the "tagid" argument is missing, and then
            // no request is sent.
            if (tagId != null) {

                SharedPreferences settings = m_context.getSharedPreferences("o2ting", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                // Stored before the request so the MusicAdapter numbering and later GetO2BooksData
                // calls read ascending for this book.
                editor.putBoolean("isSoundRaidoReverse" + tagId, true);
                editor.commit();
                isSoundReverseFlag = true;
                //排列方式 asc（正序）
                tagSoundOrder = "asc";
                Sort = 0;
                CmdO2GetAudioList cmdO2GetAudioList = new CmdO2GetAudioList();

                try {
                    // A non-numeric tagId is printed and the request goes out with bookid left
                    // unset.
                    cmdO2GetAudioList.request.bookid = Integer.parseInt(tagId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Ascending range for page n runs from 1 + 50*(n-1) to 50*n: page 1 asks 1 to 50
                // and page 2 asks 51 to 100.
                cmdO2GetAudioList.request.FromIndex = fromPage + toPage * (page - 1);
                cmdO2GetAudioList.request.ToIndex = toPage * (page);

                System.out.println("Sort:" + Sort);
                System.out.println("FromIndex:" + cmdO2GetAudioList.request.FromIndex);
                System.out.println("ToIndex:" + cmdO2GetAudioList.request.ToIndex);
                cmdO2GetAudioList.request.Sort = Sort;

                // Both handler methods clear isloading and remove the footer; only networkEnd
                // touches the list.
                NetworkManager.getInstance().connectorO2ting(getActivity(), 0, cmdO2GetAudioList,
                        new QuietHandler(getActivity()) {
                            @Override
                            public void networkError(Object caller, String resCode, String resInfo) {
                                if (!PatchProxy.proxy(new Object[]{caller, resCode, resInfo}, this, changeQuickRedirect, false, 16507, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                    super.networkError(caller, resCode, resInfo);
                                    // Calls QuietHandler's own error handling first, then leaves
                                    // resList as it was.
                                    isloading = false;
                                    mListView.removeFooterView(loadFirstView);
                                }
                            }

                            @Override
                            public void networkEnd(Object caller) {
                                if (!PatchProxy.proxy(new Object[]{caller}, this, changeQuickRedirect, false, 16508, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                    isloading = false;
                                    // Set even when the response is empty, which unlocks the
                                    // group-picker button for good.
                                    firsLoad = true;
                                    // As in GetO2BooksData, a missing book leaves the list null.
                                    List<AudioModel> M_audio_list = ((CmdO2GetAudioList) caller).response.book == null ? null
                                            : ((CmdO2GetAudioList) caller).response.book.getAudio();
                                    int Count = 0;
                                    try {
                                        // With a null book this call throws inside the try, so
                                        // Count stays 0 and neither the total text nor the grid is
                                        // updated.
                                        Count = ((CmdO2GetAudioList) caller).response.book.getCount();
                                        soundRadioCount.setText("共" + Count + "期");
                                        booksCounts = Count;
                                        // Rebuilds the group grid from this total.
                                        initCountsView(Count);
                                        // Only a non-empty page overwrites tagQuantity, so an
                                        // empty answer keeps the argument value.
                                        if (M_audio_list != null && M_audio_list.size() > 0) {
                                            // tagQuantity holds the total reported by the server.
                                            // That value is what the play JSON and the favourite
                                            // request report as the item count.
                                            tagQuantity = "" + Count;
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }

                                    ArrayList<MySong> songs = null;
                                    try {
                                        // A non-numeric tagId throws here and leaves songs null,
                                        // so the list stays as it was.
                                        songs = DataConverter.booksToSong(M_audio_list, Integer.parseInt(tagId), booksAuthor);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    if (songs != null && songs.size() > 0) {

                                        // Each converted episode is tagged as resType 82 with
                                        // radio flag "1" and appended to resList, starting a fresh
                                        // list if resList is null; playindex counts every episode
                                        // appended.
                                        for (MySong musicInfo : songs) {
                                            musicInfo.resId = musicInfo.resId;
                                            musicInfo.resType = 82;
                                            musicInfo.isRadioSong = "1";
                                            if (resList != null) {
                                                resList.add(musicInfo);
                                            } else {
                                                resList = new ArrayList<MySong>();
                                                resList.add(musicInfo);
                                            }
                                            playindex += 1;
                                        }

                                        // The play-change listener is added after each non-empty
                                        // page.
                                        if (playModelChange != null) {
                                            MusicPlayManager.getInstance(getActivity()).addPlayModelChangeListener(playModelChange);
                                        }
                                        // Also gathers the page into batchsongs.
                                        SetSongList(songs);
                                    }

                                    // setData receives the list the adapter already holds and then
                                    // refreshes the rows and the playing marker.
                                    if (mAdapter != null && resList != null && resList.size() > 0) {
                                        mAdapter.setData(resList);
                                        mAdapter.updateListData();
                                    }

                                    // The list is complete when its size reaches the server total:
                                    // with 120 episodes the third ascending page brings resList to
                                    // 120, isend becomes true and page goes back from 3 to 2.
                                    if (resList != null && resList.size() == Count) {
                                        isend = true;
                                        if (page > 1)
                                            page--;
                                    }
                                    // The footer is removed and the rows refreshed even when the
                                    // response was empty and setData was skipped.
                                    mListView.removeFooterView(loadFirstView);
                                    refreshSongsView();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Loads one page in the order stored for this book and appends it to resList. With flag false
     * it first reads the book fields from the arguments and fills the header and sort icon;
     * initData passes true, so the paging and sort-toggle paths only send the request. Unlike
     * GetO2BooksDataFirstLoad it neither changes the stored order nor sets firsLoad.
     */
    public void GetO2BooksData(boolean flag) {
        if (!PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16457, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            if (!flag) {
                tagId = getArguments().getString("tagid");
                tagName = getArguments().getString("tagname");
                String tagType = getArguments().getString("tagtype");
                tagQuantity = getArguments().getString("quantity");
                tagNote = getArguments().getString("tagnote");
                booksAuthor = getArguments().getString("author");
                booksAnuoncer = getArguments().getString("booksAnuoncer");
                tagPicUrl = getArguments().getString("pic");
                String listenCount = getArguments().getString("listencount");
                o2tingTagUserId = getArguments().getInt("tagUserId");

                if (TextUtils.isEmpty(tagNote)) {
                    getBookDetails();
                }

                // 判断是否需要订购氧气听书
                if (o2tingTagUserId == needSubscribeTagUserId && !TextUtils.isEmpty(oxygenBookProductId)) {
                    isCooperateSubscribeVip(oxygenBookProductId);
                }

                setTitle(tagName);
                playListHead.listenCount.setText(listenCount);
                txtdesc.setText(tagNote);
                txtdesc.setOnClickListener(oclBooks);
                playListHead.topBg.setOnClickListener(oclBooks);
                if (URLUtils.isHttpUrl(this.tagPicUrl)) {
                    try {
                        this.tagPicUrl = this.tagPicUrl + AppUtils.addUrlDomainProxySid(this.tagPicUrl);
                        ImageLoaderUtils.load(this, playListHead.topBg, this.tagPicUrl);

                        ImageLoaderUtils.load(this, playListHead.topBackgroundImg, tagPicUrl, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(tagType)) {
                    playListHead.tagTitle.setTags(tagType);
                }
                if (!TextUtils.isEmpty(tagQuantity)) {
                    this.soundRadioCount.setText("共" + tagQuantity + "期");
                }
                // 读取排列方式
                isSoundReverseFlag = m_context.getSharedPreferences("o2ting", Context.MODE_PRIVATE).getBoolean("isSoundRaidoReverse" + tagId, false);
                // A book with no stored preference reads false, meaning descending, and shows the
                // down icon.
                if (isSoundReverseFlag) {
                    Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.playlist_reverse_up);
                    reverseAll.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    Drawable drawable = SkinManager.getInstance().getDrawable(R.drawable.playlist_reverse_down);
                    reverseAll.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            }
            if (tagId != null) {

                // Read again on every call so a sort toggle made since the last load takes effect.
                isSoundReverseFlag = m_context.getSharedPreferences("o2ting", Context.MODE_PRIVATE).getBoolean("isSoundRaidoReverse" + tagId, false);
                if (isSoundReverseFlag) {
                    //排列方式 asc（正序），desc（倒序）
                    tagSoundOrder = "asc";
                    Sort = 0;
                } else {
                    tagSoundOrder = "desc";
                    Sort = 1;
                }
                CmdO2GetAudioList cmdO2GetAudioList = new CmdO2GetAudioList();

                try {
                    cmdO2GetAudioList.request.bookid = Integer.parseInt(tagId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isSoundReverseFlag) {

                    cmdO2GetAudioList.request.FromIndex = fromPage + toPage * (page - 1);
                    cmdO2GetAudioList.request.ToIndex = toPage * (page);

                } else {
//                    倒序(加载更多的数据,从最大的数据)
                    if (page == 1) {
                        // The first descending page covers the newest 50: with 120 episodes that
                        // is 70 to 120. A book shorter than 50, say 30, gives from -20, so the
                        // whole range 1 to 30 is asked instead.
                        int from = booksCounts - (toPage * page);
                        int to = booksCounts - toPage * (page - 1);
                        if (to >= 0 && from >= 0) {
                            cmdO2GetAudioList.request.FromIndex = from;
                            cmdO2GetAudioList.request.ToIndex = to;
                        } else {
                            cmdO2GetAudioList.request.FromIndex = 1;
                            cmdO2GetAudioList.request.ToIndex = booksCounts;
                        }
                    } else {
                        int from = booksCounts - (toPage * page);
                        // Later descending pages end one below the previous start. For example,
                        // page 2 with 120 episodes gives 70..119, while page 1 gave 70..120. Page
                        // 3 gives from -30, so the request starts at 1 instead.
                        int to = booksCounts - toPage * (page - 1) - 1;
                        // Once to falls to 0 or below, the whole book is asked instead: with 120
                        // episodes page 4 gives to -31 and asks 1 to 120.
                        if (to > 0) {
                            cmdO2GetAudioList.request.FromIndex = from >= 0 ? from : 1;
                            cmdO2GetAudioList.request.ToIndex = to;
                        } else {
                            cmdO2GetAudioList.request.FromIndex = 1;
                            cmdO2GetAudioList.request.ToIndex = booksCounts;
                        }
                    }
                }
                System.out.println("Sort:" + Sort);
                System.out.println("FromIndex:" + cmdO2GetAudioList.request.FromIndex);
                System.out.println("ToIndex:" + cmdO2GetAudioList.request.ToIndex);
                // Sort 0 asks the server for ascending order and Sort 1 for descending.
                cmdO2GetAudioList.request.Sort = Sort;

                NetworkManager.getInstance().connectorO2ting(getActivity(), 0, cmdO2GetAudioList,
                        new QuietHandler(getActivity()) {
                            @Override
                            public void networkError(Object caller, String resCode, String resInfo) {
                                if (!PatchProxy.proxy(new Object[]{caller, resCode, resInfo}, this, changeQuickRedirect, false, 16505, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                    super.networkError(caller, resCode, resInfo);
                                    isloading = false;
                                    mListView.removeFooterView(loadFirstView);
                                }
                            }

                            @Override
                            public void networkEnd(Object caller) {
                                if (!PatchProxy.proxy(new Object[]{caller}, this, changeQuickRedirect, false, 16506, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                    isloading = false;
                                    // A response without a book leaves M_audio_list null and Count
                                    // 0, so the total shows 0 and the grid gets no cells.
                                    List<AudioModel> M_audio_list = null;
                                    int Count = 0;
                                    if (((CmdO2GetAudioList) caller).response.book != null) {
                                        M_audio_list = ((CmdO2GetAudioList) caller).response.book
                                                .getAudio();
                                        Count = ((CmdO2GetAudioList) caller).response.book.getCount();

                                    }
                                    try {
                                        soundRadioCount.setText("共" + Count + "期");
                                        booksCounts = Count;
                                        initCountsView(Count);
                                        if (M_audio_list != null && M_audio_list.size() > 0) {
                                            tagQuantity = "" + Count;
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }

                                    ArrayList<MySong> songs = null;
                                    try {
                                        // The converter is skipped entirely when there is no list.
                                        if (M_audio_list != null) {
                                            songs = DataConverter.booksToSong(M_audio_list, Integer.parseInt(tagId), booksAuthor);
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                    if (songs != null && songs.size() > 0) {

                                        for (MySong musicInfo : songs) {
                                            musicInfo.resId = musicInfo.resId;
                                            musicInfo.resType = 82;
                                            musicInfo.isRadioSong = "1";
                                            if (resList != null) {
                                                resList.add(musicInfo);
                                            } else {
                                                resList = new ArrayList<MySong>();
                                                resList.add(musicInfo);
                                            }
                                            playindex += 1;
                                        }

                                        if (playModelChange != null) {
                                            MusicPlayManager.getInstance(getActivity()).addPlayModelChangeListener(playModelChange);
                                        }
                                        SetSongList(songs);
                                    }

                                    if (mAdapter != null && resList != null && resList.size() > 0) {
                                        mAdapter.setData(resList);
                                        mAdapter.updateListData();
                                    }

                                    // Same completion rule as in GetO2BooksDataFirstLoad.
                                    if (resList != null && resList.size() == Count) {
                                        isend = true;
                                        if (page > 1)
                                            page--;
                                    }
                                    mListView.removeFooterView(loadFirstView);
                                    refreshSongsView();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Builds the group grid with one cell per block of 50 and clears playlist_selectindex_ll, so a
     * grid already on screen is removed until onClickSwitch attaches the new one. Callers set
     * booksCounts to count just before calling, and the remainder test below reads booksCounts.
     */
    private void initCountsView(int count) {
        if (PatchProxy.proxy(new Object[]{new Integer(count)}, this, changeQuickRedirect, false, 16459, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The grid is inflated without a parent and kept in groupsView until onClickSwitch adds
        // it.
        groupsView = (LinearLayout) LayoutInflater.from(m_context).inflate(R.layout.counts_group_ll, null);
        GridView gridView = (GridView) groupsView.findViewById(R.id.counts_taggroup_gridview);
        CountsGroupAdapter adapter = new CountsGroupAdapter(m_context);
        // 每50条为一组
        int groupCount = count / 50;
        // 120 episodes give 2 whole groups and a remainder of 20, so 3 cells; 100 gives exactly 2.
        if (booksCounts - groupCount * 50 > 0) {
            groupCount++;
        }
        for (int index = 0; index < groupCount; index++) {
            adapter.add(index);
        }
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 16509, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Offline taps only show a toast and leave the grid open.
                if (!com.telmerex.globalLibrary.util.NetworkUtil.isNetworkConnectivity(getActivity())) {
                    com.telmerex.imusic.controller.diy.utils.AppUtils.showToast(getActivity(), "请检测网络连接！");
                } else {
                    // The grid is the visible view here, so onClickSwitch hides it and shows the
                    // list again.
                    onClickSwitch();
                    // page takes the cell position, then GetO2BooksDataByPage resets it to 1
                    // whenever resList exists.
                    page = position;
                    // Scroll paging stays off while a picked range is shown; the sort toggle
                    // re-enables it.
                    isCanLoadNext = false;
                    // A picked range is always ascending, and that choice is stored for the book
                    // so the up icon matches.
                    isSoundReverseFlag = true;
                    SharedPreferences.Editor editor = m_context.getSharedPreferences("o2ting", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("isSoundRaidoReverse" + tagId, true);
                    editor.commit();
                    Drawable drawable = m_context.getResources().getDrawable(R.drawable.playlist_reverse_up);
                    reverseAll.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    // Cell p covers 50p+1 to 50(p+1), with the last cell cut at booksCounts. For
                    // 120 episodes cell 0 asks 1 to 50, cell 1 (20 left after it) asks 51 to 100,
                    // and cell 2 (-30 left) asks 101 to 120.
                    if (booksCounts - (position + 1) * 50 >= 50) {
                        GetO2BooksDataByPage(position * 50 + 1, (position + 1) * 50);
                    } else if (booksCounts - (position + 1) * 50 < 50) {
                        Log.d("position", "position:" + (booksCounts - (position + 1) * 50));
                        if (booksCounts - (position + 1) * 50 > 0) {
                            GetO2BooksDataByPage(position * 50 + 1, (position + 1) * 50);
                        } else {
                            int fromIndex = position * 50;
                            GetO2BooksDataByPage(position * 50 + 1, booksCounts);
                        }
                    }
                }
            }
        });
        playlist_selectindex_ll.removeAllViews();
    }

    /**
     * Fetches the book's details and fills tagNote, plus author and announcer when they are still
     * empty, then shows the note. A non-numeric tagId throws into the catch and nothing is sent;
     * network errors are left to QuietHandler's own handling.
     */
    private void getBookDetails() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16460, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            CmdGetBookDetail cmdGetBookDetail = new CmdGetBookDetail();
            cmdGetBookDetail.request.BookID = Integer.parseInt(tagId);
            cmdGetBookDetail.request.PageIndex = 1;
            // Only the book-level fields of the answer are read, whatever page size is sent.
            cmdGetBookDetail.request.PageSize = 100;
            NetworkManager.getInstance().connectorO2ting(getActivity(), 0, cmdGetBookDetail, new QuietHandler(getActivity()) {
                @Override
                public void networkEnd(Object caller) {
                    if (!PatchProxy.proxy(new Object[]{caller}, this, changeQuickRedirect, false, 16510, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        BookDetail bookDetail = ((CmdGetBookDetail) caller).response.bookDetail;
                        tagNote = bookDetail.brief;
                        if (TextUtils.isEmpty(booksAuthor)) {
                            booksAuthor = bookDetail.authorName;
                        }
                        if (TextUtils.isEmpty(booksAnuoncer)) {
                            booksAnuoncer = bookDetail.announcerName;
                        }
                        txtdesc.setText(tagNote);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the book-info page with the title, announcer (under albumTags), note, cover and
     * author.
     */
    View.OnClickListener oclBooks = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16504, new Class[]{View.class}, Void.TYPE).isSupported) {
                BooksAlbumInfoFragment albumInfoFragment = new BooksAlbumInfoFragment();
                Bundle bd = new Bundle();
                bd.putString("albumTitle", tagName);
                bd.putString("albumTags", booksAnuoncer);
                bd.putString("albumIntro", tagNote);
                bd.putString("albumCoverUrl", tagPicUrl);
                bd.putString("albumNickname", booksAuthor);
                // m_context has to be a BaseActivity for this cast; the page is shown through its
                // addFragment.
                albumInfoFragment.setArguments(bd);
                ((BaseActivity) m_context).addFragment(albumInfoFragment);
            }
        }
    };

    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    /**
     * Gathers every loaded page into batchsongs; the first page's list object becomes batchsongs
     * itself and later pages are appended to it.
     */
    void SetSongList(ArrayList<MySong> songs) {
        if (!PatchProxy.proxy(new Object[]{songs}, this, changeQuickRedirect, false, 16450, new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            if (songs != null) {
                if (batchsongs != null) {
                    batchsongs.addAll(songs);
                } else {
                    batchsongs = songs;
                }
            }
        }
    }

    /**
     * onBottom and the sort toggle call this with isMore true, so only the request part of
     * GetO2BooksData runs.
     */
    void initData(boolean isMore) {
        if (!PatchProxy.proxy(new Object[]{new Byte(isMore ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16449, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            isloading = true;
            try {
                GetO2BooksData(isMore);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Book note for the description, filled from the arguments or the detail request and copied
     * into each queued PlayModel's album.
     */
    private String tagNote = "";
    /**
     * 作者名称
     */
    private String booksAuthor = "";
    /**
     * 主播名称
     */
    private String booksAnuoncer = "";

    /**
     * Book title, shown as the page title and sent with the favourite request.
     */
    private String tagName = "";
    /**
     * Cover URL; after the first load it carries the appended sid suffix.
     */
    private String tagPicUrl = "";
    /**
     * Episode total as text, from the arguments and then the server; shown in the header, and
     * parsed for itemCount in the play JSON and the favourite request.
     */
    private String tagQuantity = "";
    /**
     * Book id as text: parsed to int for list and detail requests and to long for the favourite
     * query.
     */
    private String tagId = "";
    private String tagSoundOrder = "desc";
    /**
     * Stays -1 until the arguments are read; compared with needSubscribeTagUserId to decide
     * whether playback needs a subscription.
     */
    private int o2tingTagUserId = -1;

    /**
     * Converts one episode into a PlayModel of type 82 and appends it to playList. The cover
     * passed in is used as singer picture, album picture and the only picture-list entry;
     * musicType is 1 when a local download with the same song and singer name exists; the stream
     * URL is rebuilt from the first quality entry when there is one.
     */
    void AddToPlayListSoundRadio(MySong musicInfo, String song_pic) {
        if (!PatchProxy.proxy(new Object[]{musicInfo, song_pic}, this, changeQuickRedirect, false, 16461, new Class[]{MySong.class, String.class}, Void.TYPE).isSupported) {
            PlayModel playbean = new PlayModel();
            playbean.resID = musicInfo.resId;
            playbean.parentId = musicInfo.parentId;
            playbean.type = 82;

            Flag flag = new Flag();
            flag.mvFlag = musicInfo.mv_tag;
            flag.hqFlag = musicInfo.hq_tag;
            flag.sqFlag = musicInfo.sq_tag;
            flag.surpassFlag = musicInfo.surpass_tag;

            try {
                // "1" gives flag 1 and null gives 0; a non-numeric value is printed and the flag
                // keeps its default.
                flag.soundRaidoFlag = musicInfo.isRadioSong != null ? Integer.parseInt(musicInfo.isRadioSong) : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The flags are stored as JSON text.
            playbean.flag = flag.toJSON(null).toString();
            playbean.musicName = musicInfo.song_name;
            playbean.songerName = musicInfo.singer_name;
            playbean.parentPath = parentPath;
            playbean.singerPic = song_pic;
            playbean.albumPic = song_pic;
            playbean.picInfos.add(song_pic);
            playbean.musicType = DownloadManager.getInstance().isDoenload(m_context, musicInfo.song_name, musicInfo.singer_name) ? 1 : 0;
            if (musicInfo.m_qqlist != null) {
                //更新url
                if (musicInfo.m_qqlist.size() > 0) {
                    String url = "";
                    try {
                        url = AES128Cryptor.decrypt(AES128Cryptor.decode(musicInfo.m_qqlist.get(0).url), AES128Cryptor.WAP_ENCRYPT_KEY);
                        url = url.replace("http://", "").replace("https://", "");
                        // host runs up to and including the first slash.
                        String host = url.substring(0, url.indexOf("/") + 1);
                        url = url.replace(host, host.replace(".", "_"));
                        url = url + AppUtils.addUrlDomainProxySid(url);
                        // The rewritten path is URL-encoded as UTF-8 before being appended to the
                        // prefix on the audio-book host (the "o2tingHttpUrl" setting, as the
                        // audio-book commands use it).
                        playbean.musicUrl = NetConfig.getStringConfig("o2tingHttpUrl", "http://audiobooks.example") + "/order/sdmain-" + URLEncoderURI.encode(url, "UTF-8");
                    } catch (Exception e) {
                        // If any step throws, the URL is built from whatever url holds at that
                        // point, without encoding.
                        playbean.musicUrl = NetConfig.getStringConfig("o2tingHttpUrl", "http://audiobooks.example") + "/order/sdmain-" + url;
                        e.printStackTrace();
                    }
                }
            }
            // Each queued episode carries the book note as its album text.
            playbean.album = tagNote;
            playbean.isPlaying = false;
            playList.add(playbean);
            // The header divider is turned on with the first queued entry only.
            if (!hasHeaderDividersEnabled) {
                hasHeaderDividersEnabled = true;
                mListView.setHeaderDividersEnabled(true);
            }
        }
    }

    /**
     * Percent-encodes s with Uri.encode, leaving letters, digits, Uri.encode's own unreserved
     * marks and the characters in the allow string (such as / : ? & = , and %) as they are; "a
     * b/c?d=e" becomes "a%20b/c?d=e".
     */
    public static String encodeUrl(String s) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s}, null, changeQuickRedirect, true, 16462, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return Uri.encode(s, "-![.:/,%?&=]");
    }

    /**
     * 仅支持ASCⅡ UTF格式,汉字转为％开头十六进制
     */
    public static String toUtf8String(String s) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{s}, null, changeQuickRedirect, true, 16463, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuffer sb = new StringBuffer();
        int toHex;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Characters up to 255 are copied unchanged; anything above is written as its UTF-8
            // bytes in %XX form, so "中" becomes "%E4%B8%AD".
            if (c >= 0 && c <= 255) {
                sb.append(c);
            } else {
                byte[] b;
                try {
                    b = String.valueOf(c).getBytes("utf-8");
                } catch (Exception ex) {
                    System.out.println(ex);
                    // If the encoding step fails the character is dropped.
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    // Java bytes are signed, so 0xE4 reads as -28 and 256 is added to get 228.
                    // Every byte of a multi-byte UTF-8 sequence is at least 0x80, so each prints
                    // as two hex digits.
                    int k = b[j];
                    if (k < 0)
                        toHex = 256 + k;
                    else
                        toHex = k;
                    sb.append("%" + Integer.toHexString(toHex).toUpperCase());
                }
            }
        }
        return sb.toString();
    }

    /**
     * 创建一个加载更多布局
     *
     * @param errorMsg
     * @param isLoading
     * @return
     */
    @SuppressLint("InflateParams")
    public View creatLoadMoreView(String errorMsg, boolean isLoading) {
        // Inflates a new footer row on each call and points loadMoreProgress and loadMoreTextView
        // at its views, so those fields always refer to the latest footer. With isLoading false a
        // visible bar is hidden; in every other case a hidden bar is made visible.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{errorMsg, new Byte(isLoading ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16464, new Class[]{String.class, Boolean.TYPE}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        LinearLayout lv = (LinearLayout) LayoutInflater.from(m_context).
                inflate(R.layout.list_load_more_view, null);

        View tmplv = lv.findViewById(R.id.list_load_more_progress);
        if (tmplv != null) {
            loadMoreProgress = (ProgressBar) tmplv;
            if (isLoading == false && loadMoreProgress.getVisibility() == View.VISIBLE) {
                loadMoreProgress.setVisibility(View.GONE);
            } else if (loadMoreProgress.getVisibility() == View.GONE) {
                loadMoreProgress.setVisibility(View.VISIBLE);
            }
        }
        tmplv = lv.findViewById(R.id.list_load_more_txt);
        if (tmplv != null) {
            loadMoreTextView = (TextView) tmplv;
            // Text already set in loadingTxt is kept; the default is stored on first use.
            if (this.loadingTxt != null) {
                loadMoreTextView.setText(this.loadingTxt);
            } else {
                this.loadingTxt = "让音乐飞一会儿";
                loadMoreTextView.setText(this.loadingTxt);
            }
        }

        return lv;
    }

    // 头部按钮点击
    @Override
    public void onClickListener(View itemView, int position) {
        if (PatchProxy.proxy(new Object[]{itemView, new Integer(position)}, this, changeQuickRedirect, false, 16465, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Header button positions: 22 toggles the favourite, 27 flips the sort order and reloads,
        // 30 scrolls back to the top.
        switch (position) {
            // 收藏
            case 22:
                try {
                    onLineFav();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // 是否按照正序排列
            case 27:
                try {
                    View listView = mView.findViewById(R.id.listview);
                    // The toggle acts only while the episode list, not the group grid, is on
                    // screen.
                    if (listView.getVisibility() == View.VISIBLE) {
                        // Re-enables scroll paging that picking a group range turned off.
                        isCanLoadNext = true;
                        // Flips the stored order for this book and swaps the icon: ascending shows
                        // playlist_reverse_up and descending playlist_reverse_down.
                        if (!isSoundReverseFlag) {
                            SharedPreferences settings = m_context.getSharedPreferences("o2ting", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("isSoundRaidoReverse" + tagId, true);
                            editor.commit();
                            isSoundReverseFlag = true;
                            Drawable drawable = m_context.getResources().getDrawable(R.drawable.playlist_reverse_up);
                            reverseAll.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        } else {
                            SharedPreferences settings = m_context.getSharedPreferences("o2ting", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("isSoundRaidoReverse" + tagId, false);
                            editor.commit();
                            isSoundReverseFlag = false;
                            Drawable drawable = m_context.getResources().getDrawable(R.drawable.playlist_reverse_down);
                            reverseAll.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        }

                        // Clears the list, resets page to 1 and the end and loading flags, shows
                        // the footer again and loads page 1 in the new order; with 120 episodes,
                        // switching to descending asks 70 to 120 next.
                        if (resList != null) {
                            resList.clear();
                            page = 1;
                            mBeginPage = 0;
                            isend = false;
                            isloading = false;
                            if (mAdapter != null) {
                                mAdapter.updateListData();
                            }

                            // Removing before adding keeps the footer from being attached twice.
                            mListView.removeFooterView(loadFirstView);
                            loadFirstView.setBackgroundColor(m_context.getResources().getColor(R.color.transparent));
                            mListView.addFooterView(loadFirstView);
                            // initData(true) skips the argument and header setup of
                            // GetO2BooksData.
                            initData(true);
                        }
                    }
                } catch (Exception e3) {
                    try {
                        e3.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                break;
            // 回到顶部
            case 30:
                try {
                    // Scrolls only when there are rows to scroll through.
                    if (resList != null && resList.size() > 0 && mListView != null) {
                        mListView.smoothScrollToPosition(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Adds the book to favourites or removes it, depending on the heart's current selection. Taps
     * that EventHelper.isRubbish filters are dropped, offline shows a toast, and nothing happens
     * until getIsFav has answered once (isLoadFav). A user without a positive loginAccountId is
     * sent to LoginActivity instead.
     */
    private void onLineFav() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16476, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (EventHelper.isRubbish(m_context, "onLineFav")) return;
        if (!NetworkUtil.isNetworkConnectivity(m_context)) {
            AppUtils.showToast(m_context, "当前无网络");
        } else {
            if (!isLoadFav) {
                return;
            }
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
                AppUtils.showToast(m_context, "您还未登录，请先登录");
                Intent intent = new Intent(m_context, LoginActivity.class);
                m_context.startActivity(intent);
                return;
            }
            try {
                if (playListHead != null && playListHead.favImg != null) {
                    CmdAddShowFav cmdAddShowFav = new CmdAddShowFav();
                    cmdAddShowFav.request.cover = tagPicUrl;
                    cmdAddShowFav.request.title = tagName;
                    cmdAddShowFav.request.desc = tagNote;

                    // Re-read from the arguments, so the listen count sent is the one the page
                    // opened with.
                    String listencount = getArguments().getString("listencount");

                    // Both counts are 0 when listencount is empty; otherwise a non-numeric value
                    // throws into the catch and no request is sent.
                    cmdAddShowFav.request.listenCount = TextUtils.isEmpty(listencount) ? 0 : Integer.parseInt(listencount);
                    cmdAddShowFav.request.itemCount = TextUtils.isEmpty(listencount) ? 0 : Integer.parseInt(tagQuantity);
                    cmdAddShowFav.request.author = booksAuthor;
                    cmdAddShowFav.request.player = booksAnuoncer;
                    cmdAddShowFav.request.showId = tagId;
                    cmdAddShowFav.request.resType = "0";
                    // type "1" is sent when the heart is already selected and "0" when it is not.
                    if (playListHead.favImg.isSelected()) {
                        cmdAddShowFav.request.type = "1";
                    } else {
                        cmdAddShowFav.request.type = "0";
                    }

                    NetworkManager.getInstance().connector(m_context, cmdAddShowFav, new QuietHandler(m_context) {
                        @Override
                        public void networkEnd(Object object) {
                            if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 16499, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                // On success the heart flips, the server message or a default is
                                // toasted, and the favourite listeners are notified.
                                if (object != null && object instanceof CmdAddShowFav) {
                                    if (playListHead.favImg.isSelected()) {
                                        playListHead.favImg.setSelected(false);
                                    } else {
                                        playListHead.favImg.setSelected(true);
                                    }

                                }
                                AppUtils.showToast(m_context,
                                        !TextUtils.isEmpty(((CmdAddShowFav) object).response.resInfo) ?
                                                ((CmdAddShowFav) object).response.resInfo : "操作成功");
                                FavoriteManager.getInstance(m_context).notifyFavoriteChangeListener();
                            }
                        }

                        @Override
                        public void networkError(Object result, String resCode, String resInfo) {
                            // A failure leaves the heart unchanged and only toasts the server
                            // message or a default.
                            if (!PatchProxy.proxy(new Object[]{result, resCode, resInfo}, this, changeQuickRedirect, false, 16500, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                AppUtils.showToast(m_context, !TextUtils.isEmpty(((CmdAddShowFav) result).response.resInfo) ?
                                        ((CmdAddShowFav) result).response.resInfo : "操作失败，请重复再试");
                            }
                        }
                    });
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Any non-null O2XimalayaFmFavEvent posted on EventBus re-queries this book's favourite state
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(O2XimalayaFmFavEvent favEvent) {

        if (PatchProxy.proxy(new Object[]{favEvent}, this, changeQuickRedirect, false, 16454, new Class[]{O2XimalayaFmFavEvent.class}, Void.TYPE).isSupported) {
            return;
        }

        if (favEvent != null) {
            getIsFav();
        }


    }

    /**
     * Asks the server whether this book (tagId as a long, resType 0) is a favourite and sets the
     * heart: result 1 selects it, anything else clears it. Either answer, including a network
     * error, sets isLoadFav, which onLineFav waits for. A non-numeric tagId throws before any
     * request is sent.
     */
    private void getIsFav() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16475, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CmdJudgeShowFav cmdJudgeShowFav = new CmdJudgeShowFav();
        cmdJudgeShowFav.request.showId = Long.parseLong(tagId);
        cmdJudgeShowFav.request.resType = 0;
        NetworkManager.getInstance().connector(m_context, cmdJudgeShowFav, new QuietHandler(m_context) {

            @Override
            public void networkError(Object caller, String resCode,
                                     String resInfo) {
                if (!PatchProxy.proxy(new Object[]{caller, resCode, resInfo}, this, changeQuickRedirect, false, 16498, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {

                    try {
                        playListHead.favImg.setSelected(false);
                        isLoadFav = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void networkEnd(Object caller) {
                if (!PatchProxy.proxy(new Object[]{caller}, this, changeQuickRedirect, false, 16497, new Class[]{Object.class}, Void.TYPE).isSupported) {

                    try {
                        if (caller instanceof CmdJudgeShowFav) {
                            if (((CmdJudgeShowFav) caller).response.result == 1) {
                                playListHead.favImg.setSelected(true);
                            } else {
                                playListHead.favImg.setSelected(false);
                            }
                            isLoadFav = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }


        });
    }

    @Override
    public void onCreateBodyLayout(LinearLayout bodyLayout) {
    }

    /**
     * Called by the base class with the header views that createView and the loaders later fill.
     */
    @Override
    public void onTopInfo(PlayListHead playListHead) {
        this.playListHead = playListHead;
    }

    @Override
    public void onDescView(TextView descView) {
        this.txtdesc = descView;
    }

    /**
     * Keeps the three controls and hides the batch-select button.
     */
    @Override
    public void onPlayAndBactLayout(TextView songCount, ImageView batchSelect, ImageView downloadAll) {
        if (!PatchProxy.proxy(new Object[]{songCount, batchSelect, downloadAll}, this, changeQuickRedirect, false, 16466, new Class[]{TextView.class, ImageView.class, ImageView.class}, Void.TYPE).isSupported) {
            this.songCount = songCount;
            this.batchSelect = batchSelect;
            this.downloadAll = downloadAll;

            // 隐藏批量下载
            batchSelect.setVisibility(View.GONE);

        }
    }

    TextView select_page_imb;
    LinearLayout playlist_selectindex_ll;

    /**
     * Runs the three-argument form, then keeps the remaining controls for createView, the loaders
     * and the group picker.
     */
    @Override
    public void onPlayAndBactLayout(TextView songCount, ImageView batchSelect, ImageView downloadAll, TextView playAll, TextView soundRadioCount, TextView reverseAll, TextView select_page_imb, LinearLayout playlist_selectindex_ll) {
        if (!PatchProxy.proxy(new Object[]{songCount, batchSelect, downloadAll, playAll, soundRadioCount, reverseAll, select_page_imb, playlist_selectindex_ll}, this, changeQuickRedirect, false, 16467, new Class[]{TextView.class, ImageView.class, ImageView.class, TextView.class, TextView.class, TextView.class, TextView.class, LinearLayout.class}, Void.TYPE).isSupported) {
            onPlayAndBactLayout(songCount, batchSelect, downloadAll);
            this.playAll = playAll;
            this.soundRadioCount = soundRadioCount;
            this.reverseAll = reverseAll;
            this.select_page_imb = select_page_imb;
            this.playlist_selectindex_ll = playlist_selectindex_ll;
        }
    }

    /**
     * The base class reads these flags: no menu icon, the favourite icon shown, no comment icon.
     */
    @Override
    public boolean isShowMenuIcon() {
        return false;
    }

    @Override
    public boolean isShowFavIcon() {
        return true;
    }

    @Override
    public boolean isShowCommentIcon() {
        return false;
    }

    // 在音频列表和分组选择之间切换
    void onClickSwitch() {
        // Toggles between the episode list and the group grid. Hiding the grid is immediate;
        // opening it detaches and re-attaches the adapter, and 300 ms later attaches groupsView,
        // hides the list and sets isCanClick again. If no grid has been built yet, the list stays
        // and isCanClick remains false.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16473, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (playlist_selectindex_ll.getVisibility()
                    == View.VISIBLE) {
                View listView = mView.findViewById(R.id.listview);
                listView.setVisibility(View.VISIBLE);
                playlist_selectindex_ll.setVisibility(View.GONE);
            } else {
                isCanClick = false;
                mListView.setAdapter(null);
                mListView.setAdapter(mAdapter);
                // new Handler() binds to the looper of the current thread, the main one for a
                // click.
                new Handler().postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16494, new Class[0], Void.TYPE).isSupported) {
                            try {
                                if (playlist_selectindex_ll != null && groupsView != null) {
                                    playlist_selectindex_ll.removeAllViews();
                                    playlist_selectindex_ll.addView(groupsView);
                                    playlist_selectindex_ll.setVisibility(View.VISIBLE);
                                    mView.findViewById(R.id.listview).setVisibility(View.GONE);
                                    isCanClick = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 300);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按区间加载氧气听书音频
     */
    public void GetO2BooksDataByPage(int from, int to) {
        // Replaces the list with episodes from to, in ascending order whatever Sort holds. The
        // list, page and end flags are reset and the footer shown again before the request. It
        // leaves booksCounts, the total text and the grid untouched.
        if (!PatchProxy.proxy(new Object[]{new Integer(from), new Integer(to)}, this, changeQuickRedirect, false, 16474, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            if (resList != null) {
                resList.clear();
                page = 1;
                isend = false;
                isloading = false;
                if (mAdapter != null) {
                    mAdapter.updateListData();
                }
                mListView.removeFooterView(loadFirstView);
                loadFirstView.setBackgroundColor(m_context.getResources().getColor(R.color.transparent));
                mListView.addFooterView(loadFirstView);
            }

            CmdO2GetAudioList cmdO2GetAudioList = new CmdO2GetAudioList();

            try {
                cmdO2GetAudioList.request.bookid = Integer.parseInt(tagId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            cmdO2GetAudioList.request.FromIndex = from;
            cmdO2GetAudioList.request.ToIndex = to;

            System.out.println("Sort:" + Sort);
            System.out.println("FromIndex:" + cmdO2GetAudioList.request.FromIndex);
            System.out.println("ToIndex:" + cmdO2GetAudioList.request.ToIndex);
            cmdO2GetAudioList.request.Sort = 0;

            NetworkManager.getInstance().connectorO2ting(getActivity(), 0, cmdO2GetAudioList,
                    new QuietHandler(getActivity()) {
                        @Override
                        public void networkError(Object caller, String resCode, String resInfo) {
                            if (!PatchProxy.proxy(new Object[]{caller, resCode, resInfo}, this, changeQuickRedirect, false, 16495, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                super.networkError(caller, resCode, resInfo);
                                isloading = false;
                                mListView.removeFooterView(loadFirstView);
                            }
                        }

                        @Override
                        public void networkEnd(Object caller) {
                            if (!PatchProxy.proxy(new Object[]{caller}, this, changeQuickRedirect, false, 16496, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                isloading = false;
                                List<AudioModel> M_audio_list = null;
                                int Count = 0;
                                // A missing book leaves M_audio_list null and Count 0.
                                if (((CmdO2GetAudioList) caller).response.book != null) {
                                    M_audio_list = ((CmdO2GetAudioList) caller).response.book
                                            .getAudio();
                                    Count = ((CmdO2GetAudioList) caller).response.book.getCount();

                                }

                                ArrayList<MySong> songs = null;
                                if (M_audio_list != null) {
                                    try {
                                        songs = DataConverter.booksToSong(M_audio_list, Integer.parseInt(tagId), booksAuthor);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                if (songs != null && songs.size() > 0) {

                                    // Cleared again on arrival so only this range remains, even if
                                    // rows were added while the request was pending.
                                    if (resList != null) {
                                        resList.clear();
                                    } else {
                                        resList = new ArrayList<MySong>();
                                    }

                                    for (MySong musicInfo : songs) {
                                        musicInfo.resId = musicInfo.resId;
                                        musicInfo.resType = 82;
                                        musicInfo.isRadioSong = "1";
                                        if (resList != null) {
                                            resList.add(musicInfo);
                                        } else {
                                            resList.add(musicInfo);
                                        }
                                        playindex += 1;
                                    }

                                    if (playModelChange != null) {
                                        MusicPlayManager.getInstance(getActivity()).addPlayModelChangeListener(playModelChange);
                                    }
                                    SetSongList(songs);
                                }

                                if (mAdapter != null && resList != null && resList.size() > 0) {
                                    mAdapter.setData(resList);
                                    mAdapter.updateListData();
                                }

                                // The end flag is set only when the picked range covers the whole
                                // book, such as 1 to 50 of a 50-episode book.
                                if (resList != null && resList.size() == Count) {
                                    isend = true;
                                    if (page > 1)
                                        page--;
                                }
                                mListView.removeFooterView(loadFirstView);
                                refreshSongsView();
                            }
                        }
                    });
        }
    }

    /**
     * 查询是否订购
     *
     * @param product_id
     */
    private void isCooperateSubscribeVip(String product_id) {
        // Asks whether the user has subscribed to product_id and records the answer in
        // isSubscribeOxygenBooks; a network error records false, and a missing response leaves the
        // value as it was.
        if (!PatchProxy.proxy(new Object[]{product_id}, this, changeQuickRedirect, false, 16470, new Class[]{String.class}, Void.TYPE).isSupported) {
            CmdCooperateIsSubscribe cmdCooperateIsSubscribe = new CmdCooperateIsSubscribe();
            cmdCooperateIsSubscribe.request.product_id = product_id;

            NetworkManager.getInstance().connector(m_context, cmdCooperateIsSubscribe, new QuietHandler(
                    m_context) {
                @Override
                public void networkEnd(Object caller) {
                    if (!PatchProxy.proxy(new Object[]{caller}, this, changeQuickRedirect, false, 16481, new Class[]{Object.class}, Void.TYPE).isSupported && caller != null) {
                        try {
                            if (caller instanceof CmdCooperateIsSubscribe) {
                                CmdCooperateIsSubscribe cmd = (CmdCooperateIsSubscribe) caller;
                                if (cmd == null || cmd.response == null) {
                                    return;
                                }
                                isSubscribeOxygenBooks = cmd.response.isSubscribe;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void networkError(Object caller, String type, String info) {
                    if (!PatchProxy.proxy(new Object[]{caller, type, info}, this, changeQuickRedirect, false, 16482, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        try {
                            isSubscribeOxygenBooks = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private boolean isSubscribeOxygenBooks = false;
    /**
     * Product id taken from O2tingMainFragmentNew; an empty value turns off both the subscription
     * check and the subscribe flow.
     */
    private String oxygenBookProductId = O2tingMainFragmentNew.COOPERATE_PRODOUCT_ID;
    /**
     * Books whose tagUserId equals this value need a subscription before they play.
     */
    private int needSubscribeTagUserId = 4;
    /**
     * fromPage makes ranges start at 1; toPage is the page size of 50 that onBottom's threshold
     * and the grid's blocks also use.
     */
    private int fromPage = 1;
    private int toPage = 50;
    private int Sort = 0;//0是正序，1是倒序

    /**
     * Starts the subscribe flow for the product through ServiceManager, passing "6" and true; the
     * callback opens the SMS dialog.
     */
    private void openCooperateVip(String source_product_id) {
        if (!PatchProxy.proxy(new Object[]{source_product_id}, this, changeQuickRedirect, false, 16471, new Class[]{String.class}, Void.TYPE).isSupported) {
            SubscribeOxyClickInterface clickInterface = new SubscribeOxyClickInterface(source_product_id);
            ServiceManager.subscribeCooperateProduct(m_context, source_product_id, "6", true, clickInterface);
        }
    }

    /**
     * Callback from ServiceManager.subscribeCooperateProduct. onFinished builds an
     * SMS-verification dialog whose inner listeners request the code, count down, submit the code
     * and close the dialog, sharing the outer fields editSmsCodeInput, dialog_single_btnOk,
     * account_mobile and myCountTimer.
     */
    private class SubscribeOxyClickInterface implements DialogManager.LocalCallInterface {
        public static ChangeQuickRedirect changeQuickRedirect;
        String cooperateProductId;

        class SmsCodeEditorActionListener implements TextView.OnEditorActionListener {
            public static ChangeQuickRedirect changeQuickRedirect;

            SmsCodeEditorActionListener() {
            }

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 16489, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                try {
                    // Enter submits the code by clicking the confirm button;
                    // the event is consumed only if that button exists.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (dialog_single_btnOk != null) {
                            dialog_single_btnOk.performClick();
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }

        /**
         * Submits the SMS code typed in the dialog for the product given to the enclosing
         * callback.
         */
        class ConfirmClickListener implements View.OnClickListener {
            public static ChangeQuickRedirect changeQuickRedirect;
            private final Dialog dialog;

            /**
             * Handles the subscribe answer. Both paths close the progress dialog; resCode "0"
             * marks the user subscribed, dismisses the dialog and toasts the server text or a
             * default, while a failure toasts the message and empties the code field, keeping the
             * dialog open.
             */
            class SubscribeResultHandler extends QuietHandler {
                private final String dialogDeal;

                SubscribeResultHandler(Context context, String dialogDeal) {
                    super(context);
                    this.dialogDeal = dialogDeal;
                }

                @Override
                public void networkEnd(Object object) {
                    if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 16491, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        try {
                            if (this.dialogDeal != null) {
                                DialogManager.closeDialog(this.dialogDeal);
                            }
                            if (object != null && (object instanceof CmdCooperateSubscribeSsoemp)) {
                                CmdCooperateSubscribeSsoemp cmd = (CmdCooperateSubscribeSsoemp) object;
                                if (((CmdCooperateSubscribeSsoemp.Response) cmd.response).resCode != null && ((CmdCooperateSubscribeSsoemp.Response) cmd.response).resCode.equals("0")) {
                                    isSubscribeOxygenBooks = true;
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    AppUtils.showToast(m_context, ((CmdCooperateSubscribeSsoemp.Response) cmd.response).resInfo != null ? ((CmdCooperateSubscribeSsoemp.Response) cmd.response).resInfo : "订购成功");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void networkError(Object caller, String resCode, String resInfo) {
                    if (!PatchProxy.proxy(new Object[]{caller, resCode, resInfo}, this, changeQuickRedirect, false, 16492, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        try {
                            if (this.dialogDeal != null) {
                                DialogManager.closeDialog(this.dialogDeal);
                            }
                            if (caller != null && (caller instanceof CmdCooperateSubscribeSsoemp)) {
                                String str;
                                if (resInfo == null) {
                                    str = "网络连接错误, 订购失败!";
                                } else {
                                    str = resInfo;
                                }
                                AppUtils.showToast(m_context, str);
                                if (editSmsCodeInput != null) {
                                    if (editSmsCodeInput.getText() != null && editSmsCodeInput.getText().toString() != null && editSmsCodeInput.getText().toString().length() > 0) {
                                        editSmsCodeInput.setText("");
                                    }
                                    editSmsCodeInput.setHint("验证码");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            ConfirmClickListener(Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16490, new Class[]{View.class}, Void.TYPE).isSupported) {
                    String smsCode = editSmsCodeInput.getText().toString();
                    if (TextUtils.isEmpty(smsCode)) {
                        AppUtils.showToast(m_context, "请输入验证码");
                    } else if (smsCode.length() < 3 || smsCode.length() > 6) {
                        AppUtils.showToast(m_context, "验证码输入有误!");
                    } else if (!NetworkUtil.isNetworkConnectivity(m_context)) {
                        AppUtils.showToast(m_context, "请检查网络连接");
                    } else {
                        AppUtils.hideInputKeyboard(m_context, editSmsCodeInput);
                        // The progress dialog's id goes to the result handler so whichever
                        // callback runs can close it.
                        String dialogDeal = DialogManager.showProgressDialog(O2tingActivity_PlayList.this.m_context, "请稍候, 处理中...", null);
                        CmdCooperateSubscribeSsoemp cmd = new CmdCooperateSubscribeSsoemp();
                        cmd.request.mobile = account_mobile;
                        cmd.request.product_id = SubscribeOxyClickInterface.this.cooperateProductId;
                        cmd.request.verify_code = editSmsCodeInput.getText().toString();
                        NetworkManager.getInstance().connector(m_context, cmd, new SubscribeResultHandler(m_context, dialogDeal));
                    }
                }
            }
        }

        /**
         * Consumes the Back key-down, so Back does not close the subscribe dialog; the cancel
         * image is the way out.
         */
        class BackKeyListener implements DialogInterface.OnKeyListener {
            public static ChangeQuickRedirect changeQuickRedirect;

            BackKeyListener() {
            }

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dialog, new Integer(keyCode), event}, this, changeQuickRedirect, false, 16485, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // 拦截返回键
                return KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        }

        /**
         * Starts an 80-second countdown on the code button, then asks the server to text a code to
         * the account mobile for the product and the dialog's order type. Offline taps only show a
         * toast and start nothing.
         */
        class SmsCodeClickListener implements View.OnClickListener {
            public static ChangeQuickRedirect changeQuickRedirect;
            private final TextView smsCodeCountTime;
            private final String orderType;

            SmsCodeClickListener(TextView textView, String orderType) {
                this.smsCodeCountTime = textView;
                this.orderType = orderType;
            }

            @Override
            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16486, new Class[]{View.class}, Void.TYPE).isSupported) {
                    // Logs an analytics event on every tap, online or not.
                    MobclickAgent.onEvent(m_context, "activity_vip_open", "");
                    if (!NetworkUtil.isNetworkConnectivity(m_context)) {
                        AppUtils.showToast(m_context, "请检查网络连接");
                        return;
                    }
                    // A new timer replaces the field on each tap; the first tick makes the button
                    // unclickable, so further taps are blocked until onFinish.
                    myCountTimer = new MyCountTimer(80000, 1000, this.smsCodeCountTime);
                    myCountTimer.start();
                    CmdGetSmsVerifycodeSsoemp cmd = new CmdGetSmsVerifycodeSsoemp();
                    cmd.request.mobile = account_mobile;
                    cmd.request.product_id = SubscribeOxyClickInterface.this.cooperateProductId;
                    // A non-numeric order type is printed and order_type keeps its default.
                    try {
                        cmd.request.order_type = Integer.parseInt(orderType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    NetworkManager.getInstance().connector(m_context, cmd, new QuietHandler(m_context) {
                        @Override
                        public void networkEnd(Object object) {
                            if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 16487, new Class[]{Object.class}, Void.TYPE).isSupported && object != null && (object instanceof CmdGetSmsVerifycodeSsoemp)) {
                                CmdGetSmsVerifycodeSsoemp cmd = (CmdGetSmsVerifycodeSsoemp) object;
                                // resCode "0" means the code was sent; anything else shows the
                                // server text or a default.
                                if (((CmdGetSmsVerifycodeSsoemp.Response) cmd.response).resCode.equals("0")) {
                                    AppUtils.showToast(context, "短信验证码已发送, 请查收");
                                    return;
                                }
                                AppUtils.showToast(context, ((CmdGetSmsVerifycodeSsoemp.Response) cmd.response).resInfo != null ? ((CmdGetSmsVerifycodeSsoemp.Response) cmd.response).resInfo : "获取验证码失败");
                            }
                        }

                        @Override
                        public void networkError(Object caller, String resCode, String resInfo) {
                            if (!PatchProxy.proxy(new Object[]{caller, resCode, resInfo}, this, changeQuickRedirect, false, 16488, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported && caller != null && (caller instanceof CmdGetSmsVerifycodeSsoemp)) {
                                // An empty message is replaced by a default before the toast.
                                if (TextUtils.isEmpty(resInfo)) {
                                    resInfo = "获取验证码失败";
                                }
                                AppUtils.showToast(context, resInfo);
                            }
                        }
                    });
                }
            }
        }

        class CancelClickListener implements View.OnClickListener {
            public static ChangeQuickRedirect changeQuickRedirect;
            private final Dialog dialog;

            CancelClickListener(Dialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16493, new Class[]{View.class}, Void.TYPE).isSupported) {
                    this.dialog.dismiss();
                }
            }
        }

        public SubscribeOxyClickInterface(String cooperateProductId) {
            this.cooperateProductId = cooperateProductId;
        }

        @Override
        public void onFinished(String arg) {
            if (!PatchProxy.proxy(new Object[]{arg}, this, changeQuickRedirect, false, 16483, new Class[]{String.class}, Void.TYPE).isSupported) {
                try {
                    if (arg.startsWith("ssoapi")) {
                        String order_type;
                        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                        if (!(userInfo == null || userInfo.mobile == null)) {
                            account_mobile = userInfo.mobile;
                        }
                        if (TextUtils.isEmpty(account_mobile) || account_mobile.length() != 11) {
                            AppUtils.showToast(m_context, "请用本机手机号登录");
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(arg.replace("ssoapi://", "").replace("ssosdk:", ""));
                        String orderText = jsonObject.getString("orderText");
                        order_type = jsonObject.getString("order_type");
                        smsNumber = jsonObject.getString("smsNumber");
                        smsFormat = jsonObject.getString("smsFormat");
                        Dialog dialog = DialogManager.createCustomDialog(m_context, R.layout.ssoapi_dialog);
                        TextView price = (TextView) dialog.findViewById(R.id.dialog_titleText);
                        price.setText(orderText);
                        editSmsCodeInput = (EditText) dialog.findViewById(R.id.editSmsCode);

                        TextView smsCodeCountTime = (TextView) dialog.findViewById(R.id.smsCodeCountTime);
                        try {
                            // Code-button text is white while pressed or focused and the theme's
                            // primary colour otherwise.
                            ColorStateList csl = new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[0]}, new int[]{getResources().getColor(R.color.white), getResources().getColor(R.color.white), Colorful.getThemeDelegate().getPrimaryColor().getColorRes()});
                            smsCodeCountTime.setFocusable(true);
                            smsCodeCountTime.setClickable(true);
                            smsCodeCountTime.setTextColor(csl);

                            // Button background from two skin drawables, one in primary colour for
                            // the selected state and one in dark primary for the normal state.
                            GradientDrawable selDrawable = SkinManager.getInstance().getDrawable(1, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), getResources().getColor(R.color.transparent), 5.0f);
                            GradientDrawable normalDrawable = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0f);
                            StateListDrawable drawable = SkinManager.getInstance().getSelector(selDrawable, normalDrawable);
                            smsCodeCountTime.setBackgroundDrawable(drawable);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog_single_btnOk = (Button) dialog.findViewById(R.id.dialog_single_btnOk);

                        GradientDrawable selDrawable = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5.0f);
                        GradientDrawable normalDrawable = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0f);
                        StateListDrawable drawable = SkinManager.getInstance().getSelector(selDrawable, normalDrawable);
                        dialog_single_btnOk.setBackgroundDrawable(drawable);

                        ImageView dialog_imgCancel = (ImageView) dialog.findViewById(R.id.dialog_imgCancel);
                        dialog_imgCancel.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

                        TextView priceText = (TextView) dialog.findViewById(R.id.priceText);
                        // Shows the account mobile in the form AppUtils.getFormatPhone produces.
                        priceText.setText("手机号: " + AppUtils.getFormatPhone(account_mobile));
                        // All listeners are wired before show, so the dialog is interactive from
                        // its first frame.
                        dialog.setOnKeyListener(new BackKeyListener());
                        smsCodeCountTime.setOnClickListener(new SmsCodeClickListener(smsCodeCountTime, order_type));
                        editSmsCodeInput.setOnEditorActionListener(new SmsCodeEditorActionListener());
                        dialog_single_btnOk.setOnClickListener(new ConfirmClickListener(dialog));
                        dialog_imgCancel.setOnClickListener(new CancelClickListener(dialog));
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Shows a failure toast when the subscribe flow reports failure.
         */
        @Override
        public void onFailed() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16484, new Class[0], Void.TYPE).isSupported) {
                AppUtils.showToast(m_context, "开通失败");
            }
        }
    }

    /**
     * Replaced on each code request by SmsCodeClickListener.
     */
    private MyCountTimer myCountTimer;
    private String smsFormat = "";
    private String smsNumber = "";
    /**
     * Filled from the logged-in user in onFinished and sent with both the code request and the
     * subscribe request.
     */
    private String account_mobile = "";
    /**
     * Cleared when onClickSwitch starts opening the grid and set again once the grid is shown.
     */
    boolean isCanClick = true;
    /**
     * Set by either getIsFav answer; onLineFav does nothing until then.
     */
    private boolean isLoadFav = false;

    /**
     * Drives the code button's countdown: each tick shows whole seconds left and blocks clicks, so
     * 45500 ms left shows "45秒"; finishing restores "重新获取", empties the code field and makes the
     * button clickable again.
     */
    private class MyCountTimer extends CountDownTimer {
        public static ChangeQuickRedirect changeQuickRedirect;
        private TextView mTextView;

        public MyCountTimer(long millisInFuture, long countDownInterval, TextView textview) {
            super(millisInFuture, countDownInterval);
            this.mTextView = textview;
        }

        @Override
        public void onFinish() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16520, new Class[0], Void.TYPE).isSupported) {
                this.mTextView.setText("重新获取");
                if (editSmsCodeInput != null) {
                    if (editSmsCodeInput.getText() != null && editSmsCodeInput.getText().toString() != null && editSmsCodeInput.getText().toString().length() > 0) {
                        editSmsCodeInput.setText("");
                    }
                    editSmsCodeInput.setHint("验证码");
                }
                this.mTextView.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!PatchProxy.proxy(new Object[]{new Long(millisUntilFinished)}, this, changeQuickRedirect, false, 16521, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
                this.mTextView.setClickable(false);
                this.mTextView.setText((millisUntilFinished / 1000) + "秒");
            }
        }
    }

    /**
     * Plays from mySong unless the book needs a subscription the user has not confirmed, in which
     * case the subscribe flow starts when a product id exists and nothing plays. A null song is
     * ignored.
     */
    private void playAllOxygenBooks(MySong mySong) {
        if (!PatchProxy.proxy(new Object[]{mySong}, this, changeQuickRedirect, false, 16472, new Class[]{MySong.class}, Void.TYPE).isSupported) {
            if (mySong == null) {
                return;
            }
            if (o2tingTagUserId == needSubscribeTagUserId && !isSubscribeOxygenBooks) {
                if (!TextUtils.isEmpty(oxygenBookProductId)) {
                    openCooperateVip(oxygenBookProductId);
                }
            } else {
                playAllMusic(mySong);
                if (mAdapter != null) {
                    mAdapter.updateListData();
                }
            }
        }
    }

    /**
     * Cells are group indices 0 to n-1 added by initCountsView; labels come from the position and
     * booksCounts. Taps are handled by the listener initCountsView sets on the grid, not by this
     * class's onItemClick.
     */
    private class CountsGroupAdapter extends ArrayAdapter<Integer> implements AdapterView.OnItemClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        public CountsGroupAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 16511, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.books_counts_item, null);
                holder = new Holder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            }
            getItem(position).intValue();

            // Full blocks read "1-50" and "51-100"; the last block stops at the total, so 120
            // episodes give "101-120".
            if (booksCounts - position * 50 >= 50) {
                // 本组满50条
                holder.text.setText((position * 50 + 1) + "-" + (position + 1) * 50);
            } else if (booksCounts - position * 50 < 50) {
                // 最后一组不足50条
                holder.text.setText((position * 50 + 1) + "-" + booksCounts);
            }

            holder.text.setBackgroundDrawable(SkinManager.getInstance().
                    getDrawable(R.drawable.item_selector_white_and_dark));
            holder.text.setTextColor(SkinManager.getInstance().
                    getColor(R.color.v6_deep_color));
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    public static class Holder {
        public TextView text;
    }

    /**
     * Binds resList rows: title, shortened description, play count, row number, quality badge,
     * download mark and the playing marker for the model cached by updateListData.
     */
    public class MusicAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private PlayModel playModel = null;
        /**
         * Row "more" button: builds a PlayModel for the episode at the position stored in the
         * button's tag and opens the item menu; closing the menu resets the arrow icon.
         */
        View.OnClickListener moreClick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 16517, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                MySong mySong = (MySong) MusicAdapter.this.getItem((Integer) v.getTag());
                if (mySong == null) {
                    return;
                }
                Umeng.addDownPull(m_context, mySong.resId + "_氧气听书");
                final PlayModel menuModel = new PlayModel();
                menuModel.resID = mySong.resId;
                menuModel.parentId = mySong.parentId;
                menuModel.type = mySong.resType;
                Flag flag = new Flag();
                flag.mvFlag = mySong.mv_tag;
                flag.hqFlag = mySong.hq_tag;
                flag.sqFlag = mySong.sq_tag;
                flag.surpassFlag = mySong.surpass_tag;
                try {
                    flag.soundRaidoFlag = mySong.isRadioSong != null ? Integer.parseInt(mySong.isRadioSong) : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                menuModel.flag = flag.toJSON(null).toString();
                menuModel.musicName = mySong.song_name;
                menuModel.songerName = mySong.singer_name;
                // The first quality entry's url is used as stored, without the rebuilding
                // AddToPlayListSoundRadio does; no entries give "".
                menuModel.musicUrl = mySong.m_qqlist.size() > 0 ? mySong.m_qqlist.get(0).url : "";
                menuModel.musicType = 0;
                menuModel.isPlaying = false;
                menuModel.jsonRes = mySong.toJSON(null).toString();
                new MenuItemView(m_context) {
                    @Override
                    public MenuAttribute initAttribute() {
                        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16518, new Class[0], MenuAttribute.class);
                        if (result.isSupported) {
                            return (MenuAttribute) result.result;
                        }
                        return MenuConverter.getMenuAttribute(menuModel);
                    }

                    @Override
                    public void closeMenu() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16519, new Class[0], Void.TYPE).isSupported) {
                            super.closeMenu();
                            ((ImageView) v).setImageResource(R.drawable.icon_arrow_down_sign);
                        }
                    }
                }.showMenu(false, null);
            }
        };
        private Activity activity;
        private List<MySong> mResList;

        public MusicAdapter(Activity activity, List<MySong> mResList) {
            this.activity = activity;
            this.mResList = mResList;
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16512, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            if (mResList != null) {
                return mResList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 16513, new Class[]{Integer.TYPE}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            // Positions outside the list, such as -1, give null.
            if (mResList != null && mResList.size() != 0 && position >= 0 && position < mResList.size()) {
                return mResList.get(position);
            }
            return null;
        }

        /**
         * A null argument keeps the current list but still refreshes.
         */
        public void setData(List<MySong> mResList) {
            if (!PatchProxy.proxy(new Object[]{mResList}, this, changeQuickRedirect, false, 16514, new Class[]{List.class}, Void.TYPE).isSupported) {
                if (mResList != null) {
                    this.mResList = mResList;
                }
                updateListData();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches the player's current model for the playing marker, then redraws.
         */
        public void updateListData() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16515, new Class[0], Void.TYPE).isSupported) {
                playModel = MusicPlayManager.getInstance(getActivity()).getPlayModel();
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 16516, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.music_item_playlist, null);
                holder = new ViewHolder();
                holder.tv_song_name = (TextView) convertView.findViewById(R.id.txtsong);
                holder.imgmore = (ImageView) convertView.findViewById(R.id.imgmore);
                holder.txtsong = (TextView) convertView.findViewById(R.id.txtsong);
                holder.txtsinger = (TextView) convertView.findViewById(R.id.txtsinger);
                holder.txtorder = (TextView) convertView.findViewById(R.id.txtorder);
                holder.relcon = (RelativeLayout) convertView.findViewById(R.id.relcon);
                holder.local_playing_view = convertView.findViewById(R.id.local_playing_view);
                // The playing marker is coloured with the theme's primary colour once, when the
                // row is first inflated.
                holder.local_playing_view.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.mini_singer_img = (IMSimpleDraweeView) convertView.findViewById(R.id.singer_img);
                holder.playlist_item_hq_img = (ImageView) convertView.findViewById(R.id.playlist_item_hq_img);
                holder.playlist_item_mv_img = (ImageView) convertView.findViewById(R.id.playlist_item_mv_img);
                holder.playlist_item_down_icon = (ImageView) convertView.findViewById(R.id.local_down_icon);
                holder.txt_song_time = (TextView) convertView.findViewById(R.id.txt_song_time);
                holder.txt_play_count = (TextView) convertView.findViewById(R.id.txt_play_count);
                convertView.setTag(holder);
            }
            MySong mySong = (MySong) getItem(position);
            if (mySong != null) {
                holder.imgmore.setOnClickListener(moreClick);
                holder.imgmore.setTag(Integer.valueOf(position));
                holder.tv_song_name.setText(mySong.song_name);
                // 描述过长时截断
                String desc = mySong.resDesc.length() > 16 ? mySong.resDesc.substring(0, 15) + "..." : mySong.resDesc;
                // Descriptions over 16 characters are cut to the first 15 plus "...", so a
                // 20-character one shows 15 characters and the ellipsis.
                holder.txtsinger.setText(desc);
                try {
                    // Duration and the more button are always hidden; the play count shows only
                    // when positive.
                    holder.txt_song_time.setVisibility(View.GONE);
                    holder.imgmore.setVisibility(View.GONE);
                    holder.txt_play_count.setVisibility(View.GONE);
                    if (mySong.listen_count > 0) {
                        holder.txt_play_count.setVisibility(View.VISIBLE);
                        // Counts of 10000 or more show whole ten-thousands rounded down: 25300
                        // shows "2万次播放", while 9800 shows "9800次播放".
                        if (mySong.listen_count >= 10000) {
                            int tenThousands = mySong.listen_count / 10000;
                            holder.txt_play_count.setText(tenThousands + "万次播放");
                        } else {
                            holder.txt_play_count.setText(mySong.listen_count + "次播放");
                        }
                    } else {
                        holder.txt_play_count.setVisibility(View.GONE);
                    }
                    // Row numbers are the row position plus one, in gray, shown when the stored
                    // order is ascending or tagQuantity is known.
                    boolean isReverse = m_context.getSharedPreferences("o2ting", Context.MODE_PRIVATE).getBoolean("isSoundRaidoReverse" + tagId, false);
                    if (mBeginPage > 0) {
                        int offset = (mBeginPage - 1) * 20;
                        holder.txtorder.setText(String.valueOf(offset + position + 1));
                    } else if (isReverse) {
                        holder.txtorder.setVisibility(View.VISIBLE);
                        holder.txtorder.setText(String.valueOf(position + 1));
                        holder.txtorder.setTextColor(Color.GRAY);
                    } else if (!TextUtils.isEmpty(tagQuantity)) {
                        holder.txtorder.setVisibility(View.VISIBLE);
                        holder.txtorder.setText(String.valueOf(position + 1));
                        holder.txtorder.setTextColor(Color.GRAY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.mini_singer_img.setVisibility(View.GONE);
                if (mySong.mv_tag == 1) {
                    holder.playlist_item_mv_img.setVisibility(View.VISIBLE);
                } else {
                    holder.playlist_item_mv_img.setVisibility(View.GONE);
                }
                // At most one quality badge, chosen in the order surpass (lossless icon), sq, hq.
                if (mySong.surpass_tag == 1) {
                    holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
                    holder.playlist_item_hq_img.setImageResource(R.drawable.lossless_icon);
                } else if (mySong.sq_tag == 1) {
                    holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
                    holder.playlist_item_hq_img.setImageResource(R.drawable.sq_icon);
                } else if (mySong.hq_tag == 1) {
                    holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
                    holder.playlist_item_hq_img.setImageResource(R.drawable.hq_icon);
                } else {
                    holder.playlist_item_hq_img.setVisibility(View.GONE);
                }
                // The download check matches by song and singer name.
                if (DownloadManager.getInstance().isDoenload(m_context, mySong.song_name, mySong.singer_name)) {
                    holder.playlist_item_down_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.playlist_item_down_icon.setVisibility(View.GONE);
                }
                // Marks the row whose resId matches the cached playing model; other rows keep the
                // marker's space as INVISIBLE.
                if (playModel != null && playModel.resID == mySong.resId) {
                    holder.local_playing_view.setVisibility(View.VISIBLE);
                } else {
                    holder.local_playing_view.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }

    /**
     * Calls setOverScrollMode through reflection with the OVER_SCROLL_NEVER value read from v's
     * class; any reflection failure is printed and the view keeps its mode.
     */
    public static void disableScrollMode(View v) {
        if (!PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 16453, new Class[]{View.class}, Void.TYPE).isSupported) {
            try {
                AbsListView.class.getMethod("setOverScrollMode", new Class[]{Integer.TYPE}).invoke(v, new Object[]{Integer.valueOf(((Integer) v.getClass().getField("OVER_SCROLL_NEVER").get(v)).intValue())});
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e2) {
                e2.printStackTrace();
            } catch (IllegalArgumentException e3) {
                e3.printStackTrace();
            } catch (IllegalAccessException e4) {
                e4.printStackTrace();
            } catch (NoSuchFieldException e5) {
                e5.printStackTrace();
            } catch (InvocationTargetException e6) {
                e6.printStackTrace();
            }
        }
    }


    /**
     * Keeps the layout the base class supplies.
     */
    @Override
    public void setTopInfoLayout(LinearLayout layout) {
        this.relpublishdate = layout;
    }

    @Override
    public void setMoreButton(ImageButton onMoreButton) {
        if (!PatchProxy.proxy(new Object[]{onMoreButton}, this, changeQuickRedirect, false, 16468, new Class[]{ImageButton.class}, Void.TYPE).isSupported) {
            onMoreButton.setOnClickListener(new View.OnClickListener() {

                private int statusHeight;
                private DialogManager.PopupDialog popu;

                @Override
                public void onClick(final View v) {
                }
            });
        }
    }



 }
