/*
 * Runnable that deletes the offline record of one task, given by the task id captured at
 * construction, from the presenter's offline database, using the view's context as it is when the
 * job runs.
 */
package com.baidu.netdisA.ui.presenter;

class CancelRestTaskRunnable implements Runnable {
    final OfflineResourcesPresenter.CancelRestTaskReceiver receiver;

    final OfflineResourcesPresenter presenter;

    final String taskId;


    CancelRestTaskRunnable(final OfflineResourcesPresenter.CancelRestTaskReceiver receiver,
            final OfflineResourcesPresenter presenter,
            final String taskId) {
        this.receiver = receiver;
        this.presenter = presenter;
        this.taskId = taskId;

    }

    @Override
    public void run() {
        presenter.offlineDb.deleteByTaskId(presenter.view.getContext(), taskId);
    }

}
