/*
 * Decodes image files from storage into downsampled bitmaps and keeps them in an in-memory LRU
 * cache whose budget is counted in bytes. The three-argument loadDrawable either returns a cached
 * bitmap at once or queues a decode on a two-thread pool, then hands the result to an
 * ImageCallback posted through the Handler. loadImage wraps that path for an ImageView and uses
 * the view's tag to drop results meant for a path the view no longer shows. The two-argument
 * loadDrawable decodes on the calling thread, adds extra downsampling from maxWidth and maxHeight,
 * and caches under a key of its own.
 */
package com.welnodor.activity.postcard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.fenberen.imusicdiy.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Caches sampled bitmaps by file path and sample and decodes them off the UI thread on a pool of two threads;
 * callbacks run on the thread that created the loader, through its Handler.
 */
public class SDCardImageLoader {
    /**
     * maxWidth and maxHeight are read only by the synchronous two-argument loadDrawable; the async
     * path ignores them.
     */
    private int maxWidth;
    private int maxHeight;
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Shared by every async request of this loader: at most two decodes run at once and the rest
     * wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Built without a Looper argument, so it binds to the thread that constructs the loader, and
     * all callbacks run on that thread.
     */
    private Handler handler = new Handler();

    public SDCardImageLoader(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        // The cache budget is one eighth of the heap limit in bytes, e.g. a 256 MB limit gives a
        // 32 MB cache; the min clamp keeps the cast to int from overflowing.
        final long mxmumMemory = Runtime.getRuntime().maxMemory();
        final int maxCache = (int) Math.min(mxmumMemory / 8, Integer.MAX_VALUE);
        memoryCache = new LruCache<String, Bitmap>(maxCache) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes each entry in bytes to match the byte budget, e.g. a 1000 px wide
                // ARGB_8888 bitmap has 4000 row bytes, so 750 rows count as 3,000,000.
                return value.getRowBytes() * value.getHeight();
            }

        };
    }

    /**
     * 图片回调接口定义.
     */
    public interface ImageCallback {
        /**
         * 回调函数
         * @param bitmap
         */
        void imageLoaded(Bitmap bitmap);
    }

    /**
     * @param sample : 样本，就是图片缩放的比例
     * @param path
     * @param callback
     */
    public Bitmap loadDrawable(final int sample, final String path, final ImageCallback callback) {
        Bitmap bitmap;

        // The sample is part of the key, so the same file decoded at two scales occupies two
        // separate entries.
        final String key = path + "#" + sample;

        // On a hit the bitmap comes back synchronously and the callback is never invoked.
        if (memoryCache.get(key) != null) {
            bitmap = memoryCache.get(key);
        } else {
            executor.submit(new Runnable() {
                public void run() {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // This bounds-only pass fills outWidth and outHeight without allocating
                        // pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        final int width = options.outWidth;
                        final int height = options.outHeight;

                        // If either dimension is 0 (for example, the file could not be decoded),
                        // the task ends without calling back, so the caller keeps whatever
                        // placeholder it set.
                        if (width == 0 || height == 0) {
                            return;
                        }
                        options.inSampleSize = sample;
                        options.inJustDecodeBounds = false;
                        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        // The bitmap is cached before the callback is posted, so a request for the
                        // same key arriving meanwhile gets a hit.
                        memoryCache.put(key, bitmap);

                        // The callback is posted to the handler's thread because it updates views.
                        handler.post(new Runnable() {
                            public void run() {
                                callback.imageLoaded(bitmap);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A miss returns null right away; the decoded bitmap reaches the caller only through
            // the callback.
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Shows the cached bitmap or a placeholder right away, then lets the async callback replace
     * it. A null path does nothing.
     */
    public void loadImage(int sample, final String path, final ImageView imageView) {
        if (path != null) {
            Bitmap bitmap = loadDrawable(sample, path, new ImageCallback() {
                public void imageLoaded(Bitmap bitmap) {
                    // The view may have been rebound to another path before the decode finished;
                    // the tag check keeps the stale bitmap out. A null result shows the
                    // empty-photo drawable.
                    if (imageView.getTag().equals(path)) {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageResource(R.drawable.empty_photo);
                        }
                    }
                }

            });

            // On a cache hit the bitmap is set only if the tag still matches; on a miss the
            // placeholder stays until the callback arrives.
            if (bitmap != null) {
                if (imageView.getTag().equals(path)) {
                    imageView.setImageBitmap(bitmap);
                }
            } else {
                imageView.setImageResource(R.drawable.empty_photo);
            }
        }
    }

    /**
     * 预览图片的.
     * @param sample 样本
     * @param path 要预览图片的路径.
     * @return 预览的图片.
     */
    public Bitmap loadDrawable(int sample, String path) {
        Bitmap bitmap;
        final String path1 = path;
        final int sample1 = sample;
        // The "#preview" suffix keeps these decodes, which have an extra size limit, apart from
        // loadImage's entries for the same path and sample.
        final String key = path + "#" + sample1 + "#preview";

        if (memoryCache.get(key) != null) {
            bitmap = memoryCache.get(key);
        } else {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options); // 此时返回的bitmap为null
                final int width = options.outWidth;
                final int height = options.outHeight;

                // Only when both dimensions are 0 does this return null. That null is not cached.
                if (width == 0 && height == 0) {
                    return null;
                }
                options.inSampleSize = sample1;

                // Multiplies the sample by an integer factor taken from the longer side against
                // its limit. E.g. sample 3, 4000x3000, maxWidth 1080: 4000/1080 = 3, so
                // inSampleSize becomes 9. A width of 1500 gives 1500/1080 = 1 and leaves the
                // sample unchanged.
                if (width > height) {
                    if (width > maxWidth) {
                        options.inSampleSize *= width / maxWidth;
                    }
                } else {
                    if (height > this.maxHeight) {
                        options.inSampleSize *= height / this.maxHeight;
                    }
                }
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path1, options);
                memoryCache.put(key, bitmap);
                // A successful decode returns here, so the null below is reached only after an
                // exception.
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            bitmap = null;
        }

        return bitmap;
    }
}
