/*
 * When a cluster is picked, it returns that cluster and its type to the caller with result code 1
 * and closes the switch screen.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.content.Intent;

class ClusterSelectResultListener implements TimelineClusterFragment.OnTimelineClusterItemClickListener {
    final TimelineClusterSwitchActivity activity;

    ClusterSelectResultListener(TimelineClusterSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClusterItemClick(TimelineClusterInfo clusterInfo, int clusterType) {
        Intent data = new Intent();
        data.putExtra(TimelineFragment.EXTRA_CLUSTER_INFO, clusterInfo);
        data.putExtra(TimelineFragment.EXTRA_CLUSTER_TYPE, clusterType);
        // Result code 1 tells the caller to read EXTRA_CLUSTER_INFO and EXTRA_CLUSTER_TYPE from
        // the data.
        activity.setResult(1, data);
        activity.finish();
    }
}
