package com.baidu.netdisA.cloudimage.ui.timeline;

import com.baidu.netdisA.ui.widget.PullWidgetListView;

/**
 * Pulling down the list asks the timeline presenter to fetch data again.
 * TimelineFragmentLoadCallback ends the refresh indicator.
 */
class PullRefreshListener implements PullWidgetListView.IOnPullDownListener {
    final TimelineFragment fragment;

    PullRefreshListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.mTimelinePresenter.requestData(fragment.getActivity());
    }
}
