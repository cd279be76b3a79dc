package com.baidu.netdisA.cloudimage.ui.timeline;

public interface TimelineAdapterHelper$OnTimelineCLusterClickListener {
    /**
     * Receives the cluster type and the clicked cluster.
     */
    public void onClick(int timelineClusterType, TimelineClusterInfo timelineClusterInfo);
}
