/*
 * Reacts to the reply of a group rename request started from the group detail screen. Every result
 * first closes the rename dialog if it is still open. Code 1 copies the text typed in that dialog
 * into the group name row and asks the service to list the group's messages. Code 2 runs the error
 * chain: network handling, then account handling, then a toast picked from the error code. Other
 * codes are ignored.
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

class DialogResultReceiver extends WeakRefResultReceiver<GroupConversationDetailActivity> {

    DialogResultReceiver(GroupConversationDetailActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void onResult(@NonNull GroupConversationDetailActivity host, int resultCode,
                            Bundle resultData) {

        // Dismissing before the switch closes the dialog for every result code, including the ones
        // that fall to default.
        if (host.mRenameDialog != null && host.mRenameDialog.isShowing())
            host.mRenameDialog.dismiss();

        switch (resultCode) {
            case 1:
                // The field still points at the dialog after dismiss, so its edit text holds the
                // name the user just confirmed.
                if (host.mRenameDialog != null)
                    host.mGroupName.showStatusText(host.mRenameDialog.getEditText().getText().toString());
                CloudP2pServiceLauncher.listGroupMsg(host.getApplicationContext(), null, host.mGid);
                break;
            case 2:
                // A true return from handleNetworkError ends handling here, so no toast is shown.
                if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int error = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo remoteError = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        // If either account handler takes the error, nothing more is shown; the
                        // remote-error handler runs only when the code handler returns false.
                        if (new AccountErrorHandler().handleErrorCode(host, error)
                                || new AccountErrorHandler().handleRemoteError(host, remoteError)) {
                            return;
                        }
                        // Error 108 maps straight to the banned message; any other code goes
                        // through getTransferErrorRes, with the modify tip as fallback.
                        int resid = 108 == error ? R.string.error_banned
                                : CloudP2pServiceLauncher.getTransferErrorRes(error, R.string.modify_group_tips);
                        host.getContext();
                        ToastHelper.showToast(resid);
                    } else {
                        host.getContext();
                        ToastHelper.showToast(R.string.modify_group_tips);
                    }
                }
                break;
            default:
                break;
        }
    }
}
