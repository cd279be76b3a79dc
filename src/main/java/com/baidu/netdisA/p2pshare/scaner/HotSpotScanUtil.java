/*
 * Runs a HotSpotScanThread every three seconds, the first time at once, on a single-thread
 * scheduler that belongs to this instance, and holds the listener that receives lists of Wi-Fi
 * scan results. stop shuts the scheduler down, waiting up to one second.
 */
package com.baidu.netdisA.p2pshare.scaner;

import android.net.wifi.ScanResult;
import com.baidu.netdisA.p2pshare.util.ExecutorUtils;
import java.util.List;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HotSpotScanUtil {

    /**
     * 回调
     */
    HotSpotSacnResultListener resultListener;

    /**
     * 任务管理类
     */
    private ScheduledExecutorService scheduler;

    public HotSpotScanUtil(HotSpotSacnResultListener listener) {
        resultListener = listener;
    }

    /**
     * 开始服务发现，并且监听结果
     */
    public void start() {
        // 使用独有的任务管理器
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // 开启定时任务
        try {
            // start assigns a new scheduler without shutting down an earlier one, so each start
            // must be paired with a stop before starting again.
            scheduler.scheduleAtFixedRate(new HotSpotScanThread(this), 0, 3, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            e.getMessage();
        }
    }

    /**
     * 停止服务发现
     */
    public void stop() {
        ExecutorUtils.shutdownExecutor(scheduler, 1, TimeUnit.SECONDS);
    }

    public interface HotSpotSacnResultListener {
        /**
         * 返回搜索到的Wifi列表
         *
         * @param scanResults
         */
        public void onScanResults(List<ScanResult> scanResults);
    }
}
