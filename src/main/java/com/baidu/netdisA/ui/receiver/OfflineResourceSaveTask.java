/*
 * Runs on a worker thread started by OfflineDownloadResultReceiver: it inserts one offline
 * resource through the DAO using the view's context, then asks the rest-task progress poller to
 * start if it is idle.
 */
package com.baidu.netdisA.ui.receiver;

import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisA.ui.view.IView;

class OfflineResourceSaveTask implements Runnable {
    final OfflineDownloadResultReceiver downloadReceiver;
    final OfflineResourceDao dbStore;
    final IView view;
    final OfflineResource resource;

    OfflineResourceSaveTask(OfflineDownloadResultReceiver downloadReceiver,
                            OfflineResourceDao dbStore, IView view, OfflineResource resource) {
        this.downloadReceiver = downloadReceiver;
        this.dbStore = dbStore;
        this.view = view;
        this.resource = resource;
    }

    @Override
    public void run() {
        // The insert comes first, so the row exists before polling is requested.
        dbStore.insertResource(view.getContext(), resource);
        RestTaskProgressQueryPolling.getInstance().startPollingIfIdle();
    }
}
