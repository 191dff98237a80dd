package com.obvaro.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class ThreadPoolUtil {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    static void execute(Runnable task) {
        POOL.execute(task);
    }
}
