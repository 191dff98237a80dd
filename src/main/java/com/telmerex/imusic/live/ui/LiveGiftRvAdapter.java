/*
 * Shows live-stream gifts in a RecyclerView, one inflated live_gift_item row per Gift, and reports
 * taps through OnGiftItemClick. setGiftList copies the caller's gifts into the adapter's own list
 * and refreshes every row. setFreeGiftState stores a shared state and countdown value, which
 * onBindGiftViewHolder reads for every gift whose score is 0. Most methods first hand their
 * arguments to PatchProxy.proxy with changeQuickRedirect; when the returned result is supported,
 * they return that result instead of running their own body.
 */
package com.telmerex.imusic.live.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmerex.imusic.live.cmd.element.Gift;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.fenberen.common.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class LiveGiftRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 免费礼物的不同状态
    // 免费礼物是否可以免费  免费礼物还在倒计时中  检查倒计时是否开始
    public final static int FREE_GIFT_STATE_VISIBLE = 1;
    public final static int FREE_GIFT_STATE_COUNT_DOWN = 2;
    public final static int FREE_GIFT_STATE_CHECK_IS_VISIBLE = 3;
    /**
     * Passed to each PatchProxy.proxy call in this class; a call runs its own body only when the
     * proxy result is not supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext = null;
    private List<Gift> mGiftList = null;
    /**
     * Starts in CHECK_IS_VISIBLE, so until setFreeGiftState is called a free gift shows a full
     * ring and the text 0, and cannot be tapped.
     */
    private int mFreeGiftState = FREE_GIFT_STATE_CHECK_IS_VISIBLE;
    /**
     * Countdown value used only in COUNT_DOWN: it is shown as text, and the ring is drawn at 180
     * minus this value.
     */
    private int mProgress = 0;
    private OnGiftItemClick mOnGiftItemClick = null;

    /**
     * The only call to this constructor is this() in the public constructor, so every instance
     * gets a context and a non-null list.
     */
    private LiveGiftRvAdapter() {
    }

    public LiveGiftRvAdapter(Context context) {
        this();
        mContext = context;
        mGiftList = new ArrayList<Gift>();
    }

    public void setOnGiftItemClick(OnGiftItemClick onGiftItemClick) {
        mOnGiftItemClick = onGiftItemClick;
    }

    /**
     * Copies the gifts into the adapter's own list rather than keeping the caller's list, so later
     * adds or removes on that list do not reach the adapter. A null or empty argument just empties
     * it, and notifyDataSetChanged then rebinds all rows.
     */
    public void setGiftList(List<Gift> giftList) {
        if (PatchProxy.proxy(new Object[]{giftList}, this, changeQuickRedirect, false, 15657, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        mGiftList.clear();
        if (giftList != null && giftList.size() > 0) {
            mGiftList.addAll(giftList);
        }
        notifyDataSetChanged();
    }

    /**
     * 免费礼物的不同状态
     *
     * @param freeGiftState 免费礼物是否可以免费  免费礼物还在倒计时中  检查倒计时是否开始
     * @param progress      操作进度 用来设置倒计时 滚轮
     */
    public void setFreeGiftState(int freeGiftState, int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(freeGiftState), new Integer(progress)}, this, changeQuickRedirect, false, 15658, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        mFreeGiftState = freeGiftState;
        mProgress = progress;
        // Only position 0 is rebound, so the new state shows at once only on the first row; a free
        // gift at any other position picks it up when it is next bound. Skipping an empty list
        // avoids notifying a position that does not exist.
        if (getItemCount() > 0) {
            // 刷新第一个条目
            notifyItemChanged(0);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 15659, new Class[]{ViewGroup.class, Integer.TYPE}, RecyclerView.ViewHolder.class);
        if (result.isSupported) {
            return (RecyclerView.ViewHolder) result.result;
        }
        // Every view type gets the same layout, inflated against parent but not attached, as
        // RecyclerView expects.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.live_gift_item, parent, false);
        return new GiftViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null holder is ignored, and holders that are not GiftViewHolder are left unbound.
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 15660, new Class[]{RecyclerView.ViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported || holder == null) {
            return;
        }

        if (holder instanceof GiftViewHolder) {
            onBindGiftViewHolder((GiftViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15661, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mGiftList != null ? mGiftList.size() : 0;
    }

    private void onBindGiftViewHolder(GiftViewHolder giftViewHolder, int position) {
        if (PatchProxy.proxy(new Object[]{giftViewHolder, new Integer(position)}, this, changeQuickRedirect, false, 15662, new Class[]{GiftViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A position outside the list leaves the row as it was instead of throwing.
        if (position < 0 || position >= mGiftList.size()) {
            return;
        }

        Gift gift = mGiftList.get(position);

        // The colour is read from the theme on each bind, so a theme change shows on the next
        // rebind.
        giftViewHolder.mCircleProgress.setProgressColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());

        // 180 is the ring's full scale, and the countdown branches below measure progress against
        // it.
        giftViewHolder.mCircleProgress.SetMaxProgress(180);
        giftViewHolder.mTvGiftName.setText(gift.name);

        // The gift is stored as the view's tag, so the listener reads the gift bound at click time
        // even after the holder has been reused for another row.
        giftViewHolder.mRelGiftInfo.setTag(gift);
        // setOnClickListener also makes the view clickable, so the setClickable calls below must
        // come after it; they decide whether taps reach the listener.
        giftViewHolder.mRelGiftInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 15663, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (v.getTag() instanceof Gift) {
                    if (mOnGiftItemClick != null) {
                        mOnGiftItemClick.onItemClick((Gift) v.getTag());
                    }
                }
            }
        });

        // A score of 0 marks a free gift, whose tap and ring depend on mFreeGiftState. Any other
        // score is shown as the number plus 积分, for example 50 becomes "50积分", and that row is
        // always tappable.
        if (gift.score == 0) {
            giftViewHolder.mTvGiftPrice.setText("免费");
            // 免费礼物的不同状态
            if (mFreeGiftState == FREE_GIFT_STATE_VISIBLE) {
                giftViewHolder.mRelGiftInfo.setClickable(true);
                giftViewHolder.mLayoutProgress.setVisibility(View.GONE);
            } else if (mFreeGiftState == FREE_GIFT_STATE_COUNT_DOWN) {
                giftViewHolder.mRelGiftInfo.setClickable(false);
                giftViewHolder.mLayoutProgress.setVisibility(View.VISIBLE);
                // Example: with mProgress 30 the ring fills 150 of 180 and the text reads 30.
                giftViewHolder.mCircleProgress.setMainProgress(180 - mProgress);
                giftViewHolder.mTvRestTime.setText(String.valueOf(mProgress));
            } else if (mFreeGiftState == FREE_GIFT_STATE_CHECK_IS_VISIBLE) {
                giftViewHolder.mRelGiftInfo.setClickable(false);
                giftViewHolder.mLayoutProgress.setVisibility(View.VISIBLE);
                giftViewHolder.mCircleProgress.setMainProgress(180);
                giftViewHolder.mTvRestTime.setText(String.valueOf(0));
            }
        } else {
            giftViewHolder.mTvGiftPrice.setText(gift.score + "积分");
            giftViewHolder.mRelGiftInfo.setClickable(true);
            giftViewHolder.mLayoutProgress.setVisibility(View.GONE);
        }

        // Only isVip equal to 1 shows the icon; both branches set visibility, so a reused row
        // never keeps the previous gift's icon.
        if (gift.isVip == 1) {
            giftViewHolder.mIvVipIcon.setVisibility(View.VISIBLE);
        } else {
            giftViewHolder.mIvVipIcon.setVisibility(View.GONE);
        }

        switch (gift.type) {
            case 1: // 玫瑰花
                giftViewHolder.mIvGiftPic.setImageResource(R.drawable.live_gift_rose);
                break;
            case 2: // 掌声
                giftViewHolder.mIvGiftPic.setImageResource(R.drawable.live_gift_clap);
                break;
            case 3: // 香吻
                giftViewHolder.mIvGiftPic.setImageResource(R.drawable.live_gift_kiss);
                break;
            case 4: // 项链
                giftViewHolder.mIvGiftPic.setImageResource(R.drawable.live_gift_necklace);
                break;
            case 5: // 结他
                giftViewHolder.mIvGiftPic.setImageResource(R.drawable.live_gift_guitar);
                break;
            case 6: // 黄金麦克风
                giftViewHolder.mIvGiftPic.setImageResource(R.drawable.live_gift_gold_microphone);
                break;
            case 7: // 敞篷跑车
                giftViewHolder.mIvGiftPic.setImageResource(R.drawable.live_gift_roadster);
                break;
            case 8: // 游轮
                giftViewHolder.mIvGiftPic.setImageResource(R.drawable.live_gift_cruise_ship);
                break;
            default:
                break;
        }

    }


    /**
     * 礼物条目的单击事件
     */
    public interface OnGiftItemClick {
        /**
         * Receives the Gift read from the tapped row's tag. It is called only when a listener is
         * set and the row is clickable.
         */
        void onItemClick(Gift gift);
    }

}
