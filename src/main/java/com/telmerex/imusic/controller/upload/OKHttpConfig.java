/*
 * Holds the HTTP client settings (response base class, connect, read and write timeouts, cache
 * validity period, cache object and log level) in an object that can only be made through the
 * nested Builder, since the constructor is private. Callers chain the Builder setters, each of
 * which stores one value and returns the same builder, and then call build() to copy every value
 * into a new config. After that the config exposes its values through getters alone and has no
 * setters. Values never set keep Java defaults: zero for the times and null for the class, cache
 * and level.
 */
package com.telmerex.imusic.controller.upload;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import okhttp3.Cache;
import okhttp3.logging.HttpLoggingInterceptor;

public class OKHttpConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    private     Class<? extends OKBaseResponse>        baseResponseClass;
    private     long                                   connectTimeout;    // 连接超时时间ms
    private     long                                   writeTimeout;      // 写入超时时间ms
    private     long                                   readTimeout;       // 读取超时时间ms
    private     long                                   cacheTime;         // 缓存有效期[单位：ms]
    private     Cache                                  cache;             // 缓存
    private     HttpLoggingInterceptor.Level           logLevel;          // Log日志级别

    /**
     * Copies each builder field at this moment, so later builder calls do not change this config;
     * the Cache and Class are shared references, so state inside that same Cache object is still
     * shared.
     */
    private OKHttpConfig(Builder builder) {
        this.baseResponseClass     = builder.baseResponseClass;
        this.connectTimeout        = builder.connectTimeout;
        this.writeTimeout          = builder.writeTimeout;
        this.readTimeout           = builder.readTimeout;
        this.cacheTime             = builder.cacheTime;
        this.cache                 = builder.cache;
        this.logLevel              = builder.logLevel;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public Cache getCache() {
        return cache;
    }

    public HttpLoggingInterceptor.Level getLogLevel() {
        return logLevel;
    }

    /**
     * Null when setBaseResponseClass was never called on the builder.
     */
    public Class<? extends OKBaseResponse> getBaseResponseClass() {
        return baseResponseClass;
    }

    /**
     * Mutable and unsynchronized; each setter overwrites the previous value, so the last call
     * wins, and one builder can produce several configs.
     */
    public static class Builder {
        /**
         * Handle passed to PatchProxy.proxy in build().
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        private     Class<? extends OKBaseResponse>        baseResponseClass;
        private     long                                   connectTimeout;    // 连接超时时间ms
        private     long                                   readTimeout;       // 读取超时时间ms
        private     long                                   writeTimeout;      // 写入超时时间ms
        private     long                                   cacheTime;         // 缓存有效期[单位：ms]
        private     Cache                                  cache;             // 缓存
        private     HttpLoggingInterceptor.Level           logLevel;          // Log日志级别

        /**
         * 设置BaseResponse类
         */
        public Builder setBaseResponseClass(Class<? extends OKBaseResponse> baseResponseClass) {
            // No check is made, so null is stored as given.
            this.baseResponseClass = baseResponseClass;
            return this;
        }

        /**
         * 设置连接超时
         */
        public Builder setConnectTimeout(long connectTimeout) {
            // No range check: zero or negative values are stored unchanged.
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * 设置读取超时
         */
        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * 设置写入超时时间
         */
        public Builder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * 设置缓存有效期
         */
        public Builder setCacheTime(long cacheTime) {
            this.cacheTime = cacheTime;
            return this;
        }

        /**
         * 设置缓存
         */
        public Builder setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        /**
         * 设置日志级别
         */
        public Builder setLogLevel(HttpLoggingInterceptor.Level logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public OKHttpConfig build() {
            // PatchProxy is asked first with no arguments; when it reports isSupported its result
            // is returned as the config, otherwise a new OKHttpConfig is built from this builder's
            // current values.
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13237, new Class[0], OKHttpConfig.class);
            return result.isSupported ? (OKHttpConfig) result.result : new OKHttpConfig(this);
        }

    }
}
