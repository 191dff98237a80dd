/*
 * Shows the "Ring" results of a multi-screen search in a paging list and starts playback from the
 * tapped row. searchKeywordChange stores the keyword and asks the list to reload. The list's
 * load-more callback builds a search command for the requested page, and responses that still
 * match the keyword are appended to the adapter. Favorite changes and play-manager resource
 * changes only redraw the rows already loaded, the latter through a handler. onCreateView
 * registers both listeners and onDestroy removes them.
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

import com.telmerex.imusic.multiscreen.cmd.CmdSearchScreenProjectionList;
import com.telmerex.imusic.multiscreen.cmd.element.MultiScreenResBase;
import com.telmerex.imusic.service.MultiSreenFavoriteManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.fenberen.common.R;

import java.util.List;

public class MultiScreenSearchMVFragment extends BaseSkinFragment implements IMultiScreenSearchKeywordChange, MultiSreenFavoriteManager.OnFavoriteChangeListener {
    private final int startPage = 1;

    private MultiScreenLoadMoreListView listView = null;
    private MultiScreenMVAdapter mvAdapter = null;
    private Context activity = null;
    /**
     * Latest keyword. It can be set before the view exists, and the network callback reads it to
     * drop pages that belong to an older keyword.
     */
    private String keyword = null;
    /**
     * Built with no looper argument, so its messages run on the looper of the thread that ran
     * onCreateView, and the adapter is redrawn there.
     */
    private Handler refreshHandler = null;
    private MultiScreenPlayManager.MultiScreenResBaseChangeListener resBaseChangeListener = new MultiScreenPlayManager.MultiScreenResBaseChangeListener() {
        @Override
        public void multiScreenResBaseChange(MultiScreenResBase resBase) {
            // refreshHandler is null until createRefreshHandler runs, so a change reported earlier
            // is dropped; it would only have asked for a redraw.
            if (refreshHandler != null) {
                refreshHandler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.multi_screen_mv_fragment, container, false);
        bindViews(view);
        // Picks up a keyword that searchKeywordChange stored while listView was still null, when
        // that method could not reload.
        reloadIfKeywordSet();
        createRefreshHandler();
        // Registered after bindViews, so the favorite callbacks find an adapter to redraw.
        MultiSreenFavoriteManager.getInstance(getActivity()).setOnFavouriteChangeListener(this);
        MultiScreenPlayManager.getInstance().addMultiScreenResBaseChangeListener(resBaseChangeListener);
        return view;
    }

    private void bindViews(View view) {
        listView = (MultiScreenLoadMoreListView) view.findViewById(R.id.lv_mv);
        // Only the night skin replaces the divider, using the skin's line colour.
        if (SkinManager.getInstance().isNightNodeSkin()){
            listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));
        }
        mvAdapter = new MultiScreenMVAdapter(activity);
        listView.setAdapter(mvAdapter);
        listView.setOnLoadMoreListener(new MultiScreenLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadingMore(int pageNum, int maxRows) {
                // Each request carries the keyword current at send time so the response can be
                // checked against it; the list view supplies pageNum and maxRows.
                CmdSearchScreenProjectionList cmd = new CmdSearchScreenProjectionList();
                cmd.request.pageNum = pageNum;
                cmd.request.maxRows = maxRows;
                cmd.request.key = keyword;
                cmd.request.responseType = "MV";
                cmd.request.province = MultiScreenProvinceManager.getInstance(getActivity()).getProvince();
                NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
                    @Override
                    public void networkEnd(Object responseObj) {
                        if (responseObj instanceof CmdSearchScreenProjectionList) {
                            CmdSearchScreenProjectionList cmdResult = (CmdSearchScreenProjectionList)responseObj;
                            // ignore results of an outdated keyword
                            if ((TextUtils.equals(keyword, cmdResult.request.key))) {
                                // For example, if "ab" was typed while the page for "a" was in
                                // flight, keyword is now "ab", so the "a" rows are neither added
                                // nor reported to the list.
                                mvAdapter.addAll(cmdResult.response.resList);
                                if (listView != null) {
                                    // Passes this response's page number, total page count and
                                    // rows back to the list view, which keeps the paging state.
                                    listView.loadingMoreEnd(cmdResult.response.pageNum, cmdResult.response.totalPage, cmdResult.response.resList);
                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object originalObject, String errorCode, String errorMessage) {
                        super.networkError(originalObject, errorCode, errorMessage);
                        if (listView != null) {
                            // Uses the argument-less form because no page data exists on error,
                            // then shows the error message as a toast.
                            listView.loadingMoreEnd();
                        }
                        AppUtils.showToast(activity, errorMessage);
                    }
                });
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plays only a position inside the adapter's range, and only when the host is
                // MultiScreenMainActivity; this list hands over just the tapped item.
                if (position >= 0 && mvAdapter != null && position < mvAdapter.getCount() && activity instanceof MultiScreenMainActivity) {
                    ((MultiScreenMainActivity) activity).multiScreenPlay(mvAdapter.getItem(position));
                }
            }
        });
    }

    private void reloadIfKeywordSet() {
        if (!TextUtils.isEmpty(keyword) && listView != null) {
            listView.reLoad();
        }
    }

    private void createRefreshHandler() {
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if (mvAdapter != null) {
                        mvAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
    }

    @Override
    public void searchKeywordChange(String keyword) {
        // Stored even before the view is built, so reloadIfKeywordSet can use it in onCreateView.
        this.keyword = keyword;
        if (listView != null) {
            listView.reLoad();
        }
    }

    @Override
    public void change(List<MultiScreenResBase> list, boolean isFavor) {
        if (mvAdapter != null) {
            mvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void favListRefreshed(int favoriteResType) {
        // Only favorite lists of resource type 6 affect this list; other types are ignored.
        if (mvAdapter != null && favoriteResType == 6) {
            mvAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both listeners added in onCreateView, so the singletons stop calling into a
        // destroyed fragment.
        MultiSreenFavoriteManager.getInstance(activity).removeFavoriteChangeListener(this);
        MultiScreenPlayManager.getInstance().removeMultiScreenResBaseChangeListener(resBaseChangeListener);
    }
}
