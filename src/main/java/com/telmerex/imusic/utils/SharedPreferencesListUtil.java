/*
 * Stores a list in SharedPreferences as an int count under the list's key, plus one entry per
 * element under "list_<key>_<index>", and reads it back in index order. setConfig hands the work
 * to a new thread running SetConfigRunnable, which clears the old indexed entries, writes the new
 * ones and then calls an optional listener on that thread. removeConfig and getConfigList run
 * synchronously on the calling thread. Saves lock on the class, so two saves never interleave
 * their removes and puts. Each public method first asks PatchProxy whether a patch replaces it
 * and, if so, skips its own body.
 */
package com.telmerex.imusic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.imusic.controller.ImusicApplication;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Function SharedPreferences操作封装 
 *
 * List存储与读取
 */

public class SharedPreferencesListUtil {

	public static final String SCAN_MUSIC = "share_scan_music";
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Saves without a callback; the write still runs in the background, so a getConfigList right
	 * after this call may still see the old list.
	 */
	public static void setConfig(String configName, String key, List<?> list) {
		if (!PatchProxy.proxy(new Object[]{configName, key, list}, null, changeQuickRedirect, true, 18297, new Class[]{String.class, String.class, List.class}, Void.TYPE).isSupported) {
			setConfig(configName, key, list, null);
		}
	}

	/**
	 * 在后台线程中保存列表
	 *
	 * @param configName sharedPreference名称
	 * @param key 列表的键
	 * @param list 要存储的内容
	 * @param listener  回调监听
	 */
	public static void setConfig(String configName, String key, List<?> list,
								 OnSharedataCommitListener listener) {
		if (!PatchProxy.proxy(new Object[]{configName, key, list, listener}, null, changeQuickRedirect, true, 18298, new Class[]{String.class, String.class, List.class, OnSharedataCommitListener.class}, Void.TYPE).isSupported) {
			// Each call starts a fresh thread and calls are not queued, so with two quick saves to
			// the same key the one that takes the lock last wins.
			new Thread(new SetConfigRunnable(configName, key, list, listener)).start();
		}
	}

	/**
	 * Holds one save request; the application context is fetched in the constructor, on the
	 * caller's thread.
	 */
	private static class SetConfigRunnable implements Runnable {
		public static ChangeQuickRedirect changeQuickRedirect;
		private String configName;
		private List<?> list;
		private OnSharedataCommitListener listener;
		private Context context;
		private String key;

		public SetConfigRunnable(String configName, String key,
								 List<?> list,
								 OnSharedataCommitListener listener) {
			this.configName = configName;
			this.list = list;
			this.listener = listener;
			this.key = key;
			this.context = ImusicApplication.getInstence().getApplicationContext();
		}

		@Override
		public void run() {
			if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 18301, new Class[0], Void.TYPE).isSupported) {
				return;
			}
			// Empty or null names and a null list are logged and dropped, and the listener is not
			// called in these cases.
			if (TextUtils.isEmpty(configName) || TextUtils.isEmpty(key)) {
				Log.e("SharedPreferencesUtil", "configName is NULL or key is NULL");
				return;
			}
			if (list == null) {
				Log.e("SharedPreferencesUtil", "list is NULL");
				return;
			}
			synchronized (SharedPreferencesListUtil.class) {
			SharedPreferences sharedata = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
			SharedPreferences.Editor sharedataEditor = sharedata.edit();
			// The previous count, 0 when nothing was saved, tells how many old entries to delete;
			// with an old size of 5 and a new size of 3, list_<key>_3 and list_<key>_4 would
			// otherwise be left behind.
			int last_size = sharedata.getInt(key, 0);
			String fragment_key = "list_" + key + "_";
			// 清除原有数据
			if (last_size > 0) {
				for (int i = 0; i < last_size; i++) {
					sharedataEditor.remove(fragment_key + i);
				}
			}
			// The removals are committed before the new values are staged on the same editor.
			sharedataEditor.commit();
			// 写入新的数据
			sharedataEditor.putInt(key, list.size());
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Object o = list.get(i);
					// Only Integer, String, Boolean, Float and Long elements are written; any
					// other element, including null, is dropped.
					if (o instanceof Integer) {
						sharedataEditor.putInt((fragment_key + i), (Integer) o);
					} else if (o instanceof String) {
						sharedataEditor.putString((fragment_key + i), (String) o);
					} else if (o instanceof Boolean) {
						sharedataEditor.putBoolean((fragment_key + i), (Boolean) o);
					} else if (o instanceof Float) {
						sharedataEditor.putFloat((fragment_key + i), (Float) o);
					} else if (o instanceof Long) {
						sharedataEditor.putLong((fragment_key + i), (Long) o);
					}
				}
			}
			try {
				// commit() writes synchronously, and the listener then runs on this background
				// thread, not the UI thread, and receives the same list reference that was passed
				// in.
				sharedataEditor.commit();
				if (listener != null) {
					listener.onSharedataCommit(key, list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		}
	}

	/**
	 * 回调函数
	 */
	public interface OnSharedataCommitListener {
		public void onSharedataCommit(String key, List<?> list);
	}

	/**
	 * 删除指定配置下列表的各个分段
	 *
	 * @param cfgName sharedPreference名称
	 * @param key     列表的键
	 */
	public static void removeConfig(String cfgName, String key) {
		if (PatchProxy.proxy(new Object[]{cfgName, key}, null, changeQuickRedirect, true, 18299, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
			return;
		}
		if (TextUtils.isEmpty(cfgName) || TextUtils.isEmpty(key)) {
			Log.e("SharedPreferencesUtil", "removeConfig ERROR, cfgName is NULL or key is NULL");
			return;
		}
		Context applicationContext = ImusicApplication.getInstence().getApplicationContext();
		try {
			SharedPreferences sharedata = applicationContext.getSharedPreferences(cfgName, Context.MODE_PRIVATE);
			// Only the indexed entries are deleted and the count under key stays, so a later
			// getConfigList returns an empty list rather than null.
			int last_size = sharedata.getInt(key, 0);
			if (last_size != 0) {
				String fragment_key = "list_" + key + "_";
				SharedPreferences.Editor sharedataEditor = sharedata.edit();
				for (int i = 0; i < last_size; i++) {
					sharedataEditor.remove(fragment_key + i);
				}
				sharedataEditor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取存储的数据
	 *
	 * @param cfgName sharedPreference名称
	 * @param key     列表的键
	 * @return list
	 */
	public static List<?> getConfigList(String cfgName, String key) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{cfgName, key}, null, changeQuickRedirect, true, 18300, new Class[]{String.class, String.class}, List.class);
		if (result.isSupported) {
			return (List) result.result;
		}
		if (TextUtils.isEmpty(cfgName) || TextUtils.isEmpty(key)) {
			Log.e("SharedPreferencesUtil", "removeConfig ERROR, cfgName is NULL or key is NULL");
			return null;
		}
		List<Object> list = null;
		Context applicationContext = ImusicApplication.getInstence().getApplicationContext();
		SharedPreferences sharedata = applicationContext.getSharedPreferences(cfgName, Context.MODE_PRIVATE);
		// A count of 0, or no count at all, yields null rather than an empty list, so callers must
		// null-check. Elements come back as their stored boxed types, such as Integer or String.
		int last_size = sharedata.getInt(key, 0);
		if (last_size != 0) {
			list = new ArrayList<Object>();
			String fragment_key = "list_" + key + "_";
			// Entries are read by index, so the returned order is the saved one and only this
			// list's own entries are picked up.
			Map<String, ?> all = sharedata.getAll();
			for (int i = 0; i < last_size; i++) {
				String tempKey = fragment_key + i;
				if (all.containsKey(tempKey)) {
					list.add(all.get(tempKey));
				}
			}
		}
		return list;
	}

}
