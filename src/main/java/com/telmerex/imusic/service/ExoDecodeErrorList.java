/*
 * Keeps an in-memory, time-limited map from a media URL to a player type string, so a player
 * choice recorded for a URL can be looked up again later. Both public methods reduce the URL to
 * the part before its first '?' and use that as the key, so the same resource with different query
 * parameters shares one entry. Entries older than 180000 ms are treated as expired. They are
 * dropped either when a lookup hits one or when a write finds more than 128 entries. All three
 * methods are static synchronized and share the one map.
 */
package com.telmerex.imusic.service;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//Exo解码器不兼容列表类
public class ExoDecodeErrorList {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Key is the URL without its query string. Each value keeps the write time in milliseconds,
     * the full original URL and the player type.
     */
    static final Map<String, PLAYERInfo> playerInfoCache = new HashMap<>();

    static class PLAYERInfo {
        public long lastTime;
        public String url;
        public String playerType;
    }

    //保存PlayerType 到缓存中 key-去掉参数的url  value-playerType
    public static synchronized void setPlayerType(String url, String playerType) {
        if (PatchProxy.proxy(new Object[]{url, playerType}, null, changeQuickRedirect, true, 16989, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Pruning runs only when the size is above 128 and removes only expired entries, so the
        // map can still hold more than 128 live entries.
        if (playerInfoCache.size() > 128) {
            removeExpiredEntries();
        }
        if(url==null){
            return;
        }
        int index=url.indexOf("?");
        if(index<=0){
            index=url.length();
        }
        String newUrl=url.substring(0,index);
        Log.d("MusicExoPlayerImpl","MusicExoPlayerImpl ExoDecodeErrorList setPlayerType ="+newUrl.toString());
        PLAYERInfo ei = new PLAYERInfo();
        ei.lastTime = System.currentTimeMillis();
        // The entry stores the URL with its query, while the map key is the stripped form.
        ei.url = url;
        ei.playerType = playerType;
        playerInfoCache.put(newUrl, ei);
    }

    //从缓存中获取PlayerType
    public static synchronized String getPlayerType(String url) {
        String playerType = null;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 16985, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            playerType = (String) result.result;
        } else if (url == null || playerInfoCache == null || playerInfoCache.size() <= 0) {
            playerType = null;
        } else {
            int index=url.indexOf("?");
            if(index<=0){
                index=url.length();
            }
            String newUrl=url.substring(0,index);
            Log.d("MusicExoPlayerImpl","MusicExoPlayerImpl ExoDecodeErrorList getPlayerType ="+newUrl.toString());
            PLAYERInfo ei = playerInfoCache.get(newUrl);
            if (ei == null) {
                playerType = null;
            } else if (System.currentTimeMillis() - ei.lastTime > 180000) {
                playerInfoCache.remove(newUrl);
            } else {
                Log.d("MusicExoPlayerImpl","MusicExoPlayerImpl ExoDecodeErrorList getPlayerType ="+ei.playerType);
                playerType = ei.playerType;
            }
        }


        return playerType;
    }

    private static synchronized void removeExpiredEntries() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 16987, new Class[0], Void.TYPE).isSupported) {
            long currentTime = System.currentTimeMillis();
            // Removal goes through the iterator so the map can shrink while it is being walked.
            Iterator<PLAYERInfo> iterator = playerInfoCache.values().iterator();
            while (iterator.hasNext()) {
                if (currentTime - iterator.next().lastTime > 180000) {
                    iterator.remove();
                }
            }
        }
    }
}
