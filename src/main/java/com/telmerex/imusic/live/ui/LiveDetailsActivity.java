/*
 * Runs the detail screen for one live video: it plays the stream, shows a comment list hosted in
 * LiveContentFragment, and keeps a bottom comment bar that slides in and out as the ScrollViewX
 * moves. onCreate reads the VideoEntry and the scroll-to-comment flag from the intent, binds
 * views, wires listeners, and then starts playback. The send button leads to a new comment
 * (sendComment) or a reply (replyComments), chosen by the fragment's reply flag. After the server
 * accepts either one, a second request fetches page 1 with one row, which refreshes the count and
 * the list and is posted on EventBus. The fragment's loading flag is shared state: posting sets
 * it, and it also stops paging from asking for the next page.
 */
package com.telmerex.imusic.live.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SystemBarTintManager;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.video.UserActionStandard;
import com.telmerex.imusic.video.VideoPlayer;
import com.telmerex.imusic.video.VideoPlayerDetailsLive;
import com.telmerex.imusic.view.LoadMoreListView;
import com.telmerex.imusic.view.Paginator;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetResComments;
import com.telmerex.net.imusic.CmdReplyResComment;
import com.telmerex.net.imusic.CmdSendResComment;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.imusic.element.VideoEntry;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Every method body starts with a PatchProxy check. When PatchProxy reports the call as supported
 * through changeQuickRedirect, the method returns that result or returns at once, and the rest of
 * the body does not run.
 */
public class LiveDetailsActivity extends ProgressBaseActivity implements View.OnClickListener {

    /**
     * Redirect hook read by every PatchProxy.proxy call in this class; the anonymous classes below
     * each declare their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private InputMethodManager inputMethodManager;
    private LinearLayout ll_comment;
    private LinearLayout ll_comment_container;
    private EditText edt_comment;
    private ImageButton img_send;
    /**
     * Scroll container whose callbacks drive the comment bar and paging, and which
     * onScrollviewScrollTo animates through its scrollY property.
     */
    private ScrollViewX scrollView;

    /**
     * Comment fragment found in findViews; many methods here read its flags, adapters and layout
     * height, so it must be attached before any of them run.
     */
    private LiveContentFragment fragment;
    /**
     * Video shown now; set from the intent in onCreate and replaced by changeVideoData. The
     * requests and history calls read it without a null check.
     */
    private VideoEntry data;
    /**
     * Read from the intent before findViews so it decides whether ll_comment starts visible;
     * locateComment consumes it once and sets it back to false.
     */
    private boolean isScrollToComment;

    /**
     * Sent as resType on every comment send, reply and fetch request in this class.
     */
    public static final int TYPE_VIDEO = 64;

    /**
     * Hint text with a 12dp size span, kept so it can be put back after a successful post clears
     * the box.
     */
    private SpannableString ss;
    private Context mContext;
    /**
     * Last on-screen Y of the comment box recorded by isSoftKeyboardOpen; 0 until the first call
     * records a position.
     */
    private int replyBoxLocationY;
    private MyUserActionStandard mUserAction;
    /**
     * Upper bound in milliseconds for the scroll animation in onScrollviewScrollTo.
     */
    private static final long MAX_DURATION = 1000L;
    private RelativeLayout videoRl;
    private VideoPlayerDetailsLive mVideoPlayerDetails;
    private View comment_bg;
    private RelativeLayout activity_video_rl;
    /**
     * True while the comment bar is slid in; the show and hide methods test it first so they do
     * not restart an animation that already moved the bar.
     */
    private boolean isEdtShowing;
    /**
     * Visible window height seen at the last keyboard-state change; 0 means no layout pass has
     * been measured yet.
     */
    private int rootViewVisibleHeight;
    private int myCommentCount;
    /**
     * Cleared after the "no more" toast shows once, and from then on loadMoreOrShowNoMore asks for
     * no further pages; changeVideoData sets it back to true.
     */
    private boolean canShowNoMore = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 15615, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Locks the activity to portrait; the player still reports full-screen enter and exit
        // through MyUserActionStandard.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.live_details_activity);
        // 实现系统状态栏透明效果
        try {
            // On KitKat only, a tint view behind a translucent status bar paints it black.
            // Lollipop and later lay the content out under the bar and set a black bar colour
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setTranslucentStatus(true);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintResource(R.color.black);
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                try{
                    Window window = getWindow();
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(R.color.black));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Extras are read inside try, so a bad parcel leaves data null instead of stopping
        // onCreate here.
        try {
            if (getIntent() != null) {
                data = (VideoEntry) getIntent().getParcelableExtra("details");
                isScrollToComment = getIntent().getBooleanExtra("isScrollToComment", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must follow setContentView, since it looks up views in the inflated layout.
        initLiveTitleBar();// 初始化内部的标题栏
        mContext = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // mContext is set before this because the touch and layout listeners made here use it.
        // initClickEvent and initVideoView need the views and fragment found here, so they come
        // after it.
        findViews();
        initClickEvent();
        initVideoView();

        try {
            // Wrapped in try, so a missing user or name on the entry skips the analytics event and
            // does not end onCreate.
            CountlyAgent.onEvent(mContext, "page_video_info", data.user.nickName + "_" + data.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取ScrollViewx 对象
     */
    public ScrollViewX getScrollView(){
        // Returns the scroll container from findViews; null before onCreate has run findViews.
        return scrollView;
    }
    /**
     * 获取 InputMethodManager 对象
     * @return inputMethodManager
     */
    public InputMethodManager getInputMethodManager() {
        return inputMethodManager;
    }

    /**
     * 设置 InputMethodManager
     * @param inputMethodManager the new value to set
     */
    public void setInputMethodManager(InputMethodManager inputMethodManager){
        this.inputMethodManager = inputMethodManager;
    }
    /**
     * 返回EditText对象
     */
    public EditText getEditText() {
        return edt_comment;
    }
    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15616, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        super.onResume();
    }
    /**
     * 初始化点击事件
     */
    private void initClickEvent(){
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15617, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Both views get this activity as click listener, but onClick acts only for img_send.
        setOnClickEvent(new View[]{edt_comment, img_send});
        // Swaps the send icon whenever the text changes; text that is only whitespace counts as
        // empty.
        edt_comment.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 15639, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Blank text shows the normal icon with no tint. Any other text shows the selected
                // icon tinted with the theme's primary colour.
                if (TextUtils.isEmpty(edt_comment.getText().toString().trim())){
                    img_send.setImageResource(R.drawable.comment_send_nor);
                    img_send.clearColorFilter();
                }else {
                    img_send.setImageResource(R.drawable.comment_send_sel);
                    img_send.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /* 设置编辑器获取焦点 和 失去焦点事件*/
        edt_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15640, new Class[]{View.class, Boolean.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Gaining focus opens the soft keyboard and losing it closes it, so moving focus
                // to ll_comment elsewhere also hides the keyboard.
                if (hasFocus) {
                    AppUtils.showInputKeyboard(mContext);
                } else {
                    AppUtils.hideInputKeyboard(mContext, v);
                }
            }
        });

        // Maps scroll events to the comment bar: scrolling up or reaching the top hides it,
        // scrolling down may show it, and reaching the bottom pages comments.
        scrollView.setOnScrollListener(new ScrollViewX.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTouchDown() {

            }

            @Override
            public void onScrollingUp() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15641, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                hideCommentEditText();
            }

            @Override
            public void onScrollingDown() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15642, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                tryToShowCommentEditText();
            }

            @Override
            public void onScrollToTop() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15643, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                hideCommentEditText();
            }

            @Override
            public void onScrollToBottom() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15644, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                loadMoreOrShowNoMore(); // 到底部时，显示加载更多或者提示没有更多了
            }
        });
    }

    /**
     * 滑动到listview底部时，加载更多或者显示没有更多了
     */
    synchronized private void loadMoreOrShowNoMore() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15618, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Reaching the bottom also tries to show the bar, since that is where the comment list
        // ends.
        tryToShowCommentEditText();
        // Skipped while the fragment is loading, which includes the time a posted comment or reply
        // is waiting on the server.
        if (fragment.isLoadingData() == false) {  // 正在加载数据时不再请求下一页
            // 最新评论input
            LoadMoreListView loadMoreView = (LoadMoreListView) findViewById(R.id.listview_comment_new);

            Paginator paginator = loadMoreView.getPaginator();
            // Nothing happens until the newest-comment list has a paginator and at least one row.
            if (paginator != null && loadMoreView.getAdapter().getCount() != 0) {
                // On the last page with no load in flight, the toast appears once and
                // canShowNoMore then blocks it and any later page request.
                if (paginator.isLastPage() && canShowNoMore && paginator.isLoading() == false) {
                    AppUtils.showToast(mContext, "没有更多了");
                    canShowNoMore = false;
                } else {
                    // Marks the paginator loading before requesting, so a second bottom event
                    // during the request does not start another page fetch.
                    if (canShowNoMore) {
                        paginator.setIsLoading(true);  // 当正在刷新或者加载时 不调用加载更多
                        paginator.requestNextPage();  // 加载后面数据
                    }
                }
            }
        }
    }
    /**
     * 隐藏评论区域
     */
    public void hideCommentEditText() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15619, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Slides the bar down by its own height, moving it below its resting place. The view stays
        // VISIBLE, so showing it again only needs the translation back to 0.
        if (isEdtShowing) {
            isEdtShowing = false;
            ll_comment.animate().translationY(ll_comment.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }
    /**
     * 显示评论区域
     */
    public void tryToShowCommentEditText() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15620, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // The bar shows only once scrollY reaches the fragment's details-and-related height plus
        // 70dp minus the viewport height. For example, 2000px of details, 70dp as 210px and a
        // 1600px viewport give a threshold of 610px.
        if (!isEdtShowing && scrollView.getScrollY() >= fragment.getDetailsAndRelevantLiveHeight() + ViewUtil.dip2px(mContext,70) - scrollView.getMeasuredHeight()) {
            isEdtShowing = true;
            if (ll_comment.getVisibility() == View.GONE) {
                ll_comment.setVisibility(View.VISIBLE);
            }
            // A bar still GONE from findViews is made VISIBLE first, or the translation would have
            // no visible effect.
            ll_comment.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }
    /**
     * 显示评论区域
     */
    public void showCommentEditText() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15621, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Same as tryToShowCommentEditText but with no scroll-position test, so it shows the bar
        // wherever the page is.
        if (!isEdtShowing) {
            isEdtShowing = true;
            if (ll_comment.getVisibility() == View.GONE) {
                ll_comment.setVisibility(View.VISIBLE);
            }
            ll_comment.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }
    /**
     * 显示编辑框
     */
    public void initEdtShow(){
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15622, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Only makes the bar visible; it neither animates it nor sets isEdtShowing.
        if (ll_comment.getVisibility() == View.GONE) {
            ll_comment.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 设置控件的click事件
     */
    private void setOnClickEvent(View... views) {
        if (PatchProxy.proxy(new Object[]{views}, this, changeQuickRedirect, false, 15623, new Class[]{View[].class}, Void.TYPE).isSupported) {
            return;
        }
        // Attaches this activity as click listener to each view given, in order.
        for (View id : views) {
            id.setOnClickListener(this);
        }
    }

    /**
     * 切换视频时更新数据
     */
    public void changeVideoData(VideoEntry entry) {
        if (PatchProxy.proxy(new Object[]{entry}, this, changeQuickRedirect, false, 15624, new Class[]{VideoEntry.class}, Void.TYPE).isSupported) {
            return;
        }
        // Replaces the shown video; the comment list itself is not reloaded here.
        data = entry;
        // Lets paging and the "no more" toast run again for the new video's comments.
        canShowNoMore = true;
        // Plays the new entry, registers a new user-action listener and records history for it.
        initVideoView();
    }
    /**
     * 获取视频实体
     */
    public VideoEntry getVideoData() {
        return data;
    }
    /**
     * 初始化正在直播视频播放框
     */
    private void initVideoView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15625, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        //设置视频网络图片
        ImageLoaderUtils.load(this,mVideoPlayerDetails.thumbImageView,data.logo);
        // The title is set but kept hidden; MyUserActionStandard shows it only while the player is
        // in full screen.
        mVideoPlayerDetails.titleTextView.setText(data.name);
        mVideoPlayerDetails.titleTextView.setVisibility(View.INVISIBLE);
        //设置视频播放地址
        mVideoPlayerDetails.setUpAndPlay(data.playPath, 0, data.name);

        // 用户行为采集
        mUserAction = new MyUserActionStandard();
        // Registers a new listener on VideoPlayer's static slot each time a video starts;
        // onDestroy removes it.
        VideoPlayer.setJcUserAction(mUserAction);

        // 增加播放记录
        if (!TextUtils.isEmpty(data.playPath)) {
            // History is written only for entries with a play path, so an empty path starts no
            // record.
            ListenHistoryService.getInstance(getContext())
                    .syncAddVideoHistory(data, null);
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    @Override
    public boolean isShowTitleBar() {
        // The base title bar is turned off, and initLiveTitleBar sets up the layout's own title
        // views instead.
        return false;
    }

    /**
     * 初始化自定义标题栏
     */
    private void initLiveTitleBar() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15626, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Clears the title text and hides the more button, leaving only the back icon.
        ImageButton title_icon = (ImageButton) findViewById(R.id.title_icon);
        TextView textView = (TextView) findViewById(R.id.title_textView);
        textView.setText("");
        title_icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.tilte_menu_drawable_tran));
        ((ImageButton) findViewById(R.id.title_more)).setVisibility(View.GONE);
        // The back icon goes through onBackPressed, so the player can take the back action first,
        // for example to leave full screen.
        title_icon.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15645, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                try{
                    onBackPressed();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 获取控件
     */
    private void findViews() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15627, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        // The fragment is declared in the layout, so it can be found right after setContentView.
        fragment = (LiveContentFragment) getSupportFragmentManager().findFragmentById(R.id.live_info_fragment);

        mVideoPlayerDetails = (VideoPlayerDetailsLive) findViewById(R.id.videoview);
        videoRl = (RelativeLayout) findViewById(R.id.video_rl);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        ll_comment.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
        // Without the scroll-to-comment flag the bar starts GONE and appears only when scrolling
        // or locateComment brings it in.
        if (isScrollToComment) {
            ll_comment.setVisibility(View.VISIBLE);
        } else {
            ll_comment.setVisibility(View.GONE);
        }
        ll_comment_container = (LinearLayout) findViewById(R.id.ll_comment_container);
        edt_comment = (EditText) findViewById(R.id.edt_comment);
        img_send = (ImageButton) findViewById(R.id.img_send);
        scrollView = (ScrollViewX) findViewById(R.id.scrollview);

        // The hint is given a 12dp size across its whole length so it can be smaller than typed
        // text.
        ss = new SpannableString("期待您的神评论");//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        edt_comment.setHint(ss);

        // The night skin uses black input text and a different container background, and hides the
        // divider line.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            edt_comment.setTextColor(Color.BLACK);
            ll_comment_container.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
            findViewById(R.id.over_line).setVisibility(View.GONE);
        }

        comment_bg = findViewById(R.id.comment_bg);
        comment_bg.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false, 15646, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                // Touching the backdrop shown over the page while the keyboard is up hides both
                // the backdrop and the keyboard.
                comment_bg.setVisibility(View.GONE);
                AppUtils.hideInputKeyboard(mContext, edt_comment);

                // Returning true consumes the touch, so views under the backdrop do not receive
                // it.
                return true;
            }
        });
        activity_video_rl = (RelativeLayout) findViewById(R.id.activity_video_rl);
        // Detects the keyboard from changes in the window's visible height on each layout pass and
        // shows or hides the comment backdrop to match.
        activity_video_rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15647, new Class[]{}, Void.TYPE).isSupported) {
                    return;
                }
                Rect r = new Rect();
                activity_video_rl.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout pass only records a baseline. For example, a baseline of 2000
                // and a later 1100 is a drop of 900 and shows the backdrop.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }

                //根视图显示高度没有变化，可以不看
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }

                //根视图显示高度变小超过200，可以看作软键盘显示了
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    comment_bg.setVisibility(View.VISIBLE);
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }

                //根视图显示高度变大超过200，可以看作软键盘隐藏了
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    comment_bg.setVisibility(View.GONE);
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
            }
        });
    }
    /**
     * 当前软键盘是否打开
     *
     * @return isOpen boolean
     */
    public boolean isSoftKeyboardOpen() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15628, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Reads the comment box's current screen position; index 1 is its Y coordinate.
        int[] coords = new int[2];
        edt_comment.getLocationOnScreen(coords);
        // Adds a 10px margin, so moves of 10px or less are not counted as the keyboard opening.
        int aboveScreen = coords[1] + 10;
        // A box that now sits higher than the recorded Y means it was pushed up. For example,
        // recorded 1800 and now 1000 gives 1010 < 1800, so the result is true.
        if (aboveScreen < replyBoxLocationY) {
            return true;
        } else {
            // Only the closed case updates the stored Y, so later calls compare against the lowest
            // resting position seen.
            replyBoxLocationY = coords[1];
            return false;
        }
    }
    /**
     * 定位至评论，并显示输入框
     */
    public void locateComment() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15629, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Runs at most once per true flag: it scrolls to just past the details section, slides the
        // bar in and clears the flag.
        if (isScrollToComment) {
            // A dy of 10 gives a 300ms scroll animation in onScrollviewScrollTo.
            onScrollviewScrollTo(fragment.getDetailsAndRelevantLiveHeight(), 10);
            ll_comment.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator());
            isEdtShowing = true;
            isScrollToComment = false;
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15630, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        super.onPause();
        // Hides the full-screen title in case the page pauses while it is showing.
        if (mVideoPlayerDetails != null) {
            mVideoPlayerDetails.titleTextView.setVisibility(View.INVISIBLE);
        }
        // Releases every player, so playback does not continue after the page leaves the
        // foreground.
        VideoPlayer.releaseAllVideos();
        if (edt_comment != null) {
            // Focus moves to the bar container first so the edit text loses focus, and then the
            // keyboard is hidden directly.
            ll_comment.requestFocus();
            AppUtils.hideInputKeyboard(mContext, edt_comment);
        }
    }
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15631, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        // Clears the static user-action slot so VideoPlayer no longer calls into this activity's
        // inner listener after it is destroyed.
        VideoPlayer.removeJcUserAction();
        mUserAction = null;
        mContext = null;
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15632, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        //播放器已处理返回键时不再关闭页面
        if (VideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
    /**
     * 评论到达指定的位置
     * @param scrollTo 到达的位置
     * @param dy 用于计算动画时长
     */
    public void onScrollviewScrollTo(int scrollTo, int dy){
        if (PatchProxy.proxy(new Object[]{new Integer(scrollTo), new Integer(dy)}, this, changeQuickRedirect, false, 15633, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Animates the scroll container's scrollY property from its current value to scrollTo.
        ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollY", scrollTo);
        AnimatorSet as = new AnimatorSet();
        // Duration is 300ms for each 10 units of dy. For example, dy 10 gives 300ms, and dy 50
        // gives 1500ms, which the next line caps at MAX_DURATION.
        long duration = (long) (300 * (dy / 10.0f));
        as.setDuration(duration > MAX_DURATION ? MAX_DURATION : duration);

        as.play(animator);
        as.start();
    }
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15634, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // The first test is already covered by the second, so only a click on img_send does
        // anything. A user who is not logged in is sent to LoginActivity instead of posting.
        if (v.getId() != R.id.edt_comment && v.getId() == R.id.img_send) {
            if (!AppUtils.isUserLogin()){
                AppUtils.showToast(mContext, "您还未登录，请先登录");
                startActivity(new Intent(mContext, LoginActivity.class));
            }else {
                comment();
            }
        }
    }
    /**
     * 点击评论按钮
     */
    private void comment() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15635, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Reply mode is turned off only when replyComments sent a request, so a failed check keeps
        // the user replying to the same comment.
        if (fragment.getIsReplyComment()) {
            // replyComments returns true once its request is sent, not when the server accepts it.
            if (replyComments()){
                fragment.setIsReplyComment(false);
            }
        } else {
            sendComment();
        }
    }
    /**
     * 回复评论
     */
    private boolean replyComments() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15636, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null Editable gives null text, which TextUtils.isEmpty treats as empty below.
        String text = edt_comment.getText() == null ? null : edt_comment.getText().toString().trim().trim();
        if (TextUtils.isEmpty(text)) {
            AppUtils.showToast(mContext, "请输入评论");
            return false;
        } else if (text != null && text.length() > 140) {
            AppUtils.showToast(mContext, "评论不能超过140字");
            return false;
        } else if (mContext == null) {
            AppUtils.showToast(mContext, "未成功");
            return false;
        } else {
            // Checks run in order: empty, over 140 characters, then a null context. Only after all
            // pass does this mark the fragment loading, which stops paging until a handler clears
            // it.
            fragment.setIsLoadingData(true);
            AppUtils.hideInputKeyboard(mContext, edt_comment);
            // Focus moves off the edit text, so its focus listener also hides the keyboard.
            ll_comment.requestFocus();

            // The reply names the video as resource and the comment selected in the fragment as
            // target.
            CmdReplyResComment req = new CmdReplyResComment();
            req.request.resId = data.videoId;
            req.request.commentId = fragment.getCurrentComment().id;
            req.request.content = text;
            req.request.resType = TYPE_VIDEO;

            // Holds the id returned by the delayed progress dialog, which each handler closes
            // through progressFlag.get(). The dialog appears only if the request takes longer than
            // 500ms.
            final AtomicReference<String> progressFlag = new AtomicReference<String>();
            progressFlag.set(DialogManager.showProgressDialogDelay(mContext, "正在请求数据,请您稍等...", 500));
            NetworkManager.getInstance().connector(mContext, req, new QuietHandler(mContext) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object resp) {
                    if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 15648, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The loading flag and dialog stay in place here; updateCommentReplyData
                    // clears them after its count fetch returns.
                    updateCommentReplyData(resp, progressFlag);
                }

                @Override
                public void networkError(Object resp, String errCode, String errMsg) {
                    if (PatchProxy.proxy(new Object[]{resp, errCode, errMsg}, this, changeQuickRedirect, false, 15649, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        fragment.setIsLoadingData(false);
                        DialogManager.closeDialog(progressFlag.get());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Code -101 stores "2" in isBlackList and -100 stores "1", the values
                    // sendComment checks before sending. -99 stores nothing. In each of these
                    // cases a non-empty server message replaces the default toast.
                    if ("-101".equals(errCode)) {
                        NetConfig.setConfig("isBlackList", "2", true);
                        if (TextUtils.isEmpty(errMsg)) {
                            AppUtils.showToast(mContext, "您已被系统禁言");
                        } else {
                            AppUtils.showToast(mContext, errMsg);
                        }
                    } else if ("-100".equals(errCode)) {
                        NetConfig.setConfig("isBlackList", "1", true);
                        if (TextUtils.isEmpty(errMsg)) {
                            AppUtils.showToast(mContext, "您已被系统拉黑");
                        } else {
                            AppUtils.showToast(mContext, errMsg);
                        }
                    } else if ("-99".equals(errCode)) {
                        if (TextUtils.isEmpty(errMsg)) {
                            AppUtils.showToast(mContext, "该用户已被系统拉黑");
                        } else {
                            AppUtils.showToast(mContext, errMsg);
                        }
                    } else {
                        AppUtils.showToast(mContext, errMsg);
                    }
                }
            });
            // Returning true tells comment() that a request went out, so it leaves reply mode.
            return true;
        }
    }

    /**
     * 回复评论成功，服务器请求成功，刷新、更新数据操作
     * @param resp 回复评论的返回结果
     * @param progressFlag 进度对话框标识
     */
    private void updateCommentReplyData(Object resp, final AtomicReference<String> progressFlag) {
        if (PatchProxy.proxy(new Object[]{resp, progressFlag}, this, changeQuickRedirect, false, 15637, new Class[]{Object.class, AtomicReference.class}, Void.TYPE).isSupported) {
            return;
        }
        // The reply response code picks the toast and whether the newest comment is added. The
        // count is refreshed either way.
        CmdReplyResComment cmd = (resp instanceof CmdReplyResComment) ? (CmdReplyResComment) resp : null;
        // Reads the reply's result code before the follow-up fetch so its handler can choose the
        // toast from it.
        CmdReplyResComment.Response response = cmd.response;
        final String resCode = response.resCode;

        // Asks for page 1 with at most one row: the total gives the new count, and the single row
        // is the newest comment.
        CmdGetResComments req = new CmdGetResComments();
        req.request.resId = data.videoId;
        req.request.resType = TYPE_VIDEO;
        req.request.pageNum = 1;
        req.request.maxRows = 1;
        NetworkManager.getInstance().connector(mContext, req, new QuietHandler(mContext) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object resp) {
                if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 15650, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // Clears the loading flag and the typed text, then restores the small hint,
                    // before showing the toast.
                    fragment.setIsLoadingData(false);
                    edt_comment.setText("");
                    edt_comment.setHint(ss);

                    DialogManager.closeDialog(progressFlag.get());
                    AppUtils.showToast(mContext, "0".equals(resCode)? "评论成功":"评论失败");

                    // Stores the server total in the fragment and builds the header text from the
                    // fragment's stored count.
                    fragment.setCommentNewCount(((CmdGetResComments) resp).response.totalRows);
                    fragment.getNewCommentTextview().setText("最新评论(" + fragment.getCommentNewCount() + ")");
                    scrollView.setVisibility(View.VISIBLE);

                    // When the reply succeeded, the newest comment is put at the front of the
                    // cached list. The adapter is rebuilt from that list.
                    if ("0".equals(resCode)) {
                        fragment.getDataListNew().add(0, ((CmdGetResComments) resp).response.list.get(0));
                    }
                    // The adapter is emptied and refilled from the cached list, so it ends up
                    // matching that list exactly.
                    fragment.getCommentAdapter("new").clear();
                    fragment.getCommentAdapter("new").addAll(fragment.getDataListNew());

                    // 修改listview高度
                    fragment.fixListViewHeight(fragment.getCommentNewListView(), false);

                    // 发送视频评论数
                    EventBus.getDefault().post(new CommentEventBus(data.videoId, ((CmdGetResComments) resp).response.totalRows));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object resp, String errCode, String errMsg) {
                if (PatchProxy.proxy(new Object[]{resp, errCode, errMsg}, this, changeQuickRedirect, false, 15651, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // A failed count fetch still clears the loading flag and closes the dialog, so
                    // paging and the send button can be used again.
                    fragment.setIsLoadingData(false);
                    AppUtils.showToast(mContext, "回复失败");
                    DialogManager.closeDialog(progressFlag.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 发送评论
     */
    private void sendComment() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15638, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Text is trimmed first, so the length and line checks below ignore leading and trailing
        // whitespace and newlines.
        final String text = edt_comment.getText().toString().trim();

        if (TextUtils.isEmpty(text)) {
            AppUtils.showToast(mContext, "请输入评论");
            return;
        } else if (text.length() > 140) {
            AppUtils.showToast(mContext, "输入评论不能超过140字！");
            return;
        }
        // Counts newline characters in the text. Seven newlines means eight lines, which is over
        // the limit and rejected.
        Pattern p = Pattern.compile("\n");
        Matcher m = p.matcher(text);
        int i = 0;
        while (m.find()) {
            i++;
        }
        if (i > 6) {
            AppUtils.showToast(mContext, "输入评论不能超过7行！");
            return;
        }
        // Flags stored by an earlier -100 ("1") or -101 ("2") error block sending before any login
        // check or request; a missing flag defaults to "0".
        if ("1".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
            AppUtils.showToast(mContext, "您已被系统拉黑");
            return;
        } else if ("2".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
            AppUtils.showToast(mContext, "您已被系统禁言");
            return;
        }

        final UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // A user counts as logged in only with a non-null, positive loginAccountId.
        if (userInfo == null || userInfo.loginAccountId == null
                || userInfo.loginAccountId <= 0) {
            AppUtils.showToast(mContext, "您还未登录，请先登录");
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            // Marks the fragment loading, which stops paging while the send is in flight, then
            // hides the keyboard and moves focus off the edit text.
            fragment.setIsLoadingData(true);
            AppUtils.hideInputKeyboard(mContext, edt_comment);
            ll_comment.requestFocus();

            // A new comment carries only the video id, the text and the resource type, with no
            // target comment.
            CmdSendResComment req = new CmdSendResComment();
            req.request.resId = data.videoId;
            req.request.content = text;
            req.request.resType = TYPE_VIDEO;

            final AtomicReference<String> progressFlag = new AtomicReference<String>();
            progressFlag.set(DialogManager.showProgressDialogDelay(mContext, "正在请求数据,请您稍等...", 500));
            NetworkManager.getInstance().connector(mContext, req, new QuietHandler(mContext) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object resp) {
                    if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 15652, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // A null response ends here, with the dialog and loading flag left as they
                    // are.
                    if (resp == null){
                       return;
                    }
                    try {
                        if (resp instanceof CmdSendResComment) {
                            // After the send succeeds, page 1 is fetched with one row to pick up
                            // the new comment and the total.
                            CmdGetResComments req = new CmdGetResComments();
                            req.request.resId = data.videoId;
                            req.request.resType = TYPE_VIDEO;
                            req.request.pageNum = 1;
                            req.request.maxRows = 1;
                            NetworkManager.getInstance().connector(mContext, req, new QuietHandler(mContext) {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void networkEnd(Object resp) {
                                    if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 15654, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    try {
                                        // The box is cleared and the hint restored before the
                                        // dialog closes, whatever the fetch returned.
                                        edt_comment.setText("");
                                        edt_comment.setHint(ss);

                                        DialogManager.closeDialog(progressFlag.get());

                                        // The fragment updates its list from the fetch result, and
                                        // the new total is posted on EventBus with the video id.
                                        if (resp != null && resp instanceof CmdGetResComments) {
                                            CmdGetResComments cmd = (CmdGetResComments) resp;
                                            fragment.updateComment(cmd);
                                            // 发送视频评论数
                                            EventBus.getDefault().post(new CommentEventBus(data.videoId, cmd.response.totalRows));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void networkError(Object resp, String errCode, String errMsg) {
                                    if (PatchProxy.proxy(new Object[]{resp, errCode, errMsg}, this, changeQuickRedirect, false, 15655, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                                        return;
                                    }
                                    try {
                                        // A failed follow-up fetch closes the dialog and clears
                                        // the loading flag; the typed text stays in the box.
                                        DialogManager.closeDialog(progressFlag.get());
                                        fragment.setIsLoadingData(false);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void networkError(Object resp, String errCode, String errMsg) {
                    if (PatchProxy.proxy(new Object[]{resp, errCode, errMsg}, this, changeQuickRedirect, false, 15653, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Like the reply path, this error handler clears the fragment's loading flag.
                    try {
                        // The flag is cleared before the error codes are examined, so paging
                        // resumes whatever the code was.
                        fragment.setIsLoadingData(false);
                        DialogManager.closeDialog(progressFlag.get());
                        if ("-101".equals(errCode)) {
                            NetConfig.setConfig("isBlackList", "2", true);
                            if (TextUtils.isEmpty(errMsg)) {
                                AppUtils.showToast(mContext, "您已被系统禁言");
                            } else {
                                AppUtils.showToast(mContext, errMsg);
                            }
                        } else if ("-100".equals(errCode)) {
                            NetConfig.setConfig("isBlackList", "1", true);
                            if (TextUtils.isEmpty(errMsg)) {
                                AppUtils.showToast(mContext, "您已被系统拉黑");
                            } else {
                                AppUtils.showToast(mContext, errMsg);
                            }
                        } else if ("-99".equals(errCode)) {
                            if (TextUtils.isEmpty(errMsg)) {
                                AppUtils.showToast(mContext, "该用户已被系统拉黑");
                            } else {
                                AppUtils.showToast(mContext, errMsg);
                            }
                        } else {
                            AppUtils.showToast(mContext, errMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Gets the player's user events; the switch below shows the title only while the player is in
     * full screen.
     */
    class MyUserActionStandard implements UserActionStandard {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onEvent(int type, String url, int screen, Object... objects) {
            if (PatchProxy.proxy(new Object[]{new Integer(type), url, new Integer(screen), objects}, this, changeQuickRedirect, false, 15656, new Class[]{Integer.TYPE, String.class, Integer.TYPE, Object[].class}, Void.TYPE).isSupported) {
                return;
            }
            // Only event types 7 and 8 change the view; every other type is just logged.
            switch (type) {
                case 7: // 进入全屏
                    // The log line uses the first extra argument as the title, or an empty string
                    // when none is passed.
                    mVideoPlayerDetails.titleTextView.setVisibility(View.VISIBLE);
                    Log.i("USER_EVENT", "ON_ENTER_FULLSCREEN title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                case 8: // 退出全屏
                    // Leaving full screen sets the title GONE. initVideoView and onPause hide it
                    // with INVISIBLE, which still takes up layout space.
                    mVideoPlayerDetails.titleTextView.setVisibility(View.GONE);
                    Log.i("USER_EVENT", "ON_QUIT_FULLSCREEN title is : " + (objects.length == 0 ? "" : objects[0]) + " url is : " + url + " screen is : " + screen);
                    break;
                default:
                    Log.i("USER_EVENT", "unknow");
                    break;
            }
        }
    }
}
