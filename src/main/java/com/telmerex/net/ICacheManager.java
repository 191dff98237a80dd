package com.telmerex.net;

import android.content.Context;

/**
 * 协议缓存管理接口。
 * <pre>
 * 类名：ICacheManager
 * </pre>
 */
public abstract class ICacheManager {

    /**
     * 获取指定请求的缓存内容。
     *
     * @param key 请求的唯一方式
     * @return 协议缓存String
     */
    public abstract String getStringCache(Context appContext,String key);

    /**
     * Returns whether the value was stored under the key.
     */
    public abstract boolean setStringCache(Context appContext,String key, String value);
}
