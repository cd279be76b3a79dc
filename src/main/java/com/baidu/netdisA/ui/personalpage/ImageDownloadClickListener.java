/*
 * Starts a download of the image shown in FeedImageOperationFragment when its download button is
 * tapped. It logs statistics, stops on files without a dlink, and builds a
 * DownloadProcessorFactory from file-info and task generators for the image's uk and share id. It
 * then hands the file to the download service and reports the share link to PersonalPageService.
 * Task creation and results come back through ImageDownloadProgressListener and
 * DownloadResultReceiver, which both hold this listener.
 */
package com.baidu.netdisA.ui.personalpage;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.transfer.task.DownloadTaskManager;
import com.baidu.netdisA.ui.personalpage.download.CloudFileTaskGenerator;
import com.baidu.netdisA.ui.personalpage.download.DownloadFileInfoGenerator;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.util.ToastHelper;

class ImageDownloadClickListener implements View.OnClickListener {
    final FeedImageOperationFragment fragment;

    ImageDownloadClickListener(FeedImageOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 下载
        if (fragment.mFile == null) {
            return;
        }

        NetdiskStatisticsLog.logEvent("mtj_w_04");
        NetdiskStatisticsLogForMutilFields.getInstance().logEventWithValue("PersonalPage_Category_Download_Click",
                fragment.mFile.filename);
        // Without a dlink the file cannot be fetched, so a toast is shown and no task is created.
        if (TextUtils.isEmpty(fragment.mFile.dlink)) {
            ToastHelper.showLongToast(R.string.not_support_download);
            return;
        }

        DownloadFileInfoGenerator fileInfo = new DownloadFileInfoGenerator(fragment.getActivity(),
                fragment.mImageBean.mUk, fragment.mImageBean.mShareId, null, 0L, 1, 0);
        CloudFileTaskGenerator task = new CloudFileTaskGenerator(fragment.mImageBean.mUk, fragment.mImageBean.mShareId,
                null, 1);
        // The bduss goes to the progress listener, which uses it for the account that records
        // created tasks.
        String userKey = AccountUtils.getInstance().getBduss();
        DownloadProcessorFactory localFactory = new DownloadProcessorFactory(fileInfo, task,
                new ImageDownloadProgressListener(this, userKey), new FlowAlertAddTaskListener());
        // The task manager is looked up by the service name download_service and cast.
        // startDownload receives the file, the factory, a result receiver and 0.
        DownloadTaskManager taskManager = (DownloadTaskManager) fragment.getService("download_service");
        taskManager.startDownload(fragment.mFile, localFactory, new DownloadResultReceiver(
                this, this, new Handler()), 0);

        PersonalPageService.countShareLinks(fragment.getActivity(), null, fragment.mImageBean.mUk,
                fragment.mImageBean.mShareId);
    }
}
