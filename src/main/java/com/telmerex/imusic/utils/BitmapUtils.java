/*
 * Bitmap transforms that each build a new bitmap: a fit-and-center copy masked to an oval, a
 * downscaled copy blurred natively, and a copy with one uniform alpha. The oval and alpha
 * transforms catch exceptions and OutOfMemoryError and return null, so callers must handle a null
 * result.
 */
package com.telmerex.imusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.rennetia.stackblur.NativeBlurProcess;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * @Description bitmap
 */
public class BitmapUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The output is width by Pheight; equal values give a circle and unequal ones an ellipse.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap, int width, int Pheight) {
        if (PatchProxy.isSupport(new Object[]{bitmap, new Integer(width), new Integer(Pheight)}, null, changeQuickRedirect, true, 17981, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{bitmap, new Integer(width), new Integer(Pheight)}, null, changeQuickRedirect, true, 17981, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE}, Bitmap.class);
        } else {
            Bitmap output = null;
            try {
                output = Bitmap.createBitmap(width, Pheight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                int bWidth = bitmap.getWidth();
                int bHeight = bitmap.getHeight();
                Matrix m = new Matrix();
                // Aspect ratios are compared as floats, e.g. 300x200 gives 1.5 and 100x100
                // gives 1, so the wider source takes the first branch.
                if ((((float) bWidth) / ((float) bHeight)) > (((float) width) / ((float) Pheight))) {
                    // Wider source: scale to the target width and center vertically; for 300x200
                    // into 100x100 the scale is 1/3, the scaled height is about 66.7, and the
                    // offset (100 - 66.7) * 0.5 truncates to 16.
                    float sCurr = ((float) width) / ((float) bWidth);
                    m.postScale(sCurr, sCurr);
                    m.postTranslate(0.0f, (float) ((int) (((double) (((float) Pheight) - (((float) bHeight) * sCurr))) * 0.5d)));
                } else {
                    // Taller or equal source: scale to the target height and center horizontally,
                    // so the side bands stay transparent.
                    float sCurr = ((float) Pheight) / ((float) bHeight);
                    m.postScale(sCurr, sCurr);
                    m.postTranslate((float) ((int) (((double) (((float) width) - (((float) bWidth) * sCurr))) * 0.5d)), 0.0f);
                }
                canvas.drawBitmap(bitmap, m, null);
                Paint brush = new Paint();
                brush.setFilterBitmap(false);
                // DST_IN keeps the already drawn image only where the mask is opaque, so
                // everything outside the oval becomes transparent.
                brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                Bitmap roundcornerbp = Bitmap.createBitmap(width, Pheight, Bitmap.Config.ARGB_8888);
                Canvas roundcornerCanvas = new Canvas(roundcornerbp);
                Paint paint = new Paint(1);
                paint.setColor(0xFF000000);
                roundcornerCanvas.drawOval(new RectF(0.0f, 0.0f, (float) width, (float) Pheight), paint);
                canvas.drawBitmap(roundcornerbp, 0.0f, 0.0f, brush);
            } catch (Exception e) {
                e.printStackTrace();
                output = null;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                output = null;
            }
            return output;
        }
    }

    /**
     * When scaling succeeds, the result is a tenth of the source size in each dimension, not the
     * source size.
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        if (PatchProxy.isSupport(new Object[]{context, sentBitmap, new Integer(radius)}, null, changeQuickRedirect, true, 17982, new Class[]{Context.class, Bitmap.class, Integer.TYPE}, Bitmap.class)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{context, sentBitmap, new Integer(radius)}, null, changeQuickRedirect, true, 17982, new Class[]{Context.class, Bitmap.class, Integer.TYPE}, Bitmap.class);
        }
        NativeBlurProcess blurProcess = new NativeBlurProcess();
        Bitmap temp = sentBitmap;
        try {
            // A 1000x800 source is scaled with filtering to 100x80 before the blur.
            temp = Bitmap.createScaledBitmap(sentBitmap, sentBitmap.getWidth() / 10, sentBitmap.getHeight() / 10, true);
        } catch (Exception e) {
            e.printStackTrace();
            // If scaling throws, for example because a side under 10 pixels becomes 0, a mutable
            // full-size copy is blurred instead; after OutOfMemoryError the source itself is
            // passed on.
            temp = sentBitmap.copy(sentBitmap.getConfig(), true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return blurProcess.blur(temp, radius);
    }

    /**
     * alpha_percent is a percentage mapped to 0..255, and it replaces every pixel's own alpha, so
     * fully transparent pixels take the same alpha too.
     */
    public static Bitmap getTransparentBitmap(Bitmap sourceImg, int alpha_percent) {
        if (PatchProxy.isSupport(new Object[]{sourceImg, new Integer(alpha_percent)}, null, changeQuickRedirect, true, 17983, new Class[]{Bitmap.class, Integer.TYPE}, Bitmap.class)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{sourceImg, new Integer(alpha_percent)}, null, changeQuickRedirect, true, 17983, new Class[]{Bitmap.class, Integer.TYPE}, Bitmap.class);
        }
        try {
            int[] argb = new int[(sourceImg.getWidth() * sourceImg.getHeight())];
            sourceImg.getPixels(argb, 0, sourceImg.getWidth(), 0, 0, sourceImg.getWidth(), sourceImg.getHeight());
            // Integer math truncates: 50 gives 12750 / 100 = 127 and 100 gives 255; above 100 only
            // the low 8 bits survive the shift, so 200 gives 510 and an alpha of 254.
            int alpha_percent2 = (alpha_percent * 255) / 100;
            for (int i = 0; i < argb.length; i++) {
                argb[i] = (argb[i] & 0xFFFFFF) | (alpha_percent2 << 24);
            }
            Bitmap newsourceImg = Bitmap.createBitmap(argb, sourceImg.getWidth(), sourceImg.getHeight(), Bitmap.Config.ARGB_8888);
            System.gc();
            return newsourceImg;
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
