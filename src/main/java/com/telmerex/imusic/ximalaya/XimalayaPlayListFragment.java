/*
 * Shows one album's tracks from the Ximalaya open SDK in a list with a collapsing parallax header,
 * and adds paged loading, a sort toggle, a page-range picker, a favorite toggle and a VIP
 * subscription flow. createView wires the list and header, then posts two delayed messages: the
 * first reads the album arguments and starts loadTracks, and the second queries favorite status.
 * loadTracks asks for 50 tracks per page, sorted by a per-album flag kept in the "mXimalaya"
 * SharedPreferences. It adds them to playModels, the same list MusicAdapter draws its rows from.
 * The bottom-of-list loader, the sort toggle and the page-range grid share the paging state (page,
 * loading, noMoreData, selectedPage, allowBottomLoad), and each resets the parts it needs before
 * calling loadTracks.
 */
package com.telmerex.imusic.ximalaya;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.FormatTimeStampUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.controller.playlist.PlayListHead;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.o2ting.O2XimalayaFmFavEvent;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ServiceManager;
import com.telmerex.imusic.utils.URLUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.NoTouchableListView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdAddShowFav;
import com.telmerex.net.imusic.CmdCcgSubscribeXimalaya;
import com.telmerex.net.imusic.CmdGetSmsVerifycodeXimalaya;
import com.telmerex.net.imusic.CmdJudgeShowFav;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import it.carlom.stikkyheader.core.StikkyHeaderBuilder;
import it.carlom.stikkyheader.core.StikkyHeaderListView;
import it.carlom.stikkyheader.core.animator.AnimatorBuilder;
import it.carlom.stikkyheader.core.animator.HeaderStikkyAnimator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The base class builds the layout and hands the header views over through onTopInfo, onDescView,
 * onPlayAndBactLayout and setTopInfoLayout. createView uses playListHead, nicknameText, playText,
 * countText and the other handed-over fields as soon as super.createView returns, so those
 * callbacks must have run by then.
 */
public class XimalayaPlayListFragment extends PlaylistBuild implements Handler.Callback {
    /**
     * Message codes dispatched by handleMessage through uiHandler. 15 builds the footer and starts
     * the first load, 13 and 14 add or remove the footer, and 16 loads favorite status.
     */
    protected static final int UI_FIRST_ADD_LIST_FOOTER = 15;
    protected static final int UI_REMOVE_LIST_FOOTER = 14;
    protected static final int UI_ADD_LIST_FOOTER = 13;
    protected static final int UPDATE_MUSIC_LIST = 12;
    protected static final int UI_GET_FAV = 16;
    /**
     * Sent by readAlbumArguments when the album is treated as VIP content.
     */
    protected static final int XIMALAYA_VIP = 20;
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Tracks per request page. It is also the width of each range cell in the grid and the offset
     * unit for row numbers after a page pick. onBottom and setupCountsGrid use the literal 50 for
     * the same quantity, so all of these must change together.
     */
    private final int pageSize = 50;
    private Context context;
    private NoTouchableListView listView;
    private boolean headerDividerShown = false;
    /**
     * Backing list for MusicAdapter. It is cleared before any page-1 load, a sort toggle or a
     * range pick, appended to by loadTracks, and set to null in onDestroy, which is why its
     * readers check for null.
     */
    private List<PlayModel> playModels = new ArrayList<PlayModel>();
    /**
     * Routes messages to this fragment's handleMessage. onDestroy sets it to null, so posts
     * guarded by a null check stop after destruction.
     */
    private Handler uiHandler = null;
    private View loadMoreView;

    private MusicAdapter musicAdapter;
    private MusicPlayManager musicPlayManager;

    /**
     * Set to false for VIP albums unless the ximalaya_vip config reads "1", and set back to true
     * after a successful subscription. While it is false, a row tap opens a dialog instead of
     * playing.
     */
    private boolean canPlay = true;
    private PlayListHead playListHead;
    private TextView albumIntroText;
    private TextView playText;
    private TextView nicknameText;
    private ImageView playButton;
    private ImageView backButton;
    private TextView countText;
    private TextView reverseText;
    private TextView switchButton;
    private LinearLayout selectIndexLayout;
    private LinearLayout topInfoLayout;
    private View rootView;
    /**
     * 1-based page picked from the range grid, or 0 when the list fills by scrolling. MusicAdapter
     * numbers rows from that page's offset when it is above 0.
     */
    private int selectedPage = 0;
    private long categoryId;
    private String tagName;
    private String announcerName = "";
    /**
     * When true, the arguments carry no track count or intro. The first successful response fills
     * count, grid and intro from the TrackList and then clears this flag, so later pages skip that
     * step.
     */
    private boolean fromMusicRecommend = false;
    /**
     * Becomes true once the favorite query ends, on success or error. addFavorite ignores taps
     * until then, so the toggle never sends a request based on an unknown heart state.
     */
    private boolean favLoaded = false;
    private int pageCounter = 0;
    int selectIndex = 0;



    /**
     * 专辑的Id，及内容Url
     */
    private long albumId = 0;
    private long albumPlayCount = 0;
    private long trackCount = 0;
    private String albumTitle = "";
    private String albumIntro = "";
    private String albumCoverUrl = "";
    /**
     * Sort parameter sent with each request. loadTracks rewrites it from the reverse flag at the
     * start of every call, so "desc" here only holds until the first load.
     */
    private String sortOrder = "desc";
    private String albumTags = "";

    /**
     * 记录向前排序或向后排序的判断控制变量
     */
    private boolean reverseOrder = false;

    ProgressBar loadMoreProgress;//进度条控件
    TextView loadMoreText;//加载信息显示控件
    /**
     * MusicPlayManager calls this when the current track changes. Posting an empty message to a
     * Handler on the main looper runs the adapter refresh on the UI thread, whatever thread the
     * callback arrives on.
     */
    MusicPlayManager.PlayModelChangeListener playModelListener = new MusicPlayManager.PlayModelChangeListener() {

        @Override
        public void playModelChange(PlayModel playModel) {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // onDestroy sets musicAdapter to null, so refreshes posted after that are
                    // skipped.
                    if (musicAdapter != null)
                        musicAdapter.updateListData();
                    super.handleMessage(msg);
                }
            };
            handler.sendEmptyMessage(0);
        }

    };
    /**
     * Footer hint cached by creatLoadMoreView. The first call stores the default text here, and
     * later calls reuse it.
     */
    String loadMoreHint = null;
    /**
     * 1-based number of the page to request. onBottom increments it before loading, onError steps
     * it back for bottom loads, and a sort toggle resets it to 1.
     */
    private int page = 1;
    /**
     * Set when a response has no tracks. It stops further bottom loads until a sort toggle or a
     * range pick clears it.
     */
    private boolean noMoreData = false;
    /**
     * True while a track request is in flight, so onBottom cannot start a second one. Both SDK
     * callbacks clear it on their normal path.
     */
    private boolean loading = false;
    private long lastRequestTime = 0;
    private boolean hasPendingSync = false;

    private boolean isSwitching = false;
    /**
     * Never reassigned in this class, so the share branch of the popup always passes its null
     * check and reports this object's name.
     */
    private Guessyoulike guessYouLike = new Guessyoulike();
    private boolean isBusy = false;
    private String pendingText = "";

    /**
     * Returning false keeps the base class from showing its title bar, which is why initTitleBar
     * does nothing.
     */
    @Override public boolean isShowTitleBar() {
        return false;
    }

    @Override public void initTitleBar(TitleBar titleBar) {

    }

    /**
     * Builds the view in a fixed order: base layout, list, sticky header with the bottom loader,
     * list styling, adapter, header control visibility, then the playback listener. The first load
     * does not start here. It is posted 100 ms later, and the favorite query 150 ms later, so
     * arguments and footer are handled after this method returns. Registering with EventBus here
     * pairs with unregistering in onDestroyView.
     */
    @Override public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = getActivity();
        // Handler(this) binds to the looper of the thread creating the view and sends every
        // message to handleMessage below.
        uiHandler = new Handler(this);
        rootView = super.createView(inflater, container, savedInstanceState);
        listView = (NoTouchableListView) rootView.findViewById(R.id.listview);


        //添加测量，主要给滑动数据提供参考
        int textWidth = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int textHeight = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        View headerView = rootView.findViewById(R.id.header);
        // With UNSPECIFIED specs of size 0, the header measures to its content. The measured size
        // and on-screen location below are only written to the log.
        headerView.measure(textWidth,textHeight);
        final int height = headerView.getMeasuredHeight();
        final int width = headerView.getMeasuredWidth();

        int[] location = new int[2]; //坐标位置
        headerView.getLocationOnScreen(location); //获取View的坐标信息
        int x = location[0];
        int y = location[1]; //获取x,y的坐标
        Log.d("onClickSwitch:", height + "---" + width);
        Log.d("onClickSwitch:", x + "---" + y);


        // Only logs the scroll offset when scrolling stops. More pages are loaded from the sticky
        // header's onBottom, not from onScroll.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    Log.d("onClickSwitch:", listView.getScrollX() + "---" + listView.getScrollY());
                }
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                           int totalItemCount) {

            }
        });





        // Sets the list's over-scroll mode to never through disableScrollMode below.
        disableScrollMode(listView);
        // The header can shrink to twice the status_bar_height dimension plus the measured status
        // bar. For example, a 25.5 px dimension and a 24 px bar give (int)25.5 * 2 + 24 = 74 px.
        // Before KitKat the measured bar term stays 0.
        float t = getResources().getDimension(R.dimen.status_bar_height);
        int statusBarHeight = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            statusBarHeight = AppUtils.getStatusBarHeight(context);
        }
        // Sticks the header view to the list so it collapses as the list scrolls, with
        // ParallaxStikkyAnimator moving its inner group. The border listener's onBottom is the
        // only place that starts paged loading.
        StikkyHeaderBuilder.stickTo(listView).setHeader(R.id.header, rootView)
                .animator(new ParallaxStikkyAnimator()).minHeightHeader((int)t * 2 + statusBarHeight).build()
                .setOnBorderListener(new StikkyHeaderListView.OnBorderListener() {
                    @Override public void onTop() {
                    }

                    @Override public void onBottom() {
                        try {
                            if(allowBottomLoad) {
                                // A next page is requested only when bottom loading is allowed, no
                                // request is running, the network is up, the last response was not
                                // empty, and at least one full page of 50 is shown. With 37 tracks
                                // listed, for example, nothing more is asked for.
                                if (!loading && NetworkUtil.isNetworkConnectivity(context) && !noMoreData && playModels.size() >= 50) {
                                    if (uiHandler != null) {
                                        // The footer is added before the request so its spinner
                                        // shows while loadTracks runs.
                                        uiHandler.sendEmptyMessage(UI_ADD_LIST_FOOTER);
                                    }
                                    // page advances before the request. If it fails, onError rolls
                                    // it back while allowBottomLoad is still true.
                                    page++;
                                    loadTracks();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        // A transparent selector removes the pressed highlight from rows.
        listView.setSelector(new ColorDrawable(0));
        if (SkinManager.getInstance().isNightNodeSkin()) {//设置分隔线
            listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));
        }
        // Header dividers start off here, and onResume turns them on once.
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        // Sets musicAdapter and the row tap handler. The playback listener and every later refresh
        // depend on musicAdapter being set.
        initListView();
        // Hides the author, avatar, play and back controls of the shared playlist header, and
        // shows the tag row, episode count, sort control and range switch used for an album.
        this.playListHead.userPhoto.setVisibility(View.GONE);
        this.playListHead.userName.setVisibility(View.GONE);
        this.playListHead.tagTitle.setVisibility(View.VISIBLE);
        this.nicknameText.setVisibility(View.GONE);
        this.playText.setVisibility(View.INVISIBLE);
        this.countText.setVisibility(View.VISIBLE);
        this.reverseText.setVisibility(View.VISIBLE);
        this.playButton.setVisibility(View.GONE);
        this.backButton.setVisibility(View.GONE);
        this.switchButton.setVisibility(View.VISIBLE);
        // The switch control flips between the track list and the page-range grid.
        this.switchButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                toggleSelectIndex();
            }
        });
        // The listener is added here and removed in onDestroy through the same field, so one
        // registration matches one removal.
        musicPlayManager = MusicPlayManager.getInstance(context);
        if (musicPlayManager != null)
            musicPlayManager.addPlayModelChangeListener(playModelListener);

        if (uiHandler != null) {
            // The first load runs 100 ms later and the favorite query at 150 ms. The gap lets
            // readAlbumArguments set albumId before loadFavStatus sends it.
            uiHandler.sendEmptyMessageDelayed(UI_FIRST_ADD_LIST_FOOTER, 100);
        }
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(UI_GET_FAV, 150);
        }
        Log.d("args", "args:" + getArguments());
        // Each createView registers again and onDestroyView unregisters, so there is one EventBus
        // registration per view lifetime.
        EventBus.getDefault().register(this);


        return rootView;
    }


    /**
     * 刷新列表
     */
    private void refreshListView() {
        // Reloads the playing track into the adapter and redraws the rows, then empties
        // selectIndexLayout. After any refresh the range grid is detached until toggleSelectIndex
        // attaches it again.
        try {
            if(musicAdapter!=null)
                musicAdapter.updateListData();
            if(selectIndexLayout!=null)
                selectIndexLayout.removeAllViews();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on uiHandler's thread. The first-load case builds and attaches the footer, then reads
     * the arguments, then loads, in that order, because loadTracks needs the albumId that
     * readAlbumArguments sets. Returning false lets Handler go on to its own handleMessage, which
     * does nothing for a plain Handler. Exceptions in any case are printed and swallowed.
     */
    @Override public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case UI_ADD_LIST_FOOTER:
                    // Shows the loading footer under the last row during a bottom load.
                    listView.addFooterView(loadMoreView);
                    refreshListView();
                    break;
                case UI_REMOVE_LIST_FOOTER:
                    listView.removeFooterView(loadMoreView);
                    refreshListView();
                    break;
                case UI_FIRST_ADD_LIST_FOOTER:
                    // The footer is created only here. Every later add or remove reuses this same
                    // view.
                    loadMoreView = creatLoadMoreView(null, true);
                    listView.addFooterView(loadMoreView);
                    refreshListView();

                    // Must run before loadTracks, which builds its request from albumId.
                    readAlbumArguments();

                    loadTracks();
                    break;
                case UI_GET_FAV:
                    loadFavStatus();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks the server whether albumId is a favorite, with resType 1, and selects the heart only
     * when result is 1. Any other result, or an error, leaves it unselected. Both paths set
     * favLoaded so addFavorite starts accepting taps. It runs once after creation and again on
     * each O2XimalayaFmFavEvent.
     */
    private void loadFavStatus() {
        final CmdJudgeShowFav cmdJudgeShowFav = new CmdJudgeShowFav();
        cmdJudgeShowFav.request.showId = albumId;
        cmdJudgeShowFav.request.resType = 1;
        NetworkManager.getInstance().connector(context, cmdJudgeShowFav, new QuietHandler(context) {
            @Override public void networkEnd(Object sender) {
                try {
                    // Only a CmdJudgeShowFav sender updates the heart and favLoaded. Other senders
                    // are ignored.
                    if(sender instanceof CmdJudgeShowFav) {
                        if (((CmdJudgeShowFav)sender).response.result == 1) {
                            playListHead.favImg.setSelected(true);
                        } else {
                            playListHead.favImg.setSelected(false);
                        }
                        favLoaded = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void networkError(Object sender, String errorCode, String info) {
                try {
                    // On error the heart also loses any color filter, showing the plain unselected
                    // state.
                    playListHead.favImg.setSelected(false);
                    playListHead.favImg.clearColorFilter();
                    favLoaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Copies album metadata from the fragment arguments into fields, then fills the header.
     * Missing keys leave 0, false or null from the Bundle getters. A null Bundle throws inside the
     * first try, so the fields keep their initial values while the header code below still runs.
     */
    private void readAlbumArguments() {
        try {
            this.albumId = this.getArguments().getLong("albumId");
            this.albumPlayCount = this.getArguments().getLong("albumPlayCount");
            this.albumTitle = this.getArguments().getString("albumTitle");
            this.albumTags = this.getArguments().getString("albumTags");
            this.albumCoverUrl = this.getArguments().getString("albumCoverUrl");
            this.trackCount = this.getArguments().getLong("albumTrackCount");
            this.albumIntro = this.getArguments().getString("albumIntro");
            this.announcerName = this.getArguments().getString("albumNickname");
            this.categoryId = this.getArguments().getLong("category_id");
            this.tagName = this.getArguments().getString("tag_name");
            this.fromMusicRecommend = this.getArguments().getBoolean("isFromMusicRecommend",false);

            // An album counts as VIP when the isVip argument is true, or when its category id and
            // tag name both match the VIP constants in XimalayaMainFragment. A null tag name fails
            // the second test.
            if (this.getArguments().getBoolean("isVip",false) ||((this.categoryId == XimalayaMainFragment.VIP_CategoryId)&&(this.tagName != null) && this.tagName.equals(XimalayaMainFragment.VIP_TagName))) {
                Log.d("tagName", this.getArguments().getBoolean("isVip",false)+" categoryID:"+this.categoryId+"  VIP_CategoryId"+XimalayaMainFragment.VIP_CategoryId+
                        "  tagName"+this.tagName+"  VIP_TagName"+XimalayaMainFragment.VIP_TagName);
                // Playback stays blocked unless the ximalaya_vip config reads "1", the value a
                // successful subscription writes.
                this.canPlay = false;
                if("1".equals(NetConfig.getStringConfig("ximalaya_vip", "0"))) {
                    this.canPlay = true;
                }
                uiHandler.sendEmptyMessage(XIMALAYA_VIP);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Counts above 10000 are shown in 万 units by integer division: 25600 gives 2万, while
        // exactly 10000 is shown in full.
        if (this.albumPlayCount > 10000) {
            this.playListHead.listenCount.setText((this.albumPlayCount/10000) + "万");
        } else
        this.playListHead.listenCount.setText(this.albumPlayCount + "");
        setTitle(this.albumTitle);
        // For recommended entries the intro comes later from the first TrackList, so it is not set
        // here.
        if(!fromMusicRecommend) {
            this.albumIntroText.setText(this.albumIntro);
        }
        // The cover loads only for http URLs, after the domain proxy rewrite. It fills both the
        // top image and the background image, and the stored URL keeps the rewritten form.
        if (URLUtils.isHttpUrl(this.albumCoverUrl)) {
            try {
                this.albumCoverUrl = AppUtils.setUrlDomainProxy(this.albumCoverUrl);
                ImageLoaderUtils.load(this, this.playListHead.topBg, this.albumCoverUrl);
                ImageLoaderUtils.load(this, this.playListHead.topBackgroundImg, this.albumCoverUrl,true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(this.albumTags)) {
            this.playListHead.tagTitle.setTags(this.albumTags);
            // With more than two comma-separated tags only the first two are shown, so "a,b,c"
            // shows a and b. Exactly two are passed as the split array, and a tag without a comma
            // stays as set by the line above.
            if (albumTags.contains(",")) {
                try {
                    String[] split = this.albumTags.split(",");
                    if (split != null) {
                        if (split.length > 2)
                            this.playListHead.tagTitle.setTags(split[0], split[1]);
                        else
                            this.playListHead.tagTitle.setTags(split);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The count text and the range grid wait for the first response when the album came from
        // recommendations or reports no tracks.
        if (this.trackCount > 0 && !fromMusicRecommend) {
            countText.setText("共" + this.trackCount + "期");
            setupCountsGrid((int)this.trackCount);
        }
        // The sort flag is stored per album under "isReverse" plus albumId, so each album keeps
        // its own order. True shows the up icon, false the down icon.
        SharedPreferences setting = context.getSharedPreferences("mXimalaya", Context.MODE_PRIVATE);
        reverseOrder = setting.getBoolean("isReverse" + this.albumId, false);
        if (reverseOrder) {
            Drawable rightDrawable = SkinManager.getInstance().getDrawable( R.drawable.playlist_reverse_up);;
            reverseText.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
        } else {
            Drawable rightDrawable = SkinManager.getInstance().getDrawable(R.drawable.playlist_reverse_down);
            reverseText.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
        }
        playListHead.ximalayaSign.setVisibility(View.VISIBLE);

    }

    /**
     * Turned off after a range pick so scrolling does not add the following page to the picked
     * one. The sort toggle turns it back on.
     */
    boolean allowBottomLoad = true;


    /**
     * Header dividers are enabled on the first resume only, after createView turned them off.
     */
    @Override public void onResume() {
        super.onResume();
        if (!headerDividerShown) {
            headerDividerShown = true;
            listView.setHeaderDividersEnabled(true);
        }
    }

    /**
     * Calls setOverScrollMode with OVER_SCROLL_NEVER through reflection, reading the constant from
     * the view's own class. Any reflective failure is printed, and the view keeps its current
     * mode.
     */
    public static void disableScrollMode(View view){
        try {
            Method method = AbsListView.class.getMethod("setOverScrollMode", int.class);
            int mode = (Integer)view.getClass().getField("OVER_SCROLL_NEVER").get(view);
            method.invoke(view, mode);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }



    @Override public void setTopInfoLayout(LinearLayout topLayout) {
        this.topInfoLayout = topLayout;
    }

    /**
     * Requests one page of the album's tracks from the SDK. Without a network it shows a toast and
     * returns before loading is set. The callbacks remove the footer and clear loading.
     */
    private void loadTracks() {
        try {
            if (!NetworkUtil.isNetworkConnectivity(context)) {
                AppUtils.showToast(context, "请检查网络连接");
                return;
            }

            // Page 1 always starts from an empty list, so it replaces earlier content while higher
            // pages append.
            if (page == 1) {
                if (playModels == null) {
                    playModels = new ArrayList<PlayModel>();
                }
                playModels.clear();
            }

            // The sort flag is read again from SharedPreferences on every call: true sends asc and
            // false sends desc. This is why toggles only need to write the preference before
            // calling.
            loading = true;
            SharedPreferences setting = context.getSharedPreferences("mXimalaya", Context.MODE_PRIVATE);
            reverseOrder = setting.getBoolean("isReverse" + this.albumId, false);
            if(reverseOrder) {
                sortOrder = "asc";
            } else {
                sortOrder = "desc";
            }

            Log.d("mAlbumId", "mAlbumId:" + this.albumId);
            Map<String, String> params = new HashMap<String, String>();
            params.put("album_id", "" + this.albumId);
            params.put("sort", this.sortOrder);
            // The page size is set on the SDK's shared request object before each call. With 50
            // per page, page 3 covers tracks 101 to 150.
            CommonRequest.getInstanse().setDefaultPagesize(pageSize);
            params.put("page", "" + page);

            // iTing获取喜马拉雅的数据时，更新过期的授权配置文件
            if (AppUtil.isITingApp(context) && System.currentTimeMillis() - NetworkManager.iTingServer_authorizetime > 60 * 60 * 1000 * 2) {
                // The refresh runs when more than two hours, 60*60*1000*2 = 7,200,000 ms, have
                // passed since the stored authorize time.
                AppUtils.setXimalayaHttpConfig(context);
            }

            CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
                @Override public void onSuccess(TrackList object) {
                    try {
                        // For recommended albums, the first response supplies count, grid, intro
                        // and announcer, then the flag is cleared so later pages skip this block.
                        if (object != null && fromMusicRecommend) {
                            trackCount = object.getTotalCount();
                            countText.setText("共" + trackCount + "期");
                            setupCountsGrid((int)trackCount);
                            albumIntro = object.getAlbumIntro();
                            albumIntroText.setText(albumIntro);
                            if (object.getTracks() != null && object.getTracks().size() > 0) {
                                announcerName = object.getTracks().get(0).getAnnouncer().getNickname();
                            }
                            fromMusicRecommend = false;
                        }
                        // Each track is converted to a PlayModel and appended in response order.
                        // The first track's announcer nickname becomes the album's author for
                        // favorites and album info.
                        if (object != null && object.getTracks() != null && object.getTracks().size() > 0) {
                            announcerName = object.getTracks().get(0).getAnnouncer().getNickname();
                            if (playModels != null) {
                                for (int i = 0; i < object.getTracks().size(); i++) {
                                    playModels.add(DataConverter.trackToPlayModule(context, object.getTracks().get(i), false));
                                }
                                refreshListView();
                            }
                        } else {
                            // A null or empty page ends bottom loading and shows a no-more toast.
                            // The footer is still removed below.
                            noMoreData = true;
                            AppUtils.showToast(context,"没有更多了");
                        }

                        // The footer is removed after every response, whether or not tracks came
                        // back.
                        listView.removeFooterView(loadMoreView);
                        refreshListView();
                        loading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On error the footer and the loading flag are reset, and a failed bottom load
                // steps page back, so the next bottom load asks for the same page again.
                @Override public void onError(int code, String message) {
                    try {
                        listView.removeFooterView(loadMoreView);
                        // Page never drops below 1. After a range pick allowBottomLoad is false,
                        // so the picked page number is kept.
                        if (allowBottomLoad && page > 1) {
                            page--;
                        }
                        loading = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates a footer holding a progress bar and a hint text. The hint shown comes from the
     * cached field, set to the default text on the first call. The parameter is overwritten before
     * it is used.
     */
    @SuppressLint("InflateParams") public View creatLoadMoreView(String loadMoreHint, boolean start) {
        LinearLayout loadMore = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_load_more_view, null);
        View loadMore_progress = loadMore.findViewById(R.id.list_load_more_progress);
        if (loadMore_progress != null) {
            loadMoreProgress = (ProgressBar) loadMore_progress;
            // With start false a visible spinner is hidden. In every other case a hidden spinner
            // is shown.
            if (!start && loadMoreProgress.getVisibility() == View.VISIBLE)
                loadMoreProgress.setVisibility(ProgressBar.GONE);
            else if (loadMoreProgress.getVisibility() == View.GONE)
                loadMoreProgress.setVisibility(ProgressBar.VISIBLE);
        }
        View loadMore_txt = loadMore.findViewById(R.id.list_load_more_txt);
        if (loadMore_txt != null) {
            loadMoreText = (TextView) loadMore_txt;
            // After the first call the cached hint wins, so every footer shows the same text.
            if (this.loadMoreHint != null)
                loadMoreHint = this.loadMoreHint;
            else {
                loadMoreHint = "让音乐飞一会儿";
                this.loadMoreHint = loadMoreHint;
            }
            loadMoreText.setText(loadMoreHint);
        }

        return loadMore;
    }

    @Override public void onCreateBodyLayout(LinearLayout body) {


    }

    @Override public void onTopInfo(PlayListHead playListHead) {
        this.playListHead = playListHead;
    }

    @Override public void onDescView(TextView descView) {
        this.albumIntroText = descView;
    }

    @Override public void onPlayAndBactLayout(TextView playText, ImageView playIcon, ImageView backIcon) {
        this.playText = playText;
        this.playButton = playIcon;
        this.backButton = backIcon;
    }

    /**
     * Base-class hook that hands over the header's text and control views. The parameter named
     * orderView is stored as reverseText and reverseView as switchButton, and the rest of the
     * class uses those field names.
     */
    @Override public void onPlayAndBactLayout(TextView textView1, ImageView playIcon, ImageView backIcon, TextView nicknameView,
                                                 TextView countView, TextView orderView, TextView reverseView, LinearLayout selectIndexLayout) {
        onPlayAndBactLayout(textView1, playIcon, backIcon);
        this.nicknameText = nicknameView;
        this.countText = countView;
        this.reverseText = orderView;
        this.switchButton = reverseView;
        this.selectIndexLayout = selectIndexLayout;
    }

    /**
     * Shows a two-entry popup anchored top-right. Index 0 only closes it, and index 1 records
     * share events with Umeng and Countly. The y offset is read from the status bar dimension on
     * the first click and kept in the listener afterwards.
     */
    @Override public void setMoreButton(ImageButton moreButton) {
        moreButton.setOnClickListener(new View.OnClickListener() {
            private int yOffset = 0;
            private DialogManager.PopupDialog popupDialog;

            @Override public void onClick(View v) {

                popupDialog = DialogManager.getPopuDialog((BaseActivity) getActivity(), new String[]{"评论","分享"}, new DialogManager.IPopuClickListener() {
                    @Override public boolean click(int index, View view) {
                        if (index == 0) {
                            return true;
                        } else if(index  == 1){
                            // 分享
                            if(guessYouLike !=null) {
                                MobclickAgent.onEvent(context, "activity_list_share", guessYouLike.name);
                                CountlyAgent.onEvent(context, "activity_list_share", guessYouLike.name);
                            }
                            return true;
                        }
                        return false;
                    }
                });

                // 计算 y轴偏移量
                if(yOffset == 0) {
                    yOffset = (int) getResources().getDimension(R.dimen.status_bar_height);
                }
                popupDialog.setCanceledOnTouchOutside(true);
                popupDialog.show(Gravity.TOP | Gravity.RIGHT, 0, yOffset);

            }
        });
    }

    @Override public boolean isShowMenuIcon() {
        return false;
    }

    @Override public boolean isShowFavIcon() {
        return true;
    }

    @Override public boolean isShowCommentIcon() {
        return false;
    }

    /**
     * Dispatches header clicks by flag code: 21 opens the album info page, 22 toggles the
     * favorite, 27 flips the sort order and reloads from page 1, and 30 scrolls to the top. Other
     * codes do nothing.
     */
    @Override public void onClickListener(View view, int flag) {
        switch (flag) {
            case 21://专辑简介
                try {
                    // The info page receives only title, tags, intro, cover and announcer, so
                    // fields filled by a recommended album's first response appear here only after
                    // that load.
                    BaseFragment fragment = new XimalayaAlbumInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("albumTitle", this.albumTitle);
                    bundle.putString("albumTags", this.albumTags);
                    bundle.putString("albumIntro", this.albumIntro);
                    bundle.putString("albumCoverUrl", this.albumCoverUrl);
                    bundle.putString("albumNickname", this.announcerName);
                    fragment.setArguments(bundle);
                    ((BaseActivity)context).addFragment(fragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 22://收藏
                try {
                    addFavorite();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            break;
            case 27://排序
                try {
                    // Ignored when EventHelper.isRubbish rejects the "reverse_btn_click" key with
                    // a 700 ms window, or when the list container is hidden because the range grid
                    // is open.
                    if(EventHelper.isRubbish(context, "reverse_btn_click", 700L)
                            ||rootView.findViewById(R.id.ll_list_container).getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // Sorting returns the list to scroll-driven loading and ends a range pick.
                    allowBottomLoad = true;
                    if (!reverseOrder) {
                        // The flag is written before loadTracks, which reads it back to choose the
                        // sort parameter. Changing only the field would leave the request order
                        // unchanged.
                        SharedPreferences setting = context.getSharedPreferences("mXimalaya", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = setting.edit();
                        editor.putBoolean("isReverse" + this.albumId, true);
                        editor.commit();
                        reverseOrder = true;
                        Drawable rightDrawable = context.getResources().getDrawable(R.drawable.playlist_reverse_up);;
                        reverseText.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
                    } else {
                        SharedPreferences setting = context.getSharedPreferences("mXimalaya", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = setting.edit();
                        editor.putBoolean("isReverse" + this.albumId, false);
                        editor.commit();
                        reverseOrder = false;
                        Drawable rightDrawable = SkinManager.getInstance().getDrawable( R.drawable.playlist_reverse_down);;
                        reverseText.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
                    }


                    // Resets paging so the reload starts at page 1. selectedPage 0 brings back
                    // sort-based numbering, noMoreData and loading are cleared so bottom loads
                    // resume, and the footer moves back to the end.
                    if (playModels != null) {
                        playModels.clear();
                        page = 1;
                        selectedPage = 0;
                        noMoreData = false;
                        loading = false;
                        if (musicAdapter != null) {
                            musicAdapter.updateListData();
                        }

                        listView.removeFooterView(loadMoreView);
                        loadMoreView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        listView.addFooterView(loadMoreView);
                        loadTracks();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30://滚动到顶部
                try {
                    // Scrolls only when there are rows. An empty list ignores the click.
                    if (playModels != null && playModels.size() > 0 && listView != null) {
                        listView.smoothScrollToPosition(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }



    }

    /**
     * Toggles the album's favorite state on the server. Taps are dropped when EventHelper rejects
     * them, when offline, or before loadFavStatus has finished. A user without a positive
     * loginAccountId is sent to LoginActivity instead.
     */
    private void addFavorite() {
        if (EventHelper.isRubbish(context, "onLineFav")) {
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "当前无网络");
            return;
        }

        if(!favLoaded) {
            return;
        }
        // A null user, a null id or an id of 0 or less all count as logged out.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
            AppUtils.showToast(context, "您还未登录，请先登录");
            Intent loginIntent = new Intent(context, LoginActivity.class);
            context.startActivity(loginIntent);
        } else {
            if (playListHead != null && playListHead.favImg != null) {
                // The request carries the metadata filled by readAlbumArguments and by the first
                // page load. albumTags is sent as tagName and albumId as a string.
                final CmdAddShowFav cmdAddShowFav = new CmdAddShowFav();
                cmdAddShowFav.request.cover = this.albumCoverUrl;
                cmdAddShowFav.request.title = this.albumTitle;
                cmdAddShowFav.request.desc = this.albumIntro;
                cmdAddShowFav.request.listenCount = this.albumPlayCount;
                cmdAddShowFav.request.itemCount = this.trackCount;
                cmdAddShowFav.request.author = this.announcerName;
                cmdAddShowFav.request.player = "无";
                cmdAddShowFav.request.showId = this.albumId + "";
                cmdAddShowFav.request.resType = "1";
                cmdAddShowFav.request.categoryId = this.categoryId;
                cmdAddShowFav.request.tagName = this.albumTags;
                Log.e("playListHead", "==222=" + playListHead.favImg.isSelected());
                if (playListHead.favImg.isSelected()) {
                    cmdAddShowFav.request.type = "1";//取消收藏
                } else {
                    cmdAddShowFav.request.type = "0";//收藏
                }

                NetworkManager.getInstance().connector(context, cmdAddShowFav, new QuietHandler(context) {
                    @Override public void networkEnd(Object sender) {
                        // The heart flips only after the server answers. The toast shows resInfo
                        // when present, and FavoriteManager listeners are told the favorites
                        // changed.
                        if(sender != null && sender instanceof CmdAddShowFav) {
                            if(playListHead.favImg.isSelected()) {
                                playListHead.favImg.setSelected(false);
                            } else {
                                playListHead.favImg.setSelected(true);
                            }
                            AppUtils.showToast(context, !TextUtils.isEmpty(((CmdAddShowFav) sender).response.resInfo) ? ((CmdAddShowFav) sender).response.resInfo : "操作成功");
                            FavoriteManager.getInstance(context).notifyFavoriteChangeListener();
                        }
                    }

                    // The heart stays unchanged on error. The toast shows the sender's resInfo
                    // when present, otherwise a retry message.
                    @Override public void networkError(Object sender, String errorCode, String info) {
                        AppUtils.showToast(context, !TextUtils.isEmpty(((CmdAddShowFav) sender).response.resInfo) ?
                                ((CmdAddShowFav) sender).response.resInfo : "操作失败，请重复再试");
                    }
                });
            }
        }


    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        // The adapter reads the fragment's playModels directly, so a change to that list only
        // needs updateListData to appear.
        musicAdapter = new MusicAdapter(getActivity());
        /**
         * 设置用于listview的适配器
         */
        listView.setAdapter(musicAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Offline shows a toast but does not return, so the VIP check and playback
                    // below still run.
                    if (!NetworkUtil.isNetworkConnectivity(context)) {
                        AppUtils.showToast(context,"无可用网络连接");
                    }
                    if (!canPlay) {//没有开通VIP
                        // Three outcomes while playback is blocked. Without an 11-digit mobile, or
                        // with all zeros, the user is offered login. With a mobileSource other
                        // than 0 an information dialog is shown. Otherwise the dialog leads to
                        // subscribeVip.
                        UserInfo  userInfo = UserInfoManager.getInstance().getUserInfo();
                        if (userInfo == null || userInfo.mobile == null || userInfo.mobile.length() != 11 || userInfo.mobile.equals("00000000000")) {
                            // user is not login
                            TextView message = new TextView(context);
                            message.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                            message.setGravity(Gravity.CENTER);
                            message.setText("需要登录后才能收听");
                            int padding = ViewUtil.dip2px(context, 12);
                            message.setPadding(padding, padding, padding, padding);
                            DialogManager.showDialog(context, "提示", message, "马上登录", new DialogManager.IClickListener() {
                                @Override
                                public boolean click(Dialog dialog, View v) {
                                    Intent loginIntent = new Intent(context, LoginActivity.class);
                                    context.startActivity(loginIntent);
                                    return true;
                                }
                            }, "取消", null, null);
                        } else if (userInfo.mobileSource != 0) {
                            // user is not telecom user
                            TextView message = new TextView(context);
                            message.setTextColor(context.getResources().getColor(android.R.color.black));
                            message.setGravity(Gravity.CENTER);
                            message.setText("会员专区内容只限电信用户使用");
                            int padding = ViewUtil.dip2px(context, 12);
                            message.setPadding(padding, padding, padding, padding);
                            DialogManager.showDialog(context, "提示", message, "确定", new DialogManager.IClickListener() {
                                @Override
                                public boolean click(Dialog dialog, View v) {
                                    return true;
                                }
                            }, null, null, null);
                        } else {
                            TextView message = new TextView(context);
                            message.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                            message.setGravity(Gravity.CENTER);
                            int padding = ViewUtil.dip2px(context, 12);
                            message.setPadding(padding, padding, padding, padding);
                            message.setText("需先开通喜马拉雅会员才能收听\n(10元/月)");
                            DialogManager.showDialog(context, "提示", message, "前往开通", new DialogManager.IClickListener() {
                                @Override
                                public boolean click(Dialog dialog, View v) {
                                    subscribeVip();
                                    return true;
                                }
                            }, "取消", null, null);
                        }
                        return;
                    }

                    // The whole loaded list becomes the play queue with only the tapped row marked
                    // isPlaying. position - 1 is matched to the list index, so tapping position 3
                    // marks playModels[2]. The current model is saved and the last player set to
                    // 111 before play starts.
                    if (musicPlayManager != null) {
                        List<PlayModel> queue = new ArrayList<PlayModel>();
                        for (int i = 0; i < playModels.size(); i++) {
                            playModels.get(i).isPlaying = (position - 1 == i);
                            queue.add(playModels.get(i));
                        }

                        musicPlayManager.savePlayModel(context);
                        AppUtils.setLastPlayer(context, 111);
                        musicPlayManager.play(queue);
                        if (musicAdapter != null) {
                            musicAdapter.updateListData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Starts the VIP subscription through ServiceManager and handles its callback string. A string
     * starting with "ssoapi" carries JSON after a prefix and opens an SMS-code dialog. Any other
     * string is parsed as JSON whose type "finish" marks success and whose resInfo is shown as a
     * toast.
     */
    private void subscribeVip() {
        ServiceManager.subscribeXimalayaVip(context, "", "",  true, new DialogManager.LocalCallInterface() {
            @Override public void onFinished(String callUrl) {
                try {
                    if (callUrl.startsWith("ssoapi")) {//使用 API 订购

                        // The mobile number comes from the current user and must be exactly 11
                        // characters. Otherwise a toast asks the user to log in with this phone's
                        // number and no dialog opens.
                        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                        if (userInfo != null && userInfo.mobile != null) {
                            userMobile = userInfo.mobile;
                        }
                        if (TextUtils.isEmpty(userMobile) || userMobile.length() != 11) {
                            AppUtils.showToast(context, "请用本机手机号登录");
                            return;
                        }
                        JSONObject jObject = new JSONObject(callUrl.replace("ssoapi://", "").replace("ssosdk:", ""));
                        jObject.getString("orderText");
                        final String orderType = jObject.getString("order_type");
                        jObject.getString("price");
                        jObject.getString("sendCode");
                        feeId = jObject.getString("feeId");
                        productId = jObject.getString("productId");
                        smsNumber = jObject.getString("smsNumber");
                        smsFormat = jObject.getString("smsFormat");
                        // The dialog's views feed the fields smsCodeEdit and vipConfirmButton,
                        // which the timer and the listeners below share.
                        final Dialog dialog = DialogManager.createCustomDialog(context, R.layout.ssoapi_dialog);
                        TextView titleText = (TextView) dialog.findViewById(R.id.dialog_titleText);
                        smsCodeEdit = (EditText) dialog.findViewById(R.id.editSmsCode);
                        final TextView countTimeText = (TextView) dialog.findViewById(R.id.smsCodeCountTime);
                        try {
                            // The countdown text turns white when pressed or focused and uses the
                            // theme's primary color otherwise. Its background switches between two
                            // rounded drawables from SkinManager. Failures here only skip the
                            // styling.
                            final int[][] states = new int[][]{
                                    new int[]{android.R.attr.state_pressed},
                                    new int[]{android.R.attr.state_focused},
                                    new int[]{}
                            };
                            final int[] colors = new int[]{
                                    getResources().getColor(R.color.white),
                                    getResources().getColor(R.color.white),
                                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes()
                            };
                            ColorStateList sl = new ColorStateList(states, colors);
                            countTimeText.setFocusable(true);
                            countTimeText.setClickable(true);
                            countTimeText.setTextColor(sl);
                            GradientDrawable backgroundDefault = SkinManager.getInstance().getDrawable(1,
                                    Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),getResources().getColor(R.color.transparent), 5.0F);
                            GradientDrawable backgroundFocus = SkinManager.getInstance().getDrawable(0,
                                    Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes()
                                    , 5.0F);


                            countTimeText.setBackgroundDrawable(SkinManager.getInstance().getSelector(backgroundDefault, backgroundFocus));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        vipConfirmButton = (Button) dialog.findViewById(R.id.dialog_single_btnOk);

                        GradientDrawable backgroundDefault = SkinManager.getInstance().getDrawable(0,
                                Colorful.getThemeDelegate().getPrimaryColor().getColorRes(),  5.0F);
                        GradientDrawable backgroundFocus = SkinManager.getInstance().getDrawable(0,
                         Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5.0F);


                        StateListDrawable backgroundSelected  =   SkinManager.getInstance().getSelector(backgroundDefault, backgroundFocus);
                        vipConfirmButton.setBackgroundDrawable(backgroundSelected);
                        ImageView cancelButton = (ImageView) dialog.findViewById(R.id.dialog_imgCancel);
                        cancelButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        final  TextView priceText = (TextView) dialog.findViewById(R.id.priceText);

                        titleText.setText("开通喜马拉雅VIP会员");
                        priceText.setText("手机号: " +AppUtils.getFormatPhone(userMobile));
                        // Back presses are consumed on ACTION_DOWN, so the back key does not close
                        // the dialog. The cancel image and a successful subscription dismiss it.
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if(KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)
                                    return true;
                                return false;
                            }
                        });

                        // Requesting a code starts an 80-second countdown with one-second ticks
                        // that keeps the text unclickable, then sends mobile, product id and order
                        // type. An order_type that is not a number leaves the request's order_type
                        // unset.
                        countTimeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(context, "activity_vip_open", "");
                                CountlyAgent.onEvent(context, "activity_vip_open", "");
                                if (!NetworkUtil.isNetworkConnectivity(context)) {
                                    AppUtils.showToast(context, "请检查网络连接");
                                    return;
                                }

                                // Each tap creates a new timer and stores it in countDownTimer.
                                // Clicks stay disabled from the first tick until onFinish.
                                countDownTimer = new MyCountTimer(80000, 1000, countTimeText);
                                countDownTimer.start();
                                final CmdGetSmsVerifycodeXimalaya cmdGetSmsVerifycodeXimalaya = new CmdGetSmsVerifycodeXimalaya();
                                cmdGetSmsVerifycodeXimalaya.request.mobile = userMobile;
                                cmdGetSmsVerifycodeXimalaya.request.product_id = productId;
                                try {
                                    cmdGetSmsVerifycodeXimalaya.request.order_type = Integer.parseInt(orderType);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                NetworkManager.getInstance().connector(context, cmdGetSmsVerifycodeXimalaya, new QuietHandler(context) {
                                    @Override
                                    public void networkEnd(Object sender) {
                                        if (sender != null && sender instanceof CmdGetSmsVerifycodeXimalaya) {
                                            CmdGetSmsVerifycodeXimalaya cmd = (CmdGetSmsVerifycodeXimalaya) sender;
                                            // A resCode of "0" means the code was sent. Any other
                                            // code shows resInfo, or a default failure text when
                                            // it is null.
                                            if (cmd.response.resCode.equals("0")) {
                                                AppUtils.showToast(context, "短信验证码已发送, 请查收");
                                            } else {
                                                AppUtils.showToast(context, cmd.response.resInfo != null ? cmd.response.resInfo : "获取验证码失败");
                                            }
                                        }
                                    }

                                    @Override
                                    public void networkError(Object sender, String errorCode, String info) {
                                        if (sender != null && sender instanceof CmdGetSmsVerifycodeXimalaya) {
                                            AppUtils.showToast(context, TextUtils.isEmpty(info) ? "获取验证码失败" : info);
                                        }
                                    }
                                });
                            }
                        });
                        // Enter on the code field runs the confirm button's click handler, when
                        // the button exists.
                        smsCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                try {
                                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                        if (vipConfirmButton != null) {
                                            vipConfirmButton.performClick();
                                            return true;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                return false;
                            }
                        });

                        vipConfirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                MobclickAgent.onEvent(context, "activity_vip_ok_api", "");
                                final String smsCode = smsCodeEdit.getText().toString();
                                // Codes must be 3 to 6 characters long. "12" and "1234567" are
                                // rejected before any request is sent.
                                if (TextUtils.isEmpty(smsCode)) {
                                    AppUtils.showToast(context, "请输入验证码");
                                    return;
                                } else if (smsCode.length() < 3 || smsCode.length() > 6) {
                                    AppUtils.showToast(context, "验证码输入有误!");
                                    return;
                                }
                                if (!NetworkUtil.isNetworkConnectivity(context)) {
                                    AppUtils.showToast(context, "请检查网络连接");
                                    return;
                                }

                                // Hides the keyboard and shows a progress dialog whose key is
                                // closed in both callbacks.
                                AppUtils.hideInputKeyboard(context, smsCodeEdit);
                                final String progressDialogKey = DialogManager.showProgressDialog(context, "请稍候, 处理中...", null);
                                CmdCcgSubscribeXimalaya ccgSubscribeXimalaya = new CmdCcgSubscribeXimalaya();
                                ccgSubscribeXimalaya.request.mobile = userMobile;
                                ccgSubscribeXimalaya.request.product_id = productId;
                                ccgSubscribeXimalaya.request.verify_code = smsCodeEdit.getText().toString();
                                NetworkManager.getInstance().connector(context, ccgSubscribeXimalaya, new QuietHandler(context) {
                                    @Override
                                    public void networkEnd(Object sender) {
                                        if (progressDialogKey != null) {
                                            DialogManager.closeDialog(progressDialogKey);
                                        }
                                        if (sender != null && sender instanceof CmdCcgSubscribeXimalaya) {
                                            CmdCcgSubscribeXimalaya cmd = (CmdCcgSubscribeXimalaya) sender;
                                            // On resCode "0" the ximalaya_vip config becomes 1 and
                                            // canPlay becomes true, so the next row tap plays, and
                                            // the dialog closes. The toast shows resInfo in either
                                            // outcome, with a default text when it is null.
                                            if (cmd.response.resCode != null && cmd.response.resCode.equals("0")) {
                                                NetConfig.setConfig("ximalaya_vip", 1, true);
                                                canPlay = true;
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                            }
                                            AppUtils.showToast(context, cmd.response.resInfo != null ? cmd.response.resInfo : "订购成功!");
                                        }
                                    }

                                    @Override
                                    public void networkError(Object sender, String errorCode, String info) {
                                        if (progressDialogKey != null) {
                                            DialogManager.closeDialog(progressDialogKey);
                                        }
                                        if (sender != null && sender instanceof CmdCcgSubscribeXimalaya) {
                                            // After a failed subscription, any typed code is
                                            // cleared and the hint is reset so the user can enter
                                            // a new one.
                                            AppUtils.showToast(context, info == null ? "网络连接错误, 订购失败!" : info);
                                            if (smsCodeEdit != null) {
                                                if (smsCodeEdit.getText() != null && smsCodeEdit.getText().toString() != null && smsCodeEdit.getText().toString().length() > 0) {
                                                    smsCodeEdit.setText("");
                                                }
                                                smsCodeEdit.setHint("验证码");
                                            }

                                        }
                                    }
                                });
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MobclickAgent.onEvent(context, "activity_vip_cancel_api", "");
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {//不能使用api 订购
                        // The callback string itself is JSON here. optString does not throw on a
                        // missing key, unlike getString in the other branch.
                        final JSONObject jObject = new JSONObject(callUrl);
                        String type = jObject.optString("type");
                        if ("finish".equals(type)) {//成功
                            // Success turns on two config switches and hands the current user info
                            // back to UserInfoManager.
                            NetConfig.setConfig("subscribeInSideSwitch", 1, false);
                            NetConfig.setConfig("itingVip", 1, false);
                            UserInfoManager.getInstance().setUserInfo(UserInfoManager.getInstance().getUserInfo());
                        }
                        AppUtils.showToast(context, jObject.optString("resInfo"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void onFailed() {
                AppUtils.showToast(context, "开通失败");
            }
        });
    }


    /**
     * EventBus calls this on the main thread while the view is registered. It queries the favorite
     * state again so the heart follows each posted O2XimalayaFmFavEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(O2XimalayaFmFavEvent event) {
        if(event == null)
            return;
        loadFavStatus();
    }

    /**
     * Unregisters before the base teardown, matching the registration in createView.
     */
    @Override public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Removes the playback listener and drops the handler, adapter and list. Later callbacks that
     * check these for null then do nothing.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        try {
            if (playModelListener != null) {
                MusicPlayManager.getInstance(getActivity()).removePlayModelChangeListener(playModelListener);
            }
            if (uiHandler != null) {
                uiHandler = null;
            }
            if (musicAdapter != null) {
                musicAdapter = null;
            }
            if (playModels != null) {
                playModels.clear();
                playModels = null;
            }



        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * State of the open SMS subscription dialog, shared by its listeners and MyCountTimer. Each
     * ssoapi callback in subscribeVip overwrites it.
     */
    private MyCountTimer countDownTimer;
    private EditText smsCodeEdit;
    private Button vipConfirmButton;
    private String userMobile = "";
    private String productId = "";
    private String feeId = "";
    private String smsNumber = "";
    private String smsFormat = "";
    View countsGroupView;
    /**
     * Builds a grid of page ranges and keeps it in countsGroupView for toggleSelectIndex to
     * attach. The inflated view has no parent, so it can be added to selectIndexLayout later.
     */
    private void setupCountsGrid(int counts) {
        countsGroupView = LayoutInflater.from(context).inflate(R.layout.counts_group_ll, null);
        GridView mGridView = (GridView) countsGroupView.findViewById(R.id.counts_taggroup_gridview);
        CountsGroupAdapter adapter = new CountsGroupAdapter(context);
        // Cells are the track count divided by 50, rounded up. 120 tracks give 2 plus 1 for the
        // remainder of 20, so 3 cells, while 100 gives exactly 2. The remainder test reads
        // trackCount, which equals counts at both call sites.
        int count = counts / 50;
        if (trackCount - count * pageSize > 0) {
            count ++;
        }
        for (int i = 0; i < count; i++) {
            adapter.add(i);
        }
        mGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Picking cell index loads page index + 1 on its own. The grid closes, bottom loading
            // is turned off, selectedPage is set for numbering, the list is cleared, and the
            // footer moves to the end.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                toggleSelectIndex();
                page = index + 1;
                allowBottomLoad = false;
                Log.d("mPage", "mPage:" + page);
                selectedPage = page;
                if (playModels != null) {
                    playModels.clear();
                    noMoreData = false;
                    loading = false;
                    if (musicAdapter != null) {
                        musicAdapter.updateListData();
                    }

                    listView.removeFooterView(loadMoreView);
                    loadMoreView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    listView.addFooterView(loadMoreView);



                    // The sort flag is forced to ascending and saved, so the picked range comes
                    // back in ascending order. Cell 2, for example, lists tracks 101 to 150 in
                    // ascending order.
                    reverseOrder = true;
                    SharedPreferences setting = context.getSharedPreferences("mXimalaya", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = setting.edit();
                    editor.putBoolean("isReverse" + albumId, true);
                    editor.commit();
                    Drawable rightDrawable = context.getResources().getDrawable(R.drawable.playlist_reverse_up);;
                    reverseText.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);



                    loadTracks();
                }
            }
        });
        // Empties the container so the new grid is attached only when toggleSelectIndex next opens
        // it.
        selectIndexLayout.removeAllViews();
    }

    /**
     * When the grid is visible, this shows the list container and hides the grid. Otherwise it
     * resets the list adapter, then after 300 ms attaches countsGroupView, shows the grid and
     * hides the list. If setupCountsGrid has not run yet, countsGroupView is null and the delayed
     * step stops at addView inside its try.
     */
    void toggleSelectIndex() {
        Log.d("onClickSwitch", "playlist_selectindex_ll:" +selectIndexLayout.getVisibility());
        if (selectIndexLayout.getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.ll_list_container).setVisibility(View.VISIBLE);
            selectIndexLayout.setVisibility(View.GONE);
        } else {
          listView.setAdapter(null);
          listView.setAdapter(musicAdapter);
           // new Handler() binds to the calling thread's looper. Both callers are click handlers,
           // so that is the main thread.
           Handler handler = new Handler();
           handler.postDelayed(new Runnable() {
               @Override public void run() {
                   try {
                       selectIndexLayout.removeAllViews();
                       selectIndexLayout.addView(countsGroupView);
                       selectIndexLayout.setVisibility(View.VISIBLE);
                       rootView.findViewById(R.id.ll_list_container).setVisibility(View.GONE);
                   } catch (Exception e) {
                       e.printStackTrace();
                   }

               }
           }, 300);
        }
    }

    /**
     * Adapter over page indexes for the range grid. Each cell's label is computed from trackCount
     * and pageSize, not from the stored integer.
     */
    private class CountsGroupAdapter extends ArrayAdapter<Integer> implements AdapterView.OnItemClickListener {

        public CountsGroupAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;

            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.books_counts_item, null);
                holder = new Holder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            }

            getItem(position).intValue();
            // Full pages show start-end, and the last partial page ends at trackCount. With 120
            // tracks, positions 0 and 1 show 1-50 and 51-100, and position 2 shows 101-120.
            if (trackCount - position * pageSize >= pageSize) {
                holder.text.setText(position * pageSize + 1 + "-" + (position + 1) * pageSize);
            } else holder.text.setText(position * pageSize + 1 + "-" + trackCount);
            holder.text.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
            holder.text.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        }
    }

    /**
     * Countdown for the SMS-code text. Each tick shows the remaining whole seconds and keeps it
     * unclickable. When it ends, the retry text returns, any typed code is cleared and clicks are
     * enabled again.
     */
    private class MyCountTimer extends CountDownTimer {
        private TextView countdownText;

        public MyCountTimer(long millisInFuture, long countDownInterval, TextView textView) {
            super(millisInFuture, countDownInterval);
            this.countdownText = textView;
        }

        @Override
        public void onFinish() {
            countdownText.setText("重新获取");
            if (smsCodeEdit != null) {
                if (smsCodeEdit.getText() != null && smsCodeEdit.getText().toString() != null && smsCodeEdit.getText().toString().length() > 0) {
                    smsCodeEdit.setText("");
                }
                smsCodeEdit.setHint("验证码");
            }

            countdownText.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countdownText.setClickable(false);
            // Whole seconds by integer division: 79500 ms left shows 79.
            countdownText.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    public static class Holder {
        public TextView text;
    }

    /**
     * Row views of music_item cached in the convertView tag. titleText and txtsong point to the
     * same TextView.
     */
    public static class ViewHolder {
        TextView titleText;
        public ImageView imgmore;
        public IMSimpleDraweeView mini_singer_img;
        public TextView txtorder;
        public TextView txtsong;
        public TextView txtsinger;
        public RelativeLayout relcon;
        View localPlayingView;
        /**
         * 品质标识
         */
        public ImageView              playlist_item_down_icon, playlist_item_hq_img, playlist_item_mv_img;
        public TextView tex_song_logo, txt_song_time, txt_play_count, txt_song_date;
    }

    /**
     * 歌单歌曲列表适配器
     */

    public class MusicAdapter extends BaseAdapter {
        /**
         * 容器
         */
        private Activity activity;
        /**
         * Current track from MusicPlayManager, reloaded by updateListData. getView compares each
         * row to it with equals to show the playing marker.
         */
        private PlayModel playingModel = null;

        public MusicAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Returns 0 once onDestroy has set the list to null.
         */
        @Override public int getCount() {
            int count = 0;
            if (playModels != null) {
                count = playModels.size();
            }
            return count;
        }

        /**
         * Returns null for an empty list or an out-of-range position rather than throwing.
         */
        @Override public Object getItem(int position) {
            if (playModels != null && playModels.size() != 0) {
                if (position >= 0 && position < playModels.size()) {
                    if (playModels != null && playModels.size() > 0)
                        return playModels.get(position);
                    else
                        return null;
                }
            }
            return null;
        }

        /**
         * Replaces the fragment's list only when given a non-null one. A null argument keeps the
         * current list but still refreshes.
         */
        public void setData(List<PlayModel> _playModes) {
            if (_playModes != null) {
                playModels = _playModes;
            }
            updateListData();
        }

        @Override public long getItemId(int position) {
            return position;
        }
        /**
         * 更新显示的列表数据.
         */

        public void updateListData() {
            // Reads the playing model before notifyDataSetChanged, so every rebind compares
            // against the latest track.
            playingModel = MusicPlayManager.getInstance(context).getPlayModel();
            notifyDataSetChanged();
        }

        /**
         * Reads the row position from the button's tag, which getView sets on every bind. It
         * copies the item's fields and quality flags into a new PlayModel and opens a MenuItemView
         * for it. Closing the menu resets the arrow image on the tapped view.
         */
        View.OnClickListener moreClickListener = new View.OnClickListener() {
            @Override public void onClick(final View v) {
                MySong song = (MySong) getItem((Integer)v.getTag());
                if (song != null) {
                    Umeng.addDownPull(context,song.resId + "_喜马拉雅");
                    final PlayModel a = new PlayModel();
                    a.resID = song.resId;
                    a.parentId = song.parentId;
                    a.type = song.resType;
                    Flag flag =new Flag();
                    flag.mvFlag = song.mv_tag ;
                    flag.hqFlag = song.hq_tag ;
                    flag.surpassFlag = song.surpass_tag;
                    flag.sqFlag = song.sq_tag;
                    try {
                        // isRadioSong is parsed as an integer. null gives 0, and a value that is
                        // not a number leaves the Flag default.
                        flag.soundRaidoFlag = song.isRadioSong != null ? Integer.parseInt(song.isRadioSong) : 0;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    a.flag = flag.toJSON(null).toString();
                    a.musicName = song.song_name;
                    a.songerName = song.singer_name;
                    // Uses the first URL in m_qqlist, or an empty string when the list is empty.
                    a.musicUrl = song.m_qqlist.size() > 0 ? song.m_qqlist.get(0).url : "";
                    a.musicType = 0;
                    a.isPlaying = false;
                    a.jsonRes = song.toJSON(null).toString();
                    MenuItemView menu = new MenuItemView(
                            context) {
                        @Override public MenuAttribute initAttribute() {
                            return MenuConverter.getMenuAttribute(a);
                        }

                        @Override public void closeMenu() {
                            super.closeMenu();
                            ((ImageView)v).setImageResource(R.drawable.icon_arrow_down_sign);
                        }
                    };
                    menu.showMenu(false, null);
                }
            }
        };

        /**
         * Binds one row. It reuses the holder from the convertView tag, hides singer, more button
         * and avatar, and shows play count, duration, update time, source logo, order number and
         * the playing marker. Errors while filling fields are printed and the row is still
         * returned.
         */
        @Override public View getView(int position, View convertView,
                                      ViewGroup parent) {

            ViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(activity)
                        .inflate(R.layout.music_item, null);
                viewHolder = new ViewHolder();
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.txtsong);// 单曲名称
                viewHolder.imgmore = (ImageView) convertView
                        .findViewById(R.id.imgmore);
                viewHolder.txtsong = (TextView) convertView.findViewById(R.id.txtsong);
                viewHolder.txtsinger = (TextView) convertView
                        .findViewById(R.id.txtsinger);//歌手
                viewHolder.txtorder = (TextView) convertView.findViewById(R.id.txtorder);//排序序号
                viewHolder.relcon = (RelativeLayout) convertView.findViewById(R.id.relcon);
                viewHolder.localPlayingView = (View) convertView.findViewById(R.id.local_playing_view);
                viewHolder.localPlayingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                viewHolder.mini_singer_img = (IMSimpleDraweeView) convertView.findViewById(R.id.singer_img);//歌手图像
                viewHolder.playlist_item_hq_img = (ImageView) convertView
                        .findViewById(R.id.playlist_item_hq_img);//无损
                viewHolder.playlist_item_mv_img = (ImageView) convertView
                        .findViewById(R.id.playlist_item_mv_img);//mv图标
                viewHolder.playlist_item_down_icon = (ImageView) convertView
                        .findViewById(R.id.local_down_icon);//下载图标
                viewHolder.txt_song_time = (TextView) convertView.findViewById(R.id.txt_song_time);
                viewHolder.txt_play_count = (TextView) convertView.findViewById(R.id.txt_play_count);
                viewHolder.txt_song_date = (TextView) convertView.findViewById(R.id.txt_song_date);

                viewHolder.tex_song_logo = (TextView) convertView.findViewById(R.id.tex_song_logo);
                convertView.setTag(viewHolder);
            }

            // Reads playModels directly by position. getCount keeps position inside its size.
            PlayModel song = playModels.get(position);
            if (song != null) {
                viewHolder.imgmore.setOnClickListener(moreClickListener);

                // The position is stored on the button at every bind because recycled views move
                // between positions.
                viewHolder.imgmore.setTag(position);

                String songName = song.musicName;

                viewHolder.titleText.setText(songName);// 单曲名称
                viewHolder.txtsinger.setVisibility(View.GONE);
                try {
                    viewHolder.imgmore.setVisibility(View.GONE);

                    viewHolder.mini_singer_img.setVisibility(View.GONE);

                    // Counts of 10000 or more show whole 万 units: 15300 shows 1万 and 9999 shows
                    // 9999. A count of 0 leaves this view as it was.
                    if (song.playCount > 0) {
                        viewHolder.txt_play_count.setVisibility(View.VISIBLE);
                        if(song.playCount >= 10000) {
                            int num = song.playCount / 10000;
                            viewHolder.txt_play_count.setText(num + "万");
                        } else
                            viewHolder.txt_play_count.setText(song.playCount + "");
                    }

                    try {
                        // Duration and date are shown only when positive. Their formatting runs in
                        // its own try so a failure there still lets the order number and marker be
                        // set.
                        if (song.duration > 0) {
                            viewHolder.txt_song_time.setText(FormatTimeStampUtil.formatSoundRadioSongTime(song.duration));
                            viewHolder.txt_song_time.setVisibility(View.VISIBLE);
                        }
                        // updateTime is taken as epoch milliseconds by Date.
                        if (song.updateTime > 0) {
                            // The formatted string is what DateUtils.getOnTime receives.
                            String mydate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(song.updateTime));
                            viewHolder.txt_song_date.setText(DateUtils.getOnTime(mydate));
                            viewHolder.txt_song_date.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    viewHolder.tex_song_logo.setVisibility(View.VISIBLE);
                    viewHolder.tex_song_logo.setText(R.string.ximalaya_logo);

                    // The sort flag is read from SharedPreferences for each row bind.
                    boolean isReverse = context.getSharedPreferences("mXimalaya", Context.MODE_PRIVATE).getBoolean("isReverse" + albumId, false);
                    viewHolder.txtorder.setVisibility(View.VISIBLE);

                    viewHolder.txtorder.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
                    // Row numbers: a picked page starts at its offset, so row 0 of page 3 shows
                    // (3-1)*50+0+1 = 101. Ascending shows position + 1. Descending counts down
                    // from trackCount, so with 120 tracks the first row shows 120.
                    if (selectedPage > 0) {
                        int num = (selectedPage - 1) * pageSize + position + 1;
                        viewHolder.txtorder.setText(String.valueOf(num));
                    } else if (isReverse) {//从小到大
                        viewHolder.txtorder.setText(String.valueOf(position + 1));
                    } else {//从大到小
                        if (trackCount > position)
                            viewHolder.txtorder.setText(String.valueOf(trackCount - position));
                    }
                    // The marker uses PlayModel.equals, so it shows on the row that equals the
                    // playing model.
                    if (playingModel != null && playingModel.equals(song)) {
                        viewHolder.localPlayingView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.localPlayingView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }

    }



    /**
     * Gives the header_gedan_layout group vertical parallax as the sticky header collapses.
     * getHeader returns the header set through StikkyHeaderBuilder in createView.
     */
    private class ParallaxStikkyAnimator extends HeaderStikkyAnimator {

        @Override
        public AnimatorBuilder getAnimatorBuilder() {
            View headerGroup = getHeader().findViewById(R.id.header_gedan_layout);
            return AnimatorBuilder.create()
                    .applyVerticalParallax(headerGroup)
                    ;
        }
    }
}
