/*
 * Pages through the sound radio catalog into a ListView, 20 entries per request. loadNextPage
 * sends a request through SongManager with the current page and the shared handler, and the
 * handler appends the returned entries to dataList and passes the list to Adapter_SoundProgram
 * through showList. An empty string at the end of dataList marks that a full page came back and
 * more may follow. The scroll listener loads again only when that marker sits just below the
 * visible rows and no request is in flight. The loading flag and page counter are shared by the
 * listener, loadNextPage and the handler.
 */
package com.telmerex.imusic.sound;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.imusic.CmdGetSoundRadioList;
import com.telmerex.net.imusic.element.SoundRadioTags;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class SoundRadioFragment extends BaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Mixed list of response entries followed, after a full page, by one empty string as the
     * more-pages marker; typed as Object so both kinds fit.
     */
    private ArrayList<Object> dataList = new ArrayList();
    private Adapter_SoundProgram adapter;
    private Context context;
    /**
     * Next page to request, starting at 1; it advances only when a non-empty page arrives, so a
     * later request after a failure asks for the same page again.
     */
    private int page = 1;
    private View rootView;
    private Handler handler;
    /**
     * True while a request is in flight, so repeated scroll callbacks send no duplicate requests;
     * both handler outcomes clear it.
     */
    private boolean loading = false;
    private RelativeLayout progressLayout;
    private ListView listView;
    
    public boolean isShowTitleBar() {
        return true;
    }

    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.proxy(new Object[]{titleBar}, this, changeQuickRedirect, false, 17880, new Class[]{TitleBar.class}, Void.TYPE).isSupported) {
            return;
        }
        titleBar.setTitle("有声电台");
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 17881, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        this.context = getActivity();
        this.rootView = inflater.inflate(R.layout.sound_radio_fragment, container, false);
        try {
            initHandler();
            this.progressLayout = (RelativeLayout) this.rootView.findViewById(R.id.lin_base_progress);
            this.listView = (ListView) this.rootView.findViewById(R.id.listview_sound);
            this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            	public static ChangeQuickRedirect changeQuickRedirect;
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (PatchProxy.proxy(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 17887, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                        return;
                    }
                    // Fires when exactly one row lies past the visible window and that last row is
                    // the marker, e.g. 21 rows (20 entries plus marker) with rows 0 to 19 visible
                    // gives 0 + 20 == 21 - 1; the row count is used as an index into dataList, so
                    // it assumes the list shows exactly that many rows.
                    if (firstVisibleItem + visibleItemCount == totalItemCount - 1 && !SoundRadioFragment.this.loading && (SoundRadioFragment.this.dataList.get(totalItemCount - 1) instanceof String)) {
                        SoundRadioFragment.this.loadNextPage();
                    }
                }
            });
            // The spinner stays up until a non-empty page arrives or the first request fails or
            // comes back empty.
            this.progressLayout.setVisibility(View.VISIBLE);
            // The first request goes out with page 1 right after the listener is attached.
            loadNextPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.rootView;
    }

    public void onResume() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17882, new Class[0], Void.TYPE).isSupported) {
            super.onResume();
        }
    }

    private void initHandler() {
        // Created only once; the no-argument Handler binds to the looper of the thread running
        // createView, so results are handled on that thread.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17883, new Class[0], Void.TYPE).isSupported && this.handler == null) {
            // Receives request results: what 0 carries the finished command, what 1 marks a
            // failure, clears the loading flag and hides the spinner.
            this.handler = new Handler() {
            	 public static ChangeQuickRedirect changeQuickRedirect;
                public void handleMessage(Message msg) {
                    if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 17888, new Class[]{Message.class}, Void.TYPE).isSupported) {
                        try {
                            if (msg.what == 0 && msg.obj != null) {
                                List<SoundRadioTags> data = ((CmdGetSoundRadioList) msg.obj).response.data;
                                // Drops the trailing entry first: after a scroll-triggered load
                                // this is the marker string, and on the first response the list is
                                // still empty so nothing is removed.
                                if (SoundRadioFragment.this.dataList != null && SoundRadioFragment.this.dataList.size() > 0) {
                                    SoundRadioFragment.this.dataList.remove(SoundRadioFragment.this.dataList.size() - 1);
                                }
                                // An empty later page only removes the marker, which stops further
                                // loading; an empty first page also shows a toast and hides the
                                // spinner.
                                if (data == null || data.size() <= 0) {
                                    if (SoundRadioFragment.this.page == 1) {
                                        AppUtils.showToast(SoundRadioFragment.this.context, "未获取到数据");
                                        SoundRadioFragment.this.progressLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    SoundRadioFragment.this.progressLayout.setVisibility(View.GONE);
                                    SoundRadioFragment.this.dataList.addAll(data);
                                    // a trailing empty string marks that another page may follow
                                    if (data.size() >= 20) {
                                        SoundRadioFragment.this.dataList.add(new String());
                                    }
                                    // e.g. 20 entries on page 1 give 21 rows including the marker
                                    // and move page to 2; 13 entries on page 2 add no marker, so
                                    // scrolling loads nothing more.
                                    SoundRadioFragment.this.page = SoundRadioFragment.this.page + 1;
                                }
                                // Called on every successful response, even an empty one, so the
                                // adapter is refreshed after the marker is removed.
                                SoundRadioFragment.this.showList(SoundRadioFragment.this.dataList);
                                SoundRadioFragment.this.loading = false;
                            } else if (msg.what == 1) {
                                SoundRadioFragment.this.loading = false;
                                SoundRadioFragment.this.progressLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
    }

    private void loadNextPage() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17884, new Class[0], Void.TYPE).isSupported) {
            // Set before sending so onScroll ignores the end-of-list condition until the handler
            // answers.
            this.loading = true;
            // The page size of 20 must match the handler's full-page test for the marker to be
            // added; the catalog id is picked by AppUtil.isITingApp.
            SongManager.getSoundRadioList(this.context, this.page, 20, AppUtil.isITingApp(this.context) ? "catalog_90000363" : "catalog_63920462", this.handler);
        }
    }

    /**
     * Creates and attaches the adapter on the first non-empty list and rebinds the list on each
     * later call; a null or empty list leaves the view as it is.
     */
    private void showList(List<Object> data) {
        if (!PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 17885, new Class[]{List.class}, Void.TYPE).isSupported) {
            if (data != null && data.size() > 0) {
                if (this.adapter == null) {
                    this.adapter = new Adapter_SoundProgram(this.context, data, AppUtil.isITingApp(this.context) ? "catalog_90000363" : "catalog_63920462");
                    // Set only once, so later pages keep the list's scroll position.
                    this.listView.setAdapter(this.adapter);
                }
                this.adapter.setData(data);
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * After the framework teardown, the handler, adapter and list references are dropped, with
     * dataList emptied before it is released.
     */
    public void onDestroy() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17886, new Class[0], Void.TYPE).isSupported) {
            super.onDestroy();
            if (this.handler != null) {
                this.handler = null;
            }
            if (this.adapter != null) {
                this.adapter = null;
            }
            if (this.dataList != null) {
                this.dataList.clear();
                this.dataList = null;
            }
        }
    }
}
