/*
 * Shows one music box, chosen from the box list under a parent path, as a header row followed by
 * one row per ring. onCreate reads "resid", "parentPath" and "resname" from the intent, starts
 * loadRingBoxList and installs a ListAdapter that begins empty. Both the cached and the network
 * reply search the returned boxes for the first one holding a ring whose parentId equals resId,
 * store it in the ringBox field and pass it to the adapter. The share button and the adapter both
 * read that box. A progress overlay covers the wait, and a failure or an empty reply turns it into
 * a message.
 */
package com.telmerex.iting.musiclib;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.cr.RingBoxTitle;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.share.ShareManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.view.titleBar.MenuItem;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMusicboxTopList;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.RingBox;
import com.fenberen.common.R;

/**
 * 通过广告进入的音乐盒界面
 */
public class Activity_RingBoxFromAd extends ProgressBaseActivity {

    private RingBox ringBox;
    private ListAdapter adapter;
    /**
     * Matched against each ring's parentId to pick which box is shown; getLongExtra gives 0 when
     * the intent lacks "resid".
     */
    long resId = 0;
    /**
     * Sent as the request's parent path and overwritten by the parent path returned in a
     * successful reply.
     */
    String parentPath = "";

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("音乐盒");
        titleBar.addIcon("分享", R.drawable.title_share, new MenuItem.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItem item) {
                // ringBox is null until a matching box has loaded, so tapping share before then
                // does nothing.
                if (ringBox == null) {
                    return;
                }
                ShareManager.showShareAlbumDialog(getBaseContext(), ringBox.resId, 2, ringBox.resName, ringBox.resDesc);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resId = getIntent().getLongExtra("resid", 0);
        parentPath = getIntent().getStringExtra("parentPath");
        loadRingBoxList();
        // The intent's "resname" replaces the fixed title set in initTitleBar.
        getTitleBar().setTitle(getIntent().getStringExtra("resname"));
        ListView listView = new ListView(this);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.v6_list_divider)));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(true);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // ringBox here is the activity field, still null on first creation, so the adapter reports
        // no rows until a reply calls setData.
        adapter = new ListAdapter(ringBox);
        listView.setAdapter(adapter);
        setContentView(listView);
    }

    /**
     * 加载音乐盒列表
     */
    private void loadRingBoxList() {
        showPregress("数据加载中", true);
        CmdGetMusicboxTopList cmd = new CmdGetMusicboxTopList();
        cmd.request.parentPath = parentPath;
        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {

            @Override
            public void networkCache(Object cacheData) {
                if (cacheData == null) {
                    return;
                }
                if (cacheData instanceof CmdGetMusicboxTopList) {
                    CmdGetMusicboxTopList cmd = (CmdGetMusicboxTopList) cacheData;
                    if (cmd.response.boxlist != null) {
                        // The overlay is closed only when the cache holds a box list; a cache
                        // without one leaves it up for the network reply.
                        closePregress();
                        boolean ringBoxIsExist = false;
                        // First match wins. If nothing matches, ringBox keeps its previous value,
                        // which may be null, and that value is handed to the adapter. A box whose
                        // colorRingList is null is skipped.
                        for (RingBox temp : cmd.response.boxlist) {
                            if (temp.colorRingList == null) {
                                continue;
                            }
                            for (ColorRing cr : temp.colorRingList) {
                                if (cr.parentId == resId) {
                                    ringBox = temp;
                                    ringBoxIsExist = true;
                                    break;
                                }
                            }
                            if (ringBoxIsExist) {
                                break;
                            }
                        }
                        adapter.setData(ringBox);
                    }
                }
            }

            @Override
            public void networkEnd(Object co) {
                closePregress();
                if (co == null) {
                    return;
                }
                if (co instanceof CmdGetMusicboxTopList) {
                    CmdGetMusicboxTopList cmd = (CmdGetMusicboxTopList) co;
                    // Stored so that the next loadRingBoxList call sends the path the server
                    // returned.
                    parentPath = cmd.response.parentPath;
                    if (cmd.response.boxlist != null) {
                        boolean ringBoxIsExist = false;
                        // Same first-match search as in networkCache, so a fresh reply can replace
                        // a box found in the cache.
                        for (RingBox temp : cmd.response.boxlist) {
                            if (temp.colorRingList == null) {
                                continue;
                            }
                            for (ColorRing cr : temp.colorRingList) {
                                if (cr.parentId == resId) {
                                    ringBox = temp;
                                    ringBoxIsExist = true;
                                    break;
                                }
                            }
                            if (ringBoxIsExist) {
                                break;
                            }
                        }
                        adapter.setData(ringBox);
                    } else {
                        // A reply without a box list keeps the overlay up with a message and no
                        // spinner, and the adapter keeps whatever box it already had.
                        showPregress("音乐盒列表数据为空！", false);
                    }
                }
            }

            @Override
            public void networkError(Object co, String code, String message) {
                closePregress();
                Log.e("", "-=-=-=-=-=-=-=-=networkError:" + message);
                AppUtils.showToast(Activity_RingBoxFromAd.this, message);
                // The failure message covers the list only when nothing is shown yet; a box
                // already shown from cache stays visible.
                if (adapter.getCount() <= 0) {
                    showPregress("抱歉，未获取到音乐盒数据！", false);
                }
            }
        });
    }

    /**
     * Row 0 is the box itself, drawn as a RingBoxTitle header, and rows 1 onward are its rings in
     * list order, so ring i sits at position i + 1.
     */
    class ListAdapter extends BaseAdapter {

        private RingBox ringBox;
        /**
         * Box the current header view was built from; getView compares it by identity to decide
         * whether a recycled header can be kept.
         */
        private RingBox headerBox;

        public ListAdapter(RingBox ringBox) {
            this.ringBox = ringBox;
        }

        public void setData(RingBox ringBox) {
            this.ringBox = ringBox;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Example: no box gives 0 rows, a box with a null ring list gives only the header, and
            // a box with 5 rings gives 6 rows.
            if (ringBox == null)
                return 0;
            else {
                if (ringBox.colorRingList == null)
                    return 1;
                else
                    return ringBox.colorRingList.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            if (ringBox == null)
                return null;
            else {
                // Position 3 returns colorRingList.get(2); an exception such as a null ring list
                // or an out-of-range index is printed and turns into null.
                try {
                    return (position <= 0 ? ringBox : ringBox.colorRingList.get(position - 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        private ViewHolder createViewHolder(View view) {
            ViewHolder holder;
            holder = new ViewHolder();
            holder.mainText = (TextView) view.findViewById(R.id.item_main_text);
            holder.secondText = (TextView) view.findViewById(R.id.item_second_text);
            holder.icon = (ImageView) view.findViewById(R.id.item_right_icon);
            // The holder is the tag, which is how getView tells a ring row from a header, whose
            // tag is the header view itself.
            view.setTag(holder);
            return holder;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The header row never reuses a ring row: it rebuilds unless the recycled view is
            // tagged as a RingBoxTitle built for the current box.
            if (position == 0) {
                if (convertView == null) {
                    RingBoxTitle view = new RingBoxTitle(Activity_RingBoxFromAd.this, ringBox, width);
                    view.setTag(view);
                    headerBox = ringBox;
                    return view;
                }
                // Reuse happens only for a recycled header built for the same box object; a
                // setData with a different box rebuilds it.
                if (convertView.getTag() instanceof RingBoxTitle && headerBox == ringBox) {
                } else {
                    RingBoxTitle view = new RingBoxTitle(Activity_RingBoxFromAd.this, ringBox, width);
                    view.setTag(view);
                    headerBox = ringBox;
                    return view;
                }
                return convertView;
            } else {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(Activity_RingBoxFromAd.this).inflate(R.layout.cr_index_item, null);
                    holder = createViewHolder(convertView);
                } else {
                    Object obj = convertView.getTag();
                    // A recycled view with no tag or a header tag cannot be bound as a ring row,
                    // so a fresh row is inflated.
                    if (obj == null || obj instanceof RingBoxTitle) {
                        convertView = LayoutInflater.from(Activity_RingBoxFromAd.this).inflate(R.layout.cr_index_item, null);
                        holder = createViewHolder(convertView);
                    } else {
                        holder = (ViewHolder) obj;
                    }
                }
                holder.icon.setVisibility(View.GONE);
                // Both texts read colorRingList directly; rows past the header exist only when the
                // list is non-null, because getCount returns 1 for a null list.
                holder.mainText.setText(ringBox.colorRingList.get(position - 1).resName);
                holder.secondText.setText(ringBox.colorRingList.get(position - 1).singer);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast relies on getItem returning a ring for every position above 0.
                        DialogManager.showCrPlayerDialog(Activity_RingBoxFromAd.this, (ColorRing) getItem(position), null);
                    }
                });
                return convertView;
            }
        }

        class ViewHolder {
            ImageView icon;
            TextView mainText;
            TextView secondText;
        }
    }
}
