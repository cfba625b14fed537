/*
 * Holds one process-wide bounded pool for background tasks: 10 core threads, a queue of 15 tasks,
 * then up to 5 extra threads, after which further tasks are dropped.
 */
package com.iflytek.pushclient.util;

import app.text.StringUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolManager {

    /**
     * With 10 core threads busy, tasks 11 to 25 wait here; task 26 starts an 11th thread, and once
     * 15 threads are busy and 15 tasks are queued, task 31 is discarded.
     */
    public final static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>(15);
    public final static ThreadFactory threadFactory = new ThreadFactory() {
        // Starts at 1 and only grows, so names run #1, #2 and so on and are not reused when extra
        // idle threads end after 10 seconds.
        public final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, StringUtils.newBuilder("ThreadPoolManager_Task #").append(threadNumber.getAndIncrement()).toString());
            t.setPriority(5);
            return t;
        }
    };

    // Tasks rejected once the queue and all threads are busy are silently dropped
    public final static ExecutorService EXECUTOR = new ThreadPoolExecutor(
            10,
            15,
            10L,
            TimeUnit.SECONDS,
            taskQueue,
            threadFactory,
            new ThreadPoolExecutor.DiscardPolicy());
}
