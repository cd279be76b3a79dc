/*
 * Click listener that forwards every click to its ShareFileGuideActivity's startSelectFile,
 * whichever view was clicked.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.view.View;

class SelectFileClickListener implements View.OnClickListener {
    final ShareFileGuideActivity activity;

    /**
     * @param activity parameter
     */
    SelectFileClickListener(ShareFileGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.startSelectFile();
    }
}
