/*
 * Holds two static helpers. One builds a storage path by appending a package-specific suffix to
 * the root from Settings.getDIYRootPath. The other renders an ImageView into a bitmap that is
 * cached on the view through two tags. Both helpers defer to a Robust hot patch when one handles
 * the call.
 */
package com.telmerex.imusic.controller.diy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.telmerex.imusic.controller.diy.record.Settings;
import com.fenberen.imusicdiy.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BitmapUitl {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getSDPath(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 7354, new Class[]{Context.class}, String.class);
        String path;
        if (proxyResult.isSupported) {
            path = (String) proxyResult.result;
        } else {
            String root = Settings.getDIYRootPath(context);
            // The suffix is chosen by exact package name. Two packages use their own string
            // resources, and any other package gets /saving_picture. Root and suffix are joined
            // with no separator added, so a root of /sdcard/x becomes /sdcard/x/saving_picture.
            if ("com.fenberen.iting".equals(context.getPackageName())) {
                root += context.getResources().getString(R.string.iting_lyric_image_cache_path);
            } else if ("com.telmerex.imusic.controller".equals(context.getPackageName())) {
                root += context.getResources().getString(R.string.imusic_lyric_image_cache_path);
            } else {
                root += "/saving_picture";
            }
            path = root;
        }
        return path;
    }

    /**
     * Draws the view into a bitmap kept in its tag so the bitmap can be reused. Returns null for a
     * null view or a view with zero width or height.
     */
    public static Bitmap getMagicDrawingCache(ImageView v) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 7355, new Class[]{ImageView.class}, Bitmap.class);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        if (v == null)
            return null;

        Bitmap cacheBitmap;
        Boolean clearCache;
        // These two view tags carry state between calls. One holds the last bitmap, and the other
        // holds a dirty flag that is false after a draw and null before the first one.
        cacheBitmap = (Bitmap) v.getTag(R.id.cacheBitmapKey);
        clearCache = (Boolean) v.getTag(R.id.cacheBitmapDirtyKey);

        // Width plus height is zero only when both are zero. Such a view is laid out at the size
        // it asks for with no constraints.
        if (v.getWidth() + v.getHeight() == 0) { // 如果是个新控件，则手动测量大小
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }

        int width = v.getWidth();
        int height = v.getHeight();
        if (width <= 0 || height <= 0)
            return null;

        // A new bitmap is made when none is cached or the view's size has changed, for example a
        // cached 100x50 bitmap and a view that is now 120x50. The old bitmap is recycled first,
        // and errors from that are printed and ignored.
        if (cacheBitmap == null || cacheBitmap.getWidth() != width || cacheBitmap.getHeight() != height) {
            try {
                if (cacheBitmap != null && !cacheBitmap.isRecycled())
                    cacheBitmap.recycle();
            } catch (Exception e) {

                e.printStackTrace();
            }
            // ARGB_8888 takes four bytes per pixel, so a 100x50 view needs 20,000 bytes.
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            v.setTag(R.id.cacheBitmapKey, cacheBitmap);
            // A fresh bitmap is flagged so that it is not erased before its first draw.
            clearCache = true;
        }

        if (cacheBitmap != null) {
            // Erasing happens only when the flag is exactly false. A null flag, as on a view never
            // drawn here, skips it.
            if (clearCache != null && !clearCache.booleanValue()) {
                cacheBitmap.eraseColor(Color.TRANSPARENT);
            }
            // A reused bitmap is cleared first, then the view is drawn into it and marked as no
            // longer dirty.
            final Canvas cacheCanvas = new Canvas(cacheBitmap);
            v.draw(cacheCanvas);
            v.setTag(R.id.cacheBitmapDirtyKey, false);
        }

        // The same bitmap object is returned on each call while the size holds, so a bitmap a
        // caller keeps is redrawn by the next call.
        return cacheBitmap;
    }
}
