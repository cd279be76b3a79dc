/*
 * Handles messages for the settings activity by resetting the sync tips text to the reconnect
 * string and clearing the flag that lets timed updates rewrite those tips.
 */
package com.baidu.netdisA.pim.contact.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.R;

import java.lang.ref.WeakReference;

class SyncTipsHandler extends Handler {
    /**
     * Held weakly so a queued message does not keep a closed activity alive; once it is collected,
     * the message does nothing.
     */
    private WeakReference<PimSettingsActivity> activityRef;

    public SyncTipsHandler(PimSettingsActivity activity) {
        this.activityRef = new WeakReference<PimSettingsActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        PimSettingsActivity activity = activityRef.get();
        if(activity != null) {
            // Leaves the views alone while the activity is being torn down.
            if(activity.isDestroying()) {
                return;
            }

            // 刷新同步按钮提示文字
            activity.mPimSyncStateTips.setText(R.string.pim_sync_setting_reconn);
            activity.isUpdateSyncStateTips = false;
        }
    }

}
