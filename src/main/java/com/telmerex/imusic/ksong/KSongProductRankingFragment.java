/*
 * Shows a weekly K-song ranking: the first page's top three entries fill three fixed header slots,
 * and every other entry is appended to a list whose rows are numbered from 4. createView builds
 * the views and then calls initData, which requests page 1; onBottom requests further pages of 20
 * rows only while the last response was full. Each response callback splits off the top three on
 * page 1 and posts message 1 to the main-thread handler to fill the header. It then appends the
 * remaining rows to songList through the adapter. The flags isLoading, hasMore and isNoMore,
 * shared by loadRanking and onBottom, keep one request in flight at a time and stop paging after a
 * short or empty page.
 */
package com.telmerex.imusic.ksong;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.dialog.MainDialog;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.skinmanager.config.SkinConfig;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.observable.ObservableListView;
import com.telmerex.imusic.view.observable.ObservableScrollViewCallbacks;
import com.telmerex.imusic.view.observable.ScrollState;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetKsongWeekly;
import com.telmerex.net.imusic.element.KSong;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * k歌排行榜列表fragment
 */
public class KSongProductRankingFragment extends BaseFragment implements View.OnClickListener,ObservableScrollViewCallbacks {
    private Context context;
    private RelativeLayout progressLayout;
    private ObservableListView listView;
    private View emptyLayout;
    private View loadMoreView;
    private ImageView emptyIcon;
    private ImageView moreButton;
    private ImageView backgroundImage;
    private TextView emptyText;
    private View rootView;
    private TextView titleText;
    private ImageButton backButton;
    private TextView ksongNameFirst;
    private TextView ksongNameSecond;
    private TextView ksongNameThird;
    private TextView listenCountFirst;
    private TextView listenCountSecond;
    private TextView listenCountThird;
    private TextView authorFirst;
    private TextView authorSecond;
    private TextView authorThird;
    private Handler handler;
    private IMSimpleDraweeView headImgFirst;
    private IMSimpleDraweeView headImgSecond;
    private IMSimpleDraweeView headImgThird;
    /**
     * Entries taken from the head of page 1; indexes 0, 1 and 2 match the first, second and third
     * header slots read by the handler and by onClick.
     */
    private List<KSong> topSongs;
    /**
     * Set when a request starts and cleared when its callback finishes, so loadRanking ignores
     * calls while a page is in flight.
     */
    private boolean isLoading;
    /**
     * True only after a full page of 20 rows; onBottom requests the next page only while it is
     * set.
     */
    private boolean hasMore;
    /**
     * Set once a response holds no entries; from then on onBottom stops paging and shows a toast
     * instead.
     */
    private boolean isNoMore;
    private int statusBarHeight = 0;
    /**
     * Page of the most recent request, starting at 1; onBottom increments it before loading, and
     * networkError decrements it so the failed page is asked for again.
     */
    private int pageNum = 1;
    /**
     * Ranked entries below the top three, in server order; list position n shows rank n + 4 and is
     * the index used by the item click listener.
     */
    List<KSong> songList = new ArrayList<>();
    KsongProductAdapter adapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_ksong_product, container, false);
        context = getActivity();
        // initViews must run before initData, because initData adds the footer, sets the adapter
        // and fills the empty views that initViews looks up.
        initViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {

    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    private void initViews(View rootView) {
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.lin_base_progress);
        // The progress layout stays visible and the list hidden until the first response arrives.
        progressLayout.setVisibility(View.VISIBLE);
        //初始化listView
        listView = (ObservableListView) rootView.findViewById(R.id.listview);
        listView.setVisibility(View.GONE);

        /**
         *设置皮肤
         */
        backgroundImage = (ImageView) rootView.findViewById(R.id.image);
        // The primary theme color is applied first. The default skin with the pink primary color
        // replaces it with the drawable background, and so does the night skin; the night check
        // runs last, so it wins.
        backgroundImage.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        boolean isDefaultSkin = SkinConfig.isDefaultSkin(context);
        if (isDefaultSkin && Colorful.getThemeDelegate().getPrimaryColor().getColorRes() == Colorful.ColorValue.PINK.getColorRes()) {
            backgroundImage.setBackgroundResource(R.drawable.ktv_bangdan_bg);
        }else{
            backgroundImage.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        }
        if(SkinManager.getInstance().isNightNodeSkin()){
            backgroundImage.setBackgroundResource(R.drawable.ktv_bangdan_bg);
        }

        //emptyIcon
        emptyLayout = rootView.findViewById(R.id.empty_error_content_layout);
        emptyIcon = (ImageView) emptyLayout.findViewById(R.id.empty_error_content_icon);
        emptyText = (TextView) emptyLayout.findViewById(R.id.empty_error_content_txt);

        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //初始化loadMoreview布局选项
        loadMoreView = LayoutInflater.from(context).inflate(R.layout.list_load_more_view, null);
        // The footer is inflated with no parent; it is attached to the list only while more pages
        // may follow.
        TextView loading = (TextView) loadMoreView.findViewById(R.id.list_load_more_txt);
        loading.setText("数据加载中...");

        //初始化headView布局选项
        headImgFirst = (IMSimpleDraweeView) rootView.findViewById(R.id.user_headimg_firth);
        headImgSecond = (IMSimpleDraweeView) rootView.findViewById(R.id.user_headimg_second);
        headImgThird = (IMSimpleDraweeView) rootView.findViewById(R.id.user_headimg_third);

        // All three header images share this fragment's onClick, which picks the entry by view id.
        headImgFirst.setOnClickListener(this);
        headImgSecond.setOnClickListener(this);
        headImgThird.setOnClickListener(this);

        authorFirst = (TextView) rootView.findViewById(R.id.ksong_author_firth);
        authorSecond = (TextView) rootView.findViewById(R.id.ksong_author_second);
        authorThird = (TextView) rootView.findViewById(R.id.ksong_author_third);

        ksongNameFirst = (TextView) rootView.findViewById(R.id.ksong_name_firth);
        ksongNameSecond = (TextView) rootView.findViewById(R.id.ksong_name_second);
        ksongNameThird = (TextView) rootView.findViewById(R.id.ksong_name_third);

        listenCountFirst = (TextView) rootView.findViewById(R.id.ksong_listen_counts_firth);
        listenCountSecond = (TextView) rootView.findViewById(R.id.ksong_listen_counts_second);
        listenCountThird = (TextView) rootView.findViewById(R.id.ksong_listen_counts_third);

        //set the pannel  details
        titleText = (TextView) rootView.findViewById(R.id.title_textView);
        titleText.setText("K歌榜");
        moreButton = (ImageView) rootView.findViewById(R.id.title_more);
        moreButton.setImageResource(R.drawable.ic_tophelp);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainDialog dialog = DialogManager.createDialog(getContext());
                dialog.setMessage(getResources().getString(R.string.ksong_rank_rule));
                dialog.show();
            }
        });
        backButton = (ImageButton) rootView.findViewById(R.id.title_icon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from backClick are caught and printed, so a failure there does not
                // propagate out of the click handler.
                try {
                    backClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // On KitKat and later the title bar is padded at the top by the status bar height; if
            // that lookup throws, the padding stays zero and the error is only printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LinearLayout ll_title = (LinearLayout) rootView.findViewById(R.id.title_bar_ll);
                statusBarHeight = AppUtils.getStatusBarHeight(getActivity());
                ll_title.setPadding(0,statusBarHeight,0,0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        topSongs = new ArrayList<>();
        adapter = new KsongProductAdapter();

        // On platform versions before KitKat, a footer can be added only before setAdapter. Adding
        // one and removing it at once makes the list wrap the adapter, so the footer can be added
        // again after a full page 1.
        listView.addFooterView(loadMoreView);
        listView.setAdapter(adapter);

        if (listView.getFooterViewsCount() > 0){
            listView.removeFooterView(loadMoreView);
        }

        listView.setScrollViewCallbacks(this);
        emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ksong_empty));
        emptyText.setText("暂无数据！");

        pageNum = 1;
        // Header updates are posted as message 1 to this main-thread handler. Each of the top three
        // slots is filled when topSongs holds an entry for it. Image loads are skipped for null
        // entries, but the text setters still read every present entry.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    //此处填充listview 顶部的3个数据
                    if (topSongs != null && !topSongs.isEmpty()) {
                        if (topSongs.get(0) != null) {
                            ImageLoaderUtils.load(KSongProductRankingFragment.this, headImgFirst, topSongs.get(0).headImg);
                        }
                        if (topSongs.size() > 1 && topSongs.get(1) != null) {
                            ImageLoaderUtils.load(KSongProductRankingFragment.this, headImgSecond, topSongs.get(1).headImg);
                        }
                        if (topSongs.size() > 2 && topSongs.get(2) != null) {
                            ImageLoaderUtils.load(KSongProductRankingFragment.this, headImgThird, topSongs.get(2).headImg);
                        }
                        listenCountFirst.setText(topSongs.get(0).hotValue+"");
                        if (topSongs.size() > 1) listenCountSecond.setText(topSongs.get(1).hotValue+"");
                        if (topSongs.size() > 2) listenCountThird.setText(topSongs.get(2).hotValue+"");

                        ksongNameFirst.setText(topSongs.get(0).kSongName);
                        if (topSongs.size() > 1) ksongNameSecond.setText(topSongs.get(1).kSongName);
                        if (topSongs.size() > 2) ksongNameThird.setText(topSongs.get(2).kSongName);

                        authorFirst.setText(topSongs.get(0).nickName);
                        if (topSongs.size() > 1) authorSecond.setText(topSongs.get(1).nickName);
                        if (topSongs.size() > 2) authorThird.setText(topSongs.get(2).nickName);
                    }
                }
            }
        };

        //对listView设定Item监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so position indexes songList directly; the check
                // skips the footer row, whose position equals songList.size().
                if (songList != null && position < songList.size()) {
                    ActivityFunctionManager.showKSongDetailsActivity(context,songList.get(position),false);
                }
            }
        });
        loadRanking(pageNum);
    }

    /**
     * @param pageNum  加载页面的数据
     */
    private void loadRanking(int pageNum) {
        // A second call while a page is loading is dropped rather than queued.
        if (isLoading) {
            return;
        }
        isLoading = true;
        CmdGetKsongWeekly cmd = new CmdGetKsongWeekly();
        // 20 rows per page; the same 20 is the threshold below which a response is treated as the
        // last page.
        cmd.request.maxRows = 20;
        cmd.request.pageNum = pageNum;
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object model) {
                // Returns when the fragment is no longer attached to an activity, before any view
                // is touched.
                if (getActivity() == null) {
                    return;
                }
                List<KSong> ksongs = new ArrayList<>();
                if (model instanceof CmdGetKsongWeekly) {
                    CmdGetKsongWeekly data = (CmdGetKsongWeekly) model;

                    ksongs = data.response.ksongList;
                    progressLayout.setVisibility(View.GONE);
                    if (ksongs != null && !ksongs.isEmpty()) {
                        // Fewer than 20 rows means this is the last page. For example, on page 1
                        // with 15 rows, rows 0 to 2 go to topSongs and are removed from ksongs,
                        // leaving 12 list rows ranked 4 to 15.
                        if (ksongs.size() < 20) {
                            // The field is named with KSongProductRankingFragment.this here
                            // because a bare pageNum inside this callback is the method argument.
                            if(KSongProductRankingFragment.this.pageNum == 1){
                                if (ksongs.size() > 3){
                                    topSongs.add(ksongs.get(0));
                                    topSongs.add(ksongs.get(1));
                                    topSongs.add(ksongs.get(2));
                                    for (int i=0;i<3;i++){
                                        // remove(0) three times drops the original first three
                                        // entries, and it does so from the response's own list
                                        // rather than a copy.
                                        ksongs.remove(0);
                                    }
                                    handler.obtainMessage(1).sendToTarget();
                                }else {
                                    // With three or fewer rows every row goes to the header and
                                    // the list gets nothing; with 2 rows the third header slot is
                                    // left untouched.
                                    for (int i=0;i<ksongs.size();i++){
                                        topSongs.add(ksongs.get(i));
                                    }
                                    ksongs.clear();
                                    handler.obtainMessage(1).sendToTarget();
                                }
                            }
                            // hasMore false stops onBottom from paging, but isNoMore stays false,
                            // so no toast is shown for a short last page.
                            hasMore = false;
                            if (listView.getFooterViewsCount() > 0){
                                listView.removeFooterView(loadMoreView);
                            }
                        } else {
                            hasMore = true;
                            if(KSongProductRankingFragment.this.pageNum == 1){
                                topSongs.add(ksongs.get(0));
                                topSongs.add(ksongs.get(1));
                                topSongs.add(ksongs.get(2));
                                for (int i=0;i<3;i++){
                                    ksongs.remove(0);
                                }
                                handler.obtainMessage(1).sendToTarget();
                                // The footer is added only here, once page 1 was full; later full
                                // pages leave it in place.
                                if (listView.getFooterViewsCount() == 0) {
                                    listView.addFooterView(loadMoreView);
                                }
                            }
                        }
                        // Once any entries arrive the list is shown and the empty layout hidden,
                        // even on a page 1 of three or fewer rows where the list itself has no
                        // rows.
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        adapter.setData(ksongs);
                        adapter.notifyDataSetChanged();
                    } else {
                        Log.w("NetworkHandler", "nothing return : ksongs is null");
                        // pageNum here is the method argument: an empty first page shows the empty
                        // state, while an empty later page only drops the footer.
                        if (pageNum == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyIcon.setImageDrawable(getResources().getDrawable(R.drawable.ksong_empty));
                            emptyText.setText("暂无数据！");
                            listView.setVisibility(View.GONE);
                        } else {
                            if (listView.getFooterViewsCount() > 0){
                                listView.removeFooterView(loadMoreView);
                            }
                        }
                        hasMore = false;
                        isNoMore = true;
                    }
                    // Cleared only after the views are updated, so onBottom cannot start the next
                    // page while this response is being applied.
                    isLoading = false;
                }
            }

            @Override
            public void networkError(Object req, String errorCode, String errorMsg) {
                Log.w("NetworkHandler", "connect net wrong :" + errorMsg);
                // The empty layout appears only when page 1 fails; a failed later page leaves the
                // loaded rows and the footer visible.
                progressLayout.setVisibility(View.GONE);
                if (pageNum == 1) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                // Undoing the increment from onBottom makes the next onBottom ask for the same
                // page. For example, after a failed page 2 the field drops back to 1, and the
                // retry requests page 2 again because hasMore is still true.
                KSongProductRankingFragment.this.pageNum--;
                isLoading = false;

            }

        });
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

    @Override
    public void onBottom() {
        // All three flags must allow it: nothing in flight, no empty response seen yet, and the
        // last page full.
        if (!isLoading && !isNoMore && hasMore) {
            pageNum++;
            loadRanking(pageNum);
        }
        // Once isNoMore is set, the toast appears on every reach of the bottom.
        if (isNoMore && context != null) {
            AppUtils.showToast(context, "没有更多了");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each header image maps to a fixed topSongs index, and the size check skips slots page 1
        // did not fill.
        if (id == R.id.user_headimg_firth) {//第一名点击
            if(topSongs != null && topSongs.size() >0 ){
                ActivityFunctionManager.showKSongDetailsActivity(context,topSongs.get(0),false);
            }
        } else if (id == R.id.user_headimg_second) {//第二名点击
            if(topSongs != null && topSongs.size() >1 ){
                ActivityFunctionManager.showKSongDetailsActivity(context,topSongs.get(1),false);
            }
        } else if (id == R.id.user_headimg_third) {//第三名点击
            if(topSongs != null && topSongs.size() >2 ) {
                ActivityFunctionManager.showKSongDetailsActivity(context, topSongs.get(2),false);
            }
        }
    }

    /**
     * Adapter over the outer songList; it holds no list of its own, so setData, getView and the
     * item click listener all share the fragment's data.
     */
    class KsongProductAdapter extends BaseAdapter {

        public void setData(List<KSong> date) {
            // Appends rather than replaces, so rows accumulate across pages in request order.
            if (songList != null)
                songList.addAll(date);
        }

        @Override
        public int getCount() {
            return songList.size();
        }

        @Override
        public Object getItem(int position) {
            return songList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return songList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ksong_single_product_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.singerName = (TextView) convertView.findViewById(R.id.tv_singer_name);
                viewHolder.avatar = (IMSimpleDraweeView) convertView.findViewById(R.id.img_header);
                viewHolder.musicName = (TextView) convertView.findViewById(R.id.tv_music_name);
                viewHolder.indexNum = (TextView) convertView.findViewById(R.id.index_num);
                viewHolder.totalNum = (TextView) convertView.findViewById(R.id.total_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            KSong ksong = songList.get(position);
            if (ksong != null) {
                viewHolder.musicName.setText(ksong.kSongName);
                ImageLoaderUtils.load(KSongProductRankingFragment.this,viewHolder.avatar, ksong.headImg);
                viewHolder.singerName.setText(ksong.nickName);
                // Rows start at rank 4 because the first three entries are shown in the header:
                // position 0 shows 4 and position 16 shows 20 on a full page 1.
                viewHolder.indexNum.setText((position + 4) + "");
                viewHolder.totalNum.setText(ksong.hotValue+"");
            }
            return convertView;
        }

        /**
         * Holds a row's child views in the row's tag so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            TextView singerName;
            IMSimpleDraweeView avatar;
            TextView musicName;
            TextView indexNum;
            TextView totalNum;
        }

    }

}
