/*
 * Shows the comment page for a single resource: a header with its name, singer and picture, a
 * hot-comment list, a paged newest-comment list, and a bottom box for posting comments or replies.
 * A static show() call checks connectivity and the resource type, then starts the screen with
 * extras. onCreate finds the views, binds listeners and reads the extras, which starts the header
 * request and, when no PlayModel was passed, a detail request; it then starts both paginated list
 * requests behind a progress dialog. The header request and the two list callbacks each set one of
 * three flags, and hideLoadingIfReady clears the overlay and dialog only once all three are set.
 * Sending a comment or reply dispatches a command, then fetches page 1 with a single row and puts
 * that row at the head of newComments, from which the new-list adapter is rebuilt; the inner
 * CommentAdapter renders both lists and handles likes, replies, deletion, reporting and scrolling
 * to a row.
 */
package com.telmerex.imusic.controller.more.resComment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.dialog.ListDialog;
import com.telmerex.imusic.live.ui.ScrollViewX;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.notification.ResNotificationCenter;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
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
import com.telmerex.net.imusic.CmdGetRing;
import com.telmerex.net.imusic.CmdReplyResComment;
import com.telmerex.net.imusic.CmdSendResComment;
import com.telmerex.net.imusic.CmdUpResComment;
import com.telmerex.net.imusic.element.Comment;
import com.telmerex.net.imusic.element.PicInfo;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

/**
 * All state lives in instance fields shared by the network callbacks, the listeners and the inner
 * adapter: the loaded flags, the counts, replyMode, replyCommentId and the two comment lists. Any
 * path that changes one of them affects what the others later draw or send.
 */
public class ResourcesComment extends ProgressBaseActivity {
    /** 底部背景透明布局 **/
    private View overlayBg;
    /** 底部评论布局 **/
    private LinearLayout commentLayout;
    /** 最新、最热评论布局 **/
    private LinearLayout commentContainer;
    /** 没有评论时，浮现在空白部分 **/
    private RelativeLayout emptyLayout;
    /**头布局**/
    private LinearLayout titleItemLayout;
    /** 最热评论容器 **/
    private LinearLayout hotContainer;
    /** 滚动布局 **/
    private ScrollViewX scrollView;
    /** 最热评论 **/
    private LoadMoreListView hotListView;
    /** 最新评论 **/
    private LoadMoreListView newListView;
    /** 最热评论适配器 **/
    private CommentAdapter hotAdapter;
    /** 最新评论适配器 **/
    private CommentAdapter newAdapter;
    /** 最热评论分页器 **/
    private ResourcesCommentPaginator hotPaginator;
    /** 最新评论分页器 **/
    private ResourcesCommentPaginator newPaginator;
    /** 歌手头像 **/
    private IMSimpleDraweeView headerImage;
    /** 评论输入框 **/
    private EditText commentInput;
    /** 歌曲名称 **/
    private TextView musicNameView;
    /** 歌手名称 **/
    private TextView singerNameView;
    /** 最新评论 **/
    private TextView newCountView;
    /** 最热评论 **/
    private TextView hotCountView;
    /** 发送按钮 **/
    private ImageButton sendButton;
    /** 最热评论数量 **/
    private int hotCommentCount;
    /** 评论总数量 **/
    private int commentCount;
    /** 资源类型 **/
    private int resType;
    /** 资源ID **/
    private long resId;
    /** 上次输入框在屏幕上的纵坐标 **/
    private int lastInputY;
    /** 歌手名称 **/
    private String singerName;
    /** 是否回复模式 **/
    private boolean replyMode;
    /** 是否夜间模式 **/
    private boolean nightMode;
    /** 评论资源名称 **/
    private String resName;
    /** 评论资源图片 **/
    private String picUrl;
    /** 回复评论ID **/
    private long replyCommentId;
    /** 最新评论数据 **/
    private List<Object> newComments;
    /** 最热评论数据 **/
    private List<Object> hotComments;
    /** 是否还有更多评论 **/
    private boolean hasMoreComments = true;
    /**
     * Holds the key DialogManager.showProgressDialog returned for the initial loading dialog. It
     * is created in initCommentLists and read by hideLoadingIfReady to close that dialog, so
     * hideLoadingIfReady relies on initCommentLists having run first.
     */
    private AtomicReference<String> progressDialogKey;
    /**
     * Set to this activity at the very start of onCreate. The network calls, toasts and keyboard
     * helpers in this class use it, so none of them may run before onCreate.
     */
    Context context;
    /** 输入法管理器 **/
    private InputMethodManager inputMethodManager;
    /** 加载歌手名称是否完成 **/
    private boolean singerLoaded;
    /** 加载最热评论是否完成 **/
    private boolean hotLoaded;
    /** 加载最新评论是否完成 **/
    private boolean newLoaded;


    /**
     * Either the model passed in the "playModel" extra or, when none was passed, a new one holding
     * only resId and resType that loadRingDetail fills in later.
     */
    PlayModel playModel;
    /**喜欢动画**/
    private Animation likeAnimation = null;
    //增加监听
    private static final List<WeakReference<OnCommentSendListener>> commentSendListeners = new ArrayList<>();
    /**
     * Callback type kept in the weakly held static list that addOnCommentSendListener and
     * removeOnCommentSendListener manage.
     */
    public interface OnCommentSendListener {
        void onSend();
    }

    /**
     * 更多评论详情
     */
    public static void show(Context context, long resId, int resType, String singer){
        // All four show overloads apply the same two gates before building the Intent. With no
        // connectivity, or with a resource type other than 5, 34, 32, 44 and 54, they show a toast
        // and return without starting the activity.
        if(!NetworkUtil.isNetworkConnectivity(context)){
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        if(resType != 5 && resType != 34 && resType != 32 && resType != 44 && resType != 54){
            AppUtils.showToast(context, "此资源不支持评论");
            return;
        }
        // The extra keys match what readIntentExtras reads back: resId as a long, resType as an
        // int, and singer as the header's initial singer text.
        Intent intent = new Intent(context, ResourcesComment.class);
        intent.putExtra("resId", resId);
        intent.putExtra("resType", resType);
        intent.putExtra("singer", singer);
        context.startActivity(intent);
    }

    /**
     * 更多评论详情
     */
    public static void show(Context context, long resId, int resType){
        if(!NetworkUtil.isNetworkConnectivity(context)){
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        if(resType != 5 && resType != 34 && resType != 32 && resType != 44 && resType != 54){
            AppUtils.showToast(context, "此资源不支持评论");
            return;
        }
        Intent intent = new Intent(context, ResourcesComment.class);
        // With this flag, an instance already in the task is brought to the front instead of a new
        // one being created. readIntentExtras runs only from onCreate, so a reused instance keeps
        // the resource it was first opened with.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("resId", resId);
        intent.putExtra("resType", resType);
        context.startActivity(intent);
    }

    public static void show(Context context, long resId, int resType, PlayModel playModel){
        if(!NetworkUtil.isNetworkConnectivity(context)){
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        // 仅5,34,32,44,54类型资源支持评论
        if(resType != 5 && resType != 34 && resType != 32 && resType != 44 && resType != 54){
            AppUtils.showToast(context, "此资源不支持评论");
            return;
        }
        Intent intent = new Intent(context, ResourcesComment.class);
        intent.putExtra("resId", resId);
        intent.putExtra("resType", resType);
        // The model is read back with getSerializableExtra. When this key is absent,
        // readIntentExtras builds a bare model and requests its details instead.
        intent.putExtra("playModel", playModel);
        context.startActivity(intent);
    }

    /**
     * 更多评论详情
     */
    public static void show(Context context, long resId, int resType, String resName, String singer, String picUrl){
        if(!NetworkUtil.isNetworkConnectivity(context)){
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }
        if(resType != 5 && resType != 34 && resType != 32 && resType != 44 && resType != 54){
            AppUtils.showToast(context, "此资源不支持评论");
            return;
        }
        Intent intent = new Intent(context, ResourcesComment.class);
        intent.putExtra("resId", resId);
        intent.putExtra("resType", resType);
        // title and pic let the header show the name and picture at once, before loadSingerName
        // returns. The response replaces them only where it carries non-empty values.
        intent.putExtra("title", resName);
        intent.putExtra("singer", singer);
        intent.putExtra("pic", picUrl);
        context.startActivity(intent);
    }

    /**
     * 加载歌手名称
     *
     * @param resId
     * @param resType
     */
    private void loadSingerName(long resId, int resType) {
        // Fetches the header data for the resource: name, singer (or its description when the
        // singer is empty), picture and total comment count. The total feeds both the title and
        // the new-list label, and it decides in hideLoadingIfReady whether the empty layout is
        // shown.
        cmd_get_res_singer_name cmd = new cmd_get_res_singer_name();
        cmd.request.resId = resId;
        cmd.request.resType = resType;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(final Object data) {
                try {
                    // Marks the header request as done for hideLoadingIfReady. That check is
                    // called right after the runnable is posted, not inside it.
                    singerLoaded = true;
                    // View updates are posted with runOnUiThread so they run on the main thread,
                    // whichever thread delivers networkEnd.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resName = ((cmd_get_res_singer_name) data).response.resName;
                            singerName = ((cmd_get_res_singer_name) data).response.singer;
                            // An empty singer falls back to the response's describe text, so the
                            // second header line is filled whenever either field has a value.
                            if (TextUtils.isEmpty(singerName)) {
                                singerName = ((cmd_get_res_singer_name) data).response.describe;
                            }
                            picUrl = ((cmd_get_res_singer_name) data).response.pic;
                            commentCount = ((cmd_get_res_singer_name) data).response.commentCount;
                            newCountView.setText("最新评论(" + commentCount + ")");
                            // A count of 12 gives the title "全部评论(12)". A count of 0 or less
                            // leaves the bare title without brackets, while the new-list label
                            // always shows the number, as in "最新评论(0)".
                            if(commentCount>0){
                                getTitleBar().setTitle("全部评论(" + commentCount + ")");
                            }else{
                                getTitleBar().setTitle("全部评论");
                            }
                            //标题
                            if (!TextUtils.isEmpty(resName)) {
                                musicNameView.setText(resName.trim());
                                musicNameView.setSelected(true);
                            }
                            //歌手名称
                            if (!TextUtils.isEmpty(singerName)) {
                                singerNameView.setText(singerName.trim());
                            }
                            if (!TextUtils.isEmpty(picUrl)) {
                                ImageLoaderUtils.load(ResourcesComment.this, headerImage, picUrl);
                            }
                        }
                    });
                    //隐藏加载框
                    hideLoadingIfReady();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object data, String errorCode, String errorMsg) {
                try {
                    // On failure the default handling runs first and the flag is still set, so a
                    // failed header request cannot keep the overlay and progress dialog open. The
                    // header text then stays as the extras left it.
                    super.networkError(data, errorCode, errorMsg);
                    singerLoaded = true;
                    //隐藏加载框
                    hideLoadingIfReady();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Left empty on purpose. The title text is set first in readIntentExtras, then from the header
     * response, and again after each send or delete.
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.res_comments);
        // nightMode must be decided before initViews, which picks the input, container and
        // split-view colors from it. The adapter also reads it for every row it binds.
        if(SkinManager.getInstance().isNightNodeSkin()){
            nightMode = true;
        }else {
            nightMode = false;
        }
        // The order matters. The listeners need the views found by initViews, and initCommentLists
        // builds its paginators from resId and resType, which readIntentExtras sets.
        initViews();
        bindListeners();
        readIntentExtras();
        initCommentLists();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        LinearLayout content = findViewById(R.id.content_ll);
        content.setFitsSystemWindows(true);
        // From API 19 on, the content is pulled up by a negative top margin equal to the status
        // bar height, after fitsSystemWindows has been enabled on the same layout.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
            layoutParams.topMargin = -AppUtils.getStatusBarHeight(context);
            content.setLayoutParams(layoutParams);
        }
        // The size label and the ksong entry of the header layout are hidden on this screen.
        findViewById(R.id.tv_music_size).setVisibility(View.GONE);
        findViewById(R.id.ksong).setVisibility(View.GONE);
        headerImage = (IMSimpleDraweeView) findViewById(R.id.img_header);

        musicNameView = (TextView) findViewById(R.id.tv_music_name);
        singerNameView = (TextView) findViewById(R.id.tv_singer_name);
        // 底部阴影
        overlayBg = findViewById(R.id.over_bg);
        // 没有评论时，浮现:空白部分
        emptyLayout = (RelativeLayout) findViewById(R.id.home_local_nothing);
        //头布局
        titleItemLayout = (LinearLayout) findViewById(R.id.res_title_item);
        // 最新，最热评论父容器
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        // 最新，最热评论父容器2
        commentContainer = (LinearLayout) findViewById(R.id.ll_comment_container);
        // 最热评论容器
        hotContainer = (LinearLayout) findViewById(R.id.comment_hot_container);
        // 自定义滚动布局
        scrollView = (ScrollViewX) findViewById(R.id.scrollview);
        // 最热评论
        hotListView = (LoadMoreListView) findViewById(R.id.listview_comment_hot);
        // 最新评论
        newListView = (LoadMoreListView) findViewById(R.id.listview_comment_new);
        // 评论框
        commentInput = (EditText) findViewById(R.id.edt_comment);
        // In the iTing app the input uses fixed resource colors for both hint and text. Otherwise
        // only the hint color comes from the current skin, and the text color is left as the
        // layout sets it.
        if(AppUtil.isITingApp(context)){
            commentInput.setHintTextColor(getResources().getColor(R.color.v6_light_gray_color));
            commentInput.setTextColor(getResources().getColor(R.color.v6_deep_color));
        }else {
            commentInput.setHintTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
        }
        // 发送按钮
        sendButton = (ImageButton) findViewById(R.id.img_send);
        // 最新评论
        newCountView = (TextView) findViewById(R.id.tv_comment_count_new);
        // 最热评论
        hotCountView = (TextView) findViewById(R.id.tv_comment_count_hot);
        // 是否设置为夜间模式
        if (nightMode) {
            // Night mode takes the skinned bottom-bar color and the dark selector for the
            // containers, clears the banner and both split-view backgrounds, and in iTing forces
            // black input text. The day branch uses white and the plain selector.
            commentLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
            commentContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
            findViewById(R.id.my_banner_layout).setBackgroundColor(getResources().getColor(R.color.transparent));
            findViewById(R.id.mrl_split_view_hot).setBackgroundColor(getResources().getColor(R.color.transparent));
            findViewById(R.id.mrl_split_view_new).setBackgroundColor(getResources().getColor(R.color.transparent));
            if(AppUtil.isITingApp(context)){
                commentInput.setTextColor(Color.BLACK);
            }
        }else {
            commentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            commentContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector));
        }
    }

    private void bindListeners() {
        // 发送评论
        sendButton.setOnClickListener(sendClickListener);

        // Touching the empty area hides the keyboard and mimics a pressed state on
        // commentContainer: down or move sets a flat tint, and up restores the selector drawable.
        // Returning true consumes every event, so views beneath the empty area receive no touches.
        emptyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 关闭键盘
                if(commentInput!=null)
                AppUtils.hideInputKeyboard(context, commentInput);
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (nightMode) {
                        commentLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
                        commentContainer.setBackgroundColor(getResources().getColor(R.color.player_white20_color));
                    } else {
                        commentLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        commentContainer.setBackgroundColor(getResources().getColor(R.color.player_black6_color));
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (nightMode) {
                        commentLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.bottom_bar_bg));
                        commentContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
                    } else {
                        commentLayout.setBackgroundColor(getResources().getColor(R.color.white));
                        commentContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector));
                    }
                }
                return true;
            }
        });
        // This background is set once here and does not depend on night mode.
        emptyLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_selector_white_and_deep_dark));
        // 键盘自动弹出
        commentInput.requestFocus();
        // On touch-down the input's screen position is recorded through isInputMoved. Returning
        // false lets the EditText still handle the touch itself.
        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isInputMoved();
                }
                return false;
            }
        });
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes drive the keyboard: gaining focus shows it and losing focus hides
                // it. Each clearFocus call elsewhere (in onPause, and after a send or a failed
                // send) therefore also hides the keyboard.
                if (hasFocus) {
                    AppUtils.showInputKeyboard(context);
                } else {
                    AppUtils.hideInputKeyboard(context, v);
                }
            }

        });
        commentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The send icon reflects whether the trimmed text is empty. "   " keeps the plain
                // icon with no tint, while "hi" switches to the selected icon tinted with the
                // theme's primary color.
                if (TextUtils.isEmpty(commentInput.getText().toString().trim().trim())) {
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
        scrollView.setOnScrollListener(new ScrollViewX.OnScrollListener() {
            @Override
            public void onTouchDown() {
            }

            @Override
            public void onScrollToTop() {
            }

            @Override
            public void onScrollingUp() {
            }

            @Override
            public void onScrollingDown() {
            }

            @Override
            public void onScrollToBottom() {
                // Reaching the bottom of the scroll view asks loadMoreComments for another page of
                // the newest-comment list only.
                loadMoreComments();
            }
        });
    }

    /**
     * Runs on each bottom-of-scroll event and chooses between one final notice and another page.
     * With no paginator or no rows, nothing happens. When the paginator reports its last page and
     * is idle, the "没有更多了" toast shows once and hasMoreComments turns false, which silences every
     * later call. Otherwise, if more may exist and no request is in flight, the loading flag is
     * set before requestNextPage so a second scroll event cannot start a duplicate request.
     */
    private synchronized void loadMoreComments(){
        Paginator paginator = newListView.getPaginator();
        if (paginator == null ) return;
        if(newListView.getAdapter().getCount()==0)return;
        if(paginator.isLastPage() && hasMoreComments && !paginator.isLoading()){
            AppUtils.showToast(context,"没有更多了");
            hasMoreComments = false;
        }else{
            if(hasMoreComments && !paginator.isLoading()){
                paginator.setIsLoading(true);
                paginator.requestNextPage();
            }
        }
    }

    /**
     * 获取意图参数
     */
    private void readIntentExtras() {
        // Any exception here is printed and the remaining steps are skipped. That includes
        // loadSingerName, whose flag hideLoadingIfReady waits for.
        try {
            Intent intent = getIntent();

            // Defaults are resId 0 and resType 5 when the extras are missing.
            resId = intent.getLongExtra("resId", 0);
            resType = intent.getIntExtra("resType", 5);
            String name = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(name)) {
                musicNameView.setText((CharSequence) name);
                musicNameView.setSelected(true);
            }
            // This local picUrl shadows the field; the field is set only from the header response.
            String picUrl = intent.getStringExtra("pic");
            if (!TextUtils.isEmpty(picUrl)) {
                ImageLoaderUtils.load(this, headerImage, picUrl);
            }
            singerName = intent.getStringExtra("singer");
            playModel = (PlayModel) intent.getSerializableExtra("playModel");
            // Without a passed model, a minimal one is built from resId and resType, and
            // loadRingDetail fills in the rest asynchronously.
            if (playModel == null) {
                playModel = new PlayModel();
                playModel.resID = resId;
                playModel.type = resType;
                loadRingDetail(resId);
            }
            getTitleBar().setTitle("全部评论");
            if (!TextUtils.isEmpty(singerName)) {
                singerNameView.setText((CharSequence) singerName);
            }
            // The header request is always sent, even when title and singer came in the extras,
            // because the comment count comes only from it.
            loadSingerName(resId, resType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化评论列表
     */
    private void initCommentLists() {
        //最新评论
        newComments = new ArrayList<>();
        // The new list pages 10 rows at a time with an empty type string. It receives newComments
        // as its backing list, the same list that sends, deletes and like syncing later edit.
        newPaginator = new ResourcesCommentPaginator(getContext(), newComments, resId, resType, 10, "");
        newListView.setLoadingTxt("让评论飞一会儿");
        newListView.setReleaseTxt("松开加载更多评论");
        newAdapter = new CommentAdapter(getContext(),"type_new");
        newListView.setBaseAdapter(newAdapter);
        newListView.setShowEmptyView(false);
        newListView.setPaginator(newPaginator);
        newListView.setAdapter(newAdapter);
        newListView.setDividerHeight(0);
        newListView.setSelector(android.R.color.transparent);
        newListView.setPadding(0, 0, 0, 0);
        // Each added page resizes the list to its full content height, since the list sits inside
        // the scroll view. It also counts as the new list's part of the loading gate.
        newListView.setOnDataAddListener(new LoadMoreListView.OnDataAddListener() {
            @Override
            public void onDataAdd(Object instance, List<?> list, int totalCount) {
                // 重新计算布局高度
                setListViewHeight(newListView);
                newLoaded = true;
                //隐藏加载框
                hideLoadingIfReady();
            }
        });
        // Having no newest comments hides the whole scroll view, hot list included, and still
        // marks this part of loading as finished.
        newListView.setOnDataEmptyListener(new LoadMoreListView.OnDataEmptyListener() {
            @Override
            public void onDataEmpty(Object instance, List<?> list, int totalCount) {
                scrollView.setVisibility(View.GONE);
                setListViewHeight(hotListView);
                newLoaded = true;
                //隐藏加载框
                hideLoadingIfReady();
            }
        });
        //固定listview的item分割线
        newListView.setIsFixListViewitem(true);
        //请求评论数据
        newPaginator.request(0);
        //最热评论
        hotComments = new ArrayList<>();
        // The hot list asks for 5 rows with the "hot" type and receives hotComments as its backing
        // list.
        hotPaginator = new ResourcesCommentPaginator(getContext(), hotComments, resId, resType, 5, "hot");
        hotListView.setShowEmptyView(false);
        // The hot list drops its header and footer views here and again whenever data arrives, so
        // it does not keep a load-more footer.
        hotListView.removeHeaderAndFooterView();
        hotAdapter = new CommentAdapter(getContext(),"type_hot");
        hotListView.setBaseAdapter(hotAdapter);
        hotListView.setPaginator(hotPaginator);
        hotListView.setAdapter(hotAdapter);
        hotListView.setDividerHeight(0);
        hotListView.setSelector(android.R.color.transparent);
        hotListView.setPadding(0, 0, 0, 0);
        hotListView.setOnDataAddListener(new LoadMoreListView.OnDataAddListener() {
            @Override
            public void onDataAdd(Object instance, List<?> list, int totalCount) {
                hotListView.removeHeaderAndFooterView();
                hotListView.setVisibility(View.VISIBLE);
                // 重新计算布局高度
                setListViewHeight(hotListView);
                hotLoaded = true;
                if (list != null && list.size() > 0) {
                    // hotCommentCount becomes the size of the delivered list. The adapter hides
                    // the divider under the row at hotCommentCount - 1, and deletion decrements
                    // the count. A null or empty list leaves both the count and the label
                    // unchanged.
                    hotCommentCount = list.size();
                    hotCountView.setText("最热评论");
                }
                //隐藏加载框
                hideLoadingIfReady();
            }
        });
        hotListView.setOnDataEmptyListener(new LoadMoreListView.OnDataEmptyListener() {
            @Override
            public void onDataEmpty(Object instance, List<?> list, int totalCount) {
                // Without hot comments the whole hot section, title included, is hidden.
                // scrollToItem checks this visibility to leave the hot heights out of its offset.
                hotContainer.setVisibility(View.GONE);
                hotListView.removeHeaderAndFooterView();
                // 重新计算布局高度
                setListViewHeight(hotListView);
                hotLoaded = true;
                //隐藏加载框
                hideLoadingIfReady();
            }
        });
        //固定listview的item分割线
        hotListView.setIsFixListViewitem(true);
        //请求已经评论最热的数据
        hotPaginator.request(0);
        //显示背景幕布
        overlayBg.setVisibility(View.VISIBLE);
        // The progress dialog is shown only after both list requests have been sent. Its key is
        // kept so hideLoadingIfReady can close it.
        progressDialogKey = new AtomicReference<String>();
        // 显示进度框
        progressDialogKey.set(DialogManager.showProgressDialog(ResourcesComment.this, "正在请求数据,请您稍等..."));
    }

    /**
     * 隐藏加载框
     */
    private void hideLoadingIfReady() {
        // Acts only when the header, hot and new requests have all reported, in any order; earlier
        // calls do nothing. If commentCount from the header is 0, the empty layout appears and the
        // input is focused; otherwise the empty layout is hidden.
        if (singerLoaded && hotLoaded && newLoaded) {
            overlayBg.setVisibility(View.GONE);
            if (commentCount != 0) {
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                // 键盘自动弹出
                commentInput.requestFocus();
            }
            DialogManager.closeDialog(progressDialogKey.get());
        }
    }

    /**
     * 判断输入框高度是否移动
     *
     * @return
     */
    private boolean isInputMoved() {
        // Returns true when the input now sits more than 10 px higher on screen than the last
        // recorded position, as when the keyboard has pushed it up; only a false result records
        // the new position. Example: with 1800 recorded, a reading of 1000 gives 1010 < 1800, so
        // the result is true and 1800 is kept. A reading of 1795 gives 1805, which is not below
        // 1800, so the result is false and 1795 is stored. The first call compares against 0 and
        // just records.
        int[] location = new int[2];
        commentInput.getLocationOnScreen(location);
        if (location[1] + 10 < lastInputY) {
            return true;
        }
        lastInputY = location[1];
        return false;
    }

    /**
     * 隐藏输入键盘
     * @param v
     */
    private void hideInputKeyboard(View v) {
        // The manager is fetched lazily and cached in the field shared with the keyboard handler
        // and replyTo.
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // 隐藏软键盘
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Hiding the keyboard also ends reply mode. Closing it by back press or after a send
        // therefore makes the next send a plain comment.
        replyMode = false;
    }

    /**
     * 评论发送的点击事件
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Sending requires a logged-in user. Otherwise a toast is shown and the login
                // screen opens, and the typed text stays in the box.
                if (v.getId() == R.id.img_send) {
                    if(AppUtils.isUserLogin()){
                        onSendClick();
                    }else{
                        AppUtils.showToast(context,"您还未登录，请先登录");
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 软键盘显示、隐藏的消息处理
     */
    private Handler keyboardHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages are handled on the looper of the thread that constructs the activity.
            // Message 1 hides the keyboard only if isInputMoved reports the input shifted up, then
            // posts 3 after 100 ms, which no case handles. Message 2 posts 4 after 100 ms, and 4
            // shows the keyboard for the input. Message 5 hides it and ends reply mode through
            // hideInputKeyboard.
            switch (msg.what) {
                case 1:
                    if (isInputMoved()) {
                        if (inputMethodManager == null) {
                            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        }
                        inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
                    }
                    keyboardHandler.sendEmptyMessageDelayed(3, 100);
                    break;
                case 2:
                    keyboardHandler.sendEmptyMessageDelayed(4, 100);
                    break;
                case 4:
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    inputMethodManager.showSoftInput(commentInput, 0);
                    break;
                case 5:
                    hideInputKeyboard(commentInput);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 评论发送
     */
    private void onSendClick() {
        // success means the request was dispatched, not that the server accepted it. Validation
        // failures keep the keyboard and text so the user can edit. In reply mode the flag is
        // cleared here and again by hideInputKeyboard.
        boolean success = false;
        if (replyMode) {
            if (sendReplyComment()) {
                replyMode = false;
                success = true;
            }
        } else {
            success = sendNewComment();
        }
        if (success) {
            hideInputKeyboard(commentInput);
        }
    }

    /**
     * 发送回复，@其他人
     * @return
     */
    private boolean sendReplyComment() {
        // The text is trimmed before the checks, so padding neither counts toward the
        // 140-character limit nor lets blank input through. "   " is rejected as empty and 141
        // characters after trimming are rejected as too long; both cases show a toast and return
        // false.
        String inputString = null;
        if (commentInput.getText() != null) {
            inputString = commentInput.getText().toString().trim().trim();
        }
        if (TextUtils.isEmpty(inputString)) {
            AppUtils.showToast(context, "请输入评论");
        } else if (inputString != null && inputString.length() > 140) {
            AppUtils.showToast(context, "评论不能超过" + 140 + "字");
        } else if (context == null) {
            AppUtils.showToast(context, "未成功");
        } else {
            // The reply targets replyCommentId, which showCommentMenu stored when the menu for
            // that row opened.
            CmdReplyResComment cmd = new CmdReplyResComment();
            cmd.request.resId = resId;
            cmd.request.commentId = replyCommentId;
            cmd.request.content = inputString;
            cmd.request.resType = resType;

            final AtomicReference<String> progressKey = new AtomicReference<String>();
            // The progress dialog is requested with a delay argument of 500. Its key is shared
            // with both callbacks, so either path closes it.
            progressKey.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等...", 500));

            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                @Override
                public void networkEnd(Object data) {
                    onReplySuccess(data, progressKey);
                }

                @Override
                public void networkError(Object data, String errorCode, String errorMsg) {
                    try {
                        DialogManager.closeDialog(progressKey.get());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Server codes change stored state: -101 saves isBlackList as "2", -100 saves
                    // it as "1", and -99 only informs. Each case prefers the server's message and
                    // falls back to a fixed text; any other code shows the server message as is.
                    if ("-101".equals(errorCode)) {
                        NetConfig.setConfig("isBlackList", "2", true);
                        if (TextUtils.isEmpty(errorMsg)) {
                            AppUtils.showToast(context, "您已被系统禁言");
                        } else {
                            AppUtils.showToast(context, errorMsg);
                        }
                    } else if ("-100".equals(errorCode)) {
                        NetConfig.setConfig("isBlackList", "1", true);
                        if (TextUtils.isEmpty(errorMsg)) {
                            AppUtils.showToast(context, "您已被系统拉黑");
                        } else {
                            AppUtils.showToast(context, errorMsg);
                        }
                    } else if ("-99".equals(errorCode)) {// 被用户拉黑
                        if (TextUtils.isEmpty(errorMsg)) {
                            AppUtils.showToast(context, "该用户已被系统拉黑");
                        } else {
                            AppUtils.showToast(context, errorMsg);
                        }
                    } else {
                        AppUtils.showToast(context, errorMsg);
                    }
                    // After any error the box is reset to its default hint and emptied. Clearing
                    // focus hides the keyboard through the focus listener.
                    commentInput.setHint("期待您的神评论");
                    commentInput.setText("");
                    commentInput.clearFocus();
                }
            });
            // Returns true as soon as the request is queued; the outcome is handled in the
            // callbacks.
            return true;
        }

        return false;
    }

    /**
     * 发送新评论
     * @return
     */
    private boolean sendNewComment() {
        // Uses the same checks as sendReplyComment but trims once, and the request sets no comment
        // id.
        String inputString = null;
        if (commentInput.getText() != null) {
            inputString = commentInput.getText().toString().trim();
        }
        if (TextUtils.isEmpty(inputString)) {
            AppUtils.showToast(context, "请输入评论");
        } else if (inputString != null && inputString.length() > 140) {
            AppUtils.showToast(context, "评论不能超过" + 140 + "字");
        } else if (context == null) {
            AppUtils.showToast(context, "未成功");
        } else {
            CmdSendResComment cmd = new CmdSendResComment();
            cmd.request.resId = resId;
            cmd.request.content = inputString;
            cmd.request.resType = resType;

            final AtomicReference<String> progressKey = new AtomicReference<>();
            progressKey.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等...", 500));

            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                @Override
                public void networkEnd(Object data) {
                    onSendSuccess(data, progressKey);
                }

                @Override
                public void networkError(Object data, String errorCode, String errorMsg) {
                    try {
                        DialogManager.closeDialog(progressKey.get());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if ("-101".equals(errorCode)) {
                        NetConfig.setConfig("isBlackList", "2", true);
                        if (TextUtils.isEmpty(errorMsg)) {
                            AppUtils.showToast(context, "您已被系统禁言");
                        } else {
                            AppUtils.showToast(context, errorMsg);
                        }
                    } else if ("-100".equals(errorCode)) {
                        NetConfig.setConfig("isBlackList", "1", true);
                        if (TextUtils.isEmpty(errorMsg)) {
                            AppUtils.showToast(context, "您已被系统拉黑");
                        } else {
                            AppUtils.showToast(context, errorMsg);
                        }
                    } else if ("-99".equals(errorCode)) {// 被用户拉黑
                        if (TextUtils.isEmpty(errorMsg)) {
                            AppUtils.showToast(context, "该用户已被系统拉黑");
                        } else {
                            AppUtils.showToast(context, errorMsg);
                        }
                    } else {
                        AppUtils.showToast(context, errorMsg);
                    }
                    commentInput.setHint("期待您的神评论");
                    commentInput.setText("");
                    commentInput.clearFocus();
                }
            });
            // 自定义事件，用于评论按钮点击次数统计
            try {
                // An analytics event labelled with resName and resId joined by an underscore is
                // sent for every dispatched comment, for example "A_7" for name A and id 7. A
                // failure here is printed and does not block the send.
                CountlyAgent.onEvent(context, "activity_list_comment_ok", resName + "_" + resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * 回复成功
     * @param data
     * @param progressKey
     */
    private void onReplySuccess(Object data,final AtomicReference<String> progressKey){
        // Handles an accepted reply request by refetching the newest row from the server instead
        // of building the comment locally.
        CmdReplyResComment cmd;
        if (data instanceof CmdReplyResComment) {
            cmd = (CmdReplyResComment) data;
        } else {
            cmd = null;
        }
        // The reply response's resObject and resCode are captured before the follow-up request,
        // because that request's callback needs them.
        final ResBase resObject = cmd.response.resObject;
        final String resCode = cmd.response.resCode;

        // Page 1 with one row is requested. Its first entry, if any, is put at the head of
        // newComments, and the new-list adapter is rebuilt from that list.
        CmdGetResComments getComments = new CmdGetResComments();
        getComments.request.resId = resId;
        getComments.request.resType = resType;
        getComments.request.pageNum = 1;
        getComments.request.maxRows = 1;

        NetworkManager.getInstance().connector(context, getComments, new QuietHandler(context) {
            @Override
            public void networkEnd(final Object dataInstance) {
                try {
                    // The toast follows the reply response's resCode, where "0" means success,
                    // while the count is raised in either case. For example, 12 becomes 13 in both
                    // the title and the new-list label, and the new total is posted as an
                    // UpdateEvent.
                    AppUtils.showToast(context, "0".equals(resCode) ? "评论成功" : "评论失败");
                    getTitleBar().setTitle("全部评论(" + ++commentCount + ")");
                    newCountView.setText("最新评论(" + commentCount + ")");
                    //通知我推荐
                    EventBus.getDefault().post(new UpdateEvent(commentCount));
                    commentInput.setHint("期待您的神评论");
                    commentInput.setText("");
                    commentInput.clearFocus();
                    ResNotificationCenter.getInstance().notifyObservers(resObject, 0, 2);// 通知我的评论更新
                    // A first comment on an empty page switches from the empty layout back to the
                    // header and the scroll view.
                    if (emptyLayout.getVisibility() == View.VISIBLE) emptyLayout.setVisibility(View.GONE);
                    if(titleItemLayout.getVisibility()==View.GONE)titleItemLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    if (((CmdGetResComments) dataInstance).response.list.size() > 0) {
                        newComments.add(0, ((CmdGetResComments) dataInstance).response.list.get(0));
                        newAdapter.clear();
                        newAdapter.addAll(newComments);
                    }
                    // The list height is recomputed after the rebuild so the scroll view makes
                    // room for the new row.
                    setListViewHeight(newListView);
                    DialogManager.closeDialog(progressKey.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If the follow-up fetch fails, only a failure toast is shown and the dialog is
            // closed. The count and list stay as they were, even though the reply request itself
            // already succeeded.
            @Override
            public void networkError(Object data, String errorCode, String errorMsg) {
                try {
                    AppUtils.showToast(context, "回复失败");
                    DialogManager.closeDialog(progressKey.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 发送成功
     * @param data
     * @param progressKey
     */
    private void onSendSuccess(Object data, final AtomicReference<String> progressKey) {
        // Follows the same flow as onReplySuccess for a new comment, except that no
        // ResNotificationCenter notice is sent.
        CmdSendResComment cmd;
        if (data instanceof CmdSendResComment) {
            cmd = (CmdSendResComment) data;
        } else {
            cmd = null;
        }

        // Only the send response's resCode is kept; it decides between the success and failure
        // toast after the follow-up fetch.
        final String resCode = cmd.response.resCode;

        CmdGetResComments getComments = new CmdGetResComments();
        getComments.request.resId = resId;
        getComments.request.resType = resType;
        getComments.request.pageNum = 1;
        getComments.request.maxRows = 1;

        NetworkManager.getInstance().connector(context, getComments, new QuietHandler(context) {
            @Override
            public void networkEnd(Object dataInstance) {
                try {
                    AppUtils.showToast(context, "0".equals(resCode) ? "评论成功" : "评论失败");
                    getTitleBar().setTitle("全部评论(" + ++commentCount + ")");
                    newCountView.setText("最新评论(" + commentCount + ")");
                    //通知我推荐
                    EventBus.getDefault().post(new UpdateEvent(commentCount));
                    commentInput.setHint("期待您的神评论");
                    commentInput.setText("");
                    commentInput.clearFocus();
                    if (emptyLayout.getVisibility() == View.VISIBLE) emptyLayout.setVisibility(View.GONE);
                    if(titleItemLayout.getVisibility()==View.GONE)titleItemLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    // An empty follow-up page leaves newComments unchanged, though the count above
                    // has already been raised.
                    if (((CmdGetResComments) dataInstance).response.list.size() > 0) {
                        newComments.add(0, ((CmdGetResComments) dataInstance).response.list.get(0));
                        newAdapter.clear();
                        newAdapter.addAll(newComments);
                    }
                    setListViewHeight(newListView);
                    DialogManager.closeDialog(progressKey.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object data, String errorCode, String errorMsg) {
                try {
                    AppUtils.showToast(context, "发送失败");
                    DialogManager.closeDialog(progressKey.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 重置listview填充高度
     * @param listView 列表视图
     */
    private void setListViewHeight(ListView listView) {
        // Sizes a list inside the scroll view so every row shows at once. Each row view is built
        // fresh through the adapter, measured with unspecified width and height (measure(0, 0)),
        // and the heights are summed. Example: three rows of 200 px give 600 px. Dividers are set
        // to 0 in initCommentLists, so the divider term adds nothing for either list.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                ViewGroup listItem = (ViewGroup) listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The choice reads newPaginator whichever list is passed. On its last page the
            // load-more footer is removed and dividers are counted only between rows (count - 1);
            // otherwise there is one divider per row. The cast needs a LoadMoreListView, which
            // both callers pass.
            if(newPaginator.isLastPage()){
                ((LoadMoreListView)listView).removeHeaderAndFooterView();
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            }else{
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
            }
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard and ends reply mode before the activity closes.
        hideInputKeyboard(commentInput);
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping focus on pause hides the keyboard through the focus listener.
        if(commentInput!=null)
            commentInput.clearFocus();
    }

    /** 评论适配器 **/
    class CommentAdapter extends SearchResultBaseAdapter {
        /**
         * listType is "type_hot" or "type_new" and is compared with == throughout. That works only
         * because these exact literals are passed in initCommentLists and Java interns string
         * literals; a type string built at run time would match neither branch.
         */
        public CommentAdapter(Context context,String type) {
            this(context);
            this.listType = type;
        }

        public CommentAdapter(Context context){
            super(context);
        }
        private String listType;
        /**
         * Holds the holder of the row currently being bound; getView reassigns it on every call.
         */
        private ViewHolder holder;

        /**
         * Looks up every row child once per inflated view. The holder is then stored as the view's
         * tag for reuse.
         */
        private ViewHolder createHolder(View v) {
            ViewHolder vh = new ViewHolder();
            vh.authorName = (TextView) v.findViewById(R.id.comment_item_auther);
            vh.authorAvatar = (IMSimpleDraweeView) v.findViewById(R.id.comment_item_auther_img);
            vh.likeCount = (TextView) v.findViewById(R.id.comment_item_ding);
            vh.contentView = (TextView) v.findViewById(R.id.comment_item_cotent);
            vh.sourceView = (TextView) v.findViewById(R.id.comment_item_comefrom);
            vh.divider = v.findViewById(R.id.split);
            vh.likeIcon = (ImageView) v.findViewById(R.id.img_like);
            vh.parentLayout = (LinearLayout) v.findViewById(R.id.ll_parent_comment);
            vh.replyBackground = (RelativeLayout) v.findViewById(R.id.rl_comment_bg);
            vh.parentUserView = (TextView) v.findViewById(R.id.tv_parent_user);
            vh.parentContentView = (TextView) v.findViewById(R.id.tv_content);
            vh.replyUserView = (TextView) v.findViewById(R.id.tv_content_user);
            vh.oldContentView = (TextView) v.findViewById(R.id.tv_content_old);
            return vh;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Comment item = (Comment) getItem(position);

            // A recycled view without a holder tag is replaced by a fresh inflation instead of
            // being reused.
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_comments_item, parent, false);
                holder = createHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                if (null == holder) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_comments_item, parent, false);
                    holder = createHolder(convertView);
                    convertView.setTag(holder);
                }
            }

            // The row position is stored as a tag on the avatar, the like icon and the user-name
            // views, so onClick and likeComment can look the comment up again.
            holder.authorAvatar.setTag(position);
            holder.authorAvatar.setOnClickListener(this);
            // A null or blank user name shows "匿名".
            String userName = (item.user == null || item
                    .user.trim().length() <= 0) ? "匿名" : item.user
                    .trim();
            holder.authorName.setText(userName);
            ImageLoaderUtils.load(ResourcesComment.this, holder.authorAvatar, item.headImage);
            holder.likeCount.setText(String.valueOf(item.commentUpCount));
            // Plain content shows in contentView. For a reply (parent present), contentView is
            // hidden and the text goes to parentContentView in the reply block below.
            if (item.content != null) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(item.content.trim());
            }
            if (item.parent != null)
                holder.contentView.setVisibility(View.GONE);
            holder.sourceView.setText(DateUtils.getOnTime(item.createdDate) + "  " + (item.province != null ? item.province : ""));
            holder.likeIcon.setTag(position);
            holder.likeIcon.setOnClickListener(this);
            // Tapping a row opens the reply/delete/report menu for logged-in users, and the login
            // screen otherwise.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AppUtils.isUserLogin()){
                        showCommentMenu(item, position);
                    }else{
                        AppUtils.showToast(context,"您还未登录，请先登录");
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            // canUp 1 draws the untinted, not-yet-liked icon; canUp 0 draws the liked icon and
            // count in the theme's primary color. Any other value leaves whatever the recycled
            // view showed.
            if (item.canUp == 1) {
                holder.likeIcon.setImageResource(R.drawable.live_like_no);
                holder.likeIcon.clearColorFilter();
                holder.likeCount.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
            } else if (item.canUp == 0) {
                holder.likeIcon.setImageResource(R.drawable.live_like_yes);
                holder.likeIcon.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.likeCount.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            }
            // 是否设置为夜间模式
            if (nightMode) {
                holder.divider.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_d0));
            }

            // Hides the divider under the last hot row only. With hotCommentCount 5, row 4 of the
            // hot list has none, while every row of the new list keeps one.
            if(listType == "type_hot" && position == (hotCommentCount-1)){
                holder.divider.setVisibility(View.GONE);
            }else{
                holder.divider.setVisibility(View.VISIBLE);
            }
            if (item.parent == null) {
                holder.parentLayout.setVisibility(View.GONE);
            } else {
                holder.parentLayout.setVisibility(View.VISIBLE);
                // A reply shows its parent's author as "@name", or "@匿名" when blank, in two views.
                // Both views take the position tag, so a click on either opens the parent author's
                // home page.
                String parentUser = (item.parent.user != null && item.parent.user.trim().length() > 0) ? ("@"+item.parent.user.trim()) : "@匿名";
                holder.parentUserView.setTag(position);
                holder.replyUserView.setTag(position);
                holder.parentUserView.setText(parentUser);
                holder.replyUserView.setText(parentUser);
                holder.parentUserView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.replyUserView.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.parentUserView.setOnClickListener(this);
                holder.replyUserView.setOnClickListener(this);
                holder.parentContentView.setText(item.content.trim());
                holder.oldContentView.setGravity(Gravity.LEFT);
                // The quoted original reads "@name: content", aligned left. If the parent is
                // marked deleted with isDelete "1", a centered deleted notice replaces it, the
                // reply user view is hidden, and the deleted background for the current skin is
                // used.
                holder.oldContentView.setText(parentUser + ": " + item.parent.content.trim());
                if (!TextUtils.isEmpty(item.parent.isDelete) && TextUtils.equals(item.parent.isDelete, "1")) {
                    holder.replyUserView.setVisibility(View.GONE);
                    holder.oldContentView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    holder.oldContentView.setText("该评论已删除");
                    if(nightMode){
                        holder.replyBackground.setBackgroundResource(R.drawable.deleted_comment_bg_night);
                    }else{
                        holder.replyBackground.setBackgroundResource(R.drawable.deleted_comment_bg);
                    }
                } else {
                    holder.replyUserView.setVisibility(View.VISIBLE);
                    if(nightMode){
                        holder.replyBackground.setBackgroundResource(R.drawable.reply_comment_bg_night);
                    }else{
                        holder.replyBackground.setBackgroundResource(R.drawable.reply_comment_bg);
                    }
                }
            }


            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Clicks are dispatched by view id. The like icon goes to likeComment, the avatar
            // opens the row author's home page by memberId, and either parent-user view opens the
            // parent author's home page.
            int viewId = v.getId();
            if (viewId == R.id.img_like) {
                likeComment(v);
            } else if (viewId == R.id.comment_item_auther_img) {
                Comment item = (Comment) getItem(((Integer) v.getTag()));
                if (item != null) {
                    CommonData.RunToUserHome(ResourcesComment.this.context, item.memberId);
                }
            } else if (viewId == R.id.tv_parent_user || viewId == R.id.tv_content_user) {
                Comment parentItem = (Comment) getItem((int) v.getTag());
                if (parentItem != null && parentItem.parent != null) {
                    CommonData.RunToUserHome(ResourcesComment.this.context, parentItem.parent.memberId);
                }
            }
        }

        /**
         * 回复
         * @param position
         * @param listType
         */
        private void replyTo(int position,String listType) {
            // The comment is taken from the adapter matching listType, at the position the menu
            // was opened for. canReply 0 stops with a toast. Otherwise the box is emptied, the
            // hint names the target user, and reply mode is switched on so the next send goes
            // through sendReplyComment.
            Comment item = null;
            if(listType == "type_hot"){
                item = (Comment)hotAdapter.getItem(position);
            }else if(listType == "type_new"){
                item = (Comment)newAdapter.getItem(position);
            }
            if (item.canReply == 0) {
                AppUtils.showToast(ResourcesComment.this.context, "该评论不能回复");
                return;
            }
            commentInput.setText(null);
            commentInput.setHint("回复" + item.user + ":");

            replyMode = true;

            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) ResourcesComment.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // Focus and the keyboard are requested 200 ms later on a handler bound to the calling
            // thread's looper, while the scroll to the row happens at once.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentInput.requestFocus();
                    inputMethodManager.showSoftInput(commentInput, 0);
                }
            }, 200);
            scrollToItem(position, listType);
        }

        private void scrollToItem(int position, String listType) {
            // Computes a row's vertical offset inside the scroll view from fixed header sizes and
            // measured views, instead of reading positions from the layout. Rows are rebuilt
            // through the adapter and measured with at most the screen width and an unspecified
            // height.
            int scrollTopMargin = 0;
            if(listType == "type_new"){
                ListAdapter listAdapter = newListView.getAdapter();
                if (listAdapter == null) {
                    return;
                }
                //计算最热布局的高度
                int hotItemsHeight = 0;
                // Hot rows count toward the offset of a new row only while the hot section is
                // visible.
                if(hotContainer.getVisibility() == View.VISIBLE) {
                    ListAdapter hotAdapter = hotListView.getAdapter();
                    if (hotAdapter == null) {
                        return;
                    }
                    int spec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels - ViewUtil.dip2px(context, 0), View.MeasureSpec.AT_MOST);
                    for (int i = 0; i < hotAdapter.getCount(); i++) {
                        ViewGroup listItem = (ViewGroup) hotAdapter.getView(i, null, hotListView);
                        listItem.measure(spec, 0);
                        hotItemsHeight += listItem.getMeasuredHeight();
                    }
                }
                //计算最新调整到itemPosition的高度
                hotCountView.measure(0, 0);
                newCountView.measure(0, 0);
                int adjustItemsHeight = 0;
                for (int i = 0; i < position; i++) {
                    ViewGroup listItem = (ViewGroup) listAdapter.getView(i, null, newListView);
                    int spec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels - ViewUtil.dip2px(context, 0), View.MeasureSpec.AT_MOST);
                    listItem.measure(spec, 0);
                    adjustItemsHeight += listItem.getMeasuredHeight();
                }
                int hotTitleHeight = 0;
                int hotCountHeight = hotContainer.getVisibility()==View.VISIBLE?hotCountView.getMeasuredHeight():0;
                int hotEmptyHeight = hotContainer.getVisibility()==View.VISIBLE?ViewUtil.dip2px(context, 31):0;
                int newTitleHeight = ViewUtil.dip2px(context, 95);
                int newCountHeight = newCountView.getMeasuredHeight();
                // A new row's offset is the 95 dp header, plus, while the hot section is visible,
                // the hot label height, 31 dp and every hot row, plus the new label and all new
                // rows before the position. Example at 3 px per dp, with a 60 px label, three 200
                // px hot rows and two 150 px rows above: 285 + 60 + 93 + 600 + 60 + 300 = 1398 px.
                // hotTitleHeight stays 0 here.
                scrollTopMargin = newTitleHeight+hotTitleHeight+hotCountHeight+hotEmptyHeight+hotItemsHeight+newCountHeight+adjustItemsHeight;
            }else if(listType == "type_hot"){
                ListAdapter listAdapter = hotListView.getAdapter();
                if (listAdapter == null) {
                    return;
                }
                //计算最热调整到itemPosition的高度
                hotCountView.measure(0, 0);
                int adjustItemsHeight = 0;
                for (int i = 0; i < position; i++) {
                    ViewGroup listItem = (ViewGroup) listAdapter.getView(i, null, hotListView);
                    int spec = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels - ViewUtil.dip2px(context, 0), View.MeasureSpec.AT_MOST);
                    listItem.measure(spec, 0);
                    adjustItemsHeight += listItem.getMeasuredHeight();
                }
                int hotTitleHeight = ViewUtil.dip2px(context, 95);
                int hotCountHeight =  hotCountView.getMeasuredHeight();
                // A hot row's offset is the 95 dp header, the hot label and the hot rows above the
                // position. At 3 px per dp, with a 60 px label and two 150 px rows above: 285 + 60
                // + 300 = 645 px.
                scrollTopMargin = hotTitleHeight+hotCountHeight+adjustItemsHeight;
            }
            scrollView.scrollTo(0,scrollTopMargin);
        }

        /** 点赞 **/
        private void likeComment(View v) {
            // Liking needs a login; without one the login screen opens and nothing is sent.
            if(!AppUtils.isUserLogin()){
                AppUtils.showToast(context,"您还未登录，请先登录");
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                return;
            }
            // The position tag set in getView picks the comment from the adapter matching
            // listType. canUp 0 means the comment is already liked, so only a toast is shown.
            int position = (Integer) v.getTag();
            Comment item = null;
            if(listType == "type_hot"){
                item = (Comment)hotAdapter.getItem(position);
            }else if(listType == "type_new"){
                item = (Comment)newAdapter.getItem(position);
            }
            if (item.canUp == 0) {
                AppUtils.showToast(ResourcesComment.this.context, "今日该评论您已顶过,请勿重复!");
                return;
            }
            CmdUpResComment cmd = new CmdUpResComment();
            cmd.request.commentId = item.id;
            cmd.request.resId = resId;
            cmd.request.resType = resType;

            if (ResourcesComment.this.context == null) {
                AppUtils.showToast(getContext(), "未成功");
            } else {
                // The callbacks need an effectively final reference to the comment they update.
                Comment finalItem = item;
                NetworkManager.getInstance().connector(ResourcesComment.this.context, cmd, new QuietHandler(ResourcesComment.this.context) {
                    @Override
                    public void networkEnd(Object data) {
                        if (data instanceof CmdUpResComment) {
                            CmdUpResComment cmd = ((CmdUpResComment) data);
                            if (cmd.response != null) {
                                // On success the count comes from the server, and the row is
                                // marked liked and redrawn. The heart animation, loaded once and
                                // then reused, plays on the tapped icon.
                                finalItem.commentUpCount = cmd.response.commentUpCount;
                                finalItem.canUp = 0;
                                CommentAdapter.this.notifyDataSetChanged();
                                //播放心形缩放动画
                                if(likeAnimation == null){
                                    likeAnimation = AnimationUtils.loadAnimation(ResourcesComment.this.context,R.anim.like_scale);
                                }
                                v.setAnimation(likeAnimation);
                                likeAnimation.start();

                                // The same comment may appear in both lists. The first entry in
                                // the other list that equals this one, by Comment.equals, is also
                                // marked liked and its count raised by one locally, and that
                                // adapter is refreshed.
                                if(listType == "type_hot"){
                                    for (int i=0;i<newComments.size();i++) {
                                        Comment comment = (Comment) newComments.get(i);
                                        if(comment.equals(finalItem)){
                                            comment.canUp = 0;
                                            comment.commentUpCount++;
                                            newAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                }else if(listType == "type_new"){
                                    for (int i=0;i<hotComments.size();i++) {
                                        Comment comment = (Comment) hotComments.get(i);
                                        if(comment.equals(finalItem)){
                                            comment.canUp = 0;
                                            comment.commentUpCount++;
                                            hotAdapter.notifyDataSetChanged();
                                            return;
                                        }
                                    }
                                }
                            } else {
                                AppUtils.showToast(CommentAdapter.this.getContext(), "未成功");
                            }
                        }
                    }

                    @Override
                    public void networkError(Object data, String errorCode, String errorMsg) {
                        AppUtils.showToast(ResourcesComment.this.context, errorMsg);
                        // Code 52 marks the row as liked after showing the server message; other
                        // errors only show the message.
                        if ("52".equals(errorCode)) {
                            finalItem.canUp = 0;
                            CommentAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        /**
         * Empty: row taps are handled by the listener getView sets on each row view.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }

        /**
         * 处理回复动作
         *
         * @param item
         * @param position
         */
        private void showCommentMenu(final Comment item, final int position) {
            // replyCommentId is stored as soon as the menu opens, so sendReplyComment targets the
            // row whose menu was opened last.
            replyCommentId = item.id;
            userInfo = UserInfoManager.getInstance().getUserInfo();
            // The comment counts as the user's own only with a logged-in account (loginAccountId
            // above 0) whose memberId equals the comment's. ownComment is a field, so each menu
            // opening overwrites it and the menu callback reads the latest value.
            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0 && item.memberId != null && item.memberId.equals(userInfo.memberId)) {
                ownComment = true;
            } else {
                ownComment = false;
            }
            // Index 0 is always reply. Index 1 is delete for own comments and report otherwise,
            // matching the two branches of case 1 below.
            ListDialog.ListItem items[] = {
                    new ListDialog.ListItem(0, null, "回复", false),
                    ownComment ? new ListDialog.ListItem(0, null, "删除", false) : new ListDialog.ListItem(0, null, "举报", false) };
            new ListDialog(context, items, new ListDialog.OnItemClick() {
                @Override
                public void onItemClick(int which) {
                    switch (which) {
                        case 0:// 回复
                            isInputMoved();
                            replyTo(position, listType);
                            break;
                        case 1:// 删除
                            // Own comments are deleted here, and the break ends the case. For
                            // other comments this block is skipped and control falls to the report
                            // call.
                            if (ownComment) {
                                final AtomicReference<String> progressKey = new AtomicReference<>();
                                progressKey.set(DialogManager.showProgressDialogDelay(ResourcesComment.this.context, "正在请求数据,请您稍等...", 500));
                                CmdDeleteUserComments cmd = new CmdDeleteUserComments();
                                cmd.request.resId = resId;
                                cmd.request.resType = resType;
                                cmd.request.commentId = item.id;
                                NetworkManager.getInstance().connector(CommentAdapter.this.context, cmd, new QuietHandler(CommentAdapter.this.context) {
                                    @Override
                                    public void networkEnd(Object data) {
                                        try {
                                            DialogManager.closeDialog(progressKey.get());
                                            // The hot section is handled first. For example,
                                            // hotCommentCount 5 becomes 4, the label reads
                                            // "最热评论(4)" and the hot list is rebuilt. Reaching 0
                                            // hides the section instead, and hotComments keeps the
                                            // entry in that case.
                                            if (data instanceof CmdDeleteUserComments) {
                                                //删除最热评论
                                                if(hotComments.contains(item)){
                                                    hotCommentCount --;
                                                    if(hotCommentCount>0){
                                                        hotCountView.setText("最热评论(" + hotCommentCount + ")");
                                                        hotComments.remove(item);
                                                        hotAdapter.clear();
                                                        hotAdapter.addAll(hotComments);
                                                        setListViewHeight(hotListView);
                                                    }else{
                                                        hotContainer.setVisibility(View.GONE);
                                                    }
                                                }
                                                //删除最新评论
                                                commentCount = commentCount - 1;
                                                // The total drops by one. 3 becomes 2 and both
                                                // labels update; 1 becomes 0, which shows the empty
                                                // layout, hides the header and scroll view and sets
                                                // the bare title. The comment is then removed from
                                                // newComments, the new list is rebuilt and resized,
                                                // and the total is posted as an UpdateEvent.
                                                if(commentCount>0){
                                                    getTitleBar().setTitle("全部评论(" + commentCount + ")");
                                                    newCountView.setText("最新评论(" + commentCount + ")");
                                                }else{
                                                    getTitleBar().setTitle("全部评论");
                                                    emptyLayout.setVisibility(View.VISIBLE);
                                                    titleItemLayout.setVisibility(View.GONE);
                                                    scrollView.setVisibility(View.GONE);
                                                }
                                                newComments.remove(item);
                                                newAdapter.clear();
                                                newAdapter.addAll(newComments);
                                                setListViewHeight(newListView);
                                                DialogManager.closeDialog(progressKey.get());
                                                AppUtils.showToast(ResourcesComment.this.context, "已删除");
                                                EventBus.getDefault().post(new UpdateEvent(commentCount));
                                            }
                                        } catch (Exception e) {
                                            // Exceptions in the success path are logged through
                                            // IMLog; the progress dialog was already closed at the
                                            // top.
                                            IMLog.printStackTrace(e);
                                        }
                                    }

                                    @Override
                                    public void networkError(Object data, String errorCode, String errorMsg) {
                                        DialogManager.closeDialog(progressKey.get());
                                        AppUtils.showToast(ResourcesComment.this.context, errorMsg);
                                    }
                                });
                                break;
                            }

                            // 举报
                            DialogManager.showReportDialog(ResourcesComment.this.context, item.id, 127, new DialogManager.ReportHandler() {
                                @Override
                                public void reportSuccess() {
                                    AppUtils.hideInputKeyboard(ResourcesComment.this.context, commentInput);
                                }

                                @Override
                                public void reportFail() {
                                    AppUtils.hideInputKeyboard(ResourcesComment.this.context, commentInput);
                                }
                            });

                            break;

                        default:
                            break;
                    }
                }
            }).setTitle("设置主题背景").hiddenTitle(true).show();
        }

        /**
         * Caches the child views of one row so a recycled view is rebound without repeated
         * lookups.
         */
        class ViewHolder {
            // 评论人名字
            TextView authorName;
            // 评论人头像
            IMSimpleDraweeView authorAvatar;
            // 评论人点赞数量
            TextView likeCount;
            // 评论人日期和所在区域
            TextView sourceView;
            // 评论人评论内容
            TextView contentView;
            // 分割线
            View divider;
            // 点赞
            ImageView likeIcon;
            // 回复
            LinearLayout parentLayout;
            // 被回复的原评论
            TextView oldContentView;
            // 该条评论的背景
            RelativeLayout replyBackground;
            // 给某人的评论
            TextView parentUserView;
            // 该条回复的内容
            TextView parentContentView;
            // 被回复人的名字
            TextView replyUserView;
        }
    }


    /**
     * 添加
     * @param listener
     */
    public static void addOnCommentSendListener(OnCommentSendListener listener){
        // Registers a listener at most once, comparing by identity against live references under
        // the list's lock. References whose listener was collected stay in place and never match.
        // Each entry holds only a weak reference, so the caller must keep the listener reachable
        // itself.
        synchronized (commentSendListeners) {
            WeakReference<OnCommentSendListener> ws;
            boolean isAdded = false;
            for (Iterator<WeakReference<OnCommentSendListener>> iterator = commentSendListeners.iterator(); iterator.hasNext();) {
                ws = iterator.next();
                if (ws.get() != null && ws.get() == listener) {
                    isAdded = true;
                    break;
                }
                isAdded = false;
            }

            if (!isAdded) {
                commentSendListeners.add(new WeakReference<OnCommentSendListener>(listener));
            }
        }
    }

    /**
     * 移除
     * @param listener
     */
    public static void removeOnCommentSendListener(OnCommentSendListener listener){
        // Removes the first entry that refers to this exact listener. The loop breaks right after
        // remove, because removing from the list outside the iterator would make a further
        // iterator.next() throw ConcurrentModificationException.
        synchronized (commentSendListeners) {
            WeakReference<OnCommentSendListener> ws;
            for (Iterator<WeakReference<OnCommentSendListener>> iterator = commentSendListeners.iterator(); iterator.hasNext();) {
                ws = iterator.next();
                if (ws.get() != null && ws.get() == listener) {
                    commentSendListeners.remove(ws);
                    break;
                }
            }
        }
    }


    /**
     * Read from UserInfoManager in showCommentMenu each time a menu opens.
     */
    private UserInfo userInfo;
    private boolean ownComment;


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadRingDetail(long resId) {
        // Requests the resource's playback details and copies them into playModel, which
        // readIntentExtras built bare. kind is 4, and resType is sent as 5 whatever the screen's
        // resType is.
        CmdGetRing cmdGetringinfo = new CmdGetRing();
        cmdGetringinfo.request.kind = 4;
        cmdGetringinfo.request.resId = resId;
        cmdGetringinfo.request.resType = 5;
        // The bit rate follows the Wi-Fi quality setting on Wi-Fi or 4G, and the mobile quality
        // setting on any other network.
        int bitRate = "wifi".equals(NetworkUtil
                .getNetworkType(context))
                || NetworkUtil.is4GConnectivity(context) ? SettingManager
                .getInstance().getWifiListenSoundQuality(context)
                : SettingManager.getInstance()
                .getMobListenSoundQuality(context);
        cmdGetringinfo.request.bitRate = bitRate;
        NetworkManager.getInstance().connector(context, cmdGetringinfo,
                new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object data) {
                        // Fields are copied in order. An exception in the outer block is printed
                        // and leaves the remaining fields at their earlier values.
                        if (data != null) {
                            try {
                                CmdGetRing mGetRing = (CmdGetRing) data;
                                playModel.musicName = mGetRing.response.songer;
                                playModel.songerName = mGetRing.response.singger;
                                playModel.lrc = mGetRing.response.lyric;
                                try {
                                    // An empty full URL is reported as a getring_error analytics
                                    // event carrying the resource id, and the empty value is still
                                    // copied.
                                    if (TextUtils.isEmpty(mGetRing.response.fullListUrl)) {
                                        CountlyAgent.onEvent(context, "getring_error",
                                                "" + playModel.resID);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                playModel.musicUrl = mGetRing.response.fullListUrl;
                                if (mGetRing.response.finishTime != null) {
                                    playModel.finishTime = mGetRing.response.finishTime;
                                }
                                try {
                                    // A missing popupMode becomes 1.
                                    playModel.popupMode = mGetRing.response.popupMode == null ? 1 : mGetRing.response.popupMode;
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // albumId and singerId are taken only when present and above 0, so
                                // 0 or null keeps the model's earlier values.
                                if (mGetRing.response.albumId != null && mGetRing.response.albumId > 0) {
                                    playModel.albumId = mGetRing.response.albumId;
                                }
                                playModel.album = mGetRing.response.album;
                                playModel.albumPic = mGetRing.response.albumPic;
                                if (mGetRing.response.singerId != null && mGetRing.response.singerId > 0) {
                                    playModel.singerId = mGetRing.response.singerId;
                                }
                                playModel.singerPic = mGetRing.response.singerPic;
                                if (mGetRing.response.isSubscribeHQ != null) {
                                    // isSubscribeHQ is true only for 1.
                                    playModel.isSubscribeHQ = mGetRing.response.isSubscribeHQ == 1;
                                }
                                if (mGetRing.response.flag != null) {
                                    // The flag object is stored as its JSON string.
                                    playModel.flag = mGetRing.response.flag.toJSON(null).toString();
                                }
                                // Picture URLs are collected in order. If pics is null, the loop's
                                // exception is printed, urls stays null and picInfos keeps its
                                // earlier value; an empty pics array also leaves picInfos
                                // unchanged.
                                List<String> urls = null;
                                try {
                                    for (PicInfo picInfo : mGetRing.response.pics) {
                                        if (urls == null) {
                                            urls = new ArrayList<>();
                                        }
                                        urls.add(picInfo.picUrl);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (urls != null) {
                                    playModel.picInfos = urls;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void networkError(Object data, String errorCode,
                                             String errorMsg) {
                        try {
                            // Errors only run the default handling, and the bare model keeps just
                            // resId and type.
                            super.networkError(data, errorCode, errorMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
