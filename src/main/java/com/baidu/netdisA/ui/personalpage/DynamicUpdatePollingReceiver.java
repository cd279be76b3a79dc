package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisA.kernel.storage.config.ConfigStore2;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.util.newtips.NewTipsNotifier;

/**
 * Holds the manager weakly. Each result adds to the persisted refresh count that caps polling at
 * 25.
 */
class DynamicUpdatePollingReceiver extends WeakRefResultReceiver<DynamicUpdatePollingManager> {
    DynamicUpdatePollingReceiver(DynamicUpdatePollingManager target, Handler handler) {
        super(target, handler);
    }

    @Override
    protected void onResult(DynamicUpdatePollingManager target, int resultCode, Bundle resultData) {
        if (resultCode == 1) {
            int count = resultData.getInt("com.baidu.netdisA.share.personalpage.extras.EXTRAS_REFRESH_COUNT");
            // A zero or missing count changes nothing, so the counter and the new-items tag only
            // move when there are real updates.
            if (count > 0) {
                int totalCount = ConfigStore2.getInstance().getInt("REFRESH_COUNT", 0);
                ConfigStore2.getInstance().putInt("REFRESH_COUNT", count+totalCount);
                ConfigStore2.getInstance().putBoolean("SHARED_RESOURCES_NEW_TAG", true);
                ConfigStore2.getInstance().commit();
                NewTipsNotifier.refreshTabTips();
            }
        }
    }
}
