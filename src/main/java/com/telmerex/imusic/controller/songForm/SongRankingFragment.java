/*
 * Shows music charts from a toplist request as a list grouped under chart-type header rows, and
 * opens a chart's MV list or song screen when a row is tapped. createView binds the views and
 * starts loadRankings. The handler's cache and end callbacks both hide the progress view and pass
 * the response list to showRankings. RankingAdapter flattens that list, putting a synthetic header
 * entry before each new chart type, and getView draws headers and charts from one row layout by
 * toggling which part is visible. parentPath is passed to whichever screen a tap opens.
 */
package com.telmerex.imusic.controller.songForm;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.controller.mv.MVListFragment;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMusicToplist;
import com.telmerex.net.imusic.element.RankData;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SongRankingFragment extends BaseFragment {
    private Context context;
    private ListView listView;

    /**
     * Set to false by both the cache and the end callbacks once a list has been handed to
     * showRankings.
     */
    private boolean isLoading = true;

    private RelativeLayout progressLayout;

    /**
     * Fixed path value sent to the MV list and song-order screens opened from this list.
     */
    private String parentPath = "200";

    private RankingAdapter adapter;

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("排行");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view itself.
        View mFragmentView = inflater.inflate(R.layout.song_ranking_fragment, container, false);

        progressLayout = (RelativeLayout) mFragmentView.findViewById(R.id.lin_base_progress);
        listView = (ListView) mFragmentView.findViewById(R.id.listview_ranking);

        // A one-pixel divider, and a fully transparent selector so a tapped row shows no highlight
        // colour.
        listView.setDividerHeight(1);
        listView.setSelector(new ColorDrawable(0x00000000));

        // Must run after progressLayout and listView are assigned, because the network callbacks
        // use both fields.
        loadRankings();

        return mFragmentView;
    }

    private void loadRankings() {
        // Asks for the first page with up to 30 charts.
        CmdGetMusicToplist toplist = new CmdGetMusicToplist();
        toplist.request.page= 1;
        toplist.request.size= 30;

        NetworkManager.getInstance().connector(context, toplist, new QuietHandler(context) {
            @Override
            public void networkError(Object cmdObj, String resCode, String resInfo) {
                // Errors for other or null commands are ignored; for the toplist command the
                // spinner is hidden and the server message is shown, or the fallback text when it
                // is null.
                if (cmdObj != null) {
                    try {
                        if (cmdObj instanceof CmdGetMusicToplist) {
                            progressLayout.setVisibility(View.GONE);
                            AppUtils.showToast(context, resInfo == null ? "加载失败" : resInfo);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void networkCache(Object cmdObj) {
                // The cache callback can show stored charts before the network call finishes, so
                // the list appears without waiting for the server.
                try {
                    if (cmdObj instanceof CmdGetMusicToplist) {
                        CmdGetMusicToplist req = (CmdGetMusicToplist)cmdObj;
                        progressLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        isLoading = false;
                        // A null data list is accepted: the adapter's setData then just leaves the
                        // list empty.
                        showRankings(req.response.data);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If networkCache already ran, the adapter exists and showRankings replaces its data
            // with the fresh response.
            @Override
            public void networkEnd(Object cmdObj) {
                try {
                    if (cmdObj instanceof CmdGetMusicToplist) {
                        CmdGetMusicToplist req = (CmdGetMusicToplist)cmdObj;
                        progressLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        isLoading = false;
                        showRankings(req.response.data);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the first call builds the adapter and click listener; later calls replace the adapter's
     * data.
     */
    private void showRankings(List<RankData> data) {
        if (adapter == null) {
            adapter = new RankingAdapter(context, data);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The item comes from the flattened adapter list, so the position also counts
                    // header rows.
                    RankData rankData = (RankData)listView.getAdapter().getItem(position);
                    // Header entries have resid -1, so tapping a header does nothing, and getItem
                    // returns null for out-of-range positions.
                    if (rankData != null && rankData.resid > 0) {
                        String updateType = rankData.update_desc; //mv
                        // A missing or empty update_desc is treated as "song", so only the exact
                        // value "mv" opens the MV list.
                        if (updateType == null || updateType.equals("")) {
                            updateType = "song";
                        }

                        if (updateType.equals("mv")) {
                            // The MV list receives type 6 plus the chart id, title and parentPath
                            // as arguments.
                            MVListFragment mvListFragment = new MVListFragment();
                            Bundle mvListBundle = new Bundle();
                            mvListBundle.putInt("type", 6);
                            mvListBundle.putLong("resid", rankData.resid);
                            mvListBundle.putString("title", rankData.title);
                            mvListBundle.putString("parentPath", parentPath);
                            mvListFragment.setArguments(mvListBundle);
                            ((MainBaseActivity) getActivity()).addFragment(mvListFragment);
                        } else {
                            // Any other type goes to the song-order screen with id, title,
                            // description and large picture.
                            CommonData.runToSongOrder(getActivity(), rankData.resid, rankData.title,
                                    rankData.desc, rankData.big_pic_url, parentPath);
                        }


                        // Navigation has already started, so a failure in the analytics calls is
                        // only logged. The label joins type, position and title, e.g. type "A",
                        // position 3, title "Top" gives "A_3_Top".
                        try {
                            //友盟统计
                            MobclickAgent.onEvent(getActivity(), "page_rank_re", rankData.musictop_type+"_"+position+"_"+rankData.title);
                            CountlyAgent.onEvent(getActivity(), "page_rank_re", rankData.musictop_type+"_"+position+"_"+rankData.title);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        } else {
            adapter.setData(data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Keeps its own flattened list in which each new chart type is preceded by a new RankData with
     * resid -1 and only musictop_type filled in.
     */
    private class RankingAdapter extends BaseAdapter {
        private Context context;
        private List<RankData> items;

        public RankingAdapter(Context context, List<RankData> data) {
            this.context = context;
            // Created once so that setData can clear and refill the same list on every update.
            items = new ArrayList<RankData>();
            setData(data);
        }

        /**
         * Example: input types A, A, B gives items [header A, A1, A2, header B, B1], so getCount
         * is 5. If an exception occurs partway, the entries added so far stay and the list is not
         * refreshed.
         */
        public void setData(List<RankData> data) {
            try {
                items.clear();
                if (data != null) {
                    // Starting from the empty string means the first entry with a non-empty type
                    // always opens a section.
                    String li_type = "";
                    for (int i=0, j=data.size(); i<j; i++) {
                        // a section header row is inserted whenever the chart type changes
                        if (isNewSection(li_type, data.get(i).musictop_type)){
                            li_type = data.get(i).musictop_type;
                            RankData group = new RankData();
                            group.resid = -1;
                            group.musictop_type = data.get(i).musictop_type;
                            items.add(group);
                        }
                        items.add(data.get(i));
                    }
                }

                notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A null or empty type never starts a section, so that entry stays under the current
         * header, or under none at the start. Only the previous type is compared, so types A, B, A
         * produce two A headers.
         */
        private boolean isNewSection(String parent, String type) {
            if (type != null && type.length() != 0 && !type.equals(parent)) {
                return true;
            }
            return false;
        }

        @Override
        public int getCount() {
            if (null != items) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (null != items && position >=0 && position < items.size()) {
                return items.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // The id is the position in the flattened list, header rows included.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankData item = (RankData) getItem(position);
            if (item == null) {
                return null;
            }
            ViewHolder holder = null;
            // Rows are inflated once and reused; the ViewHolder stored in the tag avoids repeated
            // view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.song_ranking_list_item, null);
                holder = new ViewHolder();
                initHolder(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each branch sets both parts' visibility because a reused row may last have been
            // drawn as the other kind.
            if (item.resid <= 0) {
                holder.sectionTitle.setVisibility(View.VISIBLE);
                holder.sectionTitle.setText(item.musictop_type);
                holder.rankLayout.setVisibility(View.GONE);

            } else {
                holder.sectionTitle.setVisibility(View.GONE);
                holder.rankLayout.setVisibility(View.VISIBLE);

                // Image loading is tied to this fragment rather than to the adapter's context.
                ImageLoaderUtils.load(SongRankingFragment.this, holder.picture, item.pic_url);
                ((TextView) convertView.findViewById(R.id.textview_title)).setText(item.title);
                // At most three songs are shown; with fewer, the remaining text views are left
                // empty.
                holder.song1.setText("");
                holder.song2.setText("");
                holder.song3.setText("");
                // The count is capped at three, and a null songlist counts as zero. Each line is
                // rank, song name and singer, e.g. "2 Song - Singer".
                for (int i=0, j=item.songlist == null ? 0 : item.songlist.size(); i<j && i<3; i++) {
                    switch (i) {
                        case 0:
                            holder.song1.setText("1 " +item.songlist.get(i).song_name + " - " + item.songlist.get(i).singer_name);
                            break;
                        case 1:
                            holder.song2.setText("2 " + item.songlist.get(i).song_name + " - " + item.songlist.get(i).singer_name);
                            break;
                        case 2:
                            holder.song3.setText("3 " + item.songlist.get(i).song_name + " - " + item.songlist.get(i).singer_name);
                            break;
                    }
                }
            }
            return convertView;
        }

        /**
         * Runs once per inflated row. The title text view is not held here and is looked up on
         * every bind.
         */
        void initHolder(View convertView, ViewHolder holder) {

            holder.sectionTitle = (TextView) convertView.findViewById(R.id.tv_section_title);
            holder.rankLayout = (RelativeLayout) convertView.findViewById(R.id.layout_rank);
            holder.song1 = (TextView) convertView.findViewById(R.id.textview_song1);
            holder.song2 = (TextView) convertView.findViewById(R.id.textview_song2);
            holder.song3 = (TextView) convertView.findViewById(R.id.textview_song3);
            holder.picture = (IMSimpleDraweeView) convertView.findViewById(R.id.imageview_pic);
        }

        class ViewHolder {
            RelativeLayout rankLayout;
            IMSimpleDraweeView picture;
            TextView song1;
            TextView song2;
            TextView song3;
            TextView sectionTitle;
        }
    }
}
