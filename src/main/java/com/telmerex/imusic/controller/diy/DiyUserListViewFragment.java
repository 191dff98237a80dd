/*
 * Shows one tab of a DIY-works profile page: the profile's uploaded works when the index argument
 * from newInstance is 0, or its favorites when it is 1, fetched ten per page from the server.
 * onCreateView reads profile state from static fields of DIYUserMainActivity, creates the adapter
 * and queues page 1, and a scroll listener requests the next page when scrolling stops with the
 * loading footer in view. On one's own profile, uploads are merged with locally stored works.
 * Playback uses one shared MediaPlayer with audio focus; per-row isPlaying and isLoading flags,
 * plus one shared percent refreshed once a second through crHander, tell getView how to draw each
 * row. Row menus rename, delete, like, unfavorite and set ringtones through network commands whose
 * callbacks edit diyList in place.
 */
package com.telmerex.imusic.controller.diy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.telmerex.imusic.controller.diy.utils.DiyRingEditHistoryUtil;
import com.telmerex.imusic.controller.diy.utils.FunctionUtil;
import com.telmerex.imusic.controller.diy.view.DIYStyleUtil;
import com.telmerex.imusic.controller.diy.view.RoundProgressBar;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrDiyDelDiyFav;
import com.telmerex.net.imusic.CmdCrDiyDelNew;
import com.telmerex.net.imusic.CmdCrDiyGetDiyFav;
import com.telmerex.net.imusic.CmdCrDiyGetMydiys;
import com.telmerex.net.imusic.CmdCrDiyLikeNew;
import com.telmerex.net.imusic.CmdCrDiyUpdateName;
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
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Suppresses the HandlerLeak lint check, which otherwise flags the anonymous Handler subclasses
 * created in initHandler and updatDiyProductName; each of them holds a reference to this fragment
 * while its messages are queued.
 */
@SuppressLint("HandlerLeak")
public class DiyUserListViewFragment extends BaseSkinFragment {
    /**
     * Target slot for the next ringtone set. The phone-setting sheet stores 1 for the call item, 4
     * for the alarm-clock item and 2 for the message item before calling setRing. downloadHandler
     * passes the value on to setRingtone only when the download ends, so the value used is the one
     * from the most recent tap.
     */
    private int ringType = 4;
    //用户上传作品
    private ListView mListView;
    /**
     * Built in initData, with renaming turned off for another user's profile and on for one's own.
     * Through setData it keeps a reference to diyList, so edits made to diyList show after
     * notifyDataSetChanged.
     */
    private UserProductAdapter mAdapter;
    private Context mContext;
    /**
     * The single player shared by all rows. play, stop, playList and the delete callbacks each
     * release it and set it to null, and getView reads isPlaying on it to decide whether to draw
     * the playing ring.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Gate checked by play and by onPrepared; when false, play returns at once and a finished
     * prepare does not start playback.
     */
    private Boolean isPlay = true;
    /**
     * dialogHandler and setDiyHandler are handed to FunctionUtil.functionDiyColouring from the
     * set-ring button, downloadHandler receives the result of downloadFile, and crHander drives
     * the once-a-second progress refresh. All four are created in initHandler, which runs after
     * initData.
     */
    private Handler dialogHandler;
    private Handler downloadHandler;
    private Handler setDiyHandler;
    private Handler crHander;
    private AudioManager mAm;
    /**
     * Rows shown by the adapter. It is created in initEvent, which runs after initData has already
     * queued the first page request, so the response handlers that read it rely on being delivered
     * after onCreateView finishes.
     */
    private List<DiyProduct> diyList;
    private PTTJDownLoadUtil downloadUtil;
    private RelativeLayout all_null_rl;
    private ImageView iv_no_product;
    private TextView tv_no_production;
    private static final String BUNDLE_FRAGMENT_INDEX = "BaseFragment.BUNDLE_FRAGMENT_INDEX";
    /**
     * Created in initEvent. It only toggles the base_progress overlay and ignores its message and
     * click arguments; downloadHandler, setDiyHandler and the rename callback close it.
     */
    private Lib_Discover_Hot.ProgressImpl progressImpl;
    private LinearLayout base_progress;
    /**
     * userId, memberId and the flags below are copied from static fields of DIYUserMainActivity in
     * initData and sent with every page request; memberId is also compared with a row's memberId
     * to decide whether tapping the avatar opens another profile.
     */
    private String userId = "";
    private String memberId = "";
    /**
     * Set by downloadHandler to the path carried by a successful download message; the setRing
     * parameter of the same name shadows it inside that method.
     */
    private String filePath = "";
    private boolean isOtherUser = false;
    private boolean isOpenDiy = false;
    //标识当前Fragment所处的Index
    private int mFragmentIndex;
    /**
     * True from the start of a page request until a response with a body or an error arrives. The
     * scroll listener skips paging while it is set, so one scroll cannot queue the same page
     * twice.
     */
    private boolean isLoading = false;
    /**
     * Adapter-space index of the last row on screen, written by onScroll. The footer sits at index
     * getCount(), so equality with the count means the footer is visible.
     */
    private int visibleLastIndex = 0;
    /**
     * Progress may be read from mediaPlayer only while this is true. play clears it before
     * replacing the player and onPrepared sets it again; stop clears it too. updateTime then stops
     * rescheduling and buffering updates are ignored, so a player that is not prepared, or has
     * been released, is never queried.
     */
    private boolean isValid = true;
    //下拉加载
    private View loadMoreView;
    /**
     * Page most recently requested, starting at 1. The scroll listener increments it before each
     * request and reload resets it. The response handlers test currentPage rather than their
     * pageNum argument when they decide whether to clear the list or drop the footer.
     */
    private int currentPage = 1;
    /**
     * The user's locally stored works. They are read on page 1 of the uploads tab for one's own
     * profile and merged into server pages by DiyRingEditHistoryUtil.mergeDiyProductList; the
     * field stays null on another user's profile.
     */
    private List<DiyProduct> localDiyList;

    /**
     * Both kinds of transient loss, ducking allowed or not, end playback through stop rather than
     * lowering the volume. Only a permanent loss also abandons focus, because stop itself never
     * does.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                //短暂失去焦点，停止播放
                stop();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                //短暂失去焦点，停止播放
                stop();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                //获取到焦点，无需处理
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mAm.abandonAudioFocus(afChangeListener);
                //失去焦点，需要用户手动启动播放
                stop();
            }
        }
    };

    /**
     * Asks for permanent music-stream focus and reports whether it was granted; play ignores the
     * result and starts the player either way.
     */
    private boolean requestAudioFocus () {
        boolean result = false;
        int am = mAm.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (am == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            result = true;
        }
        return result;
    }

    /**
     * The platform recreates fragments through a public no-argument constructor, so the tab index
     * travels in the Bundle built by newInstance and not as a constructor parameter.
     */
    public DiyUserListViewFragment() {
        super();
    }

    /**
     * The index chooses the tab: 0 loads uploaded works and 1 loads favorites. onCreateView reads
     * it back, with 0 as the default when no arguments are present.
     */
    public static DiyUserListViewFragment newInstance(int index) {
        DiyUserListViewFragment fragment = new DiyUserListViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_FRAGMENT_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_view, container, false);

        mContext = getActivity();
        //获取当前Fragment的索引值
        Bundle bundle = getArguments();
        if(bundle != null){
            mFragmentIndex = bundle.getInt(BUNDLE_FRAGMENT_INDEX, 0);
        }

        // mAm is needed by requestAudioFocus and by the focus listener; initEvent fetches the same
        // service again.
        mAm = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        downloadUtil = new PTTJDownLoadUtil(mContext);
        all_null_rl = (RelativeLayout) v.findViewById(R.id.all_null_rl);
        tv_no_production = (TextView) v.findViewById(R.id.tv_no_production);
        iv_no_product = (ImageView) v.findViewById(R.id.iv_icon_no_production);

        // Footer row shown below the list while more pages may exist. It is removed after an
        // error, an empty page or the last page. Paging fires only when this footer's index
        // becomes visible, so removing it also ends paging until reload adds it back.
        loadMoreView = LayoutInflater.from(mContext).inflate(R.layout.diy_loading_more, null, false);
        loadMoreView.setOnClickListener(null);

        mListView = (ListView) v.findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        // The night skin hides row dividers by painting them transparent.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
        }
        // The footer is added only once; reload uses the same test after a fetch has removed it.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(loadMoreView);
        }
        base_progress = (LinearLayout) v.findViewById(R.id.base_progress);
        // initData creates the adapter and queues page 1. initEvent then creates diyList, the
        // scroll listener and progressImpl, and initHandler builds the message handlers. Clicks
        // and responses that use these objects rely on arriving after this method returns.
        initData();
        initEvent();
        initHandler();
        return v;
    }

    private void initEvent() {
        mAm = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        diyList = new ArrayList<DiyProduct>();
        // Infinite paging. onScroll remembers the last visible index, and onScrollStateChanged
        // loads the next page when scrolling settles with that index equal to the adapter count.
        // With 10 rows the footer is at index 10; first visible 5 with 6 on screen gives 5 + 6 - 1
        // = 10, so page 2 is requested.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int visibleItemCount;
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.visibleItemCount = visibleItemCount;
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (null != mAdapter) {
                    int count = mAdapter.getCount();
                    if (isLoading) {
                        //还未加载完上一页的数据，避免重复的加载
                    } else {
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == count) {
                            // currentPage advances before the request is sent, so the response
                            // handlers see the new page number. Tab indexes other than 0 and 1
                            // load nothing.
                            currentPage++;
                            switch (mFragmentIndex) {
                                case 0:// 上传的DIY作品
                                    getProductData(currentPage);
                                    break;
                                case 1://收藏List
                                    getFavData(currentPage);
                                    break;
                            }
                        }
                    }
                }
            }
        });


        // Only the visibility of base_progress changes; the message text and click flag passed in
        // are not shown.
        progressImpl = new Lib_Discover_Hot.ProgressImpl() {

            @Override
            public void showPregressImpl(String message, boolean click) {
                base_progress.setVisibility(View.VISIBLE);
            }
            @Override
            public void closePregressImpl() {
                base_progress.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Copies the profile fields from DIYUserMainActivity statics, so those must be set before this
     * fragment's view is created. Only one's own profile gets a renameable adapter, which changes
     * the menu type chosen in getView. The tab index then picks the first request.
     */
    public void initData() {
        isOtherUser = DIYUserMainActivity.isOtherUser;
        userId = DIYUserMainActivity.userId;
        isOpenDiy = DIYUserMainActivity.isOpenDiy;
        memberId = DIYUserMainActivity.memberId;
        if (isOtherUser) {
            mAdapter = new UserProductAdapter(mContext, false);
        } else {
            mAdapter = new UserProductAdapter(mContext, true);
        }
        mListView.setAdapter(mAdapter);

        switch (mFragmentIndex) {
            case 0:// 上传的DIY作品
                getProductData(currentPage);
                break;
            case 1://收藏List
                getFavData(currentPage);
                break;
        }

    }

    /**
     * Requests one page of ten uploaded works. On one's own profile the server list is merged with
     * local works. Page 1, or any page while diyList is still empty, starts the merge from an
     * empty date; later pages pass the date of the last row shown. The final flag is true when
     * this is the server's last page. Another user's profile shows the server list unmerged.
     */
    private void getProductData(final int pageNum) {
        isLoading = true;
        CmdCrDiyGetMydiys mydiys = new CmdCrDiyGetMydiys();
        mydiys.request.userId = userId;
        mydiys.request.memberId = memberId;
        mydiys.request.pageNum = pageNum;
        mydiys.request.maxRows = 10;

        NetworkManager.getInstance().connector(mContext, mydiys,
                new QuietHandler(mContext) {
                    @Override
                    public void networkEnd(Object output) {
                        if (output instanceof CmdCrDiyGetMydiys) {
                            final CmdCrDiyGetMydiys baseNet = (CmdCrDiyGetMydiys) output;
                            if (baseNet.response != null) {
                                isLoading = false;
                                // On page 1 the account-level openCrDiyFlag from the response is
                                // copied to every local work, so local rows show the same VIP
                                // badge as the server rows.
                                if (currentPage == 1) {
                                    if (localDiyList != null && localDiyList.size() > 0) {
                                        int localOffSize = localDiyList.size();
                                        for (int i = 0; i < localOffSize; i++) {
                                            localDiyList.get(i).openCrDiyFlag = baseNet.response.openCrDiyFlag;
                                        }
                                    }
                                }
                                List<DiyProduct> currentList;
                                if (currentPage == 1 || diyList.size() == 0) {
                                    if (!DIYUserMainActivity.isOtherUser) {
                                        currentList = DiyRingEditHistoryUtil.mergeDiyProductList("", baseNet.response.list, localDiyList, currentPage == baseNet.response.totalPage);
                                    } else {
                                        currentList = baseNet.response.list;
                                    }
                                } else {
                                    if (!DIYUserMainActivity.isOtherUser) {
                                        //别人的停留在服务器数据，自己的则需要把所有诗句更新完整
                                        DiyProduct curProduct = diyList.get(diyList.size() - 1);
                                        currentList = DiyRingEditHistoryUtil.mergeDiyProductList(curProduct.date, baseNet.response.list, localDiyList, currentPage == baseNet.response.totalPage);
                                    } else {
                                        currentList = baseNet.response.list;
                                    }
                                }
                                // A non-empty server page replaces the rows on page 1 and is
                                // appended on later pages. The merged list is what gets added, so
                                // local works can appear among server rows.
                                if (baseNet.response.list != null && baseNet.response.list.size() > 0) {
                                    if (currentPage == 1) {
                                        diyList.clear();
                                    }
                                    if (currentList != null) {
                                        diyList.addAll(currentList);
                                    }

                                    mAdapter.setData(diyList);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    if (currentPage == 1) {
                                        diyList.clear();
                                        if (currentList != null) {
                                            diyList.addAll(currentList);
                                        }
                                        mAdapter.setData(diyList);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    mListView.removeFooterView(loadMoreView);
                                }
                                // Reaching the server's last page drops the footer, which stops
                                // further paging requests.
                                if (baseNet.response.totalPage == currentPage) {
                                    mListView.removeFooterView(loadMoreView);
                                }
                                //没有作品
                                if (pageNum == 1
                                        && diyList.size() == 0) {
                                    mListView.removeFooterView(loadMoreView);
                                    if (!isOtherUser) {
                                        all_null_rl.setVisibility(View.VISIBLE);
                                        tv_no_production.setText("亲, 您还没有作品");
                                    }
                                } else {
                                    all_null_rl.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object output, String error, String errorStr) {
                        // Errors end loading and drop the footer, so no more pages load until
                        // reload. Error code "-3" gets a Wi-Fi-only notice, worded as WLAN when
                        // Build.MANUFACTURER contains the tested string; every other error gets a
                        // generic load-failure toast.
                        isLoading = false;
                        mListView.removeFooterView(loadMoreView);
                        if (!TextUtils.isEmpty(error) && error.equals("-3")) {
                            if (Build.MANUFACTURER.contains("samsung")) {
                                AppUtils.showToast(mContext, "仅限WLAN联网");
                            } else {
                                AppUtils.showToast(mContext, "仅限Wi-Fi联网");
                            }
                        } else {
                            AppUtils.showToast(mContext, "数据加载失败！");
                        }
                    }

                });

        if (pageNum == 1) {
            //当登录操作者和原来相同的时候，才去处理离线作品
            if (DIYUserMainActivity.isOtherUser) {

            } else {
                // localDiyList is read here, after the request has been queued. The merge in
                // networkEnd needs it, so this read relies on the response arriving later.
                localDiyList = DiyRingEditHistoryUtil.getLocalProductList(mContext);
            }
        }

    }

    /**
     * 获取用户喜欢的数据
     */
    public void getFavData(int pageNum) {
        // Loads one page of ten favorites with the same paging rules as getProductData, but with
        // no local merge. The empty-state panel is shown on both own and other profiles here; it
        // switches to the favorites icon and says whose list is empty.
        isLoading = true;
        CmdCrDiyGetDiyFav fav = new CmdCrDiyGetDiyFav();
        fav.request.userId = userId;
        fav.request.memberId = memberId;
        fav.request.pageNum = pageNum;
        fav.request.maxRows = 10;

        NetworkManager.getInstance().connector(mContext, fav,
                new QuietHandler(mContext) {
                    @Override
                    public void networkEnd(Object output) {
                        if (output instanceof CmdCrDiyGetDiyFav) {
                            final CmdCrDiyGetDiyFav baseNet = (CmdCrDiyGetDiyFav) output;
                            if (baseNet.response != null) {
                                isLoading = false;
                                // Page 1 replaces the rows and later pages append. An empty page 1
                                // clears the list so an emptied favorites tab shows the empty
                                // state, while an empty later page changes nothing.
                                if (baseNet.response.list != null && baseNet.response.list.size() > 0) {
                                    if (currentPage == 1) {
                                        diyList.clear();
                                    }
                                    diyList.addAll(baseNet.response.list);
                                    mAdapter.setData(diyList);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    if (currentPage == 1) {
                                        diyList.clear();
                                        mAdapter.setData(diyList);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                                // Unlike the uploads tab, an empty later page does not drop the
                                // footer here; only the last page or an error does.
                                if (baseNet.response.totalPage == currentPage) {
                                    mListView.removeFooterView(loadMoreView);
                                }

                                //没有作品
                                if (pageNum == 1
                                        && diyList.size() == 0) {
                                    mListView.removeFooterView(loadMoreView);
                                    all_null_rl.setVisibility(View.VISIBLE);
                                    iv_no_product.setImageResource(R.drawable.diy_icon_no_fav);
                                    if (isOtherUser) {
                                        tv_no_production.setText("Ta还没收藏过作品");
                                    } else {
                                        tv_no_production.setText("您还没收藏过作品");
                                    }
                                } else {
                                    all_null_rl.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object output, String error, String errorStr) {
                        // Same error handling as the uploads request: loading ends, the footer
                        // goes, and a toast explains the failure.
                        isLoading = false;
                        mListView.removeFooterView(loadMoreView);
                        if (!TextUtils.isEmpty(error) && error.equals("-3")) {
                            if (Build.MANUFACTURER.contains("samsung")) {
                                AppUtils.showToast(mContext, "仅限WLAN联网");
                            } else {
                                AppUtils.showToast(mContext, "仅限Wi-Fi联网");
                            }
                        } else {
                            AppUtils.showToast(mContext, "数据加载失败！");
                        }
                    }

                });
    }

    /**
     * Builds the four handlers. Each is created without a Looper argument, so it binds to the
     * thread running onCreateView, the main thread, and its handleMessage runs there.
     */
    private void initHandler() {

        // Receives the outcome of downloadFile. A what of 0 carries the saved path in obj, and the
        // file is set with the current ringType; any other value shows a download-failure toast.
        // The progress overlay closes in both cases.
        downloadHandler = new Handler() {
            public void handleMessage(Message msg) {
                progressImpl.closePregressImpl();
                if (msg.what == 0) {
                    System.out.println("~~~~~~msg.obj:" + msg.obj);
                    filePath = msg.obj.toString();
                    File f = new File(msg.obj.toString());
                    DiyCompletedDialogHelper diyCompletedDialogHelper = new DiyCompletedDialogHelper();
                    diyCompletedDialogHelper.setRingtone(mContext, ringType, f);
                } else {
                    AppUtils.showToast(mContext, "抱歉，铃音下载失败");
                }
            }
        };

        // Used by FunctionUtil.functionDiyColouring. A what of 0 carries a DialogElement shown
        // through showDIYDialog; its finished text is then shown in an alert whose two buttons
        // both just dismiss. Any other what shows obj's text in a dialog with only a back button.
        dialogHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    System.out.println("~~~~~~~~~~~" + msg.obj);
                    DialogManager.showDIYDialog(mContext, (DialogElement) msg.obj,
                            false, true, new DialogManager.LocalCallInterface() {

                                @Override
                                public void onFinished(String content) {
                                    try {
                                        DialogManager.showAlertDialog(mContext, "DIY提示",
                                                content.toString(), "确定", new DialogManager.IClickListener() {

                                                    @Override
                                                    public boolean click(Dialog dialog, View v) {
                                                        dialog.dismiss();
                                                        return true;
                                                    }
                                                }, "取消", new DialogManager.IClickListener() {

                                                    @Override
                                                    public boolean click(Dialog dialog, View v) {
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
                                    AppUtils.showToast(mContext, "开通失败");
                                }

                            });
                } else {
                    System.out.println("~~~~~~~~~" + msg.obj.toString());
                    DialogManager.MyDialog myDialog = DialogManager.createDialog(mContext);
                    myDialog.setTitle("DIY提示");
                    myDialog.setMessage(msg.obj.toString());
                    myDialog.setCancelButton("返回", null);
                    myDialog.show();
                }
            }
        };

        // 设置铃音
        setDiyHandler = new Handler() {
            // Result of setting the color ringtone: closes the overlay and toasts obj's text, so
            // senders must put a non-null value in obj.
            @Override
            public void handleMessage(Message msg) {
                progressImpl.closePregressImpl();
                AppUtils.showToast(mContext, msg.obj.toString());
            }
        };

        // 播放进度刷新
        crHander = new Handler() {
            // what 1 is the progress tick. updateTime sends the next one, so a single
            // sendEmptyMessage(1) from onPrepared starts a loop that ends when updateTime returns
            // early or removeMessages(1) runs.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        updateTime();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Pushes the current position into the adapter and schedules the next tick a second later.
     * Once the player is gone or isValid is false it returns without rescheduling, which is how
     * stop ends the loop.
     */
    public void updateTime() {
        if (mediaPlayer == null || crHander == null || !isValid) {
            return;
        }
        setPlayProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        crHander.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Starts streaming a work. It logs an analytics event, marks progress invalid, releases any
     * previous player, asks for audio focus and prepares a new AutoProxyMediaPlayer
     * asynchronously; the listeners below handle start, completion and progress. playList sets the
     * row's flags after this returns, and onPrepared later turns isLoading off. Last, the listen
     * is reported to DIYManager when the work has a non-zero diyId.
     */
    void play(String url, final Holder holder, final DiyProduct product) {
        if (isPlay == false) {
            return;
        }
        CountlyAgent.onEvent(mContext, "activity_diy_play", !TextUtils.isEmpty(DIYUserMainActivity.comeFrom) ? DIYUserMainActivity.comeFrom : "个人");
        // Cleared before the old player is released, so a queued tick or buffering callback cannot
        // query a released player.
        isValid = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        requestAudioFocus();

        mediaPlayer = new AutoProxyMediaPlayer();
        try {
            IMLog.d("DIY", "diyurl:" + url);
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            // The listener's parameter shadows the field, so start is called on the player that
            // was prepared. Setting isValid here reopens progress updates, and the first tick
            // starts the refresh loop.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (isPlay == false) {
                        return;
                    }
                    isValid = true;
                    mediaPlayer.start();
                    holder.playingpb_bg.setVisibility(View.VISIBLE);
                    holder.pb.setVisibility(View.GONE);
                    product.isLoading = false;
                    product.isPlaying = true;
                    if (crHander != null) {
                        crHander.sendEmptyMessage(1);
                    }
                }
            });
            // On natural end, stop releases the player and clears the flags. Then the selection is
            // reset, focus is returned and any queued tick is removed, so the ring disappears.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    System.out.println("onCompletion");
                    stop();
                    mAdapter.setOnclickPositon(-1);
                    mAdapter.notifyDataSetChanged();
                    for (DiyProduct diyProduct : diyList) {
                        diyProduct.isPlaying = false;
                        diyProduct.isLoading = false;
                    }
                    mAdapter.notifyDataSetChanged();
                    mAm.abandonAudioFocus(afChangeListener);
                    if (crHander != null) {
                        crHander.removeMessages(1);
                    }
                }
            });
            // Buffering updates also refresh the ring, but only while isValid, so they are ignored
            // before onPrepared and after stop. Here mediaPlayer is the field, not the callback's
            // parameter.
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (!isValid) {
                        return;
                    }
                    System.out.println("onBufferingUpdate getDuration");
                    int position = mediaPlayer.getCurrentPosition();
                    int duration = mediaPlayer.getDuration();
                    setPlayProgress(position, duration);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            e.printStackTrace();
        }

        // Reporting the listen is separate from playback setup and runs even if the data source
        // failed; works whose diyId is 0 are not reported.
        try {
            if (product != null && product.diyId != 0) {
                DIYManager.getInstance().listenDiy(mContext, product.diyId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Converts milliseconds to a whole percent for the row's ring: 15000 of 60000 gives 25. A zero
     * duration is skipped to avoid dividing by zero. A zero position is skipped too, so at the
     * very start the ring keeps its previous value.
     */
    private void setPlayProgress(int position, int duration) {
        if (duration == 0 || position == 0) {
            return;
        }
        int persent = position * 100 / duration;
        mAdapter.setPersent(persent);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Ends playback from any state. A player that is not playing (preparing, paused or finished)
     * is reset before release; a playing one is stopped first. Every row's flags are cleared and
     * the list redrawn. Focus is kept; the focus listener and stopAll decide about abandoning it.
     * The null checks let it run before initData or initEvent.
     */
    void stop() {
        System.out.println("stop");
        CountlyAgent.onEvent(mContext, "activity_diy_stop", !TextUtils.isEmpty(DIYUserMainActivity.comeFrom) ? DIYUserMainActivity.comeFrom : "个人");
        isValid = false;
        if (mediaPlayer != null) {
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
        if (diyList != null && mAdapter != null) {
            for (DiyProduct diyProduct : diyList) {
                diyProduct.isPlaying = false;
                diyProduct.isLoading = false;
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does what stop does, then resets the adapter's selected position and returns audio focus. It
     * reads diyList without a null check, so it needs initEvent to have run whenever mAdapter
     * exists.
     */
    void stopAll() {
        System.out.println("stopAll");
        stop();
        if (mAdapter != null) {
            mAdapter.setOnclickPositon(-1);
            mAdapter.notifyDataSetChanged();
            for (DiyProduct diyProduct : diyList) {
                diyProduct.isPlaying = false;
                diyProduct.isLoading = false;
            }
            mAdapter.notifyDataSetChanged();
        }
        mAm.abandonAudioFocus(afChangeListener);
    }

    /**
     * 设置铃音：本地文件存在时直接弹框设置，否则先下载
     */
    void setRing(String filePath, String url, String diyName) {
        // Acts only when URLUtils.isHttpUrl accepts the URL; otherwise nothing happens. If a file
        // already exists at filePath, the set-ringtone dialog opens on it directly. Otherwise the
        // target is the ringtone directory plus diyName plus an extension: .mp3 when the URL
        // contains ".mp3", .wav otherwise. For example, the name "song" with an .mp3 URL gives
        // song.mp3 in that directory.
        if (null != url && URLUtils.isHttpUrl(url)) {
            String fix = ".mp3";
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    System.out.println("~~~~~file.path:" + file.getPath());
                    DiyCompletedDialogHelper diyCompletedDialogHelper = new DiyCompletedDialogHelper();
                    diyCompletedDialogHelper.setDiyTipDialog(mContext, file, "设置为");
                } else {
                    if (url.contains(".mp3")) {
                        fix = ".mp3";
                    } else {
                        fix = ".wav";
                    }
                    File f = new File(Settings.getRingtonePath(mContext) + diyName + fix);
                    // diyName comes from the work's data, so a name containing path steps such as
                    // "../" could point outside the ringtone directory. Such targets are refused
                    // before anything is deleted or written.
                    if (!isInRingtoneDir(f)) {
                        AppUtils.showToast(mContext, "抱歉，铃音下载失败");
                        return;
                    }
                    // An older file with the same name is deleted first so the download writes a
                    // fresh copy; both branches then start the same download.
                    if (f.isFile()) {
                        f.delete();
                        downloadFile(url, fix, downloadHandler, diyName);
                    } else {
                        downloadFile(url, fix, downloadHandler, diyName);
                    }
                }
            } catch (Exception e) {
                AppUtils.showToastWarn(mContext, e.getMessage());
            }
        }
    }

    /**
     * Resolves both paths canonically, which removes "." and ".." steps and symbolic links, and
     * then requires the target to start with the base plus a separator. The separator matters:
     * with base /sd/ring, the file /sd/ringtones/a.mp3 starts with "/sd/ring" but not with
     * "/sd/ring/", so it is rejected.
     */
    private boolean isInRingtoneDir(File file) throws IOException {
        String base = new File(Settings.getRingtonePath(mContext)).getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * 在子线程中把铃音下载到铃声目录
     */
    private void downloadFile(final String urlStr, final String fix, final Handler mHandler,
                              final String diyName) {
        // Runs the blocking download on a new thread so the main thread stays free. The result
        // reaches mHandler, which here is downloadHandler and runs on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The worker thread gets its own Looper, so code in downloadFiletoSDCard that
                // needs one can run. The looper is quit first, so Looper.loop() returns at once.
                Looper.prepare();
                downloadUtil.downFiletoSDCard(urlStr, Settings.getRingtonePath(mContext), diyName + fix, mHandler);
                Looper.myLooper().quit();
                Looper.loop();
            }
        }).start();
    }

    /**
     * 重命名DIY作品
     */
    private void updatDiyProductName(final DiyProduct mDiyProduct, final TextView songNametv) {
        // Opens a rename dialog prefilled with the row's shown name. On confirm,
        // DIYManager.makeRingtoneFilename builds a new local file name: in the TTS directory as
        // .wav for diyType 3, or in the recording directory as .mp3 otherwise. The server is then
        // asked to rename the work. The row's name changes only when the server answers with
        // status 1.
        MobclickAgent.onEvent(mContext, "activity_diy_edit", "铃声");
        CountlyAgent.onEvent(mContext, "activity_diy_edit", "铃声");
        View v2 = LayoutInflater.from(mContext).inflate(R.layout.cut_save_as, null);
        final EditText et = (EditText) v2.findViewById(R.id.txtFileName);
        final ImageView ivClean = (ImageView) v2.findViewById(R.id.iv_clean);
        // The clear button empties the field; the watcher below shows it only while the field has
        // text.
        ivClean.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et != null) {
                    et.setText("");
                }

            }
        });

        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ivClean != null) {
                    if (s != null && s.toString() != null && s.toString().length() > 0) {
                        ivClean.setVisibility(View.VISIBLE);
                    } else {
                        ivClean.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // Prefilled from the row's TextView, which already has "DIY-" and ".mp3" removed, with the
        // cursor placed at the end.
        et.setText(songNametv.getText());
        et.setSelection(et.getText().length());

        DialogManager.showDialog(mContext, "重命名", "", v2, "确定",
                new DialogManager.IClickListener() {

                    @Override
                    public boolean click(Dialog dialog, View v) {
                        // The input is trimmed. An empty name returns false after a toast instead
                        // of dismissing. A valid name dismisses the dialog before the server
                        // answers, and the overlay stays until the reply arrives.
                        String content = et.getText().toString().trim();
                        if (!content.equals(null) && !content.equals("")) {
                            progressImpl.showPregressImpl("下载中, 请稍等...", true);

                            File destDir = null;
                            // diyType 3 works live in the TTS folder as .wav and all others in the
                            // recording folder as .mp3; only the directory and extension differ
                            // between the branches.
                            if (mDiyProduct.diyType == 3) {
                                // 生成新的文件名称
                                String filename = DIYManager.getInstance().makeRingtoneFilename(mContext,
                                        content, ".wav");
                                // 新的文件地址
                                destDir = new File(Settings.getTTSPath(mContext) + filename);
                            } else {
                                // 生成新的文件名称
                                String filename = DIYManager.getInstance().makeRingtoneFilename(mContext,
                                        content, ".mp3");
                                // 新的文件地址
                                destDir = new File(Settings.getRecordingPath(mContext) + filename);
                            }

                            // The local file is renamed before the server confirms. The item's
                            // path follows the file when the rename succeeds.
                            File currentFile = new File(mDiyProduct.diyUrl);
                            // 修改本地文件的名称
                            if (currentFile.renameTo(destDir)) {
                                mDiyProduct.diyUrl = destDir.getAbsolutePath();
                            }

                            // 更新服务端的作品名称
                            DIYManager.getInstance().updateDiyName(mContext, mDiyProduct.diyId, content, new Handler() {
                                // Reply handling: a CmdCrDiyUpdateName reply toasts its resInfo
                                // whenever a response exists and updates the name only on status
                                // 1. A String reply is toasted as is; otherwise a what of 1 toasts
                                // obj's text. The overlay closes in every case.
                                @SuppressWarnings("unchecked")
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    progressImpl.closePregressImpl();
                                    if (msg.obj instanceof CmdCrDiyUpdateName) {
                                        CmdCrDiyUpdateName base = (CmdCrDiyUpdateName) msg.obj;
                                        if (base.response != null && base.response.status == 1) {
                                            mDiyProduct.diyName = content;
                                            if (mAdapter != null) {
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        if (base.response != null) {
                                            AppUtils.showToast(mContext, base.response.resInfo);
                                        }
                                    } else if (msg.obj instanceof String) {
                                        AppUtils.showToast(mContext, (String) msg.obj);
                                    } else if (msg.what == 1) {
                                        AppUtils.showToast(mContext, msg.obj.toString());
                                    }
                                }
                            });
                            dialog.dismiss();
                        } else {
                            AppUtils.showToast(mContext, "名称不能为空, 请重新输入");
                            progressImpl.closePregressImpl();
                            return false;
                        }
                        return true;
                    }
                }, "取消", new DialogManager.IClickListener() {
                    // Cancel only returns true; unlike confirm it does not call dismiss itself.
                    @Override
                    public boolean click(Dialog dialog, View v) {
                        return true;
                    }
                }, null);
    }

    /**
     * 刷新页面
     */
    public void reload() {
        // Does nothing unless the fragment is attached. Otherwise it returns to page 1, re-adds
        // the footer that an error or the last page removed, and requests page 1 again. Both
        // response handlers clear diyList on page 1, so old rows are replaced rather than
        // duplicated.
        if(!isAdded()) return;
        currentPage = 1;
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(loadMoreView);
        }
        switch (mFragmentIndex){
            case 0:
                Log.d("DiyUserListViewFragment", "DiyUserListViewFragment >>> UserDiyProductReload");
                getProductData(currentPage);
                break;
            case 1:
                Log.d("DiyUserListViewFragment", "DiyUserListViewFragment >>> UserFavProductReload");
                getFavData(currentPage);
                break;
        }
    }

    /**
     * 更新评论数据
     * @param diyId
     * @param addCount
     */
    public void upCommentCounts(final long diyId, int addCount) {
        // Adds addCount to every row with this diyId, and a negative value lowers the count; 5
        // comments plus 1 gives 6. diyList must exist, which holds once the view has been created.
        for (DiyProduct product : diyList) {
            if (product.diyId == diyId) {
                product.commentCount = product.commentCount + addCount;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the shared diyList. isRenameable is true only on one's own profile and changes
     * the menu type chosen for each row. persent is one value for the whole list, because only the
     * row flagged isPlaying draws it. stopAll and playback completion set onclickPositon back to
     * -1.
     */
    class UserProductAdapter extends BaseAdapter {
        List<DiyProduct> list;
        LayoutInflater inflate;
        private int persent = 0;
        Context context;
        private DiySharePopup2 shareWindow;
        private boolean isRenameable = false; //是否为自己的diy作品

        public UserProductAdapter(Context context, boolean isRenameable) {
            this.context = context;
            this.isRenameable = isRenameable;
            inflate = (LayoutInflater) this.context
                    .getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Set by setPlayProgress to a whole percent from 0 to 100, drawn on the playing row's
         * ring.
         */
        public void setPersent(int persent) {
            this.persent = persent;
        }

        public int getOnclickPositon() {
            return onclickPositon;
        }

        public void setOnclickPositon(int onclickPositon) {
            this.onclickPositon = onclickPositon;
        }

        private int onclickPositon = -1;

        /**
         * Keeps the caller's list itself rather than a copy, so later changes to diyList reach the
         * adapter after notifyDataSetChanged.
         */
        public void setData(List<DiyProduct> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Zero until setData has run, so the list and the footer test work before the first
            // response.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids shift when a row is removed.
            return position;
        }

        int iPxCommont = 0;
        int iPxReHeight = 0;

        /**
         * Binds one row, reusing a recycled view's Holder when one is passed in. Every click
         * handler is rebound on each call and captures this row's DiyProduct and Holder, so the
         * handlers act on the work now shown at this position. Rows with diyType 5 skip the play,
         * like and ring bindings; the more menu and counters are bound for every row.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final DiyProduct diyProduct = list.get(position);
            Holder holder;
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.lib_new_item_ll,
                        parent, false);
                holder = new Holder();
                getHolder(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            //设置UI界面
            if (diyProduct != null) {
                //头像
                ImageLoaderUtils.load(DiyUserListViewFragment.this, holder.user_circleimageview, diyProduct.userImg);
                // Tapping an avatar opens that member's profile only outside the uploads tab, only
                // when the row belongs to a member other than this profile's, and not when
                // EventHelper.isRubbish returns true for this key with 800.
                holder.user_circleimageview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!EventHelper.isRubbish(mContext, "diy_discover_start_user", 800) && mFragmentIndex != 0) {
                                if (!TextUtils.isEmpty(diyProduct.memberId) && !diyProduct.memberId.equals(memberId)) {
                                    Intent intentProfile = new Intent(mContext, DIYUserMainActivity.class);
                                    intentProfile.putExtra("USERID", diyProduct.userId);
                                    intentProfile.putExtra("MEMBERID", diyProduct.memberId);
                                    intentProfile.putExtra("IS_OTHER_USER", true);
                                    intentProfile.putExtra("IS_OPEN_CR_DIY", diyProduct.openCrDiyFlag);
                                    intentProfile.putExtra("USER_NAME", diyProduct.userName);
                                    intentProfile.putExtra("USER_IMG", diyProduct.userImg);
                                    mContext.startActivity(intentProfile);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                //昵称
                holder.username.setText(diyProduct.userName);
                //时间
                if (diyProduct.date != null) {
                    // Shows the part of date after its first "-" and before its last ":", so a
                    // value shaped YYYY-MM-DD hh:mm:ss appears as MM-DD hh:mm.
                    holder.time.setText(diyProduct.date.substring(diyProduct.date.indexOf("-") + 1,
                            diyProduct.date.lastIndexOf(":")));
                } else {
                    holder.time.setText(diyProduct.date);
                }

                // diyType 5 rows get no play control or action handlers; everything in this block
                // is skipped for them.
                if (diyProduct.diyType != 5) {
                    holder.layout_play.setVisibility(View.VISIBLE);
                    //DIY作品名
                    if (diyProduct.diyName != null) {
                        // The shown name drops every ".mp3" and a leading "DIY-": "DIY-rain.mp3"
                        // is shown as "rain".
                        if (diyProduct.diyName.startsWith("DIY-")) {
                            holder.songName.setText(diyProduct.diyName.replace(".mp3", "").replaceFirst("DIY-", ""));
                        } else {
                            holder.songName.setText(diyProduct.diyName.replace(".mp3", ""));
                        }
                    }

                    // Spinner while the row is loading, play icon otherwise. The ring and its
                    // background are hidden in both cases and shown again below only for the row
                    // that is actually playing.
                    if (diyProduct.isLoading) {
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
                    // The ring with the shared percent appears only when the player is playing and
                    // this row is flagged as playing. While a row is still loading neither branch
                    // matches, so the loading look set above stays.
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && diyProduct.isPlaying) {
                        holder.playingPb.setProgress(persent);
                        holder.playingPb.setVisibility(View.VISIBLE);
                        holder.playingpb_bg.setVisibility(View.VISIBLE);
                        holder.diy_play.setVisibility(View.GONE);
                    } else if (mediaPlayer != null && !mediaPlayer.isPlaying() && !diyProduct.isPlaying && !diyProduct.isLoading) {
                        holder.playingPb.setVisibility(View.GONE);
                        holder.playingpb_bg.setVisibility(View.GONE);
                        holder.diy_play.setVisibility(View.VISIBLE);

                    }

                    //本地作品
                    if (diyProduct.isLocalProduct) {
                        holder.iv_alarm.setImageResource(R.drawable.zan_disable);
                        holder.iv_alarm.clearColorFilter();
                    } else {
                        // 点赞
                        if ("1".equals(diyProduct.likeBefore)) {
                            holder.iv_alarm.setImageResource(R.drawable.zan_s);
                            holder.iv_alarm.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        } else {
                            holder.iv_alarm.setImageResource(R.drawable.zan);
                            holder.iv_alarm.clearColorFilter();
                        }
                        if (diyProduct.state == 2) {
                            holder.iv_alarm.setImageResource(R.drawable.zan);
                            holder.iv_alarm.clearColorFilter();
                        }
                    }
                    //播放diy作品
                    holder.layout_play.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (diyProduct.state != 2) {
                                if (diyProduct.memberId != null) {
                                    if (diyProduct.isLocalProduct && (TextUtils.isEmpty(diyProduct.diyUrl) || !new File(diyProduct.diyUrl).exists())) {
                                        AppUtils.showToast(mContext, "文件不存在，无法播放");
                                    } else {
                                        playList(diyProduct, holder);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    });


                    //设置铃声
                    holder.setring_ll.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (diyProduct.isLocalProduct) {
                                AppUtils.showToast(mContext, "本地DIY作品暂不支持该操作");
                                return;
                            }

                            if (diyProduct.state == 2) {
                                AppUtils.showToast(mContext, mContext.getResources().getString(R.string.diy_product_deleted));
                            } else {
                                FunctionUtil util = new FunctionUtil();
                                util.functionDiyColouring(getActivity(), diyProduct, progressImpl, dialogHandler, setDiyHandler, !TextUtils.isEmpty(DIYUserMainActivity.comeFrom) ? DIYUserMainActivity.comeFrom : "个人");
                            }

                        }
                    });
                    //设置手机
                    holder.setphone_ll.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (diyProduct.state == 2) {
                                AppUtils.showToast(mContext, mContext.getResources().getString(R.string.diy_product_deleted));
                            } else {
                                if (diyProduct.memberId != null) {
                                    BottomSheetDialogManager bottomSheetDialogManager = new BottomSheetDialogManager(mContext, diyProduct, 2) {
                                        @Override
                                        public void onCallRingItem() {
                                            // ringType must be stored before setRing, since
                                            // downloadHandler reads it only after the download
                                            // finishes.
                                            ringType = 1;
                                            if (diyProduct.isLocalProduct) {
                                                boolean isExists = false;
                                                if (!TextUtils.isEmpty(diyProduct.diyUrl)) {
                                                    File localDiyFile = new File(diyProduct.diyUrl);
                                                    if (localDiyFile.exists() && localDiyFile.isFile()) {
                                                        isExists = true;
                                                        //本地文件，直接弹框设置
                                                        DiyCompletedDialogHelper.setRingtone(mContext, ringType, localDiyFile);
                                                    }
                                                }

                                                if (!isExists) {
                                                    AppUtils.showToast(mContext, "本地文件不存在,设置失败");
                                                }
                                            } else {
                                                CountlyAgent.onEvent(mContext, "activity_diy_set_ringtone", !TextUtils.isEmpty(DIYUserMainActivity.comeFrom) ? DIYUserMainActivity.comeFrom : "个人");
                                                setRing(diyProduct.diyUrl, diyProduct.diyUrl, diyProduct.diyName);
                                            }

                                        }

                                        @Override
                                        public void onAlarmClockItem() {
                                            ringType = 4;
                                            if (diyProduct.isLocalProduct) {
                                                boolean isExists = false;
                                                if (!TextUtils.isEmpty(diyProduct.diyUrl)) {
                                                    File localDiyFile = new File(diyProduct.diyUrl);
                                                    if (localDiyFile.exists() && localDiyFile.isFile()) {
                                                        isExists = true;
                                                        //本地文件，直接弹框设置
                                                        DiyCompletedDialogHelper.setRingtone(mContext, ringType, localDiyFile);
                                                    }
                                                }

                                                if (!isExists) {
                                                    AppUtils.showToast(mContext, "本地文件不存在,设置失败");
                                                }
                                            } else {
                                                CountlyAgent.onEvent(mContext, "activity_diy_set_alarmtone", !TextUtils.isEmpty(DIYUserMainActivity.comeFrom) ? DIYUserMainActivity.comeFrom : "个人");
                                                setRing(diyProduct.diyUrl, diyProduct.diyUrl, diyProduct.diyName);
                                            }

                                        }

                                        @Override
                                        public void onMsgCallItem() {
                                            ringType = 2;
                                            if (diyProduct.isLocalProduct) {
                                                boolean isExists = false;
                                                if (!TextUtils.isEmpty(diyProduct.diyUrl)) {
                                                    File localDiyFile = new File(diyProduct.diyUrl);
                                                    if (localDiyFile.exists() && localDiyFile.isFile()) {
                                                        isExists = true;
                                                        //本地文件，直接弹框设置
                                                        DiyCompletedDialogHelper.setRingtone(mContext, ringType, localDiyFile);
                                                    }
                                                }
                                                if (!isExists) {
                                                    AppUtils.showToast(mContext, "设置失败，本地文件不存在");
                                                }

                                            } else {
                                                CountlyAgent.onEvent(mContext, "activity_diy_set_bell", !TextUtils.isEmpty(DIYUserMainActivity.comeFrom) ? DIYUserMainActivity.comeFrom : "个人");
                                                setRing(diyProduct.diyUrl, diyProduct.diyUrl, diyProduct.diyName);
                                            }
                                        }
                                    };
                                    bottomSheetDialogManager.showDialog();
                                }
                            }

                        }
                    });
                    //点赞
                    holder.setalarm_ll.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (diyProduct.isLocalProduct) {
                                AppUtils.showToast(mContext, "本地DIY作品暂不支持该操作");
                                return;
                            }
                            if (diyProduct.state == 2) {
                                AppUtils.showToast(mContext, mContext.getResources().getString(R.string.diy_product_deleted));
                            } else {
                                if (diyProduct.memberId != null) {
                                    UserInfo userInfo;
                                    CountlyAgent.onEvent(mContext, "activity_diy_like", !TextUtils.isEmpty(DIYUserMainActivity.comeFrom) ? DIYUserMainActivity.comeFrom : "个人");
                                    userInfo = UserInfoManager.getInstance().getUserInfo(mContext);
                                    if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                                        final CmdCrDiyLikeNew ccdln = new CmdCrDiyLikeNew();
                                        ccdln.request.diyId = diyProduct.diyId;
                                        if ("1".equals(diyProduct.likeBefore)) {
                                            ccdln.request.opType = "2";
                                        } else {
                                            ccdln.request.opType = "1";
                                        }
                                        NetworkManager.getInstance().connector(context, ccdln,
                                                new QuietHandler(context) {
                                                    @Override
                                                    public void networkEnd(Object output) {
                                                        try {
                                                            if (output instanceof CmdCrDiyLikeNew) {
                                                                CmdCrDiyLikeNew baseNet = (CmdCrDiyLikeNew) output;
                                                                // Only resCode "0" changes local state. An unlike
                                                                // sets likeBefore to "2" and lowers zans; a like
                                                                // sets "1" and raises it, so 7 likes become 8. The
                                                                // icon is updated on the captured holder, and then
                                                                // the list is redrawn.
                                                                if ("0".equals(baseNet.response.resCode)) {
                                                                    if ("1".equals(diyProduct.likeBefore)) {
                                                                        diyProduct.likeBefore = "2";
                                                                        diyProduct.zans = diyProduct.zans - 1;
                                                                        holder.iv_alarm.setImageResource(R.drawable.zan);
                                                                        holder.iv_alarm.clearColorFilter();
                                                                        AppUtils.showToast(mContext, "-1");
                                                                    } else {
                                                                        diyProduct.likeBefore = "1";
                                                                        diyProduct.zans = diyProduct.zans + 1;
                                                                        holder.iv_alarm.setImageResource(R.drawable.zan_s);
                                                                        holder.iv_alarm.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                                                                        AppUtils.showToast(mContext, "+1");
                                                                    }
                                                                    notifyDataSetChanged();
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void networkError(Object output, String error, String errorStr) {
                                                        try {
                                                            if (output instanceof CmdCrDiyLikeNew) {
                                                                CmdCrDiyLikeNew baseNet = (CmdCrDiyLikeNew) output;
                                                                AppUtils.showToast(context, baseNet.response.resInfo);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                });
                                    } else {
                                        AppUtils.showToast(mContext, "您还未登录，请先登录");
                                        Settings.jumpLogin(context);
                                    }

                                }
                            }
                        }
                    });
                }
                //分享-更多-bottom
                holder.iv_more.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uploads tab: local works get menu type 4 and one's own server works get
                        // 1. Another user's works get 3 when their id is in
                        // DIYManager.myDiyFavIdList and 0 otherwise. The sheet is opened with a
                        // final argument of 1.
                        if (mFragmentIndex == 0) {
                            int menuType = 0;
                            if (diyProduct.isLocalProduct) {
                                menuType = 4;
                            } else {
                                if (isRenameable) {
                                    menuType = 1;
                                } else {
                                    try {
                                        if (DIYManager.myDiyFavIdList != null && DIYManager.myDiyFavIdList.size() > 0) {
                                            for (int i = 0; i < DIYManager.myDiyFavIdList.size(); i++) {
                                                Long fav = DIYManager.myDiyFavIdList.get(i);
                                                if (fav != null && fav.longValue() == diyProduct.diyId) {
                                                    menuType = 3;
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            BottomSheetDialogManager bottomSheetDialogManager = new BottomSheetDialogManager(mContext, diyProduct, menuType, 1) {
                                @Override
                                public void onRenameItem() {
                                    if (diyProduct.state == 2) {
                                        AppUtils.showToast(mContext, mContext.getResources().getString(R.string.diy_product_deleted));
                                    } else {
                                        // Rename uses the row's name view only to prefill the
                                        // dialog; deleted works get a toast instead.
                                        updatDiyProductName(diyProduct, holder.songName);
                                    }
                                }

                                @Override
                                public void onDeleteDiyItem() {
                                    // Local delete: DiyRingEditHistoryUtil removes the stored
                                    // work, playback of this row is halted, and the first row with
                                    // an equal diyUrl is dropped from list, which is diyList
                                    // itself.
                                    if (diyProduct.isLocalProduct) {
                                        DiyRingEditHistoryUtil.deleteDiyProduct(mContext, diyProduct.diyUrl);
                                        AppUtils.showToast(context,"删除成功");
                                        if (mediaPlayer != null && mediaPlayer.isPlaying() && diyProduct.isPlaying) {
                                            mediaPlayer.stop();
                                            mediaPlayer.release();
                                            mediaPlayer = null;
                                            diyProduct.isPlaying = false;
                                            diyProduct.isLoading = false;
                                        }
                                        if (list!=null&&list.size()>0){
                                            try {
                                                for (int i = 0; i < list.size(); i++) {
                                                    DiyProduct item = list.get(i);
                                                    if (TextUtils.equals(diyProduct.diyUrl, item.diyUrl)) {
                                                        list.remove(i);
                                                        break;
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        notifyDataSetChanged();
                                    } else {
                                        CmdCrDiyDelNew ccddn = new CmdCrDiyDelNew();
                                        // The server takes the id as a string; when the row is
                                        // removed afterwards, rows are matched by their numeric
                                        // diyId.
                                        ccddn.request.diyId = String.valueOf(diyProduct.diyId);
                                        NetworkManager.getInstance().connector(context, ccddn,
                                                new QuietHandler(context) {
                                                    @Override
                                                    public void networkEnd(Object output) {
                                                        if (output instanceof CmdCrDiyDelNew) {
                                                            CmdCrDiyDelNew baseNet = (CmdCrDiyDelNew) output;
                                                            // Only a deleted work reaches networkEnd; a refusal
                                                            // comes to networkError. The success toast appears
                                                            // when resInfo equals "0". Any other non-empty resInfo
                                                            // is shown as is, and the row is removed.
                                                            if (baseNet.response != null && "0".equals(baseNet.response.resInfo)) {
                                                                AppUtils.showToast(context, "删除成功");
                                                            } else if (baseNet.response != null && !TextUtils.isEmpty(baseNet.response.resInfo)) {
                                                                AppUtils.showToast(context, baseNet.response.resInfo);
                                                            }
                                                            // If this work is the one playing, the player is
                                                            // released here directly, without stop, so other
                                                            // rows keep their flags and audio focus is kept.
                                                            if (mediaPlayer != null && mediaPlayer.isPlaying() && diyProduct.isPlaying) {
                                                                mediaPlayer.stop();
                                                                mediaPlayer.release();
                                                                mediaPlayer = null;
                                                                diyProduct.isPlaying = false;
                                                                diyProduct.isLoading = false;
                                                            }
                                                            if (list!=null&&list.size()>0){
                                                                try {
                                                                    for (int i = 0; i < list.size(); i++) {
                                                                        DiyProduct item = list.get(i);
                                                                        if (diyProduct.diyId == item.diyId) {
                                                                            list.remove(i);
                                                                            break;
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                            notifyDataSetChanged();
                                                        }
                                                    }

                                                    @Override
                                                    public void networkError(Object output, String error, String errorStr) {
                                                        AppUtils.showToast(context, "删除失败");
                                                    }
                                                });
                                    }
                                }
                            };
                            bottomSheetDialogManager.showDialog();
                        } else if (mFragmentIndex == 1) {
                            int menuType = 0;
                            if (isRenameable) {
                                menuType = 3;
                            } else {
                                try {
                                    if (DIYManager.myDiyFavIdList != null && DIYManager.myDiyFavIdList.size() > 0) {
                                        for (int i = 0; i < DIYManager.myDiyFavIdList.size(); i++) {
                                            Long fav = DIYManager.myDiyFavIdList.get(i);
                                            if (fav != null && fav.longValue() == diyProduct.diyId) {
                                                menuType = 3;
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            BottomSheetDialogManager bottomSheetDialogManager = new BottomSheetDialogManager(mContext, diyProduct, menuType, 0) {
                                @Override
                                public void onDeleteFavItem() {
                                    //删除收藏
                                    CmdCrDiyDelDiyFav fav = new CmdCrDiyDelDiyFav();
                                    fav.request.diyId = diyProduct.diyId;
                                    NetworkManager.getInstance().connector(context, fav,
                                            new QuietHandler(context) {
                                                @Override
                                                public void networkEnd(Object output) {
                                                    try {
                                                        if (output instanceof CmdCrDiyDelDiyFav) {
                                                            CmdCrDiyDelDiyFav baseNet = (CmdCrDiyDelDiyFav) output;
                                                            // On resCode "0" the row leaves the list only on
                                                            // one's own profile, and the id is dropped from
                                                            // myDiyFavIdList either way. Long.valueOf selects
                                                            // List.remove(Object), so the id is removed by value
                                                            // and not read as an index.
                                                            if ("0".equals(baseNet.response.resCode)) {
                                                                if (!isOtherUser) {
                                                                    diyList.remove(diyProduct);
                                                                    setData(diyList);
                                                                    notifyDataSetChanged();
                                                                }
                                                                if (DIYManager.myDiyFavIdList != null && DIYManager.myDiyFavIdList.size() > 0) {
                                                                    DIYManager.myDiyFavIdList.remove(Long.valueOf(diyProduct.diyId));
                                                                }
                                                            }
                                                            // resInfo is toasted whatever the resCode was.
                                                            AppUtils.showToast(context, baseNet.response.resInfo);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void networkError(Object output, String error, String errorStr) {
                                                    try {
                                                        if (output instanceof CmdCrDiyDelDiyFav) {
                                                            CmdCrDiyDelDiyFav baseNet = (CmdCrDiyDelDiyFav) output;
                                                            AppUtils.showToast(context, baseNet.response.resInfo);
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                }
                            };
                            bottomSheetDialogManager.showDialog();
                        }

                    }
                });

                // Play counts of ten thousand or more are shown in units of 10,000 with the
                // remainder dropped: 25300 becomes "播放:2万".
                int listens = diyProduct.listens;
                if (listens >= 10000) {
                    holder.play_times.setText("播放:" + listens / 10000 + "万");
                } else {
                    holder.play_times.setText("播放:" + listens);
                }
                holder.textview_zans.setText(diyProduct.zans + "");
                //作品描述
                if (!TextUtils.isEmpty(diyProduct.description)) {
                    holder.description.setVisibility(View.VISIBLE);
                    holder.description.setText(diyProduct.description);
                } else {
                    holder.description.setVisibility(View.GONE);
                }

                // openCrDiyFlag shows the VIP badge; for local works the flag was copied from the
                // server response on page 1.
                if (diyProduct.openCrDiyFlag) {
                    holder.diy_vip.setVisibility(View.VISIBLE);
                } else {
                    holder.diy_vip.setVisibility(View.GONE);
                }

                // Only diyType 1 and 4 offer color-ringtone setting; for other types the like
                // group is centered in the space left.
                if (diyProduct.diyType == 1 || diyProduct.diyType == 4) {
                    holder.setring_ll.setVisibility(View.VISIBLE);
                    holder.setalarm_ll.setGravity(Gravity.RIGHT);
                } else {
                    holder.setring_ll.setVisibility(View.GONE);
                    holder.setalarm_ll.setGravity(Gravity.CENTER);
                }

                // Deleted works (state 2) hide the whole action menu.
                if (diyProduct.state == 2) {
                    holder.menu_layout.setVisibility(View.GONE);
                } else {
                    holder.menu_layout.setVisibility(View.VISIBLE);
                }

                // Local works blank the play count set above and grey out the ringtone and like
                // labels and icon.
                if (diyProduct.isLocalProduct) {
                    holder.play_times.setText("");
                    holder.tv_setring.setTextColor(getResources().getColor(R.color.new_diy_light_gray));
                    holder.textview_zans.setTextColor(getResources().getColor(R.color.new_diy_light_gray));
                    holder.iv_setring.setImageResource(R.drawable.ic_diy_setring_disable);
                } else {
                    holder.tv_setring.setTextColor(getResources().getColor(R.color.new_diy_gray));
                    holder.textview_zans.setTextColor(getResources().getColor(R.color.new_diy_gray));
                    holder.iv_setring.setImageResource(R.drawable.ic_diy_setring_green);
                }
            }
            return convertView;
        }

        /**
         * 播放diy作品
         * @param diyProduct
         * @param finalHolder
         */
        void playList(final DiyProduct diyProduct, final Holder finalHolder) {
            // Toggles a row. A tap on the playing row releases the player and restores its play
            // icon. Any other tap calls play for this work, clears every row's flags, and marks
            // this row as playing and loading, so getView shows its spinner until onPrepared ends
            // loading. The stopping branch skips stop(), so focus is not returned and no analytics
            // event is sent.
            if (mediaPlayer != null && mediaPlayer.isPlaying() && diyProduct.isPlaying) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                diyProduct.isPlaying = false;
                diyProduct.isLoading = false;
                finalHolder.pb.setVisibility(View.GONE);
                finalHolder.diy_play.setVisibility(View.VISIBLE);
            } else {
                play(diyProduct.diyUrl, finalHolder, diyProduct);
                for (DiyProduct item : diyList) {
                    item.isPlaying = false;
                    item.isLoading = false;
                }
                diyProduct.isPlaying = true;
                diyProduct.isLoading = true;
                finalHolder.pb.setVisibility(View.VISIBLE);
                finalHolder.playingpb_bg.setVisibility(View.VISIBLE);
                finalHolder.playingPb.setVisibility(View.VISIBLE);
                finalHolder.diy_play.setVisibility(View.GONE);
            }
        }

        /**
         * 给控件绑定数据
         *
         * @param convertView
         * @param holder
         */
        void getHolder(View convertView, Holder holder) {
            // Runs once per inflated row. layout_menu and menu_layout both point at the same
            // menu_layout view. The progress ring and its background are tinted with the theme's
            // primary color, and DIYStyleUtil styles the play area.
            holder.head_rl = (RelativeLayout) convertView
                    .findViewById(R.id.head_rl);
            holder.user_circleimageview = (IMSimpleDraweeView) convertView
                    .findViewById(R.id.user_circleimageview);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.songName = (TextView) convertView.findViewById(R.id.songName);
            holder.textview_zans = (TextView) convertView.findViewById(R.id.textview_zans);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.diy_vip = (ImageView) convertView.findViewById(R.id.diy_vip);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.description = (TextView) convertView.findViewById(R.id.comment);
            holder.layout_play = convertView
                    .findViewById(R.id.player_layout);
            holder.diy_play = (ImageView) convertView
                    .findViewById(R.id.diy_play);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.play_times = (TextView) convertView.findViewById(R.id.play_times);
            holder.playingPb = (RoundProgressBar) convertView
                    .findViewById(R.id.playingpb);
            holder.playingpb_bg = (ImageView) convertView
                    .findViewById(R.id.playingpb_bg);
            holder.play_img_in = (ImageView) convertView
                    .findViewById(R.id.play_img_in);
            holder.layout_menu = convertView
                    .findViewById(R.id.menu_layout);

            holder.setring_ll = (LinearLayout) convertView.findViewById(R.id.setring_ll);
            holder.setphone_ll = (LinearLayout) convertView.findViewById(R.id.setphone_ll);
            holder.setalarm_ll = (LinearLayout) convertView.findViewById(R.id.setalarm_ll);
            holder.iv_setring = (ImageView) convertView.findViewById(R.id.iv_setring);
            holder.iv_ring = (ImageView) convertView.findViewById(R.id.iv_ring);
            holder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
            holder.tv_setring = (TextView) convertView.findViewById(R.id.tv_setring);
            holder.menu_layout = (LinearLayout) convertView.findViewById(R.id.menu_layout);
            holder.playingPb.setCricleProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            holder.playingpb_bg.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            DIYStyleUtil.setDiyProductPlayLayoutStyle(holder.layout_play);
        }
    }

    /**
     * View cache stored as each row's tag, so getView can skip findViewById on recycled rows;
     * getHolder fills it.
     */
    class Holder {
        RelativeLayout head_rl;
        IMSimpleDraweeView user_circleimageview;
        TextView username;
        TextView songName;
        TextView time;
        TextView description;
        TextView play_times;
        TextView textview_zans;
        View layout_play;
        ImageView play_img_in;
        RoundProgressBar playingPb;
        ImageView playingpb_bg;
        ProgressBar pb;
        ImageView diy_play, diy_vip, iv_more;

        View layout_menu;
        LinearLayout setring_ll;
        LinearLayout setphone_ll;
        LinearLayout setalarm_ll;
        ImageView iv_setring;
        ImageView iv_ring;
        ImageView iv_alarm;
        TextView tv_setring;
        LinearLayout menu_layout;
    }


}
