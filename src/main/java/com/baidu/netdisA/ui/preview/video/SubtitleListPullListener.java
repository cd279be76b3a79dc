/*
 * Loads more subtitle data when the subtitle list is pulled up; pulling down does nothing.
 */
package com.baidu.netdisA.ui.preview.video;

import com.baidu.netdisA.ui.widget.PullWidgetListView.IPullListener;

class SubtitleListPullListener implements IPullListener {

    final VideoPlayerPanelFragment fragment;

    SubtitleListPullListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDown() {

    }

    @Override
    public void onPullUp() {
        // The refreshing check stops repeated pull-ups from sending several load requests while
        // the footer already shows a load in progress.
        if (!fragment.mSubtitleFooterView.isRefreshing()) {
            fragment.mSubtitleFooterView.showFooterRefreshing();
            fragment.sendMsgLoadSubtitleData();
        }
    }
}
