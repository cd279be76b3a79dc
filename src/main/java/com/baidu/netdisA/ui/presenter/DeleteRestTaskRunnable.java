/*
 * Runnable that removes a batch of offline task records, named by the list captured at
 * construction, from the presenter's offline database.
 */
package com.baidu.netdisA.ui.presenter;

import android.content.Context;

import java.util.ArrayList;

class DeleteRestTaskRunnable implements Runnable {
    final OfflineResourcesPresenter.DeleteRestTaskReceiver receiver;

    final OfflineResourcesPresenter presenter;

    final ArrayList fileList;


    DeleteRestTaskRunnable(final OfflineResourcesPresenter.DeleteRestTaskReceiver receiver,
            final OfflineResourcesPresenter presenter,
            final ArrayList fileList) {
        this.receiver = receiver;
        this.presenter = presenter;
        this.fileList = fileList;

    }

    @Override
    public void run() {
       
        // The context is read when the job runs; if the view has none, the batch delete is
        // skipped.
        final Context context = presenter.view.getContext();
        if (null != context) {
            presenter.offlineDb.deleteBatchByTaskIds(context, fileList);
        }
    }

}
