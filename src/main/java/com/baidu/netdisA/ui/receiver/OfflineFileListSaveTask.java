package com.baidu.netdisA.ui.receiver;

import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.ui.view.IView;

import java.util.ArrayList;

/**
 * Fills in, by task id, the rows the add receiver stored for these tasks, in one call on a
 * background thread. GetOfflineFileInfoResultReceiver starts it only for a non-empty list.
 */
class OfflineFileListSaveTask implements Runnable {
    final GetOfflineFileInfoResultReceiver fileInfoReceiver;
    final OfflineResourceDao dbStore;
    final IView view;
    final ArrayList files;

    OfflineFileListSaveTask(GetOfflineFileInfoResultReceiver fileInfoReceiver, OfflineResourceDao dbStore,
                            IView view, ArrayList files) {
        this.fileInfoReceiver = fileInfoReceiver;
        this.dbStore = dbStore;
        this.view = view;
        this.files = files;

    }

    @Override
    public void run() {
        dbStore.updateBatchByTaskId(view.getContext(), files);
    }
}
