/*
 * Turns the reply to a system-message send into a toast. Code 1 shows the success toast. Code 2
 * first lets the launcher handle network errors, then lets the account handlers take common and
 * remote errors, each ending the method if it succeeds. Remaining error codes 2118, 2135 and 2136
 * get their own toasts; any other code, or a missing ERROR key, shows the generic send error.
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

class SendSysMsgResultReceiver extends WeakRefResultReceiver<ConversationActivity> {
    SendSysMsgResultReceiver(ConversationActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void onResult(@NonNull ConversationActivity activity, int resultCode, Bundle resultData) {
        // Result codes other than 1 and 2 show nothing.
        switch (resultCode) {
            case 2: {
                if (CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    return;
                }
                if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                    int ret = resultData.getInt("com.baidu.netdisA.ERROR");
                    RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    // Each handler that claims the error ends the method, so only unclaimed codes
                    // reach the switch.
                    if (new AccountErrorHandler().handleCommonError(activity, ret)) {
                        return;
                    }
                    if (new AccountErrorHandler().handleRemoteException(activity, info)) {
                        return;
                    }
                    switch (ret) {
                        case 2118:
                            ToastHelper.showLongToast(R.string.send_sys_msg_not_friend);
                            break;
                        // 2135 and 2136 share the blocked message.
                        case 2135:
                        case 2136:
                            ToastHelper.showLongToast(R.string.send_sys_msg_blocked);
                            break;
                        default:
                            ToastHelper.showLongToast(R.string.cloudp2p_send_opinion_error);
                            break;
                    }
                } else {
                    // A failure with no error code still tells the user the send failed.
                    ToastHelper.showLongToast(R.string.cloudp2p_send_opinion_error);
                }
                break;
            }
            case 1:
                ToastHelper.showLongToast(R.string.cloudp2p_send_opinion_success);
                break;
        }
    }
}
