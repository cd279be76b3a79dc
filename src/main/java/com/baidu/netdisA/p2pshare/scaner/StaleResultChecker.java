/*
 * Periodically prunes a scan result list owned by the caller. Every ten seconds it removes HOTSPOT
 * entries silent for ten seconds, and NET entries silent for thirty seconds or failing a
 * reachability probe, then sends the removed entries in a local broadcast. The list is changed in
 * place on the scheduler thread, and start and stop allow a clean restart.
 */
package com.baidu.netdisA.p2pshare.scaner;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.p2pshare.util.ExecutorUtils;
import com.baidu.netdisA.util.NetworkUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class StaleResultChecker {

    /**
     * NET results younger than this limit are still probed and can be dropped when unreachable.
     */
    private static long NET_TIMEOUT_MS = 30000L;

    private static long HOTSPOT_TIMEOUT_MS = 10000L;

    /**
     * 当线程运行时为ture.
     */
    private boolean started = false;

    /**
     * 服务结果列表
     */
    private List<NearFieldScanResult> scanResults;

    /**
     * 任务管理类
     */
    private ScheduledExecutorService scheduler;

    public StaleResultChecker(List<NearFieldScanResult> scanResults) {
        this.scanResults = scanResults;
    }

    /**
     * 如果该scan routine的最后活动时间距离当前时间大于分享下的超时时间, 移除.
     * 如果超时小于分享下的超时事件，但是不可达时，移除
     */
    final void removeStaleResults() {
        // An empty list skips both the pass and the broadcast.
        if (scanResults.isEmpty()) {
            return;
        }
        long currentMillis = System.currentTimeMillis();
        ArrayList<NearFieldScanResult> removelist = new ArrayList<NearFieldScanResult>();

        for (NearFieldScanResult sr : scanResults) {
            switch (sr.mType) {
                case HOTSPOT:
                    // Example: last active at 1000 ms with the clock at 11000 ms gives 10000,
                    // which reaches the limit, so the hotspot is removed.
                    if (currentMillis - sr.mLastActiveTime >= HOTSPOT_TIMEOUT_MS) {
                        removelist.add(sr);
                    }
                    break;
                case NET:
                    if (currentMillis - sr.mLastActiveTime >= NET_TIMEOUT_MS) {
                        removelist.add(sr);
                        break;
                    }
                    try {
                        InetAddress address = null;
                        // When both addresses are legal, mOwnerIp wins because it is resolved
                        // second and overwrites address; with neither legal, address stays null
                        // and the result is removed.
                        if (NetworkUtil.isIpLegal(sr.mIp)) {
                            address = InetAddress.getByName(sr.mIp);
                        }
                        if (NetworkUtil.isIpLegal(sr.mOwnerIp)) {
                            address = InetAddress.getByName(sr.mOwnerIp);
                        }
                        // isReachable waits up to 2000 ms for each NET result on the scheduler
                        // thread, so many NET entries can stretch a pass beyond the ten-second
                        // period; scheduleAtFixedRate then starts the next run late instead of
                        // overlapping.
                        if (address != null && address.isReachable(2000)) {

                        } else {
                            removelist.add(sr);
                        }

                    } catch (Exception e) {
                        // A failure to resolve or probe counts as unreachable.
                        removelist.add(sr);
                    }

                default:
                    break;
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(currentMillis);
        sb.append("]");
        sb.append("{remove :");
        sb.append(removelist);
        sb.append("}");
        sb.append("[deviceResults :");
        sb.append(scanResults);
        sb.append("]");

        // removeAll matches by equals, so any list entry equal in base fields to a stale one is
        // also removed; the broadcast is sent only when the list actually changed.
        if (CollectionUtils.isNotEmpty(removelist) && scanResults.removeAll(removelist)) {
            Intent intent = new Intent();
            intent.setAction("com.baidu.netdisA.nearfield.discovery.SCAN_DISAPPEAR");
            intent.putParcelableArrayListExtra("com.baidu.netdisA.nearfield.discovery.EXTRA_SCAN_RESULT",
                    removelist);
            LocalBroadcastManager.getInstance(NetDiskApplication.getAppContext()).sendBroadcast(intent);
        }

    }

    /**
     * 启动线程.
     */
    public void start() {
        // Either flag blocks a second start, so at most one scheduler runs per checker.
        if (started || scheduler != null) {
            return;
        }
        started = true;
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first pass runs immediately, then every ten seconds.
        scheduler.scheduleAtFixedRate(new ScanRunnable(this), 0, 10, TimeUnit.SECONDS);
    }

    /**
     * 停止线程.
     */
    public void stop() {
        ExecutorUtils.shutdownExecutor(scheduler, 5, TimeUnit.SECONDS);
        // Clearing both fields lets a later start create a fresh scheduler.
        scheduler = null;
        started = false;
    }
}
