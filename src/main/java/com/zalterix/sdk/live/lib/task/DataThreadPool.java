/*
 * Lazily created singleton that runs work on a fixed pool of eight threads. Plain Runnables are
 * handed straight to the pool. A Job's run executes on a pool thread, and after it returns, its
 * onPostRun is posted to the UI thread through UiThreadHelper.
 */
package com.zalterix.sdk.live.lib.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * describe: 数据处理线程池
 */
public class DataThreadPool {
    protected static final String TAG = DataThreadPool.class.getSimpleName();

    private ExecutorService threadPoolExecutor;

    private DataThreadPool() {
        // At most eight tasks run at once. Further submissions wait in the executor's unbounded
        // queue instead of being rejected.
        threadPoolExecutor = Executors.newFixedThreadPool(8);
    }

    public static DataThreadPool getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * Holder idiom: class initialization creates INSTANCE once, on the first getInstance call.
     */
    private static class HOLDER {
        private static final DataThreadPool INSTANCE = new DataThreadPool();
    }

    /**
     * 提交Job, 在线程池中执行,
     * 同时在UI线程中执行Job.onPostRun
     *
     * @param job
     */
    public void submit(final Job job) {
        submitTask(new Runnable() {
            @Override
            public void run() {
                // If run throws, the exception ends this task and onPostRun is never posted. The
                // Future returned by submit is discarded, so the exception is not reported
                // anywhere.
                job.run();
                UiThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        job.onPostRun();
                    }
                });
            }
        });
    }

    /**
     * 将task提交到线程池执行
     *
     * @param task
     */
    public void submit(Runnable task) {
        submitTask(task);
    }


    /**
     * Serializes submissions from different threads on this instance's monitor.
     */
    private synchronized void submitTask(Runnable task) {
        threadPoolExecutor.submit(task);
    }
}
