/*
 * Wraps one SharedPreferences file with typed save and get methods, and each save commits
 * synchronously. getPreference and its named shortcuts build a new wrapper on every call, while
 * getMonitorPreference caches one wrapper for a fixed file name using the app context. Doubles are
 * stored as strings and parsed on read. setCacheData and IsCacheDataAvailable work as a pair: the
 * first stores a value and its timestamp under two keys, and the second checks the timestamp's age
 * against a limit in hours and checks that the value is non-empty.
 */
package com.mivatec.datacollector.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.datacollector.config.Consts;
import com.mivatec.main.FlowCenterMgr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SimplePreference {
	
	/**
	 * Cached wrapper for the monitor file, created on first use.
	 */
	private static SimplePreference monitorPreference;
	private SharedPreferences preferences;

	private SimplePreference() {
		
	}

	private SimplePreference(Context context, String preferenceName) {
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}
	
	public static SimplePreference getPreference(Context context, String preferenceName) {
		return new SimplePreference(context, preferenceName);
	}
	
	public static SimplePreference getMonitorPreference() {
		if (monitorPreference == null) {
			monitorPreference = new SimplePreference(FlowCenterMgr.getAppContext(), "MONITOR_SIMPLE_PREFERENCE_NAME");
		}
		return monitorPreference;
	}

	public void saveString(String key, String value) {
		// commit() writes before returning; its success result is ignored.
		preferences.edit().putString(key, value).commit();
	}
	
	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
	
	public void saveLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}
	
	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}
	
	public void saveInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
	
	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}
	
	public void saveDouble(String key, double value) {
		// The double is stored as text, e.g. 2.5 becomes "2.5".
		preferences.edit().putString(key, value + "").commit();
	}
	
	public double getDouble(String key, double defValue) {
		// If parsing fails, the result is 0, not defValue; e.g. a stored "abc" gives 0.
		double value = 0;
		try {
			// The default is passed as text so that a missing key parses back to defValue, e.g.
			// 1.5 gives "1.5" and then 1.5.
			String string = preferences.getString(key, defValue + "");
			value = Double.parseDouble(string);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}
	
	public void clear() {
		preferences.edit().clear().commit();
	}
	
	public Map<String, String> traverseAll(){
		Map<String, String> map = new HashMap<String, String>();
		Map<String, ?> kvmap = preferences.getAll();
		Set<String> keys = kvmap.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			Object value = kvmap.get(key);
			// Every value becomes text through String.valueOf, e.g. true becomes "true", and null
			// becomes "".
			map.put(key, value != null ? String.valueOf(value) : "");
		}
		return map;
	}
	
	public static SimplePreference getTrafficPreference(Context context) {
		return getPreference(context, Consts.PREFERENCE_TRAFFIC);
	}
	
	public static SimplePreference getDefault(Context context) {
		return  getPreference(context, "config_default");
	}
	/**
	 * 对某一返回值进行缓存
	 * @param time_key 获取数据的时间缓存id
	 * @param pre_key 返回数据值缓存id
	 * @param value 缓存的数据值
	 */
	public void setCacheData(String time_key, String pre_key, String value) {
		long now = System.currentTimeMillis();
		saveString(pre_key, value);
		// The timestamp is wall-clock milliseconds, which IsCacheDataAvailable compares against
		// the current time.
		saveLong(time_key, now);
	}
	
	/** IsCacheDataAvailable
	 * 获取某一缓存值是否有效判断
	 * @param hours 缓存有效期
	 * @param time_key 获取数据的时间缓存id
	 * @param pre_key 返回数据值缓存id
	 * @return
	 */
	public boolean IsCacheDataAvailable(float hours, String time_key, String pre_key) {
		boolean result = false;
		
		long create_last_time = getLong(time_key, 0);
		long time_last_scale = System.currentTimeMillis() - create_last_time;
		// e.g. hours 0.5 gives a limit of 1,800,000 ms. A missing time_key reads as 0, so the age
		// is the whole current epoch time and the cache counts as expired.
		if (time_last_scale > hours * 60 * 60 * 1000) { // 缓存的有效期
			// 过期
		} else {
			String content = getString(pre_key, "");
			// An empty stored value counts as absent, the same as the "" default.
			if (content != null && !FunctionUtil.isEmpty(content)) {
				result = true;
			}
		}
		return result;
	}
}
