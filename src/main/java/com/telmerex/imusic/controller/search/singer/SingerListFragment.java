/*
 * Shows a paged list of singers for one category, whose id and title come from the fragment
 * arguments, and loads the next page when the user scrolls to the last row. A title-bar icon opens
 * a popup grid of letters. Picking a letter empties the list, switches to tag mode and restarts
 * paging at page 1 with a tag request. Both request paths share page, loading, tagMode,
 * currentTag, requestGeneration and singerCatalogs, which the adapter holds by reference. Tapping
 * a row opens either an accompaniment list or a singer detail fragment, depending on fromFid,
 * which must be set before createView for the first request to carry the accompany flag.
 */
package com.telmerex.imusic.controller.search.singer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.ksong.KSongAccompanyListFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetConfig;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetCatalogResList;
import com.telmerex.net.imusic.CmdGetSingerCatalogByTag;
import com.telmerex.net.imusic.element.SingerCatalog;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌手列表
 */
public class SingerListFragment extends BaseFragment {

    /**
     * Passed to every PatchProxy.proxy call in the outer class; each anonymous and inner class
     * declares its own field of this name, which shadows this one inside it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Argument key read with getLong in createView, so a missing entry yields 0; the value becomes
     * the first field of every request ids string.
     */
    public static final String SINGER_CATEGORY_RES_ID_EXTRA = "category_res_id_extra";
    /**
     * Argument key for the title shown in the bar; the value is also part of each analytics label
     * built on a row tap.
     */
    public static final String SINGER_CATEGORY_PARENT_NAME_EXTRA = "category_parent_name_extra";
    private ListView singerListView;
    private SingerAdapter singerAdapter;
    /**
     * Inflated once in initListView and then added and removed as the list footer while a further
     * page is loading.
     */
    private View loadingFooter;
    /**
     * One list that both request paths append to; setData hands this same reference to the
     * adapter, so clearing it in the letter picker also empties what the adapter shows.
     */
    private List<SingerCatalog> singerCatalogs = new ArrayList<SingerCatalog>();
    private View rootView;
    private long categoryResId;
    /**
     * True from the moment a request is sent until its handler runs; the scroll listener checks it
     * so a second page fetch is not started while one is pending.
     */
    private boolean loading = false;
    /**
     * Starts false and is set true by a letter pick; nothing shown sets it back, so after the
     * first pick every scroll-triggered page uses the tag request.
     */
    private boolean tagMode = false;
    private int visibleItemCount;
    /**
     * Adapter position of the last visible row, recomputed in onScroll and compared with the last
     * adapter index when scrolling stops.
     */
    private int lastVisibleIndex = 0;
    /**
     * Twenty-seven entries, A to Z plus "#"; each becomes one cell in the popup grid, and the
     * tapped entry is sent as the tag.
     */
    private String[] pinYinLetters = new String[]{"A", "B", "C", "D", "E", "F", "G"
            , "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};
    /**
     * Replaced by a new popup each time showPinYinPopup runs; the back-key listener and the letter
     * click both dismiss it.
     */
    private PopupWindow pinYinPopup;
    /**
     * Letter last picked; kept so later scroll-triggered pages request the same tag.
     */
    private String currentTag;
    /**
     * One-based number of the next page to request. It grows only when a response brings at least
     * one singer and returns to 1 on a letter pick, so an empty reply leaves it unchanged and the
     * next scroll asks for the same page again.
     */
    private int page = 1;
    private String parentName = null;
    // Bumped when a letter is picked so replies to earlier page requests are ignored.
    private int requestGeneration = 0;

    // 1 means the list was opened from the K-song accompaniment entry
    private int fromFid;

    /**
     * Sets a fixed title and adds the sort icon; createView also calls setTitle with the parent
     * name, so whichever call runs last decides the title shown.
     */
    @Override
    public void initTitleBar(TitleBar titleBar) {
        // When PatchProxy reports the call as supported, its result replaces the method body;
        // every method here starts with this check, each with its own number and signature.
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 12629, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("歌手");
        titleBar.addIcon("Az", SkinManager.getInstance().getDrawable(R.drawable.menu_sort_singer_song),
                new MenuItem.OnMenuItemClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onMenuItemClick(MenuItem item) {
                        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 12640, new Class[]{MenuItem.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        showPinYinPopup();
                    }
                });
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    /**
     * Inflates the layout, reads the arguments, titles the bar, then builds the list and starts
     * the first request. getArguments() must return a bundle, since its methods are called without
     * a null check.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 12630, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // attachToRoot is false, so the returned view is not added to container here.
        rootView = inflater.inflate(R.layout.search_singer_result_list, container, false);
        Bundle extras = getArguments();
        categoryResId = extras.getLong(SINGER_CATEGORY_RES_ID_EXTRA);
        parentName = extras.getString(SINGER_CATEGORY_PARENT_NAME_EXTRA);
        getTitleBar().setTitle(parentName);
        // initListView must run first: setupList uses singerListView, and the request it sends may
        // call hideLoadingFooter, which needs both the list and the footer.
        initListView();
        setupList();
        return rootView;
    }

    /**
     * Finds the list view, gives it a colour-0 selector, which is fully transparent, and inflates
     * the footer with no parent so it can be added as a list footer later.
     */
    private void initListView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12631, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        singerListView = (ListView) rootView.findViewById(R.id.search_singer_listview);
        singerListView.setSelector(new ColorDrawable(0));
        loadingFooter = View.inflate(getActivity(), R.layout.song_comment_item_progress, null);
    }

    /**
     * Wires the adapter, a scroll listener that fetches further pages, and a click listener that
     * opens the tapped singer, then requests the first page in plain mode.
     */
    private void setupList() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12632, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        singerAdapter = new SingerAdapter(getActivity());
        singerListView.setAdapter(singerAdapter);
        singerListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        singerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 12641, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // For an empty adapter this is -1.
                int lastIndex = singerAdapter.getCount() - 1;
                Log.i("IMUSIC", "visibleLastIndex---->" + lastVisibleIndex + "---lastIndex--" + lastIndex);
                // Fires only once scrolling has stopped with the last row in view. Example: 20
                // rows with rows 14 to 19 visible give lastVisibleIndex 14 + 6 - 1 = 19, which
                // equals lastIndex 19, so the next page is requested.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleIndex == lastIndex) {
                    try {
                        // Skipped while a request is pending, so repeated idle events at the
                        // bottom do not send duplicate requests.
                        if (!loading) {
                            showLoadingFooter();
                            // Tag mode keeps paging through the picked letter; otherwise the plain
                            // category list continues.
                            if (tagMode) {
                                requestSingersByTag(currentTag);
                            } else {
                                requestSingers();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (PatchProxy.proxy(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 12642, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                SingerListFragment.this.visibleItemCount = visibleItemCount;
                // Example: firstVisibleItem 5 and visibleItemCount 8 give 12. This can include the
                // footer row while it is shown.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        singerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                if (PatchProxy.proxy(new Object[]{adapterView, v, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 12643, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                    return;
                }
                // The footer row, when shown, has position equal to the list size, so this check
                // also ignores taps on it.
                if (position < 0 || position >= singerCatalogs.size()) {
                    return;
                }
                SingerCatalog singer = singerCatalogs.get(position);
                // getActivity() is null once the fragment is detached, and nothing can be opened
                // then.
                if (singer == null || getActivity() == null) {
                    return;
                }
                // From the accompaniment entry the tap opens the accompaniment list in a
                // full-screen activity; otherwise it opens the singer detail fragment in the
                // current activity.
                if (fromFid == 1) {
                    // Label has the form position_parentName_singerName, for example "3_" +
                    // parentName + "_" + the singer's name for the fourth row.
                    CountlyAgent.onEvent(getContext(), "activity_k_singerlist_sort_singer",
                                            position + "_" + parentName + "_" + singer.singer_name);

                    KSongAccompanyListFragment fragment = new KSongAccompanyListFragment();
                    Bundle data = new Bundle();
                    // Both destinations receive the singer's id and name under the same two keys.
                    data.putLong("singer_id_extra", singer.resId);
                    data.putString("singer_name_extra", singer.singer_name);
                    fragment.setArguments(data);
                    FullActivity.startFullActivity(getActivity(), fragment);
                }else {
                    CountlyAgent.onEvent(getContext(), "activity_singerlist_sort_singer",
                            position + "_" + parentName + "_" + singer.singer_name);
                    SingerDetailFragment fragment = new SingerDetailFragment();
                    Bundle data = new Bundle();
                    data.putLong("singer_id_extra", singer.resId);
                    data.putString("singer_name_extra", singer.singer_name);
                    // The cast on the next line requires the host activity to be a
                    // MainBaseActivity; any other host throws ClassCastException.
                    fragment.setArguments(data);
                    ((MainBaseActivity) getActivity()).addFragment(fragment);
                }
            }
        });
        // First page, plain mode, with page still at 1.
        requestSingers();
    }

    /**
     * Sends the category request for the current page; its handler appends the result to
     * singerCatalogs and refreshes the adapter. Without a connection it shows a toast, hides both
     * loading views and sends nothing.
     */
    private void requestSingers() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12633, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // loading is not set on this path, so a later scroll can try again once the network is
        // back.
        if(!NetConfig.isNetworkConnectivity(getActivity())){
            // String.contains is case-sensitive, so only a manufacturer value holding that exact
            // lowercase text gets the first message.
            if (Build.MANUFACTURER.contains("samsung")) {
                AppUtils.showToast(getActivity(), "仅限WLAN联网");
            }else {
                AppUtils.showToast(getActivity(), "仅限Wi-Fi联网");
            }
            hideLoading();
            hideLoadingFooter();
            return;
        }
        // Set before sending so the scroll listener cannot start a second fetch while this one is
        // pending.
        loading = true;
        // Snapshot of the generation at send time; a letter pick bumps the field, so replies to
        // this request are dropped after such a pick.
        final int generation = requestGeneration;
        CmdGetCatalogResList cmd = new CmdGetCatalogResList();
        if (fromFid == 1) {
            // The accompany flag is sent only for the accompaniment entry; the tag request never
            // sets it.
            cmd.request.accompany = 1;
        }
        // Four underscore-joined fields: category id, 54, page and 20. Example: categoryResId 1001
        // on page 2 gives "1001_54_2_20".
        cmd.request.ids = categoryResId +
                "_" + 54 + "_" + page + "_" + 20;
        NetworkManager.getInstance().connector(getActivity(),
                cmd, new QuietHandler(getActivity()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object cmd) {
                        if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 12644, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // A reply that belongs to a request sent before a letter pick must not add
                        // its singers to the new list.
                        if (generation != requestGeneration) {
                            return;
                        }
                        try {
                            // The instanceof test guards the cast; for any other object nothing is
                            // reset here.
                            if (cmd instanceof CmdGetCatalogResList) {
                                List<SingerCatalog> moreSingers = ((CmdGetCatalogResList) cmd).response.singerList;
                                hideLoading();
                                loading = false;
                                hideLoadingFooter();
                                // A non-empty page is appended. An empty first page shows a
                                // no-data toast, and an empty later page shows a no-more toast
                                // without moving page.
                                if (moreSingers != null && moreSingers.size() > 0) {
                                    page++;
                                    singerCatalogs.addAll(moreSingers);
                                    // The same list reference is passed each time; setData calls
                                    // notifyDataSetChanged so the new rows are drawn.
                                    singerAdapter.setData(singerCatalogs);
                                } else if (page == 1) {
                                    AppUtils.showToast(getActivity(), "暂无数据");
                                } else {
                                    AppUtils.showToast(getActivity(), "没有更多了");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void networkError(Object msg, String code, String errMsg) {
                        if (PatchProxy.proxy(new Object[]{msg, code, errMsg}, this, changeQuickRedirect, false, 12645, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (generation != requestGeneration) {
                            return;
                        }
                        hideLoading();
                        loading = false;
                        hideLoadingFooter();
                        // Falls back to a fixed message when the server gives no error text, then
                        // leaves further handling to QuietHandler.
                        AppUtils.showToast(getActivity(), errMsg != null ? errMsg : "获取数据失败");
                        super.networkError(msg, code, errMsg);
                    }
                });
    }

    /**
     * Works like requestSingers but sends the tag, uses 15 as the last ids field, never sets the
     * accompany flag, and shows no error toast of its own.
     */
    private void requestSingersByTag(final String tag) {
        if (PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 12634, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if(!NetConfig.isNetworkConnectivity(getActivity())){
                if (Build.MANUFACTURER.contains("samsung")) {
                    AppUtils.showToast(getActivity(), "仅限WLAN联网");
                }else {
                    AppUtils.showToast(getActivity(), "仅限Wi-Fi联网");
                }
            hideLoading();
            hideLoadingFooter();
            return;
        }
        // Returns before loading is set, so an empty tag leaves paging free to be tried again.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        loading = true;
        final int generation = requestGeneration;
        CmdGetSingerCatalogByTag cmd = new CmdGetSingerCatalogByTag();
        // Example: categoryResId 1001 on page 1 gives "1001_54_1_15".
        cmd.request.ids = categoryResId +
                "_" + 54 + "_" + page + "_" + 15;
        cmd.request.tag = tag;
        NetworkManager.getInstance().connector(getActivity(),
                cmd, new QuietHandler(getActivity()) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object cmd) {
                        if (PatchProxy.proxy(new Object[]{cmd}, this, changeQuickRedirect, false, 12646, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (generation != requestGeneration) {
                            return;
                        }
                        try {
                            // Unlike the plain path, the loading views and flag are reset before
                            // the instanceof test, so they are cleared for any reply of the
                            // current generation.
                            hideLoading();
                            hideLoadingFooter();
                            loading = false;
                            if (cmd instanceof CmdGetSingerCatalogByTag) {
                                List<SingerCatalog> moreSingers = ((CmdGetSingerCatalogByTag) cmd).response.singerList;
                                if (moreSingers != null && moreSingers.size() > 0) {
                                    page++;
                                    singerCatalogs.addAll(moreSingers);
                                    singerAdapter.setData(singerCatalogs);
                                } else if (page == 1) {
                                    AppUtils.showToast(getActivity(), "暂无数据");
                                } else {
                                    AppUtils.showToast(getActivity(), "没有更多了");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void networkError(Object msg, String code, String errMsg) {
                        if (PatchProxy.proxy(new Object[]{msg, code, errMsg}, this, changeQuickRedirect, false, 12647, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (generation != requestGeneration) {
                            return;
                        }
                        hideLoading();
                        hideLoadingFooter();
                        loading = false;
                        // Only the loading views and flag are reset here; the rest is left to
                        // QuietHandler.
                        super.networkError(msg, code, errMsg);
                    }
                });
    }

    /**
     * Looks the progress bar up on every call and does nothing if the layout lacks it. Only the
     * letter pick shows it, and every request outcome hides it.
     */
    private void showLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12635, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.list_loading_progress);
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12636, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ProgressBar progress = (ProgressBar) rootView.findViewById(R.id.list_loading_progress);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }


    /**
     * Adds the footer only when the list has none, so repeated calls never stack it. The list gets
     * no other footer, so the count tracks this one.
     */
    private void showLoadingFooter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12637, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (singerListView.getFooterViewsCount() == 0) {
                singerListView.addFooterView(loadingFooter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the footer only when one is present, so this is harmless when nothing is loading.
     */
    private void hideLoadingFooter() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12638, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            if (singerListView.getFooterViewsCount() > 0) {
                singerListView.removeFooterView(loadingFooter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new letter grid and popup on every call. Colours follow the night skin, columns are
     * 80 dp wide with AUTO_FIT, and the adapter doubles as the click listener. The popup fills the
     * screen below the title bar.
     */
    private void showPinYinPopup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12639, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        GridView pinYinGrid = new GridView(getActivity());
        PinYinAdapter pinYinAdapter = new PinYinAdapter(getActivity());
        for (int i = 0; i < pinYinLetters.length; i++) {
            pinYinAdapter.add(pinYinLetters[i]);
        }
        if (SkinManager.getInstance().isNightNodeSkin()) {
            pinYinGrid.setBackgroundColor(getActivity().getResources().getColor(R.color.purple_90_color));
            pinYinGrid.setSelector(new ColorDrawable(getActivity().getResources().getColor(R.color.transparent)));
        } else {
            pinYinGrid.setBackgroundColor(getActivity().getResources().getColor(R.color.white_90_color));
            pinYinGrid.setSelector(R.drawable.search_singer_pinyin_selector);
        }
        pinYinGrid.setColumnWidth(ViewUtil.dip2px(getActivity(), 80));
        pinYinGrid.setNumColumns(GridView.AUTO_FIT);
        pinYinGrid.setVerticalSpacing(ViewUtil.dip2px(getActivity(), 10));
        pinYinGrid.setVerticalScrollBarEnabled(false);
        pinYinGrid.setAdapter(pinYinAdapter);
        pinYinGrid.setOnItemClickListener(pinYinAdapter);
        pinYinPopup = new PopupWindow(pinYinGrid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pinYinPopup.setTouchable(true);
        pinYinPopup.setFocusable(true);
        pinYinPopup.setOutsideTouchable(true);
        // A background drawable with no bitmap is set; older platform versions need a PopupWindow
        // background before outside touches can dismiss it.
        pinYinPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // Back dismisses the popup if it is showing. Returning false leaves the key event
        // unconsumed.
        pinYinPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, new Integer(keyCode), event}, this, changeQuickRedirect, false, 12648, new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (pinYinPopup != null) {
                        if (pinYinPopup.isShowing()) {
                            pinYinPopup.dismiss();
                        }
                    }
                    return false;
                }
                return false;
            }
        });
        // Anchored to the title bar's inner view, so the grid drops down beneath it.
        pinYinPopup.showAsDropDown(getTitleBar().getView().findViewById(R.id.title_bar_ll));
    }

    /**
     * Renders singerCatalogs rows. It holds whatever list setData last received; before the first
     * call the list is null and getCount returns 0.
     */
    private class SingerAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;
        private Context context;
        private List<SingerCatalog> singers;

        public SingerAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<SingerCatalog> singers) {
            if (PatchProxy.proxy(new Object[]{singers}, this, changeQuickRedirect, false, 12651, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }
            this.singers = singers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12652, new Class[0], Integer.TYPE);
            if (proxyResult.isSupported) {
                return (Integer) proxyResult.result;
            }
            return singers != null ? singers.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 12653, new Class[]{Integer.TYPE}, Object.class);
            if (proxyResult.isSupported) {
                return proxyResult.result;
            }
            return singers != null ? singers.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row position serves as the id; the click listener reads the singer by position, not
            // by this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 12654, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            ViewHodler hodler = null;
            if (convertView == null) {
                hodler = new ViewHodler();
                // Inflated with no parent, so the item layout's own root layout parameters are not
                // applied against the list.
                convertView = LayoutInflater.from(context).inflate(R.layout.search_singer_result_list_item, null);
                hodler.singerImage = (IMSimpleDraweeView) convertView.findViewById(R.id.search_singer_img);
                hodler.singerName = (TextView) convertView.findViewById(R.id.search_singer_name);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }
            SingerCatalog singer = singers.get(position);
            if (singer != null) {
                // The image load is tied to this fragment through ImageLoaderUtils, and the name
                // is set directly.
                ImageLoaderUtils.load(SingerListFragment.this,hodler.singerImage,singer.singer_pic);
                hodler.singerName.setText(singer.singer_name);
            }
            return convertView;
        }

        /**
         * Caches a row's image and name views in the row's tag.
         */
        private class ViewHodler {
            IMSimpleDraweeView singerImage;
            TextView singerName;
        }
    }

    /**
     * ArrayAdapter built with resource 0, so getView must create its own cells. It also serves as
     * the grid's click listener, which starts the tag search.
     */
    private class PinYinAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        public PinYinAdapter(Context context) {
            super(context, 0);
        }

        /**
         * Reuses convertView as a TextView or creates one. Text, 18 sp size, centring, 50 dp
         * height and skin colour are all set on every bind, so recycled cells never keep stale
         * styling.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 12649, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (proxyResult.isSupported) {
                return (View) proxyResult.result;
            }
            TextView cell = null;
            if (convertView == null) {
                cell = new TextView(getContext());
            } else {
                cell = (TextView) convertView;
            }
            cell.setText(getItem(position));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            cell.setGravity(Gravity.CENTER);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(getContext(), 50)));
            cell.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
            return cell;
        }

        /**
         * Dismisses the popup, then resets paging for the picked letter and requests its first
         * page.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (PatchProxy.proxy(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 12650, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            if (pinYinPopup != null) {
                pinYinPopup.dismiss();
            }
            // Paging restarts at 1 so the first tag request asks for the first page and an empty
            // reply shows the no-data toast.
            if (page != 1) {
                page = 1;
            }
            // Must happen before the new request, which snapshots the new value, so only replies
            // to requests sent earlier carry a stale generation and are dropped.
            requestGeneration++;
            tagMode = true;
            currentTag = getItem(position);
            // Clearing this list also empties the adapter, which holds the same reference, and
            // notifyDataSetChanged redraws the list as empty.
            if (singerCatalogs != null) {
                singerCatalogs.clear();
            }
            if (singerAdapter != null) {
                singerAdapter.notifyDataSetChanged();
            }
            // Shows the spinner until the first tag reply or error hides it.
            showLoading();
            requestSingersByTag(currentTag);
        }

    }

    /**
     * Returns 1 for the accompaniment entry, as set through setFromFid.
     */
    public int getFromFid() {
        return fromFid;
    }

    /**
     * Call before createView: the first request reads this value to decide the accompany flag, and
     * row taps read it to pick the destination.
     */
    public void setFromFid(int fromFid) {
        this.fromFid = fromFid;
    }
}
