/*
 * Callback for a change of the timeline's cluster type, passed as an int.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

public interface OnTimelineClusterTypeChangeListener {
    void onClusterTypeChanged(int clusterType);
}
