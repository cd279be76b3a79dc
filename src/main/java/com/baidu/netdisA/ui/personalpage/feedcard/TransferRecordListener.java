/*
 * Records each newly created download in OfflineResourceDao under the uk given at construction,
 * storing the task id with the remote URL, local path, file name, md5 and source type; starting a
 * task records nothing.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.task.download.processor.DefaultDownloadTask;

class TransferRecordListener implements OnProcessListener{

	private final PersonalPageListFragment owningFragment;
	private final String userKey;
	TransferRecordListener(PersonalPageListFragment fragment, String uk){
		this.owningFragment = fragment;
		this.userKey = uk;
	}
	
    @Override
    public void onTaskStarted(int i) {

    }

    @Override
    public void onTaskCreated(final int taskId, TransferItem preItem) {
        // Null items and any TransferItem that is not a DefaultDownloadTask are skipped, since the
        // stored fields are read from DefaultDownloadTask.
        if (preItem == null) {
            return;
        }
        if (preItem instanceof DefaultDownloadTask) {
            final DefaultDownloadTask downloadItem = (DefaultDownloadTask)preItem;
            OfflineResourceDao _dao = new OfflineResourceDao(userKey);
            _dao.insertTransferFile(this.owningFragment.getContext(), taskId, downloadItem.remoteUrl,
                    downloadItem.localPath, downloadItem.fileName,
                    downloadItem.md5, downloadItem.sourceType);
        }
    }

}
