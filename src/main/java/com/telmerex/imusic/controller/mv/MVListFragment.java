/*
 * Shows a paged list of MV entries and starts video playback when one is tapped. createView reads
 * "type" and "parentPath" from the arguments and starts the first request. Type 6 goes through
 * GetMvData, a ranking-detail request in pages of 20. Any other type goes through loadPage, a
 * top-list request of pageSize entries chosen by sortType and catalogId. Each callback puts page 1
 * into mvList or appends later pages, hands the list to MVAdapter, sets pull-to-load from the
 * returned count and ends in stopRefresh. Tapping a row checks the network setting, then playMv
 * plays a downloaded file if one exists, or else an online URL.
 */
package com.telmerex.imusic.controller.mv;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.globalLibrary.database.DefaultDAO;
import com.telmerex.globalLibrary.util.AppUtil;
import com.telmerex.globalLibrary.util.NetworkUtil;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.controller.songForm.SongManager;
import com.telmerex.imusic.dialog.DialogManager;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.mv.VideoIjkPlayerActivity;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.service.SettingManager;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AnimationUtil;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.imusic.view.SegmentedRadioGroup;
import com.telmerex.imusic.view.listview.QLXListView;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.cmd.cmd_GetMusicTopSong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMvTopList;
import com.telmerex.net.imusic.element.MVInfo;
import com.telmerex.net.util.FileUtil;
import com.telmerex.net.util.IMProxyUtil;
import com.telmerex.net.util.ImageLoaderUtils;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * A list screen that is its own tab listener and its own pull-to-refresh and load-more listener,
 * so both kinds of input lead back to loadPage or GetMvData.
 */
public class MVListFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, QLXListView.IXListViewListener {
    /**
     * Each method below first passes this to PatchProxy.isSupport. When that returns true, the
     * method returns PatchProxy's dispatched result and its own body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected static String tagName;
    private Context context;
    private SegmentedRadioGroup segmentGroup;
    private RadioButton hotButton;
    private RadioButton newestButton;
    private Button categoryButton;
    private MVAdapter adapter;
    private QLXListView listView;
    private RelativeLayout progressLayout;
    /**
     * The list that the adapter shows. A page-1 response replaces this reference, and later pages
     * are appended to it in place.
     */
    private List<MVInfo> mvList;
    /**
     * Current page for onRefresh, onLoadMore and GetMvData. loadPage takes its page as an
     * argument, so this field only matters there through those callers.
     */
    private int page = 1;
    /**
     * Sent as the request size by loadPage and used as the limit below which load-more is turned
     * off.
     */
    private int pageSize = 10;
    /**
     * True until the first usable response of a load sequence. It is set again by createView and
     * by a tab switch, so the progress crossfade runs once after each.
     */
    private boolean firstLoad = true;
    /**
     * Taken from the "type" argument. The value 6 sends every load through GetMvData, and any
     * other value, including the default 0, goes through loadPage.
     */
    private int type;
    /**
     * Sent in both kinds of request. GetMvData overwrites it with the parentPath from each
     * successful response.
     */
    private String parentPath = "";
    /**
     * Used by loadPage only when sortType is not "hot". onCheckedChanged sets it for each tab.
     */
    private int catalogId = 63258569;
    /**
     * Either "hot" or "newest". It picks the catalog in loadPage and the highlighted tab in
     * refreshTabColors.
     */
    private String sortType = "hot";

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 11358, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 11358, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        // Kept for the adapter, the network checks and the toasts that run after this method has
        // returned.
        this.context = getActivity();
        View result = inflater.inflate(R.layout.song_form_listview, container, false);
        // Any exception while finding views or starting the load is printed, and the layout is
        // still returned, possibly only partly set up.
        try {
            segmentGroup = (SegmentedRadioGroup) result.findViewById(R.id.segment_text);
            segmentGroup.setOnCheckedChangeListener(this);
            hotButton = (RadioButton) result.findViewById(R.id.button_two);
            newestButton = (RadioButton) result.findViewById(R.id.button_three);

            categoryButton = (Button) result.findViewById(R.id.bt_category_music);
            // INVISIBLE rather than GONE, so the button still takes its space in the layout.
            categoryButton.setVisibility(View.INVISIBLE);

            progressLayout = (RelativeLayout) result.findViewById(R.id.lin_base_progress);
            listView = (QLXListView) result.findViewById(R.id.listview);
            // Load-more starts enabled. Each response then turns it off when a page comes back
            // short.
            listView.setPullLoadEnable(true);
            listView.setXListViewListener(this);
            // The divider color comes from the skin manager and is drawn one pixel high, with no
            // divider under header views.
            ColorDrawable drawable = new ColorDrawable(SkinManager.getInstance().getColor(R.color.home_line_color));
            listView.setDivider(drawable);
            listView.setDividerHeight(1);
            listView.setHeaderDividersEnabled(false);
            adapter = new MVAdapter(inflater);
            listView.setAdapter(adapter);
            // With no arguments, type stays 0 and parentPath stays "", so the loadPage path runs.
            // When arguments exist but have no "parentPath", getString gives null.
            if (getArguments() != null) {
                type = getArguments().getInt("type", 0);
                parentPath = getArguments().getString("parentPath");
            }
            // Type 6 takes its title from the "title" argument and keeps the list hidden until
            // GetMvData answers, starting at page 1.
            if (type == 6) {
                this.setTitle(getArguments().getString("title"));
                listView.setVisibility(View.GONE);
                GetMvData();
            } else {
                // Other types load page 1 of the default "hot" catalog, with the list hidden until
                // the response decides whether to show it.
                firstLoad = true;
                listView.setVisibility(View.GONE);
                loadPage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, 11359, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{titleBar}, this, changeQuickRedirect, false, 11359, new Class[]{TitleBar.class}, Void.TYPE);
            return;
        }
        // Sets a fixed title. The type 6 path in createView also calls setTitle with the argument
        // title.
        titleBar.setTitle("MV");
    }

    /**
     * Caches one row's child views so that recycled rows skip findViewById. bindHolder fills it,
     * and it is stored as the row's tag.
     */
    class Holder {
        IMSimpleDraweeView cover;
        TextView titleText;
        TextView singerText;
        TextView indexText;
        View itemLayout;
        TextView playCountText;
    }

    /**
     * Draws rows from the list passed to setData. Because it holds the same reference as mvList,
     * appended pages appear after notifyDataSetChanged.
     */
    class MVAdapter extends BaseAdapter {
        List<MVInfo> data;
        LayoutInflater inflater;

        public MVAdapter(LayoutInflater inflater) {
            super();
            this.inflater = inflater;
        }

        /**
         * Stores the given reference as it is, so later changes to that list show up after the
         * next notifyDataSetChanged.
         */
        public void setData(List<MVInfo> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11375, new Class[0], Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 11375, new Class[0], Integer.TYPE)).intValue();
            }
            // A null list counts as zero rows, so the list is empty before the first response
            // arrives.
            if (data == null) return 0;
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 11376, new Class[]{Integer.TYPE}, Object.class)) {
                return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 11376, new Class[]{Integer.TYPE}, Object.class);
            }
            if (data == null) return null;
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 11377, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class)) {
                return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 11377, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            }
            View item;
            Holder holder;
            // A new row is inflated without a parent and gets its Holder. A recycled row reuses
            // the Holder from its tag, which depends on bindHolder having run when the row was
            // first made.
            if (convertView == null) {
                item = inflater.inflate(R.layout.fragment_mv_item2, null);
                holder = new Holder();
                bindHolder(item, holder);
                item.setTag(holder);
            } else {
                item = convertView;
                holder = (Holder) item.getTag();
            }
            // An exception while filling a row is printed, and the row is returned as far as it
            // was filled. A recycled row may still show its old values.
            try {
                final MVInfo info = data.get(position);
                ImageLoaderUtils.load(MVListFragment.this, holder.cover, info.pic_url);
                // The cover height is screen width divided by 2.5, and the width is the screen
                // width minus 15 px. For example, a 1080 px screen gives 432 px high and 1065 px
                // wide.
                ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
                int tempScreen = ScreenUtils.getScreenWidth(context);
                params.height = (int) (tempScreen / 2.5);
                params.width = tempScreen - 15;
                holder.cover.setLayoutParams(params);
                String tempIndex = "";
                // Positions below 9 get a leading zero. Position 0 shows "01", position 8 shows
                // "09" and position 9 shows "10".
                if (position < 9) {
                    tempIndex = "0";
                }
                holder.indexText.setText(tempIndex + (position + 1));
                holder.titleText.setText(info.title);
                holder.singerText.setText(info.singer_name);
                if (info.play_count > 10000) {
                    // Counts above 10000 show in whole units of 万, rounded down. For example,
                    // 25000 becomes 25000 / 10000 = 2, so it shows "2万". Exactly 10000 is not
                    // above the limit and shows as "10000".
                    int playCountWan = info.play_count / 10000;
                    holder.playCountText.setText(String.valueOf(playCountWan) + "万");
                } else {
                    holder.playCountText.setText(String.valueOf(info.play_count));
                }
                // A new listener is set on each bind and captures this bind's info and position,
                // so a recycled row always acts on the entry it now shows.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 11378, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 11378, new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        // A tap does nothing unless mv_url_list has entries, even when
                        // mv_section_url_list is filled.
                        if (info.mv_url_list != null && info.mv_url_list.size() > 0) {
                            // Both analytics agents get the same label: position times two, an
                            // underscore, then the title. For example, position 3 with title "X"
                            // gives "6_X".
                            MobclickAgent.onEvent(getActivity(), "page_mv_re_list", position * 2 + "_" + info.title);
                            CountlyAgent.onEvent(getActivity(), "page_mv_re_list", position * 2 + "_" + info.title);
                            SettingManager settingManager = SettingManager.getInstance();
                            // When the network-check setting is on, only a Wi-Fi connection plays
                            // at once, and any other connection goes through the confirm dialog.
                            // When the setting is off, playMv runs directly and checks
                            // connectivity itself.
                            if (settingManager.getNetworkCheck(context)) {
                                if (NetworkUtil.isWifiConnectivity(context)) {
                                    playMv(info);
                                } else {
                                    showWifiWarning(settingManager, info);
                                }
                            } else {
                                playMv(info);
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }
    }

    /**
     * Looks up each row child by id and stores it in the holder. getView calls it once per newly
     * inflated row.
     */
    void bindHolder(final View view, Holder holder) {
        if (PatchProxy.isSupport(new Object[]{view, holder}, this, changeQuickRedirect, false, 11366, new Class[]{View.class, Holder.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{view, holder}, this, changeQuickRedirect, false, 11366, new Class[]{View.class, Holder.class}, Void.TYPE);
            return;
        }
        holder.cover = (IMSimpleDraweeView) view.findViewById(R.id.imglogo1);
        holder.titleText = (TextView) view.findViewById(R.id.txt_desc1);
        holder.singerText = (TextView) view.findViewById(R.id.txt_singer);
        holder.playCountText = (TextView) view.findViewById(R.id.mv_play_count1);
        holder.itemLayout = (View) view.findViewById(R.id.lincon1);
        holder.indexText = (TextView) view.findViewById(R.id.txt_index);
    }

    /**
     * 加载MV列表
     *
     * @param pageIndex
     */
    private void loadPage(final int pageIndex) {
        if (PatchProxy.isSupport(new Object[]{new Integer(pageIndex)}, this, changeQuickRedirect, false, 11360, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(pageIndex)}, this, changeQuickRedirect, false, 11360, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Builds a top-list request for the given page with pageSize entries and the current
        // parentPath.
        CmdGetMvTopList client = new CmdGetMvTopList();
        client.request.page = pageIndex;
        client.request.size = pageSize;
        boolean isItingApp = AppUtil.isITingApp(context);
        // The "hot" tab ignores the catalogId field and chooses one of two ids from
        // AppUtil.isITingApp. Any other sort uses the field. onCheckedChanged stores the same ids,
        // so both give the same result for "hot".
        client.request.catalogId = "hot".equals(sortType) ? (isItingApp ? 63258569 : 63258564) : catalogId;
        client.request.parentPath = parentPath;
        NetworkManager.getInstance().connector(getActivity(), client, new QuietHandler(getActivity()) {
            @Override
            public void networkEnd(Object info) {
                if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, 11370, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{info}, this, changeQuickRedirect, false, 11370, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                // Only a CmdGetMvTopList result is applied. Any other object just stops the pull
                // indicators.
                if (info instanceof CmdGetMvTopList) {
                    CmdGetMvTopList resultInfo = (CmdGetMvTopList) info;
                    List<MVInfo> tempList = resultInfo.response.data;
                    // Because && binds before ||, this goes ahead when page 1 has items, or for
                    // any later page even if it is empty or null. An empty page 1 hides the list
                    // and shows a "no data" warning.
                    if (tempList != null && tempList.size() != 0 || pageIndex != 1) {
                        if (pageIndex == 1) {
                            listView.setVisibility(View.VISIBLE);
                        }
                        // On the first usable response, the list fades in over the progress layout
                        // and the sort tabs appear. The flag is cleared so later pages skip this.
                        if (firstLoad) {
                            AnimationUtil.crossfadeView(listView, progressLayout);
                            firstLoad = false;
                            segmentGroup.setVisibility(View.VISIBLE);
                        }
                        // Page 1 replaces the list reference. A later page is appended only when
                        // it is non-null.
                        if (pageIndex == 1) {
                            mvList = tempList;
                        } else if (tempList != null) {
                            mvList.addAll(tempList);
                        }
                        adapter.setData(mvList);
                        adapter.notifyDataSetChanged();
                        // A short or missing page turns off load-more. For example, with pageSize
                        // 10, 7 items turn it off and 10 items keep it on.
                        if (tempList == null || tempList.size() < pageSize) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                    } else {
                        listView.setVisibility(View.GONE);
                        AppUtils.showToastWarn(context, "没有数据");
                    }
                }
                stopRefresh();
            }

            @Override
            public void networkError(Object info, String errorType, String errorText) {
                if (PatchProxy.isSupport(new Object[]{info, errorType, errorText}, this, changeQuickRedirect, false, 11371, new Class[]{Object.class, String.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{info, errorType, errorText}, this, changeQuickRedirect, false, 11371, new Class[]{Object.class, String.class, String.class}, Void.TYPE);
                } else {
                    // Errors show a toast and stop the pull indicators.
                    AppUtils.showToast(getActivity(), errorText == null ? "加载失败" : errorText);
                    stopRefresh();
                }
            }

            @Override
            public void networkCache(Object result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 11372, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, changeQuickRedirect, false, 11372, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                if (result != null) {
                    if (result instanceof CmdGetMvTopList) {
                        CmdGetMvTopList info = (CmdGetMvTopList) result;
                        List<MVInfo> tempList = info.response.data;
                        if (tempList != null && tempList.size() != 0 || pageIndex != 1) {
                            if (pageIndex == 1) {
                                listView.setVisibility(View.VISIBLE);
                            }
                            // Cached later pages are not appended, so only the network response in
                            // networkEnd grows the list.
                            if (pageIndex == 1) {
                                mvList = tempList;
                                adapter.setData(mvList);
                                adapter.notifyDataSetChanged();
                                if (tempList.size() < pageSize) {
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.setPullLoadEnable(true);
                                }
                            }
                            if (firstLoad) {
                                firstLoad = false;
                                AnimationUtil.crossfadeView(listView, progressLayout);
                                segmentGroup.setVisibility(View.VISIBLE);
                            }
                        } else {
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
                stopRefresh();
            }
        });
    }

    public void GetMvData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11361, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11361, new Class[0], Void.TYPE);
            return;
        }
        // Reads resid as a long and narrows it to int for the ranking request.
        long resid = getArguments().getLong("resid");
        // This request asks for pages of 20. Pull-to-load is turned off when fewer than 20 come
        // back.
        SongManager.getSongRankingListDetail(context, parentPath, (int) resid, page, 20, true, new Handler() {
            @Override
            public void handleMessage(Message mes) {
                if (PatchProxy.isSupport(new Object[]{mes}, this, changeQuickRedirect, false, 11373, new Class[]{Message.class}, Void.TYPE)) {
                    PatchProxy.accessDispatchVoid(new Object[]{mes}, this, changeQuickRedirect, false, 11373, new Class[]{Message.class}, Void.TYPE);
                    return;
                }
                // Only what == 0 is handled. Other messages leave the list as it is.
                if (mes.what == 0) {
                    cmd_GetMusicTopSong info = (cmd_GetMusicTopSong) mes.obj;
                    // The parentPath from the response replaces the field, so the next page
                    // request and loadPage send it.
                    parentPath = info.response.parentPath;
                    List<MVInfo> mvlist = info.response.mvlist;
                    // A null mvlist leaves the list untouched, and only the pull indicators are
                    // stopped.
                    if (mvlist != null) {
                        ArrayList<MVInfo> list = (ArrayList) mvlist;
                        // Uses the same rule as loadPage: it goes ahead for a non-empty page 1 or
                        // any later page, and an empty page 1 hides the list.
                        if (list != null && list.size() != 0 || page != 1) {
                            if (firstLoad) {
                                AnimationUtil.crossfadeView(listView, progressLayout);
                                firstLoad = false;
                                segmentGroup.setVisibility(View.VISIBLE);
                            }
                            // Page 1 replaces the list and shows it. A later page is appended to
                            // the existing list.
                            if (page == 1) {
                                mvList = list;
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                mvList.addAll(list);
                            }
                            adapter.setData(mvList);
                            adapter.notifyDataSetChanged();
                            if (list.size() < 20) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                        } else {
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
                stopRefresh();
                // The base Handler runs after the list and indicators have been updated.
                super.handleMessage(mes);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int radioCheckedId) {
        if (PatchProxy.isSupport(new Object[]{radioGroup, new Integer(radioCheckedId)}, this, changeQuickRedirect, false, 11362, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{radioGroup, new Integer(radioCheckedId)}, this, changeQuickRedirect, false, 11362, new Class[]{RadioGroup.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Switching tabs clears firstLoad and page and then reloads page 1 through loadPage.
        if (radioGroup == segmentGroup) {
            firstLoad = true;
            page = 1;
            // Other checked ids start no reload. The tab colors are still refreshed with the
            // unchanged sortType.
            if (radioCheckedId == R.id.button_two) {
                sortType = "hot";
                boolean isItingApp = AppUtil.isITingApp(this.context);
                catalogId = isItingApp ? 63258569 : 63258564;
                loadPage(1);
            } else if (radioCheckedId == R.id.button_three) {
                sortType = "newest";
                catalogId = 90037357;
                loadPage(1);
            }
            refreshTabColors();
        }
    }

    private void refreshTabColors() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11363, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11363, new Class[0], Void.TYPE);
            return;
        }
        try {
            // The active tab gets the title color from the app resources, and the other tab gets
            // the skin manager's deep color. A sortType other than these two leaves the colors as
            // they are.
            if ("hot".equals(sortType)) {
                hotButton.setTextColor(context.getResources().getColor(R.color.iting_v2_title_color));
                newestButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
            } else if ("newest".equals(sortType)) {
                hotButton.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                newestButton.setTextColor(context.getResources().getColor(R.color.iting_v2_title_color));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playMv(MVInfo info) {
        if (PatchProxy.isSupport(new Object[]{info}, this, changeQuickRedirect, false, 11364, new Class[]{MVInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{info}, this, changeQuickRedirect, false, 11364, new Class[]{MVInfo.class}, Void.TYPE);
            return;
        }
        DefaultDAO defaultDAO = new DefaultDAO(this.getActivity());
        // Looks up a download record whose resID matches the entry's resId and whose resType is
        // "6". The first match plays locally only if its savePath file exists.
        List<DownloadInfo> downloadInfoList = defaultDAO.queryToModel(DownloadInfo.class, true, "resID = ? and resType = ?", new String[]{"" + info.resId, "6"}, "");
        if (downloadInfoList != null && downloadInfoList.size() > 0 && FileUtil.fileExists(downloadInfoList.get(0).savePath)) {
            // Any lookup miss, including a record whose file was deleted, falls through to online
            // playback.
            Log.d("BaseFragment", "downloadInfoList" + downloadInfoList.size() + downloadInfoList.get(0).savePath);
            //已下载到本地的MV，直接播放本地文件
            DownloadInfo downloadManager = downloadInfoList.get(0);
            Intent intent = new Intent(getActivity(), VideoIjkPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("mvName", downloadManager.musicName);
            bundle.putString("mvSinger", downloadManager.artist);
            bundle.putLong("resId", downloadManager.resID);
            bundle.putLong("parentId", downloadManager.parentId);
            bundle.putString("mvPath", downloadManager.savePath);
            bundle.putBoolean("localMv", true);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            // Background music is paused after the video activity has been started.
            MusicPlayManager.getInstance(getActivity()).pause();
        } else {
            // Online playback needs a connection. Without one, only a toast is shown.
            if (!NetworkUtil.isNetworkConnectivity(getActivity())) {
                AppUtils.showToast(getActivity(), "当前无网络,请检查网络连接。");
            } else {
                // Stores the playback source in Umeng's static field before the player starts.
                Umeng.source = "音乐库MV频道";
                Intent intent = new Intent(getActivity(), VideoIjkPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("mvName", info.title);
                bundle.putString("mvSinger", info.singer_name);
                bundle.putLong("resId", info.resId);
                bundle.putLong("parentId", info.parentId);
                String mvSectionUrl = null;
                String mvUrl = null;
                // When a URL list has more than one entry, its second entry is taken, otherwise
                // its first. For example, three section URLs give index 1 and one gives index 0.
                // The same rule is used for mv_url_list below.
                if (info.mv_section_url_list != null && info.mv_section_url_list.size() > 0) {
                    if (info.mv_section_url_list.size() > 1) {
                        mvSectionUrl = info.mv_section_url_list.get(1).mv_url;
                    } else {
                        mvSectionUrl = info.mv_section_url_list.get(0).mv_url;
                    }
                }
                if (info.mv_url_list != null && info.mv_url_list.size() > 0) {
                    if (info.mv_url_list.size() > 1) {
                        mvUrl = info.mv_url_list.get(1).mv_url;
                    } else {
                        mvUrl = info.mv_url_list.get(0).mv_url;
                    }
                }
                // If both chosen URLs are empty, a "cannot play" toast is shown and no activity
                // starts.
                if (TextUtils.isEmpty(mvUrl) && TextUtils.isEmpty(mvSectionUrl)) {
                    AppUtils.showToast(context, "当前MV暂不支持播放");
                } else {
                    // The section URL is used when no proxy is active and the URL is present.
                    // Otherwise mvUrl is used if present.
                    if (!IMProxyUtil.getInstance().isUsingProxy() && !TextUtils.isEmpty(mvSectionUrl)) {
                        bundle.putString("mvPath", mvSectionUrl);
                    } else if (!TextUtils.isEmpty(mvUrl)) {
                        bundle.putString("mvPath", mvUrl);
                    }
                    // The type extra comes from the same mv_url_list entry chosen above and
                    // defaults to 1 when that list is empty.
                    if (info.mv_url_list != null && info.mv_url_list.size() > 0) {
                        if (info.mv_url_list.size() > 1) {
                            bundle.putInt("type", info.mv_url_list.get(1).type);
                        } else {
                            bundle.putInt("type", info.mv_url_list.get(0).type);
                        }
                    } else {
                        bundle.putInt("type", 1);
                    }
                    bundle.putString("picUrl", info.pic_url);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                    MusicPlayManager.getInstance(getActivity()).pause();
                }
            }
        }
    }

    private void showWifiWarning(final SettingManager settingManager, final MVInfo info) {
        if (PatchProxy.isSupport(new Object[]{settingManager, info}, this, changeQuickRedirect, false, 11365, new Class[]{SettingManager.class, MVInfo.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{settingManager, info}, this, changeQuickRedirect, false, 11365, new Class[]{SettingManager.class, MVInfo.class}, Void.TYPE);
            return;
        }
        String message = null;
        // A case-sensitive check of the manufacturer name. It only changes whether the dialog says
        // WLAN or WiFi.
        if (Build.MANUFACTURER.contains("samsung")) {
            message = "当前为非WLAN网络，继续访问在线内容需要关闭仅WLAN联网开关。是否关闭？";
        } else {
            message = "当前为非WiFi网络，继续访问在线内容需要关闭仅WiFi联网开关。是否关闭？";
        }
        // Confirming turns off the stored network-check setting before playing, so later taps on
        // any connection play without this dialog.
        DialogManager.showAlertDialog(context, "网络连接提醒", message, true, "确定", new DialogManager.IClickListener() {
            @Override
            public boolean click(Dialog dialog, View view) {
                if (PatchProxy.isSupport(new Object[]{dialog, view}, this, changeQuickRedirect, false, 11374, new Class[]{Dialog.class, View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{dialog, view}, this, changeQuickRedirect, false, 11374, new Class[]{Dialog.class, View.class}, Boolean.TYPE)).booleanValue();
                }
                settingManager.setNetworkCheck(context, false);
                playMv(info);
                return true;
            }
        }, "取消", null);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11367, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11367, new Class[0], Void.TYPE);
            return;
        }
        // Pull-to-refresh goes back to page 1 through whichever loader the type selects. It does
        // not reset firstLoad, so no crossfade runs again.
        page = 1;
        if (type == 6) {
            GetMvData();
        } else {
            loadPage(page);
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11368, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11368, new Class[0], Void.TYPE);
            return;
        }
        // With no connection, a toast is shown and the page number is not advanced.
        if (!com.telmerex.net.util.NetworkUtil.isNetworkConnectivity(context)) {
            AppUtils.showToast(context, "无可用的网络连接");
            return;
        }
        // The page is advanced before the request. loadPage gets it as an argument, and GetMvData
        // reads the field.
        page++;
        if (type == 6) {
            GetMvData();
        } else {
            loadPage(page);
        }
    }

    /**
     * 刷新停止
     */
    private void stopRefresh() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 11369, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 11369, new Class[0], Void.TYPE);
            return;
        }
        // Stops both the refresh and the load-more indicators, because callers do not track which
        // pull started the request.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

}
