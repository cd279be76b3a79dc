package com.baidu.netdisA.ui.cloudfile.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.util.ToastHelper;

/**
 * 还原文件回调
 * 
 */
class RecycleBinFilePresenter$RestoreRecycleBinFilesReceiver extends WeakRefResultReceiver<RecycleBinFilePresenter> {
    RecycleBinFilePresenter$RestoreRecycleBinFilesReceiver(RecycleBinFilePresenter presenter, Handler handler) {
        super(presenter, handler);
    }

    @Override
    protected void onResult(@NonNull RecycleBinFilePresenter presenter, int resultCode, Bundle resultData) {
        // With no activity, or one that is finishing, the whole result is dropped. The view is not
        // updated, no toast appears, and no failure is logged.
        if (presenter.view.getActivity() != null && !presenter.view.getActivity().isFinishing()) {
            presenter.view.onRestoreFinished(resultCode);

            // Unlike delete, there is no account-error step. Every failure goes through the toast
            // chain and is logged with its error code and count.
            if (resultCode == 2) {
                int errorCode = resultData.getInt("com.baidu.netdisA.ERROR", 0);
                int errorRef = resultData.getInt("extra_file_manager_numbers", 0);

                // A network failure wins over any error code and logs its own extra event before
                // the common failure event.
                if (ServiceHelper.hasNetworkError(resultData)) {
                    ToastHelper.showLongToast(R.string.network_error);
                    // 回收站还原网络失败的统计
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("recycle_bin_restore_net_error");
                } else if (errorCode == 111) {
                    ToastHelper.showLongToast(R.string.list_file_task_exist);
                } else if (errorCode == 3) {
                    ToastHelper.showLongToast(R.string.list_file_net_disk_full);
                } else if (errorCode == 31075 && presenter.view.getActivity() != null
                        && !presenter.view.getActivity().isFinishing()) {
                    // Type 2 selects the restore wording in the overflow dialog.
                    RecycleBinLimitDialogs.showOverflowDialog(presenter.view.getActivity(), 2);
                } else {
                    ToastHelper.showLongToast(R.string.recycle_bin_restore_failed);
                }

                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("restore_recycle_bin_files_failed", String.valueOf(errorCode),
                        String.valueOf(errorRef));
            } else if (resultCode == 3) {
                presenter.view.showRestoreProgressDialog();
            }
        }
    }
}
