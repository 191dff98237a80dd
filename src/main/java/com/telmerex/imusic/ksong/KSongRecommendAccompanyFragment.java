/*
 * Shows a two-column grid of recommended K-song items, fetched one page at a time, and loads the
 * next page when scrolling stops on the last item. createView sets up the views, attaches the
 * listeners and sends the first request. After that, the scroll listener and the empty-layout tap
 * both call loadRecommendList again. pageNum, hasMore and loading are shared between the scroll
 * callbacks and the network callbacks. Together they keep one request in flight at a time and stop
 * paging once an empty page arrives at or past the server's last page. A failed request either
 * shows a tap-to-retry empty layout or steps the page number back.
 */
package com.telmerex.imusic.ksong;

import android.widget.Toast;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetKsongRecommendList;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class KSongRecommendAccompanyFragment extends BaseFragment {

    public final static String TAG = "RecommendAccompany";
    /**
     * Static hook read by each PatchProxy check in this class, including those inside the
     * anonymous listeners. When a patch is installed for a method, the check dispatches to it and
     * the method's own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;

    private View rootView;

    private RelativeLayout emptyLayout;
    private RecyclerView recyclerView;
    private KSongRecommendAccompanyAdapter adapter;
    /**
     * Handed to the adapter in initViews as its data; new pages are given to adapter.addDatas
     * rather than added here.
     */
    private List<KSong> songs = new ArrayList<>();
    /**
     * One-based page index sent with each request. Only the scroll listener raises it, and only
     * networkError lowers it, never below 1.
     */
    private int pageNum = 1;
    /**
     * Items requested per page; on the two-column grid, 18 items fill nine rows.
     */
    private int pageSize = 18;
    /**
     * Cleared only when an empty page arrives while pageNum has reached totalPage. Once it is
     * false, the scroll listener stops asking for pages.
     */
    private boolean hasMore = true;
    /**
     * True from the moment a request is sent until either callback runs, so a second
     * idle-at-bottom scroll cannot start an overlapping request.
     */
    private boolean loading;
    /**
     * Written in onScrolled and read when scrolling goes idle, because onScrollStateChanged gets
     * no position of its own.
     */
    private int lastVisibleItemPosition;
    private GridLayoutManager layoutManager;

    public KSongRecommendAccompanyFragment() {
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar mTitleBar) {
        if (PatchProxy.proxy(new Object[]{mTitleBar}, this, changeQuickRedirect, false, 14930, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        mTitleBar.setTitle("推荐作品");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 14931, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 14931, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        rootView = inflater.inflate(R.layout.fragment_ksong_recommend_accompany, container, false);
        // Order matters here. context must be set before initViews builds the layout manager and
        // adapter, the views must exist before initListeners attaches to them, and
        // loadRecommendList touches both recyclerView and emptyLayout.
        context = getActivity();
        initViews();
        initListeners();
        loadRecommendList();
        return rootView;
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14932, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14932, new Class[0], Void.TYPE);
            return;
        }
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.ksong_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.raRecyclerView);
        // Two spans per row, so the items appear in pairs.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new KSongRecommendAccompanyAdapter(songs, context);
        recyclerView.setAdapter(adapter);

    }

    private void initListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14933, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14933, new Class[0], Void.TYPE);
            return;
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 14935, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(newState)}, this, changeQuickRedirect, false, 14935, new Class[]{RecyclerView.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "scroll" + lastVisibleItemPosition + adapter.getItemCount());
                // Loads only when scrolling has come to rest with the last adapter item visible.
                // For example, with 18 items the last visible position must be 17, because 17 + 1
                // equals the item count.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItemPosition + 1) == adapter.getItemCount()) {
                    Log.d(TAG, String.valueOf(hasMore));
                    if (hasMore && !loading) {
                        // pageNum is raised before the request; an online failure steps it back
                        // so that page is asked for again on the next scroll.
                        pageNum++;
                        Log.d(TAG, "canload" + pageNum);
                        loadRecommendList();

                    }
                }
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (PatchProxy.isSupport(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 14936, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{recyclerView, new Integer(dx), new Integer(dy)}, this, changeQuickRedirect, false, 14936, new Class[]{RecyclerView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }

                super.onScrolled(recyclerView, dx, dy);


                // Records the index of the last item on screen after every scroll step, so the
                // idle check compares against the latest position.
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                Log.d(TAG, "mLastVisibleItemPosition" + lastVisibleItemPosition);
            }
        });


        // Tapping the empty layout retries with pageNum as it stands, so after an offline failure
        // on page 3, page 3 is requested again. The loading flag is not checked here.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 14937, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 14937, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                loadRecommendList();
            }
        });

    }


    private void loadRecommendList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 14934, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 14934, new Class[0], Void.TYPE);
            return;
        }

        // Each request first shows the list and hides the empty layout, so a retry from the empty
        // layout clears it before the result arrives.
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        CmdGetKsongRecommendList cmd = new CmdGetKsongRecommendList();
        cmd.request.pageNum = pageNum;
        cmd.request.maxRows = pageSize;
        // Set before the request goes out; networkEnd and networkError both clear it.
        loading = true;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            public void networkEnd(Object result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 14938, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 14938, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                // Cleared first, so every later branch, including a result of another type, leaves
                // paging unblocked.
                loading = false;
                if (result instanceof CmdGetKsongRecommendList) {
                    CmdGetKsongRecommendList cmd = (CmdGetKsongRecommendList) result;
                    List<KSong> moreSongs = cmd.response.ksongList;
                    if (moreSongs != null && moreSongs.size() > 0) {
                        Log.d(TAG, "size" + moreSongs.size());
                        Log.d(TAG, "resId" + moreSongs.get(0).resId);
                        // The adapter receives the current page number and the total page count
                        // along with the new items.
                        adapter.addDatas(moreSongs, pageNum, cmd.response.totalPage);


                    } else {
                        Log.d(TAG, "else" + pageNum + cmd.response.totalPage);
                        if (cmd.response.totalPage == 0) {
                            // A totalPage of 0 hides the grid and shows a toast. The empty layout
                            // stays hidden, so there is nothing to tap to retry.
                            recyclerView.setVisibility(View.GONE);
                            AppUtils.showToast(getActivity(), "没有数据", Toast.LENGTH_SHORT);

                        } else if (pageNum >= cmd.response.totalPage) {
                            // An empty page at or past the last page stops further
                            // scroll-triggered loads. An empty page while pageNum is still below
                            // totalPage changes nothing and leaves hasMore true.
                            hasMore = false;
                            AppUtils.showToast(getActivity(), "没有更多了", Toast.LENGTH_SHORT);
                        }
                    }
                }
            }

            public void networkError(Object result, String code, String message) {
                if (PatchProxy.isSupport(new Object[]{result, code, message}, this, changeQuickRedirect, false, 14939, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result, code, message}, this, changeQuickRedirect, false, 14939, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                    return;
                }
                // Offline failures keep pageNum, which the retry tap then reuses. Failures while
                // connected step it back: a failure loading page 2 returns pageNum to 1, and the
                // next idle scroll raises it to 2 again.
                if (!NetworkUtil.isNetworkConnectivity(context)) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    AppUtils.showToast(getActivity(), "无网络连接");
                } else if (pageNum > 1) {
                    pageNum--;
                }
                loading = false;
                // The superclass handler runs last, after loading has been cleared.
                super.networkError(result, code, message);
            }
        });
    }


}
