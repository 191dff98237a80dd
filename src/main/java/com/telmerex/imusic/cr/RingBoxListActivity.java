package com.telmerex.imusic.cr;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmerex.globalLibrary.util.PhoneUtil;
import com.telmerex.imusic.controller.base.ProgressBaseActivity;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.DeviceUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMusicboxTopList;
import com.telmerex.net.imusic.CmdSendAdvise;
import com.telmerex.net.imusic.element.RingBox;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RingBoxListActivity extends ProgressBaseActivity {
    private ListView listView;
    private View footerView;
    private ListAdapter adapter;
    private List<RingBox> ringBoxes = new ArrayList<RingBox>();

    String parentPath = "300";
    private boolean isLoading = false;

    private String idPrefix = "63368041_33_";
    private int page = 1;
    private int lastVisiblePosition = 0;

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setTitle("音乐盒");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading starts before initListView creates the adapter and footer; the callbacks use
        // them, so the reply has to arrive after this method returns.
        loadRingBoxes();
        initListView();

        //上传统计信息
        if (PhoneUtil.getInstance(this).isInsideTest()) {
            // Only runs on inside-test builds; the send is fire-and-forget, and both results are
            // ignored.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String nowDate = formatter.format(new Date());
            String user = "user:" + DeviceUtil.getIMEI(this) + "," + PhoneUtil.getInstance(this).getIMSI();
            user += ",date=" + nowDate;

            CmdSendAdvise cmd = new CmdSendAdvise();
            cmd.request.content = user;
            NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
                @Override public void networkEnd(Object result) {
                }

                @Override public void networkError(Object tag, String errorCode, String errorMessage) {
                }
            });
        }
    }

    private void initListView() {
        listView = new ListView(this);
        listView.setBackgroundColor(SkinManager.getInstance().getColor(R.color.v6_bg_color));
        listView.setPadding(10, 10, 10, 10);

        listView.setDivider(new ColorDrawable(SkinManager.getInstance().getColor(R.color.v6_bg_color)));
        listView.setDividerHeight(20);

        listView.setFooterDividersEnabled(true);
        listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter == null) {
                    return;
                }
                int itemsLastIndex = adapter.getCount() - 1;
                // The footer view sits after the last data row, so with N items the footer is at
                // position N; reaching it means the list bottom is showing.
                int lastIndex = itemsLastIndex + 1;
                // Only loads on the idle state after scrolling ends, so one fling triggers at most
                // one request instead of one per frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisiblePosition == (lastIndex)) {
                    Log.i("LOADMORE", "loading...");

                    // isLoading keeps a second request from starting while one is in flight;
                    // loadRingBoxes sets it again, so this set only closes the gap before that
                    // call.
                    if (!isLoading) {
                        isLoading = true;
                        loadRingBoxes();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Updated on every scroll callback; it is the index of the last visible row,
                // footer included, and starts at 0 before any scroll.
                lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
            }
        });

        // The progress footer shows while further pages may exist; it is disabled so that tapping
        // it does nothing.
        footerView = getLayoutInflater().inflate(R.layout.song_comment_item_progress, null);
        footerView.setOnClickListener(null);
        footerView.setEnabled(false);
        listView.addFooterView(footerView);

        adapter = new ListAdapter(ringBoxes);
        listView.setAdapter(adapter);

        setContentView(listView);
    }

    private void loadRingBoxes() {
        isLoading = true;
        final int pageStart = ringBoxes.size();
        CmdGetMusicboxTopList cmd = new CmdGetMusicboxTopList();
        // Request ids follow idPrefix + page + "_" + 10, so page 1 asks for "63368041_33_1_10";
        // the trailing 10 is the page size that line 156 compares against.
        cmd.request.ids = idPrefix + page + "_" + 10;
        cmd.request.parentPath = parentPath;
        NetworkManager.getInstance().connector(this, cmd, new QuietHandler(this) {
            @Override public void networkEnd(Object result) {
                isLoading = false;
                // page advances even when the result is null or of the wrong type, so a bad reply
                // skips that page rather than retrying it.
                page++;
                if (result == null || !(result instanceof CmdGetMusicboxTopList)) return;

                CmdGetMusicboxTopList resp = (CmdGetMusicboxTopList) result;
                // The server may return a different parentPath; it is used for the next page
                // request and for the path passed when an item is opened.
                parentPath = resp.response.parentPath;

                if (resp.response.boxlist != null) {
                    ringBoxes.subList(pageStart, ringBoxes.size()).clear();
                    for (RingBox ringBox : resp.response.boxlist) {
                        ringBoxes.add(ringBox);
                    }
                    adapter.setData(ringBoxes);
                }

                if (ringBoxes.size() == 0) {
                    showPregress("音乐盒列表数据为空", false);
                }

                // A page shorter than 10 items, or no list at all, is taken as the last page, so
                // the footer is removed and scrolling no longer reaches the load position.
                if (resp.response.boxlist == null || resp.response.boxlist.size() < 10) {
                    listView.removeFooterView(footerView);
                }
            }

            @Override public void networkError(Object tag, String errorCode, String errorMessage) {
                isLoading = false;
                closePregress();
                AppUtils.showToast(RingBoxListActivity.this, errorMessage);

                // The empty message appears only when nothing was shown at all; a failure on a
                // later page keeps the rows already loaded.
                if (adapter.getCount() <= 0) {
                   showPregress("抱歉, 未获取到音乐盒数据", false);
                }

                // Removing the footer on error also stops further load-more attempts, because the
                // trigger position is never reached again.
                listView.removeFooterView(footerView);
            }

            // Cached rows are appended to the same list that networkEnd appends to; each callback
            // first drops rows already added for this page, so a page's items appear only once.
            @Override public void networkCache(Object result) {
                if (result == null || !(result instanceof CmdGetMusicboxTopList)) return;

                CmdGetMusicboxTopList resp = (CmdGetMusicboxTopList) result;

                //有缓存数据时先隐藏加载提示
                if (resp.response.boxlist != null) {
                    closePregress();

                    ringBoxes.subList(pageStart, ringBoxes.size()).clear();
                    for (RingBox ringBox : resp.response.boxlist) {
                        ringBoxes.add(ringBox);
                    }
                    adapter.setData(ringBoxes);
                }
            }
        });
    }

    class ListAdapter extends BaseAdapter {
        private List<RingBox> data;

        public ListAdapter(List<RingBox> data) {
            this.data = data;
        }

        /**
         * The activity passes back the same list it adds to, so this mainly notifies the list
         * view; it is not a copy.
         */
        public void setData(List<RingBox> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        @Override public int getCount() {
            if (data == null) return 0;
            return data.size();
        }

        @Override public RingBox getItem(int position) {
            if (data == null) return null;
            return data.get(position);
        }

        @Override public long getItemId(int position) {
            // Every item reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        private ViewHolder createViewHolder(View convertView) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mainText = (TextView) convertView.findViewById(R.id.item_main_text);
            viewHolder.secondText = (TextView) convertView.findViewById(R.id.item_second_text);
            viewHolder.icon = (IMSimpleDraweeView) convertView.findViewById(R.id.item_left_icon);
            convertView.setTag(viewHolder);
            return viewHolder;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(RingBoxListActivity.this).inflate(R.layout.cr_ringbox_item, null);
                viewHolder = createViewHolder(convertView);
            } else {
                Object tag = convertView.getTag();
                // A recycled view without a ViewHolder tag cannot be reused, so a fresh row is
                // inflated instead.
                if (tag == null) {
                    convertView = LayoutInflater.from(RingBoxListActivity.this).inflate(R.layout.cr_ringbox_item, null);
                    viewHolder = createViewHolder(convertView);
                } else {
                    viewHolder = (ViewHolder) tag;
                }
            }

            final RingBox item = getItem(position);
            if (item != null) {
                ImageLoaderUtils.load(RingBoxListActivity.this, viewHolder.icon, item.getDefaultSmallPic());
                viewHolder.mainText.setText(item.resName);
                viewHolder.secondText.setText(item.resDesc);
                // The listener is reset on every bind so a recycled row opens its current item,
                // not the item it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        ActivityFunctionManager.showRingBox(RingBoxListActivity.this, item, parentPath);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TextView mainText;
            TextView secondText;
            IMSimpleDraweeView icon;
        }
    }
}
