/*
 * Reports failures of the save-records toggle. Code 2 runs the shared error chain, with the
 * save-records tip as fallback, and then returns the checkbox to its normal mode. Other codes are
 * ignored.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

class SaveGroupResultReceiver extends WeakRefResultReceiver<GroupConversationDetailActivity> {

    SaveGroupResultReceiver(GroupConversationDetailActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void onResult(@NonNull GroupConversationDetailActivity host, int resultCode,
                            Bundle resultData) {
        switch (resultCode) {
            case 2:
                // When handleNetworkError returns true, the toasts are skipped, but the checkbox
                // reset below still runs.
                if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int error = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo remoteError = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        if (new AccountErrorHandler().handleErrorCode(host, error)
                                || new AccountErrorHandler().handleRemoteError(host, remoteError)) {
                            // Returning here also skips switchCheckboxNormalMode, so the checkbox
                            // keeps its current mode when an account handler takes the error.
                            return;
                        }
                        int resid = CloudP2pServiceLauncher.getTransferErrorRes(error, R.string.save_records_failed_tips);
                        host.getContext();
                        ToastHelper.showToast(resid);
                    } else {
                        host.getContext();
                        ToastHelper.showToast(R.string.save_records_failed_tips);
                    }
                }
                // Runs after network handling and after either toast, so the checkbox is reset in
                // every code-2 case except the account-handled return above.
                host.mSaveRecordsCheckBox.switchCheckboxNormalMode();
                break;
            default:
                break;
        }
    }
}
