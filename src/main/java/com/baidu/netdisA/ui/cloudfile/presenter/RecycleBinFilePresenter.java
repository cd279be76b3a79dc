package com.baidu.netdisA.ui.cloudfile.presenter;

import android.os.Handler;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.job.CloudFileConstants;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.cloudfile.storage.state.FileManagerStatus;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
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
     * The view that every receiver reads back through presenter.view. The simple-view constructor
     * wraps its argument, so this field always holds an IRecycleBinFileView.
     */
    IRecycleBinFileView view;

    public RecycleBinFilePresenter(IRecycleBinFileView view) {
        this.view = view;
    }

    public RecycleBinFilePresenter(ISimpleRecycleBinFileView view) {
        this.view = new RecycleBinFileViewWrapper(view);
    }

    /**
     * Results arrive through a Handler created on the calling thread, so this must be called on a
     * thread with a Looper. 200 is passed as the count argument.
     */
    public void loadFiles(int category) {
        CloudFileOperator.getRecycleBinFileList(view.getActivity(), category, 200, new RecycleBinFilePresenter$GetRecycleBinFilesReceiver(this,
                new Handler()));
    }

    /**
     * Maps a file count to a statistics label. Upper bounds are inclusive: 20 gives "count_0_20",
     * 21 gives "count_20_50", 501 gives "count_500_0". Zero and negative counts land in the first
     * bucket.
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
     * Logs the count bucket and sends the request with no limit or running-task check, so callers
     * go through deleteFilesWithLimit.
     */
    void deleteFiles(ArrayList<Long> fileIDs, int category) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("recycle_bin_delete_files_count",
                getCountBucket(fileIDs.size()));
        view.registerReceiver();
        CloudFileOperator.deleteRecycleBinFiles(view.getActivity(), new RecycleBinFilePresenter$DeleteRecycleBinFilesReceiver(this, new Handler()), fileIDs, category);
    }

    /**
     * Only root-category deletes are refused while a task runs. A limit of 0 or less turns the
     * size check off. When the limit is exceeded, the dialog's listener takes over and nothing is
     * deleted here.
     */
    public void deleteFilesWithLimit(ArrayList<Long> fileIDs, int category) {
        if (category == CloudFileConstants.ROOT_CATEGORY && isTaskRunning()) {
            return;
        }

        RecycleBinLimitDialogs limitDialogs = new RecycleBinLimitDialogs();
        final int limitNum = limitDialogs.getFileCountLimit();
        if (limitNum > 0 && fileIDs.size() > limitNum) {
            RecycleBinLimitDialogs.showLimitDialog(view.getActivity(), 0, limitNum, new RecycleBinPartialConfirmListener(this,
                    fileIDs, limitNum, category));
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("delete_recycle_bin_more_than_limit");
            return;
        }

        deleteFiles(fileIDs, category);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("delete_recycle_bin_less_than_limit");
    }
    public void restoreFiles(ArrayList<Long> fileIDs, boolean merge) {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("recycle_bin_restore_files_count",
                getCountBucket(fileIDs.size()));
        view.registerReceiver();
        CloudFileOperator.restoreRecycleBinFiles(view.getActivity(), new RecycleBinFilePresenter$RestoreRecycleBinFilesReceiver(this, new Handler()), fileIDs, merge);
        view.showRestoringDialog();
    }

    /**
     * Unlike delete, every restore is blocked while a task runs, whatever the category. Type 2
     * picks the restore wording.
     */
    public void restoreFilesWithLimit(ArrayList<Long> fileIDs, final boolean merge) {
        if (isTaskRunning()) {
            return;
        }

        RecycleBinLimitDialogs limitDialogs = new RecycleBinLimitDialogs();
        final int limitNum = limitDialogs.getFileCountLimit();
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
        CloudFileOperator.clearRecycleBin(view.getActivity(), new RecycleBinFilePresenter$ClearBinReceiver(this, new Handler()));
    }

    /**
     * Shows a toast whenever it returns true, so calling it only to probe also shows the toast.
     */
    public boolean isTaskRunning() {
        FileManagerStatus managerState = new FileManagerStatus();
        if ("running".equals(managerState.getStatus())) {
            ToastHelper.showLongToast(R.string.list_file_task_exist);
            return true;
        }
        return false;
    }
}
