/*
 * Shows a paged list of resources of type 5 for the current province, with favorite icons and play
 * highlighting from MultiScreenSongAdapter. loadProjectionList first requests the projection list
 * to obtain a cache key and the first billboard id, then calls listView.reLoad; pages requested
 * through the list view's load-more callback carry those values and are appended to the adapter.
 * Favorite, province and play listeners are registered in onCreateView and removed in onDestroy: a
 * province change restarts from the projection list, and a play change posts message 1 to a
 * Handler that redraws the rows. Tapping a row hands the adapter's whole data and the position to
 * MultiScreenMainActivity.
 */
package com.telmerex.imusic.multiscreen;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telmerex.imusic.multiscreen.cmd.CmdGetScreenProjectionList;
import com.telmerex.imusic.multiscreen.cmd.CmdGetScreenProjectionRes;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.imusic.service.MultiSreenFavoriteManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.common.R;

import java.util.List;

public class MultiScreenSongFragment extends BaseSkinFragment
    implements MultiSreenFavoriteManager.OnFavoriteChangeListener
{
    /**
     * Fixed at 1: only the first page of the projection list is requested, and only its first
     * billboard id is used.
     */
    private final int pageNum = 1;
    private Context activity = null;
    private MultiScreenLoadMoreListView listView = null;
    private MultiScreenSongAdapter adapter = null;
    /**
     * Both stay null until the projection list answers, and are sent as-is with every load-more
     * request.
     */
    private String billboardId = null;
    private String cacheKey = null;

    private Handler handler = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View viewRef = inflater.inflate(R.layout.multi_screen_song_fragment, container, false);

        // initListView runs before loadProjectionList because the network callback uses listView
        // and adapter; the listeners are registered after initHandler so playChangeListener finds
        // a handler.
        initListView(viewRef);
        loadProjectionList();
        initHandler();

        MultiSreenFavoriteManager.getInstance(getActivity()).setOnFavouriteChangeListener(this);
        MultiScreenProvinceManager.getInstance(getActivity()).addOnProvinceChangeListener(
                provinceChangeListener);
        MultiScreenPlayManager.getInstance().addMultiScreenResBaseChangeListener(
                playChangeListener);

        return viewRef;
    }

    private void initListView(View parent)
    {
        listView = (MultiScreenLoadMoreListView) parent.findViewById(R.id.lv_song);
        // Night skin swaps the layout's divider for a 1-pixel line in home_line_color; other skins
        // keep the layout divider.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));
            listView.setDividerHeight(1);
        }
        listView.setOnLoadMoreListener(new MultiScreenLoadMoreListView.OnLoadMoreListener(){

            @Override
            public void onLoadingMore(int pageNum, int maxRows) {
                //加载更多
                CmdGetScreenProjectionRes getScreenProjectionRes = new CmdGetScreenProjectionRes();
                getScreenProjectionRes.request.resType = 5;
                getScreenProjectionRes.request.maxRows = maxRows;
                getScreenProjectionRes.request.pageNum = pageNum;
                getScreenProjectionRes.request.cacheKey = cacheKey;
                getScreenProjectionRes.request.billBoardId = billboardId;
                getScreenProjectionRes.request.province = MultiScreenProvinceManager
                        .getInstance(getActivity()).getProvince();
                NetworkManager.getInstance().connector(activity,getScreenProjectionRes,new QuietHandler(activity){
                    @Override
                    public void networkEnd(Object resObj) {
                        if(resObj instanceof  CmdGetScreenProjectionRes)
                        {
                            CmdGetScreenProjectionRes getScreenProjectionRes=(CmdGetScreenProjectionRes)resObj;
                            // addAll appends, so earlier pages stay in the adapter; loadingMoreEnd
                            // lets the list view leave its loading state.
                            adapter.addAll(getScreenProjectionRes.response.spCommonResInfo);
                            if(listView != null)
                            {
                                listView.loadingMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void networkError(Object resObj, String resultCode, String resultMessage) {
                        super.networkError(resObj, resultCode, resultMessage);
                        if(listView != null)
                        {
                            // The error path also ends loading, so the list view can request the
                            // page again.
                            listView.loadingMoreEnd();
                        }
                        AppUtils.showToast(activity,resultMessage);
                    }
                });
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks outside 0..count-1, or from a host other than MultiScreenMainActivity, do
                // nothing.
                if(position >= 0 && adapter != null && position < adapter.getCount())
                {
                    if(activity instanceof MultiScreenMainActivity)
                    {
                        ((MultiScreenMainActivity)activity).multiScreenPlay(adapter.getData(),position);
                    }
                }
            }
        });
        // One-argument constructor, so rows show favorite state rather than the cancel icon.
        adapter = new MultiScreenSongAdapter(activity);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void loadProjectionList()
    {
        //获取第一个BillboardId
        CmdGetScreenProjectionList getScreenProjectionList = new CmdGetScreenProjectionList();
        getScreenProjectionList.request.pageNum = pageNum;
        // Requests 20 entries of resource type 5 for the current province.
        getScreenProjectionList.request.maxRows = 20;
        getScreenProjectionList.request.resType = 5;
        getScreenProjectionList.request.province = MultiScreenProvinceManager
                .getInstance(getActivity()).getProvince();
        NetworkManager.getInstance().connector(activity,getScreenProjectionList,new QuietHandler(activity){
            @Override
            public void networkEnd(Object resObj) {
                if(resObj instanceof CmdGetScreenProjectionList)
                {
                    CmdGetScreenProjectionList getScreenProjectionList = (CmdGetScreenProjectionList) resObj;
                    // A null or empty list ends loading and returns before the assignments, so the
                    // previous cacheKey and billboardId are kept.
                    if(getScreenProjectionList.response.billboardIdList == null || getScreenProjectionList.response.billboardIdList.size() == 0)
                    {
                        finishLoadMore();
                        return;
                    }
                    // Both fields are set before reLoad so the reloaded pages use the new values.
                    cacheKey = getScreenProjectionList.response.component;
                    billboardId = parseBillboardId(getScreenProjectionList.response.billboardIdList.get(0));
                    listView.reLoad();
                }
            }

            @Override
            public void networkError(Object resObj, String resultCode, String resultMessage) {
                super.networkError(resObj, resultCode, resultMessage);
                finishLoadMore();
                AppUtils.showToast(activity,resultMessage);
            }
        });
    }

    private void initHandler()
    {
        // The no-argument Handler binds to the calling thread's looper, here the one running
        // onCreateView, so refreshes run on that thread.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1, the one playChangeListener sends, triggers a refresh.
                if(msg.what == 1 && adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Keeps the text before the first underscore only when the split yields at least two parts;
     * e.g. "123_ab" gives "123", while "123", "123_" (trailing empty parts are dropped by split),
     * null and "" all give "".
     */
    private String parseBillboardId(String billboardId)
    {
        String value = "";
        if(!TextUtils.isEmpty(billboardId))
        {
            String[] params = billboardId.split("_");
            if(params != null && params.length >= 2)
            {
                value = params[0];
            }
        }

        return value;
    }

    /**
     * Null check keeps the callbacks from failing when no list view has been found.
     */
    private void finishLoadMore()
    {
        if(listView != null)
        {
            listView.loadingMoreEnd();
        }
    }

    @Override
    public void change(List<MultiScreenResBase> favouriteList, boolean change) {
        if(adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void favListRefreshed(int resType) {
        if(adapter != null && resType == 5)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MultiSreenFavoriteManager.getInstance(activity).removeFavoriteChangeListener(this);
        MultiScreenProvinceManager.getInstance(
                getActivity()).removeOnProvinceChangeListener(provinceChangeListener);
        MultiScreenPlayManager.getInstance().removeMultiScreenResBaseChangeListener(
                playChangeListener);
    }

    private MultiScreenPlayManager.MultiScreenResBaseChangeListener playChangeListener =
            new MultiScreenPlayManager.MultiScreenResBaseChangeListener() {
                @Override
                public void multiScreenResBaseChange(MultiScreenResBase playResBase) {
                    // Posts instead of redrawing directly, so the adapter is touched on the
                    // handler's thread whichever thread reports the change.
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            };

    private MultiScreenProvinceManager.OnProvinceChangeListener
            provinceChangeListener = new MultiScreenProvinceManager.OnProvinceChangeListener() {
        @Override
        public void provinceChange(String province) {
            // Fetches a new cache key and billboard id for the new province before the list
            // reloads.
            loadProjectionList();
        }
    };
}
