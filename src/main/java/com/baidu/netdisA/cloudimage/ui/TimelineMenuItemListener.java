/*
 * Menu handler for the timeline tab: it updates the tab label, then switches the current page's
 * clustering to the chosen type. The current page must be a TimelineFragment, or the cast throws.
 */
package com.baidu.netdisA.cloudimage.ui;

import com.baidu.netdisA.cloudimage.ui.timeline.TimelineFragment;
import com.baidu.netdisA.ui.widget.PopupMenu.OnMenuItemClickListener;

class TimelineMenuItemListener implements OnMenuItemClickListener {

    final CloudImageFragment fragment;

    TimelineMenuItemListener(CloudImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int type) {
        TimelineFragment timelineFragment =
                (TimelineFragment) fragment.getCurrentFragment();
        this.fragment.setTimelineTabText(type);
        timelineFragment.changeClusterType(type);
    }
}
