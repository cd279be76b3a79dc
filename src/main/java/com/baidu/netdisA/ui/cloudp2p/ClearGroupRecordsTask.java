/*
 * Deletes the stored messages of the group conversation from a background task, then shows a long
 * toast when done. doInBackground and onPostExecute only delegate to the typed helpers
 * clearRecords and showClearedToast.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.util.ToastHelper;

class ClearGroupRecordsTask extends BaseAsyncTask {
    final GroupConversationDetailActivity activity;
    final CloudP2PProviderHelper provider;

    ClearGroupRecordsTask(GroupConversationDetailActivity activity, 
                          CloudP2PProviderHelper provider) {
        this.activity = activity;
        this.provider = provider;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return clearRecords();
    }

    protected Void clearRecords() {
        // The conversation is picked by the activity's mUri, read when the task runs, so it must
        // be set before the task executes.
        provider.clearMessagesOfConversation(activity.getContentResolver(), activity.mUri);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        showClearedToast((Void) result);
    }

    protected void showClearedToast(Void result) {
        // Runs the base class's onPostExecute first, then shows the toast.
        super.onPostExecute(result);
        ToastHelper.showLongToast(R.string.toast_clear_records);
    }
}
