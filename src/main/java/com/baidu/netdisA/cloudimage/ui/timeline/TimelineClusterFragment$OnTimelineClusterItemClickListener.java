package com.baidu.netdisA.cloudimage.ui.timeline;

public interface TimelineClusterFragment$OnTimelineClusterItemClickListener {
    /**
     * Receives the clicked cluster and a total count.
     */
    public void onClusterItemClick(TimelineClusterInfo clusterInfo, int totalCount);
}
