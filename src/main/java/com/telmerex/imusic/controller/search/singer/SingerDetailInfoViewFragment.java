/*
 * Shows a singer's detail sections as titled text rows in a list. onCreateView reads the singer
 * name and parent path from the arguments, binds the views, creates the handler, shows the
 * progress layout and sends the detail request. The network callbacks never touch views; they post
 * message 1 with the reply or -1 with the error text to the handler. The handler rebuilds the
 * shared items list for the adapter on success, or shows the refresh layout and a toast on
 * failure. Tapping the refresh layout re-sends the request, and onDestroy drops the handler so
 * late replies are discarded.
 */
package com.telmerex.imusic.controller.search.singer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.observable.ObservableListView;
import com.telmerex.imusic.view.observable.ObservableScrollViewCallbacks;
import com.telmerex.imusic.view.observable.ScrollState;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSingerDetailInfo;
import com.telmerex.net.util.StringUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The scroll callbacks are implemented only so the list can take this fragment through
 * setScrollViewCallbacks; their bodies are empty.
 */
public class SingerDetailInfoViewFragment extends BaseSkinFragment implements ObservableScrollViewCallbacks {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Package-private so the handler can call notifyDataSetChanged after it rebuilds items.
     */
    DetailAdapter adapter;
    private Context context;
    private Handler handler;
    private ObservableListView listView;
    /**
     * Rows shown by the adapter. Only the handler changes this list, and it always clears and
     * refills it before notifying the adapter.
     */
    private List<DetailItem> items = new ArrayList();
    private RelativeLayout progressLayout;
    private RelativeLayout refreshLayout;
    private String singerName;
    private String parentPath;

    /**
     * One list row: a section heading and its body text.
     */
    class DetailItem {
        public String content;
        public String title;

        DetailItem() {
        }
    }

    /**
     * Caches a row's two text views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView contentView;
        TextView titleView;

        private ViewHolder() {
        }
    }

    class DetailAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        DetailAdapter() {
        }

        public int getCount() {
            // PatchProxy.proxy lets a loaded patch supply the result instead; when isSupported is
            // false, the original code below runs. Every patched method in this file follows this
            // pattern.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12609, new Class[0], Integer.TYPE);
            // The 22dp header view is not counted here, because ListView wraps this adapter and
            // adds header rows itself.
            return result.isSupported ? ((Integer) result.result).intValue() : SingerDetailInfoViewFragment.this.items.size();
        }

        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 12610, new Class[]{Integer.TYPE}, Object.class);
            return result.isSupported ? result.result : SingerDetailInfoViewFragment.this.items.get(position);
        }

        public long getItemId(int position) {
            // Row ids are just positions, so the adapter does not provide stable ids.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup container) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, container}, this, changeQuickRedirect, false, 12611, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }
            ViewHolder viewHolder;
            // getItem goes through the patch proxy too, so a patch on getItem also changes what
            // rows display.
            DetailItem item = (DetailItem) getItem(position);
            // A new row is inflated with attachToRoot false because ListView attaches rows itself.
            // Skin colors are applied only at inflation, so a recycled row keeps the colors it was
            // created with.
            if (convertView == null) {
                convertView = LayoutInflater.from(SingerDetailInfoViewFragment.this.context).inflate(R.layout.singer_detail_info_item, container, false);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.titile);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.content);
                viewHolder.titleView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                viewHolder.contentView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.titleView.setText(item.title);
            viewHolder.contentView.setText(item.content);
            return convertView;
        }
    }

    public void onDestroy() {
        // Any exception from the cleanup is caught, so super.onDestroy still runs.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12604, new Class[0], Void.TYPE).isSupported) {
            try {
                // Clearing the handler stops late network callbacks from posting, because they
                // check for null first. Passing null to removeCallbacksAndMessages drops every
                // message and callback already queued, so none is delivered after this.
                if (this.handler != null) {
                    this.handler.removeCallbacksAndMessages(null);
                    this.handler = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroy();
        }
    }

    /**
     * Scroll callbacks required by ObservableScrollViewCallbacks; this fragment ignores them.
     */
    public void onDownMotionEvent() {
    }

    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    public void onBottom() {
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 12600, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = inflater.inflate(R.layout.singer_detail_info_view_fragment, container, false);
        // The activity serves as context for row inflation, connectivity checks and toasts.
        this.context = getActivity();
        Bundle arg = getArguments();
        // If there is no arguments bundle, the exception is caught and both fields stay null, so
        // the request still goes out with null singer name and path.
        try {
            this.singerName = arg.getString("list_name_extra");
            this.parentPath = arg.getString("list_parentpath_extra");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // bindViews must run before the layouts are used below. initHandler must run before
        // requestDetail, because the callbacks drop any reply that arrives while handler is null.
        bindViews(view);
        initHandler();
        this.progressLayout.setVisibility(View.VISIBLE);
        this.listView.setScrollViewCallbacks(this);
        this.adapter = new DetailAdapter();
        View headerView = new View(this.context);
        // This empty header adds 22dp of top spacing.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(this.context, 22)));
        // The header is added before setAdapter, which older platform versions require for header
        // views.
        this.listView.addHeaderView(headerView);
        this.listView.setAdapter(this.adapter);
        requestDetail();
        this.refreshLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12605, new Class[]{View.class}, Void.TYPE).isSupported) {
                    // Without connectivity, the refresh layout stays visible and only a toast is
                    // shown; otherwise progress replaces refresh until the handler hides it again.
                    if (!NetworkUtil.isNetworkConnectivity(SingerDetailInfoViewFragment.this.context)) {
                        AppUtils.showToast(SingerDetailInfoViewFragment.this.context, "网络不可用");
                        return;
                    }
                    SingerDetailInfoViewFragment.this.progressLayout.setVisibility(View.VISIBLE);
                    SingerDetailInfoViewFragment.this.refreshLayout.setVisibility(View.GONE);
                    SingerDetailInfoViewFragment.this.requestDetail();
                }
            }
        });
        return view;
    }

    private void bindViews(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 12601, new Class[]{View.class}, Void.TYPE).isSupported) {
            // These casts assume the inflated layout holds these ids with these view types.
            this.listView = (ObservableListView) view.findViewById(R.id.singer_detail_scroll);
            this.progressLayout = (RelativeLayout) view.findViewById(R.id.lin_base_progress);
            this.refreshLayout = (RelativeLayout) view.findViewById(R.id.singer_refresh_layout);
        }
    }

    private void requestDetail() {
        // Builds the detail command from the stored singer name and parent path and hands it to
        // NetworkManager. Each call sends a new request; nothing here prevents overlapping
        // requests from the refresh button.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12602, new Class[0], Void.TYPE).isSupported) {
            CmdGetSingerDetailInfo cmd = new CmdGetSingerDetailInfo();
            cmd.request.singerName = this.singerName;
            cmd.request.parentPath = parentPath;
            NetworkManager.getInstance().connector(this.context, cmd, new QuietHandler(this.context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void networkEnd(Object networkObject) {
                    if (!PatchProxy.proxy(new Object[]{networkObject}, this, changeQuickRedirect, false, 12606, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        try {
                            // handler is null once onDestroy has run, so a reply that arrives
                            // after the fragment is destroyed is dropped.
                            if (SingerDetailInfoViewFragment.this.handler != null) {
                                // Message 1 carries the whole command object; the handler reads
                                // its response fields.
                                SingerDetailInfoViewFragment.this.handler.obtainMessage(1, networkObject).sendToTarget();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void networkError(Object networkObject, String errorCode, String errorMessage) {
                    if (!PatchProxy.proxy(new Object[]{networkObject, errorCode, errorMessage}, this, changeQuickRedirect, false, 12607, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        try {
                            if (SingerDetailInfoViewFragment.this.handler != null) {
                                // Message -1 carries the error text. A null errorMessage reaches
                                // the handler as a non-String and falls back to the default toast
                                // text.
                                SingerDetailInfoViewFragment.this.handler.obtainMessage(-1, errorMessage).sendToTarget();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void initHandler() {
        // The handler is created only when absent, so a repeated onCreateView reuses it. Handler's
        // no-argument constructor binds it to the current thread's looper, which is the main
        // thread during onCreateView, so handleMessage can touch views.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12603, new Class[0], Void.TYPE).isSupported && this.handler == null) {
            this.handler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void handleMessage(Message msg) {
                    if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 12608, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        try {
                            String message;
                            switch (msg.what) {
                                case -1:
                                    // On failure, progress is replaced by the refresh layout so
                                    // the user can retry.
                                    SingerDetailInfoViewFragment.this.progressLayout.setVisibility(View.GONE);
                                    SingerDetailInfoViewFragment.this.refreshLayout.setVisibility(View.VISIBLE);
                                    if (!NetworkUtil.isNetworkConnectivity(SingerDetailInfoViewFragment.this.context)) {
                                        SingerDetailInfoViewFragment.this.refreshLayout.setVisibility(View.VISIBLE);
                                    }
                                    try {
                                        // Example: obtainMessage(-1, null) gives msg.obj null,
                                        // instanceof is false, and the fallback text is shown.
                                        if (msg.obj instanceof String) {
                                            message = (String) msg.obj;
                                        } else {
                                            message = "未获取到数据";
                                        }
                                        AppUtils.showToast(SingerDetailInfoViewFragment.this.context, message);
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                case 1:
                                    // Both layouts are hidden on success even if the object is not
                                    // a CmdGetSingerDetailInfo; in that case the list is left as
                                    // it was.
                                    SingerDetailInfoViewFragment.this.progressLayout.setVisibility(View.GONE);
                                    SingerDetailInfoViewFragment.this.refreshLayout.setVisibility(View.GONE);
                                    if (msg.obj instanceof CmdGetSingerDetailInfo) {
                                        CmdGetSingerDetailInfo cmd = (CmdGetSingerDetailInfo) msg.obj;
                                        // Clearing first means a retry replaces the old rows
                                        // instead of appending to them.
                                        SingerDetailInfoViewFragment.this.items.clear();
                                        // Sections are added in a fixed order, and a null or empty
                                        // field is skipped. Example: a reply with only
                                        // introduction and honourRecord gives two rows, the first
                                        // and the last section. Introduction, achievement and
                                        // artHistory pass through StringUtil.ToDBC; baseInfo and
                                        // honourRecord are shown as received.
                                        if (!TextUtils.isEmpty(cmd.response.introduction)) {
                                            DetailItem item = new DetailItem();
                                            item.title = "歌手介绍";
                                            item.content = StringUtil.ToDBC(cmd.response.introduction);
                                            SingerDetailInfoViewFragment.this.items.add(item);
                                        }
                                        if (!TextUtils.isEmpty(cmd.response.baseInfo)) {
                                            DetailItem item = new DetailItem();
                                            item.title = "TA的基本档案";
                                            item.content = cmd.response.baseInfo;
                                            SingerDetailInfoViewFragment.this.items.add(item);
                                        }
                                        if (!TextUtils.isEmpty(cmd.response.achievement)) {
                                            DetailItem item = new DetailItem();
                                            item.title = "主要成就";
                                            item.content = StringUtil.ToDBC(cmd.response.achievement);
                                            SingerDetailInfoViewFragment.this.items.add(item);
                                        }
                                        if (!TextUtils.isEmpty(cmd.response.artHistory)) {
                                            DetailItem item = new DetailItem();
                                            item.title = "从艺历程";
                                            item.content = StringUtil.ToDBC(cmd.response.artHistory);
                                            SingerDetailInfoViewFragment.this.items.add(item);
                                        }
                                        if (!TextUtils.isEmpty(cmd.response.honourRecord)) {
                                            DetailItem item = new DetailItem();
                                            item.title = "获奖荣誉";
                                            item.content = cmd.response.honourRecord;
                                            SingerDetailInfoViewFragment.this.items.add(item);
                                        }
                                        // The adapter reads items directly, so it needs this
                                        // notification to show the rebuilt rows.
                                        SingerDetailInfoViewFragment.this.adapter.notifyDataSetChanged();
                                        return;
                                    }
                                    return;
                                default:
                                    return;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            };
        }
    }
}
