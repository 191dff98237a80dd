/*
 * Shows recommended apps in a list under an advertisement header, and lets the user download,
 * pause, resume, install or launch each one. onCreateView builds the header and loading footer,
 * registers the listeners and handlers, then requests page 1; loadHandler takes each page response
 * on the main thread and either fills the header and list or appends to the list. Scrolling onto
 * the footer raises page and schedules the next request, and the footer is removed once a response
 * brings fewer than ten apps. Rows read their download state from downloadInfoMap, which
 * refreshDownloadState rebuilds when AppDownloadManager reports a change or the fragment resumes.
 * Most methods first ask the Robust PatchProxy whether a replacement is registered and, if one is,
 * dispatch to it instead of running their own body.
 */
package com.telmerex.imusic.controller.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.lottery.view.CircleFlowIndicator;
import com.telmerex.imusic.controller.lottery.view.ViewFlow;
import com.telmerex.imusic.model.AppDownloadInfo;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.AppDownloadManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.imusic.CmdGetAppListRecommend;
import com.telmerex.net.imusic.element.App;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression is needed because this fragment takes constructor arguments. The context
 * and view pager are only set through the constructor; a fragment rebuilt by the system with no
 * arguments takes the context from its activity and has no view pager.
 */
@SuppressLint("ValidFragment")
public class AppRecommendFragment extends BaseSkinFragment implements AdapterView.OnItemClickListener {
    /**
     * Static hook that PatchProxy checks on entry to the methods of this class; each anonymous
     * class below declares its own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private Context context;
    private ViewPager viewPager;
    /**
     * The carousel and its indicator are set up only when a response carries more than one
     * advertisement; a single advertisement uses adImage instead.
     */
    private ViewFlow viewFlow;
    private CircleFlowIndicator flowIndicator;
    /**
     * Visible from view creation until loadHandler gets either a list response or the no-network
     * message.
     */
    private LinearLayout loadLayout;
    private ListView listView;
    private IMSimpleDraweeView adImage;
    private TextView appSignText;
    /**
     * Takes list responses: what 0 carries a CmdGetAppListRecommend and what -1 means no network.
     */
    private Handler loadHandler;
    /**
     * Every detail request (single ad image, carousel item, list row) is sent with this handler,
     * which opens the detail screen for the App it receives.
     */
    private Handler detailHandler;
    /**
     * The loading-more row. The scroll listener loads another page only when the footer's list
     * position is the last visible item, so removing the footer stops all further paging.
     */
    private View footerView;
    /**
     * 1 means the next response replaces the header and list; any larger value means it is
     * appended to appList.
     */
    private int page = 1;
    private AppFlowViewAdapter flowAdapter;
    private List<App> advertiseList;
    private List<App> appList;
    private AppListAdapter listAdapter;
    private AppDownloadManager.DownloadDataChangeListener downloadListener;
    /**
     * Replaced by the manager's list on each refreshDownloadState call, and also trimmed when an
     * install fails.
     */
    private List<AppDownloadInfo> downloadInfoList = new ArrayList<AppDownloadInfo>();
    /**
     * Lookup of download records by resId cast to int, rebuilt from downloadInfoList.
     */
    private Map<Integer, AppDownloadInfo> downloadInfoMap = new HashMap<Integer, AppDownloadInfo>();
    /**
     * Nothing in this class assigns it, so it stays 0 and the restore position in loadHandler
     * works out to lastVisibleItem + 1.
     */
    private int headerOffset;
    /**
     * Written by onScroll and read both by the footer check in onScrollStateChanged and by the
     * position restore after a page is appended.
     */
    private int lastVisibleItem = 0;
    /**
     * Posts the delayed next-page requests.
     */
    private Handler scrollHandler = new Handler();

    public AppRecommendFragment(Context context, ViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
    }

    public AppRecommendFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6734, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 6734, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        } else {
            if (context == null) {
                context = getActivity();
            }
            View view = inflater.inflate(R.layout.app_recommend, container, false);
            loadLayout = (LinearLayout) view.findViewById(R.id.app_load_layout);
            loadLayout.setVisibility(View.VISIBLE);

            // The header is inflated with no parent because the ListView owns it. The header and
            // footer are both added here, before showAppList sets the adapter, so the list wraps
            // its rows with them from the start.
            View flowView = inflater.inflate(R.layout.app_main_viewflow, null, false);
            flowAdapter = new AppFlowViewAdapter(getActivity());
            flowAdapter.setOnItemClickListener(this);
            appSignText = (TextView) flowView.findViewById(R.id.text_appSign);
            adImage = (IMSimpleDraweeView) flowView.findViewById(R.id.ads_img);
            adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            viewFlow = (ViewFlow) flowView.findViewById(R.id.viewflow);
            viewFlow.setViewPager(viewPager);
            flowIndicator = (CircleFlowIndicator) flowView.findViewById(R.id.viewflowindic);
            listView = (ListView) view.findViewById(R.id.listview_app);

            listView.addHeaderView(flowView);
            footerView = inflater.inflate(R.layout.app_loading_more, null, false);
            // setOnClickListener marks a view clickable even for a null listener, so the footer
            // takes clicks and does nothing with them.
            footerView.setOnClickListener(null);
            listView.addFooterView(footerView);


            initListeners();
            initHandlers();
            // Resetting page and the adapter makes the first response on this new view take the
            // page-1 branch and build a fresh adapter for the new ListView.
            page = 1;
            listAdapter = null;
            loadFirstPage();
            return view;
        }
    }

    void initListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6735, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6735, new Class[0], Void.TYPE);
        } else {
            // The tag is the single advertisement App that loadHandler stores on adImage; its
            // resId is sent for details, and the answer goes to detailHandler.
            adImage.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6745, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6745, new Class[]{View.class}, Void.TYPE);
                    } else {
                        App app = (App) v.getTag();
                        AppManager.getInstance().getAppInfo(getActivity(), app.resId, detailHandler);
                    }
                }
            });

            // Unregistering the previous listener first keeps a recreated view from leaving two
            // listeners registered with the shared manager.
            if (downloadListener != null) {
                AppDownloadManager.getInstace().removeDownloadDataChangeListener(downloadListener);
            }
            // On every download change, refreshes the record map and redraws the rows so progress
            // and labels follow the manager.
            downloadListener = new AppDownloadManager.DownloadDataChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void downloadDataChanged() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6746, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6746, new Class[0], Void.TYPE);
                    } else {
                        refreshDownloadState();
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
            };

            AppDownloadManager.getInstace().addDownloadDataChangeListener(downloadListener);


            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                private int visibleItemCount;

                // 滚动状态监听
                @Override
                public void onScrollStateChanged(final AbsListView view, int scrollState) {
                    if (PatchProxy.isSupport(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 6748, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 6748, new Class[]{AbsListView.class, Integer.TYPE}, Void.TYPE);
                    } else if (listAdapter != null) {
                        // The single header sits at list position 0, apps at 1..count and the
                        // footer at count + 1. With 10 apps the footer is position 11. When the
                        // footer has been removed, lastVisibleItem never exceeds count, so this
                        // match fails and no page is requested.
                        int itemsLastIndex = listAdapter.getCount() + 1;
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                && lastVisibleItem == itemsLastIndex) {
                            // The page number goes up as soon as the footer is reached, not when
                            // the response arrives. The delayed request uses the page number taken
                            // here, and loadHandler uses page to decide between replacing the list
                            // and appending to it.
                            page = page + 1;
                            final int requestPage = page;
                            if (scrollHandler != null) {
                                // The request goes out 2000 ms after scrolling stops on the
                                // footer; loadHandler handles its response.
                                scrollHandler.postDelayed(new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void run() {
                                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6749, new Class[0], Void.TYPE)) {
                                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6749, new Class[0], Void.TYPE);
                                        } else {
                                            AppManager.getInstance().getAppListRecommend(context,
                                                    requestPage, 10, loadHandler);
                                        }
                                    }
                                }, 2000);
                            }
                        }
                    }
                }


                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    if (PatchProxy.isSupport(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 6747, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 6747, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
                    } else {
                        this.visibleItemCount = visibleItemCount;
                        // Index of the bottom visible row in list positions, header included:
                        // firstVisibleItem 5 with 7 rows visible gives 11.
                        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

                    }
                }
            });
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHandlers() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6736, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6736, new Class[0], Void.TYPE);
        } else {
            // Both handlers are created once per fragment instance and kept across view
            // recreations, so pending requests still reach them.
            if (loadHandler == null) {
                loadHandler = new Handler(){
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleMessage(Message msg) {
                        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6750, new Class[]{Message.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6750, new Class[]{Message.class}, Void.TYPE);
                        } else {
                            try {
                                if (msg.obj != null) {
                                    if (msg.what == 0) {
                                        CmdGetAppListRecommend cmd = (CmdGetAppListRecommend) msg.obj;
                                        if (cmd != null) {
                                            loadLayout.setVisibility(View.GONE);
                                            // page is still 1 only for the first response; after a
                                            // scroll load it is already 2 or more when that
                                            // response arrives.
                                            if (page == 1) {
                                                advertiseList = cmd.response.advertise;
                                                appList = cmd.response.apps;
                                                flowAdapter.setData(advertiseList);
                                                // Exactly one advertisement shows as a plain image;
                                                // two or more switch to the auto-advancing carousel;
                                                // none hides the image.
                                                if (advertiseList != null && advertiseList.size() == 1) {
                                                    adImage.setVisibility(View.VISIBLE);
                                                    if (!TextUtils.isEmpty(advertiseList.get(0).icon)) {
                                                        adImage.setImageURI(Uri.parse(advertiseList.get(0).icon));
                                                    }
                                                    adImage.setTag(advertiseList.get(0));
                                                } else if (advertiseList != null
                                                        && advertiseList.size() > 1) {
                                                    adImage.setVisibility(View.GONE);
                                                    // Carousel setup: indicator attached, side buffer
                                                    // equal to the advertisement count, 4500 ms between
                                                    // automatic advances, starting at the first
                                                    // advertisement.
                                                    viewFlow.setFlowIndicator(flowIndicator);
                                                    viewFlow.setAdapter(flowAdapter);
                                                    viewFlow.setmSideBuffer(advertiseList.size());
                                                    viewFlow.setTimeSpan(4500);
                                                    viewFlow.setSelection(0);
                                                    viewFlow.stopAutoFlowTimer();
                                                    viewFlow.startAutoFlowTimer();
                                                    flowIndicator.setVisibility(View.GONE);
                                                    flowIndicator.setVisibility(View.VISIBLE);

                                                } else {
                                                    adImage.setVisibility(View.GONE);
                                                }

                                                // An empty or missing server text falls back to the
                                                // fixed slogan.
                                                if (cmd.response.text != null
                                                        && !cmd.response.text.equals("")) {
                                                    appSignText.setText(cmd.response.text);
                                                } else {
                                                    appSignText.setText("汇聚各类精品，总有一款满足你");
                                                }
                                                // Builds the adapter on the first response; later
                                                // page-1 responses hand it the new appList.
                                                showAppList();
                                            } else {
                                                // Appending works because the adapter holds this
                                                // same appList object. A full page of 10 is added
                                                // and the footer kept; 1 to 9 apps are added and the
                                                // footer removed as the last page; null or empty
                                                // also removes the footer.
                                                List<App> newAppList = cmd.response.apps;
                                                if (newAppList != null && newAppList.size() == 10) {
                                                    appList.addAll(cmd.response.apps);
                                                } else if (newAppList != null
                                                        && newAppList.size() > 0
                                                        && newAppList.size() < 10) {
                                                    appList.addAll(cmd.response.apps);
                                                    listView.removeFooterView(footerView);
                                                } else {
                                                    listView.removeFooterView(footerView);
                                                }
                                                listAdapter.notifyDataSetChanged();
                                                // With lastVisibleItem 11 and headerOffset 0, the
                                                // list is placed at position 12 after new rows
                                                // arrive.
                                                listView.setSelection(lastVisibleItem - headerOffset + 1); // 重新刷新时保持原listview的位置
                                            }


                                        }
                                    }else if (msg.what == -1) {
                                        // No-network result: hides the loading view and shows a
                                        // warning toast.
                                        loadLayout.setVisibility(View.GONE);
                                        AppUtils.showToastWarn(context, "无可用网络连接");
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while applying a response, such as a cast or null
                                // error, is printed and dropped, so the screen keeps its previous
                                // state.
                                e.printStackTrace();
                            }
                        }
                    }
                };
            }
            if (detailHandler == null) {
                detailHandler = new Handler(){
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void handleMessage(Message msg) {
                        if (PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 6751, new Class[]{Message.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{msg}, this, changeQuickRedirect, false, 6751, new Class[]{Message.class}, Void.TYPE);
                        } else {
                            try {
                                // A reply with no App opens nothing.
                                if (msg.obj == null) {
                                    return;
                                }
                                // The App object and its resId as a string are passed to
                                // AppDetailActivity.
                                App app = (App) msg.obj;
                                Intent intent = new Intent();
                                intent.putExtra("appInfo", app);
                                intent.putExtra("appId", Long.toString(app.resId));
                                intent.setClass(getActivity(), AppDetailActivity.class);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.handleMessage(msg);
                        }
                    }
                };
            }
        }
    }

    private void loadFirstPage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6737, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6737, new Class[0], Void.TYPE);
        } else {
            // Requests page 1 with a page size of 10, the same size the append logic tests
            // against.
            AppManager.getInstance().getAppListRecommend(context, 1, 10, loadHandler);
        }
    }

    private void refreshDownloadState() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6738, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6738, new Class[0], Void.TYPE);
        } else {
            downloadInfoList = AppDownloadManager.getInstace().getDownloadList(getActivity());
            downloadInfoMap.clear();
            if (downloadInfoList.size() > 0) {
                for (AppDownloadInfo downInfo : downloadInfoList) {
                    // The map is keyed by resId cast to int. getView and the install-failure path
                    // use the same cast, so all three must agree on the key. The map is rebuilt
                    // here from the current download list.
                    downloadInfoMap.put(Integer.valueOf((int) downInfo.resID), downInfo);
                }
            }
        }
    }

    /**
     * On first use, creates the adapter over appList and removes the footer if the first page has
     * fewer than 10 apps; later it only swaps the adapter's list.
     */
    void showAppList() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6739, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6739, new Class[0], Void.TYPE);
        } else {
            if (listAdapter == null) {
                listAdapter = new AppListAdapter(getActivity(), appList);
                listView.setAdapter(listAdapter);
                if (appList.size() < 10) {
                    listView.removeFooterView(footerView);
                }
                // id comes from getItemId, which returns the adapter position, so it indexes
                // appList directly. Header and footer rows report id -1 through the ListView's
                // wrapping adapter, so the id >= 0 test skips them.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (PatchProxy.isSupport(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 6752, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 6752, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
                        } else if (id >= 0) {
                            App app = appList.get((int) id);
                            AppManager.getInstance().getAppInfo(getActivity(), app.resId, detailHandler);
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                listAdapter.setData(appList);
            }
        }
    }

    /**
     * Runs once per newly inflated row; the filled holder is kept in the view's tag so reused rows
     * skip the lookups.
     */
    void initViewHolder(View vConvertView, ViewHolder holder) {
        if (PatchProxy.isSupport(new Object[]{vConvertView, holder}, this, changeQuickRedirect, false, 6740, new Class[]{View.class, ViewHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{vConvertView, holder}, this, changeQuickRedirect, false, 6740, new Class[]{View.class, ViewHolder.class}, Void.TYPE);
        } else {
            holder.topLayout = (LinearLayout) vConvertView.findViewById(R.id.appDetail_layout_top);
            holder.titleText = (TextView) vConvertView.findViewById(R.id.textview_app_title);
            holder.otherText = (TextView) vConvertView.findViewById(R.id.textview_app_other);
            holder.descText = (TextView) vConvertView.findViewById(R.id.textview_app_desc);
            holder.downText = (TextView) vConvertView.findViewById(R.id.textview_app_down);
            holder.logoImage = (IMSimpleDraweeView) vConvertView.findViewById(R.id.imageview_logo);
            holder.progressBar = (ProgressBar) vConvertView.findViewById(R.id.progressBar_down);
            holder.downLayout = (RelativeLayout) vConvertView.findViewById(R.id.layout_down);
        }
    }


    class ViewHolder {
        LinearLayout topLayout;
        TextView titleText;
        TextView otherText;
        TextView descText;
        TextView downText;
        IMSimpleDraweeView logoImage;
        ProgressBar progressBar;
        RelativeLayout downLayout;
    }

    /**
     * Binds each App to a row and turns that App's download record into the label, progress and
     * background of its download button.
     */
    class AppListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        private boolean busy = false;
        private List<App> apps;
        private Context context;

        public void setFlagBusy(boolean busy) {
            this.busy = busy;
        }

        public AppListAdapter(Context context, List<App> apps) {
            this.context = context;
            this.apps = apps;
        }

        /**
         * Swaps in another list and redraws; it does not copy it, so later changes to that list
         * show after the next notify.
         */
        public void setData(List<App> apps) {
            if (PatchProxy.isSupport(new Object[]{apps}, this, changeQuickRedirect, false, 6753, new Class[]{List.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{apps}, this, changeQuickRedirect, false, 6753, new Class[]{List.class}, Void.TYPE);
            } else {
                this.apps = apps;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6754, new Class[0], Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6754, new Class[0], Integer.TYPE)).intValue();
            } else {
                // A null list shows as an empty list rather than failing.
                return apps != null ? apps.size() : 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6755, new Class[]{Integer.TYPE}, Object.class) ? PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 6755, new Class[]{Integer.TYPE}, Object.class) : apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id that the row click listener uses to index appList.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 6756, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 6756, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            } else {
                final App app = apps.get(position);
                Integer key = null;
                ViewHolder holder = null;
                AppDownloadInfo downloadInfo = null;
                // A recycled row brings its holder in its tag; only a new row is inflated and
                // looked up.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.app_recommend_list_item, null);
                    holder = new ViewHolder();
                    initViewHolder(convertView, holder);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.titleText.setText(app.name);
                holder.otherText.setText(app.downCount + "次下载 / "
                        + ViewUtils.getInstance().bytes2kb((int) app.fileSize));
                holder.descText.setText(app.descript);
                if (!TextUtils.isEmpty(app.logo)) {
                    holder.logoImage.setImageURI(Uri.parse(app.logo.toString()));
                } else {
                    // Clearing the logo keeps a recycled row from showing the previous app's image
                    // when this app has none.
                    holder.logoImage.setImageURI((Uri) null);
                }

                // Same int cast of resId that refreshDownloadState uses as the key, so the lookup
                // finds the record built there.
                if (downloadInfoMap.containsKey((int) app.resId)) {
                    key = (int) app.resId;
                    downloadInfo = downloadInfoMap.get(key);
                    // States: 1 downloading shows progress, 2 paused offers continue, 3 finished
                    // decides between launch and install, 4 failed shows failure.
                    switch (downloadInfo.state) {
                        case 1:// 下载中
                            holder.progressBar.setProgress(downloadInfo.percent);
                            holder.downLayout.setBackgroundColor(0);
                            holder.downText.setText("下载中");
                            break;
                        case 2:// 暂停
                            holder.downText.setText("继续");
                            break;
                        case 3:// 完成
                            // A finished download counts as installed when its package has a
                            // launch intent. This app's own package gets a separate
                            // already-launched label; with no launch intent the row offers install
                            // and asks the manager to recheck APK states.
                            Intent appIntent = getActivity().getPackageManager()
                                    .getLaunchIntentForPackage(downloadInfo.appPackage);
                            holder.downLayout.setBackgroundColor(getResources().getColor(
                                    R.color.app_down_completed));
                            if (appIntent != null) {
                                if (appIntent.getPackage().equals(
                                        "com.telmerex.imusic.controller")) {
                                    holder.downText.setText("已启动");// 当前是否打开
                                } else {
                                    holder.downText.setText("启动");
                                }
                            } else {
                                holder.downText.setText("安装");
                                AppDownloadManager.getInstace().changedApkState(context);
                            }
                            break;
                        case 4:// 下载失败
                            holder.downText.setText("失败");
                            break;
                    }

                } else {
                    // No record for this app: normal background and a plain download label.
                    holder.downLayout.setBackgroundColor(getResources().getColor(
                            R.color.app_down_normal));
                    holder.downText.setText("下载");
                }
                // Final copies let the click listener use this row's record and holder. The record
                // can be null, which the click handler treats as a new download.
                final AppDownloadInfo info = downloadInfo;
                final ViewHolder viewHolder = holder;
                holder.downLayout.setOnClickListener(new View.OnClickListener(){
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 6757, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 6757, new Class[]{View.class}, Void.TYPE);
                        } else {
                            AppDownloadManager downloadManager = AppDownloadManager.getInstace();
                            // Without network nothing changes and only a warning toast is shown.
                            if (!NetworkUtil.isNetworkConnectivity(AppRecommendFragment.this.context)) {
                                AppUtils.showToastWarn(AppRecommendFragment.this.context, "网络不可用！");
                            } else {
                                // No record yet: converts the App into a download record and
                                // starts it.
                                if (info == null) {
                                    viewHolder.downLayout.setBackgroundColor(0);
                                    downloadManager.download(context, DataConverter.appToAppDownLoadInfo(app));
                                    notifyDataSetChanged();
                                } else {
                                    // When external storage is full, an existing record is marked
                                    // failed and deleted and the click ends here.
                                    if (PhoneUtil.isExternalDiskFull(context)) {
                                        info.state = 4;
                                        downloadManager.delAppDownloadInfo(
                                                context, info);
                                        AppUtils.showToastWarn(context,
                                                "内存不足,无法下载");
                                        return;
                                    }
                                    // Paused resumes and downloading pauses; the state is set on
                                    // the record before the manager is called.
                                    switch (info.state) {
                                        case 2:// 暂停
                                            info.state = 1;
                                            downloadManager.download(context, info);
                                            break;
                                        case 1:// 下载中
                                            info.state = 2;
                                            downloadManager.pause(context, info);
                                            break;
                                        case 3:// 完成
                                            // For finished downloads the label set by getView
                                            // picks the action: launch, nothing for this app's own
                                            // package, otherwise install. Changing those label
                                            // strings in getView changes what this click does.
                                            if (viewHolder.downText.getText() == "启动") {
                                                launchApp(info.appPackage);
                                            } else if (!viewHolder.downText.getText().equals("已启动")){
                                                // A failed install marks the record failed, deletes
                                                // it and drops it from the map and list, so the row
                                                // returns to the plain download state.
                                                if (!AppManager.getInstance().InstallApk(
                                                        context, info.savePath)) {
                                                    info.state = 4;
                                                    downloadManager.delAppDownloadInfo(
                                                            context,
                                                            info);
                                                    AppUtils.showToast(
                                                            context,"安装包损坏，请重新下载");
                                                    downloadInfoMap.remove((int) info.resID);
                                                    downloadInfoList.remove(info);
                                                }
                                                downloadManager.changedApkState(context);
                                            }
                                            break;
                                        case 4:// 下载失败
                                            info.state = 4;
                                            downloadManager.delAppDownloadInfo(
                                                    context, info);
                                            AppUtils.showToastWarn(context,"下载出错");
                                            break;
                                    }
                                }
                                // Redraws all rows so the clicked row's new state is shown at
                                // once.
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
                convertView.setFocusable(false);
                return convertView;
            }
        }
    }

    /**
     * Starts the package's launch intent; a package with no launch intent is ignored.
     */
    private void launchApp(String packageName) {
        if (PatchProxy.isSupport(new Object[]{packageName}, this, changeQuickRedirect, false, 6741, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{packageName}, this, changeQuickRedirect, false, 6741, new Class[]{String.class}, Void.TYPE);
        } else {
            Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (appIntent != null) {
                startActivity(appIntent);
            }
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6742, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6742, new Class[0], Void.TYPE);
        } else {
            // Rebuilds the download records on each resume, so rows bound afterwards reflect
            // downloads that changed while the fragment was not shown.
            downloadInfoMap.clear();
            refreshDownloadState();
            super.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 6743, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 6743, new Class[0], Void.TYPE);
        } else {
            // Unregisters from the shared download manager so it stops calling back into this
            // fragment after destruction.
            if (downloadListener != null) {
                AppDownloadManager.getInstace().removeDownloadDataChangeListener(downloadListener);
            }
            super.onDestroy();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (PatchProxy.isSupport(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 6744, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{parent, view, new Integer(position), new Long(id)}, this, changeQuickRedirect, false, 6744, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}, Void.TYPE);
        } else if (advertiseList != null && !advertiseList.isEmpty()) {
            // Carousel positions are mapped onto the advertisement list with a modulo: with 3
            // advertisements, position 7 selects index 1.
            long resId = advertiseList.get(position % advertiseList.size()).resId;
            AppManager.getInstance().getAppInfo(getActivity(), resId, detailHandler);
        }
    }

}
