/*
 * Loads images by URL, local path or resource id into an IMSimpleDraweeView, a plain ImageView or
 * a bitmap callback. Glide handles the bitmap and ImageView paths, and the drawee paths go through
 * the view's own setImageURI. The many short load overloads fill in 0, 0 and false and funnel into
 * four worker overloads that take width, height and blur. Each worker checks the view with
 * canLoadPic, gets a target size from getImageSize and passes an ImageOption carrying that size
 * and a blur radius. Every method except canLoadPic first asks the Robust PatchProxy whether a
 * hotfix replaces it, and returns at once if so.
 */
package com.telmerex.net.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.telmerex.imusic.utils.URLUtils;
import com.fenberen.view.IMSimpleDraweeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 图片加载工具
 */
public class ImageLoaderUtils {
    /**
     * Redirect consulted by PatchProxy.proxy in each patched method; while no patch applies to a
     * method, the proxy reports isSupported false and the method's own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Asks Glide for the bitmap at its original size by passing Target.SIZE_ORIGINAL for both
     * sides.
     */
    public static void load(Context context, String url, final GlideHandler handler) {
        if (PatchProxy.proxy(new Object[]{context, url, handler}, null, changeQuickRedirect, true, 21854,
                new Class[]{Context.class, String.class, GlideHandler.class}, Void.TYPE).isSupported) {
            return;
        }
        load(context, url, handler,Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);
    }
    
    /**
     * Decodes url to a Bitmap asynchronously through a SimpleTarget sized width by height. The
     * handler hears only of success, because onLoadFailed is not overridden, so a failed load
     * produces no callback at all.
     */
    public static void load(Context context, String url, final GlideHandler glideHandler, int width, int height) {
        if (PatchProxy.proxy(new Object[]{context, url, glideHandler, new Integer(width), new Integer(height)}, null,
                changeQuickRedirect, true, 21855,
                new Class[]{Context.class, String.class, GlideHandler.class, Integer.TYPE,
                        Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>(width, height) {
            // Patch hook belonging to the anonymous target, separate from the class-level field.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (PatchProxy.proxy(new Object[]{resource, glideAnimation}, this, changeQuickRedirect, false, 21875,
                        new Class[]{Bitmap.class, GlideAnimation.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                // A null handler is allowed; the decoded bitmap is then just dropped.
                if (glideHandler != null) {
                    glideHandler.onLoadFinish(resource);
                }
            }
        });
    }
    
    /**
     * No blur and a size derived from the view, reached through the four-argument Context overload
     * and then the six-argument Context worker.
     */
    public static void load(Context context, IMSimpleDraweeView imSimpleDraweeView, String url) {
        if (PatchProxy.proxy(new Object[]{context, imSimpleDraweeView, url}, null, changeQuickRedirect, true, 21856,
                new Class[]{Context.class, IMSimpleDraweeView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        load(context, imSimpleDraweeView, url, false);
    }
    
    /**
     * Fragment-scoped form of the same chain: blur off, then size 0 by 0 so the view decides.
     */
    public static void load(Fragment fragment, IMSimpleDraweeView imSimpleDraweeView, String url) {
        if (PatchProxy.proxy(new Object[]{fragment, imSimpleDraweeView, url}, null, changeQuickRedirect, true, 21857,
                new Class[]{Fragment.class, IMSimpleDraweeView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        load(fragment, imSimpleDraweeView, url, false);
    }
    
    public static void load(Activity activity, IMSimpleDraweeView imSimpleDraweeView, String url) {
        if (PatchProxy.proxy(new Object[]{activity, imSimpleDraweeView, url}, null, changeQuickRedirect, true, 21858,
                new Class[]{Activity.class, IMSimpleDraweeView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        load(activity, imSimpleDraweeView, url, false);
    }
    
    /**
     * Passing 0 for width and height makes getImageSize derive the size from the view rather than
     * from the caller.
     */
    public static void load(Fragment fragment, IMSimpleDraweeView imSimpleDraweeView, String url, boolean showBlur) {
        if (PatchProxy.proxy(new Object[]{fragment, imSimpleDraweeView, url, new Byte(showBlur ? (byte) 1 : 0)}, null,
                changeQuickRedirect, true, 21859,
                new Class[]{Fragment.class, IMSimpleDraweeView.class, String.class,
                        Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        load(fragment, imSimpleDraweeView, url, 0, 0, showBlur);
    }
    
    public static void load(Activity activity, IMSimpleDraweeView imSimpleDraweeView, String url, boolean showBlur) {
        if (PatchProxy.proxy(new Object[]{activity, imSimpleDraweeView, url, new Byte(showBlur ? (byte) 1 : 0)}, null,
                changeQuickRedirect, true, 21860,
                new Class[]{Activity.class, IMSimpleDraweeView.class, String.class,
                        Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        load(activity, imSimpleDraweeView, url, 0, 0, showBlur);
    }
    
    /**
     * Resource-id variant that keeps the sizing and blur handling, unlike the three-argument resid
     * overload further down.
     */
    public static void load(Activity activity, IMSimpleDraweeView imSimpleDraweeView, int resid, boolean showBlur) {
        if (PatchProxy.proxy(new Object[]{activity, imSimpleDraweeView, new Integer(resid), new Byte(showBlur ? (byte) 1 : 0)}, null,
                changeQuickRedirect, true, 21861,
                new Class[]{Activity.class, IMSimpleDraweeView.class, Integer.TYPE,
                        Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        load(activity, imSimpleDraweeView, resid, 0, 0, showBlur);
    }
    
    public static void load(Context context, IMSimpleDraweeView imSimpleDraweeView, String url, boolean showBlur) {
        if (PatchProxy.proxy(new Object[]{context, imSimpleDraweeView, url, new Byte(showBlur ? (byte) 1 : 0)}, null,
                changeQuickRedirect, true, 21862,
                new Class[]{Context.class, IMSimpleDraweeView.class, String.class,
                        Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        load(context, imSimpleDraweeView, url, 0, 0, showBlur);
    }
    
    /**
     * Caller-chosen size with blur off; a zero or negative side still sends getImageSize to the
     * view-based fallback for both sides.
     */
    public static void load(Fragment fragment, IMSimpleDraweeView imSimpleDraweeView, String url, int width, int height) {
        if (PatchProxy.proxy(new Object[]{fragment, imSimpleDraweeView, url, new Integer(width), new Integer(height)}, null,
                changeQuickRedirect, true, 21863,
                new Class[]{Fragment.class, IMSimpleDraweeView.class, String.class,
                        Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        load(fragment, imSimpleDraweeView, url, width, height, false);
    }
    
    public static void load(Activity activity, IMSimpleDraweeView imSimpleDraweeView, String url, int width, int height) {
        if (PatchProxy.proxy(new Object[]{activity, imSimpleDraweeView, url, new Integer(width), new Integer(height)}, null,
                changeQuickRedirect, true, 21864,
                new Class[]{Activity.class, IMSimpleDraweeView.class, String.class,
                        Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        load(activity, imSimpleDraweeView, url, width, height, false);
    }
    
    public static void load(Context context, IMSimpleDraweeView imSimpleDraweeView, String url, int width, int height) {
        if (PatchProxy.proxy(new Object[]{context, imSimpleDraweeView, url, new Integer(width), new Integer(height)}, null,
                changeQuickRedirect, true, 21865,
                new Class[]{Context.class, IMSimpleDraweeView.class, String.class,
                        Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        load(context, imSimpleDraweeView, url, width, height, false);
    }
    
    /**
     * One of four workers. The size is computed once before setImageURI, and the anonymous
     * ImageOption captures the array, so its getters report that fixed size and a blur radius of
     * 25 when showBlur is set, otherwise 0.
     */
    public static void load(Fragment fragment, IMSimpleDraweeView imSimpleDraweeView, String url, int width, int height, boolean showBlur) {
        if (PatchProxy.proxy(new Object[]{fragment, imSimpleDraweeView, url, new Integer(width), new Integer(height), new Byte(showBlur ? (byte) 1 : 0)}, null,
                changeQuickRedirect, true, 21866,
                new Class[]{Fragment.class, IMSimpleDraweeView.class, String.class,
                        Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (canLoadPic(imSimpleDraweeView)) {
                // Must be final so the ImageOption can capture it; {0,0} means no usable size was
                // found.
                final int[] imageSize = getImageSize(imSimpleDraweeView, width, height);
                imSimpleDraweeView.setImageURI(fragment, url, new IMSimpleDraweeView.ImageOption() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // com.fenberen.view.IMSimpleDraweeView.ImageOption
                    public int getBlurRadius() {
                        return showBlur ? 25 : 0;
                    }

                    @Override // com.fenberen.view.IMSimpleDraweeView.ImageOption
                    public int getImageWidth() {
                        return imageSize[0];
                    }

                    @Override // com.fenberen.view.IMSimpleDraweeView.ImageOption
                    public int getImageHeight() {
                        return imageSize[1];
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from sizing or setImageURI is printed and swallowed, so callers never
            // learn that the load failed.
            e.printStackTrace();
        }
    }
    
    /**
     * Same flow as the Fragment worker, with the request bound to an Activity instead.
     */
    public static void load(Activity activity, IMSimpleDraweeView imSimpleDraweeView, String url, int width, int height, boolean showBlur) {
        if (PatchProxy.proxy(new Object[]{activity, imSimpleDraweeView, url, new Integer(width), new Integer(height), new Byte(showBlur ? (byte) 1 : 0)}, null,
                changeQuickRedirect, true, 21867,
                new Class[]{Activity.class, IMSimpleDraweeView.class, String.class,
                        Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (canLoadPic(imSimpleDraweeView)) {
                final int[] imageSize = getImageSize(imSimpleDraweeView, width, height);
                imSimpleDraweeView.setImageURI(activity, url, new IMSimpleDraweeView.ImageOption() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // com.fenberen.view.IMSimpleDraweeView.ImageOption
                    public int getBlurRadius() {
                        return showBlur ? 25 : 0;
                    }

                    @Override // com.fenberen.view.IMSimpleDraweeView.ImageOption
                    public int getImageWidth() {
                        return imageSize[0];
                    }

                    @Override // com.fenberen.view.IMSimpleDraweeView.ImageOption
                    public int getImageHeight() {
                        return imageSize[1];
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same flow as the other workers, but the image comes from a resource id rather than a URL.
     */
    public static void load(Activity activity, IMSimpleDraweeView imSimpleDraweeView, int resid, int width, int height, boolean showBlur) {
        if (PatchProxy.proxy(new Object[]{activity, imSimpleDraweeView, new Integer(resid), new Integer(width), new Integer(height), new Byte(showBlur ? (byte) 1 : 0)}, null,
                changeQuickRedirect, true, 21868,
                new Class[]{Activity.class, IMSimpleDraweeView.class, Integer.TYPE,
                        Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (canLoadPic(imSimpleDraweeView)) {
                final int[] imageSize = getImageSize(imSimpleDraweeView, width, height);
                imSimpleDraweeView.setImageURI(activity, resid, new IMSimpleDraweeView.ImageOption() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // com.fenberen.view.IMSimpleDraweeView.ImageOption
                    public int getBlurRadius() {
                        return showBlur ? 25 : 0;
                    }

                    @Override // com.fenberen.view.IMSimpleDraweeView.ImageOption
                    public int getImageWidth() {
                        return imageSize[0];
                    }

                    @Override // com.fenberen.view.IMSimpleDraweeView.ImageOption
                    public int getImageHeight() {
                        return imageSize[1];
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Context-bound worker at the end of the Context overload chain; same sizing and blur rules as
     * the Fragment worker.
     */
    public static void load(Context context, IMSimpleDraweeView imSimpleDraweeView, String url, int width, int height, boolean showBlur) {
        if (PatchProxy.proxy(new Object[]{context, imSimpleDraweeView, url, new Integer(width), new Integer(height), new Byte(showBlur ? (byte) 1 : 0)}, null,
                changeQuickRedirect, true, 21869,
                new Class[]{Context.class, IMSimpleDraweeView.class, String.class,
                        Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            if (canLoadPic(imSimpleDraweeView)) {
                final int[] imageSize = getImageSize(imSimpleDraweeView, width, height);
                imSimpleDraweeView.setImageURI(context, url, new IMSimpleDraweeView.ImageOption() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // com.fenberen.view.IMSimpleDraweeView.ImageOption
                    public int getBlurRadius() {
                        return showBlur ? 25 : 0;
                    }

                    @Override // com.fenberen.view.IMSimpleDraweeView.ImageOption
                    public int getImageWidth() {
                        return imageSize[0];
                    }

                    @Override // com.fenberen.view.IMSimpleDraweeView.ImageOption
                    public int getImageHeight() {
                        return imageSize[1];
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Plain resource load with no sizing or blur; a null view or a resid of zero or less is
     * ignored without error.
     */
    public static void load(Context context, IMSimpleDraweeView imSimpleDraweeView, int resid) {
        if (PatchProxy.proxy(new Object[]{context, imSimpleDraweeView, new Integer(resid)}, null,
                changeQuickRedirect, true, 21870,
                new Class[]{Context.class, IMSimpleDraweeView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (imSimpleDraweeView == null || resid <= 0) {
            return;
        }
        try {
            imSimpleDraweeView.setImageURI(context,resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Loads url into a plain ImageView through Glide and bypasses Glide's memory cache when
     * isSkipMemoryCache is true. A null activity returns early even when no patch applies.
     */
    public static void loadToImageView(Activity activity, ImageView imageView, String url, boolean isSkipMemoryCache) {
        if (PatchProxy.proxy(new Object[]{activity, imageView, url, new Byte(isSkipMemoryCache ? (byte) 1 : 0)}, null,
                changeQuickRedirect, true, 21871,
                new Class[]{Activity.class, ImageView.class, String.class,
                        Boolean.TYPE}, Void.TYPE).isSupported || activity == null) {
            return;
        }
        try {
            // Loads only while the activity is not finishing and the url is either an HTTP URL per
            // URLUtils or the path of an existing file; an empty string or a missing file is
            // silently skipped.
            if (!activity.isFinishing() && imageView != null && !TextUtils.isEmpty(url) &&
                    (URLUtils.isHttpUrl(url) || new File(url).exists())) {
                IMSimpleDraweeView.initTagId();
                Glide.with(activity).load(url).skipMemoryCache(isSkipMemoryCache).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    
    /**
     * True exactly when the view is non-null; unlike the other methods it has no patch hook.
     */
    private static boolean canLoadPic(IMSimpleDraweeView imSimpleDraweeView) {
        return (imSimpleDraweeView == null || imSimpleDraweeView == null) ? false : true;
    }
    
    /**
     * Returns {width, height} with both positive, or {0,0}. A request whose two sides are both
     * positive is used as is; if either side is zero or negative, both are rebuilt from the view,
     * so (300, 0) discards the 300. Example: layout params MATCH_PARENT by 200 and an unmeasured
     * view give width 0 and height 200; the unset max width is clamped to 0, so the screen width,
     * say 1080, is used, giving {1080, 200}.
     */
    private static int[] getImageSize(IMSimpleDraweeView imSimpleDraweeView, int reqWidth, int reqHeight) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{imSimpleDraweeView, new Integer(reqWidth), new Integer(reqHeight)}, null,
                changeQuickRedirect, true, 21872,
                new Class[]{IMSimpleDraweeView.class, Integer.TYPE, Integer.TYPE},
                int[].class);
        if (proxyResult.isSupported) {
            return (int[]) proxyResult.result;
        }
        int[] size = {0,0};
        int width = reqWidth;
        int height = reqHeight;
        if (width <= 0 || height <= 0) {
            if (imSimpleDraweeView != null) {
                // Fall back to layout params, then measured size, then max size
                ViewGroup.LayoutParams layoutParams = imSimpleDraweeView.getLayoutParams();
                if (layoutParams != null) {
                    // Only explicit pixel sizes count; MATCH_PARENT and WRAP_CONTENT are negative
                    // constants and become 0.
                    width = layoutParams.width > 0 ? layoutParams.width : 0;
                    height = layoutParams.height > 0 ? layoutParams.height : 0;
                } else {
                    height = 0;
                    width = 0;
                }
                if (width == 0) {
                    width = imSimpleDraweeView.getWidth();
                    // getWidth stays 0 until the view has been laid out, which leaves the max-size
                    // fallback to run.
                    if (width < 0 || width >= Integer.MAX_VALUE) {
                        width = 0;
                    }
                }
                if (height == 0) {
                    height = imSimpleDraweeView.getHeight();
                    if (height < 0 || height >= Integer.MAX_VALUE) {
                        height = 0;
                    }
                }
                if (width == 0) {
                    // ImageView has no getMaxWidth before JELLY_BEAN, so the mMaxWidth field is
                    // read by reflection instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        width = getImageViewFileValue(imSimpleDraweeView, "mMaxWidth");
                    } else {
                        width = imSimpleDraweeView.getMaxWidth();
                    }
                    // ImageView keeps an unset maximum as Integer.MAX_VALUE, and this check turns
                    // it back into 0.
                    if (width < 0 || width >= Integer.MAX_VALUE) {
                        width = 0;
                    }
                }
                if (height == 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        height = getImageViewFileValue(imSimpleDraweeView, "mMaxHeight");
                    } else {
                        height = imSimpleDraweeView.getMaxHeight();
                    }
                    if (height < 0 || height >= Integer.MAX_VALUE) {
                        height = 0;
                    }
                }
                // Only the width gets the screen fallback; a known width with an unknown height
                // still ends as {0,0}.
                if (height > 0 && width == 0) {
                    width = getScreenWidth(imSimpleDraweeView.getContext());
                }
            } else {
                height = 0;
                width = 0;
            }
        }
        // A null view leaves size at {0,0} whatever was requested, and a size with any
        // non-positive side is also reported as {0,0}.
        if (imSimpleDraweeView != null) {
            if (width > 0 && height > 0) {
                size[0] = width;
                size[1] = height;
            } else {
                size[0] = 0;
                size[1] = 0;
            }
        }
        return size;
    }
    
    /**
     * Reads an int field declared on ImageView itself, not on a subclass, through reflection. It
     * returns the value only if it is positive and below Integer.MAX_VALUE; a missing field or an
     * access failure is printed and yields 0.
     */
    private static int getImageViewFileValue(Object object, String fieldName) {
        Field field;
        int value = 0;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{object, fieldName}, null,
                changeQuickRedirect, true, 21873,
                new Class[]{Object.class, String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        try {
            field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = field.getInt(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * Returns the default display width in pixels, or 0 when the context, window manager or
     * display is missing or the lookup throws. An Activity's own window manager is preferred over
     * the system service.
     */
    private static int getScreenWidth(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                21874, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (context == null) {
            return 0;
        } else {
            try {
                WindowManager wm = context instanceof Activity ? ((Activity) context).getWindowManager() : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm == null || wm.getDefaultDisplay() == null) {
                    return 0;
                }
                return wm.getDefaultDisplay().getWidth();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
    
    /**
     * Callback for the bitmap overloads; onLoadFinish runs only when Glide delivers a bitmap.
     */
    public interface GlideHandler {
        void onLoadFinish(Bitmap bitmap);
    }
}
