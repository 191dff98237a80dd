/*
 * Shows a tabbed, paged list of H5 activity entries and opens the chosen one either in an outside
 * app or in an in-app web page. createView sets up the tab strip, list and adapter, then calls
 * loadCatalogs, whose answer fills the tabs, selects the first catalog and calls loadActives for
 * page 1. Tab clicks, pull-to-refresh and load-more all end in loadActives, which reads the shared
 * currentCatalogId and page fields. The first page of each catalog is kept in activeListCache, so
 * going back to a tab redraws it without a network call. Row clicks pass through a network-setting
 * check before openActive builds the intent or fragment.
 */
package com.telmerex.imusic.controller.lottery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.SlidingTabStrip;
import com.telmerex.imusic.view.listview.QLXListView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetCatalogMoreList;
import com.telmerex.net.imusic.CmdGetH5SpecialActiveList;
import com.telmerex.net.imusic.element.CatalogBean;
import com.telmerex.net.imusic.element.H5SpecialActive;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class H5SpecialActiveListFragment extends BaseFragment implements QLXListView.IXListViewListener {
    public static final String TAG = "H5SpecialActive";

    private Context context;
    /**
     * Root catalog whose child catalogs become the tabs; createView picks one of two fixed values
     * depending on AppUtil.isITingApp.
     */
    private int catalogId;// 目录ID
    private SlidingTabStrip tabStrip;
    private QLXListView listView;
    /**
     * Catalog of the selected tab; loadActives sends it and also uses it to drop replies that
     * arrive after the tab has changed.
     */
    private int currentCatalogId;
    /**
     * Last page number requested for the current catalog, with 10 items per page; onRefresh resets
     * it to 1 and onLoadMore raises it.
     */
    private int page = 1;
    private H5SpecialActiveAdapter adapter;
    private List<CatalogBean> catalogList;
    /**
     * On page 1 this is made the same list object that goes into activeListCache, so addAll for
     * later pages also grows the cached entry.
     */
    private List<H5SpecialActive> activeList = new ArrayList<>();
    private HashMap<Integer, List<H5SpecialActive>> activeListCache = new HashMap<>();//按目录缓存的活动列表数据

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("音乐专栏");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.h5_special_active_list_fragment, container, false);
        context = getActivity();
        if (AppUtil.isITingApp(context)) {
            //艾听客户端使用单独的目录
            catalogId = 90079532;
        } else {
            catalogId = 68596929;
        }

        tabStrip = (SlidingTabStrip) view.findViewById(R.id.tab);
        setupTabStrip(tabStrip);

        listView = (QLXListView) view.findViewById(R.id.listview);
        // Load-more starts off and loadActives turns it on only after a full page of 10 items has
        // arrived.
        listView.setPullLoadEnable(false, false);
        listView.setXListViewListener(this);

        adapter = new H5SpecialActiveAdapter();
        listView.setAdapter(adapter);

        loadCatalogs();
        return view;
    }

    /**
     * The strip stays hidden until loadCatalogs has a non-empty catalog list; the 1dp underline
     * and 2dp indicator heights are turned into pixels for this display, and the divider and tab
     * background are fully transparent.
     */
    private void setupTabStrip(SlidingTabStrip tabStrip) {
        tabStrip.setVisibility(View.GONE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(0x00000000);
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm)); // px
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm)); // px
        tabStrip.setTextSize(ViewUtil.dip2px(getActivity(), 14));
        tabStrip.setSelectedTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        tabStrip.setIndicatorColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        tabStrip.setTextColor(SkinManager.getInstance().getColor(R.color.tittle_text_color_normal));
        tabStrip.setTabBackground(0x00000000);
        tabStrip.setItemClickListener(new SlidingTabStrip.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (catalogList != null && catalogList.size() != 0) {
                    CatalogBean catalogBean = catalogList.get(index);
                    // Clicking the tab that is already shown does nothing.
                    if (catalogBean != null && catalogBean.resid != currentCatalogId) {
                        boolean isLoadOk = false;
                        //缓存中有，直接读取
                        Set<Integer> keys = activeListCache.keySet();
                        for (Integer key : keys) {
                            // Because the cached list is the live list that load-more appends to,
                            // its size counts every item loaded so far; for example 23 items give
                            // (23 + 9) / 10 = 3, 10 items give 1, and an empty list gives max(1,
                            // 0) = 1.
                            if (key == catalogBean.resid && activeListCache.get(key) != null) {
                                // Set page from the cached item count so that a later load-more
                                // asks for the next page of the newly selected catalog and does
                                // not carry on the page count of the previous tab.
                                page = Math.max(1, (activeListCache.get(key).size() + 9) / 10);
                                activeList = activeListCache.get(key);
                                adapter.setData(activeList);
                                currentCatalogId = (int) catalogBean.resid;
                                isLoadOk = true;
                            }
                        }
                        // On a cache miss the new catalog is made current before onRefresh, so the
                        // request goes to the new tab and page is reset to 1.
                        if (!isLoadOk) {//缓存中无，从网络拉取
                            currentCatalogId = (int) catalogBean.resid;
                            listView.startRefresh();
                            onRefresh();
                        }
                    }

                }
            }
        });
    }

    /**
     * Asks for the child catalogs of catalogId; on success the tabs are built and the first
     * catalog's actives are loaded, while on error only a toast is shown and the strip stays
     * hidden.
     */
    private void loadCatalogs() {
        CmdGetCatalogMoreList request = new CmdGetCatalogMoreList();
        request.request.catalogId = catalogId;
        NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
            @Override
            public void networkEnd(Object obj) {
                if (obj instanceof CmdGetCatalogMoreList) {
                    CmdGetCatalogMoreList response = (CmdGetCatalogMoreList) obj;
                    List<CatalogBean> catalogBeanList = response.response.catalogBeanList;
                    // The "no data" toast is shown only while page is still 1, which it always is
                    // on the first load since page starts at 1.
                    if ((catalogBeanList == null || catalogBeanList.size() == 0) && page == 1) {
                        AppUtils.showToastWarn(context, "没有数据");
                    } else {
                        catalogList = catalogBeanList;
                        tabStrip.setVisibility(View.VISIBLE);
                        tabStrip.setViewPager(catalogBeanList);
                        // The first catalog becomes the selected tab, so the first activity
                        // request is for it.
                        currentCatalogId = (int) catalogBeanList.get(0).resid;
                        loadActives(page);// 请求活动列表数据
                    }
                }
            }

            @Override
            public void networkError(Object tag, String errCode, String errMsg) {
                super.networkError(tag, errCode, errMsg);
                AppUtils.showToast(context, errMsg);
            }
        });
    }

    /**
     * Requests one page of 10 actives for the current catalog; page 1 replaces the shown list and
     * caches it, later pages are appended.
     */
    private void loadActives(final int pageNo){
        // Captured now so the reply can be compared with the catalog that is current when it
        // arrives.
        final int requestCatalogId = currentCatalogId;
        CmdGetH5SpecialActiveList request = new CmdGetH5SpecialActiveList();
        request.request.catalogId = currentCatalogId;
        request.request.size = 10;
        request.request.page = pageNo;

        NetworkManager.getInstance().connector(context, request, new QuietHandler(context) {
            @Override
            public void networkEnd(Object obj) {
                // A reply for a catalog that is no longer selected is dropped, but stopLoading
                // below still runs so the list indicators do not keep spinning.
                if(obj != null && obj instanceof CmdGetH5SpecialActiveList && requestCatalogId == currentCatalogId){
                    CmdGetH5SpecialActiveList response = (CmdGetH5SpecialActiveList) obj;
                    if(response.response != null && response.response.data != null){
                        if(pageNo == 1){
                            activeList = response.response.data;

                            activeListCache.put(currentCatalogId, response.response.data);//将拿到的数据缓存一份
                        }else{
                            activeList.addAll(response.response.data);
                        }
                        // A page with fewer than 10 items is taken as the last one, so load-more
                        // is turned off; a full page turns it back on.
                        if(response.response.data.size() < 10){//没有更多了
                            listView.setPullLoadEnable(false);
                        }else{
                            listView.setPullLoadEnable(true);
                        }
                    }else{
                        // A reply with no response or no data also ends paging for this catalog.
                        listView.setPullLoadEnable(false);
                    }

                    if(adapter != null) adapter.setData(activeList);
                    // The "no data" warning is shown only for an empty first page, not when a
                    // later page adds nothing.
                    if(pageNo == 1 && activeList.size() == 0) AppUtils.showToastWarn(context, "没有数据");
                }
                stopLoading();
            }

            @Override
            public void networkError(Object tag, String errCode, String errMsg) {
                // The error path also stops the refresh and load-more indicators.
                errMsg = errMsg == null ? "加载失败" : errMsg;
                AppUtils.showToast(context, errMsg);
                stopLoading();
            }
        });
    }

    /**
     * Items with isWeb "1" open their url through an ACTION_VIEW intent in another app; all others
     * open in an Activity_WebViewPage fragment added to the hosting MainBaseActivity. Exceptions
     * are printed and swallowed, for example when no app handles the view intent and startActivity
     * throws.
     */
    private void openActive(H5SpecialActive active) {
        if (active == null || TextUtils.isEmpty(active.url)) return;
        try {
            if (active.isWeb != null && "1".equals(active.isWeb) && !TextUtils.isEmpty(active.url)) {
                Uri uri = Uri.parse(active.url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } else {
                // The fragment reads its url, title and source tag from the arguments bundle built
                // below.
                BaseFragment fragment = new Activity_WebViewPage();
                Bundle bundle = new Bundle();
                bundle.putString("comefrom","h5special");
                bundle.putString("url",active.url);
                bundle.putString("name",active.name);
                //设置分享内容
                if(!TextUtils.isEmpty(active.url) && (!TextUtils.isEmpty(active.pic_url) || !TextUtils.isEmpty(active.large_pic_url))
                        && !TextUtils.isEmpty(active.name) && !TextUtils.isEmpty(active.nameremark)){
                    String picUrl = "";
                    // The large picture is preferred, with pic_url used when it is empty.
                    if(!TextUtils.isEmpty(active.large_pic_url)) picUrl = active.large_pic_url;
                    else picUrl = active.pic_url;

                    String content = "";
                    // The share fields are added as extra query parameters. "&" is used when the
                    // url already has a query and "?" otherwise. The values are URL-encoded.
                    // For example, "a?x=1" gives "a?x=1&title=...".
                    if(active.url.contains("?")){
                        content = active.url + "&title=" + Uri.encode(active.name) + "&picUrl=" + Uri.encode(picUrl) + "&content=" + Uri.encode(active.nameremark);
                    }else{
                        content = active.url + "?title=" + Uri.encode(active.name) + "&picUrl=" + Uri.encode(picUrl) + "&content=" + Uri.encode(active.nameremark);
                    }
                    bundle.putString("shareNote", content);
                }
                // The context is cast to MainBaseActivity here, so the host activity must be one.
                fragment.setArguments(bundle);
                ((MainBaseActivity) context).addFragment(fragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends both pull-to-refresh and load-more indicators, whichever one started the request.
     */
    private void stopLoading(){
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the reply replace the list and renew the cache entry for the
        // current catalog.
        page = 1;
        loadActives(page);
    }

    @Override
    public void onLoadMore() {
        // The connectivity check comes before page++, so an offline load-more does not move the
        // page counter.
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "无可用的网络连接");
            return;
        }
        page++;
        loadActives(page);
    }


    /**
     * Child views of one row, kept in the row view's tag so a reused row skips findViewById.
     */
    class HolderView {
        IMSimpleDraweeView activeImage;
        TextView titleView;
        TextView subtitleView;
        TextView dateView;
        LinearLayout activeLayout;
    }

    /**
     * Adapter over the list handed to setData; it keeps the caller's list reference, so the
     * fragment's later addAll calls show up once notifyDataSetChanged runs again.
     */
    class H5SpecialActiveAdapter extends BaseAdapter {

        private List<H5SpecialActive> activeData;
        private int screenWidth = 0;
        private int imageHeight = 0;

        public H5SpecialActiveAdapter(){
            screenWidth = ViewUtil.getScreenWidth(context);
            // Images use a 24:10 width-to-height ratio at full screen width; for a width of 1080
            // px the height is 1080 * 10 / 24 = 450 px.
            imageHeight = screenWidth * 10 / 24;
        }

        public void setData(List<H5SpecialActive> dataList) {
            this.activeData = dataList;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int count = 0;
            if (activeData != null) {
                count = activeData.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns null for any out-of-range position or before data is set, so getView must
            // check for null.
            if (activeData == null || position < 0 || position >= activeData.size()) {
                return null;
            }
            return activeData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final H5SpecialActive active = (H5SpecialActive) getItem(position);

            HolderView holder;
            // New rows are inflated and their holder stored in the tag; recycled rows take the
            // holder back from the tag.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.h5_special_active_item, null);
                holder = new HolderView();
                bindHolderViews(convertView, holder);
                convertView.setTag(holder);
            }else{
                holder = (HolderView) convertView.getTag();
            }
            if(active != null){
                // The image is loaded at the screen width and the 24:10 height worked out in the
                // constructor.
                ImageLoaderUtils.load(H5SpecialActiveListFragment.this, holder.activeImage, active.pic_url, screenWidth, imageHeight);
                holder.titleView.setText(active.name);

                // The subtitle is hidden when nameremark is empty so an empty line takes no space.
                if(!TextUtils.isEmpty(active.nameremark)){
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.subtitleView.setText(active.nameremark);
                }else{
                    holder.subtitleView.setVisibility(View.GONE);
                }

                // Dates show only when both are non-empty and neither is a single space; they
                // appear as "start-end".
                if (!TextUtils.isEmpty(active.validationdate) && !TextUtils.isEmpty(active.invalidationdate)
                        && !" ".equals(active.validationdate) && !" ".equals(active.invalidationdate)) {
                    holder.dateView.setVisibility(View.VISIBLE);
                    holder.dateView.setText(active.validationdate + "-" + active.invalidationdate);
                } else {
                    holder.dateView.setVisibility(View.GONE);
                }

                // A new listener is set on every bind so a recycled row opens the item now in it,
                // not the one it showed before.
                holder.activeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(TextUtils.isEmpty(active.url)) return;
                        try {
                            // isWeb "100" goes straight to the live activity screen with the
                            // item's content_id, skipping the network-setting check.
                            if (active != null && "100".equals(active.isWeb)) {
                                ActivityFunctionManager.showLiveActivity(context, active.name, active.url, active.content_id, true);
                            } else {
                                final SettingManager setMan = SettingManager.getInstance();
                                // When the network-check setting is on and the device is not on
                                // WiFi, the user is asked first; confirming turns the setting off
                                // and opens the item, while cancel does nothing.
                                if (setMan.getNetworkCheck(context)) {
                                    if (com.telmerex.globalLibrary.util.NetworkUtil.isWifiConnectivity(context)) {
                                        openActive(active);
                                    } else {
                                        String mStrContent = "当前为非WiFi网络，继续访问在线内容需要关闭仅WiFi联网开关。是否关闭？";
                                        // When the manufacturer string matches this check, the
                                        // dialog says WLAN instead of WiFi.
                                        if (Build.MANUFACTURER.contains("samsung")) {
                                            mStrContent = "当前为非WLAN网络，继续访问在线内容需要关闭仅WLAN联网开关。是否关闭？";
                                        }
                                        DialogManager.showAlertDialog(context, "网络连接提醒", mStrContent, true,
                                                "确定", new DialogManager.IClickListener() {
                                                    @Override
                                                    public boolean click(Dialog dialog, View view) {
                                                        setMan.setNetworkCheck(context, false);
                                                        openActive(active);
                                                        return true;
                                                    }
                                                }, "取消", null);
                                    }
                                } else {
                                    openActive(active);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }
            return convertView;
        }

        /**
         * Looks up each child view by id in the row layout; the ids must exist in
         * h5_special_active_item or the holder fields stay null.
         */
        void bindHolderViews(View view, HolderView holder) {
            holder.activeImage = (IMSimpleDraweeView) view.findViewById(R.id.sdv_active_image);
            holder.titleView = (TextView) view.findViewById(R.id.tv_active_title);
            holder.subtitleView = (TextView) view.findViewById(R.id.tv_active_subtitle);
            holder.dateView = (TextView) view.findViewById(R.id.tv_active_date);
            holder.activeLayout = (LinearLayout) view.findViewById(R.id.rel_active);
        }

    }
}
