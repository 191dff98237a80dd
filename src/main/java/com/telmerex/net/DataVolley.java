package com.telmerex.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.telmerex.net.util.AutoProxyHurlStack;

import java.io.File;

/**
 * 数据请求工厂类
 */
public class DataVolley {

	/** Default on-disk cache directory. */
	private static final String DEFAULT_CACHE_DIR = "volleyjson";

	/**
	 * Creates a default instance of the worker pool and calls
	 * {@link RequestQueue#start()} on it.
	 * @param context A {@link Context} to use for creating the cache dir.
	 * @param stack An {@link HttpStack} to use for the network, or null for
	 *            default.
	 * @return A started {@link RequestQueue} instance.
	 */
	public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
		// The cache lives in its own subdirectory of the app cache dir, so clearDiskCache can
		// sweep it without touching other files.
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

		// Fallback agent used when the package lookup fails; only the HttpClient stack below
		// receives it.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			userAgent = packageName + "/" + info.versionCode;
		} catch (NameNotFoundException e) {
		}

		// A caller-supplied stack is used as is; only a null stack gets the SDK-based default.
		if (stack == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				stack = new AutoProxyHurlStack();
			} else {
				stack = new HttpClientStack(AndroidHttpClient
						.newInstance(userAgent));
			}
		}

		Network network = new BasicNetwork(stack);
        // Two network dispatcher threads, so at most two requests hit the network at once.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),network, 2);
		queue.start();
		
		return queue;
	}

	/**
	 * Creates a default instance of the worker pool and calls
	 * {@link RequestQueue#start()} on it.
	 * @param context A {@link Context} to use for creating the cache dir.
	 * @return A started {@link RequestQueue} instance.
	 */
	public static RequestQueue newRequestQueue(Context context) {
		clearDiskCache(context);
		return newRequestQueue(context, null);
	}
	
	/**
	 * Deletes cache files that are at least three days old.
	 */
	public static void clearDiskCache(Context context) {
		try {
			File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
			if(cacheDir.exists()) {
				File[] files = cacheDir.listFiles();
				if(files != null && files.length > 0) {
					long nowTime = System.currentTimeMillis();
					for(File file : files) {
						// Three days in milliseconds is 259,200,000, which fits in an int, so the
						// product does not overflow.
						if((nowTime - file.lastModified()) >= 3 * 24 * 60 * 60 * 1000) {
							try {
								// A failed delete is ignored; the file is simply retried on the
								// next sweep.
								file.delete();
							} catch (Exception e) {
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
