/*
 * Mutable holder tying a cluster info to position, item count and selection.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

public class TimelineClusterItem {
    public TimelineClusterInfo clusterInfo;
    public int position;
    public int itemCount;
    public boolean selected;
}
