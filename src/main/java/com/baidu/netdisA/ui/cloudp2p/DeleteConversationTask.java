/*
 * Clears every message of the conversation that the activity's mUri identifies. The clearing runs
 * on a background thread through the provider helper, and a long toast appears on the UI thread
 * once doInBackground returns.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.util.ToastHelper;

class DeleteConversationTask extends BaseAsyncTask<Void, Void, Void> {

    final SingleConversationDetailActivity activity;
    final CloudP2PProviderHelper provider;

    DeleteConversationTask(SingleConversationDetailActivity activity, CloudP2PProviderHelper provider) {
        this.activity = activity;
        this.provider = provider;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // activity.mUri is read when the task runs, so the activity must have set it before the
        // task executes.
        provider.clearMessagesOfConversation(activity.getContentResolver(), activity.mUri);
        return null;
    }

    @Override
    protected void onPostExecute(final Void result) {
        super.onPostExecute(result);
        ToastHelper.showLongToast(R.string.conversation_deleted);
    }
}
