/*
 * Shows one tag user's page: a grid of up to five tag groups plus an extra all-categories entry,
 * and below it a list of books for the first tag of the first group. Lifecycle calls drive
 * loading: onViewCreated builds the views and two main-thread handlers, and initData runs once the
 * view exists and the page is visible, whichever of the two happens last. Book loading is a chain:
 * getTagData fetches the first group's tags on a worker thread, groupHandler takes the reply and
 * calls getBookListByTag for the first tag, and handler installs the returned books in the
 * RecyclerView. Choosing a group, by tapping the grid or through a broadcast addressed with this
 * user's ID, opens a detail fragment for it.
 */
package com.telmerex.imusic.o2ting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.o2ting.cmd.CmdO2tingGetBookListByTag4D;
import com.telmerex.imusic.o2ting.cmd.CmdO2tingGetTagByTagGroup;
import com.telmerex.imusic.o2ting.element.O2tingTag;
import com.telmerex.imusic.o2ting.element.O2tingTagBooks;
import com.telmerex.imusic.o2ting.element.O2tingTagUser;
import com.telmerex.imusic.o2ting.element.O2tingTagUserGroupDetail;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.MyGridView;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Most methods begin with a PatchProxy guard: when a Robust patch is registered for that method,
 * the call goes to the patch and the body below it is skipped.
 */
public class O2tingFrameFragment extends BaseSkinFragment {
    /**
     * Patch hook that the PatchProxy guards consult; the normal bodies run when it offers no
     * replacement for a method.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set when the view and handlers are built, so setUserVisibleHint loads data only after
     * onViewCreated; nothing here sets it back to false.
     */
    private boolean isInit = false;
    private View mView;
    private MyGridView gridview;
    private MyGridView list_gridview;
    private RecyclerView mRecyclerView;
    private ListView listview_frame;
    private RelativeLayout reLayoutloadingProgress;
    private Context mContext;
    /**
     * Drives the whole page: its ID names the broadcast action, and its group list fills the grid
     * and picks the first group whose books are loaded.
     */
    O2tingTagUser tagUser = new O2tingTagUser();
    /**
     * Built anew in initView and cleared in onDestroyView; initData treats a non-null but empty
     * adapter as the sign that the grid and the receiver still need setting up.
     */
    TagGroupAdapter tagGroupAdapter = null;
    /**
     * Sent as the sort value of each book request; nothing here changes it from 1.
     */
    private int PAGE_SORT = 1;
    /**
     * Replaced on each non-empty book reply; while it is null or empty, initData starts the book
     * fetch again.
     */
    private BooksRecycleViewAdapter mAdapter = null;
    private List<O2tingTagBooks> o2tingTabBookList = null;
    /**
     * Overwritten by each tag reply; only its first tag is used to fetch books.
     */
    private List<O2tingTag> o2tingTagList = new ArrayList<O2tingTag>();
    /**
     * Broadcast action that tagReceiver is registered under; non-null from that registration until
     * onDestroyView, which uses it to decide whether to unregister.
     */
    private String currentFramtName;
    /**
     * Kept across view recreation once initHandler creates them; network callbacks post replies
     * here so the views are touched only on the thread that built the handlers.
     */
    private Handler groupHandler, handler;
    public O2tingFrameFragment() {

    }
    @SuppressLint("ValidFragment")
    public O2tingFrameFragment(O2tingTagUser tagUser) {
        // The user given here replaces the default tagUser before any lifecycle method reads it.
        this.tagUser = tagUser;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 16569, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        System.out.println("---isVisibleToUser-"+isVisibleToUser+"---isInit-"+isInit+"--tagUser--"+tagUser.tagUserName);
        // Visibility can be reported before the view exists; isInit holds off initData until then,
        // and onViewCreated makes the deferred call if the page is visible by that time.
        if (isVisibleToUser && isInit) {
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 16570, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 16570, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.o2ting_frame_list,
                container, false);
        // mContext is the host activity; later casts to Activity and MainBaseActivity rely on
        // that.
        mContext = getActivity();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 16571, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 16571, new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Any exception during setup is printed and swallowed, which leaves the page without data
        // instead of crashing.
        try {
            // isInit goes true before the views are looked up, so even if initView throws, later
            // visibility changes still reach initData.
            isInit = true;
            initView();
            // Handlers must exist before initData starts a fetch, because the reply callbacks drop
            // a result when their handler is null.
            initHandler();
            // a page shown before its view was built (or rebuilt) loads now
            if (getUserVisibleHint()) {
                initData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views inside mView, so it needs onCreateView to have run; the progress layout
     * stays visible until a non-empty book reply hides it.
     */
    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16572, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 16572, new Class[0], Void.TYPE);
            return;
        }
        reLayoutloadingProgress = (RelativeLayout) mView.findViewById(R.id.lin_base_progress);
        gridview = (MyGridView) mView.findViewById(R.id.o2ting_frame_gridview);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycleerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Puts 24 dp, converted to pixels by ViewUtil.dip2px, as bottom spacing under each book
        // item.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (PatchProxy.isSupport(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 16579, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 16579, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}, Void.TYPE);
                    return;
                }
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = ViewUtil.dip2px(mContext, 24);
            }

        });
        reLayoutloadingProgress.setVisibility(View.VISIBLE);
        gridview.setVisibility(View.VISIBLE);
        // A fresh, empty adapter on each view creation is what lets initData refill the grid after
        // the view is rebuilt; the same object serves as the grid's tap listener.
        tagGroupAdapter = new TagGroupAdapter(mContext);
        gridview.setAdapter(tagGroupAdapter);
        gridview.setOnItemClickListener(tagGroupAdapter);
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16573, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 16573, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroyView();
        // With mAdapter cleared, initData fetches books again after the view is recreated.
        // initView then builds a new empty TagGroupAdapter, so the tag grid is refilled too, and
        // the group receiver that initData registered with it is registered again.
        if (currentFramtName != null) {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is why this waits for the name check.
            mContext.unregisterReceiver(tagReceiver);
            currentFramtName = null;
        }
        mAdapter = null;
        tagGroupAdapter = null;
    }

    @Override
    public void onDestroy() {
        // Drops the adapter references when the fragment itself ends; the receiver is handled in
        // onDestroyView only.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16574, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 16574, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        mAdapter = null;
        tagGroupAdapter = null;
    }

    /**
     * May run on each visibility change, so each half checks its adapter first: the grid half runs
     * only while the tag adapter exists and is empty, the book half only while no non-empty book
     * adapter is set.
     */
    private void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16575, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 16575, new Class[0], Void.TYPE);
            return;
        }
        if (tagGroupAdapter != null&&tagGroupAdapter.getCount()==0) {
            // The user ID ends the action name, e.g. ID 7 gives an action ending in
            // O2TINGFRAME_TAG7, so this receiver matches broadcasts for its own user alone.
            currentFramtName = "COM.TELMEREX.IMUSIC.O2TING.O2TINGFRAME_TAG" + tagUser.tagUserID;
            IntentFilter homefilter = new IntentFilter();
            homefilter.addAction(currentFramtName);
            // Broadcasts reach this receiver only from senders holding the named permission; with
            // a null scheduler onReceive runs on the main thread.
            mContext.registerReceiver(tagReceiver, homefilter, "com.fenberen.iting.permission.O2TINGFRAME_TAG", null);

            // Synthetic all-categories entry; both IDs set to 0 are how onItemClick tells it apart
            // and opens the category screen for it.
            O2tingTagUserGroupDetail tagUserGroupDetail = new O2tingTagUserGroupDetail();
            tagUserGroupDetail.tagGroupID = 0;
            tagUserGroupDetail.tagUserID = 0;
            tagUserGroupDetail.tagGroupName = "全部分类";
            // A null group list and a null detail list both give null here, which leaves the grid
            // empty and skips the extra entry.
            List<O2tingTagUserGroupDetail> taglist = tagUser.tagUserGroupList == null ? null : tagUser.tagUserGroupList.tagUserGroupDetail;
            System.out.println("~~~taglist~~"+taglist);
            if (taglist != null && taglist.size() > 0) {
                // At most five real groups are shown: with eight groups, indexes 0 to 4 are added
                // and the rest dropped, then the extra entry makes six cells.
                if(taglist.size()>5){
                    for (int i = 0; i < 5; i++) {
                        tagGroupAdapter.add(taglist.get(i));
                    }
                }else{
                    for (int i = 0; i < taglist.size(); i++) {
                        tagGroupAdapter.add(taglist.get(i));
                    }
                }
                // The all-categories entry always sits after the real groups, as the last cell.
                tagGroupAdapter.add(tagUserGroupDetail);
                tagGroupAdapter.notifyDataSetChanged();
                gridview.setVisibility(View.VISIBLE);
            }
        }
        // Books start from index 0 of the group list, which is also the first cell of the grid.
        if((mAdapter==null||mAdapter.getItemCount()==0) && tagUser.tagUserGroupList != null
                && tagUser.tagUserGroupList.tagUserGroupDetail != null && !tagUser.tagUserGroupList.tagUserGroupDetail.isEmpty()){
            getTagData(tagUser.tagUserGroupList.tagUserGroupDetail.get(0).tagGroupID);
        }
    }
    /**
     * Both handlers are created only on the first call, since handler is built inside the
     * groupHandler null check; later calls after a view rebuild reuse them, and they still reach
     * the current view because they read mRecyclerView and reLayoutloadingProgress from the
     * fields.
     */
    private void initHandler() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16576, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 16576, new Class[0], Void.TYPE);
            return;
        }
        if(groupHandler==null){
            // The no-argument Handler binds to the calling thread's looper, the main thread when
            // called from onViewCreated, so its messages are handled there.
            groupHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 16580, new Class[]{Message.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 16580, new Class[]{Message.class}, Void.TYPE);
                        return;
                    }
                    try {
                        switch (msg.what) {
                            case 0:
                                CmdO2tingGetTagByTagGroup cmd = (CmdO2tingGetTagByTagGroup) msg.obj;
                                // An empty tag list makes get(0) throw here; the exception is
                                // printed and no book request is made.
                                o2tingTagList = cmd.response.tagList.tag;
                                System.out.println("---o2tingTagList.get(0).tagID---"+o2tingTagList.get(0).tagID+"---"+o2tingTagList.get(0).tagName);
                                // Only the first tag of the group feeds the book list.
                                getBookListByTag(o2tingTagList.get(0).tagID);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            if(handler==null){
                handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 16581, new Class[]{Message.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 16581, new Class[]{Message.class}, Void.TYPE);
                            return;
                        }
                        try {
                            switch (msg.what) {
                                case 0:
                                    CmdO2tingGetBookListByTag4D cmd = (CmdO2tingGetBookListByTag4D) msg.obj;
                                    List<O2tingTagBooks> resultBooks = cmd.response.tagBookList.tagBooks;
                                    // An empty or null book list leaves the current adapter and
                                    // the progress layout as they were, so the spinner stays up.
                                    if(resultBooks != null && resultBooks.size()>0){
                                        System.out.println("---resultBooks--"+resultBooks.size());
                                        // Each non-empty reply gets a new adapter, which replaces
                                        // the old one on the RecyclerView.
                                        mAdapter = new BooksRecycleViewAdapter(mContext, resultBooks);
                                        mRecyclerView.setAdapter(mAdapter);
                                        reLayoutloadingProgress.setVisibility(View.GONE);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }

    }

    /**
     * Runs the tag request on a new thread; a successful reply is handed to groupHandler, and an
     * error shows a toast with the server message or a fixed fallback text.
     */
    private void getTagData(final int tagGroupID) {
        if (PatchProxy.isSupport(new Object[]{new Integer(tagGroupID)}, this, changeQuickRedirect, false, 16577, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(tagGroupID)}, this, changeQuickRedirect, false, 16577, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16583, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 16583, new Class[0], Void.TYPE);
                    return;
                }
                // networkEnd receives a command of this type carrying the response, which
                // groupHandler reads from msg.obj.
                final CmdO2tingGetTagByTagGroup cmd = new CmdO2tingGetTagByTagGroup();
                cmd.request.taggroupid = tagGroupID;
                NetworkManager.getInstance().connectorO2ting(mContext, 0, cmd, new QuietHandler(mContext) {
                    @Override
                    public void networkEnd(Object returnObj) {
                        if (PatchProxy.isSupport(new Object[]{returnObj}, this, changeQuickRedirect, false, 16584, new Class[]{Object.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{returnObj}, this, changeQuickRedirect, false, 16584, new Class[]{Object.class}, Void.TYPE);
                            return;
                        }
                        try {
                            // A reply of another type, or a handler not yet created, is dropped
                            // without a message.
                            if (returnObj instanceof CmdO2tingGetTagByTagGroup && groupHandler != null) {
                                groupHandler.obtainMessage(0, returnObj).sendToTarget();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void networkError(Object req, String errorCode, String errorMessage) {
                        if (PatchProxy.isSupport(new Object[]{req, errorCode, errorMessage}, this, changeQuickRedirect, false, 16585, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{req, errorCode, errorMessage}, this, changeQuickRedirect, false, 16585, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                            return;
                        }
                        super.networkError(req, errorCode, errorMessage);
                        try {
                            // The fallback text is used only when the error carries no message.
                            AppUtils.showToast(mContext, errorMessage == null ? "未获取到数据" : errorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Fetches books for tagid on a new thread and passes the reply to handler, whose code installs
     * them in the list.
     */
    public void getBookListByTag(final int tagid) {
        if (PatchProxy.isSupport(new Object[]{new Integer(tagid)}, this, changeQuickRedirect, false, 16578, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(tagid)}, this, changeQuickRedirect, false, 16578, new Class[]{Integer.TYPE}, Void.TYPE);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 16586, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 16586, new Class[0], Void.TYPE);
                        return;
                    }
                    CmdO2tingGetBookListByTag4D cmd = new CmdO2tingGetBookListByTag4D();
                    cmd.request.tagid = tagid;
                    // This method always asks for page 1 with 10 items; nothing here requests
                    // later pages.
                    cmd.request.pageindex = 1;
                    cmd.request.pagesize = 10;
                    cmd.request.sort = PAGE_SORT;
                    NetworkManager.getInstance().connectorO2ting(mContext, 0, cmd,
                            new QuietHandler(mContext) {
                                @Override
                                public void networkEnd(Object returnObj) {
                                    if (PatchProxy.isSupport(new Object[]{returnObj}, this, changeQuickRedirect, false, 16587, new Class[]{Object.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{returnObj}, this, changeQuickRedirect, false, 16587, new Class[]{Object.class}, Void.TYPE);
                                        return;
                                    }
                                    try {
                                        // Same rule as the tag reply: a wrong type or a missing
                                        // handler drops the result.
                                        if (returnObj instanceof CmdO2tingGetBookListByTag4D && handler != null) {
                                            handler.obtainMessage(0, returnObj).sendToTarget();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void networkError(Object req, String errorCode,
                                                         String errorMessage) {
                                    if (PatchProxy.isSupport(new Object[]{req, errorCode, errorMessage}, this, changeQuickRedirect, false, 16588, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{req, errorCode, errorMessage}, this, changeQuickRedirect, false, 16588, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                                        return;
                                    }
                                    super.networkError(req, errorCode, errorMessage);
                                    try {
                                        AppUtils.showToast(mContext, errorMessage == null ? "未获取到数据" : errorMessage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }).start();
        }
    }
    /**
     * Backs the group grid and handles its taps; the resource id 0 given to ArrayAdapter goes
     * unused because getView is overridden to build TextView cells.
     */
    private class TagGroupAdapter extends ArrayAdapter<O2tingTagUserGroupDetail> implements AdapterView.OnItemClickListener {
        public TagGroupAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 16589, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 16589, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }
            // Styling is applied only when a cell is created; a recycled cell keeps its style and
            // only gets new text.
            if (convertView == null) {
                convertView = new TextView(getContext());
                ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                ((TextView) convertView).setGravity(Gravity.CENTER);
                // Each cell fills its column width and is 50 dp tall.
                AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(getContext(), 50));
                ((TextView) convertView).setLayoutParams(layoutparams);
                ((TextView) convertView).setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.item_selector_white_and_dark));
                ((TextView) convertView).setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            }
            final O2tingTagUserGroupDetail item = getItem(position);
            if (item != null) {
                ((TextView) convertView).setText(item.tagGroupName);
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (PatchProxy.isSupport(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 16590, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 16590, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
                return;
            }
            final O2tingTagUserGroupDetail item = getItem(position);
            if (item != null) {
                if(item.tagGroupID ==0&&item.tagUserID==0){//全部分类
                    Intent intent = new Intent(mContext, O2tingCategoryActivity.class);
                    // The category screen is given this page's user ID, the same ID that ends
                    // tagReceiver's action name.
                    intent.putExtra("ReceiverID", tagUser.tagUserID);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.bottom_to_top_anim, R.anim.alpha_one_to_half_anim);
                }else{
                    // The tapped group travels as a Serializable argument under tagGroupDetail;
                    // the cast below needs the host activity to be a MainBaseActivity.
                    O2tingClassDetailFragment mClassDetailFragment = new O2tingClassDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tagGroupDetail", item);
                    mClassDetailFragment.setArguments(bundle);
                    ((MainBaseActivity) mContext).addFragment(mClassDetailFragment);
                }
            }
        }
    }

    /**
     * Registered by initData under the per-user action and unregistered in onDestroyView; a
     * broadcast opens the detail fragment for the group in EXTRA_DATA, as a grid tap does, and a
     * wrong extra type or host activity raises an exception that is printed and ignored.
     */
    private final BroadcastReceiver tagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.isSupport(new Object[]{context, intent}, this, changeQuickRedirect, false, 16582, new Class[]{Context.class, Intent.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, intent}, this, changeQuickRedirect, false, 16582, new Class[]{Context.class, Intent.class}, Void.TYPE);
                return;
            }
            try {
                O2tingTagUserGroupDetail data = (O2tingTagUserGroupDetail) intent.getSerializableExtra("EXTRA_DATA");
                O2tingClassDetailFragment mClassDetailFragment = new O2tingClassDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tagGroupDetail", data);
                mClassDetailFragment.setArguments(bundle);
                ((MainBaseActivity) mContext).addFragment(mClassDetailFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
