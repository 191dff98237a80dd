/*
 * Shows the user's favourite videos as a list with a header row, loaded from the network.
 * onCreateView builds the views, registers for EventBus and calls getData. getData sends a
 * CmdGetFavoriteList request, and its callbacks choose which of the loading, empty or list views
 * is visible. They also put the videos into HomeMainRvAdapter and record each video id in
 * FavoriteManager. A FavoriteManager change or an UpdateCountEvent reloads the whole list, and
 * tapping the header icon opens VideoEditFragment for batch editing.
 */
package com.telmerex.imusic.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetFavoriteList;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：我喜欢的视频 收藏
 */
public class CollectVideoFragment extends BaseSkinFragment implements View.OnClickListener {
    /**
     * Robust redirect field shared by the methods here: when PatchProxy.proxy reports isSupported,
     * the method returns at once (with the proxied result where it returns a value) and skips its
     * own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set from getActivity() in onCreateView. The adapter, network calls and FavoriteManager use
     * it, and the batch-edit click casts it to BaseActivity.
     */
    private Context context;

    /**
     * Inflated root; initViews looks up every child view from it, so it must be set before
     * initViews runs.
     */
    private View rootView;
    /**
     * The loading, empty and list views form a three-way state: getData shows loading, and each
     * network callback leaves exactly one of them visible.
     */
    private View loadingView;
    private View emptyView;

    private RecyclerView recyclerView;
    private HomeMainRvAdapter adapter;

    //我收藏的变化的监听
    FavoriteManager.OnFavoriteChangeListener favChangeListener = new FavoriteManager.OnFavoriteChangeListener() {
        @Override
        public void change() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9261, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Any favourite change re-runs the full request instead of editing the adapter in
            // place, so the list and header count always match the latest response.
            getData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 9255, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Captured before initViews, because the layout manager and adapter are built with it.
        context = getActivity();
        rootView = inflater.inflate(R.layout.recyclerview_fragment, null);
        // 注册Event
        EventBus.getDefault().register(CollectVideoFragment.this);
        // initViews must run before getData, because getData sets visibility on views that
        // initViews looks up. An exception here is only printed, and the listener registration
        // after getData is then skipped. The root view is still returned.
        try {
            initViews();
            getData();
            //我收藏的变化的监听
            FavoriteManager.getInstance(context).setOnFavouriteChangeListener(favChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9256, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The unregister pairs with the register in onCreateView. EventBus rejects registering a
        // subscriber twice, so leaving this out would make the next onCreateView throw outside its
        // try block.
        super.onDestroyView();
        // 注销Event
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Looks up the three state views and sets up a vertical list. The adapter gets the batch-edit
     * listener for its header icon and the item listener.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9257, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        /**主界面 recyclerview view*/
        loadingView = rootView.findViewById(R.id.base_bg);
        emptyView = rootView.findViewById(R.id.home_song_nothing);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.home_main_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps its own entry list and starts empty, so getItemCount is 0 until the
        // first response arrives.
        adapter = new HomeMainRvAdapter(context);
        adapter.setOnClickListener(batchEditClickListener);
        adapter.setOnPlayListItemClickListener(playListItemClickListener);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Public so the favourite listener and updateCount can reload. Each call resets the screen to
     * the loading state before the asynchronous request, and a callback later replaces that state.
     */
    public void getData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9258, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        /**我收藏的数据*/
        CmdGetFavoriteList cmdGetFavoriteList = new CmdGetFavoriteList();
        // Request fields are sent as set here: resource type 64, page 0, max rows 0, under the
        // app's home root path.
        cmdGetFavoriteList.request.resType = 64;
        cmdGetFavoriteList.request.pageNum = 0;
        cmdGetFavoriteList.request.maxRows = 0;
        cmdGetFavoriteList.request.parentPath = AppUtils.homeRootPath;
        // The QuietHandler callbacks update views directly, so they rely on the connector
        // delivering them where view access is allowed.
        NetworkManager.getInstance().connector(context, cmdGetFavoriteList,
                new QuietHandler(context) {

                    @Override
                    public void networkError(Object cmdObj, String resCode, String resInfo) {
                        if (PatchProxy.proxy(new Object[]{cmdObj, resCode, resInfo}, this, changeQuickRedirect, false, 9262, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        Log.e("NetworkHandler", "networkError>> cmdObj:" + cmdObj + " resCode:" + resCode + " resInfo:" + resInfo);
                        // On error the empty view is shown, but the adapter keeps whatever list it
                        // last had. An earlier list stays in memory while hidden.
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void networkEnd(Object cmdObj) {
                        if (PatchProxy.proxy(new Object[]{cmdObj}, this, changeQuickRedirect, false, 9263, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        try {
                            // Guards the cast. If some other object arrives, none of the
                            // visibility changes run and the loading view stays shown.
                            if (cmdObj instanceof CmdGetFavoriteList) {
                                CmdGetFavoriteList cmdObjs = (CmdGetFavoriteList) cmdObj;
                                List<VideoEntry> videoEntryList = cmdObjs.response.videoList;
                                // A null or empty videoList both fall to the else branch.
                                if (videoEntryList != null && videoEntryList.size() > 0) {
                                    Log.d("getData", "size:" + videoEntryList.size());
                                    // setFavVideoList copies the entries into the adapter's own
                                    // list, so the response list is not held by the adapter.
                                    adapter.setFavVideoList(videoEntryList);
                                    emptyView.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.GONE);
                                    try {
                                        //增
                                        for (int i = 0; i < videoEntryList.size(); i++) {
                                            FavoriteManager.getInstance(context)
                                                    .addFavoriteVideoId(videoEntryList.get(i).videoId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    /**无数据显示*/
                                    List<VideoEntry> videoEntries = new ArrayList<VideoEntry>();
                                    adapter.setFavVideoList(videoEntries);
                                    emptyView.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    loadingView.setVisibility(View.GONE);
                                }
                            }

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //eventBus更新数据
    public void updateCount() {
        // Reloads through getData like the favourite listener does. It is reached from the
        // EventBus subscriber.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9259, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        getData();
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread, so getData can change views from
     * here. A null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateCountEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 9260, new Class[]{UpdateCountEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (event != null) {
            updateCount();
        }
    }

    /**
     * 批量编辑视频相关事件
     */
    private View.OnClickListener batchEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9264, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            // Batch edit is offered only when at least one video is loaded; otherwise a warning
            // toast is shown.
            if (adapter.getFavVideoList() != null && adapter.getFavVideoList().size() >= 1) {
                VideoEditFragment fragment = new VideoEditFragment();
                // Passes the adapter's own list object, not a copy, together with mode 2. The cast
                // that follows requires the hosting activity to be a BaseActivity.
                fragment.setData(adapter.getFavVideoList(), 2);
                ((BaseActivity) context).addFragment(fragment);
                CountlyAgent.onEvent(context, "activity_collect_video_batch");
            } else {
                AppUtils.showToastWarn(context, "无资源");
            }
        }
    };


    /**
     * Holds the header row's title, count and icon views. bindHeaderHolder fills them.
     */
    class FavPlayListHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleTv = null;
        public TextView mCountTv = null;
        public ImageView home_title_new;

        public FavPlayListHeaderViewHolder(View itemView) {
            super(itemView);
            mTitleTv = (TextView) itemView.findViewById(R.id.home_title_text);
            mCountTv = (TextView) itemView.findViewById(R.id.home_title_count);
            home_title_new = (ImageView) itemView.findViewById(R.id.home_title_new);
        }
    }

    /**
     * Holds one video row's screenshot, duration, title, play count and click-area views.
     * bindItemHolder fills them.
     */
    class FavPlayListViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        public IMSimpleDraweeView sdv_screenshot;
        //时长
        public TextView tv_duration;
        //名称
        public TextView tv_title;
        //播放量
        public TextView tv_play_count;

        public LinearLayout item_ll;

        public LinearLayout ll_container;

        /**
         * Set by bindItemHolder to the adapter's item listener each time the row is bound.
         */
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
            this.mOnPlayListItemClickListener = listener;
        }
    }

    /**
     * 处理Adapter
     */
    public class HomeMainRvAdapter extends RecyclerView.Adapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Number of header rows before the first video. Adapter positions minus this give indices
         * into favVideoList.
         */
        private static final int FAV_HERMES_VIDEO_HEADER_COUNT = 1;
        private static final int HOME_FAV_VIDEO_HEADER_TYPE = 1;
        private static final int HOME_FAV_VIDEO_ITEM_TYPE = 2;

        private Context context = null;
        private OnPlayListItemClickListener itemClickListener = null;
        /**
         * Owned by the adapter and never reassigned, so it is never null. setFavVideoList and
         * removeFavPlayList change it in place and then notify.
         */
        private List<VideoEntry> favVideoList = new ArrayList<VideoEntry>();
        private View.OnClickListener headerClickListener = null;

        public HomeMainRvAdapter(Context context) {
            this.context = context;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            headerClickListener = clickListener;
        }

        public void setOnPlayListItemClickListener(OnPlayListItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setFavVideoList(List<VideoEntry> videoEntryList) {
            if (PatchProxy.proxy(new Object[]{videoEntryList}, this, changeQuickRedirect, false, 9265, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }
            // Clear-then-copy replaces the contents. A null or empty argument leaves the list
            // empty, which also hides the header.
            favVideoList.clear();
            if (videoEntryList != null && videoEntryList.size() > 0) {
                favVideoList.addAll(videoEntryList);
            }
            notifyDataSetChanged();
        }

        public List<VideoEntry> getFavVideoList() {
            return favVideoList;
        }

        /**
         * Removes by the list's equals match on the given entry. A null argument changes nothing
         * and skips the notify.
         */
        public void removeFavPlayList(ResBase favPlayList) {
            if (PatchProxy.proxy(new Object[]{favPlayList}, this, changeQuickRedirect, false, 9266, new Class[]{ResBase.class}, Void.TYPE).isSupported) {
                return;
            }
            if (favPlayList != null) {
                favVideoList.remove(favPlayList);
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 9267, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
            if (result.isSupported) {
                return (RecyclerView.ViewHolder) result.result;
            }
            View view;
            RecyclerView.ViewHolder holder = null;
            // Header type inflates the header layout and item type inflates the video row. Any
            // other type leaves holder null.
            if (viewType == HOME_FAV_VIDEO_HEADER_TYPE) {
                view = LayoutInflater.from(context).inflate(R.layout.home_fav_video_header, parent, false);
                holder = new FavPlayListHeaderViewHolder(view);
            } else if (viewType == HOME_FAV_VIDEO_ITEM_TYPE) {
                view = LayoutInflater.from(context).inflate(R.layout.home_video_item, parent, false);
                holder = new FavPlayListViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 9268, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // Position 0 is the header. With 3 videos, positions 1 to 3 are items and map to
            // indices 0 to 2.
            if (position == 0) {
                bindHeaderHolder(holder);

            } else if (position >= FAV_HERMES_VIDEO_HEADER_COUNT && position < favVideoList.size() + FAV_HERMES_VIDEO_HEADER_COUNT) {
                bindItemHolder(holder, position, itemClickListener);
            }
        }

        @Override
        public int getItemCount() {
            int ret = 0;
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9269, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            // With 3 videos the count is 4, one header plus three rows. With none it is 0, so an
            // empty list shows no header either.
            if (favVideoList == null || favVideoList.size() == 0) {
                ret = 0;
            } else {
                ret = favVideoList.size() + 1;
            }
            return ret;
        }

        @Override
        public int getItemViewType(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9270, new Class[]{Integer.TYPE}, Integer.TYPE);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }
            // Positions outside header and item ranges keep the superclass default type.
            int type = super.getItemViewType(position);

            if (position == 0) {
                type = HOME_FAV_VIDEO_HEADER_TYPE;
            } else if (position >= FAV_HERMES_VIDEO_HEADER_COUNT && position < favVideoList.size() + FAV_HERMES_VIDEO_HEADER_COUNT) {
                type = HOME_FAV_VIDEO_ITEM_TYPE;
            }
            return type;
        }

        private void bindHeaderHolder(final RecyclerView.ViewHolder holder) {
            if (PatchProxy.proxy(new Object[]{holder}, this, changeQuickRedirect, false, 9271, new Class[]{RecyclerView.ViewHolder.class}, Void.TYPE).isSupported) {
                return;
            }
            if (holder instanceof FavPlayListHeaderViewHolder) {
                FavPlayListHeaderViewHolder headerHolder = (FavPlayListHeaderViewHolder) holder;
                // Both texts show the entry count: 5 videos gives "5个视频" and "(5)". The header is
                // rebound whenever notifyDataSetChanged runs.
                headerHolder.mTitleTv.setText(favVideoList.size() + "个视频");
                headerHolder.mCountTv.setText("(" + favVideoList.size() + ")");
                // Tints the icon with the current theme's primary colour value, so it follows the
                // active skin.
                headerHolder.home_title_new.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                // Tapping the icon runs the fragment's batch-edit listener passed through
                // setOnClickListener.
                headerHolder.home_title_new.setOnClickListener(headerClickListener);
            }
        }

        private void bindItemHolder(final RecyclerView.ViewHolder holder, final int position, final OnPlayListItemClickListener listener) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position), listener}, this, changeQuickRedirect, false, 9272, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE, OnPlayListItemClickListener.class}, Void.TYPE).isSupported) {
                return;
            }
            // Converts the adapter position to a list index. Position 1 becomes index 0, and
            // out-of-range indices return without binding.
            final int tempPosition = position - FAV_HERMES_VIDEO_HEADER_COUNT;
            if (tempPosition < 0 || tempPosition >= favVideoList.size()) {
                return;
            }
            final VideoEntry favPlayList = favVideoList.get(tempPosition);
            if (holder instanceof FavPlayListViewHolder) {
                FavPlayListViewHolder itemHolder = (FavPlayListViewHolder) holder;
                itemHolder.item_ll.setTag(favPlayList);
                // Only the last row gets 7dp of bottom padding. Other rows reset to 0, because
                // recycled holders may still carry the last row's padding.
                if (tempPosition == favVideoList.size() - 1) {
                    itemHolder.ll_container.setPadding(0, 0, 0, ViewUtil.dip2px(context, 7));
                } else {
                    itemHolder.ll_container.setPadding(0, 0, 0, 0);
                }
                itemHolder.setOnPlayListItemClickListener(listener);
                /**截图*/
                ImageLoaderUtils.load(CollectVideoFragment.this, itemHolder.sdv_screenshot, favPlayList.logo);
                /**时长*/
                itemHolder.tv_duration.setText(DateUtils.getTimeFormat(favPlayList.trackLength));
                itemHolder.tv_title.setText(favPlayList.name);
                // Below 10000 the raw count is shown with "次播放". For an integer count of 123456,
                // dividing by 1000 gives 123 and dividing by 10.0f gives 12.3, shown as
                // "12.3万次播放".
                itemHolder.tv_play_count.setText(favPlayList.playCount < 10000 ? favPlayList.playCount + "次播放" : (favPlayList.playCount / 1000 / 10.0f) + "万次播放");
                itemHolder.item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9273, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Opens the detail screen for this entry with false as the flag. It then
                        // logs an event whose value is index plus name, such as "0_" followed by
                        // the first video's name.
                        ActivityFunctionManager.showLiveDatailsActivity(context, favPlayList, false);
                        CountlyAgent.onEvent(context, "activity_collect_video", tempPosition + "_" + favPlayList.name);
                    }
                });
            }
        }
    }

    /**
     * Item callbacks carrying the tapped entry as a ResBase. The adapter stores the listener on
     * each row holder.
     */
    interface OnPlayListItemClickListener {
        void onFavPlayListItemClick(ResBase favPlayList);

        void onFavPlayListItemMoreClick(ResBase favPlayList);
    }

    /**ItemClick*/
    private OnPlayListItemClickListener playListItemClickListener = new OnPlayListItemClickListener() {
        // Both callbacks have empty bodies. The click listener set in bindItemHolder handles taps
        // on video rows.
        @Override
        public void onFavPlayListItemClick(ResBase favPlayList) {
        }

        @Override
        public void onFavPlayListItemMoreClick(ResBase favPlayList) {
        }
    };
}
