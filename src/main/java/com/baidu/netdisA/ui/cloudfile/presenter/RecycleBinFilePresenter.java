/*
 * Drives recycle-bin operations for a view: loading the list, deleting, restoring and clearing.
 * Each request goes through CloudFileOperator with a result receiver that calls back into the
 * view. The receivers are static WeakRefResultReceiver subclasses built with a new Handler, and
 * their onResult is handed the presenter. The WithLimit methods first check the file-manager
 * status and a configured count limit. Above the limit they show a confirm dialog whose listener
 * takes over; otherwise they call deleteFiles or restoreFiles directly. Delete and restore log a
 * size bucket and register the view's receiver before sending the request.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.job.CloudFileConstants;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudfile.view.IRecycleBinFileView;
import com.baidu.netdisA.ui.cloudfile.view.ISimpleRecycleBinFileView;
import com.baidu.netdisA.ui.cloudfile.view.RecycleBinFileViewWrapper;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * 回收站文件控制器
 * 
 */
public class RecycleBinFilePresenter {

    /**
     * Every request and callback uses this view for its activity and UI updates; the second
     * constructor wraps a simple view in RecycleBinFileViewWrapper, so the field is always an
     * IRecycleBinFileView.
     */
    IRecycleBinFileView view;

    public RecycleBinFilePresenter(IRecycleBinFileView view) {
        this.view = view;
    }

    public RecycleBinFilePresenter(ISimpleRecycleBinFileView view) {
        this.view = new RecycleBinFileViewWrapper(view);
    }

    public void loadFiles(int category) {
        // The result, including a type read from the bundle, reaches view.onGetFilesFinished
        // through GetRecycleBinFilesReceiver.
        CloudFileOperator.getRecycleBinFileList(view.getActivity(), category, 200, new GetRecycleBinFilesReceiver(this,
                new Handler()));
    }

    /**
     * Maps a count to an upper-inclusive range label for statistics: 20 gives count_0_20, 21 gives
     * count_20_50, 200 gives count_100_200, 501 gives count_500_0, and zero or negative counts
     * give count_0_20.
     */
    private String getCountBucket(int count) {
        String bucket;
        
        if (count <= 20) {
            bucket = "count_0_20";
        } else if (count > 20 && count <= 50) {
            bucket = "count_20_50";
        } else if (count > 50 && count <= 100) {
            bucket = "count_50_100";
        } else if (count > 100 && count <= 200) {
            bucket = "count_100_200";
        } else if (count > 200 && count <= 500) {
            bucket = "count_200_500";
        } else {
            bucket = "count_500_0";
        }
        
        return bucket;
    }
    /**
     * Deletes without the status and limit checks, so callers that need them must go through
     * deleteFilesWithLimit; the view's receiver is registered before the request is sent.
     */
    void deleteFiles(ArrayList<Long> fileIDs, int category) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("recycle_bin_delete_files_count",
                getCountBucket(fileIDs.size()));
        view.registerReceiver();
        CloudFileOperator.deleteRecycleBinFiles(view.getActivity(), new DeleteRecycleBinFilesReceiver(this, new Handler()), fileIDs, category);
    }

    public void deleteFilesWithLimit(ArrayList<Long> fileIDs, int category) {
        // Only deletes in the root category are blocked by a running task, and isTaskRunning also
        // shows a toast in that case; other categories skip the check.
        if (category == CloudFileConstants.ROOT_CATEGORY && isTaskRunning()) {
            return;
        }

        RecycleBinLimitDialogs limitDialogs = new RecycleBinLimitDialogs();
        final int limitNum = limitDialogs.getFileCountLimit();
        // A limit of zero or less means no limit; with limit 100 and 150 ids, a type 0 dialog
        // appears and nothing is deleted until its listener acts.
        if (limitNum > 0 && fileIDs.size() > limitNum) {
            RecycleBinLimitDialogs.showLimitDialog(view.getActivity(), 0, limitNum, new RecycleBinPartialConfirmListener(this,
                    fileIDs, limitNum, category));
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("delete_recycle_bin_more_than_limit");
            return;
        }

        // The under-limit event is logged only after deleteFiles has sent the request.
        deleteFiles(fileIDs, category);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("delete_recycle_bin_less_than_limit");
    }
    /**
     * Logs the bucket and registers the receiver before the request; the restoring dialog is shown
     * after the request has been sent.
     */
    public void restoreFiles(ArrayList<Long> fileIDs, boolean merge) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("recycle_bin_restore_files_count",
                getCountBucket(fileIDs.size()));
        view.registerReceiver();
        CloudFileOperator.restoreRecycleBinFiles(view.getActivity(), new RestoreRecycleBinFilesReceiver(this, new Handler()), fileIDs, merge);
        view.showRestoringDialog();
    }

    public void restoreFilesWithLimit(ArrayList<Long> fileIDs, final boolean merge) {
        // Unlike delete, restore checks for a running task in every case.
        if (isTaskRunning()) {
            return;
        }

        RecycleBinLimitDialogs limitDialogs = new RecycleBinLimitDialogs();
        final int limitNum = limitDialogs.getFileCountLimit();
        // Type 2 selects the restore wording, and the merge flag is handed to the selection
        // listener for the later restore.
        if (limitNum > 0 && fileIDs.size() > limitNum) {
            RecycleBinLimitDialogs.showLimitDialog(view.getActivity(), 2, limitNum, new RecycleBinSelectionListener(
                    this, fileIDs, limitNum, merge));
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("restore_recycle_bin_more_than_limit");
            return;
        }

        restoreFiles(fileIDs, merge);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("restore_recycle_bin_less_than_limit");
    }

    public void clearBin() {
        // Clearing does no status or limit check and does not register the view's receiver.
        CloudFileOperator.clearRecycleBin(view.getActivity(), new ClearBinReceiver(this, new Handler()));
    }

    /**
     * Reads a new FileManagerStatus on each call; only the exact string "running" returns true and
     * shows the toast, while any other value, null included, returns false.
     */
    public boolean isTaskRunning() {
        FileManagerStatus managerState = new FileManagerStatus();
        if ("running".equals(managerState.getStatus())) {
            ToastHelper.showLongToast(R.string.list_file_task_exist);
            return true;
        }
        return false;
    }

    /**
     * 清空回收站回调
     * 
     */
    static class ClearBinReceiver extends WeakRefResultReceiver<RecycleBinFilePresenter> {

        public ClearBinReceiver(RecycleBinFilePresenter presenter, Handler handler) {
            super(presenter, handler);
        }

        @Override
        protected void onResult(@NonNull RecycleBinFilePresenter presenter, int resultCode, Bundle resultData) {
            // Result code 2 is treated as failure; if the account handler consumes the error code,
            // the view is not told the clear finished.
            if (resultCode == 2) {
                int errorCode = resultData.getInt("com.baidu.netdisA.ERROR", 0);
                AccountErrorHandler accountHelper = new AccountErrorHandler();
                if (accountHelper.handleAccountErrorWithCode(presenter.view.getActivity(), errorCode, 353)) {
                    return;
                }
            }

            presenter.view.onClearBinFinished(resultCode);
        }
    }

    /**
     * 删除文件回调
     * 
     */
    static class DeleteRecycleBinFilesReceiver extends WeakRefResultReceiver<RecycleBinFilePresenter> {
        public DeleteRecycleBinFilesReceiver(RecycleBinFilePresenter presenter, Handler handler) {
            super(presenter, handler);
        }

        @Override
        protected void onResult(@NonNull RecycleBinFilePresenter presenter, int resultCode, Bundle resultData) {
            // The view is notified before any error handling, so it hears about failures the
            // account handler later consumes.
            presenter.view.onDeleteFilesFinished(resultCode);

            if (resultCode == 2) {
                int errorCode = resultData.getInt("com.baidu.netdisA.ERROR", 0);
                // Both extras default to 0 when absent, and the same values are sent to statistics
                // below.
                int errorRef = resultData.getInt("extra_file_manager_numbers", 0);

                // 账号错误处理
                AccountErrorHandler accountHelper = new AccountErrorHandler();
                // An account error that is handled here ends processing with no toast and no
                // failure log.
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

                // Logged for every failure that the account handler did not take.
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("delete_recycle_bin_files_failed", String.valueOf(errorCode),
                        String.valueOf(errorRef));
            } else if (resultCode == 3) {
                if (presenter.view.getActivity() != null) {
                    presenter.view.showDeleteProgressDialog();
                }
            }
        }
    }

    /**
     * 获取文件回调
     * 
     */
    static class GetRecycleBinFilesReceiver extends WeakRefResultReceiver<RecycleBinFilePresenter> {
        public GetRecycleBinFilesReceiver(RecycleBinFilePresenter presenter, Handler handler) {
            super(presenter, handler);
        }

        /**
         * A missing result type reads as 0, and the view gets both the code and the type.
         */
        protected void onResult(@NonNull RecycleBinFilePresenter presenter, int resultCode, Bundle resultData) {
            int type = resultData.getInt("com.baidu.netdisA.RESULT", 0);
            presenter.view.onGetFilesFinished(resultCode, type);
        }
    }

    /**
     * 还原文件回调
     * 
     */
    static class RestoreRecycleBinFilesReceiver extends WeakRefResultReceiver<RecycleBinFilePresenter> {
        RestoreRecycleBinFilesReceiver(RecycleBinFilePresenter presenter, Handler handler) {
            super(presenter, handler);
        }

        @Override
        protected void onResult(@NonNull RecycleBinFilePresenter presenter, int resultCode, Bundle resultData) {
            // Results arriving after the activity is gone or finishing are dropped entirely,
            // including toasts and statistics.
            if (presenter.view.getActivity() != null && !presenter.view.getActivity().isFinishing()) {
                presenter.view.onRestoreFinished(resultCode);

                if (resultCode == 2) {
                    int errorCode = resultData.getInt("com.baidu.netdisA.ERROR", 0);
                    int errorRef = resultData.getInt("extra_file_manager_numbers", 0);

                    // Restore errors skip the account handler; a network failure also logs its own
                    // event in addition to the general failure log.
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
                        RecycleBinLimitDialogs.showOverflowDialog(presenter.view.getActivity(), 2);
                    } else {
                        ToastHelper.showLongToast(R.string.recycle_bin_restore_failed);
                    }

                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("restore_recycle_bin_files_failed", String.valueOf(errorCode),
                            String.valueOf(errorRef));
                } else if (resultCode == 3) {
                    // Result code 3 shows the restore progress dialog.
                    presenter.view.showRestoreProgressDialog();
                }
            }
        }
    }
}
