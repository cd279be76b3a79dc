/*
 * Receives the cloud SMS/MMS count for SmsmmsBackupMain. Result code 1 shows the count and stores
 * it under syn_smsmms_cloud_count, which startGetSmsmmsCount reads back as the cached value on the
 * next visit. Code 2 logs a failure event, and any other code is ignored.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class GetCloudSmsmmsCountReceiver extends WeakRefResultReceiver<SmsmmsBackupMain>{

    public GetCloudSmsmmsCountReceiver(SmsmmsBackupMain target, Handler handler) {
        super(target, handler);
    }

    @Override
    protected void onResult(@NonNull SmsmmsBackupMain target, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:

                // get total count and display
                long cloudSize = resultData.getLong("com.baidu.netdisA.RESULT");
                target.mCloudCountTextView.setText(String.valueOf(cloudSize));
                // write total count into the personal config store
                PersonalConfigStore personalConfig = PersonalConfigStore.getInstance();
                personalConfig.putLong("syn_smsmms_cloud_count", cloudSize);
                // The commit persists the count for the cached display in startGetSmsmmsCount,
                // which treats -1 as never stored.
                personalConfig.commit();
                break;

            case 2:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("pim_get_cloud_smsmms_count_fail");
                break;

            default:
                break;
        }
    }

}
