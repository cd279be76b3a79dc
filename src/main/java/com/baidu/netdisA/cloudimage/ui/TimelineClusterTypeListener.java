/*
 * Callback that updates the timeline tab label when the timeline cluster type changes, by passing
 * the new type to setTimelineTabText.
 */
package com.baidu.netdisA.cloudimage.ui;

import com.baidu.netdisA.cloudimage.ui.timeline.OnTimelineClusterTypeChangeListener;

/**
 * Timeline聚类切换回调
 */
class TimelineClusterTypeListener implements OnTimelineClusterTypeChangeListener {

    final CloudImageFragment fragment;

    TimelineClusterTypeListener(CloudImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClusterTypeChanged(int whichType) {
        this.fragment.setTimelineTabText(whichType);
    }
}
