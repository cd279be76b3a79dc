/*
 * Handles the reply to a change of the current user's name card. Every result first closes the
 * shared rename dialog. Code 1 copies the typed text to the name card row, asks for the member
 * list again and logs an event. Code 2 runs network, then account, then error-code handling, with
 * 108 mapped to the banned message and the rename error as fallback.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

class ModifyGroupNameCardDialogResultReceiver extends WeakRefResultReceiver<GroupConversationDetailActivity> {

    ModifyGroupNameCardDialogResultReceiver(GroupConversationDetailActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void onResult(@NonNull GroupConversationDetailActivity host, int resultCode,
            Bundle resultData) {

        // Dismissing before the switch closes the dialog for every result code.
        if (host.mRenameDialog != null && host.mRenameDialog.isShowing())
            host.mRenameDialog.dismiss();

        switch (resultCode) {
            case 1:
                // Dismiss closes only the dialog window, so its edit text still holds the name
                // card the user confirmed.
                if (host.mRenameDialog != null)
                    host.mModifyGroupNameCard.showStatusText(host.mRenameDialog
                            .getEditText().getText().toString());
                // The refetch (offset 0, up to 50 members) reports to the activity's list
                // receiver, so a failure shows the error view only if the grid is empty.
                CloudP2pServiceLauncher.listGroupUsers(host.getApplicationContext(),
                        host.mGroupListResultReceiver, host.mGid, 0, 50);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_modify_group_name_success");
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
                        int resid = 108 == error ? R.string.error_banned
                                : CloudP2pServiceLauncher.getTransferErrorRes(error, R.string.rename_dialog_error);
                        host.getContext();
                        ToastHelper.showToast(resid);
                    } else {
                        host.getContext();
                        ToastHelper.showToast(R.string.rename_dialog_error);
                    }
                }
                break;
            default:
                break;
        }
    }
}
