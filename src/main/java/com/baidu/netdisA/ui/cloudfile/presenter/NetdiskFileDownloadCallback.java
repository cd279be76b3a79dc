/*
 * Receives the outcome of a download-selection dialog and starts the matching downloads. Both
 * callbacks follow the same path. They reset UrlReachabilityChecker and queue secondaryFiles at
 * once through presenter.downloadService. Depending on DiffState.isDiffResult(), they then either
 * pass countableFiles to presenter.startBackgroundTask or only show a toast. Finally they leave
 * edit mode on presenter.fileView. The two callbacks differ only in the mode number they pass on:
 * 1 for confirm and 2 for cancel.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.transfer.task.download.processor.DownloadProcessorFactory;
import com.baidu.netdisA.ui.cloudfile.download.DownloadTaskGenerator;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8PcsFileDownloadDialogCallback;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * 选择离线文件回调
 * 
 */
class NetdiskFileDownloadCallback implements IM3u8PcsFileDownloadDialogCallback {
    final NetdiskFilePresenter presenter;

    NetdiskFileDownloadCallback(NetdiskFilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDownloadFilesConfirmed(ArrayList<FileWrapper> secondaryFiles, ArrayList<FileWrapper> countableFiles, Object pcsCount, Object secondaryCount) {
        // The value passed as pcsCount becomes secondaryCountInt and secondaryCount becomes
        // countableCountInt; both must be Integer, or unboxing throws ClassCastException, or
        // NullPointerException on null.
        int secondaryCountInt = (Integer) pcsCount;
        int countableCountInt = (Integer) secondaryCount;
        UrlReachabilityChecker.reset();

        // 二级网站文件的下载
        if (!CollectionUtils.isCollectionEmpty(secondaryFiles)) {
            // The task generator gets mode 1, the same mode passed to startBackgroundTask below.
            DownloadProcessorFactory processorFactory = new DownloadProcessorFactory(new DownloadTaskGenerator(secondaryFiles, 1),
                    null, new FlowAlertAddTaskListener());
            presenter.downloadService.startDownloadsWithReceiver(secondaryFiles, processorFactory, null, 0);
        }

        // With a difference result, both the secondary toast and the countable background task can
        // happen in one call.
        if (DiffState.isDiffResult()) {
            if (secondaryCountInt > 0) {
                ToastHelper.showLongToast(R.string.file_no_difference);
            }
            if (countableCountInt > 0) {
                // The background task also receives the secondary count along with the countable
                // files.
                presenter.startBackgroundTask(countableFiles, secondaryCountInt, 1);
            }
        } else {
            // Without a difference only one toast is shown and the secondary case wins; for
            // example, secondary 0 and countable 3 shows offline_no_pcs_file_to_download, and
            // nothing is started for the countable files.
            if (secondaryCountInt > 0) {
                ToastHelper.showLongToast(R.string.file_no_difference);
            } else if (countableCountInt > 0) {
                ToastHelper.showLongToast(R.string.offline_no_pcs_file_to_download);
            }
        }
        // Runs on every path, so edit mode always ends after a choice.
        presenter.fileView.cancelEditMode();

    }

    @Override
    public void onDownloadFilesCancelled(ArrayList<FileWrapper> secondaryFiles, ArrayList<FileWrapper> countableFiles, Object pcsCount, Object secondaryCount) {
        int secondaryCountInt = (Integer) pcsCount;
        int countableCountInt = (Integer) secondaryCount;
        UrlReachabilityChecker.reset();

        if (!CollectionUtils.isCollectionEmpty(secondaryFiles)) {
            // Same flow as confirm, but with mode 2 here and in startBackgroundTask.
            DownloadProcessorFactory processorFactory = new DownloadProcessorFactory(new DownloadTaskGenerator(secondaryFiles, 2), null,
                    new FlowAlertAddTaskListener());
            presenter.downloadService.startDownloadsWithReceiver(secondaryFiles, processorFactory, null, 0);
        }

        if (DiffState.isDiffResult()) {// 网盘有差异
            if (secondaryCountInt > 0) {
                ToastHelper.showLongToast(R.string.file_no_difference);
            }
            if (countableCountInt > 0) {
                presenter.startBackgroundTask(countableFiles, secondaryCountInt, 2);
            }
        } else {// 网盘无差异
            if (secondaryCountInt > 0) {
                ToastHelper.showLongToast(R.string.file_no_difference);
            } else if (countableCountInt > 0) {
                ToastHelper.showLongToast(R.string.offline_no_pcs_file_to_download);
            }
        }
        // Edit mode ends on every path of the cancel callback as well.
        presenter.fileView.cancelEditMode();
    }
}
