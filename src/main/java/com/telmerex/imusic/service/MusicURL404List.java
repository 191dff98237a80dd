/*
 * Remembers a status string for each URL for 60 seconds, keyed by the URL with any query string
 * removed, so callers can look up a recent result for the same resource. All access goes through
 * static synchronized methods sharing one HashMap; expired entries are dropped when looked up, or
 * all together when an entry is added to a map holding more than 8.
 */
package com.telmerex.imusic.service;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MusicURL404List {
	static final Map<String, URLInfo> urlInfos = new HashMap<>();

	/**
	 * 查询URL记录的状态
	 * @param strUrl
	 * @return
	 */
	synchronized  public static String getURLStatus(String strUrl){
		if(strUrl==null||urlInfos==null||urlInfos.size()<=0){
	        return null;
		}
		String urlKey = strUrl;
		int nSpliterIndex = urlKey.indexOf("?");
		if(nSpliterIndex > 0) {
			urlKey = urlKey.substring(0, nSpliterIndex);
		}
		Log.d("MusicExoPlayerImpl", "MusicExoPlayerImpl MusicURL404List getURLStatus ="+ urlKey.toString());
		URLInfo info=urlInfos.get(urlKey);
		if(info==null){
			return null;
		}else{
			 //删除过期记录
			if(System.currentTimeMillis()-info.lastTime>60000L){
				urlInfos.remove(urlKey);
				return null;
			}
			Log.d("MusicExoPlayerImpl", "MusicExoPlayerImpl MusicURL404List getURLStatus ="+ info.status);
			return info.status;
		}
	}
	/**
	 * 移除所有过期会话
	 */
	synchronized  private static void removeExpired() {
		long now = System.currentTimeMillis();
		Iterator<Map.Entry<String, URLInfo>> iterator = urlInfos.entrySet().iterator();
		while (iterator.hasNext()) {
			if (now - iterator.next().getValue().lastTime > 60000L) {
				iterator.remove();
			}
		}
	}

	synchronized  public static void clearAllSessions() {
		urlInfos.clear();
	}
	/**
	 * 加入记录
	 */
	 synchronized  public static void setURLSession(String strURL,String status){
		String urlKey = strURL;
		int nSpliterIndex = urlKey.indexOf("?");
		if(nSpliterIndex > 0) {
			urlKey = urlKey.substring(0, nSpliterIndex);
		}
		// Pruning runs only past 8 entries and removes only expired ones, so the map can still
		// grow beyond that.
		if (urlInfos.size() > 8) {//清除所有过期
			removeExpired();
		}
		Log.d("MusicExoPlayerImpl", "MusicExoPlayerImpl MusicURL404List setURLSession ="+urlKey.toString());
		URLInfo newInfo=new URLInfo();
		newInfo.lastTime = System.currentTimeMillis();
		// The full URL is kept, while the map key has the query removed.
		newInfo.url = strURL;
		newInfo.status = status;
		urlInfos.put(urlKey,newInfo);
	}

	static class URLInfo{
		public String url;
		public long lastTime;
		public String status;
	}
  
}
