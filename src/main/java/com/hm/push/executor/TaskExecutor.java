package com.hm.push.executor;

import com.hm.push.util.DexLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private ExecutorService      cachedExecutor;
    private ExecutorService      singleExecutor;


    public ExecutorService getCachedExecutor() {
        if (cachedExecutor == null) {
            synchronized (TaskExecutor.class) {
                if (cachedExecutor == null) {
                    RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(final Runnable runnable,
                                                      final ThreadPoolExecutor threadPoolExecutor) {
                            DexLog.trace("push task", "rejectedExecution :: " + runnable);
                        }
                    };
                    cachedExecutor = new ThreadPoolExecutor(5, 5, 60, TimeUnit.MILLISECONDS,
                                                                  new LinkedBlockingQueue<>(), rejectHandler);
                }
            }
        }
        return cachedExecutor;
    }


    public void release() {
        // single
        if (singleExecutor != null) {
            try {
                singleExecutor.shutdown();
            } catch (Exception e) {
                DexLog.logErrorWithException("executor", "release single thread", e);
            }
        }

        // cached executor
        if (cachedExecutor != null) {
            try {
                cachedExecutor.shutdown();
            } catch (Exception e) {
                DexLog.logErrorWithException("executor", "release cached executor", e);
            }
        }
    }
}
