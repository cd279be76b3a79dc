/*
 * Forwards each timeline selection change, with selected and total counts, to
 * PickCloudImageActivity.updateButtonsStatus, so the Share button and the select-all label follow
 * the selection.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import com.baidu.netdisA.cloudimage.ui.timeline.OnTimelineSelectionChangedListener;

class TimelineSelectionListener implements OnTimelineSelectionChangedListener {
    final PickCloudImageActivity activity;

    TimelineSelectionListener(PickCloudImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(int selectedItem, int itemTotal) {
        activity.updateButtonsStatus(selectedItem, itemTotal);
    }
}
