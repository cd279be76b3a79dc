/*
 * Calls refresh on the ShareLinkActivity it was built with, each time the view it is attached to
 * is clicked.
 */
package com.baidu.netdisA.module.sharelink;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final ShareLinkActivity activity;

    RefreshClickListener(ShareLinkActivity shareLinkActivity) {
        super();
        activity = shareLinkActivity;
    }

    @Override
    public void onClick(View view) {
        activity.refresh();
    }
}
