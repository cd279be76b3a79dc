/*
 * Any click on the attached view closes the BT download dialog activity by calling finish().
 */
package com.baidu.netdisA.ui;

import android.view.View;

class BTDownloadCloseListener implements View.OnClickListener {
    final BTDownloadDialogActivity activity;

    BTDownloadCloseListener(BTDownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
