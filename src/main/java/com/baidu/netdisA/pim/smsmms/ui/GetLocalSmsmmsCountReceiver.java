/*
 * Receives the local SMS/MMS count for SmsmmsBackupMain in the same way as the cloud receiver.
 * Code 1 shows the count and stores it under syn_smsmms_local_count for the cached display in
 * startGetSmsmmsCount, code 2 logs a failure event, and other codes are ignored.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class GetLocalSmsmmsCountReceiver extends WeakRefResultReceiver<SmsmmsBackupMain> {

    public GetLocalSmsmmsCountReceiver(SmsmmsBackupMain target, Handler handler) {
        super(target, handler);
    }

    @Override
    protected void onResult(@NonNull SmsmmsBackupMain target, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:
                // get total count and display
                long localSize = resultData.getLong("com.baidu.netdisA.RESULT");
                // Negative counts become 0, so -5 shows and is stored as 0. This also keeps -1,
                // the marker startGetSmsmmsCount uses for no stored value, out of the store.
                if (localSize < 0) {
                    localSize = 0;
                }
                target.mLocalCountTextView.setText(String.valueOf(localSize));
                // write total count into the personal config store
                PersonalConfigStore personalConfig = PersonalConfigStore.getInstance();
                personalConfig.putLong("syn_smsmms_local_count", localSize);
                personalConfig.commit();
                break;
            case 2:
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("pim_get_local_smsmms_count_fail");
                break;
            default:
                break;
        }
    }
}
