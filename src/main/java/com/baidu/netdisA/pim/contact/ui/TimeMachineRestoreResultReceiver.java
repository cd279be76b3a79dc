/*
 * Handles the reply to CalllogRequestHelper.restoreTimeMachine and passes it on to the countdown
 * dialog. A destroying activity is skipped; otherwise the restore button's loading state stops
 * first for every result code. Code 1 with RESULT 1000 logs success and broadcasts the countdown
 * start; code 2 closes the dialog and picks a toast from the error fields.
 */
package com.baidu.netdisA.pim.contact.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.util.ToastHelper;

class TimeMachineRestoreResultReceiver extends WeakRefResultReceiver<TimeMachineActivity> {

    public TimeMachineRestoreResultReceiver(TimeMachineActivity target) {
        super(target, new Handler());
    }

    @Override
    protected void onResult(@NonNull TimeMachineActivity target, int resultCode,
                            Bundle resultData) {
        if (target.isDestroying()) { return; }
        target.mResetView.stopLoad();
        switch (resultCode) {
            case 1:
                // Any RESULT value other than 1000 leaves the dialog untouched here.
                final int resultType = resultData.getInt("com.baidu.netdisA.RESULT");
                if (1000 == resultType) {
                    final NetdiskStatisticsLogForMutilFields statisticsLogger =
                            NetdiskStatisticsLogForMutilFields.getInstance();
                    statisticsLogger.onEvent("pim_time_machine_restore_success");
                    TimeMachineCountdownDialogActivity.startCountdown(target);
                }
                break;
            case 2:
                TimeMachineCountdownDialogActivity.dismiss(target);
                // A network error, flagged or reported as 1004, shows the no-network toast; 31755
                // shows the conflict toast; 2001 shows nothing; every other code is logged as a
                // failure with a generic toast.
                final int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                final boolean isNetworkError =
                        resultData.getBoolean("com.baidu.netdisA.ERROR_NETWORK");
                if (isNetworkError || (errorCode == 1004)) {
                    ToastHelper.showLongToast(R.string.privacy_no_network);
                } else if ((errorCode == 31755)
                        || (errorCode == 2001)) {
                    if (errorCode == 31755) {
                        ToastHelper.showLongToast(R.string.time_machine_restore_conflict);
                    }
                } else {
                    final NetdiskStatisticsLogForMutilFields statisticsLogger =
                            NetdiskStatisticsLogForMutilFields.getInstance();
                    statisticsLogger.onEvent(
                            "pim_time_machine_restore_failed");
                    ToastHelper.showLongToast(R.string.time_machine_restore_failed);
                }
                break;
            default:
                break;
        }
    }
}
