/*
 * Callback given the view, position, group position and group key when a timeline item is checked.
 */
package com.baidu.netdisA.cloudimage.ui.timeline.listener;

import android.view.View;

public interface OnTimelineItemCheckListener {
    public void onCheck(final View v, final int position, final int groupPosition, final String groupKey);
}
