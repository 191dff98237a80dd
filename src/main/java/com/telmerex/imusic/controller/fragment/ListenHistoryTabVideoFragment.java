/*
 * Shows the user's video listening history as a vertical list and lets the user clear it or open a
 * batch editor. onCreateView inflates the layout and wires the RecyclerView to the inner adapter.
 * It then asks ListenHistoryService for all video history and registers a change listener that
 * re-queries on every change; onDestroyView unregisters that listener. Results arrive as a Message
 * at historyHandler, which stores the list, copies it into the adapter and switches between the
 * list and the empty view. Methods that begin with PatchProxy.proxy return the proxy's result
 * instead of running their own body whenever that result reports isSupported.
 */
package com.telmerex.imusic.controller.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.ListenHistoryService;
import com.telmerex.imusic.service.handlers.ServiceResultHandler;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.VideoEntry;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class ListenHistoryTabVideoFragment extends BaseSkinFragment implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private RecyclerView recyclerView;
    private View rootView;
    private HomeMainRvAdapter adapter;
    /**
     * The most recently loaded history, shared by historyHandler and clearHistory. clearHistory
     * uses it for its emptiness check and hands it to the service as the set of videos to delete.
     * The adapter keeps its own separate list.
     */
    List<VideoEntry> videoList = new ArrayList<VideoEntry>();
    private View emptyView;
    private View baseBgView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the proxy handles the call, its View is returned and none of the setup below runs,
        // including listener registration.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9512, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        context = getActivity();
        // Inflating with a null parent means the root layout's own layout params are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.recyclerview_fragment, null);
        // Any exception from setup is only printed, so rootView is still returned even if the
        // views or the listener were not wired.
        try {
            initViews();
            getData();
            // Paired with the removal in onDestroyView. Without that removal, the service would
            // keep calling change() on a fragment whose views are gone.
            ListenHistoryService.getInstance(context).setOnListenHistoryChangeListener(historyChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Must run before getData, because historyHandler writes into adapter, emptyView, recyclerView
     * and baseBgView.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9513, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        baseBgView = rootView.findViewById(R.id.base_bg);
        emptyView = rootView.findViewById(R.id.home_song_nothing);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.home_main_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeMainRvAdapter(context);
        adapter.setOnClickListener(batchEditClickListener);
        adapter.setOnPlayListItemClickListener(playListItemClickListener);
        // With no item animator, notifyDataSetChanged after a reload or a clear redraws rows at
        // once without animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Row holder for one history video. The listener stored here is set on every bind but is not
     * invoked by any code in this holder.
     */
    class FavPlayListViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public IMSimpleDraweeView sdv_screenshot;
        public TextView tv_duration, tv_title, tv_play_count;
        public LinearLayout item_ll;
        public LinearLayout ll_container;

        public OnPlayListItemClickListener mOnPlayListItemClickListener;

        public FavPlayListViewHolder(View itemView) {
            super(itemView);
            sdv_screenshot = (IMSimpleDraweeView) itemView.findViewById(R.id.sdv_screenshot);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_play_count = (TextView) itemView.findViewById(R.id.tv_play_count);
            item_ll = (LinearLayout) itemView.findViewById(R.id.item_ll);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }

        public void setOnPlayListItemClickListener(OnPlayListItemClickListener listener) {
            mOnPlayListItemClickListener = listener;
        }

    }

    interface OnPlayListItemClickListener {

        void onFavPlayListItemClick(ResBase resBase);

        void onFavPlayListItemMoreClick(ResBase resBase);
    }

    /**
     * Asynchronous: the service reports back through historyHandler, so the list and the empty
     * view update later, not when this returns.
     */
    public void getData() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9514, new Class[0], Void.TYPE).isSupported) {
            ListenHistoryService.getInstance(context).getAllVideoHistory(historyHandler);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
     * that creates the fragment. It receives the history result of every getData call.
     */
    private Handler historyHandler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9518, new Class[]{Message.class}, Void.TYPE).isSupported) {
                return;
            }
            try {
                // msg.obj is expected to be a list of VideoEntry. A non-List object throws
                // ClassCastException, which the catch below prints and ignores.
                List<VideoEntry> list = (List<VideoEntry>) msg.obj;
                if (list != null && list.size() > 0) {
                    // Keeps the service's list instance itself, while setFavVideoList copies its
                    // entries into the adapter's own list.
                    videoList = list;
                    Log.d("getData", "size:" + list.size());
                    adapter.setFavVideoList(list);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    baseBgView.setVisibility(View.GONE);
                } else {
                    // 空界面
                    ArrayList<VideoEntry> emptyList = new ArrayList<VideoEntry>();
                    // A null or empty result both become a fresh empty list, so clearHistory later
                    // sees size 0 and shows its toast instead of a dialog.
                    videoList = emptyList;
                    adapter.setFavVideoList(emptyList);
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    baseBgView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onClick(View view) {

    }

    /**
     * Only re-runs the history query; the count shown is whatever the reloaded list produces.
     */
    public void updateCount() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9515, new Class[0], Void.TYPE).isSupported) {
            getData();
        }
    }

    public void clearHistory() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9516, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Nothing is deleted and no dialog appears when no history has loaded; a toast is shown
        // instead.
        if (videoList == null || videoList.size() == 0) {
            AppUtils.showToast(context, "暂无历史记录可删除");
            return;
        }
        View view = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        // Reuses the remove dialog layout with its checkbox and checkbox description hidden,
        // leaving only the confirmation text.
        checkBox.setVisibility(View.GONE);
        TextView tips = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_content);
        tips.setText("确定需要清空视频？");
        TextView desc = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
        desc.setVisibility(View.GONE);
        DialogManager.showDialog(context, "提示", view, "确定", new DialogManager.IClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean click(Dialog dialog, View v) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dialog, v}, this, changeQuickRedirect, false, 9520, new Class[]{Dialog.class, View.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return ((Boolean) proxyResult.result).booleanValue();
                }
                // The returned string is the key that DialogManager.closeDialog needs in both
                // callbacks; a null key means there is nothing to close.
                final String progressDialog = DialogManager.showProgressDialog(context, "正在删除中...", null);
                // Deletes every entry in the currently loaded videoList. The handler is given the
                // main looper because its callbacks change view visibility.
                ListenHistoryService.getInstance(context).deleteVideo(videoList, new ServiceResultHandler(Looper.getMainLooper()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onSuccessed(String code, String msg, Object obj) {
                        if (PatchProxy.proxy(new Object[]{code, msg, obj}, this, changeQuickRedirect, false, 9521, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            if (progressDialog != null) {
                                DialogManager.closeDialog(progressDialog);
                            }
                            // The fragment list and the adapter list are separate objects, so both
                            // must be cleared before notifyDataSetChanged shows an empty list.
                            videoList.clear();
                            adapter.getFavVideoList().clear();
                            adapter.notifyDataSetChanged();
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String code, String msg, Object obj) {
                        if (PatchProxy.proxy(new Object[]{code, msg, obj}, this, changeQuickRedirect, false, 9522, new Class[]{String.class, String.class, Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (progressDialog != null) {
                            DialogManager.closeDialog(progressDialog);
                        }
                        // On failure the progress dialog closes and the service's message is
                        // shown. Both lists stay as they were, so the rows remain.
                        AppUtils.showToastWarn(context, msg);
                    }
                });
                return true;
            }
        }, "取消", null, null);
    }

    /**
     * Handed to the adapter and on to each holder; both callbacks have empty bodies, so item
     * clicks go through the click listener set in bindFavVideoItem.
     */
    private OnPlayListItemClickListener playListItemClickListener = new OnPlayListItemClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onFavPlayListItemClick(ResBase resBase) {

        }

        @Override
        public void onFavPlayListItemMoreClick(ResBase resBase) {
        }

    };

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9517, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroyView();

        // Uses the context field captured in onCreateView, so removal works even after the view
        // hierarchy is gone.
        ListenHistoryService.getInstance(context).removeListenHistoryChangeListener(historyChangeListener);
    }

    /**
     * 听歌历史改变的回调
     */
    ListenHistoryService.OnListenHistoryChangeListener historyChangeListener = new ListenHistoryService.OnListenHistoryChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void change() {
            // Each history change triggers a full reload through getData and historyHandler rather
            // than an incremental update.
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9523, new Class[0], Void.TYPE).isSupported) {
                Log.d("change", "OnListenHistoryChangeListener");
                getData();
            }
        }
    };

    /**
     * Header holder built for HOME_ITEM_VIEW_TYPE_HEADER. getItemViewType in this adapter never
     * returns that type.
     */
    class FavPlayListHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView mTitleTv = null;
        public ImageView home_title_new;

        public FavPlayListHeaderViewHolder(View itemView) {
            super(itemView);
            mTitleTv = (TextView) itemView.findViewById(R.id.home_title_text);
            mCountTv = (TextView) itemView.findViewById(R.id.home_title_count);
            home_title_new = (ImageView) itemView.findViewById(R.id.home_title_new);
        }

        /**
         * Although it is declared after the constructor, this initializer runs before the
         * constructor body, so the value found by findViewById is kept.
         */
        public TextView mCountTv = null;

    }

    /**
     * Holds its own copy of the video list. onCreateViewHolder picks a layout by view type and
     * bindFavVideoItem fills each row.
     */
    public class HomeMainRvAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context = null;
        private OnPlayListItemClickListener playListListener = null;
        private List<VideoEntry> videoList = new ArrayList<VideoEntry>();
        private View.OnClickListener clickListener = null;

        public HomeMainRvAdapter(Context context) {
            this.context = context;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        public void setOnPlayListItemClickListener(OnPlayListItemClickListener listener) {
            playListListener = listener;
        }

        /**
         * Clears first and then copies, so null or empty input leaves an empty adapter. Either way
         * the whole list is redrawn.
         */
        public void setFavVideoList(List<VideoEntry> videoList) {
            if (PatchProxy.proxy(new Object[]{videoList}, this, changeQuickRedirect, false, 9524, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }
            this.videoList.clear();
            if (videoList != null && videoList.size() > 0) {
                this.videoList.addAll(videoList);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live internal list, not a copy. Callers that clear it, such as onSuccessed,
         * change the adapter's data directly.
         */
        public List<VideoEntry> getFavVideoList() {
            return this.videoList;
        }

        /**
         * Removes the first element equal to playList, if any, and does nothing for null.
         */
        public void removeFavPlayList(ResBase playList) {
            if (PatchProxy.proxy(new Object[]{playList}, this, changeQuickRedirect, false, 9525, new Class[]{ResBase.class}, Void.TYPE).isSupported || playList == null) {
                return;
            }
            this.videoList.remove(playList);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 9526, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
            if (proxyResult.isSupported) {
                return (RecyclerView.ViewHolder) proxyResult.result;
            }
            // The header and video types get different layouts. Any other type falls through to a
            // null return.
            if (viewType == HOME_ITEM_VIEW_TYPE_HEADER) {
                View view = LayoutInflater.from(context).inflate(R.layout.home_fav_video_header, parent, false);
                FavPlayListHeaderViewHolder headerViewHolder = new FavPlayListHeaderViewHolder(view);
                return headerViewHolder;
            } else if (viewType == HOME_ITEM_VIEW_TYPE_FAV_VIDEO_ITEMVIEW) {
                View view = LayoutInflater.from(context).inflate(R.layout.home_video_item, parent, false);
                FavPlayListViewHolder holder = new FavPlayListViewHolder(view);
                return holder;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions outside the list are ignored, so a stale bind after the list shrinks does
            // nothing.
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 9527, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported || position < 0 || position >= this.videoList.size()) {
                return;
            }
            bindFavVideoItem(holder, position, playListListener);
        }

        @Override
        public int getItemCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9528, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            // Null and empty both count as zero rows; otherwise there is exactly one row per video
            // and no header row.
            if (this.videoList == null || this.videoList.size() == 0) {
                return 0;
            }
            return videoList.size();
        }

        @Override
        public int getItemViewType(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9529, new Class[]{Integer.TYPE}, Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            // Every valid position is a video row. Only out-of-range positions reach super, which
            // returns 0.
            if (position >= 0 && position < this.videoList.size()) {
                return HOME_ITEM_VIEW_TYPE_FAV_VIDEO_ITEMVIEW;
            }
            return super.getItemViewType(position);
        }

        private void bindFavVideoItem(RecyclerView.ViewHolder holder, int position, OnPlayListItemClickListener listener) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position), listener}, this, changeQuickRedirect, false, 9531, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE, OnPlayListItemClickListener.class}, Void.TYPE).isSupported || position < 0 || position >= this.videoList.size()) {
                return;
            }
            final VideoEntry entry = this.videoList.get(position);
            if (holder instanceof FavPlayListViewHolder) {
                FavPlayListViewHolder tmpHolder = ((FavPlayListViewHolder) holder);
                // The row's tag is the bound entry, so code holding only the clicked view can
                // recover which video it shows.
                tmpHolder.item_ll.setTag(entry);

                // Only the last row gets extra bottom padding of 7dp. Holders are recycled, so
                // other positions get no padding, as the layout has none.
                if (position == videoList.size() - 1) {
                    tmpHolder.ll_container.setPadding(0, 0, 0, ViewUtil.dip2px(context, 7));
                } else {
                    tmpHolder.ll_container.setPadding(0, 0, 0, 0);
                }
                tmpHolder.setOnPlayListItemClickListener(listener);
                // Loads the thumbnail with the fragment as the owner, so image loading is tied to
                // ListenHistoryTabVideoFragment rather than to the adapter's context.
                ImageLoaderUtils.load(ListenHistoryTabVideoFragment.this, tmpHolder.sdv_screenshot, entry.logo);
                tmpHolder.tv_duration.setText(DateUtils.getTimeFormat(entry.trackLength));
                tmpHolder.tv_title.setText(entry.name);
                // Below 10000 the exact count is shown; above that, integer division keeps one
                // decimal of 万 (ten thousand). For example, 123456 → 123456/1000 = 123 → 123/10.0f
                // = 12.3 → "12.3万次播放", and 15999 → 15 → "1.5万次播放", with the rest truncated, not
                // rounded.
                tmpHolder.tv_play_count.setText(entry.playCount < 10000 ? entry.playCount + "次播放" : entry.playCount / 1000 / 10.0f + "万次播放");
                tmpHolder.item_ll.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9532, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Opens the details screen for this entry and then logs an event whose
                        // detail is position and name, such as "3_" followed by the title.
                        ActivityFunctionManager.showLiveDatailsActivity(context, entry, false);
                        CountlyAgent.onEvent(context, "activity_played_video", "" + position + "_" + entry.name);
                    }
                });
            }
        }

        /**
         * HOME_ITEM_VIEW_TYPE_HEADER and HOME_ITEM_VIEW_TYPE_FAV_VIDEO_ITEMVIEW are compared
         * against viewType in onCreateViewHolder.
         */
        public static final int HOME_ITEM_VIEW_TYPE_HEADER = 1;
        public static final int HOME_ITEM_VIEW_TYPE_FAV_VIDEO_ITEMVIEW = 2;

    }

    // 批量编辑监听事件
    private View.OnClickListener batchEditClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            // Registered on the adapter through setOnClickListener in initViews.
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9519, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // With no loaded videos, a warning toast is shown and the editor does not open.
            if (adapter.getFavVideoList() == null || adapter.getFavVideoList().size() < 1) {
                AppUtils.showToastWarn(context, "无资源");
                return;
            }
            VideoEditFragment fragment = new VideoEditFragment();
            // Passes the adapter's own list object, not a copy made here, together with the
            // constant 2.
            fragment.setData(adapter.getFavVideoList(), 2);
            ((BaseActivity) context).addFragment(fragment);
            // The event is logged only after the edit fragment has been added, so the empty-list
            // case above logs nothing. The cast on the line above requires the host activity to be
            // a BaseActivity.
            CountlyAgent.onEvent(context, "activity_played_video_batch");
        }
    };
}
