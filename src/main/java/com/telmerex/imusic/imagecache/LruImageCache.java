/*
 * Volley in-memory image cache built on LruCache, keyed by the string exactly as given and bounded
 * by total bitmap bytes.
 */
package com.telmerex.imusic.imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	private final String className = getClass().getSimpleName();

	public LruImageCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Size is counted in bytes, so maxSize is a byte budget: a 100×100 ARGB_8888 bitmap has
		// 400-byte rows and counts as 40,000.
		return value.getRowBytes() * value.getHeight();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.android.volley.toolbox.ImageLoader.ImageCache#getBitmap(java.lang
	 * .String)
	 */
	@Override
	public Bitmap getBitmap(String key) {
		return get(toKey(key));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.android.volley.toolbox.ImageLoader.ImageCache#putBitmap(java.lang
	 * .String, android.graphics.Bitmap)
	 */
	@Override
	public void putBitmap(String key, Bitmap value) {
		put(toKey(key), value);
	}

	private String toKey(String url) {
		return url;
	}

}
