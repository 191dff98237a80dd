/*
 * Shows the signed-in user's reply and like notifications in a paged list, and lets the user reply
 * to a notification, open its resource, or delete or report the comment. The first page is
 * requested in onCreateView through Msg_Comment_Paginator into CommentAdapter, and onDataAdd then
 * takes the server's unread count. Tapping an item stores its ids in the fragment's reply fields,
 * marks it read and opens an options dialog. Choosing reply shows the bottom edit bar, and
 * sendComment then posts a CmdReplyResComment built from those stored fields. Unread totals are
 * kept in unreadReplyCount and pushed to MsgCateActivity, SystemMsgManager and
 * MainBaseActivity.notifyHandler.
 */
package com.telmerex.imusic.controller.more.msgcenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.more.resComment.ResourcesComment;
import com.telmerex.imusic.controller.more.resComment.ResourcesCommentDiy;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.dialog.ListDialog;
import com.telmerex.imusic.notification.ResNotificationCenter;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.SystemMsgManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.view.LoadMoreListView;
import com.telmerex.iting.musiclib.Activity_PlayList;
import com.telmerex.iting.musiclib.cmd.cmd_update_read_notify;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdDeleteUserComments;
import com.telmerex.net.imusic.CmdGetKsongDetailByKsongid;
import com.telmerex.net.imusic.CmdGetMusicVideoByVideoid;
import com.telmerex.net.imusic.CmdGetShortVideoByVideoid;
import com.telmerex.net.imusic.CmdGet_commentreply_like_notifies;
import com.telmerex.net.imusic.CmdReplyResComment;
import com.telmerex.net.imusic.element.CommentLikeNotify;
import com.telmerex.net.imusic.element.MusicVideoEntry;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class MsgCommentFragment extends BaseSkinFragment implements LoadMoreListView.OnDataAddListener {
    /**
     * Resource-type codes compared with CommentLikeNotify.resType in openResource to choose which
     * screen or detail request opens the resource; any other value falls through to
     * ResourcesComment.show.
     */
    public static final int TYPE_COMMENT = 5;
    public static final int TYPE_SHKAES_LOCAL = 84;
    public static final int TYPE_SHKAES_OTHER = 85;
    public static final int TYPE_VIDEO = 64;
    public static final int TYPE_DIY = 91;
    public static final int TYPE_KSONG = 74;

    /**
     * Host activity taken from getActivity() in onCreateView, so it is null until the view is
     * first created; later code casts it to Activity and checks it against MsgCateActivity.
     */
    Context activity = null;
    private View rootView = null;
    private LoadMoreListView listView;
    private Msg_Comment_Paginator paginator;
    private CommentAdapter adapter;
    /**
     * The same list instance is handed to Msg_Comment_Paginator and is scanned by clearAllComment
     * and markAsRead, which cast every element to CommentLikeNotify, so only that type may be
     * stored in it.
     */
    private List<Object> notifications;
    private LinearLayout commentContainer;//写评论部分
    private EditText commentEdit;
    private ImageButton sendButton;
    /**
     * Screen y of the edit box last recorded by hasKeyboardShifted while the box was judged not
     * shifted; it stays 0 until the first touch or check.
     */
    private int lastLocationY = 0;// 记录输入框在屏幕上的纵坐标
    private InputMethodManager inputMethodManager;
    private String userId;
    /**
     * replyMemberId, replyResId, replyCommentId and replyResType are copied from the tapped item
     * in CommentAdapter.onClick; sendComment, the report dialog and the playlist actions all read
     * them, so they always describe the most recently tapped notification.
     */
    private String replyMemberId;
    private int replyResId;
    private long replyCommentId;
    private int replyResType;
    private LinearLayout replyLayout; //回复评论
    /**
     * Unread total first set from the server in onDataAdd, then lowered locally by markAsRead and
     * by the clearAllComment callbacks before being pushed to the host activity and
     * SystemMsgManager.
     */
    private int unreadReplyCount;
    /**
     * unreadLikeNotifyCount and unreadReplyNotifyCount hold the counts from the last
     * clearAllComment scan; each is subtracted from unreadReplyCount only when its own request
     * succeeds.
     */
    private int unreadLikeNotifyCount;
    private int unreadReplyNotifyCount;
    /**
     * Set afresh by showOptionsDialog before each menu is built; the dialog's click handler reads
     * it later, so it reflects the most recently opened dialog.
     */
    private boolean isOwnComment;
    private UserInfo userInfo;
    /**
     * Read once in onCreateView; a skin change after that does not restyle the edit bar or items
     * already configured from this value.
     */
    private boolean nightMode;//夜间模式

    private View.OnClickListener sendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The listener is attached only to the send button, but it still checks the id so
            // nothing else triggers a send.
            if (v.getId() == R.id.img_send) {// 发送 评论
                submitComment();
            }
        }
    };

    /**
     * 一键已读，将未读的回复和点赞通知标为已读
     */
    public void clearAllComment() {
        // The network check comes before the counters are reset, so going offline leaves the
        // previous counts and the list untouched.
        if (!NetworkUtil.isNetworkConnectivity(getContext())) {
            AppUtils.showToast(getContext(), "无可用网络连接");
            return;
        }
        // An empty or missing list returns before any counters are reset or requests are built.
        if (notifications == null || notifications.size() <= 0) return;
        StringBuilder replyIds = new StringBuilder();
        StringBuilder likeIds = new StringBuilder();
        // Both counts restart from zero so each holds only this scan's totals, which the success
        // callbacks below subtract later.
        unreadReplyNotifyCount = 0;
        unreadLikeNotifyCount = 0;
        // Only unread items are collected: type 1 ids go to replyIds and type 2 ids to likeIds,
        // and items of any other type are skipped. Each id is followed by an underscore, so reply
        // ids 11 and 12 give "11_12_".
        for (int i = 0; i < notifications.size(); i++) {
            if (((CommentLikeNotify) notifications.get(i)).unread == 1) {
                if (((CommentLikeNotify) notifications.get(i)).type == 1) {
                    replyIds.append(((CommentLikeNotify) notifications.get(i)).uniqueId).append("_");
                    unreadReplyNotifyCount++;
                } else if (((CommentLikeNotify) notifications.get(i)).type == 2) {
                    likeIds.append(((CommentLikeNotify) notifications.get(i)).uniqueId).append("_");
                    unreadLikeNotifyCount++;
                }
            }
        }
        // substring(0, length) copies the whole buffer, so the trailing underscore is kept:
        // "11_12_" is sent unchanged.
        StringBuilder mIds = new StringBuilder(replyIds.substring(0, replyIds.length()));
        StringBuilder mLikeIds = new StringBuilder(likeIds.substring(0, likeIds.length()));
        // The reply request is sent only when at least one reply id was collected; reply
        // notifications use request type 2.
        if (!TextUtils.isEmpty(mIds.toString())) {
            cmd_update_read_notify cmd = new cmd_update_read_notify();
            cmd.request.uniqueIds = mIds.toString();
            cmd.request.type = 2;
            NetworkManager.getInstance().connector(getContext(), cmd, new QuietHandler(getContext()) {
                @Override
                public void networkEnd(Object data) {
                    if (data instanceof cmd_update_read_notify) {
                        // On success every type-1 element in the list is set read, not only the
                        // ids that were sent, and the list is redrawn.
                        for (int i = 0; i < notifications.size(); i++) {
                            if (((CommentLikeNotify) notifications.get(i)).type == 1) {
                                ((CommentLikeNotify) notifications.get(i)).unread = 0;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The number of reply ids sent is subtracted: with unreadReplyCount 7 and
                        // three reply ids, the count becomes 4. It is then pushed to the host
                        // activity, SystemMsgManager and the main handler.
                        unreadReplyCount = unreadReplyCount - unreadReplyNotifyCount;
                        if (activity instanceof MsgCateActivity)
                            ((MsgCateActivity) activity).setUnreadReplyCount(unreadReplyCount);
                        SystemMsgManager.getInstance().setUnReadReplyCount(unreadReplyCount);
                        // notifyHandler is a static field on MainBaseActivity and may not be set,
                        // so the message is sent only when it exists.
                        if (MainBaseActivity.notifyHandler != null)
                            MainBaseActivity.notifyHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void networkError(Object data, String errorCode, String errorMsg) {
                    AppUtils.showToast(MsgCommentFragment.this.getContext(), errorMsg);
                }
            });
        }
        // Like notifications are cleared by a second, separate request with type 3. The two
        // replies can arrive in either order, and each subtracts its own count from
        // unreadReplyCount: 7 with three replies and two likes ends at 2 once both succeed.
        if (!TextUtils.isEmpty(mLikeIds.toString())) {
            cmd_update_read_notify cmd2 = new cmd_update_read_notify();
            cmd2.request.uniqueIds = mLikeIds.toString();
            cmd2.request.type = 3;
            NetworkManager.getInstance().connector(getContext(), cmd2, new QuietHandler(getContext()) {
                @Override
                public void networkEnd(Object data) {
                    if (data instanceof cmd_update_read_notify) {
                        for (int i = 0; i < notifications.size(); i++) {
                            if (((CommentLikeNotify) notifications.get(i)).type == 2) {
                                ((CommentLikeNotify) notifications.get(i)).unread = 0;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        unreadReplyCount = unreadReplyCount - unreadLikeNotifyCount;
                        if (activity instanceof MsgCateActivity)
                            ((MsgCateActivity) activity).setUnreadReplyCount(unreadReplyCount);
                        SystemMsgManager.getInstance().setUnReadReplyCount(unreadReplyCount);
                        if (MainBaseActivity.notifyHandler != null)
                            MainBaseActivity.notifyHandler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void networkError(Object data, String errorCode, String errorMsg) {
                    AppUtils.showToast(MsgCommentFragment.this.getContext(), errorMsg);
                }
            });
        }
    }

    /**
     * Exposes the paginator built in initViews; it is null before onCreateView has run.
     */
    public Msg_Comment_Paginator getPaginator() {
        return paginator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation builds a new notifications list and a new paginator, so items loaded
        // into an earlier view are not carried over.
        rootView = inflater.inflate(R.layout.more_comments, container, false);
        activity = getActivity();
        nightMode = SkinManager.getInstance().isNightNodeSkin();
        notifications = new ArrayList<Object>();
        // This local userInfo is separate from the field of the same name. Without a positive
        // loginAccountId, userId falls back to the "sid" config value, or "0" when that config is
        // missing.
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
            userId = String.valueOf(userInfo.loginAccountId);
        } else {
            userId = String.valueOf(NetConfig.getIntConfig("sid", 0));
        }
        // initViews must run after userId and notifications are set, because it passes both to the
        // paginator it creates.
        initViews();
        return rootView;
    }

    private void initViews() {
        // The paginator fills notifications for this userId; LoadMoreListView drives its paging
        // once it is attached below.
        paginator = new Msg_Comment_Paginator(getContext(), notifications, userId);
        sendButton = (ImageButton) rootView.findViewById(R.id.img_send);
        sendButton.setOnClickListener(sendClickListener);
        listView = (LoadMoreListView) rootView.findViewById(R.id.commment_listView);
        replyLayout = (LinearLayout) rootView.findViewById(R.id.ll_comment);
        replyLayout.setVisibility(View.GONE);
        adapter = new CommentAdapter(getContext());
        // Texts for the list's loading, pull-to-load, empty and error states.
        listView.setLoadingTxt("让评论飞一会儿");
        listView.setReleaseTxt("松开加载更多评论");
        listView.setEmptyText("暂无评论，点击刷新");
        listView.setErrorTxt("哎呀，出错了");
        // The adapter is registered both as the list's base adapter and as its ListView adapter,
        // and the paginator is set after both.
        listView.setBaseAdapter(adapter);
        listView.setAdapter(adapter);
        listView.setPaginator(paginator);
        listView.setDividerHeight(0);
        listView.setSelector(android.R.color.transparent);
        listView.setPadding(0, 0, 0, 0);
        // Makes the list call onDataAdd with each page's response, which is where the unread count
        // is refreshed.
        listView.setOnDataAddListener(this);

        commentContainer = (LinearLayout) rootView.findViewById(R.id.ll_comment_container);
        commentEdit = (EditText) rootView.findViewById(R.id.edt_comment);
        // On each touch-down the position check runs so lastLocationY is kept current; returning
        // false lets the EditText still take focus and handle the touch.
        commentEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 检测键盘是否移动位置了，同时记录当前位置
                    hasKeyboardShifted();
                }
                return false;
            }
        });
        // The send button shows the selected icon tinted with the theme's primary color only while
        // the trimmed text is non-empty; otherwise it shows the normal icon with no tint.
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 设置button的状态
                if (TextUtils.isEmpty(commentEdit.getText().toString().trim().trim())) {
                    sendButton.setImageResource(R.drawable.comment_send_nor);
                    sendButton.clearColorFilter();
                } else {
                    sendButton.setImageResource(R.drawable.comment_send_sel);
                    sendButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Night mode forces black input text and a skin drawable as the edit bar background.
        if (nightMode) {
            commentEdit.setTextColor(Color.BLACK);
            commentContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
        }

        // Requests the first page as soon as the views are ready.
        paginator.request(0);
    }

    /**
     * 判定输入框是否因键盘弹出而上移，未上移时记录当前位置
     */
    private boolean hasKeyboardShifted() {
        // Reports a shift when the box is more than 10 px above the recorded y, and records a new
        // y only when it reports no shift. Example: recorded 1800, now 1200, 1210 < 1800 so true
        // and 1800 is kept; now 1795, 1805 is not below 1800, so 1795 is recorded and false
        // returned.
        int location[] = new int[2];
        commentEdit.getLocationOnScreen(location);
        if ((location[1] + 10) < lastLocationY) {
            return true;
        }
        lastLocationY = location[1];
        return false;
    }

    /**
     * Public entry that hides both the soft keyboard and the reply bar together.
     */
    public void hideEditTextAndKeyboard() {
        hideKeyboard(commentEdit);
        replyLayout.setVisibility(View.GONE);
    }

    private void hideKeyboard(View view) {
        // Created lazily from the application context, which needs activity to be set, that is
        // onCreateView to have run.
        if (inputMethodManager == null){
            inputMethodManager = (InputMethodManager) activity
                    .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 发送评论
     */
    private void submitComment() {
        // sendComment returns true once the request has been sent, not when the server accepted
        // it, so the keyboard is hidden before any reply arrives.
        boolean result = sendComment();
        if (result) {//评论已发送，隐藏键盘
            hideKeyboard(commentEdit);
        }
    }

    /**
     * 发送评论
     */
    private boolean sendComment() {
        // The block flag is checked before the text is read: "1" and "2" stop the send with a
        // toast. The error handler below writes these same values after a refused reply.
        String blackType = NetConfig.getStringConfig("isBlackList", "0");
        if ("1".equals(blackType)) {
            AppUtils.showToast(activity, "您已被系统拉黑");
            return false;
        } else if ("2".equals(blackType)) {
            AppUtils.showToast(activity, "您已被系统禁言");
            return false;
        }
        // The text is trimmed before both checks, so spaces alone count as empty, and the 140
        // limit applies to the trimmed length in UTF-16 units.
        String content = null;
        if (commentEdit.getText() != null) {
            content = commentEdit.getText().toString().trim();
        }
        if (TextUtils.isEmpty(content)) {
            AppUtils.showToast(activity, "请输入评论");
            return false;
        }
        if (content != null && content.length() > 140) {
            AppUtils.showToast(activity, "评论不能超过140字！");
            return false;
        }

        // The request is built from the reply fields stored by the last tapped notification, not
        // from anything in the edit box other than its text.
        CmdReplyResComment cmd = new CmdReplyResComment();
        cmd.request.resId = replyResId;
        cmd.request.commentId = replyCommentId;
        cmd.request.content = content;
        cmd.request.resType = replyResType;

        // The activity check happens after the text checks, so an empty comment is reported before
        // a missing activity.
        if (activity == null) {
            AppUtils.showToast(activity, "未成功！");
            return false;
        }
        // The box is cleared before the request is sent, so the typed text is gone even if the
        // reply later fails.
        commentEdit.setText(null);
        NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
            @Override
            public void networkEnd(Object data) {
                if (data instanceof CmdReplyResComment) {
                    CmdReplyResComment cmd = (CmdReplyResComment) data;
                    String msg = cmd.response.resInfo;
                    // When the server gives no message, resCode "0" selects the success text and
                    // any other code selects the failure text.
                    if (TextUtils.isEmpty(msg)) {
                        if ("0".equals(cmd.response.resCode)) {
                            msg = "回复成功";
                        } else {
                            msg = "回复失败";
                        }
                    }
                    AppUtils.showToast(activity, msg);
                    // Listeners are notified and the reply bar hidden whenever a
                    // CmdReplyResComment response arrives, whatever its resCode.
                    notifyCommentSent();
                    replyLayout.setVisibility(View.GONE);//回复成功
                    ResNotificationCenter.getInstance().notifyObservers(cmd.response.resObject, 0L, 2);
                }
            }

            @Override
            public void networkError(Object data, String errorCode, String errorMsg) {
                // -101 and -100 persist block flags "2" and "1", so later sendComment calls stop
                // before any request; -99 only shows a message. A server message, when present,
                // replaces each default text.
                if ("-101".equals(errorCode)) {
                    NetConfig.setConfig("isBlackList", "2", true);
                    if (TextUtils.isEmpty(errorMsg)) {
                        AppUtils.showToast(activity, "您已被系统禁言");
                    } else {
                        AppUtils.showToast(activity, errorMsg);
                    }
                } else if ("-100".equals(errorCode)) {
                    NetConfig.setConfig("isBlackList", "1", true);
                    if (TextUtils.isEmpty(errorMsg)) {
                        AppUtils.showToast(activity, "您已被系统拉黑");
                    } else {
                        AppUtils.showToast(activity, errorMsg);
                    }
                } else if ("-99".equals(errorCode)) {
                    if (TextUtils.isEmpty(errorMsg)) {
                        AppUtils.showToast(activity, "该用户已被系统拉黑");
                    } else {
                        AppUtils.showToast(activity, errorMsg);
                    }
                } else {
                    AppUtils.showToast(activity, errorMsg);
                }
                // The reply bar is hidden after every error, whichever code was returned.
                replyLayout.setVisibility(View.GONE);//回复失败
            }
        });
        return true;
    }

    /**
     * Inner adapter that binds notifications to rows and handles their clicks; it writes the
     * fragment's reply fields and drives its edit bar, handler and counts.
     */
    class CommentAdapter extends SearchResultBaseAdapter {
        /**
         * Holds the holder of the row bound most recently; getView reassigns it on every call.
         */
        private ViewHolder holder;

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Items are cast to CommentLikeNotify, so the adapter's data must hold only that type.
            CommentLikeNotify data = (CommentLikeNotify) getItem(position);
            // A recycled view is reused only when its tag holds a ViewHolder; a view without one
            // is replaced by a freshly inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.msg_comments_item, parent, false);
                holder = createViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
                if (holder == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.msg_comments_item, parent, false);
                    holder = createViewHolder(convertView);
                }
            }
            // The item is stored as the tag of each clickable view so onClick can get it back with
            // getTag.
            holder.avatar.setTag(data);
            holder.commentLayout.setTag(data);//评论整个模块
            holder.moreButton.setTag(data);//更多详情
            holder.contentLayout.setTag(data);//评论
            holder.avatar.setOnClickListener(this);
            holder.commentLayout.setOnClickListener(this);
            holder.moreButton.setOnClickListener(this);
            holder.contentLayout.setOnClickListener(this);
            // Loading is tied to this fragment rather than to the adapter's context.
            ImageLoaderUtils.load(MsgCommentFragment.this, holder.avatar, data.headImage);//作者图像
            // A null or blank nickname shows the anonymous label.
            holder.authorName.setText(data.nickName != null && data.nickName.trim().length() > 0 ? data.nickName : "匿名");//作者昵称
            holder.timeText.setText(DateUtils.getOnTime(data.createdTime));//创建时间
            // Only 0 and 1 change the badge; any other value leaves the visibility from the
            // previous binding of a recycled row.
            if (data.unread == 0) {//未读情况
                holder.unreadBadge.setVisibility(View.GONE);
            } else if (data.unread == 1) {
                holder.unreadBadge.setVisibility(View.VISIBLE);
            }
            // Only types 1 and 2 set the content text and like icon; another type keeps whatever
            // the recycled row last showed.
            if (data.type == 1) {//回复类型
                if (data.content != null) {
                    holder.contentText.setText("回复我：" + data.content);
                } else {
                    holder.contentText.setText("");
                }
                holder.likeIcon.setVisibility(View.GONE);
            }
            if (data.type == 2) {//点赞类型
                holder.contentText.setText("赞了我的评论");
                holder.likeIcon.setVisibility(View.VISIBLE);
            }
            // Only the first parent entry is read: isDelete "1" shows the deleted text, otherwise
            // its content when present; with no parent the bare label is shown.
            if (data.parent != null && data.parent.size() > 0) {
                if (!TextUtils.isEmpty(data.parent.get(0).isDelete) && TextUtils.equals(data.parent.get(0).isDelete, "1")) {
                    holder.myCommentText.setText("我的评论：该评论已删除");
                } else {
                    if (!TextUtils.isEmpty(data.parent.get(0).content)) {
                        holder.myCommentText.setText("我的评论：" + data.parent.get(0).content);//我的评论
                    } else {
                        holder.myCommentText.setText("我的评论：");
                    }
                }
            } else {
                holder.myCommentText.setText("我的评论：");
            }
            // The divider color is set only in night mode; the day branch changes just the
            // background.
            if(nightMode){
                holder.commentLayout.setBackgroundResource(R.drawable.reply_comment_bg_night);
                holder.divider.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_d0));
            }else{
                holder.commentLayout.setBackgroundResource(R.drawable.deleted_comment_bg);
            }
            return convertView;
        }

        /**
         * The tag is set before the lookups so getView can find the holder on reuse. The unread
         * badge is created here and attached to the avatar.
         */
        private ViewHolder createViewHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            convertView.setTag(holder);
            holder.authorName = (TextView) convertView.findViewById(R.id.comment_item_auther);
            holder.avatar = (IMSimpleDraweeView) convertView.findViewById(R.id.comment_item_auther_img);
            holder.myCommentText = (TextView) convertView.findViewById(R.id.comment_item_my_reply);
            holder.contentText = (TextView) convertView.findViewById(R.id.like_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.comment_item_comefrom);//创建时间
            holder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_container);//评论主容器
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.container);//评论内容容器
            holder.moreButton = (ImageButton) convertView.findViewById(R.id.more_img);//更多
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.like_img);//点赞图标
            holder.likeIcon.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            holder.divider = convertView.findViewById(R.id.split);
            holder.unreadBadge = new CircleBadgeView(context);
            holder.unreadBadge.setTargetView(holder.avatar);
            return holder;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }

        /**
         * The avatar opens the user's home page. The three other views store the item's ids in the
         * fragment's reply fields and open the options dialog. Either way an unread item is then
         * marked read, with an immediate redraw only on the dialog path.
         */
        @Override
        public void onClick(View v) {
            boolean displayOrNot = false;//是否立即刷新列表
            CommentLikeNotify data = (CommentLikeNotify) v.getTag();
            if (v.getId() == R.id.comment_item_auther_img) {
                CommonData.RunToUserHome(activity, data.memberId);
            } else if (v.getId() == R.id.container || v.getId() == R.id.comment_container || v.getId() == R.id.more_img) {
                replyCommentId = data.uniqueId;//评论id
                replyMemberId = data.memberId;
                // The long resId is narrowed to int here, so a value beyond the int range wraps.
                replyResId = (int) data.resId;
                replyResType = data.resType;
                displayOrNot = true;
                showOptionsDialog(data, replyResType);
            }
            if (data.unread == 1) {//点击评论 表示已阅
                markAsRead(data, displayOrNot);
            }
        }

        private void openShortVideo(long id, int type) {
            // The AtomicReference carries the dialog key returned by showProgressDialogDelay into
            // the callbacks, which close it whether the request succeeds or fails.
            final AtomicReference<String> reference = new AtomicReference<>();
            reference.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等...", 500));
            final CmdGetShortVideoByVideoid cmd = new CmdGetShortVideoByVideoid();
            cmd.request.videoid = id;
            cmd.request.type = type;
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                @Override
                public void networkEnd(Object data) {
                    // Closing the dialog and opening the screen share one try, so an exception
                    // from either is logged instead of thrown.
                    try {
                        DialogManager.closeDialog(reference.get());
                        if(data instanceof CmdGetShortVideoByVideoid){
                            ActivityFunctionManager.showLiveDatailsActivity(context, ((CmdGetShortVideoByVideoid) data).response.shortVideo, false);
                        }
                    } catch (Exception e) {
                        IMLog.printStackTrace(e);
                    }
                }
                @Override
                public void networkError(Object data, String errorCode, String errorMsg) {
                    DialogManager.closeDialog(reference.get());
                    AppUtils.showToast(context, errorMsg);
                }
            });
        }

        /**
         * Same request-and-open pattern as openShortVideo, using the song detail request and
         * screen.
         */
        private void openKSong(long id, int type) {
            final AtomicReference<String> reference = new AtomicReference<>();
            reference.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等...", 500));
            final CmdGetKsongDetailByKsongid cmd = new CmdGetKsongDetailByKsongid();
            cmd.request.ksongid = id;
            cmd.request.type = type;
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                @Override
                public void networkEnd(Object data) {
                    try {
                        DialogManager.closeDialog(reference.get());
                        if(data instanceof CmdGetKsongDetailByKsongid){
                            ActivityFunctionManager.showKSongDetailsActivity(context, ((CmdGetKsongDetailByKsongid) data).response.ksong, false);
                        }
                    } catch (Exception e) {
                        IMLog.printStackTrace(e);
                    }
                }
                @Override
                public void networkError(Object data, String errorCode, String errorMsg) {
                    DialogManager.closeDialog(reference.get());
                    AppUtils.showToast(context, errorMsg);
                }
            });
        }

        /**
         * Same pattern again; the single returned video is wrapped in a one-element list and
         * opened at index 0.
         */
        private void openMusicVideo(long id, int type) {
            final AtomicReference<String> reference = new AtomicReference<>();
            reference.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等...", 500));
            final CmdGetMusicVideoByVideoid cmd = new CmdGetMusicVideoByVideoid();
            cmd.request.videoid = id;
            cmd.request.type = type;
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                @Override
                public void networkEnd(Object data) {
                    try {
                        DialogManager.closeDialog(reference.get());
                        if(data instanceof CmdGetMusicVideoByVideoid)
                        {List<MusicVideoEntry> shakes = new ArrayList<>();
                            shakes.add(((CmdGetMusicVideoByVideoid) data).response.musicVideo);
                            ActivityFunctionManager.showShakesDetailsActivity(context,
                                    shakes,
                                    0,1,
                                    1,
                                    5, "");}
                    } catch (Exception e) {
                        IMLog.printStackTrace(e);
                    }
                }
                @Override
                public void networkError(Object data, String errorCode, String errorMsg) {
                    DialogManager.closeDialog(reference.get());
                    AppUtils.showToast(context, errorMsg);
                }
            });
        }

        // 评论弹出框
        private void showOptionsDialog(final CommentLikeNotify data, int type) {
            // The comment counts as the user's own only for a logged-in account whose memberId
            // equals the item's memberId.
            userInfo = UserInfoManager.getInstance().getUserInfo();
            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0 && data.memberId != null && data.memberId.equals(userInfo.memberId)) {
                // 是自己的评论
                isOwnComment = true;
            } else {
                isOwnComment = false;
            }
            final ListDialog.ListItem[] datas;
            final boolean playable;
            // Types 34 and 44 add a playlist entry at position 1, moving the later entries down by
            // one. Own and playable: reply, playlist, delete, details. Own only: reply, delete,
            // details. Playable only: reply, playlist, report, details. Neither: reply, report,
            // details.
            if (type == 34 || type == 44) {
                playable = true;
            } else {
                playable = false;
            }
            if (isOwnComment) {
                if (playable) {
                    datas = new ListDialog.ListItem[]{
                            new ListDialog.ListItem(0, null, "回复评论", false),
                            new ListDialog.ListItem(0, null, "查看歌单", false),
                            new ListDialog.ListItem(0, null, "删除评论", false),
                            new ListDialog.ListItem(0, null, "查看详情", false),
                    };
                } else {
                    datas = new ListDialog.ListItem[]{
                            new ListDialog.ListItem(0, null, "回复评论", false),
                            new ListDialog.ListItem(0, null, "删除评论", false),
                            new ListDialog.ListItem(0, null, "查看详情", false),
                    };
                }

            } else {
                if (playable) {
                    datas = new ListDialog.ListItem[]{
                            new ListDialog.ListItem(0, null, "回复评论", false),
                            new ListDialog.ListItem(0, null, "查看歌单", false),
                            new ListDialog.ListItem(0, null, "举报评论", false),
                            new ListDialog.ListItem(0, null, "查看详情", false),
                    };
                } else {
                    datas = new ListDialog.ListItem[]{
                            new ListDialog.ListItem(0, null, "回复评论", false),
                            new ListDialog.ListItem(0, null, "举报评论", false),
                            new ListDialog.ListItem(0, null, "查看详情", false)
                    };
                }

            }

            new ListDialog(context, datas, new ListDialog.OnItemClick() {
                @Override
                public void onItemClick(int position) {
                    // Menu positions are mapped back to actions here using the same isOwnComment
                    // and playable values that built the menu.
                    switch (position) {
                        case 0:// 回复评论
                            // Replying needs a network connection; without one only a toast is
                            // shown and the reply bar stays hidden.
                            if (!NetworkUtil.isNetworkConnectivity(getContext())) {
                                AppUtils.showToast(getContext(), "无可用网络连接");
                                break;
                            }
                            replyLayout.setVisibility(View.VISIBLE);
                            startReply(data);
                            break;
                        case 1:// 查看歌单、删除或举报
                            // Position 1 is the playlist entry for playable types; otherwise it is
                            // delete for the user's own comment and report for anyone else's.
                            if (isOwnComment) {
                                if (playable) {
                                    // Type 34 opens the playlist fragment full screen with type 4
                                    // and the resource id; type 44 sends an intent to the main
                                    // activity to go to the album.
                                    if (type == 34) {//查看歌单
                                        Activity_PlayList fragment = new Activity_PlayList();
                                        Bundle arges = new Bundle();
                                        arges.putInt("type", 4);
                                        arges.putLong("resid", replyResId);
                                        fragment.setArguments(arges);
                                        FullActivity.startFullActivityAnimation(activity, fragment, false);
                                    } else if (type == 44) {
                                        Intent intent = new Intent();
                                        intent.setComponent(new ComponentName(activity.getPackageName(), "com.telmerex.imusic.controller.IMusicMainActivity"));
                                        intent.setAction("action_goto_album");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                                        intent.putExtra("resId", replyResId);
                                        startActivity(intent);
                                    }
                                } else {
                                    final AtomicReference<String> reference = new AtomicReference<>();
                                    reference.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等...", 500));
                                    // This delete request sets only the comment id.
                                    final CmdDeleteUserComments cmd = new CmdDeleteUserComments();
                                    cmd.request.commentId = replyCommentId;
                                    NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                                        @Override
                                        public void networkEnd(Object response) {
                                            try {
                                                DialogManager.closeDialog(reference.get());
                                                if (response instanceof CmdDeleteUserComments) {
                                                    // The adapter's list is copied, the item removed by
                                                    // equals, then the adapter is cleared and refilled;
                                                    // an empty result switches the list to its empty
                                                    // view.
                                                    List<Object> comments = new ArrayList<Object>();
                                                    comments.addAll(CommentAdapter.this.getDataList());
                                                    comments.remove(data);
                                                    CommentAdapter.this.clear();
                                                    CommentAdapter.this.addAll(comments);
                                                    if (comments.size() <= 0) {
                                                        listView.listIsEmptyViews();
                                                    }
                                                    AppUtils.showToast(context, "已删除");
                                                }
                                            } catch (Exception e) {
                                                IMLog.printStackTrace(e);
                                            }
                                        }

                                        @Override
                                        public void networkError(Object response, String errorCode, String errorMsg) {
                                            DialogManager.closeDialog(reference.get());
                                            AppUtils.showToast(context, errorMsg);
                                        }
                                    });
                                }
                            } else {
                                if (playable) {
                                    if (type == 34) {//查看歌单
                                        Activity_PlayList fragment = new Activity_PlayList();
                                        Bundle arges = new Bundle();
                                        arges.putInt("type", 4);
                                        arges.putLong("resid", replyResId);
                                        fragment.setArguments(arges);
                                        FullActivity.startFullActivityAnimation(activity, fragment, false);
                                    } else if (type == 44) {
                                        Intent intent = new Intent();
                                        intent.setComponent(new ComponentName(activity.getPackageName(), "com.telmerex.imusic.controller.IMusicMainActivity"));
                                        intent.setAction("action_goto_album");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                                        intent.putExtra("resId", replyResId);
                                        startActivity(intent);
                                    }
                                } else {
                                    showReportDialog();
                                }
                            }
                            break;
                        // Position 2 is delete or report for playable menus and the details entry
                        // for three-item menus.
                        case 2:// 删除、举报或查看详情
                            if (playable) {
                                if (isOwnComment) {
                                    final AtomicReference<String> reference = new AtomicReference<>();
                                    reference.set(DialogManager.showProgressDialogDelay(context, "正在请求数据,请您稍等...", 500));
                                    final CmdDeleteUserComments cmd = new CmdDeleteUserComments();
                                    // This delete request also sends the resource id and type
                                    // along with the comment id.
                                    cmd.request.resId = data.resId;
                                    cmd.request.resType = data.resType;
                                    cmd.request.commentId = data.uniqueId;
                                    NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                                        @Override
                                        public void networkEnd(Object response) {
                                            try {
                                                DialogManager.closeDialog(reference.get());
                                                if (response instanceof CmdDeleteUserComments) {
                                                    List<Object> comments = new ArrayList<Object>();
                                                    comments.addAll(CommentAdapter.this.getDataList());
                                                    comments.remove(data);
                                                    CommentAdapter.this.clear();
                                                    CommentAdapter.this.addAll(comments);
                                                    if (comments.size() <= 0) {
                                                        listView.listIsEmptyViews();
                                                    }
                                                    AppUtils.showToast(context, "已删除");
                                                }
                                            } catch (Exception e) {
                                                IMLog.printStackTrace(e);
                                            }
                                        }

                                        @Override
                                        public void networkError(Object response, String errorCode, String errorMsg) {
                                            DialogManager.closeDialog(reference.get());
                                            AppUtils.showToast(context, errorMsg);
                                        }
                                    });
                                } else {
                                    showReportDialog();
                                }
                            } else {
                                // In a three-item menu position 2 is details, so the resource is
                                // opened.
                                openResource(data);
                            }
                            break;
                        // Only a four-item menu reaches position 3, which is always details.
                        case 3:  //查看详情
                            openResource(data);
                            break;
                    }
                }
            })
                    .setTitle("设置主题背景")
                    .hiddenTitle(true)
                    .show();

        }

        /**
         * 跳转资源
         */
        private void openResource(CommentLikeNotify data) {
            // Types not matched above go to ResourcesComment.show; any exception while opening is
            // printed and swallowed.
            try {
                if(data.resType == TYPE_DIY){
                    ResourcesCommentDiy.show(context, data.resId, data.resType, data.resName, data.singer);
                }else if (data.resType == TYPE_VIDEO) {
                    openShortVideo(data.resId, data.resType);
                } else if (data.resType == TYPE_KSONG) {
                    openKSong(data.resId, data.resType);
                } else if (data.resType == TYPE_SHKAES_LOCAL || data.resType == TYPE_SHKAES_OTHER) {
                    openMusicVideo(data.resId, data.resType);
                } else{
                    ResourcesComment.show(context, data.resId, data.resType, data.singer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 举报评论
         */
        private void showReportDialog() {
            // Reports the member stored from the last tapped item; the keyboard is hidden whether
            // the report succeeds or fails.
            DialogManager.showReportDialog(activity, replyMemberId, 126, new DialogManager.ReportHandler() {
                @Override
                public void reportSuccess() {
                    AppUtils.hideInputKeyboard(activity, commentEdit);
                }

                @Override
                public void reportFail() {
                    AppUtils.hideInputKeyboard(activity, commentEdit);
                }
            });
        }

        /**
         * start reply
         */
        private void startReply(CommentLikeNotify data) {
            // Focus is enabled and requested, the old text cleared, and the hint names the replied
            // user.
            commentEdit.setFocusable(true);
            commentEdit.setFocusableInTouchMode(true);// 设置可操作性
            commentEdit.requestFocus();
            commentEdit.setText(null);
            commentEdit.setHint("回复 " + data.nickName + ":");
            if (inputMethodManager == null)
                inputMethodManager = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is shown by posting MSG_SHOW_KEY_BOARD to the fragment's handler, which
            // runs it 1000 ms later.
            Message msg = new Message();
            msg.what = MSG_SHOW_KEY_BOARD;
            handler.sendMessageDelayed(msg, 1000);
        }

        /**
         * 将未读评论标为已读
         */
        private void markAsRead(final CommentLikeNotify data, boolean refresh) {
            // Already-read or null items return at once, so counts drop at most once per item.
            if (data == null || data.unread != 1) return;
            // Every list element equal to the item is set read, and unreadReplyCount drops by one
            // for each match.
            for (int i = 0; i < notifications.size(); i++) {
                if (notifications.get(i).equals(data)) {
                    ((CommentLikeNotify) notifications.get(i)).unread = 0;
                    unreadReplyCount--;
                }
            }
            // The item itself is also set read, covering an item that was not matched in
            // notifications.
            data.unread = 0;
            // With refresh the list is redrawn at once. Without it a background thread waits 1500
            // ms and then redraws on the UI thread, which needs activity to be an Activity.
            if (refresh) {
                notifyDataSetChanged();
                if (activity instanceof MsgCateActivity)
                    ((MsgCateActivity) activity).setUnreadReplyCount(unreadReplyCount);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1500);
                            ((Activity) activity).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    CommentAdapter.this.notifyDataSetChanged();
                                    if (activity instanceof MsgCateActivity)
                                        ((MsgCateActivity) activity).setUnreadReplyCount(unreadReplyCount);
                                }
                            });

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            // SystemMsgManager is lowered by exactly one here, however many list entries matched
            // above.
            SystemMsgManager.getInstance().minusUnReadReplyCount();
            if (MainBaseActivity.notifyHandler != null)
                MainBaseActivity.notifyHandler.sendEmptyMessage(0);
            // Tells the server about this single id, using type 2 for replies and 3 for likes as
            // clearAllComment does; the result is not used.
            cmd_update_read_notify cmd = new cmd_update_read_notify();
            cmd.request.uniqueIds = String.valueOf(data.uniqueId);
            if (data.type == 1) {
                cmd.request.type = 2;
            } else if (data.type == 2) {
                cmd.request.type = 3;
            }
            NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {

                @Override
                public void networkEnd(Object data) {
                }

                @Override
                public void networkError(Object data, String errorCode, String errorMsg) {
                    super.networkError(data, errorCode, errorMsg);
                }
            });
        }

        /**
         * View references for one row, stored as the row's tag by createViewHolder.
         */
        class ViewHolder {
            LinearLayout commentLayout, contentLayout;// 评论主容器 评论内容容器
            ImageButton moreButton; // 更多
            ImageView likeIcon; // 点赞
            IMSimpleDraweeView avatar; // 作者图像
            TextView authorName, timeText, myCommentText, contentText;//作者昵称 创建时间 我的评论 回复或点赞内容
            View divider;
            CircleBadgeView unreadBadge;//未读标识

        }
    }

    /**
     * Message codes for the fragment handler below; startReply posts MSG_SHOW_KEY_BOARD.
     */
    private static final int MSG_RESET_COMMENT_LAYOUT_TOP = 1;
    private static final int MSG_SHOW_KEY_BOARD_DELAYED = 2;
    private static final int MSG_RESET_COMMENT_LAYOUT_BOTTOM = 3;
    private static final int MSG_SHOW_KEY_BOARD = 4;// 回复评论时显示键盘
    private static final int MSG_HIDE_KEY_BOARD = 5;// 隐藏键盘
    /**
     * Bound to the looper of the thread that constructs the fragment, so messages run on that
     * thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Hides the keyboard only when the edit box has moved up, then queues
                // MSG_RESET_COMMENT_LAYOUT_BOTTOM 100 ms later.
                case MSG_RESET_COMMENT_LAYOUT_TOP:
                    if (hasKeyboardShifted()) {
                        if (inputMethodManager == null)
                            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
                    }
                    handler.sendEmptyMessageDelayed(MSG_RESET_COMMENT_LAYOUT_BOTTOM, 100);
                    break;
                // Adds another 100 ms before the keyboard is shown.
                case MSG_SHOW_KEY_BOARD_DELAYED:
                    handler.sendEmptyMessageDelayed(MSG_SHOW_KEY_BOARD, 100);
                    break;
                case MSG_RESET_COMMENT_LAYOUT_BOTTOM:
                    break;
                case MSG_HIDE_KEY_BOARD: {
                    hideKeyboard(commentEdit);
                    break;
                }
                // Shows the keyboard for the edit box, creating the manager from the application
                // context when needed.
                case MSG_SHOW_KEY_BOARD: {
                    if (inputMethodManager == null) {
                        inputMethodManager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                    inputMethodManager.showSoftInput(commentEdit, 0);
                }
                break;
            }

        }

    };

    @Override
    public void onDataAdd(Object json, List<?> datas, int actionType) {
        CmdGet_commentreply_like_notifies cmd = (CmdGet_commentreply_like_notifies) json;
        //获取评论未读数量
        unreadReplyCount = cmd.response.unreadCount;
        if (activity instanceof MsgCateActivity) {
            ((MsgCateActivity) activity).setUnreadReplyCount(unreadReplyCount);
        }
        SystemMsgManager.getInstance().setUnReadReplyCount(unreadReplyCount);
    }

    /**
     * Static, so one list is shared by every instance; weak references let listeners be collected
     * without being removed, and all access synchronizes on the list.
     */
    private static final List<WeakReference<OnCommentSendListener>> commentSendListeners
            = new ArrayList<WeakReference<OnCommentSendListener>>();

    /**
     * Called once per reply response; listeners that have been collected are skipped but left in
     * the list.
     */
    private void notifyCommentSent() {
        synchronized (commentSendListeners) {
            for (WeakReference<OnCommentSendListener> reference : commentSendListeners) {
                OnCommentSendListener listener = reference.get();
                if (listener != null) {
                    listener.onSend();
                }
            }
        }
    }

    /**
     * Compares by identity, so a listener already present is not added twice; cleared references
     * never match.
     */
    public static void addOnCommentSendListener(OnCommentSendListener listener) {
        synchronized (commentSendListeners) {
            boolean found = false;
            for (WeakReference<OnCommentSendListener> reference : commentSendListeners) {
                if (reference.get() != null && reference.get() == listener) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                commentSendListeners.add(new WeakReference<OnCommentSendListener>(listener));
            }
        }
    }

    /**
     * Removes the first matching reference and stops at once, because continuing the loop after
     * remove would throw ConcurrentModificationException.
     */
    public static void removeOnCommentSendListener(OnCommentSendListener listener) {
        synchronized (commentSendListeners) {
            for (WeakReference<OnCommentSendListener> reference : commentSendListeners) {
                if (reference.get() != null && reference.get() == listener) {
                    commentSendListeners.remove(reference);
                    break;
                }
            }
        }
    }

    /**
     * Callback run by notifyCommentSent after each reply response, on the thread that delivers the
     * network callback.
     */
    public interface OnCommentSendListener {
        public void onSend();
    }
}
