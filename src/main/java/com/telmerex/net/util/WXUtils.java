/*
 * Static helpers that turn bitmaps, streams and file ranges into byte arrays and build thumbnail
 * bitmaps from image files. Bitmap encoding goes through PNG, and Bitmap2Bytes keeps shrinking its
 * input until the encoded size fits. extractThumbNail decodes a file twice, first for its size and
 * then sampled, scales the result to the source aspect and can centre-crop it to the requested
 * box. Bitmaps passed in may be recycled along the way, so callers should not draw them
 * afterwards; each method first consults PatchProxy.proxy and returns its result when isSupported,
 * and most failures end in a null return.
 */
package com.telmerex.net.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import junit.framework.Assert;

public class WXUtils {

    private static final String TAG = "SDK_Sample.Util";

    public static ChangeQuickRedirect changeQuickRedirect;

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bmp, new Byte(needRecycle ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 22071, new Class[]{Bitmap.class, Boolean.TYPE}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        ByteArrayOutputStream output;
        output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // The source is recycled only on request, and only after encoding, since the bytes are
        // already in the output stream.
        if (needRecycle && bmp != null) {
            try {
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        final byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static byte[] Bitmap2Bytes(final Bitmap bm) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{bm}, null, changeQuickRedirect, true, 22072, new Class[]{Bitmap.class}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        // A null bitmap yields null; otherwise the PNG bytes are returned, at a smaller size when
        // needed.
        if (bm == null) {
            return null;
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 90, baos);
        byte[] bytes = baos.toByteArray();
        // A PNG over 36864 bytes (36 KB) is shrunk to 3/4 of its width and encoded again,
        // recursively, until it fits. The height is scaled by 3/4 as well, so the source aspect
        // is kept, and the source bitmap is recycled.
        if (bytes.length > 36864) {
            // Example: a 400x300 bitmap encoding to 50000 bytes is rescaled to 300x225 and encoded
            // again, then to 225x168 if still too large, and so on.
            final int pn = bm.getWidth() * 3 / 4;
            final Bitmap t = Bitmap.createScaledBitmap(bm, pn, bm.getHeight() * 3 / 4, true);
            if (bm != null) {
                // A failure while recycling is ignored so the shrinking still goes on.
                try {
                    if (!bm.isRecycled()) {
                        bm.recycle();
                    }
                } catch (Exception e) {

                }
            }

            bytes = Bitmap2Bytes(t);
        }
        return bytes;
    }

    /**
     * 将InputStream转成字节数组
     *
     * @param in Inputstream对象
     * @return byte[] 字节数组
     */
    public static byte[] inputStreamToByte(final InputStream in) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{in}, null, changeQuickRedirect, true, 22073, new Class[]{InputStream.class}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        byte[] result = null;

        try {
            final ByteArrayOutputStream byout = new ByteArrayOutputStream();

            int size = 0;
            // Reads one byte per call until end of stream; the stream is left open for the caller
            // to close. Any read error, including a null stream, discards the bytes read so far
            // and returns null.
            while ((size = in.read()) != -1) {
                byout.write(size);
            }
            result = byout.toByteArray();
            byout.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] readFromFile(final String fileName, final int offset, int len) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{fileName, new Integer(offset), new Integer(len)}, null, changeQuickRedirect, true, 22074, new Class[]{String.class, Integer.TYPE, Integer.TYPE}, byte[].class);
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        }
        if (fileName == null) {
            return null;
        }

        final File file = new File(fileName);
        if (!file.exists()) {
            Log.i(TAG, "readFromFile: file not found");
            return null;
        }

        // len -1 means the whole file length counted from offset: a 1000-byte file read at offset
        // 0 gives all 1000 bytes, while offset 10 gives 10 + 1000 > 1000 and returns null.
        if (len == -1) {
            len = (int) file.length();
        }

        Log.d(TAG, "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));

        if (offset < 0) {
            Log.e(TAG, "readFromFile invalid offset:" + offset);
            return null;
        }
        if (len <= 0) {
            Log.e(TAG, "readFromFile invalid len:" + len);
            return null;
        }
        // The range must lie inside the file; if readFully still fails, for instance because the
        // file shrank meanwhile, the catch below returns null.
        if (offset + len > (int) file.length()) {
            Log.e(TAG, "readFromFile invalid file len:" + file.length());
            return null;
        }

        byte[] b = null;
        try {
            final RandomAccessFile in = new RandomAccessFile(fileName, "r");
            try {
                b = new byte[len]; // 创建合适文件大小的数组
                in.seek(offset);
                in.readFully(b);
            } finally {
                // Closed in finally so the file handle is released even when seek or readFully
                // throws.
                in.close();
            }

        } catch (final Exception e) {
            Log.e(TAG, "readFromFile : errMsg = " + e.getMessage());
            e.printStackTrace();
            b = null;
        }
        return b;
    }

    /**
     * Pixel budget of 2,764,800 for the sampled decode in extractThumbNail.
     */
    private static final int MAX_DECODE_PICTURE_SIZE = 1920 * 1440;

    public static Bitmap extractThumbNail(final String path, final int height, final int width, final boolean crop) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, new Integer(height), new Integer(width), new Byte(crop ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 22075, new Class[]{String.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Bitmap.class);
        if (proxyResult.isSupported) {
            return (Bitmap) proxyResult.result;
        }
        // The junit assertion throws AssertionFailedError, an Error that neither catch below
        // handles, so bad arguments reach the caller.
        Assert.assertTrue(path != null && !path.equals("") && height > 0 && width > 0);

        Bitmap bitmap = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            // The first pass only fills outWidth and outHeight with the source size; no pixels are
            // decoded.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (null != bitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmap = null;
            }
            double beX = 0;
            double beY = 0;
            Log.d(TAG, "extractThumbNail: round=" + width + "x" + height + ", crop=" + crop);
            beY = options.outHeight * 1.0 / height;
            beX = options.outWidth * 1.0 / width;
            Log.d(TAG, "extractThumbNail: extract beX = " + beX
                    + ", beY = " + beY);
            // Crop takes the smaller ratio so the sampled image still covers the box, fit takes
            // the larger so it fits inside, and the ratio is truncated to int. Example: a
            // 4000x3000 source for width 200 and height 100 has beX 20 and beY 30, giving 20 with
            // crop and 30 without.
            options.inSampleSize = (int) (crop ? (beY > beX ? beX : beY) : (beY < beX ? beX : beY));
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // NOTE: out of memory error
            while (options.outHeight * options.outWidth / options.inSampleSize > MAX_DECODE_PICTURE_SIZE) {
                // The pixel count is divided once by the sample size: a 4000x3000 source starting
                // at 1 reaches 5, since 12,000,000 / 4 is 3,000,000, above the budget, and
                // 12,000,000 / 5 is 2,400,000.
                options.inSampleSize++;
            }

            int newHeight = height;
            int newWidth = width;
            // The target keeps the source aspect: crop fixes the side with the smaller ratio and
            // enlarges the other, fit fixes the side with the larger ratio and shrinks the other.
            // For 4000x3000 into 200x100, crop gives 200x150 and fit gives 133x100.
            if (crop) {
                if (beY > beX) {
                    newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
                } else {
                    newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
                }
            } else {
                if (beY < beX) {
                    newHeight = (int) (newWidth * 1.0 * options.outHeight / options.outWidth);
                } else {
                    newWidth = (int) (newHeight * 1.0 * options.outWidth / options.outHeight);
                }
            }

            // The second pass decodes pixels at the chosen sample size.
            options.inJustDecodeBounds = false;

            Log.i(TAG, "bitmap required size=" + newWidth + "x" + newHeight
                    + ", orig=" + options.outWidth + "x" + options.outHeight
                    + ", sample=" + options.inSampleSize);
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                Log.e(TAG, "bitmap decode failed");
                return null;
            }

            Log.i(TAG, "bitmap decoded size=" + bitmap.getWidth() + "x"
                    + bitmap.getHeight());
            final Bitmap tmp = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            // createScaledBitmap can return the same object when no scaling is needed, so the
            // decoded bitmap is recycled only when a new one was made.
            if (null != tmp && tmp != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
                bitmap = tmp;
            }

            if (crop) {
                // Centre crop skips half the excess on each axis: 200x150 cropped to 200x100
                // starts at x 0, y 25.
                final Bitmap cropTmp = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) >> 1, (bitmap.getHeight() - height) >> 1,
                        width, height);
                if (null != cropTmp) {
                    if (null != bitmap && bitmap != cropTmp && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    bitmap = cropTmp;
                    Log.i(TAG, "bitmap croped size=" + bitmap.getWidth() + "x"
                            + bitmap.getHeight());
                }
            }
        } catch (final OutOfMemoryError e) {
            // Running out of memory during decoding or scaling is logged and gives null; any other
            // exception also gives null, without a log.
            Log.e(TAG, "decode bitmap failed: " + e.getMessage());
            bitmap = null;
            return null;
        } catch (final Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

}
