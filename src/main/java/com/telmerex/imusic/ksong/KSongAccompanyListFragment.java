/*
 * Shows one singer's accompaniment tracks in a ListView and pages through them from the server, 20
 * rows per request. createView reads the singer id and name from the arguments, builds the views
 * and asks for page 1. Each later page is requested from onScrollStateChanged when scrolling stops
 * with the load-more footer as the bottom visible row. Replies are appended to items, which the
 * adapter shares by reference. The footer stays attached only while more pages may exist, so
 * whether it is attached decides if further loads can start. The page counter and the isLoading
 * flag are shared between the scroll callbacks and the network callbacks, and tapping the empty
 * view restarts from page 1.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSingerAccompaniment;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手的伴奏列表，滚动到底部时分页加载
 */
public class KSongAccompanyListFragment extends BaseFragment implements AbsListView.OnScrollListener{
    /**
     * Passed to each PatchProxy.proxy call made by this class's own methods; the anonymous and
     * nested classes below pass their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private View rootView;
    private RelativeLayout emptyView;
    private ListView listView;
    private Context context;
    private AccompanyListAdapter adapter;
    private RelativeLayout progressView;
    private View loadMoreFooter;
    private TextView loadMoreText;
    /**
     * Rows shown by the list. The adapter holds this same list, so appending here and then calling
     * notifyDataSetChanged is how new pages appear.
     */
    private List<Accompaniment> items = new ArrayList<Accompaniment>();
    public static final String TAG = "AccompanyList";
    /**
     * Last page requested. It starts at 1, is raised before each scroll-triggered load and is
     * reset to 1 by a retry.
     */
    private int page = 1;
    /**
     * Rows asked for per request. A page-1 reply shorter than this is taken to be the whole list.
     */
    private int pageSize = 20;
    /**
     * Number of rows on screen, recorded by onScroll and used by networkEnd to restore the scroll
     * position.
     */
    private int visibleCount;
    /**
     * Adapter position of the bottom visible row, footer included, recorded by onScroll.
     */
    private int lastVisibleItem = 0;
    /**
     * Total reported by the first non-empty page-1 reply. It is used only to work out the page
     * count when a reply comes back empty.
     */
    private int totalCount;
    /**
     * True from the start of a request until networkEnd or networkError runs, so a second scroll
     * stop cannot start an overlapping load.
     */
    private boolean isLoading;
    /**
     * Rows from the most recent reply.
     */
    List<Accompaniment> accompanies;
    private String singerName;
    private long singerId;

    /**
     * Argument keys that createView reads to choose the singer whose tracks are listed.
     */
    public static final String SINGER_NAME_EXTRA = "singer_name_extra";
    public static final String SINGER_ID_EXTRA = "singer_id_extra";

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // When PatchProxy reports isSupported, its result replaces the whole method body; most
        // methods here open with the same guard.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, viewGroup, bundle}, this, changeQuickRedirect, false, 14432,
                new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        } else {
            rootView = inflater.inflate(R.layout.fragment_ksong_accompany_list, viewGroup, false);
            context = getActivity();

            // initViews has to run before setupListeners and before loading, because both use
            // listView and emptyView.
            initViews();
            setupListeners();

            // Without arguments nothing is requested, the title is not set and the list stays
            // empty.
            if (getArguments() != null) {
                singerId = getArguments().getLong(SINGER_ID_EXTRA);
                singerName = getArguments().getString(SINGER_NAME_EXTRA);

                setTitle(singerName);

                loadAccompaniments(singerId, singerName, page);
            }

            return rootView;
        }
    }

    private void initViews() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14433, new Class[0], void.class).isSupported) {
            emptyView = (RelativeLayout) rootView.findViewById(R.id.ksong_empty);
            listView = (ListView) rootView.findViewById(R.id.accompanyList_listView);
            progressView = (RelativeLayout) rootView.findViewById(R.id.lin_base_progress);

            // Footer row shown under the list while more pages may follow. Its presence is also
            // what lets onScrollStateChanged trigger a load.
            loadMoreFooter = getActivity().getLayoutInflater().inflate(R.layout.list_load_more_view, null);
            loadMoreText = (TextView) loadMoreFooter.findViewById(R.id.list_load_more_txt);
            loadMoreText.setText("让音乐飞一会儿");



            adapter = new AccompanyListAdapter(context, items);
            // Adding the footer before setAdapter makes ListView wrap the adapter, so footers can
            // be added and removed later. Older Android versions refuse addFooterView after
            // setAdapter otherwise.
            listView.addFooterView(loadMoreFooter);
            listView.setAdapter(adapter);
            // The footer is removed straight away. It comes back only when a full first page
            // arrives or the user retries.
            listView.removeFooterView(loadMoreFooter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 14437,
                            new Class[]{AdapterView.class, View.class, int.class, long.class}, void.class).isSupported) {
                        try {
                            // The footer row's position equals items.size(), so a tap on it falls
                            // into the out-of-range branch and is ignored.
                            if (items == null) {
                                return;
                            } else if (position < 0 || position >= items.size()) {
                                // out of range
                            } else {
                                Accompaniment accompaniment = items.get(position);
                                KSongSingleRankingFragment.show(getActivity(), accompaniment);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private void setupListeners() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14434, new Class[0], void.class).isSupported) {
            // The fragment itself receives the scroll callbacks, and those drive paging.
            listView.setOnScrollListener(this);

            // The empty view acts as a retry button once networkError shows it. A tap clears the
            // rows, restarts at page 1, restores the footer and the list, then reloads.
            emptyView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14438,
                            new Class[]{View.class}, void.class).isSupported) {
                        items.clear();
                        if (listView != null) {
                            adapter.notifyDataSetChanged();
                        }

                        page = 1;

                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(loadMoreFooter);
                        }

                        listView.setVisibility(View.VISIBLE);

                        loadAccompaniments(singerId, singerName, page);
                    }
                }
            });
        }
    }

    /**
     * Requests one page and handles the reply in the callbacks below. pageNum is captured, so each
     * callback knows which page it answers even if page changes in the meantime.
     */
    private void loadAccompaniments(long singerId, String singerName, final int pageNum) {
        if (!PatchProxy.proxy(new Object[]{new Long(singerId), singerName, new Integer(pageNum)}, this, changeQuickRedirect, false, 14435,
                new Class[]{long.class, String.class, int.class}, void.class).isSupported) {
            // Hidden at the start of every load, so a retry or a scroll load never leaves it
            // covering the list.
            emptyView.setVisibility(View.GONE);

            final CmdGetSingerAccompaniment cmd = new CmdGetSingerAccompaniment();
            cmd.request.resid = (int) singerId;
            cmd.request.singerName = singerName;
            cmd.request.page = pageNum;
            cmd.request.size = pageSize;

            isLoading = true;
            NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object caller) {
                    if (!PatchProxy.proxy(new Object[]{caller}, this, changeQuickRedirect, false, 14439,
                            new Class[]{Object.class}, void.class).isSupported) {
                        // Cleared first, so loading can resume after any reply, including an empty
                        // one.
                        isLoading = false;
                        progressView.setVisibility(View.GONE);

                        if (caller instanceof CmdGetSingerAccompaniment) {
                            CmdGetSingerAccompaniment cmdGetSingerAccompaniment = (CmdGetSingerAccompaniment) caller;
                            accompanies = cmdGetSingerAccompaniment.response.data;

                            if (accompanies != null && accompanies.size() > 0) {
                                // On page 1, a full page (20 or more rows) keeps the footer
                                // because more may follow. A short page removes it, which also
                                // stops further scroll loads.
                                if (pageNum == 1) {
                                    totalCount = cmd.response.count;
                                    if (accompanies.size() >= pageSize) {
                                        if (listView.getFooterViewsCount() == 0) {
                                            listView.addFooterView(loadMoreFooter);
                                        }
                                    } else {
                                        if (listView.getFooterViewsCount() > 0) {
                                            listView.removeFooterView(loadMoreFooter);
                                        }
                                    }
                                    items.addAll(accompanies);

                                    adapter.notifyDataSetChanged();
                                } else {
                                    items.addAll(accompanies);
                                    adapter.notifyDataSetChanged();
                                    // Keeps the view where it was after appending. lastVisibleItem
                                    // - visibleCount + 1 is the first row that was visible; for
                                    // example, rows 15 to 20 on screen give 20 - 6 + 1 = 15.
                                    listView.setSelection(lastVisibleItem - visibleCount + 1);
                                }
                            } else {
                                Log.d(TAG, "totalCount" + totalCount);
                                int totalPage;
                                // An empty reply rounds totalCount up to whole pages. For example,
                                // 45 rows give 45 / 20 + 1 = 3 pages, while 40 rows give exactly
                                // 2.
                                if (totalCount % pageSize == 0) {
                                    totalPage = (totalCount / pageSize);
                                } else {
                                    totalPage = (totalCount / pageSize + 1);
                                }
                                Log.d(TAG, "pageNum" + pageNum + "totalPage" + totalPage);
                                // Zero pages means page 1 never returned rows, so the footer is
                                // removed and a no-data toast is shown.
                                if (totalPage == 0) {
                                    Log.d(TAG, "if0");
                                    if (listView.getFooterViewsCount() > 0) {
                                        listView.removeFooterView(loadMoreFooter);
                                    }
                                    AppUtils.showToast(getActivity(), "没有数据", Toast.LENGTH_SHORT);
                                } else {
                                    // Once the requested page reaches or passes the last page, the
                                    // footer is removed and a no-more toast is shown. An empty
                                    // reply before that point leaves the footer in place.
                                    if (pageNum >= totalPage) {
                                        Log.d(TAG, "if" + pageNum);
                                        if (listView.getFooterViewsCount() > 0) {
                                            listView.removeFooterView(loadMoreFooter);
                                        }
                                        AppUtils.showToast(getActivity(), "没有更多了", Toast.LENGTH_SHORT);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void networkError(Object caller, String url, String msg) {
                    if (!PatchProxy.proxy(new Object[]{caller, url, msg}, this, changeQuickRedirect, false, 14440,
                            new Class[]{Object.class, String.class, String.class}, void.class).isSupported) {
                        isLoading = false;
                        if (pageNum > 1) {
                            page = pageNum - 1;
                        }
                        // Only when the device has no connection does the list give way to the
                        // empty view, which the listener from setupListeners turns into a retry.
                        // Other errors leave the list as it is.
                        if (!NetworkUtil.isNetworkConnectivity(context)) {
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(loadMoreFooter);
                            }
                            listView.setVisibility(View.GONE);
                            AppUtils.showToast(getActivity(),"无网络连接");
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // The base handler still receives the error after the handling above.
                        super.networkError(caller, url, msg);
                    }
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        if (!PatchProxy.proxy(new Object[]{absListView, new Integer(i)}, this, changeQuickRedirect, false, 14436,
                new Class[]{AbsListView.class, int.class}, void.class).isSupported) {
            // lastIndex equals items.size(), which is the position the footer takes when it is
            // attached.
            int itemsLastIndex = adapter.getCount() - 1;
            int lastIndex = itemsLastIndex + 1;

            // page is incremented before the request and rolled back on failure, so a failed page
            // is requested again on the next scroll.
            if (!isLoading && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem == lastIndex) {
                // A load starts only when scrolling has stopped, the footer is the bottom visible
                // row and no load is running. For example, 20 rows put the footer at 20, so
                // lastVisibleItem 20 requests page 2. Without the footer the bottom row is at most
                // items.size() - 1, so no load starts.
                page++;
                loadAccompaniments(singerId, singerName, page);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Records only what the other callbacks need: onScrollStateChanged compares
        // lastVisibleItem with the footer position, and networkEnd uses both values to restore the
        // first visible row.
        visibleCount = visibleItemCount;
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    /**
     * Binds rows from the list it is given. Here that is the fragment's own items list, so it sees
     * every append and clear without a copy.
     */
    private class AccompanyListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Context context;
        private List<Accompaniment> items;

        public AccompanyListAdapter(Context context, List<Accompaniment> items) {
            super();
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14441,
                    new Class[0], int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            } else {
                // The footer is not counted here; the ListView wrapper adds it on top of this
                // count.
                if (items == null) {
                    return 0;
                }
                return items.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), view, viewGroup}, this,
                    changeQuickRedirect, false, 14442, new Class[]{int.class, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            } else {
                ViewHolder holder;

                // A recycled row reuses the ViewHolder stored in its tag, so child views are
                // looked up once per inflated row.
                if (view == null) {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(context).inflate(R.layout.ksong_item, viewGroup, false);
                    holder.songName = (TextView) view.findViewById(R.id.txtsong);
                    holder.singerName = (TextView) view.findViewById(R.id.txtsinger);
                    holder.singingText = (TextView) view.findViewById(R.id.singing_tv);

                    holder.singerImage = (IMSimpleDraweeView) view.findViewById(R.id.singer_img);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                final Accompaniment accompaniment = items.get(position);

                holder.songName.setText(accompaniment.song_name);
                holder.singerName.setText(accompaniment.singer_name);
                ImageLoaderUtils.load(KSongAccompanyListFragment.this, holder.singerImage, accompaniment.pic_url);
                // The listener is set again on every bind, so a recycled row opens the
                // accompaniment it now shows rather than the one it was first built for.
                holder.singingText.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14443,
                                new Class[]{View.class}, void.class).isSupported) {
                            ActivityFunctionManager.tryToShowKSongRecord(context, accompaniment);
                        }
                    }
                });

                return view;
            }
        }

        /**
         * Caches one row's child views so getView does not look them up again.
         */
        class ViewHolder {
            public static ChangeQuickRedirect changeQuickRedirect;

            private TextView songName;
            private TextView singerName;
            private IMSimpleDraweeView singerImage;
            private TextView singingText;
        }
    }
}
