/*
 * Holds one cached value with its size, check text, timestamps, use count and deadline; boxed
 * Longs let null mean unset.
 */
package com.telmerex.imusic.cache.db.entity;

import com.telmerex.imusic.cache.db.EntityBase;

public class CacheEntity extends EntityBase {
    public static final int  TYPE_MAIN=0;

    public String cacheKey;
    public String cacheValue;
    public int cacheType;
    public Long cacheValueSize;
    public String cacheVerifyCheck;
    public Long cacheTime;
    public Long lastUsedTime;
    public Long totalUsedTimes;
    public Long deadline;
}
