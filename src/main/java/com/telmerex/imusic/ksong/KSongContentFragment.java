/*
 * Shows the detail pane of a K-song: score badge, title, play count, description and singer, a
 * one-row chart of up to five singers, and paged hot and new comment lists with like, reply,
 * delete and report actions. onStart calls bindKSongData while needsDataLoad is true; that method
 * takes the KSong from the hosting KSongDetailsActivity, fills the views and starts the chart,
 * comment, favourite and download-state requests, and needsDataLoad turns false only when the
 * chart request succeeds. Tapping a chart cell swaps the ksong field and runs bindKSongData again
 * without reloading from the activity. The activity's comment input is revealed only after both
 * the chart and the new-comment list have answered, and the activity reads the selected comment,
 * reply flag and new-comment count back through the public accessors. Most methods first call
 * PatchProxy.proxy and return at once when its result reports isSupported.
 */
package com.telmerex.imusic.ksong;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.dialog.ListDialog;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.MusicInfoManager;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.LoadMoreListView;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdAddKsongFav;
import com.telmerex.net.imusic.CmdDeleteUserComments;
import com.telmerex.net.imusic.CmdGetKsongSong;
import com.telmerex.net.imusic.CmdGetResComments;
import com.telmerex.net.imusic.CmdJudgeKsongFav;
import com.telmerex.net.imusic.CmdUpResComment;
import com.telmerex.net.imusic.element.Comment;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.imusic.element.KsongCreator;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * K歌详情内容页
 */

public class KSongContentFragment extends Fragment implements View.OnClickListener {
    /**
     * Read by the PatchProxy.proxy calls of this class; each call passes the method's arguments
     * and a numeric id, and when the returned result reports isSupported the method returns that
     * result and skips its own body. Nested and anonymous classes declare their own field of the
     * same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Replaced either from KSongDetailsActivity.getKSongData while needsDataLoad is true, or by a
     * chart tap with the tapped creator's ksong just before bindKSongData runs again.
     */
    private KSong ksong;                //传递过来的ksong数据
    private TextView titleView;         //歌名
    private TextView gradeView;         //积分
    private TextView timeView;          //歌曲发布时间
    private TextView playCountView;     //播放数
    private TextView descriptionView;   //歌曲简介
    private TextView userNameView;      //发布人用户名
    private TextView moreView;          //更多.
    private TextView tipsView;          //tips.
    private TextView hotCommentCountView;//最热评论数
    private TextView newCommentCountView;//最新评论数
    private ImageView gradeImage;       //等级图标
    private ImageButton favButton;      //收藏按钮
    private ImageButton shareButton;    //下载按钮
    private IMSimpleDraweeView headImage;//发布人头像
    private View hotContainer;          //最热评论容器
    private LoadMoreListView hotListView;//最热评论
    private LoadMoreListView newListView;//最新评论
    private LinearLayout userLayout;
    private LinearLayout detailLayout;
    private LinearLayout chartLayout;
    private GridView chartGrid;         //排行榜
    private View videoSplitView;
    private View hotSplitView;
    private View newSplitView;
    private LinearLayout newCommentContainer;
    private final int firstKind = 1;    //最热评论
    private final int secondKind = 2;   //最新评论
    /**
     * Set true in bindKSongData on each bind and cleared by the matching layout listener once it
     * has read the line count, so each bind records the counts once.
     */
    private boolean titleLayoutPending = true,descriptionLayoutPending = true;  //标题, 简介布局刷新状态
    /**
     * Filled from TextView.getLineCount in the layout listeners and read by
     * getDetailsAndKSongChartHeight, where any count of two or more adds a fixed extra height.
     */
    private int titleLineCount,descriptionLineCount;//标题和简介的显示行数
    /**
     * Stays true until the chart request succeeds; while true, onStart binds again, bindKSongData
     * fetches the ksong from the activity, resets the chart gate and repeats the list, adapter and
     * listener setup.
     */
    private boolean needsDataLoad = true;
    private boolean nightMode = false;
    /**
     * True from the moment both paginators are asked for their first page until the new list
     * reports data or emptiness; fixListViewHeight reads it to choose the larger bottom padding,
     * and the activity can set or read it through setIsLoadingData and isLoadingData.
     */
    private boolean loadingComments = false;
    /**
     * The comment being replied to, set by CommentAdapter.replyToComment and handed to the
     * activity through getCurrentComment.
     */
    private Comment selectedComment;
    /**
     * Backing lists handed to the paginators; bindKSongData clears them in place, so the same
     * objects stay shared with the delete, like-sync and updateComment code.
     */
    private List<Object> hotComments;//热门评论
    private List<Object> newComments;//最新评论
    private KSongChartAdapter chartAdapter;
    private CommentAdapter hotCommentAdapter,newCommentAdapter; //热门,最新评论适配器
    /**
     * hotCommentCount is the size of the hot adapter's data after its last non-empty add and
     * decides which hot row hides its divider; newCommentCount holds the server's totalRows and is
     * adjusted by hand after a post or delete.
     */
    private int hotCommentCount,newCommentCount;
    private KsongCommentPaginator hotPaginator,newPaginator;
    /**
     * Recomputed each time the comment menu opens; true when the logged-in member wrote the
     * comment, which turns the second menu item into delete instead of report.
     */
    private boolean isOwnComment;
    private UserInfo currentUserInfo;
    /**
     * Returns null until replyToComment has picked a comment.
     */
    public Comment getCurrentComment(){
        return selectedComment;
    }
    /**
     * Compares type by reference with the literals "hot" and "new"; any other argument yields
     * null, as does either adapter before the first bind.
     */
    public CommentAdapter getCommentAdapter(String type){
        CommentAdapter adapter = null;
        if(type == "hot"){
            adapter = hotCommentAdapter;
        } else if(type == "new"){
            adapter = newCommentAdapter;
        }
        return adapter;
    }

    public LoadMoreListView getCommentNewListView(){
        return newListView;
    }
    public List<Object> getDataListNew(){
        return newComments;
    }
    public TextView getNewCommentTextview(){
        return newCommentCountView;
    }
    public int getCommentNewCount(){
        return newCommentCount;
    }

    /**
     * Lets the activity keep newCommentCount in step with comments it posts; the header text is
     * not touched here.
     */
    public void setCommentNewCount(int cnt){
        newCommentCount = cnt;
    }
    public KSongContentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 14444, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // The hosting activity becomes the context before bindViews runs, since bindViews reads
        // the split-line colours through it.
        context = getActivity();
        View view = inflater.inflate(R.layout.ksong_content_fragment, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14445, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onStart();
        // Only the first bind, or a retry after a failed chart request, happens here; once
        // loadChart has succeeded, later onStart calls leave the shown data alone.
        if (needsDataLoad) {
            bindKSongData();
        }
    }

    /**
     * 绑定各控件的信息
     *
     * @param view 父容器View
     */
    private void bindViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14446, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        titleView = (TextView) view.findViewById(R.id.tv_title);
        gradeView = (TextView) view.findViewById(R.id.tv_grade);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        playCountView = (TextView) view.findViewById(R.id.tv_play_count);
        descriptionView = (TextView) view.findViewById(R.id.tv_description);
        userNameView = (TextView) view.findViewById(R.id.tv_user_name);
        moreView = (TextView) view.findViewById(R.id.tv_more);
        tipsView = (TextView) view.findViewById(R.id.tv_tips);
        hotCommentCountView = (TextView) view.findViewById(R.id.tv_comment_count_hot);
        newCommentCountView = (TextView) view.findViewById(R.id.tv_comment_count_new);
        gradeImage = (ImageView) view.findViewById(R.id.img_grade);
        favButton = (ImageButton) view.findViewById(R.id.img_fav);
        shareButton = (ImageButton) view.findViewById(R.id.img_share);
        userLayout = (LinearLayout) view.findViewById(R.id.ll_user);
        detailLayout = (LinearLayout) view.findViewById(R.id.ll_detail);
        chartLayout = (LinearLayout) view.findViewById(R.id.ll_chart);
        headImage = (IMSimpleDraweeView) view.findViewById(R.id.head_sculpture);
        hotContainer = view.findViewById(R.id.comment_hot_container);
        hotListView = (LoadMoreListView) view.findViewById(R.id.listview_comment_hot);//最热评论
        newListView = (LoadMoreListView) view.findViewById(R.id.listview_comment_new);
        videoSplitView = view.findViewById(R.id.mrl_split_view_video);
        hotSplitView = view.findViewById(R.id.mrl_split_view_hot);
        newSplitView = view.findViewById(R.id.mrl_split_view_new);
        chartGrid = (GridView) view.findViewById(R.id.gr_chart);
        chartGrid.setFocusable(false);
        chartGrid.setFocusableInTouchMode(false);
        // nightMode is set only here, when the view is created; CommentAdapter.getView also reads
        // it for divider and reply-box backgrounds.
        nightMode = SkinManager.getInstance().isNightNodeSkin();
        if (nightMode) {
            videoSplitView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            hotSplitView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            newSplitView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        } else {
            videoSplitView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
            hotSplitView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
            newSplitView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.iting_v2_grey_defalut_background_color));
        }
        newCommentContainer = (LinearLayout) view.findViewById(R.id.ll_comment_container_new);
        bindListeners();
    }

    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14447, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The four views share this fragment as listener; onClick tells them apart by view id.
        setClickListeners(userLayout, favButton, shareButton, moreView);
        // Runs on the grid's first layout change, asks a KSongDetailsActivity host to
        // locateComment, then removes itself, so it fires once per created view.
        chartGrid.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (PatchProxy.proxy(new Object[]{v, new Integer(left), new Integer(top), new Integer(right), new Integer(bottom), new Integer(oldLeft), new Integer(oldTop), new Integer(oldRight), new Integer(oldBottom)}, this, changeQuickRedirect, false, 14476, new Class[]{View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                if (context instanceof KSongDetailsActivity) {
                    ((KSongDetailsActivity) context).locateComment();
                }
                chartGrid.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * 设置多个组件的点击事件的监听
     * @param views 多个组件的View
     */
    private void setClickListeners(View... views) {
        if (PatchProxy.proxy(new Object[]{views}, this, changeQuickRedirect, false, 14448, new Class[]{View[].class}, Void.TYPE).isSupported) {
            return;
        }
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    /**
     * 将数据绑定到视图
     */
    private void bindKSongData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14449, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Loading headers shown while both comment requests are in flight; the list listeners and
        // the delete handler replace them.
        hotCommentCountView.setText("最热评论(加载中...)");
        newCommentCountView.setText("最新评论(加载中...)");
        hotListView.setVisibility(View.INVISIBLE);
        newListView.setVisibility(View.INVISIBLE);
        // These flags reset the gate in tryShowCommentInput: the comment input shows only after
        // both the chart and the new-comment list have reported, whether with data, empty or an
        // error. The chart flag is reset only when the chart is loaded again below.
        commentsLoaded = false;
        // When a chart tap triggers this bind, needsDataLoad is normally already false, so the
        // ksong stored by the tap is kept instead of the activity's and the chart gate stays set.
        if (needsDataLoad) {
            chartLoaded = false;
            // Cast without a check: the fragment must be hosted by a KSongDetailsActivity.
            ksong = ((KSongDetailsActivity) context).getKSongData();//获取数据
        }
        // With no ksong nothing below runs, so the headers keep their loading text and no request
        // is sent.
        if(ksong != null) {
            // showScore equal to 1 shows the badge; any other value hides both the badge and the
            // score text.
            if (ksong.showScore == 1) {
                gradeImage.setVisibility(View.VISIBLE);
                gradeView.setVisibility(View.VISIBLE);
                gradeView.setText(ksong.scoreNum + "分");

                // The badge follows score while the shown text follows scoreNum. The first upper
                // bound that score does not exceed wins: 55 passes 40 and 50, meets 60 and gets
                // level_b; anything above 90 gets level_sss.
                if (ksong.score <= 40) {
                    gradeImage.setImageResource(R.drawable.level_d);
                    gradeView.setTextColor(Color.rgb(0x30, 0xae, 0xfd));
                } else if (ksong.score <= 50) {
                    gradeImage.setImageResource(R.drawable.level_c);
                    gradeView.setTextColor(Color.rgb(0x3a, 0xdb, 0xab));
                } else if (ksong.score <= 60) {
                    gradeImage.setImageResource(R.drawable.level_b);
                    gradeView.setTextColor(Color.rgb(0xfd, 0xbf, 0x01));
                } else if (ksong.score <= 70) {
                    gradeImage.setImageResource(R.drawable.level_a);
                    gradeView.setTextColor(Color.rgb(0xfc, 0x6f, 0x19));
                } else if (ksong.score <= 80) {
                    gradeImage.setImageResource(R.drawable.level_s);
                    gradeView.setTextColor(Color.rgb(0xfd, 0x30, 0x62));
                } else if (ksong.score <= 90) {
                    gradeImage.setImageResource(R.drawable.level_ss);
                    gradeView.setTextColor(Color.rgb(0xfd, 0x30, 0x62));
                } else {
                    gradeImage.setImageResource(R.drawable.level_sss);
                    gradeView.setTextColor(Color.rgb(0xfd, 0x30, 0x62));
                }

            } else {
                gradeImage.setVisibility(View.GONE);
                gradeView.setVisibility(View.GONE);
            }

            if (ksong.kSongName != null) {
                titleView.setText(ksong.kSongName.trim());
            }

            // listenCount is cast to int first; a negative result leaves the view with its
            // previous text.
            int count = (int) ksong.listenCount;
            if (count >= 0) {
                if (count > 10000) {
                    // Counts above 10000 are shown in whole units of ten thousand, rounded down:
                    // 10001 and 19999 both show 1万, and 25000 shows 2万. Exactly 10000 is
                    // not above the limit and shows as 10000.
                    int listenCount = count / 10000;
                    playCountView.setText(listenCount + "万");
                } else {
                    playCountView.setText(count + "");
                }
            }
            // The listen icon is tinted with v6_light_gray_color through SRC_ATOP and given
            // explicit bounds, because setCompoundDrawables draws nothing for a drawable without
            // bounds.
            Drawable listenDrawable = SkinManager.getInstance().getDrawable(R.drawable.icon_zf_listen);
            listenDrawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.v6_light_gray_color), PorterDuff.Mode.SRC_ATOP));
            listenDrawable.setBounds(0, 0, listenDrawable.getMinimumWidth(), listenDrawable.getMinimumHeight());
            playCountView.setCompoundDrawables(listenDrawable, null, null, null);


            timeView.setText(DateUtils.getOnTime(ksong.createdDate));
            // An empty or null description clears the text so the previous ksong's description
            // does not linger after a chart switch.
            if (!TextUtils.isEmpty(ksong.descpt)) {
                descriptionView.setText(ksong.descpt.trim());
            } else {
                descriptionView.setText("");
            }
            // Requesting layout makes sure a layout pass follows the new text, which is what
            // triggers the line-count listeners registered below.
            titleView.requestLayout();
            descriptionView.requestLayout();
            ImageLoaderUtils.load(this, headImage, ksong.headImg);
            if (!TextUtils.isEmpty(ksong.nickName)) {
                userNameView.setText(ksong.nickName.trim());
            } else {
                userNameView.setText("匿名");
            }
            // Each listener removes itself after one call, so registering them on every bind does
            // not stack them; the pending flags they check are set true further down, before that
            // layout pass runs.
            titleView.getViewTreeObserver().addOnGlobalLayoutListener(titleLayoutListener);
            descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(descriptionLayoutListener);
            /**
             * 首次加载时才初始化评论列表和排行榜
             */
            if (needsDataLoad) {
                // Built only on the first bind or after a failed chart load: transparent selector,
                // zero divider height, the texts LoadMoreListView shows while paging, and no
                // built-in empty view, since onDataEmpty handles emptiness.
                newListView.setSelector(android.R.color.transparent);
                newListView.setDividerHeight(0);
                newListView.setLoadingTxt("让评论飞一会儿");
                newListView.setReleaseTxt("松开加载更多评论");
                newListView.setIsFixListViewitem(true);
                newListView.setShowEmptyView(false);
                // The adapter is set both as LoadMoreListView's base adapter and as the ListView
                // adapter; fixListViewHeight and scrollToComment read it back through getAdapter.
                newCommentAdapter = new CommentAdapter(context, "type_new");
                newListView.setBaseAdapter(newCommentAdapter);
                newListView.setAdapter(newCommentAdapter);
                // When the new paginator delivers rows, totalRows becomes the header count, the
                // list is shown, loading ends, heights and padding are recomputed and the comment
                // half of the input gate is set.
                newListView.setOnDataAddListener(new LoadMoreListView.OnDataAddListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDataAdd(Object response, List<?> mBaseAdapterDatas, int mBaseAdapterDatasSize) {
                        if (PatchProxy.proxy(new Object[]{response, mBaseAdapterDatas, new Integer(mBaseAdapterDatasSize)}, this, changeQuickRedirect, false, 14477, new Class[]{Object.class, List.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The response is cast without a check, so the paginator must hand back a
                        // CmdGetResComments.
                        newCommentCount = ((CmdGetResComments) response).response.totalRows;
                        newCommentCountView.setText("最新评论(" + newCommentCount + ")");
                        if (newListView.getVisibility() == View.GONE) {
                            newListView.setVisibility(View.VISIBLE);
                        }
                        loadingComments = false;
                        fixListViewHeight(newListView);
                        commentsLoaded = true;
                        tryShowCommentInput();
                    }
                });
                newListView.setOnDataEmptyListener(new LoadMoreListView.OnDataEmptyListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDataEmpty(Object response, List<?> mBaseAdapterDatas, int mBaseAdapterDatasSize) {
                        if (PatchProxy.proxy(new Object[]{response, mBaseAdapterDatas, new Integer(mBaseAdapterDatasSize)}, this, changeQuickRedirect, false, 14478, new Class[]{Object.class, List.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        // An empty result zeroes the count, hides the list and still sets
                        // commentsLoaded, so an empty comment section does not keep the input
                        // hidden.
                        newCommentCount = 0;
                        newCommentCountView.setText("最新评论(暂无)");
                        if (newListView.getVisibility() == View.VISIBLE) {
                            newListView.setVisibility(View.GONE);
                        }
                        loadingComments = false;
                        fixListViewHeight(newListView);
                        commentsLoaded = true;
                        tryShowCommentInput();
                    }
                });
                // The chart is fetched only in this first-bind block; chart taps rebind without
                // fetching it again.
                loadChart(); //排行榜
                // The hot list gets the same transparent selector and zero dividers, has
                // removeHeaderAndFooterView called and its padding cleared, and shows no built-in
                // empty view.
                hotListView.setSelector(android.R.color.transparent);
                hotListView.setDividerHeight(0);
                hotListView.setShowEmptyView(false);
                hotListView.removeHeaderAndFooterView();
                hotCommentAdapter = new CommentAdapter(getContext(), "type_hot");
                hotListView.setBaseAdapter(hotCommentAdapter);
                hotListView.setAdapter(hotCommentAdapter);
                hotListView.setPadding(0, 0, 0, 0);
                hotListView.setIsFixListViewitem(true);
                // On data the hot container and list become visible and the header drops its
                // loading text; unlike the new list, the hot list's callbacks take no part in the
                // comment-input gate.
                hotListView.setOnDataAddListener(new LoadMoreListView.OnDataAddListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDataAdd(Object response, List<?> mBaseAdapterDatas, int mBaseAdapterDatasSize) {
                        if (PatchProxy.proxy(new Object[]{response, mBaseAdapterDatas, new Integer(mBaseAdapterDatasSize)}, this, changeQuickRedirect, false, 14479, new Class[]{Object.class, List.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        hotContainer.setVisibility(View.VISIBLE);
                        hotListView.removeHeaderAndFooterView();
                        hotListView.setVisibility(View.VISIBLE);
                        fixListViewHeight(hotListView);
                        // hotCommentCount changes only when the adapter data is non-empty, so an
                        // empty add keeps the earlier count.
                        if (mBaseAdapterDatas != null && mBaseAdapterDatas.size() > 0) {
                            hotCommentCount = mBaseAdapterDatas.size();
                            hotCommentCountView.setText("最热评论");
                        }
                    }
                });
                hotListView.setOnDataEmptyListener(new LoadMoreListView.OnDataEmptyListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onDataEmpty(Object response, List<?> mBaseAdapterDatas, int mBaseAdapterDatasSize) {
                        if (PatchProxy.proxy(new Object[]{response, mBaseAdapterDatas, new Integer(mBaseAdapterDatasSize)}, this, changeQuickRedirect, false, 14480, new Class[]{Object.class, List.class, Integer.TYPE}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Empty hot results hide the whole hot section, header included.
                        hotContainer.setVisibility(View.GONE);
                        hotListView.removeHeaderAndFooterView();
                        fixListViewHeight(hotListView);
                    }
                });
            }

            // Cleared rather than replaced so the lists given to the new paginators are the same
            // objects the like-sync, delete and updateComment code work on.
            if (hotComments == null) {
                hotComments = new ArrayList<>();
            } else {
                hotComments.clear();
            }
            if (newComments == null) {
                newComments = new ArrayList<>();
            } else {
                newComments.clear();
            }
            // Both paginators are rebuilt for the current ksongId on every bind, so a chart switch
            // pages the new song's comments; they pass 74, the value the delete request uses as
            // resType, with 5 or 10 and a tag of "hot" or empty.
            hotPaginator = new KsongCommentPaginator(context, hotComments, ksong.ksongId, 74, 5,"hot");
            newPaginator = new KsongCommentPaginator(context, newComments, ksong.ksongId, 74, 10,"");
            hotListView.setPaginator(hotPaginator);
            newListView.setPaginator(newPaginator);
            // Both lists start hidden and are shown by the data listeners; request(0) asks each
            // paginator for its first page.
            hotListView.setVisibility(View.GONE);
            newListView.setVisibility(View.GONE);
            hotPaginator.request(0);
            newPaginator.request(0);
            // Set after both requests start; the new list's data or empty listener clears it.
            loadingComments = true;
            // Recomputed at once so the container padding reflects the loading state, with the
            // 60dp bottom.
            fixListViewHeight(hotListView);
            fixListViewHeight(newListView);
            titleLayoutPending = true;
            descriptionLayoutPending = true;
            // Favourite state and download icon are refreshed for this ksong; the favourite button
            // ignores logged-in taps until checkFavStatus gets an answer.
            checkFavStatus();//收藏状态
            updateDownloadIcon();

            // Registers musicChangeListener so changes reported by MusicInfoManager refresh the
            // download icon through uiHandler; onDestroy unregisters it.
            MusicInfoManager.addMusicDataChangeListeners(musicChangeListener);
        }
    }

    /**
     * 自己的K歌显示下载按钮, 已下载时更换图标
     */
    private void updateDownloadIcon() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14450, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Returns quietly when called before the views exist or without a ksong.
        if (ksong == null || context == null || shareButton == null) {
            return;
        }
        UserInfo loginUserInfo = UserInfoManager.getInstance().getUserInfo();
        // The download button appears only for the logged-in member's own K-song: a null user, a
        // missing or non-positive loginAccountId, a null memberId or a different owner all hide
        // it.
        if (loginUserInfo == null || loginUserInfo.loginAccountId == null || loginUserInfo.loginAccountId <= 0 || loginUserInfo.memberId == null || !loginUserInfo.memberId.equals(ksong.memberId)) {
            shareButton.setVisibility(View.GONE);
            return;
        }
        shareButton.setVisibility(View.VISIBLE);//个人歌曲
        // Looks for a DownloadInfo row with this ksongId and resType 86, the values startDownload
        // writes; only the first row is checked, and its saved file must still exist.
        List infos = new DefaultDAO(context).queryToModel(DownloadInfo.class, true, "resID = ? and resType = ?", new String[]{ksong.ksongId + "", "86"}, "");
        if (infos != null && infos.size() > 0 && FileUtil.fileExists(((DownloadInfo) infos.get(0)).savePath)) {
            shareButton.setImageResource(R.drawable.ic_download_sel);//已下载
        }
    }

    /**
     * Gates toggleFavorite: set true when the check answers, or when it fails with error code
     * "1012"; any other failure leaves it false so logged-in taps on the favourite button do
     * nothing until a later check succeeds, such as the one in onActivityResult.
     */
    private boolean favStatusKnown = false;
    /**
     * 检查K歌是否已收藏
     */
    private void checkFavStatus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14451, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CmdJudgeKsongFav cmdJudgeKsongFav = new CmdJudgeKsongFav();
        cmdJudgeKsongFav.request.ksongId = ksong.ksongId;
        NetworkManager.getInstance().connector(context, cmdJudgeKsongFav, new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 14481, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    if (response instanceof CmdJudgeKsongFav) {
                        CmdJudgeKsongFav cmdJudgeKsongFav = (CmdJudgeKsongFav) response;
                        favStatusKnown = true;//收藏状态已知
                        // A result of 1 means favourited; any other value shows the unselected
                        // icon. isFavOnline on the ksong decides whether the next tap adds or
                        // removes.
                        if (cmdJudgeKsongFav.response.result == 1) {    //已收藏
                            favButton.setImageResource(R.drawable.ic_collect_sel);
                            ksong.isFavOnline = true;
                        } else {
                            favButton.setImageResource(R.drawable.ic_collect_nor);
                            ksong.isFavOnline = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object response, String errorCode, String msg) {
                if (PatchProxy.proxy(new Object[]{response, errorCode, msg}, this, changeQuickRedirect, false, 14482, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Error code "1012" still counts as a settled state; every failure falls back to
                // the unselected icon.
                if (TextUtils.equals(errorCode, "1012")) {
                    favStatusKnown = true;
                } else {
                    favStatusKnown = false;
                }
                favButton.setImageResource(R.drawable.ic_collect_nor);
            }
        });
    }

    /**
     * Exposed for the activity and also called by updateComment; the flag only changes the bottom
     * padding chosen in fixListViewHeight.
     */
    public void setIsLoadingData(boolean flag) {
        loadingComments = flag;
    }

    public boolean isLoadingData() {
        return loadingComments;
    }

    /**
     * Runs on MusicInfoManager's notification and hands the work to uiHandler as message 2 instead
     * of touching views directly.
     */
    private MusicInfoManager.MusicDataChangeListener musicChangeListener = new MusicInfoManager.MusicDataChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void musicDataChange() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14468, new Class[0], Void.TYPE).isSupported) {
                uiHandler.sendEmptyMessage(2);
            }
        }
    };
    /**
     * chartLoaded and commentsLoaded are the two halves of the gate in tryShowCommentInput; either
     * chart callback sets the first, either new-list callback the second.
     */
    private boolean chartLoaded = false;
    private boolean commentsLoaded = false;
    /**
     * 加载单曲排行榜
     */
    private void loadChart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14452, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Requests page 1 with maxRows 6 and type "1" for ksong.resId; asking for one more than
        // the five cells shown lets the callback tell whether more singers exist.
        CmdGetKsongSong cmdGetKsongSong = new CmdGetKsongSong();
        cmdGetKsongSong.request.maxRows = 6;
        cmdGetKsongSong.request.pageNum = 1;
        cmdGetKsongSong.request.type = "1";
        cmdGetKsongSong.request.resId = ksong.resId;

        NetworkManager.getInstance().connector(context, cmdGetKsongSong, new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 14483, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // Only a CmdGetKsongSong response is handled; any other leaves both gates and
                    // needsDataLoad untouched.
                    if (response instanceof CmdGetKsongSong) {
                        chartGrid.setVisibility(View.VISIBLE);
                        tipsView.setVisibility(View.GONE);
                        CmdGetKsongSong cmdGetKsongSong = (CmdGetKsongSong) response;
                        List<KsongCreator> dataList = cmdGetKsongSong.response.kSongCreatorList;
                        // With no creators the grid is hidden and the tip invites the user to sing
                        // first; the gate below still opens.
                        if (dataList == null || dataList.size() == 0) {
                            chartGrid.setVisibility(View.GONE);
                            tipsView.setVisibility(View.VISIBLE);
                            tipsView.setText("还没人唱过喔！你来就是第一啦！");
                        } else {
                            try {
                                // Normalises the list to exactly five cells. Six creators: the
                                // loop removes index 5 and hasMoreCharts becomes true. Three
                                // creators: one placeholder object, marked by memberId "null", is
                                // appended twice to reach five.
                                if (dataList.size() > 5) {
                                    for (int i = dataList.size(); i > 5; i--) {
                                        dataList.remove(i - 1);
                                    }
                                    hasMoreCharts = true;
                                } else if (dataList.size() < 5) {
                                    KsongCreator kSongCreator = new KsongCreator();
                                    kSongCreator.memberId = "null";      //占位条目,在适配器中隐藏
                                    for (int i = dataList.size(); i < 5; i++) {
                                        dataList.add(kSongCreator);
                                    }
                                }
                                // After normalising the size is five, so all cells share one row;
                                // fixGridViewHeight relies on that by taking the tallest cell as
                                // the grid height.
                                chartGrid.setNumColumns(dataList.size());
                                // The adapter is created once and keeps the list it was built
                                // with; later calls only set it on the grid again.
                                if (chartAdapter == null) {
                                    chartAdapter = new KSongChartAdapter(chartGrid, dataList);
                                }
                                chartGrid.setAdapter(chartAdapter);
                                fixGridViewHeight(chartGrid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // This success branch is the only place needsDataLoad turns false, so a
                        // failed chart load makes the next onStart bind everything again.
                        needsDataLoad = false;
                        chartLoaded = true;
                        tryShowCommentInput();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object response, String errorCode, String msg) {
                if (PatchProxy.proxy(new Object[]{response, errorCode, msg}, this, changeQuickRedirect, false, 14484, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // On failure the chart shows an error tip, the more-charts link is turned off and
                // the chart half of the gate still opens so the comment input is not held back.
                chartGrid.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText("暂无法加载单曲排行榜...");
                hasMoreCharts = false;
                chartLoaded = true;
                tryShowCommentInput();
            }
        });
    }
    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14453, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unregisters the music listener; any exception from the removal is only printed.
        super.onDestroy();
        try {
            if (musicChangeListener != null) {
                MusicInfoManager.removeMusicDataChangeListeners(musicChangeListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载歌曲
     */
    private void startDownload() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14454, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // An attached activity is needed for the permission helper; a missing ksong, context or
        // ksongUrl shows a toast instead.
        if (getActivity() == null) {
            return;
        }
        if (ksong == null || context == null || TextUtils.isEmpty(ksong.ksongUrl)) {
            if (context != null) {
                AppUtils.showToast(context, "歌曲无法下载");
            }
            return;
        }
        // Denial does nothing. On grant, the same DownloadInfo lookup as updateDownloadIcon
        // chooses between an already-downloaded toast and a confirmation dialog.
        new ITingPermissionUtil(getActivity()).checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGranted() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14469, new Class[0], Void.TYPE).isSupported) {
                    List dls = new DefaultDAO(context).queryToModel(DownloadInfo.class, true, "resID = ?  and resType = ?", new String[]{ksong.ksongId + "", "86"}, "");
                    if (dls != null && dls.size() > 0 && FileUtil.fileExists(((DownloadInfo) dls.get(0)).savePath)) {
                        AppUtils.showToast(context, "歌曲已经下载,请到本地歌曲查看");
                    } else {
                        DialogManager.showAlertDialog(context,
                                "提示", "确定下载" + ksong.kSongName + "?",
                                true, "确定", new DialogManager.IClickListener() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public boolean click(Dialog dialog, View clickView) {
                                        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, clickView}, this, changeQuickRedirect, false, 14470, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                                        if (proxyResult.isSupported) {
                                            return (Boolean) proxyResult.result;
                                        }
                                        // resType 86 matches the lookups above, so a later check
                                        // finds this download; a blank song name or nickname
                                        // becomes 未知.
                                        DownloadInfo info = new DownloadInfo();
                                        info.resID = ksong.ksongId;
                                        info.resType = 86;
                                        info.musicName = TextUtils.isEmpty(ksong.kSongName) ? "未知" : ksong.kSongName;
                                        info.artist = TextUtils.isEmpty(ksong.nickName) ? "未知" : ksong.nickName;
                                        info.downloadUrl = ksong.ksongUrl;
                                        // resJson carries a "flag" entry built from a Flag with
                                        // ksongFlag 1; if the put throws, the object stays empty
                                        // and "{}" is stored.
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            Flag flag = new Flag();
                                            flag.ksongFlag = 1;
                                            jsonObject.put("flag", flag.toJSON(null));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        info.resJson = jsonObject.toString();
                                        DownloadManager.getInstance().download(context, info);
                                        return true;
                                    }
                                }, "取消", null);
                    }
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14455, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Dispatches by view id among the four views registered in bindListeners.
        if (v.getId() == R.id.ll_user) {
            openUserPage();
        } else if (v.getId() == R.id.img_fav) {
            toggleFavorite();
        } else if (v.getId() == R.id.img_share) {
            startDownload();
        } else if (v.getId() == R.id.tv_more) {
            showMoreCharts();
        }
    }

    /**
     *  打开本单曲的排行榜页
     */
    private void showMoreCharts() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14456, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // hasMoreCharts is set true only after a chart response carried more than five creators.
        if (!hasMoreCharts) {
            AppUtils.showToast(context, "没有更多了");
        } else {
            // Playback is paused before the single-track ranking opens for the activity's current
            // accompaniment; any exception, such as a host of another type, is only printed.
            try {
                ((KSongDetailsActivity) context).pauseMusic();
                KSongSingleRankingFragment.show(context, ((KSongDetailsActivity) context).getCurrentAccompaniment());//单曲排行榜
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 是否屏蔽点击操作
     */
    private boolean isInteractionBlocked() {
        // Always returns false, so the checks in openUserPage and toggleFavorite always pass.
        return false;
    }
    /**
     * 打开K歌用户信息页面
     */
    private void openUserPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14457, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Pauses playback, then opens the member's own K-song page when the owner is the logged-in
        // member, else the owner's public page built from the ksong's nickname, sex, memberId and
        // avatar.
        if (!isInteractionBlocked()) {
            ((KSongDetailsActivity) context).pauseMusic();
            UserInfo loginUser = UserInfoManager.getInstance().getUserInfo();
            if (ksong != null && loginUser != null && ksong.memberId.equals(loginUser.memberId)) {
                KSongMineFragment sgmf = new KSongMineFragment();//我的K歌个人页面
                FullActivity.startFullActivity(context, sgmf);
            } else {
                KSongMineFragment.goKsongUserPage(context, ksong.nickName, ksong.sex + "", ksong.memberId, ksong.headImg, true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 14458, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // After any returning activity, including the login screen started by toggleFavorite, the
        // favourite state is checked again, which can also make favStatusKnown true.
        super.onActivityResult(requestCode, resultCode, data);
        checkFavStatus();
    }

    /**
     * Read by showMoreCharts; set only by the chart callbacks.
     */
    private boolean hasMoreCharts;      //更多排行歌手
    private void toggleFavorite() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14459, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A tap goes through only when EventHelper.isRubbish returns false for this event key and
        // 200L. Logged-out users get a toast and the login screen with request code 1, after which
        // onActivityResult rechecks the favourite.
        if (!EventHelper.isRubbish(context,"activity_ksong_collect_or_cancel", 200L) && !isInteractionBlocked()) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0) {
                AppUtils.showToast(context, "您还未登录，请先登录");
                Intent intent = new Intent(context, LoginActivity.class);
                startActivityForResult(intent, 1);
            } else if (ksong != null && favStatusKnown) {
                // The string returned by showProgressDialogDelay is kept in progressRef and passed
                // to closeDialog by whichever callback runs.
                final AtomicReference<String> progressRef = new AtomicReference<>();
                progressRef.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等..."));
                // isFavOnline picks the action: false sends CmdAddKsongFav with type "0" to add,
                // true sends it with type "1" to remove; each success flips the icon and the flag
                // and notifies FavoriteManager listeners.
                if (!ksong.isFavOnline) {
                    CmdAddKsongFav cmdSaveKsongFav = new CmdAddKsongFav();
                    cmdSaveKsongFav.request.type = "0";
                    cmdSaveKsongFav.request.ksongIds = ksong.ksongId + "";
                    NetworkManager.getInstance().connector(context, cmdSaveKsongFav, new QuietHandler(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void networkEnd(Object response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 14471, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                DialogManager.closeDialog(progressRef.get());
                                AppUtils.showToast(context, "收藏成功");
                                favButton.setImageResource(R.drawable.ic_collect_sel);
                                ksong.isFavOnline = true;
                                FavoriteManager.getInstance(context).notifyFavoriteChangeListener();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void networkError(Object response, String errorCode, String msg) {
                            if (PatchProxy.proxy(new Object[]{response, errorCode, msg}, this, changeQuickRedirect, false, 14472, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                // QuietHandler's own error handling runs first, then the dialog
                                // closes and a failure toast shows.
                                super.networkError(response, errorCode, msg);
                                DialogManager.closeDialog(progressRef.get());
                                AppUtils.showToast(context, "收藏失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The analytics event is sent when the request goes out, before any answer.
                    MobclickAgent.onEvent(context, "activity_ksong_collect", ksong.kSongName);
                } else {
                    CmdAddKsongFav cmdSaveKsongFav = new CmdAddKsongFav();
                    cmdSaveKsongFav.request.type = "1";
                    cmdSaveKsongFav.request.ksongIds = ksong.ksongId + "";
                    NetworkManager.getInstance().connector(context, cmdSaveKsongFav, new QuietHandler(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void networkEnd(Object response) {
                            if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 14473, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                DialogManager.closeDialog(progressRef.get());
                                AppUtils.showToast(context, "已取消收藏");
                                favButton.setImageResource(R.drawable.ic_collect_nor);
                                ksong.isFavOnline = false;
                                FavoriteManager.getInstance(context).notifyFavoriteChangeListener();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void networkError(Object response, String errorCode, String msg) {
                            if (PatchProxy.proxy(new Object[]{response, errorCode, msg}, this, changeQuickRedirect, false, 14474, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                super.networkError(response, errorCode, msg);
                                DialogManager.closeDialog(progressRef.get());
                                AppUtils.showToast(context, "取消收藏失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The cancel event joins ksongId and name with an underscore, for example
                    // "123_name".
                    CountlyAgent.onEvent(context, "activity_ksong_collect_cancel", ksong.ksongId + "_" + ksong.kSongName);
                }
            }
        }
    }

    /**
     * Loaded on the first successful like and reused after that.
     */
    private Animation likeAnimation = null;
    /*
     * isReplyComment 当前输入是否为回复评论
     */
    private boolean isReplyComment;
    public boolean getIsReplyComment() {
        return isReplyComment;
    }
    public void setIsReplyComment(boolean isReply) {
        isReplyComment = isReply;
    }
    /**
     * 解决gridview,listview嵌套ScrollView显示不全,留白太多问题
     * 根据各子项高度重新计算listview的高度
     */
    public void fixListViewHeight(ListView listView) {
        if (PatchProxy.proxy(new Object[]{listView}, this, changeQuickRedirect, false, 14460, new Class[]{ListView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sums each row's height measured with unspecified specs and adds dividers: three 100px
        // rows with 2px dividers give 304px when the last page is reached and 306px otherwise.
        // Rows must be ViewGroups. The last-page test reads newPaginator whichever list is passed,
        // and on that page the list's header and footer are removed.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
                ViewGroup listItem = (ViewGroup) listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);  //计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            if (newPaginator.isLastPage()) {
                ((LoadMoreListView) listView).removeHeaderAndFooterView();
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            } else {
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
            }
            //最新评论父容器的内边距
            newCommentContainer.setPadding(0, ViewUtil.dip2px(context, 18), 0, (newCommentAdapter.getCount() == 0 ? ViewUtil.dip2px(context, 60) : (isLoadingData() ? ViewUtil.dip2px(context, 60) : ViewUtil.dip2px(context, 49))));
            // The container padding set just before uses 18dp on top and 60dp at the bottom while
            // the new adapter is empty or comments are loading, else 49dp; the computed height is
            // applied after it.
            listView.setLayoutParams(params);
        }
    }
    /**
     * 修正 GridView 的高度
     * 其实 GridView 的高度修复原理和 ListView 的修复的原理是一样的，只是这里计算代码略有不同，但是原理一样就是了
     * @param gridView 需要修复的 GridView
     */
    public void fixGridViewHeight(GridView gridView) {
        if (PatchProxy.proxy(new Object[]{gridView}, this, changeQuickRedirect, false, 14461, new Class[]{GridView.class}, Void.TYPE).isSupported) {
            return;
        }
        // Takes the tallest cell instead of a sum because loadChart gives the grid as many columns
        // as items: cells of 90, 110 and 100px give 110px. Each cell must be a ViewGroup with a
        // second child, which is measured as well.
        ListAdapter gridAdapter = gridView.getAdapter();
        if (gridAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = gridAdapter.getCount(); i < len; i++) {
                ViewGroup listItem = (ViewGroup) gridAdapter.getView(i, null, gridView);
                listItem.measure(0, 0);
                listItem.getChildAt(1).measure(0, 0);
                int h=listItem.getMeasuredHeight();
                totalHeight = Math.max(totalHeight,h);
            }
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight;
            gridView.setLayoutParams(params);
        }
    }


    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment; message 2 refreshes the download icon and any other what is ignored.
     */
    private Handler uiHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 14467, new Class[]{Message.class}, Void.TYPE).isSupported) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    updateDownloadIcon();
                }
            }
        }
    };

    public void updateComment(CmdGetResComments resComment) {
        if (PatchProxy.proxy(new Object[]{resComment}, this, changeQuickRedirect, false, 14462, new Class[]{CmdGetResComments.class}, Void.TYPE).isSupported) {
            return;
        }
        // Takes the response of a posted comment: its first list item goes to the top of
        // newComments and the adapter is rebuilt from the whole list, so that list must be
        // non-empty. totalRows then replaces the count, with 0 shown as 暂无.
        if (newListView.getVisibility() == View.GONE) {
            newListView.setVisibility(View.VISIBLE);
        }
        setIsLoadingData(false);
        newComments.add(0, resComment.response.list.get(0));
        newCommentAdapter.clear();
        newCommentAdapter.addAll(newComments);
        fixListViewHeight(newListView);
        newCommentCount = resComment.response.totalRows;
        newCommentCountView.setText(resComment.response.totalRows == 0 ? "最新评论(暂无)" : "最新评论(" + resComment.response.totalRows + ")");
        AppUtils.showToast(context, "评论成功");
    }

    /**
     * 计算K歌详情和排行榜区域的高度, 用于定位评论
     * @return KSong详情和排行榜的总高度(px)
     */
    public int getDetailsAndKSongChartHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14463, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Both layouts are measured with unspecified specs, then fixed amounts are added: 19dp
        // when the title took two or more lines, 15dp when the description did, and 16dp every
        // time. A two-line title with a one-line description gives detail + chart + 19dp + 16dp.
        detailLayout.measure(0, 0);
        chartLayout.measure(0, 0);
        int detailLayoutHeight = detailLayout.getMeasuredHeight();
        int chartLayoutHeight = chartLayout.getMeasuredHeight();
        int totalHeight = detailLayoutHeight + chartLayoutHeight;
        totalHeight = totalHeight + (titleLineCount - 1 >= 1 ? 1 : 0) * ViewUtil.dip2px(context, 19.0F)+ (descriptionLineCount - 1 >= 1 ? 1 : 0) * ViewUtil.dip2px(context, 15.0F) + ViewUtil.dip2px(context, 16.0F);
        return totalHeight;
    }
    /**
     * 展示最新评论输入框
     */
    private void tryShowCommentInput() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14464, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Opens the comment input only when both the chart and the new-list callbacks have run
        // since the last bind and the fragment is still attached; the host must be a
        // KSongDetailsActivity.
        if (chartLoaded && commentsLoaded && getActivity() != null) {
            ((KSongDetailsActivity) context).tryToShowCommentEditText();
        }
    }
    /**
     * 监听歌曲简介和标题的布局，记录显示行数
     */
    private ViewTreeObserver.OnGlobalLayoutListener titleLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onGlobalLayout() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14466, new Class[0], Void.TYPE).isSupported) {
                // Records the line count on the first layout pass after registration, then
                // unregisters; removeOnGlobalLayoutListener exists only from Jelly Bean, so older
                // releases use the deprecated removeGlobalOnLayoutListener.
                if (titleLayoutPending) {
                    titleLineCount = titleView.getLineCount();
                    titleLayoutPending = false;
                }
                if (titleView != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener descriptionLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onGlobalLayout() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14475, new Class[0], Void.TYPE).isSupported) {
                // Same one-shot pattern as the title listener, for the description's line count.
                if (descriptionLayoutPending) {
                    descriptionLineCount = descriptionView.getLineCount();
                    descriptionLayoutPending = false;
                }
                if (descriptionView != null) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        descriptionView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        descriptionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        }
    };

    /**
     * 评论列表适配器(最热,最新)
     * 支持点赞、回复、删除和举报评论
     */
    class CommentAdapter extends SearchResultBaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Shared across getView calls and valid only for the row being bound at that moment.
         */
        private ViewHolder holder;
        /**
         * Either "type_hot" or "type_new"; compared by reference with those literals to choose the
         * divider rule, the like target and the reply and scroll branches.
         */
        private String listType;
        public CommentAdapter(Context context,String type) {
            this(context);
            listType = type;
        }
        public CommentAdapter(Context context) {
            super(context);
        }
        /**
         * 单个评论布局封装的类
         */
        class ViewHolder{
            TextView authorView;
            IMSimpleDraweeView authorAvatar;
            TextView likeCountView;
            TextView contentView;
            TextView sourceView;
            View splitView;
            ImageView likeImage;
            LinearLayout parentCommentLayout;
            RelativeLayout commentBackground;
            TextView parentUserView;
            TextView replyContentView;
            TextView contentUserView;
            TextView oldContentView;
        }

        /**
         * Finds every row child once, so recycled rows reuse the lookups through the view tag.
         */
        private ViewHolder createViewHolder(View convertView) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 14485, new Class[]{View.class}, ViewHolder.class);
            if (proxyResult.isSupported) {
                return (ViewHolder) proxyResult.result;
            }
            ViewHolder holder = new ViewHolder();
            holder.authorView = (TextView) convertView.findViewById(R.id.comment_item_auther);
            holder.authorAvatar = (IMSimpleDraweeView) convertView.findViewById(R.id.comment_item_auther_img);
            holder.likeCountView = (TextView) convertView.findViewById(R.id.comment_item_ding);
            holder.contentView = (TextView) convertView.findViewById(R.id.comment_item_cotent);
            holder.sourceView = (TextView) convertView.findViewById(R.id.comment_item_comefrom);
            holder.splitView = convertView.findViewById(R.id.split);
            holder.likeImage = (ImageView) convertView.findViewById(R.id.img_like);
            holder.parentCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_parent_comment);
            holder.commentBackground = (RelativeLayout) convertView.findViewById(R.id.rl_comment_bg);
            holder.parentUserView = (TextView) convertView.findViewById(R.id.tv_parent_user);
            holder.replyContentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.contentUserView = (TextView) convertView.findViewById(R.id.tv_content_user);
            holder.oldContentView = (TextView) convertView.findViewById(R.id.tv_content_old);
            return holder;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 14486, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            final Comment comment = (Comment) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_comments_item, parent, false);
                holder = createViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // A recycled view without a holder tag is replaced by a fresh inflation.
                if (holder == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_comments_item, parent, false);
                    holder = createViewHolder(convertView);
                    convertView.setTag(holder);
                }
            }

            // The avatar and like icon carry the row position as tag; onClick and likeComment read
            // it back to find the comment.
            holder.authorAvatar.setTag(position);
            holder.authorAvatar.setOnClickListener(this); //图片点击转跳用户页
            // A blank or missing user name shows 匿名.
            holder.authorView.setText(comment.user != null && comment.user.trim().length() > 0 ? comment.user.trim() : "匿名");
            ImageLoaderUtils.load(KSongContentFragment.this.getActivity(), holder.authorAvatar, comment.headImage);
            holder.likeCountView.setText(String.valueOf(comment.commentUpCount));

            if (comment.content != null) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(comment.content.trim());
            }

            // Replies hide the plain content view because their text goes into replyContentView
            // inside the parent box below.
            if (comment.parent != null) {
                holder.contentView.setVisibility(View.GONE);
            }

            // Source line: relative time, two spaces, then the province or nothing when it is
            // null.
            holder.sourceView.setText(DateUtils.getOnTime(comment.createdDate) + "  " + (comment.province != null ? comment.province : ""));
            holder.likeImage.setTag(position);
            holder.likeImage.setOnClickListener(this);
            // Tapping a row asks for login first; logged-in users get the reply and
            // delete-or-report menu for this comment and position.
            convertView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14492, new Class[]{View.class}, Void.TYPE).isSupported) {
                        if (!AppUtils.isUserLogin()) {
                            AppUtils.showToast(context, "您还未登录，请先登录");
                            Intent intent = new Intent(context, LoginActivity.class);
                            KSongContentFragment.this.startActivity(intent);
                        } else {
                            showCommentMenu(comment, position);
                        }
                    }
                }
            });

            // canUp 1 shows the unliked icon with gray count text; 0 shows the liked icon and
            // count in the theme's primary color; other values leave the recycled row's previous
            // look.
            if (comment.canUp == 1) {
                holder.likeImage.setImageResource(R.drawable.live_like_no);
                holder.likeImage.clearColorFilter();
                holder.likeCountView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            } else if (comment.canUp == 0) {
                holder.likeImage.setImageResource(R.drawable.live_like_yes);
                holder.likeImage.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.likeCountView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
            if (nightMode) {
                holder.splitView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_d0));
            }
            // Hot rows hide the divider under the last row: with hotCommentCount 3, position 2
            // hides it. New rows always show it.
            if (listType == "type_hot") {
                if (position == hotCommentCount - 1) {
                    holder.splitView.setVisibility(View.GONE);
                } else {
                    holder.splitView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.splitView.setVisibility(View.VISIBLE);
            }

            // Reply box: both @-name views show the parent author, tinted with the theme color and
            // tagged with the position for onClick; the quoted line reads "@name: parent text",
            // left-aligned.
            if (comment.parent == null) {
                holder.parentCommentLayout.setVisibility(View.GONE);
            } else {
                holder.parentCommentLayout.setVisibility(View.VISIBLE);
                String parentUser;
                if (comment.parent.user != null && comment.parent.user.trim().length() > 0) {
                    parentUser = "@" + comment.parent.user.trim();
                } else {
                    parentUser = "@匿名";
                }
                holder.parentUserView.setTag(position);
                holder.contentUserView.setTag(position);
                holder.parentUserView.setText(parentUser);
                holder.contentUserView.setText(parentUser);
                holder.parentUserView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.contentUserView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.parentUserView.setOnClickListener(this);
                holder.contentUserView.setOnClickListener(this);
                holder.replyContentView.setText(comment.content.trim());
                holder.oldContentView.setGravity(Gravity.LEFT);
                holder.oldContentView.setText(parentUser + ": " + comment.parent.content.trim());

                // A parent with isDelete "1" shows a centred 该评论已删除 in place of the quote, hides
                // the inline @-name and uses the deleted-comment background; otherwise the reply
                // background is used, each in a night or day variant.
                if (!TextUtils.isEmpty(comment.parent.isDelete) && TextUtils.equals(comment.parent.isDelete, "1")) {
                    holder.contentUserView.setVisibility(View.GONE);
                    holder.oldContentView.setGravity(Gravity.CENTER);
                    holder.oldContentView.setText("该评论已删除");
                    if (nightMode) {
                        holder.commentBackground.setBackgroundResource(R.drawable.deleted_comment_bg_night);
                    } else {
                        holder.commentBackground.setBackgroundResource(R.drawable.deleted_comment_bg);
                    }
                } else {
                    holder.contentUserView.setVisibility(View.VISIBLE);
                    if (nightMode) {
                        holder.commentBackground.setBackgroundResource(R.drawable.reply_comment_bg_night);
                    } else {
                        holder.commentBackground.setBackgroundResource(R.drawable.reply_comment_bg);
                    }
                }
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14487, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Tags hold the row position set in getView; the avatar opens the comment author's
            // home page and the @-name views open the parent author's.
            int pos = -1;
            Comment comment = null;
            int id = v.getId();
            if (id == R.id.img_like) {
                likeComment(v);
            } else if (id == R.id.comment_item_auther_img) {
                pos = (Integer) v.getTag();
                comment = (Comment) getItem(pos);
                if (comment != null) {
                    CommonData.RunToUserHome(context, comment.memberId);
                }
            } else if (id == R.id.tv_parent_user || id == R.id.tv_content_user) {
                pos = (Integer) v.getTag();
                comment = (Comment) getItem(pos);
                if (comment != null && comment.parent != null) {
                    CommonData.RunToUserHome(context, comment.parent.memberId);
                }
            }
        }

        private void likeComment(final View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14488, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Requires login; a comment already liked today, with canUp 0, is refused before any
            // request.
            if (!AppUtils.isUserLogin()) {
                AppUtils.showToast(context, "您还未登录，请先登录");
                Intent intent = new Intent(context, LoginActivity.class);
                KSongContentFragment.this.startActivity(intent);
            } else {
                // The row position in the tag indexes the adapter that matches listType.
                int pos = (Integer) v.getTag();
                final Comment comment = listType == "type_hot" ? (Comment) hotCommentAdapter.getItem(pos) : ((listType == "type_new") ? (Comment) newCommentAdapter.getItem(pos) : null);

                if (comment.canUp == 0) {
                    AppUtils.showToast(context, "今日该评论您已顶过,请勿重复!");
                } else {
                    // The request names the comment and its resource id and type, all taken from
                    // the comment itself.
                    CmdUpResComment request = new CmdUpResComment();
                    request.request.commentId = comment.id;
                    request.request.resId = comment.resid;
                    request.request.resType = comment.restype;
                    if (null == context) {
                        AppUtils.showToast(getContext(), "未成功");
                    } else {
                        NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void networkEnd(Object response) {
                                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 14493, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                if (response instanceof CmdUpResComment) {
                                    CmdUpResComment updateResponse = (CmdUpResComment) response;
                                    if (updateResponse.response != null) {
                                        // On success the server's count is taken, canUp becomes 0,
                                        // the list redraws and the tapped icon plays the scale
                                        // animation.
                                        comment.commentUpCount = updateResponse.response.commentUpCount;
                                        comment.canUp = 0;
                                        CommentAdapter.this.notifyDataSetChanged();

                                        if (likeAnimation == null) {
                                            likeAnimation = AnimationUtils.loadAnimation(context, R.anim.like_scale);
                                        }
                                        v.setAnimation(likeAnimation);
                                        likeAnimation.start();

                                        //同步另一个列表中相同评论的点赞状态
                                        if (listType == "type_hot") {
                                            // The same comment can sit in both lists; the first
                                            // equal entry in the other list is marked liked and
                                            // its count raised by one locally, for example 7
                                            // becomes 8, and the loop stops there.
                                            for (int i = 0; i < newComments.size(); i++) {
                                                Comment newComment = (Comment) newComments.get(i);
                                                if (newComment.equals(comment)) {
                                                    newComment.canUp = 0;
                                                    newComment.commentUpCount = newComment.commentUpCount + 1;
                                                    newCommentAdapter.notifyDataSetChanged();
                                                    return;
                                                }
                                            }
                                        } else if (listType == "type_new") {
                                            for (int i = 0; i < hotComments.size(); i++) {
                                                Comment hotComment = (Comment) hotComments.get(i);
                                                if (hotComment.equals(comment)) {
                                                    hotComment.canUp = 0;
                                                    hotComment.commentUpCount = hotComment.commentUpCount + 1;
                                                    hotCommentAdapter.notifyDataSetChanged();
                                                    return;
                                                }
                                            }
                                        }
                                    } else {
                                        // A response without a body shows 未成功 and changes nothing.
                                        AppUtils.showToast(CommentAdapter.this.getContext(), "未成功");
                                    }
                                }
                            }

                            @Override
                            public void networkError(Object response, String errorCode, String msg) {
                                if (PatchProxy.proxy(new Object[]{response, errorCode, msg}, this, changeQuickRedirect, false, 14494, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                    return;
                                }
                                // The server's message is shown for every error; error code "52"
                                // also marks the comment liked so the icon stops offering a like.
                                AppUtils.showToast(context, msg);
                                if ("52".equals(errorCode)) {
                                    comment.canUp = 0;
                                    CommentAdapter.this.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        }

        /**
         * Row taps are handled by each row's own click listener set in getView.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
        /**
         * 显示评论操作菜单Dialog
         */
        private void showCommentMenu(final Comment comment, final int position) {
            if (PatchProxy.proxy(new Object[]{comment, new Integer(position)}, this, changeQuickRedirect, false, 14489, new Class[]{Comment.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // The menu opens only when hosted by a KSongDetailsActivity.
            if (context instanceof KSongDetailsActivity) {
                currentUserInfo = UserInfoManager.getInstance().getUserInfo();
                if (currentUserInfo != null && currentUserInfo.loginAccountId != null && currentUserInfo.loginAccountId > 0 && comment.memberId != null && comment.memberId.equals(currentUserInfo.memberId)) {
                    isOwnComment = true;
                } else {
                    isOwnComment = false;
                }
                // Item 0 is always 回复; item 1 is 删除 for one's own comment and 举报 otherwise, and
                // onItemClick switches on that index.
                final ListDialog.ListItem items[] = new ListDialog.ListItem[]{
                        new ListDialog.ListItem(0, null, "回复", false),
                        isOwnComment ? new ListDialog.ListItem(0, null, "删除", false) : new ListDialog.ListItem(0, null, "举报", false)
                };
                new ListDialog(context, items, new ListDialog.OnItemClick() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onItemClick(int which) {
                        if (!PatchProxy.proxy(new Object[]{new Integer(which)}, this, changeQuickRedirect, false, 14495, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                            switch (which) {
                                case 0:
                                    ((KSongDetailsActivity) context).isSoftKeyboardOpen();
                                    // Reply goes through this list's adapter, so position indexes
                                    // the same data the row came from.
                                    replyToComment(position, listType);
                                    break;
                                case 1:
                                    if (isOwnComment) {
                                        final AtomicReference<String> progressRef = new AtomicReference<>();
                                        // Deletion shows a progress dialog via
                                        // showProgressDialogDelay with 500, then sends the
                                        // ksongId, resType 74 as the paginators use, and the
                                        // comment id.
                                        progressRef.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等...", 500));
                                        CmdDeleteUserComments cmdDeleteUserComments = new CmdDeleteUserComments();
                                        cmdDeleteUserComments.request.resId = ksong.ksongId;
                                        cmdDeleteUserComments.request.resType = 74;
                                        cmdDeleteUserComments.request.commentId = comment.id;
                                        NetworkManager.getInstance().connector(context, cmdDeleteUserComments, new QuietHandler(context) {
                                            public static ChangeQuickRedirect changeQuickRedirect;

                                            @Override
                                            public void networkEnd(Object response) {
                                                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 14496, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                                    return;
                                                }
                                                try {
                                                    DialogManager.closeDialog(progressRef.get());
                                                    if (response instanceof CmdDeleteUserComments) {

                                                        // A deleted comment found in the hot list lowers
                                                        // hotCommentCount; while it stays above zero the
                                                        // header shows the count and the hot list is
                                                        // rebuilt, and at zero the whole hot section is
                                                        // hidden instead.
                                                        if (hotComments.contains(comment)) { //最热
                                                            hotCommentCount--;
                                                            if (hotCommentCount > 0) {
                                                                hotCommentCountView.setText("最热评论(" + hotCommentCount + ")");
                                                                hotComments.remove(comment);
                                                                hotCommentAdapter.clear();
                                                                hotCommentAdapter.addAll(hotComments);
                                                                fixListViewHeight(hotListView);
                                                            } else {
                                                                hotContainer.setVisibility(View.GONE);
                                                            }
                                                        }
                                                        // The comment is removed from newComments if present
                                                        // and the adapter rebuilt; newCommentCount then
                                                        // drops by one, and going from 1 to 0 shows 暂无 and
                                                        // hides the list.
                                                        newComments.remove(comment);//最新评论
                                                        newCommentAdapter.clear();
                                                        newCommentAdapter.addAll(newComments);
                                                        fixListViewHeight(newListView);
                                                        newCommentCount--;
                                                        if (newCommentCount > 0) {
                                                            newCommentCountView.setText("最新评论(" + newCommentCount + ")");
                                                        } else {
                                                            newCommentCountView.setText("最新评论(暂无)");
                                                            if (newListView.getVisibility() == View.VISIBLE) {
                                                                newListView.setVisibility(View.GONE);
                                                            }
                                                        }
                                                        AppUtils.showToast(context, "已删除");
                                                    }
                                                } catch (Exception e) {
                                                    IMLog.printStackTrace(e);
                                                }
                                            }

                                            @Override
                                            public void networkError(Object response, String errorCode, String msg) {
                                                if (PatchProxy.proxy(new Object[]{response, errorCode, msg}, this, changeQuickRedirect, false, 14497, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                                    return;
                                                }
                                                // Failure closes the dialog and shows the server's
                                                // message.
                                                DialogManager.closeDialog(progressRef.get());
                                                AppUtils.showToast(context, msg);
                                            }
                                        });
                                    } else {
                                        // Other members' comments open the report dialog for this
                                        // comment id.
                                        DialogManager.showReportDialog(context, comment.id, 127, null);
                                    }
                                    break;
                                default: break;
                            }
                        }
                    }
                }).setTitle("设置主题背景").hiddenTitle(true).show();
            }
        }
        private void replyToComment(final int pos, String type) { 
            if (PatchProxy.proxy(new Object[]{new Integer(pos), type}, this, changeQuickRedirect, false, 14490, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Positions outside the adapter's range return silently; a valid one becomes
            // selectedComment, which the activity reads through getCurrentComment.
            if (type == "type_hot") {
                if (!(pos >= 0 && pos < hotCommentAdapter.getCount())) {
                    return;                                 
                }
                selectedComment = (Comment) hotCommentAdapter.getItem(pos);
            } else if (type == "type_new") {
                if (!(pos >= 0 && pos < newCommentAdapter.getCount())) {
                    return;
                }
                selectedComment = (Comment) newCommentAdapter.getItem(pos);
            }

            // canReply 0 refuses the reply with a toast and leaves the input alone.
            if (selectedComment.canReply == 0) {
                AppUtils.showToast(context, "该评论不能回复");
            } else {
                ((KSongDetailsActivity) context).showCommentEditText();
                ((KSongDetailsActivity) context).getEditText().setText(null);
                ((KSongDetailsActivity) context).getEditText().setHint("回复" + selectedComment.user + ":");
                // Marks the next submission as a reply; the hint shown above reads 回复 plus the
                // author's name and a colon.
                isReplyComment = true;
                // The activity's InputMethodManager is created here on first use so the delayed
                // task below can show the keyboard.
                if (((KSongDetailsActivity) context).getInputMethodManager() == null) {
                    ((KSongDetailsActivity) context).setInputMethodManager((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
                }

                //Show Keyboard
                new Handler().postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        // Runs 200 ms later; it stops when context is null and shows the keyboard
                        // only when both the edit text and InputMethodManager are present.
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14498, new Class[0], Void.TYPE).isSupported && context != null) {
                            KSongDetailsActivity activity = (KSongDetailsActivity) context;
                            if (activity.getEditText() != null && activity.getInputMethodManager() != null) {
                                activity.getEditText().requestFocus();
                                activity.getInputMethodManager().showSoftInput(activity.getEditText(), 0);
                            }
                        }
                    }
                }, 200);
                //选中评论的位置移动到顶部
                scrollToComment(pos, type);
            }
        }

        private void scrollToComment(int pos, String type) {
            if (PatchProxy.proxy(new Object[]{new Integer(pos), type}, this, changeQuickRedirect, false, 14491, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // The target offset is the sum of heights above the chosen comment: the detail and
            // chart area, 26dp, the list header and the rows before pos, plus the whole hot
            // section with its header and 31dp when a new comment is picked while hot comments are
            // visible.
            int moveToHeight = 0;
            if (type == "type_new") {
                ListAdapter listAdapter = newListView.getAdapter();
                if (listAdapter == null) {
                    return;
                }
                int hotCommentHeight = 0;
                // A hidden hot section adds nothing and its rows are not measured; a visible one
                // without an adapter ends the scroll.
                if (hotContainer.getVisibility() == View.VISIBLE) {
                    ListAdapter hotListAdapter = hotListView.getAdapter();
                    if (hotListAdapter == null) {
                        return;
                    }
                    // Rows are measured at most the screen width wide with unspecified height, so
                    // wrapped text counts toward each row.
                    int targetWidth = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels - ViewUtil.dip2px(context, 0), View.MeasureSpec.AT_MOST);
                    for (int i = 0; i < hotListAdapter.getCount(); i++) {
                        ViewGroup listItem = (ViewGroup) hotListAdapter.getView(i, null, hotListView);
                        listItem.measure(targetWidth, 0);
                        hotCommentHeight = hotCommentHeight + listItem.getMeasuredHeight();
                    }
                }

                hotCommentCountView.measure(0, 0);
                newCommentCountView.measure(0, 0);
                int newCommentHeight = 0;
                int targetWidth = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels - ViewUtil.dip2px(context, 0), View.MeasureSpec.AT_MOST);
                // Only rows before pos are summed; pos 2 adds rows 0 and 1.
                for (int i = 0; i < pos; i++) {
                    ViewGroup listItem = (ViewGroup) listAdapter.getView(i, null, newListView);
                    listItem.measure(targetWidth, 0);
                    newCommentHeight = newCommentHeight + listItem.getMeasuredHeight();
                }
                int otherHeight = ViewUtil.dip2px(context, 26);
                if (hotContainer.getVisibility() == View.VISIBLE) {
                    otherHeight = otherHeight + hotCommentCountView.getMeasuredHeight() + hotCommentHeight + ViewUtil.dip2px(context, 31);
                }
                // With the hot section hidden and pos 0 the offset is 26dp + new header height +
                // detail-and-chart height.
                moveToHeight = otherHeight + (newCommentCountView.getMeasuredHeight() +
                        newCommentHeight + getDetailsAndKSongChartHeight());
            } else if (type == "type_hot") {
                // Hot comments sit directly below the detail area, so only 26dp, the hot header
                // and the rows before pos are added to it.
                ListAdapter hotListAdapter = hotListView.getAdapter();
                if (hotListAdapter == null) {
                    return;
                }
                hotCommentCountView.measure(0, 0);
                int hotCommentHeight = 0;
                int targetWidth = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels - ViewUtil.dip2px(context, 0), View.MeasureSpec.AT_MOST);
                for (int i = 0; i < pos; i++) {
                    ViewGroup listItem = (ViewGroup) hotListAdapter.getView(i, null, hotListView);
                    listItem.measure(targetWidth, 0);
                    hotCommentHeight = hotCommentHeight + listItem.getMeasuredHeight();
                }
                int otherHeight = ViewUtil.dip2px(context, 26);
                moveToHeight = otherHeight + (hotCommentCountView.getMeasuredHeight() + hotCommentHeight + getDetailsAndKSongChartHeight());
            }
            ((KSongDetailsActivity) context).getScrollView().scrollTo(0, moveToHeight);
        }
    }

    /**
     * K歌排行榜GridView适配器
     */
    class KSongChartAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Holds the list loadChart normalised to five entries, placeholders included; the
         * constructor replaces the initial empty list.
         */
        List<KsongCreator> creators = new ArrayList<>();
        private GridView gridView;

        /**
         * The grid is kept so ChartViewHolder can reach the neighbouring cell.
         */
        public KSongChartAdapter(GridView gridView, List<KsongCreator> dataList) {
            this.gridView = gridView;
            creators = dataList;
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14499, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
            return creators.size();
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 14500, new Class[]{Integer.TYPE}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            return creators.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used; every position reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 14501, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            ChartViewHolder holder;
            // New cells are inflated without a parent and get a holder whose update registers a
            // one-shot layout listener; recycled cells reuse the tag and do not register it again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.chart_item, null);
                holder = new ChartViewHolder();
                bindViewHolder(convertView, holder);
                convertView.setTag(holder);
                holder.update();        //监听布局以对齐条目高度
            } else {
                holder = (ChartViewHolder) convertView.getTag();
            }

            final KsongCreator creator = creators.get(position);
            // Placeholders, whose memberId is the literal "null" compared by reference, are made
            // INVISIBLE so they still take a column and each real cell keeps a fifth of the row.
            if (creator.memberId == "null") { //占位条目
                holder.ll_chart.setVisibility(View.INVISIBLE);
            } else {
                holder.ll_chart.setVisibility(View.VISIBLE);
                holder.ll_chart.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14503, new Class[]{View.class}, Void.TYPE).isSupported && !EventHelper.isRubbish(context,"activity_ksong_collect", 200L)) {
                            // Taps pass EventHelper.isRubbish first. Tapping the cell of the ksong
                            // already shown only toasts; otherwise the fragment switches to the
                            // creator's ksong, redraws the grid so the highlight moves, binds
                            // details and comments again and tells the activity through
                            // changeKSongData.
                            if (creator != null && creator.ksong != null && creator.ksong.equals(ksong)) {
                                AppUtils.showToast(context, "正在播放该K歌，请选择其他K歌");
                            } else {
                                ksong = creator.ksong;
                                if (chartAdapter != null) {
                                    chartAdapter.notifyDataSetChanged();
                                }
                                bindKSongData();
                                if (context instanceof KSongDetailsActivity) {
                                    ((KSongDetailsActivity) context).changeKSongData(creator.ksong);
                                }
                            }
                        }
                    }
                });
            }
            ImageLoaderUtils.load(KSongContentFragment.this, holder.sdv_header, creator.headImg);
            holder.img_tag.setVisibility(View.VISIBLE);
            if (position == 0) {
                holder.img_tag.setImageResource(R.drawable.ic_no1);
            } else if (position == 1) {
                holder.img_tag.setImageResource(R.drawable.ic_no2);
            } else if (position == 2) {
                holder.img_tag.setImageResource(R.drawable.ic_no3);
            } else {
                // Only the top three positions get a rank badge. The else branch hides the badge,
                // and it is shown again before this check for every bound view.
                holder.img_tag.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(creator.nickName)) {
                holder.tv_nick_name.setText(creator.nickName.trim());
            } else {
                holder.tv_nick_name.setText("匿名");
            }

            // The nickname of the ksong currently shown is drawn in the theme's primary color, the
            // others in v6_deep_color.
            if(creator != null && creator.ksong != null && creator.ksong.equals(ksong)) {
                holder.tv_nick_name.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            } else {
                holder.tv_nick_name.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            }
            // Tags read by ChartViewHolder's layout listener: the avatar's tag holds the whole
            // cell and the nickname's tag the position.
            holder.sdv_header.setTag(convertView);
            holder.tv_nick_name.setTag(position);
            return convertView;
        }

        void bindViewHolder(View convertView, ChartViewHolder holder) {
            if (PatchProxy.proxy(new Object[]{convertView, holder}, this, changeQuickRedirect, false, 14502, new Class[]{View.class, ChartViewHolder.class}, Void.TYPE).isSupported) {
                return;
            }
            holder.ll_chart = (LinearLayout) convertView.findViewById(R.id.ll_chart);
            holder.sdv_header = (IMSimpleDraweeView) convertView.findViewById(R.id.sdv_header);
            holder.img_tag = (ImageView) convertView.findViewById(R.id.img_tag);
            holder.tv_nick_name = (TextView) convertView.findViewById(R.id.tv_nick_name);
        }
        //相邻条目高度取较大者
        class ChartViewHolder {
            public static ChangeQuickRedirect changeQuickRedirect;
            public LinearLayout ll_chart;
            public IMSimpleDraweeView sdv_header;

            public ImageView img_tag;

            public TextView tv_nick_name;

            public ChartViewHolder() {
            }

            /**
             * On the first layout pass each odd-position cell compares its height with the cell to
             * its left and stretches the shorter of the pair: position 1 at 120px beside position
             * 0 at 100px sets position 0 to 120px. Position 0 and even positions do nothing, and
             * the listener then removes itself.
             */
            public void update() {
                if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14504, new Class[0], Void.TYPE).isSupported) {
                    tv_nick_name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onGlobalLayout() {
                            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14505, new Class[0], Void.TYPE).isSupported) {
                                int p = (Integer) tv_nick_name.getTag();
                                if (p > 0 && p % 2 == 1) {
                                    View cell = (View) sdv_header.getTag();
                                    int cellHeight = cell.getHeight();
                                    // getChildAt takes a child index, which matches the position
                                    // here because all five cells sit in one row starting at child
                                    // 0.
                                    View leftCell = gridView.getChildAt(p - 1);
                                    int leftHeight = leftCell.getHeight();
                                    if (cellHeight > leftHeight) {
                                        leftCell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellHeight));
                                    } else if (cellHeight < leftHeight) {
                                        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, leftHeight));
                                    }
                                }
                                if (tv_nick_name != null) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        tv_nick_name.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    } else {
                                        tv_nick_name.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    } 
}
