/*
 * A square thumbnail cell with a delete icon for the post card editor. setDatas binds a path and
 * listener, loads the thumbnail at sample 3 through a loader owned by this cell, and onClick
 * reports the bound path as either a preview or a delete.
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
import com.welnodor.listener.MakePostCardPreviewDeleteClickListener;

public class MakePostCardPreviewAdapterView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ImageView thumbnailView, deleteView;
    private SDCardImageLoader imageLoader;
    private String path;
    private MakePostCardPreviewDeleteClickListener listener;

    public MakePostCardPreviewAdapterView(Activity activity) {
        super(activity);
        context = activity;
        // Each cell creates its own loader, and so its own cache and two-thread pool. The
        // screen-size limits apply only to the preview decode, which this cell does not use.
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
        int width = ViewUtil.dip2px(context, 30);
        // The side is one fifth of the screen width less 30 dp. E.g. on a 1080 px screen where
        // dip2px gives 90, each side is 990/5 = 198 px.
        int areaWidth = ScreenUtils.getScreenWidth(context) - width;
        view.setLayoutParams(new AbsListView.LayoutParams(areaWidth / 5, areaWidth / 5));

        addView(view);
    }

    /**
     * A thumbnail tap asks for a preview and a delete-icon tap asks for removal, both with the
     * path from the latest setDatas.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.postcard_thumbnail_iv_1) {
            if (listener != null) {
                listener.onPreviewClick(path);
            }
        } else if (v.getId() == R.id.postcard_thumbnail_delete_1) {
            if (listener != null) {
                listener.onDeletePreviewClick(path);
            }
        }
    }

    public void setDatas(String path, MakePostCardPreviewDeleteClickListener listener) {
        this.path = path;
        this.listener = listener;
        // Listeners are re-registered on every bind, which is harmless because onClick reads the
        // current fields.
        deleteView.setOnClickListener(this);
        thumbnailView.setOnClickListener(this);

        // An empty or null path clears the thumbnail and leaves the tag and the delete icon as
        // they were.
        if (path == null || path.equals("")) {
            thumbnailView.setImageBitmap(null);
        } else {
            // The tag is set first because loadImage only applies a bitmap while the tag equals
            // the path.
            thumbnailView.setTag(path);
            imageLoader.loadImage(3, path, thumbnailView);
            deleteView.setImageResource(R.drawable.postcard_btn_right_delete);
        }
    }
}
