package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;

/**
 * Handles the join result, choosing between the success path and an error toast.
 */
class WapGroupInfoActivity$JoinToGroupReceiver extends WeakRefResultReceiver<WapGroupInfoActivity> {
    public WapGroupInfoActivity$JoinToGroupReceiver(WapGroupInfoActivity other, Handler handler) {
        super(other, handler);
    }

    @Override
    protected void onResult(@NonNull WapGroupInfoActivity other, int resultCode, Bundle resultData) {
        if (other.isDestroying()) {
            return;
        }
        // Cleared before any branch, so the loading dialog never outlives the request.
        other.clearLoading();
        // 1 means the request succeeded
        if (resultCode == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("wap_join_success");
            other.onSuccess();
        } else {
            // Network errors pass code 0, which onError shows as the generic failure message.
            if (CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                other.onError(0);
                return;
            }

            final RemoteExceptionInfo errorInfo = resultData
                    .getParcelable("com.baidu.netdisA.ERROR_INFO");

            // Account errors are left to AccountErrorHandler. Only when it declines is the server
            // code examined.
            final AccountErrorHandler handler = new AccountErrorHandler();
            boolean isHandled = handler.handleError(other, errorInfo);
            if (!isHandled) {
                int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                // 2100: the user is already in the group, treated as success
                if (errorCode != 0 && errorCode != 2100) {
                    other.onError(errorCode);
                } else {
                    if (errorCode == 2100) {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "wap_join_success_already_in_group");
                    }
                    other.onSuccess();
                }
            }
        }
    }
}
