/*
 * Starts downloading the fragment's file list once the user answers the download dialog. Both
 * answers call the fragment's download task manager with the same file list, result receiver and
 * message details. They differ in the final code given to the request and file info, 1 on confirm
 * and 2 on cancel. They also differ in which process listener records the created tasks.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pDownloadRequest;
import com.baidu.netdisA.ui.cloudp2p.download.CloudP2pFileInfo;
import com.baidu.netdisA.ui.personalpage.download.config.DownloadProcessorFactory;
import com.baidu.netdisA.ui.transfer.FlowAlertAddTaskListener;
import com.baidu.netdisA.ui.transfer.IM3u8CloudP2pFileDownloadDialogCallback;

class FileDownloadDialogCallback implements IM3u8CloudP2pFileDownloadDialogCallback {

    final MboxDetailFooterFrament fragment;

    FileDownloadDialogCallback(MboxDetailFooterFrament fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // For a message with mType 1, the target is getToUK() and the kind code is 1; any other
        // mType uses mGid and 2. Example: mType 1 on confirm yields (mFromUk, toUk, mMsgId, 1, 1)
        // for both the request and the file info.
        fragment.mDownloadTaskManager.startDownloadsWithReceiver(fragment.mListFiles,
                new DownloadProcessorFactory(
                        new CloudP2pDownloadRequest(fragment.mContext, fragment.mDetailBean.mFromUk,
                                fragment.mDetailBean.mType == 1 ? fragment.mDetailBean.getToUK() :
                                        fragment.mDetailBean.mGid, fragment.mDetailBean.mMsgId, fragment.mDetailBean.mType == 1 ? 1 : 2,
                                1), new CloudP2pFileInfo(fragment.mDetailBean.mFromUk, fragment.mDetailBean.mType == 1 ? fragment.mDetailBean.getToUK() :
                                fragment.mDetailBean.mGid, fragment.mDetailBean.mMsgId, fragment.mDetailBean.mType == 1 ? 1 : 2,
                                1), new FileDownloadProcessListener(this), new FlowAlertAddTaskListener())
                , fragment.mDownloadResultReceiver, 0);
    }

    @Override
    public void onCancel() {
        // Cancel still starts downloads, with final code 2 and a FolderDownloadProcessListener;
        // both listeners store created tasks in the same way.
        fragment.mDownloadTaskManager.startDownloadsWithReceiver(fragment.mListFiles,
                new DownloadProcessorFactory(
                        new CloudP2pDownloadRequest(fragment.mContext, fragment.mDetailBean.mFromUk,
                                fragment.mDetailBean.mType == 1 ? fragment.mDetailBean.getToUK() :
                                        fragment.mDetailBean.mGid, fragment.mDetailBean.mMsgId, fragment.mDetailBean.mType == 1 ? 1 : 2,
                                2), new CloudP2pFileInfo(fragment.mDetailBean.mFromUk, fragment.mDetailBean.mType == 1 ? fragment.mDetailBean.getToUK() :
                                fragment.mDetailBean.mGid, fragment.mDetailBean.mMsgId, fragment.mDetailBean.mType == 1 ? 1 : 2,
                                2), new FolderDownloadProcessListener(this), new FlowAlertAddTaskListener())
                , fragment.mDownloadResultReceiver, 0);
    }
}
