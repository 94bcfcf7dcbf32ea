package com.teltavo.utils;

import com.teltavo.exception.SystemException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程有关工具类
 */
public abstract class ThreadUtils {
    /**
     * 单线程线程池，可以保证放入的任务按照顺序执行
     */
    private final static ExecutorService SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        private final AtomicInteger index = new AtomicInteger();
        @Override
        public Thread newThread(Runnable r) {
            // Indexes start at 1 in creation order. A replacement thread after a task failure gets
            // the next number.
            return new Thread(r,"Nature-Single-Thread-"+index.incrementAndGet());
        }
    });

    /**
     * 固定数量线程池，线程数为当前计算机可用处理器数量
     */
    private final static ExecutorService FIXED_THREAD_POOL  = Executors.newFixedThreadPool(ProcessUtils.getAvailableProcessors()<=0 ? 2 : ProcessUtils.getAvailableProcessors(), new ThreadFactory() {
        // The pool has at least 2 threads when the processor count is zero or negative.
        private final AtomicInteger index = new AtomicInteger();
        @Override
        public Thread newThread(Runnable r) {
            // The bracketed count is read again at each thread creation, not taken from the pool
            // size.
            return new Thread(r,"Nature-Fixed-Pool["+ProcessUtils.getAvailableProcessors()+"]-Thread-"+index.incrementAndGet());
        }
    });

    /**
     * 定时调度线程池，线程数为当前计算机可用处理器数量
     */
    private final static ScheduledExecutorService SCHEDULED_THREAD_POOL = Executors.newScheduledThreadPool(ProcessUtils.getAvailableProcessors()<=0 ? 2 :ProcessUtils.getAvailableProcessors(), new ThreadFactory() {
        private final AtomicInteger index = new AtomicInteger();
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r,"Nature-Scheduled-Pool["+ProcessUtils.getAvailableProcessors()+"]-Thread-"+index.incrementAndGet());
        }
    });

    // 禁用实例化创建
    private ThreadUtils() {}

    /**
     * 定时任务可以返回限时调度一个没有返回值的任务
     * @param command 任务
     * @param delay 延迟时间
     * @param unit 延迟时间的单位
     * @return Future对象，可以通过该对象取消任务
     */
    public static ScheduledFuture<?> scheduledInAvailableProcessorsThreadPool(Runnable command, long delay, TimeUnit unit) {
        return SCHEDULED_THREAD_POOL.schedule(command,delay,unit);
    }

    /**
     * 定时任务可以返回限时调度一个有返回值的任务
     * @param callable 任务
     * @param delay 延迟时间
     * @param unit 延迟时间的单位
     * @param <T> 返回值类型
     * @return Future对象，可以通过该对象取消任务
     */
    public static <T> ScheduledFuture<T> scheduledInAvailableProcessorsThreadPool(Callable<T> callable, long delay, TimeUnit unit) {
        return SCHEDULED_THREAD_POOL.schedule(callable, delay, unit);
    }

    /**
     * 定时任务可以返回每周期调度一个任务
     * @param command 任务
     * @param initialDelay 初始执行的延迟时间
     * @param period 周期值
     * @param unit 时间单位
     * @return Future对象，可以通过该对象取消任务
     */
    public static ScheduledFuture<?> scheduleAtFixedRateInAvailableProcessorsThreadPool(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // If one run throws, later runs are suppressed. A run that outlasts the period delays the
        // next one rather than overlapping it.
        return SCHEDULED_THREAD_POOL.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    /**
     * 定时任务可以返回以固定间隔时间调度一个任务，按照上一次任务结束时间计算
     * @param command 任务
     * @param initialDelay 初始执行的延迟时间
     * @param period 间隔时间
     * @param unit 单位
     * @return Future对象，可以通过该对象取消任务
     */
    public static ScheduledFuture<?> scheduleWithFixedDelayInAvailableProcessorsThreadPool(Runnable command, long initialDelay, long period, TimeUnit unit){
        return SCHEDULED_THREAD_POOL.scheduleWithFixedDelay(command, initialDelay, period, unit);
    }

    /**
     * 提交一个没有返回值的任务
     * @param runnable 任务
     */
    public static void executeInAvailableProcessorsFixedThreadPool(Runnable runnable) {
        // Exceptions from an executed task go to the thread's uncaught handler. The submit
        // variants capture them in the Future instead.
        FIXED_THREAD_POOL.execute(runnable);
    }

    /**
     * 提交一个不需返回值的任务
     * @param runnable 任务
     * @param result 想要返回的结果值
     * @param <T> 返回值类型
     * @return Future对象，通过Future对象可以判断任务是否执行完毕
     */
    public static <T> Future<T> submitToAvailableProcessorsFixedThreadPool(Runnable runnable, T result) {
        return FIXED_THREAD_POOL.submit(runnable,result);
    }

    /**
     * 提交一个需要返回值的任务
     * @param task 任务
     * @param <T> 返回值类型
     * @return Future对象，通过Future对象可以判断任务是否执行完毕
     */
    public static <T> Future<T> submitToAvailableProcessorsFixedThreadPool(Callable<T> task) {
        return FIXED_THREAD_POOL.submit(task);
    }

    /**
     * 提交一个任务给单线程池
     * @param runnable 任务
     */
    public static void executeInSingleThreadExecutor(Runnable runnable) {
        SINGLE_THREAD_EXECUTOR.execute(runnable);
    }

    /**
     * 提交一个任务给单线程池
     * @param runnable 任务
     * @param result 想要返回的结果值
     * @param <T> 返回值类型
     * @return Future对象，通过Future对象可以判断任务是否执行完毕
     */
    public static <T> Future<T> submitToSingleThreadExecutor(Runnable runnable, T result){
        return SINGLE_THREAD_EXECUTOR.submit(runnable,result);
    }

    /**
     * 提交一个任务给单线程池
     * @param task 任务
     * @param <T> 返回值类型
     * @return Future对象，通过Future对象可以判断任务是否执行完毕
     */
    public static <T>  Future<T> submitToSingleThreadExecutor(Callable<T> task) {
        return SINGLE_THREAD_EXECUTOR.submit(task);
    }

    // 获取当前线程名
    public static String currentThreadName(){
        return Thread.currentThread().getName();
    }

    /**
     * 线程睡眠多少毫秒
     * @param millis 毫秒
     */
    public static void sleep(long millis){
        try {
            Thread.sleep(millis);
        }catch (InterruptedException e){
            Thread.currentThread().interrupt();
            // The interrupt flag is set again before throwing, so callers further up still see
            // that the thread was interrupted. The checked exception becomes a SystemException
            // with code 10200 and a "name-id" message.
            throw new SystemException(10200L, Thread.currentThread().getName()+"-"+Thread.currentThread().getId());
        }
    }

    public static void sleep(long duration, TimeUnit tu){
        // toMillis truncates, so anything under one millisecond sleeps 0 ms (500 microseconds
        // gives 0). Overflowing durations clamp to Long.MAX_VALUE.
        sleep(tu.toMillis(duration));
    }

    /**
     * This is the shared pool; shutting it down stops it for every caller of this class.
     */
    public static ExecutorService getFixedThreadPool() {
        return FIXED_THREAD_POOL;
    }

    public static ScheduledExecutorService getScheduledThreadPool() {
        return SCHEDULED_THREAD_POOL;
    }
}
