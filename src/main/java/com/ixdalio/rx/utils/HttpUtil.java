package com.ixdalio.rx.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that plain HTTP work (the update download) runs on.
 */
public class HttpUtil {
    private static ExecutorService threadPoolExecutor;

    public static synchronized Executor getThreadPoolExecutor() {
        if (threadPoolExecutor == null) {
            threadPoolExecutor = Executors.newCachedThreadPool();
        }
        return threadPoolExecutor;
    }
}
