/*
 * Shows a paged, scroll-to-load list of ring tones for one column and lets the user preview each
 * ring or open a menu for it. onViewCreated finds the views and sends the first request. Each
 * later page is requested when the list comes to rest with its footer row visible, and the loading
 * flag stops the scroll listener from starting another load while one is pending. The response
 * handler appends the page to the shared songs list, advances pageIndex and rebinds ListAdapter,
 * whose rows read the shared CRPlayer to show play, pause or buffering state. Most methods first
 * ask PatchProxy whether a replacement handles the call; if so, they return its result and skip
 * their own body.
 */
package com.telmerex.imusic.cr;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.controller.menu.MenuAttribute;
import com.telmerex.imusic.controller.menu.MenuConverter;
import com.telmerex.imusic.controller.menu.MenuItemView;
import com.telmerex.imusic.skinmanager.base.BaseSkinFragment;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.Umeng;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetMyRing;
import com.telmerex.net.imusic.element.ColorRing;
import com.telmerex.net.imusic.element.Song;
import com.telmerex.net.imusic.element.newSong;
import com.telmerex.net.util.IMLog;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class RingHotFragment extends BaseSkinFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    View leftImage;// 列表无数据时候的图标
    private Context context;
    private ListView listView;
    ListAdapter adapter;
    /**
     * Holds every ring loaded so far, in page order. The adapter is built on this same list, so
     * appended rings appear once notifyDataSetChanged runs.
     */
    ArrayList<Object> songs = new ArrayList<Object>();
    private int unusedCounter = 0;
    private View listPregress;
    private TextView listPregressTxt;
    private ProgressBar progressBar;
    /**
     * Next page to request, starting at 1. It advances only after a response that holds at least
     * one ring, and page 1 alone selects the full-screen progress and no-data panel.
     */
    int pageIndex = 1;
    /**
     * True while a request is pending. It is set before each request and cleared in networkEnd and
     * networkError, and the scroll listener will not start a load while it is set.
     */
    boolean loading = false;
    /**
     * Prefix joined with columnId to form the request's parentPath. The row menu also passes this
     * value on.
     */
    String parentPath = "300_cr-hot_";
    private View footerView;
    /**
     * Used twice per request: in the paged ids string and in parentPath.
     */
    private String columnId = "63368043";
    /**
     * The progress ring shows the refresh icon while buffering, pause while playing and play
     * otherwise.
     */
    int refreshIconRes = R.drawable.refresh_ring;
    int pauseIconRes = R.drawable.ic_cr_pause;
    int playIconRes = R.drawable.ic_cr_play;
    private View rootView;
    /**
     * Loaded in onViewCreated with a linear interpolator, and started on a row's ring when that
     * row is tapped.
     */
    Animation loadingAnim;// 动画。

    /**
     * Inflates the shared ring layout without a parent and keeps the activity as the context for
     * the adapter and the network handler. The child views are looked up later, in initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 14110, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        context = getActivity();
        rootView = inflater.inflate(R.layout.cr_ring_common, null);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 14111, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }

        super.onViewCreated(view, savedInstanceState);

        // initViews must run before startLoading, because the first request calls showPregress on
        // the views it finds. The rotation is built afterwards and is only read when a row is
        // tapped.
        try {
            initViews();
            startLoading();
            loadingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            loadingAnim.setInterpolator(linearInterpolator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the first page through the same path that later pages use.
     */
    private void startLoading() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14112, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        loadNextPage();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14113, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        try {

            listPregress = rootView.findViewById(R.id.base_progress);
            listPregressTxt = (TextView) rootView.findViewById(R.id.base_progress_txt);
            progressBar = (ProgressBar) rootView.findViewById(R.id.base_progressbar);
            leftImage = rootView.findViewById(R.id.base_tipimg);
            listView = (ListView) rootView.findViewById(R.id.linlist);
            // A transparent selector removes the default press highlight from rows.
            listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            adapter = new ListAdapter(songs);
            listView.setFooterDividersEnabled(true);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The footer is added before setAdapter, so it takes the position right after the last
            // ring. The scroll listener watches that position, and the response handlers remove
            // the footer once no more pages arrive.
            footerView = getActivity().getLayoutInflater().inflate(R.layout.song_comment_item_progress, null);
            listView.addFooterView(footerView);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (PatchProxy.proxy(new Object[]{view, new Integer(scrollState)}, this, changeQuickRedirect, false, 14120, new Class[]{AbsListView.class, int.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    try {
                        if (adapter != null) {
                            // the footer view sits right after the last adapter item
                            int lastIndex = adapter.getCount() - 1 + 1;
                            // Example: with 20 rings the footer is at position 20. If 11 rows are
                            // visible from position 10, onScroll stored 10 + 11 - 1 = 20, so the
                            // load starts once scrolling stops.
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == lastIndex) {
                                IMLog.d("test", "scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex");
                                if (!loading) {
                                    loading = true;
                                    IMLog.d("test", "getData()");
                                    loadNextPage();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (PatchProxy.proxy(new Object[]{view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)}, this, changeQuickRedirect, false, 14121, new Class[]{AbsListView.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    // Last visible position, counting the footer. It is kept for
                    // onScrollStateChanged, which receives no positions itself.
                    lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a load as pending before the request is sent, so a scroll that stops in the meantime
     * cannot trigger a second one.
     */
    private void loadNextPage() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14114, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        try {
            loading = true;
            requestRings();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取铃声列表
    private List<Object> requestRings() {
        // Returns the shared songs list. The rings from this request are added by networkEnd, not
        // here.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14116, new Class[]{}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }

        // Only the first page hides the list behind the full progress panel. Later pages rely on
        // the footer row.
        if (pageIndex == 1)
            showPregress("正在加载中, 请稍等...", true);
        final CmdGetMyRing mCmdGetMyRing = new CmdGetMyRing();
        // For page 1 this builds "63368043_4_1_20". Only pageIndex changes between requests.
        mCmdGetMyRing.request.ids = columnId + "_4_" + pageIndex + "_" + 20;// 分页
        mCmdGetMyRing.request.parentPath = parentPath + columnId;
        NetworkManager.getInstance().connector(context, mCmdGetMyRing, new QuietHandler(context) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void networkEnd(Object resultObj) {
                if (PatchProxy.proxy(new Object[]{resultObj}, this, changeQuickRedirect, false, 14125, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }

                try {
                    // The panel is hidden first, so an empty first page can turn it back on with
                    // the no-data message.
                    closePregress();
                    // The new page is appended after every ring already loaded.
                    CmdGetMyRing cmdGetMyRing = (CmdGetMyRing) resultObj;
                    if (cmdGetMyRing.response.songs != null && cmdGetMyRing.response.songs.size() > 0) {
                        songs.addAll(cmdGetMyRing.response.songs);
                        pageIndex++;
                    } else {
                        if (pageIndex == 1)
                            showPregress("未获取到数据", false);
                        // Removing the footer also ends scroll loading. lastIndex equals the
                        // adapter count, and without the footer no visible position reaches it.
                        listView.removeFooterView(footerView);
                        AppUtils.showToast(getActivity(), "没有更多了");
                    }
                    // Rebinds even when nothing was added.
                    adapter.setData(songs);
                    loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object resultObj, String errNo, String reason) {
                if (PatchProxy.proxy(new Object[]{resultObj, errNo, reason}, this, changeQuickRedirect, false, 14126, new Class[]{Object.class, String.class, String.class}, Void.TYPE).isSupported) {
                    return;
                }

                try {
                    // On the first page the panel is swapped for the no-data message only if
                    // nothing is listed. On later pages the rings already shown stay.
                    if (pageIndex == 1) {
                        closePregress();
                        if (adapter.getCount() <= 0) {
                            showPregress("未获取到数据", false);
                        }
                    }
                    // The footer is removed on any error, so no more pages are requested by
                    // scrolling after a failure.
                    listView.removeFooterView(footerView);
                    AppUtils.showToast(context, reason);
                    loading = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkCache(Object resultObj) {
                if (PatchProxy.proxy(new Object[]{resultObj}, this, changeQuickRedirect, false, 14127, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }

                try {
                    if (resultObj != null) {
                        if (resultObj instanceof CmdGetMyRing) {
                            CmdGetMyRing cmdGetMyRing = (CmdGetMyRing) resultObj;
                            // A cached response is used only while pageIndex is 0. It replaces the
                            // adapter's data with a copy instead of adding to songs.
                            if (cmdGetMyRing.response.songs != null && cmdGetMyRing.response.songs.size() > 0 && pageIndex == 0) {
                                closePregress();
                                List<Object> list = new ArrayList<Object>();
                                list.addAll(cmdGetMyRing.response.songs);
                                adapter.setData(list);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return songs;
    }

    // 显示进度条
    public void showPregress(String msg, boolean visible) {
        if (PatchProxy.proxy(new Object[]{msg, new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 14117, new Class[]{String.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        try {
            listView.setVisibility(View.GONE);
            listPregress.setVisibility(View.VISIBLE);
            leftImage.setVisibility(visible ? View.GONE : View.VISIBLE);
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            listPregressTxt.setText(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 关闭进度条
    public void closePregress() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14118, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        try {
            listView.setVisibility(View.VISIBLE);
            listPregress.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written by onScroll and read by onScrollStateChanged. It is 0 until the first scroll event.
     */
    private int lastVisibleIndex = 0;

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14119, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }

        // Resets the shared static Umeng.source value when the fragment is destroyed.
        Umeng.source = "发现";
        super.onDestroy();
    }

    /**
     * Binds newSong items to cr_index_item rows. data starts as the fragment's songs list, and
     * setData swaps in any other list and redraws.
     */
    class ListAdapter extends BaseAdapter {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void setData(List<Object> data) {
            if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 14128, new Class[]{List.class}, Void.TYPE).isSupported) {
                return;
            }

            this.data = data;
            notifyDataSetChanged();
        }

        private List<Object> data;
        private long itemId = 0;

        public ListAdapter(List<Object> data) {
            super();
            this.data = data;
        }

        @Override
        public int getCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 14129, new Class[]{}, Integer.TYPE);
            if (result.isSupported) {
                return ((Integer) result.result).intValue();
            }

            // A null list counts as empty.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position)}, this, changeQuickRedirect, false, 14130, new Class[]{Integer.TYPE}, Object.class);
            if (result.isSupported) {
                return result.result;
            }

            return data == null ? null : data.get(position);
        }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        // binds the row's child views to a new holder and stores it as the view's tag
        private ViewHolder createViewHolder(View convertView) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{convertView}, this, changeQuickRedirect, false, 14131, new Class[]{View.class}, ViewHolder.class);
            if (result.isSupported) {
                return (ViewHolder) result.result;
            }

            ViewHolder holder = new ViewHolder();
            holder.mainText = (TextView) convertView.findViewById(R.id.item_main_text);
            holder.secondText = (TextView) convertView.findViewById(R.id.item_second_text);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.item_right_icon);
            holder.listenCount = (TextView) convertView.findViewById(R.id.item_listencount);
            holder.progressRing = (CircleProgress) convertView.findViewById(R.id.roundBar4);
            convertView.setTag(holder);
            return holder;
        }

        /**
         * Reuses convertView only when it carries a ViewHolder tag; otherwise a fresh row is
         * inflated. Each item is cast to newSong, so the list must hold only that type.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(position), convertView, parent}, this, changeQuickRedirect, false, 14132, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            }

            Object item = getItem(position);
            ViewHolder tag = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cr_index_item, null);
                tag = createViewHolder(convertView);
            } else {
                Object convertTag = convertView.getTag();
                if (convertTag == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.cr_index_item, null);
                    tag = createViewHolder(convertView);
                } else {
                    tag = (ViewHolder) convertTag;
                }
            }
            final newSong resource = (newSong) item;
            tag.mainText.setText(resource.resName);
            tag.secondText.setText(resource.singer_name);
            tag.listenCount.setText(resource.listen_countstr);
            // The ring is tinted with the current theme's primary color on every bind.
            tag.progressRing.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
            // Only the row whose resource id matches the player's current resource shows live
            // progress; every other row is reset to play, since recycled views may still carry
            // another row's state.
            if (resource.resId == CRPlayer.getInstance().getResId()) {
                tag.progressRing.setMainProgress(CRPlayer.getInstance().getProcess());
                // Playing shows pause with no tint. Paused but not stopped shows the tinted
                // refresh icon. Stopped resets progress to 0 and shows play.
                if (CRPlayer.getInstance().GetPlayStatus()) {
                    tag.progressRing.setImageResource(pauseIconRes);
                    tag.progressRing.clearAnimation();
                    tag.progressRing.clearColorFilter();
                } else {
                    if (!CRPlayer.getInstance().isStop) {
                        tag.progressRing.setImageResource(refreshIconRes);
                        tag.progressRing.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    } else {
                        tag.progressRing.clearColorFilter();
                        tag.progressRing.setMainProgress(0);
                        tag.progressRing.setImageResource(playIconRes);
                        tag.progressRing.clearAnimation();
                    }
                }
            } else {
                tag.progressRing.setMainProgress(0);
                tag.progressRing.clearColorFilter();
                tag.progressRing.setImageResource(R.drawable.ic_cr_play);
                tag.progressRing.clearAnimation();
            }
            // A final copy is needed because tag is reassigned above and the click listeners below
            // capture the holder.
            final ViewHolder rowHolder = tag;
            tag.rightIcon.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14133, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    Umeng.position = position;

                    // Any preview in the player is released before the menu opens.
                    CRPlayer.getInstance().release();

                    Umeng.position = position;
                    MenuItemView menuListener = new MenuItemView(context) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public MenuAttribute initAttribute() {
                            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14134, new Class[0], MenuAttribute.class);
                            if (result.isSupported) {
                                return (MenuAttribute) result.result;
                            }

                            // The menu is built from a Song copied out of this row. resId is
                            // narrowed to int for song_id, and type and parentPath are set after
                            // conversion.
                            Song song = new Song();
                            song.song_id = (int) resource.resId;
                            song.song_name = resource.resName;
                            song.singer_id = resource.singer_id;
                            song.singer_name = resource.singer_name;
                            MenuAttribute menuAttribute = MenuConverter.getMenuAttribute(song);
                            menuAttribute.type = 1;
                            menuAttribute.parentPath = RingHotFragment.this.parentPath;

                            return menuAttribute;
                        }

                        @Override
                        public void closeMenu() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14135, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }

                            super.closeMenu();
                            // Puts the arrow icon back on this row's right icon when the menu
                            // closes.
                            rowHolder.rightIcon.setImageResource(R.drawable.icon_arrow_down_sign);
                        }
                    };
                    menuListener.showMenu(false, null);

                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {// 项目点击播放.
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14136, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    // A row without a listen URL only shows a warning and leaves the player alone.
                    if (TextUtils.isEmpty(resource.m_zlListenURL.url)) {
                        AppUtils.showToastWarn(context, "铃音地址不正确");
                        return;
                    }

                    // The ring switches to the tinted refresh icon and starts spinning before
                    // playback is requested.
                    ImageView imageView = rowHolder.progressRing;
                    imageView.setColorFilter(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    imageView.setImageResource(refreshIconRes);
                    if (imageView != null) {
                        imageView.startAnimation(loadingAnim);
                    }

                    ColorRing ring = new ColorRing();
                    ring.resId = resource.resId;
                    ring.singer = resource.singer_name;
                    ring.resName = resource.resName;
                    ring.parentId = 0;

                    Umeng.position = position;
                    // The event name records whether this tap hits the ring that is already
                    // playing. It is checked before playColorRing changes the player's state.
                    if (CRPlayer.getInstance().GetPlayStatus() && CRPlayer.getInstance().getResId() == resource.resId) {
                        Umeng.agentOnEvent(getContext(), "activity_crbt_play_stop", "" + resource.resId);
                    } else {
                        Umeng.agentOnEvent(getContext(), "activity_crbt_play", "" + resource.resId);
                    }

                    // The player gets the adapter along with the ring's id and listen URL.
                    CRPlayer.getInstance().playColorRing(context, adapter, resource.resId, resource.m_zlListenURL.url);


                }

            });
            return convertView;
        }

        /**
         * Caches a row's child views so a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            CircleProgress progressRing;
            ImageView rightIcon;
            TextView mainText;
            TextView secondText;
            TextView listenCount;
        }
    }
}
