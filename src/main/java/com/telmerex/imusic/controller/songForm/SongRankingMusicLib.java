/*
 * Shows a ranking list, grouped into sections, inside a pager page. On the first onDisplay after
 * the view is attached, it creates a Handler. loadPage then binds any cached rankings from
 * SongManager at once and asks SongManager for a page of 30 rankings, with that handler as the
 * callback. The handler hides the progress view and either binds the reply or appends it to
 * rankList. RankingAdapter copies the data into its own list, putting a header row before each new
 * musictop_type. A tap on a real row builds an MV or playlist fragment and hands it to the hosting
 * IMusicMainActivity.
 */
package com.telmerex.imusic.controller.songForm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.mv.MVListFragment;
import com.telmerex.imusic.utils.AnimationUtil;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.iting.musiclib.Activity_PlayList;
import com.telmerex.net.imusic.CmdGetMusicToplist;
import com.telmerex.net.imusic.element.RankData;
import com.fenberen.iting.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a pager page: the host calls onDisplay, and loading runs only while loaded is false.
 */
public class SongRankingMusicLib extends FrameLayout implements IMusicMainActivity.IPagerDisplay {
    private Context context;
    private Handler handler;
    private ListView listView;
    private RankingAdapter adapter;
    /**
     * Replaced by a first-page reply and appended to by later pages; the adapter keeps its own
     * copy of whatever it was given.
     */
    private List<RankData> rankList = new ArrayList<RankData>();	// 排行榜列表
    /**
     * Passed to loadPage and checked by the handler; only page 1 replaces the data, and any other
     * page appends to it.
     */
    private int pageIndex = 1;			// 默认加载第一页数据
    private RelativeLayout progressLayout;
    /**
     * Decides whether bindRankings crossfades the list in, which it does only when it first
     * creates the adapter.
     */
    private boolean needAnimation = true;
    /**
     * Sent with the first request as "200", then overwritten by each successful reply's parentPath
     * and passed on in the bundles of the detail fragments.
     */
    private String parentPath = "200";
    /**
     * Makes onDisplay load only once per attachment; onDetachedFromWindow clears it so the page
     * reloads after it is attached again.
     */
    private boolean loaded = false;

    /**
     * The Activity must be an IMusicMainActivity, because a tap on a row casts the stored context
     * to that type to add the detail fragment.
     */
    public SongRankingMusicLib(Activity context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.song_ranking_list, this);
        progressLayout = (RelativeLayout)view.findViewById(R.id.lin_base_progress);
        listView = (ListView)view.findViewById(R.id.listview_ranking);
        // The list stays hidden while the progress layout is up, and the handler shows it on any
        // reply.
        listView.setVisibility(View.GONE);
        listView.setDividerHeight(1);
        // A transparent selector means a tapped row shows no highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initState(){
    }

    /**
     * 创建加载回调
     */
    private void createHandler(){
        // A Handler built with no Looper binds to the thread that calls onDisplay, so the replies
        // are handled on that thread and can touch views. A reply with what 0 carries the finished
        // CmdGetMusicToplist in obj.
        handler = new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                // These two lines run for every message whatever its what value, so the list
                // becomes visible even when no data comes back.
                progressLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                if (msg.what == 0){
                    CmdGetMusicToplist cmd = (CmdGetMusicToplist)msg.obj;
                    parentPath = cmd.response.parentPath;
                    // On the first page the server list replaces rankList. bindRankings builds an
                    // adapter when none exists yet and otherwise resets its data, so a later
                    // first-page reply refreshes a list that is already bound.
                    if(pageIndex == 1) {			// 第一页直接绑定到列表
                        rankList = cmd.response.data;
                        bindRankings(rankList);
                    }else{
                        List<RankData> newDatas = cmd.response.data;
                        // Only pages of 1 to 10 entries are appended; a null or empty page adds
                        // nothing. For example, a 30-entry reply on page 2 matches neither branch
                        // and is dropped.
                        if (newDatas != null && newDatas.size() == 10){
                            rankList.addAll(newDatas);
                        }else if (newDatas != null && newDatas.size() > 0 && newDatas.size() < 10){
                            rankList.addAll(newDatas);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }else if (msg.what == 9){
                    progressLayout.setVisibility(View.GONE);
                }
                super.handleMessage(msg);
            };
        };
    }

    /**
     * 加载数据
     * @param pageIndex
     */
    private void loadPage(int pageIndex){
        // Cached rankings are shown at once, but the request below is still sent, and its reply
        // rebinds through the adapter's setData.
        if (SongManager.getInstance().dat_SongRank != null){	// 如果已有缓存数据，先显示缓存
            progressLayout.setVisibility(View.GONE);
            bindRankings(SongManager.getInstance().dat_SongRank);
            needAnimation = false;
        }else{
            needAnimation = true;
        }
        // Asks for 30 rankings per page, using the parentPath held at the time; the result comes
        // back through handler.
        SongManager.getInstance().getSongRankingList(context, parentPath, pageIndex, 30, handler);
    }

    /**
     * 绑定排行榜
     * @param rankList
     */
    private void bindRankings(List<RankData> rankList) {
        // The adapter and the click listener are created only once; later binds just swap the
        // rows.
        if(adapter == null) {
            if(needAnimation) {
                AnimationUtil.crossfadeView(listView, null);
            }
            adapter = new RankingAdapter(context, rankList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position counts the header rows too, so the item comes from the adapter's
                    // flattened list. Header rows carry resid -1 and so fail the check below,
                    // which means tapping one does nothing.
                    RankData data = (RankData)listView.getAdapter().getItem(position);
                    if(data != null && data.resid > 0) {
                        // Both analytics calls get the same event id and the label
                        // type_position_title. The position includes headers, so the first ranking
                        // under the first header is logged as 1.
                        MobclickAgent
                                .onEvent(
                                        context,
                                        "page_rank_re",
                                        data.musictop_type + "_"
                                                + position + "_" + data.title);
                        CountlyAgent
                                .onEvent(
                                        context,
                                        "page_rank_re",
                                        data.musictop_type + "_"
                                                + position + "_" + data.title);
                        // update_desc picks the target. Null or empty counts as "song", "mv" opens
                        // the MV list, and every other value opens the playlist page.
                        String resType = data.update_desc;
                        if (resType == null || resType.equals("")) {
                            resType = "song";
                        }

                        if (resType.equals("mv")) {
                    /* 跳转到MV详情页 */
                            MVListFragment detailsFragment = new MVListFragment();
                            Bundle bundle = new Bundle();
                            // These bundle keys are what the MV fragment receives; the playlist
                            // branch sends the same resid, title and parentPath, plus the big
                            // picture URL.
                            bundle.putInt("type", 6);
                            bundle.putLong("resid", data.resid);
                            bundle.putString("title", data.title);
                            bundle.putString("parentPath", parentPath);
                            detailsFragment.setArguments(bundle);

                            IMusicMainActivity appService = (IMusicMainActivity) SongRankingMusicLib.this.context;
                            appService.addFragment(detailsFragment);
                        } else {
                    /* 跳转到歌单详情页 */
                            Activity_PlayList detailsFragment = new Activity_PlayList();
                            Bundle activity_PlayList = new Bundle();
                            activity_PlayList.putLong("resid", data.resid);
                            activity_PlayList.putString("pic",data.big_pic_url);
                            activity_PlayList.putString("title",data.title);
                            activity_PlayList.putString("parentPath", parentPath);
                            activity_PlayList.putInt("type",5);
                            detailsFragment.setArguments(activity_PlayList);

                            IMusicMainActivity appService = (IMusicMainActivity) SongRankingMusicLib.this.context;
                            appService.addFragment(detailsFragment);
                        }

                    }

                }
            });
        } else {
            // Reusing the existing adapter keeps the click listener and the scroll position while
            // the rows are rebuilt.
            adapter.setData(rankList);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 解除加载状态
        loaded = false;
    }

    // 页面显示时回调
    @Override
    public void onDisplay() {
        // 加载排行榜数据
        if(!loaded) {
            // Set before loading so that repeated display callbacks during a load send no second
            // request.
            loaded = true;
            initState();
            // Must run before loadPage, which hands this handler to the request.
            createHandler();
            loadPage(pageIndex);
        }
    }

    /**
     * Holds a private list that mixes synthetic header rows with the ranking entries; getCount,
     * getItem and the click positions all index this mixed list.
     */
    private class RankingAdapter extends BaseAdapter{
        private Context context;
        private List<RankData> items;

        public RankingAdapter(Context context, List<RankData> items) {
            super();
            this.context = context;
            // Own list, so clearing it in setData never empties the list the caller passed in.
            this.items = new ArrayList<RankData>();

            setData(items);
        }

        /**
         * set new list
         * @param items
         */
        public void setData(List<RankData> items) {
            try {
                // Rebuilt from scratch on each call. For example, types A, A, B give header A,
                // item, item, header B, item, which is 5 rows.
                this.items.clear();
                if(items != null) {
                    int size = items.size();

                    // Starts empty, so the first entry with a non-empty type always gets a header.
                    // An entry with a null or empty type gets none and leaves lastType as it was,
                    // so A, null, A gives one header and three items.
                    String lastType = "";
                    // 加分类类标题
                    for(int i = 0; i < size; i ++) {
                        if(isNewSection(lastType, items.get(i).musictop_type))
                        {
                            lastType = items.get(i).musictop_type;
                            RankData data = new RankData();
                            // A resid of -1 marks a header. getView and the click listener treat
                            // any resid of 0 or less as a header, so real entries with such ids
                            // also render as headers.
                            data.resid = -1;
                            data.musictop_type = items.get(i).musictop_type;
                            this.items.add(data);
                        }

                        this.items.add(items.get(i));
                    }
                }
                this.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 判断是不是新的section
         * @param cur
         * @param sec
         * @return
         */
        private boolean isNewSection(String cur, String sec) {
            // Returns true only for a non-empty type that differs from the previous one; null or
            // empty types never start a section.
            if(sec != null && sec.length() != 0) {
                if(!sec.equals(cur)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            Object item = null;
            // Positions outside the list give null instead of throwing.
            if(items != null && position >= 0 && position < items.size()) {
                item = items.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift whenever header rows are added or removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            RankData data = (RankData)getItem(position);
            // A null item happens only for an out-of-range position, and then null is returned.
            if(data == null) {
                return view;
            }
            ViewHolder holder = null;
            // Recycled rows keep their ViewHolder in the tag, so findViews runs once per inflated
            // row.
            if(convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.song_ranking_list_item, null);
                holder = new ViewHolder();
                findViews(view, holder);
                view.setTag(holder);
            }else{
                view = convertView;
                holder = (ViewHolder)view.getTag();
            }

            // Both branches set both layouts, because a recycled row may last have been the other
            // kind.
            if(data.resid <= 0) {// 分类标题
                holder.sectionLayout.setVisibility(View.VISIBLE);
                holder.sectionTitle.setText(data.musictop_type);
                holder.rankLayout.setVisibility(View.GONE);
            }else{
                holder.sectionLayout.setVisibility(View.GONE);
                holder.rankLayout.setVisibility(View.VISIBLE);
                // An empty pic_url clears the image from the recycled row.
                if(!TextUtils.isEmpty(data.pic_url)){
                    holder.picView.setImageURI(Uri.parse(data.pic_url));
                }else{
                    holder.picView.setImageURI((Uri) null);
                }
                holder.titleView.setText(data.title);
                // Only the first three songs are shown. With fewer songs, or a null songlist,
                // the unused text views are left empty.
                holder.song1View.setText("");
                holder.song2View.setText("");
                holder.song3View.setText("");
                // Each line reads as the rank, the song name, " - " and the singer; for example,
                // the first song gives "1 name - singer".
                for (int i = 0;data.songlist != null && i< data.songlist.size() && i < 3;i++){
                    switch (i){
                        case 0:
                            holder.song1View.setText(1 + " " + data.songlist.get(i).song_name + " - " + data.songlist.get(i).singer_name);
                            break;
                        case 1:
                            holder.song2View.setText(2 + " " + data.songlist.get(i).song_name + " - " + data.songlist.get(i).singer_name);
                            break;
                        case 2:
                            holder.song3View.setText(3 + " " + data.songlist.get(i).song_name + " - " + data.songlist.get(i).singer_name);
                            break;
                    }
                }
            }
            return view;
        }

        void findViews(View view, ViewHolder holder)
        {
            // Looks up every child view once and stores it in the holder for reuse.
            holder.sectionLayout = (RelativeLayout)view.findViewById(R.id.rl_title_section);
            holder.sectionTitle = (TextView)view.findViewById(R.id.tv_section_title);
            holder.rankLayout = (RelativeLayout)view.findViewById(R.id.layout_rank);
            holder.titleView = (TextView)view.findViewById(R.id.textview_title);
            holder.song1View = (TextView)view.findViewById(R.id.textview_song1);
            holder.song2View = (TextView)view.findViewById(R.id.textview_song2);
            holder.song3View = (TextView)view.findViewById(R.id.textview_song3);
            holder.picView = (SimpleDraweeView)view.findViewById(R.id.imageview_pic);
        }

        /**
         * Caches the child views of one row so that getView skips the findViewById lookups on
         * recycled rows.
         */
        class ViewHolder {
            RelativeLayout sectionLayout;   // 标题区域
            TextView sectionTitle;
            RelativeLayout rankLayout;
            TextView titleView;
            TextView song1View;
            TextView song2View;
            TextView song3View;
            SimpleDraweeView picView;
        }
    }
}
