/*
 * Shows radio tag categories as a left column of item views beside a two-column grid, and keeps
 * the two in step. createView registers a play-status listener and calls loadTags, which reads
 * recent tags from the local database and requests the tag list over the network; networkEnd or
 * networkCache passes that list to initView, which builds the adapter and one left item per tag,
 * each view's tag holding its index. Tapping a left item scrolls the grid to that section, and
 * scrolling the grid highlights the matching left item and scrolls the left column to it.
 * Play-status events are posted to the fragment's handler, where they flag radio playback on the
 * adapter and insert a recent item at the top at most once.
 */
package com.telmerex.imusic.controller.songForm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.BaseFragment;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.SharedPreferencesUtil;
import com.telmerex.imusic.view.titleBar.TitleBar;
import com.telmerex.music.Status;
import com.telmerex.net.NetworkManager;
import com.telmerex.net.handler.QuietHandler;
import com.telmerex.net.imusic.CmdGetRadioTags;
import com.telmerex.net.imusic.element.RadioTags;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

public class RadioFragment extends BaseFragment {
    private Context context;
    private LinearLayout categoryLayout;
    private RelativeLayout progressLayout;
    private ScrollView categoryScrollView;
    private RadioRecyclerAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * The dot and title of the highlighted left item; highlightItem grays these before pointing
     * them at a newly highlighted item.
     */
    private View selectedCycleView;
    private TextView selectedTitleView;

    private RecyclerView recyclerView;
    private boolean firstLoad = true;
    /**
     * Set when the database returns recent tags, or in onScrolled from a saved preference; it
     * decides whether networkEnd prepends a recent section and how scrolling picks the item to
     * highlight.
     */
    private boolean hasRecentTags = false;
    /**
     * Cleared after the first item initView builds, so only the first initView call highlights an
     * item.
     */
    private boolean isFirstHighlight = true;
    /**
     * Left items in display order; each one's view tag equals its index here, which is also its
     * section index in the adapter.
     */
    private List<RadioLeftItemViewNew> itemViews = new ArrayList<>();

    private RadioRecyclerOnScrollListener scrollListener = new RadioRecyclerOnScrollListener();
    private boolean isRadioPlaying = false;
    private Handler handler = new Handler();
    /**
     * Makes the recent-item insertion in playStatusListener run at most once for this fragment.
     */
    private boolean recentAdded = false;
    private MusicPlayManager.PlayStatusChangeListener playStatusListener = new MusicPlayManager.PlayStatusChangeListener() {
        @Override
        public void playStatusChange(final Status status) {
            // The callback may arrive off the thread that created the handler, so all view work is
            // posted to it.
            if (handler != null && status != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // last player type 130 is the radio player
                        if (status == Status.started
                                && AppUtils.getLastPlayer(context) == 130) {
                            // The adapter is only told when the playing flag actually changes, so
                            // repeated events of the same kind cause no extra update.
                            if (!isRadioPlaying && adapter != null) {
                                adapter.setIsRadioPlaying(true);
                            }
                            isRadioPlaying = true;
                        } else {
                            if (isRadioPlaying && adapter != null) {
                                adapter.setIsRadioPlaying(false);
                            }
                            isRadioPlaying = false;
                        }

                        // This depends only on the last player type, not on the status, so any
                        // event after radio has been used adds the recent item.
                        if (AppUtils.getLastPlayer(context) == 130
                                && !recentAdded) {
                            recentAdded = true;
                            addRecentHistoryItemView();

                            if (layoutManager != null) {
                                try {
                                    // After the insert, the highlight is recomputed: a first
                                    // visible position of 0 highlights the new top item; otherwise
                                    // the section holding the last completely visible grid
                                    // position is used, e.g. a section index of 3 highlights
                                    // itemViews[3].
                                    int firstPos = layoutManager.findFirstVisibleItemPosition();
                                    int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                                    int[] positions = adapter.getSectionIndexAndRelativePosition(lastPos);
                                    if (firstPos == 0) {
                                        highlightItem(itemViews.get(0));
                                    } else if (positions[0] >= 0 && positions[0] < itemViews.size()) {
                                        highlightItem(itemViews.get(positions[0]));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            }
        }
    };

    @Override
    public void initTitleBar(TitleBar tBar) {
        tBar.setTitle("电台");
    }

    @Override
    public boolean isShowTitleBar() {
        return true;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.radio_fragment, container, false);
        // Any failure while wiring views is only logged; the inflated root is still returned.
        try {
            context = getActivity();
            categoryLayout = (LinearLayout) rootView.findViewById(R.id.station_categorys_layout);
            progressLayout = (RelativeLayout) rootView.findViewById(R.id.lin_base_progress);
            categoryScrollView = (ScrollView) rootView.findViewById(R.id.station_categorys_sv);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_song_kind);

            // Paired with the removal in onDestroyView.
            MusicPlayManager.getInstance(context).addPlayStatusChangeListener(playStatusListener);

            loadTags();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void loadTags() {
        // A one-element array lets the anonymous database handler hand the recent tags to the
        // network callback, since both capture only effectively final locals.
        final RadioTags[] recentHolder = new RadioTags[1];

        SongManager songManager = new SongManager();
        // networkEnd reads recentHolder and hasRecentTags, so it only prepends the database's
        // recent tags if this message has been handled by then.
        songManager.getTagClassilyFromDB(context, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List RadioSongs = (List) msg.obj;
                recentHolder[0] = new RadioTags();
                recentHolder[0].tag_type_name = "最近";
                recentHolder[0].tag = RadioSongs;

                // A null or empty list still fills the holder but leaves hasRecentTags false, so
                // no recent section is added from it.
                if (RadioSongs != null && RadioSongs.size() > 0) {
                    hasRecentTags = true;
                }
            }
        });

        CmdGetRadioTags cmd = new CmdGetRadioTags();
        NetworkManager.getInstance().connector(context, cmd, new QuietHandler(context) {
            @Override
            public void networkEnd(Object cmd) {
                try {
                    if (cmd instanceof CmdGetRadioTags) {
                        CmdGetRadioTags mCmd = (CmdGetRadioTags) cmd;
                        progressLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        List<RadioTags> tagsList = mCmd.response.data;

                        // The recent section is inserted at index 0 of the response list itself,
                        // so section 0 is always the recent one when present; with no holder, an
                        // empty recent tag keeps that layout.
                        if (hasRecentTags) {
                            if (recentHolder.length > 0 && recentHolder[0] != null) {
                                tagsList.add(0, recentHolder[0]);
                            } else {
                                RadioTags recentTag = new RadioTags();
                                recentTag.tag_type_name = "最近";
                                recentTag.tag = new ArrayList<>();
                                tagsList.add(0, recentTag);
                            }
                        }

                        initView(tagsList);
                        firstLoad = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkError(Object cmd, String reason, String msg) {
                try {
                    if (cmd != null && cmd instanceof CmdGetRadioTags) {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.showToast(context, msg == null ? "加载失败" : msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void networkCache(Object cmd) {
                try {
                    if (cmd instanceof CmdGetRadioTags) {
                        CmdGetRadioTags mCmd = (CmdGetRadioTags) cmd;
                        progressLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        initView(mCmd.response.data);
                        firstLoad = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null or empty list returns early and leaves any previous adapter and left items untouched.
     */
    public void initView(List<RadioTags> tagList) {
        if (tagList == null) return;

        try {
            if (tagList.isEmpty()) {
                return;
            }

            adapter = new RadioRecyclerAdapter(context, tagList);
            layoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(layoutManager);
            adapter.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(scrollListener);

            // Both the layout and the list are cleared so indexes restart at 0 and match the
            // adapter's sections.
            categoryLayout.removeAllViews();
            itemViews.clear();

            for (int i = 0; i < tagList.size(); i++) {
                RadioTags data = tagList.get(i);
                RadioLeftItemViewNew item = new RadioLeftItemViewNew(context);
                item.setData(data);
                // The index is read back in itemClickListener as the section to scroll to.
                item.setTag(i);
                item.setOnClickListener(itemClickListener);
                categoryLayout.addView(item);

                itemViews.add(item);

                if (isFirstHighlight) {
                    item.view_cycle.setVisibility(View.VISIBLE);
                    item.tvLongLine.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                    selectedCycleView = item.view_cycle;
                    selectedTitleView = item.tvLongLine;
                    isFirstHighlight = false;
                }
            }

            // Catches the case where radio was already playing before any play-status event
            // arrived.
            if (AppUtils.getLastPlayer(context) == 130 &&
                    MusicPlayManager.getInstance(context).isPlaying()) {
                isRadioPlaying = true;
                adapter.setIsRadioPlaying(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors the given item with the theme's primary color; the previous selection is grayed and
     * replaced only when it belongs to a different item, so highlighting the current item again
     * changes nothing else.
     */
    private void highlightItem(RadioLeftItemViewNew item) {
        try {
            item.view_cycle.setVisibility(View.VISIBLE);
            item.tvLongLine.setTextColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

            if (selectedCycleView != null && selectedTitleView != null &&
                    selectedCycleView != item.view_cycle && selectedTitleView != item.tvLongLine) {
                selectedCycleView.setVisibility(View.INVISIBLE);
                selectedTitleView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_gray_color));
                selectedCycleView = item.view_cycle;
                selectedTitleView = item.tvLongLine;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                RadioLeftItemViewNew newView = (RadioLeftItemViewNew) view;
                // The view tag is the section index, which the adapter maps to the grid position
                // where that section starts.
                Integer index = (Integer) view.getTag();
                int position = adapter.getItemPositionBySection(index);
                selectPosition(position);
                highlightItem(newView);
                try {
                    // Logged in its own try so an analytics failure does not affect the scroll
                    // already done.
                    CountlyAgent.onEvent(getActivity(), "activity_radio_classification", position + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Carry a scroll target from scrollToItem's third case to onScrolled, which finishes aligning
     * it.
     */
    private int targetPosition = 0;
    private boolean pendingScroll = false;

    private void selectPosition(int position) {
        try {
            // Out-of-range positions are ignored; stopScroll cancels any fling so it cannot
            // override the jump.
            if (position < 0 || position >= adapter.getItemCount()) return;

            targetPosition = position;
            recyclerView.stopScroll();

            scrollToItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With first visible 4 and last visible 11: position 2 uses scrollToPosition; position 8 is
     * child 4, and scrolling by its top puts it at the top; position 20 is brought on screen by
     * scrollToPosition and aligned later in onScrolled.
     */
    private void scrollToItem(int position) {
        try {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            if (position <= firstVisible) {
                recyclerView.scrollToPosition(position);
            } else if (position <= lastVisible) {
                // Children are laid out in order from the first visible position, so the offset
                // from it gives the child index.
                View target = recyclerView.getChildAt(position - firstVisible);
                int top = target.getTop();
                recyclerView.scrollBy(0, top);
            } else {
                // item is below the visible range; finish aligning it in onScrolled
                recyclerView.scrollToPosition(position);
                pendingScroll = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when the top item already shows the recent label, so the list never gets two
     * recent items.
     */
    public void addRecentHistoryItemView() {
        if (itemViews.size() > 0 && "最近".equals(itemViews.get(0).tvLongLine.getText())) {
            return;
        }

        RadioTags recentTagsBean = new RadioTags();
        recentTagsBean.tag_type_name = "最近";
        RadioLeftItemViewNew leftItem = new RadioLeftItemViewNew(context);
        leftItem.setData(recentTagsBean);
        // Every existing item moves down one, so all tags are renumbered below: items tagged 0 to
        // 5 become 1 to 6, keeping each tag equal to its index.
        leftItem.setTag(0);
        leftItem.setOnClickListener(itemClickListener);

        if (itemViews != null) {
            itemViews.add(0, leftItem);
        }

        for (int i = 0; i < itemViews.size(); i++) {
            RadioLeftItemViewNew view = itemViews.get(i);
            if (view != null) {
                view.setTag(i);
            }
        }

        categoryLayout.addView(leftItem, 0);

        // The grid gets its own recent section at index 0 too, so each item's tag stays its section.
        if (adapter != null) {
            adapter.refreshHistory();
        }
    }

    /**
     * Maps the last completely visible grid position to a section through the adapter, where
     * positions[0] is the section index, and uses that left item's top as the left column's scroll
     * offset.
     */
    public class RadioRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            try {
                int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                int[] positions = adapter.getSectionIndexAndRelativePosition(lastVisible);
                int offset = 0;
                if (categoryLayout.getChildAt(positions[0]) != null) {
                    offset = categoryLayout.getChildAt(positions[0]).getTop();
                }

                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                boolean needSmooth = true;

                // When no recent tags are known, the saved flag is read instead; on that pass
                // needSmooth is false, so a newly true flag only highlights the recent item at the
                // top.
                if(!hasRecentTags){
                    hasRecentTags = SharedPreferencesUtil.getBooleanConfig(getContext(), "imusic", "isContribute", false);
                    needSmooth = false;
                }

                if (hasRecentTags) {
                    // At the top of the grid the recent item is highlighted and the left column is
                    // scrolled back to 0.
                    if (firstVisible == 0) {
                        highlightItem(itemViews.get(0));
                        offset = 0;
                    } else if (needSmooth) {
                        highlightItem(itemViews.get(positions[0]));
                    }
                } else {
                    highlightItem(itemViews.get(positions[0]));
                }

                if (categoryLayout.getChildAt(positions[0]) != null)
                    categoryScrollView.scrollTo(0, offset);

                // The flag is cleared before scrollBy, which triggers onScrolled again, so the
                // alignment runs only once per request.
                if (pendingScroll) {
                    pendingScroll = false;
                    int targetPos = targetPosition - layoutManager.findFirstVisibleItemPosition();
                    // The target may still be off screen or past the laid-out children, in which
                    // case no alignment is done.
                    if (targetPos >= 0 && targetPos < RadioFragment.this.recyclerView.getChildCount()) {
                        View target = RadioFragment.this.recyclerView.getChildAt(targetPos);
                        int top = target.getTop();
                        RadioFragment.this.recyclerView.scrollBy(0, top);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in createView so the player no longer calls into this
        // fragment's views.
        MusicPlayManager.getInstance(context).removePlayStatusChangeListener(playStatusListener);
    }
}
