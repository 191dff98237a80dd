/*
 * Loads the user's favourited shows from the server page by page with CmdGetShowFav and shows them
 * through the inner CommonListAdapter. getData switches between three views (loading, empty,
 * content). On a response it either replaces the list (page 1) or appends to it, then enables
 * load-more while fewer rows than totalRows are held. onRefresh, the favourite-change listener and
 * UpdateCountEvent all reset to page 1 and reload, while onLoadMore moves to the next page.
 * Tapping a row opens one of two detail fragments or starts radio playback depending on resType,
 * and the title icon opens a batch editor once data exists.
 */
package com.telmerex.imusic.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.controller.UpdateCountEvent;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.o2ting.O2tingActivity_PlayList;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.EventHelper;
import com.telmerex.imusic.view.listview.QLXListView;
import com.telmerex.imusic.ximalaya.XimalayaPlayListFragment;
import com.telmerex.iting.musiclib.radio.RadioManager;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.ShowModel;
import com.telmerex.net.imusic.playlist.CmdGetShowFav;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 节目收藏
 *
 */
public class CollectShowsFragement extends BaseSkinFragment implements View.OnClickListener, QLXListView.IXListViewListener {
    private View rootView;
    private Context context;

    // 显示收藏的节目
    private QLXListView listView;
    /**
     * Receives showList itself in networkEnd, so after a successful load the adapter and showList
     * refer to the same list object.
     */
    private CommonListAdapter adapter;
    /**
     * One-based page index sent with each request; onRefresh resets it to 1 and onLoadMore
     * increments it before calling getData.
     */
    private int pageNum = 1; // 页码
    private int pageSize = 30; // 每页数量
    private View loadingView; // 窗口加载数据时显示的视图
    private View emptyView; // 如果没有数据，则显示
    private View contentLayout; // 显示数据视图
    public ImageView home_title_new;
    public TextView mTitleTv = null;
    public TextView mCountTv = null;
    /**
     * A page-1 response replaces this with the response's own list, so later pages are appended
     * into that same object.
     */
    private List<ShowModel> showList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = this.getActivity();
        rootView = inflater.inflate(R.layout.collect_show_fragment, null);
        // Registration happens outside the try block, so it takes effect even if initViews throws;
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        try {
            // Must run before getData, which immediately sets visibility on the views found here
            // and writes to the adapter.
            initViews();
            getData();
            // The listener stays installed until onDestroyView removes it; each favourite change
            // reloads from page 1.
            FavoriteManager.getInstance(context).setOnFavouriteChangeListener(favoriteChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void initViews() {
        mTitleTv = (TextView) rootView.findViewById(R.id.home_title_text);
        mCountTv = (TextView) rootView.findViewById(R.id.home_title_count);
        home_title_new = (ImageView) rootView.findViewById(R.id.home_title_new);
        // Tints the batch-edit icon with the current theme's primary color.
        home_title_new.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        loadingView = rootView.findViewById(R.id.base_bg);
        emptyView = rootView.findViewById(R.id.home_song_nothing);
        contentLayout = rootView.findViewById(R.id.main_ll);
        listView = (QLXListView) rootView.findViewById(R.id.show_listView);
        // Both pull gestures start disabled; networkEnd turns load-more on only when the server
        // reports more rows than are held.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false, false);
        // Routes the list's refresh and load-more callbacks to onRefresh and onLoadMore of this
        // fragment.
        listView.setXListViewListener(this);

        adapter = new CommonListAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * 获取数据
     */
    public void getData() {
        // Only the loading view is visible while a request is in flight, whatever was shown
        // before.
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        // Each request asks for the current pageNum with pageSize rows (30), so page 2 covers rows
        // 31 to 60.
        CmdGetShowFav w = new CmdGetShowFav();
        w.request.pageNum = pageNum;
        w.request.maxRows = pageSize;
        NetworkManager.getInstance().connector(context, w, new QuietHandler(context) {
            @Override
            public void networkError(Object cmdObj, String resCode, String resInfo) {
                Log.e("NetworkHandler", "networkError>> cmdObj:" + cmdObj + " resCode:" + resCode + " resInfo:" + resInfo);
                // Any network error shows the empty view and hides the content, even when earlier
                // pages are still held in the adapter.
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }

            @Override
            public void networkEnd(Object obj) {
                try {
                    // Responses of any other type skip straight to stopRefreshing without touching
                    // the views.
                    if (obj instanceof CmdGetShowFav) {
                        CmdGetShowFav cmd = (CmdGetShowFav) obj;
                        List<ShowModel> showModels = cmd.response.showFavList;
                        if (showModels != null && showModels.size() > 0) {
                            Log.d("getData", "size:" + showModels.size());
                            emptyView.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                            // The batch-edit icon only gets its click listener once a non-empty
                            // page has arrived.
                            home_title_new.setOnClickListener(batchEditClickListener);
                            // Example: page 1 with 30 rows replaces the list; a load-more
                            // returning 30 more appends them, leaving 60 in the adapter.
                            if (pageNum == 1) {
                                showList = showModels;
                            } else {
                                showList.addAll(showModels);
                            }
                            adapter.setData(showList);
                            // Title and count both show how many rows are loaded so far, not
                            // totalRows; with totalRows 75 and two pages loaded both show 60.
                            mTitleTv.setText(adapter.getData().size() + "\u4e2a\u8282\u76ee");
                            mCountTv.setText("(" + adapter.getData().size() + ")");
                            // 控制是否可显示加载更多
                            if (showList != null && showList.size() < cmd.response.totalRows) {
                                listView.setPullLoadEnable(true, null, false);
                            } else {
                                listView.setPullLoadEnable(false, null, false);
                            }
                        } else {
                            // A null or empty page, even a later one, puts a fresh empty list in
                            // the adapter and shows the empty view; showList and the title text
                            // are left unchanged.
                            ArrayList<ShowModel> models = new ArrayList<>();
                            adapter.setData(models);
                            emptyView.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                    // Ends the list's refresh and load-more indicators for both branches; it is
                    // skipped if an exception is thrown earlier in the try block.
                    stopRefreshing();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes networkEnd replace the list instead of appending to it.
        pageNum = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Connectivity is checked before pageNum is incremented, so a rejected load-more leaves
        // the page index unchanged.
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "\u65e0\u53ef\u7528\u7684\u7f51\u7edc\u8fde\u63a5");
            return;
        }
        pageNum++;
        getData();
    }

    private void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Binds ShowModel rows to list item views, caching the looked-up child views in a ViewHolder
     * stored in each row's tag.
     */
    class CommonListAdapter extends BaseAdapter {
        private List<ShowModel> data;
        private String tagName = "";
        private long categoryId = 0L;

        public CommonListAdapter(Context context, List<ShowModel> data, long categoryId, String tagName) {
            this.data = data;
            this.categoryId = categoryId;
            this.tagName = tagName;
        }

        public CommonListAdapter() {
        }

        public void setData(List<ShowModel> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, before the first setData, yields zero rows.
            return data != null ? data.size() : 0;
        }

        @Override
        public ShowModel getItem(int position) {
            // Has no null or bounds check; callers stay within getCount.
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * return data
         */
        public List<ShowModel> getData() {
            return data;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each new row view is inflated once and its holder saved in the tag; recycled views
            // reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ximalaya_common_listview_item, null);
                holder = new ViewHolder();
                bindHolder(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ShowModel show = data.get(position);
            if (!TextUtils.isEmpty(show.cover)) {
                String cover = AppUtils.setUrlDomainProxy(show.cover);
                ImageLoaderUtils.load(CollectShowsFragement.this, holder.cover, cover);
            }
            if (!TextUtils.isEmpty(show.title)) {
                holder.title.setText(show.title);
            }
            // Rows with resType 2 hide the description and episode count; every other type shows
            // them.
            if (show.resType == 2) {
                holder.desc.setVisibility(View.GONE);
            } else {
                holder.desc.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(show.desc)) {
                    holder.desc.setText(show.desc);
                }
            }
            // Counts above 10000 are shown in units of 10000 and rounded down, for example 25800
            // becomes "2" followed by the unit character; exactly 10000 is shown in full. A count
            // of zero clears the text.
            if (show.listenCount > 0) {
                if (show.listenCount > 10000) {
                    long c = show.listenCount / 10000;
                    holder.count.setText(String.valueOf(c) + "\u4e07");
                } else {
                    holder.count.setText(String.valueOf(show.listenCount));
                }
            } else {
                holder.count.setText("");
            }
            if (show.resType == 2) {
                holder.size.setVisibility(View.GONE);
            } else {
                holder.size.setVisibility(View.VISIBLE);
                // Shows itemCount followed by a unit character.
                holder.size.setText(String.valueOf(show.itemCount) + "\u96c6");
            }

            // The timestamp view is hidden for every row.
            holder.timestamp.setVisibility(View.GONE);

            // A new listener is set on each bind so it captures this row's show and position.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Acts only when the activity is a MainBaseActivity: resType 1 opens
                        // XimalayaPlayListFragment, 0 opens O2tingActivity_PlayList, 2 calls
                        // playFm, and any other value does nothing.
                        if (CollectShowsFragement.this.context instanceof MainBaseActivity) {
                            if (show.resType == 1) {
                                jumpXimalaya(show);
                            } else if (show.resType == 0) {
                                jumpO2ting(show);
                            } else if (show.resType == 2) {
                                playFm(position);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

        public void jumpXimalaya(ShowModel show) {
            try {
                if (context instanceof MainBaseActivity) {
                    // Without connectivity a toast is shown and no fragment is opened.
                    if (!NetworkUtil.isNetworkConnectivity(context)) {
                        AppUtils.showToast(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                        return;
                    }
                    BaseFragment frag = new XimalayaPlayListFragment();
                    Bundle bundle = new Bundle();
                    if (show != null) {
                        // The key albumTags is written twice; the later tagName value replaces
                        // desc.
                        bundle.putLong("albumId", show.showId);
                        bundle.putString("albumTitle", show.title);
                        bundle.putString("albumTags", show.desc);
                        bundle.putString("albumCoverUrl", show.cover);
                        bundle.putLong("albumPlayCount", show.listenCount);
                        bundle.putLong("albumTrackCount", show.itemCount);
                        bundle.putString("albumIntro", show.desc);
                        bundle.putString("albumTags", show.tagName);
                        bundle.putLong("category_id", show.categoryId);
                        frag.setArguments(bundle);
                        ((MainBaseActivity) context).addFragment(frag);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void jumpO2ting(ShowModel show) {
            try {
                if (context instanceof MainBaseActivity) {
                    if (!NetworkUtil.isNetworkConnectivity(context)) {
                        AppUtils.showToast(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                        return;
                    }
                    BaseFragment frag = new O2tingActivity_PlayList();
                    Bundle bundle = new Bundle();
                    if (show != null) {
                        // showId is passed twice: once cast to int under resid and once as a
                        // string under tagid. type is set to 12 and tagUserId to -1 here.
                        bundle.putInt("type", 12);
                        bundle.putInt("resid", (int) show.showId);
                        bundle.putString("tagid", show.showId + "");
                        bundle.putString("tagname", show.title);
                        bundle.putString("pic", show.cover);
                        bundle.putString("listencount", show.listenCount + "");
                        bundle.putString("author", show.author + "");
                        bundle.putString("booksAnuoncer", show.player + "");
                        bundle.putInt("tagUserId", -1);
                        frag.setArguments(bundle);
                        ((MainBaseActivity) context).addFragment(frag);
                    }
                } else {
                    // Unlike jumpXimalaya, a host that is not a MainBaseActivity gets a warning
                    // toast here.
                    AppUtils.showToastWarn(context, "\u62b1\u6b49, \u65e0\u6cd5\u8df3\u8f6c!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void playFm(int position) {
            // Returns without playing when EventHelper.isRubbish returns true for the
            // radio_item_click key with the value 800.
            if (EventHelper.isRubbish(context, "radio_item_click", 800)) {
                return;
            }
            MusicPlayManager manager = MusicPlayManager.getInstance(context);
            if (manager != null) {
                // Converts every row, so indexes in datas match adapter positions; only the tapped
                // position is flagged as playing.
                List<PlayModel> datas = new ArrayList<PlayModel>();
                for (int i = 0; i < getCount(); i++) {
                    ShowModel item = getItem(i);
                    datas.add(DataConverter.showModel2PlayModel(item));
                    datas.get(i).isPlaying = false;
                    if (i == position) {
                        datas.get(i).isPlaying = true;
                    }
                }
                // Keeps only resType 2 entries, so indexes shift. Example: with rows [type 0, type
                // 2, type 2], tapping position 2 gives a two-entry list in which the second entry
                // is flagged.
                List<PlayModel> playModels = new ArrayList<>();
                for (int i = 0; i < getCount(); i++) {
                    ShowModel item = getItem(i);
                    if (item.resType == 2) {
                        playModels.add(datas.get(i));
                    }
                }
                // RadioManager receives only the radio entries, with the tapped one marked as
                // playing.
                RadioManager.playFm(context, manager, playModels);
            }
        }

        private class ViewHolder {
            TextView title;
            TextView desc;
            TextView count;
            TextView timestamp;
            TextView size;
            IMSimpleDraweeView cover;
            View layout;
        }

        /**
         * Looks up each child view once per inflated row, so getView never searches the tree again
         * for recycled rows.
         */
        private void bindHolder(View convertView, ViewHolder holder) {
            holder.desc = (TextView) convertView.findViewById(R.id.ximalaya_listview_item_content_desc);
            holder.title = (TextView) convertView.findViewById(R.id.ximalaya_listview_item_content_title);
            holder.timestamp = (TextView) convertView.findViewById(R.id.ximalaya_listview_item_timestamp);
            holder.count = (TextView) convertView.findViewById(R.id.ximalaya_listview_item_count);
            holder.size = (TextView) convertView.findViewById(R.id.ximalaya_listview_item_size);
            holder.cover = (IMSimpleDraweeView) convertView.findViewById(R.id.ximalaya_listview_item_image);
            holder.layout = convertView.findViewById(R.id.ximalaya_listview_item_layout);
        }
    }

    /**
     * Reloads from page 1 by going through onRefresh.
     */
    public void updateCount() {
        onRefresh();
    }

    private View.OnClickListener batchEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 批量编辑
            if (adapter.getData() == null || adapter.getData().size() < 1) {
                AppUtils.showToastWarn(context, "\u65e0\u8d44\u6e90");
                return;
            }
            ShowEditFragment frag = new ShowEditFragment();
            // Passes the adapter's current list object and the value 2 to the editor.
            frag.setData(adapter.getData(), 2);
            ((BaseActivity) context).addFragment(frag);
            // The analytics event is recorded after the editor fragment has been added.
            CountlyAgent.onEvent(context, "activity_collect_show_batch");
        }
    };

    /**
     * Any favourite change reloads the list from page 1.
     */
    FavoriteManager.OnFavoriteChangeListener favoriteChangeListener = new FavoriteManager.OnFavoriteChangeListener() {
        @Override
        public void change() {
            onRefresh();
        }
    };

    @Override
    public void onDestroyView() {
        try {
            EventBus.getDefault().unregister(this);
            // Removing the listener stops favourite changes from reloading a fragment whose views
            // are gone.
            FavoriteManager.getInstance(context).removeFavoriteChangeListener(favoriteChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateCountEvent event) {
        if (event != null) {
            updateCount();
        }
    }
}
