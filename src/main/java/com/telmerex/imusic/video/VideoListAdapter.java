/*
 * Backs a scrolling list of video rows. Each VideoEntry becomes a row holding a
 * VideoPlayerStandard, the uploader's name and avatar, and a comment count. setData replaces the
 * list and notifies the view, and getCount and getView then read that list; a null list shows no
 * rows. getView inflates a row once and caches its child views in a ViewHolder kept as the view's
 * tag. On every bind it rewrites the player, texts, images and click listeners, and the clicks log
 * analytics events built from the fragment's current label, the row position and the video name.
 */
package com.telmerex.imusic.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.service.ActivityFunctionManager;
import com.telmerex.imusic.utils.CountlyAgent;
import com.telmerex.imusic.utils.DateUtils;
import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.iting.musiclib.model.CommonData;
import com.telmerex.net.imusic.element.VideoEntry;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private List<VideoEntry> entries;
    Context                  context;
    /**
     * Pixel height used to load each thumbnail, read once from a dimension resource in the
     * constructor; the width is the screen width, read at bind time.
     */
    private int              thumbHeight   = 0;

    public static final String TAG = "VideoPlayer";

    public VideoListAdapter(Context context) {
        this.context = context;
        thumbHeight = ViewUtil.dimenId2Px(context, R.dimen.video_player_standard_height);
    }

    /**
     * Keeps the caller's list reference as given; notifyDataSetChanged makes the list view query
     * count and rows again.
     */
    public void setData(List<VideoEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns null for any position.
        return entries == null ? null : entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an entry when setData reorders the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holderView = null;
        // Only a fresh row is inflated and wired to a holder; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holderView = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_videoview, parent, false);
            findViews(convertView, holderView);
            convertView.setTag(holderView);
        } else {
            holderView = (ViewHolder) convertView.getTag();
        }

        final VideoEntry entry = entries.get(position);
        holderView.videoPlayer.setUp(entry.playPath, 1,
                entry.name,  entry);

        // The label joins the fragment's current label, the position and the name with
        // underscores; for example, label "hot", position 3 and name "Intro" give "hot_3_Intro".
        holderView.videoPlayer.setCountlyString(
                VideoListFragment.mCurrentVideoCountlyString + "_" +  position + "_" + entry.name);
        // A zero or negative count shows empty text rather than "0", and clearing it overwrites
        // the count left on a recycled row.
        if (entry.commentsNum > 0){
            holderView.tv_commentnum.setText(String.valueOf(entry.commentsNum));
        }else {
            holderView.tv_commentnum.setText("");
        }
        ImageLoaderUtils.load(context, holderView.videoPlayer.thumbImageView, entry.logo,
                ViewUtil.getScreenWidth(context), thumbHeight);
        holderView.videoPlayer.tv_name.setText(entry.name);
        holderView.videoPlayer.tv_time.setText(DateUtils.getTimeFormat(entry.trackLength));
        // With no user, the row clears the name, avatar and click listener left from the
        // recycled view.
        if (entry.user != null) {
            holderView.userName.setText(entry.user.nickName);
            ImageLoaderUtils.load(context, holderView.userImg, entry.user.picUrl);
            holderView.userImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonData.RunToUserVideo(context, entry);
                    // An analytics failure is caught and printed so it cannot escape the click
                    // handler after navigation has started.
                    try {
                        CountlyAgent.onEvent(context, "activity_video_homepage");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        } else {
            holderView.userName.setText("");
            holderView.userImg.setImageDrawable(null);
            holderView.userImg.setOnClickListener(null);
        }
        // The listeners are replaced on each bind, and each one captures this row's final entry
        // and position, so a recycled row never acts on an earlier entry.
        holderView.ll_user_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFunctionManager.showLiveDatailsActivity(context, entry, false);
                CountlyAgent.onEvent(context, "activity_video_info",
                        VideoListFragment.mCurrentVideoCountlyString + "_" + position + "_" + entry.name);
            }
        });
        holderView.tv_commentnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It calls the same detail screen as the user layout click, but passes true rather
                // than false.
                ActivityFunctionManager.showLiveDatailsActivity(context, entry, true);
                CountlyAgent.onEvent(context, "activity_video_comments",
                        VideoListFragment.mCurrentVideoCountlyString + "_" + position + "_" + entry.name);
            }
        });
        return convertView;
    }

    class ViewHolder {

        public IMSimpleDraweeView userImg;
        VideoPlayerStandard videoPlayer;
        public TextView userName;
        public TextView tv_commentnum;
        public LinearLayout ll_user_layout;
    }

    /**
     * This must run before the holder is set as the tag, because getView later uses these fields
     * without null checks.
     */
    void findViews(View convertView, ViewHolder holderView) {
        holderView.tv_commentnum = (TextView) convertView.findViewById(R.id.tv_commentnum);
        holderView.userName = (TextView) convertView.findViewById(R.id.userName);
        holderView.userImg = (IMSimpleDraweeView) convertView.findViewById(R.id.userImg);
        holderView.videoPlayer = (VideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
        holderView.ll_user_layout = (LinearLayout) convertView.findViewById(R.id.ll_user_layout);
    }
}
