/*
 * Shows a ranked list of DIY products inside a LinearLayout, streams one product at a time for
 * preview, and lets the user like a product, set it as a coloring ring through FunctionUtil, or
 * download it as a call, message or alarm tone. The Activity constructor inflates the layout,
 * wires the pull listener and fetches page one with CmdCrDiyGetSelfDefine; onRefresh and
 * onLoadMore then move currentPage and refetch into diyList, which the inner NewListAdapter draws.
 * Playback state is shared by mediaPlayer, isValid, the adapter's progress value and the isPlaying
 * and isLoading flags on each DiyProduct, and stop() resets all of them. Tone downloads run on a
 * worker thread and report back through downloadHandler. Most methods first ask PatchProxy whether
 * a redirect is registered and, if so, dispatch to it and skip their body.
 */
package com.telmerex.imusic.controller.diy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.telmerex.imusic.controller.diy.tools.DiySharePopup2;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.controller.diy.utils.BottomSheetDialogManager;
import com.telmerex.imusic.controller.diy.utils.DialogManager;
import com.telmerex.imusic.controller.diy.utils.FunctionUtil;
import com.telmerex.imusic.controller.diy.view.RoundProgressBar;
import com.telmerex.imusic.controller.diy.view.XLListView;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyGetSelfDefine;
import com.telmerex.net.imusic.CmdCrDiyLikeNew;
import com.telmerex.net.imusic.element.DialogElement;
import com.telmerex.net.imusic.element.DiyProduct;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.util.AutoProxyMediaPlayer;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.UserInfoManager;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Both constructors take an Activity. Only the one-argument constructor inflates the layout, wires
 * listeners and loads data; the list, playback and download methods rely on the fields it sets.
 */
public class Lib_DiyRanking extends LinearLayout implements
        View.OnClickListener, XLListView.IXListViewListener {
    /**
     * Consulted by the PatchProxy guards of the outer class only; the adapter and each anonymous
     * listener or handler declare their own field of this name, so each of them is looked up
     * separately.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Activity m_context;
    private XLListView xListView;

    /**
     * One-based page index sent as pageNum. Page 1 is the case that clears diyList before
     * appending, so a refresh must set it back to 1 first, as onRefresh does. Example: after three
     * successful pull-ups it is 4; a failure on page 4 brings it back to 3.
     */
    private int currentPage = 1;
    private String filePath = "";
    /**
     * Written by the three bottom-sheet callbacks right before setRing and read only when
     * downloadHandler receives a finished download, so the choice made last before that message
     * arrives is the one applied to the file.
     */
    private int ringType = 4;// 1:来电 4:闹钟 2:信息

    /**
     * Loading placeholder that covers the list until the first page answers; networkEnd for page 1
     * and every networkError hide it.
     */
    private LinearLayout productions_loading_ll;

    public static int HOT_TYPE = 1;
    public static int NEW_TYPE = 2;
    public static final int RES_DIY_COMMENT = 91;

    /**
     * One list object for the life of the view: created in initEvent, appended to by networkEnd
     * and handed to the adapter by setData, so the adapter and this class read and change the same
     * DiyProduct objects and flags.
     */
    private List<DiyProduct> diyList;

    /**
     * At most one player exists at a time. play() releases any old one before making a new one,
     * and stop() or a tap on the playing row releases it and sets the field to null, which the
     * adapter reads to pick each row's play state.
     */
    private MediaPlayer mediaPlayer;
    private AudioManager mAm;
    private PTTJDownLoadUtil downloadUtil;

    /**
     * Replaced by a fresh, empty adapter on each getData call; it has no data until the first
     * networkEnd passes diyList through setData.
     */
    private NewListAdapter mNewListAdapter;

    private int libType;
    /**
     * Used without a null check by setRing, downloadFile, downloadHandler and setDiyHandler, so
     * callers must set it before a tone download or a coloring-ring request starts.
     */
    private Lib_Discover_Hot.ProgressImpl progressImpl;

    public Lib_Discover_Hot.ProgressImpl getProgressImpl() {
        return this.progressImpl;
    }

    public void setProgressImpl(Lib_Discover_Hot.ProgressImpl progressImpl) {
        this.progressImpl = progressImpl;
    }

    /**
     * Passed to requestAudioFocus and to each abandonAudioFocus call in this class, so the system
     * reports focus taken by other apps to this one listener.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (PatchProxy.isSupport(new Object[]{new Integer(focusChange)}, this, changeQuickRedirect, false, 7717, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{new Integer(focusChange)}, this, changeQuickRedirect, false, 7717, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            // A duck request is handled like a transient loss: playback stops instead of playing
            // quieter, and focus stays registered.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT|| focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                stop();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {// 永久失去焦点：放弃焦点并停止播放
                mAm.abandonAudioFocus(afChangeListener);
                stop();
            }
        }
    };

    /**
     * initView finds xListView, which initEvent configures and attaches this class to as listener;
     * getData then stops any playback and sets the adapter on that same list view before
     * requesting page 1.
     */
    public Lib_DiyRanking(Activity context) {
        super(context);
        this.m_context = context;
        initView(context);
        initEvent();
        getData();
    }

    /**
     * Calls only the LinearLayout constructor, so m_context, xListView, diyList and the adapter
     * stay null on this path.
     */
    public Lib_DiyRanking(Activity m_context, AttributeSet attrs) {
        super(m_context, attrs);
    }

    private void initView(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 7695, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, this, changeQuickRedirect, false, 7695, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.discover_hot_lib, this,
                true);
        // PTTJDownLoadUtil is given m_context, which the constructor assigns before calling
        // initView.
        downloadUtil = new PTTJDownLoadUtil(m_context);
        xListView = (XLListView) findViewById(R.id.xListView);
        // With the night skin the list divider is replaced by a transparent drawable; getView
        // likewise makes each row's split view transparent.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            xListView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        }
        productions_loading_ll = (LinearLayout) findViewById(R.id.productions_loading_ll);
    }

    private void initEvent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7696, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7696, new Class[0], Void.TYPE);
            return;
        }
        // Load-more starts enabled; networkEnd enables it after each non-empty page and disables
        // it when the last page has arrived.
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        // Kept for requestAudioFocus and the abandonAudioFocus calls in the focus listener, the
        // completion callback, the play error paths, stopAll and the row stop tap.
        mAm = (AudioManager) m_context
                .getSystemService(Context.AUDIO_SERVICE);
        diyList = new ArrayList<DiyProduct>();
    }

    /**
     * Stops playback first so no row keeps a playing state, then attaches a new empty adapter and
     * requests currentPage, which is 1 when called from the constructor.
     */
    void getData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7697, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7697, new Class[0], Void.TYPE);
            return;
        }
        stop();
        mNewListAdapter = new NewListAdapter(m_context);
        xListView.setAdapter(mNewListAdapter);
        getNewData();
    }

    /**
     * Only refetches; callers set currentPage beforehand, as onRefresh and onLoadMore do.
     */
    void refreshData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7698, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7698, new Class[0], Void.TYPE);
            return;
        }
        getNewData();
    }

    private void getNewData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7699, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7699, new Class[0], Void.TYPE);
            return;
        }

        // Requests up to 30 products for currentPage. The reply arrives later in the QuietHandler
        // below, which reads currentPage as it is at that time, not the value that was sent.
        CmdCrDiyGetSelfDefine cmd = new CmdCrDiyGetSelfDefine();
        cmd.request.pageNum = currentPage;
        cmd.request.maxRows = 30;

        // Both callbacks run against the shared fields: networkEnd changes diyList and the list
        // view state, networkError rolls back the page and shows a toast.
        NetworkManager.getInstance().connector(m_context, cmd, new QuietHandler(m_context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object stuff) {
                if (PatchProxy.isSupport(new Object[]{stuff}, this, changeQuickRedirect, false, 7714, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{stuff}, this, changeQuickRedirect, false, 7714, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                if (stuff instanceof CmdCrDiyGetSelfDefine) {
                    CmdCrDiyGetSelfDefine cmdCrDiySelfDeifine = (CmdCrDiyGetSelfDefine) stuff;
                    if (cmdCrDiySelfDeifine.response != null) {
                        // A page-1 reply empties the list and redraws at once, so a refresh that
                        // returns no rows shows an empty list instead of stale ones.
                        if (currentPage == 1) {
                            diyList.clear();
                            mNewListAdapter.notifyDataSetChanged();
                        }
                        // An empty or missing later page leaves the adapter untouched; the header
                        // and footer are reset after every page.
                        if (cmdCrDiySelfDeifine.response.list != null && cmdCrDiySelfDeifine.response.list.size() > 0) {
                            // Rows are appended in server order; a product returned on two pages
                            // appears twice.
                            diyList.addAll(cmdCrDiySelfDeifine.response.list);
                            mNewListAdapter.setData(diyList);
                            mNewListAdapter.notifyDataSetChanged();
                            xListView.setPullLoadEnable(true);
                        }
                        onLoad();
                        // Only an exact match turns load-more off. Example: totalPage 3 after the
                        // third page disables pull-up; totalPage 5 after page 3 leaves it on.
                        if (cmdCrDiySelfDeifine.response.totalPage == currentPage) {
                            xListView.setPullLoadEnable(false);
                        }
                        // The loading placeholder is swapped for the list only after the first
                        // page answers. Error replies hide it too.
                        if (currentPage == 1) {
                            productions_loading_ll.setVisibility(View.GONE);
                            xListView.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }

            @Override
            public void networkError(Object stuff, String code, String info) {
                if (PatchProxy.isSupport(new Object[]{stuff, code, info}, this, changeQuickRedirect, false, 7715, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{stuff, code, info}, this, changeQuickRedirect, false, 7715, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }

                // Undoes the increment made by onLoadMore so the next pull asks for the same page
                // again. Example: page 4 fails, currentPage returns to 3, and the next pull-up
                // requests 4. Page 1 is left at 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                onLoad();
                productions_loading_ll.setVisibility(View.GONE);
                // Code "-3" gets a message that networking is limited to Wi-Fi, with the word
                // chosen from Build.MANUFACTURER; any other failure gets a generic load-failure
                // toast.
                if (!TextUtils.isEmpty(code) && code.equals("-3")) {
                    if (Build.MANUFACTURER.contains("samsung")) {
                        AppUtils.showToast(m_context, "仅限WLAN联网");
                    } else {
                        AppUtils.showToast(m_context, "仅限Wi-Fi联网");
                    }
                } else {
                    AppUtils.showToast(m_context, "数据加载失败");
                }
            }
        });
    }

    /**
     * Ends both the pull-to-refresh header and the load-more footer animations; the success path
     * with a response and the error path both call it.
     */
    private void onLoad() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7700, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7700, new Class[0], Void.TYPE);
            return;
        }
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7701, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7701, new Class[0], Void.TYPE);
            return;
        }
        // Playback is stopped and the clicked position cleared before page 1 is requested, because
        // the list being replaced holds the products whose flags describe the current playback.
        currentPage = 1;
        stop();
        mNewListAdapter.setOnclickPositon(-1);
        refreshData();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7702, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7702, new Class[0], Void.TYPE);
            return;
        }
        // The page number is advanced before the request. A failed request rolls it back.
        currentPage++;
        refreshData();
    }

    /**
     * Returns true only when the system answers AUDIOFOCUS_REQUEST_GRANTED for music-stream focus
     * with AUDIOFOCUS_GAIN.
     */
    private boolean requestAudioFocus() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7703, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7703, new Class[0], Boolean.TYPE)).booleanValue();
        }
        boolean gotFocus = false;
        if (mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            gotFocus = true;
        }
        return gotFocus;
    }

    /**
     * Starts streaming url for product p on a new player. The old player is released first,
     * isValid stays false until onPrepared, and the row widgets in holder are updated from the
     * callbacks. comefrom is the analytics tag built in getView and goes to the play event.
     */
    void play(String url, final Holder holder, final DiyProduct p,
              final String comefrom) {
        if (PatchProxy.isSupport(new Object[]{url, holder, p, comefrom}, this, changeQuickRedirect, false, 7704, new Class[]{String.class, Holder.class, DiyProduct.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{url, holder, p, comefrom}, this, changeQuickRedirect, false, 7704, new Class[]{String.class, Holder.class, DiyProduct.class, String.class}, Void.TYPE);
            return;
        }

        if (mNewListAdapter != null) {
            // Progress is reset to 0 so the new row does not briefly show the previous track's
            // percentage.
            mNewListAdapter.setPersent(0);
        }
        onUmengClickSongFeedBack(p.diyType, "播放", comefrom);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Blocks buffering updates and timer ticks from reading position or duration before the
        // new player is prepared.
        isValid = false;
        requestAudioFocus();
        mediaPlayer = new AutoProxyMediaPlayer();
        try {
            IMLog.d("DIY", "diyurl:" + url);
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once; the listeners registered next are in place before the
            // main looper delivers the prepared callback, since this code runs on that looper.
            mediaPlayer.prepareAsync();
            mediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            if (PatchProxy.isSupport(new Object[]{mediaPlayer}, this, changeQuickRedirect, false, 7718, new Class[]{MediaPlayer.class}, Void.TYPE)) {
                                PatchProxy.accessDispatchVoid(new Object[]{mediaPlayer}, this, changeQuickRedirect, false, 7718, new Class[]{MediaPlayer.class}, Void.TYPE);
                                return;
                            }
                            // From here the track counts as playing: isValid allows position
                            // reads, the row switches from spinner to progress ring, and message 1
                            // starts the one-second updateTime loop on crHander.
                            isValid = true;
                            mediaPlayer.start();
                            holder.playingpb_bg.setVisibility(View.VISIBLE);
                            holder.pb.setVisibility(View.GONE);
                            p.isLoading = false;
                            p.isPlaying = true;
                            if (crHander != null) {
                                crHander.sendEmptyMessage(1);
                            }
                        }
                    });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (PatchProxy.isSupport(new Object[]{mediaPlayer}, this, changeQuickRedirect, false, 7719, new Class[]{MediaPlayer.class}, Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[]{mediaPlayer}, this, changeQuickRedirect, false, 7719, new Class[]{MediaPlayer.class}, Void.TYPE);
                        return;
                    }
                    System.out.println("onCompletion==");
                    // stop() releases the finished player and clears the product flags; focus is
                    // then given up and message 1 removed so no tick reads the released player.
                    stop();
                    mAm.abandonAudioFocus(afChangeListener);
                    mNewListAdapter.setOnclickPositon(-1);
                    mNewListAdapter.notifyDataSetChanged();
                    if (crHander != null) {
                        crHander.removeMessages(1);
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                    if (PatchProxy.isSupport(new Object[]{mediaPlayer, new Integer(i)}, this, changeQuickRedirect, false, 7720, new Class[]{MediaPlayer.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatchVoid(new Object[]{mediaPlayer, new Integer(i)}, this, changeQuickRedirect, false, 7720, new Class[]{MediaPlayer.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    // Buffering callbacks double as progress updates, but only after onPrepared;
                    // before that isValid is false and the player is not read.
                    if (isValid) {
                        int curtime = mediaPlayer.getCurrentPosition();
                        int dutime = mediaPlayer.getDuration();
                        setPlayProgress(curtime, dutime);
                    }
                }
            });

        } catch (IllegalArgumentException e) {
            stop();
            mAm.abandonAudioFocus(afChangeListener);
            AppUtils.showToast(m_context, "播放失败");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // An IOException or an IllegalArgumentException stops the player and clears the row.
            // An IllegalStateException leaves it assigned but unprepared.
            stop();
            mAm.abandonAudioFocus(afChangeListener);
            AppUtils.showToast(m_context, "播放失败");
            e.printStackTrace();
        }
        // Sits after the try, so the listen is reported for any product with a non-zero diyId even
        // when setting the source threw.
        if (p != null && p.diyId != 0)
            DIYManager.getInstance().listenDiy(m_context, p.diyId);
    }

    /**
     * Drives the progress loop: message 1 calls updateTime, which reposts message 1 after 1000 ms.
     * stop, stopAll and onCompletion remove pending 1s to end it. Built with the no-argument
     * Handler constructor, so it runs on the looper of the thread that creates this view.
     */
    public Handler crHander = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 7721, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 7721, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            switch (msg.what) {
                case 1:
                    updateTime();
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * 更新进度
     */
    public void updateTime() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7705, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7705, new Class[0], Void.TYPE);
            return;
        }
        // The loop continues only while a prepared player exists; once stop() sets isValid to
        // false or nulls the player, no further message is posted.
        if (crHander != null && mediaPlayer != null && isValid) {
            setPlayProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            crHander.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Converts milliseconds to a whole percent for the shared ring. Example: 45000 of 180000 gives
     * 25. A zero duration or position skips the update, which avoids dividing by zero and keeps
     * the previous percent at the very start. curtime * 100 fits in an int while curtime is at
     * most 21474836 ms.
     */
    private void setPlayProgress(int curtime, int dutime) {
        if (PatchProxy.isSupport(new Object[]{new Integer(curtime), new Integer(dutime)}, this, changeQuickRedirect, false, 7706, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(curtime), new Integer(dutime)}, this, changeQuickRedirect, false, 7706, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (dutime != 0 && curtime != 0) {
            int percent = curtime * 100 / dutime;
            mNewListAdapter.setPersent(percent);
            mNewListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Full stop for callers outside the list: removes the progress tick, releases the player and
     * gives up focus when one exists, then clears the clicked position and the product flags. It
     * reads mNewListAdapter directly, so it expects getData to have run.
     */
    void stopAll() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7707, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7707, new Class[0], Void.TYPE);
            return;
        }
        if (crHander != null) {
            crHander.removeMessages(1);
        }
        if (mediaPlayer != null) {
            stop();
            mAm.abandonAudioFocus(afChangeListener);
        }
        mNewListAdapter.setOnclickPositon(-1);
        mNewListAdapter.notifyDataSetChanged();
        for (DiyProduct product : diyList) {
            product.isPlaying = false;
            product.isLoading = false;
        }
    }

    /**
     * True only between onPrepared and the next play or stop; it starts true, but mediaPlayer is
     * null then, so updateTime does nothing.
     */
    private boolean isValid = true;

    /**
     * Tears down playback and resets all rows. isValid is cleared and pending ticks removed before
     * the player is touched, so no queued update reads it during release.
     */
    void stop() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7708, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7708, new Class[0], Void.TYPE);
            return;
        }
        isValid = false;
        try {

            if (crHander != null) {
                crHander.removeMessages(1);
            }
            if (mediaPlayer != null) {
                // A player that is not playing, such as one still preparing, paused or completed,
                // is reset before release; a playing one is stopped first. Both paths drop the
                // reference afterwards.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } else {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try so the flags are cleared even when teardown throws; skipped until
        // initEvent and getData have created the list and the adapter.
        if (diyList != null && mNewListAdapter != null) {
            for (DiyProduct product : diyList) {
                product.isPlaying = false;
                product.isLoading = false;
            }
            mNewListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7709, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 7709, new Class[]{View.class}, Void.TYPE);
            return;
        }
        switch (v.getId()) {
        }
    }

    /**
     * Widget cache for one row view, filled once by getHolder and stored as the view's tag. A
     * recycled view keeps its Holder, so getView must set each visibility and listener it depends
     * on for the new product.
     */
    class Holder {
        ProgressBar pb;
        ImageView playingpb_bg;
        RoundProgressBar playingPb;

        TextView rank_position;
        RelativeLayout head_rl;
        TextView play_times;
        TextView time;
        TextView username;
        ImageView diy_vip;
        TextView description;

        TextView songName;
        TextView textview_zans;

        ImageView iv_more;
        ImageView diy_play;

        public View layout_play;
        public View layout_menu;

        LinearLayout setring_ll;
        LinearLayout setphone_ll;
        LinearLayout setalarm_ll;
        ImageView play_img_in;

        ImageView iv_setring;
        ImageView iv_ring;
        ImageView iv_alarm;
        ImageView list_index;

        View splitView;
    }

    /**
     * Adds stype to commentCount of each entry whose diyId matches, so a product loaded twice
     * across pages is updated in both places. Example: count 5 with stype 1 becomes 6; a negative
     * stype lowers it.
     */
    public void upCommentCounts(long diyId, int stype) {
        if (PatchProxy.isSupport(new Object[]{new Long(diyId), new Integer(stype)}, this, changeQuickRedirect, false, 7710, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Long(diyId), new Integer(stype)}, this, changeQuickRedirect, false, 7710, new Class[]{Long.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        for (DiyProduct diy : diyList) {
            if (diy.diyId == diyId) {
                diy.commentCount += stype;
            }
        }
        mNewListAdapter.notifyDataSetChanged();
    }

    /**
     * Draws diyList rows and owns the row-level playback UI. It reads the outer mediaPlayer to
     * decide whether a row shows the progress ring, and its listeners call back into play, setRing
     * and the outer handlers.
     */
    class NewListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        Activity mContext;
        List<DiyProduct> diyList;
        LayoutInflater inflate;
        private DiySharePopup2 shareWindow;
        /**
         * Last percent from setPlayProgress, shared by all rows; only the row whose product is
         * playing shows it.
         */
        private int persent = 0;

        public void setPersent(int persent) {
            this.persent = persent;
        }

        public int getOnclickPositon() {
            return onclickPositon;
        }

        public void setOnclickPositon(int onclickPositon) {
            this.onclickPositon = onclickPositon;
        }

        /**
         * -1 means no row is selected; onRefresh, onCompletion and stopAll write it back to -1.
         */
        private int onclickPositon = -1;

        public NewListAdapter(Activity context) {
            mContext = context;
            inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Converts 110 dp and 155 dp into pixels with the screen density. Example: at density
            // 2.0 they become 220 and 310; at 1.5 they become 165 and 233, since Math.round lifts
            // 232.5.
            iPxCommont = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, Lib_DiyRanking.this.getResources().getDisplayMetrics()));
            iPxReHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, Lib_DiyRanking.this.getResources().getDisplayMetrics()));
        }

        public void setData(List<DiyProduct> list) {
            this.diyList = list;
        }

        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7729, new Class[0], Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7729, new Class[0], Integer.TYPE)).intValue();
            }
            // Zero rows until the first setData, since a new adapter starts with a null list.
            return diyList == null ? 0 : diyList.size();
        }

        int iPxCommont = 0;

        int iPxReHeight = 0;

        @Override
        public Object getItem(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7730, new Class[]{Integer.TYPE}, Object.class)) {
                return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 7730, new Class[]{Integer.TYPE}, Object.class);
            }
            if (diyList == null)
                return null;
            return diyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as id, so ids shift when a refresh reorders the list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 7731, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 7731, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }
            // Reads the product by position from the shared list, then inflates a row or reuses
            // convertView with its cached Holder. A null product returns the view without changing
            // it.
            final DiyProduct product = diyList.get(position);
            View view;
            Holder holder;
            if (convertView == null) {
                view = inflate.inflate(R.layout.lib_rank_item_ll, parent, false);
                holder = new Holder();
                getHolder(view, holder);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (Holder) view.getTag();
            }

            if (product != null) {
                // Analytics tag used by the play, stop, coloring-ring and set-tone events.
                // Example: diyId 42 by user u at position 0 yields "42_3_周榜_u_0".
                final String comefrom = product.diyId + "_3_周榜_" + product.userName + "_" + position;
                if (SkinManager.getInstance().isNightNodeSkin()) {
                    holder.splitView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
                // Rank numbers are 1-based; positions 0, 1 and 2 use the theme's primary color,
                // the rest gray.
                holder.rank_position.setText(position + 1 + "");
                if (position < 3) {
                    holder.rank_position.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                } else {
                    holder.rank_position.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
                }

                holder.username.setText(product.userName);

                if (product.date != null) {
                    // Keeps the text from just after the first '-' up to, but not including, the
                    // last ':'. For a value shaped yyyy-MM-dd HH:mm:ss this drops the year and the
                    // seconds, leaving MM-dd HH:mm.
                    holder.time.setText(product.date.substring(product.date.indexOf("-") + 1, product.date.lastIndexOf(":")));
                } else {
                    holder.time.setText(product.date);
                }
                // Type 5 entries get no play, like or set-tone bindings. Their play area is hidden
                // and the listeners a recycled view carries are cleared.
                if (product.diyType != 5) {
                    holder.layout_play.setVisibility(View.VISIBLE);
                    if (product.diyName != null) {
                        // Every ".mp3" is removed and one "DIY-" is stripped when the name starts
                        // with it. Example: "DIY-Rain.mp3" shows as "Rain". A null name leaves the
                        // recycled text in place.
                        if (product.diyName.startsWith("DIY-")) {
                            holder.songName.setText(product.diyName.replace(".mp3", "").replaceFirst("DIY-", ""));
                        } else {
                            holder.songName.setText(product.diyName.replace(".mp3", ""));
                        }
                    }

                    // Loading shows the spinner in place of the play icon; both branches hide the
                    // progress ring, which the playing check below may turn back on.
                    if (product.isLoading) {
                        holder.pb.setVisibility(View.VISIBLE);
                        holder.diy_play.setVisibility(View.INVISIBLE);
                        holder.playingPb.setVisibility(View.GONE);
                        holder.playingpb_bg.setVisibility(View.GONE);
                    } else {
                        holder.pb.setVisibility(View.GONE);
                        holder.diy_play.setVisibility(View.VISIBLE);
                        holder.playingPb.setVisibility(View.GONE);
                        holder.playingpb_bg.setVisibility(View.GONE);
                    }
                    // Only "1" counts as liked; the like toggle below writes "2" for unliked, and
                    // any value other than "1" shows the plain icon.
                    if ("1".equals(product.likeBefore)) {
                        holder.iv_alarm.setImageResource(R.drawable.zan_s);
                        holder.iv_alarm.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    } else {
                        holder.iv_alarm.setImageResource(R.drawable.zan);
                        holder.iv_alarm.clearColorFilter();
                    }
                    // A row whose product is playing while the player plays shows the ring at the
                    // shared percent. When the player exists but is idle and the row is neither
                    // playing nor loading, the play icon returns. With no player neither branch
                    // runs and the loading state above stands.
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && product.isPlaying) {
                        holder.playingPb.setProgress(persent);
                        holder.playingPb.setVisibility(View.VISIBLE);
                        holder.playingpb_bg.setVisibility(View.VISIBLE);
                        holder.diy_play.setVisibility(View.GONE);
                    } else if (mediaPlayer != null && !mediaPlayer.isPlaying() && !product.isPlaying && !product.isLoading) {
                        holder.playingPb.setVisibility(View.GONE);
                        holder.playingpb_bg.setVisibility(View.GONE);
                        holder.diy_play.setVisibility(View.VISIBLE);
                    }

                    final Holder finalHolder = holder;
                    holder.layout_play.setOnClickListener(new OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7733, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 7733, new Class[]{View.class}, Void.TYPE);
                                return;
                            }
                            // A tap on the row that is playing releases the player here, not
                            // through stop(), and logs a stop event. Any other tap, including a
                            // second tap while this row is still preparing because the player is
                            // not yet playing, clears all flags, marks this row loading and
                            // playing, and calls play(), which replaces the player.
                            if (mediaPlayer != null
                                    && mediaPlayer.isPlaying()
                                    && product.isPlaying) {
                                mediaPlayer.stop();
                                mediaPlayer.release();
                                mediaPlayer = null;
                                mAm.abandonAudioFocus(afChangeListener);
                                product.isPlaying = false;
                                product.isLoading = false;
                                finalHolder.pb.setVisibility(View.GONE);
                                finalHolder.diy_play.setVisibility(View.VISIBLE);
                                onUmengClickSongFeedBack(product.diyType, "停止",comefrom);
                            } else {
                                for (DiyProduct diy : diyList) {
                                    diy.isPlaying = false;
                                    diy.isLoading = false;
                                }
                                product.isPlaying = true;
                                product.isLoading = true;
                                finalHolder.pb.setVisibility(View.VISIBLE);
                                finalHolder.playingpb_bg.setVisibility(View.VISIBLE);
                                finalHolder.playingPb.setVisibility(View.VISIBLE);
                                finalHolder.diy_play.setVisibility(View.GONE);
                                play(product.diyUrl, finalHolder, product, comefrom);
                            }
                            // Redraws all rows so the previously playing row loses its ring.
                            notifyDataSetChanged();
                        }
                    });

                    holder.setring_ll
                            .setOnClickListener(new OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(View v) {
                                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7734, new Class[]{View.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 7734, new Class[]{View.class}, Void.TYPE);
                                        return;
                                    }
                                    // Sends two analytics events and hands the product to
                                    // FunctionUtil together with progressImpl, dialogHandler for
                                    // dialog messages and setDiyHandler for the final result text.
                                    CountlyAgent.onEvent(mContext, "activity_diy_cut_rbt", "周榜");
									CountlyAgent.onEvent(mContext, "activity_diy_rbt", comefrom);
                                    FunctionUtil myfun = new FunctionUtil();
                                    myfun.functionDiyColouring(mContext,product,progressImpl,dialogHandler,setDiyHandler,comefrom);
                                }
                            });
                    holder.setphone_ll.setOnClickListener(new OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7735, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 7735, new Class[]{View.class}, Void.TYPE);
                                return;
                            }
                            CountlyAgent.onEvent(m_context, "activity_diy_set_bell", comefrom);

                            // Bottom sheet in mode 2 with three callbacks, one per tone kind. Each
                            // stores its ringType and calls setRing with diyUrl as both the local
                            // path and the url, so setRing downloads unless a file exists at that
                            // exact path.
                            new BottomSheetDialogManager(mContext,product,2,comefrom) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onCallRingItem() {
                                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7736, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7736, new Class[0], Void.TYPE);
                                        return;
                                    }
                                    Lib_DiyRanking.this.ringType = 1;
                                    Lib_DiyRanking.this.setRing(product.diyUrl, product.diyUrl, product.diyName);
                                }

                                @Override
                                public void onAlarmClockItem() {
                                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7737, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7737, new Class[0], Void.TYPE);
                                        return;
                                    }
                                    Lib_DiyRanking.this.ringType = 4;
                                    Lib_DiyRanking.this.setRing(product.diyUrl, product.diyUrl, product.diyName);
                                }

                                @Override
                                public void onMsgCallItem() {
                                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7738, new Class[0], Void.TYPE)) {
                                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7738, new Class[0], Void.TYPE);
                                        return;
                                    }
                                    Lib_DiyRanking.this.ringType = 2;
                                    Lib_DiyRanking.this.setRing(product.diyUrl, product.diyUrl, product.diyName);
                                }
                            }.showDialog();
                        }
                    });

                    holder.setalarm_ll.setOnClickListener(new OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7739, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 7739, new Class[]{View.class}, Void.TYPE);
                                return;
                            }
                            // Liking needs a logged-in user with a positive loginAccountId;
                            // otherwise a login prompt toast is shown and Settings.jumpLogin is
                            // called.
                            final UserInfo user = UserInfoManager.getInstance().getUserInfo(mContext);
                            if (user != null && user.loginAccountId != null && user.loginAccountId > 0) {
                                final CmdCrDiyLikeNew cmd = new CmdCrDiyLikeNew();
                                cmd.request.diyId = product.diyId;
                                // opType "2" withdraws an existing like and "1" adds one, chosen
                                // from the local likeBefore flag.
                                if ("1".equals(product.likeBefore)) {
                                    cmd.request.opType = "2";
                                } else {
                                    cmd.request.opType = "1";
                                }
                                NetworkManager.getInstance().connector(mContext, cmd, new QuietHandler(mContext) {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void networkEnd(Object stuff) {
                                        if (PatchProxy.isSupport(new Object[]{stuff}, this, changeQuickRedirect, false, 7740, new Class[]{Object.class}, Void.TYPE)) {
                                            PatchProxy.accessDispatchVoid(new Object[]{stuff}, this, changeQuickRedirect, false, 7740, new Class[]{Object.class}, Void.TYPE);
                                            return;
                                        }
                                        try {
                                            // Only resCode "0" changes local state. Example: a
                                            // liked product with zans 12 becomes likeBefore "2"
                                            // and zans 11, with a -1 toast. Errors such as a
                                            // missing response are caught and printed.
                                            if (stuff instanceof CmdCrDiyLikeNew && "0".equals(((CmdCrDiyLikeNew) stuff).response.resCode)) {
                                                if ("1".equals(product.likeBefore)) {
                                                    product.likeBefore = "2";
                                                    product.zans = product.zans - 1;
                                                    finalHolder.iv_alarm.setImageResource(R.drawable.zan);
                                                    finalHolder.iv_alarm.clearColorFilter();
                                                    AppUtils.showToast(mContext, "-1");
                                                } else {
                                                    product.likeBefore = "1";
                                                    product.zans = product.zans + 1;
                                                    finalHolder.iv_alarm.setImageResource(R.drawable.zan_s);
                                                    finalHolder.iv_alarm.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                                                    AppUtils.showToast(mContext, "+1");
                                                }
                                                notifyDataSetChanged();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void networkError(Object stuff, String code, String info) {
                                        if (PatchProxy.isSupport(new Object[]{stuff, code, info}, this, changeQuickRedirect, false, 7741, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                                            PatchProxy.accessDispatchVoid(new Object[]{stuff, code, info}, this, changeQuickRedirect, false, 7741, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                            return;
                                        }
                                        try {
                                            // Shows the server's resInfo; if the response is
                                            // missing the exception is caught and no toast
                                            // appears.
                                            if (stuff instanceof CmdCrDiyLikeNew) {
                                                CmdCrDiyLikeNew cmd = (CmdCrDiyLikeNew) stuff;
                                                AppUtils.showToast(mContext, cmd.response.resInfo);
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
                    holder.layout_play.setVisibility(View.GONE);
                    holder.layout_play.setOnClickListener(null);
                    holder.setring_ll.setOnClickListener(null);
                    holder.setphone_ll.setOnClickListener(null);
                    holder.setalarm_ll.setOnClickListener(null);
                }
                // Opens the more menu with type 3 when the product's diyId is in
                // DIYManager.myDiyFavIdList and type 0 otherwise; null ids in that list are
                // skipped and a failure while scanning leaves 0.
                holder.iv_more.setOnClickListener(new OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7742, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 7742, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        int type = 0;
                        try {
                            if (DIYManager.myDiyFavIdList != null
                                    && DIYManager.myDiyFavIdList.size() > 0) {
                                for (int i = 0; i < DIYManager.myDiyFavIdList.size(); i++) {
                                    Long id = DIYManager.myDiyFavIdList.get(i);
                                    if (id != null && id.longValue() == product.diyId) {
                                        type = 3;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        BottomSheetDialogManager dialog = new BottomSheetDialogManager(mContext, product, type, 1);
                        dialog.showDialog();


                    }
                });

                // Counts from 10000 are shown in units of 万 with integer division. Example: 25600
                // shows 2万, 9999 shows 9999.
                int times = product.listens;
                if (times >= 10000) {
                    holder.play_times.setText("播放:" + (times / 10000) + "万");
                } else {
                    holder.play_times.setText("播放:" + times);
                }
                holder.textview_zans.setText(product.zans+"");

                if (product.openCrDiyFlag) {
                    holder.diy_vip.setVisibility(View.VISIBLE);
                } else {
                    holder.diy_vip.setVisibility(View.GONE);
                }

                // The set-ring entry appears only for diyType 1 or 4; for other types it is hidden
                // and the like entry's content is centered.
                if (product.diyType == 1 || product.diyType == 4) {
                    holder.setring_ll.setVisibility(View.VISIBLE);
                } else {
                    holder.setring_ll.setVisibility(View.GONE);
                    holder.setalarm_ll.setGravity(Gravity.CENTER);
                }
            }

            return view;
        }

        //封装到holder
        void getHolder(View view, Holder holder) {
            if (PatchProxy.isSupport(new Object[]{view, holder}, this, changeQuickRedirect, false, 7732, new Class[]{View.class, Holder.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{view, holder}, this, changeQuickRedirect, false, 7732, new Class[]{View.class, Holder.class}, Void.TYPE);
                return;
            }
            // Resolves the row widgets once per inflated view; the tint applied at the end to the
            // progress ring and its background stays with the view when it is recycled.
            holder.head_rl = (RelativeLayout) view.findViewById(R.id.head_rl);
            holder.rank_position = (TextView) view.findViewById(R.id.rank_position);
            holder.username = (TextView) view.findViewById(R.id.username);
            holder.songName = (TextView) view.findViewById(R.id.songName);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.diy_vip = (ImageView) view.findViewById(R.id.diy_vip);
            holder.description = (TextView) view.findViewById(R.id.comment);

			holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
            holder.textview_zans = (TextView) view.findViewById(R.id.textview_zans);

            holder.layout_play = view.findViewById(R.id.player_layout);
            holder.diy_play = (ImageView) view.findViewById(R.id.diy_play);
            holder.pb = (ProgressBar) view.findViewById(R.id.progressbar);
            holder.play_times = (TextView) view.findViewById(R.id.play_times);
            holder.playingPb = (RoundProgressBar) view.findViewById(R.id.playingpb);
            holder.playingpb_bg = (ImageView) view.findViewById(R.id.playingpb_bg);
            holder.play_img_in = (ImageView) view.findViewById(R.id.play_img_in);
            holder.layout_menu = view.findViewById(R.id.menu_layout);
            holder.setring_ll = (LinearLayout) view.findViewById(R.id.setring_ll);
            holder.setphone_ll = (LinearLayout) view.findViewById(R.id.setphone_ll);
            holder.setalarm_ll = (LinearLayout) view.findViewById(R.id.setalarm_ll);
            holder.iv_setring = (ImageView) view.findViewById(R.id.iv_setring);
            holder.iv_ring = (ImageView) view.findViewById(R.id.iv_ring);
            holder.iv_alarm = (ImageView) view.findViewById(R.id.iv_alarm);
            holder.splitView = view.findViewById(R.id.split_view);

            holder.playingPb.setCricleProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            holder.playingpb_bg.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }
    }

    /**
     * clickVo is read as a local file path and url as the remote source. A null or non-HTTP url
     * returns with no message. An existing local file goes straight to the set-as dialog;
     * otherwise the file is downloaded into the ringtone folder and downloadHandler applies it
     * with the current ringType.
     */
    void setRing(String clickVo, String url, String sampleName) {
        if (PatchProxy.isSupport(new Object[]{clickVo, url, sampleName}, this, changeQuickRedirect, false, 7711, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{clickVo, url, sampleName}, this, changeQuickRedirect, false, 7711, new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        //非网络地址
        if (url == null || !URLUtils.isHttpUrl(url)) {
            return;
        }
        try {
            File file = new File(clickVo);
            if (file.exists()) {
                DiyCompletedDialogHelper diyCompletedDialogHelper = new DiyCompletedDialogHelper();
                diyCompletedDialogHelper.setDiyTipDialog(m_context, file, "设置为");
            } else {
                // The extension is .mp3 when the url contains ".mp3" anywhere, else .wav. Example:
                // a url ending in /a.mp3?x=1 is saved as sampleName plus ".mp3".
                String format = ".wav";
                if (url.contains(".mp3"))
                    format = ".mp3";
                String ringtonePath = Settings.getRingtonePath(m_context);
                File f = new File(ringtonePath + sampleName
                        + format);
                // Refuses a target that resolves outside the ringtone folder, as a sampleName
                // containing "../" could; the user sees a download-failure toast.
                if (!isInsideFolder(new File(ringtonePath), f)) {
                    AppUtils.showToast(m_context, "抱歉，铃音下载失败");
                    return;
                }
                // An old file with the same name is deleted first so the download writes a fresh
                // copy; both branches then show progress and start the same download.
                if (f.isFile()) {
                    f.delete();
                    progressImpl.showPregressImpl("下载中，请稍等...", true);
                    downloadFile(url, format, downloadHandler, sampleName);
                } else {
                    progressImpl.showPregressImpl("下载中，请稍等...", true);
                    downloadFile(url, format, downloadHandler, sampleName);
                }
            }
        } catch (Exception e) {
            // Any exception, including an IOException from getCanonicalPath, ends in a warning
            // toast with its message.
            AppUtils.showToastWarn(m_context, e.getMessage());
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator is appended
     * so a sibling with the same prefix does not match. Example: base /sd/ring becomes /sd/ring/,
     * so /sd/ring/a.mp3 is inside but /sd/ring2/a.mp3 is not.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Receives the result of downloadFile on the thread that created this view. what 0 carries the
     * saved file path in obj and sets it as the tone kind in ringType; any other what reports
     * failure. Progress is closed in both cases.
     */
    Handler downloadHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 7722, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 7722, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            progressImpl.closePregressImpl();
            if (msg.what == 0) {
                // The last applied download path is kept in filePath before the file is set as a
                // tone.
                filePath = msg.obj.toString();
                File file = new File(msg.obj.toString());
                DiyCompletedDialogHelper diyCompletedDialogHelper = new DiyCompletedDialogHelper();
                diyCompletedDialogHelper.setRingtone(m_context, ringType, file);
            } else {
                AppUtils.showToast(m_context, "抱歉，铃音下载失败");
            }
        }

        ;
    };

    /**
     * Shows a progress message and starts a thread that saves path into the ringtone folder as
     * diyName plus fix, reporting to handler. This returns before the download ends; the result
     * arrives only through handler.
     */
    private void downloadFile(final String path, final String fix, final Handler handler, final String diyName) {
        if (PatchProxy.isSupport(new Object[]{path, fix, handler, diyName}, this, changeQuickRedirect, false, 7712, new Class[]{String.class, String.class, Handler.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{path, fix, handler, diyName}, this, changeQuickRedirect, false, 7712, new Class[]{String.class, String.class, Handler.class, String.class}, Void.TYPE);
            return;
        }
        progressImpl.showPregressImpl("请稍等...", true);
        new Thread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7723, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7723, new Class[0], Void.TYPE);
                    return;
                }
                // The download runs on a new thread. A Looper is prepared so that code on this
                // thread can create a Handler or show a Toast. The looper is quit before loop(),
                // so loop() returns and the thread ends after the download.
                Looper.prepare();
                // 下载文件
                downloadUtil.downFiletoSDCard(path,
                        Settings.getRingtonePath(m_context), diyName + fix, handler);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Passed to FunctionUtil for the coloring-ring flow. what 0 carries a DialogElement shown by
     * DialogManager.showDIYDialog; its onFinished shows the returned text in an alert whose two
     * buttons only dismiss it, and onFailed shows a toast that opening failed. Any other what
     * shows obj as text in a dialog with a back button.
     */
    Handler dialogHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 7724, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 7724, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            if (msg.what == 0) {
                DialogManager.showDIYDialog(m_context, (DialogElement) msg.obj, false, true, new DialogManager.LocalCallInterface() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onFinished(String event) {
                        if (PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 7725, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 7725, new Class[]{String.class}, Void.TYPE);
                            return;
                        }
                        try {
                            DialogManager.showAlertDialog(m_context, "DIY提示", event.toString(), "确定", new DialogManager.IClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public boolean click(final Dialog dialog, View v) {
                                    if (PatchProxy.isSupport(new Object[]{dialog, v}, this, changeQuickRedirect, false, 7727, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, v}, this, changeQuickRedirect, false, 7727, new Class[]{Dialog.class, View.class}, Boolean.TYPE)).booleanValue();
                                    }
                                    dialog.dismiss();
                                    return true;
                                }
                            }, "取消", new DialogManager.IClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public boolean click(Dialog dialog, View v) {
                                    if (PatchProxy.isSupport(new Object[]{dialog, v}, this, changeQuickRedirect, false, 7728, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                                        return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, v}, this, changeQuickRedirect, false, 7728, new Class[]{Dialog.class, View.class}, Boolean.TYPE)).booleanValue();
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
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7726, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 7726, new Class[0], Void.TYPE);
                            return;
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

        ;
    };

    /**
     * Final step of the coloring-ring flow started in getView: closes the progress shown through
     * progressImpl and toasts the message text in obj.
     */
    Handler setDiyHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 7716, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 7716, new Class[]{Message.class}, Void.TYPE);
                return;
            }
            progressImpl.closePregressImpl();
            AppUtils.showToast(m_context, msg.obj.toString());
        }

        ;
    };

    /**
     * Maps a click label to an analytics event id and sends it with a name. The name is the
     * libType parameter for most labels and "周榜" for stop, the two confirmation labels and unknown
     * labels, which also leave eventId empty. In this class only "播放" and "停止" are passed.
     * Example: "设来电" and "设铃声" both send activity_diy_set_ringtone.
     */
    void onUmengClickSongFeedBack(int songType, String clickType, String libType) {
        if (PatchProxy.isSupport(new Object[]{new Integer(songType), clickType, libType}, this, changeQuickRedirect, false, 7713, new Class[]{Integer.TYPE, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(songType), clickType, libType}, this, changeQuickRedirect, false, 7713, new Class[]{Integer.TYPE, String.class, String.class}, Void.TYPE);
            return;
        }
        String eventId = "";

        // Prints the libType field, not the parameter of the same name that the branches below
        // use.
        System.out.println("songType:" + songType + "clickType" + clickType + "libType" + this.libType);
        String name = "";
        if (clickType.equals("播放")) {
            eventId = "activity_diy_play";
            name = libType;
        } else if (clickType.equals("停止")) {
            eventId = "activity_diy_stop";
            name = "周榜";
        } else if (clickType.equals("设彩铃")) {
            eventId = "activity_diy_set_rbt";
            name = libType;
        } else if (clickType.equals("设来电") || clickType.equals("设铃声")) {
            eventId = "activity_diy_set_ringtone";
            name = libType;
        } else if (clickType.equals("设闹钟")) {
            eventId = "activity_diy_set_alarmtone";
            name = libType;
        } else if (clickType.equals("设彩铃1")) {
            eventId = "activity_diy_set_rbt_1_ok";
            name = "周榜";
        }else if (clickType.equals("设彩铃2")) {
            eventId = "activity_diy_set_rbt_2_ok";
            name = "周榜";
        } else if (clickType.equals("点赞")) {
            eventId = "activity_diy_like";
            name = libType;
        } else {
            name = "周榜";
        }
        CountlyAgent.onEvent(m_context, eventId, name);

    }

}
