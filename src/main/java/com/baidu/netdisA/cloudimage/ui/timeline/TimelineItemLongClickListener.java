/*
 * Bound to one photo. It forwards long presses with the photo's positions to the adapter's long
 * press listener.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

class TimelineItemLongClickListener implements android.view.View.OnLongClickListener {
    final TimelineListAdapter adapter;
    final int position;
    final int sectionPosition;

    TimelineItemLongClickListener(TimelineListAdapter adapter, int position, int sectionPosition) {
        this.adapter = adapter;
        this.position = position;
        this.sectionPosition = sectionPosition;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.mOnTimelineItemLongClickListener != null) {
            adapter.mOnTimelineItemLongClickListener.onItemLongClick(v, position, sectionPosition);
        }
        // Returning true consumes the long press, even with no listener, so no normal click
        // follows.
        return true;
    }
}
