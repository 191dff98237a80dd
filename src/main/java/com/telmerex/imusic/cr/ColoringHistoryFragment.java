/*
 * Shows one business type's order history as a list inside a tabbed host. onCreateView inflates
 * the layout, reads the business type from the "type" argument, wires the views in initViews, then
 * starts loadData. The network callback filters the returned records by that type into mListdata,
 * a list the adapter also holds, and switches between the progress/tip panel and the list through
 * showProgressMessage and showContent. After a successful load it reports the record count to the
 * host activity, which must be MyColoringHistory. Each method first calls PatchProxy, and when
 * that reports isSupported the supplied result is used instead of running the body.
 */
package com.telmerex.imusic.cr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdCrHistoryList;
import com.telmerex.net.imusic.element.RingHistory;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ValidFragment")
public class ColoringHistoryFragment extends BaseSkinFragment {
    /**
     * Values compared against RingHistory.businessType; MyColoringHistory passes one of these two
     * under the "type" argument key.
     */
    public static final String COLORING = "彩铃订购";
    /**
     * Same text as the literal "type" that onCreateView reads and MyColoringHistory writes.
     */
    public static final String EXTRAL_KEY_TYPE = "type";
    public static final String MUSIC_BOX = "音乐盒订购";
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context ctx;
    private ListAdapter mAdapter;
    private String mBusinessType;
    private View mLayoutProgress;
    private ListView mListView;
    private View mTipImage;
    private View rootView;
    private View progress_backgroud = null;
    private TextView progressTextView = null;
    private ProgressBar progressBar = null;
    /**
     * Shared with mAdapter: the adapter is built with this same list and networkEnd hands it back
     * through setData, so appended records appear after notifyDataSetChanged. When it holds any
     * record, its last entry is a String placeholder.
     */
    private ArrayList<Object> mListdata = new ArrayList<>();
    /**
     * Starts at 1 and grows by one only after a load that yielded matching records; the value 1
     * marks the first load, the only one that shows the loading and empty messages.
     */
    private int mPageIndex = 1;

    public ColoringHistoryFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When PatchProxy reports isSupported, the supplied view replaces everything below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 13892, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        this.rootView = inflater.inflate(R.layout.cr_ring_common, container, false);
        this.ctx = getActivity();
        if (getArguments() != null) {
            // With no arguments mBusinessType stays null and matches only records whose
            // businessType is null; a missing key gives an empty string, which matches only empty
            // businessType values.
            this.mBusinessType = getArguments().getString("type", "");
        }
        // initViews must run before loadData, because showProgressMessage and the callbacks use
        // the views and mAdapter it assigns.
        initViews();
        loadData();
        return this.rootView;
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13893, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // If the list view id is absent, the first call on mListView throws and the catch only
        // logs it, so mAdapter stays unset.
        try {
            this.progress_backgroud = this.rootView.findViewById(R.id.base_bg);
            this.mLayoutProgress = this.rootView.findViewById(R.id.base_progress);
            this.progressTextView = (TextView) this.rootView.findViewById(R.id.base_progress_txt);
            this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.base_progressbar);
            this.mTipImage = this.rootView.findViewById(R.id.base_tipimg);
            this.mListView = (ListView) this.rootView.findViewById(R.id.linlist);
            // A transparent selector, so a touched row draws no highlight.
            this.mListView.setSelector(new ColorDrawable(0));
            this.mAdapter = new ListAdapter(this.mListdata);
            this.mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.mListView.setAdapter(this.mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13894, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only the first load covers the list with the loading panel; later loads keep the list on
        // screen.
        if (this.mPageIndex == 1) {
            showProgressMessage("正在加载中, 请稍等...", true);
        }
        // The request carries no page index, so the callback filters the whole returned history
        // each time.
        CmdCrHistoryList request = new CmdCrHistoryList();
        NetworkManager.getInstance().connector(this.ctx, request, new QuietHandler(this.ctx) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 13897, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    ColoringHistoryFragment.this.showContent();
                    // Removes the trailing placeholder String before new records are appended, so
                    // after each load exactly one placeholder sits at the end. On the first load
                    // the list is empty and nothing is removed.
                    if (ColoringHistoryFragment.this.mListdata.size() > 0) {
                        ColoringHistoryFragment.this.mListdata.remove(ColoringHistoryFragment.this.mListdata.size() - 1);
                    }
                    CmdCrHistoryList res = (CmdCrHistoryList) response;
                    // The first pass only counts matches to decide whether to append. For example,
                    // 5 records of which 2 carry the COLORING type give coloringSize 2, so the
                    // second pass appends those 2 and then the placeholder.
                    int coloringSize = 0;
                    if (res.response.ringHistoryList != null) {
                        Iterator<RingHistory> it = res.response.ringHistoryList.iterator();
                        while (it.hasNext()) {
                            if (TextUtils.equals(it.next().businessType, ColoringHistoryFragment.this.mBusinessType)) {
                                coloringSize++;
                            }
                        }
                        if (coloringSize > 0) {
                            for (RingHistory item : res.response.ringHistoryList) {
                                if (TextUtils.equals(item.businessType, ColoringHistoryFragment.this.mBusinessType)) {
                                    ColoringHistoryFragment.this.mListdata.add(item);
                                }
                            }
                            // trailing placeholder entry, rendered as an empty view
                            ColoringHistoryFragment.this.mListdata.add(new String());
                            ColoringHistoryFragment.this.mPageIndex++;
                        } else if (ColoringHistoryFragment.this.mPageIndex == 1) {
                            ColoringHistoryFragment.this.showProgressMessage("未获取到数据", false);
                        }
                    } else if (ColoringHistoryFragment.this.mPageIndex == 1) {
                        ColoringHistoryFragment.this.showProgressMessage("未获取到数据", false);
                    }
                    // This is the same list object the adapter already holds, so the call mainly
                    // triggers notifyDataSetChanged.
                    ColoringHistoryFragment.this.mAdapter.setData(ColoringHistoryFragment.this.mListdata);
                    // A size above 1 means at least one record besides the placeholder, and the
                    // count passed excludes the placeholder: 2 records plus the placeholder give
                    // size 3 and count 2. The cast assumes the host is MyColoringHistory; with any
                    // other host it throws, and the catch only logs it.
                    if (ColoringHistoryFragment.this.mListdata.size() > 1) {
                        ((MyColoringHistory) ColoringHistoryFragment.this.ctx).initTabCount(ColoringHistoryFragment.this.mBusinessType, ColoringHistoryFragment.this.mListdata.size() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object request, String code, String message) {
                if (PatchProxy.proxy(new Object[]{request, code, message}, this, changeQuickRedirect, false, 13898, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // On the first load the loading panel is replaced, and the final message
                    // appears only if the adapter holds nothing. The toast shows the handler's
                    // message after every failure.
                    if (ColoringHistoryFragment.this.mPageIndex == 1) {
                        ColoringHistoryFragment.this.showContent();
                        if (ColoringHistoryFragment.this.mAdapter.getCount() <= 0) {
                            ColoringHistoryFragment.this.showProgressMessage("未获取到数据", false);
                        }
                    }
                    AppUtils.showToast(this.context, message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkCache(Object response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 13899, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                } else if (response != null) {
                    try {
                        if (response instanceof CmdCrHistoryList) {
                            ColoringHistoryFragment.this.showContent();
                            CmdCrHistoryList res = (CmdCrHistoryList) response;
                            // Cached records replace the adapter's list with a new copy,
                            // unfiltered by business type, and only when mPageIndex is 0.
                            if (res.response.ringHistoryList != null && res.response.ringHistoryList.size() > 0 && ColoringHistoryFragment.this.mPageIndex == 0) {
                                List<Object> list = new ArrayList<>();
                                list.addAll(res.response.ringHistoryList);
                                ColoringHistoryFragment.this.mAdapter.setData(list);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showProgressMessage(String message, boolean isProgressBar) {
        // The boolean is passed to PatchProxy as a Byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{message, new Byte(isProgressBar ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 13895, new Class[]{String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The tip image and the
            // progress bar are mutually exclusive: the bar shows while loading, the image shows
            // with a final message.
            this.mListView.setVisibility(View.GONE);
            this.mLayoutProgress.setVisibility(View.VISIBLE);
            this.mTipImage.setVisibility(isProgressBar ? View.GONE : View.VISIBLE);
            this.progressBar.setVisibility(isProgressBar ? View.VISIBLE : View.GONE);
            this.progressTextView.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse of showProgressMessage: shows the list and hides the whole progress layer, including
     * base_bg, which showProgressMessage never makes visible again.
     */
    private void showContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13896, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            this.mListView.setVisibility(View.VISIBLE);
            this.mLayoutProgress.setVisibility(View.GONE);
            this.progress_backgroud.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
            this.mTipImage.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter over a mixed list: RingHistory entries get a cr_history_item row and String entries
     * get an empty View. Every item id is 0 and no view types are declared, so the ListView may
     * offer any earlier row, placeholder included, as convertView.
     */
    class ListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private List<Object> _list;

        public ListAdapter(List<Object> list) {
            this._list = list;
        }

        /**
         * Replaces the held list reference without copying it, then asks the ListView to redraw.
         */
        public void setData(List<Object> list) {
            if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 13900, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }
            this._list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13901, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            // A null list counts as empty, so no rows are requested.
            if (this._list != null) {
                return this._list.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 13902, new Class[]{Integer.TYPE}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            if (this._list == null) {
                return null;
            }
            return this._list.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Looks up the row's child views once and stores the holder as the view's tag, which
         * getView reads back when the row is reused.
         */
        private ViewHolder createViewHolder(View v) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13903, new Class[]{View.class}, ViewHolder.class);
            if (proxyResult.isSupported) {
                return (ViewHolder) proxyResult.result;
            }
            ViewHolder holder = new ViewHolder();
            holder.mainText = (TextView) v.findViewById(R.id.item_main_text);
            holder.secondText = (TextView) v.findViewById(R.id.item_second_text);
            holder.rightIcon = (ImageView) v.findViewById(R.id.item_right_icon);
            holder.listenCountText = (TextView) v.findViewById(R.id.item_listencount);
            holder.roundProgress = (CircleProgress) v.findViewById(R.id.roundBar4);
            v.setTag(holder);
            return holder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 13904, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            Object obj = getItem(position);
            // The placeholder gets a new bare View with no tag on every call.
            if (obj instanceof String) {
                return new View(ColoringHistoryFragment.this.ctx);
            }
            ViewHolder holder = null;
            View view = null;
            if (convertView == null) {
                // Inflated with a null parent, so the layout root's layout params are not applied.
                view = LayoutInflater.from(ColoringHistoryFragment.this.ctx).inflate(R.layout.cr_history_item, null);
                holder = createViewHolder(view);
            } else {
                // A recycled placeholder View has no tag, so a fresh row is inflated instead of
                // reusing it.
                Object tag = convertView.getTag();
                if (tag == null) {
                    view = LayoutInflater.from(ColoringHistoryFragment.this.ctx).inflate(R.layout.cr_history_item, null);
                    holder = createViewHolder(view);
                } else {
                    holder = (ViewHolder) tag;
                    view = convertView;
                }
            }
            try {
                // A non-String entry is taken to be a RingHistory; any other type throws
                // ClassCastException, the catch logs it, and the row is returned unfilled.
                RingHistory item = (RingHistory) obj;
                // Empty fields are cleared, so a recycled row does not keep the text of the row it
                // showed before.
                if (!TextUtils.isEmpty(item.productName)) {
                    holder.mainText.setText(item.productName);
                } else {
                    holder.mainText.setText("");
                }
                if (!TextUtils.isEmpty(item.orderDate)) {
                    holder.secondText.setText("订购日期：" + item.orderDate);
                } else {
                    holder.secondText.setText("");
                }
                // The progress ring, listen count and right icon are hidden on every bind in this
                // list.
                holder.roundProgress.setVisibility(View.GONE);
                holder.listenCountText.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        class ViewHolder {
            ImageView rightIcon;
            TextView mainText;
            TextView secondText;
            TextView listenCountText;
            CircleProgress roundProgress;

            ViewHolder() {
            }
        }
    }
}
