/*
 * Forwards a click on one timeline item to the adapter's click listener, along with the item
 * position, group position and group key captured at construction.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

class TimelineItemClickListener implements View.OnClickListener {
    final TimelineListAdapter adapter;
    final int itemPosition;
    final int groupPosition;
    final String groupKey;

    TimelineItemClickListener(TimelineListAdapter adapter, int itemPosition, int groupPosition, String groupKey) {
        this.adapter = adapter;
        this.itemPosition = itemPosition;
        this.groupPosition = groupPosition;
        this.groupKey = groupKey;
    }

    @Override
    public void onClick(View v) {
        // The listener is read on each click, so one set later is still used, and when it is null
        // the click is dropped.
        if (adapter.mOnTimelineItemClickListener != null) {
            adapter.mOnTimelineItemClickListener.onItemClick(v, itemPosition, groupPosition, groupKey);
        }
    }
}
