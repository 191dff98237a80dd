/*
 * Lays out up to getMaxItemCount() items as MrlRadioItemViewHolder views in rows of three, and
 * marks the item that matches what is currently playing. initView builds the holders and row
 * containers. onItemUpdateStart takes a snapshot of the last player and play state, onItemUpdate
 * binds one position and sets its playing flag from that snapshot, and onItemUpdataFinish hides
 * unused rows and cells. Because the snapshot fields are written only in onItemUpdateStart, it
 * must run before the per-item updates. notifyPlayStateChanged re-checks play state on already
 * bound holders without rebinding them.
 */
package com.telmerex.iting.musiclib.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.telmerex.imusic.controller.songForm.RadioRecyclerAdapter;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.utils.AppUtils;
import com.telmerex.iting.musiclib.MrlViewFactory;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.viewholder.MrlRadioItemViewHolder;
import com.telmerex.music.Status;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.TagClassily;

import java.util.ArrayList;
import java.util.List;

public abstract class MrlRadioBaseController<T> extends MrlBaseController<T> implements MrlRadioItemViewHolder.OnClickListener{
    public static final int COLUMN_COUNT = 3;
    /**
     * One LinearLayout per row, filled in initView and shown or hidden in onItemUpdataFinish.
     */
    private List<LinearLayout> rowLayouts = new ArrayList<>();
    /**
     * The holder at index i shows item i and sits in row i / 3. onItemUpdate indexes this list by
     * position, so pos must be below its size.
     */
    protected List<MrlRadioItemViewHolder> mViewHolderList= new ArrayList<>();
    private String lastRadioTagId = "";
    /**
     * These snapshot fields keep their old values when the last player is neither 100 nor 130.
     * Both flags are false then, so the stale values are never read.
     */
    private boolean isGuessYouLikePlayer = false;
    private boolean isPlaying = false;
    private boolean isRadioPlayer = false;
    private long currentPlayListResId = 0;
    private int currentPlayListType = 0;

    public MrlRadioBaseController(Context context) {
        super(context);
    }

    @Override
    public void onItemUpdateStart() {
        // Unsupported types skip the snapshot, and onItemUpdate returns before reading it.
        if (!isSupportedItemType()) return;
        isGuessYouLikePlayer = AppUtils.getLastPlayer(mContext) == 100;
        isRadioPlayer = AppUtils.getLastPlayer(mContext) == 130;
        if (isGuessYouLikePlayer ||  isRadioPlayer) {
            isPlaying = MusicPlayManager.getInstance(mContext).getPlayStatus() == Status.started;
            currentPlayListResId = MusicPlayManager.getInstance(mContext).getCurrentPlayListResId();
            currentPlayListType  = MusicPlayManager.getInstance(mContext).getCurrentPlayListType();
        }
        if (isRadioPlayer) {
            lastRadioTagId = RadioRecyclerAdapter.readLastRadioTagIdFromSpf(mContext);
        }
    }

    @Override
    public void onItemUpdate(int pos, T item) {
        // Binding happens before the supported-type check, so unsupported types still show their
        // items but never get a play state set.
        MrlRadioItemViewHolder holder = mViewHolderList.get(pos);
        holder.updateByItem(pos, item);
        if (!isSupportedItemType()) return;
        boolean updatePlaying = false;
        if (isGuessYouLikePlayer ||  isRadioPlayer) {
            switch (getItemType()) {
                case 1:
                    if (isRadioPlayer) {
                        // Type 1 items match by tag id against the stored radio tag. An empty
                        // stored id never matches.
                        if (isPlaying && !TextUtils.isEmpty(lastRadioTagId) && item instanceof TagClassily) {
                            updatePlaying = TextUtils.equals(lastRadioTagId, ((TagClassily)item).tag_id);
                        }
                    }
                    break;
                case 2:
                case 3:
                    if (isGuessYouLikePlayer) {
                        // Example: with play list type 4 and resId 42, only a Guessyoulike whose
                        // resId is 42 is marked playing. A resId of 0 or below never matches.
                        if (isPlaying && currentPlayListType == 4
                                && currentPlayListResId > 0  && item instanceof Guessyoulike) {
                            updatePlaying = currentPlayListResId == ((Guessyoulike)item).resId;
                        }
                    }
                    break;
                case 4:
                    if (isGuessYouLikePlayer) {
                        if (isPlaying && currentPlayListType == 3
                                && currentPlayListResId > 0  && item instanceof Album) {
                            updatePlaying = currentPlayListResId == ((Album)item).resId;
                        }
                    }
                    break;
            }
        }
        // Set even when nothing matched, so a holder that showed playing on an earlier bind is
        // cleared.
        holder.updatePlayState(updatePlaying);
    }

    @Override
    public void initView() {
        // For getMaxItemCount() of 3 the row count passed here is ceil(3 / 3.0) = 1.
        mViewHolderList = MrlViewFactory.createRadioItemViewHolderList(mContext, getItemType(), (int) Math.ceil(getMaxItemCount() / (double)COLUMN_COUNT), COLUMN_COUNT, this);
        int rows = (int) Math.ceil(getMaxItemCount() / (double)COLUMN_COUNT);
        LinearLayout temp;
        for (int i = 0; i < rows; i++) {
            temp = MrlViewFactory.createHorizontalContainerLayout(mContext, COLUMN_COUNT);
            rowLayouts.add(temp);
            mContainerLayout.addView(temp);
        }
        //rowLayouts的对象是 每一行放LinearLayout,mViewHolderList依次排放3个RadioItemView，要先遍历mViewHolderList,再把View放到对应的rowLayouts上
        View itemView;
        int rawIndex = 0;
        int size = mViewHolderList.size();
        for(int i=0; i < size; i++){
            itemView = mViewHolderList.get(i).itemView;
            // The literal 3 equals COLUMN_COUNT. With five holders, indices 3 and 4 go to row 1.
            // Any index past the last row is dropped by the bounds check.
            rawIndex = i / 3; //整除3,得到行position
            if (rawIndex >= 0 && rawIndex < rows) {
                rowLayouts.get(rawIndex).addView(itemView);
            }
        }
    }

    @Override
    public void onItemUpdataFinish(int itemCount) {
        // Example: four items give ceil(4 / 3.0) = 2 visible rows, and a count of 0 hides every
        // row.
        int rawLayoutCount = (int) Math.ceil(itemCount / (double)COLUMN_COUNT);
        for (int i = 0, size = rowLayouts.size(); i < size; i++) {
            if (i < rawLayoutCount) {
                rowLayouts.get(i).setVisibility(View.VISIBLE);
            } else {
                rowLayouts.get(i).setVisibility(View.GONE);
            }
        }

        for (int i = 0, size = mViewHolderList.size(); i < size; i++) {
            if (i < itemCount) {
                mViewHolderList.get(i).itemView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps each empty cell's space in its row, so the remaining items do
                // not move into those slots.
                mViewHolderList.get(i).itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void notifyPlayStateChanged(boolean isPlaying) {
        // Unlike onItemUpdate, this reads the last player and play manager directly instead of the
        // snapshot, and checks the item each holder already holds.
        if (getItemType() == 2 || getItemType() == 3 || getItemType() == 4) {
            boolean isGuessYouLike = AppUtils.getLastPlayer(mContext) == 100;
            for (int i = 0, size = mViewHolderList.size(); i < size; i++) {
                MrlRadioItemViewHolder holder = mViewHolderList.get(i);
                // When playback stops, or the last player is not 100, every holder is cleared.
                if (!isPlaying || (!isGuessYouLike)) {
                    holder.updatePlayState(false);
                    continue;
                }
                //如果最近播放的是猜你喜欢，正在播放的是单曲／猜你喜欢列表
                if (holder.getItemObj() instanceof Guessyoulike) {
                    Guessyoulike gyl = (Guessyoulike)holder.getItemObj();
                    if(MusicPlayManager.getInstance(mContext).getCurrentPlayListType() == 4
                            && MusicPlayManager.getInstance(mContext).getCurrentPlayListResId() == gyl.resId) {
                        holder.updatePlayState(true);
                    } else {
                        holder.updatePlayState(false);
                    }
                } else if (holder.getItemObj() instanceof Album) {
                    Album album = (Album)holder.getItemObj();
                    if(MusicPlayManager.getInstance(mContext).getCurrentPlayListType() == 3
                            && MusicPlayManager.getInstance(mContext).getCurrentPlayListResId() == album.resId) {
                        holder.updatePlayState(true);
                    } else {
                        holder.updatePlayState(false);
                    }
                }
            }
        } else if (getItemType() == 1) {
            // When the last player is not 130 the tag id is empty and all holders are cleared.
            // Radio items are matched through the tag stored on the item view, not through
            // getItemObj().
            String latestTagId = AppUtils.getLastPlayer(mContext) == 130? RadioRecyclerAdapter.readLastRadioTagIdFromSpf(mContext) : "";
            MrlRadioItemViewHolder holder;
            for (int i = 0, size = mViewHolderList.size(); i < size; i++) {
                holder = mViewHolderList.get(i);
                if (!isPlaying || TextUtils.isEmpty(latestTagId)) {
                    holder.updatePlayState(false);
                } else if (holder.itemView.getTag() instanceof TagClassily) {
                    TagClassily tc = (TagClassily)holder.itemView.getTag();
                    if (!TextUtils.isEmpty(latestTagId) && TextUtils.equals(latestTagId, tc.tag_id)) {
                        holder.updatePlayState(true);
                    } else {
                        holder.updatePlayState(false);
                    }
                } else {
                    holder.updatePlayState(false);
                }
            }
        }
    }

    /**
     * Types 1 to 4 are supported. Any other type gets its items bound but no play state.
     */
    private boolean isSupportedItemType() {
        if (getItemType() == 2 || getItemType() == 3 || getItemType() == 4 || getItemType() == 1) {
            return true;
        }
        return false;
    }

    public abstract int getItemType();
}
