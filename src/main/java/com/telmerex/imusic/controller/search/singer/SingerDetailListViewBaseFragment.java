/*
 * Shows one of a singer's lists in an ObservableListView and fills it from the server 50 rows per
 * page, with the list kind given by the list_type_extra argument (1, 2 or 3). onCreateView reads
 * the arguments, builds the matching adapter over dataList, adds any header and starts loadData.
 * Each CmdGetSingerInfo reply or error is posted to a Handler, which appends rows, manages the
 * load-more footer, empty view and retry view, and clears the loading flag. onBottom asks for the
 * next page. For list type 1, play-model and download listeners post message 10 to redraw rows,
 * and onDestroy unregisters them and drops the handler.
 */
package com.telmerex.imusic.controller.search.singer;

import android.widget.Toast;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseActivity;
import com.telmerex.imusic.controller.search.singer.detaillistadapters.SingerAlbumsListAdapter;
import com.telmerex.imusic.controller.search.singer.detaillistadapters.SingerMVsListAdapter;
import com.telmerex.imusic.controller.search.singer.detaillistadapters.SingerSongsListAdapter;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.model.utils.DataConverter;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.observable.ObservableListView;
import com.telmerex.imusic.view.observable.ObservableScrollViewCallbacks;
import com.telmerex.imusic.view.observable.ScrollState;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSingerInfo;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.Flag;
import com.telmerex.net.imusic.element.ResBase;
import com.telmerex.net.imusic.element.Ring;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged singer list fragment; it receives scroll callbacks from its own ObservableListView, and
 * only onBottom does any work.
 */
public class SingerDetailListViewBaseFragment extends BaseSkinFragment implements ObservableScrollViewCallbacks {

    /**
     * Passed to every PatchProxy.proxy call below; when the proxy result reports isSupported, the
     * method returns or skips using that result and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private ObservableListView listView;
    private BaseAdapter adapter;
    /**
     * One-based page number sent by loadData; onBottom raises it before a request and the -1
     * message lowers it again, so a failed page is asked for once more.
     */
    private int pageNum = 1;
    /**
     * Set by loadData and cleared only by handler messages -1 and 1, so at most one page request
     * is in flight at a time.
     */
    private boolean loading = false;
    /**
     * Set once a reply holds no rows; after that onBottom stops requesting pages.
     */
    private boolean loadedAll = false;
    private View loadMoreView;
    private View.OnClickListener clickListener;
    private MusicPlayManager.PlayModelChangeListener playModelChangeListener;
    /**
     * Rows from every page received so far, appended in order; the play-all listener reads the
     * Ring entries in it.
     */
    private List<Object> dataList;
    private RelativeLayout progressLayout, refreshLayout;
    /**
     * 1, 2 or 3 from the arguments; picks the adapter and header in onCreateView and is also sent
     * as the request type.
     */
    private int listType;
    private Context context;
    private long resId;
    private String parentPath;
    private View emptyView;

    //refresh the list when a download finishes
    DownloadManager.DownloadFinishedListener downloadFinishedListener = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 12612, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        // The handler must exist before loadData and before the listeners are registered, because
        // their callbacks only post to it.
        View view = inflater.inflate(R.layout.singer_fragment_flexiblespacelistview, container, false);
        context = getActivity();
        createHandler();

        listView = (ObservableListView) view.findViewById(R.id.scroll);
        emptyView = view.findViewById(R.id.empty_error_content_layout);
        refreshLayout = (RelativeLayout) view.findViewById(R.id.singer_refresh_layout);
        listView.setScrollViewCallbacks(this);
        // State is reset each time the view is built, so a recreated view starts again from page 1
        // with an empty list.
        dataList = new ArrayList<Object>();
        pageNum = 1;
        loadedAll = false;

        //init listData
        Bundle bundle = getArguments();
        // With no arguments the bundle is null and the exception is caught: resId stays 0,
        // listType 0 and parentPath null, so no branch below matches and adapter remains null.
        try {
            resId = bundle.getLong("list_resid_extra");
            listType = bundle.getInt("list_type_extra");
            parentPath = bundle.getString("list_parentpath_extra");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //progress
        progressLayout = (RelativeLayout) view.findViewById(R.id.lin_base_progress);
        // Stays visible until the first reply or error reaches the handler, which hides it.
        progressLayout.setVisibility(View.VISIBLE);

        //create loadMoreView
        loadMoreView = getActivity().getLayoutInflater().inflate(R.layout.list_load_more_view, null);
        ((TextView) loadMoreView.findViewById(R.id.list_load_more_txt)).setText("数据加载中...");

        //set listviewAdapter
        Context mContext = context;
        // Only list type 1 gets the play-model and download listeners and the header with the
        // batch-select and play-all controls.
        if (listType == 1) {
            List<Object> mListData = dataList;
            adapter = new SingerSongsListAdapter(mContext, mListData);

            createPlayModelChangeListener();
            MusicPlayManager.getInstance(mContext).addPlayModelChangeListener(playModelChangeListener);

            createDownloadFinishedListener();
            DownloadManager.getInstance().addDownloadFinishedListener(downloadFinishedListener);

            LayoutInflater activityInflater = getActivity().getLayoutInflater();
            View ctlView = activityInflater.inflate(R.layout.singer_detail_songs_control, null);
            ctlView.setClickable(true);
            ImageView selectBatch = (ImageView) ctlView.findViewById(R.id.singer_detail_select_batch_icon);
            TextView play_all = (TextView) ctlView.findViewById(R.id.play_all);
            Drawable playDrawable = SkinManager.getInstance().getDrawable(R.drawable.playlist_play);
            // SRC_ATOP tints the drawable's opaque pixels with the theme's primary color and keeps
            // its transparent areas.
            playDrawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            playDrawable.setColorFilter(new PorterDuffColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes(), PorterDuff.Mode.SRC_ATOP));
            // setCompoundDrawables draws the drawable at its current bounds, so without this call
            // the icon would have empty bounds and not show.
            playDrawable.setBounds(0, 0, playDrawable.getMinimumWidth(), playDrawable.getMinimumHeight());
            play_all.setCompoundDrawables(playDrawable, null, null, null);
            play_all.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
            selectBatch.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            selectBatch.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.tilte_menu_drawable_gray));
            createClickListener();
            play_all.setOnClickListener(clickListener);
            selectBatch.setOnClickListener(clickListener);
            // Header views are added before setAdapter, since older Android versions throw when
            // addHeaderView follows setAdapter.
            listView.addHeaderView(ctlView);
        } else if (listType == 2) {
            List<Object> mListData = dataList;
            adapter = new SingerAlbumsListAdapter(mContext, mListData);
        } else if (listType == 3) {
            // Add some top padding for MV list
            View headerView = new View(context);
            // A blank 14 dp row, converted to pixels by ViewUtil, serves as top spacing above the
            // list.
            headerView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtil.dip2px(context, 14)
            ));
            listView.addHeaderView(headerView);
            adapter = new SingerMVsListAdapter(mContext, dataList);
        }

        // Set adapter at the end, common for all types
        listView.setAdapter(adapter);
        //load data
        loadData(pageNum);

        // Retry view shown by handler message -1 when offline with no rows; tapping it re-requests
        // while online.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12621, new Class[]{View.class}, Void.TYPE).isSupported) {
                    if (!NetworkUtil.isNetworkConnectivity(context)) {
                        AppUtils.showToast(context, "网络不可用");
                        return;
                    }
                    progressLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    // Requests the same pageNum again, which message -1 has already lowered after
                    // a failed next page.
                    loadData(pageNum);
                }
            }
        });
        return view;
    }

    /**
     * Builds, at most once, the listener used by both header controls; it tells them apart by view
     * id.
     */
    private void createClickListener() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12613, new Class[0], Void.TYPE).isSupported && clickListener == null) {
            clickListener = new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 12622, new Class[]{View.class}, Void.TYPE).isSupported) {
                        try {
                            List<Object> mListData = dataList;
                            int id = v.getId();
                            if (id == R.id.singer_detail_select_batch_icon) {
                                // Batch selection needs at least one loaded row, otherwise a toast
                                // is shown and nothing opens.
                                if (mListData == null || mListData.size() == 0) {
                                    AppUtils.showToast(context, "无可选择的歌曲");
                                    return;
                                }
                                SelectBatchSongsFragment fragment = new SelectBatchSongsFragment();
                                fragment.setDatas(mListData);
                                try {
                                    SelectBatchSongsFragment.tittleName = "歌手 页";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((BaseActivity) context).addFragment(fragment);
                                CountlyAgent.onEvent(getActivity(), "activity_singer_batch");
                                return;
                            }
                            // Any view other than the two controls is ignored.
                            if (id != R.id.play_all) {
                                return;
                            }
                            // Only Ring rows are converted; other row types are skipped, so the
                            // queue may be shorter than dataList.
                            List<PlayModel> mData = new ArrayList<>();
                            for (Object obj : mListData) {
                                if (obj instanceof Ring) {
                                    PlayModel playModel = DataConverter.RingToPlayModule((Ring) obj, 0, false);
                                    mData.add(playModel);
                                }
                            }
                            List<PlayModel> filterData = new ArrayList<>();
                            for (PlayModel p : mData) {
                                Flag flag = null;
                                // A PlayModel with an empty flag string is kept. When the JSON
                                // fails to parse, flag was already created and is still checked
                                // with whatever fields fromJSON set before it threw.
                                if(!TextUtils.isEmpty(p.flag)){
                                    try {
                                        flag = new Flag();
                                        flag.fromJSON(new JSONObject(p.flag));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if(flag!=null){
                                    // A model is dropped only when its parsed overdueFlag equals
                                    // 1; any other value keeps it.
                                    if(flag.overdueFlag!=1){//跳过已过期的歌曲
                                        filterData.add(p);
                                    }
                                }else{
                                        filterData.add(p);
                                }
                            }

                            // filterData is never null here, so only the empty case matters: when
                            // every song was dropped, a toast is shown and playback does not
                            // change.
                            if (filterData != null && filterData.size() == 0) {
                                AppUtils.showToast(context, "没有可播放的歌曲");
                                return;
                            }
                            // The stored previous mode, list play mode, play source and last
                            // player are all set before play is called with the filtered queue.
                            SharedPreferencesUtil.setConfig(context, "imusic", "prePlayerMode", -1);
                            MusicPlayManager.getInstance(context).setPlayMode(MusicPlayManager.PLAY_MODE_LIST);
                            MusicPlayManager.getInstance(context).setPlayOperateSource(3);
                            AppUtils.setLastPlayer(context, 100);
                            MusicPlayManager.getInstance(context).play(filterData);
                            CountlyAgent.onEvent(getActivity(), "activity_singer_online");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
    }

    /**
     * Built at most once; it only posts message 10, so the row redraw runs on the handler's thread
     * and is dropped after onDestroy has cleared handler.
     */
    private void createPlayModelChangeListener() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12614, new Class[0], Void.TYPE).isSupported && playModelChangeListener == null) {
            playModelChangeListener = new MusicPlayManager.PlayModelChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void playModelChange(PlayModel playModel) {
                    if (!PatchProxy.proxy(new Object[]{playModel}, this, changeQuickRedirect, false, 12623, new Class[]{PlayModel.class}, Void.TYPE).isSupported && handler != null) {
                        handler.sendEmptyMessage(10);
                    }
                }
            };
        }
    }

    private void loadData(int page) {
        // A call while a request is pending does nothing; the flag is cleared only in handler
        // messages -1 and 1.
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(page)}, this, changeQuickRedirect, false, 12615, new Class[]{Integer.TYPE}, Void.TYPE).isSupported && !this.loading) {
            this.loading = true;
            CmdGetSingerInfo getRings = new CmdGetSingerInfo();
            // The request reads the pageNum field, not the page argument; every caller passes
            // pageNum, so the two agree.
            getRings.request.pageNum = this.pageNum;
            // 50 rows per page; the handler's full-page test and onBottom's minimum size use the
            // same number.
            getRings.request.maxRows = 50;
            getRings.request.type = this.listType;
            getRings.request.resId = this.resId;
            getRings.request.parentPath = this.parentPath;
            // Both callbacks only hand their data to the handler, which does the view work and
            // clears loading.
            NetworkManager.getInstance().connector(context, getRings, new QuietHandler(context) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void networkEnd(Object result) {
                    if (!PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 12624, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        try {
                            if (handler != null) {
                                // A 'what' of 1 carries the whole command to handler message 1;
                                // when handler is already null after onDestroy the reply is
                                // dropped.
                                handler.obtainMessage(1, result).sendToTarget();
                                // The parent's tab titles get the reply's totalRows, at index 0, 1
                                // or 2 according to the adapter type of this list.
                                if (getParentFragment() instanceof SingerDetailFragment) {
                                    if (adapter instanceof SingerSongsListAdapter) {
                                        ((SingerDetailFragment) getParentFragment()).setAllTabTitle(0, ((CmdGetSingerInfo) result).response.totalRows);
                                    } else if (adapter instanceof SingerAlbumsListAdapter) {
                                        ((SingerDetailFragment) getParentFragment()).setAllTabTitle(1, ((CmdGetSingerInfo) result).response.totalRows);
                                    } else if (adapter instanceof SingerMVsListAdapter) {
                                        ((SingerDetailFragment) getParentFragment()).setAllTabTitle(2, ((CmdGetSingerInfo) result).response.totalRows);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void networkError(Object reuslt, String method, String errorMsg) {
                    if (!PatchProxy.proxy(new Object[]{reuslt, method, errorMsg}, this, changeQuickRedirect, false, 12625, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                        try {
                            if (handler != null) {
                                // A 'what' of -1 carries the error text; message -1 falls back to
                                // a default toast when obj is not a String.
                                handler.obtainMessage(-1, errorMsg).sendToTarget();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private Handler handler;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread since onCreateView calls this.
     */
    private void createHandler() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12616, new Class[0], Void.TYPE).isSupported && handler == null) {
            this.handler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void handleMessage(Message msg) {
                    if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 12626, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        try {
                            switch (msg.what) {
                                // Error: hides the progress view and releases the loading flag so
                                // a later scroll or retry can request again.
                                case -1:
                                    progressLayout.setVisibility(View.GONE);
                                    // The retry view appears only when the device is offline and
                                    // no rows are shown; with rows already listed, the toast alone
                                    // reports the error.
                                    if (!NetworkUtil.isNetworkConnectivity(context) && dataList.size() == 0) {
                                        refreshLayout.setVisibility(View.VISIBLE);
                                    }
                                    try {
                                        String msgStr = msg.obj instanceof String ? (String) msg.obj : "未获取到数据";
                                        AppUtils.showToast(context, msgStr);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Undoes onBottom's increment: a failed page 3 sets pageNum
                                    // back to 2, so the next onBottom asks for page 3 again. Page
                                    // 1 is never lowered.
                                    if (pageNum > 1) {
                                        pageNum--;
                                    }
                                    loading = false;
                                    return;
                                // Success: a reply with rows appends them; a reply without rows
                                // ends paging.
                                case 1:
                                    progressLayout.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.GONE);
                                    if (msg.obj instanceof CmdGetSingerInfo) {
                                        CmdGetSingerInfo cmdGetSingerInfo = (CmdGetSingerInfo) msg.obj;
                                        List<ResBase> resBaseList = cmdGetSingerInfo.response.resList;
                                        if (resBaseList == null || resBaseList.size() <= 0) {
                                            // totalPage 0 means the singer has no items of this
                                            // type, so the footer goes and the empty view is
                                            // shown.
                                            if (cmdGetSingerInfo.response.totalPage.intValue() == 0) {
                                                if (listView.getFooterViewsCount() > 0) {
                                                    listView.removeFooterView(loadMoreView);
                                                }
                                                emptyView.setVisibility(View.VISIBLE);
                                            } else if (pageNum >= cmdGetSingerInfo.response.totalPage.intValue()) {
                                                if (listView.getFooterViewsCount() > 0) {
                                                    listView.removeFooterView(loadMoreView);
                                                }
                                                AppUtils.showToast(context, "没有更多了", Toast.LENGTH_SHORT);
                                            }
                                            // Also reached after a short last page: that page
                                            // leaves loadedAll false, and since dataList then
                                            // holds 50 or more rows the next onBottom asks for one
                                            // more page, whose empty reply lands here.
                                            loadedAll = true;
                                        } else {
                                            // A full page of 50 means more may follow; the footer
                                            // is added only while handling page 1 and only when
                                            // none exists, so it is added once.
                                            if (resBaseList.size() >= 50) {
                                                if (pageNum == 1 && listView.getFooterViewsCount() == 0) {
                                                    listView.addFooterView(loadMoreView);
                                                }
                                            } else if (listView.getFooterViewsCount() > 0) {
                                                listView.removeFooterView(loadMoreView);
                                            }
                                            // Rows are appended in reply order and
                                            // notifyDataSetChanged redraws the list.
                                            dataList.addAll(cmdGetSingerInfo.response.resList);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    loading = false;
                                    return;
                                // Sent by the play-model and download listeners; only redraws rows
                                // and hides the retry view, leaving paging state unchanged.
                                case 10:
                                    refreshLayout.setVisibility(View.GONE);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                        return;
                                    }
                                    return;
                                default:
                                    return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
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
     * Called when the list reaches its bottom; it starts the next page only when no request is
     * pending, paging has not ended and at least one full page is loaded.
     */
    @Override
    public void onBottom() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12618, new Class[0], Void.TYPE).isSupported) {
            try {
                // With 40 rows from page 1 the list is complete and nothing is requested; with 50
                // rows pageNum becomes 2 and page 2 is requested.
                if (!loading && !loadedAll && dataList.size() >= 50) {
                    pageNum++;
                    loadData(pageNum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters listeners before super.onDestroy so the managers stop calling into this
     * fragment.
     */
    @Override
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12619, new Class[0], Void.TYPE).isSupported) {
            try {
                if (playModelChangeListener != null) {
                    MusicPlayManager.getInstance(context).removePlayModelChangeListener(playModelChangeListener);
                }
                if (downloadFinishedListener != null) {
                    DownloadManager.getInstance().removeDownLoadFinishedListener(downloadFinishedListener);
                }
                if (handler != null) {
                    // Pending messages are removed and handler is nulled; later network callbacks
                    // and play-model changes check for null and do nothing.
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onDestroy();
        }
    }

    /**
     * Built at most once; each finished download posts message 10 so the song rows redraw.
     */
    private void createDownloadFinishedListener() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12620, new Class[0], Void.TYPE).isSupported && downloadFinishedListener == null) {
            downloadFinishedListener = new DownloadManager.DownloadFinishedListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDownloadFinished(long ringId) {
                    if (!PatchProxy.proxy(new Object[]{Long.valueOf(ringId)}, this, changeQuickRedirect, false, 12627, new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
                        // Unlike the other callbacks this one does not check handler for null
                        // before posting.
                        handler.sendEmptyMessage(10);
                    }
                }
            };
        }
    }

    /**
     * Orders Album rows by publishTime, newest first, comparing the year, month and day parts of a
     * dash-separated date as integers.
     */
    class PublichTimeComparator implements Comparator<Object> {
        public static ChangeQuickRedirect changeQuickRedirect;

        PublichTimeComparator() {
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{lhs, rhs}, this, changeQuickRedirect, false, 12628, new Class[]{Object.class, Object.class}, Integer.TYPE);
            if (proxyResult.isSupported) {
                return ((Integer) proxyResult.result).intValue();
            }
            int flag = 0;
            // An empty publish time is written back into the Album as a zero date, so undated
            // albums sort after every dated one.
            if (TextUtils.isEmpty(((Album) lhs).publishTime)) {
                ((Album) lhs).publishTime = "0000-00-00";
            }
            if (TextUtils.isEmpty(((Album) rhs).publishTime)) {
                ((Album) rhs).publishTime = "0000-00-00";
            }
            String[] lhsDate = ((Album) lhs).publishTime.split("-");
            String[] rhsDate = ((Album) rhs).publishTime.split("-");
            // Year first: a larger year on the left returns -1, putting lhs earlier in the sort.
            if (Integer.parseInt(lhsDate[0]) > Integer.parseInt(rhsDate[0])) {
                return -1;
            }
            if (Integer.parseInt(lhsDate[0]) < Integer.parseInt(rhsDate[0])) {
                return 1;
            }
            if (Integer.parseInt(lhsDate[0]) != Integer.parseInt(rhsDate[0])) {
                return flag;
            }
            // Same year: months decide; left month 5 against right month 3 returns -1, so the
            // later month comes first.
            if (Integer.parseInt(lhsDate[1]) > Integer.parseInt(rhsDate[1])) {
                return -1;
            }
            if (Integer.parseInt(lhsDate[1]) < Integer.parseInt(rhsDate[1])) {
                return 1;
            }
            if (Integer.parseInt(lhsDate[1]) != Integer.parseInt(rhsDate[1])) {
                return flag;
            }
            // Same year and month: days decide, and fully equal dates return 0.
            if (Integer.parseInt(lhsDate[2]) > Integer.parseInt(rhsDate[2])) {
                return -1;
            }
            if (Integer.parseInt(lhsDate[2]) < Integer.parseInt(rhsDate[2])) {
                return 1;
            }
            return flag;
        }
    }
}
