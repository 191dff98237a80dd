/*
 * A square thumbnail cell with no click handling. It shows a frame placeholder for an empty path,
 * and otherwise loads the file at sample 3 through a loader the cell owns.
 */
package com.welnodor.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmerex.imusic.utils.ViewUtil;
import com.telmerex.net.util.ScreenUtils;
import com.fenberen.imusicdiy.R;
import com.welnodor.activity.postcard.SDCardImageLoader;

public class PreviewClipAdapterView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ImageView thumbnailView, deleteView;
    private SDCardImageLoader imageLoader;
    private String path;

    public PreviewClipAdapterView(Activity activity) {
        super(activity);
        context = activity;
        // Each cell has its own loader, cache and thread pool; the size limits are not used by
        // loadImage.
        imageLoader = new SDCardImageLoader(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        init();
    }

    private void bindViews(View view) {
        thumbnailView = (ImageView) view.findViewById(R.id.postcard_thumbnail_iv_1);
        deleteView = (ImageView) view.findViewById(R.id.postcard_thumbnail_delete_1);
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.kkmusic_make_preview_item, null);
        bindViews(view);
        int width = ViewUtil.dip2px(context, 10);
        // The side is one fifth of (screen width − 10 dp), a smaller margin than the editor's
        // preview cell.
        int areaWidth = ScreenUtils.getScreenWidth(context) - width;
        view.setLayoutParams(new AbsListView.LayoutParams(areaWidth / 5, areaWidth / 5));

        addView(view);
    }

    /**
     * Does nothing; this view is never registered as a click listener.
     */
    public void onClick(View v) {
    }

    public void setDatas(String path) {
        this.path = path;
        // A null or empty path shows the frame drawable in place of a photo.
        if (path == null || path.equals("")) {
            thumbnailView.setImageResource(R.drawable.postcard_preview_kuang);
        } else {
            thumbnailView.setTag(path);
            imageLoader.loadImage(3, path, thumbnailView);
        }
    }
}
