/*
 * Bound to one timeline section header with its position and cluster. It forwards taps to the
 * adapter's cluster listener.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

class TimelineClusterClickListener implements android.view.View.OnClickListener {
    final TimelineListAdapter adapter;
    final int position;
    final TimelineClusterInfo clusterInfo;

    TimelineClusterClickListener(TimelineListAdapter adapter, int position, TimelineClusterInfo clusterInfo) {
        this.adapter = adapter;
        this.position = position;
        this.clusterInfo = clusterInfo;
    }

    @Override
    public void onClick(View v) {
        // The listener field is read at click time, so a listener set after binding still receives
        // the tap. A null listener makes the tap do nothing.
        if (adapter.mOnTimelineCLusterClickListener != null) {
            adapter.mOnTimelineCLusterClickListener.onClick(position, clusterInfo);
        }
    }
}
