/*
 * Stores and reads string cache entries keyed by cacheKey through CacheDao, creating a new DAO on
 * every call. Reading builds an entity holding only the key and has the DAO fill it from the
 * database, giving null when nothing is loaded. All writes funnel into the six-argument cache,
 * which fills in size, write time and deadline, saves through the DAO and returns 0 or -1. The two
 * ICacheManager overrides wrap these as String and boolean results. Every method first asks the
 * Robust PatchProxy and returns its result when a patch supports the call.
 */
package com.telmerex.imusic.cache;

import android.content.Context;

import com.telmerex.imusic.cache.db.dao.CacheDao;
import com.telmerex.imusic.cache.db.entity.CacheEntity;
import com.telmerex.net.ICacheManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 缓存管理类
 */
public class CacheManager extends ICacheManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 读取缓存，如果失败则返回null
     */
    public static CacheEntity getCahce(Context context, String cacheKey) {
        // A patched implementation that supports this call replaces everything below; the same
        // check opens every method here.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, cacheKey}, null, changeQuickRedirect, true, 6093, new Class[]{Context.class, String.class}, CacheEntity.class);
        if (proxyResult.isSupported) {
            return (CacheEntity) proxyResult.result;
        }
        CacheEntity result = new CacheEntity();
        result.cacheKey = cacheKey;
        CacheDao dao = new CacheDao(context);
        // refreshEntity fills result in place, and the filled entity is returned only when it
        // reports success, so a missing row and a failed read both give null.
        boolean isSuccess = dao.refreshEntity(result);
        return isSuccess ? result : null;
    }

    /**
     * 写入缓存
     */
    public static int cache(Context context, String cacheKey, String cacheValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, cacheKey, cacheValue}, null, changeQuickRedirect, true, 6094, new Class[]{Context.class, String.class, String.class}, int.class);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        // Passes size 0, so the stored size becomes the value's length, with no verify string and
        // a deadline of 0.
        return cache(context, cacheKey, cacheValue, 0L, null, 0L);
    }

    public static int cache(Context context, String cacheKey, String cacheValue, long cacheValueSize) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, cacheKey, cacheValue, new Long(cacheValueSize)}, null, changeQuickRedirect, true, 6095, new Class[]{Context.class, String.class, String.class, long.class}, int.class);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return cache(context, cacheKey, cacheValue, cacheValueSize, null, 0L);
    }

    public static int cache(Context context, String cacheKey, String cacheValue, long cacheValueSize,
                            String cacheVerifyCheck, long deadline) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, cacheKey, cacheValue, new Long(cacheValueSize), cacheVerifyCheck, new Long(deadline)}, null, changeQuickRedirect, true, 6096, new Class[]{Context.class, String.class, String.class, long.class, String.class, long.class}, int.class);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        CacheEntity entity = new CacheEntity();
        entity.cacheKey = cacheKey;
        entity.cacheValue = cacheValue;
        // A size of 0 means derive it: value "abcd" gives 4 and a null value gives 0, while a
        // given size such as 1024 is kept unchanged.
        entity.cacheValueSize = cacheValueSize == 0 ? (cacheValue == null ? 0 : cacheValue.length()) : cacheValueSize;
        entity.cacheVerifyCheck = cacheVerifyCheck;
        // Write time is in epoch milliseconds; the deadline is stored as given and is not compared
        // against it here.
        entity.cacheTime = System.currentTimeMillis();
        entity.deadline = deadline;
        // A true save maps to 0 and a false one to -1, and setStringCache treats only 0 as
        // success.
        if (new CacheDao(context).save(entity)) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public String getStringCache(Context context, String cacheKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, cacheKey}, this, changeQuickRedirect, false, 6097, new Class[]{Context.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        CacheEntity cahce = getCahce(context, cacheKey);
        // A missing or unreadable entry and an entry whose stored value is null both give null.
        return cahce == null ? null : cahce.cacheValue;
    }

    @Override
    public boolean setStringCache(Context context, String cacheKey, String cacheValue) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, cacheKey, cacheValue}, this, changeQuickRedirect, false, 6098, new Class[]{Context.class, String.class, String.class}, boolean.class);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        int ret = cache(context, cacheKey, cacheValue);
        if (ret == 0) {
            return true;
        } else {
            return false;
        }
    }
}
