/*
 * Shows the "Ring" results of a multi-screen search in a paging list; tapping a row hands the
 * whole loaded list and the row's position to the hosting main activity for playback.
 * searchKeywordChange saves the keyword and asks the list to reload. The load-more callback then
 * sends a search command for each page and appends responses whose key still equals the current
 * keyword. Favorite and play-manager changes only redraw loaded rows; play-manager changes pass
 * through a handler first. Listeners are registered in onCreateView and removed in onDestroy.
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

public class MultiScreenSearchSongFragment extends BaseSkinFragment implements IMultiScreenSearchKeywordChange, MultiSreenFavoriteManager.OnFavoriteChangeListener {
    private final int startPage = 1;

    private MultiScreenLoadMoreListView listView = null;
    private MultiScreenSongAdapter songAdapter = null;
    private Context activity = null;
    /**
     * Shared by searchKeywordChange, reloadIfKeywordSet and the network callback; the callback
     * compares it with the request's key to drop stale pages.
     */
    private String keyword = null;
    /**
     * Created with the no-argument constructor in onCreateView, so message 1 is handled on that
     * thread's looper.
     */
    private Handler refreshHandler = null;
    private MultiScreenPlayManager.MultiScreenResBaseChangeListener resBaseChangeListener = new MultiScreenPlayManager.MultiScreenResBaseChangeListener() {
        @Override
        public void multiScreenResBaseChange(MultiScreenResBase resBase) {
            // A change that arrives before the handler exists is skipped.
            if (refreshHandler != null) {
                refreshHandler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.multi_screen_song_fragment, container, false);
        bindViews(view);
        // Runs the reload that searchKeywordChange could not start while listView was null.
        reloadIfKeywordSet();
        createRefreshHandler();
        // Comes after bindViews so change and favListRefreshed have songAdapter to redraw.
        MultiSreenFavoriteManager.getInstance(getActivity()).setOnFavouriteChangeListener(this);
        MultiScreenPlayManager.getInstance().addMultiScreenResBaseChangeListener(resBaseChangeListener);
        return view;
    }

    private void bindViews(View view) {
        listView = (MultiScreenLoadMoreListView) view.findViewById(R.id.lv_song);
        // Under the night skin the divider takes the skin's line colour and a height of 1.
        if (SkinManager.getInstance().isNightNodeSkin()) {
            listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color)));
        listView.setDividerHeight(1);
        }
        songAdapter = new MultiScreenSongAdapter(activity);
        listView.setAdapter(songAdapter);
        listView.setOnLoadMoreListener(new MultiScreenLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadingMore(int pageNum, int maxRows) {
                CmdSearchScreenProjectionList cmd = new CmdSearchScreenProjectionList();
                // pageNum and maxRows come from the list view; the keyword goes into the request
                // so the reply can be matched against it.
                cmd.request.pageNum = pageNum;
                cmd.request.maxRows = maxRows;
                cmd.request.key = keyword;
                cmd.request.responseType = "Ring";
                cmd.request.province = MultiScreenProvinceManager.getInstance(getActivity()).getProvince();
                NetworkManager.getInstance().connector(activity, cmd, new QuietHandler(activity) {
                    @Override
                    public void networkEnd(Object responseObj) {
                        if (responseObj instanceof CmdSearchScreenProjectionList) {
                            CmdSearchScreenProjectionList cmdResult = (CmdSearchScreenProjectionList)responseObj;
                            // ignore results of an outdated keyword
                            if ((TextUtils.equals(keyword, cmdResult.request.key))) {
                                songAdapter.addAll(cmdResult.response.resList);
                                if (listView != null) {
                                    // Returns the page number, total page count and rows to the
                                    // list view, which keeps the paging state.
                                    listView.loadingMoreEnd(cmdResult.response.pageNum, cmdResult.response.totalPage, cmdResult.response.resList);
                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object originalObject, String errorCode, String errorMessage) {
                        super.networkError(originalObject, errorCode, errorMessage);
                        if (listView != null) {
                            // The list is told loading ended without page data, and the error
                            // message is then shown as a toast.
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
                // The click is ignored outside the adapter's range or when the host is not
                // MultiScreenMainActivity; unlike the MV list, the whole song list goes over with
                // the position, not just one item.
                if (position >= 0 && songAdapter != null && position < songAdapter.getCount() && activity instanceof MultiScreenMainActivity) {
                    ((MultiScreenMainActivity) activity).multiScreenPlay(songAdapter.getData(), position);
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
                // Only message 1, sent by resBaseChangeListener, leads to a redraw.
                if (msg.what == 1) {
                    if (songAdapter != null) {
                        songAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
    }

    @Override
    public void searchKeywordChange(String keyword) {
        // Kept even while the view is absent; onCreateView then reloads through
        // reloadIfKeywordSet.
        this.keyword = keyword;
        if (listView != null) {
            listView.reLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both listeners added in onCreateView, using the activity saved there.
        MultiSreenFavoriteManager.getInstance(activity).removeFavoriteChangeListener(this);
        MultiScreenPlayManager.getInstance().removeMultiScreenResBaseChangeListener(resBaseChangeListener);
    }

    @Override
    public void change(List<MultiScreenResBase> list, boolean isFavor) {
        // Every favorite change redraws rows, whatever list or flag it reports.
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void favListRefreshed(int favoriteResType) {
        // Only favorite lists of resource type 5 redraw this list; other types are ignored.
        if (songAdapter != null && favoriteResType == 5) {
            songAdapter.notifyDataSetChanged();
        }
    }
}
