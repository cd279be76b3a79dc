/*
 * Click handler bound to one timeline cluster entry of a PhotoAdapter. It forwards the stored
 * position and cluster info to the adapter's cluster listener, if one is set.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.view.View;

import com.baidu.netdisA.cloudimage.ui.timeline.TimelineClusterInfo;

class PhotoClusterClickListener implements View.OnClickListener {

    final PhotoAdapter adapter;
    final int position;
    final TimelineClusterInfo clusterInfo;

    PhotoClusterClickListener(PhotoAdapter adapter, int position, TimelineClusterInfo clusterInfo) {
        this.adapter = adapter;
        this.position = position;
        this.clusterInfo = clusterInfo;
    }

    @Override
    public void onClick(View view) {
        if (adapter.mOnTimelineCLusterClickListener != null) {
            adapter.mOnTimelineCLusterClickListener.onClick(position, clusterInfo);
        }
        // This runs whether or not a listener is set, so every click resets the pinned header
        // status.
        adapter.resetPinnedHeaderStatus();
    }
}
