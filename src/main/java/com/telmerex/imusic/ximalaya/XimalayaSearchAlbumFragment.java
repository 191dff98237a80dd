/*
 * Runs a paged album search through the Ximalaya open SDK and shows the hits in a ListView with a
 * load-more footer. setKeyword or view creation posts searchRunnable, which calls doSearch; the
 * SDK callback passes its result to the handler as a message, and the handler sends successes to
 * onSearchResult, which appends to the shared albums list and decides whether the footer stays.
 * Scrolling idle onto the footer advances pageIndex and posts the same runnable, and isLoadingMore
 * blocks repeats until the handler answers. Most methods first ask PatchProxy whether a
 * replacement is supported and, if so, return its result instead.
 */
package com.telmerex.imusic.ximalaya;

import android.widget.Toast;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.search.SearchResultFragment;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnScrollListener itself, so the list's scroll events drive paging.
 */
@SuppressWarnings("deprecation")
public class XimalayaSearchAlbumFragment extends BaseSkinFragment implements
        OnScrollListener{
    /**
     * Shared by every PatchProxy.proxy call here, including those inside the anonymous handler,
     * callback and runnable, which resolve to this static field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private View rootView;
    private View emptyView,  loadingView, loadMoreView;
    private ListView listView;
    private XimalayaCommonListAdapter adapter;
    /**
     * Accumulates albums across pages; onSearchResult appends each page and passes this same list
     * to adapter.setData, while setKeyword and onDestroyView clear it.
     */
    private List<Object> albums=new ArrayList<Object>();
    /**
     * pageIndex is 1-based and sent as the page parameter; pageSize is both the SDK page size and
     * the threshold for a full first page.
     */
    private int pageIndex=1,pageSize=20;
    private String keyword="";

    /**
     * Set by onScroll; positions include the footer, so with 20 albums lastVisiblePosition reaches
     * 20 only when the footer is visible.
     */
    private  int lastVisiblePosition = 0, visibleItemCount;
    /**
     * Set when scrolling requests the next page and cleared by every message the handler
     * processes, so one scroll-triggered load is outstanding at a time.
     */
    private boolean isLoadingMore = false;
    private TextView loadMoreText;

    /**
     * Built on the thread running onCreateView, so SDK callbacks forwarded through it are handled
     * there; nulled in onDestroyView.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // When the proxy supports a replacement, its View is returned and none of the setup below
        // runs.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 20030, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        context=getActivity();
        rootView = inflater.inflate(
                R.layout.ximalaya_album_list_fragment, container, false);

        // Order matters: initAdapter needs the listView from initViews and may post to the handler
        // from initHandler. An exception skips the remaining steps, but the inflated root view is
        // still returned.
        try{
            initViews();
            initHandler();
            initAdapter();
        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * 初始化view
     */
    private void initViews() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20031, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        emptyView = rootView.findViewById(R.id.empty_error_content_layout);
        ((TextView)rootView.findViewById(R.id.empty_error_content_txt)).setText("亲，没有查询到任何数据");
        loadingView = rootView.findViewById(R.id.lin_base_progress);// 进度条
        listView=(ListView) rootView.findViewById(R.id.listview);
        // The footer is inflated but not attached here; setKeyword and onSearchResult add or
        // remove it, and only while it is attached can scrolling reach the position that triggers
        // the next page.
        loadMoreView=getActivity().getLayoutInflater().inflate(
                R.layout.list_load_more_view, null);
        loadMoreText=(TextView) loadMoreView.findViewById(R.id.list_load_more_txt);
        loadMoreText.setText("数据加载中...");
        listView.setOnScrollListener(this);
    }

    /**
     * 初始handler
     */
    private void initHandler() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20032, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if (handler == null) {
        	 // Message codes: 0 from onError, 1 with a SearchAlbumList from onSuccess, 2 when
        	 // doSearch finds the SDK unusable.
        	 handler = new Handler() {
                 @Override
                 public void handleMessage(Message msg) {
                     PatchProxyResult proxy = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 20040, new Class[]{Message.class}, Void.TYPE);
                     if (proxy.isSupported) {
                         return;
                     }
                     try{
                         // Any reply ends the pending load and shows the list; onSearchResult may
                         // then switch to the empty view.
                         isLoadingMore = false;
                         loadingView.setVisibility(View.GONE);
                         listView.setVisibility(View.VISIBLE);
                         emptyView.setVisibility(View.GONE);
                         switch (msg.what) {
                             case 0:// 失败
                                 // Without the footer, lastVisiblePosition can no longer reach the
                                 // trigger index, so scrolling stops requesting pages.
                                 if (listView.getFooterViewsCount() > 0) {
                                     listView.removeFooterView(loadMoreView);
                                 }
                                 AppUtils.showToast(context,"没有搜索结果");
                                 break;
                             case 1:// 成功
                                 onSearchResult(msg.obj);
                                 break;
                             case 2:
                                 AppUtils.showToast(context,"出错了，请稍后再试");
                                 break;
                         }
                     }catch(Exception e){
                         e.printStackTrace();
                     }
                 }
             };
        }

    }

    private void initAdapter() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20033, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Rows are supplied later through setData in onSearchResult.
        adapter=new XimalayaCommonListAdapter(context, null, 1L,"");
        listView.setAdapter(adapter);
        // A keyword stored before the view existed is searched now, since setKeyword could not
        // post while handler was null.
        if(!TextUtils.isEmpty(getKeyword())){
            handler.post(searchRunnable);
        }
    }
    public String getKeyword() {
        return keyword;
    }
    public void setKeyword(String keyword) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{keyword}, this, changeQuickRedirect, false, 20034, new Class[]{String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // When results are already shown, an unchanged keyword is ignored; when nothing is shown,
        // the same keyword is searched again, so an empty or failed search can be retried.
        if(adapter!=null&&adapter.getData()!=null&&  adapter.getData().size()>0){
            if(TextUtils.equals(this.keyword,keyword)){
                return;
            }
            this.keyword = keyword;
            albums.clear();
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
            if(handler!=null){
                // Re-attaching the footer and resetting pageIndex to 1 makes doSearch show the
                // full-screen spinner and onSearchResult treat the reply as a first page.
                if(listView!=null&&listView.getFooterViewsCount()==0&&loadMoreView!=null){
                    listView.addFooterView(loadMoreView);
                }
                pageIndex=1;
                handler.post(searchRunnable);
            }
        }else{
            this.keyword = keyword;
            if(albums!=null){
                albums.clear();
            }
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
            // Before onCreateView or after onDestroyView the handler is null, so only the keyword
            // is stored and initAdapter starts the search later.
            if(handler!=null){
                if(listView!=null&&listView.getFooterViewsCount()==0&&loadMoreView!=null){
                    listView.addFooterView(loadMoreView);
                }
                pageIndex=1;
                handler.post(searchRunnable);
            }
        }
    }
    private void onSearchResult(Object result) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 20035, new Class[]{Object.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        if(result!=null&&adapter!=null){
            // Only message 1 calls this, carrying the SearchAlbumList from onSuccess.
            SearchAlbumList searchAlbum=(SearchAlbumList)result;
            if(null!=searchAlbum.getAlbums()&&searchAlbum.getAlbums().size()>0){
                if(pageIndex==1){
                    // A full first page (20 or more albums with pageSize 20) keeps the footer so
                    // paging can continue; a shorter one removes it.
                    if(searchAlbum.getAlbums().size()>=pageSize){
                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(loadMoreView);
                        }
                    }else{
                        try{
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(loadMoreView);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                    albums.addAll(searchAlbum.getAlbums());
                    adapter.setData(albums);
                }else{
                    albums.addAll(searchAlbum.getAlbums());
                    adapter.setData(albums);
                    // Restores the earlier first visible row: with firstVisibleItem 12 and 9
                    // visible rows, onScroll gave lastVisiblePosition 20, and 20 - 9 + 1 = 12.
                    listView.setSelection(lastVisiblePosition-visibleItemCount+1);
                }
            }else{
                Log.d("===","getTotalPage:"+searchAlbum.getTotalPage()+"   pageIndex:"+pageIndex);
                // An empty page is classified by the SDK's total page count. Example: total 3 and
                // page 4 after earlier hits takes this branch and reports no more; total 3, page 2
                // with albums shown changes nothing and leaves the footer.
                if (searchAlbum.getTotalPage() != 0 && (pageIndex >= searchAlbum.getTotalPage() || albums == null || albums.size() != 0)) {
                    if (pageIndex >= searchAlbum.getTotalPage()) {
                        if (pageIndex == 1) {
                            try{
                                if (listView.getFooterViewsCount() > 0) {
                                    listView.removeFooterView(loadMoreView);
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                            loadingView.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            AppUtils.showToast(context,"没有搜索结果", Toast.LENGTH_SHORT);
                        } else {
                            if (listView.getFooterViewsCount() > 0) {
                                listView.removeFooterView(loadMoreView);
                            }
                            AppUtils.showToast(context,"没有更多了", Toast.LENGTH_SHORT);
                        }
                    }
                } else if (pageIndex != 1 && pageIndex > searchAlbum.getTotalPage()) {
                    if (listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(loadMoreView);
                    }
                    AppUtils.showToast(context,"没有更多了", Toast.LENGTH_SHORT);
                } else {
                    try{
                        if (listView.getFooterViewsCount() > 0) {
                            listView.removeFooterView(loadMoreView);
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    loadingView.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    AppUtils.showToast(context,"没有搜索结果", Toast.LENGTH_SHORT);
                }
            }
        }
    }
    private void doSearch(String key){
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 20036, new Class[]{String.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Only a first-page search replaces the list with the spinner; later pages load behind the
        // footer text.
        if(pageIndex<=1){
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }
        // The request is skipped, with message 2 sent, only when proxy authorization failed and
        // either isIMusicApp is false or XIMALAYA_INIT_SDK is unset.
        if (!ITingXimalayaConfig.isAuthorizeProxySuccess()) {
            if(!AppUtil.isIMusicApp(context) || !MusicPlayManager.XIMALAYA_INIT_SDK){
                try{
                    handler.obtainMessage(2).sendToTarget();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return ;
            }
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("q", key);
        params.put("category_id", String.valueOf(0));
        params.put("page", String.valueOf(pageIndex));
        // Set on the shared CommonRequest instance before each request so pages hold pageSize
        // albums, matching the full-page test in onSearchResult.
        CommonRequest.getInstanse().setDefaultPagesize(pageSize);
        CommonRequest.getSearchedAlbums(params, new IDataCallBack<SearchAlbumList>() {

            @Override
            public void onSuccess(SearchAlbumList albumList) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{albumList}, this, changeQuickRedirect, false, 20041, new Class[]{SearchAlbumList.class}, Void.TYPE);
                if (proxy.isSupported) {
                    return;
                }
                try{
                    // Callbacks do no UI work; they forward to the handler so list changes happen
                    // on its thread.
                    handler.obtainMessage(1, albumList).sendToTarget();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{errorCode, message}, this, changeQuickRedirect, false, 20042, new Class[]{Integer.TYPE, String.class}, Void.TYPE);
                if (proxy.isSupported) {
                    return;
                }
                try{
                    // Only the message string is forwarded, and case 0 does not read it; errorCode
                    // is dropped.
                    handler.obtainMessage(0, message).sendToTarget();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    };

    /**
     * Reads the keyword when it runs, not when posted, so a delayed page request uses the keyword
     * current at that moment.
     */
    Runnable searchRunnable=new Runnable() {

        @Override
        public void run() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20043, new Class[0], Void.TYPE);
            if (proxy.isSupported) {
                return;
            }
            XimalayaSearchAlbumFragment.this.doSearch(getKeyword());

        }
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 20037, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Before initAdapter or after onDestroyView the adapter is null and scrolling never loads.
        if(null==adapter){
            return ;
        }
        // Equals the adapter count, which is the footer's position: with 20 albums, index 20.
        // Without the footer the last position is 19, so no load starts.
        int itemsLastIndex = adapter.getCount() - 1 + 1; // 数据集最后一项的索引
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && lastVisiblePosition == itemsLastIndex && !isLoadingMore) {

            isLoadingMore = true;
            // Advanced before the request so doSearch sends the next page number.
            pageIndex++;
            // The 500 ms delay lets the scroll settle before fetching; further idle stops on the
            // footer are ignored until the pending page has been answered.
            handler.postDelayed(searchRunnable, 500);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Has no PatchProxy check; it only records the window that onScrollStateChanged and
        // onSearchResult read.
        this.visibleItemCount = visibleItemCount;
        lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onDestroyView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20038, new Class[0], Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // Clearing these lets the fragment release its views; queued searches are dropped, and
        // callbacks still pending afterwards reach a null handler and are swallowed by their
        // catch blocks.
        isLoadingMore = false;
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
        // With adapter null, onScrollStateChanged and setCLearInputImpl return without effect, and
        // setKeyword takes its else branch.
        if(adapter!=null){
            adapter=null;
        }
        if(albums!=null){
            albums.clear();
        }
        super.onDestroyView();
    }

    /**
     * Forwards to the adapter only after onCreateView has built it; earlier calls, or calls after
     * onDestroyView, do nothing.
     */
    public void setCLearInputImpl(SearchResultFragment.FoucusClearImp CLearInputImpl) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{CLearInputImpl}, this, changeQuickRedirect, false, 20039, new Class[]{SearchResultFragment.FoucusClearImp.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        try{
            if (adapter != null)
                adapter.setCLearInputImpl(CLearInputImpl);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
