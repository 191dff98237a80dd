/*
 * Shows one paged list of DIY audio products, hot or newest as chosen by libType, and lets each
 * row preview, like, set as ring-back, or become a phone, message or alarm tone. The constructor
 * runs initView, initEvent and getData in that order. getHotData or getNewData then sends a 30-row
 * page request, and its networkEnd appends into diyList, the one list the adapter reads through
 * setData. Pull-to-refresh resets currentPage to 1, load-more raises it, and the error callbacks
 * roll it back. Previews share a single mediaPlayer whose prepared state is tracked by isValid,
 * and a once-per-second crHander message pushes its progress to the adapter. Ringtone downloads
 * run on a worker thread and report to downloadHandler, which applies the ringType chosen last.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.record.PTTJDownLoadUtil;
import com.telmerex.imusic.controller.diy.record.Settings;
import com.telmerex.imusic.controller.diy.tools.DiyCompletedDialogHelper;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.BottomSheetDialogManager;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.controller.diy.utils.FunctionUtil;
import com.telmerex.imusic.controller.diy.view.DIYStyleUtil;
import com.telmerex.imusic.controller.diy.view.RoundProgressBar;
import com.telmerex.imusic.controller.diy.view.XLListView;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyGetHot;
import com.telmerex.net.imusic.CmdCrDiyGetNew;
import com.telmerex.net.imusic.CmdCrDiyLikeNew;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.DiyProduct;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.imusicdiy.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Most methods here and in the anonymous classes open with the same guard. While the static
 * changeQuickRedirect is non-null, PatchProxy.proxy is offered the arguments and a method id; when
 * its result is supported, the method returns at once, with that result for non-void methods.
 * Otherwise the body below runs. Only the Activity-and-type constructor builds the layout and
 * lists; the AttributeSet constructor leaves them null.
 */
public class Lib_Discover_Hot extends LinearLayout implements View.OnClickListener, XLListView.IXListViewListener {
    /**
     * Values compared with libType. The row tag built in getView writes libType - 1, so hot rows
     * carry 0 and new rows carry 1.
     */
    public static int HOT_TYPE = 1;

    public static int NEW_TYPE = 2;
    /**
     * Static, so one value governs all instances and every anonymous listener and handler inside
     * them. While it is null, each guard falls through to the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private XLListView xListView;
    private Activity m_context;
    private NewListAdapter mNewListAdapter;

    /**
     * Set once at construction. With any value other than HOT_TYPE or NEW_TYPE, getData and
     * refreshData send no request.
     */
    private int libType;// 库类型 1.热门 2:最新;

    /**
     * One-based page number sent as pageNum. onRefresh sets it to 1 and onLoadMore adds one before
     * requesting. Each networkError subtracts one again when it is above 1, so a failed page is
     * asked for again next time. Every page-1 branch in networkEnd treats the response as a full
     * reload.
     */
    private int currentPage = 1;

    /**
     * Receives the local path carried by a successful download message in downloadHandler.
     */
    private String filePath = "";

    /**
     * Written by the ring sheet callbacks in getView just before setRing, and read by
     * downloadHandler only when a download ends, so the value in effect is the one chosen last.
     */
    private int ringType = 4;// 1:来电，2:短信，4:闹钟

    /**
     * Visible until the first page answers. Page-1 success and both error paths set it to GONE.
     */
    private LinearLayout productions_loading_ll;// 数据加载

    /**
     * Supplied by the host through setProgressImpl. setRing, downloadFile, downloadHandler and
     * setDiyHandler call it without a null check, so it must be set before any ring-back or
     * ringtone action runs.
     */
    private ProgressImpl progressImpl;

    /**
     * Host hooks for a blocking progress indicator. showPregressImpl opens or updates it with a
     * message, and closePregressImpl dismisses it once a download or ring-back request reports
     * back.
     */
    public interface ProgressImpl {
        public void showPregressImpl(String message, boolean isLoading);

        public void closePregressImpl();
    }

    /**
     * The order is required. initView inflates the layout and finds xListView. initEvent wires
     * xListView and creates diyList and mAm. getData needs both to build the adapter and send the
     * first request for page 1.
     */
    public Lib_Discover_Hot(Activity context, int libType) {
        super(context);
        this.m_context = context;
        this.libType = libType;
        initView(context);
        initEvent();
        // The first request goes out here, so the loading view stays up until it answers.
        getData();
    }

    public ProgressImpl getProgressImpl() {
        return progressImpl;
    }

    public void setProgressImpl(ProgressImpl progressImpl) {
        this.progressImpl = progressImpl;
    }

    /**
     * Calls only the superclass constructor. No layout is inflated, and xListView, diyList, the
     * adapter and mAm stay null, so the list and playback methods of this class expect the other
     * constructor.
     */
    public Lib_Discover_Hot(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView(Context context) {
        if (changeQuickRedirect != null) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context},this,changeQuickRedirect,false,7643,new Class[]{Context.class},Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        // Attaching to this (attachToRoot true) makes the inflated views children of this
        // LinearLayout. That is why the findViewById calls below succeed on this.
        LayoutInflater.from(context).inflate(R.layout.discover_hot_lib,
                this, true);

        // Kept for downloadFile, whose worker thread calls it.
        downloadUtil = new PTTJDownLoadUtil(this.m_context);
        xListView = (XLListView) findViewById(R.id.xListView);
        // Under the night skin the row divider becomes a transparent ColorDrawable, so no
        // separator line is drawn. Other skins keep the divider from the layout.
        if (SkinManager.getInstance().isNightNodeSkin()){
            xListView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        }

        productions_loading_ll = (LinearLayout) findViewById(R.id.productions_loading_ll);
    }

    private void initEvent() {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7644,new Class[0],Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        // Starts enabled. Each non-empty page re-enables it, and a response whose totalPage equals
        // currentPage disables it.
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        // Used to request audio focus in play, and to abandon it on completion, on permanent focus
        // loss and in stopAll.
        mAm = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
        // Created once and never replaced. Responses clear and append into this same list, and the
        // adapter holds the same reference once setData has run, so notifyDataSetChanged is enough
        // to show changes.
        diyList = new ArrayList<DiyProduct>();
    }

    /**
     * Builds a fresh adapter and requests the current page for libType. It is called from the
     * constructor, where currentPage is still 1.
     */
    void getData() {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7645,new Class[0],Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        // At construction mediaPlayer and the adapter are still null. stop therefore only clears
        // isValid and removes pending ticks, then returns at its adapter null check.
        stop();// 初始化时停止播放
        // The new adapter has no list until a response calls setData, and getCount reports 0
        // meanwhile.
        mNewListAdapter = new NewListAdapter(m_context);
        // Attaching the empty adapter now lets the list exist before any response arrives.
        xListView.setAdapter(mNewListAdapter);
        if (libType == HOT_TYPE) {
            getHotData();
        } else if (libType == NEW_TYPE) {
            getNewData();
        }
    }

    /**
     * Sends the request for the current page without stopping playback or replacing the adapter.
     * onRefresh and onLoadMore set currentPage before calling it.
     */
    void refreshData() {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7646,new Class[0],Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        if (libType == HOT_TYPE) {
            getHotData();
        } else if (libType == NEW_TYPE) {
            getNewData();
        }
    }

    private void getNewData() {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7647,new Class[0],Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        // Asks the newest-list command for page currentPage with 30 rows per page; the hot list
        // uses the same size.
        CmdCrDiyGetNew ccdgn = new CmdCrDiyGetNew();
        ccdgn.request.pageNum = currentPage;
        ccdgn.request.maxRows = 30;
        NetworkManager.getInstance().connector(m_context, ccdgn,
                new QuietHandler(m_context) {

                    @Override
                    public void networkEnd(Object responseObj) {
                        if (changeQuickRedirect != null) {

                            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{responseObj},this,changeQuickRedirect,false,7663,new Class[]{Object.class},Void.TYPE);
                            if (patchProxyResult.isSupported){
                                return;
                            }
                        }
                        // Responses of any other type, or with a null response body, leave the
                        // list untouched.
                        if (responseObj instanceof CmdCrDiyGetNew) {/* 最新 */
                            CmdCrDiyGetNew ccdgn = (CmdCrDiyGetNew) responseObj;
                            if (ccdgn.response != null) {
                                // Page 1 replaces rather than appends. The shared list is emptied
                                // and the rows are redrawn at once, so a refresh that returns no
                                // items shows an empty list.
                                if (currentPage == 1) {
                                    diyList.clear();
                                    mNewListAdapter.notifyDataSetChanged();
                                }
                                // Only a non-empty page rebinds; the refresh/load-more indicators
                                // are stopped after every response, as in the hot list.
                                if (ccdgn.response.list != null
                                        && ccdgn.response.list.size() > 0) {
                                    // Appends the page: 30 rows from page 1 and 30 from page 2
                                    // make the adapter show 60. setData passes the same list
                                    // reference each time.
                                    diyList.addAll(ccdgn.response.list);
                                    mNewListAdapter.setData(diyList);
                                    mNewListAdapter.notifyDataSetChanged();
                                    xListView.setPullLoadEnable(true);
                                }
                                onLoad();
                                // The test is equality. With totalPage 3, load-more is turned off
                                // right after page 3 arrives. A page that is empty but not the
                                // last leaves load-more as it was.
                                if (ccdgn.response.totalPage == currentPage) {
                                    xListView.setPullLoadEnable(false);
                                }
                                // Only the first page swaps the loading view for the list; later
                                // pages arrive while the list is already shown.
                                if (currentPage == 1) {// 第一次加载时回调
                                    productions_loading_ll.setVisibility(View.GONE);
                                    xListView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object responseObj, String errorCode, String errorMsg) {
                        if (changeQuickRedirect != null) {

                            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{responseObj, errorCode, errorMsg},this,changeQuickRedirect,false,7664,new Class[]{Object.class, String.class, String.class},Void.TYPE);
                            if (patchProxyResult.isSupported){
                                return;
                            }
                        }
                        // Error code "-3" gets a Wi-Fi-only message, worded "WLAN" on Samsung
                        // devices; every other failure gets a generic load-failure toast. This
                        // path also hides the loading view and stops the indicators.
                        if (currentPage > 1) {
                            // Undoes the increment made by onLoadMore. A failed request for page 3
                            // leaves currentPage at 2, so the next load-more asks for page 3
                            // again. Page 1 is never decremented.
                            currentPage--;
                        }
                        onLoad();
                        productions_loading_ll.setVisibility(View.GONE);
                        xListView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(errorCode) && errorCode.equals("-3")){
                            if (Build.MANUFACTURER.contains("samsung")){
                                AppUtils.showToast(m_context,"仅限WLAN联网");
                            }else {
                                AppUtils.showToast(m_context,"仅限Wi-Fi联网");
                            }
                        }else {
                            AppUtils.showToast(m_context, "数据加载失败");
                        }
                    }

                });
    }

    private void getHotData() {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7648,new Class[0],Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        // Same paging as the newest list: page currentPage, 30 rows.
        CmdCrDiyGetHot ccdgh = new CmdCrDiyGetHot();
        ccdgh.request.pageNum = currentPage;
        ccdgh.request.maxRows = 30;
        NetworkManager.getInstance().connector(m_context, ccdgh,
                new QuietHandler(m_context) {

                    @Override
                    public void networkEnd(Object responseObj) {
                        if (changeQuickRedirect != null) {

                            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{responseObj},this,changeQuickRedirect,false,7671,new Class[]{Object.class},Void.TYPE);
                            if (patchProxyResult.isSupported){
                                return;
                            }
                        }
                        if (responseObj instanceof CmdCrDiyGetHot) {/* 热门 */
                            CmdCrDiyGetHot ccdgh = (CmdCrDiyGetHot) responseObj;
                            if (ccdgh.response != null) {
                                // On page 1 the shared list is emptied and bound to the adapter
                                // with setData even when the response holds no items. From then on
                                // the adapter reads diyList directly, and later pages only need to
                                // append and notify.
                                if (currentPage == 1) {
                                    diyList.clear();
                                }

                                if (currentPage == 1) {
                                    mNewListAdapter.setData(diyList);
                                    mNewListAdapter.notifyDataSetChanged();
                                }

                                if (ccdgh.response.list != null
                                        && ccdgh.response.list.size() > 0) {
                                    // Appends after whatever earlier pages left in diyList; the
                                    // adapter already holds this list from the page-1 setData.
                                    diyList.addAll(ccdgh.response.list);
                                    mNewListAdapter.notifyDataSetChanged();
                                    xListView.setPullLoadEnable(true);
                                }

                                if (currentPage == 1) {
                                    if (ccdgh.response.list != null
                                            && ccdgh.response.list.size() == 0) {
                                    }
                                }
                                // Runs for every non-null response, empty or not, so the refresh
                                // and load-more indicators stop after each successful reply.
                                onLoad();
                                if (ccdgh.response.totalPage == currentPage) {
                                    xListView.setPullLoadEnable(false);
                                }
                                if (currentPage == 1) {// 第一次加载时回调
                                    productions_loading_ll.setVisibility(View.GONE);
                                    xListView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object responseObj, String errorCode, String errorMsg) {
                        if (changeQuickRedirect != null) {

                            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{responseObj, errorCode, errorMsg},this,changeQuickRedirect,false,7672,new Class[]{Object.class, String.class, String.class},Void.TYPE);
                            if (patchProxyResult.isSupported){
                                return;
                            }
                        }
                        // Hides the loading view and stops the indicators on failure so no spinner
                        // stays up; the list itself is not made visible.
                        productions_loading_ll.setVisibility(View.GONE);
                        // Rolls back the load-more increment in the same way as the newest list,
                        // keeping page 1 as the floor.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        onLoad();
                        if (!TextUtils.isEmpty(errorCode) && errorCode.equals("-3")){
                            if (Build.MANUFACTURER.contains("samsung")){
                                AppUtils.showToast(m_context,"仅限WLAN联网");
                            }else {
                                AppUtils.showToast(m_context,"仅限Wi-Fi联网");
                            }
                        }else {
                            AppUtils.showToast(m_context, "数据加载失败");
                        }
                    }
                });

    }

    /**
     * Stops both indicators, because the response callbacks do not record whether a refresh or a
     * load-more started the request.
     */
    private void onLoad() {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7649,new Class[0],Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7650,new Class[0],Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        // Refresh starts over at page 1. Playback is stopped first so that no row of the list
        // about to be cleared keeps a playing or loading flag. The clicked position goes back to
        // -1 before the request.
        currentPage = 1;
        stop();
        mNewListAdapter.setOnclickPositon(-1);
        refreshData();
    }

    @Override
    public void onLoadMore() {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7651,new Class[0],Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        // Incremented before the request; the error callbacks roll it back so a failed load-more
        // requests that page again on the next attempt.
        currentPage++;
        refreshData();
    }

    private boolean requestAudioFocus() {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7652,new Class[0],Boolean.TYPE);
            if (patchProxyResult.isSupported){
                return (boolean) patchProxyResult.result;
            }
        }
        // Asks for full focus (AUDIOFOCUS_GAIN) on the music stream, with afChangeListener as the
        // callback for later changes. The method returns true only when the answer is
        // AUDIOFOCUS_REQUEST_GRANTED.
        int result = mAm.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return false;
        }
        return true;
    }

    // -----------------------------------播放相关----------------------------------------//

    private MediaPlayer mediaPlayer;

    /**
     * Set in initEvent; read by play, the completion listener, stopAll and afChangeListener.
     */
    private AudioManager mAm;

    /**
     * The single list of rows shared with the adapter. Each DiyProduct carries its own isPlaying
     * and isLoading flags, which stop and stopAll clear for every item.
     */
    private List<DiyProduct> diyList;

    /**
     * Starts a preview of url for one row. The adapter's shared percent goes to 0 and a play event
     * is logged. Any previous player is stopped and released, because only one preview plays at a
     * time, and isValid turns false so progress reads wait for the new player. After focus is
     * requested, a new player gets the URL, prepares asynchronously and receives prepared,
     * completion and buffering listeners. At the end the listen is reported through DIYManager
     * when the product has a non-zero id.
     */
    void play(String url, final Holder holder, final DiyProduct pro, String comeFrom) {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{url, holder, pro, comeFrom},this,changeQuickRedirect,false,7653,new Class[]{String.class, Holder.class, DiyProduct.class, String.class},Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        if (mNewListAdapter != null) {
            mNewListAdapter.setPersent(0);
        }
        onUmengClickSongFeedBack(pro.diyType, "播放", comeFrom);
        if (mediaPlayer != null) {// 播放前都先停掉
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Stays false until onPrepared, so onBufferingUpdate and updateTime do not read position
        // or duration from a player that is not yet prepared.
        isValid = false;
        requestAudioFocus();
        mediaPlayer = new AutoProxyMediaPlayer();
        try {
            IMLog.d("DIY", "diyurl:" + url);
            // setDataSource can throw IllegalArgumentException, IOException or
            // IllegalStateException, and each is caught below.
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (changeQuickRedirect != null) {

                                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{mp},this,changeQuickRedirect,false,7674,new Class[]{MediaPlayer.class},Void.TYPE);
                                if (patchProxyResult.isSupported){
                                    return;
                                }
                            }
                            // Once the player is prepared, isValid is set before start so progress
                            // reads are allowed. The row's ring background is shown and its
                            // spinner hidden, the item's flags move from loading to playing, and
                            // message 1 starts the one-second updateTime loop.
                            isValid = true;
                            mp.start();
                            holder.playingpb_bg.setVisibility(VISIBLE);
                            holder.pb.setVisibility(View.GONE);
                            pro.isLoading = false;
                            pro.isPlaying = true;
                            if (crHander != null)
                                crHander.sendEmptyMessage(1);
                        }
                    });

            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (changeQuickRedirect != null) {

                                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{mp},this,changeQuickRedirect,false,7675,new Class[]{MediaPlayer.class},Void.TYPE);
                                if (patchProxyResult.isSupported){
                                    return;
                                }
                            }
                            System.out.println("onCompletion==");

                            // After the clip ends, stop releases the player and clears every row
                            // flag. Focus is then given back, the clicked position returns to -1,
                            // the rows are redrawn and any pending tick is dropped.
                            stop();
                            mAm.abandonAudioFocus(afChangeListener);
                            mNewListAdapter.setOnclickPositon(-1);
                            mNewListAdapter.notifyDataSetChanged();
                            if (crHander != null)
                                crHander.removeMessages(1);
                        }
                    });

            mediaPlayer
                    .setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp,
                                                      int percent) {
                            if (changeQuickRedirect != null) {

                                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{mp, percent},this,changeQuickRedirect,false,7676,new Class[]{MediaPlayer.class, int.class},Void.TYPE);
                                if (patchProxyResult.isSupported){
                                    return;
                                }
                            }
                            // Buffering updates serve as extra progress ticks, but only once the
                            // player is prepared.
                            if (!isValid)
                                return;
                            int currentPlayPosition = mp.getCurrentPosition();
                            int duration = mp.getDuration();
                            setPlayProgress(currentPlayPosition, duration);
                        }
                    });
        } catch (IllegalArgumentException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // An IOException or an argument exception releases the new player here; a state
            // exception keeps the player object alive without a data source.
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        }
        // Only products with a non-zero diyId are reported as listened.
        if (pro != null && pro.diyId != 0l)
            DIYManager.getInstance().listenDiy(m_context, pro.diyId);

    }

    /**
     * True means the current mediaPlayer is prepared and may be asked for position and duration.
     * play and stop set it false, and onPrepared sets it true. Its initial true is paired with a
     * null mediaPlayer, which updateTime also checks.
     */
    private boolean isValid = true;

    /**
     * Created with the no-argument Handler constructor, so it runs on the thread that builds the
     * view. Message 1 calls updateTime, which reposts message 1; stop, stopAll and the completion
     * listener remove it to end the loop. Other message codes do nothing.
     */
    public Handler crHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (changeQuickRedirect != null) {

                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,7677,new Class[]{Message.class},Void.TYPE);
                if (patchProxyResult.isSupported){
                    return;
                }
            }
            switch (msg.what) {
                case 1:
                    updateTime();

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * One progress tick: it pushes the player's position and duration into the adapter and
     * schedules the next tick 1000 ms later. The loop ends once the player is null, isValid is
     * false, or message 1 has been removed. After a row's own button releases the player, the next
     * tick finds it null and does not repost.
     */
    public void updateTime() {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7654,new Class[0],Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        if (crHander != null && mediaPlayer != null && isValid) {
            setPlayProgress(mediaPlayer.getCurrentPosition(),
                    mediaPlayer.getDuration());
            crHander.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void setPlayProgress(int currentPosition, int duration) {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{currentPosition, duration},this,changeQuickRedirect,false,7655,new Class[]{int.class, int.class},Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        // A zero duration would divide by zero and position 0 has nothing to show, so both cases
        // leave the previous percent in place.
        if (duration == 0 || currentPosition == 0) {
            return;
        }
        // Whole percent by integer division: 45000 ms into a 180000 ms clip gives 4500000 / 180000
        // = 25. The value lands in the adapter's single persent field, which only the playing row
        // draws.
        int pos = currentPosition * 100 / duration;
        // Redraws every visible row on each tick, since the adapter keeps one progress value
        // rather than one per row.
        mNewListAdapter.setPersent(pos);
        mNewListAdapter.notifyDataSetChanged();
    }

    /**
     * Transient losses, with or without ducking, stop the preview but keep the focus request. A
     * permanent loss gives focus back and then stops. Regaining focus does nothing, so a stopped
     * preview is not restarted.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (changeQuickRedirect != null) {

                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{focusChange},this,changeQuickRedirect,false,7673,new Class[]{int.class},Void.TYPE);
                if (patchProxyResult.isSupported){
                    return;
                }
            }
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // Stop playback
                stop();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mAm.abandonAudioFocus(afChangeListener);
                stop();
            }
        }
    };

    /**
     * 停止播放
     */
    void stopAll() {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7656,new Class[0],Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }


        // Full playback reset for all rows. Unlike stop, focus is abandoned here when a player
        // exists, and the clicked position goes to -1. The flag loop runs even when there is no
        // player, so rows left in a loading state are cleared. The adapter and diyList are used
        // without null checks, so this needs the Activity constructor to have run.
        if (crHander != null)
            crHander.removeMessages(1);
        if (mediaPlayer != null) {
            stop();
            mAm.abandonAudioFocus(afChangeListener);
        }

        mNewListAdapter.setOnclickPositon(-1);
        mNewListAdapter.notifyDataSetChanged();

        for (DiyProduct item : diyList) {
            item.isPlaying = false;
            item.isLoading = false;
        }
    }

    void stop() {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7657,new Class[0],Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        // Cleared first so that a tick or buffering update already queued reads nothing from the
        // player being released.
        isValid = false;
        try {
            if (crHander != null)
                crHander.removeMessages(1);
            // A player that is not playing (preparing, paused or finished) is reset and then
            // released; a playing one is stopped and then released. On success the field becomes
            // null. An exception from the player is printed, and the flags below are still
            // cleared.
            if (mediaPlayer != null) {
                if(!mediaPlayer.isPlaying()){
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }else{
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns without touching flags before initEvent and getData have created the list and
        // adapter, as happens during construction.
        if (diyList == null || mNewListAdapter == null)
            return;
        for (DiyProduct item : diyList) {
            item.isPlaying = false;
            item.isLoading = false;
        }

        // Redraws so the cleared flags take effect on screen.
        mNewListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,7658,new Class[]{View.class},Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        v.getId();
    }

    /**
     * Inner, not static: it reads the enclosing view's mediaPlayer, libType, m_context and
     * handlers, and calls play and onUmengClickSongFeedBack. It keeps its own reference to the
     * product list, set through setData. persent is one value for all rows, applied only to the
     * row whose product is playing while the player is playing.
     */
    class NewListAdapter extends BaseAdapter {
        private int persent = 0;

        private int onclickPositon = -1;//点击播放位置

        List<DiyProduct> diyList;

        LayoutInflater inflate;

        Activity mContext;

         /**
          * Pixel sizes for 110 dp and 155 dp, rounded; at a density of 2.0 they are 220 and 310.
          */
         int iPxCommont = 0;
         int iPxReHeight = 0;

        public void setPersent(int persent) {
            // play sets it to 0 and setPlayProgress sets it to the latest whole percent.
            this.persent = persent;
        }

        public int getOnclickPositon() {
            return onclickPositon;
        }

        /**
         * Reset to -1 by refresh, completion and stopAll; getView does not read it.
         */
        public void setOnclickPositon(int onclickPositon) {
            this.onclickPositon = onclickPositon;
        }

        public NewListAdapter(Activity context) {
            this.mContext = context;
            this.inflate = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // BaseAdapter has no getResources, so this call goes to the enclosing view and uses
            // its display metrics.
            iPxCommont = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,110,getResources().getDisplayMetrics()));
            iPxReHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,155,getResources().getDisplayMetrics()));
        }

        @Override
        public int getCount() {
            if (changeQuickRedirect != null) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7680,new Class[0],Integer.TYPE);
                if (patchProxyResult.isSupported){
                    return (int) patchProxyResult.result;
                }
            }
            // Zero until setData has given the adapter a list.
            return diyList == null ? 0 : diyList.size();
        }

        public void setData(List<DiyProduct> diyList) {
            // Stores the reference itself, so later appends to that same list appear after a
            // notify.
            this.diyList = diyList;
        }

        @Override
        public Object getItem(int position) {
            if (changeQuickRedirect != null) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{position},this,changeQuickRedirect,false,7681,new Class[]{int.class},Object.class);
                if (patchProxyResult.isSupported){
                    return patchProxyResult.result;
                }
            }
            // Null while no list is set; a position outside the list throws from List.get.
            return diyList == null ? null : diyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids shift whenever rows are cleared or added.
            return position;
        }

        /**
         * Rows are recycled through a Holder stored as the view tag, so every bind must set each
         * visibility, image, text and listener again. Otherwise a recycled row would keep the last
         * product's state. The listeners are created anew on each bind and capture this row's
         * product, holder and tag string.
         */
        @Override
        public View getView(final int position, View convertview, ViewGroup parent) {
            if (changeQuickRedirect != null) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{position, convertview, parent},this,changeQuickRedirect,false,7682,new Class[]{int.class, View.class, ViewGroup.class},View.class);
                if (patchProxyResult.isSupported){
                    return (View) patchProxyResult.result;
                }
            }
            View view;
            Holder hold;
            // Called only for positions below getCount, which is non-zero only after setData, so
            // diyList is set here.
            final DiyProduct product = diyList.get(position);
            if (convertview == null) {
                // Inflated with the parent for layout params but not attached, as AdapterView
                // requires.
                view = inflate.inflate(R.layout.lib_new_item_ll, parent, false);
                hold = new Holder();
                getHolder(view, hold);
                view.setTag(hold);
            } else {
                view = convertview;
                hold = (Holder) view.getTag();
            }
            if (product != null) {
                // Tag string used for analytics: diyId, libType minus one, the tab name with a
                // trailing underscore, the user name and the row position. For diyId 123 in the
                // hot tab, user a, row 4, it reads 123_0_热门_a_4.
                final String comefrom = product.diyId + "_" + (libType - 1)
                        + "_"
                        + (libType == HOT_TYPE ? "热门_" : "最新_")
                        + product.userName + "_" + position;
                // The avatar is loaded on every bind, so a recycled row's picture is replaced.
                ImageLoaderUtils.load(mContext,hold.user_circleimageview,product.userImg);
                hold.user_circleimageview
                        .setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (changeQuickRedirect != null) {

                                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,7684,new Class[]{View.class},Void.TYPE);
                                    if (patchProxyResult.isSupported){
                                        return;
                                    }
                                }
                                // Returns early when EventHelper.isRubbish reports true for this
                                // key and 1000 ms, when the product has no memberId, or when the
                                // memberId is the logged-in user's own. Otherwise it opens
                                // DIYUserMainActivity for that user, passing the ids, name, image
                                // and open flag as extras. Any exception is printed and the tap
                                // does nothing.
                                try {
                                    if (EventHelper.isRubbish(m_context,"diy_discover_start_user", 1000L))
                                        return;
                                    if (TextUtils.isEmpty(product.memberId)) {
                                        return;
                                    }
                                    UserInfo userInfo = UserInfoManager
                                            .getInstance().getUserInfo(
                                                    mContext);
                                    if (userInfo != null
                                            && !TextUtils.isEmpty(userInfo.memberId)
                                            && product.memberId
                                            .equals(userInfo.memberId)) {
                                        return;
                                    }
                                    Intent intent = new Intent(m_context,
                                            DIYUserMainActivity.class);
                                    intent.putExtra("USERID",
                                            product.userId);
                                    intent.putExtra("MEMBERID",
                                            product.memberId);
                                    intent.putExtra("IS_OTHER_USER", true);

                                    intent.putExtra("IS_OPEN_CR_DIY",
                                            product.openCrDiyFlag);
                                    intent.putExtra("USER_NAME",
                                            product.userName);
                                    intent.putExtra("USER_IMG",
                                            product.userImg);
                                    m_context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                hold.username.setText(product.userName);
                if(null != product.date){
                    // Cuts the text between the first '-' and the last ':', so a value shaped
                    // Y-M-D h:m:s shows as M-D h:m. With no '-' the cut starts at 0. The value
                    // needs a ':' after its first '-'.
                    hold.time.setText(product.date.substring(product.date.indexOf("-")+1, product.date.lastIndexOf(":")));
                }else{
                    hold.time.setText(product.date);
                }

                // Type 5 products bind no play, ring, like or ring-back controls; their play layout
                // is hidden and those listeners are cleared on recycled rows.
                if (product.diyType != 5) {
                    hold.layout_play.setVisibility(View.VISIBLE);
                    if(null!=product.diyName){
                        // Drops every .mp3 and, for names starting with DIY-, the first DIY- as
                        // well, so DIY-song.mp3 shows as song.
                        if (product.diyName.startsWith("DIY-")) {
                            hold.songName.setText(product.diyName.replace(
                                    ".mp3", "").replaceFirst("DIY-", ""));
                        } else {
                            hold.songName.setText(product.diyName.replace(
                                    ".mp3", ""));
                        }
                    }

                    // Loading rows show the spinner and make the play icon INVISIBLE, which keeps
                    // its space; idle rows show the play icon. Both hide the progress ring and its
                    // background, which the playing branch below may turn back on.
                    if (product.isLoading) {
                        hold.pb.setVisibility(View.VISIBLE);
                        hold.diy_play.setVisibility(View.INVISIBLE);
                        hold.playingPb.setVisibility(View.GONE);

                        hold.playingpb_bg.setVisibility(View.GONE);
                    } else {
                        hold.pb.setVisibility(View.GONE);
                        hold.diy_play.setVisibility(View.VISIBLE);
                        hold.playingPb.setVisibility(View.GONE);
                        hold.playingpb_bg.setVisibility(View.GONE);
                    }


                    // A likeBefore of 1 marks a liked product, drawn as the filled icon tinted
                    // with the theme's primary color. Any other value, null included, gives the
                    // plain icon. The filter is cleared because a recycled row may still carry the
                    // tint.
                    if ("1".equals(product.likeBefore)) {
                        hold.iv_alarm.setImageResource(R.drawable.zan_s);
                        hold.iv_alarm.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    } else {
                        hold.iv_alarm.setImageResource(R.drawable.zan);
                        hold.iv_alarm.clearColorFilter();
                    }

                    // The playing row shows the ring with the shared persent in place of the play
                    // icon. A row that is neither playing nor loading gets the play icon while a
                    // player exists but is not playing. With no player at all, neither branch runs
                    // and the state set above stands.
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && product.isPlaying) {
                        hold.playingPb.setProgress(persent);
                        hold.playingPb.setVisibility(VISIBLE);
                        hold.playingpb_bg.setVisibility(VISIBLE);
                        hold.diy_play.setVisibility(View.GONE);
                    } else if (mediaPlayer != null && !mediaPlayer.isPlaying() && !product.isPlaying && !product.isLoading) {
                        hold.playingPb.setVisibility(View.GONE);
                        hold.playingpb_bg.setVisibility(View.GONE);
                        hold.diy_play.setVisibility(VISIBLE);
                    }

                    // Final copy so the listeners below capture this row's holder.
                    final Holder holder = hold;
                    hold.layout_play.setOnClickListener(new OnClickListener() {// 播放暂停按钮监听

                        @Override
                        public void onClick(View v) {
                            if (changeQuickRedirect != null) {

                                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,7685,new Class[]{View.class},Void.TYPE);
                                if (patchProxyResult.isSupported){
                                    return;
                                }
                            }
                            // Tapping the row that is playing releases the shared player directly,
                            // not through stop, and clears only this product's flags before
                            // logging a stop. The next pending tick finds the player null and
                            // ends. Any other tap starts this row, including one on a different
                            // row while something plays, since play releases the old player.
                            if (mediaPlayer != null && mediaPlayer.isPlaying()
                                    && product.isPlaying) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                product.isPlaying = false;
                                product.isLoading = false;
                                holder.pb.setVisibility(View.GONE);
                                holder.diy_play.setVisibility(View.VISIBLE);
                                onUmengClickSongFeedBack(product.diyType, "停止", comefrom);
                            } else {

                                // play() runs first, then every row flag is cleared and this row
                                // is marked loading and playing if play() kept a player;
                                // onPrepared later clears the loading flag.
                                play(product.diyUrl, holder, product, comefrom);
                                //添加播放动画
                                for (DiyProduct item : diyList) {
                                    item.isPlaying = false;
                                    item.isLoading = false;
                                }
                                product.isPlaying = mediaPlayer != null;
                                product.isLoading = mediaPlayer != null;
                                holder.pb.setVisibility(View.VISIBLE);
                                holder.playingpb_bg.setVisibility(VISIBLE);
                                holder.playingPb.setVisibility(VISIBLE);
                                holder.diy_play.setVisibility(View.GONE);
                            }
                            // Redraws every row, which also removes the ring from a row that was
                            // playing before.
                            notifyDataSetChanged();
                        }
                    });

                    hold.setring_ll.setOnClickListener(new OnClickListener() {//设彩铃按钮监听

                        @Override
                        public void onClick(View v) {
                            if (changeQuickRedirect != null) {

                                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,7686,new Class[]{View.class},Void.TYPE);
                                if (patchProxyResult.isSupported){
                                    return;
                                }
                            }
                            // Ring-back setting is handed to FunctionUtil along with progressImpl
                            // and two handlers: dialogHandler shows the dialogs it sends, and
                            // setDiyHandler closes the progress and shows its result text. The two
                            // branches differ only in the tab label of the event. For any other
                            // libType no request is made, yet the event with comefrom below is
                            // still sent.
                            if (libType == HOT_TYPE) {// 热门
                                FunctionUtil fu = new FunctionUtil();
                                fu.functionDiyColouring(mContext, product, progressImpl ,dialogHandler,setDiyHandler, comefrom);
                                CountlyAgent.onEvent(mContext, "activity_diy_cut_rbt", "热门");
                            } else if (libType == NEW_TYPE) {
                                FunctionUtil fu = new FunctionUtil();
                                fu.functionDiyColouring(mContext, product, progressImpl ,dialogHandler,setDiyHandler, comefrom);
                                CountlyAgent.onEvent(mContext, "activity_diy_cut_rbt", "最新");
                            }
                            CountlyAgent.onEvent(mContext, "activity_diy_rbt", comefrom);
                        }
                    });

                    hold.setphone_ll.setOnClickListener(new OnClickListener() {//设铃声按钮监听

                        @Override
                        public void onClick(View v) {
                            if (changeQuickRedirect != null) {

                                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,7687,new Class[]{View.class},Void.TYPE);
                                if (patchProxyResult.isSupported){
                                    return;
                                }
                            }
                            onUmengClickSongFeedBack(product.diyType, "设铃声",comefrom);
                            // Opens the ringtone sheet for this product with the argument 2. Each
                            // choice stores its ringType and calls setRing with diyUrl as both the
                            // local and the remote argument. The download result later applies
                            // whichever ringType is current.
                            new BottomSheetDialogManager(mContext, product, 2, comefrom) {
                                @Override
                                public void onCallRingItem() {
                                    if (changeQuickRedirect != null) {

                                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7688,new Class[0],Void.TYPE);
                                        if (patchProxyResult.isSupported){
                                            return;
                                        }
                                    }
                                    Lib_Discover_Hot.this.ringType = 1;
                                    Lib_Discover_Hot.this.setRing(product.diyUrl, product.diyUrl,
                                            product.diyName);
                                }

                                @Override
                                public void onAlarmClockItem() {
                                    if (changeQuickRedirect != null) {

                                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7689,new Class[0],Void.TYPE);
                                        if (patchProxyResult.isSupported){
                                            return;
                                        }
                                    }
                                    Lib_Discover_Hot.this.ringType = 4;
                                    Lib_Discover_Hot.this.setRing(product.diyUrl, product.diyUrl,
                                            product.diyName);
                                }

                                @Override
                                public void onMsgCallItem() {
                                    if (changeQuickRedirect != null) {

                                        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7690,new Class[0],Void.TYPE);
                                        if (patchProxyResult.isSupported){
                                            return;
                                        }
                                    }
                                    Lib_Discover_Hot.this.ringType = 2;
                                    Lib_Discover_Hot.this.setRing(product.diyUrl, product.diyUrl,
                                            product.diyName);
                                }
                            }.showDialog();
                        }
                    });

                    hold.setalarm_ll.setOnClickListener(new OnClickListener() {//点赞按钮监听

                        @Override
                        public void onClick(View v) {
                            if (changeQuickRedirect != null) {

                                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,7691,new Class[]{View.class},Void.TYPE);
                                if (patchProxyResult.isSupported){
                                    return;
                                }
                            }
                            // Liking needs a login with a positive loginAccountId. Otherwise a
                            // toast asks the user to log in and Settings.jumpLogin is called.
                            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
                            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                                String tabName = libType == HOT_TYPE ? "热门" : "最新";
                                CountlyAgent.onEvent(mContext, "activity_diy_like", tabName);
                                CmdCrDiyLikeNew ccdln = new CmdCrDiyLikeNew();
                                ccdln.request.diyId = product.diyId;
                                // opType 2 withdraws an existing like (likeBefore 1), and opType 1
                                // adds one.
                                if ("1".equals(product.likeBefore)) {
                                    ccdln.request.opType = "2";
                                } else {
                                    ccdln.request.opType = "1";
                                }

                                // Both callbacks below ignore responses of any other type.
                                NetworkManager.getInstance().connector(mContext, ccdln, new QuietHandler(mContext) {

                                    @Override
                                    public void networkEnd(Object responseObj) {
                                        if (changeQuickRedirect != null) {

                                            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{responseObj},this,changeQuickRedirect,false,7692,new Class[]{Object.class},Void.TYPE);
                                            if (patchProxyResult.isSupported){
                                                return;
                                            }
                                        }
                                        try {
                                            if (responseObj instanceof CmdCrDiyLikeNew) {
                                                CmdCrDiyLikeNew ccdln = (CmdCrDiyLikeNew) responseObj;
                                                // Only resCode 0 changes local state. likeBefore
                                                // flips between 1 and 2 and zans moves by one. The
                                                // icon updates at once through the captured holder,
                                                // a -1 or +1 toast appears, and the redraw refreshes
                                                // the count text. Any other code leaves the row as
                                                // it was.
                                                if ("0".equals(ccdln.response.resCode)) {
                                                    if ("1".equals(product.likeBefore)) {
                                                        product.likeBefore = "2";
                                                        product.zans--;
                                                        holder.iv_alarm.setImageResource(R.drawable.zan);
                                                        holder.iv_alarm.clearColorFilter();
                                                        AppUtils.showToast(context, "-1");
                                                    } else {
                                                        product.likeBefore = "1";
                                                        product.zans++;
                                                        holder.iv_alarm.setImageResource(R.drawable.zan_s);
                                                        holder.iv_alarm.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                                                        AppUtils.showToast(context, "+1");
                                                    }
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void networkError(Object responseObj, String errorCode, String errorMsg) {
                                        if (changeQuickRedirect != null) {

                                            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{responseObj, errorCode, errorMsg},this,changeQuickRedirect,false,7693,new Class[]{Object.class, String.class, String.class},Void.TYPE);
                                            if (patchProxyResult.isSupported){
                                                return;
                                            }
                                        }
                                        // Shows the server's resInfo text. An exception, such as
                                        // one from a response without a body, is printed instead.
                                        try {
                                            if (responseObj instanceof CmdCrDiyLikeNew) {
                                                CmdCrDiyLikeNew ccdln = (CmdCrDiyLikeNew) responseObj;
                                                AppUtils.showToast(context, ccdln.response.resInfo);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                });
                            } else {
                                AppUtils.showToast(mContext, "您还未登录，请先登录");
                                Settings.jumpLogin(mContext);
                            }
                        }
                    });
                } else {
                    hold.layout_play.setVisibility(View.GONE);
                    hold.layout_play.setOnClickListener(null);
                    hold.setring_ll.setOnClickListener(null);
                    hold.setphone_ll.setOnClickListener(null);
                    hold.setalarm_ll.setOnClickListener(null);
                }

                hold.iv_more.setOnClickListener(new OnClickListener() {//更多按钮监听

                    @Override
                    public void onClick(View v) {
                        if (changeQuickRedirect != null) {

                            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{v},this,changeQuickRedirect,false,7694,new Class[]{View.class},Void.TYPE);
                            if (patchProxyResult.isSupported){
                                return;
                            }
                        }

                        // favType is 3 when this diyId is found in DIYManager.myDiyFavIdList, and
                        // 0 otherwise. Each Long is unboxed for the comparison, so equal values
                        // match and null entries are skipped. An exception while reading the
                        // shared list is printed, and favType keeps what was found so far.
                        int favType = 0;
                        try {
                            if (DIYManager.myDiyFavIdList != null && DIYManager.myDiyFavIdList.size() > 0) {
                                for (int i = 0; i < DIYManager.myDiyFavIdList.size(); i++) {
                                    Long id = DIYManager.myDiyFavIdList.get(i);
                                    if (id != null && id.longValue() == product.diyId) {
                                        favType = 3;
                                        break;
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // The more sheet takes the product, favType, 1 and the tab label. A
                        // libType other than hot or new opens nothing.
                        if (libType == HOT_TYPE) {// 热门
                            CountlyAgent.onEvent(mContext, "activity_diy_other","热门");
                            new BottomSheetDialogManager(mContext, product, favType, 1, "热门").showDialog();
                        }
                        else if (libType == NEW_TYPE) {// 最新的
                            CountlyAgent.onEvent(mContext, "activity_diy_other", "最新");
                            new BottomSheetDialogManager(mContext, product, favType, 1, "最新").showDialog();
                        }
                    }
                });
                // Counts from 10000 up are shown in whole 万 units by integer division, so 25678
                // shows 播放:2万. Smaller counts are shown as they are.
                int products = product.listens;
                if (products >= 10000) {
                    hold.play_times.setText("播放:" + (products / 10000) + "万");
                } else {
                    hold.play_times.setText("播放:" + products);
                }

                hold.textview_zans.setText(product.zans + "");
              // The description line is hidden when empty or null, so recycled rows lose stale
              // text.
              if (!TextUtils.isEmpty(product.description) ) {
                    hold.description.setVisibility(VISIBLE);
                    hold.description.setText(product.description);

                } else {
                    hold.description.setVisibility(View.GONE);
                }
                // Badge visibility follows openCrDiyFlag on every bind, as recycling requires.
                if(product.openCrDiyFlag){
                    hold.diy_vip.setVisibility(View.VISIBLE);
                }else{
                    hold.diy_vip.setVisibility(View.GONE);
                }
                // Only types 1 and 4 keep the ring-back button, with the like button pushed right;
                // other types hide it and center the like button. This runs for type 5 too, whose
                // listeners were cleared above.
                if(product.diyType == 1 || product.diyType == 4 ) {//判断该diy是否显示设彩铃按钮
                    hold.setring_ll.setVisibility(VISIBLE);
                    hold.setalarm_ll.setGravity(Gravity.RIGHT);
                }else {
                    hold.setring_ll.setVisibility(View.GONE);
                    hold.setalarm_ll.setGravity(Gravity.CENTER);
                }
            }
            return view;
        }

        /**
         * Finds every row view once per inflated row and stores it in the holder. The theme's
         * primary color is applied to the ring and its background only here, so a row keeps the
         * color that was current when it was inflated.
         */
        void getHolder(View view, Holder hold) {
            if (changeQuickRedirect != null) {

                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{view,hold},this,changeQuickRedirect,false,7683,new Class[]{View.class,Holder.class},Void.TYPE);
                if (patchProxyResult.isSupported){
                    return;
                }
            }
            hold.head_rl = (RelativeLayout) view.findViewById(R.id.head_rl);
            hold.user_circleimageview = (IMSimpleDraweeView) view.findViewById(R.id.user_circleimageview);
            hold.username = (TextView) view.findViewById(R.id.username);
            hold.songName = (TextView) view.findViewById(R.id.songName);
            hold.time = (TextView) view.findViewById(R.id.time);
            hold.diy_vip = (ImageView) view.findViewById(R.id.diy_vip);
            hold.description = (TextView) view
                    .findViewById(R.id.comment);
            hold.iv_more = (ImageView) view.findViewById(R.id.iv_more);
            hold.textview_zans = (TextView) view
                    .findViewById(R.id.textview_zans);
            hold.layout_play = view
                    .findViewById(R.id.player_layout);
            hold.diy_play = (ImageView) view.findViewById(R.id.diy_play);
            hold.pb = (ProgressBar) view.findViewById(R.id.progressbar);
            hold.play_times = (TextView) view.findViewById(R.id.play_times);
            hold.playingPb= (RoundProgressBar) view.findViewById(R.id.playingpb);
            hold.playingpb_bg= (ImageView) view.findViewById(R.id.playingpb_bg);
            hold.play_img_in = (ImageView) view.findViewById(R.id.play_img_in);
            hold.layout_menu = view
                    .findViewById(R.id.menu_layout);

            hold.setring_ll = (LinearLayout) view.findViewById(R.id.setring_ll);
            hold.setphone_ll = (LinearLayout) view.findViewById(R.id.setphone_ll);
            hold.setalarm_ll= (LinearLayout) view.findViewById(R.id.setalarm_ll);
            hold.iv_setring = (ImageView) view.findViewById(R.id.iv_setring);
            hold.iv_ring = (ImageView) view.findViewById(R.id.iv_ring);
            hold.iv_alarm = (ImageView) view.findViewById(R.id.iv_alarm);

            hold.playingPb.setCricleProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            hold.playingpb_bg.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

            DIYStyleUtil.setDiyProductPlayLayoutStyle(hold.layout_play);
        }

    }

    /**
     * Per-row view cache, stored as the row's tag by getView and filled by getHolder.
     */
    class Holder {
        RelativeLayout head_rl;

        IMSimpleDraweeView user_circleimageview;
        ImageView diy_vip;
        TextView username, time, play_times;

        TextView songName;

        ImageView play_img_in;

        TextView description;

        ImageView iv_more;

        View layout_menu;

        ImageView iv_setring;

        ImageView diy_play;
        ProgressBar pb;
        RoundProgressBar playingPb;
        ImageView playingpb_bg;
        View layout_play;
        LinearLayout setring_ll;
        LinearLayout setphone_ll;
        LinearLayout setalarm_ll;
        ImageView  iv_ring,iv_alarm;
        ImageView list_index;

        TextView textview_zans;
    }





    // ----------------------------用于访问手机铃声库等相关-----------------------------//
    /**
     * 设置铃声
     *
     * @param url  品铃或者mp3文件地址
     */
    @SuppressWarnings("deprecation")
    void setRing(final String localUrl, String url, String diyName) {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{localUrl, url, diyName},this,changeQuickRedirect,false,7659,new Class[]{String.class, String.class, String.class},Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        // Only a URL that URLUtils.isHttpUrl accepts goes further; null or any other value returns
        // without a message. A file already present at localUrl is handed to
        // DiyCompletedDialogHelper's dialog instead of being downloaded.
        if (url == null || !URLUtils.isHttpUrl(url))
            return;
        try {
            File file = new File(localUrl);
            if (file.exists()) {
                DiyCompletedDialogHelper diyHelper = new DiyCompletedDialogHelper();
                diyHelper.setDiyTipDialog(m_context, file, "设置为");
            } else {
                // The extension is .mp3 when the URL contains .mp3 anywhere, and .wav otherwise.
                // The target path is ringtonePath, diyName and the extension joined as plain
                // strings, so the folder path must end with a separator to make the name a child
                // of it.
                String fix = url.contains(".mp3") ? ".mp3" : ".wav";
                String ringtonePath = Settings.getRingtonePath(m_context);
                File f = new File(ringtonePath + diyName + fix);
                // The target's canonical path must lie under the ringtone folder. A diyName that
                // resolves elsewhere, for example through .. segments, gets the failure toast and
                // nothing is downloaded.
                if (!isInsideFolder(new File(ringtonePath), f)) {
                    AppUtils.showToast(m_context, "抱歉，铃音下载失败");
                    return;
                }
                // An existing file of that name is deleted first so the download writes a fresh
                // copy. Both branches then show the progress and start the download.
                if (f.isFile()) {
                    f.delete();
                    progressImpl.showPregressImpl("下载中，请稍等...", true);
                    downloadFile(url, fix, downloadHandler, diyName);
                } else {
                    progressImpl.showPregressImpl("下载中，请稍等...", true);
                    downloadFile(url, fix, downloadHandler, diyName);
                }
            }
        } catch (Exception e) {
            // Any exception, including an IOException from isInsideFolder, shows its message as a
            // warning toast.
            AppUtils.showToastWarn(m_context, e.getMessage());
        }
    }

    /**
     * Compares canonical paths, which resolve . and .. segments and symbolic links. The separator
     * is appended so a sibling with a longer name does not count as inside: with base /r/tones,
     * /r/tones2/a fails while /r/tones/a passes. getCanonicalPath may throw IOException, which
     * this method passes on.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Built during construction, so its messages are handled on that thread whichever thread sends
     * them. It closes the progress first. A what of 0 means success, with the saved file path as
     * obj, and that file is applied as a ringtone of the current ringType; any other what shows
     * the download-failed toast.
     */
    Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (changeQuickRedirect != null) {

                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,7678,new Class[]{Message.class},Void.TYPE);
                if (patchProxyResult.isSupported){
                    return;
                }
            }
            progressImpl.closePregressImpl();
            if (msg.what == 0) {
                filePath = msg.obj.toString();
                File f = new File(msg.obj.toString());
                new DiyCompletedDialogHelper();
                DiyCompletedDialogHelper.setRingtone(m_context, ringType, f);
            } else {
                AppUtils.showToast(m_context, "抱歉，铃音下载失败");
            }
        }
    };


    /**
     * 下载文件
     *
     * @param path
     */
    private void downloadFile(final String path, final String fix,
                              final Handler handler, final String diyName) {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{path, fix, handler, diyName},this,changeQuickRedirect,false,7660,new Class[]{String.class, String.class, Handler.class, String.class},Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        // The progress is shown again with a shorter message right before the worker starts;
        // downloadHandler closes it.
        progressImpl.showPregressImpl("请稍等...", true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (changeQuickRedirect != null) {

                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7679,new Class[0],Void.TYPE);
                    if (patchProxyResult.isSupported){
                        return;
                    }
                }
                // The download thread gets its own Looper so the download utility can use handlers
                // there; that looper is quit before Looper.loop(), so the thread ends after the
                // download.
                Looper.prepare();
                // Writes the file named diyName plus extension into the ringtone folder and
                // reports to the given handler, which setRing passes as downloadHandler.
                downloadUtil.downFiletoSDCard(path,
                        Settings.getRingtonePath(m_context), diyName
                                + fix, handler);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Receives dialog requests from FunctionUtil during ring-back setting. A what of 0 carries a
     * DialogElement for DialogManager.showDIYDialog. When that flow finishes, its text appears in
     * an alert whose two buttons both only dismiss; on failure a 开通失败 toast is shown. Any other
     * what shows msg.obj's text in a simple dialog with one 返回 button, so there msg.obj must be
     * non-null.
     */
    Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (changeQuickRedirect != null) {

                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,7665,new Class[]{Message.class},Void.TYPE);
                if (patchProxyResult.isSupported){
                    return;
                }
            }
            if (msg.what == 0) {
                DialogManager.showDIYDialog(m_context, (DialogElement) msg.obj, false, true, new DialogManager.LocalCallInterface() {
                    @Override
                    public void onFinished(String obj) {
                        if (changeQuickRedirect != null) {

                            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{obj},this,changeQuickRedirect,false,7666,new Class[]{String.class},Void.TYPE);
                            if (patchProxyResult.isSupported){
                                return;
                            }
                        }
                        try {
                            DialogManager.showAlertDialog(m_context, "DIY提示", (String) obj.toString(),
                                    "确定", new DialogManager.IClickListener() {
                                        @Override
                                        public boolean click(Dialog dialog, View contentView) {
                                            if (changeQuickRedirect != null) {

                                                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{dialog, contentView},this,changeQuickRedirect,false,7668,new Class[]{Dialog.class, View.class},Boolean.TYPE);
                                                if (patchProxyResult.isSupported){
                                                    return (boolean) patchProxyResult.result;
                                                }
                                            }
                                            dialog.dismiss();
                                            return true;
                                        }
                                    }, "取消", new DialogManager.IClickListener() {
                                        @Override
                                        public boolean click(Dialog dialog, View contentView) {
                                            if (changeQuickRedirect != null) {

                                                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{dialog, contentView},this,changeQuickRedirect,false,7669,new Class[]{Dialog.class, View.class},Boolean.TYPE);
                                                if (patchProxyResult.isSupported){
                                                    return (boolean) patchProxyResult.result;
                                                }
                                            }
                                            dialog.dismiss();
                                            return true;
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailed() {
                        if (changeQuickRedirect != null) {

                            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,7667,new Class[0],Void.TYPE);
                            if (patchProxyResult.isSupported){
                                return;
                            }
                        }
                        AppUtils.showToast(m_context, "开通失败");
                    }
                });
            } else {
                DialogManager.MyDialog dialog = DialogManager.createDialog(m_context);
                dialog.setTitle("DIY提示");
                dialog.setMessage(msg.obj.toString());
                dialog.setCancelButton("返回", null);
                dialog.show();

            }

        }
    };

    /**
     * Final result of ring-back setting: closes the progress and toasts msg.obj's text, so msg.obj
     * must be non-null.
     */
    Handler setDiyHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (changeQuickRedirect != null) {

                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{msg},this,changeQuickRedirect,false,7670,new Class[]{Message.class},Void.TYPE);
                if (patchProxyResult.isSupported){
                    return;
                }
            }
            progressImpl.closePregressImpl();
            AppUtils.showToast(m_context, (String) msg.obj.toString());
        }
    };

    /**
     * Created in initView and used only by downloadFile's worker.
     */
    private PTTJDownLoadUtil downloadUtil;

    /*评论列表页数据更新*/
    public void upCommentCounts(long diyId, int number){
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{diyId, number},this,changeQuickRedirect,false,7662,new Class[]{long.class, int.class},Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        // Adds number to the commentCount of every item with this diyId, duplicates included, then
        // redraws; a count of 4 with number 2 becomes 6.
        for (DiyProduct item:diyList
             ) {
            if(item.diyId == diyId)
                item.commentCount+=number;
        }
        mNewListAdapter.notifyDataSetChanged();
    }

    /*统计点击歌曲事件并记录来源*/
    void onUmengClickSongFeedBack(int diyType,String clickType,String comeFrom) {
        if (changeQuickRedirect != null) {

            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{diyType, clickType, comeFrom},this,changeQuickRedirect,false,7661,new Class[]{int.class, String.class, String.class},Void.TYPE);
            if (patchProxyResult.isSupported){
                return;
            }
        }
        System.out.println("songType:"+diyType +"clickType"+clickType+"libType"+libType);
        // Maps the click type to an event id. Play sends comeFrom as the value, as do the
        // ring-back, ringtone and alarm types. Stop, the two numbered ring-back results, like and
        // any unmatched type send the tab name instead. An unmatched type also leaves the id at
        // its initial value.
        String tab = "";
        String countlyEventId="";
        String countlyEventValue=comeFrom;
        if (libType == HOT_TYPE) {
            tab = "热门";
        } else if (libType == NEW_TYPE) {
            tab = "最新";
        }
        if(clickType.equals("播放")){
            countlyEventId="activity_diy_play";
        }else if(clickType.equals("停止")){
            countlyEventId="activity_diy_stop";
            countlyEventValue = tab;
        }else if(clickType.equals("设彩铃")){
            countlyEventId="activity_diy_set_rbt";
        }else if(clickType.equals("设来电")||clickType.equals("设铃声")){
            countlyEventId="activity_diy_set_bell";
        }else if(clickType.equals("设闹钟")){
            countlyEventId="activity_diy_set_alarmtone";
        }else if(clickType.equals("设彩铃1")){
            countlyEventId="activity_diy_set_rbt_1_ok";
            countlyEventValue = tab;
        }else if(clickType.equals("设彩铃2")){
            countlyEventId="activity_diy_set_rbt_2_ok";
            countlyEventValue = tab;
        }else if(clickType.equals("点赞")){
            countlyEventId="activity_diy_like";
            countlyEventValue = tab;
        }else {
            countlyEventValue = tab;
        }
        // One event is sent per call.
        CountlyAgent.onEvent(m_context, countlyEventId, countlyEventValue);
    }

}
