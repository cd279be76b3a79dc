package com.baidu.netdisA.ui.cloudp2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.account.AccountUtils;

/**
 * Gets the new-messages broadcast while the conversation is on screen, before the app's notifier
 * (which runs at a lower priority): the open conversation's unread count is dropped, so only other
 * conversations are notified.
 */
class ConversationBroadcastReceiver extends BroadcastReceiver {

    final ConversationActivity activity;

    ConversationBroadcastReceiver(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.mUri != null) {
            activity.clearUnreadMessagesCount(AccountUtils.getInstance().getBduss(), activity.mUri);
        }
    }
}
