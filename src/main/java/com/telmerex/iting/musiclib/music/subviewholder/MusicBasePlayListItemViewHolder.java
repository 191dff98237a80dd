/*
 * Drives one playlist-style item view built from a fixed layout of cover, play icon, play count,
 * title, subtitle and publish time. The constructor looks up these views, wires item and play-icon
 * clicks to an optional listener, and then lets the subclass style them through initStyle.
 * bindData(pos, data) stores the item and position, tags both clickable views with the data, lets
 * the subclass fill the texts and image, and then refreshes the play icon.
 * notifyPlayerStatusChanged compares MusicConstant's current playback with the subclass's player
 * type, playlist type, playlist id and radio tag to choose the pause or play icon.
 */
package com.telmerex.iting.musiclib.music.subviewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.music.MusicConstant;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

public abstract class MusicBasePlayListItemViewHolder<T> {

    private IMSimpleDraweeView picView;
    private ImageView playIcon;
    private TextView playTimesText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView publishedTimeText;

    private View itemView;
    private int position;
    private T item;
    private OnClickListener listener;

    /**
     * Throws at once on a null view. The layout must contain the play icon id, because playIcon is
     * used directly here to attach a listener.
     */
    public MusicBasePlayListItemViewHolder(View itemView) throws NullPointerException {
        this.itemView = itemView;
        if (this.itemView == null) {
            throw new NullPointerException();
        }
        picView = (IMSimpleDraweeView) itemView.findViewById(R.id.mrl_radio_item_pic_sdv);
        playIcon = (ImageView) itemView.findViewById(R.id.mrl_radio_item_play_iv);
        playTimesText = (TextView) itemView.findViewById(R.id.mrl_radio_item_play_times_tv);
        titleText = (TextView) itemView.findViewById(R.id.mrl_radio_item_title_textview);
        subtitleText = (TextView) itemView.findViewById(R.id.mrl_radio_item_subtitle_textview);
        publishedTimeText = (TextView) itemView.findViewById(R.id.mrl_radio_item_published_time_textview);
        // Both click handlers read position and the view tag at click time, so they report what
        // bindData last stored. While no listener is set, clicks do nothing.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, view.getTag());
                }
            }
        });
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPlayIconClick(position, view.getTag());
                }
            }
        });
        // Runs last, so the subclass receives views that are already looked up. It runs inside the
        // base constructor, before any subclass field initializers have run.
        initStyle(titleText, subtitleText, playTimesText);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public abstract int getDependPlayerType();

    public abstract int getPlayListType();

    public abstract long getPlayListId();

    public abstract void initStyle(TextView titleTextView, TextView subtitleTextView, TextView playTimesTextView);

    /**
     * 设置播放状态，true正在播放， false暂停状态
     */
    public void setPlayerStatus(boolean isPlaying) {
        if (isPlaying) {
            playIcon.setImageResource(R.drawable.mrl_pause);
        } else {
            playIcon.setImageResource(R.drawable.mrl_play);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subtitleText.setText(subTitle);
    }

    public void setImageUrl(String coverUrl) {
        Context context = picView.getContext();
        // Requests a square image one third of the screen width; for example, a screen 1080 px
        // wide gives a 360 by 360 request.
        int w = ViewUtil.getScreenWidth(context) / 3;
        int h = w;
        ImageLoaderUtils.load(context, picView, coverUrl, w, h);
    }

    public void setPlayTimes(String playTimes) {
        if (TextUtils.isEmpty(playTimes)) {
            playTimesText.setVisibility(View.GONE);
        } else {
            playTimesText.setVisibility(View.VISIBLE);
            playTimesText.setText(playTimes);
        }
    }

    /**
     * Clears the text as well as hiding it, so a reused view never keeps an earlier item's time.
     */
    public void setPublishedTime(String publishedTime) {
        if (TextUtils.isEmpty(publishedTime)) {
            publishedTimeText.setText("");
            publishedTimeText.setVisibility(View.GONE);
        } else {
            publishedTimeText.setText(publishedTime);
            publishedTimeText.setVisibility(View.VISIBLE);
        }
    }

    public void setPlayTimesVisible(boolean isVisible) {
        if (isVisible) {
            playTimesText.setVisibility(View.VISIBLE);
        } else {
            playTimesText.setVisibility(View.GONE);
        }
    }

    public void setTitleTextViewGravity(int gravity) {
        titleText.setGravity(gravity);
    }

    /**
     * 绑定pos对应的数据，如果data为null，itemView不可见
     */
    public void bindData(int pos, T data) {
        // Item, position and both tags change only for non-null data. A null bind only hides the
        // view and keeps the earlier item, and INVISIBLE still reserves the view's space in the
        // layout.
        if (data != null) {
            this.item = data;
            this.position = pos;
            itemView.setVisibility(View.VISIBLE);
            itemView.setTag(data);
            playIcon.setTag(data);
            // The subclass fills the views before the icon refresh, because the playing check can
            // read the newly stored item through getPlayListId.
            bindData(data);
            notifyPlayerStatusChanged();
        } else {
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    public abstract void bindData(T data);

    /**
     * Its value is compared with MusicConstant.getCurrentRadioTagId() only when the current player
     * type is 130, so overriding it decides which radio tag counts as playing.
     */
    public String getRadioTagId() {
        return "";
    }

    public T getItem() {
        return item;
    }

    // Shows the pause icon when the current playback belongs to this item.
    public void notifyPlayerStatusChanged() {
        boolean isPlaying = false;
        // The icon stays "play" unless playback is on and the current player type equals
        // getDependPlayerType. Type 110 then matches outright. Type 100 needs the same playlist
        // type and, unless that type is 1, the same playlist id. Type 130 compares radio tag ids.
        // For example, an album item (player 100, list type 3, id 42) shows pause only while list
        // type 3 with id 42 is playing.
        if (MusicConstant.isPlaying() && getDependPlayerType() == MusicConstant.getCurrentPlayerType()) {
            if (MusicConstant.getCurrentPlayerType() == 110) {
                isPlaying = true;
            } else if (MusicConstant.getCurrentPlayerType() == 100) {
                if (MusicConstant.getCurrentPlayListType() == getPlayListType()) {
                    if (MusicConstant.getCurrentPlayListType() == 1) {
                        isPlaying = true;
                    } else {
                        if (MusicConstant.getCurrentPlayListId() == getPlayListId()) {
                            isPlaying = true;
                        }
                    }
                }
            } else if (MusicConstant.getCurrentPlayerType() == 130) {
                if (TextUtils.equals(getRadioTagId(), MusicConstant.getCurrentRadioTagId())) {
                    isPlaying = true;
                }
            }
        }
        setPlayerStatus(isPlaying);
    }


    /**
     * Receives clicks on the whole item and on the play icon. Each call carries the bound position
     * and the bound data read back from the clicked view's tag.
     */
    public interface OnClickListener {

        /**
         * 点击Item事件
         */
        public void onItemClick(int pos, Object tag);

        /**
         * 点击播放按钮事件
         */
        public void onPlayIconClick(int pos, Object tag);

    }
}
