/*
 * Handles results of the move job that moveSelectedTo starts with CloudFileOperator.moveFiles,
 * after that method shows the move loading dialog. Each of codes 1, 2 and 3 dismisses the dialog.
 * Code 1 logs success, notifies the view and shows a toast. Code 2 picks error feedback and then
 * logs a failure statistic, unless a remote or safe-box handler consumed the error, in which case
 * it returns early and skips the statistic. Code 3 opens the progress screen with task type 0 when
 * the bundle is empty. Otherwise it shows a long toast for delete actions.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudfile.FileManagerProgressActivity;
import com.baidu.netdisA.ui.safebox.SafeBoxErrorHelper;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 移动结果接收器
 */
class NetdiskFilePresenter$MoveResultReceiver extends WeakRefResultReceiver<NetdiskFilePresenter> {
    NetdiskFilePresenter$MoveResultReceiver(NetdiskFilePresenter presenter, Handler handler) {
        super(presenter, handler);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResult(@NonNull NetdiskFilePresenter presenter, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:
                NetdiskStatisticsLog.logEvent("move_file_success");
                presenter.dismissLoading();
                if(presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                    presenter.fileView.onMoveFinished(1);
                }
                presenter.activity.getApplicationContext();
                ToastHelper.showToast(2131166741);
                break;
            case 2:
                // Both values are read before branching, with 0 defaults. The failure statistic at
                // the end therefore has numbers even on the network or generic paths.
                int errCode = resultData.getInt("com.baidu.netdisA.ERROR", 0);
                int fileNumbers = resultData.getInt("extra_file_manager_numbers", 0);
                if (ServiceHelper.hasNetworkError(resultData)) { // 网络错误
                    presenter.dismissLoading();
                    presenter.activity.getApplicationContext();
                    ToastHelper.showToast(2131166756);
                } else if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                    presenter.dismissLoading();
                    if(presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                        presenter.fileView.onMoveFinished(2);
                    }
                    RemoteExceptionInfo remote = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    // A remote error taken by the handler returns at once, skipping the code
                    // checks and the failure statistic.
                    if (new AccountErrorHandler().handleRemoteError(presenter.fileView.getActivity(), remote)) {

                        return;
                    }
                    if(errCode == 3) {
                        // The failed type defaults to 2000 and is formatted into the move-specific
                        // text.
                        int failedType = resultData.getInt("com.baidu.netdisA.RESULT_FAILED", 2000);
                        ToastHelper.showToast(presenter.activity.getString(2131166456, failedType));
                    } else if(errCode == 31075
                            && presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                        // The dialog type argument is 1 here, against 0 in the delete receiver.
                        RecycleBinLimitDialogs.showOverflowDialog(presenter.fileView.getActivity(), 1);
                    } else if(errCode == 111) {
                        ToastHelper.showToast(2131166453);
                    } else {
                        // The early return skips both the account handler and the statistic below
                        // when the safe-box helper handles the code.
                        if(SafeBoxErrorHelper.handleErrorCode(presenter.fileView.getActivity(), errCode)) {
                            return;
                        }
                        new AccountErrorHandler().handleAccountError(presenter.activity,
                                errCode);
                    }
                } else {
                    presenter.dismissLoading();
                    presenter.activity.getApplicationContext();
                    ToastHelper.showToast(2131166730);
                }
                // This is reached after the network, error-code and generic branches. Example:
                // error 3 while moving 5 files logs "3" and "5".
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("move_files_failed", String.valueOf(errCode),
                        String.valueOf(fileNumbers));
                break;
            case 3:
                presenter.dismissLoading();
                // An empty bundle means the view gets onMoveFinished(3) and the progress screen
                // opens.
                if(resultData.isEmpty()) {
                    presenter.dismissLoading();
                    if(presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                        presenter.fileView.onMoveFinished(3);
                    }
                    if (presenter.fileView.getActivity() != null) {
                        Intent intent = new Intent(presenter.fileView.getActivity(), FileManagerProgressActivity.class);
                        // Task type 0 marks a move; the delete receiver passes 1.
                        intent.putExtra("extra_file_manager_task_type", 0);
                        presenter.fileView.getActivity().startActivity(intent);
                    }
                } else if (CloudFileOperator.isDeleteAction(resultData.getString("com.baidu.netdisA.RESULT"))) {
                    ToastHelper.showLongToast(2131166602);
                }
                break;
            default:
                break;
        }
    }
}
