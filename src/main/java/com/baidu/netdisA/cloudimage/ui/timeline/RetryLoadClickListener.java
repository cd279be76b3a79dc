package com.baidu.netdisA.cloudimage.ui.timeline;

import android.view.View;

/**
 * The retry button shows the loading state again and then asks the presenter for timeline data.
 */
class RetryLoadClickListener implements android.view.View.OnClickListener {
    final TimelineFragment fragment;

    RetryLoadClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The loading state is shown before the request starts, so the load callbacks can end it
        // with stopLoading.
        fragment.startLoading();
        fragment.mTimelinePresenter.requestData(fragment.getActivity());
    }
}
