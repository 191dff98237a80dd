/*
 * Shows a paged ranking of the users who sang one accompaniment, which is read from the fragment
 * arguments, in a ListView. onCreateView inflates the layout, initViews binds the views, and then
 * initData reads the arguments, wires the clicks and requests page 1 unless the network is down.
 * Later pages are requested from onBottom when the list reaches its end. Each reply from loadPage
 * is appended to the shared creators list that RankingAdapter draws. The loading, hasMore and
 * noMoreData flags, together with pageNum, decide whether another request may start.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.observable.ObservableListView;
import com.telmerex.imusic.view.observable.ObservableScrollViewCallbacks;
import com.telmerex.imusic.view.observable.ScrollState;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetKsongSong;
import com.telmerex.net.imusic.element.Accompaniment;
import com.telmerex.net.imusic.element.KsongCreator;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * K歌排行榜列表
 *
 */

public class KSongRankingListViewFragment extends BaseSkinFragment implements ObservableScrollViewCallbacks {

    /**
     * Used by the Robust patch library. When a patch is installed, PatchProxy.proxy runs the
     * patched body instead, and each method returns early with that result.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;
    //fragment判断的tag
    public static String EXTRA_KEY_TYPE = "type";
    /**
     * Argument key for a Serializable Accompaniment whose song_id is sent as resId. Without it,
     * loadPage never sends a request.
     */
    public static String EXTRA_KEY_ACCOMPANIMENT = "accompaniment";

    /**
     * Selects the ranking kind: loadPage maps 0 to request type "1" and 1 to "2". Any other value
     * never loads a page.
     */
    private int type;
    private Accompaniment accompaniment;

    private ObservableListView listView;

    private View emptyLayout;
    private ImageView emptyIcon;
    private TextView emptyText;

    /**
     * Footer for the list, shown only after a full page. The reply handler in loadPage adds and
     * removes it.
     */
    private View loadMoreView;
    private RankingAdapter adapter;

    /**
     * loading blocks overlapping requests. hasMore is true after a page of PAGE_MAX_ROWS rows.
     * noMoreData is set after an empty page and is cleared only by reloadData.
     */
    private boolean loading;
    private boolean hasMore;
    private boolean noMoreData;

    /**
     * One-based number of the latest requested page. onBottom advances it before a request and
     * networkError steps it back.
     */
    private int pageNum = 1;
    protected static final int PAGE_MAX_ROWS = 20;

    /**
     * All rows received so far, in order. The adapter and the item click listener read it by list
     * position.
     */
    private List<KsongCreator> creators = new ArrayList<KsongCreator>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState}, this, changeQuickRedirect, false, 14908, new Class[]{LayoutInflater.class,ViewGroup.class,Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View view = inflater.inflate(R.layout.ranking_listview_fragment, container, false);
        // context is kept for toasts, network checks and row inflation, and it must be set before
        // initData runs.
        context = getActivity();
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 14909, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        listView = (ObservableListView) view.findViewById(R.id.listview);
        listView.setScrollViewCallbacks(this);

        emptyLayout = view.findViewById(R.id.empty_error_content_layout);
        emptyIcon = (ImageView) emptyLayout.findViewById(R.id.empty_error_content_icon);
        emptyText = (TextView) emptyLayout.findViewById(R.id.empty_error_content_txt);

        // Inflated without a parent so it can be attached to the list as a footer.
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.list_load_more_view, null);
        TextView moreText = (TextView) loadMoreView.findViewById(R.id.list_load_more_txt);
        moreText.setText("数据加载中...");
    }

    private void initData() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14910, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // With no arguments, type stays 0 and accompaniment stays null, so no page is ever
        // requested. With arguments that lack the type key, type defaults to 1.
        if (getArguments() != null) {
            type = getArguments().getInt(EXTRA_KEY_TYPE, 1);
            accompaniment = (Accompaniment) getArguments().getSerializable(EXTRA_KEY_ACCOMPANIMENT);
        }
        adapter = new RankingAdapter();
        // On older platform versions, a footer present when setAdapter runs makes the ListView
        // wrap the adapter, so footers can be added later. The footer is then removed until a full
        // page arrives.
        listView.addFooterView(loadMoreView);
        listView.setAdapter(adapter);
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(loadMoreView);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 14914, new Class[]{AdapterView.class, View.class, int.class, long.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Positions map straight to creators because the list has no header. A click on
                // the footer has position equal to creators.size(), so the bound check ignores it.
                if (creators != null && creators.size() > position && creators.get(position).ksong != null) {
                    ActivityFunctionManager.showKSongDetailsActivity(context, creators.get(position).ksong, false);
                }
            }
        });

        // Tapping the empty or error layout retries the first page through reloadData.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14915, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                reloadData();
            }
        });

        if (context != null) {
            emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ksong_empty));
        }

        // When offline at creation, the tap-to-refresh state is shown and no request is sent.
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            listView.setVisibility(View.GONE);
            emptyText.setText("点击刷新！");
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (type == 0) {
            loadPage(pageNum, "1");
        } else if (type == 1) {
            loadPage(pageNum, "2");
        }
    }

    public void reloadData() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14911, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // isAdded is false before attach and after detach, and nothing runs then.
        if (!isAdded()) {
            return;
        }

        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "请检查网络连接");
            return;
        }

        // A reload only happens while nothing has been loaded. Once rows exist, this call does
        // nothing, so page 1 is never appended twice.
        if (creators != null && creators.size() > 0) {
            return;
        }

        // Restarting at page 1 and clearing noMoreData lets onBottom page again after an earlier
        // empty reply.
        pageNum = 1;
        noMoreData = false;
        if (type == 0) {
            loadPage(pageNum, "1");
        } else if (type == 1) {
            loadPage(pageNum, "2");
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Called by ObservableListView when the list reaches its end. It requests the next page only
     * when no request is running, the last page was full and no empty page has been seen. For
     * example, after page 1 returns 20 rows, hasMore is true, so pageNum becomes 2 and page 2 is
     * requested.
     */
    @Override
    public void onBottom() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14912, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if (!loading && !noMoreData) {
            if (hasMore) {
                pageNum++;
                if (type == 0) {
                    loadPage(pageNum, "1");
                } else if (type == 1) {
                    loadPage(pageNum, "2");
                }
            }
        }
    }

    private void loadPage(final int page, String type) {
        if (PatchProxy.proxy(new Object[]{new Integer(page),type}, this, changeQuickRedirect, false, 14913, new Class[]{int.class,String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only one request runs at a time, and without an accompaniment there is no resId to ask
        // for.
        if (loading || accompaniment == null) {
            return;
        }
        // Set before the asynchronous call so that onBottom cannot start a second request before
        // this reply arrives.
        loading = true;
        CmdGetKsongSong requestCmd = new CmdGetKsongSong();
        requestCmd.request.maxRows = PAGE_MAX_ROWS;
        requestCmd.request.pageNum = page;
        requestCmd.request.type = type;
        requestCmd.request.resId = accompaniment.song_id;
        NetworkManager.getInstance().connector(context, requestCmd, new QuietHandler(context) {

            @Override
            public void networkEnd(Object cmd) {
                if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 14916, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                List<KsongCreator> songs = new ArrayList<KsongCreator>();
                if (cmd instanceof CmdGetKsongSong) {
                    CmdGetKsongSong ret = (CmdGetKsongSong) cmd;
                    songs = ret.response.kSongCreatorList;

                    if (ret.response.kSongCreatorList != null) {
                        if (songs != null && !songs.isEmpty()) {
                            // A full page means more may follow: 20 rows sets hasMore, while 13
                            // rows clears it and drops the footer. The footer is added only on the
                            // first page, because later full pages keep it attached.
                            if (songs.size() >= PAGE_MAX_ROWS) {
                                hasMore = true;
                                if (pageNum == 1 && listView.getFooterViewsCount() == 0) {
                                    listView.addFooterView(loadMoreView);
                                }
                            } else {
                                hasMore = false;
                                if (listView.getFooterViewsCount() > 0) {
                                    listView.removeFooterView(loadMoreView);
                                }
                            }
                            emptyLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // setDatas appends to creators, so the list grows page by page.
                            adapter.setDatas(songs);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first page shows the no-data layout. An empty later page
                            // keeps the rows already shown.
                            if (page == 1) {
                                emptyText.setText("暂无数据！");
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                            hasMore = false;
                            // noMoreData is reset only by reloadData, so until then onBottom
                            // stops loading for this fragment.
                            noMoreData = true;
                            AppUtils.showToast(context, "没有更多了");
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(loadMoreView);
                            }
                        }
                    }
                    loading = false;
                }
            }

            @Override
            public void networkError(Object command, String error, String msg) {
                if (PatchProxy.proxy(new Object[]{command,error,msg}, this, changeQuickRedirect, false, 14917, new Class[]{Object.class,String.class,String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A failed first page shows the no-data layout. pageNum is stepped back so the
                // next request uses the same page number again.
                if (page == 1) {
                    listView.setVisibility(View.GONE);
                    emptyText.setText("暂无数据！");
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                pageNum--;
                loading = false;
            }
        });
    }


    /**
     * Reads the fragment's creators list directly, so getCount follows every append made by
     * setDatas.
     */
    class RankingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14918, new Class[]{}, int.class);
            if (proxyResult.isSupported) {
                return (int) proxyResult.result;
            }
            return creators.size();
        }

        public void setDatas(List<KsongCreator> data) {
            if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 14919, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }
            // loadPage calls this only with a non-empty list, and rows are appended, never
            // replaced.
            if (creators != null) {
                creators.addAll(data);
            }
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position}, this, changeQuickRedirect, false, 14920, new Class[]{int.class}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            return creators.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used, and every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{position,convertView,parent}, this, changeQuickRedirect, false, 14921, new Class[]{int.class,View.class,ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            ViewHolder holder;
            // Row views are reused. The ViewHolder kept in the tag saves the findViewById lookups
            // on later binds.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.rank_list_item, parent, false);
                holder = new ViewHolder();
                holder.indexNum = (TextView) convertView.findViewById(R.id.index_num);
                holder.userImg = (IMSimpleDraweeView) convertView.findViewById(R.id.user_img);
                holder.userName = (TextView) convertView.findViewById(R.id.user_name);
                holder.indexImg = (ImageView) convertView.findViewById(R.id.index_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            KsongCreator creator = creators.get(position);
            if (creator != null) {
                ImageLoaderUtils.load(KSongRankingListViewFragment.this, holder.userImg, creator.headImg);
                // A missing nickname is shown as a fixed anonymous label.
                if (TextUtils.isEmpty(creator.nickName)) {
                    holder.userName.setText("匿名");
                } else {
                    holder.userName.setText(creator.nickName);
                }

                // Every bind sets both rank views, because a reused row may still show a medal
                // image or a number from another position. The first three positions get images.
                if (position == 0) {
                    holder.indexNum.setVisibility(View.GONE);
                    holder.indexImg.setVisibility(View.VISIBLE);
                    holder.indexImg.setImageResource(R.drawable.ic_no1);
                } else if (position == 1) {
                    holder.indexNum.setVisibility(View.GONE);
                    holder.indexImg.setVisibility(View.VISIBLE);
                    holder.indexImg.setImageResource(R.drawable.ic_no2);
                } else if (position == 2) {
                    holder.indexNum.setVisibility(View.GONE);
                    holder.indexImg.setVisibility(View.VISIBLE);
                    holder.indexImg.setImageResource(R.drawable.ic_no3);
                } else {
                    holder.indexNum.setVisibility(View.VISIBLE);
                    holder.indexImg.setVisibility(View.GONE);
                    // Ranks are one-based, so position 3 shows "4".
                    holder.indexNum.setText(position + 1 + "");
                }
            }

            return convertView;
        }

        /**
         * Holds the four views of one row for reuse.
         */
        class ViewHolder {
            TextView indexNum;
            IMSimpleDraweeView userImg;
            TextView userName;
            ImageView indexImg;
        }
    }
}
