package com.telmerex.imusic.controller.diy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** Shows an image from a URL in a view once loaded; a cached image at once. */
public class ImageLoader {
    private final QLAsyncImage loader;

    public ImageLoader(Context context) {
        loader = new QLAsyncImage(context);
    }

    /** The only caller passes false for the last argument; it changes nothing here. */
    public void DisplayImage(String url, final ImageView view, boolean unused) {
        view.setTag(url);
        Bitmap cached = loader.loadImage(url, view, new QLAsyncImage.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap, String imageUrl) {
                if (bitmap != null && imageUrl.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        });
        if (cached != null) {
            view.setImageBitmap(cached);
        }
    }
}
