package com.baidu.netdisA.ui.cloudfile.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.MessageDispatcher;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.safebox.SafeBoxErrorHelper;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Shows feedback for the create-folder result, then forwards the code and bundle to the caller's
 * receiver.
 */
class CreateFolderHelper$CreateDirectoryResultReceiver extends WeakRefResultReceiver<CreateFolderHelper> {
    protected void onResult(@NonNull CreateFolderHelper folerHelper, int resultCode, Bundle results) {
        // The dialog closes for every result code, before any toast is shown.
        if (folerHelper.loadingDialog != null && folerHelper.loadingDialog.isShowing()) {
            folerHelper.loadingDialog.dismiss();
        }

        switch (resultCode) {
        case 1:
            // 新建文件夹成功
        {
            folerHelper.recordCreateFolderSuccess();
            ToastHelper.showLongToast(R.string.create_folder_success);
        }
            break;
        case 2:
            // 新建文件夹失败
        {
            if (results.containsKey("com.baidu.netdisA.ERROR")) {
                int errorCode = results.getInt("com.baidu.netdisA.ERROR");

                RemoteExceptionInfo info = results.getParcelable("com.baidu.netdisA.ERROR_INFO");

                // When the account handler or SafeBoxErrorHelper consumes the error, the method
                // returns early and the caller's resultReceiver is not notified.
                if (new AccountErrorHandler().handleError(folerHelper.activity, info)) {
                    return;
                }

                if (!SafeBoxErrorHelper.handleErrorCode(folerHelper.activity, errorCode)) {
                    switch (errorCode) {
                    case -8:
                        ToastHelper.showLongToast(R.string.too_much_request);
                        break;
                    case -7:
                        ToastHelper.showLongToast(R.string.operate_failed);
                        break;
                    case -6:
                        // -6 shows no toast here; it is passed on through MessageDispatcher.
                        MessageDispatcher.sendMessage(502, -6, 10000);
                        break;
                    case 102:
                        ToastHelper.showLongToast(R.string.hint_operation_same_file_error);
                        break;
                    default:
                        ToastHelper.showLongToast(R.string.create_folder_failure);
                    }
                } else {
                    return;
                }
            } else {
                // 未知失败
                ToastHelper.showLongToast(R.string.create_folder_failure);
            }

        }
            break;
        case 3:
        {
            // Code 3 shows its toast only when the result string counts as success.
            String result = results.getString("com.baidu.netdisA.RESULT");
            if (CloudFileOperator.isDeleteAction(result)) {
                ToastHelper.showLongToast(R.string.hit_failed_own_resouce);
            }
        }
            break;
        default:
            break;
        }

        // Every path that does not return early forwards the original code and bundle unchanged.
        if (folerHelper.resultReceiver != null) {
            folerHelper.resultReceiver.send(resultCode, results);
        }
    }


    CreateFolderHelper$CreateDirectoryResultReceiver(CreateFolderHelper helper, Handler handler) {
        super(helper, handler);
    }
}
