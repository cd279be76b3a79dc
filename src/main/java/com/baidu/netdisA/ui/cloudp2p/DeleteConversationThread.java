/*
 * Deletes the conversation's messages matching a selection on its own thread and, only when at
 * least one row was removed, rebuilds the conversation entry from its remaining last message and
 * notifies observers of the account's local-share Uri.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;
import com.baidu.netdisA.cloudp2p.provider.LocalShareUris;

class DeleteConversationThread extends Thread {
    final ConversationActivity activity;
    final String selection;

    DeleteConversationThread(ConversationActivity activity, String selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public void run() {
        // The bduss is read once before the delete and reused for both the helper and the notified
        // Uri, so both steps use the same account value.
        String bduss = AccountUtils.getInstance().getBduss();
        int deleted = NetDiskApplication.getAppContext().getContentResolver().delete(activity.mMessagesUri, selection, null);
        if (deleted > 0) {
            CloudP2PProviderHelper providerHelper = new CloudP2PProviderHelper(bduss);
            providerHelper.refreshConversationFromLastMessage(NetDiskApplication.getAppContext(), activity.mUri);
            NetDiskApplication.getAppContext().getContentResolver().notifyChange(
                    LocalShareUris.buildLocalShareUri(bduss), null, false);
        }
    }
}
