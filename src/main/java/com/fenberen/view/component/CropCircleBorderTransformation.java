/*
 * Glide bitmap transformation that cuts the largest centred square out of a decoded bitmap, paints
 * it as a circle and can add a coloured ring around it. transform() takes a square bitmap from the
 * pool or allocates one, draws the source through a shader shifted onto the crop, then wraps the
 * result in a pool-backed resource. getId() includes both border settings, so images with
 * different borders are cached apart. Border width and colour default to 0, which gives a plain
 * circle.
 */
package com.fenberen.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class CropCircleBorderTransformation implements Transformation<Bitmap> {
    /**
     * Robust patch hook: each method first asks PatchProxy, and when a patch reports isSupported,
     * the patch's result replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private BitmapPool bitmapPool;
    private int borderWidth = 0;
    private int borderColor = 0;

    public CropCircleBorderTransformation(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    public CropCircleBorderTransformation(BitmapPool bitmapPool, int borderWidth, int borderColor) {
        this.bitmapPool = bitmapPool;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    /**
     * The Context constructors use Glide's shared bitmap pool, so output bitmaps come from, and go
     * back to, the pool Glide itself uses.
     */
    public CropCircleBorderTransformation(Context context) {
        this(Glide.get(context).getBitmapPool());
    }

    public CropCircleBorderTransformation(Context context, int borderWidth, int borderColor) {
        this(Glide.get(context).getBitmapPool(), borderWidth, borderColor);
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resource, outWidth, outHeight}, this, changeQuickRedirect, false, 22433, new Class[]{Resource.class, int.class, int.class}, Resource.class);
        if (proxyResult.isSupported) {
            return (Resource) proxyResult.result;
        } else {
            Bitmap source = resource.get();
            int size = Math.min(source.getWidth(), source.getHeight());

            // These offsets centre the square crop: for a 200x300 source, size is 200, the width
            // offset is 0 and the height offset is 50.
            int width = (source.getWidth() - size) / 2;
            int height = (source.getHeight() - size) / 2;

            Bitmap bitmap = bitmapPool.get(size, size, Bitmap.Config.ARGB_8888);
            // The pool returns null when it holds no reusable ARGB_8888 bitmap of this size, so a
            // fresh one is created.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            if (width != 0 || height != 0) {
                Matrix matrix = new Matrix();
                // Shifting the shader by the negative offsets maps source row 50 to canvas row 0,
                // so the middle square is painted. A square source has no offset and skips the
                // matrix.
                matrix.setTranslate(-width, -height);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            paint.setAntiAlias(true);

            float r = size / 2f;
            // A border that is zero or less, or at least as wide as the radius, would leave no
            // room for the image, so only the plain circle is drawn. This compares the unscaled
            // border width.
            if (borderWidth <= 0 || borderWidth >= r) {
                canvas.drawCircle(r, r, r, paint);
            } else {
                int outSize = Math.min(outWidth, outHeight);
                float realBorderWidth = borderWidth;   // 保存边框值
                if (outSize > 0) {  // 计算原始边框对应实际像素宽度
                    // The border is given in target-size pixels, so it is scaled to source pixels:
                    // a 200 px crop shown at 100 px with borderWidth 3 gives 6.
                    realBorderWidth = (size * 1.0f / outSize) * borderWidth;
                }
                canvas.drawCircle(r, r, r - realBorderWidth, paint);

                paint = new Paint();
                paint.setDither(true);
                paint.setAntiAlias(true);
                paint.setColor(borderColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(realBorderWidth);
                // A stroke is centred on its path, so radius r minus half the width puts the ring
                // between r - width and r. That fills the gap around the shrunken image circle, 94
                // to 100 in the example.
                canvas.drawCircle(r, r, r - realBorderWidth / 2, paint);
            }

            return BitmapResource.obtain(bitmap, bitmapPool);
        }
    }

    @Override
    public String getId() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 22434, new Class[]{}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Glide uses this id in its cache key, so both border values are part of it.
        return "CropCircleBorderTransformation(borderWidth=" + borderWidth + ", borderColor=" + borderColor + ")";
    }
}
