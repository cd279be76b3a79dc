/*
 * Handles the two answers to the video download prompt opened from
 * SelfFileWapInfoActivity.onDownload. Each answer resets the URL reachability checker and queues
 * needDownloadList through the activity's download manager when the list is non-empty. It then
 * calls afterStartDownload, which clears the stored request and moves to the transfer list. The
 * two paths differ only in the mode passed to DownloadTaskGenerator.
 */
package com.baidu.netdisA.wap.launch.ui;

import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.device.network.UrlReachabilityChecker;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.transfer.task.download.processor.DownloadProcessorFactory;
import com.baidu.netdisA.ui.cloudfile.download.DownloadTaskGenerator;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8PcsFileDownloadDialogCallback;

import java.util.ArrayList;

class DownloadDialogCallback implements IM3u8PcsFileDownloadDialogCallback {
    final SelfFileWapInfoActivity activity;

    DownloadDialogCallback(SelfFileWapInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadFilesConfirmed(ArrayList<FileWrapper> needDownloadList, ArrayList<FileWrapper> pcsVideos, Object fileListFragmentRef, Object manager) {
        UrlReachabilityChecker.reset();
        if(!CollectionUtils.isCollectionEmpty(needDownloadList)) {
            // Mode 1 is used here; the cancelled path passes 2 but keeps the same processor
            // factory and flow-alert listener.
            DownloadProcessorFactory dataServiceListener = new DownloadProcessorFactory(new DownloadTaskGenerator(needDownloadList, 1), null, new FlowAlertAddTaskListener());
            activity.mDownloadManager.startDownloadsWithReceiver(needDownloadList, dataServiceListener, null, 0);
        }

        // Runs even when the list is empty, so the activity still finishes on either answer.
        activity.afterStartDownload();
    }

    @Override
    public void onDownloadFilesCancelled(ArrayList<FileWrapper> needDownloadList, ArrayList<FileWrapper> pcsVideos, Object fileListFragmentRef, Object manager) {
        UrlReachabilityChecker.reset();
        if(!CollectionUtils.isCollectionEmpty(needDownloadList)) {
            DownloadProcessorFactory dataServiceListener = new DownloadProcessorFactory(new DownloadTaskGenerator(needDownloadList, 2), null, new FlowAlertAddTaskListener());
            activity.mDownloadManager.startDownloadsWithReceiver(needDownloadList, dataServiceListener, null, 0);
        }

        activity.afterStartDownload();
    }
}
