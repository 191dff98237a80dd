/*
 * Shows a paged list of multi-screen MV resources grouped by billboard. On view creation it
 * fetches the billboard list for the current province, keeps the entries and a cache key, and
 * switches to the first billboard, which reloads the load-more list view; page requests are built
 * in its onLoadingMore callback from the current billboardId and cacheKey. Another billboard is
 * picked through a category activity started for result, and the entry it returns goes back
 * through switchBillboard. Favorite, province and play-state listeners registered in onCreateView
 * redraw or reload the list, and onDestroy removes them.
 */
package com.telmerex.imusic.multiscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.multiscreen.cmd.CmdGetScreenProjectionList;
import com.telmerex.imusic.multiscreen.cmd.CmdGetScreenProjectionRes;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.imusic.service.MultiSreenFavoriteManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class MultiScreenMVFragment extends BaseSkinFragment implements View.OnClickListener, MultiSreenFavoriteManager.OnFavoriteChangeListener {
    /**
     * Robust patch redirect; each method first asks PatchProxy, and when the result is supported
     * the method returns right away (with the proxy's result if any) and the body below is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int sourceType = 1;
    private MultiScreenLoadMoreListView mvListView = null;
    private TextView categoryNameView = null;
    private TextView categoryChooseView = null;
    private MultiScreenMVAdapter adapter = null;
    private Context context = null;
    /**
     * Raw "<billboardId>_<categoryName>" entries from the last billboard list response, replaced
     * as a whole on each non-empty response; the category activity receives them, and the first
     * one is selected after loading.
     */
    private ArrayList<String> billboardIds = new ArrayList<>();
    /**
     * Together with categoryName this forms the current key "billboardId_categoryName" that
     * switchBillboard compares against; both are null before the first switch, so the key is then
     * "null_null".
     */
    private String billboardId = null;
    private String categoryName = null;
    /**
     * Taken from response.component of the billboard list and sent unchanged with every page
     * request.
     */
    private String cacheKey = null;
    private RelativeLayout categoryInfoLayout = null;
    /**
     * Created in initHandler, which runs after loadBillboards, so the play-state listener checks
     * it for null before posting.
     */
    private Handler handler = null;
    /**
     * Posts message 1 instead of touching the adapter directly, so notifyDataSetChanged runs on
     * the handler's thread, the one that created it in onCreateView.
     */
    private MultiScreenPlayManager.MultiScreenResBaseChangeListener resBaseChangeListener = new MultiScreenPlayManager.MultiScreenResBaseChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void multiScreenResBaseChange(MultiScreenResBase multiScreenResBase) {
            if (PatchProxy.proxy(new Object[]{multiScreenResBase}, this, changeQuickRedirect, false, 16396, new Class[]{MultiScreenResBase.class}, Void.TYPE).isSupported) {
                return;
            }
            if (MultiScreenMVFragment.this.handler != null) {
                MultiScreenMVFragment.this.handler.sendEmptyMessage(1);
            }
        }
    };
    /**
     * A province change restarts the whole chain: billboards are fetched again for the new
     * province, and the first one is selected and reloaded.
     */
    private MultiScreenProvinceManager.OnProvinceChangeListener provinceChangeListener = new MultiScreenProvinceManager.OnProvinceChangeListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void provinceChange(String province) {
            if (PatchProxy.proxy(new Object[]{province}, this, changeQuickRedirect, false, 16397, new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            MultiScreenMVFragment.this.loadBillboards();
        }
    };

    /**
     * context must be set before initViews, because the adapter and both network handlers are
     * built with it; every listener registered here is removed in onDestroy, not when the view is
     * destroyed.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 16383, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        this.context = getActivity();
        View view = layoutInflater.inflate(R.layout.multi_screen_mv_fragment, viewGroup, false);
        initViews(view);
        loadBillboards();
        initHandler();
        MultiSreenFavoriteManager.getInstance(getActivity()).setOnFavouriteChangeListener(this);
        MultiScreenProvinceManager.getInstance(getActivity()).addOnProvinceChangeListener(this.provinceChangeListener);
        MultiScreenPlayManager.getInstance().addMultiScreenResBaseChangeListener(this.resBaseChangeListener);
        return view;
    }

    private void initViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 16384, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        this.categoryInfoLayout = (RelativeLayout) view.findViewById(R.id.rel_category_info);
        this.categoryNameView = (TextView) view.findViewById(R.id.tv_category_name);
        this.categoryChooseView = (TextView) view.findViewById(R.id.tv_category_choose);
        view.findViewById(R.id.iv_arrow_icon).setOnClickListener(this);
        this.categoryChooseView.setOnClickListener(this);
        this.mvListView = (MultiScreenLoadMoreListView) view.findViewById(R.id.lv_mv);
        // The list view supplies the page number and page size; each request also carries the
        // current billboardId, cacheKey and province, all read at the moment of the request.
        this.mvListView.setOnLoadMoreListener(new MultiScreenLoadMoreListView.OnLoadMoreListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onLoadingMore(int currentPage, int pageSize) {
                if (PatchProxy.proxy(new Object[]{new Integer(currentPage), new Integer(pageSize)}, this, changeQuickRedirect, false, 16398, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                CmdGetScreenProjectionRes cmdGetScreenProjectionRes = new CmdGetScreenProjectionRes();
                cmdGetScreenProjectionRes.request.resType = 6;
                cmdGetScreenProjectionRes.request.maxRows = pageSize;
                cmdGetScreenProjectionRes.request.pageNum = currentPage;
                cmdGetScreenProjectionRes.request.cacheKey = MultiScreenMVFragment.this.cacheKey;
                cmdGetScreenProjectionRes.request.billBoardId = MultiScreenMVFragment.this.billboardId;
                cmdGetScreenProjectionRes.request.province = MultiScreenProvinceManager.getInstance(MultiScreenMVFragment.this.getActivity()).getProvince();
                NetworkManager.getInstance().connector(MultiScreenMVFragment.this.context, cmdGetScreenProjectionRes, new QuietHandler(MultiScreenMVFragment.this.context) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void networkEnd(Object result) {
                        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 16399, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (result instanceof CmdGetScreenProjectionRes) {
                            CmdGetScreenProjectionRes cmdGetScreenProjectionRes = (CmdGetScreenProjectionRes) result;
                            // Drops responses for a billboard that is no longer selected; for
                            // example a page requested for "12" that arrives after a switch to
                            // "15" is ignored, and in that case loadingMoreEnd is not called from
                            // this branch.
                            if (TextUtils.equals(MultiScreenMVFragment.this.billboardId, cmdGetScreenProjectionRes.request.billBoardId)) {
                                MultiScreenMVFragment.this.adapter.addAll(cmdGetScreenProjectionRes.response.spCommonResInfo);
                                if (MultiScreenMVFragment.this.mvListView != null) {
                                    MultiScreenMVFragment.this.mvListView.loadingMoreEnd();
                                }
                                // Checked after appending, so the toast appears only when the
                                // whole list is still empty, not when a later page comes back
                                // empty.
                                if (MultiScreenMVFragment.this.adapter.getCount() == 0) {
                                    AppUtils.showToast(MultiScreenMVFragment.this.context, "暂无数据");
                                }
                            }
                        }
                    }

                    public void networkError(Object requestInfo, String errorMsg, String resInfo) {
                        if (PatchProxy.proxy(new Object[]{requestInfo, errorMsg, resInfo}, this, changeQuickRedirect, false, 16400, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // Ending the loading state here lets the list view ask for the page again
                        // later; the toast shows the resInfo text from the failed response.
                        super.networkError(requestInfo, errorMsg, resInfo);
                        if (MultiScreenMVFragment.this.mvListView != null) {
                            MultiScreenMVFragment.this.mvListView.loadingMoreEnd();
                        }
                        AppUtils.showToast(MultiScreenMVFragment.this.context, resInfo);
                    }
                });
            }
        });
        this.mvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 16401, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // Positions outside the adapter's range, or a click before the adapter exists, are
                // ignored rather than passed to getItem.
                if (position < 0 || MultiScreenMVFragment.this.adapter == null || position >= MultiScreenMVFragment.this.adapter.getCount()) {
                    return;
                }
                // Playback is started only when the fragment is hosted in MultiScreenMainActivity;
                // under any other host the click does nothing.
                if (MultiScreenMVFragment.this.context instanceof MultiScreenMainActivity) {
                    ((MultiScreenMainActivity) MultiScreenMVFragment.this.context).multiScreenPlay(MultiScreenMVFragment.this.adapter.getItem(position));
                }
            }
        });
        // The adapter is created after the click listener is set, which is why onItemClick checks
        // it for null.
        this.adapter = new MultiScreenMVAdapter(this.context);
        this.adapter.setPlayCountVisible(true);
        this.mvListView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Always asks for the first page of at most 20 billboards for the current province, with the
     * same resType 6 that page requests use.
     */
    private void loadBillboards() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16385, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CmdGetScreenProjectionList cmdGetScreenProjectionList = new CmdGetScreenProjectionList();
        cmdGetScreenProjectionList.request.pageNum = 1;
        cmdGetScreenProjectionList.request.maxRows = 20;
        cmdGetScreenProjectionList.request.resType = 6;
        cmdGetScreenProjectionList.request.province = MultiScreenProvinceManager.getInstance(getActivity()).getProvince();
        NetworkManager.getInstance().connector(this.context, cmdGetScreenProjectionList, new QuietHandler(this.context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void networkEnd(Object result) {
                if (!PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 16402, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    if (result instanceof CmdGetScreenProjectionList) {
                        CmdGetScreenProjectionList cmdGetScreenProjectionList = (CmdGetScreenProjectionList) result;
                        // On a null or empty list only the loading state ends; the previous
                        // billboardIds, cacheKey, selection and layout visibility stay as they
                        // were.
                        if (cmdGetScreenProjectionList.response.billboardIdList == null || cmdGetScreenProjectionList.response.billboardIdList.size() == 0) {
                            MultiScreenMVFragment.this.stopLoadingMore();
                            return;
                        }
                        MultiScreenMVFragment.this.categoryInfoLayout.setVisibility(View.VISIBLE);
                        MultiScreenMVFragment.this.billboardIds.clear();
                        MultiScreenMVFragment.this.billboardIds.addAll(cmdGetScreenProjectionList.response.billboardIdList);
                        MultiScreenMVFragment.this.cacheKey = cmdGetScreenProjectionList.response.component;
                        // Clearing billboardId makes the key differ from any real entry, so the
                        // first entry is always reloaded even if it was already selected; for
                        // example with categoryName "Pop" the key becomes "null_Pop", which is not
                        // equal to "12_Pop".
                        MultiScreenMVFragment.this.billboardId = null;
                        MultiScreenMVFragment.this.switchBillboard(MultiScreenMVFragment.this.billboardIds.get(0));
                    }
                }
            }

            public void networkError(Object requestInfo, String errorMsg, String resInfo) {
                if (!PatchProxy.proxy(new Object[]{requestInfo, errorMsg, resInfo}, this, changeQuickRedirect, false, 16403, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    super.networkError(requestInfo, errorMsg, resInfo);
                    AppUtils.showToast(MultiScreenMVFragment.this.context, resInfo);
                    MultiScreenMVFragment.this.stopLoadingMore();
                }
            }
        });
    }

    private void initHandler() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16386, new Class[0], Void.TYPE).isSupported) {
            // Only message 1 is handled; it redraws the list if the adapter exists, and any other
            // message is ignored.
            this.handler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void handleMessage(Message message) {
                    if (!PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 16404, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        super.handleMessage(message);
                        switch (message.what) {
                            case 1:
                                if (MultiScreenMVFragment.this.adapter != null) {
                                    MultiScreenMVFragment.this.adapter.notifyDataSetChanged();
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    }
                }
            };
        }
    }

    // Entries have the form "<billboardId>_<categoryName>"
    private String parseCategoryName(String entry) {
        // Returns the second piece of the split; "12_Pop" gives "Pop", "12_Pop_Rock" also gives
        // "Pop" with the rest dropped, and "12" or "12_" give "" because split drops trailing
        // empty pieces and leaves a single piece.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entry}, this, changeQuickRedirect, false, 16387, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (!TextUtils.isEmpty(entry)) {
            String[] parts = entry.split("_");
            if (parts != null && parts.length >= 2) {
                return parts[1];
            }
        }
        return "";
    }

    /**
     * Returns the first piece under the same two-piece rule as parseCategoryName: "12_Pop" gives
     * "12", "_Pop" gives "" from the empty leading piece, and "12" gives "".
     */
    private String parseBillboardId(String entry) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{entry}, this, changeQuickRedirect, false, 16388, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (!TextUtils.isEmpty(entry)) {
            String[] parts = entry.split("_");
            if (parts != null && parts.length >= 2) {
                return parts[0];
            }
        }
        return "";
    }

    /**
     * Does nothing when the entry equals the current key, so reselecting the same billboard keeps
     * the loaded pages; otherwise it stores both parts, shows the name and calls reLoad. A null
     * entry never equals the key, so it resets both parts to "" and still reloads.
     */
    private void switchBillboard(String entry) {
        if (!PatchProxy.proxy(new Object[]{entry}, this, changeQuickRedirect, false, 16389, new Class[]{String.class}, Void.TYPE).isSupported && !TextUtils.equals(this.billboardId + "_" + this.categoryName, entry)) {
            this.billboardId = parseBillboardId(entry);
            this.categoryName = parseCategoryName(entry);
            this.categoryNameView.setText(this.categoryName);
            this.mvListView.reLoad();
        }
    }

    /**
     * Safe to call before initViews has set the list view, since it checks for null first.
     */
    private void stopLoadingMore() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16390, new Class[0], Void.TYPE).isSupported && this.mvListView != null) {
            this.mvListView.loadingMoreEnd();
        }
    }

    /**
     * Request code 1 matches the one used in onClick; the "BillboardId" extra holds a full
     * "id_name" entry, not a bare id, which is what switchBillboard parses.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, 16391, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && intent != null) {
            switchBillboard(intent.getStringExtra("BillboardId"));
        }
    }

    public void onClick(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 16392, new Class[]{View.class}, Void.TYPE).isSupported) {
            int viewId = view.getId();
            if (viewId == R.id.iv_arrow_icon || viewId == R.id.tv_category_choose) {
                // Before any billboard list has arrived the category button does nothing.
                if (this.billboardIds.size() > 0) {
                    Intent intent = new Intent(this.context, MultiScreenMVCategoryActivity.class);
                    intent.putStringArrayListExtra("BillboardIdList", this.billboardIds);
                    // Sends the current selection in the same "id_name" form as the list entries,
                    // so it can be compared with them directly.
                    intent.putExtra("BillboardId", this.billboardId + "_" + this.categoryName);
                    // The result comes back only through the Activity, which is expected to
                    // forward it to this fragment's onActivityResult.
                    if (this.context instanceof Activity) {
                        ((Activity) this.context).startActivityForResult(intent, 1);
                    }
                }
            }
        }
    }

    /**
     * Any favorite change, whatever the list and flag, redraws all rows of this adapter.
     */
    public void change(List<MultiScreenResBase> list, boolean isFavorited) {
        if (!PatchProxy.proxy(new Object[]{list, new Byte(isFavorited ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 16393, new Class[]{List.class, Boolean.TYPE}, Void.TYPE).isSupported && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only refreshes for resType 6, the same type this fragment requests; refreshes of other types
     * leave the list alone.
     */
    public void favListRefreshed(int resType) {
        if (!PatchProxy.proxy(new Object[]{new Integer(resType)}, this, changeQuickRedirect, false, 16394, new Class[]{Integer.TYPE}, Void.TYPE).isSupported && this.adapter != null) {
            switch (resType) {
                case 6:
                    this.adapter.notifyDataSetChanged();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Listeners are removed here, so province and favorite events stop reaching this fragment only
     * when it is destroyed; a message 1 already queued on the handler can still run afterwards.
     */
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 16395, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            MultiSreenFavoriteManager.getInstance(getActivity()).removeFavoriteChangeListener(this);
            MultiScreenProvinceManager.getInstance(getActivity()).removeOnProvinceChangeListener(this.provinceChangeListener);
            MultiScreenPlayManager.getInstance().removeMultiScreenResBaseChangeListener(this.resBaseChangeListener);
        }
    }
}
