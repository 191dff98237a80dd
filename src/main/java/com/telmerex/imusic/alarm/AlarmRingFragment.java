/*
 * Shows a paged list of alarm ring songs from one fixed catalog, fetched 30 at a time, where each
 * row can preview the ring through CRPlayer and either download it or set it as the online alarm
 * ring. onViewCreated runs initViews2 to build the list, footer and scroll listener and register
 * download listeners, then loadData, which leads to fetchSongs. Its network handler appends each
 * page to the shared songList, advances page and drops the footer once no more data is expected.
 * Download callbacks and AlarmClockRingDataSetChangedEvent redraw the rows, onPause stops the
 * player, and onDestroy undoes the registrations.
 */
package com.telmerex.imusic.alarm;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.alarm.event.AlarmClockRingDataSetChangedEvent;
import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.cr.CircleProgress;
import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.util.ITingDrawableFactory;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.ITingPermissionUtil;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.iting.musiclib.cmd.cmd_get_catalog_songs;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMyRing;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmRingFragment extends BaseFragment {
    /**
     * Catalog id sent with every page request in fetchSongs.
     */
    public static long catelogId = 90984004L;
    private Context context;
    private View rootView;
    private ListView listView;
    private ListAdapter adapter;
    LinearLayout listContainer;
    /**
     * Every page received so far. The adapter starts out holding this same list, so addAll in
     * networkEnd changes the adapter's data directly, and setData is still called to notify the
     * view.
     */
    private ArrayList<Object> songList = new ArrayList<>();
    private View progressView;
    private TextView progressText;
    private ProgressBar progressBar;
    private View tipImage;
    /**
     * Zero-based index of the next page to request. It only advances when a page comes back
     * non-empty, so page 0 also means nothing has loaded yet, which drives the full-screen
     * progress and "no data" states.
     */
    private int page = 0;
    private int pageSize = 30;
    /**
     * Set while a request is outstanding so the scroll listener does not fire a second request for
     * the same page; the network callbacks reset it.
     */
    private boolean loading = false;
    /**
     * Loading row at the end of the list. Removing it both hides the spinner and stops further
     * paging, because the scroll check below looks for the footer's position.
     */
    private View footerView;
    Animation loadingAnim;
    String ringKeyPrefix = "300_ring-alarm_";
    int loadingIconRes = R.drawable.ic_miniplayer_loading;
    int stopIconRes = R.drawable.ic_miniplayer_stop_nor;
    int playIconRes = R.drawable.ic_miniplayer_play_nor;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        context = getActivity();
        // rootView is kept so initViews2 can look up the progress panel and list inside it.
        rootView = inflater.inflate(R.layout.fragment_ring_alarm, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Views and the adapter must exist before loadData, since fetchSongs and showPregress
            // use listView, adapter and the progress views.
            initViews2();
            loadData();
            // 注册EventBus
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // The rotation animation is shared by all rows and started on a row's icon when that
            // row is tapped to preview.
            loadingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            loadingAnim.setInterpolator(lin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        try {
            requestNextPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 这里可以开始inflate views了
     */
    private void initViews2() {
        try {
            progressView = rootView.findViewById(R.id.base_progress);
            if (progressView != null) {
                // Clearing the click listener on the progress panel.
                progressView.setOnClickListener(null);
            }
            progressText = (TextView) rootView.findViewById(R.id.base_progress_txt);
            progressBar = (ProgressBar) rootView.findViewById(R.id.base_progressbar);
            tipImage = (View) rootView.findViewById(R.id.base_tipimg);
            listView = (ListView) rootView.findViewById(R.id.linlist);
            listContainer = (LinearLayout) rootView.findViewById(R.id.lincontainer);
            adapter = new ListAdapter(songList);
            // The footer is added before setAdapter so the list wraps the adapter with footer
            // support.
            listView.setFooterDividersEnabled(true);
            listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
            footerView = getActivity().getLayoutInflater().inflate(R.layout.song_comment_item_progress, null);
            listView.addFooterView(footerView);
            listView.setAdapter(adapter);

            //加载后更多处理
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    try {
                        if (adapter != null) {
                            // count comes from the inner ListAdapter, which does not include the
                            // footer, so the footer sits at index count. For example, with 30
                            // songs the footer is index 30, and scrolling so that first=22 and
                            // visible=9 gives lastVisibleIndex 30, which matches count - 1 + 1 and
                            // loads the next page once scrolling stops.
                            int count = adapter.getCount();
                            int footCount = 1;
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                    && lastVisibleIndex == count - 1 + footCount && !loading) {
                                loading = true;
                                requestNextPage();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                //firstVisibleItem 第一个可见item的序号、visibleItemCount 当前可见的item的数目
                // totalItemCount listview中的item的总数目
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Recorded on every scroll so onScrollStateChanged can test it when the list
                    // comes to rest. Once the footer is removed the last index tops out at count -
                    // 1, so paging stops.
                    lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                }
            });
            //添加下载监听
            DownloadManager.getInstance().addDownloadFinishedListener(downloadFinishedListener);
            DownloadManager.getInstance().addDownLoadStateChangeListener(downloadStateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int lastVisibleIndex = 0;

    private void requestNextPage() {
        loading = true;
        fetchSongs();
    }

    private List<Object> fetchSongs() {
        // Only the first page blanks the list behind the full-screen spinner; later pages show the
        // footer row instead.
        if (page == 0) {
            showPregress("正在加载中, 请稍等...", true);
        }
        cmd_get_catalog_songs getCatalogSongs = new cmd_get_catalog_songs();
        getCatalogSongs.request.catalogId = catelogId;
        getCatalogSongs.request.page = page;
        getCatalogSongs.request.size = pageSize;
        // The response arrives through the QuietHandler callbacks below. The list returned from
        // this method is the shared songList, which the callers ignore.
        NetworkManager.getInstance().connector(context,
                getCatalogSongs, new QuietHandler(context) {
                    @Override
                    public void networkEnd(Object cmd) {
                        try {
                            closePregress();
                            cmd_get_catalog_songs response = (cmd_get_catalog_songs) cmd;
                            if (response.response.songs != null && response.response.songs.size() > 0) {
                                songList.addAll(response.response.songs);
                                // A short page, such as 12 songs when 30 were asked for, means the
                                // catalog is exhausted, so the footer goes and no further
                                // scroll-triggered load can match.
                                if (response.response.songs.size() < pageSize)
                                    listView.removeFooterView(footerView);
                                page++;
                            } else {
                                // An empty first page shows the "no data" panel. An empty later
                                // page only ends paging, and in both cases the user gets a "no
                                // more" toast.
                                if (page == 0)
                                    showPregress("未获取到数据", false);
                                listView.removeFooterView(footerView);
                                AppUtils.showToast(getActivity(), "没有更多了");
                            }
                            // Resets the adapter to songList, which also replaces any cached first
                            // page that networkCache put on screen.
                            adapter.setData(songList);
                            loading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void networkError(Object cmd, String msg, String detailMsg) {
                        try {
                            // On the first page the spinner is replaced by the "no data" panel
                            // unless cached rows are already showing. On any page the footer is
                            // removed, so paging does not retry on scroll.
                            if (page == 0) {
                                closePregress();
                                if (adapter.getCount() <= 0) {
                                    showPregress("未获取到数据", false);
                                }
                            }
                            listView.removeFooterView(footerView);
                            AppUtils.showToast(context, detailMsg);
                            loading = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void networkCache(Object cmd) {
                        try {
                            if (cmd != null && cmd instanceof cmd_get_catalog_songs) {
                                cmd_get_catalog_songs response = (cmd_get_catalog_songs) cmd;
                                // Cached data is shown only for the first page and in a separate
                                // list, so songList holds only live results and networkEnd can
                                // swap them in later.
                                if (response.response.songs != null && response.response.songs.size() > 0 && page == 0) {
                                    closePregress();
                                    List<Object> tempList = new ArrayList<>();
                                    tempList.addAll(response.response.songs);
                                    adapter.setData(tempList);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        return songList;
    }

    /**
     * Binds MySong rows and reads the shared CRPlayer and DownloadManager state on every bind, so
     * notifyDataSetChanged is enough to refresh play icons and download buttons.
     */
    class ListAdapter extends BaseAdapter {
        private List<Object> songs;
        private long itemIdSeed = 0;

        public ListAdapter(List<Object> songs) {
            this.songs = songs;
        }

        public void setData(List<Object> songs) {
            this.songs = songs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return songs != null ? songs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return songs == null ? null : songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        private ViewHolder createViewHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.item_main_text);
            holder.rightButton = (TextView) convertView.findViewById(R.id.item_right_btn);
            holder.progressView = (CircleProgress) convertView.findViewById(R.id.roundBar);
            convertView.setTag(holder);
            return holder;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object data = getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ring_alarm_item, null);
                holder = createViewHolder(convertView);
            } else {
                // A recycled view without a ViewHolder tag is not reused; a fresh row is inflated
                // instead.
                if (convertView.getTag() == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.ring_alarm_item, null);
                    holder = createViewHolder(convertView);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
            }
            // Every item is cast to MySong, so the list must only ever hold MySong objects.
            final MySong song = (MySong) data;
            holder.titleText.setText(song.song_name);
            holder.progressView.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            holder.progressView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // Only the row whose song_id matches the player's current resource shows progress.
            // Playing shows the stop icon; not playing and not stopped counts as loading and keeps
            // the spinning icon; stopped resets to the play icon.
            if (song.song_id == CRPlayer.getInstance().getResId()) {//正在播放的歌曲
                holder.progressView.setMainProgress(CRPlayer.getInstance().getProcess());
                if (CRPlayer.getInstance().GetPlayStatus()) {//播放中
                    holder.progressView.setImageResource(stopIconRes);
                    holder.progressView.clearAnimation();
                } else {//停止和加载中
                    if (!CRPlayer.getInstance().isStop) {//加载中
                        holder.progressView.setImageResource(loadingIconRes);
                        holder.progressView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    } else {
                        holder.progressView.setMainProgress(0);
                        holder.progressView.setImageResource(playIconRes);
                        holder.progressView.clearAnimation();
                    }
                }
            } else {
                // Non-playing rows clear their progress and animation because a recycled view may
                // still carry the spinner from another song.
                holder.progressView.setMainProgress(0);
                holder.progressView.setImageResource(playIconRes);
                holder.progressView.clearAnimation();
            }
            // Whether a ring is downloaded is decided by song and singer name, and the result is
            // captured for the click listener below as of this bind.
            final boolean downloaded = DownloadManager.getInstance().isDoenload(context, song.song_name, song.singer_name);
            //是否使用在线铃声
            boolean useOnline = AlarmUtil.isUseOnline(context, song);
            AlarmUtil.setRingRightBtnBg(context, holder.rightButton, downloaded, useOnline);
            // An active download overrides the background chosen above with a grey frame and
            // "下载中..." text.
            if (isDownloading(song)) {
                holder.rightButton.setText("下载中...");
                holder.rightButton.setTextColor(context.getResources().getColor(R.color.gray_d0));
                GradientDrawable gradientDrawable = ITingDrawableFactory.createFrameGradientDrawable(
                        ViewUtil.dip2px(context, 1), 11, context.getResources().getColor(R.color.gray_d0), 255);
                holder.rightButton.setBackgroundDrawable(gradientDrawable);
            }
            holder.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not downloaded: the download starts only after storage permission is
                    // granted, and a denial does nothing. Downloaded: the song becomes the online
                    // alarm ring, and the posted event comes back to onEventMainThread here to
                    // redraw all rows.
                    if (!downloaded) {//点击下载
                        if (getActivity() != null) {
                            ITingPermissionUtil iTingPermissionUtil = new ITingPermissionUtil(getActivity());
                            iTingPermissionUtil.checkStoragePermission(new ITingPermissionUtil.OnITingPerimissionCallback() {
                                @Override
                                public void onGranted() {
                                    DownloadInfo downloadInfo = getDownloadInfo(song);
                                    DownloadManager.getInstance().download(context, downloadInfo);
                                }

                                @Override
                                public void onDenied() {
                                }
                            });
                        }
                    } else {//在线铃声
                        AlarmUtil.setAlarmRingOnline(context, song);
                        EventBus.getDefault().post(new AlarmClockRingDataSetChangedEvent());
                    }
                }
            });
            final ViewHolder finalHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ringUrl = song.getUrl(context);
                    // A song with no URL cannot be previewed, so only a warning toast is shown.
                    if (TextUtils.isEmpty(ringUrl)) {
                        AppUtils.showToastWarn(context , "铃音地址不正确");
                    } else {
                        CircleProgress progressView = finalHolder.progressView;
                        progressView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        // The row switches to the spinning loading icon at once; later redraws
                        // take the loading branch above while the player is neither playing nor
                        // stopped.
                        progressView.setImageResource(loadingIconRes);
                        if (progressView != null) {
                            progressView.startAnimation(loadingAnim);
                        }
                        // The adapter is passed to the player together with the song id and URL.
                        CRPlayer.getInstance().playColorRing(context, adapter, song.song_id, ringUrl);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView titleText;
            TextView rightButton;
            CircleProgress progressView;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().removeDownLoadFinishedListener(downloadFinishedListener);
        DownloadManager.getInstance().removeDownLoadStateChangeListener(downloadStateListener);
        // Undoes the registrations made in onViewCreated and initViews2 so this fragment's adapter
        // stops receiving callbacks.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        // Leaving the screen stops and releases the preview player.
        CRPlayer.getInstance().stop();
        CRPlayer.getInstance().release();
        super.onPause();
    }

    /**
     * Hides the list and shows the full-screen panel: while loading it shows the spinner with no
     * tip image, otherwise the tip image with no spinner, with msg as its text in both cases.
     */
    public void showPregress(String msg, boolean isloading) {
        try {
            listView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            tipImage.setVisibility(isloading ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(isloading ? View.VISIBLE : View.GONE);
            progressText.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消进度
     */
    public void closePregress() {
        try {
            // Shows the list again and hides the panel.
            listView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void initTitleBar(TitleBar bar) {
    }

    /**
     * Copies a song's resource, parent, type, name, artist and subscribe fields into a new
     * DownloadInfo for DownloadManager.download.
     */
    public static DownloadInfo getDownloadInfo(MySong song) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.resID = song.resId;
        downloadInfo.parentId = song.parentId;
        downloadInfo.parentPath = song.parentPath;
        downloadInfo.resType = song.resType;
        downloadInfo.musicName = song.song_name;
        downloadInfo.artist = song.singer_name;
        downloadInfo.needSubscribe = song.subscribe_tag;
        return downloadInfo;
    }

    /**
     * Scans the downloading list and matches an entry's resID against the song's song_id; an empty
     * or null list means not downloading.
     */
    private boolean isDownloading(MySong data) {
        List<DownloadInfo> downloadInfos = DownloadManager.getInstance().getDownloadingList();
        if (downloadInfos != null && downloadInfos.size() > 0) {
            for (int i = 0; i < downloadInfos.size(); i++) {
                DownloadInfo downloadInfo = downloadInfos.get(i);
                if (downloadInfo.resID == data.song_id) {
                    return true;
                }
            }
        }
        return false;
    }

    DownloadManager.DownloadFinishedListener downloadFinishedListener = new DownloadManager.DownloadFinishedListener() {
        @Override
        public void onDownloadFinished(long resId) {
            // Rebinding all rows picks up the new downloaded state in the right button.
            adapter.notifyDataSetChanged();
        }
    };

    DownloadManager.DownloadStateChangeListener downloadStateListener = new DownloadManager.DownloadStateChangeListener() {
        @Override
        public void downloadStateChange(List<DownloadInfo> downloadingList) {
            // Redraws rows so "下载中..." appears or disappears as downloads start and end.
            adapter.notifyDataSetChanged();
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlarmClockRingDataSetChangedEvent event) {
        // Runs on the main thread so the adapter can be notified directly; this fires after a ring
        // is set online, including from this fragment's own rows.
        adapter.notifyDataSetChanged();
    }
}
