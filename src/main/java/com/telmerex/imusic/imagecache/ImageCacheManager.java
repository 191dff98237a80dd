/*
 * Process-wide holder of one Volley ImageLoader and the cache behind it. An init method builds the
 * cache, on disk or as an in-memory LRU, and creates the loader on the shared request queue.
 * getBitmap and putBitmap read and write that cache directly under hashed keys, while getImage and
 * the loader getters go through Volley. getBitmap, putBitmap and getImageLoader() throw
 * IllegalStateException before any init; getImageLoader(Context) runs the default init on demand.
 */
package com.telmerex.imusic.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.telmerex.net.RequestManager;

/**
 * 图片加载，缓存管理
 */

public class ImageCacheManager {

	private ImageLoader.ImageCache imageCache;
	private ImageLoader imageLoader;
	private static ImageCacheManager instance;

	/**
	 * 缓存类型
	 */
	public enum CacheType {
		DISK, MEMORY
	}

	public static ImageCacheManager getInstance() {
		// Created lazily on the first call; later calls return the same object.
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	/**
	 * 初始化缓存
	 * 
	 * @param context
	 * @param diskCacheName
	 * @param maxSize
	 * @param format
	 * @param quality
	 * @param cacheType
	 */
	public void init(Context context, String diskCacheName, int maxSize,
			Bitmap.CompressFormat format, int quality, CacheType cacheType) {
		
		// MEMORY builds an LruImageCache whose maxSize counts bitmap bytes; DISK uses maxSize as
		// the disk limit in bytes.
		switch (cacheType) {
		case DISK:
			imageCache = new DiskLruImageCache(context, diskCacheName, maxSize, format, quality);
			break;

		case MEMORY:
			imageCache = new LruImageCache(maxSize);
		default:
			imageCache = new LruImageCache(maxSize);
			break;
		}
		
		// The loader is rebuilt on every init, so loaders obtained earlier keep the previous
		// cache.
		RequestQueue qrequest = RequestManager.getRequestQueue(context);
		imageLoader = new ImageLoader(qrequest, imageCache);
	}
	
	public void init(Context context, String diskCacheName, Bitmap.CompressFormat format, int quality, CacheType cacheType) {
		// One eighth of the heap limit: a 64 MB maxMemory gives 8 MB, used as the limit for either
		// cache type.
		final int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		switch (cacheType) {
		case DISK:
			imageCache = new DiskLruImageCache(context, diskCacheName, maxSize, format, quality);
			break;
		case MEMORY:
			imageCache = new LruImageCache(maxSize);
			break;
		default:
			imageCache = new LruImageCache(maxSize);
			break;
		}

		RequestQueue qrequest = RequestManager.getRequestQueue(context);
		imageLoader = new ImageLoader(qrequest, imageCache);
	}

	public void init(Context context) {
		// Default setup: a disk cache named "iting" of 1024 × 1024 × 10 = 10,485,760 bytes,
		// storing JPEG at quality 100.
		this.imageCache = new DiskLruImageCache(context, "iting",
				1024 * 1024 * 10, Bitmap.CompressFormat.JPEG, 100);
		RequestQueue qrequest = RequestManager.getRequestQueue(context);
		this.imageLoader = new ImageLoader(qrequest, imageCache);
	}

	public Bitmap getBitmap(String url) {
		try {
			if (url == null) {
				return null;
			}
			// Keys pass through toKey here, whereas the ImageLoader calls the same cache with keys
			// it builds itself.
			return imageCache.getBitmap(toKey(url));
		}catch (NullPointerException e) {
			throw new IllegalStateException("Disk Cache Not initialized");
		}
	}

	public void putBitmap(String url, Bitmap bitmap) {
		try {
			if (url == null || bitmap == null) {
				return;
			}
			imageCache.putBitmap(toKey(url), bitmap);
		}catch (NullPointerException e) {
			throw new IllegalStateException("Disk Cache Not initialized");
		}
	}

	
	public void getImage(String url, ImageLoader.ImageListener listener) {
		if (url == null) {
			return;
		}
		// Volley checks the cache first, falls back to the network, and delivers the result to the
		// listener.
		imageLoader.get(url, listener);
	}
	
	
	/**
	 * 获取缓存
	 * @return
	 */
	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			throw new IllegalStateException("ImageLoader not initialized!!!");
		}
		return imageLoader;
	}
	
	/**
	 * 获取缓存
	 * @return
	 */
	public ImageLoader getImageLoader(Context context) {
		// Lazy path: when there is no loader yet, the default init(context) runs first.
		if (imageLoader == null) {
			if (context == null) {
				throw new IllegalStateException("Context is null !!!");
			}
			init(context);
		}
		return imageLoader;
	}

	public void setImageUrl(NetworkImageView networkImageView, String url) {
	}

	public void setImageUrl(Context context, NetworkImageView networkImageView, String url) {
	}

	public void setImageUrl(ImageView imageView, String url, int width, int height) {
	}

	public void setBlurImageUrl(Context context, ImageView imageView, String url, int width, int height) {
	}

	public void setNocacheImageUrl(Context context, NetworkImageView networkImageView, String url){
		if(url == null){
			networkImageView.setImageUrl(null, null);
			return;
		}
		if(!url.trim().startsWith("http://")){
			return;
		}
		// The throwaway cache stores nothing and always misses, so every call creates a new
		// ImageLoader that goes to the request queue each time.
		networkImageView.setImageUrl(url, new ImageLoader(RequestManager.getRequestQueue(context), new ImageLoader.ImageCache() {
			
			@Override
			public void putBitmap(String key, Bitmap bitmap) {
			}
			
			@Override
			public Bitmap getBitmap(String key) {
				return null;
			}
		}));
	}
	
	private String toKey(String url) {
		// The key is the decimal hashCode of the URL, so "a" becomes "97"; null stays null.
		return url == null?null:String.valueOf(url.hashCode());
	}

}
