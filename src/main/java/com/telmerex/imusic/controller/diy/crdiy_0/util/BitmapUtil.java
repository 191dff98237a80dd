/*
 * Static helpers for Android bitmaps. They fill a new width×height ARGB_8888 bitmap by tiling or
 * stretching a source through a BitmapShader, decode a drawable resource rescaled from 240 dpi to
 * the device density, scale a bitmap to exact dimensions, convert dp to pixels, and read a bitmap
 * from a content URI. The methods share no state except the static changeQuickRedirect field,
 * which the first three consult through PatchProxy before running their own bodies. Each method
 * stands alone and can be called in any order.
 */
package com.telmerex.imusic.controller.diy.crdiy_0.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BitmapUtil {
    /**
     * Consulted in getTiledBitmap, getBitmapResource and zoomImg: when PatchProxy reports a
     * replacement for the method, that replacement's result is returned and the body below is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // A null tile mode stretches the bitmap to the target size along that axis instead of tiling it.
    public static Bitmap getTiledBitmap(Bitmap bm, int width, int height, Shader.TileMode tileModeX, Shader.TileMode tileModeY) {
        if (PatchProxy.isSupport(new Object[]{bm, new Integer(width), new Integer(height), tileModeX, tileModeY}, null, changeQuickRedirect, true, 15492, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE, Shader.TileMode.class, Shader.TileMode.class}, Bitmap.class)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{bm, new Integer(width), new Integer(height), tileModeX, tileModeY}, null, changeQuickRedirect, true, 15492, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE, Shader.TileMode.class, Shader.TileMode.class}, Bitmap.class);
        } else if (width <= 0 || height <= 0) {
            // A non-positive size returns null before bm is read, so in that case a null bm is
            // never dereferenced.
            return null;
        } else {
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint vPaint = new Paint();
            Canvas canvas = new Canvas(result);
            // A scale factor stays 1 on any axis given a tile mode; only a null mode sets it to
            // target size divided by source size.
            float viewSX = 1.0f;
            float viewSY = 1.0f;
            Shader.TileMode txMode = null;
            Shader.TileMode tyMode = null;
            if (tileModeX == null) {
                // Example: a width of 300 and a 100-pixel-wide source give viewSX 3.0, so the
                // source is stretched across the full width.
                viewSX = ((float) width) / ((float) bm.getWidth());
                // The stretched copy is exactly width pixels wide, so CLAMP has nothing left to
                // extend on this axis.
                txMode = Shader.TileMode.CLAMP;
            } else {
                txMode = tileModeX;
            }
            if (tileModeY == null) {
                viewSY = ((float) height) / ((float) bm.getHeight());
                tyMode = Shader.TileMode.CLAMP;
            } else {
                tyMode = tileModeY;
            }
            // A null mode whose ratio is exactly 1 also takes this path; the source then already
            // matches the target on that axis.
            if (viewSX == 1.0f && viewSY == 1.0f) {
                vPaint.setShader(new BitmapShader(bm, txMode, tyMode));
            } else {
                Matrix matrix = new Matrix();
                matrix.setScale(viewSX, viewSY);
                // The intermediate copy takes the target size on stretched axes and the source
                // size on tiled axes. Example: a 100×50 source, a 300×200 target, REPEAT in x and
                // null in y give viewSY 4 and a 100×200 copy, which the shader repeats three times
                // across.
                Bitmap originalBM = Bitmap.createBitmap(viewSX == 1.0f ? bm.getWidth() : width, viewSY == 1.0f ? bm.getHeight() : height, Bitmap.Config.ARGB_8888);
                new Canvas(originalBM).drawBitmap(bm, matrix, null);
                vPaint.setShader(new BitmapShader(originalBM, txMode, tyMode));
            }
            // drawPaint covers the whole canvas, so the shader, anchored at the origin, fills
            // every pixel of result.
            canvas.drawPaint(vPaint);
            return result;
        }
    }

    /**
     * Returns null for a null context or a resource id of 0. It also returns null when decoding
     * throws or the resource cannot be decoded.
     */
    public static Bitmap getBitmapResource(Context pContext, int resourceId) {
        if (PatchProxy.isSupport(new Object[]{pContext, new Integer(resourceId)}, null, changeQuickRedirect, true, 15493, new Class[]{Context.class, Integer.TYPE}, Bitmap.class)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{pContext, new Integer(resourceId)}, null, changeQuickRedirect, true, 15493, new Class[]{Context.class, Integer.TYPE}, Bitmap.class);
        } else if (pContext == null || resourceId == 0) {
            return null;
        } else {
            int mDensity = pContext.getResources().getDisplayMetrics().densityDpi;
            Bitmap bitmap = null;
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The resource is treated as 240 dpi and the decoder scales it to the screen's
                // densityDpi; on a 480 dpi screen, a 100-pixel image decodes as 200 pixels.
                opt.inDensity = 240;
                opt.inTargetDensity = mDensity;
                bitmap = BitmapFactory.decodeResource(pContext.getResources(), resourceId, opt);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }

    /**
     * Scales bm to exactly newWidth×newHeight with filtering, without keeping the aspect ratio.
     * There is no size or null check here, so a null bm throws NullPointerException.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        if (PatchProxy.isSupport(new Object[]{bm, new Integer(newWidth), new Integer(newHeight)}, null, changeQuickRedirect, true, 15494, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{bm, new Integer(newWidth), new Integer(newHeight)}, null, changeQuickRedirect, true, 15494, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        // Example: 200×100 scaled to 100×100 gives factors 0.5 and 1.0.
        matrix.postScale(((float) newWidth) / ((float) width), ((float) newHeight) / ((float) height));
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The picture at uri, or null when it cannot be read. */
    public static Bitmap decodeUriAsBitmap(Context context, android.net.Uri uri) {
        try {
            java.io.InputStream in = context.getContentResolver().openInputStream(uri);
            // A resolver may return null instead of a stream; that case is treated like an
            // unreadable image.
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Closing in finally releases the stream even if decoding throws. An IOException
                // from opening or closing becomes a null result, as does data decodeStream cannot
                // parse.
                in.close();
            }
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
