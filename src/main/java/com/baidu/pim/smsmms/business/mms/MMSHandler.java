/*
 * Runs the attachment download for one MMS message on a private thread pool and saves the message
 * when no part failed. process() submits an MMSPartsDownloaderCallable to the pool and blocks on
 * its result; that callable submits each part download to the same pool. cancel() stops the pool
 * and clears it, and the next process() call builds a new one through init().
 */
package com.baidu.pim.smsmms.business.mms;

import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.bean.mms.MMSDataBean;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * 一条MMS进行处理的handler，主要是下载附件
 */
class MMSHandler {
    private static final String TAG = "MMSHandler";
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 10;
    /**
     * init passes TimeUnit.MILLISECONDS, so idle threads beyond the five core threads are kept for
     * only 30 milliseconds.
     */
    private static final int KEEP_ALIVE = 30;
    /**
     * Holds at most 100 waiting tasks; when it is full and all 10 threads are busy, the executor's
     * default policy rejects the submit, and the exception ends up logged and reported as
     * PART_ERROR.
     */
    private BlockingQueue<Runnable> sWorkQueue = null;
    private ExecutorService service = null;
    
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            Logger.info(TAG, "----------MMSHandler -----------------");
            // The factory and its counter are static, so thread numbers keep rising from 1 across
            // all handlers.
            return new Thread(r, "MMSHandler -----------------" + mCount.getAndIncrement());
        }
    };
    
    public MMSHandler() {
        init();
    }
    
    /**
     * init of current MMSHandler
     */
    private void init() {
        sWorkQueue = new LinkedBlockingQueue<Runnable>(100);
        service = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
                TimeUnit.MILLISECONDS, sWorkQueue, THREAD_FACTORY);
    }
    /**
     * 通知所有task线程取消，用于中断处理任务
     */
    public void cancel() {
        /**
         * 进行service的shutdown。主要是有的时候sdcard剩余空间已经不足但是还在执行的时候
         * 只能退出所有的任务才能确保sdcard大小正常
         */
        Logger.error(TAG, "----------service.shutdownNow() -----------------");
        // shutdownNow interrupts running downloads and drops queued ones; the fields are cleared
        // so that process() can detect the stopped state and rebuild the pool.
        service.shutdownNow();
        sWorkQueue = null;
        service = null;
    }
    
    /**
     * processing
     * @return 返回MMS附件的正文大小
     */
    public long process(MMSDataBean bean) {
        long contentLength = 0;
        try {
            // if service has not been initialized (e.g. after cancel)
            if (service == null){
                init();
            }
            
            Callable<Long> taskParts = new MMSPartsDownloaderCallable(bean, service);
            // Blocks the caller until every part has finished; the outer task holds one pool
            // thread while it waits on its own part tasks.
            contentLength = service.submit(taskParts).get();
            
            // MMS处理不为空，标示附件处理成功，将数据库进行插入操作
            if (contentLength != MMSPartsDownloaderCallable.PART_ERROR) {
                // The message is saved only when no part failed. The method returns -1 on part
                // failure or if an exception was caught.
                bean.saveMessage();
            }
        } catch (InterruptedException e) {
            Logger.logThrowable(e);
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
            contentLength = MMSPartsDownloaderCallable.PART_ERROR;
            
        } catch (ExecutionException e) {
            Logger.logThrowable(e);
            contentLength = MMSPartsDownloaderCallable.PART_ERROR;
            
        } catch (Exception e) {
            Logger.logThrowable(e);
            contentLength = MMSPartsDownloaderCallable.PART_ERROR;
            
        }
        return contentLength;
    }
}
