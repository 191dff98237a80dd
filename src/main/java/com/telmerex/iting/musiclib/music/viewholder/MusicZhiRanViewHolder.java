/*
 * Shows a music-library section made of two fixed video cards and a "more" button. initView builds
 * one ItemViewHolder per card layout and gives both cards the same click listener. It also wires
 * the more button to open ZhiRanVideoListFragment. bindData then fills the section title and the
 * cards from a MusicZhiRanBean. A card click passes the card's stored index and bean back to the
 * shared listener. That listener logs an analytics event, runs the network-permission check, and
 * opens the bean's URL in a web view only once access is allowed. initView must run before
 * bindData, because bindData walks the holder list that initView creates.
 */
package com.telmerex.iting.musiclib.music.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telmerex.imusic.controller.mv.ZhiRanVideoListFragment;
import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.iting.musiclib.music.IMusicDataViewModel;
import com.telmerex.iting.musiclib.music.model.MusicZhiRanBean;
import com.telmerex.net.imusic.element.ZhiRanVideoBean;
import com.telmerex.net.util.IMLog;
import com.telmerex.net.util.NetworkUtil;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class MusicZhiRanViewHolder extends MusicBaseViewHolder {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds the two card holders in layout order. A holder's position in this list becomes the
     * index passed to that card, so reordering the adds changes the analytics labels.
     */
    private List<ItemViewHolder> itemViewHolders;

    public MusicZhiRanViewHolder(View view) {
        super(view);
    }


    @Override
    public void initView(View itemView) {
        // When PatchProxy reports the call as supported, the call has already been handled
        // elsewhere and the body is skipped. The same guard opens every method below.
        if (PatchProxy.proxy(new Object[]{itemView}, this, changeQuickRedirect, false, 20856, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }

        // The null check makes initView idempotent: a second call keeps the existing holders and
        // listeners instead of building new ones.
        if (itemViewHolders == null) {
            ItemViewHolder itemViewHolder1 = new ItemViewHolder(itemView.findViewById(R.id.zhiran_item_a));
            ItemViewHolder itemViewHolder2 = new ItemViewHolder(itemView.findViewById(R.id.zhiran_item_b));

            itemViewHolders = new ArrayList<ItemViewHolder>();
            itemViewHolders.add(itemViewHolder1);
            itemViewHolders.add(itemViewHolder2);

            // One listener serves both cards. It tells them apart only by the index and bean that
            // each card stored in its last bindData.
            ItemViewHolder.OnClickListener onClickListener = new ItemViewHolder.OnClickListener() {
                @Override
                public void onClick(final int index, final ZhiRanVideoBean itemObj) {
                    if (PatchProxy.proxy(new Object[]{new Integer(index), itemObj}, this, changeQuickRedirect, false, 20858, new Class[]{Integer.TYPE, ZhiRanVideoBean.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    // Drops the click when the holder has no context, the card was never bound
                    // (itemObj is still null) or the bean has no URL. In those cases nothing is
                    // logged either.
                    if (getContext() == null || itemObj == null || TextUtils.isEmpty(itemObj.url)) {
                        return;
                    }
                    // The event label is the one-based position plus the resource name. For
                    // example, a click on the first card (index 0) whose resName is X logs "1_X".
                    CountlyAgent.onEvent(getContext(), "page_zhiran_re",
                            index + 1 + "_" + itemObj.resName);
                    // Opening the page is deferred to the network-permission check. The callback
                    // body runs only when that check allows access.
                    com.telmerex.globalLibrary.util.NetworkUtil.checkAllowNetworkConnect(getContext(),
                            "在线内容",
                            new NetworkUtil.OnAllowAccessCallback() {
                                @Override
                                public void onAllowAccess() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20859, new Class[0], Void.TYPE).isSupported) {
                                        return;
                                    }
                                    // The URL is checked again inside the callback, and an empty
                                    // one is only written to the error log.
                                    if (!TextUtils.isEmpty(itemObj.url)) {
                                        ActivityFunctionManager.showZhiranWebViewUI(getContext(), itemObj.resName, itemObj.url);
                                    } else {
                                        IMLog.e("MusicZhiRanViewHolder", "url is null or empty");
                                    }
                                }
                            });
                }
            };

            for (int i = 0; i < itemViewHolders.size(); i++) {
                itemViewHolders.get(i).setOnClickListener(onClickListener);
            }

            // Each tap on the more button opens a new ZhiRanVideoListFragment and then logs its
            // own event.
            bindMoreImageViewOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20860, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    ZhiRanVideoListFragment zhiRanVideoListFragment = new ZhiRanVideoListFragment();
                    toFragment(zhiRanVideoListFragment);
                    CountlyAgent.onEvent(getContext(), "page_zhiran_more");
                }
            });
        }
    }

    @Override
    public void bindData(IMusicDataViewModel data) {
        if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 20857, new Class[]{IMusicDataViewModel.class}, Void.TYPE).isSupported) {
            return;
        }

        // Any other view model is ignored, so the section keeps whatever it last showed.
        if (data instanceof MusicZhiRanBean) {
            MusicZhiRanBean musicZhiRanBean = (MusicZhiRanBean) data;
            // An empty title is replaced in the bean itself with a fixed default, so a later bind
            // of the same bean finds the default already set.
            if (TextUtils.isEmpty(musicZhiRanBean.sectionTitle)) {
                musicZhiRanBean.sectionTitle = "知然视频";
            }
            setTitle(musicZhiRanBean.sectionTitle);
            // Card i takes list entry i. The list must hold at least as many entries as there are
            // holders (two), and a null entry leaves that card as it was.
            for (int i = 0; i < itemViewHolders.size(); i++) {
                itemViewHolders.get(i).bindData(i, musicZhiRanBean.zhiRanVideoBeanList.get(i));
            }
        }
    }


    /**
     * Wraps one card view. It caches the card's image and text views, remembers the bean and
     * position from its last bind, and forwards its own clicks to the listener given to
     * setOnClickListener.
     */
    private static class ItemViewHolder {

        public static ChangeQuickRedirect changeQuickRedirect;
        private OnClickListener clickListener;
        public ZhiRanVideoBean itemObj;
        /**
         * Position of this card within the section. Only bindData sets it, so it stays 0 until the
         * first bind.
         */
        public int index;
        public View itemView;
        public IMSimpleDraweeView simpleDraweeView;
        public TextView titleTextView;
        public TextView subTitleTextView;
        public TextView superscript;

        public ItemViewHolder(View itemView) {
            this.simpleDraweeView = (com.fenberen.view.IMSimpleDraweeView) itemView.findViewById(R.id.zhiran_item_sdv);
            this.titleTextView = (TextView) itemView.findViewById(R.id.zhiran_item_title_textview);
            this.subTitleTextView = (TextView) itemView.findViewById(R.id.zhiran_item_subtitle_textviw);
            this.superscript = (TextView) itemView.findViewById(R.id.zhiran_superscript);

            this.itemView = itemView;
            // The view's click handler is installed once, here. It reads index and itemObj at
            // click time, so it always reports the most recently bound data.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 20862, new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }

                    // setOnClickListener must have been called before the first click, because
                    // clickListener starts out null.
                    clickListener.onClick(index,itemObj);
                }
            });
        }

        public void bindData(int index, ZhiRanVideoBean itemObj) {
            if (PatchProxy.proxy(new Object[]{new Integer(index), itemObj}, this, changeQuickRedirect, false, 20861, new Class[]{Integer.TYPE, ZhiRanVideoBean.class}, Void.TYPE).isSupported) {
                return;
            }

            // A null bean returns before any field is touched, so the card keeps its previous
            // image, texts, index and bean.
            if (itemObj == null) {
                return;
            }

            com.telmerex.net.util.ImageLoaderUtils.load(simpleDraweeView.getContext(),simpleDraweeView,itemObj.bigImage);
            this.titleTextView.setText(itemObj.resName);
            this.subTitleTextView.setText(itemObj.details);
            this.index = index;
            // The badge wraps the item count in two fixed text fragments. For example, a count of
            // 12 yields the prefix, then "12", then the suffix.
            this.superscript.setText("已更新" + itemObj.itemCount + "课");
            this.itemObj = itemObj;
        }

        public void setOnClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface OnClickListener {
            public void onClick(int index, ZhiRanVideoBean itemObj);
        }
    }
}
