/*
 * Runs a live room's chat panel. A main-thread Handler polls every three seconds for new chat
 * lines and the top-gift list, appends chat replies to a ListView and shows givers in a horizontal
 * RecyclerView. A bottom dialog, built once in initView, lists gifts and the user's score, and
 * each of the two loading callbacks reveals its content once both of them have answered. Gifts go
 * out through CmdUserPresentGift. Free gifts (score 0) drive a small state machine on the same
 * Handler, kept in preferences as last-send time, visibility flag and remaining count: up to five
 * sends, then a 180-second countdown before the server is asked again. initHandler must run in
 * onViewCreated before onResume reads that state, and every method first offers its call to the
 * PatchProxy hook.
 */
package com.telmerex.imusic.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.login.LoginActivity;
import com.telmerex.imusic.controller.more.jifen.JiFenMissionActivity;
import com.telmerex.imusic.controller.vip.VipMainActivity;
import com.telmerex.imusic.dialog.BottomDialog;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.live.cmd.CmdGetChatVideoLive;
import com.telmerex.imusic.live.cmd.CmdGetFreeGiftIsvisible;
import com.telmerex.imusic.live.cmd.CmdGetGiftList;
import com.telmerex.imusic.live.cmd.CmdUserPresentGift;
import com.telmerex.imusic.live.cmd.element.Chat;
import com.telmerex.imusic.live.cmd.element.Gift;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.skinmanager.util.PreferencesUtils;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdUserScoreRoutingAction;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveChatFragment extends Fragment implements View.OnClickListener {

    /**
     * Static hook shared by every method of the class: when it is set, each method passes its
     * arguments to PatchProxy.proxy first and, if the result is marked supported, returns that
     * result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private EditText chatInputEditText;
    private Context mContext;
    private ListView listView;
    private LiveChatAdapter liveChatAdapter;
    /**
     * The one list behind liveChatAdapter; the handler appends each polled batch to it and clears
     * it when it already holds more than 200 rows.
     */
    private ArrayList<Chat> chatListData = new ArrayList();
    /**
     * Created only in initHandler, which runs from onViewCreated, so it is null during
     * onCreateView; every sender below checks it for null first.
     */
    private Handler handler;
    private InputMethodManager inputmanager;
    /**
     * Cursor for chat polling: seeded with the local time to the millisecond, then replaced by the
     * serverTime of each chat reply and passed back on every getLiveChat call.
     */
    private String serverTime;
    private RelativeLayout lin_base_progress;

    private RelativeLayout rankingLayout;
    private LiveUserAdapter mLiveUserAdapter = null;
    private RecyclerView rankingRv;

    /**
     * The free-gift codes sit at 0x101 to 0x106, away from the plain codes 0, 9, 10 and 20 that
     * handleMessage also switches on.
     */
    private final int MSG_COUNT_DOWN = 0x101;// 倒计时
    private final int MSG_GIVING_FREE_GIFT_SUCCESS = 0x102;// 赠送礼物成功
    private final int MSG_CHECK_FREE_GIFT_VISIBLE = 0x103;// 检查免费礼物是否可见
    private final int MSG_FREE_GIFT_VISIBLE = 0x104;// 免费礼物可见
    private final int MSG_FREE_GIFT_INVISIBLE = 0x105;// 免费礼物不可见
    private final int MSG_REST_FREE_GIFT_EXIST = 0x106;// 显示免费礼物和剩余数量
    /**
     * The countdown ticks once a second, so one full wait is 180 ticks of MSG_COUNT_DOWN.
     */
    public static final int DEFAULT_GIVING_FREE_GIFT_INTERVAL_TIME = 3 * 60;// 默认赠送免费礼物间隔倒计时时间：3 * 60 秒
    /**
     * These keys are fixed strings, so every read and write below uses the same three preference
     * entries whatever room is open.
     */
    private final String KEY_LAST_GIVING_FREE_GIFT_TIME = "last_give_free_gift_time";
    private final String KEY_FREE_GIFT_VISIBLE = "free_gift_visible";// 免费礼物是否可见
    private final String KEY_FREE_GIFT_REST_NUM = "free_gift_rest_num";// 免费礼物剩余数量
    /**
     * Upper bound for the stored remaining count and the value it is reset to when the server
     * reports the free gift as visible.
     */
    private final int DEFAULT_FREE_GIFT_NUM = 5;

    private RecyclerView mGiftRecyclerView = null;
    private LiveGiftRvAdapter mGiftRvAdapter = null;
    private Button mBtnGetCredit = null;
    private TextView mTvCreditCount = null;
    /**
     * Score from the last queryScore reply, or 0 when that reply carried no data.
     */
    private int mScore = 0;

    /**
     * Both views live inside the gift dialog's layout, not the fragment's; they are filled in
     * initBottomDialog.
     */
    private View mLoadingView = null;
    private LinearLayout mLayoutGiftsInfo = null;
    /**
     * Each flag is set by its own network callback; whichever callback finds both true swaps the
     * loading view for the gift content.
     */
    private boolean isScoreLoaded = false;
    private boolean isGiftsLoaded = false;

    /**
     * Lock that stops a second free-gift request while one is pending or while the count has just
     * run out; it is cleared on a failed send, on a success that leaves gifts, and on each
     * countdown tick.
     */
    private boolean isGivingFreeGift = false;// 是否正在赠送免费礼物
    /**
     * Seconds left before the server is asked again; derived from the saved send time in onResume
     * and lowered by one on each tick.
     */
    private int mRestOfFreeGiftLoadingTime = 0;// 倒计时剩余时间
    /**
     * Kept between 0 and DEFAULT_FREE_GIFT_NUM by getFreeGiftRestNum and by the clamp in the
     * success case.
     */
    private int mFreeGiftRestNum = 0;// 免费礼物剩余数量

    private BottomDialog mBottomDialog = null;

    /**
     * mContext has to be set before initView, because initView and initBottomDialog inflate and
     * build adapters with it; the handler does not exist yet here, so the two loads below report
     * only through their own callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 15515, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
        }
        mContext = getActivity();
        View view = inflater.inflate(R.layout.live_chat_fragment, container, false);
        initView(view);

        // Registered here and removed in onDestroy; a login change then reloads the score and gift
        // list through userChange.
        UserInfoManager.getInstance().setOnUserInfoChangeListener(mOnUserInfoChangeListener);

        loadDataGiftList();
        // Passing null makes loadScore fall back to the user currently held by UserInfoManager.
        loadScore(null);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 15516, new Class[]{View.class, Bundle.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // The handler is built here rather than in onCreateView, and onResume relies on it already
        // existing when it reads the free-gift state.
        super.onViewCreated(view, savedInstanceState);
        try {
            initHandler();
            if (handler != null) {
                // The first cursor is local time with milliseconds; later polls use the server's
                // own value instead.
                serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
                // Removing pending 20 messages before sending one keeps a single polling chain,
                // since the handler outlives the view and initHandler reuses it if this method
                // runs again.
                handler.removeMessages(20);
                handler.sendEmptyMessage(20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15517, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        super.onResume();
        // The remaining wait is recomputed from the saved send time on every resume, so the
        // seconds that pass while paused are still counted. Example: the count is 0 and the last
        // free gift went out 50 s ago, so 130 is left and the countdown resumes; at 200 s, 0 is
        // left and the server is asked right away.
        if (handler != null) {
            // 判断该用户是否已经赠送过当前直播间下的免费礼物，并得到剩余的礼物等待时间
            mRestOfFreeGiftLoadingTime = getRestOfFreeGiftLoadingTime();
            // 判断剩余免费礼物数量
            mFreeGiftRestNum = getFreeGiftRestNum();
            // The countdown path is taken when the stored flag says invisible or when no free
            // gifts remain; otherwise the adapter is simply told gifts are available.
            if (!isFreeGiftVisible() || mFreeGiftRestNum <= 0) {
                // 免费礼物不可见，开始倒计时
                if (mRestOfFreeGiftLoadingTime == 0) {
                    // 说明开始或完成等待时间，需要重新检测服务端免费礼物是否可见
                    handler.sendEmptyMessage(MSG_CHECK_FREE_GIFT_VISIBLE);
                } else {
                    // 继续等待
                    handler.sendEmptyMessage(MSG_COUNT_DOWN);
                }
            } else {
                // Example: flag visible with 3 left stored, so the adapter gets state 1 and no
                // timer starts.
                handler.sendEmptyMessage(MSG_REST_FREE_GIFT_EXIST);
            }
        }
    }

    @Override
    public void onPause() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15518, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Only the countdown stops here; the polling chain (message 20) keeps running until
        // onDestroy removes it.
        super.onPause();
        if (handler != null) {
            // Dropped because onResume rebuilds the remaining time from the saved timestamp and
            // restarts the tick, so a pending tick would cause a double countdown.
            handler.removeMessages(MSG_COUNT_DOWN);
        }
    }

    //初始化界面
    private void initView(View view) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 15519, new Class[]{View.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        lin_base_progress = (RelativeLayout) view.findViewById(R.id.lin_base_progress);
        rankingLayout = (RelativeLayout) view.findViewById(R.id.live_gift_rank_layout);

        chatInputEditText = (EditText) view.findViewById(R.id.live_chat_input);
        chatInputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15545, new Class[]{View.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                // The InputMethodManager is fetched on the first tap and reused for later ones.
                if (inputmanager == null) {
                    inputmanager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                inputmanager.showSoftInput(v, 0);
            }
        });
        listView = (ListView) view.findViewById(R.id.live_chat_listview);
        // The adapter gets the same list object the handler appends to, so both always see the
        // same rows.
        liveChatAdapter = new LiveChatAdapter(chatListData);
        listView.setAdapter(liveChatAdapter);
        view.findViewById(R.id.live_gift_pop_img).setOnClickListener(this);
        view.findViewById(R.id.live_chat_send_img).setOnClickListener(this);
        // Must come before onCreateView's loadDataGiftList and loadScore, whose callbacks write
        // into the dialog's views and adapter.
        initBottomDialog();

        rankingRv = (RecyclerView) view.findViewById(R.id.rv_user);
        // Horizontal layout puts the top givers in one row above the chat.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rankingRv.setLayoutManager(mLinearLayoutManager);
        mLiveUserAdapter = new LiveUserAdapter(mContext);
        rankingRv.setAdapter(mLiveUserAdapter);
    }

    // 拉数据
    private void getLiveGiftRanking() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15520, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // The handler is passed in so the reply can come back as a message; case 10 feeds a
        // List<UserInfo> to initGiftRankImg.
        LiveManager.getUserGiftRankingList(mContext, 1, 6, handler);
    }

    private void getLiveChat() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15521, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Sends the current serverTime cursor; case 0 reads the reply and moves the cursor
        // forward.
        LiveManager.getChatVideoLive(mContext, 0, serverTime, handler);
    }

    /**
     * A null or empty list changes nothing, so a ranking shown earlier stays on screen; the first
     * non-empty list makes the layout visible and hands the users to the adapter.
     */
    private void initGiftRankImg(List<UserInfo> userInfoList) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{userInfoList}, this, changeQuickRedirect, false, 15522, new Class[]{List.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        try {
            if (userInfoList == null) return;
            if (userInfoList.size() >= 1) {
                rankingLayout.setVisibility(View.VISIBLE);
                mLiveUserAdapter.setUserInfoList(userInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only once: an existing handler is kept. The no-argument Handler binds to the calling
     * thread's Looper, here the main thread of the lifecycle callback, so every case below may
     * touch views.
     */
    private void initHandler() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15523, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        if (handler != null) {
            return;
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 15546, new Class[]{Message.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                try {
                    switch (msg.what) {
                        // Chat poll reply: hides the first-load spinner, appends new chat rows and
                        // moves the cursor on.
                        case 0:
                            lin_base_progress.setVisibility(View.GONE);
                            CmdGetChatVideoLive chatVideoLive = null;
                            try {
                                chatVideoLive = (CmdGetChatVideoLive) msg.obj;
                                //保存消息
                                List<Chat> chatList = chatVideoLive.response.chatList;
                                // An empty or missing batch leaves the list and scroll position
                                // untouched.
                                if (chatList != null && chatList.size() > 0) {
                                    // Trimming is coarse: with 201 rows stored and a batch of 5
                                    // arriving, the list is cleared and then holds just those 5.
                                    if(chatListData != null && chatListData.size() > 200) {
                                        chatListData.clear();
                                    }
                                    chatListData.addAll(chatList);
                                    liveChatAdapter.setData(chatListData);
                                    // Selecting the position equal to the count scrolls the list
                                    // to its last row so new messages stay in view.
                                    listView.setSelection(liveChatAdapter.getCount());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A second try block, so the cursor and viewer count still update when
                            // the chat-list step throws after the cast succeeded.
                            try {
                                serverTime = chatVideoLive.response.serverTime;
                                // 刷新直播间观众人数
                                ((LiveInfoFragment) getParentFragment()).setLiveChatNum(chatVideoLive.response.onlineNum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Only hides the first-load spinner; no data is read.
                        case 9:
                            lin_base_progress.setVisibility(View.GONE);
                            break;
                        case 10:
                            // Unchecked cast of the payload; initGiftRankImg ignores null.
                            List<UserInfo> userInfoList = (List<UserInfo>) msg.obj;
                            initGiftRankImg(userInfoList);
                            break;
                        // Polling loop: each run asks for the ranking and new chat, then re-posts
                        // itself 3000 ms later, so it repeats until onDestroy removes message 20.
                        case 20:
                            getLiveGiftRanking();
                            getLiveChat();
                            if (handler != null) handler.sendEmptyMessageDelayed(20, 3000);
                            break;
                        // Free gift sent: saves the send time and spends one from the count,
                        // clamped to 0 to 5. Example: 1 left becomes 0, so visibility false and 0
                        // are saved, and a 180-second countdown starts one second later while the
                        // lock stays set; 5 left becomes 4, which is saved and the lock is
                        // cleared.
                        case MSG_GIVING_FREE_GIFT_SUCCESS:// 跟新时间
                            long currentTime = System.currentTimeMillis();
                            saveLastGivingFreeGiftTime(currentTime);
                            mFreeGiftRestNum--;
                            if (mFreeGiftRestNum < 0) {
                                mFreeGiftRestNum = 0;
                            } else if (mFreeGiftRestNum > DEFAULT_FREE_GIFT_NUM) {
                                mFreeGiftRestNum = DEFAULT_FREE_GIFT_NUM;
                            }

                            // Saving false at zero makes onResume take the countdown path even
                            // after the app restarts.
                            if (mFreeGiftRestNum == 0) {
                                saveFreeGiftVisible(false);
                            }
                            saveFreeGiftRestNum(mFreeGiftRestNum);

                            if (mFreeGiftRestNum <= 0) {
                                // Resets to a full wait rather than using the saved time, because
                                // that time was written just above.
                                mRestOfFreeGiftLoadingTime = DEFAULT_GIVING_FREE_GIFT_INTERVAL_TIME;
                                // 开始倒计时
                                sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                            } else {
                                isGivingFreeGift = false;
                            }

                            break;
                        // One tick. Example: at 2 the tick leaves 1 and the adapter shows state 2
                        // with 1 second; the next tick reaches 0, removes any pending tick, asks
                        // the server again and sets adapter state 3.
                        case MSG_COUNT_DOWN: // 倒计时
                            mRestOfFreeGiftLoadingTime--;
                            if (mRestOfFreeGiftLoadingTime <= 0) {
                                // Clears any other queued tick, such as one posted from onResume,
                                // so only one chain reaches the server check.
                                removeMessages(MSG_COUNT_DOWN);
                                // 检测服务端该直播间是否有免费礼物
                                sendEmptyMessage(MSG_CHECK_FREE_GIFT_VISIBLE);

                                if (mGiftRvAdapter != null) {
                                    mGiftRvAdapter.setFreeGiftState(3,
                                            0);
                                }
                            } else {
                                if (mGiftRvAdapter != null) {
                                    mGiftRvAdapter.setFreeGiftState(2,
                                            mRestOfFreeGiftLoadingTime);
                                }
                                // 继续倒计时
                                sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                            }
                            // Cleared on every tick, including the last one, which releases the
                            // lock left set when the count ran out.
                            isGivingFreeGift = false;
                            break;
                        // Reuses the success case: with the count already 0 it stays 0,
                        // invisibility and a fresh send time are saved, and another 180-second
                        // countdown starts, so the server is asked again every three minutes until
                        // it answers visible.
                        case MSG_FREE_GIFT_INVISIBLE: // 直播间免费礼物不存在
                            sendEmptyMessage(MSG_GIVING_FREE_GIFT_SUCCESS);
                            break;
                        case MSG_FREE_GIFT_VISIBLE:// 直播间免费礼物存在
                            // Refills the stored count to five and tells the adapter gifts are
                            // available (state 1).
                            saveFreeGiftVisible(true);
                            // 重置剩余数量
                            mFreeGiftRestNum = DEFAULT_FREE_GIFT_NUM;
                            saveFreeGiftRestNum(mFreeGiftRestNum);
                            if (mGiftRvAdapter != null) {
                                mGiftRvAdapter.setFreeGiftState(1,
                                        0);
                            }
                            break;
                        case MSG_CHECK_FREE_GIFT_VISIBLE: // 检查免费礼物是否可见
                            // The server answer comes back later as MSG_FREE_GIFT_VISIBLE or
                            // MSG_FREE_GIFT_INVISIBLE.
                            checkFreeGiftVisible();
                            break;
                        case MSG_REST_FREE_GIFT_EXIST: // 显示当前累计剩余的免费礼物
                            if (mGiftRvAdapter != null) {
                                mGiftRvAdapter.setFreeGiftState(1,
                                        0);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every case, including failed ones, since the switch sits inside the
                // try.
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Handles the gift button, which opens the dialog, and the send button; any exception in
     * either path is printed and the click is ignored.
     */
    @Override
    public void onClick(View v) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15524, new Class[]{View.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        try {
            int id = v.getId();
            if (id == R.id.live_gift_pop_img) {
                showBottomDialog();
            } else if (id == R.id.live_chat_send_img) {
                String content = chatInputEditText.getText().toString();
                // Trimmed before the check, so whitespace-only input counts as empty and is not
                // sent.
                if (TextUtils.isEmpty(content.trim())) {
                    AppUtils.showToast(mContext, "请输入聊天内容");
                    return;
                }
                UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                // A missing user, a null account id or an id of zero or less all count as logged
                // out and open the login screen.
                if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0L) {
                    AppUtils.showToast(mContext, "您还未登录，请先登录");
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    return;
                }

                // Send time to the second, not the millisecond format used for the poll cursor.
                String liveStreamleStrTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // Nothing is added to chatListData here; the list only grows from poll replies in
                // case 0.
                LiveManager.saveChatVideoLive(mContext, content, liveStreamleStrTime, 2);

                // The input is cleared and the keyboard hidden only after the send call has been
                // made.
                chatInputEditText.setText("");
                AppUtils.hideInputKeyboard(mContext, chatInputEditText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15525, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Stops the polling chain and unregisters the user listener; the countdown was already
        // removed in onPause, and the other message codes are not removed here.
        try {
            if (handler != null) {
                handler.removeMessages(20);
            }
            UserInfoManager.getInstance().removeUserInfoChangeListener(mOnUserInfoChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // region Chat List Adapter
    class LiveChatAdapter extends BaseAdapter {

        public static ChangeQuickRedirect changeQuickRedirect;
        private final int VIEW_TYPE_CHAT = 0;
        private final int VIEW_TYPE_GIFT = 1;
        /**
         * Holds the same list object as chatListData, so setData mostly triggers
         * notifyDataSetChanged.
         */
        private List<Chat> data;

        public LiveChatAdapter(List<Chat> data) {
            this.data = data;
        }

        public void setData(List<Chat> data) {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 15555, new Class[]{List.class}, Void.TYPE);
                if (proxyResult.isSupported) {
                    return;
                }
            }
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15556, new Class[]{}, Integer.TYPE);
                if (proxyResult.isSupported) {
                    return (int) proxyResult.result;
                }
            }
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 15557, new Class[]{int.class}, Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
            }
            // Returns null only when no list is set; an out-of-range position still throws from
            // the list.
            return data == null ? null : data.get(position);
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of values getItemViewType returns, so ListView recycles a
            // convertView only into a row of the same type and the ViewHolder cast in getView
            // holds.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 15558, new Class[]{int.class}, Integer.TYPE);
                if (proxyResult.isSupported) {
                    return (int) proxyResult.result;
                }
            }

            // chatType 3 means a gift row; every other value, and any exception such as a null
            // item, falls back to a chat row.
            try {
                Chat myItemData = (Chat) getItem(position);
                if (myItemData.chatType != 2 && myItemData.chatType == 3) {
                    return VIEW_TYPE_GIFT;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return VIEW_TYPE_CHAT;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 15559, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
                if (proxyResult.isSupported) {
                    return (View) proxyResult.result;
                }
            }
            // Picks the layout by row type, reuses convertView and its tagged ViewHolder when
            // given, then fills the fields that row type uses.
            final Chat data = (Chat) getItem(position);
            View view;
            if (getItemViewType(position) == VIEW_TYPE_GIFT) {

                ViewHolder giftViewHolder;
                // Inflated without a parent, so the item layout's own root layout params are not
                // applied.
                if (convertView == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.live_chat_gift_item, null);
                    giftViewHolder = initViewHolderGift(view);

                } else {
                    view = convertView;
                    giftViewHolder = (ViewHolder) view.getTag();
                }
                // Gift types 1 to 8 each set a text and icon. With a usable nickname only the
                // nickname is shown; a null, empty or literal "null" nickname shows an anonymous
                // phrase naming the gift.
                int giftId = 0;
                try {
                    if (data.chatType == 3) {
                        // Set first, so gift types outside 1 to 8 show this default icon while
                        // keeping the text left over from a recycled row.
                        giftViewHolder.itemGiftImg.setImageResource(R.drawable.live_gift_pop);
                        giftId = data.giftType;
                        if (giftId == 1) {
                            giftViewHolder.itemChat.setText(TextUtils.isEmpty(data.nickName) || data.nickName.equals("null") ? "匿名送出一朵真爱玫瑰" : data.nickName);
                            giftViewHolder.itemGiftImg.setImageResource(R.drawable.live_gift_rose);
                        } else if (giftId == 2) {
                            giftViewHolder.itemChat.setText(TextUtils.isEmpty(data.nickName) || data.nickName.equals("null") ? "匿名送出一个掌声响起来" : data.nickName);
                            giftViewHolder.itemGiftImg.setImageResource(R.drawable.live_gift_clap);
                        } else if (giftId == 3) {
                            giftViewHolder.itemChat.setText(TextUtils.isEmpty(data.nickName) || data.nickName.equals("null") ? "匿名送出一个么么哒" : data.nickName);
                            giftViewHolder.itemGiftImg.setImageResource(R.drawable.live_gift_kiss);
                        } else if (giftId == 4) {
                            giftViewHolder.itemChat.setText(TextUtils.isEmpty(data.nickName) || data.nickName.equals("null") ? "匿名送出一条至尊项链" : data.nickName);
                            giftViewHolder.itemGiftImg.setImageResource(R.drawable.live_gift_necklace);
                        } else if (giftId == 5) {
                            giftViewHolder.itemChat.setText(TextUtils.isEmpty(data.nickName) || data.nickName.equals("null") ? "匿名送出一把吉他" : data.nickName);
                            giftViewHolder.itemGiftImg.setImageResource(R.drawable.live_gift_guitar);
                        } else if (giftId == 6) {
                            giftViewHolder.itemChat.setText(TextUtils.isEmpty(data.nickName) || data.nickName.equals("null") ? "匿名送出一个金话筒" : data.nickName);
                            giftViewHolder.itemGiftImg.setImageResource(R.drawable.live_gift_gold_microphone);
                        } else if (giftId == 7) {
                            giftViewHolder.itemChat.setText(TextUtils.isEmpty(data.nickName) || data.nickName.equals("null") ? "匿名送出一辆顶级超跑" : data.nickName);
                            giftViewHolder.itemGiftImg.setImageResource(R.drawable.live_gift_roadster);
                        } else if (giftId == 8) {
                            giftViewHolder.itemChat.setText(TextUtils.isEmpty(data.nickName) || data.nickName.equals("null") ? "匿名送出一艘豪华游艇" : data.nickName);
                            giftViewHolder.itemGiftImg.setImageResource(R.drawable.live_gift_cruise_ship);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ViewHolder chatViewHolder;
                if (convertView == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.live_chat_item, null);
                    chatViewHolder = initViewHolder(view);

                } else {
                    view = convertView;
                    chatViewHolder = (ViewHolder) view.getTag();
                }
                // Only chatType 2 fills a chat row; other non-gift types leave a new row blank or
                // a recycled row showing its old content.
                try {
                    if (data.chatType == 2) {
                        if (!TextUtils.isEmpty(data.nickName) && !data.nickName.equals("null")) {
                            chatViewHolder.itemUserName.setText(data.nickName);
                        } else {
                            chatViewHolder.itemUserName.setText("匿名");
                        }
                        if (!TextUtils.isEmpty(data.createdTime)) {
                            String createdTime = data.createdTime;
                            // Strings longer than 15 characters are cut to characters 11 to 15, so
                            // a "yyyy-MM-dd HH:mm:ss" value shows as "HH:mm"; shorter strings are
                            // shown whole.
                            if (createdTime.length() > 15) {
                                String result = createdTime.substring(11, 16);
                                chatViewHolder.itemTimestamp.setText(result);
                            } else {
                                chatViewHolder.itemTimestamp.setText(data.createdTime);
                            }
                        }
                        chatViewHolder.itemChat.setText(data.content);
                        // The image load is tied to this fragment rather than to the activity
                        // context.
                        ImageLoaderUtils.load(LiveChatFragment.this, chatViewHolder.itemUserImg, data.headImage);

                        // A new listener is set on each bind, so a recycled row opens the member
                        // of the row it now shows.
                        chatViewHolder.itemUserImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (changeQuickRedirect != null) {
                                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15562, new Class[]{View.class}, Void.TYPE);
                                    if (proxyResult.isSupported) {
                                        return;
                                    }
                                }
                                CommonData.RunToUserHome(mContext, data.memberId);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return view;
        }

        /**
         * Finds the four chat-row views and tags the holder onto the row so later recycling can
         * fetch it.
         */
        private ViewHolder initViewHolder(View view) {

            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 15560, new Class[]{View.class}, ViewHolder.class);
                if (proxyResult.isSupported) {
                    return (ViewHolder) proxyResult.result;
                }
            }

            ViewHolder viewHolder;
            viewHolder = new ViewHolder();
            viewHolder.itemUserName = (TextView) view.findViewById(R.id.chat_username);
            viewHolder.itemTimestamp = (TextView) view.findViewById(R.id.chat_timestamp);
            viewHolder.itemUserImg = (IMSimpleDraweeView) view.findViewById(R.id.chat_user_img);
            viewHolder.itemChat = (TextView) view.findViewById(R.id.chat_content);

            view.setTag(viewHolder);

            return viewHolder;
        }

        /**
         * Fills only the icon and text; the other holder fields stay null, and the gift branch of
         * getView touches only these two.
         */
        private ViewHolder initViewHolderGift(View view) {

            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 15561, new Class[]{View.class}, ViewHolder.class);
                if (proxyResult.isSupported) {
                    return (ViewHolder) proxyResult.result;
                }
            }

            ViewHolder viewHolder;
            viewHolder = new ViewHolder();
            viewHolder.itemGiftImg = (ImageView) view.findViewById(R.id.chat_gift_img);
            viewHolder.itemChat = (TextView) view.findViewById(R.id.chat_content);

            view.setTag(viewHolder);

            return viewHolder;
        }

        /**
         * One holder type for both rows; which fields are set depends on the initializer that
         * built it.
         */
        class ViewHolder {

            ImageView itemGiftImg;
            TextView itemUserName;
            TextView itemTimestamp;
            TextView itemChat;
            IMSimpleDraweeView itemUserImg;
        }
    }
    // endregion

    // region Free Gift

    /**
     * 保存每次赠送免费礼物的时间
     */
    private void saveLastGivingFreeGiftTime(long time) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{time}, this, changeQuickRedirect, false, 15526, new Class[]{long.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Milliseconds since the epoch, as read back by getRestOfFreeGiftLoadingTime.
        PreferencesUtils.putLong(mContext, KEY_LAST_GIVING_FREE_GIFT_TIME, time);
    }

    /**
     * Returns 0 when nothing is stored, which getRestOfFreeGiftLoadingTime treats as no free gift
     * sent yet.
     */
    private long getLastGivingFreeGiftTime() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15527, new Class[]{}, Long.TYPE);
            if (proxyResult.isSupported) {
                return (long) proxyResult.result;
            }
        }
        return PreferencesUtils.getLong(mContext, KEY_LAST_GIVING_FREE_GIFT_TIME, 0);
    }

    /**
     * 是否显示免费礼物
     *
     * @param visible 是否可见
     */
    private void saveFreeGiftVisible(boolean visible) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{visible}, this, changeQuickRedirect, false, 15528, new Class[]{boolean.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Written false when the count reaches zero and true when the server reports the gift
        // visible.
        PreferencesUtils.putBoolean(mContext, KEY_FREE_GIFT_VISIBLE, visible);
    }

    /**
     * 返回当前是否显示免费礼物
     */
    private boolean isFreeGiftVisible() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15529, new Class[]{}, Boolean.TYPE);
            if (proxyResult.isSupported) {
                return (boolean) proxyResult.result;
            }
        }
        // Defaults to true, so before anything is stored the free gift counts as visible.
        return PreferencesUtils.getBoolean(mContext, KEY_FREE_GIFT_VISIBLE, true);
    }

    /**
     * 获取赠送免费礼物的剩余数量
     */
    private int getFreeGiftRestNum() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15530, new Class[]{}, Integer.TYPE);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        // Clamps the stored value into 0 to DEFAULT_FREE_GIFT_NUM: a stored 7 reads as 5, and a
        // stored -1 reads as 0.
        int num = 0;
        int restNum = PreferencesUtils.getInt(mContext, KEY_FREE_GIFT_REST_NUM);
        if (restNum >= 0) {
            if (restNum > DEFAULT_FREE_GIFT_NUM) {
                num = DEFAULT_FREE_GIFT_NUM;
            } else {
                num = restNum;
            }
        }
        return num;
    }

    /**
     * 保存赠送免费礼物的剩余数量
     */
    private void saveFreeGiftRestNum(int num) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{num}, this, changeQuickRedirect, false, 15531, new Class[]{int.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Stores the value as given; both callers clamp it into 0 to 5 first.
        PreferencesUtils.putInt(mContext, KEY_FREE_GIFT_REST_NUM, num);
    }

    /**
     * 得到当前直播间下免费礼物剩余的等待时间
     */
    private int getRestOfFreeGiftLoadingTime() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15532, new Class[]{}, Integer.TYPE);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
        }
        // Returns the whole seconds still to wait: 0 when no send time is stored or the interval
        // has passed, the full 180 when the stored time lies in the future, otherwise 180 minus
        // the seconds elapsed.
        int time = 0;
        long currentTime = System.currentTimeMillis();
        long lastTime = getLastGivingFreeGiftTime();
        if (lastTime != 0) {
            // 已经赠送免费礼物
            long diffTime = currentTime - lastTime;
            if (diffTime < 0) {
                // A negative difference means the clock now reads earlier than the saved time, so
                // the full wait is imposed.
                time = DEFAULT_GIVING_FREE_GIFT_INTERVAL_TIME;
            } else {
                // Integer division drops the fraction: 50,900 ms becomes 50 s, leaving 180 - 50 =
                // 130 s.
                int diffTimeSecond = (int) (diffTime / 1000);
                // 计算间隔时间小于默认间隔时间
                if (diffTimeSecond < DEFAULT_GIVING_FREE_GIFT_INTERVAL_TIME) {
                    time = DEFAULT_GIVING_FREE_GIFT_INTERVAL_TIME - diffTimeSecond;
                }
            }
        }
        return time;
    }

    /**
     * 检查服务端免费礼物是否可见
     */
    private void checkFreeGiftVisible() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15533, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // The result never updates views here; it is only sent back to the handler as
        // MSG_FREE_GIFT_VISIBLE or MSG_FREE_GIFT_INVISIBLE.
        CmdGetFreeGiftIsvisible freeGiftIsvisible = new CmdGetFreeGiftIsvisible();
        NetworkManager.getInstance().connector(mContext, freeGiftIsvisible, new QuietHandler(
                mContext) {
            @Override
            public void networkError(Object request, String errorCode, String errorMsg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, errorCode, errorMsg}, this, changeQuickRedirect, false, 15548, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                // A network error counts as invisible, which starts another full countdown before
                // the next check.
                super.networkError(request, errorCode, errorMsg);
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_FREE_GIFT_INVISIBLE);
                }
            }

            @Override
            public void networkEnd(Object response) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 15547, new Class[]{Object.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                if (response instanceof CmdGetFreeGiftIsvisible) {
                    CmdGetFreeGiftIsvisible data = (CmdGetFreeGiftIsvisible) response;
                    // Only isVisible equal to 1 counts as visible; any other value counts as
                    // invisible. A response of another type sends nothing.
                    if (data.response.isVisible == 1) {
                        // 免费礼物存在
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_FREE_GIFT_VISIBLE);
                        }
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_FREE_GIFT_INVISIBLE);
                        }
                    }
                }
            }
        });
    }
    // endregion

    // region Gift Dialog

    /**
     * 初始化赠送礼物的对话框
     */
    private void initBottomDialog() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15534, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Built once per view. The dialog owns its own loading view and gift content, separate
        // from the fragment's lin_base_progress.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_give_gift_dialog, null);
        mLoadingView = view.findViewById(R.id.lin_base_progress);
        mLayoutGiftsInfo = (LinearLayout) view.findViewById(R.id.layout_gifts_info);

        mBtnGetCredit = (Button) view.findViewById(R.id.btn_live_get_credit);
        // Both button states take the theme's primary colour, the pressed one its dark shade,
        // combined into a selector.
        GradientDrawable normal = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), 5);
        GradientDrawable pressed = SkinManager.getInstance().getDrawable(0, Colorful.getThemeDelegate().getPrimaryColor().getDarkColorRes(), 5);
        StateListDrawable drawable = SkinManager.getInstance().getSelector(normal, pressed);
        mBtnGetCredit.setBackgroundDrawable(drawable);
        mBtnGetCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15549, new Class[]{View.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                toCredit();
            }
        });
        mTvCreditCount = (TextView) view.findViewById(R.id.tv_live_credit_count);

        mGiftRecyclerView = (RecyclerView) view.findViewById(R.id.rv_gifts);
        // Four gifts per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        mGiftRecyclerView.setLayoutManager(layoutManager);
        mGiftRvAdapter = new LiveGiftRvAdapter(mContext);
        // Every gift tap goes to givingGift, which does the login, VIP and free-gift checks.
        mGiftRvAdapter.setOnGiftItemClick(new LiveGiftRvAdapter.OnGiftItemClick() {
            @Override
            public void onItemClick(Gift gift) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{gift}, this, changeQuickRedirect, false, 15550, new Class[]{Gift.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                givingGift(gift);
            }
        });
        mGiftRecyclerView.setAdapter(mGiftRvAdapter);
        // Turning off change animations stops RecyclerView from cross-fading an item on each
        // change notification; the countdown updates the adapter once a second.
        try {
            RecyclerView.ItemAnimator itemAnimator = mGiftRecyclerView.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mGiftRvAdapter.notifyDataSetChanged();

        // The dialog is only shown through showBottomDialog and is reused for every opening.
        mBottomDialog = new BottomDialog(mContext);
        mBottomDialog.setContentView(view);
    }

    /**
     * Created in the field initializer, so it already exists when onCreateView registers it and
     * when onDestroy removes it.
     */
    private UserInfoManager.OnUserInfoChangeListener mOnUserInfoChangeListener = new UserInfoManager.OnUserInfoChangeListener() {

        @Override
        public void change(UserInfo userInfo) {
            if (changeQuickRedirect != null) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 15543, new Class[]{UserInfo.class}, Void.TYPE);
                if (proxyResult.isSupported) {
                    return;
                }
            }
            userChange(userInfo);
        }
    };

    /**
     * Runs on every user change: clears both load flags and shows the gift content at once rather
     * than waiting for the callbacks, then reloads the score for the new user and the gift list.
     */
    private void userChange(UserInfo userInfo) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 15535, new Class[]{UserInfo.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }

        isScoreLoaded = false;
        isGiftsLoaded = false;
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mLayoutGiftsInfo != null) {
            mLayoutGiftsInfo.setVisibility(View.VISIBLE);
        }

        loadScore(userInfo);
        loadDataGiftList();
    }

    /**
     * 显示赠送礼物
     */
    private void showBottomDialog() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15536, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Tapping while the dialog is already showing does nothing.
        if (mBottomDialog != null && !mBottomDialog.isShowing()) {
            mBottomDialog.show();
        }
    }

    private void loadScore(final UserInfo userInfo) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 15537, new Class[]{UserInfo.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // Uses the given user, or the current one when null; with no user at all no request is
        // made and isScoreLoaded stays false.
        UserInfo user = userInfo;
        if (user == null) {
            user = UserInfoManager.getInstance().getUserInfo();
        }
        if (user == null) {
            return;
        }
        CmdUserScoreRoutingAction request = new CmdUserScoreRoutingAction();
        request.request.actionType = "queryScore";
        request.request.memberId = user.memberId;
        // Callbacks run after the request finishes; mLoadingView and mLayoutGiftsInfo were set by
        // initBottomDialog before any load starts, so they are used without null checks.
        NetworkManager.getInstance().connector(mContext, request, new QuietHandler(mContext) {
            @Override
            public void networkEnd(Object response) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 15551, new Class[]{Object.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                if (response instanceof CmdUserScoreRoutingAction) {
                    CmdUserScoreRoutingAction userScoreRoutingAction = (CmdUserScoreRoutingAction) response;
                    if (userScoreRoutingAction.response.data != null) {
                        // A reply with no data shows 0 rather than keeping the previous score.
                        mScore = userScoreRoutingAction.response.data.score;
                    } else {
                        mScore = 0;
                    }
                    if (mTvCreditCount != null) {
                        mTvCreditCount.setText(String.valueOf(mScore));
                    }
                    isScoreLoaded = true;
                    // Whichever of the two loads finishes last sees both flags set and shows the
                    // gift content.
                    if (isScoreLoaded && isGiftsLoaded) {
                        mLoadingView.setVisibility(View.GONE);
                        mLayoutGiftsInfo.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void loadDataGiftList() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15538, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // The gift list is the same for every user, but it is reloaded on each user change as
        // well.
        CmdGetGiftList request = new CmdGetGiftList();
        NetworkManager.getInstance().connector(mContext, request, new QuietHandler(mContext) {
            @Override
            public void networkEnd(Object response) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 15552, new Class[]{Object.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                if (response instanceof CmdGetGiftList) {
                    CmdGetGiftList cmd = (CmdGetGiftList) response;
                    // The loaded flag is set only when the adapter exists to hold the list.
                    if (mGiftRvAdapter != null) {
                        mGiftRvAdapter.setGiftList(cmd.response.result);
                        isGiftsLoaded = true;
                        if (isGiftsLoaded && isScoreLoaded) {
                            mLoadingView.setVisibility(View.GONE);
                            mLayoutGiftsInfo.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void toCredit() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15539, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // The dialog is closed first so it is not left open behind the next screen.
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // Same logged-out rule as the send button: no user, a null account id or an id of zero or
        // less.
        if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0L) {
            AppUtils.showToast(mContext, "您还未登录，请先登录");
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            return;
        }
        startActivity(new Intent(mContext, JiFenMissionActivity.class));
    }

    /**
     * 赠送礼物
     */
    private void givingGift(final Gift gift) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{gift}, this, changeQuickRedirect, false, 15540, new Class[]{Gift.class}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        if (gift == null) {
            return;
        }
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo == null || userInfo.loginAccountId == null || userInfo.loginAccountId <= 0L) {
            if (mBottomDialog != null && mBottomDialog.isShowing()) {
                mBottomDialog.dismiss();
            }
            AppUtils.showToast(mContext, "您还未登录，请先登录");
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
            return;
        }
        int memberType = UserInfoManager.getInstance().getMemberType();
        // A VIP-only gift (isVip 1) from a user with member type 0 opens the VIP screen instead of
        // sending.
        if (gift.isVip == 1 && memberType == 0) {
            // 跳转去开通VIP
            VipMainActivity.startVipActivity(mContext, null);
            return;
        }
        // Only score-0 gifts take the lock; paid gifts can be sent again while a request is
        // pending.
        if (gift.score == 0) {
            if (isGivingFreeGift) {
                return;
            }
            isGivingFreeGift = true;
        }
        String videoChatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        CmdUserPresentGift request = new CmdUserPresentGift();
        request.request.memberId = userInfo.memberId;
        // Carries type and score as "type_score"; the callbacks later test this string for a "_0"
        // suffix to tell free gifts apart.
        request.request.giftStr = getGiftStr(gift);
        request.request.videoChatTime = videoChatTime;

        NetworkManager.getInstance().connector(mContext, request, new QuietHandler(mContext) {
            @Override
            public void networkEnd(Object response) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 15553, new Class[]{Object.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                if (response instanceof CmdUserPresentGift) {
                    CmdUserPresentGift data = (CmdUserPresentGift) response;
                    if (mTvCreditCount != null) {
                        // The score label shows the score from the send reply, whether the gift
                        // was free or paid.
                        mTvCreditCount.setText(String.valueOf(data.response.score));
                    }

                    // A "_0" suffix means the gift's score was 0, so the free-gift state machine
                    // advances; a paid gift instead refreshes the ranking now rather than waiting
                    // for the next poll.
                    if (data.request.giftStr != null && data.request.giftStr.endsWith("_0")) {
                        // 免费礼物
                        if (handler != null) {
                            handler.sendEmptyMessage(MSG_GIVING_FREE_GIFT_SUCCESS);
                        }
                    } else {
                        // 礼物
                        getLiveGiftRanking();
                    }
                    // The toast is shown for both free and paid gifts.
                    AppUtils.showToast(mContext, "赠送成功");
                }
            }

            @Override
            public void networkError(Object request, String errorCode, String errorMsg) {
                if (changeQuickRedirect != null) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{request, errorCode, errorMsg}, this, changeQuickRedirect, false, 15554, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    if (proxyResult.isSupported) {
                        return;
                    }
                }
                super.networkError(request, errorCode, errorMsg);
                // Code "99" opens the earn-points prompt; every other error shows the server's
                // message as a toast.
                if ("99".equals(errorCode)) {
                    // 积分不足
                    showScoreDialog();
                } else {
                    AppUtils.showToast(mContext, errorMsg);
                }

                // Releases the free-gift lock after a failed free send so the user can try again;
                // the count and send time stay unchanged.
                if (request instanceof CmdUserPresentGift) {
                    CmdUserPresentGift data = (CmdUserPresentGift) request;
                    if (data.request.giftStr != null && data.request.giftStr.endsWith("_0")) {
                        // 免费礼物
                        isGivingFreeGift = false;
                    }
                }
            }
        });
    }

    private void showScoreDialog() {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 15541, new Class[]{}, Void.TYPE);
            if (proxyResult.isSupported) {
                return;
            }
        }
        // The positive button closes the gift dialog and goes to the points screen through
        // toCredit; the negative button has no listener.
        DialogManager.showAlertDialog(mContext, "提示", "亲，积分不足，去赚点吧？", true, "赚取",
                new DialogManager.IClickListener() {

                    @Override
                    public boolean click(Dialog dialog, View v) {
                        if (changeQuickRedirect != null) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 15544, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                            if (proxyResult.isSupported) {
                                return (boolean) proxyResult.result;
                            }
                        }
                        toCredit();
                        return true;
                    }
                }, "不要", null);
    }

    private String getGiftStr(Gift gift) {
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{gift}, this, changeQuickRedirect, false, 15542, new Class[]{Gift.class}, String.class);
            if (proxyResult.isSupported) {
                return (String) proxyResult.result;
            }
        }
        // Builds "type_score", for example type 3 with score 0 gives "3_0"; a null gift gives an
        // empty string.
        StringBuilder giftStrBuilder = new StringBuilder();
        if (gift != null) {
            giftStrBuilder.append(gift.type).append("_").append(gift.score);
        }
        return giftStrBuilder.toString();
    }
    // endregion
}
