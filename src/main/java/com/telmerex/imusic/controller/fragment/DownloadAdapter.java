/*
 * Binds a list of DownloadInfo records to reusable row views in one of two modes fixed at
 * construction. In play mode a row shows a quality badge chosen by bitrate, and a marker when the
 * item's save path equals the music URL of the player's current PlayModel. Otherwise it shows a
 * media-type icon and download progress, and picks a status text by the numeric state. Each row
 * caches its children in a ViewHolder stored as the view's tag, and the same holder is tagged on
 * the row's more icon, so one shared click listener can find the row index and pass that item to
 * an OnMenuListener.
 */
package com.telmerex.imusic.controller.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.imusic.model.PlayModel;
import com.telmerex.imusic.service.MusicPlayManager;
import com.telmerex.imusic.skinmanager.loader.Colorful;
import com.telmerex.imusic.utils.ViewUtil;
import com.fenberen.common.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set only in the constructor and read by both initViewHolder and getView, so a recycled row
     * is always reused in the mode it was built for.
     */
    private boolean isPlayMode = false;
    /**
     * Starts as an empty list so the count is 0 until setData is called.
     */
    private List<DownloadInfo> data = new ArrayList<DownloadInfo>();

    public DownloadAdapter(Context context, boolean isPlayMode) {
        this.context = context;
        this.isPlayMode = isPlayMode;
    }

    /**
     * The list is kept by reference, not copied. getView removes state-3 items from it after the
     * layout pass, so the caller's list changes too.
     */
    public void setData(List<DownloadInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it does not follow an item when state-3 rows are removed
        // and later rows shift up.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Declared outside the try so the catch path can still return the recycled view, or null
        // when none was passed in.
        View retView = convertView;
        try {
            final DownloadInfo info = data.get(position);
            final ViewHolder viewHolder;
            if (convertView != null) {
                retView = convertView;
                // A recycled view always carries a holder, because every freshly inflated view
                // gets its tag before being returned.
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                retView = LayoutInflater.from(context).inflate(R.layout.down_state_item, null);
                viewHolder = new ViewHolder();
                initViewHolder(retView, viewHolder);
                retView.setTag(viewHolder);
            }
            viewHolder.title.setText(info.musicName);
            viewHolder.subtitle.setText(info.artist);
            // Must be rewritten on every bind, since a recycled holder still holds the index it
            // showed last; the click listener reads it to choose the item.
            viewHolder.position = position;
            // Tagging the icon with its holder lets one listener instance serve every row.
            viewHolder.moreIcon.setTag(viewHolder);
            viewHolder.moreIcon.setOnClickListener(menuClickListener);
            if (isPlayMode) {
                // Checked from the highest threshold down: bit 700 gets the lossless badge, 320
                // the middle badge, 200 the lowest, and exactly 190 no badge.
                if (info.bit >= 640) {
                    viewHolder.hqIcon.setVisibility(View.VISIBLE);
                    viewHolder.hqIcon.setImageResource(R.drawable.lossless_icon);
                } else if (info.bit >= 320) {
                    viewHolder.hqIcon.setVisibility(View.VISIBLE);
                    viewHolder.hqIcon.setImageResource(R.drawable.sq_icon);
                } else if (info.bit > 190) {
                    viewHolder.hqIcon.setVisibility(View.VISIBLE);
                    viewHolder.hqIcon.setImageResource(R.drawable.hq_icon);
                } else {
                    viewHolder.hqIcon.setVisibility(View.GONE);
                }

                PlayModel playModel = MusicPlayManager.getInstance(context).getPlayModel();
                // The null checks mean an idle player shows no marker; INVISIBLE keeps the
                // marker's space, so the row layout does not shift.
                if (playModel != null && playModel.musicUrl != null && playModel.musicUrl.equals(info.savePath)) {
                    viewHolder.playingView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.playingView.setVisibility(View.INVISIBLE);
                }
            } else {
                // The icon depends only on the URL text: any URL containing .mp4 or .3gp counts as
                // video, anywhere in the string.
                if (info.downloadUrl.contains(".mp4") || info.downloadUrl.contains(".3gp")) {
                    viewHolder.downloadingIcon.setImageResource(R.drawable.downloading_mv);
                } else {
                    viewHolder.downloadingIcon.setImageResource(R.drawable.downloading_music);
                }
                // Each branch sets visibility, icon, text and color itself because a recycled row
                // keeps whatever its last bind set; states not listed, and state 3, set none of
                // these.
                switch (info.state) {
                    case 4:
                        viewHolder.progressBar.setVisibility(View.GONE);
                        setCompoundIcon(context, R.drawable.down_fail, viewHolder.subtitle, true);
                        // With needSubscribe equal to 1 the failure text says payment is needed;
                        // any other value asks the user to tap to retry.
                        if (info.needSubscribe == 1) {
                            viewHolder.subtitle.setText("下载失败,需付费下载");
                        } else {
                            viewHolder.subtitle.setText("下载失败,点击重新下载");
                        }

                        // Failure is the only state that colors the subtitle red; the other shown
                        // states set it back to gray, undoing this on reuse.
                        int color = context.getResources().getColor(R.color.iting_v2_red_text);
                        viewHolder.subtitle.setTextColor(color);
                        break;
                    case 1:
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setProgress(info.percent);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.download_progress);
                        setCompoundIcon(context, R.drawable.down_start, viewHolder.subtitle, true);
                        viewHolder.progressBar.setProgressDrawable(drawable);
                        //显示下载状态
                        float downSize = (info.downloadSize * 1.0f / 1024 / 1024);
                        float fileSize = (info.fileSize * 1.0f / 1024 / 1024);
                        String tips = String.format("%.2fM / %.2fM,点击暂停", downSize, fileSize);
                        viewHolder.subtitle.setText(tips);
                        viewHolder.subtitle.setTextColor(Color.GRAY);
                        break;
                    case 2:
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setProgress(info.percent);
                        Drawable dp = context.getResources().getDrawable(R.drawable.download_progress_yellow);
                        viewHolder.progressBar.setProgressDrawable(dp);
                        setCompoundIcon(context, R.drawable.down_pause, viewHolder.subtitle, true);
                        viewHolder.subtitle.setText("点击继续下载");
                        viewHolder.subtitle.setTextColor(Color.GRAY);
                        break;
                    case 3:
                        // State 3 rows are dropped from the list once the layout pass that binds
                        // them has ended, so the pass keeps the count it started with. The
                        // rebuild that notifyDataSetChanged starts draws the later rows again at
                        // their new positions.
                        parent.post(new Runnable() {
                            @Override
                            public void run() {
                                data.remove(info);
                                notifyDataSetChanged();
                            }
                        });
                        break;
                    case 0:
                        viewHolder.progressBar.setVisibility(View.GONE);
                        setCompoundIcon(context, R.drawable.down_wait, viewHolder.subtitle, true);
                        viewHolder.subtitle.setText("等待下载");
                        viewHolder.subtitle.setTextColor(Color.GRAY);
                        break;
                    // Drawn exactly like state 2, with the yellow bar, pause icon and
                    // tap-to-continue text.
                    case 5:
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.progressBar.setProgress(info.percent);
                        Drawable dpg = context.getResources().getDrawable(R.drawable.download_progress_yellow);
                        viewHolder.progressBar.setProgressDrawable(dpg);
                        setCompoundIcon(context, R.drawable.down_pause, viewHolder.subtitle, true);
                        viewHolder.subtitle.setText("点击继续下载");
                        viewHolder.subtitle.setTextColor(Color.GRAY);
                        break;
                }
            }
            return retView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retView;
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
     * minimum size. isFront places it before the text, else after; every call here passes true.
     * Padding is 5 dp converted to pixels.
     */
    private static void setCompoundIcon(Context context, int resId, TextView textView, boolean isFront) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (isFront) {
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            textView.setCompoundDrawables(null, null, drawable, null);
        }
        textView.setCompoundDrawablePadding(ViewUtil.dip2px(context, 5));
    }

    /**
     * Holds a row's child views so binds skip repeated lookups; position links the row back to its
     * index in data for click handling.
     */
    class ViewHolder {
        public ImageView favIcon;
        public TextView title;
        public TextView subtitle;
        int position;
        public LinearLayout itemLayout;
        public View playingView;
        public ProgressBar progressBar;
        public ImageView moreIcon;
        public ImageView downIcon;
        public ImageView downloadingIcon;
        public ImageView hqIcon;
        public ImageView mvIcon;
    }

    /**
     * Runs once per inflated row. downIcon is only looked up in play mode and stays null
     * otherwise; in that mode the progress bar and downloading icon are hidden for good.
     */
    void initViewHolder(View view, ViewHolder holder) {
        holder.favIcon = (ImageView) view.findViewById(R.id.down_fav_icon);
        holder.title = (TextView) view.findViewById(R.id.down_title);
        holder.subtitle = (TextView) view.findViewById(R.id.down_subtitle);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.down_progressbar);
        holder.itemLayout = (LinearLayout) view.findViewById(R.id.down_item_layout);
        holder.playingView = view.findViewById(R.id.down_playing_view);
        // The theme color is read only when a row is created, so recycled rows keep the color they
        // were built with.
        holder.playingView.setBackgroundColor(Colorful.getThemeDelegate().getPrimaryColor().getColorRes());
        holder.moreIcon = (ImageView) view.findViewById(R.id.down_more_icon);
        holder.downloadingIcon = (ImageView) view.findViewById(R.id.downloading_icon);
        if (isPlayMode) {
            holder.downIcon = (ImageView) view.findViewById(R.id.down_down_icon);
            holder.downIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadingIcon.setVisibility(View.GONE);
        } else {
            holder.downloadingIcon.setVisibility(View.VISIBLE);
        }
        holder.hqIcon = (ImageView) view.findViewById(R.id.down_hq_icon);
        holder.mvIcon = (ImageView) view.findViewById(R.id.down_mv_icon);
    }

    private OnMenuListener menuListener;

    /**
     * CLOSE is a message code offered to implementers; the handler passed to show does nothing
     * beyond the default message handling.
     */
    public interface OnMenuListener {
        int CLOSE = 101;
        void show(DownloadInfo info, Handler handler);
    }

    public void setOnMenuListener(OnMenuListener listener) {
        this.menuListener = listener;
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) v.getTag();
                // The range check skips the click when the holder's stored index no longer fits
                // the list, e.g. after state-3 rows were removed.
                if (menuListener != null && data != null && viewHolder.position >= 0 && viewHolder.position < data.size()) {
                    // A Handler built without a Looper binds to the calling thread's looper, here
                    // the UI thread that delivers the click.
                    menuListener.show(data.get(viewHolder.position), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                        }
                    });
                }
            }

        }
    };
}
