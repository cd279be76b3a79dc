/*
 * Maps rename-job results to toasts and view updates. renameSelected hands renameResultReceiver to
 * CreateFolderHelper, which reports back here. Code 1 logs a success statistic, calls
 * onRenameSuccess on a live view and shows a toast. Code 2 shows a network toast or goes through
 * the error cases in turn. Code 3 only shows a long toast when the result string is a delete
 * action.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.safebox.SafeBoxErrorHelper;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 重命名结果接收器
 */
class NetdiskFilePresenter$RenameResultReceiver extends WeakRefResultReceiver<NetdiskFilePresenter> {
    NetdiskFilePresenter$RenameResultReceiver(NetdiskFilePresenter presenter, Handler handler) {
        super(presenter, handler);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResult(@NonNull NetdiskFilePresenter presenter, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:
                NetdiskStatisticsLog.logEvent("rename_file_success");
                if(presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                    presenter.fileView.onRenameSuccess(1);
                }
                presenter.activity.getApplicationContext();
                ToastHelper.showToast(2131167239);
                break;
            case 2:
                if(ServiceHelper.hasNetworkError(resultData)) { // 网络错误
                    presenter.activity.getApplicationContext();
                    ToastHelper.showToast(2131166756);
                } else {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo remote = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        // If the account handler or, failing that, the remote handler reports the
                        // error as handled, the empty block ends processing with no toast.
                        if (new AccountErrorHandler().handleAccountError(presenter.activity,
                                errCode)
                                || new AccountErrorHandler().handleRemoteError(presenter.activity,
                                remote)) {

                        } else if(-8 == errCode) {
                            presenter.activity.getApplicationContext();
                            ToastHelper.showToast(2131167236);
                        } else if(errCode == 111) {
                            ToastHelper.showToast(2131166453);
                        } else {
                            // The generic rename-failed toast is shown only if the safe-box helper
                            // does not handle the code. The same toast is used when the bundle has
                            // no error key.
                            if(!SafeBoxErrorHelper.handleErrorCode(presenter.fileView.getActivity(), errCode)) {
                                presenter.activity.getApplicationContext();
                                ToastHelper.showToast(2131167235);
                            }
                        }
                    } else {
                        presenter.activity.getApplicationContext();
                        ToastHelper.showToast(2131167235);
                    }

                }
                break;
            case 3:
                if (CloudFileOperator.isDeleteAction(resultData.getString("com.baidu.netdisA.RESULT"))) {
                    ToastHelper.showLongToast(2131166602);
                }
                break;
            default:
                break;
        }
    }
}
