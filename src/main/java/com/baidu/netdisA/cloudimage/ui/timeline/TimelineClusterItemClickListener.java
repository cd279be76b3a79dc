/*
 * Forwards a tap on a row of the fragment's cluster list to the fragment's cluster-click listener.
 * It passes the adapter's cluster info at the tapped position and the fragment's current cluster
 * type, and drops the tap when no listener is set.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;
import android.widget.AdapterView;

/**
 * 时间轴聚类列表点击选项监听
 */
class TimelineClusterItemClickListener implements AdapterView.OnItemClickListener {
    final TimelineClusterFragment fragment;

    TimelineClusterItemClickListener(TimelineClusterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.mOnTimelineClusterItemClickListener != null) {
            TimelineClusterInfo clusterInfo = fragment.mAdapter.getItem(position);
            fragment.mOnTimelineClusterItemClickListener.onClusterItemClick(clusterInfo, fragment.mClusterType);
        }
    }
}
