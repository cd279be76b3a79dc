package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Result of getGroupInfo started after a group is created. Success needs nothing; only failures
 * are reported.
 */
class FollowListTabActivity$GetGroupInfoResultReceiver extends WeakRefResultReceiver<FollowListTabActivity> {

    FollowListTabActivity$GetGroupInfoResultReceiver(FollowListTabActivity obj, Handler handler) {
        super(obj, handler);
    }

    @Override
    protected void onResult(@NonNull FollowListTabActivity listener, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:// 成功
                break;
            case 2:// 失败
                // Network errors are silent. Other codes go to the account handlers first, then to
                // a toast mapped with 2131166366 as the fallback.
                if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo info = (RemoteExceptionInfo) resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        if (!new AccountErrorHandler().handleErrorCode(listener, errorCode)
                                && !new AccountErrorHandler().handleRemoteException(listener, info)) {
                            int errorId = 2131166366;
                            errorId = CloudP2pServiceLauncher.getTransferErrorRes(errorCode, errorId);
                            listener.getContext();
                            ToastHelper.setAndShowLongToast(errorId);
                        }
                    } else {
                        listener.getContext();
                        ToastHelper.showToast(2131166366);
                    }
                }
                break;
        }
    }
}
