/*
 * Runs one batch update of offline-resource rows, keyed by task id, through OfflineResourceDao
 * with the presenter view's context. Wrapping it as a Runnable lets the caller choose the thread
 * it runs on.
 */
package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;

import java.util.ArrayList;

class OfflineFileInfoRunnable implements Runnable {
    final ArrayList fileList;
    final OfflineResourceDao fileInfoDb;
    final OfflineResourcesPresenter presenter;
    final OfflineResourcesPresenter.OfflineFileInfoResultReceiver receiver;

    OfflineFileInfoRunnable(OfflineResourcesPresenter.OfflineFileInfoResultReceiver offlineFileInfoResultReceiver, OfflineResourceDao offlineResourceDao, OfflineResourcesPresenter offlineResourcesPresenter, ArrayList arrayList) {
        this.receiver = offlineFileInfoResultReceiver;
        this.fileInfoDb = offlineResourceDao;
        this.presenter = offlineResourcesPresenter;
        this.fileList = arrayList;
    }

    @Override
    public void run() {
        // The context is read from the view when run() executes, not when the task is built.
        this.fileInfoDb.updateBatchByTaskId(this.presenter.view.getContext(), this.fileList);
    }
}
