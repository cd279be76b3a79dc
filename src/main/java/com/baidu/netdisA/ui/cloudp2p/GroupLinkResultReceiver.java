/*
 * Handles the reply to the invite link request sent from the group detail screen. Code 1 passes
 * the returned link and the members' avatar URLs to the share helper, whose show name onClick set
 * before sending the request. Code 2 goes through network handling, then account handling, then a
 * toast built from the error code with the share error tip as fallback.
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

class GroupLinkResultReceiver extends WeakRefResultReceiver<GroupConversationDetailActivity> {

    GroupLinkResultReceiver(GroupConversationDetailActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void onResult(@NonNull GroupConversationDetailActivity host, int resultCode,
            Bundle resultData) {
        switch(resultCode)
        {
            case 1:
                final String link = resultData.getString("com.baidu.netdisA.RESULT");
                // mAvatarUrls is not null here. The request is sent only once mMyShowName is set,
                // and getUserUkList sets it after creating the avatar list.
                host.mShareEmptyGroupLinkHelper.setLinkAndAvatars(link, host.mAvatarUrls);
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
                        // Unlike the rename receivers, no code here is special-cased; every error
                        // goes through getTransferErrorRes.
                        int resid = CloudP2pServiceLauncher.getTransferErrorRes(error, R.string.share_empty_group_error_tip);
                        host.getContext();
                        ToastHelper.showToast(resid);
                    } else {
                        host.getContext();
                        ToastHelper.showToast(R.string.share_empty_group_error_tip);
                    }
                }
                break;
            default:
                break;
        }
    }
}
