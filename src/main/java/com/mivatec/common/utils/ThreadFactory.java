/*
 * Hands out static executors created on first use: one shared twelve-thread pool, and one
 * single-thread executor per string key that later calls reuse.
 */
package com.mivatec.common.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadFactory {

    private static final int POOL_SIZE = 12;
    private static ExecutorService mThreadPool;
    private static Map<String, ExecutorService> mExecutorMap;

    public static ExecutorService getThreadPool() {
        if (null == mThreadPool) {
            mThreadPool = Executors.newFixedThreadPool(POOL_SIZE);
        }
        return mThreadPool;
    }

    public static ExecutorService getSingleExecutor(String url) {
        ExecutorService service;
        if (mExecutorMap == null) {
            mExecutorMap = new HashMap<>();
        }
        // Tasks submitted under the same url share one executor, so they run one at a time in
        // submission order.
        service = mExecutorMap.get(url);
        if (service == null) {
            service = Executors.newSingleThreadExecutor();
            mExecutorMap.put(url, service);
        }

        return service;
    }

    public static Thread newThread(Runnable runnable) {
        // The thread is returned unstarted; the caller must call start.
        return new Thread(runnable);
    }

}
