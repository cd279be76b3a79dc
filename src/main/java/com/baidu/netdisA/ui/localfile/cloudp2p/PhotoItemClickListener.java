/*
 * Click handler bound to one photo item. It forwards the view, position, sub-position and tag to
 * the adapter's item click listener, if one is set.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.view.View;

class PhotoItemClickListener implements View.OnClickListener {

    final PhotoAdapter adapter;
    final int position;
    final int subPosition;
    final String tag;

    PhotoItemClickListener(PhotoAdapter adapter, int position, int subPosition, String tag) {
        this.adapter = adapter;
        this.position = position;
        this.subPosition = subPosition;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.mOnTimelineItemClickListener != null) {
            this.adapter.mOnTimelineItemClickListener.onItemClick(view, position, subPosition, tag);
        }

        // Unlike the check handler, this also resets the pinned header status, even when no
        // listener is set.
        this.adapter.resetPinnedHeaderStatus();
    }
}
