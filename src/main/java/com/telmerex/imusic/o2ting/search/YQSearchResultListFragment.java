/*
 * Shows one tab of search results: a YQLoadMoreListView driven by a YQSearchResultPaginator and an
 * adapter, both built around the datas list. Arguments identify the tab by a string resource id,
 * which getSearchType maps to the numeric search type the paginator gets. onCreate builds the
 * list, paginator and adapter, and onCreateView wraps them in the list view. searchDatas starts
 * queries, and getPager builds any missing pieces if it runs before onCreate. The scroll position
 * is saved in onPause and restored in onResume.
 */
package com.telmerex.imusic.o2ting.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.imusic.o2ting.search.paginator.YQSearchResultPaginator;
import com.telmerex.imusic.o2ting.search.resultadapterts.YQSearchResultBaseAdapter;
import com.telmerex.imusic.o2ting.search.resultadapterts.YQSearchResultBookNamesAdapter;
import com.telmerex.imusic.o2ting.search.view.YQLoadMoreListView;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class YQSearchResultListFragment extends BaseSkinFragment {
    public static final String SEARCH_TYPE_EXTRA = "search_type_extra";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This is the list handed to the paginator when it is built, and searchDatas checks its size
     * to decide whether to show the empty view.
     */
    private List<Object> datas;
    /**
     * selection and top hold the first visible row and its pixel offset, saved in onPause and
     * reapplied in onResume.
     */
    private int selection;
    private int top;
    private YQLoadMoreListView resultList;
    /**
     * Holds a string resource id such as R.string.yq_search_result_tabs_song, not the 0 to 3
     * value; getSearchType converts it.
     */
    private int type;
    private String parentPath = "";
    private YQSearchResultBaseAdapter adapter;
    private YQSearchResultPaginator pager;
    public YQSearchResultListFragment() {
    }

    public int getType(){
        return type;
    }

    /**
     * Only the song tab gets an adapter (YQSearchResultBookNamesAdapter). For any other tab id,
     * adapter stays null, and an existing adapter is never replaced.
     */
    private void createAdapters(Context context){
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16685, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if(type == R.string.yq_search_result_tabs_song){ //歌曲
            if(adapter == null)
                adapter = new YQSearchResultBookNamesAdapter(context);
        }
    }

    public int getSearchType(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16684, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Ids that match no branch fall through to 0, the same value as the song tab. For example,
        // the lrc tab gives 1 and the list tab gives 3.
        int searchType = 0;
        if(getType() == R.string.yq_search_result_tabs_song){
            searchType = 0;
        }else if(getType() == R.string.yq_search_result_tabs_lrc){
            searchType = 1;
        }else if(getType() == R.string.yq_search_result_tabs_mv){
            searchType = 2;
        }else if(getType() == R.string.yq_search_result_tabs_list){
            searchType = 3;
        }
        return searchType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 16686, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // getBundle must run first, because createAdapters branches on the type it reads.
        getBundle();
        createAdapters(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 16687, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The list view takes pager and adapter as they stand, so both should already exist from
        // onCreate.
        createResultList(getActivity());
        return resultList;
    }

    private void getBundle(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16688, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        type = getArguments().getInt(SEARCH_TYPE_EXTRA);
        if(datas == null){
            datas = new ArrayList<Object>();
        }
        int searchType = getSearchType();
        if(pager == null){
            pager = new YQSearchResultPaginator(getActivity(), datas, null, searchType, parentPath);
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16689, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(adapter);
        if (pager != null && pager.isLoading()) {
            resultList.showLoadMoreView();
        }
        // Reapplies the saved scroll. For example, a first visible row of 7 with its top at -30 px
        // brings back the same partial scroll. Before the first pause both values are 0, which
        // means the top of the list.
        resultList.setSelectionFromTop(selection, top);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16690, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        selection = resultList.getFirstVisiblePosition();
        View v = resultList.getChildAt(0);
        // With no child views the offset is 0.
        top = (v == null) ? 0 : v.getTop();
        super.onPause();
    }

    public void searchDatas(String searchKey,String parentPath, Context context) {
        if (PatchProxy.proxy(new Object[]{searchKey, parentPath, context}, this, changeQuickRedirect, false, 16691, new Class[]{String.class, String.class, Context.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only a pager built by getPager picks up this path; an existing pager keeps the path it
        // was created with.
        this.parentPath = parentPath;
        YQSearchResultPaginator pager = getPager(context);
        // searchKey must be non-null. A new key clears the adapter, gives the pager the key and
        // search type, and requests page 0. Repeating the current key sends no request, and shows
        // the empty view only when the list is empty and nothing is loading.
        if(!searchKey.equals(pager.searchKey)){
            if(adapter != null)
                adapter.clear();
            pager.setSearchKey$type(searchKey, getSearchType());
            pager.request(0);
        }else if(resultList != null && datas != null && datas.size() == 0 && !pager.isLoading()) {
            resultList.listIsEmptyViews();
        }
    }

    private YQSearchResultPaginator getPager(Context context){
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16692, new Class[]{Context.class}, YQSearchResultPaginator.class);
        if (result.isSupported) {
            return (YQSearchResultPaginator) result.result;
        }
        Log.i("","<><><><><>111111" + parentPath);
        if (pager == null) {
            if(adapter == null)
                createAdapters(context);
            if(datas == null)
                datas = new ArrayList<Object>();
            pager = new YQSearchResultPaginator(context, datas, null, getSearchType(),parentPath);
        }
        return pager;
    }

    private void createResultList(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 16693, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        resultList = new YQLoadMoreListView(context, pager, adapter);
        // ColorDrawable(0) is fully transparent, so rows are separated by 24 dp of blank space
        // inside 12 dp side padding.
        resultList.setDivider(new ColorDrawable(0));
        resultList.setDividerHeight(ViewUtil.dip2px(context, 24));
        resultList.setPadding(ViewUtil.dip2px(context, 12), 0, ViewUtil.dip2px(context, 12), 0);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16694, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // datas and the saved scroll fields are kept. If searchDatas runs after this, getPager
        // builds a fresh paginator.
        super.onDestroy();
        adapter = null;
        resultList = null;
        pager = null;
    }

}
