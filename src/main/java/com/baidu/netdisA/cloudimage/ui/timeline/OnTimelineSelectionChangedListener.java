/*
 * Callback with a position in a group and the current selection count.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

public interface OnTimelineSelectionChangedListener {

	public void onSelectionChanged(int positionInGroup, int selectionCount);
}
