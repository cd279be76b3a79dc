/*
 * Handles the service reply after files are sent in a conversation. Code 1 queues uploads with
 * UploadManager when the reply carries files, type and recipient. Otherwise it shows a
 * verification-code dialog if the SendMsgShareResponse asks for one. Code 2 goes through
 * network-error handling first, then the shared account handlers, and only then the error codes
 * this screen reacts to. Other result codes do nothing.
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

class SendFileResultReceiver extends WeakRefResultReceiver<ConversationActivity> {
    /**
     * Files and source of the original send, passed back to showVCodeDialog along with the message
     * id.
     */
    final ArrayList<?> mFiles;
    final int mFileSource;

    SendFileResultReceiver(ConversationActivity activity, ArrayList<?> files, int fileSource, Handler handler) {
        super(activity, handler);
        mFiles = files;
        mFileSource = fileSource;
    }

    @Override
    protected void onResult(@NonNull ConversationActivity activity, int resultCode, Bundle resultData) {
        int ret;

        switch (resultCode) {
            case 1:
                long msgId = resultData.getLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_MSG_ID");
                // Uploads are queued only when all three keys are present; otherwise the reply is
                // read as a share response.
                if (resultData.containsKey("com.baidu.netdisA.EXTRA_NETDISK_FILES")
                        && resultData.containsKey("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND")
                        && resultData.containsKey("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK")) {
                    ArrayList files = resultData.getParcelableArrayList("com.baidu.netdisA.EXTRA_NETDISK_FILES");
                    long toUk = resultData.getLong("com.baidu.netdisA.cloundp2p.extra.EXTRA_UK");
                    // A type of 3 maps to upload mode 0 and any other value to 1, so 2 gives 1. A
                    // missing origin-photo flag counts as true.
                    int type = resultData.getInt("com.baidu.netdisA.cloundp2p.extra.EXTRA_TYPE_SEND", 3);
                    boolean isOriginPhoto = resultData.getBoolean("com.baidu.netdisA.cloundp2p.extra.EXTRA_IS_ORIGIN_PHOTO", true);
                    UploadManager.getInstance().addUploads(files, isOriginPhoto, type == 3 ? 0 : 1, msgId, toUk, new AddTaskFlowAlertListener());

                } else {
                    // When the RESULT parcel is absent this is null and nothing happens.
                    SendMsgShareResponse result = resultData.getParcelable("com.baidu.netdisA.RESULT");
                    if (result != null && result.needVcode()) {
                        // No message object is passed, only the files and their source.
                        activity.showVCodeDialog(null, mFiles, msgId, result.mErrNoCaptcha, mFileSource);
                    }
                }
                break;
            case 2:
                // If the launcher handled a network error, nothing else runs.
                if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    // Without an ERROR code nothing is shown.
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        ret = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        // The common handler runs first and the remote-exception handler second;
                        // whichever handles the error ends the method, so the switch sees only
                        // codes both declined.
                        if (new AccountErrorHandler().handleCommonError(activity,
                                ret)) {
                            return;
                        }
                        if (new AccountErrorHandler().handleRemoteException(activity
                                .getActivity(), info)) {
                            return;
                        }
                        switch (ret) {
                            // 621 opens the bind-phone dialog, 2103 shows the appeal toast and
                            // switches the screen to its banned view, and 2136 shows its own
                            // toast; other codes are ignored.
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
                }
                break;
        }
    }

}
