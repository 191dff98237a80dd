package com.fenberen.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Glide transformation that paints a colour (usually a translucent one) over the whole bitmap.
 */
public class OverlayTransformation implements Transformation<Bitmap> {
    private final BitmapPool bitmapPool;
    private final int overlayColor;

    public OverlayTransformation(Context context, int overlayColor) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.overlayColor = overlayColor;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        Bitmap bitmap = bitmapPool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(source, 0, 0, null);
        canvas.drawColor(overlayColor);
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        return "OverlayTransformation(overlayColor=" + overlayColor + ")";
    }
}
