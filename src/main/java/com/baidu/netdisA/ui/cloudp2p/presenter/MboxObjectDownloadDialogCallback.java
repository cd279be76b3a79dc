/*
 * Reacts to the choice made in a file download dialog by starting a download of the presenter's
 * selected files. Both answers build a download request and matching file info from the
 * presenter's message detail. They wrap these with a task-created listener in a processor factory
 * and pass everything to the transfer service with the presenter's task receiver. The two paths
 * differ only in the final constructor argument, 1 or 2, and in which listener records the created
 * tasks.
 */
package com.baidu.netdisA.ui.cloudp2p.presenter;

import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pDownloadRequest;
import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pFileInfo;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8CloudP2pFileDownloadDialogCallback;

/**
 * 文件下载对话框回调
 *
 * @file    MboxObjectDownloadDialogCallback
 * @detail  文件下载对话框回调
 */
class MboxObjectDownloadDialogCallback implements IM3u8CloudP2pFileDownloadDialogCallback {
    /**
     * Owning presenter, which supplies the activity, message detail, file list, transfer service
     * and task receiver read in both callbacks.
     */
    final MboxObjectOperatorPresenter presenter;

    MboxObjectDownloadDialogCallback(MboxObjectOperatorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm() {
        // When detailBean.mType is 1 the target id is getToUK() and the type argument is 1; any
        // other type uses mGid and 2.
        final CloudP2pDownloadRequest downloadRequest = new CloudP2pDownloadRequest(
                presenter.activity,
                presenter.detailBean.mFromUk,
                presenter.detailBean.mType == 1 ? presenter.detailBean.getToUK(): presenter.detailBean.mGid,
                presenter.detailBean.mMsgId,
                presenter.detailBean.mType == 1 ? 1 : 2,
                1
        );

        // The file info receives the same ids and flags as the request built just above.
        final CloudP2pFileInfo fileInfo = new CloudP2pFileInfo(
                presenter.detailBean.mFromUk,
                presenter.detailBean.mType == 1 ? presenter.detailBean.getToUK(): presenter.detailBean.mGid,
                presenter.detailBean.mMsgId,
                presenter.detailBean.mType == 1 ? 1 : 2,
                1
        );

        DownloadProcessorFactory factory = new DownloadProcessorFactory(downloadRequest,
                fileInfo, new MboxObjectFirstDownloadProcessListener(this), new FlowAlertAddTaskListener());
        presenter.transferService.startDownloadsWithReceiver(presenter.downloadFiles,
                factory, presenter.taskReceiver, 0);
    }

    @Override
    public void onCancel() {
        final CloudP2pDownloadRequest downloadRequest = new CloudP2pDownloadRequest(
                presenter.activity,
                presenter.detailBean.mFromUk,
                presenter.detailBean.mType == 1 ? presenter.detailBean.getToUK(): presenter.detailBean.mGid,
                presenter.detailBean.mMsgId,
                presenter.detailBean.mType == 1 ? 1 : 2,
                2
        );

        final CloudP2pFileInfo fileInfo = new CloudP2pFileInfo(
                presenter.detailBean.mFromUk,
                presenter.detailBean.mType == 1 ? presenter.detailBean.getToUK(): presenter.detailBean.mGid,
                presenter.detailBean.mMsgId,
                presenter.detailBean.mType == 1 ? 1 : 2,
                2
        );

        DownloadProcessorFactory factory = new DownloadProcessorFactory(downloadRequest,
                fileInfo, new MboxObjectSecondDownloadProcessListener(this), new FlowAlertAddTaskListener());
        presenter.transferService.startDownloadsWithReceiver(
                presenter.downloadFiles, factory, presenter.taskReceiver, 0);
    }
}
