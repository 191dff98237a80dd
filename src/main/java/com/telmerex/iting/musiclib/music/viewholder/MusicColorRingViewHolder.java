/*
 * Fills a section card with up to three tiles and a "more" button, and routes taps on them to
 * other screens. initView must run first: it finds the three tile views, wraps each in an
 * ItemViewHolder and gives all of them one shared click listener. bindData then sets the section
 * title and gives each tile a title from the model list, or hides it when the list is too short.
 * Each tile picks its icon by matching its title against MusicConstant values. A tap opens
 * RingIndexActivity, a web page fragment or the DIY screen, then logs an analytics event.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmerex.imusic.controller.base.MainBaseActivity;
import com.telmerex.imusic.cr.RingIndexActivity;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.iting.musiclib.Activity_WebViewPage;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.MusicConstant;
import com.telmerex.iting.musiclib.music.model.MusicColorRingBean;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class MusicColorRingViewHolder extends MusicBaseViewHolder {

    /**
     * Wraps one tile. It keeps the last position and title it was bound with, so a tap reports
     * what the tile currently shows.
     */
    private static class ItemViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Both stay at their defaults, null and 0, until bindData runs to completion.
         */
        private String title;
        private int position;
        public RelativeLayout itemView;
        public TextView titleTextView;
        public IMSimpleDraweeView simpleDraweeView;
        private OnClickListener clickListener;

        public ItemViewHolder(RelativeLayout itemView,
                              TextView titleTextView,
                              IMSimpleDraweeView simpleDraweeView) {
            this.itemView = itemView;
            this.titleTextView = titleTextView;
            this.simpleDraweeView = simpleDraweeView;

            // If the layout lacks this tile's container, no click listener is attached, so the
            // tile cannot report taps.
            if (this.itemView != null) {
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20783,
                                new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        // The listener is set by the outer initView after construction. A tap that
                        // comes before that does nothing.
                        if (clickListener != null) {
                            clickListener.onClick(position, title);
                        }
                    }
                });
            }
        }

        public void setOnClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * Shows the tile, sets its text and chooses an icon by comparing the title with the known
         * constants in order. Only after that does it record position and title for the click
         * handler.
         */
        public void bindData(int position,
                             String title) {
            if (PatchProxy.proxy(new Object[]{position, title}, this, changeQuickRedirect, false, 20782,
                    new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                return;
            }
            // Returning here also skips the assignments at the end, so a tile with a missing view
            // keeps its previous position and title.
            if (itemView == null
                    || titleTextView == null
                    || simpleDraweeView == null) {
                return;
            }
            if (TextUtils.equals(MusicConstant.COLOR_RING_FREE_RING_TITLE, title)) {
                itemView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
                simpleDraweeView.setImageResource(R.drawable.music_colorring_free);
            } else if (TextUtils.equals(MusicConstant.COLOR_RING_RINGBOX_TITLE, title)) {
                itemView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
                simpleDraweeView.setImageResource(R.drawable.music_colorring_ringbox);
            } else if (TextUtils.equals(MusicConstant.getVolteTitle(), title)) {
                itemView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
                simpleDraweeView.setImageResource(R.drawable.music_colorring_volte);
            } else {
                itemView.setVisibility(View.VISIBLE);
                titleTextView.setText(title);
                simpleDraweeView.setImageResource(R.drawable.music_colorring_diy);
            }

            this.position = position;
            this.title = title;
        }

        public interface OnClickListener {
            void onClick(int position, String title);
        }
    }

    public MusicColorRingViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Built once in initView with exactly three entries in the order a, b, c. A tile's index in
     * this list is the position it is bound with.
     */
    private List<ItemViewHolder> itemViewHolders;
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void initView(View itemView) {
        if (PatchProxy.proxy(new Object[]{itemView}, this, changeQuickRedirect, false, 20777,
                new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Makes repeated initView calls harmless: tiles and listeners are not created or added a
        // second time.
        if (itemViewHolders == null) {
            itemViewHolders = new ArrayList<>();

            // Each lookup may return null. ItemViewHolder checks for missing views instead of
            // failing.
            RelativeLayout itemA = (RelativeLayout) itemView.findViewById(R.id.music_viewholder_colorring_rel_a);
            IMSimpleDraweeView imageViewA = (IMSimpleDraweeView) itemView.findViewById(R.id.music_viewholder_colorring_sdv_a);
            TextView titleTextViewA = (TextView) itemView.findViewById(R.id.music_viewholder_colorring_title_a);
            ItemViewHolder itemViewHolderA = new ItemViewHolder(itemA, titleTextViewA, imageViewA);
            itemViewHolders.add(itemViewHolderA);

            RelativeLayout itemB = (RelativeLayout) itemView.findViewById(R.id.music_viewholder_colorring_rel_b);
            IMSimpleDraweeView imageViewB = (IMSimpleDraweeView) itemView.findViewById(R.id.music_viewholder_colorring_sdv_b);
            TextView titleTextViewB = (TextView) itemView.findViewById(R.id.music_viewholder_colorring_title_b);
            ItemViewHolder itemViewHolderB = new ItemViewHolder(itemB, titleTextViewB, imageViewB);
            itemViewHolders.add(itemViewHolderB);

            RelativeLayout itemC = (RelativeLayout) itemView.findViewById(R.id.music_viewholder_colorring_rel_c);
            IMSimpleDraweeView imageViewC = (IMSimpleDraweeView) itemView.findViewById(R.id.music_viewholder_colorring_sdv_c);
            TextView titleTextViewC = (TextView) itemView.findViewById(R.id.music_viewholder_colorring_title_c);
            ItemViewHolder itemViewHolderC = new ItemViewHolder(itemC, titleTextViewC, imageViewC);
            itemViewHolders.add(itemViewHolderC);

            // 更多
            bindMoreImageViewOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View view) {
                    // The context is checked only in this handler. The tile handler below uses
                    // getContext() without a check.
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 20780,
                            new Class[]{View.class}, Void.TYPE).isSupported
                            || getContext() == null) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), RingIndexActivity.class);
                    // The "more" button opens the same index 0 as the free-ring tile.
                    intent.putExtra("index", 0);
                    startActivity(intent);
                    CountlyAgent.onEvent(getContext(), "page_crbt_more");
                }
            });

            // One listener serves all three tiles. It decides where to go from the title alone;
            // position is used only in the event label.
            ItemViewHolder.OnClickListener onClickListener = new ItemViewHolder.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(int position, String title) {
                    if (PatchProxy.proxy(new Object[]{position, title}, this, changeQuickRedirect, false, 20781,
                            new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The checks follow the same order as ItemViewHolder.bindData, so each icon
                    // leads to its matching destination.
                    if (TextUtils.equals(MusicConstant.COLOR_RING_FREE_RING_TITLE, title)) {
                        Intent i = new Intent(getContext(), RingIndexActivity.class);
                        i.putExtra("index", 0);
                        startActivity(i);
                    } else if (TextUtils.equals(MusicConstant.COLOR_RING_RINGBOX_TITLE, title)) {
                        Intent i = new Intent(getContext(), RingIndexActivity.class);
                        i.putExtra("index", 3);
                        startActivity(i);
                    } else if (TextUtils.equals(MusicConstant.getVolteTitle(), title)) {
                        // With no VoLTE page URL, the VoLTE tile falls back to RingIndexActivity
                        // at index 0.
                        if (!TextUtils.isEmpty(MusicConstant.getVolteH5Url())) {
                            Activity_WebViewPage fragment_webViewPage = new Activity_WebViewPage();
                            Bundle arg = new Bundle();
                            arg.putString("url", MusicConstant.getVolteH5Url());
                            arg.putString("name", MusicConstant.getVolteTitle());
                            arg.putBoolean("need_md5session", true);
                            fragment_webViewPage.setArguments(arg);
                            // If the context is not a MainBaseActivity, nothing opens, but the
                            // event below is still logged.
                            if (getContext() instanceof MainBaseActivity) {
                                ((MainBaseActivity) getContext()).addFragment(fragment_webViewPage);
                            }
                        } else {
                            Intent i = new Intent(getContext(), RingIndexActivity.class);
                            i.putExtra("index", 0);
                            startActivity(i);
                        }
                    } else {
                        // Unknown titles, and a null title, open the DIY screen.
                        ActivityFunctionManager.showDIYMain(getContext());
                    }
                    // The label is the 1-based tile number, an underscore and the title. For
                    // example, the first tile titled "X" gives "1_X".
                    CountlyAgent.onEvent(getContext(), "page_crbt", String.valueOf(position+1) + "_" + title);
                }
            };
            // Every tile receives the same listener instance.
            int size = itemViewHolders.size();
            for (int i = 0; i < size; i++) {
                ItemViewHolder itemViewHolder = itemViewHolders.get(i);
                //设置监听
                itemViewHolder.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    public void bindData(IMusicDataViewModel dataViewModel) {
        // Relies on initView having run, because itemViewHolders is used below without a null
        // check.
        if (PatchProxy.proxy(new Object[]{dataViewModel}, this, changeQuickRedirect, false, 20778,
                new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (dataViewModel instanceof MusicColorRingBean) {
            MusicColorRingBean musicColorRingBean = (MusicColorRingBean) dataViewModel;
            // The default is written back into the model, so later rebinds see a non-empty section
            // title.
            if (TextUtils.isEmpty(musicColorRingBean.sectionTitle)) {
                musicColorRingBean.sectionTitle = "铃音专区";
            }
            setTitle(musicColorRingBean.sectionTitle);

            //共有item的list数据
            int sizeColorRing = (musicColorRingBean.colorRingList == null ? 0 : musicColorRingBean.colorRingList.size());
            int holderCount = itemViewHolders.size();
            // The loop is bounded by the tile count. List entries after the third are never shown;
            // with one entry, tiles 1 and 2 are hidden.
            for (int i = 0; i < holderCount; i++) {
                if (i < sizeColorRing) {
                    // For VoLTE users the free-ring entry is shown under the VoLTE title instead.
                    // For example, [FREE, RINGBOX] gives a VoLTE tile, a ring-box tile and one
                    // hidden tile, and tapping the first goes down the VoLTE branch.
                    if (TextUtils.equals(musicColorRingBean.colorRingList.get(i), MusicConstant.COLOR_RING_FREE_RING_TITLE)){
                        if (MusicConstant.isVolteUser()) {
                            itemViewHolders.get(i).bindData(i, MusicConstant.getVolteTitle());
                        } else {
                            itemViewHolders.get(i).bindData(i, MusicConstant.COLOR_RING_FREE_RING_TITLE);
                        }
                    } else {
                        // Any other string is shown as-is and gets an icon from ItemViewHolder's
                        // matching, which ends with the DIY icon.
                        itemViewHolders.get(i).bindData(i, musicColorRingBean.colorRingList.get(i));
                    }

                } else {
                    // Slots past the end of the list get their own position and a null title, and
                    // are hidden so they cannot be clicked.
                    itemViewHolders.get(i).bindData(i, null);
                    if (itemViewHolders.get(i).itemView != null) {
                        itemViewHolders.get(i).itemView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void notifyItemChanged() {
        // Runs the base class behaviour first, then rebinds the stored mDataViewModel so the tiles
        // pick up current values such as the VoLTE flag and title.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20779,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.notifyItemChanged();
        // A model that is not a MusicColorRingBean, including null, leaves the tiles unchanged.
        bindData(mDataViewModel);
    }
}
