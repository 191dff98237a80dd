/*
 * Lists downloaded MV entries in a list view, one row per DownloadInfo showing the title, the file
 * size in megabytes with the artist, and a cover image. Rows reuse views through a ViewHolder that
 * also records the row's position. One shared itemClickListener reads that holder back from the
 * more icon's tag and hands the matching DownloadInfo, with a Handler, to the registered
 * OnMenuListener.
 */
package com.telmerex.imusic.controller.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmerex.imusic.model.DownloadInfo;
import com.telmerex.net.util.ImageLoaderUtils;
import com.fenberen.common.R;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MvDownloadAdapter extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private List<DownloadInfo> downloads = new ArrayList<>();
    private OnMenuListener menuListener;

    public interface OnMenuListener {
        public static final int CLOSE = 101;

        /**
         * Receives the tapped download together with a Handler that is created anew for each tap.
         */
        public abstract void show(DownloadInfo downloadInfo, Handler handler);
    }

    public MvDownloadAdapter(Context context) {
        this.context = context;

    }

    /**
     * Keeps the caller's list itself and does not call notifyDataSetChanged.
     */
    public void setData(List<DownloadInfo> data) {
        downloads = data;
    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9631, new Class[0], Integer.TYPE);
        return result.isSupported ? ((Integer) result.result).intValue() : downloads.size();
    }

    @Override
    public Object getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 9632,
                new Class[]{Integer.TYPE}, Object.class);
        return result.isSupported ? result.result : downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false,
                9633, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        DownloadInfo downloadInfo = downloads.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.downloaded_mv, null);
            holder = new ViewHolder();
            initHolderViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(downloadInfo.musicName);
        // The byte count is divided by 1024 twice and shown with two decimals, followed by two
        // spaces and the artist. For example, 5,242,880 bytes becomes "5.00M".
        holder.subtitleText.setText(String.format("%.2fM", downloadInfo.fileSize * 1.0f / 1024.0f / 1024.0f) + "  " + downloadInfo.artist);
        // The position and holder are stored so the single shared click listener can tell which
        // row was tapped.
        holder.position = position;
        holder.moreIcon.setTag(holder);
        holder.moreIcon.setOnClickListener(itemClickListener);
        // The cover is looked for next to the saved file. With savePath /a/b/x.mp4 and resID 42
        // the path is /a/b/42.png; with no slash in savePath it becomes just 42.png. A missing
        // file or an empty savePath falls back to the downloading_mv drawable.
        if (!TextUtils.isEmpty(downloadInfo.savePath)) {
            String background = downloadInfo.savePath.substring(0, downloadInfo.savePath.lastIndexOf("/") + 1);
            if (new File(background + downloadInfo.resID + ".png").exists()) {
                ImageLoaderUtils.load(context, holder.coverImage, background + downloadInfo.resID + ".png");
            } else {
                ImageLoaderUtils.load(context, holder.coverImage, R.drawable.downloading_mv);
            }
        } else {
            ImageLoaderUtils.load(context, holder.coverImage, R.drawable.downloading_mv);
        }
        return convertView;
    }

    class ViewHolder {
        IMSimpleDraweeView coverImage;
        ImageView moreIcon;
        int position;
        TextView subtitleText;
        TextView titleText;
        LinearLayout itemLayout;
    }

    /**
     * One listener serves every row. The bounds check skips taps whose stored position no longer
     * fits the current list, for example after setData swapped in a shorter one.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onClick(View v) {
            if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9636, new Class[]{View.class}, Void.TYPE).isSupported
                    && (v.getTag() instanceof ViewHolder)) {
                ViewHolder holder = (ViewHolder) v.getTag();
                if (menuListener != null && downloads != null && holder.position >= 0 && holder.position < downloads.size()) {
                    // The Handler only passes each message to the base Handler's handleMessage.
                    menuListener.show(downloads.get(holder.position), new Handler() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void handleMessage(Message msg) {
                            if (!PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 9637,
                                    new Class[]{Message.class}, Void.TYPE).isSupported) {
                                super.handleMessage(msg);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Fills the holder from a freshly inflated downloaded_mv layout; getView calls it once per
     * inflation, before the holder is stored as the tag.
     */
    void initHolderViews(View view, ViewHolder holder) {
        if (!PatchProxy.proxy(new Object[]{view, holder}, this, changeQuickRedirect, false, 9635,
                new Class[]{View.class, ViewHolder.class}, Void.TYPE).isSupported) {
            holder.titleText = (TextView) view.findViewById(R.id.down_title);
            holder.subtitleText = (TextView) view.findViewById(R.id.down_subtitle);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.down_item_layout);
            holder.moreIcon = (ImageView) view.findViewById(R.id.down_more_icon);
            holder.coverImage = (IMSimpleDraweeView) view.findViewById(R.id.downloading_icon);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes taps on the more icon do nothing.
     */
    public void setOnMenuListener(OnMenuListener listener) {
        menuListener = listener;
    }
}
