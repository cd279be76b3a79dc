package com.baidu.netdisA.ui.webview;

import android.content.Intent;
import android.net.Uri;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProviderHelper;

class MessageFetchThread extends Thread {
    final BaseWebViewActivity activity;
    final Intent intent;
    final Uri uri;

    MessageFetchThread(BaseWebViewActivity baseWebViewActivity, Uri uri2, Intent intent2) {
        this.activity = baseWebViewActivity;
        this.uri = uri2;
        this.intent = intent2;
    }

    @Override
    public void run() {
        // Pending status is cleared on the messages sub-path of the given uri, on this thread
        // rather than the caller's.
        Uri build = this.uri.buildUpon().appendPath("messages").build();
        long j = -1;
        try {
            // -1 is kept when the extra is absent or reading it fails.
            j = this.intent.getLongExtra("extra_msg_id", -1);
        } catch (Exception e) {
        }
        new CloudP2PProviderHelper(AccountUtils.getInstance().getBduss()).clearPendingStatusForMsg(build, j);
    }
}
