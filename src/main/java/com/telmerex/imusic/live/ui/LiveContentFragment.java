/*
 * Shows one video's details, a short list of related videos and two comment lists (hot and latest)
 * inside a host LiveDetailsActivity, whose scroll view, comment edit text and input method manager
 * it drives through casts of the stored context. onStart calls getData, which fills the header
 * from currentData, then starts three independent loads: the related-video request and page 0 of
 * the hot and latest comment paginators. Each load's result or failure callback sets one of three
 * flags, and locateComment hands control back to the activity only once all three are set. Every
 * list sits inside an outer scroll, so fixListViewHeight sums measured row heights after each data
 * change and sets each list's height by hand. Comment rows support like, reply, delete of one's
 * own comment and report, and edits are mirrored between the hot and latest lists.
 */
package com.telmerex.imusic.live.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.dialog.ListDialog;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.LoadMoreListView;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdDeleteUserComments;
import com.telmerex.net.imusic.CmdGetResComments;
import com.telmerex.net.imusic.CmdGetVideoList;
import com.telmerex.net.imusic.CmdUpResComment;
import com.telmerex.net.imusic.element.Comment;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.element.VideoEntry;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

/**
 * The first getData call casts the context to LiveDetailsActivity without a check, so this
 * fragment must be hosted by that activity; later calls keep the video that a related-video tap
 * put in currentData.
 */
public class LiveContentFragment extends Fragment implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_play_count;
    private TextView tv_description;
    private TextView tv_user_name;
    private TextView tv_comment_count_hot;
    private TextView tv_comment_count_new;
    private LinearLayout ll_user;
    private IMSimpleDraweeView head_sculpture;
    private ImageButton img_fav;
    private ImageButton img_share;
    private ListView listview_viedo;
    private View comment_hot_container;
    private LoadMoreListView commentHotListView;
    private LoadMoreListView commentNewListView;
    private Button btn_get_more;
    private LinearLayout ll_detail;
    private LinearLayout ll_recommend;
    private LinearLayout ll_recommend_container;
    private LinearLayout ll_comment_container;
    private View mrl_split_view_video;
    private View mrl_split_view_hot;
    private View mrl_split_view_new;
    /**
     * The two first-set flags are set again at the end of every getData, so the next layout pass
     * records fresh title and description line counts for the new video.
     */
    private boolean isFirstSetTitle = true;
    private boolean isFirstSetDescription = true;
    /**
     * Stays true until a related-video response arrives, so each onStart repeats getData until
     * then; while true, getData also re-reads the video from the activity and re-runs the one-time
     * list setup.
     */
    private boolean isFirstCreate = true;
    /**
     * Set once the user taps the more button and never cleared, so later videos list all related
     * results at once.
     */
    private boolean hasShowMore = false;
    /**
     * These three readiness flags (this one and the next two) are set by the related-video
     * callbacks and the two comment-list callbacks; locateComment needs all three true and then
     * clears them.
     */
    private boolean canVideoLocate = false;
    private boolean canCommentHotLocate = false;
    private boolean canCommentNewLocate = false;
    /**
     * Read once in initView; later skin changes are not picked up by rows drawn afterwards.
     */
    private boolean isNightNode = false;
    private UserInfo userInfo;

    /**
     * Share URL of the video shown now; VideoAdapter compares each row's shareVideoUrl with it to
     * tint the playing entry in the theme colour.
     */
    private String videoUrl;
    private VideoEntry currentData;
    /**
     * The comment chosen as the reply target by showSoftKeyboardReplyComment; it is exposed
     * through getCurrentComment.
     */
    private Comment currentComment;
    private Context context;
    private VideoAdapter mVideoAdapter;
    private CommentAdapter mCommentAdapterHot;
    private CommentAdapter mCommentAdapterNew;
    /**
     * Backing list handed to paginatorNew; updateComment and the delete flow also edit it directly
     * and then rebuild mCommentAdapterNew from it.
     */
    private List<Object> dataListNew;

    /**
     * The key "hot" returns the hot adapter and "new" the latest adapter; any other key returns
     * null.
     */
    public CommentAdapter getCommentAdapter(String type) {
        if (type == "hot") {
            return mCommentAdapterHot;
        } else if (type == "new") {
            return mCommentAdapterNew;
        } else {
            return null;
        }
    }

    public LoadMoreListView getCommentNewListView() {
        return commentNewListView;
    }
    public List<Object> getDataListNew(){
        return dataListNew;
    }
    public TextView getNewCommentTextview(){
        return tv_comment_count_new;
    }
    public int getCommentNewCount(){
        return commentNewCount;
    }

    public void setCommentNewCount(int count) {
        commentNewCount = count;
    }

    /** A comment was posted: the first page of one row holds it and the new total. */
    public void updateComment(CmdGetResComments cmd) {
        // A null totalRows counts as zero, so the header shows "(0)" rather than failing.
        commentNewCount = cmd.response.totalRows == null ? 0 : cmd.response.totalRows;
        tv_comment_count_new.setText("最新评论(" + commentNewCount + ")");
        if (cmd.response.list != null && !cmd.response.list.isEmpty()) {
            // Only the first returned row is inserted, at index 0, so the new comment tops the
            // list; the adapter is then emptied and refilled so its order matches dataListNew.
            dataListNew.add(0, cmd.response.list.get(0));
            mCommentAdapterNew.clear();
            mCommentAdapterNew.addAll(dataListNew);
        }
        commentNewListView.setVisibility(View.VISIBLE);
        // The list may have been GONE when there were no comments, so it is made visible before
        // its height is recomputed.
        fixListViewHeight(commentNewListView, false);
    }

    private List<Object> dataListHot;
    private List<VideoEntry> videoList;
    /**
     * Both paginators are created again on every getData call, bound to that call's videoId and to
     * the reused hot and latest lists.
     */
    private LiveCommentPaginator paginatorHot;
    private LiveCommentPaginator paginatorNew;
    /**
     * Index of the last tapped related-video row, starting at 0; it is sent with the share,
     * favourite and related-video analytics events.
     */
    private int mCurrentPostion = 0;
    /**
     * Line counts captured by the one-shot layout listeners; getDetailsAndRelevantLiveHeight adds
     * extra height when either count is 2 or more.
     */
    private int titleCount;
    private int descriptionCount;
    private int commentNewCount;
    /**
     * Row count of the last non-empty hot page; CommentAdapter uses it to hide the split line
     * under the last hot row, and deleting a hot comment decrements it.
     */
    private int commentHotCount;
    /**
     * Recomputed on each showListItemDialog call; the dialog's click handler reads it again to
     * choose between delete and report for item 1.
     */
    private boolean userInfoIsMine;
    /**
     * Loaded on the first successful like and reused by every later like animation in both
     * adapters.
     */
    private Animation scaleAnimation = null;
    public Comment getCurrentComment(){
        return currentComment;
    }
    /**
     * Set to true when a reply is started from a comment row; the getter and setter let other code
     * read and reset it.
     */
    private boolean isReplyComment;
    public boolean getIsReplyComment(){
        return isReplyComment;
    }
    public void setIsReplyComment(boolean boo){
        isReplyComment = boo;
    }

    /**
     * Records the title's line count on the first layout after getData arms isFirstSetTitle, then
     * removes itself so it runs once per video.
     */
    private ViewTreeObserver.OnGlobalLayoutListener tv_title_listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (isFirstSetTitle) {
                titleCount = tv_title.getLineCount();
                isFirstSetTitle = false;
            }
            if (tv_title == null) return;
            // Below API 16 only the older removeGlobalOnLayoutListener exists; both calls
            // unregister this listener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                tv_title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                tv_title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };
    /**
     * Same one-shot pattern as the title listener, recording the description's line count into
     * descriptionCount.
     */
    private ViewTreeObserver.OnGlobalLayoutListener tv_description_listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (isFirstSetDescription) {
                descriptionCount = tv_description.getLineCount();
                isFirstSetDescription = false;
            }
            if (tv_description == null) return;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                tv_description.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                tv_description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is kept as context for the whole fragment; the adapters, network handlers
        // and the casts to LiveDetailsActivity all depend on it.
        context = getActivity();
        View view = inflater.inflate(R.layout.live_content_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Data is loaded in onStart rather than onCreateView, and only while the first
        // related-video response has not yet arrived.
        if (isFirstCreate == true) {
            getData();
        }

    }

    /**
     * Binds every view, picks separator colours for the night or day skin, then wires the click
     * handlers; it must run before getData, which uses these fields.
     */
    private void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_play_count = (TextView) view.findViewById(R.id.tv_play_count);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_comment_count_hot = (TextView) view.findViewById(R.id.tv_comment_count_hot);
        tv_comment_count_new = (TextView) view.findViewById(R.id.tv_comment_count_new);
        ll_user = (LinearLayout) view.findViewById(R.id.ll_user);
        head_sculpture = (IMSimpleDraweeView) view.findViewById(R.id.head_sculpture);
        img_fav = (ImageButton) view.findViewById(R.id.img_fav);
        img_share = (ImageButton) view.findViewById(R.id.img_share);
        listview_viedo = (ListView) view.findViewById(R.id.listview_viedo);
        comment_hot_container = view.findViewById(R.id.comment_hot_container);
        commentHotListView = (LoadMoreListView) view.findViewById(R.id.listview_comment_hot);
        commentNewListView = (LoadMoreListView) view.findViewById(R.id.listview_comment_new);
        btn_get_more = (Button) view.findViewById(R.id.btn_get_more);
        ll_detail = (LinearLayout) view.findViewById(R.id.ll_detail);
        ll_recommend = (LinearLayout) view.findViewById(R.id.ll_recommend);
        ll_recommend_container = (LinearLayout) view.findViewById(R.id.ll_recommend_container);
        // Hidden until the related-video request returns a non-empty list.
        ll_recommend_container.setVisibility(View.GONE);
        mrl_split_view_video = view.findViewById(R.id.mrl_split_view_video);
        mrl_split_view_hot = view.findViewById(R.id.mrl_split_view_hot);
        mrl_split_view_new = view.findViewById(R.id.mrl_split_view_new);

        isNightNode = SkinManager.getInstance().isNightNodeSkin();
        img_fav.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        img_share.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        // In the night skin the three separator strips are transparent; otherwise they take the
        // skin's grey background colour.
        if(isNightNode){
            mrl_split_view_video.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            mrl_split_view_hot.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            mrl_split_view_new.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }else {
            mrl_split_view_video.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
            mrl_split_view_hot.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
            mrl_split_view_new.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
        }
        // This container's padding is changed by fixListViewHeight whenever the latest-comment
        // list is resized.
        ll_comment_container = (LinearLayout) view.findViewById(R.id.ll_comment_container_new);

        initEvent();
    }

    private void initEvent() {
        // Every one of these views routes to this fragment's onClick, which tells them apart by
        // view id.
        setOnClickEvent(ll_user, img_fav, img_share, btn_get_more);
    }

    private void setOnClickEvent(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }

    }

    /**
     * Resets the comment sections to a loading state, shows currentData's header, then starts the
     * related-video request and page 0 of both comment paginators. It is called by onStart and by
     * a tap on a related video, which first replaces currentData.
     */
    private void getData() {
        commentHotListView.setVisibility(View.INVISIBLE);
        commentNewListView.setVisibility(View.INVISIBLE);
        tv_comment_count_hot.setText("最热评论(加载中...)");
        tv_comment_count_new.setText("最新评论(加载中...)");
        // On the first run the video comes from the activity; after a related-video tap,
        // currentData already holds the tapped entry and must not be overwritten.
        if (isFirstCreate == true) {
            currentData = ((LiveDetailsActivity) context).getVideoData();
        }

        videoUrl = currentData.shareVideoUrl;

        tv_title.setText(currentData.name.trim());
        // Counts below 10000 are shown as-is; larger ones in units of ten thousand with one
        // decimal. For an integral count of 123456, 123456/1000 is 123 and 123/10f is 12.3.
        tv_play_count.setText(currentData.playCount < 10000 ? currentData.playCount + "次播放" : currentData.playCount / 1000 / 10f + "万次播放");
        tv_description.setText(currentData.description.trim());
        // Forces a new layout pass so the layout listeners added below can read the new line
        // counts.
        tv_title.requestLayout();
        tv_description.requestLayout();
        // The favourite icon and currentData.isFavOnline follow FavoriteManager's local view of
        // online favourites; collectLive later toggles using this flag.
        if (FavoriteManager.getInstance(context).hasOnlineFavourite(currentData.videoId)) {
            currentData.isFavOnline = true;
            img_fav.setImageResource(R.drawable.player_fav_selected);
            img_fav.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        } else {
            currentData.isFavOnline = false;
            img_fav.setImageResource(R.drawable.live_fav_nor);
            img_fav.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }

        // Without a user the avatar and name keep whatever the previous video set.
        if (currentData.user != null) {
            ImageLoaderUtils.load(LiveContentFragment.this, head_sculpture, currentData.user.picUrl);
            if(!TextUtils.isEmpty(currentData.user.nickName)){
                tv_user_name.setText(currentData.user.nickName.trim());
            }
        }
        // Listeners are added on every call; each removes itself after its first callback, so they
        // do not pile up.
        tv_title.getViewTreeObserver().addOnGlobalLayoutListener(tv_title_listener);
        tv_description.getViewTreeObserver().addOnGlobalLayoutListener(tv_description_listener);
        // Adapters, selectors and data listeners are created only while isFirstCreate is true;
        // later calls reuse them and only swap the paginators.
        if (isFirstCreate == true) {
            mVideoAdapter = new VideoAdapter(context);
            listview_viedo.setAdapter(mVideoAdapter);
            listview_viedo.setSelector(android.R.color.transparent);
            listview_viedo.setDividerHeight(0);

            commentNewListView.setSelector(android.R.color.transparent);
            commentNewListView.setDividerHeight(0);
            commentNewListView.setLoadingTxt("让评论飞一会儿");
            commentNewListView.setReleaseTxt("松开加载更多评论");
            commentNewListView.setIsFixListViewitem(true);
            commentNewListView.setShowEmptyView(false);
            mCommentAdapterNew = new CommentAdapter(context, CommentAdapter.TYPE_NEW);
            commentNewListView.setBaseAdapter(mCommentAdapterNew);
            commentNewListView.setAdapter(mCommentAdapterNew);
            // Called by the latest list with the paginator's response after rows are added; the
            // header total comes from totalRows, not from the rows loaded so far.
            commentNewListView.setOnDataAddListener(new LoadMoreListView.OnDataAddListener() {
                @Override
                public void onDataAdd(Object cmd, List<?> dataList, int currentPage) {
                    commentNewCount = ((CmdGetResComments) cmd).response.totalRows == null ? 0 : ((CmdGetResComments) cmd).response.totalRows;
                    tv_comment_count_new.setText("最新评论(" + commentNewCount + ")");
                    // getData leaves the list GONE, so the first non-empty page makes it visible
                    // here.
                    if (commentNewListView.getVisibility() == View.GONE) {
                        commentNewListView.setVisibility(View.VISIBLE);
                    }
                    // Clearing isLoadingData before resizing lets fixListViewHeight use the 49dp
                    // bottom padding when rows exist.
                    isLoadingData = false;
                    fixListViewHeight(commentNewListView,false);
                    // The latest list has reported, whether or not it has rows; locateComment
                    // checks whether the other two have too.
                    canCommentNewLocate = true;
                    locateComment();
                }
            });
            // An empty result still sets the readiness flag so that locateComment is not blocked
            // waiting for comments.
            commentNewListView.setOnDataEmptyListener(new LoadMoreListView.OnDataEmptyListener() {
                @Override
                public void onDataEmpty(Object cmd, List<?> dataList, int currentPage) {
                    commentNewCount = 0;
                    tv_comment_count_new.setText("最新评论(暂无)");
                    if (commentNewListView.getVisibility() == View.VISIBLE) {
                        commentNewListView.setVisibility(View.GONE);
                    }
                    isLoadingData = false;
                    fixListViewHeight(commentNewListView,false);
                    canCommentNewLocate = true;
                    locateComment();
                }
            });

            commentHotListView.setSelector(android.R.color.transparent);
            commentHotListView.setDividerHeight(0);
            commentHotListView.setShowEmptyView(false);
            // The hot list shows a single page with no load-more header or footer; the add
            // callback removes them again after each load.
            commentHotListView.removeHeaderAndFooterView();
            mCommentAdapterHot = new CommentAdapter(getContext(), CommentAdapter.TYPE_HOT);
            commentHotListView.setBaseAdapter(mCommentAdapterHot);
            commentHotListView.setAdapter(mCommentAdapterHot);
            commentHotListView.setPadding(0, 0, 0, 0);
            commentHotListView.setIsFixListViewitem(true);
            // Shows the whole hot section and records the row count for the split-line rule and
            // the delete flow.
            commentHotListView.setOnDataAddListener(new LoadMoreListView.OnDataAddListener() {
                @Override
                public void onDataAdd(Object cmd, List<?> dataList, int currentPage) {
                    comment_hot_container.setVisibility(View.VISIBLE);
                    commentHotListView.removeHeaderAndFooterView();
                    commentHotListView.setVisibility(View.VISIBLE);
                    fixListViewHeight(commentHotListView,false);
                    if (dataList != null && dataList.size() > 0) {
                        // Only a non-empty result updates the count and header; an empty dataList
                        // leaves the previous commentHotCount.
                        commentHotCount = dataList.size();
                        tv_comment_count_hot.setText("最热评论");
                    }
                    canCommentHotLocate = true;
                    locateComment();
                }
            });
            // An empty hot result hides the whole section, header included, rather than showing an
            // empty list.
            commentHotListView.setOnDataEmptyListener(new LoadMoreListView.OnDataEmptyListener() {
                @Override
                public void onDataEmpty(Object cmd, List<?> dataList, int currentPage) {
                    comment_hot_container.setVisibility(View.GONE);
                    commentHotListView.removeHeaderAndFooterView();
                    fixListViewHeight(commentHotListView,false);
                    canCommentHotLocate = true;
                    locateComment();
                }
            });
        }

        // The same list objects are cleared and reused, so a reference returned earlier by
        // getDataListNew stays the live list.
        if (dataListHot == null) {
            dataListHot = new ArrayList<>();
        } else {
            dataListHot.clear();
        }
        if (dataListNew == null) {
            dataListNew = new ArrayList<>();
        } else {
            dataListNew.clear();
        }
        // Same video and resource type 64 for both; hot pages hold 5 rows and the "hot" key,
        // latest pages hold 10 rows and an empty key.
        paginatorHot = new LiveCommentPaginator(context, dataListHot, currentData.videoId, 64, 5, "hot");
        paginatorNew = new LiveCommentPaginator(context, dataListNew, currentData.videoId, 64, 10, "");
        commentHotListView.setPaginator(paginatorHot);
        commentNewListView.setPaginator(paginatorNew);
        // Both lists stay GONE until their data callbacks decide visibility.
        commentHotListView.setVisibility(View.GONE);
        commentNewListView.setVisibility(View.GONE);
        // The three requests run concurrently; their callbacks can finish in any order, which is
        // why locateComment waits on three flags.
        getRelevantVideo();
        paginatorHot.request(0);
        paginatorNew.request(0);
        // Set after the requests start, so fixListViewHeight below applies the 60dp loading
        // padding to the comment container.
        isLoadingData = true;
        fixListViewHeight(commentHotListView,false);
        fixListViewHeight(commentNewListView,false);

        // Arms the layout listeners, added above, to record the new line counts on the next
        // layout.
        isFirstSetTitle = true;
        isFirstSetDescription = true;
    }

    /**
     * While true, fixListViewHeight gives the comment container 60dp of bottom padding instead of
     * 49dp; the latest-list callbacks clear it.
     */
    private boolean isLoadingData = false;

    public void setIsLoadingData(boolean boo) {
        isLoadingData = boo;
    }

    public boolean isLoadingData() {
        return isLoadingData;
    }

    /**
     * Empties the related list and hides the more button first, so an old video's entries never
     * show under the new header.
     */
    private void getRelevantVideo() {
        mVideoAdapter.clear();
        btn_get_more.setVisibility(View.GONE);
        fixListViewHeight(listview_viedo,false);
        CmdGetVideoList cmd = new CmdGetVideoList();
        cmd.request.category = currentData.category;
        // Asks for up to 10 videos of the same category with the current video excluded from the
        // results.
        cmd.request.ignorevideoid = currentData.videoId.intValue();
        cmd.request.pagenum = 1;
        cmd.request.pagesize = 10;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object cmd) {
                try {
                    // The activity's comment edit text is hidden on every result before the lists
                    // change.
                    if(context instanceof LiveDetailsActivity) {
                        ((LiveDetailsActivity) context).hideCommentEditText();
                    }
                    if (cmd != null && cmd instanceof CmdGetVideoList) {
                        CmdGetVideoList cmdResult = (CmdGetVideoList) cmd;
                        // A non-empty list shows the recommend section; an empty one hides it and
                        // calls the activity's initEdtShow instead.
                        if(cmdResult.response.videoList.size() >0){
                            ll_recommend_container.setVisibility(View.VISIBLE);
                            listview_viedo.setVisibility(View.VISIBLE);
                            videoList = cmdResult.response.videoList;
                            // Once "more" has been tapped, hasShowMore stays true, so later videos
                            // show the full list at once. Otherwise the first 3 (or fewer) are
                            // shown with the more button.
                            if (hasShowMore) {
                                mVideoAdapter.addAll(videoList);
                                fixListViewHeight(listview_viedo,false);
                                btn_get_more.setVisibility(View.GONE);
                            } else {
                                // With 10 results only the first 3 are added and the height is
                                // limited to 3 rows; with 2 results both are added.
                                mVideoAdapter.addAll(videoList.subList(0, Math.min(3, videoList.size())));
                                fixListViewHeight(listview_viedo,true);
                                btn_get_more.setVisibility(View.VISIBLE);
                            }
                        }else{
                            ll_recommend_container.setVisibility(View.GONE);
                            if(context instanceof LiveDetailsActivity) {
                                ((LiveDetailsActivity)context).initEdtShow();
                            }
                        }
                        // isFirstCreate turns false only here, once a related-video response has
                        // been handled, so onStart stops reloading after that.
                        canVideoLocate = true;
                        isFirstCreate = false;
                        locateComment();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object cmd, String errorNo, String errorMsg) {
                try {
                    if(context instanceof LiveDetailsActivity) {
                        ((LiveDetailsActivity) context).hideCommentEditText();
                    }
                    ll_recommend_container.setVisibility(View.GONE);
                    canVideoLocate = true;
                    locateComment();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs after each of the three loads; only when all three flags are true does it ask the
     * activity to locate the comment, then clears the flags so the next getData cycle waits again.
     */
    private void locateComment() {
        if (canVideoLocate && canCommentHotLocate && canCommentNewLocate) {
            // If the host is not LiveDetailsActivity the flags stay set.
            if (context instanceof LiveDetailsActivity) {
                ((LiveDetailsActivity) context).locateComment();
                canVideoLocate = false;
                canCommentHotLocate = false;
                canCommentNewLocate = false;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the user page, favourite toggle, share and show-more actions.
        if (v.getId() == R.id.ll_user) {
            toUserLive();
        } else if (v.getId() == R.id.img_fav) {
            collectLive();
        } else if (v.getId() == R.id.img_share) {
            shareLive();
        } else if (v.getId() == R.id.btn_get_more) {
            showMoreLive();
        }
    }

    private void toUserLive() {
        if (isSoftShowing()) {
            return;
        }
        // Opens the video owner's page through CommonData using the whole current entry.
        CommonData.RunToUserVideo(context, currentData);
    }

    private void shareLive() {
        // With no network only a toast is shown and nothing else runs.
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接"); return;
        }
        if (isSoftShowing()) {
            return;
        }
            try {
                // Without a share URL the tap does nothing; the dialog gets the id, name,
                // description, logo, URL and owner of the current video.
                if (currentData.shareVideoUrl != null) {
                     ShareManager.showShareLiveDialog(context, currentData.videoId, currentData.name,
                    currentData.description, currentData.logo, currentData.shareVideoUrl, currentData.ownerId);
                     // Builds the share source from the uploader nickname and video name; an
                     // exception here, such as a null user, is caught below after the dialog has
                     // opened.
                     Umeng.source = "video_" + currentData.user.nickName + "_" + currentData.name;
                     MobclickAgent.onEvent(context, "activity_video_share", currentData.name);
                     CountlyAgent.onEvent(context,"activity_video_share",mCurrentPostion+"_"+currentData.name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void showMoreLive() {
        if(isSoftShowing()){
            return;
        }
        // Clears first because the adapter already holds the first three entries; addAll alone
        // would repeat them.
        mVideoAdapter.clear();
        mVideoAdapter.addAll(videoList);
        fixListViewHeight(listview_viedo,false);
        btn_get_more.setVisibility(View.GONE);
        // Remembered so later related-video loads skip the three-row limit.
        hasShowMore = true;
        if(context instanceof LiveDetailsActivity){
            ((LiveDetailsActivity) context).hideCommentEditText();
        }
    }

    private void collectLive() {
        // Returns early when EventHelper.isRubbish reports this event name with the 200L argument.
        if (EventHelper.isRubbish(context, "activity_live_collect_or_cancel", 200L)) {
            return;
        }
        if (isSoftShowing()) {
            return;
        }
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // A missing user, a null account id or an id of 0 or less counts as logged out and opens
        // LoginActivity instead.
        if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
            AppUtils.showToast(getActivity(), "您还未登录，请先登录");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            if (currentData != null) {
                // Holds the id from showProgressDialogDelay so the anonymous handlers below can
                // close that dialog.
                final AtomicReference<String> progressFlag = new AtomicReference<String>();
                progressFlag.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等..."));
                // The toggle direction comes from currentData.isFavOnline, set in getData and
                // updated in the result handlers below.
                if (currentData.isFavOnline == false) {
                    FavoriteManager.getInstance(context).favoriteOnlineLive(currentData, new ServiceResultHandler(Looper.getMainLooper()) {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccessed(String amount, String message, Object obj) {
                            DialogManager.closeDialog(progressFlag.get());
                            AppUtils.showToast(context, message);
                            img_fav.setImageResource(R.drawable.player_fav_selected);
                            img_fav.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                            currentData.isFavOnline = true;
                        }

                        @Override
                        public void onError(String errorNo, String errorMsg, Object state) {
                            DialogManager.closeDialog(progressFlag.get());
                            // This exact server message is treated as success: the icon and flag
                            // switch to favourited and the toast says the favourite succeeded.
                            if (errorMsg != null && TextUtils.equals(errorMsg, "视频已收藏过")) {
                                errorMsg = "收藏成功";
                                img_fav.setImageResource(R.drawable.player_fav_selected);
                                img_fav.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                                currentData.isFavOnline = true;
                            }
                            AppUtils.showToast(context, errorMsg);
                        }
                    });
                    // The analytics event is sent as soon as the request starts, whatever its
                    // result.
                    MobclickAgent.onEvent(context, "activity_live_collect", mCurrentPostion + "_" + currentData.name);
                } else {
                    FavoriteManager.getInstance(context).delOnlineFavourite(currentData, new ServiceResultHandler(Looper.getMainLooper()) {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccessed(String amount, String message, Object obj) {
                            DialogManager.closeDialog(progressFlag.get());
                            AppUtils.showToast(context, message);
                            // On removal the icon returns to the unselected drawable, still tinted
                            // in the theme colour.
                            img_fav.setImageResource(R.drawable.live_fav_nor);
                            img_fav.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                            currentData.isFavOnline = false;
                        }

                        @Override
                        public void onError(String errorNo, String errorMsg, Object state) {
                            DialogManager.closeDialog(progressFlag.get());
                            AppUtils.showToast(context, errorMsg);
                        }
                    });
                    CountlyAgent.onEvent(context, "activity_live_collect_cancel", mCurrentPostion + "_" + currentData.name);
                }

            }
        }
    }

    /**
     * Related-video list adapter; a row tap switches the fragment to that video and reloads
     * everything through getData.
     */
    class VideoAdapter extends SearchResultBaseAdapter {
        public VideoAdapter(Context context) {
            super(context);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; ViewHolder.get below finds each child view by
            // id.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.recommend_video_item, parent, false);
            }

            IMSimpleDraweeView sdv_screenshot = (IMSimpleDraweeView) com.telmerex.imusic.utils.ViewHolder.get(convertView, R.id.sdv_screenshot);
            TextView tv_duration = (TextView) com.telmerex.imusic.utils.ViewHolder.get(convertView, R.id.tv_duration);
            TextView tv_title = (TextView) com.telmerex.imusic.utils.ViewHolder.get(convertView, R.id.tv_title);
            TextView tv_play_count = (TextView) com.telmerex.imusic.utils.ViewHolder.get(convertView, R.id.tv_play_count);
            LinearLayout ll_container = (LinearLayout) com.telmerex.imusic.utils.ViewHolder.get(convertView, R.id.ll_container);

            Object o = getItem(position);
            if (o instanceof VideoEntry) {
                VideoEntry item = (VideoEntry) o;
                ImageLoaderUtils.load(LiveContentFragment.this, sdv_screenshot, item.logo);
                tv_duration.setText(DateUtils.getTimeFormat(item.trackLength));
                tv_title.setText(item.name.trim());
                // The row whose share URL matches the playing video gets the theme colour; the
                // others take the skin's standard text colours.
                if (TextUtils.equals(videoUrl, item.shareVideoUrl)) {
                    tv_title.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    tv_play_count.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                }else{
                    tv_title.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                    tv_play_count.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                }
                tv_play_count.setText(item.playCount < 10000 ? item.playCount + "次播放" : item.playCount / 1000 / 10f + "万次播放");
                // The position tag lets onClick find the entry, since one listener serves all
                // rows.
                ll_container.setTag(position);
                ll_container.setOnClickListener(this);
            } else {
                // Entries that are not VideoEntry produce no row view.
                return null;
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_container) {
                if (isSoftShowing()) {
                    return;
                }
                int position = (int) v.getTag();
                // The tag may be from before a clear or a refill, so positions outside the current
                // count are ignored.
                if (position < 0 || position >= getCount()) {
                    return;
                }
                VideoEntry item = (VideoEntry) getItem(position);
                // Tapping the video already playing, matched by playPath, only shows a toast.
                if (TextUtils.equals(item.playPath, currentData.playPath)) {
                    AppUtils.showToast(context, "正在播放该视频，请选择其他视频");
                    return;
                }
                try {
                    // Remembered so later share and favourite events report which related row led
                    // here.
                    mCurrentPostion = (int) v.getTag();
                    CountlyAgent.onEvent(getActivity(), "activity_video_info_re", currentData.name + "_" + mCurrentPostion + "_" + item.name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // currentData is replaced before getData, which on calls after the first keeps it
                // rather than re-reading the activity.
                currentData = item;
                if(mVideoAdapter != null){
                    mVideoAdapter.notifyDataSetChanged();
                }
                getData();
                // The activity is told about the new video after the fragment has started
                // reloading.
                if (context instanceof LiveDetailsActivity) {
                    ((LiveDetailsActivity) context).changeVideoData(item);
                }
            }
        }
    }

    /**
     * Sizes a list that sits inside the outer scroll view to the sum of its rows' heights. The
     * LoadMoreListView branch and the padding step read paginatorNew and mCommentAdapterNew, so
     * comment lists must not be resized before getData has set them up.
     */
    public void fixListViewHeight(ListView listView,boolean isLimit) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int count = 0;
        // With isLimit only the first 3 rows are measured, which matches the three-row related
        // list before "more" is tapped.
        if(isLimit){
            count = listAdapter.getCount() <3 ? listAdapter.getCount() :3;
        }else {
            count = listAdapter.getCount();
        }
        int totalHeight = 0;
        // measure(0, 0) uses UNSPECIFIED specs, so each row reports its natural height; for
        // example rows of 100px, 140px and 100px give a total of 340px.
        for (int i = 0; i < count; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For both comment lists the divider term depends on whether paginatorNew is on its last
        // page; on the last page the load-more header and footer are removed too.
        if(listView instanceof LoadMoreListView){
            if(paginatorNew.isLastPage()){
                ((LoadMoreListView)listView).removeHeaderAndFooterView();
                // The divider term uses the full adapter count even when isLimit cut the rows
                // measured; getData sets divider height 0 on all three lists, so the term is 0
                // there.
                params.height = totalHeight
                        + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            }else{
                params.height = totalHeight
                        + (listView.getDividerHeight() * (listAdapter.getCount()));
            }
        }else{
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        }
        if(listView instanceof LoadMoreListView) {
            // Bottom padding is 60dp while latest comments are loading or absent and 49dp once
            // rows are shown; top padding is 18dp.
            ll_comment_container.setPadding(0,ViewUtil.dip2px(context,18),0,ViewUtil.dip2px(context,mCommentAdapterNew.getCount() == 0 ? 60: isLoadingData ? 60 :49));
        }
        listView.setLayoutParams(params);
    }
    /**
     * Adapter for one comment list, told apart by type; it builds rows, handles likes, avatar and
     * name taps, and the reply, delete and report dialog.
     */
    class CommentAdapter extends SearchResultBaseAdapter {
        private String type;
        /**
         * Shared by getView and reassigned for every row it builds.
         */
        private ViewHolder holder;
        /**
         * The type field holds one of these two constants and is compared against them by ==.
         */
        private static final String TYPE_HOT = "type_hot";
        private static final String TYPE_NEW = "type_new";

        public CommentAdapter(Context context,String type) {
            // Delegates to the base constructor, then records which list this adapter serves.
            this(context);
            this.type=type;
        }

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
        /**
         * Looks up every child of one more_comments_item row once; getView stores the result as
         * the row's tag.
         */
        private ViewHolder initHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.author = (TextView) view.findViewById(R.id.comment_item_auther);
            holder.authorImg = (IMSimpleDraweeView) view.findViewById(R.id.comment_item_auther_img);
            holder.ding = (TextView) view.findViewById(R.id.comment_item_ding);
            holder.content = (TextView) view.findViewById(R.id.comment_item_cotent);
            holder.comefrom = (TextView) view.findViewById(R.id.comment_item_comefrom);
            holder.split = view.findViewById(R.id.split);
            holder.iconHand = (ImageView) view.findViewById(R.id.img_like);
            holder.ll_parent_comment = (LinearLayout) view.findViewById(R.id.ll_parent_comment);
            holder.rl_comment_bg = (RelativeLayout) view.findViewById(R.id.rl_comment_bg);
            holder.tv_parent_user = (TextView) view.findViewById(R.id.tv_parent_user);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_content_user = (TextView) view.findViewById(R.id.tv_content_user);
            holder.tv_content_old = (TextView) view.findViewById(R.id.tv_content_old);
            return holder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Comment data = (Comment) getItem(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.more_comments_item, parent, false);
                holder=initHolder(convertView);
                convertView.setTag(holder);

            } else {
                // A recycled view without a holder tag is replaced by a newly inflated row.
                holder = (ViewHolder) convertView.getTag();
                if (holder == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(
                            R.layout.more_comments_item, parent, false);
                    holder=initHolder(convertView);
                    convertView.setTag(holder);
                }
            }
            holder.authorImg.setTag(position);
            holder.authorImg.setOnClickListener(this);
            // A null or blank author name is shown as the anonymous label.
            holder.author.setText(data.user != null && data.user.trim().length() > 0 ? data.user.trim() : "匿名");
            ImageLoaderUtils.load(getActivity(),holder.authorImg,data.headImage);
            holder.ding.setText(data.commentUpCount + "");
            // Main text is set only when content is non-null; a reply's own text is shown in the
            // parent block below instead, so the main line is then hidden.
            if (data.content != null) {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(data.content.trim());
            }
            if (data.parent != null) {
                holder.content.setVisibility(View.GONE);
            }
            // Relative time and province, with an empty province when none is given.
            holder.comefrom.setText(DateUtils.getOnTime(data.createdDate) + "  " + (data.province != null ? data.province : ""));
            holder.iconHand.setTag(position);
            holder.iconHand.setOnClickListener(this);

            // Tapping anywhere on the row needs a logged-in user and then opens the
            // reply/delete/report menu for this comment.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isUserLogin()) {
                        AppUtils.showToast(context, "您还未登录，请先登录");
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        showListItemDialog(data, position);
                    }
                }
            });
            // canUp 1 means likeable (plain icon, grey count) and 0 means already liked (filled
            // icon and count in the theme colour); other values leave the recycled look unchanged.
            if (data.canUp==1) {
                holder.iconHand.setImageResource(R.drawable.live_like_no);
                holder.iconHand.clearColorFilter();
                holder.ding.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            } else if (data.canUp==0) {

                holder.iconHand.setImageResource(R.drawable.live_like_yes);
                holder.iconHand.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.ding.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
            if(isNightNode) {
                holder.split.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_d0));
            }
            // The split line is hidden only under the last hot row, found through commentHotCount;
            // all other rows show it.
            if(type == TYPE_HOT && position == (commentHotCount-1)){
                holder.split.setVisibility(View.GONE);
            }else {
                holder.split.setVisibility(View.VISIBLE);
            }

            // For a reply, both the header tag and the quoted line show the parent author prefixed
            // with "@", falling back to the anonymous label.
            if (data.parent == null) {
                holder.ll_parent_comment.setVisibility(View.GONE);
            } else {
                holder.ll_parent_comment.setVisibility(View.VISIBLE);
                String parent_user;
                if (data.parent.user != null && data.parent.user.trim().length() > 0) {
                    parent_user = "@"+data.parent.user.trim();
                } else {
                    parent_user = "@匿名";
                }
                holder.tv_parent_user.setTag(position);
                holder.tv_content_user.setTag(position);
                holder.tv_parent_user.setText(parent_user);
                holder.tv_content_user.setText(parent_user);
                holder.tv_parent_user.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.tv_content_user.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.tv_parent_user.setOnClickListener(this);
                holder.tv_content_user.setOnClickListener(this);
                // The reply's own text goes here and the parent's text is quoted below it,
                // left-aligned unless the parent was deleted.
                holder.tv_content.setText(data.content.trim());
                holder.tv_content_old.setGravity(Gravity.LEFT);
                holder.tv_content_old.setText(parent_user + ": " + data.parent.content.trim());
                // When the parent's isDelete is "1", the quote becomes a centred deleted-comment
                // notice and the parent-user tag next to the text is hidden.
                if (!TextUtils.isEmpty(data.parent.isDelete) && TextUtils.equals(data.parent.isDelete, "1")) {
                    holder.tv_content_user.setVisibility(View.GONE);
                    holder.tv_content_old.setGravity(Gravity.CENTER);
                    holder.tv_content_old.setText("该评论已删除");
                    if(isNightNode){
                        holder.rl_comment_bg.setBackgroundResource(R.drawable.deleted_comment_bg_night);
                    } else{
                        holder.rl_comment_bg.setBackgroundResource(R.drawable.deleted_comment_bg);
                    }
                } else {
                    holder.tv_content_user.setVisibility(View.VISIBLE);
                    // The quote background follows the night or day skin.
                    if(isNightNode) {
                        holder.rl_comment_bg.setBackgroundResource(R.drawable.reply_comment_bg_night);
                    }else {
                        holder.rl_comment_bg.setBackgroundResource(R.drawable.reply_comment_bg);
                    }
                }
            }
            return convertView;
        }

        /**
         * One listener per adapter serves the like icon, the avatar and both parent-user tags;
         * each view's position tag picks the comment.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_like) {
                upComment(v);
            } else if (id == R.id.comment_item_auther_img) {
                Comment data = (Comment) getItem((int) v.getTag());
                // The avatar opens the commenter's home page only when a memberId exists.
                if (data != null && !TextUtils.isEmpty(data.memberId)) {
                    CommonData.RunToUserHome(context, data.memberId);
                }
            } else if (id == R.id.tv_parent_user || id == R.id.tv_content_user) {
                Comment data = (Comment) getItem((int) v.getTag());
                if (data != null && data.parent != null) {
                    CommonData.RunToUserHome(context, data.parent.memberId);
                }
            }
        }

        /**
         * Likes the comment at the tapped icon's position; on success it updates that comment and
         * the matching entry in the other list.
         */
        private void upComment(final View view) {
            if (!AppUtils.isUserLogin()) {
                AppUtils.showToast(context, "您还未登录，请先登录");
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
            } else {
                final int curPosition=(int)view.getTag();
                Comment data=null;
                // The comment is fetched from this adapter's own list, chosen by type.
                if(type == TYPE_HOT){
                    data= (Comment) mCommentAdapterHot.getItem(curPosition);
                }else if(type == TYPE_NEW){
                    data= (Comment) mCommentAdapterNew.getItem(curPosition);
                }
                // canUp 0 means already liked, so only a toast is shown and no request is sent.
                if (data.canUp == 0) {
                    AppUtils.showToast(context, "今日该评论您已顶过,请勿重复!");

                } else {
                    CmdUpResComment upComment = new CmdUpResComment();
                    upComment.request.commentId = data.id;
                    upComment.request.resId = data.resid;
                    upComment.request.resType = data.restype;
                    // Without a context the request is not sent and a failure toast is shown.
                    if (context == null) {
                        AppUtils.showToast(getContext(), "未成功");
                        return;
                    }
                    final Comment finalCurrData = data;
                    NetworkManager.getInstance().connector(context, upComment, new QuietHandler(context) {
                        @Override
                        public void networkEnd(Object cmd) {
                            if (cmd instanceof CmdUpResComment) {
                                CmdUpResComment cmdUpResComment = (CmdUpResComment) cmd;
                                if (cmdUpResComment.response != null) {
                                    // The server's count replaces the local one and the comment is
                                    // marked as liked before the rows are redrawn.
                                    finalCurrData.commentUpCount = cmdUpResComment.response.commentUpCount;
                                    finalCurrData.canUp = 0;
                                    notifyDataSetChanged();
                                    // The animation is loaded on the first like and shared
                                    // afterwards, including by the other adapter.
                                    if (scaleAnimation == null) {
                                        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.like_scale);
                                    }
                                    view.setAnimation(scaleAnimation);
                                    scaleAnimation.start();
                                    // The same comment may appear in both lists, so the first
                                    // equal entry in the other list is marked liked and its count
                                    // raised by 1 locally, without using the server value.
                                    if(type == TYPE_HOT){
                                        for(int i = 0; i< dataListNew.size(); i ++){
                                            Comment commentNew = (Comment) dataListNew.get(i);
                                            if(commentNew.equals(finalCurrData)){
                                                commentNew.canUp = 0;
                                                commentNew.commentUpCount += 1 ;
                                                mCommentAdapterNew.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }else if(type == TYPE_NEW){
                                        for(int i = 0; i< dataListHot.size(); i++){
                                            Comment commentHot = (Comment) dataListHot.get(i);
                                            if(commentHot.equals(finalCurrData)){
                                                commentHot.canUp = 0;
                                                commentHot.commentUpCount += 1;
                                                mCommentAdapterHot.notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }else {
                                    AppUtils.showToast(CommentAdapter.this.getContext(), "未成功");
                                }
                            }
                        }

                        @Override
                        public void networkError(Object cmd, String errorNo, String errorMsg) {
                            AppUtils.showToast(context, errorMsg);
                            // For error number "52" the comment is also marked as no longer
                            // likeable, besides the toast.
                            if("52".equals(errorNo)){
                                finalCurrData.canUp = 0;
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }

        class ViewHolder {
            TextView author;
            IMSimpleDraweeView authorImg;
            TextView ding;
            TextView content;
            TextView comefrom;
            View split;
            ImageView iconHand;
            LinearLayout ll_parent_comment;
            RelativeLayout rl_comment_bg;
            TextView tv_parent_user;
            TextView tv_content;
            TextView tv_content_user;
            TextView tv_content_old;
        }

        /**
         * Needs LiveDetailsActivity as host. Offers reply plus delete for the user's own comment,
         * or reply plus report for others, and runs the chosen action.
         */
        private void showListItemDialog(final Comment comment, int curPosition) {
            if (!(context instanceof LiveDetailsActivity)) {
                return;
            }
            userInfo = UserInfoManager.getInstance().getUserInfo();
            // A comment counts as one's own only when the user is logged in (account id above 0)
            // and the comment's memberId equals the user's memberId.
            if(userInfo!=null&&userInfo.loginAccountId!=null&&userInfo.loginAccountId>0&&comment.memberId!=null&&comment.memberId.equals(userInfo.memberId)){
                userInfoIsMine = true;
            }else{
                userInfoIsMine = false;
            }
            final int position = curPosition;
            ListDialog.ListItem[] listItems = null;
            if(userInfoIsMine == true){
                listItems = new ListDialog.ListItem[]{
                        new ListDialog.ListItem(0, null, "回复", false),
                        new ListDialog.ListItem(0, null, "删除", false),
                };
            }else{
                listItems = new ListDialog.ListItem[]{
                        new ListDialog.ListItem(0, null, "回复", false),
                        new ListDialog.ListItem(0, null, "举报", false),
                };
            }
            new ListDialog(context, listItems, new ListDialog.OnItemClick() {
                @Override
                public void onItemClick(int position1) {
                    // Item 0 is always reply; item 1 is delete or report depending on
                    // userInfoIsMine.
                    switch (position1) {
                        case 0:
                            ((LiveDetailsActivity)context).isSoftKeyboardOpen();
                            // The position captured when the dialog opened picks the comment, from
                            // the adapter that matches this adapter's type.
                            showSoftKeyboardReplyComment(position, type);
                            break;
                        case 1:
                            //删除
                            if(userInfoIsMine == true){
                                final AtomicReference<String> progressFlag = new AtomicReference<String>();
                                // The progress dialog uses the extra 500 argument and is closed by
                                // both result handlers.
                                progressFlag.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等...", 500));
                                CmdDeleteUserComments cmd = new CmdDeleteUserComments();
                                cmd.request.resId = currentData.videoId;
                                // The delete request uses resource type 64, the same value passed
                                // to both comment paginators.
                                cmd.request.resType = 64;
                                cmd.request.commentId = comment.id;
                                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                                    @Override
                                    public void networkEnd(Object cmd) {
                                        try {
                                            DialogManager.closeDialog(progressFlag.get());
                                            if (cmd instanceof CmdDeleteUserComments) {
                                                // The hot list is touched only when it holds the
                                                // comment; once its count drops to 0 the whole hot
                                                // section is hidden without changing the list.
                                                if(dataListHot.contains(comment)){
                                                    commentHotCount = commentHotCount - 1;
                                                    if(commentHotCount > 0){
                                                        tv_comment_count_hot.setText("最热评论("+commentHotCount+")");
                                                        dataListHot.remove(comment);
                                                        mCommentAdapterHot.clear();
                                                        mCommentAdapterHot.addAll(dataListHot);
                                                        fixListViewHeight(commentHotListView,false);
                                                    }else {
                                                        comment_hot_container.setVisibility(View.GONE);
                                                    }
                                                }
                                                // The comment is always removed from the latest
                                                // list, whose adapter is rebuilt from it and
                                                // resized.
                                                dataListNew.remove(comment);
                                                mCommentAdapterNew.clear();
                                                mCommentAdapterNew.addAll(dataListNew);
                                                fixListViewHeight(commentNewListView,false);

                                                commentNewCount = commentNewCount - 1;
                                                // At 0 or below the header switches to the
                                                // no-comments label and the latest list is hidden.
                                                if(commentNewCount  > 0 ){
                                                    tv_comment_count_new.setText("最新评论("+commentNewCount+")");
                                                }else {
                                                    tv_comment_count_new.setText("最新评论(暂无)");
                                                    if (commentNewListView.getVisibility() == View.VISIBLE) {
                                                        commentNewListView.setVisibility(View.GONE);
                                                    }
                                                }
                                                AppUtils.showToast(context,"已删除");
                                                // Posts the new total for this video through the
                                                // default EventBus.
                                                EventBus.getDefault().post(new CommentEventBus(currentData.videoId,commentNewCount));
                                            }
                                        } catch (Exception e) {
                                            IMLog.printStackTrace(e);
                                        }
                                    }
                                    @Override
                                    public void networkError(Object cmd, String errorNo, String errorMsg) {
                                        // On failure the dialog closes and the server message is
                                        // shown; no list changes.
                                        DialogManager.closeDialog(progressFlag.get());
                                        AppUtils.showToast(context, errorMsg);
                                    }
                                });
                            }else{
                                //举报
                                DialogManager.showReportDialog(context,comment.id,127,null);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }).setTitle("设置主题背景").hiddenTitle(true).show();
        }

        /**
         * Picks the reply target from this adapter's list, rejects comments with canReply 0, then
         * shows the activity's edit text with a reply hint, opens the keyboard and scrolls the
         * comment into view.
         */
        private void showSoftKeyboardReplyComment(int curPosition, String type) {
            if(type == TYPE_HOT){
                currentComment = (Comment) mCommentAdapterHot.getItem(curPosition);
            }else if(type == TYPE_NEW){
                currentComment = (Comment) mCommentAdapterNew.getItem(curPosition);
            }
            if(currentComment.canReply == 0){
                AppUtils.showToast(context, "该评论不能回复");
                return;
            }
            ((LiveDetailsActivity)context).showCommentEditText();
            ((LiveDetailsActivity)context).getEditText().setText(null);
            ((LiveDetailsActivity)context).getEditText().setHint("回复"+currentComment.user+":");
            // Marks the next send as a reply to currentComment.
            setIsReplyComment(true);
            // The activity's input method manager is fetched on first use and stored in the
            // activity.
            if (((LiveDetailsActivity)context).getInputMethodManager() == null) {
                ((LiveDetailsActivity)context).setInputMethodManager(
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            }
            // The focus and keyboard request runs 200 ms later on a Handler bound to the calling
            // thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LiveDetailsActivity)context).getEditText().requestFocus();
                    ((LiveDetailsActivity)context).getInputMethodManager().showSoftInput(((LiveDetailsActivity)context).getEditText(), 0);
                }
            }, 200);
            scrollCommentToTop(curPosition,type);
        }

        /**
         * Computes the y offset of a comment row inside the activity's scroll view by adding
         * section heights, then scrolls there. Rows are measured again through the adapters, so it
         * depends on the same measuring as fixListViewHeight.
         */
        private void scrollCommentToTop(int curPosition,String type){
            if(type == TYPE_NEW) {
                ListAdapter listAdapterNew = commentNewListView.getAdapter();
                if (listAdapterNew == null) {
                    return;
                }
                boolean isHot = false; //定义判断是否有热门评论
                int heightHot = 0;
                // A latest comment lies below the hot section, so when that section is visible all
                // its rows, its header and a 31dp gap are added.
                if (comment_hot_container.getVisibility() == View.VISIBLE) {
                    ListAdapter listAdapterHot = commentHotListView.getAdapter();
                    if (listAdapterHot == null) {
                        return;
                    }
                    // Rows are measured with up to the full screen width, so wrapped text gives
                    // realistic heights.
                    int widthHot = getResources().getDisplayMetrics().widthPixels - ViewUtil.dip2px(context, 0);
                    int hotWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthHot, View.MeasureSpec.AT_MOST);
                    for (int i = 0; i < listAdapterHot.getCount(); i ++) {
                        View itemCommentHot = listAdapterHot.getView(i, null, commentHotListView);
                        itemCommentHot.measure(hotWidthMeasureSpec, 0);
                        heightHot += itemCommentHot.getMeasuredHeight();
                    }
                    isHot = true;
                }
                int heightNew = 0;
                tv_comment_count_hot.measure(0,0);
                tv_comment_count_new.measure(0,0);
                int width = getResources().getDisplayMetrics().widthPixels - ViewUtil.dip2px(context, 0);
                int newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
                // Only rows before curPosition are summed; for curPosition 2 with rows of 120px
                // and 150px, heightNew is 270px.
                for (int i = 0; i < curPosition; i ++) {
                    View itemCommentNew = listAdapterNew.getView(i, null, commentNewListView);
                    itemCommentNew.measure(newWidthMeasureSpec, 0);
                    heightNew += itemCommentNew.getMeasuredHeight();
                }

                int paddingTop = ViewUtil.dip2px(context, 26);
                int paddingTop_1 = isHot ? ViewUtil.dip2px(context, 31)+tv_comment_count_hot.getMeasuredHeight()+heightHot : 0;
                int paddingTop_2 = paddingTop + paddingTop_1;
                int paddingTop_3 = tv_comment_count_new.getMeasuredHeight() + getDetailsAndRelevantLiveHeight();
                // Offset = 26dp + optional hot block + latest header + details and recommend
                // height + earlier latest rows.
                int toDistance = paddingTop_2 + paddingTop_3 + heightNew;
                ((LiveDetailsActivity)context).getScrollView().scrollTo(0,toDistance);
            } else if(type == TYPE_HOT) {
                // For a hot comment only the 26dp margin, the hot header, earlier hot rows and the
                // details block come before it.
                ListAdapter listAdapterHot = commentHotListView.getAdapter();
                if (listAdapterHot == null) {
                    return;
                }
                int widthHot = getResources().getDisplayMetrics().widthPixels - ViewUtil.dip2px(context, 0);
                int hotWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthHot, View.MeasureSpec.AT_MOST);
                int heightHot = 0;
                tv_comment_count_hot.measure(0,0);
                for (int i = 0; i < curPosition; i ++) {
                    View itemCommentHot = listAdapterHot.getView(i, null, commentHotListView);
                    itemCommentHot.measure(hotWidthMeasureSpec, 0);
                    heightHot += itemCommentHot.getMeasuredHeight();
                }
                int paddingTop = ViewUtil.dip2px(context, 26);
                int paddingTop_2 = tv_comment_count_hot.getMeasuredHeight()+heightHot;
                int paddingTop_3 = getDetailsAndRelevantLiveHeight();
                int toDistance = paddingTop + paddingTop_2 + paddingTop_3;
                ((LiveDetailsActivity)context).getScrollView().scrollTo(0,toDistance);
            } else {
                ((LiveDetailsActivity)context).getScrollView().scrollTo(0,0);
            }
        }
    }

    /**
     * Height above the comments: details block plus recommend block measured UNSPECIFIED, plus
     * 20dp if the title had 2 or more lines, 15dp if the description had, and 16dp always. A
     * two-line title and one-line description add 36dp in total.
     */
    public int getDetailsAndRelevantLiveHeight(){
        ll_detail.measure(0,0);
        ll_recommend.measure(0,0);
        int detailsHeight = ll_detail.getMeasuredHeight();
        int recommendLiveHeight = ll_recommend.getMeasuredHeight();
        int detailsAndRelevantLiveHeight = detailsHeight+recommendLiveHeight;
        boolean isTitleHigh = titleCount-1>=1 ? true :false;
        detailsAndRelevantLiveHeight +=  isTitleHigh ? ViewUtil.dip2px(context,20.0f) : 0;
        boolean isDescriHigh = descriptionCount-1 >= 1 ? true :false;
        detailsAndRelevantLiveHeight +=  isDescriHigh ? ViewUtil.dip2px(context,15.0f) : 0;
        detailsAndRelevantLiveHeight +=ViewUtil.dip2px(context,16.0f);
         return detailsAndRelevantLiveHeight;
    }
    private boolean isSoftShowing() {
        return false;
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        // getRealMetrics is only available with API 17 and +
        DisplayMetrics metrics = new DisplayMetrics();
        ((LiveDetailsActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        ((LiveDetailsActivity)context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }
}
