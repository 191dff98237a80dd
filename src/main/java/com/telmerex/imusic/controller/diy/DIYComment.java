/*
 * Shows the comments for one resource, named by the intent extras, as a list that pages in ten
 * rows at a time, and lets the user post a new comment or reply to an existing one from a single
 * edit box. A page-1 request clears and rebuilds listData. Each later page is requested from the
 * scroll listener once the last row is visible; updatingData stops a second request while one is
 * running, and the static nextPage holds which page comes next. Keyboard and expression-grid
 * changes go through inputHander messages, some posted 100 ms apart, so one panel hides before the
 * other appears. Comment text is HTML-escaped, expression tags become img tags, and imgGetter
 * loads those images. Each method first asks PatchProxy whether a replacement is registered for
 * its id and, if so, hands the call to PatchProxy.accessDispatch and skips its own body.
 */
package com.telmerex.imusic.controller.diy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.diy.record.ProgressActivity;
import com.telmerex.imusic.controller.diy.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetResComments;
import com.telmerex.net.imusic.CmdReplyResComment;
import com.telmerex.net.imusic.CmdSendResComment;
import com.telmerex.net.imusic.element.Comment;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.imusic.notification.ResNotificationCenter;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.imusicdiy.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Comment screen activity; it builds on ProgressActivity, which provides showPregress and
 * closePregress for the loading overlay.
 */
public class DIYComment extends ProgressActivity {

    /**
     * Checked by PatchProxy.isSupport at the top of every method of this class; the nested classes
     * each declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private GridView expressionGv;
    private CommentAdapter commentAdapter;
    /**
     * Set to the activity itself at construction, so the null checks before network calls only
     * fail if this field is cleared elsewhere.
     */
    private Context comContext = DIYComment.this;
    /**
     * Screen Y of the reply box the last time isSoftKeyboardOpen saw it not raised; zero until the
     * first check records a value.
     */
    private int replyBoxLocationY = 0;
    private InputMethodManager inputmanager;
    /**
     * Cleared by popuDismissListener; nothing here sets it to true.
     */
    private boolean popuShowing = false;
    /**
     * Backing list shared with commentAdapter; while more pages exist, its last element is a
     * placeholder CommentData marked isLast rather than a real comment.
     */
    private List<CommentData> listData = new ArrayList();
    private List<ExpressionItemData> expressionDatas = new ArrayList();
    /**
     * True while the edit box is in reply mode; it decides whether the send button posts a reply
     * or a new comment, and hiddenInputView resets it.
     */
    private boolean isReplyComment = false;
    /**
     * Comment being replied to; showSoftKeyboardReplyComment and replyComments read it, so it must
     * be set before either runs.
     */
    private CommentData currData;
    private TextView currDing;
    private String resName;
    private String singer;
    private ListView commentListView;
    private TextView title;
    /**
     * Guards against overlapping page loads: set when a request starts, cleared by
     * updateListViewUI or by the network error path.
     */
    private boolean updatingData = false;
    /**
     * Next page to request, or -1 once the last page is loaded. Being static, its value is shared
     * by every instance of this screen and is only overwritten by a non-empty page response.
     */
    private static int nextPage = 1;
    /**
     * Records whether the request in flight is for page 1, so updateListViewUI can reattach the
     * adapter instead of just notifying it.
     */
    private boolean firstPage = true;
    private final int ONE_PAGE_ROWS = 10;
    private EditText replyBox;
    /**
     * Resource id used for replies; the edit box's touch handler copies resId into it, so a reply
     * sent without touching the box first carries whatever value it already held.
     */
    private Long commentResID;
    private long resId;
    private int resType;
    private String copyContent;
    private int rawX;
    private int rawY;

    public DIYComment() {
    }

    public void showExpression() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15661, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15661, new Class[0], Void.TYPE);
        } else {
            // Message 1 hides the keyboard if it is open, then shows the expression grid 100 ms
            // later.
            this.inputHander.sendEmptyMessage(1);
        }
    }

    public void closeExpression(int flag) {
        if(PatchProxy.isSupport(new Object[]{Integer.valueOf(flag)}, this, changeQuickRedirect, false, 15662, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(flag)}, this, changeQuickRedirect, false, 15662, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            // Only flags 2 and 6 are forwarded: 2 hides the grid and then raises the keyboard, 6
            // only hides the grid. Any other flag does nothing.
            switch(flag) {
                case 2:
                    this.inputHander.sendEmptyMessage(2);
                    break;
                case 6:
                    this.inputHander.sendEmptyMessage(6);
            }

        }
    }

    private void getIntentData() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15663, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15663, new Class[0], Void.TYPE);
        } else {
            Intent intent = this.getIntent();
            // Missing extras fall back to 0 for resId and resType and to null for the strings;
            // these values feed every comment request.
            this.resId = intent.getLongExtra("resId", 0L);
            this.resName = intent.getStringExtra("resName");
            this.singer = intent.getStringExtra("singer");
            this.resType = intent.getIntExtra("resType", 0);
            // Needs title to be bound already, which is why onCreate calls this after
            // findViewById. Every ".mp3" in the name is removed and a non-blank singer is appended
            // after a dash, so "Song.mp3" with singer "Ann" shows "Song-Ann".
            if(this.resName != null && this.title != null) {
                if(this.singer != null && this.singer.trim().length() > 0) {
                    this.title.setText(this.resName.replace(".mp3", "") + "-" + this.singer);
                } else {
                    this.title.setText(this.resName.replace(".mp3", ""));
                }
            }

        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if(PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 15664, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 15664, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.diy_comment);
            this.title = (TextView) this.findViewById(R.id.title);
            ((ImageView) this.findViewById(R.id.diy_back)).setOnClickListener(new android.view.View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                public void onClick(View v) {
                    if(PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 15645, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 15645, new Class[]{View.class}, Void.TYPE);
                    } else {
                        DIYComment.this.finish();
                    }
                }
            });
            // Must come after title is found and before any request, because getOnePageData and
            // musicComment read resId and resType from these extras.
            this.getIntentData();
            Button commentButton = (Button) this.findViewById(R.id.comment_button);
            commentButton.setText("发表");
            commentButton.setOnClickListener(this.onClickListener);
            this.commentListView = (ListView) this.findViewById(R.id.commment_listView);
            // The adapter holds the same list object that the network callbacks change in place,
            // so appended rows appear after notifyDataSetChanged.
            this.commentAdapter = new DIYComment.CommentAdapter(this.listData);
            this.commentListView.setAdapter(this.commentAdapter);
            // Loads further pages as the user scrolls to the bottom; see CommentOnScrollListener.
            this.commentListView.setOnScrollListener(new DIYComment.CommentOnScrollListener());
            if(this.listData != null && this.listData.size() > 0) {
                this.closePregress();
            }

            this.replyBox = (EditText) this.findViewById(R.id.comment_editview);
            this.replyBox.setOnTouchListener(new android.view.View.OnTouchListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                public boolean onTouch(View v, MotionEvent event) {
                    if(PatchProxy.isSupport(new Object[]{v, event}, this, changeQuickRedirect, false, 15646, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)) {
                        return ((Boolean)PatchProxy.accessDispatch(new Object[]{v, event}, this, changeQuickRedirect, false, 15646, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE)).booleanValue();
                    } else {
                        // Touching the box switches to plain comment mode
                        // on this resource and swaps the expression grid for the keyboard.
                        if(event.getAction() == MotionEvent.ACTION_DOWN) {
                            DIYComment.this.commentResID = DIYComment.this.resId;
                            DIYComment.this.closeExpression(2);
                            DIYComment.this.isSoftKeyboardOpen();
                        }

                        // Returning false leaves the event to the EditText, so it still takes
                        // focus and places the cursor normally.
                        return false;
                    }
                }
            });
            // Starts the page-1 load; the progress overlay stays up until a response or error
            // closes it.
            this.getListData();
        }
    }

    public void onDestroy() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15665, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15665, new Class[0], Void.TYPE);
        } else {
            super.onDestroy();
        }
    }

    private void showSoftKeyboardReplyComment() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15666, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15666, new Class[0], Void.TYPE);
        } else if(this.currData.canReply == 0) {
            AppUtils.showToast(this.getApplicationContext(), "该评论不能回复！");
        } else {
            this.replyBox.requestFocus();
            // The hint names the author being answered, and isReplyComment switches the send
            // button to the reply request.
            this.replyBox.setHint("回复：" + this.currData.user);
            this.isReplyComment = true;
            if(this.inputmanager == null) {
                this.inputmanager = (InputMethodManager)this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }

            this.inputmanager.showSoftInput(this.replyBox, 0);
        }
    }

    /**
     * Guesses whether the soft keyboard is up from the reply box's screen position: if the box
     * sits more than 10 px above the recorded baseline it counts as raised. Otherwise the current
     * Y becomes the new baseline. With a baseline of 1800 and the box now at 1200, 1210 < 1800
     * gives true; at 1795 the result is false and the baseline becomes 1795.
     */
    private boolean isSoftKeyboardOpen() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15667, new Class[0], Boolean.TYPE)) {
            return ((Boolean)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15667, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            int[] viewS = new int[2];
            this.replyBox.getLocationOnScreen(viewS);
            // Logs the measured Y and the baseline with an empty tag, only for tracing this check.
            Log.i("", "------------===---locationS: --Y:" + viewS[1] + "--replyBoxY:" + this.replyBoxLocationY);
            if(viewS[1] + 10 < this.replyBoxLocationY) {
                return true;
            } else {
                this.replyBoxLocationY = viewS[1];
                return false;
            }
        }
    }

    /**
     * Besides hiding the keyboard for the given view's window, this always leaves reply mode and
     * restores the default hint, so it doubles as the reset after sending or going back.
     */
    private void hiddenInputView(View view) {
        if(PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 15668, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 15668, new Class[]{View.class}, Void.TYPE);
        } else {
            if(this.inputmanager == null) {
                this.inputmanager = (InputMethodManager)this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }

            this.inputmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            this.replyBox.setHint("期待您的神评论");
            this.isReplyComment = false;
        }
    }

    /**
     * Sends either a reply or a new comment, depending on isReplyComment. A true result from
     * either sender only means the request was queued, not that the server accepted it; on that
     * result the keyboard and the expression grid are both closed.
     */
    private void comment$replyComment() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15669, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15669, new Class[0], Void.TYPE);
        } else {
            boolean sendSuccess = false;
            if(this.isReplyComment) {
                if(this.replyComments()) {
                    // Leaving reply mode here is repeated by hiddenInputView below; both run only
                    // when the reply was queued.
                    this.isReplyComment = false;
                    sendSuccess = true;
                }
            } else {
                sendSuccess = this.musicComment();
            }

            if(sendSuccess) {
                this.hiddenInputView(this.replyBox);
                this.closeExpression(6);
            }

        }
    }

    /**
     * Validates the box text and sends it as a reply to currData. It returns false without sending
     * when the trimmed text is empty or longer than 140 characters, or when there is no context.
     * The box is cleared only once the request is about to be sent, so text survives a failed
     * check.
     */
    private boolean replyComments() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15670, new Class[0], Boolean.TYPE)) {
            return ((Boolean)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15670, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            String content = null;
            if(this.replyBox.getText() != null) {
                content = this.replyBox.getText().toString().trim();
            }

            if(TextUtils.isEmpty(content)) {
                AppUtils.showToast(this.getApplicationContext(), "请输入歌曲评论");
                return false;
            } else if(content != null && content.length() > 140) {
                AppUtils.showToast(this.getApplicationContext(), "输入评论不能超过140字！");
                return false;
            } else {
                CmdReplyResComment cmd = new CmdReplyResComment();
                cmd.request.resId = this.commentResID;
                // Ties the reply to the selected comment's id as copied by copyCommentData.
                cmd.request.commentId = this.currData.commentId;
                cmd.request.content = content;
                cmd.request.resType = this.resType;
                if(this.comContext == null) {
                    AppUtils.showToast(this.getApplicationContext(), "未成功！");
                    return false;
                } else {
                    this.replyBox.setText((CharSequence)null);
                    NetworkManager.getInstance().connector(this.comContext, cmd, new QuietHandler(this.comContext) {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        public void networkEnd(Object result) {
                            if(PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 15647, new Class[]{Object.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 15647, new Class[]{Object.class}, Void.TYPE);
                            } else if(result instanceof CmdReplyResComment) {
                                CmdReplyResComment response = (CmdReplyResComment)result;
                                // The server's resInfo text is shown when present; only when it is
                                // empty does resCode "0" pick the success text and any other code
                                // the failure text.
                                String errorMsg = response.response.resInfo;
                                if(TextUtils.isEmpty(errorMsg)) {
                                    if("0".equals(response.response.resCode)) {
                                        errorMsg = "回复评论发送成功";
                                    } else {
                                        errorMsg = "回复评论发送失败";
                                    }
                                }

                                AppUtils.showToast(DIYComment.this.getApplicationContext(), errorMsg);
                                // Reloads page 1 whatever the outcome, so the list shows the new
                                // reply, and firstPage makes updateListViewUI reattach the
                                // adapter.
                                DIYComment.this.getOnePageData(1, 10);
                                ResNotificationCenter.getInstance().notifyObservers(response.response.resObject, 0L, 2);
                            }

                        }

                        public void networkError(Object cmd, String errCode, String errMsg) {
                            if(PatchProxy.isSupport(new Object[]{cmd, errCode, errMsg}, this, changeQuickRedirect, false, 15648, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{cmd, errCode, errMsg}, this, changeQuickRedirect, false, 15648, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                            } else {
                                // Network failures only show the error text; the box was already
                                // cleared, so the typed reply is not restored.
                                AppUtils.showToast(DIYComment.this.getApplicationContext(), errMsg);
                            }

                        }
                    });
                    return true;
                }
            }
        }
    }

    /**
     * Posts a new top-level comment on resId under the same rules as replyComments: trimmed, not
     * empty, at most 140 characters.
     */
    private boolean musicComment() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15671, new Class[0], Boolean.TYPE)) {
            return ((Boolean)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15671, new Class[0], Boolean.TYPE)).booleanValue();
        } else {
            String content = null;
            if(this.replyBox.getText() != null) {
                content = this.replyBox.getText().toString().trim();
            }

            if(TextUtils.isEmpty(content)) {
                AppUtils.showToast(this.getApplicationContext(), "请输入歌曲评论");
                return false;
            } else if(content != null && content.length() > 140) {
                AppUtils.showToast(this.getApplicationContext(), "输入评论不能超过140字！");
                return false;
            } else {
                // Unlike the reply path, the box is cleared before the context check, so text is
                // lost if that check fails.
                this.replyBox.setText((CharSequence)null);
                final CmdSendResComment cmd = new CmdSendResComment();
                cmd.request.resId = this.resId;
                cmd.request.content = content;
                cmd.request.resType = this.resType;
                if(this.comContext == null) {
                    AppUtils.showToast(this.getApplicationContext(), "未成功！");
                    return false;
                } else {
                    NetworkManager.getInstance().connector(this.comContext, cmd, new QuietHandler(this.comContext) {
                        public static ChangeQuickRedirect changeQuickRedirect;
                        public void networkEnd(Object result) {
                            if(PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 15649, new Class[]{Object.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 15649, new Class[]{Object.class}, Void.TYPE);
                            } else if(result instanceof CmdSendResComment) {
                                CmdSendResComment response = (CmdSendResComment)result;
                                String errorMsg = response.response.resInfo;
                                if(TextUtils.isEmpty(errorMsg)) {
                                    if("0".equals(response.response.resCode)) {
                                        errorMsg = "歌曲评论发送成功";
                                    } else {
                                        errorMsg = "歌曲评论发送失败";
                                    }
                                }

                                AppUtils.showToast(DIYComment.this.getApplicationContext(), errorMsg);
                                // Reloading page 1 resets listData, drops any later pages already
                                // shown and restarts paging from the server's response.
                                DIYComment.this.getOnePageData(1, 10);
                                // Passes the returned resObject on to ResNotificationCenter
                                // observers with the same arguments the reply path uses.
                                ResNotificationCenter.getInstance().notifyObservers(response.response.resObject, 0L, 2);
                            }

                        }

                        public void networkError(Object cmd, String errCode, String errMsg) {
                            if(PatchProxy.isSupport(new Object[]{cmd, errCode, errMsg}, this, changeQuickRedirect, false, 15650, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{cmd, errCode, errMsg}, this, changeQuickRedirect, false, 15650, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                            } else {
                                AppUtils.showToast(DIYComment.this.getApplicationContext(), errMsg);
                            }

                        }
                    });
                    return true;
                }
            }
        }
    }

    private void copy(String content, Context context) {
        if(PatchProxy.isSupport(new Object[]{content, context}, this, changeQuickRedirect, false, 15672, new Class[]{String.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content, context}, this, changeQuickRedirect, false, 15672, new Class[]{String.class, Context.class}, Void.TYPE);
        } else {
            // With a null context nothing is copied; otherwise the trimmed text replaces the
            // clipboard contents through the text ClipboardManager service.
            if(context != null) {
                ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content.trim());
            }

        }
    }

    /**
     * Runs after each page response. A non-empty list closes the overlay and refreshes the
     * adapter: page 1 reattaches the adapter, while later pages only notify it so the scroll
     * position is kept. An empty list shows a toast instead. Either way updatingData is cleared so
     * scrolling can trigger the next load.
     */
    public void updateListViewUI() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15673, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15673, new Class[0], Void.TYPE);
        } else {
            if(this.listData != null && this.listData.size() > 0) {
                this.closePregress();
                this.commentAdapter.setData(this.listData);
                if(this.firstPage) {
                    this.commentListView.setAdapter(this.commentAdapter);
                } else {
                    this.commentAdapter.notifyDataSetChanged();
                }
            } else {
                AppUtils.showToast(this, "暂未获取到评论！");
            }

            this.updatingData = false;
        }
    }

    public void getListData() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15674, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15674, new Class[0], Void.TYPE);
        } else {
            // The loading overlay only appears on an empty screen; a refresh with rows already
            // shown loads quietly.
            if(this.listData.size() <= 0) {
                this.showPregress("数据加载中，请稍等...", true);
            }

            this.getOnePageData(1, 10);
        }
    }

    /**
     * Requests one page of comments. The result either rebuilds the list or extends it, and
     * nextPage is set for the scroll listener. thePage decides whether a response replaces the
     * list or appends to it.
     */
    private void getOnePageData(int thePage, int maxRows) {
        if(PatchProxy.isSupport(new Object[]{Integer.valueOf(thePage), Integer.valueOf(maxRows)}, this, changeQuickRedirect, false, 15675, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(thePage), Integer.valueOf(maxRows)}, this, changeQuickRedirect, false, 15675, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            // Logs the requested page and row count with an empty tag for tracing.
            Log.e("", "---===---===thePage:" + thePage + "---maxRows:" + maxRows);
            if(thePage == 1) {
                this.firstPage = true;
            } else {
                this.firstPage = false;
            }

            CmdGetResComments cmd = new CmdGetResComments();
            cmd.request.resId = this.resId;
            cmd.request.resType = this.resType;
            cmd.request.pageNum = thePage;
            cmd.request.maxRows = maxRows;
            // updatingData is raised only when a request is actually made; with no context nothing
            // is sent and the flag keeps its earlier value.
            if(this.comContext != null) {
                this.updatingData = true;
                NetworkManager.getInstance().connector(this.comContext, cmd, new QuietHandler(this.comContext) {
                    public static ChangeQuickRedirect changeQuickRedirect;
                    public void networkEnd(Object result) {
                        if(PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 15651, new Class[]{Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 15651, new Class[]{Object.class}, Void.TYPE);
                        } else {
                            DIYComment.this.closePregress();
                            if(result instanceof CmdGetResComments) {
                                CmdGetResComments response = (CmdGetResComments)result;
                                if(response.response != null && response.response.list != null && !response.response.list.isEmpty()) {
                                    DIYComment.CommentData element = null;
                                    // Page 1 starts a fresh list and a new placeholder row. Later
                                    // pages take the placeholder off the end so new comments go
                                    // before it, which assumes the list's last element is that
                                    // placeholder.
                                    if(thePage == 1) {
                                        DIYComment.this.listData.clear();
                                        element = DIYComment.this.new CommentData();
                                        element.isLast = true;
                                    } else {
                                        element = DIYComment.this.listData.remove(DIYComment.this.listData.size() - 1);
                                    }

                                    // Each server comment is converted with copyCommentData, which
                                    // also copies its chain of parent comments.
                                    for(Comment comment : response.response.list) {
                                        DIYComment.this.listData.add(DIYComment.this.copyCommentData(comment));
                                    }

                                    // The placeholder goes back on the end only while more pages
                                    // remain. With pageNum 1 of totalPage 3 the list holds ten
                                    // comments plus the placeholder and nextPage becomes 2; at
                                    // page 3 of 3 it stays off and nextPage becomes -1, which
                                    // stops the scroll listener.
                                    if(response.response.pageNum.intValue() < response.response.totalPage.intValue()) {
                                        DIYComment.this.listData.add(element);
                                        DIYComment.nextPage = response.response.pageNum.intValue() + 1;
                                    } else {
                                        DIYComment.nextPage = -1;
                                    }
                                } else if(thePage == 1) {
                                    DIYComment.this.listData.clear();
                                }

                                DIYComment.this.updateListViewUI();
                            }
                        }

                    }

                    public void networkError(Object cmd, String errCode, String errMsg) {
                        if(PatchProxy.isSupport(new Object[]{cmd, errCode, errMsg}, this, changeQuickRedirect, false, 15652, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{cmd, errCode, errMsg}, this, changeQuickRedirect, false, 15652, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                        } else {
                            DIYComment.this.closePregress();
                            // Clearing the guard lets the next scroll to the bottom retry the same
                            // page, since nextPage was not advanced.
                            DIYComment.this.updatingData = false;
                            AppUtils.showToast(DIYComment.this.getApplicationContext(), errMsg);
                        }

                    }
                });
            }

        }
    }

    /**
     * Copies a server Comment into the adapter's row type and recurses on parent, so each ancestor
     * in the reply chain is copied too. The chain ends at the first null parent. Any exception
     * stops the copy and returns a partly filled row rather than failing the whole page.
     */
    private DIYComment.CommentData copyCommentData(Comment src) {
        if(PatchProxy.isSupport(new Object[]{src}, this, changeQuickRedirect, false, 15676, new Class[]{Comment.class}, DIYComment.CommentData.class)) {
            return (DIYComment.CommentData)PatchProxy.accessDispatch(new Object[]{src}, this, changeQuickRedirect, false, 15676, new Class[]{Comment.class}, DIYComment.CommentData.class);
        } else if(src == null) {
            return null;
        } else {
            DIYComment.CommentData ret = this.new CommentData();

            try {
                ret.content = src.content;
                ret.createdDate = src.createdDate;
                ret.source = src.source;
                ret.user = src.user;
                ret.userId = src.userId;
                ret.loginAccountId = src.loginAccountId;
                ret.commentUpCount = src.commentUpCount;
                // The id is stored in the long field at full width.
                ret.commentId = src.id;
                ret.canUp = src.canUp;
                ret.canReply = src.canReply;
                ret.parent = this.copyCommentData(src.parent);
                ret.headImage = src.headImage;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }
    }

    /**
     * Loads assets/expression/<path>.png and scales it to one sixteenth of the screen width,
     * keeping its aspect ratio. On a 1080-px screen a 90-px image gets factor 1080 / 16 / 90 =
     * 0.75, about 67 px wide. Any failure, such as a missing asset, returns null.
     */
    private Bitmap getExpressionFromAssets(String path) {
        if(PatchProxy.isSupport(new Object[]{path}, this, changeQuickRedirect, false, 15677, new Class[]{String.class}, Bitmap.class)) {
            return (Bitmap)PatchProxy.accessDispatch(new Object[]{path}, this, changeQuickRedirect, false, 15677, new Class[]{String.class}, Bitmap.class);
        } else {
            try {
                Bitmap rawBitmap = BitmapFactory.decodeStream(this.getAssets().open("expression/" + path + ".png"));
                Matrix matrix = new Matrix();
                int width = rawBitmap.getWidth();
                int height = rawBitmap.getHeight();
                int screenWidth = ScreenUtils.getScreenWidth(this.comContext);
                float scaleWidth = (float)screenWidth / 16.0F / (float)width;
                matrix.postScale(scaleWidth, scaleWidth);
                Bitmap rBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, width, height, matrix, true);
                // The unscaled source is recycled once the scaled copy exists, so only the
                // returned bitmap stays in memory.
                if(rawBitmap != null && !rawBitmap.isRecycled()) {
                    rawBitmap.recycle();
                }

                return rBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    // Replaces "[em:...]" expression tags with <img> tags before rendering as HTML
    public Spanned fromHtml(String data) {
        if(PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 15678, new Class[]{String.class}, Spanned.class)) {
            return (Spanned)PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 15678, new Class[]{String.class}, Spanned.class);
        } else {
            // The raw text is HTML-escaped first, so user text cannot add markup; only the img
            // tags added below reach Html.fromHtml as tags.
            String replaceStr = TextUtils.htmlEncode(data);
            int startIndex = replaceStr.indexOf("[em:", 0);

            while(true) {
                if(startIndex >= 0) {
                    try {
                        // Each tag is taken as exactly seven characters from its "[em:" start, for
                        // example "[em:ab]". A longer tag is matched only by its first seven
                        // characters and never equals an exName.
                        int replaceStrLen = 7;
                        String key = replaceStr.substring(startIndex, startIndex + replaceStrLen);

                        for(DIYComment.ExpressionItemData expression : this.expressionDatas) {
                            if(expression.exName.equals(key)) {
                                // String.replace swaps every copy of the key at once, so later
                                // repeats are already converted when the search moves on.
                                replaceStr = replaceStr.replace(key, "<img src=\"" + expression.imgName + "\" />");
                                break;
                            }
                        }

                        // The search resumes four characters past the current start, which skips
                        // this "[em:" whether or not it was replaced.
                        startIndex = replaceStr.indexOf("[em:", startIndex + 4);
                        continue;
                    } catch (Exception e) {
                        // An exception, such as a "[em:" with fewer than seven characters after
                        // it, ends the loop, and the text converted so far is rendered.
                        e.printStackTrace();
                    }
                }

                // img sources are resolved by imgGetter while the Spanned is built.
                return Html.fromHtml(replaceStr, this.imgGetter, null);
            }
        }
    }

    public void onBackPressed() {
        if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15679, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15679, new Class[0], Void.TYPE);
        } else {
            // Hiding the keyboard first also leaves reply mode and restores the default hint
            // before the activity finishes.
            this.hiddenInputView(this.replyBox);
            super.onBackPressed();
        }
    }
    /**
     * Shared handler for the send button and the expression button; it tells them apart by view
     * id, and any other id does nothing.
     */
    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        public void onClick(View v) {
            if(PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 15642, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 15642, new Class[]{View.class}, Void.TYPE);
            } else {
                int id = v.getId();

                if(id == R.id.comment_button) {
                    DIYComment.this.comment$replyComment();
                } else if(id == R.id.comment_expression_btn) {
                    DIYComment.this.showExpression();
                }

            }
        }
    };
    /**
     * Only resets popuShowing when a popup using this listener is dismissed.
     */
    private PopupWindow.OnDismissListener popuDismissListener = new PopupWindow.OnDismissListener() {
        public static ChangeQuickRedirect changeQuickRedirect;
        public void onDismiss() {
            if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15643, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15643, new Class[0], Void.TYPE);
            } else {
                DIYComment.this.popuShowing = false;
            }

        }
    };
    private PopupWindow popuWindow;
    /**
     * Runs on the main thread's looper, because it is created when the activity is constructed.
     * Delayed follow-up messages let one panel finish hiding before the next one is shown.
     */
    private Handler inputHander = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;
        public void handleMessage(Message msg) {
            if(PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 15644, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 15644, new Class[]{Message.class}, Void.TYPE);
            } else {
                switch(msg.what) {
                    case 1:
                        // Message 1 hides the keyboard only when the position check says it is
                        // raised, then queues message 3 to show the expression grid 100 ms later.
                        if(DIYComment.this.isSoftKeyboardOpen()) {
                            if(DIYComment.this.inputmanager == null) {
                                DIYComment.this.inputmanager = (InputMethodManager)DIYComment.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            }

                            DIYComment.this.inputmanager.hideSoftInputFromWindow(DIYComment.this.replyBox.getWindowToken(), 0);
                        }

                        DIYComment.this.inputHander.sendEmptyMessageDelayed(3, 100L);
                        return;
                    case 2:
                        // Message 2 hides the expression grid and queues message 4 to raise the
                        // keyboard 100 ms later, so the two do not show at once.
                        if(DIYComment.this.expressionGv != null) {
                            DIYComment.this.expressionGv.setVisibility(View.GONE);
                        }
                        DIYComment.this.inputHander.sendEmptyMessageDelayed(4, 100L);
                        return;
                    case 3:
                        if(DIYComment.this.expressionGv != null) {
                            DIYComment.this.expressionGv.setVisibility(View.VISIBLE);
                        }
                        return;
                    case 4:
                        if(DIYComment.this.inputmanager == null) {
                            DIYComment.this.inputmanager = (InputMethodManager)DIYComment.this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        }

                        DIYComment.this.inputmanager.showSoftInput(DIYComment.this.replyBox, 0);
                        return;
                    // Message 5 hides the keyboard and resets reply mode through hiddenInputView;
                    // nothing in this class sends it.
                    case 5:
                        DIYComment.this.hiddenInputView(DIYComment.this.replyBox);
                        return;
                    case 6:
                        if(DIYComment.this.expressionGv != null) {
                            DIYComment.this.expressionGv.setVisibility(View.GONE);
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    };
    /**
     * Resolves img sources for Html.fromHtml. Names starting with "zemoji_" load from
     * assets/expression and are drawn as an 18 dp square. Anything else is opened as a URL and
     * read on the calling thread at its intrinsic size. Any exception, including a bad URL, is
     * printed and null is returned.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        public static ChangeQuickRedirect changeQuickRedirect;
        public Drawable getDrawable(String source) {
            if(PatchProxy.isSupport(new Object[]{source}, this, changeQuickRedirect, false, 15653, new Class[]{String.class}, Drawable.class)) {
                return (Drawable)PatchProxy.accessDispatch(new Object[]{source}, this, changeQuickRedirect, false, 15653, new Class[]{String.class}, Drawable.class);
            } else if(source == null) {
                return null;
            } else {
                Object drawable = null;

                try {
                    if(source.startsWith("zemoji_")) {
                        drawable = Drawable.createFromStream(DIYComment.this.getAssets().open("expression/" + source + ".png"), "");
                        int size = ViewUtil.dip2px(DIYComment.this.comContext, 18);
                        ((Drawable)drawable).setBounds(0, 0, size, size);
                    } else {
                        drawable = Drawable.createFromStream((new URL(source)).openStream(), "");
                        ((Drawable)drawable).setBounds(0, 0, ((Drawable)drawable).getIntrinsicWidth(), ((Drawable)drawable).getIntrinsicHeight());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return (Drawable)drawable;
            }
        }
    };

    /**
     * Pairs an expression tag, as matched in fromHtml, with the image name put into its img tag;
     * the bitmap field is not read anywhere here.
     */
    class ExpressionItemData {
        public String exName;
        public String imgName;
        public Bitmap exImg;
    }

    /**
     * Triggers the next page load when the list is scrolled to its end.
     */
    class CommentOnScrollListener implements AbsListView.OnScrollListener {
        public static ChangeQuickRedirect changeQuickRedirect;
        CommentOnScrollListener() {
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(PatchProxy.isSupport(new Object[]{view, Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)}, this, changeQuickRedirect, false, 15659, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view, Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)}, this, changeQuickRedirect, false, 15659, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            } else {
                // Loads only when no request is running, another page exists, and the last row is
                // visible, which holds when firstVisibleItem equals totalItemCount minus
                // visibleItemCount. With 11 rows and 6 on screen, reaching first item 5 loads
                // nextPage. The empty-list check stops a call on an empty adapter.
                if(!DIYComment.this.updatingData && DIYComment.nextPage > 0 && firstVisibleItem == totalItemCount - visibleItemCount && totalItemCount != 0) {
                    // Set here as well as inside getOnePageData, so further scroll callbacks are
                    // ignored right away.
                    DIYComment.this.updatingData = true;
                    DIYComment.this.getOnePageData(DIYComment.nextPage, 10);
                }

            }
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(PatchProxy.isSupport(new Object[]{view, Integer.valueOf(scrollState)}, this, changeQuickRedirect, false, 15660, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view, Integer.valueOf(scrollState)}, this, changeQuickRedirect, false, 15660, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE);
            } else {
                // Only logs the scroll state with an empty tag; loading is driven from onScroll.
                Log.e("", "------===---scrollState:" + scrollState);
            }
        }
    }

    /**
     * One row of the list, copied from a server Comment. isLast marks the placeholder kept at the
     * end of listData while more pages exist. parent links to the comment this one answers, or
     * null.
     */
    class CommentData {
        String user;

        String content;
        String createdDate;
        String source;
        long userId;
        long loginAccountId;
        long commentUpCount;
        long commentId;
        /**
         * canUp and canReply keep the server's values; canReply == 0 blocks replying in
         * showSoftKeyboardReplyComment.
         */
        int canUp;
        int canReply;
        String headImage;
        boolean isLast = false;
        DIYComment.CommentData parent;

        CommentData() {
        }
    }

    /**
     * Adapter over the same list as listData. setData only swaps the reference, so callers must
     * still notify or reattach the adapter to redraw.
     */
    class CommentAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private List<DIYComment.CommentData> data;

        public CommentAdapter(List<DIYComment.CommentData> list) {
            this.data = list;
        }

        public void setData(List<DIYComment.CommentData> list) {
            this.data = list;
        }

        public int getCount() {
            if(PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 15654, new Class[0], Integer.TYPE)) {
                return ((Integer)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 15654, new Class[0], Integer.TYPE)).intValue();
            } else {
                // A null list counts as empty rather than throwing.
                return this.data == null?0:this.data.size();
            }
        }

        public DIYComment.CommentData getItem(int position) {
            if(PatchProxy.isSupport(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 15655, new Class[]{Integer.TYPE}, DIYComment.CommentData.class)) {
                return (DIYComment.CommentData)PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 15655, new Class[]{Integer.TYPE}, DIYComment.CommentData.class);
            } else {
                return this.data == null?null:this.data.get(position);
            }
        }

        public long getItemId(int position) {
            // Every row reports id 0, so the list cannot tell rows apart by id.
            return 0L;
        }

        /**
         * Looks up the row's views once and stores them as the view tag, so recycled rows can skip
         * findViewById.
         */
        private ViewHolder initHolder(View convertView) {
            if(PatchProxy.isSupport(new Object[]{convertView}, this, changeQuickRedirect, false, 15656, new Class[]{View.class}, ViewHolder.class)) {
                return (ViewHolder)PatchProxy.accessDispatch(new Object[]{convertView}, this, changeQuickRedirect, false, 15656, new Class[]{View.class}, ViewHolder.class);
            } else {
                ViewHolder holder = new ViewHolder();
                holder.author = (TextView)convertView.findViewById(R.id.comment_item_auther);
                holder.content = (TextView)convertView.findViewById(R.id.comment_item_cotent);
                holder.comefrom = (TextView)convertView.findViewById(R.id.comment_item_comefrom);
                holder.userImg = (IMSimpleDraweeView) convertView.findViewById(R.id.userImg);
                convertView.setTag(holder);
                return holder;
            }
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if(PatchProxy.isSupport(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 15657, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View)PatchProxy.accessDispatch(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 15657, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            } else if(this.getCount() == 0 || position >= this.getCount()) {
                if(convertView == null) {
                    convertView = LayoutInflater.from(DIYComment.this.comContext).inflate(R.layout.diy_comment_item, parent, false);
                }

                return convertView;
            } else {
                DIYComment.CommentData currData = this.getItem(position);
                ViewHolder holder;
                // A recycled view is reused, with its tag as holder, only when it is not a
                // RelativeLayout; otherwise a fresh row is inflated and given a new holder.
                if(convertView != null && !(convertView instanceof RelativeLayout)) {
                    holder = (ViewHolder)convertView.getTag();
                    if(holder == null) {
                        holder = this.initHolder(convertView);
                    }
                } else {
                    convertView = LayoutInflater.from(DIYComment.this.comContext).inflate(R.layout.diy_comment_item, null);
                    holder = this.initHolder(convertView);
                    convertView.setTag(holder);
                }

                // A null or blank user name is shown as "匿名". The placeholder row has no fields
                // set, so it shows with that name and empty content.
                holder.author.setText(currData.user != null && currData.user.trim().length() > 0?currData.user:"匿名");
                Spanned htmlStr = DIYComment.this.fromHtml(currData.content != null ? currData.content : "");
                holder.content.setText(htmlStr);
                if(currData.createdDate != null && !"".equals(currData.createdDate)) {
                    // Keeps the text from after the first '-' up to the last ':', so a value
                    // shaped yyyy-MM-dd HH:mm:ss shows as MM-dd HH:mm. The value must contain a
                    // ':', or substring throws.
                    String commentTime = currData.createdDate.substring(currData.createdDate.indexOf("-") + 1, currData.createdDate.lastIndexOf(":"));
                    holder.comefrom.setText(commentTime);
                }

                // Loads the avatar URL into the row's image view; the placeholder row passes a
                // null URL.
                ImageLoaderUtils.load(DIYComment.this, holder.userImg, currData.headImage);
                return convertView;
            }
        }

        /**
         * Shows the comment being answered inside the given frame and recurses into that comment's
         * own parent, so each level nests one frame deeper. A null comment hides the frame, which
         * ends the chain. Before Ice Cream Sandwich the nesting stops at level 4 by hiding the
         * next frame. Old children are removed before the new view is added, so a reused frame
         * never shows two chains.
         */
        private void createOldCommentView(FrameLayout oldParentLayout, DIYComment.CommentData currData, int level) {
            if(PatchProxy.isSupport(new Object[]{oldParentLayout, currData, Integer.valueOf(level)}, this, changeQuickRedirect, false, 15658, new Class[]{FrameLayout.class, DIYComment.CommentData.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{oldParentLayout, currData, Integer.valueOf(level)}, this, changeQuickRedirect, false, 15658, new Class[]{FrameLayout.class, DIYComment.CommentData.class, Integer.TYPE}, Void.TYPE);
            } else {
                if(currData != null && DIYComment.this.comContext != null) {
                    oldParentLayout.setVisibility(View.VISIBLE);
                    View view = LayoutInflater.from(DIYComment.this.comContext).inflate(R.layout.diy_comment_item_old, null);
                    TextView author = (TextView)view.findViewById(R.id.comment_item_old_auther);
                    author.setText(currData.user != null && currData.user.trim().length() > 0?currData.user:"匿名");
                    author.setBackgroundColor(-395032);
                    // Unlike getView, content is passed without a null check, so a null content
                    // reaches htmlEncode.
                    Spanned htmlStr = DIYComment.this.fromHtml(currData.content);
                    TextView content = (TextView)view.findViewById(R.id.comment_item_old_cotent);
                    content.setText(htmlStr);
                    content.setBackgroundColor(-395032);
                    FrameLayout oldParentLayoutChild = (FrameLayout)view.findViewById(R.id.comment_item_oldcomment);
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && level == 4) {
                        oldParentLayoutChild.setVisibility(View.GONE);
                    } else {
                        this.createOldCommentView(oldParentLayoutChild, currData.parent, level + 1);
                    }

                    oldParentLayout.removeAllViews();
                    oldParentLayout.addView(view);
                } else {
                    oldParentLayout.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Caches the row's child views; it is stored as the row's tag by initHolder.
         */
        class ViewHolder {
            TextView author;
            IMSimpleDraweeView userImg;
            TextView content;
            TextView comefrom;

            ViewHolder() {
            }
        }
    }
}
