package com.telmerex.iting.musiclib;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telmerex.imusic.controller.playlist.PlaylistBuild;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.DownloadManager;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.skinmanager.loader.SkinManager;
import com.telmerex.iting.musiclib.model.Guessyoulike;
import com.telmerex.iting.musiclib.model.MySong;
import com.telmerex.net.imusic.element.PlayList;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import it.carlom.stikkyheader.core.animator.AnimatorBuilder;
import it.carlom.stikkyheader.core.animator.HeaderStikkyAnimator;
import java.util.List;

/**
 * Fragment-style playlist screen that renders a song list followed by related playlists, and
 * receives messages through Handler.Callback.
 */
public class Activity_PlayList extends PlaylistBuild implements Handler.Callback{

    TextView titleView;
    TextView subtitleView;
    TextView countView;
    Context context;
    int mode = 0;
    long resId = 0L;
    /**
     * -1 means no row is selected yet.
     */
    int currentPosition = -1;
    /**
     * Chooses the row style in MusicAdapter.getView: 2 shows singer thumbnails, 5 shows coloured
     * rank numbers, 11 shows play counts and episode numbers. Any other value, including the
     * default 4, uses the plain layout.
     */
    int listType2 = 4;
    Guessyoulike guessYouLike = new Guessyoulike();
    /**
     * Caches the child views of one inflated row so recycled rows skip findViewById. Song rows and
     * playlist rows share this holder, so every visibility that one kind sets must be set back by
     * the other.
     */
    public static class ViewHolder{
        TextView nameView;
        public TextView txtsong;
        public TextView txtsinger;
        public TextView txtorder;
        public ImageView imgmore;
        View dividerView;
        public RelativeLayout relcon;
        public LinearLayout playplist_item;

        public IMSimpleDraweeView cover_image;
        public IMSimpleDraweeView userImgA;
        public TextView book_name;
        public TextView playlist_desc;
        public TextView announcer;
        public TextView userNameA;
        public IMSimpleDraweeView mini_singer_img;
        public ImageView playlist_item_hq_img;
        public ImageView playlist_item_mv_img;
        public ImageView playlist_item_down_icon;
        public ImageView iv_mark;
        public TextView tv_num;
        public TextView tittle_playlist_tv;
        public TextView txt_song_time;
        public TextView txt_play_count;
    }

    /**
     * Appended to the SharedPreferences key that stores the reverse-order flag, so each radio
     * keeps its own sort direction.
     */
    private String radioKeySuffix = "";
    /**
     * When reverse order is off, this must parse as an int. It is the number given to the first
     * row, and each later row counts down from it.
     */
    private String tagText = "";

    /**
     * Shows one list in which all songs come first and the playlists follow. Row index i maps to
     * mySongs[i] while i < mySongs.size(), and to playLists[i - mySongs.size()] after that.
     */
    public class MusicAdapter extends BaseAdapter {

        private List<PlayList> playLists;

        private List<MySong> mySongs;
        private PlayModel currentPlayModel = null;
        private Activity activity;

        @Override
        public int getCount() {
            // With 3 songs and 2 playlists the count is 5. If there are playlists but mySongs is
            // null, the count stays 0, because playlists are only ever placed after the songs.
            int count = 0;
            if (playLists != null && playLists.size() > 0) {
                if (mySongs != null) {
                    count = mySongs.size() + playLists.size();
                }
            } else if (mySongs != null) {
                count = mySongs.size();

            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object data = null;
            // Positions are split at mySongs.size(). With 3 songs, position 4 gives offset 1 and
            // returns playLists.get(1).
            if (playLists != null && playLists.size() > 0) {
                if (mySongs != null && position >= 0) {
                    if (position < mySongs.size()) {
                        if (mySongs != null && mySongs.size() > 0) {
                            data = mySongs.get(position);
                        }
                    } else {
                        int offset = position - mySongs.size();
                        if (playLists != null && playLists.size() > 0) {
                            data = playLists.get(offset);
                        }


                    }
                }
            } else {
                // In songs-only mode an out-of-range position returns null instead of throwing,
                // and getView skips a null song.
                if (mySongs != null && mySongs.size() != 0) {
                    if (position >= 0 && position < mySongs.size()) {
                        if (mySongs != null && mySongs.size() > 0) {
                            data = mySongs.get(position);
                        }

                    }
                }
            }
            return data;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable across data changes.
            return position;
        }

        /**
         * A null list keeps the songs already held, but the adapter still refreshes so the
         * now-playing marker stays current.
         */
        public void setData(List<MySong> d) {
            try {
                if (d != null) {
                    mySongs = d;
                }
                updateListData();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Takes a snapshot of the current PlayModel before notifying. getView compares each row's
         * resId against this snapshot, so call this whenever playback changes or the marker will
         * go stale.
         */
        public void updateListData() {
            currentPlayModel = MusicPlayManager.getInstance(Activity_PlayList.this.getActivity()).getPlayModel();

            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            View view = convertView;
            ViewHolder holder = null;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                // Inflated with a null parent, so the root layout params from the XML are not
                // applied.
                view = LayoutInflater.from(activity).inflate(R.layout.music_item_playlist, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.txtsong);
                holder.imgmore= (ImageView) view.findViewById(R.id.imgmore);
                holder.txtsong= (TextView) view.findViewById(R.id.txtsong);
                holder.txtsinger= (TextView) view.findViewById(R.id.txtsinger);
                holder.txtorder= (TextView) view.findViewById(R.id.txtorder);
                holder.relcon = (RelativeLayout) view.findViewById(R.id.relcon);
                holder.dividerView = view.findViewById(R.id.local_playing_view);
                // The now-playing bar takes the theme's primary colour only when the row is
                // inflated. Recycled rows keep the colour from that moment.
                holder.dividerView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
                holder.mini_singer_img = (IMSimpleDraweeView)view.findViewById(R.id.singer_img);
                holder.playlist_item_hq_img = (ImageView) view.findViewById(R.id.playlist_item_hq_img);
                holder.playlist_item_mv_img = (ImageView) view.findViewById(R.id.playlist_item_mv_img);
                holder.playlist_item_down_icon = (ImageView) view.findViewById(R.id.local_down_icon);
                holder.txt_song_time = (TextView) view.findViewById(R.id.txt_song_time);
                holder.txt_play_count = (TextView) view.findViewById(R.id.txt_play_count);
                holder.playplist_item = (LinearLayout) view.findViewById(R.id.playplist_item);
                holder.cover_image = (IMSimpleDraweeView) view.findViewById(R.id.cover_image);
                holder.userImgA = (IMSimpleDraweeView) view.findViewById(R.id.userImgA);
                holder.book_name = (TextView) view.findViewById(R.id.book_name);
                holder.playlist_desc = (TextView) view.findViewById(R.id.playlist_desc);
                holder.announcer = (TextView) view.findViewById(R.id.announcer);
                holder.userNameA = (TextView) view.findViewById(R.id.userNameA);
                holder.tittle_playlist_tv = (TextView) view.findViewById(R.id.tittle_playlist_tv);
                holder.iv_mark = (ImageView) view.findViewById(R.id.iv_mark);
                holder.tv_num = (TextView) view.findViewById(R.id.tv_num);


                view.setTag(holder);
            }

            // Rows at or after mySongs.size() are playlist rows. Only the first of them shows the
            // section title above it.
            if (mySongs != null && position >= mySongs.size()) {
                if (position == mySongs.size()) {
                    holder.tittle_playlist_tv.setVisibility(View.VISIBLE);
                } else {
                    holder.tittle_playlist_tv.setVisibility(View.GONE);
                }
                // The row swaps between two layouts: playplist_item for a playlist and relcon for
                // a song.
                holder.playplist_item.setVisibility(View.VISIBLE);
                holder.relcon.setVisibility(View.GONE);
                try {
                    PlayList playlist = (PlayList) getItem(position);
                    if(playlist!=null) {
                        if(playlist.picture!=null&&playlist.picture.size()>0&&playlist.picture.get(0)!=null){
                            ImageLoaderUtils.load(Activity_PlayList.this, holder.cover_image,playlist.picture.get(0).bigImage);
                        }
                        ImageLoaderUtils.load(Activity_PlayList.this, holder.userImgA,playlist.creatorImage);
                        // Concatenating with "" turns a null field into the text "null" instead of
                        // passing null to setText.
                        holder.book_name.setText(""+playlist.resName);
                        holder.playlist_desc.setText(playlist.resDesc);
                        holder.announcer.setText(""+playlist.faviorCount);
                        holder.userNameA.setText(""+playlist.creator);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                holder.relcon.setVisibility(View.VISIBLE);
                holder.playplist_item.setVisibility(View.GONE);
                final MySong mySong = (MySong) getItem(position);
                if (mySong != null) {
                    holder.imgmore.setOnClickListener(clickListener);
                    holder.imgmore.setTag(position);
                    holder.nameView.setText(mySong.song_name);
                    String subsinger = mySong.singer_name;
                    // Singer names longer than 16 characters are cut to their first 15 characters
                    // plus "...". A 20-character name is shown as 18 characters.
                    if (mySong.singer_name.length() > 16) {
                        subsinger = mySong.singer_name.substring(0, 15) + "...";
                    }
                    holder.txtsinger.setText(subsinger);
                    boolean overdueUing = false;
                    // An overdueFlag of 1 marks the song as overdue. Overdue rows are greyed out,
                    // their badges are dimmed in night skin, and they hide the download and
                    // now-playing markers.
                    overdueUing  = mySong.overdueFlag == 1?true:false;
                    if (overdueUing) {
                        if (SkinManager.getInstance().isNightNodeSkin()) {
                            holder.txtsinger.setTextColor(getResources().getColor(R.color.gray_5d));
                            holder.nameView.setTextColor(getResources().getColor(R.color.gray_5d));
                        } else {
                            holder.txtsinger.setTextColor(getResources().getColor(R.color.over_gray_color));
                            holder.nameView.setTextColor(getResources().getColor(R.color.over_gray_color));
                        }

                    } else {
                        holder.nameView.setTextColor(SkinManager.getInstance().getColor(R.color.v6_deep_color));
                        holder.txtsinger.setTextColor(SkinManager.getInstance().getColor(R.color.v6_light_gray_color));
                    }
                    // Every branch of this check must set mini_singer_img's visibility. Otherwise
                    // a recycled row keeps the thumbnail from a different list type.
                    if(listType2==2){
                        if(!TextUtils.isEmpty(mySong.singer_pic_url)){
                            holder.mini_singer_img.setVisibility(View.VISIBLE);
                            ImageLoaderUtils.load(Activity_PlayList.this, holder.mini_singer_img,mySong.singer_pic_url);
                        }
                    }else{
                        if(listType2==5){
                            holder.txtorder.setVisibility(View.VISIBLE);
                            holder.txtorder.setText(String.valueOf(position+1));
                            // Positions 0 to 2 are the top three ranks, shown in orange. All other
                            // ranks are grey.
                            if(position<=2){
                                holder.txtorder.setTextColor(Color.rgb(255, 156, 90));
                            }else{
                                holder.txtorder.setTextColor(Color.GRAY);
                            }
                        }else if(listType2==11){
                            try {
                                // These views start hidden, and only the ones that apply are shown
                                // again below.
                                holder.txt_song_time.setVisibility(View.GONE);
                                holder.imgmore.setVisibility(View.GONE);
                                holder.txt_play_count.setVisibility(View.GONE);

                                if (mySong.listen_count > 0) {
                                    holder.txt_play_count.setVisibility(View.VISIBLE);
                                    int icount = mySong.listen_count;
                                    // Counts of 10000 or more are shown in units of ten thousand
                                    // using integer division, so 25300 is shown as 2 with the 万
                                    // suffix.
                                    if (icount >= 10000) {
                                        icount = icount / 10000;
                                        holder.txt_play_count.setText(icount + "万次播放");
                                    } else {
                                        holder.txt_play_count.setText(icount + "次播放");
                                    }
                                } else {
                                    holder.txt_play_count.setVisibility(View.GONE);
                                }

                                // The preference key is "isSoundRaidoReverse" plus radioKeySuffix,
                                // and the value defaults to false. When it is true, rows are
                                // numbered upward from 1.
                                boolean isReverse = context.getSharedPreferences("mSoundRadio", Context.MODE_PRIVATE).getBoolean("isSoundRaidoReverse"+radioKeySuffix,false);
                                if (isReverse) {
                                    holder.txtorder.setVisibility(View.VISIBLE);
                                    holder.txtorder.setText(String.valueOf((position+1)));
                                    holder.txtorder.setTextColor(Color.GRAY);
                                } else {
                                    if (!TextUtils.isEmpty(tagText)) {
                                        holder.txtorder.setVisibility(View.VISIBLE);
                                        // Rows count down from tagText. With tagText "50",
                                        // position 0 shows 50 and position 3 shows 47. A value
                                        // that does not parse lands in the catch below.
                                        holder.txtorder.setText(String.valueOf(((Integer.parseInt(tagText))-position)));
                                        holder.txtorder.setTextColor(Color.GRAY);
                                    }
                                }


                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        holder.mini_singer_img.setVisibility(View.GONE);
                    }

                    if(overdueUing){
                        if (SkinManager.getInstance().isNightNodeSkin()) {
                            holder.playlist_item_mv_img.setAlpha(0.2f);
                            holder.playlist_item_hq_img.setAlpha(0.2f);
                        } else {
                            holder.playlist_item_mv_img.setAlpha(1.0f);
                            holder.playlist_item_hq_img.setAlpha(1.0f);
                        }
                    }else{
                        holder.playlist_item_mv_img.setAlpha(1.0f);
                        holder.playlist_item_hq_img.setAlpha(1.0f);
                    }

                    // An mv_tag of 1 shows the MV badge. Overdue songs take the skin's "over"
                    // drawable instead.
                    if (mySong.mv_tag == 1) {
                        holder.playlist_item_mv_img.setVisibility(View.VISIBLE);
                        if(overdueUing){
                            holder.playlist_item_mv_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.mv_over_icon));
                        }else{
                            holder.playlist_item_mv_img.setImageResource(R.drawable.mv_icon);
                        }
                    } else {
                        holder.playlist_item_mv_img.setVisibility(View.GONE);
                    }
                    // Only one quality badge is shown, in this order of precedence: surpass, then
                    // sq, then hq.
                    if (mySong.surpass_tag == 1) {
                        holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
                        if(overdueUing){
                            holder.playlist_item_hq_img.setImageResource(R.drawable.lossless_over_icon);
                        }else{
                            holder.playlist_item_hq_img.setImageResource(R.drawable.lossless_icon);
                        }
                    } else if(mySong.sq_tag == 1){
                        holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
                        if(overdueUing){
                            holder.playlist_item_hq_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.sq_over_icon));
                        }else{
                            holder.playlist_item_hq_img.setImageResource(R.drawable.sq_icon);
                        }
                    }else if (mySong.hq_tag == 1) {
                        holder.playlist_item_hq_img.setVisibility(View.VISIBLE);
                        if(overdueUing){
                            holder.playlist_item_hq_img.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.hq_over_icon));
                        }else{
                            holder.playlist_item_hq_img.setImageResource(R.drawable.hq_icon);
                        }
                    } else {
                        holder.playlist_item_hq_img.setVisibility(View.GONE);
                    }
                    boolean isDown = false;
                    // The download mark is looked up by song name and singer name rather than by
                    // resId.
                    isDown = DownloadManager.getInstance().isDoenload(context,mySong.song_name,mySong.singer_name);
                    if (isDown) {
                        if(overdueUing){
                            holder.playlist_item_down_icon.setVisibility(View.GONE);
                        }else{
                            holder.playlist_item_down_icon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.playlist_item_down_icon.setVisibility(View.GONE);
                    }

                    // The now-playing bar shows only for the row whose resId matches the snapshot
                    // taken in updateListData. Other rows use INVISIBLE rather than GONE, so every
                    // row keeps the same width.
                    if (currentPlayModel != null && currentPlayModel.resID == mySong.resId) {
                        if (overdueUing) {
                            holder.dividerView.setVisibility(View.GONE);
                        } else {
                            holder.dividerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.dividerView.setVisibility(View.INVISIBLE);
                    }

                    // popular is a rank-change marker. "new" shows a green NEW label, a value
                    // containing "-" shows a down arrow with the number minus its sign, "0" shows
                    // the unchanged mark, and any other value shows an up arrow with the number.
                    if(!TextUtils.isEmpty(mySong.popular)){
                        if("new".equals(mySong.popular)){
                            holder.iv_mark.setVisibility(View.GONE);
                            holder.tv_num.setVisibility(View.VISIBLE);
                            holder.tv_num.setText("NEW");
                            holder.tv_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP,8);
                            holder.tv_num.setTextColor(Color.parseColor("#1eaf34"));
                        }else{
                            try{
                                if(mySong.popular.contains("-")) {
                                    holder.iv_mark.setImageResource(R.drawable.dowm);
                                    holder.tv_num.setText(mySong.popular.replace("-",""));
                                    holder.tv_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
                                    if (SkinManager.getInstance().isNightNodeSkin()) {
                                        holder.tv_num.setTextColor(getResources().getColor(R.color.v6_light_gray_color));
                                    } else {
                                        holder.tv_num.setTextColor(Color.parseColor("#33000000"));
                                    }
                                    holder.iv_mark.setVisibility(View.VISIBLE);
                                    holder.tv_num.setVisibility(View.VISIBLE);
                                }else if(mySong.popular.equals("0")){
                                    holder.iv_mark.setImageResource(R.drawable.stay);
                                    holder.iv_mark.setVisibility(View.VISIBLE);
                                    holder.tv_num.setVisibility(View.GONE);
                                }
                                else{
                                    holder.iv_mark.setImageResource(R.drawable.up);
                                    holder.tv_num.setText(mySong.popular);
                                    holder.tv_num.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
                                    if (SkinManager.getInstance().isNightNodeSkin()) {
                                        holder.tv_num.setTextColor(getResources().getColor(R.color.v6_light_gray_color));
                                    } else {
                                        holder.tv_num.setTextColor(Color.parseColor("#33000000"));
                                    }
                                    holder.iv_mark.setVisibility(View.VISIBLE);
                                    holder.tv_num.setVisibility(View.VISIBLE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else {
                        holder.iv_mark.setVisibility(View.GONE);
                        holder.tv_num.setVisibility(View.GONE);
                    }

                }
                }

            return view;
        }
    }

    /**
     * Moves the header_gedan_layout view with vertical parallax while the sticky header scrolls.
     */
    private class ParallaxStikkyAnimator extends HeaderStikkyAnimator {

        @Override
        public AnimatorBuilder getAnimatorBuilder() {
            View head =getHeader().findViewById(R.id.header_gedan_layout);
            return AnimatorBuilder.create().applyVerticalParallax(head);
        }
    }

}
