/*
 * Shows one private conversation with another user, who is described by intent extras. onCreate
 * resolves the current user's id and builds the views and handlers. It then loads the conversation
 * from a serialized file kept per user pair and posts it to dataHandler, which installs the
 * adapter, appends unread items, marks them read and starts a three-second poll keyed on
 * lastMsgId. Polled batches, sent messages and send errors come back from network callbacks as
 * dataHandler messages. Leaving through back or the title icon saves the list, then either reports
 * a summary to MsgChatMainFragment or rewrites the shared conversation-list file.
 */
package com.telmerex.imusic.controller.more.msgcenter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.homeview.UpdateMsgEvent;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ToastUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.cmd.cmd_get_my_new_msg;
import com.telmerex.iting.musiclib.cmd.cmd_send_personal_msg;
import com.telmerex.iting.musiclib.cmd.cmd_update_my_unread_msg;
import com.telmerex.iting.musiclib.model.ChatMsg;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.PersonalMsg;
import com.telmerex.iting.musiclib.model.PersonalMsgContent;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetIsBlackList;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgChatListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The PatchProxy.proxy guards at the top of the methods consult this field. When a guard's
     * result reports isSupported, the method returns that result, or simply returns, and skips its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set to this activity in onCreate before anything else runs. Handlers, network callbacks and
     * the adapter use it for toasts, system services and requests.
     */
    private Context context = null;
    private ImageView backIcon;
    private ListView chatListView;
    private ChatMsgViewAdapter chatAdapter;
    private EditText inputEditText;
    private ImageButton sendButton;

    /**
     * Keyboard-related messages use uiHandler; list and network results go through dataHandler.
     * The two handlers keep separate code spaces, so the same number can mean different things in
     * each.
     */
    private Handler uiHandler;
    private Handler dataHandler;

    /**
     * uiHandler codes: 1 hides the keyboard if it is shown, and 2 posts code 4 after 100 ms, which
     * shows it. uiHandler also answers the literal code 5, which hides it unconditionally.
     */
    private final int hideKeyboardWhat = 1;
    private final int checkKeyboardWhat = 2;
    private final int appendMessageWhat = 3;
    /**
     * On dataHandler, code 0 shows an error toast. dataHandler also uses the literal codes 1 (poll
     * batch), 2 (initial load) and 3 (sent message).
     */
    private final int initialWhat = 0;

    private RelativeLayout rootContainer;
    private LinearLayout commentLayout;
    private LinearLayout commentContainer;

    private UserInfo userInfo;
    /**
     * Messages in display order. The adapter is built over this same list object, so appends show
     * up after notifyDataSetChanged. loadLocalMsgs may replace the list, but only before the
     * adapter exists. finishActivity clears it and sets it to null.
     */
    private List<ChatMsg> chatMsgList = new ArrayList<ChatMsg>();

    private String chatUserId;
    private String chatUserName;
    private String chatUserImage;
    /**
     * Poll cursor sent as msgId on each poll. It is set from the first unread item passed in the
     * intent, then from the id of the last element of each non-empty poll batch. It stays null
     * when neither has happened.
     */
    private String lastMsgId;
    /**
     * Names the per-user chat directory for both saved files, and opens the user's own home from
     * the avatar on outgoing rows.
     */
    private String myUserId;

    /**
     * Replaced in initData by the CHAT_UNREAD extra, so it is null when that extra is absent.
     * appendUnreadContents checks for that case.
     */
    private List<PersonalMsgContent> unreadContents = new ArrayList<PersonalMsgContent>();
    /**
     * nightMode is read once from the skin manager and used for colors only. isPulledBlack comes
     * from the intent and makes onSendClick refuse to send.
     */
    private boolean nightMode, isPulledBlack;
    /**
     * Records whether the conversation file existed when loadLocalMsgs ran.
     */
    private boolean hasLocalFile = false;

    /**
     * A single Timer thread runs refreshTask every 3000 ms once it is scheduled. onDestroy cancels
     * the timer, which ends the polling.
     */
    private Timer refreshTimer = new Timer();
    private TimerTask refreshTask;

    private InputMethodManager inputMethodManager;

    /**
     * Holds the text of the most recent send. sendMsg reads it from the input box just before
     * clearing the box.
     */
    private String inputText = "";
    /**
     * Screen y of the input box, last recorded while the keyboard was judged hidden. Until the
     * first isKeyboardShown call it is 0, so that call always returns false and records the
     * position.
     */
    private int lastInputTop = 0;
    /**
     * Formats local timestamps for messages this user sends and for new conversation-list entries.
     * An example of the output is 2020-01-05 09:30:00 style text.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * True when the CHAT_MAIN extra is set. It decides when polling starts, either after the
     * initial load or after the read-mark reply. It also decides whether finishActivity reports to
     * MsgChatMainFragment or rewrites the list file itself.
     */
    private boolean fromMainList = false;

    /**
     * Conversation-list entries read from MsgChatMainList.dat by saveMainList, which then updates
     * or extends them and writes them back.
     */
    private List<PersonalMsg> personalMsgs = new ArrayList<PersonalMsg>();

    /**
     * List size taken after the saved messages and the intent's unread items are loaded.
     * finishActivity compares it with the final size to flag whether anything was added during the
     * visit.
     */
    private int originalMsgCount = 0;
    /**
     * Set when a polled batch carries an avatar URL different from chatUserImage. finishActivity
     * then includes the new URL in its summary instead of NoChange.
     */
    private boolean picUrlChanged = false;

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        // chatUserName comes from the intent in initData, which sets the title again once the name
        // is known.
        if (!PatchProxy.proxy(new Object[]{mTitleBar}, this, changeQuickRedirect, false, 10971, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            mTitleBar.setTitle(chatUserName);
        }
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10972, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_chat_list);
        context = this;

        // myUserId is chosen in order: a non-empty memberId, then a positive loginAccountId, then
        // the sid config value. For example, a null memberId with loginAccountId 1234 gives
        // "1234". With no user info and no sid, the result is "0".
        nightMode = SkinManager.getInstance().isNightNodeSkin();
        userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo != null && userInfo.memberId != null && userInfo.memberId.length() > 0) {
            myUserId = userInfo.memberId;
        } else if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
            myUserId = userInfo.loginAccountId.toString();
        } else {
            myUserId = NetConfig.getIntConfig("sid", 0) + "";
        }

        // The order matters. loadLocalMsgs, called from initData, posts to dataHandler, so the
        // handlers must exist first. Handling that post touches chatListView, so the views must be
        // found before it runs.
        initViews();

        initHandlers();

        initData();

        //!!EBUS register
        EventBus.getDefault().register(this);
    }

    /**
     * Each handler is created only when its field is still null, so repeated calls keep the
     * existing handlers.
     */
    private void initHandlers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10973, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (uiHandler == null) {
            // Bound to the looper of the calling thread. Because onCreate calls this method, that
            // is the main thread, where keyboard calls belong.
            uiHandler = new Handler(Looper.myLooper()) {
                public void handleMessage(android.os.Message message) {
                    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 10994, new Class[]{android.os.Message.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    switch (message.what) {
                        case hideKeyboardWhat:
                            // isKeyboardShown reports true only if the input box has moved up more
                            // than 10 pixels from its recorded position. The keyboard is therefore
                            // hidden only when it appears to be open.
                            if (isKeyboardShown()) {
                                if (inputMethodManager == null) {
                                    inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                }
                                inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                            }
                            uiHandler.sendEmptyMessageDelayed(appendMessageWhat, 100);
                            break;

                        case checkKeyboardWhat:
                            // Showing the keyboard is never immediate. It is reposted as code 4 to
                            // run 100 ms later.
                            uiHandler.sendEmptyMessageDelayed(4, 100);
                            break;

                        case 4:
                            if (inputMethodManager == null) {
                                inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            }
                            inputMethodManager.showSoftInput(inputEditText, 0);
                            break;

                        // onSendClick posts code 5 when sending is refused and notifications are
                        // disabled, so the keyboard is hidden before the toast.
                        case 5:
                            hideKeyboard(inputEditText);
                            break;
                    }
                }
            };
        }

        if (dataHandler == null) {
            // The no-argument Handler binds to the creating thread's looper, which is the main
            // thread here. Network results posted to it therefore change chatMsgList and the
            // adapter on that thread.
            dataHandler = new Handler() {
                public void handleMessage(android.os.Message message) {
                    if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 10995, new Class[]{android.os.Message.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    // Any exception thrown inside a case is printed and dropped. For example, a
                    // null list in code 1 fails at size() and leaves the screen unchanged.
                    try {
                        switch (message.what) {
                            // Code 0 comes from a failed send. It shows the server's error text,
                            // or a fixed "no data" toast when the text is null.
                            case initialWhat:
                                if (message.obj != null) {
                                    AppUtils.showToast(context, message.obj.toString());
                                } else {
                                    AppUtils.showToast(context, "未获取到数据");
                                }
                                break;

                            // Code 1 carries a poll batch. An empty batch changes nothing, leaving
                            // the cursor, the list and the read state as they were.
                            case 1:
                                List<ChatMsg> msgList = (List<ChatMsg>) message.obj;
                                if (msgList.size() > 0) {
                                    // Each non-empty batch triggers another server read mark for
                                    // this conversation.
                                    markMsgsRead();

                                    System.out.println("~~~~list.size~~~~" + msgList.size());

                                    // The final element's id becomes the next msgId. For a batch
                                    // [id 7, id 9], the next poll asks from 9.
                                    lastMsgId = msgList.get(msgList.size() - 1).id;

                                    System.out.println("~~~~lastId.lastId~~~~" + lastMsgId);

                                    // Only the batch's first message is checked for a new avatar.
                                    // If its URL differs, every message already in the list takes
                                    // the new URL before the batch is appended, and picUrlChanged
                                    // records the change for finishActivity.
                                    if (msgList.size() > 0 && !TextUtils.isEmpty(msgList.get(0).fromPicUrl) && !TextUtils.equals(chatUserImage, msgList.get(0).fromPicUrl)) {
                                        chatUserImage = msgList.get(0).fromPicUrl;

                                        for (int i = 0; i < chatMsgList.size(); i++) {
                                            chatMsgList.get(i).fromPicUrl = chatUserImage;
                                        }

                                        picUrlChanged = true;
                                    }

                                    chatMsgList.addAll(msgList);
                                    chatAdapter.notifyDataSetChanged();

                                    // Scrolls to the newest message after every non-empty batch.
                                    chatListView.setSelection(chatAdapter.getCount() - 1);

                                }
                                break;

                            // Code 2 is posted once, by loadLocalMsgs. The adapter must exist
                            // before appendUnreadContents runs, because that method calls
                            // chatAdapter.notifyDataSetChanged().
                            case 2:
                                chatAdapter = new ChatMsgViewAdapter(context, chatMsgList);
                                chatListView.setAdapter(chatAdapter);

                                appendUnreadContents();

                                if (chatMsgList != null) {
                                    // The snapshot is taken after the unread items are appended.
                                    // Only messages polled or sent later make finishActivity
                                    // report the conversation as changed.
                                    originalMsgCount = chatMsgList.size();
                                }

                                // Runs even when no unread items were passed in, so the server is
                                // always told this conversation has been read.
                                markMsgsRead();

                                chatListView.setSelection(chatAdapter.getCount() - 1);

                                // When the screen was not opened from the main list, polling
                                // starts immediately with period 3000 ms. Otherwise markMsgsRead
                                // starts it once the read mark succeeds.
                                if (!fromMainList)
                                    refreshTimer.schedule(refreshTask, 0, 3000);

                                break;

                            // Code 3 carries a message this user sent successfully. Objects of any
                            // other type are ignored.
                            case 3:
                                if (message.obj instanceof ChatMsg) {
                                    appendMessage((ChatMsg) message.obj);
                                }
                                break;
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            };
        }
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10974, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        rootContainer = (RelativeLayout) findViewById(R.id.rl_container);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        commentContainer = (LinearLayout) findViewById(R.id.ll_comment_container);

        LinearLayout content_ll = (LinearLayout) findViewById(R.id.content_ll);
        // On KitKat and later, the content layout fits system windows and is pulled up by the
        // status-bar height through a negative top margin.
        content_ll.setFitsSystemWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content_ll.getLayoutParams();
            layoutParams.topMargin = -AppUtils.getStatusBarHeight(this.context);
            content_ll.setLayoutParams(layoutParams);
        }

        backIcon = (ImageView) findViewById(R.id.title_icon);

        chatListView = (ListView) findViewById(R.id.listview_chat);
        // Touching the list hides the keyboard. Returning false leaves the touch to the ListView,
        // so scrolling and long-press still work.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, event}, this, changeQuickRedirect, false, 10996, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }

                try {
                    // Below KitKat, the root content child is first given a fixed height and
                    // re-laid out before the keyboard is hidden.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
                        layoutParams.height = 1230;
                        content.getChildAt(0).requestLayout();
                    }
                    hideKeyboard(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

        inputEditText = (EditText) findViewById(R.id.edt_comment);
        inputEditText.setHint("");
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, event}, this, changeQuickRedirect, false, 10997, new Class[]{View.class, MotionEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }

                // Only ACTION_DOWN is checked, before the keyboard opens for this touch. Returning
                // false lets the EditText take focus and place the cursor as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // updates the remembered input position
                    isKeyboardShown();
                }
                return false;
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{charSequence, start, before, count}, this, changeQuickRedirect, false, 10998, new Class[]{CharSequence.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Text of only spaces counts as empty. It shows the plain send icon with no tint,
                // while any other text shows the selected icon tinted with the theme's primary
                // color.
                if (TextUtils.isEmpty(inputEditText.getText().toString().trim().trim())) {
                    sendButton.setImageResource(R.drawable.comment_send_nor);
                    sendButton.clearColorFilter();
                } else {
                    sendButton.setImageResource(R.drawable.comment_send_sel);
                    //设置主题色
                    sendButton.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Night mode gets black input text and a skin drawable behind the input bar. Day mode gets
        // a white bar over a light grey root.
        if (nightMode) {
            inputEditText.setTextColor(Color.BLACK);
            commentContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
        } else {
            commentContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
            rootContainer.setBackgroundColor(context.getResources().getColor(R.color.md_grey_200));
        }

        sendButton = (ImageButton) findViewById(R.id.img_send);

        // Both the send button and the back icon route through onClick, which tells them apart by
        // view id.
        sendButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }

    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10975, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Extras may be missing. Missing strings come back null, and the two flags default to
        // false.
        chatUserId = getIntent().getStringExtra("CHAT_USERID");
        chatUserName = getIntent().getStringExtra("CHAT_USERNAME");
        chatUserImage = getIntent().getStringExtra("CHAT_USERIMAGE");
        unreadContents = (List<PersonalMsgContent>) getIntent().getSerializableExtra("CHAT_UNREAD");
        fromMainList = getIntent().getBooleanExtra("CHAT_MAIN", false);
        isPulledBlack = getIntent().getBooleanExtra("CHAT_ISPULLED_BLACK", false);

        // The title is set again here because chatUserName only becomes known at this point.
        getTitleBar().setTitle(chatUserName);

        // refreshTask must exist before loadLocalMsgs posts code 2, because that step or
        // markMsgsRead schedules this task. It runs on the Timer thread, and pollNewMsgs starts a
        // further thread for the request.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10999, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                pollNewMsgs();
            }
        };

        // Reads the saved conversation synchronously on the calling main thread, then hands the
        // result to dataHandler.
        loadLocalMsgs();
    }

    /**
     * Saves the conversation file first, while chatMsgList is still intact, and then reports a
     * summary. The list is cleared only after both steps, and the activity finishes after that.
     * Any exception on the way is printed, and the finish() call is then skipped.
     */
    public void finishActivity() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10976, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        try {
            saveLocalMsgs();

            if (unreadContents != null) {
                unreadContents.clear();
                unreadContents = null;
            }

            if (fromMainList) {
                // With no messages, the summary is just the partner id. Otherwise it is
                // id|lastContent|flag|avatar. For example, partner 42 whose last message is "hi",
                // one new message and an unchanged avatar gives "42|hi|1|NoChange".
                String msgObj = chatUserId;

                String formUserId = chatUserId;
                if (chatMsgList.size() > 0) {
                    // The flag is 0 when the size still equals originalMsgCount, meaning nothing
                    // was polled or sent during the visit, and 1 otherwise.
                    if (originalMsgCount == chatMsgList.size()) {
                        msgObj = formUserId + "|" + chatMsgList.get(chatMsgList.size() - 1).content + "|0";
                    } else {
                        msgObj = formUserId + "|" + chatMsgList.get(chatMsgList.size() - 1).content + "|1";
                    }
                    msgObj += "|";
                    if (picUrlChanged) {
                        msgObj += chatUserImage;
                    } else {
                        msgObj += "NoChange";
                    }

                    System.out.println("~~~~~~~formUserId~~~~" + formUserId);
                    System.out.println("~~~~~~~msgObj~~~~" + msgObj);
                }

                // The summary is handed to MsgChatMainFragment only when its static saveHandler is
                // set. Otherwise it is dropped.
                if (MsgChatMainFragment.saveHandler != null) {
                    MsgChatMainFragment.saveHandler.obtainMessage(0, msgObj).sendToTarget();
                }
            } else {
                // Outside the main-list flow, this screen updates the conversation-list file
                // directly instead of messaging the fragment.
                saveMainList();
            }

            chatMsgList.clear();
            chatMsgList = null;

            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();

                chatAdapter = null;
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{keyCode, event}, this, changeQuickRedirect, false, 10977, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        // Back runs finishActivity and then still passes the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            System.out.println("~~~onKeyDown~~");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10978, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        super.onDestroy();

        // Cancelling the timer stops future polls. A poll thread that has already started can
        // still post to dataHandler afterwards.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        //!!EBUS unregister
        EventBus.getDefault().unregister(this);
    }

    //!!EBUS
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SaveLocalMsgEvent saveLocalMsgEvent) {
        if (PatchProxy.proxy(new Object[]{saveLocalMsgEvent}, this, changeQuickRedirect, false, 10979, new Class[]{SaveLocalMsgEvent.class}, Void.TYPE).isSupported) {
            return;
        }

        // Other screens can post SaveLocalMsgEvent to make this open conversation write its
        // current list to disk.
        if (saveLocalMsgEvent != null) {
            saveLocalMsgs();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10980, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.title_icon) {
            finishActivity();
        } else if (viewId == R.id.img_send) {
            onSendClick();
        }
    }

    /**
     * Treats the keyboard as open when the input box sits more than 10 pixels above its last
     * recorded top. Otherwise it records the current top. For example, with 1800 recorded, a top
     * of 1000 gives 1010 < 1800, which is true. A top of 1795 gives 1805, which is false, and
     * records 1795.
     */
    private boolean isKeyboardShown() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 10981, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }

        int[] location = new int[2];
        inputEditText.getLocationOnScreen(location);
        int inputViewTop = location[1];

        if ((inputViewTop + 10) < lastInputTop) {
            return true;
        } else {
            lastInputTop = inputViewTop;
            return false;
        }
    }

    /**
     * Sends the read mark for chatUserId from a new thread. On success it posts UpdateMsgEvent on
     * the bus, and in the main-list flow it also starts the 3000 ms poll. Errors go only to
     * QuietHandler's default handling.
     */
    private void markMsgsRead() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 10982, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11000, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                cmd_update_my_unread_msg cmd = new cmd_update_my_unread_msg();
                cmd.request.fromMemberId = chatUserId;
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object responseObj) {
                        if (PatchProxy.proxy(new Object[]{responseObj}, this, changeQuickRedirect, false, 11001, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        try {
                            if (responseObj instanceof cmd_update_my_unread_msg) {
                                EventBus.getDefault().post(new UpdateMsgEvent());

                                if (fromMainList)
                                    refreshTimer.schedule(refreshTask, 0, 3000);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void networkError(Object searchObj, String errCode, String errMsg) {
                        if (PatchProxy.proxy(new Object[]{searchObj, errCode, errMsg}, this, changeQuickRedirect, false, 11002, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        super.networkError(searchObj, errCode, errMsg);
                    }
                });
            }
        }).start();
    }

    /**
     * Deserializes an ArrayList of ChatMsg from getLocalMsgPath. If the file is missing or any
     * read step fails, the error is printed and the list stays as it was, the empty list from the
     * field. A stored null is replaced by an empty list.
     */
    private void loadLocalMsgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10983, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        String filePath = getLocalMsgPath(context, myUserId, chatUserId);

        System.out.println("~~getLocalMsg~~filePath~~" + filePath);

        File file = new File(filePath);

        if (file.exists()) {
            hasLocalFile = true;
        } else {
            hasLocalFile = false;
        }

        FileInputStream fileInputStream = null;
        if (file.exists()) {
            try {
                fileInputStream = new FileInputStream(file);
                ObjectInputStream oInputStream = new ObjectInputStream(fileInputStream);
                chatMsgList = (ArrayList<ChatMsg>) oInputStream.readObject();
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (OptionalDataException ex) {
                ex.printStackTrace();
            } catch (StreamCorruptedException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (chatMsgList == null)
            chatMsgList = new ArrayList<ChatMsg>();

        // A non-empty avatar URL from the intent overrides the URL saved with every loaded
        // message, so old conversations show the partner's current picture.
        if (chatMsgList != null && chatMsgList.size() > 0 && !TextUtils.isEmpty(chatUserImage)) {
            int sizeInt = chatMsgList.size();

            for (int k = 0; k < sizeInt; k++) {
                chatMsgList.get(k).fromPicUrl = chatUserImage;
            }
        }

        // Posted rather than handled directly, so the adapter setup runs from the main queue after
        // onCreate returns.
        dataHandler.obtainMessage(2, chatMsgList).sendToTarget();
    }

    /**
     * Creates the file if needed and overwrites it with the whole serialized list. Closing the
     * ObjectOutputStream also closes the FileOutputStream beneath it. finishActivity and
     * SaveLocalMsgEvent both call this.
     */
    private void saveLocalMsgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10984, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        String filePath = getLocalMsgPath(context, myUserId, chatUserId);

        System.out.println("~~saveLocalMsg~~filePath~~" + filePath);

        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        FileOutputStream fileOutputStream = null;
        ObjectOutputStream oOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            oOutputStream = new ObjectOutputStream(fileOutputStream);
            oOutputStream.writeObject(chatMsgList);

            System.out.println("~~~savelocalmsg~~~" + chatMsgList.size());
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (OptionalDataException ex) {
            ex.printStackTrace();
        } catch (StreamCorruptedException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (oOutputStream != null) {
                try {
                    oOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With no messages, the method returns without touching MsgChatMainList.dat. Otherwise it
     * reads the file, keeps only its PersonalMsg entries, and updates or adds the entry for
     * chatUserId. It then rewrites the file with that list, so any other object types stored there
     * are dropped.
     */
    private void saveMainList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10985, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (chatMsgList == null || chatMsgList.size() <= 0)
            return;

        String filePath = FileUtils.getChatPath(context, myUserId) + "/" + "MsgChatMainList.dat";
        File file = new File(filePath);

        FileInputStream fileInputStream = null;
        boolean isVaild = false;
        if (file.exists()) {
            try {
                personalMsgs.clear();

                fileInputStream = new FileInputStream(file);
                ObjectInputStream oInputStream = new ObjectInputStream(fileInputStream);
                ArrayList<Object> objectList = (ArrayList<Object>) oInputStream.readObject();
                for (Object object : objectList) {
                    if (object instanceof PersonalMsg) {
                        personalMsgs.add((PersonalMsg) object);
                    }
                }

                Iterator<PersonalMsg> ii = personalMsgs.iterator();
                while (ii.hasNext()) {
                    PersonalMsg personalMsg = ii.next();
                    // Every entry whose fromMemberId equals chatUserId gets the current name,
                    // avatar and last content. Its date and unread flag are left as they were.
                    if (!TextUtils.isEmpty(personalMsg.fromMemberId) && personalMsg.fromMemberId.equals(chatUserId)) {
                        isVaild = true;

                        personalMsg.fromNickName = chatUserName;
                        personalMsg.fromPicUrl = chatUserImage;
                        personalMsg.lastContent = chatMsgList.get(chatMsgList.size() - 1).content;
                        isVaild = true;
                    }
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (OptionalDataException ex) {
                ex.printStackTrace();
            } catch (StreamCorruptedException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // A new entry is added when no entry matched, including when the file was missing or
        // unreadable. The new entry is marked read, stamped with the current time and given an
        // empty content list.
        if (!isVaild) {
            PersonalMsg personalMsg = new PersonalMsg();
            personalMsg.fromMemberId = chatUserId;
            personalMsg.fromNickName = chatUserName;
            personalMsg.isUnread = false;

            System.out.println("~~userImageUrl~~" + chatUserImage);

            personalMsg.fromPicUrl = chatUserImage;
            if (chatMsgList != null && chatMsgList.size() > 0) {
                personalMsg.lastContent = chatMsgList.get(chatMsgList.size() - 1).content;
                System.out.println("~~~chatList.size~~~" + chatMsgList.size());
            }

            personalMsg.lastContentCreateDate = dateFormat.format(new Date());

            personalMsg.personalMsgContentList = new ArrayList();

            personalMsgs.add(personalMsg);
        }

        System.out.println("~~~~isVaild~~" + isVaild);

        FileOutputStream fileOutputStream = null;
        ObjectOutputStream oOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);
            oOutputStream = new ObjectOutputStream(fileOutputStream);
            oOutputStream.writeObject(personalMsgs);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (OptionalDataException ex) {
            ex.printStackTrace();
        } catch (StreamCorruptedException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (oOutputStream != null) {
                try {
                    oOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The loop runs from the end of the intent list, so the list is appended in reverse: contents
     * [c, b, a] are added as a, b, c. Every item becomes an incoming message carrying the
     * partner's id, name and avatar.
     */
    private void appendUnreadContents() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10986, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (unreadContents != null && unreadContents.size() > 0) {
            for (int i = unreadContents.size() - 1; i >= 0; i--) {
                PersonalMsgContent personalMsgContent = unreadContents.get(i);

                ChatMsg msg = new ChatMsg();
                msg.fromMemberId = chatUserId;
                msg.fromNickName = chatUserName;
                msg.fromPicUrl = chatUserImage;
                msg.content = personalMsgContent.content;
                msg.createDate = personalMsgContent.createDate;
                msg.id = personalMsgContent.id;
                msg.isComMeg = true;

                chatMsgList.add(msg);
            }

            // The cursor is taken from the first element of the intent list, while the loop above
            // adds the elements in reverse. That first element is therefore the last one appended
            // here.
            lastMsgId = unreadContents.get(0).id;

            System.out.println("~~~~lastId~~~" + lastMsgId);

            chatAdapter.notifyDataSetChanged();
        }
    }

    private void appendMessage(ChatMsg msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10987, new Class[]{ChatMsg.class}, Void.TYPE).isSupported) {
            return;
        }

        // The timestamp is local time at the moment the send succeeded, not a server time.
        msg.createDate = dateFormat.format(new Date());

        chatMsgList.add(msg);
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }

        // Scrolls so the just-sent message is visible at the bottom.
        chatListView.setSelection(chatAdapter.getCount() - 1);
    }

    /**
     * Runs on the Timer thread every 3000 ms and starts a new thread for each request. It asks for
     * messages from chatUserId after lastMsgId, which is null if there was no unread item and no
     * earlier batch.
     */
    private void pollNewMsgs() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10988, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11003, new Class[0], Void.TYPE).isSupported) {
                    return;
                }

                cmd_get_my_new_msg cmd = new cmd_get_my_new_msg();
                cmd.request.fromMemberId = chatUserId;
                cmd.request.msgId = lastMsgId;

                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object responseObj) {
                        if (PatchProxy.proxy(new Object[]{responseObj}, this, changeQuickRedirect, false, 11004, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        try {
                            if (responseObj instanceof cmd_get_my_new_msg) {
                                cmd_get_my_new_msg reponse = (cmd_get_my_new_msg) responseObj;
                                // The raw chatList is posted as code 1, and a null list is left
                                // for dataHandler to handle. Network errors get only
                                // QuietHandler's default handling, so a failed poll is not shown
                                // to the user.
                                dataHandler.obtainMessage(1, reponse.response.chatList).sendToTarget();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void networkError(Object searchObj, String errCode, String errMsg) {
                        if (PatchProxy.proxy(new Object[]{searchObj, errCode, errMsg}, this, changeQuickRedirect, false, 11005, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        super.networkError(searchObj, errCode, errMsg);
                    }
                });
            }
        }).start();
    }

    /**
     * The request's fromMemberId uses loginAccountId and is left unset when that is null, while
     * the displayed message uses memberId. Type "1" and the unmodified input text go with the
     * request.
     */
    private void sendMsg() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10989, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        cmd_send_personal_msg cmd = new cmd_send_personal_msg();

        if (userInfo.loginAccountId != null)
            cmd.request.fromMemberId = userInfo.loginAccountId.toString();
        cmd.request.toMemberId = chatUserId;
        cmd.request.type = "1";
        inputText = inputEditText.getText().toString();
        cmd.request.content = inputText;

        final ChatMsg chatMsg = new ChatMsg();
        chatMsg.fromMemberId = userInfo.memberId;
        chatMsg.fromNickName = userInfo.nickName;
        chatMsg.fromPicUrl = chatUserImage;
        chatMsg.content = inputText;
        chatMsg.isComMeg = false;

        // The input is cleared before the reply arrives. A failed send therefore loses the typed
        // text, apart from the copy in inputText.
        inputEditText.setText("");

        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object responseObj) {
                if (PatchProxy.proxy(new Object[]{responseObj}, this, changeQuickRedirect, false, 11006, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }

                try {
                    if (responseObj instanceof cmd_send_personal_msg) {
                        if (chatMsg != null) {
                            // The server's msgId becomes the sent message's id. That id is not
                            // used as the poll cursor.
                            chatMsg.id = ((cmd_send_personal_msg) responseObj).response.msgId;
                        }

                        // A sent message leaves the poll cursor where it is, so incoming messages
                        // not yet polled are still returned by the next poll.
                        dataHandler.obtainMessage(3, chatMsg).sendToTarget();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object searchObj, String errCode, String errMsg) {
                if (PatchProxy.proxy(new Object[]{searchObj, errCode, errMsg}, this, changeQuickRedirect, false, 11007, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }

                super.networkError(searchObj, errCode, errMsg);
                try {
                    // Failures are shown through dataHandler code 0, which toasts errMsg or a
                    // fallback text.
                    dataHandler.obtainMessage(0, errMsg).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the per-conversation file path inside the current user's chat directory. For user 7
     * and partner 42 the path is the chat directory for 7, followed by /42.dat.
     */
    private synchronized String getLocalMsgPath(Context context, String myUserId, String chatUserId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, myUserId, chatUserId}, this, changeQuickRedirect, false, 10991, new Class[]{Context.class, String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        return FileUtils.getChatPath(context, myUserId) + "/" + chatUserId + ".dat";
    }

    /**
     * The checks run in order. An isBlackList config of "1" means banned by the system and "2"
     * means muted. Next comes the isPulledBlack extra, and only then is the input checked. Each
     * refusal hides the keyboard first when notifications are disabled. Sending also needs a
     * non-empty memberId, even though myUserId has fallbacks.
     */
    private void onSendClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10992, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if ("1".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
            if (!ToastUtils.isNotificationEnabled(this) && uiHandler != null ) {
                uiHandler.sendEmptyMessage(5);
            }
            AppUtils.showToast(context, "您已被系统拉黑");
        } else if ("2".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
            if (!ToastUtils.isNotificationEnabled(this) && uiHandler != null ) {
                uiHandler.sendEmptyMessage(5);
            }
            AppUtils.showToast(context, "您已被系统禁言");
        } else if (isPulledBlack) {
            if (!ToastUtils.isNotificationEnabled(this) && uiHandler != null) {
                uiHandler.sendEmptyMessage(5);
            }
            AppUtils.showToast(context,"你已被加入黑名单");
        } else if (inputEditText.getText().length() > 0) {
            if (userInfo != null && !TextUtils.isEmpty(userInfo.memberId)) {
                sendMsg();
            } else {
                AppUtils.showToast(context, "你的用户信息不全，请再次上传用户信息");
            }
        } else {
            AppUtils.showToast(context, "请输入聊天内容");
        }
    }

    /**
     * Uses the window token of the view passed in, which may be the list or the input box. The
     * input method manager is fetched lazily and cached.
     */
    private void hideKeyboard(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10993, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * These values match what getItemViewType returns: 0 for incoming rows and 1 for the user's
     * own rows.
     */
    public interface IMsgViewType {
        int IMVT_COM_MSG = 0;
        int IMVT_TO_MSG = 1;
    }

    //私信列表.Adapter
    class ChatMsgViewAdapter extends BaseAdapter {

        private final String logTag = ChatMsgViewAdapter.class.getSimpleName();
        private Context context;
        private LayoutInflater inflater;
        /**
         * Holds the activity's chatMsgList object, so the activity changes it and only calls
         * notifyDataSetChanged.
         */
        private List<ChatMsg> msgList;

        public ChatMsgViewAdapter(Context context, List<ChatMsg> msgList) {
            this.context = context;
            this.msgList = msgList;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11008, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }

            // Reports 0 for both a null list and an empty list.
            int i = 0;
            if (msgList != null && msgList.size() > 0) {
                i = msgList.size();
            }
            return i;
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 11009, new Class[]{int.class}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }

            Object item = null;
            if (msgList != null && msgList.size() > 0) {
                // A position past the end returns null instead of throwing.
                if (position < msgList.size()) {
                    item = msgList.get(position);
                }
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the ListView recycle left and right rows separately. getView
            // depends on this, because it reuses convertView without checking which side was
            // inflated.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 11010, new Class[]{int.class}, Integer.TYPE);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }

            // Incoming messages, where isComMeg is true, map to 0, and all others to 1.
            int msgType = 0;
            ChatMsg bean = msgList.get(position);
            boolean isComMessage = bean.isComMeg;
            if (!isComMessage) {
                msgType = 1;
            }
            return msgType;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 11011, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }

            final ChatMsg chatMsg = msgList.get(position);
            boolean isComMeg = chatMsg.isComMeg;
            ViewHolder viewHolder;
            // A row is inflated only when nothing can be recycled. Its views are then cached in a
            // ViewHolder stored as the tag.
            if (convertView == null) {
                if (isComMeg) {
                    convertView = this.inflater.inflate(R.layout.chatting_item_msg_text_left, null);
                } else {
                    convertView = this.inflater.inflate(R.layout.chatting_item_msg_text_right, null);
                }

                viewHolder = new ViewHolder();
                viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                // The night colors are applied only at inflation. Recycled rows of the same type
                // keep them, since every row shares the same nightMode.
                if (nightMode) {
                    viewHolder.tvSendTime.setTextColor(Color.WHITE);
                    viewHolder.tvSendTime.setBackgroundResource(R.drawable.chat_time_shape_black);
                }

                viewHolder.tvContent = (HttpUrlTextView) convertView.findViewById(R.id.tv_chatcontent);
                viewHolder.iv_userhead = (IMSimpleDraweeView) convertView.findViewById(R.id.iv_userhead);

                viewHolder.isComMsg = isComMeg;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // DateUtils.getOnTime converts the stored createDate string into the text shown above
            // the message.
            viewHolder.tvSendTime.setText(DateUtils.getOnTime(chatMsg.createDate.toString()));
            viewHolder.tvContent.setUrlText(chatMsg.content);

            // A long press copies the message text to the clipboard and returns true, so the press
            // is consumed.
            viewHolder.tvContent.setOnLongClickListener(new HttpUrlTextView.LongClickListener() {
                @Override
                public boolean onLongClick() {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 11012, new Class[0], Boolean.TYPE);
                    if (proxyResult.isSupported) {
                        return (boolean) proxyResult.result;
                    }

                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText(null, chatMsg.content));
                    AppUtils.showToast(context, "已复制");
                    return true;
                }
            });

            // Incoming rows show the message's fromPicUrl. Tapping the avatar is ignored while
            // this user's isBlackList config is "1".
            if (isComMeg) {//左边
                ImageLoaderUtils.load(MsgChatListActivity.this, viewHolder.iv_userhead, chatMsg.fromPicUrl);
                viewHolder.iv_userhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11013, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        if (!"1".equals(NetConfig.getStringConfig("isBlackList", "0"))) {
                            CmdGetIsBlackList request = new CmdGetIsBlackList();
                            request.request.memberId = chatUserId;
                            // The partner's blacklist state is checked on the server first. If it
                            // is "1", a toast shows the server's text or a fallback. Only
                            // otherwise does the partner's home page open.
                            NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
                                @Override
                                public void networkEnd(Object responseObj) {
                                    if (PatchProxy.proxy(new Object[]{responseObj}, this, changeQuickRedirect, false, 11014, new Class[]{Object.class}, Void.TYPE).isSupported) {
                                        return;
                                    }

                                    if (responseObj instanceof CmdGetIsBlackList && context != null) {
                                        CmdGetIsBlackList result = (CmdGetIsBlackList) responseObj;
                                        if ("1".equals(result.response.isBlackList)) {
                                            if (TextUtils.isEmpty(result.response.isBlackListToast)) {
                                                AppUtils.showToast(context, "该用户已被系统拉黑");
                                            } else {
                                                AppUtils.showToast(context, result.response.isBlackListToast);
                                            }
                                        } else {
                                            CommonData.RunToUserHome(context, chatUserId);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                // Outgoing rows always show userInfo.headImage, whatever URL the message carries.
                // Tapping it opens the current user's own home using myUserId.
                ImageLoaderUtils.load(MsgChatListActivity.this, viewHolder.iv_userhead, userInfo.headImage);
                viewHolder.iv_userhead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 11015, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        CommonData.RunToUserHome(context, myUserId);
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the row's views so recycled rows skip findViewById. isComMsg records which side
         * the row was inflated for.
         */
        class ViewHolder {
            public boolean isComMsg = true;

            public TextView tvSendTime;
            public HttpUrlTextView tvContent;
            public IMSimpleDraweeView iv_userhead;
        }
    }
}
