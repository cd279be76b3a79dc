/*
 * Maps the outcome of the share request to the contacts pick screen, holding the activity through
 * WeakRefResultReceiver so onResult gets a non-null activity. The loading dialog is dismissed for
 * every result code. Code 1 shows a success toast, sets RESULT_OK and finishes. Code 2 passes the
 * error through network handling, then account error handling, then a table of specific error
 * codes. Any other code does nothing further.
 */
package com.baidu.netdisA.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.presenter.BindPhoneDialogPresenter;
import com.baidu.netdisA.util.ToastHelper;

class ContactsPickResultReceiver extends WeakRefResultReceiver<ContactsPickActivity> {
    public ContactsPickResultReceiver(ContactsPickActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void onResult(@NonNull ContactsPickActivity activity, int resultCode, Bundle resultData) {

        activity.dismissDialog();
        switch (resultCode) {
            case 1:
                activity.showToast(R.string.message_send_success);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 2:
                // Returns early when the launcher has already handled a network error; a failure
                // bundle without the error key shows nothing.
                if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        final int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        final RemoteExceptionInfo error = (RemoteExceptionInfo) resultData
                                .getParcelable("com.baidu.netdisA.ERROR_INFO");
                        // Account handlers are tried by error code first, then by the parcelled
                        // error info; the first one that handles it stops the chain.
                        if (new AccountErrorHandler().handleErrorCode(activity, errorCode)) {
                            // do nothing
                        } else if (new AccountErrorHandler().handleErrorInfo(activity, error)) {
                            // do nothing
                        } else
                            switch (errorCode) {
                                case -19:
                                    ToastHelper.setAndShowLongToast(R.string.contacts_pick_failed);
                                    break;
                                case 621:
                                    // This code opens a bind-phone dialog instead of a toast.
                                    new BindPhoneDialogPresenter(activity).showBindPhoneDialog(errorCode);
                                    break;
                                case 2125:
                                    ToastHelper.setAndShowLongToast(R.string.contacts_pick_too_many);
                                    break;
                                case 2126:
                                    ToastHelper.setAndShowLongToast(R.string.contacts_pick_sensitive);
                                    break;
                                default:
                                    // Every other code shows the generic send failure message.
                                    ToastHelper.setAndShowLongToast(R.string.message_send_failed);
                                    break;
                            }
                    }
                }
                break;
            default:
                break;
        }
    }
}
