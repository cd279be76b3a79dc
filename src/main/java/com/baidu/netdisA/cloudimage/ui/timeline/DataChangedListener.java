/*
 * After the timeline adapter finishes applying new data, it scrolls the list to the target
 * cluster, but only when the fragment has asked for a scroll.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

class DataChangedListener implements TimelineAdapterHelper.OnDataChangedFinishListener {

    final TimelineFragment fragment;

    DataChangedListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChangedFinish() {
        if (fragment.mListViewNeedScroll) {
            // The scroll waits for this callback, so the target rows exist in the adapter before
            // the list moves.
            fragment.scrollListViewToDestTimelineClusterInfo(fragment.mDestTimelineClusterInfo);
        }
    }
}
