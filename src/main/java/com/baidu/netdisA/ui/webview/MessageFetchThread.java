/*
 * Background thread that clears the pending flag on one chat message for the current account's
 * BDUSS. The message list Uri is the given uri with a "messages" segment appended.
 */
package com.baidu.netdisA.ui.webview;

import android.content.Intent;
import android.net.Uri;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;

class MessageFetchThread extends Thread {
    final BaseWebViewActivity activity;
    final Intent intent;
    final Uri uri;

    MessageFetchThread(BaseWebViewActivity baseWebViewActivity, Uri uri, Intent intent) {
        this.activity = baseWebViewActivity;
        this.uri = uri;
        this.intent = intent;
    }

    @Override
    public void run() {
        Uri messagesUri = this.uri.buildUpon().appendPath("messages").build();
        long msgId = -1;
        try {
            // Any exception while reading the extra leaves msgId at -1, the same value used when
            // the extra is missing.
            msgId = this.intent.getLongExtra("extra_msg_id", -1);
        } catch (Exception e) {
        }
        new CloudP2PProviderHelper(AccountUtils.getInstance().getBduss()).clearPendingStatusForMsg(messagesUri, msgId);
    }
}
