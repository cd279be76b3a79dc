/*
 * Any click on the attached view starts the BT download through the dialog activity's
 * startBTDownload method.
 */
package com.baidu.netdisA.ui;

import android.view.View;

class BTDownloadStartListener implements View.OnClickListener {
    final BTDownloadDialogActivity activity;

    BTDownloadStartListener(BTDownloadDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startBTDownload();
    }

}
