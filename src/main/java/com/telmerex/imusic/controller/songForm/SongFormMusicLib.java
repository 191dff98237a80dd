/*
 * Shows a paged list of shared playlists inside a FrameLayout page. A three-way segmented control
 * picks the order type sent to the server, a button opens the category screen, and the list
 * supports pull-to-refresh and load-more. Data enters through loadPlaylist, whose network
 * callbacks replace or extend songForms and hand it to SongFormAdapter; loadGeneration drops
 * callbacks that belong to page-1 requests a newer page-1 request has superseded. Two broadcast
 * receivers feed in from outside: one sets the static tagName filter and reloads, the other
 * patches one playlist's favourite count in place. The first network load waits for onDisplay
 * unless initData already filled the list from SongManager's cached data.
 */
package com.telmerex.imusic.controller.songForm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telmerex.imusic.controller.IMusicMainActivity;
import com.telmerex.imusic.controller.MusicCategoryActivity;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AnimationUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.view.SegmentedRadioGroup;
import com.telmerex.imusic.view.listview.QLXListView;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetSharePlaylist;
import com.telmerex.net.imusic.element.SongForm;
import com.fenberen.iting.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 音乐库-歌单
 */
public class SongFormMusicLib extends FrameLayout implements RadioGroup.OnCheckedChangeListener, IMusicMainActivity.IPagerDisplay, QLXListView.IXListViewListener {
    private static final String simpleClassName = SongFormMusicLib.class.getSimpleName();
    private Context context;
    private RelativeLayout progressLayout;
    private QLXListView listView;
    /**
     * Backing list shared by reference with the adapter through setData, so appending a later page
     * and the favourite-count edits in refreshReceiver show up after notifyDataSetChanged.
     */
    List<SongForm> songForms;
    private SongFormAdapter adapter;
    /**
     * Static, so every instance shares one tag filter; tagReceiver sets it, each load and the
     * category button read it, and detaching clears it. A null or empty value, or the literal
     * all-playlists text, sends no tag.
     */
    protected static String tagName;
    /**
     * 1-based index of the last requested page; refresh, tag changes and order changes reset it to
     * 1, and onLoadMore raises it.
     */
    private int page = 1;
    private int pageSize = 10;
    private SegmentedRadioGroup segmentGroup;
    private Button categoryButton;
    private RadioButton buttonOne;
    private RadioButton buttonTwo;
    private RadioButton buttonThree;
    /**
     * Sent as the request's resid and kept to one of "tj", "hot" or "newest" by the segmented
     * buttons. It also decides which button is highlighted and prefixes the analytics label on row
     * clicks.
     */
    private String orderType = "tj";
    /**
     * True while the progress layout still stands in for the list: the first successful load
     * crossfades to the list and clears it, and onDisplay only loads when it is still true.
     */
    private boolean needCrossfade = true;
    /**
     * Sent as the request's parentPath, while responseParentPath keeps the value from the last
     * reply and is handed on when a playlist is opened.
     */
    String requestParentPath = "200";
	String responseParentPath = "";

    /**
     * Makes onDisplay act only once per attachment; detaching resets it.
     */
    private boolean displayed = false;
    /**
     * Tracks whether both receivers are registered with the context, so attach and detach neither
     * register twice nor unregister receivers that are not registered.
     */
    private boolean receiversRegistered = false;
    /**
     * Raised on each page-1 load and captured by that load's callbacks. A callback whose captured
     * value no longer matches returns at once, so a slow reply for an earlier order or tag cannot
     * overwrite newer data. Load-more requests reuse the current value.
     */
    private int loadGeneration = 0;

    /**
     * View references for one list row, stored in the row's tag so recycled rows skip
     * findViewById.
     */
    class Holder {
        TextView userName;
        TextView contentTitle;
        TextView contentDesc;
        TextView favCount;
        TextView listenCount;
        SimpleDraweeView image;
        View layout;
    }

    /**
     * The activity is kept as context and later cast back to Activity for the transition
     * animation, and the layout is inflated with this view as its root. The first button starts
     * highlighted because orderType starts as "tj"; its colour comes from the skin when an
     * external skin is active and from app resources otherwise.
     */
    public SongFormMusicLib(Activity activity) {
        super(activity);

        this.context = activity;

        LayoutInflater mInflater = LayoutInflater.from(context);
        View v = mInflater.inflate(R.layout.song_form_listview, this);

        // UI初始化
        segmentGroup = (SegmentedRadioGroup) v.findViewById(R.id.segment_text);
        segmentGroup.setOnCheckedChangeListener(this);
        buttonOne = (RadioButton) v.findViewById(R.id.button_one);
        buttonTwo = (RadioButton) v.findViewById(R.id.button_two);
        buttonThree = (RadioButton) v.findViewById(R.id.button_three);
        if (SkinManager.getInstance().isExternalSkin()) {
            buttonOne.setTextColor(SkinManager.getInstance().getColor(R.color.main_tab_select));
        } else {
            buttonOne.setTextColor(getResources().getColor(R.color.main_tab_select));
        }
        buttonTwo.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
        buttonThree.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
        categoryButton = (Button) v.findViewById(R.id.bt_category_music);
        progressLayout = (RelativeLayout) v.findViewById(R.id.lin_base_progress);
        listView = (QLXListView) v.findViewById(R.id.listview);
        // Load-more stays off until a load returns at least a full page.
        listView.setPullLoadEnable(false, false);
        listView.setXListViewListener(this);
        listView.setDividerHeight(0);

        adapter = new SongFormAdapter();
        listView.setAdapter(adapter);
        // initData must run after the adapter and list are set up, because it may fill the list
        // from cache straight away. It also registers both receivers before the view is attached.
        initData();

        // 分类按钮
        setCategoryClickListener();
    }

    /**
     * Called when the page is shown. The first call after each attach starts a network load only
     * if no cached data was shown and no load has already crossfaded the list in.
     */
    @Override
    public void onDisplay() {
        if (!displayed) {
            displayed = true;
            if (this.needCrossfade) {
                loadPlaylist(tagName, page);
            }
        }
    }

    /**
     * 分类按钮点击事件
     */
    private void setCategoryClickListener() {
        categoryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MusicCategoryActivity.class);
                // Passes the current static tag so the category screen receives it.
                intent.putExtra("tagName", tagName);

                // context must really be an Activity, as the constructor provides, or the cast for
                // the transition fails.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(
                        R.anim.bottom_to_top_anim,
                        R.anim.alpha_one_to_half_anim);
            }
        });
    }

    /**
     * Unregisters both receivers registered in initData or onAttachedToWindow and clears the shared static tagName, so a
     * new instance starts without a tag filter.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        displayed = false;
        if (receiversRegistered && tagReceiver != null && context != null) {
            context.unregisterReceiver(tagReceiver);
        }
        if (receiversRegistered && refreshReceiver != null && context != null) {
            context.unregisterReceiver(refreshReceiver);
        }
        // Cleared so the next onAttachedToWindow registers the receivers again.
        receiversRegistered = false;
        tagName = null;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped on the first attach, because initData already registered both receivers from the
        // constructor.
        if (!receiversRegistered) {
            registerReceivers();
        }
    }

    /**
     * Registers tagReceiver and refreshReceiver on the activity context under their custom action
     * strings and marks them registered, which the unregister calls in onDetachedFromWindow depend
     * on.
     */
    private void registerReceivers() {
        // 注册接收tag搜索的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("COM.TELMEREX.IMUSIC.CONTROLLER.SONG_FORM_TAG");
        context.registerReceiver(tagReceiver, filter);
        // 注册接收歌单刷新的广播
        IntentFilter filterLd = new IntentFilter();
        filterLd.addAction("COM.TELMEREX.IMUSIC.CONTROLLER.SONG_FORM_REFRESH");
        context.registerReceiver(refreshReceiver, filterLd);
        receiversRegistered = true;
    }

    /**
     * Only for the recommended order does it use SongManager's cached list, which shows the list
     * at once with no crossfade. Load-more is enabled only if the cache holds at least pageSize
     * items, so 10 or more enables it and 9 does not. Every other case leaves needCrossfade true,
     * so onDisplay triggers the first network load.
     */
    void initData() {
        registerReceivers();
        // 推荐列表优先使用已缓存的静态数据
        if (orderType != null && orderType.equals("tj")) {
            SongManager.getInstance();
            if (SongManager.dat_SongForm != null) {
                progressLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                SongManager.getInstance();
                // Copied into a new ArrayList, so appending later pages does not change
                // SongManager's cached list.
                songForms = new ArrayList<SongForm>(SongManager.dat_SongForm);
                adapter.setData(songForms);
                adapter.notifyDataSetChanged();
                if (songForms.size() < pageSize) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                needCrossfade = false;
            } else {
                needCrossfade = true;
            }
        } else {
            needCrossfade = true;
        }
    }

    /**
     * 广播接收，用于接收分类选项的选择并进行相应处理
     */
    private final BroadcastReceiver tagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The extra is stored even when it is empty or missing, so such a broadcast clears
                // the filter and reloads everything. The button label changes only for a non-empty
                // tag and shows the generic category title when the tag equals the all-categories
                // string.
                tagName = intent.getStringExtra("EXTRA_TAGID");
                if (!TextUtils.isEmpty(tagName)) {
                    String tag = getResources().getString(
                            R.string.music_list_all_category);
                    categoryButton.setText(tag.equals(tagName)
                            ? getResources().getString(R.string.music_list_category_title)
                            : tagName);
                }
                // Restarting at page 1 with needCrossfade set makes loadPlaylist raise the
                // generation, so the reply replaces the whole list.
                page = 1;
                needCrossfade = true;
                loadPlaylist(tagName, page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Finds the first loaded playlist whose resid equals EXTRA_RES_ID, sets its favorite_count,
     * then redraws. An id of 0, which is also the default when the extra is missing, is ignored.
     * For example, id 42 with count 7 sets favorite_count to 7 on the playlist with resid 42.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int favNum = intent.getIntExtra("EXTRA_FAV_NUM", 0);
                int songformId = intent.getIntExtra("EXTRA_RES_ID", 0);// resId
                if (songformId != 0) {
                    if (songForms != null) {
                        Iterator<SongForm> iterator = songForms.iterator();
                        while (iterator.hasNext()) {
                            SongForm songForm = iterator.next();
                            if (songForm.resid == songformId) {
                                songForm.favorite_count = favNum;
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Android加载列表数据的下拉刷新回调
     */
    @Override
    public void onRefresh() {
        // Loading page 1 raises loadGeneration, so replies still pending for earlier requests are
        // discarded.
        page = 1;
        loadPlaylist(tagName, page);
    }

    /**
     * Android加载列表数据的上拉加载更多回调
     */
    @Override
    public void onLoadMore() {
        // 获取下一页
        page++;
        // page is raised before the request is sent, so it counts pages requested, not pages
        // received.
        loadPlaylist(tagName, page);
    }

    /**
     * 重置加载
     */
    private void stopLoading() {
        // Ends both the pull-to-refresh and the load-more indicators, whichever one started the
        // load.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * 加载歌单数据
     */
    private void loadPlaylist(String tagName, final int page) {
        // The tagName parameter shadows the static field, and every caller passes the field. For
        // example, switching from hot to newest while the hot reply is pending raises the
        // generation from 3 to 4, so the late hot reply, which captured 3, is ignored.
        if (page == 1) {
            loadGeneration++;
        }
        final int generation = loadGeneration;
        CmdGetSharePlaylist cmd = new CmdGetSharePlaylist();
        cmd.request.resid = orderType;
        cmd.request.page = page;
        cmd.request.size = pageSize;
        cmd.request.parentPath = requestParentPath;

        // A null or empty tag, or the all-playlists text, leaves the request with no tag filter.
        if (tagName != null && !"".equals(tagName)
                && !tagName.equals("全部歌单")) {
            cmd.request.tagName = tagName;
        }
        NetworkManager.getInstance().connector(context, cmd,
                new QuietHandler(context) {

                    @Override
                    protected void networkEnd(Object retObj) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (retObj instanceof CmdGetSharePlaylist) {
                            CmdGetSharePlaylist ret = (CmdGetSharePlaylist) retObj;
                            responseParentPath = ret.response.parentPath;
                            List<SongForm> tmpDataSet = ret.response.data;
                            // A page-1 reply with no items counts as empty: it hides the list and
                            // shows a warning. A later page is accepted even when empty, and then
                            // only turns load-more off.
                            if ((tmpDataSet != null && tmpDataSet.size() != 0)
                                    || page != 1) {
                                if (page == 1) {
                                    // Page 1 takes the server's list itself as the shared backing
                                    // list; later pages append to that list.
                                    songForms = tmpDataSet;
                                } else {
                                    if (tmpDataSet != null) {
                                        songForms.addAll(tmpDataSet);
                                    }
                                }
                                adapter.setData(songForms);

                                // A full page of 10 or more items keeps load-more on, while a
                                // short or missing page ends paging.
                                if (null != tmpDataSet
                                        && tmpDataSet.size() >= pageSize) {
                                    listView.setPullLoadEnable(true);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                                if (needCrossfade) {
                                    AnimationUtil.crossfadeView(listView, progressLayout);

                                    needCrossfade = false;
                                }
                            } else {
                                listView.setVisibility(View.GONE);
                                AppUtils.showToastWarn(context, "没有数据");
                            }
                        }
                        // 重置加载状态
                        stopLoading();
                    }

                    @Override
                    protected void networkError(Object networkCmd, String errName,
                                                String errDesc) {
                        // Falls back to a fixed failure message when the error has no description.
                        errDesc = (errDesc == null) ? "加载失败" : errDesc;
                        AppUtils.showToast(context, errDesc);
                    }

                    @Override
                    protected void networkCache(Object cacheObject) {
                        // A cached reply is filtered by the same generation check as networkEnd,
                        // but only page 1 replaces the list; for later pages the current list is
                        // redrawn unchanged. An empty page-1 cache hides the list without a toast.
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (cacheObject != null && cacheObject instanceof CmdGetSharePlaylist) {
                            CmdGetSharePlaylist ret = (CmdGetSharePlaylist) cacheObject;
                            List<SongForm> tmpDataSet = ret.response.data;
                            responseParentPath = ret.response.parentPath;
                            if ((tmpDataSet != null && tmpDataSet.size() != 0)
                                    || page != 1) {
                                if (page == 1) {
                                    songForms = tmpDataSet;
                                }
                                adapter.setData(songForms);
                                adapter.notifyDataSetChanged();

                                if (needCrossfade) {
                                    AnimationUtil.crossfadeView(listView,
                                            progressLayout);

                                    needCrossfade = false;
                                }
                                if (tmpDataSet == null || tmpDataSet.size() < pageSize) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                            } else {
                                listView.setVisibility(View.GONE);
                            }

                        }
                        // 重置加载状态
                        stopLoading();
                    }
                });
    }

    /**
     * Looks up every row view once and stores it in the holder; getView calls this only for newly
     * inflated rows.
     */
    void bindHolder(View row, Holder holder) {
        holder.contentDesc = (TextView) row.findViewById(R.id.content_desc);
        holder.contentTitle = (TextView) row.findViewById(R.id.content_title);
        holder.favCount = (TextView) row.findViewById(R.id.fav_count);
        holder.listenCount = (TextView) row.findViewById(R.id.listen_count);
        holder.userName = (TextView) row.findViewById(R.id.userName);
        holder.image = (SimpleDraweeView) row.findViewById(R.id.image);
        holder.layout = row.findViewById(R.id.song_form_layout);
    }

    /**
     * Keeps the list passed to setData by reference rather than copying it, so changes made to
     * songForms appear on the next redraw. Item ids are simply positions.
     */
    class SongFormAdapter extends BaseAdapter {
        List<SongForm> data;
        protected final static String EXTRA_USERID = "USERID";

        public void setData(List<SongForm> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // data cannot be null here, because getCount returns 0 for a null list, so the list
            // never asks for rows.
            final SongForm temp = data.get(position);
            View row = null;
            Holder holder = null;
            if (convertView == null) {
                row = LayoutInflater.from(context).inflate(
                        R.layout.activity_song_form_list_item, null);
                holder = new Holder();
                bindHolder(row, holder);
                row.setTag(holder);
            } else {
                row = convertView;
                holder = (Holder) row.getTag();
            }
            holder.contentDesc.setText(temp.songlistdes);
            holder.contentTitle.setText(temp.songlistname);
            holder.favCount.setText(" " + temp.favorite_count);
            holder.listenCount.setText(" " + temp.listen_count);
            // Rows with no nickname show a fixed anonymous label.
            if (TextUtils.isEmpty(temp.user.nick_name)) {
                holder.userName.setText("匿名");
            } else {
                holder.userName.setText(temp.user.nick_name);
            }
            // An empty picture URL clears the image from the recycled row.
            if (!TextUtils.isEmpty(temp.pic_url))
                holder.image.setImageURI(Uri.parse(temp.pic_url));
            else
                holder.image.setImageURI((Uri) null);

            // The listener is set again on every bind and replaces the old one on a recycled row,
            // so position and temp always match the row shown. It logs an event labelled
            // orderType_position_name, such as hot_3_name, to both analytics services, then opens
            // the playlist with its resid and the parentPath from the last reply.
            holder.layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "page_list_re",
                            orderType + "_" + position + "_" + temp.songlistname);
                    CountlyAgent.onEvent(context, "page_list_re",
                            orderType + "_" + position + "_" + temp.songlistname);
                    CommonData.RunToPlayList(context, temp.resid,
                    		responseParentPath, 4);
                }
            });
            return row;
        }
    }

    /**
     * Any change on the segmented group restarts at page 1 with a crossfade and reloads under the
     * current tag. An id matching none of the three buttons still resets page and needCrossfade
     * and refreshes the colours, but sends no request.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == segmentGroup) {
            this.needCrossfade = true;
            page = 1;
            if (checkedId == R.id.button_one) {
                orderType = "tj";
                // For example, checking button two sets orderType to "hot", and loadPlaylist
                // raises the generation so replies for the previous order are dropped.
                loadPlaylist(tagName, 1);
            } else if (checkedId == R.id.button_two) {
                orderType = "hot";
                loadPlaylist(tagName, 1);
            } else if (checkedId == R.id.button_three) {
                orderType = "newest";
                loadPlaylist(tagName, 1);
            }
            updateButtonColors();
        }
    }

    /**
     * Highlights the button that matches orderType using app resource colours, and only when the
     * built-in skin is active.
     */
    private void updateButtonColors() {
        if (!SkinManager.getInstance().isExternalSkin()) {
            try {
                if ("tj".equals(orderType)) {
                    buttonOne.setTextColor(getResources().getColor(R.color.main_tab_select));
                    buttonTwo.setTextColor(getResources().getColor(R.color.v6_deep_color));
                    buttonThree.setTextColor(getResources().getColor(R.color.v6_deep_color));
                } else if ("hot".equals(orderType)) {
                    buttonOne.setTextColor(getResources().getColor(R.color.v6_deep_color));
                    buttonTwo.setTextColor(getResources().getColor(R.color.main_tab_select));
                    buttonThree.setTextColor(getResources().getColor(R.color.v6_deep_color));
                } else if ("newest".equals(orderType)) {
                    buttonOne.setTextColor(getResources().getColor(R.color.v6_deep_color));
                    buttonTwo.setTextColor(getResources().getColor(R.color.v6_deep_color));
                    buttonThree.setTextColor(getResources().getColor(R.color.main_tab_select));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public counterpart of updateButtonColors that takes its colours from SkinManager regardless
     * of which skin is active, using the same orderType-to-button mapping.
     */
    public void changeRadioButtonTextColor() {
        try {
            if ("tj".equals(orderType)) {
                buttonOne.setTextColor(SkinManager.getInstance().getColor(R.color.main_tab_select));
                buttonTwo.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                buttonThree.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            } else if ("hot".equals(orderType)) {
                buttonOne.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                buttonTwo.setTextColor(SkinManager.getInstance().getColor(R.color.main_tab_select));
                buttonThree.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            } else if ("newest".equals(orderType)) {
                buttonOne.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                buttonTwo.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                buttonThree.setTextColor(SkinManager.getInstance().getColor(R.color.main_tab_select));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
