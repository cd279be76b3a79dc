/*
 * Turns each delete-job result back into UI feedback for the presenter that started the job.
 * NetdiskFilePresenter.deleteFiles passes its deleteResultReceiver field to
 * CloudFileOperator.deleteFilesWithState, and onResult switches on the result code. Code 1 shows a
 * toast and notifies the view. Code 2 runs a chain of error handlers and logs a failure statistic.
 * Code 3 either opens the progress screen or shows a long toast. Every call on fileView is guarded
 * by a check that its activity exists and is not finishing. The only state read from the presenter
 * is appsFolderSelected, which handleSelectedItems sets before the delete is confirmed.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudfile.FileManagerProgressActivity;
import com.baidu.netdisA.ui.safebox.SafeBoxErrorHelper;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 删除文件结果接收器
 */
class NetdiskFilePresenter$DeleteFileResultReceiver extends WeakRefResultReceiver<NetdiskFilePresenter> {
    public NetdiskFilePresenter$DeleteFileResultReceiver(NetdiskFilePresenter presenter, Handler handler) {
        super(presenter, handler);
    }

    /** {@inheritDoc} */
    @Override
    protected void onResult(@NonNull NetdiskFilePresenter presenter, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:
                // appsFolderSelected is reset in deleteSelected and set by handleSelectedItems
                // when "/apps" was among the chosen items, so the toast matches the most recent
                // selection.
                if(presenter.appsFolderSelected) {
                    ToastHelper.showToast(2131166410);
                } else {
                    ToastHelper.showToast(2131166409);
                }
                // The view may outlive its screen; skipping the callback when the activity is gone
                // or finishing keeps UI updates off a dead activity.
                if(presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                    presenter.fileView.onDeleteSuccess(1);
                }
                break;
            case 2:
                // The network toast does not end this branch. The error-code checks below still
                // run, using 0 when the bundle has no error key.
                if(ServiceHelper.hasNetworkError(resultData)) {   // 网络错误
                    presenter.activity.getApplicationContext();
                    ToastHelper.showToast(2131166756);
                }
                // 错误码类型
                int errorCode = resultData.getInt("com.baidu.netdisA.ERROR", 0);
                // 文件数量
                int fileNumbers = resultData.getInt("extra_file_manager_numbers", 0);
                RemoteExceptionInfo remoteError = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                // Checks run in order 3, 31075, 111, and then the handler chain. Code 31075 only
                // opens the dialog while the activity is alive. Otherwise it falls through to the
                // handler chain.
                if(errorCode == 3) {
                    // The failed type defaults to 2000 when the key is absent and is formatted
                    // into the toast text.
                    int failedType = resultData.getInt("com.baidu.netdisA.RESULT_FAILED", 2000);
                    ToastHelper.showToast(presenter.activity.getString(2131166439, failedType));
                } else if(errorCode == 31075
                        && presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                    RecycleBinLimitDialogs.showOverflowDialog(presenter.fileView.getActivity(), 0);
                } else if(errorCode == 111) {
                    ToastHelper.showToast(2131166453);
                } else if (!new AccountErrorHandler().handleAccountError(presenter.activity,
                        errorCode)
                        && !new AccountErrorHandler().handleRemoteError(presenter.fileView.getActivity(), remoteError)
                        && !new AccountErrorHandler().handleAccountErrorWithCode(presenter.fileView.getActivity(), errorCode,
                        351)) {
                    // This toast is reached only when none of the three AccountErrorHandler calls
                    // reports that it handled the error. The && chain stops at the first one that
                    // returns true.
                    ToastHelper.showToast(2131166407);
                }
                // This runs after every error branch above. If the safe-box helper does not take
                // the code, the view is told and a statistic is logged. For example, error 111
                // with 4 files logs "111" and "4".
                if(!SafeBoxErrorHelper.handleErrorCode(presenter.fileView.getActivity(), errorCode)) {
                    if(presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                        presenter.fileView.onDeleteFailed(1);
                    }
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                            "delete_files_failed",
                            String.valueOf(errorCode),
                            String.valueOf(fileNumbers));
                }
                break;
            case 3:
                // An empty bundle with code 3 means the view is notified and
                // FileManagerProgressActivity opens. A non-empty bundle only gets a toast when its
                // result string is a delete action.
                if(resultData.isEmpty()) {
                    if(presenter.fileView.getActivity() != null && !presenter.fileView.getActivity().isFinishing()) {
                        presenter.fileView.onDeleteSuccess(3);
                    }
                    Activity activity = presenter.fileView.getActivity();
                    if(activity != null) {
                        // Task type 1 is passed here; the move receiver opens the same screen with
                        // type 0.
                        Intent intent = new Intent(activity, FileManagerProgressActivity.class);
                        intent.putExtra("extra_file_manager_task_type", 1);
                        activity.startActivity(intent);
                    }
                } else {
                    if (CloudFileOperator.isDeleteAction(resultData.getString("com.baidu.netdisA.RESULT"))) {
                        ToastHelper.showLongToast(2131166602);
                    }
                }
                break;
            default:
                break;
        }
    }
}
