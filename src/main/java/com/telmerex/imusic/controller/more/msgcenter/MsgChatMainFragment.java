/*
 * Shows one message-center list that combines private-chat summaries (PersonalMsg) and follow
 * notifications (UserFollowNotifyBean). The list is saved to a cache file and kept current by
 * polling the server every ten seconds while the fragment is resumed. On resume the cache is read
 * back and split into the two source lists. The UI handler's init step then builds the paginator
 * and adapter and syncs read state, which starts both polls. Poll replies come back as handler
 * messages: entries are merged by sender id or by equality, the sorted merged list is rebuilt, and
 * unread totals go to the host activity and SystemMsgManager. A static handler lets other screens
 * post a chat's latest content so its row is updated and saved. Taps mark rows read locally and on
 * the server before navigating; long presses open a menu to clear the row, view the profile,
 * toggle the blacklist or report.
 */
package com.telmerex.imusic.controller.more.msgcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.search.resultadapters.SearchResultBaseAdapter;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.dialog.ListDialog;
import com.telmerex.imusic.service.SystemMsgManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.FileUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.LoadMoreListView;
import com.telmerex.iting.musiclib.cmd.cmd_get_my_unread_msg;
import com.telmerex.iting.musiclib.cmd.cmd_get_user_follow_notifies;
import com.telmerex.iting.musiclib.cmd.cmd_update_my_unread_msg;
import com.telmerex.iting.musiclib.cmd.cmd_update_read_notify;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.iting.musiclib.model.PersonalMsg;
import com.telmerex.iting.musiclib.model.UserFollowNotifyBean;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetUserHomePage;
import com.telmerex.net.imusic.CmdPullUserBlack;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Serves as the list's data-add and data-empty listener. The fields below are shared by the
 * lifecycle methods, both handlers, the network callbacks and the inner adapter, so any change to
 * a source list usually needs the same merge, recount and save steps the existing paths perform.
 */
public class MsgChatMainFragment extends BaseSkinFragment implements LoadMoreListView.OnDataAddListener,LoadMoreListView.OnDataEmptyListener {
    /**
     * PatchProxy slot. Each method first asks PatchProxy whether a patch is registered under its
     * id; if so it runs the patched dispatch and returns without executing its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set from getActivity in onCreateView and used as the Context for requests, toasts and cache
     * paths. It is cast to Activity for runOnUiThread and checked against MsgCateActivity before
     * unread totals are pushed.
     */
    Context activity = null;
    //界面UI
    private LoadMoreListView listView;
    /**
     * Inflated layout. onViewCreated finds the list and the empty view in this view rather than in
     * the view passed to it.
     */
    private View rootView;
    private MySmgAdapter adapter;
    /**
     * Shown instead of the list whenever mergedList is empty. updateEmptyView switches between the
     * two because the list's own empty view is turned off.
     */
    private View emptyView;
    //消息
    private final int MSG_ERROR = 0;
    /**
     * Posted by loadLocalList after the cache read, whether or not the file existed. Handling it
     * creates the paginator and adapter and starts syncing.
     */
    private final int MSG_INIT_LIST = 1;
    /**
     * Carries the List<PersonalMsg> from a pollUnreadChat reply, merged by fromMemberId.
     */
    private final int MSG_CHAT_UPDATE = 2;
    private final int MSG_RESERVED_3 = 3;
    private final int MSG_RESERVED_4 = 4;
    /**
     * Poll ticks. Each one is sent 10000 ms after the previous successful reply while the fragment
     * is resumed, and onPause removes any tick still queued.
     */
    private final int MSG_POLL_CHAT = 5;
    private final int MSG_POLL_FOLLOW = 6;
    /**
     * Carries the List<UserFollowNotifyBean> from a pollFollowNotifies reply, merged by equality.
     */
    private final int MSG_FOLLOW_UPDATE = 7;
    /**
     * Created in initHandlers on the thread running onViewCreated, so its messages are handled
     * there. onDestroyView empties its queue and nulls it, and callbacks that check it for null
     * then post nothing.
     */
    private Handler uiHandler;
    /**
     * Static, so code outside this fragment can post chat updates without a reference to it. It is
     * built only when null, and its handling reads and writes this instance's lists.
     */
    public static Handler saveHandler;
    /**
     * One PersonalMsg per contact, keyed by fromMemberId. Poll merges rebuild chatMsgList from
     * this map; removals, cache loads and saveHandler updates rebuild this map from chatMsgList.
     */
    private HashMap<String, PersonalMsg> chatMsgMap = new HashMap<>();
    private List<PersonalMsg> chatMsgList = new ArrayList<PersonalMsg>();
    /**
     * Holds only UserFollowNotifyBean entries despite its Object element type, so every reader
     * casts each element.
     */
    private List<Object> followNotifyList = new ArrayList<Object>();
    /**
     * Union of both source lists, reordered by refreshAdapter. It is what the adapter shows, what
     * the paginator receives and the whole content written to the cache file.
     */
    private List<Object> mergedList = new ArrayList<Object>();
    /**
     * Sort rule shared by both kinds of entry. refreshAdapter reverses whatever order it produces.
     */
    private SortMsgComparator sortComparator = new SortMsgComparator();
    //当前组件状态
    private String memberId;
    /**
     * Read once per view creation. When true, the adapter recolors every row divider.
     */
    private boolean nightMode;
    /**
     * Stamps lastContentCreateDate with the current time when a saveHandler update changes a row's
     * content.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Member id of the row last long-pressed. The menu's profile, blacklist and report actions use
     * it.
     */
    private String targetMemberId;
    /**
     * Last tapped or long-pressed row of each kind. Menu item 0 acts on whichever matches the
     * menu's kind.
     */
    private UserFollowNotifyBean selectedFollowNotify;
    private PersonalMsg selectedChatMsg;
    //头像长按菜单
    private String blacklistFlag;
    /**
     * Unread counters. The chat count is the number of entries with isUnread set, the follow count
     * is the number with unread equal to 1, and the total is their sum pushed to MsgCateActivity.
     */
    private int unreadChatCount;
    private int unreadFollowCount;
    private int totalUnreadCount;
    /**
     * True until the first onPause. onResume uses it to decide whether to reload the cache on the
     * model it singles out.
     */
    private boolean firstResume = true;
    /**
     * Recreated with the current mergedList on every MSG_INIT_LIST. syncReadStatus asks it for
     * page 0.
     */
    private MsgChatMainPaginator paginator;
    /**
     * Each flag is cleared when a request of its kind starts and set again on its reply or error,
     * so false means a request of that kind is outstanding.
     */
    boolean followSynced = false;
    boolean chatSynced = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 11016, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 11016, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }

        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.more_chat_main, container, false);
        activity = getActivity();
        // onDestroyView nulls chatMsgList, so a view created again for the same fragment instance
        // needs a fresh list here before anything adds to it.
        if (chatMsgList == null) chatMsgList = new ArrayList<PersonalMsg>();
        nightMode = SkinManager.getInstance().isNightNodeSkin();
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // The id falls back in order: a non-empty memberId, then a positive loginAccountId, then
        // the "sid" config value with default 0. For example, an empty memberId with
        // loginAccountId 42 gives "42"; with neither, the result is the sid, or "0" when that
        // config is unset.
        if (userInfo != null && userInfo.memberId != null && userInfo.memberId.length() > 0) {
            memberId = userInfo.memberId;
        } else if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
            memberId = userInfo.loginAccountId.toString();
        } else {
            memberId = "" + NetConfig.getIntConfig("sid", 0);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 11017, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 11017, new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }

        super.onViewCreated(view, savedInstanceState);
        // Any failure during setup is printed and swallowed. Because initHandlers is the last
        // step, it runs only if every lookup and list call above succeeded.
        try {
            emptyView = rootView.findViewById(R.id.empty_error_content_layout);
            listView = (LoadMoreListView) rootView.findViewById(R.id.more_msg_center_listview);
            listView.setSelector(android.R.color.transparent);
            listView.setLoadingTxt("让消息飞一会儿");
            listView.setReleaseTxt("松开加载更多消息");
            listView.setEmptyText("暂无消息,点击重新加载");
            // The list's built-in empty view stays off; updateEmptyView shows emptyView instead,
            // based on mergedList.
            listView.setShowEmptyView(false);
            // Starts with no header or footer; onDataAdd and onDataEmpty remove them again after
            // every page.
            listView.removeHeaderAndFooterView();
            listView.setDividerHeight(0);
            // This fragment receives the list's page-loaded and page-empty callbacks, handled by
            // onDataAdd and onDataEmpty below.
            listView.setOnDataAddListener(this);
            listView.setOnDataEmptyListener(this);
            // The handlers must exist before onResume, because loadLocalList posts MSG_INIT_LIST
            // to uiHandler without a null check. onViewCreated runs before onResume, which keeps
            // that order.
            initHandlers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from onResume. It only delegates to loadLocalList, which starts the whole chain of
     * cache load, init, read sync and polling.
     */
    private void refreshFromCache() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11018, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11018, new Class[0], Void.TYPE);
        } else {
            loadLocalList();
        }
    }

    /**
     * Tears down view state only. The fragment object can outlive its view and be shown again,
     * which is why onCreateView and initHandlers recreate what is nulled here.
     */
    @Override
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11019, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11019, new Class[0], Void.TYPE);
        } else {
            super.onDestroyView();
            chatMsgList.clear();
            // With no adapter, refreshAdapter returns at once for any callback that arrives after
            // this point.
            adapter = null;
            chatMsgList = null;
            // Clearing the static handler stops other screens from posting into a destroyed
            // fragment; the replies still on their way find no uiHandler and post nothing.
            saveHandler = null;
            // Drops every queued message, including pending poll ticks, before the handler
            // reference is released.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    /**
     * Rebuilds mergedList from the two source lists and reloads the adapter with it. Most state
     * changes end here, and it must run before saveLocalList so the file holds the new merge.
     */
    private void refreshAdapter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11020, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11020, new Class[0], Void.TYPE);
            return;
        }
        // The adapter is created by MSG_INIT_LIST and dropped in onDestroyView; without it there is
        // nothing to refresh.
        if (adapter == null) return;

        // mergedList is rebuilt from scratch each time, so direct edits to it elsewhere last only
        // until the next call.
        mergedList.clear();
        mergedList.addAll(chatMsgList);
        mergedList.addAll(followNotifyList);
        // Sorting and then reversing shows rows in the opposite of the comparator's order. Entries
        // ordered A, B, C by the comparator appear as C, B, A.
        Collections.sort(mergedList, sortComparator);
        Collections.reverse(mergedList);
        // The adapter's contents are replaced as a whole rather than patched.
        adapter.clear();
        adapter.addAll(mergedList);
        // Runs last so the list or empty view reflects the rebuilt mergedList.
        updateEmptyView();
    }

    /**
     * Creates the two handlers used on the main thread. uiHandler drives loading, merging and
     * polling; saveHandler applies chat updates posted from elsewhere.
     */
    private void initHandlers() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11021, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11021, new Class[0], Void.TYPE);
            return;
        }

        // An existing handler is kept, so a repeated call does not discard one that has queued
        // messages.
        if (uiHandler == null) {
            uiHandler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 11040, new Class[]{Message.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 11040, new Class[]{Message.class}, Void.TYPE);
                        return;
                    }

                    try {
                        switch (msg.what) {
                            case MSG_ERROR:
                                // Uses a fixed fallback text when the error carries no message
                                // object.
                                AppUtils.showToast(activity, null != msg.obj ? msg.obj.toString() : "未获取到数据");
                                break;
                            case MSG_INIT_LIST:
                                // Every init creates a new paginator and adapter, so each resume
                                // replaces the previous pair. The paginator keeps the mergedList
                                // reference current at this moment, which loadLocalList may just
                                // have replaced.
                                paginator = new MsgChatMainPaginator(activity, mergedList, memberId);
                                adapter = new MySmgAdapter(getContext());
                                listView.setPaginator(paginator);
                                listView.setBaseAdapter(adapter);
                                listView.setAdapter(adapter);
                                // Fills the new adapter from the cached lists before any network
                                // reply arrives. syncReadStatus then leads to both polls.
                                refreshAdapter();
                                syncReadStatus();
                                break;
                            case MSG_CHAT_UPDATE:
                                // Merge by sender: each incoming entry replaces the stored one for
                                // its fromMemberId. With stored {A, B} and incoming [A', C], the
                                // map becomes {A', B, C}.
                                List<PersonalMsg> newList = (List<PersonalMsg>) msg.obj;
                                // When the map already has entries, the incoming keys are removed
                                // first, then the map built from newList is added on top.
                                // listToMap also sorts newList in place.
                                if (chatMsgMap.size() > 0) {
                                    for (PersonalMsg item : newList) {
                                        String key = item.fromMemberId;
                                        if (chatMsgMap.containsKey(key)) chatMsgMap.remove(key);
                                    }
                                    HashMap<String, PersonalMsg> newMap = listToMap(newList);
                                    chatMsgMap.putAll(newMap);
                                    chatMsgList = mapToList(chatMsgMap);
                                } else if (newList != null && newList.size() > 0) {
                                    for (PersonalMsg item : newList) {
                                        chatMsgMap.put(item.fromMemberId, item);
                                    }
                                    HashMap<String, PersonalMsg> newMap = chatMsgMap;
                                    // chatMsgList becomes a new list in HashMap order.
                                    // refreshAdapter sets the display order afterwards.
                                    chatMsgList = mapToList(newMap);
                                }

                                // Rows are rebuilt first, then the chat unread count is recomputed
                                // from chatMsgList and pushed to the host and SystemMsgManager.
                                refreshAdapter();
                                updateChatUnreadCount();
                                break;
                            case MSG_POLL_CHAT:
                                // A tick calls the request method again, and that request's
                                // successful reply queues the next tick.
                                pollUnreadChat();
                                break;
                            case MSG_POLL_FOLLOW:
                                pollFollowNotifies();
                                break;
                            case MSG_FOLLOW_UPDATE:
                                List<UserFollowNotifyBean> newFollowList = (List<UserFollowNotifyBean>) msg.obj;
                                // A null or empty reply changes nothing in the list, but the
                                // refresh and the follow recount still run.
                                if (newFollowList != null && newFollowList.size() > 0) {
                                    for (UserFollowNotifyBean item : newFollowList) {
                                        // An equal entry is removed and the new instance appended,
                                        // so repeated polls replace entries instead of duplicating
                                        // them. Equality is whatever UserFollowNotifyBean defines.
                                        if (followNotifyList.contains(item)) {
                                            followNotifyList.remove(item);
                                        }
                                        followNotifyList.add(item);
                                    }
                                }

                                refreshAdapter();
                                updateFollowUnreadCount();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        // Built only when null. onDestroyView clears it, so a view created later gets a handler
        // bound to the current instance.
        if (saveHandler == null) {
            saveHandler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 11043, new Class[]{Message.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 11043, new Class[]{Message.class}, Void.TYPE);
                        return;
                    }

                    try {
                        switch (msg.what) {
                            // Splits obj as memberId|content|flag|portrait, with missing trailing
                            // parts left null. For "42|hi|1|NoChange", row 42 gets content "hi"
                            // even if its text is unchanged, because flag is "1", and it keeps its
                            // picture.
                            case MSG_ERROR:
                                String memberId = null;
                                String content = null;
                                String flag = null;
                                String portraitFlag = null;
                                if (msg.obj.toString().contains("|")) {
                                    String[] message = msg.obj.toString().split("\\|");
                                    memberId = null;
                                    content = null;
                                    flag = null;
                                    if (null != message && message.length > 0) {
                                        memberId = message[0];
                                        if (message.length > 1) content = message[1];
                                        if (message.length > 2) flag = message[2];
                                        if (message.length > 3) portraitFlag = message[3];
                                    }
                                    System.out.println("~~~~~~~memberId~~~~" + memberId);
                                } else memberId = msg.obj.toString();
                                PersonalMsg saveItem = chatMsgMap.get(memberId);
                                // Every row whose fromMemberId equals the id is updated; rows with
                                // an empty sender id are skipped.
                                for (PersonalMsg item : chatMsgList) {
                                    if (!TextUtils.isEmpty(item.fromMemberId) && item.fromMemberId.equals(memberId)) {
                                        // Pending message contents are dropped and the row is
                                        // marked read.
                                        if (item.personalMsgContentList != null) item.personalMsgContentList.clear();
                                        System.out.println("~~~~~~~item.isUnread~~~~" + item.isUnread);
                                        item.isUnread = false;
                                        // New content and a fresh timestamp are applied when the
                                        // text differs from lastContent or flag is "1". A null
                                        // content leaves both as they were.
                                        if (content != null && (!content.equals(item.lastContent) || "1".equals(flag))) {
                                            item.lastContent = content;
                                            item.lastContentCreateDate = dateFormat.format(new Date());
                                        }

                                        // A picture URL replaces fromPicUrl unless it is empty or
                                        // the literal "NoChange".
                                        if (!TextUtils.isEmpty(portraitFlag) && !"NoChange".equals(portraitFlag)) {
                                            item.fromPicUrl = portraitFlag;
                                        }

                                        System.out.println("~~~~~~~item.lastContent~~~~" + item.lastContent);
                                    }
                                }
                                // The list is reordered and the map rebuilt from it, so merges by
                                // sender see the edited rows.
                                Collections.sort(chatMsgList, sortComparator);
                                Collections.reverse(chatMsgList);
                                chatMsgMap = listToMap(chatMsgList);
                                // refreshAdapter rebuilds mergedList before saveLocalList writes
                                // it, so the cache holds the edited content. With no adapter, the
                                // previous merge is written instead.
                                refreshAdapter();
                                saveLocalList();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    /**
     * Runs after every init. It reports already-read follow notifications to the server, marks all
     * chats read locally, and starts each poll either directly or from a successful reply. An
     * error reply starts no poll of its kind.
     */
    private void syncReadStatus() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11022, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11022, new Class[0], Void.TYPE);
            return;
        }

        // When offline it toasts and returns before either poll is started, so nothing refreshes
        // until the next resume.
        if (!NetworkUtil.isNetworkConnectivity(getContext())) {
            AppUtils.showToast(getContext(), "无可用网络连接");
            return;
        }
        // Ids of follow notifications whose unread is 0 are joined with "_". For read entries with
        // uniqueId 5 and 7, the request carries "5_7".
        if (followNotifyList != null && followNotifyList.size() > 0) {
            StringBuilder uniqueIdSb = new StringBuilder();
            for (int i = 0; i < followNotifyList.size(); i++) {
                if (((UserFollowNotifyBean) followNotifyList.get(i)).unread == 0) {
                    uniqueIdSb.append(String.valueOf(((UserFollowNotifyBean) followNotifyList.get(i)).uniqueId));
                    if (i < followNotifyList.size() - 1) uniqueIdSb.append("_");
                }
            }
            // When any id was collected, the read marks are sent with type 1, and the page reload
            // and follow poll wait for the reply.
            if (!TextUtils.isEmpty(uniqueIdSb.toString())) {
                followSynced = false;
                cmd_update_read_notify cmd = new cmd_update_read_notify();
                cmd.request.uniqueIds = uniqueIdSb.toString();
                cmd.request.type = 1;
                NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
                    public void networkEnd(Object data) {
                        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 11044, new Class[]{Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 11044, new Class[]{Object.class}, Void.TYPE);
                            return;
                        }

                        followSynced = true;
                        // After the server accepts the read marks, page 0 is requested again and
                        // the follow poll begins.
                        paginator.request(0);
                        pollFollowNotifies();
                    }

                    @Override
                    public void networkError(Object e, String errorCode, String message) {
                        if (PatchProxy.isSupport(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11045, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11045, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                            return;
                        }

                        // On error the flag is reset and the message is toasted through uiHandler.
                        // The follow poll is not started from this path.
                        super.networkError(e, errorCode, message);
                        try {
                            followSynced = true;
                            android.os.Message msg = new android.os.Message();
                            msg.what = MSG_ERROR;
                            msg.obj = message;
                            uiHandler.sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                // No read ids were found, so page 0 is reloaded, the rows refreshed and the follow
                // poll started immediately.
                followSynced = true;
                paginator.request(0); //作用：刷新新消息
                refreshAdapter();
                pollFollowNotifies();
            }
        } else {
            // With no follow notifications at all, the same three steps run.
            followSynced = true;
            paginator.request(0); //作用：初始化消息界面
            refreshAdapter();
            pollFollowNotifies();
        }

        // Every chat summary is marked read locally before the rows are refreshed.
        if (chatMsgList != null && chatMsgList.size() > 0) {
            StringBuilder chatIdSb = new StringBuilder();
            for (int i = 0; i < chatMsgList.size(); i++) {
                chatMsgList.get(i).isUnread = false;
            }
            if (!TextUtils.isEmpty(chatIdSb.toString())) {
                chatSynced = false;
                cmd_update_my_unread_msg cmd = new cmd_update_my_unread_msg();
                cmd.request.fromMemberId = chatIdSb.toString();
                NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
                    public void networkEnd(Object data) {
                        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 11046, new Class[]{Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 11046, new Class[]{Object.class}, Void.TYPE);
                            return;
                        }

                        try {
                            chatSynced = true;
                            pollUnreadChat();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void networkError(Object e, String errorCode, String message) {
                        if (PatchProxy.isSupport(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11047, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11047, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                            return;
                        }

                        super.networkError(e, errorCode, message);
                        try {
                            chatSynced = true;
                            android.os.Message msg = new android.os.Message();
                            msg.what = MSG_ERROR;
                            msg.obj = message;
                            uiHandler.sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                // Refreshes the rows with the read marks just set and starts the chat poll.
                chatSynced = true;
                refreshAdapter();
                pollUnreadChat();
            }
        } else {
            // With an empty chat list, only the refresh and the start of the chat poll happen.
            chatSynced = true;
            refreshAdapter();
            pollUnreadChat();
        }
    }

    /**
     * Chooses between the list and emptyView from mergedList's size alone: zero entries hides the
     * list, anything more shows it.
     */
    private void updateEmptyView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11023, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11023, new Class[0], Void.TYPE);
            return;
        }

        if (mergedList.size() <= 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Each reload of the cache posts MSG_INIT_LIST, which rebuilds the adapter, syncs read state
     * and restarts both polls.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11024, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11024, new Class[0], Void.TYPE);
            return;
        }

        super.onResume();
        System.out.println("!!!onResume!!");
        // Where Build.MODEL contains the listed string, the reload runs only on the first resume;
        // on every other model it runs on each resume.
        if (firstResume || !Build.MODEL.contains("Coolpad")) {
            refreshFromCache();
        }
    }

    /**
     * Stops the poll loop and writes mergedList. Replies already in flight check isResumed, so
     * they queue no new tick.
     */
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11025, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11025, new Class[0], Void.TYPE);
            return;
        }

        super.onPause();
        // Cleared here, so every later resume counts as not the first.
        firstResume = false;
        if (uiHandler != null) {
            uiHandler.removeMessages(MSG_POLL_CHAT);
            uiHandler.removeMessages(MSG_POLL_FOLLOW);
        }
        // The merged list is written on every pause, whether or not anything changed.
        saveLocalList();
    }

    /**
     * Indexes chat summaries by fromMemberId. When two entries share an id, the one later in
     * sorted order wins; an empty list gives an empty map.
     */
    private HashMap<String, PersonalMsg> listToMap(List<PersonalMsg> list) {
        if (PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 11026, new Class[]{List.class}, HashMap.class)) {
            return (HashMap) PatchProxy.accessDispatch(new Object[]{list}, this, changeQuickRedirect, false, 11026, new Class[]{List.class}, HashMap.class);
        }

        HashMap<String, PersonalMsg> map = new HashMap<String, PersonalMsg>();
        // Sorts the caller's list in place, so a list passed here comes back in comparator order.
        Collections.sort(list, sortComparator);
        if (list.size() > 0) {
            for (PersonalMsg item : list) {
                map.put(item.fromMemberId, item);
            }
        }
        System.out.println("~~ List转到HashMap~~~" + map.size());
        return map;
    }

    /**
     * Returns a new list of entries in HashMap key order. Values are looked up in chatMsgMap by
     * key; both callers pass chatMsgMap itself, so keys and values come from the same map.
     */
    private List<PersonalMsg> mapToList(HashMap<String, PersonalMsg> map) {
        if (PatchProxy.isSupport(new Object[]{map}, this, changeQuickRedirect, false, 11027, new Class[]{HashMap.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{map}, this, changeQuickRedirect, false, 11027, new Class[]{HashMap.class}, List.class);
        }

        List<PersonalMsg> list = new ArrayList<PersonalMsg>();
        // An empty map gives an empty list.
        if (map.size() > 0) {
            Set<String> keys = map.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                System.out.println(chatMsgMap);
                String key = it.next().toString();
                list.add(chatMsgMap.get(key));
            }
        }
        return list;
    }


    /**
     * Requests unread chat summaries and hands them to MSG_CHAT_UPDATE. A successful reply queues
     * the next tick after 10000 ms while resumed, so the loop runs until onPause, teardown or an
     * error.
     */
    private void pollUnreadChat() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11028, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11028, new Class[0], Void.TYPE);
            return;
        }

        chatSynced = false;
        cmd_get_my_unread_msg cmd = new cmd_get_my_unread_msg();
        //设置了"所有联系人"代替是当前用户
        cmd.request.toMemberId = "";
        cmd.request.unread = "1";
        NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
            @Override
            public void networkEnd(Object response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 11048, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, 11048, new Class[]{Object.class}, Void.TYPE);
                    return;
                }

                try {
                    chatSynced = true;
                    // Only a reply of this command's own type is merged, and only while uiHandler
                    // still exists.
                    if (response instanceof cmd_get_my_unread_msg) {
                        if (uiHandler != null) {
                            uiHandler.obtainMessage(MSG_CHAT_UPDATE, ((cmd_get_my_unread_msg) response).response.personalMsgList).sendToTarget();
                        }
                    }
                    //10 seconds later, update again
                    if (uiHandler != null && isResumed())
                        uiHandler.sendEmptyMessageDelayed(MSG_POLL_CHAT, 10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object e, String errorCode, String message) {
                if (PatchProxy.isSupport(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11049, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11049, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }

                super.networkError(e, errorCode, message);
                try {
                    // An error resets the flag and toasts but queues no further tick; polling
                    // resumes at the next init.
                    chatSynced = true;
                    android.os.Message msg = new android.os.Message();
                    msg.what = MSG_ERROR;
                    msg.obj = message;
                    uiHandler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches page 1 of follow notifications for memberId, at most 20 rows, and hands them to
     * MSG_FOLLOW_UPDATE. Polling therefore only ever merges the first 20 rows.
     */
    private void pollFollowNotifies() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11029, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11029, new Class[0], Void.TYPE);
            return;
        }

        followSynced = false;
        cmd_get_user_follow_notifies cmd = new cmd_get_user_follow_notifies();
        cmd.request.memberId = memberId;
        cmd.request.pageNum = 1;
        cmd.request.maxRows = 20;
        NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
            @Override
            public void networkEnd(Object response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 11050, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, 11050, new Class[]{Object.class}, Void.TYPE);
                    return;
                }

                try {
                    followSynced = true;
                    // As with chats, only a reply of this command's type is merged, and the next
                    // tick follows 10000 ms after a successful reply while resumed.
                    if (response instanceof cmd_get_user_follow_notifies) {
                        if (uiHandler != null) {
                            uiHandler.obtainMessage(MSG_FOLLOW_UPDATE, ((cmd_get_user_follow_notifies) response).response.list).sendToTarget();
                        }
                    }
                    //10 seconds later, update again
                    if (uiHandler != null && isResumed())
                        uiHandler.sendEmptyMessageDelayed(MSG_POLL_FOLLOW, 10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object e, String errorCode, String message) {
                if (PatchProxy.isSupport(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11051, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11051, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }

                super.networkError(e, errorCode, message);
                try {
                    // On error the flag is reset and the message toasted; no next tick is queued.
                    followSynced = true;
                    android.os.Message msg = new android.os.Message();
                    msg.what = MSG_ERROR;
                    msg.obj = message;
                    uiHandler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Restores the merged list from the cache file, splits it into the chat and follow lists,
     * recounts unread items and posts MSG_INIT_LIST. The post happens even when the file is
     * missing or unreadable.
     */
    private void loadLocalList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11030, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11030, new Class[0], Void.TYPE);
            return;
        }

        // The file name is fixed and its directory depends on memberId through
        // FileUtils.getChatPath; saveLocalList uses the same path.
        String groupPath = FileUtils.getChatPath(activity, memberId);
        String listCache = groupPath + "/MsgChatMainList.dat";
        File listFile = new File(listCache);
        if (listFile.exists()) {
            FileInputStream in = null;
            // Read failures of any kind are printed and ignored, and the file is left in place.
            try {
                in = new FileInputStream(listFile);
                ObjectInputStream s = new ObjectInputStream(in);
                // readObject replaces the mergedList reference. If it throws, the previous lists
                // and counts are kept because the clears below are never reached.
                mergedList = (ArrayList) s.readObject();
                chatMsgList.clear();
                followNotifyList.clear();
                unreadChatCount = 0;
                unreadFollowCount = 0;
                // Entries are split by runtime type. Anything of another type stays in mergedList
                // only until the next refreshAdapter.
                for (Object item : mergedList) {
                    if (item instanceof PersonalMsg) {
                        PersonalMsg chatItem = (PersonalMsg) item;
                        chatMsgList.add(chatItem);
                        // Chat entries count as unread by their isUnread flag, and follow entries
                        // when unread equals 1.
                        if (chatItem.isUnread) unreadChatCount++;
                    } else if (item instanceof UserFollowNotifyBean) {
                        UserFollowNotifyBean followItem = (UserFollowNotifyBean) item;
                        if (followItem.unread == 1) unreadFollowCount++;
                        followNotifyList.add(followItem);
                    }
                }
                // The map is rebuilt so that later merges by sender match what was loaded.
                chatMsgMap = listToMap(chatMsgList);

                // The counts are kept either way, but the total reaches the host only when it is a
                // MsgCateActivity.
                if (activity instanceof MsgCateActivity) {
                    totalUnreadCount = unreadChatCount + unreadFollowCount;
                    ((MsgCateActivity) activity).setUnreadMsgCount(totalUnreadCount);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (OptionalDataException e) {
                e.printStackTrace();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The file stream is closed even after a failure.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Needs uiHandler, which onViewCreated created before the first resume.
        uiHandler.obtainMessage(MSG_INIT_LIST, mergedList).sendToTarget();
    }

    /**
     * Overwrites the cache file with mergedList as one serialized ArrayList. It writes whatever
     * mergedList currently holds, so callers rebuild it first.
     */
    private void saveLocalList() {

        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11031, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11031, new Class[0], Void.TYPE);
            return;
        }

        String groupPath = FileUtils.getChatPath(activity, memberId);
        String listCache = groupPath + "/MsgChatMainList.dat";
        File listFile = new File(listCache);
        // An absent file is created up front. A failure here is printed, and the write below is
        // still attempted.
        if (!listFile.exists()) {
            try {
                listFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ObjectOutputStream out = null;
        try {
            FileOutputStream fileOutput = new FileOutputStream(listFile);
            out = new ObjectOutputStream(fileOutput);
            // Every element must be Serializable; otherwise writeObject throws
            // NotSerializableException, an IOException caught below, and only the stream's content
            // up to that point reaches the file.
            out.writeObject(mergedList);
            System.out.println("~~saveLocalMsg~dataList~~~" + mergedList.size());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops one contact's conversation: it deletes the per-contact file, removes the summary,
     * refreshes, recounts and saves, then lowers SystemMsgManager's chat count and notifies
     * MainBaseActivity.
     */
    private void removeChat(PersonalMsg item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 11032, new Class[]{PersonalMsg.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 11032, new Class[]{PersonalMsg.class}, Void.TYPE);
            return;
        }

        String fromMemberId = item.fromMemberId;
        String groupPath = FileUtils.getChatPath(activity, memberId);
        // The per-contact file sits beside the list cache and is named after the sender, so sender
        // 42 maps to 42.dat.
        String chatCache = groupPath + "/" + fromMemberId + ".dat";
        File chatFile = new File(chatCache);
        if (chatFile.exists()) {
            if (chatFile.delete()) {

            }
        }
        PersonalMsg removeItem = null;
        // Only the first summary with the same fromMemberId is removed. When none matches, the
        // list is unchanged but every later step still runs.
        for (PersonalMsg chatItem : chatMsgList) {
            if (chatItem.fromMemberId.equals(fromMemberId)) {
                removeItem = chatItem;
                break;
            }
        }
        if (removeItem != null) chatMsgList.remove(removeItem);
        // The map is rebuilt so that later merges no longer see the removed sender.
        chatMsgMap = listToMap(chatMsgList);
        refreshAdapter();
        updateChatUnreadCount();
        saveLocalList();
        // SystemMsgManager's chat count is lowered by one, then message 0 is sent to
        // MainBaseActivity.notifyHandler when it exists.
        SystemMsgManager.getInstance().minusUnReadChatCount();
        if (MainBaseActivity.notifyHandler != null) {
            MainBaseActivity.notifyHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Same steps as removeChat for a follow notification, with no file to delete.
     */
    private void removeFollowNotify(UserFollowNotifyBean item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 11033, new Class[]{UserFollowNotifyBean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 11033, new Class[]{UserFollowNotifyBean.class}, Void.TYPE);
            return;
        }

        // Matched by memberId, so the first notification from the same user is removed, whichever
        // instance was passed in.
        String fromMemberId = item.memberId;
        UserFollowNotifyBean removeItem = null;
        for (Object followItem : followNotifyList) {
            if (((UserFollowNotifyBean) followItem).memberId.equals(fromMemberId)) {
                removeItem = (UserFollowNotifyBean) followItem;
                break;
            }
        }
        if (removeItem != null) followNotifyList.remove(removeItem);
        refreshAdapter();
        updateFollowUnreadCount();
        saveLocalList();
        SystemMsgManager.getInstance().minusUnReadFollowCount();
        if (MainBaseActivity.notifyHandler != null) {
            MainBaseActivity.notifyHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Handles menu item 0. It tells the server the item is read and, only after a successful
     * reply, removes the row through removeChat or removeFollowNotify; any other type is ignored.
     */
    private void markItemRead(final Object item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 11034, new Class[]{Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, changeQuickRedirect, false, 11034, new Class[]{Object.class}, Void.TYPE);
            return;
        }

        // When offline it toasts and changes nothing.
        if (!NetworkUtil.isNetworkConnectivity(getContext())) {
            AppUtils.showToast(getContext(), "无可用网络连接");
            return;
        }

        if (item instanceof PersonalMsg) {
            final PersonalMsg msg = (PersonalMsg) item;
            chatSynced = false;
            cmd_update_my_unread_msg cmd = new cmd_update_my_unread_msg();
            // A chat read mark is addressed by the sender's member id.
            cmd.request.fromMemberId = msg.fromMemberId;
            NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
                @Override
                public void networkEnd(Object e) {
                    if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 11052, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 11052, new Class[]{Object.class}, Void.TYPE);
                        return;
                    }

                    chatSynced = true;
                    // The row is removed only after the server accepts the read mark.
                    removeChat(msg);
                }

                @Override
                public void networkError(Object e, String errorCode, String message) {
                    if (PatchProxy.isSupport(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11053, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11053, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                        return;
                    }

                    try {
                        // On error the flag is reset and the message toasted, and the row stays in
                        // the list.
                        chatSynced = true;
                        android.os.Message msg = new android.os.Message();
                        msg.what = MSG_ERROR;
                        msg.obj = message;
                        uiHandler.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else if (item instanceof UserFollowNotifyBean) {
            final UserFollowNotifyBean msg = (UserFollowNotifyBean) item;
            followSynced = false;
            cmd_update_read_notify cmd = new cmd_update_read_notify();
            // A single notification is marked by its uniqueId with type 1, the same type
            // syncReadStatus uses.
            cmd.request.uniqueIds = String.valueOf(msg.uniqueId);
            cmd.request.type = 1;
            NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
                @Override
                public void networkEnd(Object e) {
                    if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 11054, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 11054, new Class[]{Object.class}, Void.TYPE);
                        return;
                    }

                    followSynced = true;
                    removeFollowNotify(msg);
                }

                @Override
                public void networkError(Object e, String errorCode, String message) {
                    if (PatchProxy.isSupport(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11055, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11055, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                        return;
                    }

                    super.networkError(e, errorCode, message);
                    try {
                        followSynced = true;
                        android.os.Message msg = new android.os.Message();
                        msg.what = MSG_ERROR;
                        msg.obj = message;
                        uiHandler.sendMessage(msg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Public action that marks every row read on the server and, for each kind, clears the local
     * unread marks after a successful reply. Unlike markItemRead, it keeps the rows.
     */
    public void clearAllMessage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11035, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11035, new Class[0], Void.TYPE);
            return;
        }

        // When offline it toasts and sends nothing.
        if (!NetworkUtil.isNetworkConnectivity(getContext())) {
            AppUtils.showToast(getContext(), "无可用网络连接");
            return;
        }

        if (followNotifyList != null && followNotifyList.size() > 0) {
            StringBuilder uniqueIdSb = new StringBuilder();
            // Every follow uniqueId is joined with "_", read or not, so ids 5 and 7 become "5_7".
            for (int i = 0; i < followNotifyList.size(); i++) {
                uniqueIdSb.append(String.valueOf(((UserFollowNotifyBean) followNotifyList.get(i)).uniqueId));
                if (i < followNotifyList.size() - 1) uniqueIdSb.append("_");
            }
            if (!TextUtils.isEmpty(uniqueIdSb.toString())) {
                followSynced = false;
                cmd_update_read_notify cmd = new cmd_update_read_notify();
                cmd.request.uniqueIds = uniqueIdSb.toString();
                cmd.request.type = 1;
                NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
                    public void networkEnd(Object data) {
                        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 11056, new Class[]{Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 11056, new Class[]{Object.class}, Void.TYPE);
                            return;
                        }

                        followSynced = true;
                        // The loop runs over the list as it stands when the reply arrives, so
                        // entries added by a poll in between are also marked read.
                        for (int i = 0; i < followNotifyList.size(); i++) {
                            ((UserFollowNotifyBean) followNotifyList.get(i)).unread = 0;
                        }
                        // Rows and the follow count are refreshed from the cleared marks.
                        refreshAdapter();
                        updateFollowUnreadCount();
                    }

                    @Override
                    public void networkError(Object e, String errorCode, String message) {
                        if (PatchProxy.isSupport(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11057, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11057, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                            return;
                        }

                        super.networkError(e, errorCode, message);
                        try {
                            followSynced = true;
                            android.os.Message msg = new android.os.Message();
                            msg.what = MSG_ERROR;
                            msg.obj = message;
                            uiHandler.sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }

        if (chatMsgList != null && chatMsgList.size() > 0) {
            StringBuilder chatIdSb = new StringBuilder();
            // Chat sender ids are joined with ",", so senders 42 and 43 become "42,43"; the two
            // kinds use different separators.
            for (int i = 0; i < chatMsgList.size(); i++) {
                chatIdSb.append(String.valueOf(chatMsgList.get(i).fromMemberId));
                if (i < chatMsgList.size() - 1) chatIdSb.append(",");
            }
            if (!TextUtils.isEmpty(chatIdSb.toString())) {
                chatSynced = false;
                cmd_update_my_unread_msg cmd = new cmd_update_my_unread_msg();
                cmd.request.fromMemberId = chatIdSb.toString();
                NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
                    public void networkEnd(Object data) {
                        if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 11041, new Class[]{Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 11041, new Class[]{Object.class}, Void.TYPE);
                            return;
                        }

                        try {
                            chatSynced = true;
                            // As with follows, every chat summary present when the reply arrives
                            // is marked read before the refresh and recount.
                            for (int i = 0; i < chatMsgList.size(); i++) {
                                chatMsgList.get(i).isUnread = false;
                            }
                            refreshAdapter();
                            updateChatUnreadCount();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void networkError(Object e, String errorCode, String message) {
                        if (PatchProxy.isSupport(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11042, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11042, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                            return;
                        }

                        super.networkError(e, errorCode, message);
                        try {
                            // On error the flag is reset and the message toasted; local unread
                            // marks stay as they were.
                            chatSynced = true;
                            android.os.Message msg = new android.os.Message();
                            msg.what = MSG_ERROR;
                            msg.obj = message;
                            uiHandler.sendMessage(msg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Recounts unread follow notifications and publishes them. The recount and every update happen
     * only when the host is a MsgCateActivity.
     */
    private void updateFollowUnreadCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11036, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11036, new Class[0], Void.TYPE);
            return;
        }

        if (activity instanceof MsgCateActivity) {
            unreadFollowCount = 0;
            if (followNotifyList != null && followNotifyList.size() > 0) {
                for (int i = 0; i < followNotifyList.size(); i++) {
                    if (((UserFollowNotifyBean) followNotifyList.get(i)).unread == 1) unreadFollowCount++;
                }
            }
            // For example, 3 unread chats and 2 unread follows push 5 to the activity, while
            // SystemMsgManager receives only the follow count, 2.
            totalUnreadCount = unreadChatCount + unreadFollowCount;
            ((MsgCateActivity) activity).setUnreadMsgCount(totalUnreadCount);
            SystemMsgManager.getInstance().setUnReadFollowCount(unreadFollowCount);
            if (MainBaseActivity.notifyHandler != null) {
                MainBaseActivity.notifyHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Counterpart of updateFollowUnreadCount for chats. It counts isUnread entries and stores the
     * chat count in SystemMsgManager, again only when the host is a MsgCateActivity.
     */
    private void updateChatUnreadCount() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11037, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11037, new Class[0], Void.TYPE);
            return;
        }

        if (activity instanceof MsgCateActivity) {
            unreadChatCount = 0;
            if (chatMsgList != null && chatMsgList.size() > 0) {
                for (int i = 0; i < chatMsgList.size(); i++) {
                    if (chatMsgList.get(i).isUnread) unreadChatCount++;
                }
            }
            // Uses the follow count from the last follow recount or cache load, which is not
            // recomputed here.
            totalUnreadCount = unreadChatCount + unreadFollowCount;
            ((MsgCateActivity) activity).setUnreadMsgCount(totalUnreadCount);
            SystemMsgManager.getInstance().setUnReadChatCount(unreadChatCount);
            if (MainBaseActivity.notifyHandler != null) {
                MainBaseActivity.notifyHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Called when the list has loaded a page.
     */
    @Override
    public void onDataAdd(Object e, List<?> data, int page) {
        if (PatchProxy.isSupport(new Object[]{e, data, new Integer(page)}, this, changeQuickRedirect, false, 11038, new Class[]{Object.class, List.class, int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e, data, new Integer(page)}, this, changeQuickRedirect, false, 11038, new Class[]{Object.class, List.class, int.class}, Void.TYPE);
            return;
        }

        updateEmptyView();
        // The event object must be a cmd_get_user_follow_notifies, or the cast throws
        // ClassCastException; its unreadCount then replaces the follow count in SystemMsgManager.
        SystemMsgManager.getInstance().setUnReadFollowCount(((cmd_get_user_follow_notifies) e).response.unreadCount);
        // The header and footer are removed after every page, matching the setup in onViewCreated.
        listView.removeHeaderAndFooterView();
    }

    /**
     * An empty page only removes the header and footer; emptyView is driven by mergedList instead.
     */
    @Override
    public void onDataEmpty(Object e, List<?> data, int page) {
        if (PatchProxy.isSupport(new Object[]{e, data, new Integer(page)}, this, changeQuickRedirect, false, 11039, new Class[]{Object.class, List.class, int.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e, data, new Integer(page)}, this, changeQuickRedirect, false, 11039, new Class[]{Object.class, List.class, int.class}, Void.TYPE);
        } else {
            listView.removeHeaderAndFooterView();
        }
    }

    /**
     * Renders rows of both kinds with one item layout and attaches tap and long-press handling per
     * row. The inherited context is used for the badge, the menu dialog and starting the chat
     * screen.
     */
    class MySmgAdapter extends SearchResultBaseAdapter {

        /**
         * Separate patch slot for the adapter's own methods.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        public MySmgAdapter(Context context) {
            super(context);
        }

        /**
         * Holder stored in the tag of each ListView row view. It uses RecyclerView.ViewHolder only
         * as a base type.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemLayout;
            IMSimpleDraweeView avatarView;
            TextView nameView;
            TextView contentView;
            TextView timeView;
            CircleBadgeView badgeView;
            View divider;

            public ViewHolder(View view) {
                super(view);
                itemLayout = (LinearLayout) view.findViewById(R.id.layout_chat_item);
                nameView = (TextView) view.findViewById(R.id.textview_username);
                avatarView = (IMSimpleDraweeView) view.findViewById(R.id.imageview_user);
                contentView = (TextView) view.findViewById(R.id.textview_chat);
                timeView = (TextView) view.findViewById(R.id.textview_time);
                divider = (View) view.findViewById(R.id.split);
                // Each holder gets its own badge targeted at the avatar; getView shows it for
                // unread rows.
                badgeView = new CircleBadgeView(context);
                badgeView.setTargetView(avatarView);
            }
        }

        /**
         * Tagging the view lets getView find the holder again when the list hands back a recycled
         * row.
         */
        private ViewHolder createViewHolder(View convertView) {
            if (PatchProxy.isSupport(new Object[]{convertView}, this, changeQuickRedirect, false, 11058, new Class[]{View.class}, ViewHolder.class)) {
                return (ViewHolder) PatchProxy.accessDispatch(new Object[]{convertView}, this, changeQuickRedirect, false, 11058, new Class[]{View.class}, ViewHolder.class);
            }

            ViewHolder holder = new ViewHolder(convertView);
            // The tag is how recycled views are recognized, so any other tag on the row makes
            // getView inflate a new one.
            convertView.setTag(holder);
            return holder;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (PatchProxy.isSupport(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 11059, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{position, convertView, parent}, this, changeQuickRedirect, false, 11059, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }

            Object model = getItem(position);
            ViewHolder viewHolder = null;
            // A new row is inflated when there is nothing to recycle or the recycled view carries
            // no holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_chat_main_item, null);
                viewHolder = createViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                if (null == viewHolder) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.more_chat_main_item, null);
                    viewHolder = createViewHolder(convertView);
                }
            }

            // The instanceof test also rejects a null holder. A null item leaves the view as
            // inflated or recycled, without binding.
            if (viewHolder instanceof ViewHolder && model != null) {
                if (model instanceof UserFollowNotifyBean) {
                    final UserFollowNotifyBean res = (UserFollowNotifyBean) model;
                    final ViewHolder holder = viewHolder;
                    try {
                        // Follow rows show the follower's picture, nickname and a fixed action
                        // text instead of message content.
                        ImageLoaderUtils.load(MsgChatMainFragment.this, holder.avatarView, res.picUrl);
                        holder.nameView.setText(res.nickname == null ? "" : res.nickname);
                        holder.contentView.setText("[关注了你]");
                        System.out.println("====model.isUnread==" + (res.unread == 1 ? "true" : "false"));
                        // The badge shows only when unread equals 1; any other value hides it.
                        if (res.unread == 1) {
                            holder.badgeView.setVisibility(View.VISIBLE);
                        } else {
                            holder.badgeView.setVisibility(View.GONE);
                        }
                        holder.timeView.setText(DateUtils.getOnTime(res.createdTime));
                        // The first row gets 18dp of top padding and every other row 14dp, with
                        // 15dp on the left in both cases.
                        if (position == 0) {
                            holder.itemLayout.setPadding(ViewUtil.dip2px(activity, 15), ViewUtil.dip2px(activity, 18), 0, 0);
                        } else {
                            holder.itemLayout.setPadding(ViewUtil.dip2px(activity, 15), ViewUtil.dip2px(activity, 14), 0, 0);
                        }
                        // The position is stored on the layout so that listeners look up the item
                        // from the tag at click time.
                        holder.itemLayout.setTag(position);
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 11061, new Class[]{View.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 11061, new Class[]{View.class}, Void.TYPE);
                                    return;
                                }

                                // The item is looked up from the tag at click time rather than
                                // captured, so every bind must refresh the tag.
                                selectedFollowNotify = (UserFollowNotifyBean) getItem((Integer) v.getTag());
                                // Rows already read go straight to the profile without any
                                // bookkeeping.
                                if (selectedFollowNotify.unread == 1) {
                                    // Each matching entry is marked read, the counts lowered by
                                    // one, and mergedList rebuilt unsorted from the two source
                                    // lists.
                                    for (int i = 0; i < followNotifyList.size(); i++) {
                                        if (followNotifyList.get(i).equals(selectedFollowNotify)) {
                                            ((UserFollowNotifyBean) followNotifyList.get(i)).unread = 0;
                                            unreadFollowCount--;
                                            totalUnreadCount = unreadChatCount + unreadFollowCount;
                                            mergedList.clear();
                                            mergedList.addAll(chatMsgList);
                                            mergedList.addAll(followNotifyList);
                                        }
                                    }
                                    // The cache is written immediately, holding the unsorted
                                    // merge.
                                    saveLocalList();
                                    // Rows and the host's total refresh about 1.5 s later: a
                                    // background thread sleeps 1500 ms and then posts to the UI
                                    // thread through the activity.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11062, new Class[0], Void.TYPE)) {
                                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11062, new Class[0], Void.TYPE);
                                                return;
                                            }

                                            try {
                                                Thread.sleep(1500);
                                                ((Activity) activity).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11063, new Class[0], Void.TYPE)) {
                                                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11063, new Class[0], Void.TYPE);
                                                            return;
                                                        }

                                                        refreshAdapter();
                                                        if (activity instanceof MsgCateActivity) {
                                                            ((MsgCateActivity) activity).setUnreadMsgCount(totalUnreadCount);
                                                        }
                                                    }
                                                });
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                    // SystemMsgManager's follow count is lowered by one and the
                                    // main activity's handler is notified.
                                    SystemMsgManager.getInstance().minusUnReadFollowCount();
                                    if (MainBaseActivity.notifyHandler != null) {
                                        MainBaseActivity.notifyHandler.sendEmptyMessage(0);
                                    }
                                    // Server read mark for the single uniqueId. Success only
                                    // resets the flag; an error toasts without undoing the local
                                    // change.
                                    followSynced = false;
                                    cmd_update_read_notify cmd = new cmd_update_read_notify();
                                    cmd.request.uniqueIds = String.valueOf(selectedFollowNotify.uniqueId);
                                    cmd.request.type = 1;
                                    NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
                                        @Override
                                        public void networkEnd(Object e) {
                                            followSynced = true;
                                        }

                                        @Override
                                        public void networkError(Object e, String errorCode, String message) {
                                            if (PatchProxy.isSupport(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11064, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                                                PatchProxy.accessDispatch(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11064, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                                return;
                                            }

                                            super.networkError(e, errorCode, message);
                                            try {
                                                followSynced = true;
                                                android.os.Message msg = new android.os.Message();
                                                msg.what = MSG_ERROR;
                                                msg.obj = message;
                                                uiHandler.sendMessage(msg);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                // Every tap ends on the follower's profile, whether the row was
                                // unread or not.
                                CommonData.RunToUserHome(activity, selectedFollowNotify.memberId);
                            }
                        });

                        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            public boolean onLongClick(View v) {

                                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 11065, new Class[]{View.class}, Boolean.TYPE)) {
                                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 11065, new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                                }
                                // The row stays highlighted until the menu is dismissed.
                                holder.itemLayout.setSelected(true);
                                selectedFollowNotify = (UserFollowNotifyBean) getItem((Integer) v.getTag());

                                targetMemberId = selectedFollowNotify.memberId;
                                System.out.println("====fromMemberID===" + targetMemberId);
                                CmdGetUserHomePage ub = new CmdGetUserHomePage();
                                ub.request.memberId = targetMemberId;
                                // The blacklist state is fetched before the menu opens, so the
                                // menu appears only after this reply and not at all on error.
                                NetworkManager.getInstance().connector(activity, ub, new QuietHandler(activity) {
                                    @Override
                                    public void networkEnd(Object response) {
                                        if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 11066, new Class[]{Object.class}, Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, 11066, new Class[]{Object.class}, Void.TYPE);
                                            return;
                                        }

                                        try {
                                            if (response instanceof CmdGetUserHomePage) {
                                                CmdGetUserHomePage ub = (CmdGetUserHomePage) response;
                                                blacklistFlag = ub.response.isBlacklist;
                                                // Follow rows open the menu with isFollow true, and
                                                // the blacklist option reflects the fetched flag.
                                                showItemMenu(holder.itemLayout, true, TextUtils.equals(blacklistFlag, "1"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void networkError(Object response, String errorCode, String msg) {
                                        if (PatchProxy.isSupport(new Object[]{response, errorCode, msg}, this, changeQuickRedirect, false, 11067, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[]{response, errorCode, msg}, this, changeQuickRedirect, false, 11067, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                            return;
                                        }

                                        super.networkError(response, errorCode, msg);
                                        try {
                                            // An error only toasts through uiHandler; the row
                                            // stays highlighted because no menu is shown to
                                            // dismiss.
                                            uiHandler.obtainMessage(MSG_ERROR, msg).sendToTarget();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // Returning true consumes the long press, so no tap is delivered
                                // after it.
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (model instanceof PersonalMsg) {
                    // Chat rows bind the sender's picture, nickname, latest content and its
                    // timestamp.
                    final PersonalMsg res = (PersonalMsg) model;
                    final ViewHolder holder = viewHolder;
                    try {
                        ImageLoaderUtils.load(MsgChatMainFragment.this, holder.avatarView, res.fromPicUrl);
                        holder.nameView.setText(res.fromNickName == null ? "" : res.fromNickName);
                        // The content text is lastContent as merged from polls or set by
                        // saveHandler.
                        holder.contentView.setText(res.lastContent);
                        System.out.println("====model.isUnread==" + res.isUnread);
                        // The badge follows isUnread.
                        if (res.isUnread) {
                            holder.badgeView.setVisibility(View.VISIBLE);
                        } else {
                            holder.badgeView.setVisibility(View.GONE);
                        }

                        holder.timeView.setText(DateUtils.getOnTime(res.lastContentCreateDate));
                        // The position is stored for the listeners in the same way as for follow
                        // rows.
                        holder.itemLayout.setTag(position);
                        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 11068, new Class[]{View.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 11068, new Class[]{View.class}, Void.TYPE);
                                    return;
                                }

                                // The item is looked up from the tag at click time.
                                selectedChatMsg = (PersonalMsg) getItem((Integer) v.getTag());
                                // Unread rows go through the same local read steps as follow rows,
                                // keyed on isUnread instead of unread.
                                if (selectedChatMsg.isUnread) {
                                    for (int i = 0; i < chatMsgList.size(); i++) {
                                        if (chatMsgList.get(i).equals(selectedChatMsg)) {
                                            chatMsgList.get(i).isUnread = false;
                                            unreadChatCount--;
                                            totalUnreadCount = unreadChatCount + unreadFollowCount;
                                            mergedList.clear();
                                            mergedList.addAll(chatMsgList);
                                            mergedList.addAll(followNotifyList);
                                        }
                                    }
                                    // The cache is written immediately with the unsorted merge,
                                    // and the delayed refresh below redraws the rows.
                                    saveLocalList();
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11069, new Class[0], Void.TYPE)) {
                                                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11069, new Class[0], Void.TYPE);
                                                return;
                                            }

                                            try {
                                                Thread.sleep(1500);
                                                ((Activity) activity).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11070, new Class[0], Void.TYPE)) {
                                                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11070, new Class[0], Void.TYPE);
                                                            return;
                                                        }

                                                        refreshAdapter();
                                                        if (activity instanceof MsgCateActivity) {
                                                            ((MsgCateActivity) activity).setUnreadMsgCount(totalUnreadCount);
                                                        }
                                                    }
                                                });
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                    // SystemMsgManager's chat count is lowered by one, and then
                                    // the server is told this sender's messages are read.
                                    SystemMsgManager.getInstance().minusUnReadChatCount();
                                    if (MainBaseActivity.notifyHandler != null) {
                                        MainBaseActivity.notifyHandler.sendEmptyMessage(0);
                                    }
                                    // Success only resets the flag; an error toasts without
                                    // undoing the local read mark.
                                    chatSynced = false;
                                    cmd_update_my_unread_msg mark = new cmd_update_my_unread_msg();
                                    mark.request.fromMemberId = selectedChatMsg.fromMemberId;
                                    NetworkManager.getInstance().connector(activity, mark, new QuietHandler(activity) {
                                        @Override
                                        public void networkEnd(Object e) {
                                            if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, 11071, new Class[]{Object.class}, Void.TYPE)) {
                                                PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, 11071, new Class[]{Object.class}, Void.TYPE);
                                                return;
                                            }

                                            try {
                                                chatSynced = true;
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void networkError(Object e, String errorCode, String message) {
                                            if (PatchProxy.isSupport(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11072, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                                                PatchProxy.accessDispatch(new Object[]{e, errorCode, message}, this, changeQuickRedirect, false, 11072, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                                return;
                                            }

                                            super.networkError(e, errorCode, message);
                                            try {
                                                chatSynced = true;
                                                android.os.Message msg = new android.os.Message();
                                                msg.what = MSG_ERROR;
                                                msg.obj = message;
                                                uiHandler.sendMessage(msg);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    });
                                }
                                // Written again on every tap, read or not, before leaving for the
                                // conversation.
                                saveLocalList();
                                // The conversation screen receives the sender's name, picture and
                                // id, the pending message contents, and a flag marking entry from
                                // this list. CLEAR_TOP closes activities above an existing
                                // instance of that screen in the task.
                                Intent it = new Intent(context, MsgChatListActivity.class);
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                it.putExtra("CHAT_USERNAME", selectedChatMsg.fromNickName);
                                it.putExtra("CHAT_USERIMAGE", selectedChatMsg.fromPicUrl);
                                it.putExtra("CHAT_USERID", selectedChatMsg.fromMemberId);
                                // The pending contents go in as a Serializable extra, so the
                                // list's runtime type must be serializable.
                                it.putExtra("CHAT_UNREAD", (Serializable) selectedChatMsg.personalMsgContentList);
                                it.putExtra("CHAT_MAIN", true);
                                context.startActivity(it);
                            }
                        });

                        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                            public boolean onLongClick(View v) {
                                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 11073, new Class[]{View.class}, Boolean.TYPE)) {
                                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 11073, new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                                }
                                holder.itemLayout.setSelected(true);
                                // Long press on a chat row follows the same lookup as follow rows,
                                // using the sender's id.
                                selectedChatMsg = (PersonalMsg) getItem((Integer) v.getTag());

                                targetMemberId = selectedChatMsg.fromMemberId;
                                System.out.println("====fromMemberID===" + targetMemberId);
                                CmdGetUserHomePage ub = new CmdGetUserHomePage();
                                ub.request.memberId = targetMemberId;
                                NetworkManager.getInstance().connector(activity, ub, new QuietHandler(activity) {
                                    @Override
                                    public void networkEnd(Object response) {
                                        if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 11074, new Class[]{Object.class}, Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, 11074, new Class[]{Object.class}, Void.TYPE);
                                            return;
                                        }

                                        try {
                                            if (response instanceof CmdGetUserHomePage) {
                                                CmdGetUserHomePage ub = (CmdGetUserHomePage) response;
                                                blacklistFlag = ub.response.isBlacklist;
                                                // Chat rows open the menu with isFollow false.
                                                showItemMenu(holder.itemLayout, false, TextUtils.equals(blacklistFlag, "1"));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void networkError(Object response, String errorCode, String msg) {
                                        if (PatchProxy.isSupport(new Object[]{response, errorCode, msg}, this, changeQuickRedirect, false, 11075, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[]{response, errorCode, msg}, this, changeQuickRedirect, false, 11075, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                            return;
                                        }

                                        super.networkError(response, errorCode, msg);
                                        try {
                                            uiHandler.obtainMessage(MSG_ERROR, msg).sendToTarget();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The divider is recolored only in night mode, and nightMode was read once when
                // the view was created.
                if (nightMode) {
                    viewHolder.divider.setBackgroundColor(SkinManager.getInstance().getColor(R.color.gray_d0));
                }
            }
            return convertView;
        }

        /**
         * Opens the four-item long-press menu. Item text and the switch below are matched by
         * position, so they must stay in the same order: 0 marks the row read, 1 opens the
         * profile, 2 toggles the blacklist, 3 reports.
         */
        private void showItemMenu(final LinearLayout layout, final boolean isFollow, final boolean isBlacklist) {
            if (PatchProxy.isSupport(new Object[]{layout, new Byte(isFollow ? (byte) 1 : (byte) 0), new Byte(isBlacklist ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11060, new Class[]{LinearLayout.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{layout, new Byte(isFollow ? (byte) 1 : (byte) 0), new Byte(isBlacklist ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11060, new Class[]{LinearLayout.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
                return;
            }
            // The texts of items 0 and 2 depend on isFollow and isBlacklist.
            ListDialog.ListItem[] mListLTTItems = new ListDialog.ListItem[]{
                    new ListDialog.ListItem(0, null, isFollow ? "清除关注消息" : "清除私信消息", false),
                    new ListDialog.ListItem(0, null, "查看个人主页", false),
                    new ListDialog.ListItem(0, null, isBlacklist ? "取消黑名单" : "加入黑名单", false),
                    new ListDialog.ListItem(0, null, "举报", false)};
            ListDialog listDialog = new ListDialog(context, mListLTTItems, new ListDialog.OnItemClick() {
                @Override
                public void onItemClick(int position) {
                    if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 11076, new Class[]{Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 11076, new Class[]{Integer.TYPE}, Void.TYPE);
                        return;
                    }

                    // Each choice acts on the selection fields and targetMemberId set by the long
                    // press that opened this menu.
                    switch (position) {
                        case 0:
                            // Picks selectedFollowNotify or selectedChatMsg according to the
                            // menu's kind.
                            markItemRead(isFollow ? (Object) selectedFollowNotify : (Object) selectedChatMsg);
                            break;
                        case 1:
                            // Opens the profile of the long-pressed member.
                            CommonData.RunToUserHome(activity, targetMemberId);
                            break;
                        case 2:
                            // Sends type 1 when the user is already blacklisted and 0 otherwise;
                            // isBlacklist comes from the profile lookup that opened this menu.
                            CmdPullUserBlack user = new CmdPullUserBlack();
                            user.request.memberId = targetMemberId;
                            if (isBlacklist) {
                                user.request.type = 1;
                            } else {
                                user.request.type = 0;
                            }
                            NetworkManager.getInstance().connector(activity, user, new QuietHandler(activity) {
                                @Override
                                public void networkEnd(Object response) {
                                    if (PatchProxy.isSupport(new Object[]{response}, this, changeQuickRedirect, false, 11077, new Class[]{Object.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{response}, this, changeQuickRedirect, false, 11077, new Class[]{Object.class}, Void.TYPE);
                                        return;
                                    }

                                    try {
                                        if (response instanceof CmdPullUserBlack) {
                                            CmdPullUserBlack mp = (CmdPullUserBlack) response;
                                            String msg = mp.response.resInfo;
                                            // The server's resInfo is shown when present.
                                            // Otherwise a fallback chooses success or failure text
                                            // by whether resCode is "0" and by the direction of
                                            // the toggle.
                                            if (TextUtils.isEmpty(msg)) {
                                                if (isBlacklist) {
                                                    if ("0".equals(mp.response.resCode)) {
                                                        msg = "取消成功";
                                                    } else {
                                                        msg = "取消失败";
                                                    }
                                                } else {
                                                    if ("0".equals(mp.response.resCode)) {
                                                        msg = "拉黑成功";
                                                    } else {
                                                        msg = "拉黑失败";
                                                    }
                                                }
                                            }
                                            AppUtils.showToast(ImusicApplication.getInstence().getApplicationContext(), msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void networkError(Object response, String errorCode, String msg) {
                                    if (PatchProxy.isSupport(new Object[]{response, errorCode, msg}, this, changeQuickRedirect, false, 11078, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{response, errorCode, msg}, this, changeQuickRedirect, false, 11078, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                        return;
                                    }

                                    super.networkError(response, errorCode, msg);
                                    try {
                                        uiHandler.obtainMessage(MSG_ERROR, msg).sendToTarget();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            break;
                        case 3:
                            // Opens the report dialog for targetMemberId with the fixed argument
                            // 126.
                            DialogManager.showReportDialog(activity, targetMemberId, 126, null);
                            break;
                    }
                }
            }).setTitle("设置主题背景").hiddenTitle(true);
            // Dismissal clears the highlight set by the long press, whichever item was chosen.
            listDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (PatchProxy.isSupport(new Object[]{dialog}, this, changeQuickRedirect, false, 11079, new Class[]{DialogInterface.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{dialog}, this, changeQuickRedirect, false, 11079, new Class[]{DialogInterface.class}, Void.TYPE);
                        return;
                    }

                    layout.setSelected(false);
                }
            });
            listDialog.show();
        }

        /**
         * Overrides a base adapter hook with no action; rows react through the listeners set in
         * getView.
         */
        @Override
        public void onClick(View v) {

        }

        /**
         * Also left without action; taps are handled per row in getView rather than through the
         * list's item-click path.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }


    }
}
