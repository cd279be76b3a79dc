package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

/**
 * A click calls deleteSelected on the file presenter and then refreshes the timeline list.
 */
class RefreshAfterActionClickListener implements android.view.View.OnClickListener {
    final TimelineFragment fragment;

    RefreshAfterActionClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mNetdiskFilePresenter.deleteSelected();
        // The notify call runs right after deleteSelected returns, so the list redraws from the
        // adapter's current state.
        fragment.mAdapter.notifyDataSetChanged();
    }
}
