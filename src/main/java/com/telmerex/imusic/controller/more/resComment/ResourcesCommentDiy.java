/*
 * Shows and edits the comment thread of one resource: a header with the resource's name, singer
 * and picture, then a hot list and a paged list of the newest comments, both inside one outer
 * scroll view, and an input bar for new comments and replies. Entry goes through show, which
 * refuses offline use and any resType other than TYPE_DIY. onCreate then wires the views, reads
 * the Intent extras and fires the resource-info request and the first page of both lists. A
 * loading overlay and progress dialog stay up until isNewLoaded, isHotLoaded and isResInfoLoaded
 * are all true. The inner CommentAdapter draws rows and drives liking, replying, deleting and
 * reporting. It writes shared activity state (replyCommentId, isReplying, totalCommentCount, the
 * two comment lists) that the send paths later read.
 */
package com.telmerex.imusic.controller.more.resComment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.diy.tools.DiyCommentUpEvent;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.dialog.ListDialog;
import com.telmerex.imusic.live.ui.ScrollViewX;
import com.telmerex.imusic.notification.ResNotificationCenter;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.ITingStyleUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.LoadMoreListView;
import com.telmerex.imusic.view.Paginator;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.UpdateEvent;
import com.telmerex.iting.musiclib.cmd.cmd_get_res_singer_name;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdDeleteUserComments;
import com.telmerex.net.imusic.CmdGetResComments;
import com.telmerex.net.imusic.CmdReplyResComment;
import com.telmerex.net.imusic.CmdSendResComment;
import com.telmerex.net.imusic.CmdUpResComment;
import com.telmerex.net.imusic.element.Comment;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity owns all screen state in instance fields, and the inner CommentAdapter reads and
 * writes those same fields. So a value set by a row menu, such as replyCommentId or isReplying, is
 * exactly what the next press of the send button acts on. Views found in initViews are used by
 * every later step.
 */
public class ResourcesCommentDiy extends ProgressBaseActivity {
    /**
     * Static hook read by every PatchProxy.isSupport guard in this class. When a guard reports
     * support, the method forwards its arguments to PatchProxy.accessDispatch or
     * accessDispatchVoid, returns that outcome and skips its own body. Otherwise the body below
     * the guard runs as written.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The only resource type that either show overload accepts. It is also the default resType
     * read back in readIntentData when the Intent lacks that extra.
     */
    final public static int TYPE_DIY = 91;
    /**
     * Set to this at the start of onCreate, so every later toast, dialog and request uses the
     * activity as its Context; the send and like paths still test it for null before building a
     * request.
     */
    private Context activity;

    /**
     * Made visible in initCommentLists once the first requests are sent, and hidden only by
     * hideLoadingIfReady when all three load flags are true.
     */
    private View loadingOverlay;
    /**
     * Input bar and its inner container; their backgrounds switch between flat colors and selector
     * drawables depending on the skin and on touches on emptyCommentLayout.
     */
    private LinearLayout commentBottomBar;
    private LinearLayout commentInputContainer;
    private LinearLayout hotContainer;

    private IMSimpleDraweeView headerImage;
    private TextView musicNameText;
    private TextView singerNameText;

    /**
     * Both lists sit inside scrollView, so adjustListViewHeight sets each one's height to the sum
     * of its measured rows after every data change.
     */
    private LoadMoreListView newListView;
    private LoadMoreListView hotListView;
    private ImageButton sendButton;
    private EditText commentEditText;

    private LinearLayout resTitleItem;
    private RelativeLayout emptyCommentLayout;
    private ScrollViewX scrollView;
    private TextView titleText;
    private TextView newCountText;
    private TextView hotCountText;
    private ImageView backIcon;
    private CommentAdapter newAdapter;
    private CommentAdapter hotAdapter;
    /**
     * Built in initCommentLists over newComments and hotComments with the arguments 10 and 5. The
     * new list's paginator is also what loadMoreComments advances and what adjustListViewHeight
     * asks about the last page.
     */
    private ResourcesCommentPaginator newPaginator;
    private ResourcesCommentPaginator hotPaginator;

    /**
     * Filled from the Intent in readIntentData. resName, singerName and picUrl may be replaced by
     * the cmd_get_res_singer_name reply when no picUrl was passed in.
     */
    private long resId;
    private int resType;
    private String resName;
    private String picUrl;
    private String singerName;
    /**
     * Starts true and flips to false once, the first time loadMoreComments finds the last page;
     * after that no further page is requested while this activity lives.
     */
    private boolean hasMorePages = true;
    /**
     * Backing lists handed to the paginators and also edited directly by the send, reply and
     * delete paths, which then clear and refill the matching adapter from the whole list.
     */
    private List<Object> newComments;
    private List<Object> hotComments;
    /**
     * Loaded on the first successful like and reused for every later one.
     */
    private Animation likeAnimation = null;
    /**
     * Total shown in the title and the newest-list header. It is set from the resource-info reply
     * and from each newest page's totalRows, raised by one after each send or reply refresh, and
     * lowered by one per delete.
     */
    private int totalCommentCount;
    /**
     * When true, sendOrReply routes the next send through replyComment with replyCommentId. It is
     * set by replyToComment and cleared by hideKeyboard or by a dispatched reply.
     */
    private boolean isReplying;
    private long replyCommentId;
    /**
     * Recomputed each time a row menu opens; it decides whether the second menu option deletes or
     * reports.
     */
    private boolean isOwnComment;
    private UserInfo currentUser;
    /**
     * Screen Y of the input box, recorded by isKeyboardShown while it judges the keyboard hidden;
     * 0 until the first call.
     */
    private int inputLineY;
    private InputMethodManager inputMethodManager;
    /**
     * Row count of the last non-empty hot page. It hides the divider under the last hot row and is
     * lowered when an own hot comment is deleted.
     */
    private int hotCommentCount;
    /**
     * One flag per startup request; hideLoadingIfReady waits for all three.
     */
    private boolean isNewLoaded;
    private boolean isHotLoaded;
    private boolean isResInfoLoaded;
    /**
     * Holds the key returned by DialogManager.showProgressDialog for the startup dialog, so
     * hideLoadingIfReady can close that same dialog later.
     */
    private AtomicReference<String> progressDialogKey;


    /**
     * 是否为夜间皮肤
     */
    private boolean isNightSkin;


    /**
     * Opens the screen without a picture URL, so readIntentData will fetch the picture, names and
     * comment count through loadResInfo. Nothing starts when the device reports no connectivity
     * (toast asking to check the network) or when resType is not TYPE_DIY (toast saying the
     * resource cannot be commented). For example, 91 passes and any other type stops here.
     */
    public static void show(Context context,long resId, int resType, String resName, String singer) {
        if(PatchProxy.isSupport(new Object[]{context,resId,resType,resName,singer},null,changeQuickRedirect,true,11219,new Class[]{Context.class,Long.TYPE,Integer.TYPE,String.class,String.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{context,resId,resType,resName,singer},null,changeQuickRedirect,true,11219,new Class[]{Context.class,Long.TYPE,Integer.TYPE,String.class,String.class},Void.TYPE);
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        if (resType != TYPE_DIY) {
            AppUtils.showToast(context, "此资源不支持评论");
            return;
        }

        Intent intent = new Intent(context, ResourcesCommentDiy.class);
        intent.putExtra("resId", resId);
        intent.putExtra("resType", resType);
        intent.putExtra("resName", resName);
        intent.putExtra("singer", singer);
        context.startActivity(intent);
    }

    /**
     * Same two checks as the other overload, but also passes picUrl. A non-empty picUrl lets
     * readIntentData mark resource info as loaded at once and skip the cmd_get_res_singer_name
     * request.
     */
    public static void show(Context context,long resId, int resType, String picUrl, String resName
            , String singer) {
        if(PatchProxy.isSupport(new Object[]{context,resId,resType,picUrl,resName,singer},null,changeQuickRedirect,true,11220,new Class[]{Context.class,Long.TYPE,Integer.TYPE,String.class,String.class,String.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{context,resId,resType,picUrl,resName,singer},null,changeQuickRedirect,true,11220,new Class[]{Context.class,Long.TYPE,Integer.TYPE,String.class,String.class,String.class},Void.TYPE);
            return;
        }
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        if (resType != TYPE_DIY) {
            AppUtils.showToast(context, "此资源不支持评论");
            return;
        }

        Intent intent = new Intent(context, ResourcesCommentDiy.class);
        intent.putExtra("resId", resId);
        intent.putExtra("resType", resType);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("resName", resName);
        intent.putExtra("singer", singer);
        context.startActivity(intent);
    }

    /**
     * The call order matters. initViews must look up the views before bindListeners attaches to
     * them. readIntentData must fill resId and resType before initCommentLists builds the
     * paginators and sends the first page requests with those values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this,changeQuickRedirect,false,11221,new Class[]{Bundle.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this,changeQuickRedirect,false,11221,new Class[]{Bundle.class},Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.res_comments_diy);




        // Cached once here for CommentAdapter's reply and deleted-comment backgrounds; the other
        // skin checks in this class ask SkinManager again on each use.
        if(SkinManager.getInstance().isNightNodeSkin()){

            isNightSkin = true;
        }

        initViews();
        bindListeners();
        readIntentData();
        initCommentLists();
    }

    /**
     * Looks up every view the rest of the class uses and applies the skin-dependent colors; it
     * sends no requests.
     */
    private void initViews() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11222,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11222,new Class[0],Void.TYPE);
            return;
        }
        LinearLayout mContentLL = (LinearLayout) findViewById(R.id.content_ll);
        mContentLL.setFitsSystemWindows(true);
        ITingStyleUtil.setTitleBarStyle(activity, findViewById(R.id.diy_title_bar));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // 内容上移状态栏的高度
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLL.getLayoutParams();
            // Example: a status bar height of 72 px gives topMargin -72, pulling the content
            // layout up by exactly that amount on KITKAT and later.
            params.topMargin= - AppUtils.getStatusBarHeight(activity);
            mContentLL.setLayoutParams(params);
        }
        // The size and ksong views of the shared layout are not used on this screen, so they are
        // removed from layout with GONE.
        findViewById(R.id.tv_music_size).setVisibility(View.GONE);
        findViewById(R.id.ksong).setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.tittle_tv);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        headerImage = (IMSimpleDraweeView) findViewById(R.id.img_header);
        musicNameText = (TextView) findViewById(R.id.tv_music_name);
        singerNameText = (TextView) findViewById(R.id.tv_singer_name);
        loadingOverlay = findViewById(R.id.over_bg);
        emptyCommentLayout = (RelativeLayout) findViewById(R.id.home_local_nothing);
        resTitleItem = (LinearLayout) findViewById(R.id.res_title_item);
        commentBottomBar = (LinearLayout) findViewById(R.id.ll_comment);
        commentInputContainer = (LinearLayout) findViewById(R.id.ll_comment_container);
        hotContainer = (LinearLayout) findViewById(R.id.comment_hot_container);
        scrollView = (ScrollViewX) findViewById(R.id.scrollview);
        hotListView = (LoadMoreListView) findViewById(R.id.listview_comment_hot);
        newListView = (LoadMoreListView) findViewById(R.id.listview_comment_new);
        commentEditText = (EditText) findViewById(R.id.edt_comment);
        sendButton = (ImageButton) findViewById(R.id.img_send);
        newCountText = (TextView) findViewById(R.id.tv_comment_count_new);
        hotCountText = (TextView) findViewById(R.id.tv_comment_count_hot);

        // Night skins get the skin's bar color, transparent banner and split views, and a fixed
        // opaque black input text (0xFF000000). Day skins get a white bar and the regular
        // selector.
        if(SkinManager.getInstance().isNightNodeSkin()){
            commentBottomBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
            commentInputContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));

            findViewById(R.id.my_banner_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
            findViewById(R.id.mrl_split_view_hot).setBackgroundColor(getResources().getColor(R.color.transparent));
            findViewById(R.id.mrl_split_view_new).setBackgroundColor(getResources().getColor(R.color.transparent));
            commentEditText.setTextColor(0xFF000000);
        } else {
            commentBottomBar.setBackgroundColor(getResources().getColor(R.color.white));
            commentInputContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector));
        }

    }

    /**
     * Every listener here uses views found in initViews, so this must run after it and before any
     * user input.
     */
    private void bindListeners() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11223,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11223,new Class[0],Void.TYPE);
            return;
        }
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PatchProxy.isSupport(new Object[]{view}, this,changeQuickRedirect,false,11257,new Class[]{View.class},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{view}, this,changeQuickRedirect,false,11257,new Class[]{View.class},Void.TYPE);
                    return;
                }
                // Focus is cleared before finish so the focus listener below can hide the soft
                // keyboard.
                if(commentEditText != null)
                    commentEditText.clearFocus();
                finish();
            }
        });

        sendButton.setOnClickListener(sendClickListener);

        // Each event first hides the keyboard. DOWN and MOVE paint flat pressed colors on the bar
        // and the input box; any other action, such as UP or CANCEL, restores the selector
        // drawables. Every path returns true, so this view consumes the whole gesture and never
        // gets a click.
        emptyCommentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(PatchProxy.isSupport(new Object[]{v,event}, this,changeQuickRedirect,false,11258,new Class[]{View.class,MotionEvent.class},Boolean.TYPE)){
                    return (Boolean) PatchProxy.accessDispatch(new Object[]{v,event}, this,changeQuickRedirect,false,11258,new Class[]{View.class,MotionEvent.class},Boolean.TYPE);
                }
                if (commentEditText != null) {
                    AppUtils.hideInputKeyboard(activity, commentEditText);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    if(SkinManager.getInstance().isNightNodeSkin()){
                        commentBottomBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
                        commentInputContainer.setBackgroundColor(getResources().getColor(R.color.player_white20_color));
                    }else {
                        commentBottomBar.setBackgroundColor(getResources().getColor(R.color.white));
                        commentInputContainer.setBackgroundColor(getResources().getColor(R.color.player_black6_color));
                    }

                    return true;
                } else {

                    if(SkinManager.getInstance().isNightNodeSkin()){
                        commentBottomBar.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
                        commentInputContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
                    }else {
                        commentBottomBar.setBackgroundColor(getResources().getColor(R.color.white));
                        commentInputContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector));
                    }

                    return true;
                }
            }
        });

        emptyCommentLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_selector_white_and_deep_dark));

        // The focus listener is attached only after this call, so gaining focus here does not go
        // through showInputKeyboard.
        commentEditText.requestFocus();
        // On ACTION_DOWN it records or checks the input's screen position through isKeyboardShown
        // and ignores the answer. Returning false leaves the touch to the EditText for its cursor
        // and focus handling.
        commentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(PatchProxy.isSupport(new Object[]{view,event}, this,changeQuickRedirect,false,11259,new Class[]{View.class,MotionEvent.class},Boolean.TYPE)){
                    return (Boolean) PatchProxy.accessDispatch(new Object[]{view,event}, this,changeQuickRedirect,false,11259,new Class[]{View.class,MotionEvent.class},Boolean.TYPE);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isKeyboardShown();
                }
                return false;
            }
        });

        // Focus drives the keyboard, so clearFocus elsewhere (back icon, onPause, after sending)
        // is how this screen closes it.
        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(PatchProxy.isSupport(new Object[]{view,hasFocus}, this,changeQuickRedirect,false,11260,new Class[]{View.class,Boolean.TYPE},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{view,hasFocus}, this,changeQuickRedirect,false,11260,new Class[]{View.class,Boolean.TYPE},Void.TYPE);
                    return;
                }
                if (hasFocus) {
                    AppUtils.showInputKeyboard(activity);
                } else {
                    AppUtils.hideInputKeyboard(activity, view);
                }
            }
        });

        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(PatchProxy.isSupport(new Object[]{s,start,before,count}, this,changeQuickRedirect,false,11261,new Class[]{CharSequence.class,Integer.TYPE,Integer.TYPE,Integer.TYPE},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{s,start,before,count}, this,changeQuickRedirect,false,11261,new Class[]{CharSequence.class,Integer.TYPE,Integer.TYPE,Integer.TYPE},Void.TYPE);
                    return;
                }
                // Only the trimmed text decides the icon. Whitespace-only input keeps the idle
                // icon with no tint; any visible character switches to the selected icon tinted
                // with the theme's primary color.
                String content = commentEditText.getText().toString().trim().trim();
                if (TextUtils.isEmpty(content)) {
                    sendButton.setImageResource(R.drawable.comment_send_nor);
                    sendButton.clearColorFilter();
                } else {
                    sendButton.setImageResource(R.drawable.comment_send_sel);
                    sendButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 滚动到底部时加载更多评论
        scrollView.setOnScrollListener(new ScrollViewX.OnScrollListener() {
            @Override
            public void onTouchDown() {
            }

            @Override
            public void onScrollingDown() {

            }

            @Override
            public void onScrollingUp() {

            }

            @Override
            public void onScrollToBottom() {
                if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11262,new Class[0],Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11262,new Class[0],Void.TYPE);
                    return;
                }
                // Only the newest list's paginator is advanced here; the hot list gets no page
                // beyond its first.
                loadMoreComments();
            }

            @Override
            public void onScrollToTop() {
            }
        });

    }

    /**
     * 处理加载更多评论
     */
    private synchronized void loadMoreComments() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11224,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11224,new Class[0],Void.TYPE);
            return;
        }
        // Returns while the newest list is empty, which covers both a thread with no comments and
        // the wait before the first page arrives.
        Paginator paginator = newListView.getPaginator();
        if (paginator == null || newListView.getAdapter().getCount() == 0) {
            return;
        }

        // Trace: paginator on its last page, hasMorePages true, not loading, gives one "no more"
        // toast and sets hasMorePages to false. Every later bottom scroll falls through both
        // checks because hasMorePages stays false. The isLoading test keeps the toast back while a
        // page is still in flight.
        if (paginator.isLastPage() && hasMorePages && !paginator.isLoading()) {
            AppUtils.showToast(activity, "没有更多了");
            hasMorePages = false;
            return;
        }

        // setIsLoading(true) comes before requestNextPage to mark the request as in flight.
        // Because the method is synchronized, two calls cannot pass these checks at the same time.
        if (hasMorePages) {
            paginator.setIsLoading(true);
            paginator.requestNextPage();
        }
    }

    /**
     * 上个页面传入页面参数
     */
    private void readIntentData() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11225,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11225,new Class[0],Void.TYPE);
            return;
        }
        try {
            Intent intent = getIntent();
            // Missing extras fall back to resId 0 and resType TYPE_DIY. The string extras stay
            // null when absent, which the isEmpty checks below allow for.
            resId = intent.getLongExtra("resId", 0);
            resType = intent.getIntExtra("resType", TYPE_DIY);
            picUrl = intent.getStringExtra("picUrl");
            resName = intent.getStringExtra("resName");
            singerName = intent.getStringExtra("singer");

            // When called from onCreate, no reply has arrived yet and totalCommentCount is still
            // 0, so the title without a count is shown; later callbacks add the count.
            if (totalCommentCount > 0) {
                titleText.setText("全部评论(" + totalCommentCount + ")");
            }else {
                titleText.setText("全部评论");
            }
            if (!TextUtils.isEmpty(resName)) {
                musicNameText.setText(resName.trim());
                musicNameText.setSelected(true);
            }
            if (!TextUtils.isEmpty(singerName)) {
                singerNameText.setText(singerName.trim());
            }
            // A supplied picture completes the header, so isResInfoLoaded is set now. Otherwise
            // loadResInfo fetches the missing data and sets the flag when it answers or fails.
            if (!TextUtils.isEmpty(picUrl)) {
                isResInfoLoaded = true;
                ImageLoaderUtils.load(this, headerImage, picUrl);
            } else {
                this.loadResInfo(resId, resType);
            }
        } catch (Exception e) {
            // Exceptions are only printed; the screen keeps whatever fields were set before the
            // failure.
            e.printStackTrace();
        }
    }

    /**
     * 页面未传入图片时，请求资源信息
     * @param resId
     * @param resType
     */
    private void loadResInfo(long resId, int resType) {
        if(PatchProxy.isSupport(new Object[]{new Long(resId),new Integer(resType)}, this,changeQuickRedirect,false,11226,new Class[]{Long.TYPE,Integer.TYPE},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{new Long(resId),new Integer(resType)}, this,changeQuickRedirect,false,11226,new Class[]{Long.TYPE,Integer.TYPE},Void.TYPE);
            return;
        }
        // Asks for name, singer, describe text, picture and comment count of the resource
        // identified by resId and resType.
        cmd_get_res_singer_name cmd = new cmd_get_res_singer_name();
        cmd.request.resId = resId;
        cmd.request.resType = resType;
        // Both callbacks end by setting isResInfoLoaded, on success or error, so this request
        // never keeps the loading overlay up for good.
        NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
            @Override
            public void networkEnd(final Object result) {
                if(PatchProxy.isSupport(new Object[]{result}, this,changeQuickRedirect,false,11263,new Class[]{Object.class},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this,changeQuickRedirect,false,11263,new Class[]{Object.class},Void.TYPE);
                    return;
                }
                try {
                    // If networkEnd already runs on the UI thread, runOnUiThread runs the block at
                    // once. Otherwise the block is queued, and the hideLoadingIfReady call after
                    // it may still see isResInfoLoaded false; the block's own call then finishes
                    // the job.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(PatchProxy.isSupport(new Object[0], this,changeQuickRedirect,false,11265,new Class[0],Void.TYPE)){
                                PatchProxy.accessDispatchVoid(new Object[0], this,changeQuickRedirect,false,11265,new Class[0],Void.TYPE);
                                return;
                            }
                            resName = ((cmd_get_res_singer_name) result).response.resName;
                            singerName = ((cmd_get_res_singer_name) result).response.singer;
                            if (TextUtils.isEmpty(singerName)) {
                                // An empty singer falls back to the response's describe text for
                                // the second header line.
                                singerName = ((cmd_get_res_singer_name) result).response.describe;
                            }
                            picUrl = ((cmd_get_res_singer_name) result).response.pic;

                            // Whichever arrives later, this reply or the first newest page with
                            // its totalRows, decides the count shown in the headers.
                            totalCommentCount = ((cmd_get_res_singer_name) result).response.commentCount;

                            newCountText.setText("最新评论(" + ResourcesCommentDiy.this.totalCommentCount + ")");

                            if (totalCommentCount > 0) {
                                titleText.setText("全部评论(" + ResourcesCommentDiy.this.totalCommentCount + ")");
                            } else {
                                titleText.setText("全部评论");
                            }

                            if (!TextUtils.isEmpty(resName)) {
                                musicNameText.setText(resName.trim());
                                musicNameText.setSelected(true);
                            }
                            if (!TextUtils.isEmpty(singerName)) {
                                singerNameText.setText(singerName.trim());
                            }
                            // The reply counts as loaded with or without a picture.
                            isResInfoLoaded = true;
                            if (!TextUtils.isEmpty(picUrl)) {
                                ImageLoaderUtils.load(ResourcesCommentDiy.this, headerImage, picUrl);
                            }
                            hideLoadingIfReady();
                        }
                    });
                    hideLoadingIfReady();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object returnObject, String errorCode, String errorMessage) {
                if(PatchProxy.isSupport(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11264,new Class[]{Object.class,String.class,String.class},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11264,new Class[]{Object.class,String.class,String.class},Void.TYPE);
                    return;
                }
                try {
                    // The base handler deals with the error first. The flag is still set, so the
                    // overlay can close without header data.
                    super.networkError(returnObject, errorCode, errorMessage);
                    isResInfoLoaded = true;
                    hideLoadingIfReady();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化最新、热门评论的列表
     */
    private void initCommentLists() {

        /*************评论列表************/
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11227,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11227,new Class[0],Void.TYPE);
            return;
        }
        // newComments is shared with newPaginator; the send, reply and delete paths later edit
        // this same list and refill newAdapter from it.
        newComments = new ArrayList<Object>();
        // resId and resType must already be read from the Intent here; the hot paginator below
        // uses 5 and "hot" in the places where this one uses 10 and "".
        newPaginator = new ResourcesCommentPaginator(getContext(), newComments, resId, resType, 10, "");

        newListView.setLoadingTxt("让评论飞一会儿");
        newListView.setReleaseTxt("松开加载更多评论");
        newAdapter = new CommentAdapter(getContext(), "type_new");
        newListView.setBaseAdapter(newAdapter);
        // The list's own empty view is off; emptiness is shown through emptyCommentLayout in
        // hideLoadingIfReady.
        newListView.setShowEmptyView(false);
        newListView.setPaginator(newPaginator);
        newListView.setAdapter(newAdapter);
        // With divider height 0, the divider term in adjustListViewHeight adds nothing for this
        // list.
        newListView.setDividerHeight(0);
        newListView.setSelector(android.R.color.transparent);
        newListView.setPadding(0, 0, 0, 0);

        //设置最新评论的监听事件
        newListView.setOnDataAddListener(new LoadMoreListView.OnDataAddListener() {
            @Override
            public void onDataAdd(Object requestObject,List<?> data,int directionType) {
                if(PatchProxy.isSupport(new Object[]{requestObject,data,directionType}, this,changeQuickRedirect,false,11244,new Class[]{Object.class,List.class,Integer.TYPE},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{requestObject,data,directionType}, this,changeQuickRedirect,false,11244,new Class[]{Object.class,List.class,Integer.TYPE},Void.TYPE);
                    return;
                }
                // Each page's totalRows replaces the count, so a value from loadResInfo or from
                // local increments and decrements is overwritten on the next page load.
                totalCommentCount = ((CmdGetResComments) requestObject).response.totalRows;

                newCountText.setText("最新评论(" + ResourcesCommentDiy.this.totalCommentCount + ")");

                if (totalCommentCount > 0) {
                    titleText.setText("全部评论(" + ResourcesCommentDiy.this.totalCommentCount + ")");
                } else {
                    titleText.setText("全部评论");
                }
                //当列表不可见时，显示列表
                if(newListView.getVisibility()==View.GONE){
                    newListView.setVisibility(View.VISIBLE);
                }
                // Rows were added, so the height inside the scroll view is recomputed before the
                // flag is set and the loading check runs.
                fixListViewHeight(newListView);
                isNewLoaded = true;
                hideLoadingIfReady();
            }
        });

        //如果没有最新评论，隐藏滚动区域
        newListView.setOnDataEmptyListener(new LoadMoreListView.OnDataEmptyListener() {
            @Override
            public void onDataEmpty(Object requestObject,List<?> data,int directionType) {
                if(PatchProxy.isSupport(new Object[]{requestObject,data,directionType}, this,changeQuickRedirect,false,11245,new Class[]{Object.class,List.class,Integer.TYPE},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{requestObject,data,directionType}, this,changeQuickRedirect,false,11245,new Class[]{Object.class,List.class,Integer.TYPE},Void.TYPE);
                    return;
                }
                // With no newest comments, the whole scroll view is hidden, hot list included.
                // isNewLoaded is still set, because an empty first page counts as a finished load.
                scrollView.setVisibility(View.GONE);
                fixListViewHeight(hotListView);
                isNewLoaded = true;
                hideLoadingIfReady();
            }
        });
        newListView.setIsFixListViewitem(true);
        // Page 0 starts the newest list; the answer arrives through onDataAdd or onDataEmpty
        // above.
        newPaginator.request(0);


        /*********热门评论**************/
        hotComments = new ArrayList<Object>();
        hotPaginator = new ResourcesCommentPaginator(getContext(), hotComments, resId, resType, 5, "hot");

        hotListView.setShowEmptyView(false);
        // The hot list shows no load-more header or footer; they are removed again in each hot
        // data callback.
        hotListView.removeHeaderAndFooterView();
        hotAdapter = new CommentAdapter(getContext(), "type_hot");
        hotListView.setBaseAdapter(hotAdapter);
        hotListView.setPaginator(hotPaginator);
        hotListView.setAdapter(hotAdapter);
        hotListView.setDividerHeight(0);
        hotListView.setSelector(android.R.color.transparent);
        hotListView.setPadding(0, 0, 0, 0);

        //设置热门评论的监听事件
        hotListView.setOnDataAddListener(new LoadMoreListView.OnDataAddListener() {
            @Override
            public void onDataAdd(Object requestObject,List<?> data,int directionType) {
                if(PatchProxy.isSupport(new Object[]{requestObject,data,directionType}, this,changeQuickRedirect,false,11246,new Class[]{Object.class,List.class,Integer.TYPE},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{requestObject,data,directionType}, this,changeQuickRedirect,false,11246,new Class[]{Object.class,List.class,Integer.TYPE},Void.TYPE);
                    return;
                }
                hotListView.removeHeaderAndFooterView();
                hotListView.setVisibility(View.VISIBLE);
                fixListViewHeight(hotListView);
                isHotLoaded = true;
                if (data != null && data.size() > 0) {
                    // hotCommentCount takes this page's size. For example, 5 rows give 5, and
                    // CommentAdapter then hides the divider under position 4.
                    hotCommentCount = data.size();
                    hotCountText.setText("最热评论");
                }
                hideLoadingIfReady();
            }
        });

        //如果没有热门评论，隐藏热门评论的列表
        hotListView.setOnDataEmptyListener(new LoadMoreListView.OnDataEmptyListener() {
            @Override
            public void onDataEmpty(Object requestObject,List<?> data,int directionType) {
                if(PatchProxy.isSupport(new Object[]{requestObject,data,directionType}, this,changeQuickRedirect,false,11247,new Class[]{Object.class,List.class,Integer.TYPE},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{requestObject,data,directionType}, this,changeQuickRedirect,false,11247,new Class[]{Object.class,List.class,Integer.TYPE},Void.TYPE);
                    return;
                }
                // Only the hot block disappears; the newest list and its header stay.
                hotContainer.setVisibility(View.GONE);
                hotListView.removeHeaderAndFooterView();
                fixListViewHeight(hotListView);
                isHotLoaded = true;
                hideLoadingIfReady();
            }
        });
        hotListView.setIsFixListViewitem(true);
        hotPaginator.request(0);

        /*********设置加载进度**************/
        loadingOverlay.setVisibility(View.VISIBLE);
        progressDialogKey = new AtomicReference<String>();
        progressDialogKey.set(DialogManager.showProgressDialog(this, "正在请求数据,请您稍等..."));
    }
    /**
     * 隐藏加载进度对话框
     */
    private void hideLoadingIfReady() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11228,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11228,new Class[0],Void.TYPE);
            return;
        }
        // Every startup callback calls this, and only the last to finish gets past the check.
        // Example: hot answers first, then the header, then the newest page; only the newest
        // callback's call hides the overlay and closes the dialog.
        if (isHotLoaded && isNewLoaded && isResInfoLoaded) {
            loadingOverlay.setVisibility(View.GONE);
            // A zero total shows the empty layout and puts focus in the input; any other total
            // hides the empty layout.
            if (totalCommentCount != 0) {
                emptyCommentLayout.setVisibility(View.GONE);
            } else {
                emptyCommentLayout.setVisibility(View.VISIBLE);
                commentEditText.requestFocus();
            }
            DialogManager.closeDialog(progressDialogKey.get());
        }

    }
    /**
     * 检测输入法键盘是否显示
     */
    private boolean isKeyboardShown() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11229,new Class[0],Boolean.TYPE)){
            return (Boolean) PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,11229,new Class[0],Boolean.TYPE);
        }
        // Judges keyboard state from the input's screen Y: moving up by more than 10 px from the
        // stored baseline counts as shown. Example: baseline 1800, keyboard puts the box at 1100,
        // 1110 < 1800, so true and the baseline is kept. Back at 1800, 1810 < 1800 fails, so 1800
        // is stored and false returned. With the initial baseline 0 the answer is false.
        int[] location = new int[2];
        commentEditText.getLocationOnScreen(location);

        if (location[1] + 10 < inputLineY) {
            return true;
        } else {
            inputLineY = location[1];
        }
        return false;
    }

    /**
     * Bound to the looper of the thread that builds the activity, since field initializers run
     * during construction. what=1 hides the keyboard when isKeyboardShown says it is up and queues
     * what=3 after 100 ms; 3 reaches default. what=2 queues what=4 after 100 ms, and 4 shows the
     * keyboard on the input. what=5 goes through hideKeyboard, which also ends reply mode.
     */
    private Handler uiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if(PatchProxy.isSupport(new Object[]{msg}, this,changeQuickRedirect,false,11256,new Class[]{Message.class},Void.TYPE)){
                PatchProxy.accessDispatchVoid(new Object[]{msg}, this,changeQuickRedirect,false,11256,new Class[]{Message.class},Void.TYPE);
                return;
            }
            switch (msg.what) {
                case 1:
                    if (isKeyboardShown()) {
                        // The InputMethodManager is fetched once and cached in the field that
                        // hideKeyboard and replyToComment also use.
                        if (inputMethodManager == null)
                            inputMethodManager = (InputMethodManager) getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(
                                commentEditText.getWindowToken(), 0);
                    }
                    uiHandler.sendEmptyMessageDelayed(3, 100);
                    break;
                case 2:
                    // 打开键盘
                    uiHandler.sendEmptyMessageDelayed(4, 100);
                    break;
                case 4:
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    inputMethodManager.showSoftInput(commentEditText, 0);
                    break;
                case 5:
                    // 收起键盘
                    hideKeyboard(commentEditText);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * 给评论发送、回复设置监听事件
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(PatchProxy.isSupport(new Object[]{v}, this,changeQuickRedirect,false,11243,new Class[]{View.class},Void.TYPE)){
                PatchProxy.accessDispatchVoid(new Object[]{v}, this,changeQuickRedirect,false,11243,new Class[]{View.class},Void.TYPE);
                return;
            }
            try {
                // Only the send button is handled. A signed-out user is sent to LoginActivity with
                // a toast, and the typed text stays in the input.
                if (v.getId() == R.id.img_send) {
                    if (!AppUtils.isUserLogin()) {
                        AppUtils.showToast(activity, "您还未登录，请先登录");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        sendOrReply();
                    }
                }
            } catch (Exception e) {
                // Any exception from the send path is printed and the click is dropped.
                e.printStackTrace();
            }
        }
    };

    /**
     * 关闭输入键盘
     * @param editView
     */
    private void hideKeyboard(View editView) {
        if(PatchProxy.isSupport(new Object[]{editView}, this,changeQuickRedirect,false,11230,new Class[]{View.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{editView}, this,changeQuickRedirect,false,11230,new Class[]{View.class},Void.TYPE);
            return;
        }
        // The InputMethodManager is fetched on first use and then reused from the field.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        // Ending reply mode here means that every path hiding the keyboard through this method,
        // such as back press, a dispatched send or message 5, makes the next send a plain comment.
        isReplying = false;
    }

    /**
     * 处理发送、回复的逻辑
     */
    private void sendOrReply() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11231,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0],this,changeQuickRedirect,false,11231,new Class[0],Void.TYPE);
            return;
        }
        boolean isAddSucc = false;
        // isReplying is cleared only when replyComment dispatched its request, so a rejected empty
        // or too-long reply keeps reply mode. The keyboard is hidden only after a dispatched
        // request, leaving it open so the text can be corrected.
        if (isReplying) {
            if (replyComment()) {
                isReplying = false;
                isAddSucc = true;
            }
        } else {
            isAddSucc = sendComment();
        }

        if (isAddSucc)
            hideKeyboard(commentEditText);
    }

    /**
     * 发送回复请求
     */
    private boolean replyComment() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11232,new Class[0],Boolean.TYPE)){
            return (Boolean) PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,11232,new Class[0],Boolean.TYPE);
        }
        String content = null;
        if (commentEditText.getText() != null) {
            content = commentEditText.getText().toString().trim().trim();
        }
        // The trimmed text is checked: empty gives the "please enter a comment" toast, and more
        // than 140 characters gives the limit toast. For example, 140 passes and 141 is refused.
        // In both cases false is returned and reply mode stays.
        if (TextUtils.isEmpty(content)) {
            AppUtils.showToast(activity, "请输入评论");
        } else if (content != null && content.length() > 140) {
            AppUtils.showToast(activity, "评论不能超过140字");
        } else {
            if (activity == null) {
                AppUtils.showToast(activity, "未成功");
                return false;
            }

            // 发送回复请求
            CmdReplyResComment cmd = new CmdReplyResComment();
            cmd.request.resId = resId;
            // replyCommentId comes from the last showCommentMenu call, which set it to the chosen
            // row's id.
            cmd.request.commentId = replyCommentId;
            cmd.request.content = content;
            cmd.request.resType = resType;

            final AtomicReference<String> progressDialogKey = new AtomicReference<String>();
            // The dialog appears only after a 500 ms delay. Its key sits in a local
            // AtomicReference that both callbacks close, apart from the activity's startup dialog
            // key.
            progressDialogKey.set(DialogManager.showProgressDialogDelay(activity, "正在请求数据,请您稍等...", 500));

            NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
                @Override
                public void networkEnd(Object result) {
                    if(PatchProxy.isSupport(new Object[]{result}, this,changeQuickRedirect,false,11248,new Class[]{Object.class},Void.TYPE)){
                        PatchProxy.accessDispatchVoid(new Object[]{result}, this,changeQuickRedirect,false,11248,new Class[]{Object.class},Void.TYPE);
                        return;
                    }
                    // Success goes to onReplySuccess, which fetches the newest comment and closes
                    // the dialog.
                    onReplySuccess(result, progressDialogKey);
                }

                @Override
                public void networkError(Object returnObject, String errorCode,
                                         String errorMessage) {
                    if(PatchProxy.isSupport(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11249,new Class[]{Object.class,String.class,String.class},Void.TYPE)){
                        PatchProxy.accessDispatchVoid(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11249,new Class[]{Object.class,String.class,String.class},Void.TYPE);
                        return;
                    }
                    try {
                        DialogManager.closeDialog(progressDialogKey.get());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Code "-101" stores isBlackList "2" in NetConfig, "-100" stores "1", and
                    // "-99" stores nothing. Each shows the server message, or a fixed fallback
                    // when the message is empty; any other code shows the message as given.
                    if ("-101".equals(errorCode)) {
                        NetConfig.setConfig("isBlackList", "2", true);
                        if (TextUtils.isEmpty(errorMessage)) {
                            AppUtils.showToast(activity, "您已被系统禁言");
                        } else {
                            AppUtils.showToast(activity, errorMessage);
                        }
                    } else if ("-100".equals(errorCode)) {
                        NetConfig.setConfig("isBlackList", "1", true);
                        if (TextUtils.isEmpty(errorMessage)) {
                            AppUtils.showToast(activity, "您已被系统拉黑");
                        } else {
                            AppUtils.showToast(activity, errorMessage);
                        }
                    } else if ("-99".equals(errorCode)) {
                        if (TextUtils.isEmpty(errorMessage)) {
                            AppUtils.showToast(activity, "该用户已被系统拉黑");
                        } else {
                            AppUtils.showToast(activity, errorMessage);
                        }
                    } else {
                        AppUtils.showToast(activity, errorMessage);
                    }
                }
            });
            // true means the request was sent, not that it succeeded; sendOrReply uses it only to
            // hide the keyboard and leave reply mode.
            return true;
        }
        return false;
    }

    /**
     * 发送评论请求
     */
    private boolean sendComment() {
        if(PatchProxy.isSupport(new Object[0],this,changeQuickRedirect,false,11233,new Class[0],Boolean.TYPE)){
            return (Boolean) PatchProxy.accessDispatch(new Object[0],this,changeQuickRedirect,false,11233,new Class[0],Boolean.TYPE);
        }
        String content = null;
        if (commentEditText.getText() != null) {
            // Same validation as replyComment. Whitespace-only input trims to empty and is
            // refused.
            content = commentEditText.getText().toString().trim();
        }
        if (TextUtils.isEmpty(content)) {
            AppUtils.showToast(activity, "请输入评论");
        } else if (content != null && content.length() > 140) {
            AppUtils.showToast(activity, "评论不能超过140字");
        } else {
            if (activity == null) {
                AppUtils.showToast(activity, "未成功");
                return false;
            }
            CmdSendResComment cmd = new CmdSendResComment();
            cmd.request.resId = resId;
            cmd.request.content = content;
            cmd.request.resType = resType;

            final AtomicReference<String> progressDialogKey = new AtomicReference<String>();
            // Delayed by 500 ms like the reply dialog; onSendSuccess or the error handler closes
            // it through this local key.
            progressDialogKey.set(DialogManager.showProgressDialogDelay(activity, "正在请求数据,请您稍等...", 500));

            NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
                @Override
                public void networkEnd(Object object) {
                    if(PatchProxy.isSupport(new Object[]{object}, this,changeQuickRedirect,false,11250,new Class[]{Object.class},Void.TYPE)){
                        PatchProxy.accessDispatchVoid(new Object[]{object}, this,changeQuickRedirect,false,11250,new Class[]{Object.class},Void.TYPE);
                        return;
                    }
                    onSendSuccess(object, progressDialogKey);
                }

                @Override
                public void networkError(Object returnObject, String errorCode,
                                         String errorMessage) {
                    if(PatchProxy.isSupport(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11251,new Class[]{Object.class,String.class,String.class},Void.TYPE)){
                        PatchProxy.accessDispatchVoid(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11251,new Class[]{Object.class,String.class,String.class},Void.TYPE);
                        return;
                    }
                    // Unlike the reply path, a failed send also resets the hint, empties the input
                    // and clears focus before the error toast; the blacklist codes are handled the
                    // same way as for replies.
                    try {
                        commentEditText.setHint("期待您的神评论");
                        commentEditText.setText("");
                        commentEditText.clearFocus();
                        DialogManager.closeDialog(progressDialogKey.get());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ("-101".equals(errorCode)) {
                        NetConfig.setConfig("isBlackList", "2", true);
                        if (TextUtils.isEmpty(errorMessage)) {
                            AppUtils.showToast(activity, "您已被系统禁言");
                        } else {
                            AppUtils.showToast(activity, errorMessage);
                        }
                    } else if ("-100".equals(errorCode)) {
                        NetConfig.setConfig("isBlackList", "1", true);
                        if (TextUtils.isEmpty(errorMessage)) {
                            AppUtils.showToast(activity, "您已被系统拉黑");
                        } else {
                            AppUtils.showToast(activity, errorMessage);
                        }
                    } else if ("-99".equals(errorCode)) {
                        if (TextUtils.isEmpty(errorMessage)) {
                            AppUtils.showToast(activity, "该用户已被系统拉黑");
                        } else {
                            AppUtils.showToast(activity, errorMessage);
                        }
                    } else {
                        AppUtils.showToast(activity, errorMessage);
                    }
                }
            });
            try {
                // Recorded as soon as the request is dispatched, before any answer, labelled
                // resName + "_" + resId; for example, "Song" and 42 give "Song_42".
                CountlyAgent.onEvent(activity,
                        "activity_list_comment_ok",resName+"_"+resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }


    /**
     * 回复请求返回成功之后， 刷新最新评论的返回数据
     */
    private void onReplySuccess(Object result, AtomicReference<String> progressDialogKey) {
        if(PatchProxy.isSupport(new Object[]{result,progressDialogKey}, this,changeQuickRedirect,false,11234,new Class[]{Object.class,AtomicReference.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{result,progressDialogKey}, this,changeQuickRedirect,false,11234,new Class[]{Object.class,AtomicReference.class},Void.TYPE);
            return;
        }
        final CmdReplyResComment cmd;
        // result is expected to be a CmdReplyResComment. Its resObject and resCode are kept in
        // final locals for the follow-up request's callback.
        if (result instanceof CmdReplyResComment) {
            cmd = (CmdReplyResComment) result;
        } else {
            cmd = null;
        }
        final ResBase commentResource = cmd.response.resObject;
        final String resCode = cmd.response.resCode;

        // 读取最新评论的内容
        CmdGetResComments newComment = new CmdGetResComments();
        newComment.request.resId = resId;
        newComment.request.resType = resType;
        newComment.request.pageNum = 1;
        newComment.request.maxRows = 1;
        NetworkManager.getInstance().connector(activity, newComment, new QuietHandler(activity) {
            @Override
            public void networkEnd(Object result) {
                if(PatchProxy.isSupport(new Object[]{result}, this,changeQuickRedirect,false,11252,new Class[]{Object.class},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this,changeQuickRedirect,false,11252,new Class[]{Object.class},Void.TYPE);
                    return;
                }
                try {
                    // resCode "0" shows the success toast; any other code shows the failure toast.
                    AppUtils.showToast(activity, "0".equals(resCode) ? "评论成功" : "评论失败");
                    totalCommentCount++;
                    titleText.setText("全部评论(" + ResourcesCommentDiy.this.totalCommentCount + ")");
                    newCountText.setText("最新评论(" + ResourcesCommentDiy.this.totalCommentCount + ")");
                    commentEditText.setHint("期待您的神评论");
                    commentEditText.setText("");
                    commentEditText.clearFocus();
                    // Observers registered with ResNotificationCenter are notified with the
                    // reply's resource object and the arguments 0L and 2.
                    ResNotificationCenter.getInstance().notifyObservers(commentResource,
                            0L, 2);

                    // A first comment on an empty thread must undo the empty state: the empty
                    // layout is hidden, and the title item and scroll view are shown again.
                    if (emptyCommentLayout.getVisibility() == View.VISIBLE) {
                        emptyCommentLayout.setVisibility(View.GONE);
                    }
                    if(resTitleItem.getVisibility()==View.GONE){
                        resTitleItem.setVisibility(View.VISIBLE);
                    }
                    scrollView.setVisibility(View.VISIBLE);


                    // The fetched row goes to index 0 of newComments, and the adapter is cleared
                    // and refilled from the whole list. For example, 3 rows become 4 with the new
                    // one first. An empty response adds nothing.
                    if (((CmdGetResComments) result).response.list.size() > 0) {
                        newComments.add(0, ((CmdGetResComments) result).response.list.get(0));
                        newAdapter.clear();
                        newAdapter.addAll(newComments);
                    }
                    fixListViewHeight(newListView);
                    DialogManager.closeDialog(progressDialogKey.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object returnObject, String errorCode,
                                     String errorMessage) {
                if(PatchProxy.isSupport(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11253,new Class[]{Object.class,String.class,String.class},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11253,new Class[]{Object.class,String.class,String.class},Void.TYPE);
                    return;
                }
                try {
                    // Failure of the follow-up fetch only reports that the reply failed and closes
                    // the dialog; counts and lists stay as they were.
                    AppUtils.showToast(activity, "回复失败");
                    DialogManager.closeDialog(progressDialogKey.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 最新评论发送请求返回成功之后，刷新评论列表
     * @param result
     * @param progressDialogKey
     */
    private void onSendSuccess(Object result, AtomicReference<String> progressDialogKey) {
        if(PatchProxy.isSupport(new Object[]{result,progressDialogKey}, this,changeQuickRedirect,false,11235,new Class[]{Object.class,AtomicReference.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{result,progressDialogKey}, this,changeQuickRedirect,false,11235,new Class[]{Object.class,AtomicReference.class},Void.TYPE);
            return;
        }
        final CmdSendResComment cmd;
        if (result instanceof CmdSendResComment) {
            cmd = (CmdSendResComment) result;
        } else {
            cmd = null;
        }
        // Mirrors onReplySuccess without the ResNotificationCenter call; only resCode is needed
        // from the send response.
        final String resCode = cmd.response.resCode;

        CmdGetResComments newComment = new CmdGetResComments();
        newComment.request.resId = resId;
        newComment.request.resType = resType;
        newComment.request.pageNum = 1;
        newComment.request.maxRows = 1;
        NetworkManager.getInstance().connector(activity, newComment, new QuietHandler(activity) {
            @Override
            public void networkEnd(Object result) {
                if(PatchProxy.isSupport(new Object[]{result}, this,changeQuickRedirect,false,11254,new Class[]{Object.class},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this,changeQuickRedirect,false,11254,new Class[]{Object.class},Void.TYPE);
                    return;
                }
                try {
                    AppUtils.showToast(activity, "0".equals(resCode) ? "评论成功" : "评论失败");
                    // Example: a thread at 7 becomes 8 here, and both the title and the newest
                    // header read 8 until the next page load replaces the value with totalRows.
                    totalCommentCount++;
                    titleText.setText("全部评论(" + ResourcesCommentDiy.this.totalCommentCount + ")");
                    newCountText.setText("最新评论(" + ResourcesCommentDiy.this.totalCommentCount + ")");
                    commentEditText.setHint("期待您的神评论");
                    commentEditText.setText("");
                    commentEditText.clearFocus();
                    if (emptyCommentLayout.getVisibility() == View.VISIBLE) {
                        //当前列表为空时，新提交一条评论，清除评论为空的提示框
                        emptyCommentLayout.setVisibility(View.GONE);
                    }
                    if(resTitleItem.getVisibility()==View.GONE){
                        //当前列表为空时，同时显示顶部的资源信息栏
                        resTitleItem.setVisibility(View.VISIBLE);
                    }

                    scrollView.setVisibility(View.VISIBLE);
                    //如果返回了数据，则在列表的头部添加一条评论
                    if (((CmdGetResComments) result).response.list.size() > 0) {
                        newComments.add(0, ((CmdGetResComments) result).response.list.get(0));
                        newAdapter.clear();
                        newAdapter.addAll(newComments);
                    }
                    fixListViewHeight(newListView);
                    DialogManager.closeDialog(progressDialogKey.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object returnObject, String errorCode,
                                     String errorMessage) {
                if(PatchProxy.isSupport(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11255,new Class[]{Object.class,String.class,String.class},Void.TYPE)){
                    PatchProxy.accessDispatchVoid(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11255,new Class[]{Object.class,String.class,String.class},Void.TYPE);
                    return;
                }
                try {
                    // Failure of the follow-up fetch only shows a send-failed toast and closes the
                    // dialog; counts and lists stay unchanged.
                    AppUtils.showToast(activity, "发送失败");
                    DialogManager.closeDialog(progressDialogKey.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 修改listview的高度
     * @param listView
     */
    private void fixListViewHeight(final ListView listView) {
        if(PatchProxy.isSupport(new Object[]{listView}, this,changeQuickRedirect,false,11236,new Class[]{ListView.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{listView}, this,changeQuickRedirect,false,11236,new Class[]{ListView.class},Void.TYPE);
            return;
        }

        // Single entry point for every height update; callers come here after changing an
        // adapter's rows or on a data callback.
        adjustListViewHeight(listView);

    }

    /**
     * 修改listview的高度，并设置控制list view尺寸大小的参数，setLayoutParams
     * @param listView
     */
    private void adjustListViewHeight(final ListView listView) {
        // Each row is built fresh through getView with no convertView, then measured with spec 0,
        // which is UNSPECIFIED with size 0, so it reports its natural height. The sum becomes the
        // list's layout height so every row shows inside the outer scroll view. Rows need a
        // ViewGroup root for the cast.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                ViewGroup listItem = (ViewGroup) listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight = totalHeight + listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // On the last page, the load-more header and footer are removed and dividers are
            // counted between rows (count - 1); otherwise one is counted per row. Example: rows of
            // 120, 150 and 90 px with divider 0 give 360 either way; a 2 px divider would give 364
            // or 366.
            if (newPaginator.isLastPage()) {
                ((LoadMoreListView) listView).removeHeaderAndFooterView();
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            } else {
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
            }
            listView.setLayoutParams(params);
        }
    }

    // 适配器
    class CommentAdapter extends SearchResultBaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Either "type_new" or "type_hot", fixed at construction. It tells likeComment,
         * replyToComment and showCommentMenu which list and adapter a position belongs to.
         */
        private String listType;
        /**
         * A single shared field, overwritten on each getView call; only the row currently being
         * bound uses it.
         */
        private ViewHolder holder;

        /**
         * The one-argument constructor sets up the base adapter first, then the list type is
         * stored.
         */
        public CommentAdapter(Context context, String type) {
            this(context);
            listType = type;
        }
        public CommentAdapter(Context context) {
            super(context);
        }
        //适配器的对象
        class ViewHolder {
            IMSimpleDraweeView authorImage;
            TextView authorName;
            TextView upCountText;
            TextView contentText;
            TextView fromText;
            View divider;

            ImageView likeIcon;

            LinearLayout parentLayout;
            TextView parentUserText;
            TextView replyContentText;
            TextView replyUserText;
            TextView oldContentText;
            View commentBackground;
        }

        /**
         * Looks up each child view once per inflated row. getView stores the holder as the row's
         * tag so recycled rows skip these lookups.
         */
        private ViewHolder createViewHolder(View convertView) {
            if(PatchProxy.isSupport(new Object[]{convertView}, this,changeQuickRedirect,false,11266,new Class[]{View.class},ViewHolder.class)){
                return (ViewHolder) PatchProxy.accessDispatch(new Object[]{convertView}, this,changeQuickRedirect,false,11266,new Class[]{View.class},ViewHolder.class);
            }
            ViewHolder holder = new ViewHolder();
            holder.authorName = (TextView) convertView.findViewById(R.id.comment_item_auther);
            holder.authorImage = (IMSimpleDraweeView) convertView.findViewById(R.id.comment_item_auther_img);

            holder.upCountText = (TextView) convertView.findViewById(R.id.comment_item_ding);
            holder.contentText = (TextView) convertView.findViewById(R.id.comment_item_cotent);
            holder.fromText = (TextView) convertView.findViewById(R.id.comment_item_comefrom);
            holder.divider = (View) convertView.findViewById(R.id.split);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.img_like);
            holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.ll_parent_comment);
            holder.parentUserText = (TextView) convertView.findViewById(R.id.tv_parent_user);
            holder.replyContentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.replyUserText = (TextView) convertView.findViewById(R.id.tv_content_user);
            holder.oldContentText = (TextView) convertView.findViewById(R.id.tv_content_old);
            holder.commentBackground = convertView.findViewById(R.id.rl_comment_bg);
            return holder;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if(PatchProxy.isSupport(new Object[]{position,convertView,parent}, this,changeQuickRedirect,false,11267,new Class[]{Integer.TYPE,View.class,ViewGroup.class},View.class)){
                return (View) PatchProxy.accessDispatch(new Object[]{position,convertView,parent}, this,changeQuickRedirect,false,11267,new Class[]{Integer.TYPE,View.class,ViewGroup.class},View.class);
            }
            final Comment item = (Comment) getItem(position);
            // A row is reused when it carries a holder tag; a recycled view without one is
            // replaced by a fresh inflation.
            if(convertView==null){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_comments_item_diy, parent, false);
                holder = createViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
                if(holder==null){
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_comments_item_diy, parent, false);
                    holder = createViewHolder(convertView);
                    convertView.setTag(holder);
                }
            }

            // Positions are stored as tags so the adapter's shared onClick can find the row's
            // Comment from the clicked view.
            holder.authorImage.setTag(position);
            holder.authorImage.setOnClickListener(this);

            // A missing or blank name shows the anonymous label; names are shown trimmed.
            String user = "匿名";
            if (item.user != null && item.user.trim().length() > 0) {
                user = item.user.trim();
            }
            holder.authorName .setText(user);

            ImageLoaderUtils.load(ResourcesCommentDiy.this, holder.authorImage, item.headImage);

            holder.upCountText.setText(String.valueOf(item.commentUpCount));

            // Plain comments show their text in contentText. Replies hide it, because their text
            // goes into the reply block below.
            if (item.content != null) {
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(item.content.trim());
            }
            if (item.parent != null) {
                holder.contentText.setVisibility(View.GONE);
            }

            // Relative creation time from DateUtils.getOnTime, two spaces, then the province or
            // nothing.
            holder.fromText.setText(DateUtils.getOnTime(item.createdDate)+"  "+(item.province != null ? item.province : "" ));
            holder.likeIcon.setTag(position);
            holder.likeIcon.setOnClickListener(this);

            // A row tap needs a signed-in user; otherwise it gives a toast and opens
            // LoginActivity, with no menu.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(PatchProxy.isSupport(new Object[]{v}, this,changeQuickRedirect,false,11273,new Class[]{View.class},Void.TYPE)){
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this,changeQuickRedirect,false,11273,new Class[]{View.class},Void.TYPE);
                        return;
                    }
                    if (!AppUtils.isUserLogin()) {
                        AppUtils.showToast(context, "您还未登录，请先登录");
                        Intent intent = new Intent(context,LoginActivity.class);
                        startActivity(intent);
                    }else {
                        showCommentMenu(item, position);
                    }
                }

            });

            // canUp 1 means the row can still be liked: outline icon and gray count. canUp 0 means
            // already liked: filled icon and count in the theme's primary color.
            if (item.canUp == 1) {
                holder.likeIcon.setImageResource(R.drawable.live_like_no);
                holder.likeIcon.clearColorFilter();
                holder.upCountText.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            } else if (item.canUp == 0) {
                holder.likeIcon.setImageResource(R.drawable.live_like_yes);
                holder.likeIcon.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.upCountText.setTextColor(Colorful.getThemeDelegate()
                        .getPrimaryColor().getColorRes());
            }

            // The divider under the last hot row is hidden, for example only at position 4 when
            // hotCommentCount is 5. Every other row shows it, which also resets recycled rows.
            if(listType=="type_hot" && position==(hotCommentCount-1)){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }

            // Reply rows show the parent author as "@name", or "@" with the anonymous label, in
            // both user fields, followed by the reply text and the quoted parent text.
            if (item.parent == null) {
                holder.parentLayout.setVisibility(View.GONE);
            } else {
                holder.parentLayout.setVisibility(View.VISIBLE);
                String puser = "@匿名";
                if (item.parent.user != null && item.parent.user.trim().length() > 0) {
                    puser = "@" + item.parent.user.trim();
                }
                holder.parentUserText.setTag(position);
                holder.replyUserText.setTag(position);
                holder.parentUserText.setText(puser);
                holder.replyUserText.setText(puser);

                holder.parentUserText.setTextColor(Colorful.getThemeDelegate()
                        .getPrimaryColor().getColorRes());
                holder.replyUserText.setTextColor(Colorful.getThemeDelegate()
                        .getPrimaryColor().getColorRes());

                holder.parentUserText.setOnClickListener(this);
                holder.replyUserText.setOnClickListener(this);
                holder.replyContentText.setText(item.content.trim());

                // Gravity goes back to LEFT on every bind, because a recycled row may still be
                // centered from a deleted-parent row.
                holder.oldContentText.setGravity(Gravity.LEFT);
                holder.oldContentText.setText(puser + ": " + item.parent.content.trim());

                // Any value other than "1" shows the reply user name and the normal reply
                // background. Both backgrounds are chosen by the cached isNightSkin.
                if(!TextUtils.isEmpty(item.parent.isDelete) &&
                        TextUtils.equals(item.parent.isDelete,"1")){
                    //  1为删除
                    holder.replyUserText.setVisibility(View.GONE);
                    holder.oldContentText.setGravity(Gravity.CENTER);
                    holder.oldContentText.setText("该评论已删除");

                    if(isNightSkin){
                        holder.commentBackground.setBackgroundResource(R.drawable.deleted_comment_bg_night);
                    }else {
                        holder.commentBackground.setBackgroundResource(R.drawable.deleted_comment_bg);
                    }

                }else{

                    holder.replyUserText.setVisibility(View.VISIBLE);

                    if(isNightSkin){
                        holder.commentBackground.setBackgroundResource(R.drawable.reply_comment_bg_night);
                    }else {
                        holder.commentBackground.setBackgroundResource(R.drawable.reply_comment_bg);
                    }

                }
            }

            return convertView;
        }

        @Override
        public void onClick(View v) {
            if(PatchProxy.isSupport(new Object[]{v}, this,changeQuickRedirect,false,11268,new Class[]{View.class},Void.TYPE)){
                PatchProxy.accessDispatchVoid(new Object[]{v}, this,changeQuickRedirect,false,11268,new Class[]{View.class},Void.TYPE);
                return;
            }
            // Shared handler for views tagged with a row position. The like icon goes to
            // likeComment; the avatar passes the row author's memberId to
            // CommonData.RunToUserHome; either @user field passes the parent comment's memberId
            // instead.
            int id = v.getId();
            if (id == R.id.img_like) {// 点赞
                likeComment(v);
            } else if (id == R.id.comment_item_auther_img) {// 评论用户
                int pos = (Integer) v.getTag();
                Comment item = (Comment) getItem(pos);
                if (item != null) {
                    CommonData.RunToUserHome(context, item.memberId);
                }
            } else if (id == R.id.tv_parent_user || id == R.id.tv_content_user) {// 被回复的用户
                int ppos = (Integer) v.getTag();
                Comment pitem = (Comment) getItem(ppos);
                if (pitem != null && pitem.parent != null) {
                    CommonData.RunToUserHome(context, pitem.parent.memberId);
                }
            }
        }

        /**
         * 回复评论
         * @param position
         * @param list
         */
        private void replyToComment(int position, String list) {
            if(PatchProxy.isSupport(new Object[]{new Integer(position),list}, this,changeQuickRedirect,false,11269,new Class[]{Integer.TYPE,String.class},Void.TYPE)){
                PatchProxy.accessDispatchVoid(new Object[]{new Integer(position),list}, this,changeQuickRedirect,false,11269,new Class[]{Integer.TYPE,String.class},Void.TYPE);
                return;
            }
            // The row is read from the adapter named by list, so the same position maps to
            // different comments in the two lists.
            Comment item = null;
            if (list == "type_hot") {
                item = (Comment) hotAdapter.getItem(position);
            } else if (list == "type_new") {
                item = (Comment) newAdapter.getItem(position);
            }

            // canReply 0 blocks replying with a toast; any other value enters reply mode.
            if (item.canReply == 0) {
                AppUtils.showToast(activity, "该评论不能回复");
            } else {
                // The input is emptied and its hint names the target, then reply mode is set;
                // replyCommentId already holds this row's id from showCommentMenu.
                commentEditText.setText(null);
                commentEditText.setHint("回复" + item.user + ":");
                isReplying = true;
                if (inputMethodManager == null)
                    inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                // After 200 ms the input gets focus and the keyboard is asked to show; the Handler
                // uses the looper of the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(PatchProxy.isSupport(new Object[0], this,changeQuickRedirect,false,11274,new Class[0],Void.TYPE)){
                            PatchProxy.accessDispatchVoid(new Object[0], this,changeQuickRedirect,false,11274,new Class[0],Void.TYPE);
                            return;
                        }
                        commentEditText.requestFocus();
                        inputMethodManager.showSoftInput(commentEditText, 0);
                    }
                }, 200L);

                // Scrolling starts at once, before the delayed focus and keyboard.
                scrollToComment(position, list);
            }
        }

        /**
         * 滚动到指定的评论
         * @param position
         * @param list
         */
        private void scrollToComment(int position, String list) {
            if(PatchProxy.isSupport(new Object[]{new Integer(position),list}, this,changeQuickRedirect,false,11270,new Class[]{Integer.TYPE,String.class},Void.TYPE)){
                PatchProxy.accessDispatchVoid(new Object[]{new Integer(position),list}, this,changeQuickRedirect,false,11270,new Class[]{Integer.TYPE,String.class},Void.TYPE);
                return;
            }
            // The row's offset inside scrollView is estimated by measuring rows again, not read
            // from their laid-out positions.
            int hotListHeight = 0 , newListHeight = 0;
            if (list == "type_new") {

                ListAdapter listAdapter = newListView.getAdapter();
                if (listAdapter == null) return;
                if (hotContainer.getVisibility() == View.VISIBLE) {
                    ListAdapter hotListAdapter = hotListView.getAdapter();
                    if (hotListAdapter == null) return;
                    // Width spec is AT_MOST the screen width minus dip2px(context, 0), so text
                    // wraps roughly as on screen; height spec 0 is UNSPECIFIED.
                    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels -
                            ViewUtil.dip2px(context, 0),  View.MeasureSpec.AT_MOST);

                    for (int i = 0; i < hotListAdapter.getCount(); i++) {
                        ViewGroup listItem = (ViewGroup) hotListAdapter.getView(i, null, hotListView);
                        listItem.measure(widthMeasureSpec, 0);
                        hotListHeight = hotListHeight + listItem.getMeasuredHeight();
                    }
                }
                hotCountText.measure(0, 0);
                newCountText.measure(0, 0);
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels -
                        ViewUtil.dip2px(context, 0),  View.MeasureSpec.AT_MOST);
                // Only rows above position count, so the scroll aims at the top of the target row.
                for (int i = 0; i < position; i++) {
                    ViewGroup listItem = (ViewGroup) listAdapter.getView(i, null, newListView);
                    listItem.measure(widthMeasureSpec, 0);
                    newListHeight = newListHeight + listItem.getMeasuredHeight();
                }

                int h = 0;
                // 热门评论区可见时，先累加热门评论区的高度
                if (hotContainer.getVisibility() == View.VISIBLE) {
                    h = hotCountText.getMeasuredHeight() + hotListHeight + ViewUtil.dip2px(context, 31);
                }
                // For a newest row the offset is: hot header + all hot rows + 31 dp when the hot
                // block is visible, then newest header + rows above + 95 dp. Example with the hot
                // block hidden, a 60 px header and rows of 200 and 180 px above: 60 + 380 +
                // dip2px(95).
                scrollView.scrollTo(0, h + newCountText.getMeasuredHeight() + newListHeight + ViewUtil.dip2px(context, 95));

            } else if (list == "type_hot") {
                ListAdapter listAdapter = hotListView.getAdapter();
                if (listAdapter == null) return;
                hotCountText.measure(0, 0);
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels -
                        ViewUtil.dip2px(context, 0), View.MeasureSpec.AT_MOST);
                for (int i = 0; i < position; i++) {
                    ViewGroup listItem = (ViewGroup) listAdapter.getView(i, null, hotListView);
                    listItem.measure(widthMeasureSpec, 0);
                    newListHeight = newListHeight + listItem.getMeasuredHeight();
                }

                // For a hot row the offset is rows above + hot header + 95 dp; an unknown list
                // name scrolls to the top.
                scrollView.scrollTo(0, newListHeight + hotCountText.getMeasuredHeight() + ViewUtil.dip2px(context, 95));
            } else {
                scrollView.scrollTo(0, 0);
            }
        }

        /**
         * 点赞评论
         * @param v
         */
        private void likeComment(View v) {
            if(PatchProxy.isSupport(new Object[]{v}, this,changeQuickRedirect,false,11271,new Class[]{View.class},Void.TYPE)){
                PatchProxy.accessDispatchVoid(new Object[]{v}, this,changeQuickRedirect,false,11271,new Class[]{View.class},Void.TYPE);
                return;
            }
            // Signed-out users get a toast and LoginActivity, and no request is sent.
            if (!AppUtils.isUserLogin()) {
                AppUtils.showToast(this.context, "您还未登录，请先登录");
                Intent intent = new Intent(this.context, LoginActivity.class);
                startActivity(intent);
                return;
            }
            // The tag holds the row position written by getView. The row is looked up in this
            // adapter's own list as chosen by listType.
            int pos = (Integer) v.getTag();
            Comment item = null;
            if (listType == "type_hot") {
                item = (Comment) hotAdapter.getItem(pos);
            } else if (listType == "type_new") {
                item = (Comment) newAdapter.getItem(pos);
            }

            // canUp 0 means the comment was already liked today: toast only, no request.
            if (item.canUp == 0) {
                AppUtils.showToast(activity, "今日该评论您已顶过,请勿重复!");
            } else {
                final Comment temp = item;
                CmdUpResComment cmd = new CmdUpResComment();
                cmd.request.commentId = item.id;
                cmd.request.resId = resId;
                cmd.request.resType = resType;
                if (activity == null) {
                    AppUtils.showToast(getContext(), "未成功");
                    return;
                }
                NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
                    @Override
                    public void networkEnd(Object result) {
                        if(PatchProxy.isSupport(new Object[]{result}, this,changeQuickRedirect,false,11275,new Class[]{Object.class},Void.TYPE)){
                            PatchProxy.accessDispatchVoid(new Object[]{result}, this,changeQuickRedirect,false,11275,new Class[]{Object.class},Void.TYPE);
                            return;
                        }
                        // On a response, the row takes the server's commentUpCount and canUp 0,
                        // the list redraws, and the clicked icon plays the like_scale animation.
                        if (result instanceof CmdUpResComment) {
                            CmdUpResComment cmd = (CmdUpResComment) result;
                            if (cmd.response != null) {
                                temp.commentUpCount = cmd.response.commentUpCount;
                                temp.canUp = 0;
                                CommentAdapter.this.notifyDataSetChanged();
                                /**
                                 * 弹性缩放
                                 */
                                if(likeAnimation==null){
                                    likeAnimation = AnimationUtils.loadAnimation(activity, R.anim.like_scale);
                                }
                                v.setAnimation(likeAnimation);
                                likeAnimation.start();

                                // The same comment in the other list is found with Comment.equals
                                // and updated locally: canUp 0 and count + 1, not the server
                                // value. Example: liked in hot at 4 and the server returns 5, so
                                // the newest copy also goes from 4 to 5.
                                Comment other = null;
                                //type_hot 即热门评论，点赞后同步更新最新评论
                                if (listType == "type_hot") {
                                    for (int i = 0; i < newComments.size(); i++) {
                                        other = (Comment) newComments.get(i);
                                        if (other.equals(temp)) {
                                            other.canUp = 0;
                                            other.commentUpCount += 1;
                                            newAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                } else if (listType == "type_new") {
                                    for (int i = 0; i < hotComments.size(); i++) {
                                        other = (Comment) hotComments.get(i);
                                        if (other.equals(temp)) {
                                            other.canUp = 0;
                                            other.commentUpCount += 1;
                                            hotAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // A response without data shows a failure toast and leaves the row
                                // unchanged.
                                AppUtils.showToast(CommentAdapter.this.getContext(), "未成功");
                            }
                        }
                    }

                    @Override
                    public void networkError(Object returnObject, String errorCode,
                                             String errorMessage) {
                        if(PatchProxy.isSupport(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11276,new Class[]{Object.class,String.class,String.class},Void.TYPE)){
                            PatchProxy.accessDispatchVoid(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11276,new Class[]{Object.class,String.class,String.class},Void.TYPE);
                            return;
                        }
                        AppUtils.showToast(activity, errorMessage);
                        // After the server message, error code "52" also marks the row as liked so
                        // its icon changes.
                        if ("52".equals(errorCode)) {
                            temp.canUp = 0;
                            CommentAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        /**
         * Rows handle taps through the listener set in getView, so this override does nothing.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        /**
         * 打开菜单操作栏，有回复，删除或举报
         * @param item
         * @param position
         */
        private void showCommentMenu(final Comment item, final int position) {
            if(PatchProxy.isSupport(new Object[]{item,new Integer(position)}, this,changeQuickRedirect,false,11272,new Class[]{Comment.class,Integer.TYPE},Void.TYPE)){
                PatchProxy.accessDispatchVoid(new Object[]{item,new Integer(position)}, this,changeQuickRedirect,false,11272,new Class[]{Comment.class,Integer.TYPE},Void.TYPE);
                return;
            }
            // Set on every menu opening, whichever option is then chosen, so it always holds the
            // last row opened.
            replyCommentId = item.id;
            currentUser = UserInfoManager.getInstance().getUserInfo();
            // A comment counts as the user's own only when the signed-in account id is above 0 and
            // the memberIds match. A null user or memberId makes it someone else's.
            if (currentUser != null && currentUser.loginAccountId != null && currentUser.loginAccountId > 0 && item.memberId != null && item.memberId.equals(currentUser.memberId)) {
                isOwnComment = true;
            } else {
                isOwnComment = false;
            }

            // Option 0 is always reply. Option 1 is delete for the user's own comment and report
            // for anyone else's.
            ListDialog.ListItem[] items = new ListDialog.ListItem[]{
                    new ListDialog.ListItem(0, null, "回复", false),
                    isOwnComment ? new ListDialog.ListItem(0, null, "删除", false) : new ListDialog.ListItem(0, null, "举报", false)
            };
            new ListDialog(context, items, new ListDialog.OnItemClick() {
                @Override
                public void onItemClick(int which) {
                    if(PatchProxy.isSupport(new Object[]{new Integer(which)}, this,changeQuickRedirect,false,11277,new Class[]{Integer.TYPE},Void.TYPE)){
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(which)}, this,changeQuickRedirect,false,11277,new Class[]{Integer.TYPE},Void.TYPE);
                        return;
                    }
                    switch (which) {
                        case 0:// 回复
                            // isKeyboardShown runs first so the input's position is recorded
                            // before the keyboard opens.
                            isKeyboardShown();
                            replyToComment(position, listType);
                            break;
                        case 1:
                            if (isOwnComment) {//删除自己的评论
                                final AtomicReference<String> progressDialogKey = new AtomicReference<String>();
                                // Delete uses its own delayed dialog key, separate from the send
                                // and reply keys.
                                progressDialogKey.set(DialogManager.showProgressDialogDelay(activity, "正在请求数据,请您稍等...", 500));
                                CmdDeleteUserComments cmd = new CmdDeleteUserComments();
                                cmd.request.resId = resId;
                                cmd.request.resType = resType;
                                cmd.request.commentId = item.id;
                                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                                    @Override
                                    public void networkEnd(Object result) {
                                        if(PatchProxy.isSupport(new Object[]{result}, this,changeQuickRedirect,false,11278,new Class[]{Object.class},Void.TYPE)){
                                            PatchProxy.accessDispatchVoid(new Object[]{result}, this,changeQuickRedirect,false,11278,new Class[]{Object.class},Void.TYPE);
                                            return;
                                        }
                                        try {
                                            DialogManager.closeDialog(progressDialogKey.get());
                                            // On success, if the hot list holds the row,
                                            // hotCommentCount drops by one. While rows remain, the
                                            // hot label, list and height are refreshed; at zero
                                            // the hot block is hidden.
                                            if (result instanceof CmdDeleteUserComments) {
                                                if (hotComments.contains(item)) {
                                                    hotCommentCount--;
                                                    if (hotCommentCount > 0) {
                                                        hotCountText.setText("最热评论(" + hotCommentCount + ")");
                                                        hotComments.remove(item);
                                                        hotAdapter.clear();
                                                        hotAdapter.addAll(hotComments);
                                                        fixListViewHeight(hotListView);
                                                    } else {
                                                        hotContainer.setVisibility(View.GONE);
                                                    }
                                                }
                                                // Example: 1 becomes 0, so the empty layout appears
                                                // and the title item and scroll view are hidden. 5
                                                // becomes 4, and both headers show 4.
                                                totalCommentCount--;
                                                if (totalCommentCount > 0) {
                                                    titleText.setText("全部评论(" + totalCommentCount + ")");
                                                    newCountText.setText("最新评论(" + totalCommentCount + ")");
                                                } else {
                                                    titleText.setText("全部评论");
                                                    emptyCommentLayout.setVisibility(View.VISIBLE);

                                                    resTitleItem.setVisibility(View.GONE);
                                                    scrollView.setVisibility(View.GONE);
                                                }
                                                // The row is removed from newComments, and
                                                // newAdapter is rebuilt and resized. EventBus then
                                                // carries the new total in an UpdateEvent.
                                                newComments.remove(item);
                                                newAdapter.clear();
                                                newAdapter.addAll(newComments);
                                                fixListViewHeight(newListView);
                                                DialogManager.closeDialog(progressDialogKey.get());
                                                AppUtils.showToast(activity, "已删除");
                                                EventBus.getDefault().post(new UpdateEvent(totalCommentCount));
                                            }
                                        } catch (Exception e) {
                                            IMLog.printStackTrace(e);
                                        }
                                    }

                                    @Override
                                    public void networkError(Object returnObject, String errorCode,
                                                             String errorMessage) {
                                        if(PatchProxy.isSupport(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11279,new Class[]{Object.class,String.class,String.class},Void.TYPE)){
                                            PatchProxy.accessDispatchVoid(new Object[]{returnObject,errorCode,errorMessage}, this,changeQuickRedirect,false,11279,new Class[]{Object.class,String.class,String.class},Void.TYPE);
                                            return;
                                        }
                                        // A failed delete closes the dialog and shows the server
                                        // message; lists and counts stay unchanged.
                                        DialogManager.closeDialog(progressDialogKey.get());
                                        AppUtils.showToast(activity, errorMessage);
                                    }
                                });
                            } else {//举报他人
                                // Report goes through DialogManager.showReportDialog with the
                                // comment id and 127; success and failure both only hide the
                                // keyboard.
                                DialogManager.showReportDialog(activity, item.id, 127, new DialogManager.ReportHandler() {
                                    @Override
                                    public void reportSuccess() {
                                        if(PatchProxy.isSupport(new Object[0], this,changeQuickRedirect,false,11280,new Class[0],Void.TYPE)){
                                            PatchProxy.accessDispatchVoid(new Object[0], this,changeQuickRedirect,false,11280,new Class[0],Void.TYPE);
                                            return;
                                        }
                                        AppUtils.hideInputKeyboard(activity, commentEditText);
                                    }

                                    @Override
                                    public void reportFail() {
                                        if(PatchProxy.isSupport(new Object[0], this,changeQuickRedirect,false,11281,new Class[0],Void.TYPE)){
                                            PatchProxy.accessDispatchVoid(new Object[0], this,changeQuickRedirect,false,11281,new Class[0],Void.TYPE);
                                            return;
                                        }
                                        AppUtils.hideInputKeyboard(activity, commentEditText);
                                    }
                                });

                            }
                            break;
                        default:
                            break;
                    }
                }
            }).setTitle("设置主题背景").hiddenTitle(true).show();
        }
    }




    /**
     * Registry of OnCommentSendListener instances held weakly, so registering does not keep a
     * listener alive. Cleared references stay in the list and are skipped by both loops.
     */
    private static final List<WeakReference<OnCommentSendListener>> commentSendListeners = new ArrayList<WeakReference<OnCommentSendListener>>();

    public static void addOnCommentSendListener(OnCommentSendListener listener) {
        if(PatchProxy.isSupport(new Object[]{listener}, null,changeQuickRedirect,true,11241,new Class[]{OnCommentSendListener.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{listener}, null,changeQuickRedirect,true,11241,new Class[]{OnCommentSendListener.class},Void.TYPE);
            return;
        }
        // Duplicates are found by identity (==), not equals, so the same instance is added only
        // once.
        boolean flag = false;
        // All access locks the list itself, so an add and a remove from different threads cannot
        // interleave.
        synchronized (commentSendListeners) {
            for (WeakReference<OnCommentSendListener> ref : commentSendListeners) {
                OnCommentSendListener l = ref.get();
                if (l != null && l == listener) {
                    flag = true;
                    break;
                }
            }
            if (!flag)
                commentSendListeners.add(new WeakReference<OnCommentSendListener>(listener));
        }
    }

    /**
     * Callback type with a single onSend method, kept in the weak registry above.
     */
    public interface OnCommentSendListener {
        void onSend();
    }

    public static void removeOnCommentSendListener(OnCommentSendListener listener) {
        if(PatchProxy.isSupport(new Object[]{listener}, null,changeQuickRedirect,true,11242,new Class[]{OnCommentSendListener.class},Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[]{listener}, null,changeQuickRedirect,true,11242,new Class[]{OnCommentSendListener.class},Void.TYPE);
            return;
        }
        synchronized (commentSendListeners) {
            for (WeakReference<OnCommentSendListener> ref : commentSendListeners) {
                OnCommentSendListener l = ref.get();
                if (l != null && l == listener) {
                    // Breaking right after remove stops the for-each over the changed ArrayList,
                    // which would otherwise throw ConcurrentModificationException on the next
                    // step.
                    commentSendListeners.remove(ref);
                    break;
                }
            }

        }
    }


    /**
     * No base title bar is used: isShowTitleBar returns false, and the layout's own diy_title_bar
     * is styled in initViews.
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onPause() {
        if(PatchProxy.isSupport(new Object[0], this,changeQuickRedirect,false,11237,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0], this,changeQuickRedirect,false,11237,new Class[0],Void.TYPE);
            return;
        }
        super.onPause();
        // Clearing focus lets the focus listener hide the keyboard. A DiyCommentUpEvent is posted
        // on every pause, not only when leaving.
        if(commentEditText != null)
            commentEditText.clearFocus();

        EventBus.getDefault().post(new DiyCommentUpEvent());
    }

    @Override
    public void onDestroy() {
        if(PatchProxy.isSupport(new Object[0], this,changeQuickRedirect,false,11238,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0], this,changeQuickRedirect,false,11238,new Class[0],Void.TYPE);
            return;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(PatchProxy.isSupport(new Object[0], this,changeQuickRedirect,false,11239,new Class[0],Void.TYPE)){
            PatchProxy.accessDispatchVoid(new Object[0], this,changeQuickRedirect,false,11239,new Class[0],Void.TYPE);
            return;
        }
        // hideKeyboard runs before the default back handling, which also ends any reply in
        // progress.
        hideKeyboard(commentEditText);
        super.onBackPressed();
    }


}
