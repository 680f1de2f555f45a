/*
 * Runs each Runnable on one shared cached pool, which reuses idle threads and creates new ones
 * without limit.
 */
package com.mivivio.mark.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程池中执行任务，结果需由任务自己切回主线程。
 */
public class AsyncTaskUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
