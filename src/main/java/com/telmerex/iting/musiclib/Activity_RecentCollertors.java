/*
 * Shows, page by page, the users who collected the resource whose id arrives in the fragment
 * arguments under "resid". createView builds the list and a loading footer, then calls
 * loadCollectors for the first page. The scroll listener calls it again whenever the list rests on
 * its last row and the loading flag is clear. Each request asks CmdGetPlaylistCollectorList for
 * ten rows of the current pageNum; a successful reply appends its users to CollectorAdapter and
 * advances pageNum. The loading flag, pageNum and the footer view are shared between the scroll
 * listener and the network callbacks.
 */
package com.telmerex.iting.musiclib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.FullActivity;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetPlaylistCollectorList;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近收藏列表
 */
public class Activity_RecentCollertors extends BaseFragment {

    /**
     * Context of the inflated view; the adapter inflates rows with it, and the row click checks
     * its type to decide whether a user's home page may be opened.
     */
    Context context;
    /**
     * Resource whose collectors are listed; Bundle.getLong yields 0 when "resid" is absent from
     * the arguments.
     */
    long resId = 0;
    /**
     * Page index sent with each request; it starts at 1 and grows only after a page loads, so a
     * page that fails to load is fetched again.
     */
    int pageNum = 1;
    /**
     * Set when a request starts and cleared only by networkEnd or networkError, so the scroll
     * listener cannot start a second request while one is pending; a cache callback leaves it set.
     */
    boolean loading = false;

    ListView listView;
    ProgressBar progressBar;
    TextView loadMoreText;
    View loadMoreView;
    LinearLayout container;
    String loadMoreTextValue = null;
    private CollectorAdapter adapter;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("最近收藏");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.musiclibrary_activity_recentcollecotr, vg, false);
        context = view.getContext();
        resId = getArguments().getLong("resid");
        listView = (ListView) view.findViewById(R.id.collect_list_listview);
        container = (LinearLayout) view.findViewById(R.id.lincontainer);
        adapter = new CollectorAdapter(context);
        // The footer goes into the surrounding container, not into the list, and it is added only
        // here; the first callback of any kind removes it, and later pages do not put it back.
        loadMoreView = creatLoadMoreView("", true);
        container.addView(loadMoreView);

        // The first page is requested before the adapter is attached; its rows reach the list
        // through CollectorAdapter.setData when the reply arrives.
        loadCollectors();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once the list stops with its last row visible and no page is loading.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading &&
                        view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Example: with ten rows loaded, getCount() is 10, so the request fires once
                    // position 9 is visible, and after one successful page pageNum asks for page
                    // 2.
                    loadCollectors();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    /**
     * 请求资源收藏人列表
     */
    private void loadCollectors() {
        loading = true;
        CmdGetPlaylistCollectorList cmd = new CmdGetPlaylistCollectorList();
        cmd.request.resId = resId;
        cmd.request.pageNum = pageNum;
        cmd.request.maxRows = 10;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {

            @Override
            public void networkEnd(Object co) {
                container.removeView(loadMoreView);
                loading = false;
                if (co instanceof CmdGetPlaylistCollectorList) {
                    List<UserInfo> users = ((CmdGetPlaylistCollectorList) co).response.result;
                    adapter.setData(users);
                    // Only a reply of the expected command type advances the page; any other
                    // object leaves pageNum unchanged, so the same page is requested next time.
                    pageNum++;
                }
            }

            @Override
            public void networkError(Object co, String code, String message) {
                container.removeView(loadMoreView);
                loading = false;
                AppUtils.showToast(context, message);
            }

            @Override
            public void networkCache(Object cacheData) {
                // A cached result only removes the footer; it neither fills the list, clears
                // loading nor advances pageNum.
                container.removeView(loadMoreView);
            }
        });
    }

    @SuppressLint("InflateParams")
    public View creatLoadMoreView(String title, boolean isLoading) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_load_more_view, null);
        View temp = view.findViewById(R.id.list_load_more_progress);
        if (temp != null) {
            progressBar = (ProgressBar) temp;
            if (isLoading == false && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            } else if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        temp = view.findViewById(R.id.list_load_more_txt);
        if (temp != null) {
            loadMoreText = (TextView) temp;
            if (loadMoreTextValue != null)
                loadMoreText.setText(loadMoreTextValue);
            else {
                loadMoreTextValue = "让音乐飞一会儿";
                loadMoreText.setText(loadMoreTextValue);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Append-only list adapter: setData adds each page after the rows already held and refreshes,
     * so row order follows the order in which pages arrive.
     */
    class CollectorAdapter extends BaseAdapter {

        private List<UserInfo> users = new ArrayList<UserInfo>();

        private Context context;

        public void setData(List<UserInfo> data) {
            users.addAll(data);
            notifyDataSetChanged();
        }

        public CollectorAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its widgets cached in a ViewHolder stored as the tag; a
            // recycled row reuses that holder, so only text, click handler and avatar are rebound
            // below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.musiclibrary_ctrl_useritem, null);
                holder = new ViewHolder();
                initViewHolder(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final UserInfo user = users.get(position);
            holder.nickname.setText(user.nickName);
            holder.description.setText(user.level);
            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context hostContext = Activity_RecentCollertors.this.context;
                    // The user's home page is opened only from a host context of one of these two
                    // activity types; any other context gets a warning toast instead.
                    if (hostContext instanceof MainBaseActivity || hostContext instanceof FullActivity) {
                        CommonData.RunToUserHome(hostContext, user.memberId);
                    } else {
                        AppUtils.showToastWarn(hostContext, "抱歉，无法跳转！");
                    }
                }
            });
            ImageLoaderUtils.load(Activity_RecentCollertors.this, holder.avatar, user.headImage);
            return convertView;
        }


        class ViewHolder {
            IMSimpleDraweeView avatar;
            TextView nickname;
            TextView description;
            LinearLayout itemContainer;
        }

        private void initViewHolder(View convertView, ViewHolder holder) {
            holder.avatar = (IMSimpleDraweeView) convertView.findViewById(R.id.imgface);
            holder.nickname = (TextView) convertView.findViewById(R.id.txt_nickname);
            holder.description = (TextView) convertView.findViewById(R.id.txt_userdesc);
            holder.itemContainer = (LinearLayout) convertView.findViewById(R.id.linusercon);
        }
    }
}
