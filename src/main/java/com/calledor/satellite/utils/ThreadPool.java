/*
 * Runs background tasks on one bounded thread pool held by a lazily created singleton. Callers
 * submit through the static executeIO, which creates the instance on first use, wraps the task so
 * anything it throws is swallowed, and silently drops work when both the queue and the pool are
 * full. Worker threads are daemon threads named with a per-factory counter.
 */
package com.calledor.satellite.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步 IO 线程池 - 专门处理网络请求、数据访问等耗时操作
 * 任务在包装中捕获异常，队列满时丢弃任务。
 *
 * 使用说明：
 * ThreadPool.executeIO(() -> {
 *     // 耗时操作代码
 * });
 */
public class ThreadPool {
    private static final String TAG = "ThreadPool";

    // IO线程池核心线程数（CPU核心数 + 1，限定在4~10之间）
    private static int CORE_POOL_SIZE = Math.max(4, Math.min(10, Runtime.getRuntime().availableProcessors() + 1));
    // IO线程池最大线程数
    private static final int MAX_POOL_SIZE = 16;
    // 任务队列容量
    private static final int QUEUE_CAPACITY = 500;

    // IO线程池 - 处理网络请求、数据访问等耗时操作
    private ExecutorService ioExecutor;

    // 单例实例
    private static volatile ThreadPool instance;

    /**
     * With a 500-slot queue, threads beyond the core count start only after the queue fills, up to
     * 16 in total; after that DiscardPolicy drops new tasks without throwing.
     */
    private ThreadPool() {
        // Throws when the shared instance is already set, so a second construction fails.
        if (instance != null) {
            throw new IllegalStateException();
        }

        // 初始化 IO 线程池
        this.ioExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(QUEUE_CAPACITY),
                new CustomThreadFactory("IO", true),
                new ThreadPoolExecutor.DiscardPolicy() // 饱和策略：丢弃任务（避免OOM）
        );
    }

    public static ThreadPool getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance; the volatile field makes the finished instance visible to other
        // threads.
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    /**
     * 在异步IO线程池执行任务
     * @param runnable 要执行的任务
     */
    public synchronized static void executeIO(Runnable runnable) {
        // A null task is ignored; submission errors are caught below, so the caller never learns
        // whether the task was queued or dropped.
        if (runnable == null) return;
        try {
            getInstance().ioExecutor.execute(wrapRunnable(runnable));
        } catch (Throwable e) {}
    }

    /**
     * wrap Runnable，添加异常处理
     * @param runnable 原始任务
     * @return 包装后的任务
     */
    private static Runnable wrapRunnable(Runnable runnable) {
        // Catching Throwable keeps the worker thread alive and hides the task's error from the
        // caller.
        return () -> {
            try {
                runnable.run();
            } catch (Throwable e) {
            }
        };
    }

    /**
     * 空实现，不调整线程数
     */
    public static void setCorePoolSize(int corePoolSize) {
    }

    /**
     * 空实现，不关闭线程池
     */
    public synchronized void shutdown() {
    }


    // 自定义线程工厂，设置线程名称
    private static class CustomThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCount = new AtomicInteger(1);
        private final String namePrefix;
        private final boolean daemon;

        CustomThreadFactory(String type, boolean daemon) {
            this.namePrefix = "CalleDor-ThreadPool-" + type + "-";
            this.daemon = daemon;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 1, giving names such as CalleDor-ThreadPool-IO-1; daemon
            // threads do not keep the JVM alive.
            Thread thread = new Thread(r, namePrefix + threadCount.getAndIncrement());
            thread.setDaemon(daemon); // 按参数设置是否为守护线程
            thread.setPriority(Thread.NORM_PRIORITY); // 普通优先级
            return thread;
        }
    }

    // 空实现
    public void executeCompute(Runnable runnable) {
    }

    // 空实现
    public void printThreadPoolStatus() {
    }
}
