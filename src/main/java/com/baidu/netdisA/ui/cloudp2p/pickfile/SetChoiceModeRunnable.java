/*
 * Runnable posted by PickCloudImageActivity.initView; when the handler runs it, it switches the
 * timeline fragment to multiple-choice mode.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.widget.ListView;

class SetChoiceModeRunnable implements Runnable {
    final PickCloudImageActivity activity;

    SetChoiceModeRunnable(PickCloudImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mTimelineFragment.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE, true);
    }
}
