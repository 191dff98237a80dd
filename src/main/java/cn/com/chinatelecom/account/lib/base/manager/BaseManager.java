package cn.com.chinatelecom.account.lib.base.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Base of the SDK's managers: runs their network and file work off the caller's thread. */
public class BaseManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    protected static void runAsync(Runnable task) {
        EXECUTOR.execute(task);
    }

    protected static void runInBackground(Runnable task) {
        EXECUTOR.execute(task);
    }
}
