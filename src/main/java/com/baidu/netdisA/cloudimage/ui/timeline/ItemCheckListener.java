/*
 * Forwards a tap on an item's check mark to the fragment's single item selection. Only the
 * position and the section position are used.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

import com.baidu.netdisA.cloudimage.ui.timeline.listener.OnTimelineItemCheckListener;

/**
 * The view and remotePath arguments are ignored, because selection is tracked by position alone.
 */
class ItemCheckListener implements OnTimelineItemCheckListener {
    final TimelineFragment fragment;

    ItemCheckListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheck(View v, int position, int sectionPosition, String remotePath) {
        fragment.selectItem(position, sectionPosition);
    }
}
