/*
 * Handles the service reply after a text message is sent. Code 1 queues uploads when the reply
 * carries files, type and recipient. Otherwise it shows the verification-code dialog with mMsg,
 * but only if the SendMsgShareResponse asks for it and the activity is not being destroyed. Code 2
 * runs network-error handling, then the common and remote-exception account handlers, and only
 * then reacts to specific error codes. Other result codes are ignored.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.SendMsgShareResponse;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.flowalert.AddTaskFlowAlertListener;
import com.baidu.netdisA.ui.cloudp2p.presenter.BindPhoneDialogPresenter;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

class SendTextResultReceiver extends WeakRefResultReceiver<ConversationActivity> {
    /**
     * The sent message, kept only to pass back to showVCodeDialog; typed as Object, so any message
     * form is accepted.
     */
    private Object mMsg;

    SendTextResultReceiver(ConversationActivity activity, Object msg, Handler handler) {
        super(activity, handler);
        mMsg = msg;
    }

    @Override
    protected void onResult(@NonNull ConversationActivity activity, int resultCode, Bundle resultData) {
        int ret;
        switch (resultCode) {
            case 1:
                long msgId = resultData.getLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID");
                // All three keys must be present for the upload path; otherwise the reply is read
                // as a share response.
                if (resultData.containsKey("com.baidu.netdisA.EXTRA_NETDISK_FILES")
                        && resultData.containsKey("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND")
                        && resultData.containsKey("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK")) {
                    ArrayList files = resultData.getParcelableArrayList("com.baidu.netdisA.EXTRA_NETDISK_FILES");
                    long toUk = resultData.getLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK");
                    // Type 3 gives upload mode 0 and any other type gives 1; the origin-photo flag
                    // defaults to true when absent.
                    int type = resultData.getInt("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 3);
                    boolean originPhoto = resultData.getBoolean("com.baidu.netdisA.cloundp2p.extra.EXTRA_IS_ORIGIN_PHOTO", true);
                    UploadManager.getInstance().addUploads(files, originPhoto, type == 3 ? 0 : 1, msgId, toUk, new AddTaskFlowAlertListener());

                } else {
                    SendMsgShareResponse result = resultData.getParcelable("com.baidu.netdisA.RESULT");
                    // A null RESULT, no verification request or an activity being destroyed all
                    // skip the dialog.
                    if (result != null && result.needVcode() && !activity.isDestroying()) {
                        // The file list is null and the file source -1, the reverse of the file
                        // receiver, which passes files and no message.
                        activity.showVCodeDialog(mMsg, null, msgId, result.mErrNoCaptcha, -1);
                    }
                }
                break;
            case 2:
                // Once the launcher handles a network error, nothing else runs.
                if (CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    return;
                }
                // A failure without an ERROR code shows nothing.
                if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                    ret = resultData.getInt("com.baidu.netdisA.ERROR");
                    RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    // Each account handler that claims the error ends the method, so only
                    // unclaimed codes reach the switch.
                    if (new AccountErrorHandler().handleCommonError(activity, ret)) {
                        return;
                    }
                    if (new AccountErrorHandler().handleRemoteException(activity
                            .getActivity(), info)) {
                        return;
                    }
                    switch (ret) {
                        // 621 opens the bind-phone dialog, 2103 shows the appeal toast and turns
                        // on the banned view, and 2136 shows its own toast; other codes do
                        // nothing.
                        case 621: {
                            new BindPhoneDialogPresenter(activity).showBindPhoneDialog(ret);
                        }
                        break;
                        // 数据云禁发
                        case 2103: {
                            ToastHelper.showLongToast(R.string.appeal_text_more);
                            activity.initBanedView();
                        }
                        break;
                        case 2136: {
                            ToastHelper.showLongToast(R.string.share_errno_2136);
                            break;
                        }
                        default:
                            break;
                    }
                }
                break;
        }
    }
}
