package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Result of addGroupMembers: 1 is success, 2 is failure. Any other code only dismisses the dialog.
 */
class FollowListTabActivity$AddGroupMemberResultReceiver extends WeakRefResultReceiver<FollowListTabActivity> {

    public FollowListTabActivity$AddGroupMemberResultReceiver(FollowListTabActivity obj, Handler handler) {
        super(obj, handler);
    }

    @Override
    protected void onResult(@NonNull FollowListTabActivity obj, int resultCode, Bundle resultData) {
        // The loading dialog is closed before any outcome is handled.
        obj.dismissDialog();
        switch (resultCode) {
            case 1: {// 成功
                Intent intent = new Intent();
                intent.putExtra(FollowListTabActivity.START_ACTIVITY_RESULT, true);
                obj.setResult(Activity.RESULT_OK, intent);
                obj.finish();
                break;
            }
            case 2: {// 失败
                // Failure still returns RESULT_OK, with false in START_ACTIVITY_RESULT. The
                // activity stays open.
                Intent intent = new Intent();
                intent.putExtra(FollowListTabActivity.START_ACTIVITY_RESULT, false);
                obj.setResult(Activity.RESULT_OK, intent);
                // Network errors get no toast here.
                if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo info = (RemoteExceptionInfo) resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        // Account error handlers go first. Only if neither takes the error is a
                        // message shown: 2158 and 2103 have fixed messages, and other codes are
                        // mapped with 2131165242 as the fallback.
                        if (!new AccountErrorHandler().handleErrorCode(obj, errorCode)
                                && !new AccountErrorHandler().handleRemoteException(obj, info)) {
                            int errorId = 2131165242;
                            if (errorCode == 2158) {
                                errorId = 2131165251;
                            } else if (errorCode == 2103){
                                errorId = 2131165252;
                            } else {
                                errorId = CloudP2pServiceLauncher.getTransferErrorRes(errorCode, errorId);
                            }
                            obj.getContext();
                            ToastHelper.setAndShowLongToast(errorId);
                        }
                    } else {
                        // Without an error code, the generic failure message is shown.
                        obj.getContext();
                        ToastHelper.showToast(2131165242);
                    }
                }
                break;
            }
        }
    }
}
