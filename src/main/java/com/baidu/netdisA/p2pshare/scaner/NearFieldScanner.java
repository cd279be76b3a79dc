/*
 * Entry point for near-field discovery. It takes the shared scanner for its module type from
 * ScannerFactory, registers itself as that scanner's receiver, and keeps a deduplicated list of
 * found devices. Each accepted change broadcasts a copy of the whole list through the module's
 * state handler. Scan start and stop clear the list, and depending on ScanConfig they also drive
 * the notification sound and the stale-result checker. A second instance for the same type takes
 * over the shared scanner's receiver.
 */
package com.baidu.netdisA.p2pshare.scaner;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.p2pshare.NearFieldModuleType;
import com.baidu.netdisA.p2pshare.NotificationSoundManager;
import com.baidu.netdisA.p2pshare.util.HotSpotUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 扫描入口
 */
public class NearFieldScanner implements ScanStateReceiver {
    /**
     * Static and shared by every instance. It makes the indexOf/get/remove/add sequence in
     * onDeviceFound atomic against the clears, which the synchronized list alone does not.
     */
    private static Lock scanLock = new ReentrantLock();

    private NearFieldModuleType moduleType;

    private List<NearFieldScanResult> scanResults = Collections
            .synchronizedList(new ArrayList<NearFieldScanResult>());

    private AbstractScanner scanner;

    /**
     * Created only when hotspot scanning is enabled, and each use is behind the same config check.
     */
    private StaleResultChecker resultStore;

    private ScanConfig config;

    public NearFieldScanner(NearFieldModuleType moduleType) {
        this.moduleType = moduleType;
        config = moduleType.getScanner();
        if (config.isHotspotScanEnabled()) {
            resultStore = new StaleResultChecker(scanResults);
        }
        scanner = ScannerFactory.getScanner(moduleType);
        scanner.setReceiver(this);
    }

    private void broadcastResults() {
        Bundle bundle = new Bundle();
        // The list is copied, so receivers of the bundle do not see later additions or removals.
        bundle.putParcelableArrayList("com.baidu.netdisA.nearfield.discovery.EXTRA_SCAN_RESULT",
                new ArrayList<NearFieldScanResult>(scanResults));
        moduleType.getStateHandler().broadcastAction("com.baidu.netdisA.nearfield.discovery.SCAN_GET", bundle);
    }

    public synchronized void start() {
        scanner.start();
    }

    public synchronized void stop() {
        scanner.stop(0);
    }

    @Override
    public void onDeviceFound(NearFieldScanResult result) {
        scanLock.lock();
        try {
            int index = scanResults.indexOf(result);
            new StringBuilder("getDevice :").append(result);
            if (index != -1) {
                if (index >= scanResults.size()) {
                    return;
                }
                NearFieldScanResult tmpResult = scanResults.get(index);
                if (tmpResult.equals(result)) {
                    // When the stored entry has IPs and the new one has none, the stored entry is
                    // replaced, moved to the end and broadcast. When the stored entry has no IPs
                    // and the new one has some, the new one is ignored. When both have IPs, the
                    // incoming list is taken only if its mLastActiveTime is later.
                    if (!CollectionUtils.isCollectionEmpty(tmpResult.ipList) && CollectionUtils.isCollectionEmpty(result.ipList)) {
                        scanResults.remove(index);
                        scanResults.add(result);
                        broadcastResults();
                        return;
                    } else if (CollectionUtils.isCollectionEmpty(tmpResult.ipList) && !CollectionUtils.isCollectionEmpty(result.ipList)) {
                        return;
                    } else if (!CollectionUtils.isCollectionEmpty(tmpResult.ipList) && !CollectionUtils.isCollectionEmpty(result.ipList)) {
                        if (result.mLastActiveTime > tmpResult.mLastActiveTime) {
                            tmpResult.ipList = new ArrayList<String>(result.ipList);
                        }
                    }
                    // The stored entry's activity time is refreshed on every match that reaches
                    // here, even when nothing is broadcast.
                    tmpResult.mLastActiveTime = System.currentTimeMillis();
                    if (TextUtils.equals(tmpResult.mBssid, result.mBssid)) {
                        return;
                    }
                    // If the BSSID changed, it is copied into the stored entry and the list is
                    // broadcast.
                    tmpResult.mBssid = result.mBssid;
                    broadcastResults();
                    return;
                } else {
                    scanResults.remove(index);
                }
            }
            if (scanResults.add(result)) {
                broadcastResults();
            }
        } finally {
            scanLock.unlock();
        }

    }

    @Override
    public void onScanStart() {
        scanLock.lock();
        try {
            // Cleared under scanLock so it cannot interleave with an onDeviceFound update.
            scanResults.clear();
        } finally {
            scanLock.unlock();
        }
        // Wi-Fi is switched on for every scan, whatever the config flags say.
        HotSpotUtils.getInstance()
                .enableWifi();
        if (config.isNetScanEnabled()) {
            NotificationSoundManager.getInstance()
                    .startRingtone();
        }
        if (config.isHotspotScanEnabled()) {
            resultStore.start();
        }
    }

    @Override
    public void onScanStop() {
        if (config.isNetScanEnabled()) {
            NotificationSoundManager.getInstance()
                    .stopFirstSound();
            NotificationSoundManager.getInstance()
                    .resetPlaying();
        }

        if (config.isHotspotScanEnabled()) {
            resultStore.stop();
        }
        scanLock.lock();
        try {
            // The list is emptied after the helpers stop, under the same lock that onDeviceFound
            // uses.
            scanResults.clear();
        } finally {
            scanLock.unlock();
        }
    }

}
