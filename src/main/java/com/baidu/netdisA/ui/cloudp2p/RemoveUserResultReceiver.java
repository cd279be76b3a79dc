/*
 * Handles the reply to removing a member. The progress dialog closes for every result. Code 1
 * refetches group info without a receiver. Code 2 runs network, account and error-code handling,
 * showing the mapped message as a long toast, or a short generic one when the bundle has no error
 * code.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

class RemoveUserResultReceiver extends WeakRefResultReceiver<GroupConversationDetailActivity> {
    
    RemoveUserResultReceiver(GroupConversationDetailActivity activity, Handler handler) {
        super(activity, handler);
    }
    
    @Override
    protected void onResult(@NonNull GroupConversationDetailActivity host, int resultCode,
            Bundle resultData) {
        // Closing before the switch also clears the spinner for default codes and for the early
        // return in the error path.
        host.dismissDialog();
        switch (resultCode) {
            case 1:
                CloudP2pServiceLauncher.getGroupInfo(NetDiskApplication.getAppContext(), null, host.mGid);
                break;
            case 2:
                if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int error = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo remoteError = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        // If either account handler takes the error, no toast is shown; the
                        // remote-error handler runs only when the code handler returns false.
                        if (new AccountErrorHandler().handleErrorCode(host, error)
                                || new AccountErrorHandler().handleRemoteError(host, remoteError)) {
                            return;
                        }
                        // The mapped message uses a long toast, while the fallback without an
                        // error code uses a short one.
                        int resid= CloudP2pServiceLauncher.getTransferErrorRes(error, R.string.operation_failed_tips);
                        host.getContext();
                        ToastHelper.setAndShowLongToast(resid);
                    } else {
                        host.getContext();
                        ToastHelper.showToast(R.string.operation_failed_tips);
                    }
                }
                break;
            default:
                break;
        }
    }
}
