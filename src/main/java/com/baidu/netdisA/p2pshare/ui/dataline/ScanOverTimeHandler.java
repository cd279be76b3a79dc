/*
 * Receives the timeout message posted when detection progress runs out, holding the activity
 * through WeakRefHandler. It stops detection, switches the UI to the scan-over state, and shows
 * the no-result view when no device was found.
 */
package com.baidu.netdisA.p2pshare.ui.dataline;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;
import com.baidu.netdisA.p2pshare.scaner.NearFieldScanResult;

import java.util.List;

class ScanOverTimeHandler extends WeakRefHandler {

    public ScanOverTimeHandler(P2PShareDataLineDetectionActivity activity) {
        super(activity);
    }

    protected void handleScanTimeout(P2PShareDataLineDetectionActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            // This is the adapter's live list. It is read before cancelDetectionResouce, but the
            // emptiness check below sees its contents as they are after that call.
            List<NearFieldScanResult> currentData = activity.mP2PShareDatalineScanAdapter
                    .getCurrentData();
            activity.cancelDetectionResouce();
            activity.updateScanOverTimeUI(true);

            if (currentData == null || currentData.isEmpty()) {
                activity.loadDetectionNoResultView();
            }
        }
    }

    @Override
    protected void handleTargetMessage(Object target, Message msg) {
        handleScanTimeout((P2PShareDataLineDetectionActivity) target);
    }
}
