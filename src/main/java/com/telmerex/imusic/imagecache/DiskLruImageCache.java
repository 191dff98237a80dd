/*
 * Volley image cache that stores bitmaps as compressed files on disk through DiskLruCache, in a
 * directory under the app's cache folder. putBitmap compresses a bitmap into a cache entry using
 * the chosen format and quality, and getBitmap decodes it back; keys are used exactly as passed
 * in. Each public method checks diskCache first, so a cache that failed to open acts as empty and
 * ignores writes.
 */
package com.telmerex.imusic.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskLruImageCache implements ImageLoader.ImageCache {
	
    private DiskLruCache diskCache;
    
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * These defaults remain only if open throws before the constructor's arguments are assigned.
     */
    private int quality = 70;
    /**
     * Buffer size for both reads and writes: 8 × 1024 = 8192 bytes.
     */
    private static int bufferSize = 8 * 1024;

    /**
     * @param context
     * @param diskCacheName  缓存文件的目录名称
     * @param maxSize 缓存最大容量
     * @param format
     * @param quality
     */
    public DiskLruImageCache(Context context,
			String diskCacheName, int maxSize, Bitmap.CompressFormat format,
			int quality) {
		// If opening fails, diskCache stays null and the cache methods behave as
		// an empty cache.
		try {
			// App version 1 and one value per entry, so each key maps to a single file at index 0.
			// maxSize is the byte limit beyond which the least recently used entries are evicted.
			diskCache = DiskLruCache.open(getCacheFile(context, diskCacheName), 1, 1,maxSize);
			compressFormat = format;
			this.quality = quality;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将Bitmap写入缓存缓存
	 * @param bitmap
	 * @param editor
	 * @return
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
    private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor)
			throws IOException, FileNotFoundException {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(editor.newOutputStream(0), bufferSize);
			// compress returns false when encoding fails, and putBitmap turns that into an abort;
			// the stream is closed in either case.
			return bitmap.compress(compressFormat, quality, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
     * 创建缓存
     * @param context
     * @param uniqueName
     * @return
     */
    private File getCacheFile(Context context, String uniqueName) {
        // For the name "iting" this gives <app cache dir>/iting.
        String  cachePath = context.getCacheDir().getPath();  
        return new File(cachePath + File.separator + uniqueName);
    }

	/* (non-Javadoc)
	 * @see com.android.volley.toolbox.ImageLoader.ImageCache#getBitmap(java.lang.String)
	 */
	@Override
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		DiskLruCache.Snapshot snapshot = null;
		if (diskCache == null) {
			return null;
		}
		try {
			snapshot = diskCache.get(url);
			// A missing key returns null.
			if (snapshot == null) return bitmap;
			final InputStream in = snapshot.getInputStream(0);
			if (in != null) {
				final BufferedInputStream buffIn = new BufferedInputStream(in,bufferSize);
				// decodeStream returns null for data it cannot decode, which Volley treats as a
				// miss.
				bitmap = BitmapFactory.decodeStream(buffIn);
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The snapshot is closed on every path, after decoding has consumed its stream.
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return bitmap;
	}

	/* (non-Javadoc)
	 * @see com.android.volley.toolbox.ImageLoader.ImageCache#putBitmap(java.lang.String, android.graphics.Bitmap)
	 */
	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		DiskLruCache.Editor editor = null;
		if (diskCache == null) {
			return;
		}
		try {
			// edit returns null while another edit of the same key is open; in that case the
			// bitmap is not stored.
			editor = diskCache.edit(url);
			if (editor == null) {
				return;
			}			
			// Only a fully written entry is committed; after a failed compression, abort discards
			// the partial entry.
			if (writeBitmap(bitmap, editor)) {
				diskCache.flush();
				editor.commit();
			}else {
				editor.abort();
			}
		} catch (IOException e) {
			// On a write error the entry is aborted, and a failure of the abort itself is ignored.
			try {
				if (editor != null) {
					editor.abort();
				}
			} catch (IOException ignored) {
			}
		}
	}

	public boolean containsKey(String url) {
		if (diskCache == null) {
			return false;
		}
		DiskLruCache.Snapshot snapshot = null;
		try {
			snapshot = diskCache.get(url);
			// Presence is tested by opening a snapshot, which the finally block closes again.
			return snapshot != null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (snapshot != null) {
				snapshot.close();
			}
		}
		return false;
	}

	/**
	 * 清空硬盘上所有的缓存
	 */
	public void clearCache() {
		if (diskCache == null) {
			return;
		}
		try {
			// delete closes the cache and removes its directory together with every entry.
			diskCache.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取缓存文件位置
	 * @return
	 */
	public File getCacheFolder() {
		if (diskCache == null) {
			return null;
		}
		return diskCache.getDirectory();
	}

    
}
