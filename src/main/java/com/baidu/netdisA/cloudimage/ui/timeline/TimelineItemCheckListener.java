/*
 * Bound to one photo's check mark. It forwards taps with the photo's positions and key to the
 * adapter's check listener.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

class TimelineItemCheckListener implements android.view.View.OnClickListener {
    final TimelineListAdapter adapter;
    final int position;
    final int sectionPosition;
    final String itemKey;

    TimelineItemCheckListener(TimelineListAdapter adapter, int position, int sectionPosition, String itemKey) {
        this.adapter = adapter;
        this.position = position;
        this.sectionPosition = sectionPosition;
        this.itemKey = itemKey;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mOnTimelineItemCheckListener != null) {
            // itemKey is passed where the listener expects remotePath. The listener field is read
            // at click time, and null means no action.
            adapter.mOnTimelineItemCheckListener.onCheck(v, position, sectionPosition, itemKey);
        }
    }
}
