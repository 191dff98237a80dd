/*
 * Shows one catalog's songs in a paged list, loading 20 per request while the tab is visible and
 * more as the user scrolls near the end. onCreateView reads the catalog id from the arguments and
 * builds the list. getData then fetches the current page, and its callback appends songs to
 * listData, the same list the adapter holds. When the page was full, the callback adds an empty
 * string as a trailing placeholder row. The scroll listener calls getData again when that
 * placeholder comes into view, and isLoadingData keeps one request in flight at a time. Rows play
 * previews through the shared CRPlayer, whose current resource decides which row shows progress,
 * and they also offer ring-tone setting and download.
 */
package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuEvent;
import com.telmerex.imusic.cr.CRPlayer;
import com.telmerex.imusic.cr.CircleProgress;
import com.telmerex.imusic.service.UserInfoManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.cmd.cmd_get_catalog_songs;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.UserInfo;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class LiveRecommendFragment extends Fragment {
    /**
     * Robust hot-patch hook: each method that begins with PatchProxy.proxy returns the patched
     * result at once when isSupported is true, and otherwise runs the body below it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null until onCreateView; getData, the row views and the adapter's animation load all
     * use it.
     */
    private Context context;
    private ListView listView;
    private RelativeLayout lin_base_progress;
    /**
     * Next page to request, starting at 1. It advances only after a response with at least one
     * song, so an empty or failed page is requested again.
     */
    private int requestPage = 1;
    /**
     * Shared with the adapter by reference: MySong entries, optionally followed by one empty
     * String marking that another page may exist.
     */
    private List<Object> listData = new ArrayList<>();
    /**
     * True from the start of a request until networkEnd or networkError, so scrolling and
     * visibility changes cannot start a second request while one is pending.
     */
    private boolean isLoadingData = false;
    /**
     * Gates the fetches started by visibility; nothing in this class sets it to false.
     */
    private boolean isDspProgress = true;
    private LiveRecommendAdapter recommendAdapter;
    /**
     * Catalog whose songs are listed, read from the live_res_id argument; it stays 0 when the
     * fragment has no arguments.
     */
    private long catalogId;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 15683, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        super.setUserVisibleHint(isVisibleToUser);
        try {
            super.setUserVisibleHint(isVisibleToUser);
            // This can run before onCreateView, when context is still null and the views do not
            // exist yet; the fetch then waits for onCreateView.
            if (isVisibleToUser && isDspProgress && context != null) {
                getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 15684, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }

        View view = inflater.inflate(R.layout.live_recommend_fragment, container, false);
        // context must be set before initListView, because the adapter constructor loads its
        // rotate animation with it.
        context = getActivity();
        listView = (ListView) view.findViewById(R.id.live_recommend_listview);
        lin_base_progress = (RelativeLayout) view.findViewById(R.id.lin_base_progress);
        lin_base_progress.setVisibility(View.VISIBLE);
        if (getArguments() != null) {
            catalogId = getArguments().getLong("live_res_id");
        }
        initListView();
        // Covers a tab that was already visible before its view existed, since setUserVisibleHint
        // skipped the fetch while context was null.
        if (getUserVisibleHint() && isDspProgress) {
            getData();
        }
        return view;
    }

    private void initListView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15685, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The adapter gets listData itself, so the in-place changes made in networkEnd show up
        // once notifyDataSetChanged runs.
        recommendAdapter = new LiveRecommendAdapter(listData);
        listView.setAdapter(recommendAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int position, int visibleNum, int countNum) {
                if (PatchProxy.proxy(new Object[]{absListView, new Integer(position), new Integer(visibleNum), new Integer(countNum)}, this, changeQuickRedirect, false, 15688, new Class[]{AbsListView.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
                    return;
                }

                // Fires once the scroll window reaches one row short of the last row or beyond. For
                // example, with position 5, 10 visible rows and 16 rows in total, 5 + 10 == 16 - 1.
                if ((visibleNum + position) >= (countNum - 1)) {
                    // With no header views, countNum matches listData.size(); on an empty list
                    // get(-1) throws and the catch absorbs it.
                    try {
                        // the last item is the loading placeholder when more pages exist
                        if (!isLoadingData && listData.get(countNum - 1) instanceof String) {
                            getData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void getData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15686, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // A call while a request is pending returns at once; both network callbacks clear the
        // flag.
        if (isLoadingData)
            return;
        isLoadingData = true;
        cmd_get_catalog_songs request = new cmd_get_catalog_songs();
        request.request.page = requestPage;
        // The page size of 20 must match the >= 20 test in networkEnd, which decides whether to
        // add the placeholder.
        request.request.size = 20;
        request.request.catalogId = catalogId;
        NetworkManager.getInstance().connector(context, request,
                new QuietHandler(context) {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void networkEnd(Object messageObject) {
                        if (PatchProxy.proxy(new Object[]{messageObject}, this, changeQuickRedirect, false, 15689, new Class[]{Object.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        try {
                            isLoadingData = false;
                            // Only the first page swaps the full-screen spinner for the list;
                            // later pages load behind the placeholder row.
                            if (requestPage == 1) {
                                lin_base_progress.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                            cmd_get_catalog_songs response = (cmd_get_catalog_songs) messageObject;
                            // A null or empty song list changes nothing: requestPage stays and any
                            // placeholder remains, so the next scroll to the end asks for the same
                            // page again.
                            if (response.response.songs != null && response.response.songs.size() > 0) {
                                if (listData.size() > 0) {
                                    // Drops the last entry, which after a full page is the
                                    // placeholder string, so the new songs follow the previous
                                    // ones directly.
                                    listData.remove(listData.size() - 1);
                                }
                                listData.addAll(response.response.songs);
                                // For example, page 1 returns 20 songs, giving 20 songs plus a
                                // placeholder (21 rows) and requestPage 2. Page 2 returns 7: the
                                // placeholder is removed and 7 songs are added, for 27 rows and no
                                // placeholder, so scrolling stops fetching.
                                if (response.response.songs.size() >= 20) {
                                    listData.add(new String());
                                }
                                requestPage++;
                                // setData receives the same list the adapter already holds; the
                                // call matters for its notifyDataSetChanged.
                                recommendAdapter.setData(listData);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void networkError(Object messageObject, String errorCode,
                                             String errorMessage) {
                        if (PatchProxy.proxy(new Object[]{messageObject, errorCode, errorMessage}, this, changeQuickRedirect, false, 15690, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        try {
                            // Clearing the flag lets a later scroll retry the same page, since
                            // requestPage does not advance on error.
                            isLoadingData = false;
                            // On a first-page failure only the spinner is hidden; the list is not
                            // switched to visible here.
                            if (requestPage == 1) {
                                lin_base_progress.setVisibility(View.GONE);
                            }
                            AppUtils.showToast(context, errorMessage == null ? "加载失败" : errorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Binds listData rows to two layouts: a loading row for the String placeholder, and a song row
     * with play, ring-tone and download controls. Song rows are reused through a ViewHolder stored
     * as the view's tag.
     */
    class LiveRecommendAdapter extends BaseAdapter {

        public static ChangeQuickRedirect changeQuickRedirect;

        private List<Object> data;
        /**
         * Drawable ids for the loading ring and for the pause and play states of the circular play
         * button.
         */
        private int refeshAnim = R.drawable.refresh_ring;
        private int crPalyPause = R.drawable.ic_cr_pause;
        private int crPalyPlay = R.drawable.ic_cr_play;
        /**
         * Loaded once with the fragment's context and shared by every row, so context must already
         * be set when the adapter is built.
         */
        private Animation operatingAnim;


        public LiveRecommendAdapter(List<Object> data) {
            this.data = data;
            operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
        }

        public void setData(List<Object> data) {
            if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 15691, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }

            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15692, new Class[0], Integer.TYPE);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 15693, new Class[]{Integer.TYPE}, Object.class);
            if (result.isSupported) {
                return result.result;
            }
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 15694, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }

            final Object obj = getItem(position);
            if (obj instanceof String) {
                // The placeholder row is inflated fresh on each call and gets no tag.
                convertView = View.inflate(context, R.layout.song_comment_item_progress, null);

            } else {
                ViewHolder viewHolder;
                if (convertView == null) { // 没有缓存，新建item
                    convertView = LayoutInflater.from(context).inflate(R.layout.live_recommend_item, null);
                    viewHolder = initViewHolder(convertView);
                } else { // 有缓存，利用缓存
                    Object tag = convertView.getTag();
                    // A null tag means the recycled view was a placeholder row, which lacks the
                    // song views, so a song layout is inflated instead of casting the tag.
                    if (tag == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.live_recommend_item, null);
                        viewHolder = initViewHolder(convertView);
                    } else {
                        viewHolder = (ViewHolder) tag;
                    }
                }
                final MySong song = (MySong) obj;
                //显示数据
                final ViewHolder holder = viewHolder;
                viewHolder.itemMainText.setText(song.song_name);
                viewHolder.itemSecondText.setText(song.singer_name);

                // Each bind resets the icon and colour first, because a recycled view may still
                // carry another song's playback state.
                viewHolder.circlePlay.setImageResource(R.drawable.ic_cr_play);
                viewHolder.circlePlay.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                // Only the row whose resId matches the player's current resource shows progress
                // and state. That row shows pause while playing, a spinner while not yet playing
                // and not stopped, and play once stopped.
                if (song.resId == CRPlayer.getInstance().getResId()) {
                    viewHolder.circlePlay.setMainProgress(CRPlayer.getInstance().getProcess());
                    if (CRPlayer.getInstance().GetPlayStatus()) {
                        viewHolder.circlePlay.clearColorFilter();
                        viewHolder.circlePlay.setImageResource(crPalyPause);
                        viewHolder.circlePlay.clearAnimation();
                    } else if (!CRPlayer.getInstance().isStop) {
                        viewHolder.circlePlay.setImageDrawable(context.getResources().getDrawable(refeshAnim));
                        viewHolder.circlePlay.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    } else {
                        viewHolder.circlePlay.clearColorFilter();
                        viewHolder.circlePlay.setImageResource(crPalyPlay);
                        viewHolder.circlePlay.clearAnimation();
                    }
                } else {
                    viewHolder.circlePlay.setMainProgress(0);
                    viewHolder.circlePlay.clearColorFilter();
                    viewHolder.circlePlay.setImageResource(R.drawable.ic_cr_play);
                    viewHolder.circlePlay.clearAnimation();
                }

                // Badge order is surpass_tag, then sq_tag, then hq_tag; for example, a song with
                // sq_tag 1 and hq_tag 1 shows the sq icon.
                if (song.surpass_tag == 1) {
                    viewHolder.itemHQIcon.setVisibility(View.VISIBLE);
                    viewHolder.itemHQIcon.setImageResource(R.drawable.lossless_icon);
                } else if (song.sq_tag == 1) {
                    viewHolder.itemHQIcon.setVisibility(View.VISIBLE);
                    viewHolder.itemHQIcon.setImageResource(R.drawable.sq_icon);
                } else if (song.hq_tag == 1) {
                    viewHolder.itemHQIcon.setVisibility(View.VISIBLE);
                    viewHolder.itemHQIcon.setImageResource(R.drawable.hq_icon);
                } else {
                    viewHolder.itemHQIcon.setVisibility(View.GONE);
                }

                viewHolder.circlePlay.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15696, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // A song with no usable URL only gets a toast and leaves the button as it
                        // was.
                        final String urlPath = song.getUrl(context);
                        if (TextUtils.isEmpty(urlPath)) {
                            AppUtils.showToast(context, "播放地址不正确");
                            return;
                        }
                        ImageView imageViewPlay = holder.circlePlay;
                        // Shows the rotating loading ring at once; getView later redraws the row
                        // from CRPlayer's state whenever the adapter rebinds.
                        holder.circlePlay.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                        holder.circlePlay.setImageDrawable(context.getResources().getDrawable(refeshAnim));
                        if (imageViewPlay != null) {
                            imageViewPlay.startAnimation(operatingAnim);
                        }
                        ColorRing cr = new ColorRing();
                        cr.resId = song.resId;
                        cr.singer = song.singer_name;
                        cr.resName = song.resName;
                        // The adapter is handed to the player, which presumably refreshes it.
                        CRPlayer.getInstance().playColorRing(context, recommendAdapter, song.resId, urlPath);
                    }
                });

                viewHolder.itemRingIcon.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15697, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        try {
                            // Stops any preview before the ring-tone flow starts.
                            CRPlayer.getInstance().release();
                            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                            // Setting a ring tone needs a logged-in account with a positive id;
                            // otherwise only a toast is shown.
                            if (userInfo != null && userInfo.loginAccountId != null && userInfo.loginAccountId > 0) {
                                MenuAttribute attribute = new MenuAttribute();
                                attribute.resId = song.resId;
                                attribute.songerName = song.singer_name;
                                attribute.musicName = song.song_name;
                                attribute.parentPath = song.parentPath;
                                attribute.resType = 4;
                                attribute.musicType = 0;
                                MenuEvent.exeSetCRBT2(context, attribute);
                            } else {
                                AppUtils.showToast(context, "用户未登录");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                viewHolder.itemDownloadIcon.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15698, new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        try {
                            // Download also stops the preview, but it has no login check here and
                            // also passes parentId.
                            CRPlayer.getInstance().release();
                            MenuAttribute attribute = new MenuAttribute();
                            attribute.resId = song.resId;
                            attribute.songerName = song.singer_name;
                            attribute.musicName = song.song_name;
                            attribute.parentPath = song.parentPath;
                            attribute.parentId = song.parentId;
                            attribute.resType = 4;
                            attribute.musicType = 0;
                            MenuEvent.exeDownload(context, attribute);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return convertView;
        }

        private ViewHolder initViewHolder(View convertView) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 15695, new Class[]{View.class}, ViewHolder.class);
            if (result.isSupported) {
                return (ViewHolder) result.result;
            }

            // Looks up the song row's views once and stores the holder as the view's tag, so later
            // binds skip findViewById.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.itemMainText = (TextView) convertView.findViewById(R.id.item_main_text);
            viewHolder.itemSecondText = (TextView) convertView.findViewById(R.id.item_second_text);
            viewHolder.itemRingIcon = (ImageView) convertView.findViewById(R.id.item_ring_icon);
            viewHolder.itemDownloadIcon = (ImageView) convertView.findViewById(R.id.item_download_icon);
            viewHolder.itemHQIcon = (ImageView) convertView.findViewById(R.id.item_hq_icon);
            viewHolder.circlePlay = (CircleProgress) convertView.findViewById(R.id.roundBar4);
            convertView.setTag(viewHolder);
            return viewHolder;
        }

        class ViewHolder {
            TextView itemMainText;
            TextView itemSecondText;
            ImageView itemRingIcon;
            ImageView itemDownloadIcon;
            ImageView itemHQIcon;
            CircleProgress circlePlay;
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15687, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        try {
            // Asks the shared player to release when the fragment is destroyed; a failure there is
            // only logged, so super.onDestroy still runs.
            CRPlayer.getInstance().releaseFromIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
