/*
 * Lists a member's recorded songs page by page and, on the signed-in user's own list, lets a long
 * press delete one. onCreateView inflates the layout and calls initViews. initViews links the
 * list's load-more callback to a CmdKsongHome request and fills MyProductAdapter from each
 * response. It also switches visibility among the list, progress, empty and no-network views.
 * memberId must be set through setMemberID before the view is created, because initViews reads it
 * only once. Deletion runs through a confirm dialog, a CmdDeleteKsong request, and removal of the
 * matching rows from the adapter.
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
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.cmd.CmdKsongHome;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdDeleteKsong;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.imusic.element.UserInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class KSongMyProductFragment extends BaseSkinFragment {
    private View rootView;
    private Context context;
    private MultiScreenLoadMoreListView listView;
    private View noNetworkView;
    private View emptyView;
    private View progressView;
    private MyProductAdapter adapter;
    private String memberId = ""; //如果是空说明是查自己的作品
    /**
     * Takes effect only if called before onCreateView, since the empty text, the long-press
     * handler and each request read memberId from there on.
     */
    public void setMemberID(String memberId) {
        this.memberId = memberId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ksong_common_list_fragment, container, false);
        context = getActivity();
        initViews();
        // initViews has already started the first load; when offline, this overrides its
        // visibility so only the no-network view shows, and tapping it reloads.
        if(!NetworkUtil.isNetworkConnectivity(context)){
            noNetworkView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        return rootView;
    }

    private void initViews(){
        // The signed-in user is read once, and only when memberId is set, as both checks below
        // need it only then; myId is null when no user is signed in.
        UserInfo me = TextUtils.isEmpty(memberId) ? null : UserInfoManager.getInstance().getUserInfo();
        String myId = me == null ? null : me.memberId;
        noNetworkView = rootView.findViewById(R.id.ksong_nonetwork);
        emptyView = rootView.findViewById(R.id.ksong_empty);
        TextView textView = (TextView)rootView.findViewById(R.id.empty_text);
        // The empty-list text changes only when memberId is set and belongs to someone other than
        // the signed-in user; it also changes when nobody is signed in, since myId is then null.
        if(!TextUtils.isEmpty(memberId)&&!TextUtils.equals(memberId,myId)){
            textView.setText("他还没有作品，去听听大家的好歌吧");
        }
        progressView = rootView.findViewById(R.id.lin_base_progress);
        listView = (MultiScreenLoadMoreListView)rootView.findViewById(R.id.lv_common);
        // Each load-more request asks for pages of this size, which the list passes back through
        // its callback.
        listView.setPageSize(20);
        // Called when the list finds no result; it shows the empty view in place of the list.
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
            public void onLoadingMore(int moreView, final int currentPage) {
                CmdKsongHome cmdKsongHome = new CmdKsongHome();
                cmdKsongHome.request.maxRows = currentPage;
                cmdKsongHome.request.pageNum = moreView;

                // With no memberId the request carries no member filter, which the field comment
                // takes to mean the user's own works.
                if (!TextUtils.isEmpty(memberId)) {
                    cmdKsongHome.request.memberId = memberId;
                }

                NetworkManager.getInstance().connector(context, cmdKsongHome, new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object iResponse) {
                        if (iResponse instanceof CmdKsongHome) {
                            CmdKsongHome cmdKsongHome = (CmdKsongHome) iResponse;
                            if (cmdKsongHome.response.ksongList != null && cmdKsongHome.response.ksongList.size() != 0) {
                                noNetworkView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.GONE);
                                progressView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                // adapter is assigned later in initViews, but before reLoad, so
                                // responses normally find it set.
                                if (KSongMyProductFragment.this.adapter != null) {
                                    List<Object> data = new ArrayList<Object>();
                                    for (KSong ksong : cmdKsongHome.response.ksongList) {
                                        data.add(ksong);
                                    }
                                    // Page 1 replaces the rows, so a reload from the no-network
                                    // view or getData does not append duplicates; later pages
                                    // append.
                                    if (moreView == 1) {
                                        KSongMyProductFragment.this.adapter.clear();
                                    }
                                    KSongMyProductFragment.this.adapter.addAll(data);
                                }
                                if(listView!=null){
                                    // Every branch ends the loading state, including the error
                                    // path, so the list can request again.
                                    listView.loadingMoreEnd();
                                }
                            } else {
                                // An empty first page means the member has no works; an empty
                                // later page keeps the loaded rows on screen and hides the
                                // progress view.
                                if(moreView==1){
                                    noNetworkView.setVisibility(View.GONE);
                                    progressView.setVisibility(View.GONE);
                                    listView.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);

                                    if(listView!=null){
                                        listView.loadingMoreEnd();
                                    }
                                }else{
                                    noNetworkView.setVisibility(View.GONE);
                                    progressView.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    if(listView!=null){
                                        listView.loadingMoreEnd();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void networkError(Object iRequest, String errorNo, String errorInfo) {
                        // The base handler handles the error first; only the loading state is
                        // reset here, and the visible views stay as they were.
                        super.networkError(iRequest, errorNo, errorInfo);
                        if(listView!=null){
                            listView.loadingMoreEnd();
                        }
                    }
                });
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    KSong ksong = (KSong) adapter.getData().get(position);
                    // Rows with collectStatus 2 or state 3 are the ones labelled as taken down in
                    // getView, and tapping them does nothing. Out-of-range positions, such as a
                    // header or footer, are caught by the try.
                    if (ksong.collectStatus != 2 && ksong.state != 3) {
                        openSongDetail((KSong) (adapter.getData().get(position)));
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        //TODO:这个方法非我的作品，无法删除功能
        if (!TextUtils.isEmpty(memberId) && memberId.equals(myId)) {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {//长按删除
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    try {
                        KSong ksong = (KSong) adapter.getData().get(position);
                        showDeleteDialog(ksong.ksongId + "");
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // Returning true consumes the long press, so the normal item click does not
                    // also open the detail screen.
                    return true;
                }
            });
        }

        // The adapter must be attached before reLoad, so the first response has somewhere to put
        // its rows.
        adapter = new MyProductAdapter(context, true);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.reLoad();
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KSongMyProductFragment.this.listView.reLoad();
            }
        });
    }

    /**
     * Restarts loading from the first page; it needs onCreateView to have run, because listView is
     * null until then.
     */
    public void getData() {
        listView.reLoad();

    }

    private void openSongDetail(KSong ksong){
        ActivityFunctionManager.showKSongDetailsActivity(context,ksong,false);
    }

    private void clickSong(KSong ksong) {
        //TODO:当作品的状态异常时应该删除作品

    }

    /**
     * id is the ksongId of the row pressed; the response removes the rows with that ksongId from
     * the current data, so a reload while the request is in flight does not remove a different row.
     */
    private void showDeleteDialog(final String id) {
        // The shared remove dialog layout is reused with its checkbox and its description hidden,
        // leaving only the question text.
        View view = View.inflate(context, R.layout.remove_musicinfo_dialog, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.remove_musicinfo_dialog_checkbox);
        checkBox.setVisibility(View.GONE);
        TextView content = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_content);
        content.setText("确定需要删除选中的歌曲？");
        TextView desText = (TextView) view.findViewById(R.id.remove_musicinfo_dialog_checkbox_desc);
        desText.setVisibility(View.GONE);
        DialogManager.showDialog(context, "提示", view, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                // When offline, a toast is shown and no request is sent.
                if(!NetworkUtil.isNetworkConnectivity(context)){
                    AppUtils.showToast(context,"请检查网络连接");
                    return true;
                }
                // The returned value is the handle later passed to closeDialog; both the success
                // and the error callbacks close it.
                final String waitDialog = DialogManager.showProgressDialog(context, "正在删除中...", null);
                CmdDeleteKsong cmdDeleteKsong = new CmdDeleteKsong();
                cmdDeleteKsong.request.ksongId = id;
                NetworkManager.getInstance().connector(context, cmdDeleteKsong, new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object iResponse) {
                        if (waitDialog != null) {
                            DialogManager.closeDialog(waitDialog);
                        }
                        if (iResponse instanceof CmdDeleteKsong) {
                            CmdDeleteKsong cmd = (CmdDeleteKsong) iResponse;
                            try {
                                // The delete counts only when resCode is "0"; a null resCode
                                // throws, the exception is caught, and no row is removed.
                                if (cmd.response.resCode.equals("0")){
                                    // The row is found by its ksongId, as the list may have reloaded
                                    // while the request ran.
                                    List<Object> data = new ArrayList<Object>();
                                    for (Object o : KSongMyProductFragment.this.adapter.getData()) {
                                        if (o instanceof KSong && id.equals("" + ((KSong) o).ksongId)) {
                                            data.add(o);
                                        }
                                    }
                                    KSongMyProductFragment.this.adapter.remove(data);
                                    // Removing the last row switches to the empty view, the same
                                    // state as a first page with no works.
                                    if(KSongMyProductFragment.this.adapter.getData().size()==0){
                                        progressView.setVisibility(View.GONE);
                                        listView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                        noNetworkView.setVisibility(View.GONE);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void networkError(Object iRequest, String errorNo, String errorInfo) {
                        super.networkError(iRequest, errorNo, errorInfo);
                        if (waitDialog != null) {
                            DialogManager.closeDialog(waitDialog);
                        }
                    }
                });
                return true;
            }
        }, "取消", null, null);
    }

    /**
     * Each item is cast to KSong, so only KSong objects may be added.
     */
    class MyProductAdapter extends KsongBaseAdapter {
        private Context context;
        private boolean nightMode = false;


        public MyProductAdapter(Context context) {
            super(context);
            this.context = context;
            // The skin mode is read once, when the adapter is created; a later change of skin does
            // not reach rows built by this adapter.
            nightMode = SkinManager.getInstance().isNightNodeSkin();
        }

        // 第二个参数不起作用
        public MyProductAdapter(Context context, boolean flag) {
            this(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final KSong ksong = (KSong) (getItem(position));
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.my_mv_product_item, null);
                viewHolder = createViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (ksong != null) {
                try {
                    ImageLoaderUtils.load(KSongMyProductFragment.this, viewHolder.cover, ksong.pic);
                    if(nightMode){
                        viewHolder.container.setBackgroundResource(R.color.ksong_nightitem);
                    }
                    viewHolder.subtitle.setText(ksong.listenCount + "");
                    viewHolder.title.setText(ksong.kSongName);
                    // The grade badge shows only when showScore is 1. Each score maps to one band:
                    // 95 gives level_sss, 85 gives level_ss, 72 gives level_s, 45 gives level_c,
                    // and 39 gives level_d.
                    if (ksong.showScore == 1) {
                        viewHolder.level.setVisibility(View.VISIBLE);
                        if (ksong.score >= 90) {
                            viewHolder.level.setBackgroundResource(R.drawable.level_sss);
                        } else if (ksong.score >= 80 && ksong.score < 90) {
                            viewHolder.level.setBackgroundResource(R.drawable.level_ss);
                        } else if (ksong.score >= 70 && ksong.score < 80) {
                            viewHolder.level.setBackgroundResource(R.drawable.level_s);
                        } else if (ksong.score >= 60 && ksong.score < 70) {
                            viewHolder.level.setBackgroundResource(R.drawable.level_a);
                        } else if (ksong.score >= 50 && ksong.score < 60) {
                            viewHolder.level.setBackgroundResource(R.drawable.level_b);
                        } else if (ksong.score >= 40 && ksong.score < 50) {
                            viewHolder.level.setBackgroundResource(R.drawable.level_c);
                        } else if (ksong.score < 40) {
                            viewHolder.level.setBackgroundResource(R.drawable.level_d);
                        }
                    } else {
                        viewHolder.level.setVisibility(View.GONE);
                    }
                    viewHolder.cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            KSongMyProductFragment.this.clickSong(ksong);
                        }
                    });

                    // Songs with collectStatus 2 or state 3 show the container and the "taken
                    // down" label; all other songs hide both. This matches the rows that the item
                    // click refuses to open.
                    if (ksong.collectStatus == 2 || ksong.state == 3) {
                        viewHolder.container.setVisibility(View.VISIBLE);
                        viewHolder.stateText.setVisibility(View.VISIBLE);
                        viewHolder.stateText.setText("(已下架)");
                    } else {
                        viewHolder.stateText.setVisibility(View.GONE);
                        viewHolder.container.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        private ViewHolder createViewHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.cover = (IMSimpleDraweeView)convertView.findViewById(R.id.playlist_item_img);
            holder.subtitle = (TextView) convertView.findViewById(R.id.playlist_item_subtitle);
            holder.title = (TextView) convertView
                    .findViewById(R.id.playlist_item_title);
            holder.level = (ImageView) convertView
                    .findViewById(R.id.playlist_item_lev);
            holder.container = convertView
                    .findViewById(R.id.nouse_ll);
            holder.stateText = (TextView) convertView
                    .findViewById(R.id.item_state_tv);

            return holder;
        }
        class ViewHolder {
            IMSimpleDraweeView cover;
            TextView stateText;
            View container;
            TextView subtitle;
            TextView title;
            ImageView level;
        }
    }
}
