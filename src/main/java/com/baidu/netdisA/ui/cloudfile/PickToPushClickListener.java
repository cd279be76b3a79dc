/*
 * Handles the push button on the pick-to-push screen: logs a per-device statistics count, refuses
 * when no device is bound, and otherwise asks the push presenter to send the presenter-built file
 * list to the fragment's device.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.util.ToastHelper;

class PickToPushClickListener implements View.OnClickListener {
    PickToPushClickListener(PickToPushFragment fragment) {
        this.fragment = fragment;
    }

    final PickToPushFragment fragment;

    @Override
    public void onClick(View v) {
        String statsKey = null;
        switch (fragment.mDeviceCategory) {
        case 6:
            statsKey = "publish_file_to_pc";
            break;
        case 7:
            statsKey = "publish_file_to_huawi_router";
            break;
        case 8:
            statsKey = "publish_file_to_mitv";
            break;
        }
        // Categories other than 6, 7 and 8 leave statsKey null, so nothing is counted; counting
        // runs before the bind check, so refused clicks are still logged.
        if (!TextUtils.isEmpty(statsKey)) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(statsKey);
        }
        // A missing flag defaults to false and counts as unbound: a toast is shown and nothing is
        // pushed.
        if (PersonalConfigStore.getInstance().getBoolean("dss_device_bind", false) == false) {
            ToastHelper.showLongToast(R.string.oauth_unbound);
            return;
        }
        fragment.mPushPresenter.pushFiles(fragment.mDeviceId, fragment.mPresenter.buildPublishList());
    }
}
