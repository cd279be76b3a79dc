/*
 * Runs a PushScanThread every three seconds, the first time at once, on a single-thread scheduler
 * that belongs to this instance, and holds the listener that receives each NearFieldScanResult.
 * stop shuts the scheduler down, waiting up to one second.
 */
package com.baidu.netdisA.p2pshare.scaner;

import com.baidu.netdisA.p2pshare.util.ExecutorUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushScanUtil {

    /**
     * 回调
     */
    PushScanResultListener resultListener;

    /**
     * 任务管理类
     */
    private ScheduledExecutorService scheduler;

    public PushScanUtil(PushScanResultListener listener) {
        resultListener = listener;
    }

    /**
     * 开始监听结果
     */
    public void start() {
        // 使用独有的任务管理器
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // 开启定时任务
        try {
            // Each start builds a new scheduler over the old reference, so stop has to come before
            // a restart or the earlier scheduler keeps running.
            scheduler.scheduleAtFixedRate(new PushScanThread(this), 0, 3, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            e.getMessage();
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        ExecutorUtils.shutdownExecutor(scheduler, 1, TimeUnit.SECONDS);
    }

    public interface PushScanResultListener {
        /**
         * listener push result
         *
         * @param nearFieldScanResult
         */
        public void onScanResult(NearFieldScanResult nearFieldScanResult);
    }
}
