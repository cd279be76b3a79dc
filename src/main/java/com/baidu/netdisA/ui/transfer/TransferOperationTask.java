/*
 * Runs a TransferListFragment operation on a background thread. A progress dialog is shown before
 * the work starts, and the fragment's lists are refreshed once the result comes back.
 */
package com.baidu.netdisA.ui.transfer;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Runs one operation code through the fragment. For results MULTI_DELETE_TASK and
 * MULTI_DELETE_TASK_FILES it reloads the transfer lists, leaves selection and closes the waiting
 * dialog.
 */
class TransferOperationTask extends BaseAsyncTask<Integer, Void, Integer> {

    final TransferListFragment fragment;

    TransferOperationTask(TransferListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored; this behaves like the one-argument constructor.
     */
    TransferOperationTask(TransferListFragment fragment, byte unused) {
        this(fragment);
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // Only the first argument is used, and execute must be given at least one value or
        // params[0] throws.
        Integer operation = params[0];
        return fragment.operateTask(operation);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (result == TransferListFragment.MULTI_DELETE_TASK
                || result == TransferListFragment.MULTI_DELETE_TASK_FILES) {
            if (fragment != null && fragment.isAdded()) {
                // All three task loaders are restarted, so the failed, finished and processing
                // lists each reload.
                fragment.getLoaderManager()
                        .getLoader(fragment.mFailedTaskLoaderId).startLoading();
                fragment.getLoaderManager()
                        .getLoader(fragment.mFinishedTaskLoaderId).startLoading();
                fragment.getLoaderManager()
                        .getLoader(fragment.mProcessingTaskLoaderId).startLoading();

                fragment.showListView();

                // Selection is cleared and selection mode is left before the toast and the dialog
                // dismissal.
                fragment.getCurrentShowTaskAdapter().clearSelectedIds();
                fragment.onCancelClick();
                fragment.getContext();
                ToastHelper.showToast(R.string.transfer_task_cancelled);
                fragment.dismissDialog();
            }
        } else {
            fragment.mInOperating = true;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Reads the fragment's context, so the task must be started while the fragment is
        // attached.
        String info = fragment.getContext().getString(R.string.transfer_status_preparing);
        fragment.showDialog(null, info);
    }
}
