/*
 * Shows one item of a music library list and adapts its rows to one of five layout types. The
 * constructor looks up the picture, play button, play count, title, subtitle and tag views, wires
 * item and play-button clicks to the listener, and applies the layout type once. updateByItem
 * fills the views from whichever data class it receives and loads the picture at a square size
 * derived from the screen width. The bound object is stored as the tag of both the row and the
 * play button, and also in itemData; the click callbacks and getItemObj read it back from there.
 * updatePlayState switches the play icon on its own.
 */
package com.telmerex.iting.musiclib.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerex.imusic.controller.ImusicApplication;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.iting.musiclib.model.XimalayaAlbum;
import com.telmerex.net.imusic.element.Album;
import com.telmerex.net.imusic.element.TagClassily;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

/**
 * 音乐库列表item VH，按item type（精品电台、推荐歌单、猜你喜欢、新碟速递、喜马拉雅）调整各行的显示，
 * 并将数据绑定到view上。
 */
public class MrlRadioItemViewHolder {
    public static final int ITEM_TYPE_RADIO = 1;    // 精品电台
    public static final int ITEM_TYPE_RECOMMEND_PLAYLIST = 2;   // 推荐歌单
    public static final int ITEM_TYPE_GUESS_YOU_LIKE = 3;   // 猜你喜欢
    public static final int ITEM_TYPE_NEW_CD = 4;   // 新碟速递
    public static final int ITEM_TYPE_XIMALAYA = 5; // 喜马拉雅
    public View itemView;
    private int itemType;
    public IMSimpleDraweeView picSdv;
    public ImageView playImageView;
    public TextView playTimesTextView; // 播放人数
    public TextView titleTextView; // 第一行
    public TextView subTitleTextView; // 第二行
    public TextView tagTextView; // 标签文字

    private OnClickListener clickListener;
    protected int indexInController;
    private Object itemData = null;

    /**
     * A null view is rejected at once because everything below dereferences it. The child lookups
     * are not checked, so the layout must contain all six ids.
     */
    public MrlRadioItemViewHolder(View itemView, int itemType) throws NullPointerException{
        this.itemView = itemView;
        this.itemType = itemType;
        if (this.itemView == null) {
            throw new NullPointerException();
        }

        this.picSdv = (IMSimpleDraweeView) itemView.findViewById(R.id.mrl_radio_item_pic_sdv);
        this.playImageView = (ImageView) itemView.findViewById(R.id.mrl_radio_item_play_iv);
        this.playTimesTextView = (TextView) itemView.findViewById(R.id.mrl_radio_item_play_times_tv);
        this.titleTextView = (TextView) itemView.findViewById(R.id.mrl_radio_item_title_textview);
        this.subTitleTextView = (TextView) itemView.findViewById(R.id.mrl_radio_item_subtitle_textview);
        this.tagTextView = (TextView) itemView.findViewById(R.id.mrl_radio_item_tag_textview);

        // Both handlers read the position and the tag at click time, so they report whatever
        // updateByItem bound last; while no listener is set, taps do nothing.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(indexInController, v.getTag());
                }
            }
        });
        this.playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPlayIconClick(indexInController, v.getTag());
                }
            }
        });

        // 设置item type
        applyItemType(this.itemType);
    }

    /**
     * This only hides views or sets gravity and line limits and never restores them, so the type
     * is fixed for the holder's lifetime. Codes other than the five constants keep the layout's
     * defaults.
     */
    private void applyItemType(int itemType) {
        switch (itemType) {
            case ITEM_TYPE_RADIO:
                this.playTimesTextView.setVisibility(View.GONE);
                this.titleTextView.setGravity(Gravity.CENTER);  // 标题居中
                this.titleTextView.setMaxLines(1);
                this.subTitleTextView.setVisibility(View.GONE);
                this.tagTextView.setVisibility(View.GONE);
                break;
            case ITEM_TYPE_RECOMMEND_PLAYLIST:
                this.titleTextView.setMaxLines(2);
                this.subTitleTextView.setVisibility(View.GONE);
                break;
            case ITEM_TYPE_GUESS_YOU_LIKE:  // 猜你喜欢：第二行展示推荐理由，最多两行
                this.titleTextView.setMaxLines(1);
                this.subTitleTextView.setMaxLines(2);
                break;
            case ITEM_TYPE_NEW_CD:  // 新碟速递：专辑名+歌手名
                this.playTimesTextView.setVisibility(View.GONE);
                this.titleTextView.setMaxLines(1);
                this.subTitleTextView.setMaxLines(1);
                break;
            case ITEM_TYPE_XIMALAYA:
                this.playImageView.setVisibility(View.GONE);
                this.playTimesTextView.setVisibility(View.GONE);
                this.titleTextView.setMaxLines(2);
                this.subTitleTextView.setVisibility(View.GONE);
                this.tagTextView.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Binding does not reset this icon, so a reused holder shows the last state set here until
     * this is called again.
     */
    public void updatePlayState(boolean isPlaying) {
        if (isPlaying) {
            this.playImageView.setImageResource(R.drawable.mrl_pause);
        } else {
            this.playImageView.setImageResource(R.drawable.mrl_play);
        }
    }

    public void updateByItem(int indexInController, Object object) {
        this.indexInController = indexInController;
        this.itemData = object;
        itemView.setTag(object);
        // onPlayIconClick receives the button's own tag, so without this line it would get null
        // instead of the bound object.
        playImageView.setTag(object);   // 播放按钮也需要设置tag

        // Each branch sets only the views its data class has. Views it leaves alone, such as the
        // subtitle for TagClassily or the tag for MySong, keep the text and visibility from a
        // previous bind.
        String picUrl = null;
        if (object instanceof TagClassily) {    // 精品电台
            TagClassily info = (TagClassily) object;
            this.titleTextView.setText(info.tag_name);
            picUrl = info.pic_url;
        } else if(object instanceof MySong){
            MySong info = (MySong) object;
            this.titleTextView.setText(info.song_name);
            this.subTitleTextView.setText(info.singer_name);
            picUrl = info.singer_pic_url;
        }
        else if (object instanceof Guessyoulike) {  // 猜你喜欢
            Guessyoulike info = (Guessyoulike) object;
            this.titleTextView.setText(info.name);
            // The same class can feed other layout types; only ITEM_TYPE_GUESS_YOU_LIKE shows the
            // recommendation reason.
            if (itemType == ITEM_TYPE_GUESS_YOU_LIKE) {
                this.subTitleTextView.setText(info.recommendReason);
            } else {
                this.subTitleTextView.setText(info.desc);   // 其他类型显示描述
            }
            picUrl = info.pic_url;
            // Integer division truncates, so 25000 shows "2万" and 19999 shows "1万". Exactly 10000
            // fails the strict test and shows "10000".
            if (info.listen_count > 10000) { // 如果播放人数数目大于1w，要用‘x’万替换
                playTimesTextView.setText(info.listen_count/10000 + "万");
            } else {
                playTimesTextView.setText(info.listen_count + "");
            }

            if (TextUtils.isEmpty(info.tagDesc) || !info.tagDesc.contains("_")) {    // 没有填充数据时，隐藏掉标签布局
                this.tagTextView.setVisibility(View.GONE);
            } else {
                // The split is on every underscore, so only the first two pieces are used. tag[1]
                // goes to Color.parseColor; if it is not a color string such as "#FF5500", the tag
                // gets no background color.
                String[] tag = info.tagDesc.split("_", -1); // 格式为两项：标签文字_标签背景色
                int radiusPx = ViewUtil.dip2px(ImusicApplication.getInstence(), 10);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(radiusPx);
                setTagColor(drawable, tag[1]);
                // An alpha of 220 out of 255 leaves the tag background slightly see-through.
                drawable.setAlpha(220);
                this.tagTextView.setVisibility(View.VISIBLE);
                this.tagTextView.setBackgroundDrawable(drawable);
                this.tagTextView.setText(tag[0]);
            }
        } else if(object instanceof MySong){
            MySong info = (MySong) object;
            this.titleTextView.setText(info.song_name);
            this.subTitleTextView.setText(info.singer_name);
            picUrl = info.singer_pic_url;
        } else if(object instanceof Album){
            Album info = (Album) object;
            this.titleTextView.setText(info.resName);
            this.subTitleTextView.setText(info.singer);
            picUrl = info.pic_url;

            if (TextUtils.isEmpty(info.tagDesc) || !info.tagDesc.contains("_")) {    // 没有填充数据时，隐藏掉标签布局
                this.tagTextView.setVisibility(View.GONE);
            } else {
                // Same parsing as the Guessyoulike branch: "Hot_#FF5500" gives the text "Hot" and
                // the color "#FF5500". The contains check guarantees that tag[1] exists, and an
                // empty color piece, as in "Hot_", is caught in setTagColor.
                String[] tag = info.tagDesc.split("_", -1); // 格式为两项：标签文字_标签背景色
                int radiusPx = ViewUtil.dip2px(ImusicApplication.getInstence(), 10);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(radiusPx);
                setTagColor(drawable, tag[1]);
                drawable.setAlpha(220);
                this.tagTextView.setVisibility(View.VISIBLE);
                this.tagTextView.setBackgroundDrawable(drawable);
                this.tagTextView.setText(tag[0]);
            }
        } else if (object instanceof XimalayaAlbum) {   // 喜马拉雅
            XimalayaAlbum info = (XimalayaAlbum) object;
            this.titleTextView.setText(info.albumTitle); // 专辑名
            this.subTitleTextView.setText(info.albumSubTitle); // 副标题
            picUrl = info.albumCoverUrl;
        }

        Context context = picSdv.getContext();
        int screenWidth = ViewUtil.getScreenWidth(context);
        int paddingPx = ViewUtil.dimenId2Px(context, R.dimen.mrl_left_right_padding);
        int targetWidth = 0;
        if (screenWidth > 0) {
            // Three square pictures share a row with four paddings. A 1080 px screen with 30 px
            // padding gives (1080 - 120) / 3 = 320 px for both width and height. When the screen
            // width is not positive, the target stays 0.
            targetWidth = (screenWidth - paddingPx*4) / 3;
        }

        ImageLoaderUtils.load(context, picSdv, picUrl, targetWidth,targetWidth );
    }

    /**
     * Returns the object from the latest updateByItem, or null before the first bind.
     */
    public Object getItemObj() {
        return this.itemData;
    }

    /**
     * A parse failure leaves the drawable without a color, so a malformed tag still shows its
     * text.
     */
    private static void setTagColor(GradientDrawable drawable, String color) {
        try {
            drawable.setColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // 颜色格式不对时不设置背景色
        } catch (IndexOutOfBoundsException e) {
            // 颜色为空时不设置背景色
        }
    }

    public interface OnClickListener {
        void onPlayIconClick(int position, Object object);

        void onItemClick(int position, Object object);
    }
}
