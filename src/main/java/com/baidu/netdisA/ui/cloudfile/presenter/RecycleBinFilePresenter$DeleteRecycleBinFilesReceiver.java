package com.baidu.netdisA.ui.cloudfile.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 删除文件回调
 * 
 */
class RecycleBinFilePresenter$DeleteRecycleBinFilesReceiver extends WeakRefResultReceiver<RecycleBinFilePresenter> {
    public RecycleBinFilePresenter$DeleteRecycleBinFilesReceiver(RecycleBinFilePresenter presenter, Handler handler) {
        super(presenter, handler);
    }

    @Override
    protected void onResult(@NonNull RecycleBinFilePresenter presenter, int resultCode, Bundle resultData) {
        // The view hears the result first, even when the account handler later consumes the error.
        presenter.view.onDeleteFilesFinished(resultCode);

        if (resultCode == 2) {
            int errorCode = resultData.getInt("com.baidu.netdisA.ERROR", 0);
            // Both values default to 0 when absent and are sent with the failure event below.
            int errorRef = resultData.getInt("extra_file_manager_numbers", 0);

            // 账号错误处理
            AccountErrorHandler accountHelper = new AccountErrorHandler();
            // A handled account error skips both the toast and the failure statistics.
            if (accountHelper.handleAccountErrorWithCode(presenter.view.getActivity(), errorCode, 352)) {
                return;
            }

            // 正常错误处理
            if (ServiceHelper.hasNetworkError(resultData)) {
                ToastHelper.showLongToast(R.string.network_error);
            } else if (errorCode == 111) {
                ToastHelper.showLongToast(R.string.list_file_task_exist);
            } else if (errorCode == 3) {
                ToastHelper.showLongToast(R.string.list_file_net_disk_full);
            } else if (errorCode == 31075 && presenter.view.getActivity() != null
                    && !presenter.view.getActivity().isFinishing()) {
                RecycleBinLimitDialogs.showOverflowDialog(presenter.view.getActivity(), 0);
            } else {
                ToastHelper.showLongToast(R.string.list_delete_file_fail);
            }

            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("delete_recycle_bin_files_failed", String.valueOf(errorCode),
                    String.valueOf(errorRef));
        } else if (resultCode == 3) {
            // Code 3 shows the progress dialog only while an activity is attached.
            if (presenter.view.getActivity() != null) {
                presenter.view.showDeleteProgressDialog();
            }
        }
    }
}
