package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

public interface TimelineAdapterHelper$OnTimelineItemClickListener {
    /**
     * Receives the clicked view, cluster type, position and the remote path.
     */
    public void onItemClick(View v, int clusterType, int position, String remotePath);
}
