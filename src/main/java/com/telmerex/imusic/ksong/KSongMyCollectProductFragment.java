/*
 * Shows a paged list of collected KSong items, loaded from the network one page at a time.
 * onCreateView captures the activity and calls initViews, which wires the list's load-more
 * callback to send a CmdKsongFav request per page and fill the adapter, switching among the
 * no-network, progress, empty and list views. A listener registered on FavoriteManager reloads the
 * list and is removed again in onDestroyView. When memberId matches the logged-in user, a long
 * press opens a confirm dialog that sends CmdAddKsongFav and, on result code "0", drops the
 * matching rows. setMemberID must run before onCreateView, since initViews reads memberId once to
 * choose the empty text and the long-press wiring.
 */
package com.telmerex.imusic.ksong;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.multiscreen.MultiScreenLoadMoreListView;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.service.FavoriteManager;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.cmd.CmdKsongFav;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdAddKsongFav;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收藏的k歌作品
 */
public class KSongMyCollectProductFragment extends BaseSkinFragment {
    /**
     * emptyText  空列表提示文字
     */
    private TextView emptyText;
    private ImageView emptyImage;
    /**
     * Paged list whose load-more callback issues every request; reLoad on it starts loading again
     * from the top.
     */
    private MultiScreenLoadMoreListView listView;
    /**
     * Activity captured in onCreateView and used for every network call, dialog and toast; it is
     * null until onCreateView runs.
     */
    private Context context;

    /**
     * 根布局
     */
    private View rootView;
    /**
     * 无网络布局
     */
    private View noNetworkView;
    /**
     * Shown when the first page comes back empty or when the last row is removed.
     */
    private View emptyView;
    private View progressView;

    /**
     * Created near the end of initViews, after the listeners are set; the response handler checks
     * it for null before adding rows.
     */
    private MyProductAdapter adapter;
    /**
     * An empty value means the request is sent without a memberId and the empty text speaks to the
     * viewer.
     */
    private String memberId = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment's container adds the returned view
        // itself.
        rootView = inflater.inflate(R.layout.ksong_common_list_fragment, container, false);
        context = getActivity();

        // initViews needs rootView and context set first; it also calls reLoad, so loading starts
        // before the offline check below.
        initViews();
        // When offline, only the no-network view stays visible; tapping it calls reLoad, which
        // retries.
        if (!NetworkUtil.isNetworkConnectivity(context)) {
            noNetworkView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        // Registered on each view creation and paired with the removal in onDestroyView, so the
        // listener does not reach a destroyed list.
        FavoriteManager.getInstance(context).setOnFavouriteChangeListener(favoriteListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        FavoriteManager.getInstance(context).removeFavoriteChangeListener(favoriteListener);
        super.onDestroyView();
    }

    /**
     * Any favorite change elsewhere reloads this list so added or removed items show up.
     */
    FavoriteManager.OnFavoriteChangeListener favoriteListener = new FavoriteManager.OnFavoriteChangeListener() {
        @Override
        public void change() {
            listView.reLoad();
        }
    };

    /**
     * Later calls still change the memberId sent on the next page request, but not the empty text
     * or whether long press is enabled, which initViews fixes once.
     */
    public void setMemberID(String memberID) {
        this.memberId = memberID;
    }

    private void initViews() {
        noNetworkView = rootView.findViewById(R.id.ksong_nonetwork);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        // The user lookup is null-safe: a logged-out viewer gives null, so a non-empty memberId
        // then counts as someone else's list. Example: memberId "A" while user "B" is logged in
        // picks the "TA" text; an empty memberId or memberId equal to the user's own picks the "您"
        // text.
        if(!TextUtils.isEmpty(memberId) && !TextUtils.equals(memberId, UserInfoManager.getInstance().getUserInfo() == null ? null : UserInfoManager.getInstance().getUserInfo().memberId)){
            emptyText.setText("TA还没有收藏作品，去听听大家的好歌吧");
        }else{
            emptyText.setText("您还没有收藏作品，去听听大家的好歌吧");
        }

        emptyImage = (ImageView) rootView.findViewById(R.id.empty_img);
        emptyImage.setBackgroundResource(R.drawable.ic_ksong_empty_collect);
        emptyView = rootView.findViewById(R.id.ksong_empty);
        progressView = rootView.findViewById(R.id.lin_base_progress);
        listView = (MultiScreenLoadMoreListView) rootView.findViewById(R.id.lv_common);

        // Pages are 20 rows.
        listView.setPageSize(20);
        // Switches to the empty view when the list reports that a load found nothing.
        listView.setOnLoadNoResultListener(new MultiScreenLoadMoreListView.OnLoadNoResultListener() {
            @Override
            public void OnLoadNoResult() {
                progressView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                noNetworkView.setVisibility(View.GONE);
            }
        });

        listView.setOnLoadMoreListener(new MultiScreenLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadingMore(final int pageNum, int maxRows) {
                // Builds one request for the page the list asks for, reading memberId at call
                // time.
                final CmdKsongFav cmd = new CmdKsongFav();
                cmd.request.maxRows = maxRows;
                cmd.request.pageNum = pageNum;
                // With an empty memberId the request field is left as CmdKsongFav sets it.
                if(!TextUtils.isEmpty(memberId)){
                    cmd.request.memberId = memberId;
                }
                NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object resObj) {
                        if (resObj instanceof CmdKsongFav) {
                            CmdKsongFav response = (CmdKsongFav) resObj;
                            // A null or empty list on page 1 shows the empty view; on a later page
                            // the rows already loaded stay and only the loading state ends.
                            if (response.response.ksongList == null || response.response.ksongList.size() == 0) {
                                if (pageNum == 1) {
                                    noNetworkView.setVisibility(View.GONE);
                                    progressView.setVisibility(View.GONE);
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    if (listView != null)
                                        listView.loadingMoreEnd();
                                } else {
                                    if (listView != null)
                                        listView.loadingMoreEnd();
                                }
                                return;
                            }
                            // A page with rows makes the list the only visible view.
                            noNetworkView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            progressView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);

                            // Page 1 clears old rows first so a reload replaces the list instead
                            // of appending to it; later pages append in server order.
                            if (adapter != null) {
                                List<Object> list = new ArrayList<Object>();
                                for (KSong ksong : response.response.ksongList) {
                                    list.add(ksong);
                                }
                                if (pageNum == 1) {
                                    adapter.clear();
                                }
                                adapter.addAll(list);
                            }
                            // Ends the loading state on success; the empty branch above and
                            // networkError below do the same so the list can ask again.
                            if (listView != null)
                                listView.loadingMoreEnd();
                        }

                    }

                    @Override
                    public void networkError(Object resObj, String res, String resMsg) {
                        // On error the rows already shown stay as they are.
                        super.networkError(resObj, res, resMsg);
                        if (listView != null)
                            listView.loadingMoreEnd();
                    }
                });
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                try {
                    // The click position indexes adapter data directly; a cast or index failure is
                    // caught and only printed.
                    final KSong owner = (KSong) adapter.getData().get(position);
                    // Items with collectStatus 2 or state 3 are drawn as removed from sale and do
                    // not open, matching the check in getView.
                    if (owner.collectStatus == 2 || owner.state ==3)return;
                    openSongDetail((KSong) adapter.getData().get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Removal by long press is offered only when memberId is set and equals the logged-in
        // user's memberId, decided once here.
        if(!TextUtils.isEmpty(memberId) && UserInfoManager.getInstance().getUserInfo() != null && memberId.equals(UserInfoManager.getInstance().getUserInfo().memberId)){
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The id is turned into a string by concatenation, the same form the
                        // delete handler compares against.
                        showRemoveDialog("" + ((KSong) adapter.getData().get(position)).ksongId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }


        // The two-argument constructor just delegates to the one-argument one.
        adapter = new MyProductAdapter(context,true);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Starts the first load now that the adapter is attached.
        listView.reLoad();

        // Tapping the no-network view retries the whole load.
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listView.reLoad();
            }
        });
    }

    private void openSongDetail(KSong ksong) {
        ActivityFunctionManager.showKSongDetailsActivity(context, ksong,false);
    }

    // 点击封面不做任何处理
    private void onCoverClick(KSong song) {
    }

    /**
     * Renders each KSong row with cover, nickname, title, optional score grade and a
     * removed-from-sale marker.
     */
    class MyProductAdapter extends KsongBaseAdapter {
        private Context context;
        private boolean nightMode = false;
        public MyProductAdapter(Context context) {
            super(context);
            this.context = context;
            // The night-mode flag is read once here, so a skin change later does not affect rows
            // drawn by this adapter.
            nightMode = SkinManager.getInstance().isNightNodeSkin();
        }

        public MyProductAdapter(Context context, boolean z) {
            this(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final KSong song = (KSong) getItem(position);

            // Recycled rows reuse the ViewHolder kept in the view's tag instead of looking views
            // up again.
            if (null == convertView) {
                convertView = mLayoutInflater.inflate(R.layout.my_mv_product_item, null);
                viewHolder = createViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (song != null) {
                try {
                    // Applied only in night mode; nightMode never changes for this adapter, so
                    // recycled rows stay consistent.
                    if(nightMode)viewHolder.offShelfLayout.setBackgroundResource(R.color.ksong_nightitem);
                    viewHolder.subtitle.setText(song.nickName);
                    viewHolder.title.setText(song.kSongName);
                    // Score grades go in bands of ten: 90 and up gives level_sss, down to below 40
                    // giving level_d. Example: score 85 fails the first test and passes 80 to 90,
                    // giving level_ss; score 39 reaches the last branch, giving level_d.
                    if (song.showScore == 1) {
                        viewHolder.levelIcon.setVisibility(View.VISIBLE);
                        if (song.score >= 90) {
                            viewHolder.levelIcon.setBackgroundResource(R.drawable.level_sss);
                        } else if (song.score >= 80 && song.score < 90) {
                            viewHolder.levelIcon.setBackgroundResource(R.drawable.level_ss);
                        } else if (song.score >= 70 && song.score < 80) {
                            viewHolder.levelIcon.setBackgroundResource(R.drawable.level_s);
                        } else if (song.score >= 60 && song.score < 70) {
                            viewHolder.levelIcon.setBackgroundResource(R.drawable.level_a);
                        } else if (song.score >= 50 && song.score < 60) {
                            viewHolder.levelIcon.setBackgroundResource(R.drawable.level_b);
                        } else if (song.score >= 40 && song.score < 50) {
                            viewHolder.levelIcon.setBackgroundResource(R.drawable.level_c);
                        } else if (song.score < 40) {
                            viewHolder.levelIcon.setBackgroundResource(R.drawable.level_d);
                        }
                    } else {
                        viewHolder.levelIcon.setVisibility(View.GONE);
                    }

                    ImageLoaderUtils.load(KSongMyCollectProductFragment.this, viewHolder.cover, song.pic);

                    // The listen icon from the shared row layout is always hidden here.
                    viewHolder.listenIcon.setVisibility(View.GONE);

                    // The cover gets its own click listener that does nothing, so a tap on the
                    // cover is taken by the cover and does not open the item.
                    viewHolder.cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCoverClick(song);
                        }
                    });

                    // Same condition as the click guard, so every row that cannot be opened is
                    // also marked "(已下架)".
                    if (song.collectStatus == 2||song.state ==3) {
                        viewHolder.offShelfLayout.setVisibility(View.VISIBLE);
                        viewHolder.stateText.setVisibility(View.VISIBLE);
                        viewHolder.stateText.setText("(已下架)");
                    } else {
                        viewHolder.stateText.setVisibility(View.GONE);
                        viewHolder.offShelfLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return convertView;
        }

        class ViewHolder {
            IMSimpleDraweeView cover;
            TextView subtitle;
            TextView title;
            ImageView levelIcon;
            ImageView listenIcon;
            View offShelfLayout;
            TextView stateText;
        }

        /**
         * Looks up the row's views once per inflated layout for reuse through the tag.
         */
        private ViewHolder createViewHolder(View view) {
            ViewHolder holder = new ViewHolder();
            holder.cover = (IMSimpleDraweeView) view.findViewById(R.id.playlist_item_img);
            holder.subtitle = (TextView) view.findViewById(R.id.playlist_item_subtitle);
            holder.title = (TextView) view.findViewById(R.id.playlist_item_title);
            holder.levelIcon = (ImageView) view.findViewById(R.id.playlist_item_lev);
            holder.listenIcon = (ImageView) view.findViewById(R.id.playlist_item_listen_img);
            holder.offShelfLayout =  view.findViewById(R.id.nouse_ll);
            holder.stateText =  (TextView)view.findViewById(R.id.item_state_tv);
            return holder;
        }
    }

    /**
     * ksongIds holds the single id from the long-pressed row, in the string form produced by
     * concatenation.
     */
    private void showRemoveDialog(final String ksongIds) {
        View view = View.inflate(context,
                R.layout.remove_musicinfo_dialog, null);
        CheckBox actionCheckBox = (CheckBox) view
                .findViewById(R.id.remove_musicinfo_dialog_checkbox);
        // The shared dialog layout's checkbox and its description are hidden, leaving only the
        // confirm text.
        actionCheckBox.setVisibility(View.GONE);
        TextView actionContent = (TextView) view
                .findViewById(R.id.remove_musicinfo_dialog_content);
        actionContent.setText("确定需要删除选中的歌曲？");
        TextView actionCheckBoxDesc = (TextView) view
                .findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
        actionCheckBoxDesc.setVisibility(View.GONE);
        DialogManager.showDialog(context, "提示", view,
                "确定", new DialogManager.IClickListener() {
                    @Override
                    public boolean click(Dialog dialog, View view) {
                        // Offline, a toast is shown and no request is sent.
                        if (!NetworkUtil.isNetworkConnectivity(context)) {
                            AppUtils.showToast(context, "请检查网络连接");
                            return true;
                        }

                        // The key returned here closes the progress dialog in both the success and
                        // error callbacks.
                        final String s = DialogManager.showProgressDialog(context, "正在删除中...", null);
                        final CmdAddKsongFav cmd = new CmdAddKsongFav();
                        cmd.request.type = "1";
                        cmd.request.ksongIds = ksongIds;
                        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
                            @Override
                            public void networkEnd(Object resObj) {
                                if (s != null) {
                                    DialogManager.closeDialog(s);
                                }
                                if (resObj instanceof CmdAddKsongFav) {
                                    final CmdAddKsongFav cmd = (CmdAddKsongFav) resObj;
                                    try {
                                        // Only result code "0" removes rows; any other code leaves
                                        // the list unchanged, and a failure while reading the
                                        // response is caught below.
                                        if (cmd.response.resCode.equals("0")) {
                                            List<Object> data = new ArrayList<Object>();
                                            // The row is looked up by its ksongId in the current
                                            // data, so a reload while the request runs does not
                                            // remove a different row.
                                            for (Object o : adapter.getData()) {
                                                if (o instanceof KSong && ksongIds.equals("" + ((KSong) o).ksongId)) {
                                                    data.add(o);
                                                }
                                            }
                                            // Every row whose id matches is removed, duplicates
                                            // included.
                                            adapter.remove(data);

                                            // Removing the last row swaps the list for the empty
                                            // view.
                                            if (adapter.getData().size() == 0) {
                                                progressView.setVisibility(View.GONE);
                                                listView.setVisibility(View.GONE);
                                                emptyView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void networkError(Object resObj, String res, String resMsg) {
                                // On error only the progress dialog closes; the row stays in the
                                // list.
                                super.networkError(resObj, res, resMsg);
                                if (s != null) {
                                    DialogManager.closeDialog(s);
                                }
                            }
                        });
                        return true;
                    }
                }, "取消", null, null);
    }

}
