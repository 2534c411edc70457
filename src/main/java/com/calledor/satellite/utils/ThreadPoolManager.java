/*
 * Holds four executors behind a double-checked singleton: a bounded IO pool, a bounded CPU pool, a
 * two-thread scheduler and an unbounded cached pool. init must run before any getter, because
 * every getter calls checkInit, which throws while any pool field is still null. All pools use
 * threads at maximum priority whose uncaught exceptions are printed. When a bounded pool is
 * saturated, the rejection handler runs the task on the submitting thread. shutdownAll stops each
 * pool in turn and gives each up to one second to finish.
 */
package com.calledor.satellite.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局线程池管理类
 * 支持IO/CPU/调度/缓存线程池，可通过旋钮调节核心参数
 */
public class ThreadPoolManager {

    // CPU核心数
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    // IO型线程池核心线程数：CPU核心数 * 2（适合IO阻塞场景）旋钮1：IO线程池基础核心数（可修改）
    private static final int IO_CORE_POOL_SIZE = CPU_COUNT * 2;
    // IO型线程池最大线程数 旋钮2：IO线程池最大容量（可修改）
    private static final int IO_MAX_POOL_SIZE = 64;

    // CPU型线程池核心线程数：CPU核心数 旋钮3：CPU线程池基础核心数（可修改）
    private static final int CPU_CORE_POOL_SIZE = CPU_COUNT;
    // CPU型线程池最大线程数 旋钮4：CPU线程池最大容量（可修改）
    private static final int CPU_MAX_POOL_SIZE = CPU_CORE_POOL_SIZE + 1;

    // 线程空闲存活时间（秒） 旋钮5：非核心线程空闲超时时间（可修改）
    private static final long KEEP_ALIVE_SECONDS = 30;

    // 线程优先级(1~10) 旋钮6：线程优先级（10最高，可修改）
    private static final int THREAD_PRIORITY = Thread.MAX_PRIORITY;

    // 单例
    private static volatile ThreadPoolManager sInstance;

    // IO密集型线程池（网络、文件、数据库等）
    private ThreadPoolExecutor mIoThreadPool;
    // CPU密集型线程池（计算、解析等）
    private ThreadPoolExecutor mCpuThreadPool;
    // 延时/定时调度线程池
    private ScheduledExecutorService mScheduledThreadPool;
    // 可缓存线程池
    private Executor mCacheThreadPool;

    private ThreadPoolManager() {
    }

    /**
     * The constructor does no setup; the pools exist only after init is called on this instance.
     */
    public static ThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化线程池
     */
    public void init() {
        // 拒绝策略：当队列满且线程数达最大值时，由调用线程执行
        RejectedExecutionHandler rejectedHandler = new DefaultRejectedHandler();

        // 初始化IO线程池 旋钮7：IO队列大小（可修改）
        mIoThreadPool = new ThreadPoolExecutor(
                IO_CORE_POOL_SIZE,
                IO_MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128),
                new DefaultThreadFactory("IO-Pool", THREAD_PRIORITY),
                rejectedHandler
        );

        // 初始化CPU线程池 旋钮8：CPU队列大小（可修改）
        mCpuThreadPool = new ThreadPoolExecutor(
                CPU_CORE_POOL_SIZE,
                CPU_MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(32),
                new DefaultThreadFactory("CPU-Pool", THREAD_PRIORITY),
                rejectedHandler
        );

        // 初始化调度线程池 旋钮9：调度线程池核心线程数（可修改）
        mScheduledThreadPool = Executors.newScheduledThreadPool(
                2, // 核心线程数
                new DefaultThreadFactory("Scheduled-Pool", THREAD_PRIORITY)
        );

        // 初始化可缓存线程池
        mCacheThreadPool = Executors.newCachedThreadPool(
                new DefaultThreadFactory("Cache-Pool", THREAD_PRIORITY)
        );
    }

    /**
     * 获取IO型线程池（API/数据库/文件操作）
     */
    public ThreadPoolExecutor getIoThreadPool() {
        // Throws IllegalStateException until init has run; the same check guards all four getters.
        checkInit();
        return mIoThreadPool;
    }

    /**
     * 获取CPU型线程池（计算/解析操作）
     */
    public ThreadPoolExecutor getCpuThreadPool() {
        checkInit();
        return mCpuThreadPool;
    }

    /**
     * 获取调度线程池（延时/定时任务）
     */
    public ScheduledExecutorService getScheduledThreadPool() {
        checkInit();
        return mScheduledThreadPool;
    }

    /**
     * 获取全局可缓存线程池
     */
    public Executor getCacheThreadPool() {
        checkInit();
        return mCacheThreadPool;
    }

    /**
     * 关闭所有线程池
     */
    public void shutdownAll() {
        // Each call may block for up to one second, so shutdownAll can take about four seconds
        // when tasks keep running.
        shutdownExecutor(mIoThreadPool);
        shutdownExecutor(mCpuThreadPool);
        shutdownExecutor(mScheduledThreadPool);
        // Casting null is allowed, so before init every call here sees null and does nothing; the
        // cast also picks the ThreadPoolExecutor overload.
        shutdownExecutor((ThreadPoolExecutor) mCacheThreadPool);
    }

    // 检查是否初始化
    private void checkInit() {
        // A single null field is enough to fail, since init is the only place the fields are
        // assigned.
        if (mIoThreadPool == null || mCpuThreadPool == null
                || mScheduledThreadPool == null || mCacheThreadPool == null) {
            throw new IllegalStateException("请先调用 ThreadPoolManager.getInstance().init()");
        }
    }

    // 安全关闭ExecutorService
    private void shutdownExecutor(ThreadPoolExecutor executor) {
        if (executor != null && !executor.isShutdown()) {
            // Stops new submissions first, then waits; shutdownNow interrupts running tasks and
            // discards queued ones.
            executor.shutdown();
            try {
                // 等待任务执行完毕，超时则强制关闭
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                // An interrupted wait forces immediate shutdown instead of waiting out the second.
                executor.shutdownNow();
            }
        }
    }

    // 安全关闭ScheduledExecutorService
    private void shutdownExecutor(ScheduledExecutorService executor) {
        if (executor != null && !executor.isShutdown()) {
            // Same sequence as the overload above, for the scheduler, whose declared type does not
            // match the ThreadPoolExecutor parameter.
            executor.shutdown();
            try {
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    //默认线程工厂：设置线程名、优先级、异常处理
    private static class DefaultThreadFactory implements ThreadFactory {
        private final AtomicInteger threadId = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        DefaultThreadFactory(String poolName, int priority) {
            this.namePrefix = poolName + "-Thread-";
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Each factory has its own counter, so each pool numbers its threads from 1, e.g.
            // IO-Pool-Thread-1.
            Thread thread = new Thread(r, namePrefix + threadId.getAndIncrement());
            thread.setPriority(priority);
            // 设置线程异常处理器
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // 线程内未捕获异常在此处理
                    e.printStackTrace();
                }
            });
            return thread;
        }
    }

    //默认拒绝策略：由当前线程执行任务
    private static class DefaultRejectedHandler implements RejectedExecutionHandler {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // Example: with the IO queue's 128 slots full and 64 threads busy, the submitting
            // thread runs the task itself and blocks until it finishes; after shutdown, rejected
            // tasks are dropped.
            if (!executor.isShutdown()) {
                r.run(); // 拒绝后同步执行,避免任务丢失
            }
        }
    }

}
