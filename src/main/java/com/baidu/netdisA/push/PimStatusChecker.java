/*
 * Runnable that starts a PIM sync with argument 1 when the current device id is empty or is not
 * contained in the value given at construction. Otherwise it does nothing.
 */
package com.baidu.netdisA.push;

import android.text.TextUtils;

class PimStatusChecker implements Runnable {
    final NetdiskPushMessageReceiver receiver;

    final String expectedValue;

    PimStatusChecker(NetdiskPushMessageReceiver receiver, String expectedValue) {
        this.receiver = receiver;
        this.expectedValue = expectedValue;
    }

    @Override
    public void run() {
        String deviceId = com.baidu.netdisA.backup.pim.control.PimSyncManager
                .getInstance().getDeviceId();
        // contains is a substring test, so a value such as "a,b,c" matches device id "b". The
        // empty check comes first.
        if (TextUtils.isEmpty(deviceId) || !expectedValue.contains(deviceId)) {
            com.baidu.netdisA.backup.pim.control.PimSyncManager.getInstance()
                    .startSync(1);
        }
    }

}
