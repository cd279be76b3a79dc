/*
 * Receives the server's count of new feed items for DynamicUpdatePollingManager. When the request
 * succeeded with a positive count, it adds the count to the stored REFRESH_COUNT total, sets the
 * new-content tag, commits both and refreshes the tab tips. The manager passed in is not used.
 */
package com.baidu.netdisA.ui.personalpage;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.util.newtips.NewTipsNotifier;

class DynamicUpdatePollingReceiver extends WeakRefResultReceiver<DynamicUpdatePollingManager> {
    DynamicUpdatePollingReceiver(DynamicUpdatePollingManager target, Handler handler) {
        super(target, handler);
    }

    @Override
    protected void onResult(DynamicUpdatePollingManager target, int resultCode, Bundle resultData) {
        if (resultCode == 1) {
            int count = resultData.getInt("com.baidu.netdisA.share.personalpage.extras.EXTRAS_REFRESH_COUNT");
            // A zero count, or a result code other than 1, leaves the stored values and the tips
            // unchanged.
            if (count > 0) {
                int totalCount = PersonalConfigStore.getInstance().getInt("REFRESH_COUNT", 0);
                // For example, a stored 20 plus 7 new gives 27, which reaches the manager's cap of
                // 25, so it sends no further requests.
                PersonalConfigStore.getInstance().putInt("REFRESH_COUNT", count+totalCount);
                PersonalConfigStore.getInstance().putBoolean("SHARED_RESOURCES_NEW_TAG", true);
                PersonalConfigStore.getInstance().commit();
                NewTipsNotifier.refreshTabTips();
            }
        }
    }
}
