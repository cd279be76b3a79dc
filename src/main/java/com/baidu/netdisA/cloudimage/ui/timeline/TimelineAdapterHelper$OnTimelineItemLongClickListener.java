package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

public interface TimelineAdapterHelper$OnTimelineItemLongClickListener {
    /**
     * Receives the long-pressed view, cluster type and position.
     */
    public void onItemLongClick(View v, int clusterType, int position);
}
